package com.welvitor.app.bean.workform.revision;

import com.welvitor.app.bean.Entity;

/**
 * 工单详情项
 */
public class WorkOrderDetail extends Entity {
	private static final long serialVersionUID = -2572024171614735723L;
	/**
	 * 名称
	 */
	private String name;
	/**
	 * 值
	 */
	private String value;

	public WorkOrderDetail() {
		super();
	}

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
}
