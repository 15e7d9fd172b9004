package com.welvitor.app.bean;

import java.util.List;

/**
 * 选项
 */
public class OptionInfo extends Entity {
	private static final long serialVersionUID = 3953534150356888952L;
	/**
	 * 编码
	 */
	private String code;
	/**
	 * 名称
	 */
	private String name;
	/**
	 * 下级选项
	 */
	private List<OptionInfo> optionInfos;

	public OptionInfo() {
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
	public List<OptionInfo> getOptionInfos() {
		return optionInfos;
	}
	public void setOptionInfos(List<OptionInfo> optionInfos) {
		this.optionInfos = optionInfos;
	}
}
