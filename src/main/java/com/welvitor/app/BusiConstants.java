/*
 * Groups numeric codes for order type, plan-time bucket, acceptance state, handling state and
 * selection kind in nested interfaces. Each code is read as, for example,
 * BusiConstants.WORK_STATE.ACCEPTED, and all of them are inherited by Constants.
 */
package com.welvitor.app;

public class BusiConstants extends BaseConstants {

	private static final long serialVersionUID = -4215590751594593528L;

	/**
	 * 安装单：1；拆机单：2；移机单：3；投诉单：4；
	 */
	public interface ORDER_TYPE {
		public static final Integer INSTALL = 1;

		public static final Integer DISASSEMBLE = 2;

		public static final Integer REMOVE = 3;

		public static final Integer COMPLAINT = 4;
	}

	/**
	 * 工单优先级 前三天图标 IN_THREE_DAYS=0;后3天之外的订单 OUT_THREE_DAYS=1;
	 */
	public interface PlanTimeType {
		public static final Integer IN_THREE_DAYS = 0;
		public static final Integer OUT_THREE_DAYS = 1;
	}

	/**
	 * 工单受理事务：未受理="1";已受理="2";已预约="3";
	 */
	public interface WORK_STATE {
		public static final Integer NOT_ACCEPT = 1;

		public static final Integer ACCEPTED = 2;

		public static final Integer SUBSCRIBED = 3;

	}

	/**
	 * 正常 "0"; 预警 "1"; 超时 "2" ; 退回 "3";
	 */
	public interface WORK_DEAL_STATE {

		public static final Integer NORMAL = 0;

		public static final Integer PRE_WARNING = 1;

		public static final Integer OVER_TIME = 2;

		public static final Integer SEND_BACK = 3;

	}

	/**
	 * 选择结果类型：组织 1；岗位 2；人员 3；
	 */
	public interface OrgJobStaffType {
		/**
		 * Unlike the boxed Integer groups above, these are primitive int constants, so they can be
		 * used as switch case labels.
		 */
		public static final int ORG_TYPE = 1;

		public static final int JOB_TYPE = 2;

		public static final int STAFF_TYPE = 3;
	}

}
