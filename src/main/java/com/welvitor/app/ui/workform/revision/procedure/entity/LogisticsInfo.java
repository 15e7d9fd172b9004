package com.welvitor.app.ui.workform.revision.procedure.entity;

/**
 * 工单流转过程中的一个环节
 */
public class LogisticsInfo {

	/** 环节完成时间 */
	private String dateTime;
	/** 环节说明（环节、处理人、处理单位、工单状态） */
	private String info;
	/** 节点颜色：green 已完成，red 未完成 */
	private String color;
	/** 显示顺序，"1" 为最新的环节 */
	private String level;

	public String getDateTime() {
		return dateTime;
	}

	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}
}
