/*
 * Extends WorkOrder with key names for completion, logging, comments, work time and ids, plus a
 * static map from JSON field names to the work order's field names. Only the three keys put in the
 * static block have an entry in that map.
 */
package com.welvitor.app.bean.workform.revision;

import java.util.HashMap;
import java.util.Map;

public class WorkOrderZy extends WorkOrder {
	private static final long serialVersionUID = 7820623558004321456L;

	/** 是否完成 */
	public static final String IS_FINISH_NODE = "IsFinish";
	/** 是否送日志 */
	public static final String IS_SEND_LOG_NODE = "IsSendToLog";
	/** 共有字段 */
	public static final String WORK_ORDER_ID_NODE = "WorkOrderID";
	/** 共有字段 */
	public static final String ORDER_CODE_NODE = "OrderCode";
	/** 备注 */
	public static final String COMMENT_NODE = "Comments";
	/** 工作耗时 */
	public static final String WORKTIME_NODE = "WorkTime";
	/**
	 * Note the casing: StaffId and OrderID here, while WORK_ORDER_ID_NODE is WorkOrderID.
	 */
	public static final String STAFFID_NODE = "StaffId";
	public static final String ORDER_ID_NODE = "OrderID";

	public static final String TOTAL_COUNT_NODE = "totalCount";
	/**
	 * 字段映射：key 为后台返回Json中的字段名，value 为工单对象中对应的字段名
	 */
	public static final Map<String, String> FIELD_MAPPING = new HashMap<String, String>();
	static {
		// 工单id
		FIELD_MAPPING.put(WorkOrderZy.WORK_ORDER_ID_NODE, "workOrderID");
		// 工单编码
		FIELD_MAPPING.put(WorkOrderZy.ORDER_CODE_NODE, "orderCode");
		// serviceName maps to itself; keys not put here, such as IsFinish, have no entry, so get()
		// on this HashMap returns null for them.
		FIELD_MAPPING.put("serviceName", "serviceName");
	}
}
