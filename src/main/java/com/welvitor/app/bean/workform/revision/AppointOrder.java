package com.welvitor.app.bean.workform.revision;

/**
 * 预约工单的相关工作计划和预约 
 * */

public class AppointOrder  {

	/** 联系人电话  */
	public static final String LINK_NUM_NODE = "LinkNum";
	/** 预约日期 */
	public static final String APPOINT_DATE_NODE = "AppointDate";
	/** 预约时间段    为 AM A 上午    PM P 下午	 */
	public static final String APPOINT_TIME_INTERVAL_NODE = "AppointTimeInterval";
	/** 预约原因    */
	public static final String CHANGE_APPOINT_REASON_ID_NODE = "ChangeAppontReasonId";
	/** 预约备注   */
	public static final String COMMENT_NODE = "Comment";
	/** 综合接入商户号 */
	public static final String BUSI_NUM_NODE = "BusiNum";
	/** 是否发送通知  */
	public static final String IS_SEND_NOTICE_NODE = "IsSendNotice";
	/**服务目标*/
	public static final String DESC_NODE="Desc";
	/**综调工单处理人id*/
	public static final String HANDLE_STAFF_ID_NODE = "HandleStaffId";
	/**分派类型*/
	public static final String ASSIGN_REASON_NODE="AssignReason";
}
