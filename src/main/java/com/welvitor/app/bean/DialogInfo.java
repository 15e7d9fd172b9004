package com.welvitor.app.bean;

import java.util.List;

/**
 * 多项输入框的输入项
 */
public class DialogInfo extends Entity {
	private static final long serialVersionUID = 2009951776492342013L;
	/**
	 * 编码
	 */
	private String code;
	/**
	 * 名称
	 */
	private String name;
	/**
	 * 输入类型：text、edit、password、multiedit、date、select、cascadeselect
	 */
	private String type;
	/**
	 * 默认值
	 */
	private String defaultValue;
	/**
	 * 可选项
	 */
	private List<OptionInfo> value;
	/**
	 * 级联的下级输入项
	 */
	private DialogInfo child;

	public DialogInfo() {
		super();
	}

	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getDefaultValue() {
		return defaultValue;
	}
	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}
	public List<OptionInfo> getValue() {
		return value;
	}
	public void setValue(List<OptionInfo> value) {
		this.value = value;
	}
	public DialogInfo getChild() {
		return child;
	}
	public void setChild(DialogInfo child) {
		this.child = child;
	}
}
