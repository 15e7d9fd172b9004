package com.welvitor.app.bean.workform.revision;

/**
 * 调用等待接口需要参数
 * */

public class WaitOrder  {
	
	/** 等待员工id  */
	public static final String WAIT_STAFF_ID_NODE = "ExecStaffId";
	/** 等待原因id */
	public static final String WAIT_REASON_ID_NODE = "ReasonCode";
	/** 等待原因名称 */
	public static final String WAIT_REASON_NAME_NODE = "ReasonName";
	/** 等待原因描述  */
	public static final String WAIT_REASON_DESC_NODE = "ReasonDesc";
}
