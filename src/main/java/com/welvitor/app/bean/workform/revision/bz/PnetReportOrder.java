/*
 * Element names for a reply, as lower camel-case string constants such as "workOrderId", which
 * differ in case from the "WorkOrderID" the other beans in this package use.
 */
package com.welvitor.app.bean.workform.revision.bz;

import com.welvitor.app.bean.Entity;

/**
 * 已办工单 保障单 回复元素名
 */
public class PnetReportOrder extends Entity {

	/**
	 * Version stamp for Java serialization.
	 */
	private static final long serialVersionUID = -2214285892428623654L;
	
	/**
	 * 工单ID
	 */
	public static final String WORKORDER_ID_NODE = "workOrderId";
	
	/**
	 * 流水号
	 */
	public static final String ORDER_ID_NODE = "orderId";
	
	/**
	 * 工单编号
	 */
	public static final String WORKORDER_CODE_NODE = "workOrderCode";
	
	
	/**
	 * 回复内容
	 */
	public static final String REPORT_CONTENT_NODE = "reportContent";
	
	/**
	 * 归档人的工号
	 */
	public static final String STAFF_ID_NODE = "staffId";
	
	
	/**
	 * 归档人的员工名称
	 */
	public static final String STAFF_NAME_NODE = "staffName";

}
