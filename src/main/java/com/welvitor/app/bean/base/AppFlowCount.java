/*
 * Carries one traffic-count record: a numeric id, a date kept as a plain string, and a byte total,
 * read and written through getters and setters with no checks.
 */
package com.welvitor.app.bean.base;

import com.welvitor.app.bean.Entity;

public class AppFlowCount extends Entity {
	/**
	 * Each key string equals the name of the field it labels, so the constants can serve as lookup
	 * keys.
	 */
	public static final String FLOW_COUNT_DATE = "flowCountDate";
	public static final String FLOW_COUNT_BYTES = "flowCountBytes";
	public static final String FLOW_COUNT_ID_NODE = "flowCountId";
	/**
	 * 应用流量统计主键id
	 */
	private Long flowCountId;
	/**
	 * 流量统计日期
	 */
	private String flowCountDate;
	/**
	 * 统计流量
	 */
	private Long flowCountBytes;
	private static final long serialVersionUID = -1440482817497859350L;
	
	public AppFlowCount(){}
	public Long getFlowCountId() {
		return flowCountId;
	}
	public void setFlowCountId(Long flowCountId) {
		this.flowCountId = flowCountId;
	}
	public Long getFlowCountBytes() {
		return flowCountBytes;
	}
	public void setFlowCountBytes(Long flowCountBytes) {
		this.flowCountBytes = flowCountBytes;
	}
	public String getFlowCountDate() {
		return flowCountDate;
	}
	public void setFlowCountDate(String flowCountDate) {
		this.flowCountDate = flowCountDate;
	}
}
