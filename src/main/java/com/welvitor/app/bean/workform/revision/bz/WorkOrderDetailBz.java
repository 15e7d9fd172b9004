/*
 * Holds one work order's detail as a mutable bean: thirty-three private String fields, each with a
 * plain getter and setter, plus one static name constant. The accessors neither validate, trim nor
 * convert, so a value comes back exactly as it was set, and a field that was never set reads as
 * null. Every value is a String, including counts, times and flags, so parsing and format checks
 * fall to whoever fills or reads the bean. Nothing is synchronized, so sharing one instance across
 * threads relies on outside coordination.
 */
package com.welvitor.app.bean.workform.revision.bz;

import com.welvitor.app.bean.Entity;

/**
 * Extends Entity but overrides nothing here; all detail state lives in the private fields.
 */
public class WorkOrderDetailBz extends Entity {
	/**
	 * Version stamp for Java serialization; changing it breaks reading instances serialized with
	 * the old value.
	 */
	private static final long serialVersionUID = 7812391894508344437L;
	
	/**
	 * 工单详情节点
	 */
	public static final String WORK_ORDER_DETAIL_NODE = "workorderDetail";

	// 工单ID
	private String workOrderId;
	// 工单编号
	private String workOrderCode;
	// 工单标题
	private String workOrderTitle;
	// 工单现象
	private String workOrderPhenomenon;
	// 限制时间
	private String workOrderLimitTime;
	// 时限标识
	private String workOrderLimitTag;
	// 重要工单标识
	private String isSerious;	
	// 挂起工单标识
	private String workOrderHangup;
	// 工单描述
	private String workOrderDesc;
	// 工单业务名称
	private String workOrderServiceName;
	// 工单业务号码
	private String workOrderServiceNbr;
	// 工单客户名称
	private String workOrderCustName;
	// 工单客户电话
	private String workOrderCustTel;
	//用户环节名称
	private String workOrderTacheName;
	//用户环节编码
	private String workOrderTacheCode;
	// 工单地址
	private String workOrderAddress;
	// 工单预约时间
	private String workOrderSubscribeTime;
	// 工单账号
	private String workOrderAccount;
	// 工单接单时间
	private String workOrderAcceptTime;
	// 工单类型
	private String workOrderType;
	// 工单客户联系人
	private String workOrderCustLinkPerson;
	// 工单客户联系方式
	private String workOrderCustLinkPhone;
	// 工单处理人
	private String workOrderDealMan;
	// 工单状态
	private String workOrderState;
	// 工单催单次数
	private String workOrderUrgeNum;
	// 接单人姓名
	private String workOrderAcceptStaff;
	// 接单人联系方式
	private String workOrderAcceptStaffPhone;
	// 建单人姓名
	private String workOrderReportStaff;
	// 建单人联系方式
	private String workOrderReportStaffPhone;
	// 客户等级
	private String workOrderCustGrade;
	// 业务等级
	private String workOrderServGrade;
	//客户产品状态
	private String prodstate;
	//故障历史地点信息
	private String riminfo;

	/**
	 * Under JavaBeans introspection the property name is "prodstate", all lower case, because the
	 * field and accessors are spelled that way; name-based binding must use this spelling, not
	 * "prodState".
	 */
	public String getProdstate() {
		return prodstate;
	}

	/**
	 * Stores the reference as given; passing null clears the value.
	 */
	public void setProdstate(String prodstate) {
		this.prodstate = prodstate;
	}

	/**
	 * Returns the stored handler text as set, or null if it was never set.
	 */
	public String getWorkOrderDealMan() {
		return workOrderDealMan;
	}

	public void setWorkOrderDealMan(String workOrderDealMan) {
		this.workOrderDealMan = workOrderDealMan;
	}

	public String getWorkOrderState() {
		return workOrderState;
	}

	public void setWorkOrderState(String workOrderState) {
		this.workOrderState = workOrderState;
	}

	/**
	 * The urge count is a String: setWorkOrderUrgeNum("2") and setWorkOrderUrgeNum("two") are both
	 * stored unchanged, so a caller that needs a number must parse it and handle failure.
	 */
	public String getWorkOrderUrgeNum() {
		return workOrderUrgeNum;
	}

	public void setWorkOrderUrgeNum(String workOrderUrgeNum) {
		this.workOrderUrgeNum = workOrderUrgeNum;
	}

	public String getWorkOrderAcceptStaff() {
		return workOrderAcceptStaff;
	}

	public void setWorkOrderAcceptStaff(String workOrderAcceptStaff) {
		this.workOrderAcceptStaff = workOrderAcceptStaff;
	}

	public String getWorkOrderCustGrade() {
		return workOrderCustGrade;
	}

	public void setWorkOrderCustGrade(String workOrderCustGrade) {
		this.workOrderCustGrade = workOrderCustGrade;
	}

	public String getWorkOrderServGrade() {
		return workOrderServGrade;
	}

	public void setWorkOrderServGrade(String workOrderServGrade) {
		this.workOrderServGrade = workOrderServGrade;
	}

	public String getWorkOrderTitle() {
		return workOrderTitle;
	}

	public void setWorkOrderTitle(String workOrderTitle) {
		this.workOrderTitle = workOrderTitle;
	}

	public String getWorkOrderPhenomenon() {
		return workOrderPhenomenon;
	}

	public void setWorkOrderPhenomenon(String workOrderPhenomenon) {
		this.workOrderPhenomenon = workOrderPhenomenon;
	}

	public String getWorkOrderDesc() {
		return workOrderDesc;
	}

	public void setWorkOrderDesc(String workOrderDesc) {
		this.workOrderDesc = workOrderDesc;
	}

	/**
	 * Returns the raw limit-time string as it was set, with no date parsing or time zone handling.
	 */
	public String getWorkOrderLimitTime() {
		return workOrderLimitTime;
	}

	public void setWorkOrderLimitTime(String workOrderLimitTime) {
		this.workOrderLimitTime = workOrderLimitTime;
	}

	public String getWorkOrderCode() {
		return workOrderCode;
	}

	public void setWorkOrderCode(String workOrderCode) {
		this.workOrderCode = workOrderCode;
	}

	public String getWorkOrderServiceName() {
		return workOrderServiceName;
	}

	public void setWorkOrderServiceName(String workOrderServiceName) {
		this.workOrderServiceName = workOrderServiceName;
	}

	public String getWorkOrderServiceNbr() {
		return workOrderServiceNbr;
	}

	public void setWorkOrderServiceNbr(String workOrderServiceNbr) {
		this.workOrderServiceNbr = workOrderServiceNbr;
	}

	/**
	 * Customer name, telephone and link-person details are separate fields with no cross-checks,
	 * so a bean may hold a phone without a name.
	 */
	public String getWorkOrderCustName() {
		return workOrderCustName;
	}

	public void setWorkOrderCustName(String workOrderCustName) {
		this.workOrderCustName = workOrderCustName;
	}

	public String getWorkOrderCustTel() {
		return workOrderCustTel;
	}

	public void setWorkOrderCustTel(String workOrderCustTel) {
		this.workOrderCustTel = workOrderCustTel;
	}

	public String getWorkOrderAddress() {
		return workOrderAddress;
	}

	public void setWorkOrderAddress(String workOrderAddress) {
		this.workOrderAddress = workOrderAddress;
	}

	/**
	 * Subscribe and accept times are plain strings too; comparing them as times needs parsing by
	 * the caller.
	 */
	public String getWorkOrderSubscribeTime() {
		return workOrderSubscribeTime;
	}

	public void setWorkOrderSubscribeTime(String workOrderSubscribeTime) {
		this.workOrderSubscribeTime = workOrderSubscribeTime;
	}

	public String getWorkOrderAccount() {
		return workOrderAccount;
	}

	public void setWorkOrderAccount(String workOrderAccount) {
		this.workOrderAccount = workOrderAccount;
	}

	public String getWorkOrderAcceptTime() {
		return workOrderAcceptTime;
	}

	public void setWorkOrderAcceptTime(String workOrderAcceptTime) {
		this.workOrderAcceptTime = workOrderAcceptTime;
	}

	/**
	 * Returns null until setWorkOrderId is called; nothing derives the id from the code or any
	 * other field.
	 */
	public String getWorkOrderId() {
		return workOrderId;
	}

	public void setWorkOrderId(String workOrderId) {
		this.workOrderId = workOrderId;
	}

	public String getWorkOrderType() {
		return workOrderType;
	}

	public void setWorkOrderType(String workOrderType) {
		this.workOrderType = workOrderType;
	}

	public String getWorkOrderCustLinkPerson() {
		return workOrderCustLinkPerson;
	}

	public void setWorkOrderCustLinkPerson(String workOrderCustLinkPerson) {
		this.workOrderCustLinkPerson = workOrderCustLinkPerson;
	}

	public String getWorkOrderCustLinkPhone() {
		return workOrderCustLinkPhone;
	}

	public void setWorkOrderCustLinkPhone(String workOrderCustLinkPhone) {
		this.workOrderCustLinkPhone = workOrderCustLinkPhone;
	}

	/**
	 * Tache name and code are kept independently; setting the code does not look up or fill in the
	 * name.
	 */
	public String getWorkOrderTacheName() {
		return workOrderTacheName;
	}

	public void setWorkOrderTacheName(String workOrderTacheName) {
		this.workOrderTacheName = workOrderTacheName;
	}

	public String getWorkOrderTacheCode() {
		return workOrderTacheCode;
	}

	public void setWorkOrderTacheCode(String workOrderTacheCode) {
		this.workOrderTacheCode = workOrderTacheCode;
	}

	public String getWorkOrderAcceptStaffPhone() {
		return workOrderAcceptStaffPhone;
	}

	public void setWorkOrderAcceptStaffPhone(String workOrderAcceptStaffPhone) {
		this.workOrderAcceptStaffPhone = workOrderAcceptStaffPhone;
	}

	public String getWorkOrderReportStaff() {
		return workOrderReportStaff;
	}

	public void setWorkOrderReportStaff(String workOrderReportStaff) {
		this.workOrderReportStaff = workOrderReportStaff;
	}

	public String getWorkOrderReportStaffPhone() {
		return workOrderReportStaffPhone;
	}

	public void setWorkOrderReportStaffPhone(String workOrderReportStaffPhone) {
		this.workOrderReportStaffPhone = workOrderReportStaffPhone;
	}

	/**
	 * The limit tag, hangup and serious markers are Strings rather than booleans, so "true", "1"
	 * or any other text is kept as it is, and its meaning is left to the code that reads it.
	 */
	public String getWorkOrderLimitTag() {
		return workOrderLimitTag;
	}

	public void setWorkOrderLimitTag(String workOrderLimitTag) {
		this.workOrderLimitTag = workOrderLimitTag;
	}

	public String getWorkOrderHangup() {
		return workOrderHangup;
	}

	public void setWorkOrderHangup(String workOrderHangup) {
		this.workOrderHangup = workOrderHangup;
	}

	/**
	 * JavaBeans introspection maps getIsSerious to the property "isSerious", which matches the
	 * field name.
	 */
	public String getIsSerious() {
		return isSerious;
	}

	/**
	 * Stores the flag text unchanged; the bean does not restrict it to any set of values.
	 */
	public void setIsSerious(String isSerious) {
		this.isSerious = isSerious;
	}

	/**
	 * Like prodstate, this property is all lower case ("riminfo") under name-based binding.
	 */
	public String getRiminfo() {
		return riminfo;
	}

	/**
	 * Overwrites any earlier value; no history of earlier values is kept.
	 */
	public void setRiminfo(String riminfo) {
		this.riminfo = riminfo;
	}
}
