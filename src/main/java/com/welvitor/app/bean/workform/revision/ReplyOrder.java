/*
 * Gathers, as string constants, the key names of a work order reply: arrival, execution, finish
 * and recovery times, overtime and recovery reasons, helper details, handling results and
 * descriptions. It also holds four instance fields (staff id, user name, content and barcode) with
 * plain getters and setters. Of those four, only staffId and userName have matching key constants
 * here; content and barcode have none.
 */
package com.welvitor.app.bean.workform.revision;

import com.welvitor.app.bean.Entity;

/**
 * 回单信息
 * 
 */

public class ReplyOrder extends Entity {

	/** 工单id */
	public static final String WORK_ORDER_ID_NODE = "workOrderId";

	/** 工单编码 */
	public static final String WORK_ORDER_CODE_NODE = "workOrderCode";
	/** 回单类型 */
	public static final String ORDER_TYPE_NODE = "orderType";
	/** 实际到达时间 */
	public static final String ARRIVE_TIME_NODE = "arriveTime";
	/** 执行时间 */
	public static final String EXECUTE_TIME_NODE = "executeTime";
	/** 维护人员ID */
	public static final String MAINTAIN_STAFF_ID_NODE = "maintainStaffId";
	/** 施工人ID */
	public static final String BUILDER_ID_NODE = "builderId";
	/**
	 * Name counterpart to MAINTAIN_STAFF_ID_NODE.
	 */
	public static final String MAINTAIN_STAFF_NAME_NODE = "maintainStaffName";
	/** 超时原因描述 */
	public static final String OVER_TIME_REASON_DESC_NODE = "overTimeReasonDesc";
	/** 超时原因 */
	public static final String OVER_TIME_REASON_ID_NODE = "overTimeReasonId";
	/**
	 * Name counterpart to OVER_TIME_REASON_ID_NODE; the overTime keys differ in spelling from the
	 * timeOut keys below, so the two sets are not interchangeable.
	 */
	public static final String OVER_TIME_REASON_NAME_NODE = "overTimeReasonName";
	public static final String TRACK_HELP_PROPORTION_NODE = "trackHelpProportion";
	public static final String CONFIRM_TEL_NODE = "confirmTel";

	/**
	 * Helper organisation, id and name keys; they go with TRACK_HELP_PROPORTION_NODE above.
	 */
	public static final String TRACK_HELP_ORG_ID_NODE = "trackHelpOrgId";
	public static final String TRACK_HELP_ID_NODE = "trackHelpId";
	public static final String TRACK_HELP_NAME_NODE = "trackHelpName";
	public static final String AUTO_RETURN_VISIT_NODE = "autoReturnVisit";
	public static final String MAINTAIN_STAFF_TEL_NODE = "maintainStaffTel";
	public static final String EQUIP_NO_NODE = "equipNo";
	public static final String RECOVER_CONFIRM_STAFF_NODE = "recoverConfirmStaff";
	public static final String RELIEF_REMARK_NODE = "reliefRemark";

	/**
	 * Recovery time key; the reason id and name keys that follow complete the recovery group.
	 */
	public static final String RECOVER_TIME_NODE = "recoverTime";
	/** 恢复原因ID */
	public static final String RECOVER_REASON_ID_NODE = "recoverReasonId";
	/** 恢复原因名称 */
	public static final String RECOVER_REASON_NAME_NODE = "recoverReasonName";

	public static final String REMARK_NODE = "remark";
	/** 处理结果 */
	public static final String HANDLE_RESULT_NODE = "handleResult";
	/** 是否回访 */
	public static final String IS_VISIT_NODE = "isVisit";
	/** 超时原因 */
	public static final String TIMEOUT_REASON_ID_NODE = "timeOutReasonId";
	/** 超时原因名称 */
	public static final String TIMEOUT_REASON_NAME_NODE = "timeOutReasonName";
	/** 处理过程 */
	public static final String HANCLE_PROCESS_NODE = "handleProcess";
	/** 完成时间 */
	public static final String FINISH_TIME_NODE = "finishTime";
	/** 工单描述 */
	public static final String DESC_NODE = "desc";
	/** 资源变更描述 */
	public static final String RES_CHANGE_DESC_NODE = "resChangeDes";
	public static final String RECOVER_CONFIRM_onu_bj = "mRecoverconfirmonubj";
	 
	/**
	 * Each accessor reads or writes only its own field, which is null until set.
	 */
	public String getStaffId() {
		return staffId;
	}

	public void setStaffId(String staffId) {
		this.staffId = staffId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getBarcode() {
		return barcode;
	}

	public void setBarcode(String barcode) {
		this.barcode = barcode;
	}

	/** 员工ID */
	public static final String STAFF_ID_NODE = "staffId";

	/** 员工姓名 */
	public static final String USER_NAME_NODE = "userName";

	/**
	 * Instance state, separate from the static key names; STAFF_ID_NODE and USER_NAME_NODE carry
	 * the same names as strings.
	 */
	private String staffId;
	/** 员工姓名 */

	private String userName;
	/** 回单内容 */

	private String content;

	/** 串码 */

	private String barcode;
}
