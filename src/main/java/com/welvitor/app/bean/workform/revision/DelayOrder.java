package com.welvitor.app.bean.workform.revision;

/**
 * 调用挂起临时表保存接口需要参数
 * */

public class DelayOrder  {
	
	/** 挂起员工id  */
	public static final String DELAY_STAFF_ID_NODE = "ExecStaffId";
	/** 挂起原因id */
	public static final String DELAY_REASON_ID_NODE = "ReasonCode";
	/** 挂起原因名称 */
	public static final String DELAY_REASON_NAME_NODE = "ReasonName";
	/** 挂起原因描述  */
	public static final String DELAY_REASON_DESC_NODE = "ReasonDesc";
	
}
