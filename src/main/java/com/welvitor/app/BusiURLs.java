/*
 * Extends the endpoint table with work-order operations, each in single and batch forms, plus
 * cancel-reason, schedule, resource-port and check-result queries. Every address is URL_API_HOST
 * plus slash-joined segments, given either as a static final string or as a method that builds the
 * same kind of string with a StringBuilder on each call. Several names exist both as a field and
 * as a no-argument method. Java keeps fields and methods in separate namespaces, so
 * WORK_ORDER_ACCEPT_BATCH_API and WORK_ORDER_ACCEPT_BATCH_API() both compile, and both resolve to
 * .../workorder/batch/accept. The class is abstract, so its members are used statically or through
 * the URLs subclass.
 */
package com.welvitor.app;

/**
 * 定义 OAM APP URI常量
 */
public abstract class BusiURLs extends BaseURLs {

	/**
	 * No instance fields are declared, so the id only fixes the serialized form of instances of
	 * concrete subclasses.
	 */
	private static final long serialVersionUID = -5719338784897735705L;

	/** 工单受理api */
	public static final String WORK_ORDER_ACCEPT_API() {

		StringBuilder sb = new StringBuilder(URL_API_HOST + URL_SPLITTER
				+ "workorder" + URL_SPLITTER
				+ "accept");
		return sb.toString();
	}

	/** 工单受理批量api */
	public static final String WORK_ORDER_ACCEPT_BATCH_API = URL_API_HOST
			+ URL_SPLITTER + "workorder" + URL_SPLITTER + "batch"
			+ URL_SPLITTER + "accept";

	/** 工单受理批量api */
	public static final String WORK_ORDER_ACCEPT_BATCH_API() {

		// Builds the same text as the WORK_ORDER_ACCEPT_BATCH_API field; a call with parentheses
		// picks this method, and the bare name picks the field.
		StringBuilder sb = new StringBuilder(URL_API_HOST + URL_SPLITTER
				+ "workorder" + URL_SPLITTER + "batch"
				+ URL_SPLITTER + "accept");
		return sb.toString();
	}

	/** 工单分页查询api */
	public static final String WORK_ORDER_PAGE_QUERY_API(String startTime,
			String endTime, int pageIndex, int pageSize) {

		StringBuilder sb = new StringBuilder(URL_API_HOST + URL_SPLITTER
				+ "workorder" + URL_SPLITTER + "page");
		return sb.toString();
	}

	/** 工单分页查询api */
	public static final String WORK_ORDER_PAGE_QUERY_API() {

		// Resolves to .../workorder/page; the job-scoped variant below inserts a 'job' segment
		// before 'workorder'.
		StringBuilder sb = new StringBuilder(URL_API_HOST + URL_SPLITTER
				+ "workorder" + URL_SPLITTER + "page");
		return sb.toString();
	}

	/** 工单分页查询api */
	public static final String WORK_ORDER_PAGE_QUERY_JOB_API() {

		StringBuilder sb = new StringBuilder(URL_API_HOST + URL_SPLITTER
				+ "job" + URL_SPLITTER + "workorder"
				+ URL_SPLITTER + "page");
		return sb.toString();
	}

	/** 工单详情api */
	public static final String WORK_ORDER_DETAIL_API() {

		// Resolves to .../workorder/detail, while the schedule detail constant that follows sits
		// under the camel-case segment workorderSchedule and ends in /detail/query.
		StringBuilder sb = new StringBuilder(URL_API_HOST + URL_SPLITTER
				+ "workorder" + URL_SPLITTER + "detail");
		return sb.toString();
	}

	public static final String WORK_ORDER_SCHEDULE_DETAIL_QUERY_API = URL_API_HOST
			+ URL_SPLITTER
			+ "workorderSchedule"
			+ URL_SPLITTER + "detail" + URL_SPLITTER + "query";

	/**
	 * Builds .../workorder/personalplan, with 'personalplan' as a single segment and no splitter
	 * inside it.
	 */
	public static final String WORK_ORDER_PERSONAL_PLAN_API() {

		StringBuilder sb = new StringBuilder(URL_API_HOST + URL_SPLITTER
				+ "workorder" + URL_SPLITTER
				+ "personalplan");
		return sb.toString();
	}

	/** 工单出发 */
	public static final String WORK_ORDER_DEPART_API() {

		// The single-order depart path is .../workorder/depart; the batch form inserts 'batch'
		// right after 'workorder'.
		StringBuilder sb = new StringBuilder(URL_API_HOST + URL_SPLITTER
				+ "workorder" + URL_SPLITTER + "depart");
		return sb.toString();
	}

	/** 工单出发 */
	public static final String WORK_ORDER_DEPART_API_FOR_GONGKE() {

		// Differs from WORK_ORDER_DEPART_API only by the trailing /for/gongke segments, giving
		// .../workorder/depart/for/gongke.
		StringBuilder sb = new StringBuilder(URL_API_HOST + URL_SPLITTER
				+ "workorder" + URL_SPLITTER + "depart"
				+ URL_SPLITTER + "for" + URL_SPLITTER + "gongke");
		return sb.toString();
	}

	public static final String DEPART_ISSAME_VILLAGE() {

		// This path sits directly under the API prefix rather than under 'workorder':
		// .../depart/isSame/village.
		StringBuilder sb = new StringBuilder(URL_API_HOST + URL_SPLITTER
				+ "depart" + URL_SPLITTER + "isSame"
				+ URL_SPLITTER + "village");

		return sb.toString();
	}

	/** 工单批量出发 */
	public static final String WORK_ORDER_DEPART_BATCH_API = URL_API_HOST
			+ URL_SPLITTER + "workorder" + URL_SPLITTER + "batch"
			+ URL_SPLITTER + "depart";

	/** 工单批量出发 */
	public static final String WORK_ORDER_DEPART_BATCH_API() {

		// Rebuilds, on each call, the same text as the WORK_ORDER_DEPART_BATCH_API field above.
		StringBuilder sb = new StringBuilder(URL_API_HOST + URL_SPLITTER
				+ "workorder" + URL_SPLITTER + "batch"
				+ URL_SPLITTER + "depart");
		return sb.toString();
	}

	/** 工单提交放号 */
	public static final String WORKORDER_SIGNIN_API = URL_API_HOST
			+ URL_SPLITTER + "workorder"
			+ URL_SPLITTER + "signin";

	/** 工单批量放号 */
	public static final String BATCH_WORKORDER_SIGNIN_API = URL_API_HOST
			+ URL_SPLITTER + "workorder"
			+ URL_SPLITTER + "batch" + URL_SPLITTER + "signin";

	/** 工单取消出发 */
	public static final String WORK_ORDER_CANCEL_DEPART_API() {

		// The cancel paths add /cancel after the action: the single form is
		// .../workorder/depart/cancel, and the batch form is .../workorder/batch/depart/cancel.
		StringBuilder sb = new StringBuilder(URL_API_HOST + URL_SPLITTER
				+ "workorder" + URL_SPLITTER + "depart"
				+ URL_SPLITTER + "cancel");
		return sb.toString();
	}

	/** 工单批量取消出发 */
	public static final String WORK_ORDER_CANCEL_DEPART_BATCH_API = URL_API_HOST
			+ URL_SPLITTER + "workorder" + URL_SPLITTER + "batch"
			+ URL_SPLITTER + "depart" + URL_SPLITTER + "cancel";

	/** 工单批量取消出发 */
	public static final String WORK_ORDER_CANCEL_DEPART_BATCH_API() {

		// Returns the same text as the field of the same name, .../workorder/batch/depart/cancel,
		// as a new String on each call.
		StringBuilder sb = new StringBuilder(URL_API_HOST + URL_SPLITTER
				+ "workorder" + URL_SPLITTER + "batch"
				+ URL_SPLITTER + "depart" + URL_SPLITTER + "cancel");
		return sb.toString();
	}

	/** 工单取消放号 */
	public static final String WORK_ORDER_CANCEL_SIGN_API() {

		// Uses the segment 'sign', not 'signin' as WORKORDER_SIGNIN_API does, giving
		// .../workorder/sign/cancel.
		StringBuilder sb = new StringBuilder(URL_API_HOST + URL_SPLITTER
				+ "workorder" + URL_SPLITTER + "sign"
				+ URL_SPLITTER + "cancel");
		return sb.toString();
	}

	/** 工单返单 */
	public static final String REPLY_ORDER_SUBMIT_API = URL_API_HOST
			+ URL_SPLITTER + "replyorder"
			+ URL_SPLITTER + "submit";

	/** 批量返单 */
	public static final String BATCH_REPLY_ORDER_SUBMIT_API = URL_API_HOST
			+ URL_SPLITTER + "replyorder"
			+ URL_SPLITTER + "batch" + URL_SPLITTER + "submit";

	/** 工单稍后处理 */
	public static final String DELAY_ORDER_SUBMIT_API = URL_API_HOST
			+ URL_SPLITTER + "delayorder"
			+ URL_SPLITTER + "submit";

	/** 工单取消 */
	public static final String CANCEL_ORDER_SUBMIT_API = URL_API_HOST
			+ URL_SPLITTER + "cancelorder"
			+ URL_SPLITTER + "submit";
	/** 工单取消原因查询 */
	public static final String CANCEL_ORDER_REASON_API = URL_API_HOST
			+ URL_SPLITTER + "cancelorder"
			+ URL_SPLITTER + "reason";

	public static final String QUERY_PRO_CON = URL_API_HOST + URL_SPLITTER
			+ "query" + URL_SPLITTER + "pro"
			+ URL_SPLITTER + "con";

	/**
	 * Resolves to .../choose/cancelOrderReasonType/query, with the mixed-case segment sent exactly
	 * as written.
	 */
	public static final String CHOOSE_CANCEL_ORDER_REASON_TYPE_API = URL_API_HOST
			+ URL_SPLITTER
			+ "choose"
			+ URL_SPLITTER
			+ "cancelOrderReasonType" + URL_SPLITTER + "query";

	/** 工单取消批量api */
	public static final String BATCH_CANCEL_ORDER_SUBMIT_API = URL_API_HOST
			+ URL_SPLITTER + "cancelorder"
			+ URL_SPLITTER + "batch" + URL_SPLITTER + "submit";

	/** 环节质检api */
	public static final String PHASE_FEEDBACK_SUBMIT_API = URL_API_HOST
			+ URL_SPLITTER + "phasefeedback"
			+ URL_SPLITTER + "submit";

	/** 环节质检批量api */
	public static final String BATCH_PHASE_FEEDBACK_SUBMIT_API = URL_API_HOST
			+ URL_SPLITTER + "phasefeedback"
			+ URL_SPLITTER + "batch" + URL_SPLITTER + "submit";

	/** 工单完工api */
	public static final String COMPLETION_ORDER_SUBMIT_API = URL_API_HOST
			+ URL_SPLITTER + "completionorder"
			+ URL_SPLITTER + "submit";

	/** 工单配合人查询 */
	public static final String CHOOSE_ASSISTANTPERSON_SUBMIT_API = URL_API_HOST
			+ URL_SPLITTER + "chooseassistantperson"
			+ URL_SPLITTER + "query";

	/** 工单配合人提交 */
	public static final String SUBMIT_ASSISTANTPERSON_SUBMIT_API = URL_API_HOST
			+ URL_SPLITTER + "submitassistantperson"
			+ URL_SPLITTER + "submit";

	/** 工单配合人批量提交 */
	public static final String BATCH_SUBMIT_ASSISTANTPERSON_SUBMIT_API = URL_API_HOST
			+ URL_SPLITTER + "submitassistantperson"
			+ URL_SPLITTER + "batch" + URL_SPLITTER + "submit";

	/** 是否有稍后办理的提交请求 **/
	public static final String FTTH_RATE_SUBMIT_API = URL_API_HOST + URL_SPLITTER
			+ "ftthRate" + URL_SPLITTER + "submit";

	/** 是否有稍后办理的批量提交请求 **/
	public static final String BATCH_FTTH_RATE_SUBMIT_API = URL_API_HOST + URL_SPLITTER
			+ "ftthRate" + URL_SPLITTER + "batch"
			+ URL_SPLITTER + "submit";

	/** 核查返回固网信息 */
	public static final String HAO_CAI_INFO = URL_API_HOST + URL_SPLITTER
			+ "getresult" + URL_SPLITTER + "haocai"
			+ URL_SPLITTER + "info";

	/** 核查返回移网信息 */
	public static final String HAO_CAI_METI_INFO = URL_API_HOST + URL_SPLITTER
			+ "getresult" + URL_SPLITTER + "haocai"
			+ URL_SPLITTER + "meti" + URL_SPLITTER + "info";

	/** 魔蚁返回结果 */
	public static final String SMART_ANT_GET_RESULT_API = URL_API_HOST
			+ URL_SPLITTER + "getresult" + URL_SPLITTER
			+ "smartant";

	/** 技术协助api */
	public static final String TEC_SUPPORT_SUBMIT_API = URL_API_HOST
			+ URL_SPLITTER + "tecSupport"
			+ URL_SPLITTER + "submit";

	/** 精确预查询开始 */
	public static final String ACCURATE_SUBSCRIBE_INIT_API = URL_API_HOST
			+ URL_SPLITTER + "accurateSub"
			+ URL_SPLITTER + "init";

	/** 精确预查询提交 */
	public static final String ACCURATE_SUBSCRIBE_SUBMIT_API = URL_API_HOST
			+ URL_SPLITTER + "accurateSub"
			+ URL_SPLITTER + "submit";

	/** 精确预查询开始因从待受理进入,查询出满足条件多余一个报错 */
	public static final String ACCURATE_SUBSCRIBE_INIT_BATCH_API = URL_API_HOST
			+ URL_SPLITTER + "batch" + URL_SPLITTER
			+ "accurateSub" + URL_SPLITTER + "init";

	/** 精确预查询提交 */
	public static final String BATCH_ACCURATE_SUBSCRIBE_SUBMIT_API = URL_API_HOST
			+ URL_SPLITTER
			+ "accurateSub"
			+ URL_SPLITTER + "batch" + URL_SPLITTER + "submit";

	/** 待办工单预约 */
	public static final String WORK_ORDER_ACTIVE_API = URL_API_HOST
			+ URL_SPLITTER + "workorder" + URL_SPLITTER
			+ "active";

	/**
	 * Resolves to .../workorderSchedule/page/query and shares the workorderSchedule prefix with
	 * the schedule detail query above.
	 */
	public static final String WORK_ORDER_SCHEDULE_PAGE_QUERY_API = URL_API_HOST
			+ URL_SPLITTER
			+ "workorderSchedule"
			+ URL_SPLITTER + "page" + URL_SPLITTER + "query";

	/** 正线能量评价 */
	public static final String QUERY_MESS_SELECT = URL_API_HOST + URL_SPLITTER
			+ "query" + URL_SPLITTER + "message"
			+ URL_SPLITTER + "select";

	/** 端口占用通道详情查询 **/
	public static final String RES__PORT_SELECT_API = URL_API_HOST + URL_SPLITTER
			+ "res" + URL_SPLITTER + "port"
			+ URL_SPLITTER + "select";

	/** 端口占用通道详情查询 **/
	public static final String RES_EQUIP_PORT_SELECT_API = URL_API_HOST
			+ URL_SPLITTER + "res" + URL_SPLITTER
			+ "equip" + URL_SPLITTER + "port" + URL_SPLITTER + "select";

	/**是否有施货单提交请求 **/
	public static final String RES_HAS_CHANGE_API = URL_API_HOST
			+ URL_SPLITTER + "is" + URL_SPLITTER + "has" + URL_SPLITTER + "res" + URL_SPLITTER + "change";

	/**是否有施货单提交请求 **/
	public static final String RES_CHANGE_API = URL_API_HOST
			+ URL_SPLITTER + "res" + URL_SPLITTER + "change";
}
