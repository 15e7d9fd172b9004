/*
 * Holds one work-order detail record as 39 private String fields, each read and written only
 * through its own public getter/setter pair, on top of whatever Entity provides. No method
 * validates, converts or links values: dates, times, phone numbers and flags are stored as given,
 * and a field never set reads back as null. Fields fall into a capitalised group and a
 * workOrder-prefixed group. Several names repeat across the two groups but hold separate values.
 * One public string constant names the record.
 */
package com.welvitor.app.bean.workform.revision.kt;

import com.welvitor.app.bean.Entity;

/**
 * 工单明细
 *
 */
public class WorkOrderDetailKt extends Entity{

    /**
     * Version id checked by Java serialization if Entity makes instances serializable; changing it
     * makes previously serialized detail records fail to load.
     */
    private static final long serialVersionUID = 7812391894508344437L;
    
    /**
     * Its text spells workorder in lower case, unlike the workOrder field prefix, so anything
     * matching this name must use the exact casing; nothing in this class reads it.
     */
    public static final String WORK_ORDER_DETAIL_NODE = "workorderDetail";
    
    /**
     * The first group begins here; its field names start with a capital letter, while the bean
     * property names taken from the getters start lower case, e.g. getAccNbr gives accNbr.
     */
    private String AccNbr;
    
    private String ConnectNbr;
    
    private String ServiceName;
    
    /**
     * Kept apart from workOrderAcceptDate and workOrderAcceptTime; setting one never updates the
     * others.
     */
    private String AcceptDate;
    
    private String CreateDate;
    
    private String TacheName;
    
    private String TacheCode;
    
    private String Address;
    
    private String SlaTime;
    
    private String CustName;
    
    private String CustLinkPerson;
    
    private String CustLinkPhone;
    
    private String Comments;
    
    private String AcceptStaff;
    
    private String CustAddress;
    
    private String CustOrderCode;
    
    private String OrderID;
    
    private String OrderCode;
    
    private String BespDate;//预约装机时间
    
    private String ContactPhone;//联系电话
    
    private String ExtState;//是否是外部工单
    
    private String BokTime;//预约调测时间
    
    private String workOrderServiceName;//与ServiceName区分
    
    /**
     * The workOrder-prefixed group starts above; its fields use lower-case names and setters that
     * assign through this., with WorkOrderID below as the only exception.
     */
    private String workOrderServiceNbr;
    
    private String workOrderCode;
    
    private String workOrderCustName;
    
    private String workOrderCustTel;
    
    private String workOrderAddress;
    
    private String workOrderSubscribeTime;
    
    private String workOrderAccount;
    
    /**
     * The flag is held as a String, so callers must agree on its text values; nothing here
     * converts it to a boolean.
     */
    private String workOrderNeedCs;//是否需要提交给调度
    
    private String workOrderAcceptDate;
    
    private String workOrderAcceptTime;
    
    /**
     * The only capitalised name in this group; its getter and setter are still getWorkOrderID and
     * setWorkOrderID, the same names the prefixed style would give.
     */
    private String WorkOrderID;
    
    private String workOrderType;//工单类型
    
    private String workOrderCustLinkPerson;
    
    private String workOrderCustLinkPhone;
    
    private String workOrderTacheName;
    
    private String workOrderTacheCode;
    

	/**
	 * Getters return the stored reference unchanged, so an unset field yields null.
	 */
	public String getContactPhone() {
		return ContactPhone;
	}

	/**
	 * The assignment needs no this. because the parameter contactPhone and the field ContactPhone
	 * differ in case; renaming the parameter to ContactPhone would make it a self-assignment and
	 * leave the field null.
	 */
	public void setContactPhone(String contactPhone) {
		ContactPhone = contactPhone;
	}

	public String getExtState() {
		return ExtState;
	}

	public void setExtState(String extState) {
		ExtState = extState;
	}

	public String getBokTime() {
		return BokTime;
	}

	public void setBokTime(String bokTime) {
		BokTime = bokTime;
	}

	public String getBespDate() {
		return BespDate;
	}

	public void setBespDate(String bespDate) {
		BespDate = bespDate;
	}

	public String getOrderCode() {
		return OrderCode;
	}

	public void setOrderCode(String orderCode) {
		OrderCode = orderCode;
	}

	public String getOrderID() {
		return OrderID;
	}

	/**
	 * Stores any string, null or empty included; OrderID is independent of WorkOrderID and
	 * workOrderCode.
	 */
	public void setOrderID(String orderID) {
		OrderID = orderID;
	}

	public String getCustOrderCode() {
		return CustOrderCode;
	}

	public void setCustOrderCode(String custOrderCode) {
		CustOrderCode = custOrderCode;
	}

	public String getServiceName() {
		return ServiceName;
	}

	public void setServiceName(String serviceName) {
		ServiceName = serviceName;
	}

	public String getAccNbr() {
		return AccNbr;
	}

	public void setAccNbr(String accNbr) {
		AccNbr = accNbr;
	}

	public String getCustName() {
		return CustName;
	}

	/**
	 * CustName and workOrderCustName are separate; setting this one leaves getWorkOrderCustName
	 * unchanged.
	 */
	public void setCustName(String custName) {
		CustName = custName;
	}

	public String getCustLinkPerson() {
		return CustLinkPerson;
	}

	public void setCustLinkPerson(String custLinkPerson) {
		CustLinkPerson = custLinkPerson;
	}

	public String getCustLinkPhone() {
		return CustLinkPhone;
	}

	public void setCustLinkPhone(String custLinkPhone) {
		CustLinkPhone = custLinkPhone;
	}

	public String getAcceptDate() {
		return AcceptDate;
	}

	public void setAcceptDate(String acceptDate) {
		AcceptDate = acceptDate;
	}

	public String getTacheName() {
		return TacheName;
	}

	public void setTacheName(String tacheName) {
		TacheName = tacheName;
	}

	public String getTacheCode() {
		return TacheCode;
	}

	public void setTacheCode(String tacheCode) {
		TacheCode = tacheCode;
	}

	/**
	 * Address, CustAddress and workOrderAddress are three separate values; nothing here falls back
	 * from one to another when one is null.
	 */
	public String getAddress() {
		return Address;
	}

	public void setAddress(String address) {
		Address = address;
	}

	public String getSlaTime() {
		return SlaTime;
	}

	public void setSlaTime(String slaTime) {
		SlaTime = slaTime;
	}

	public String getCreateDate() {
		return CreateDate;
	}

	public void setCreateDate(String createDate) {
		CreateDate = createDate;
	}

	public String getAcceptStaff() {
		return AcceptStaff;
	}

	public void setAcceptStaff(String acceptStaff) {
		AcceptStaff = acceptStaff;
	}

	public String getCustAddress() {
		return CustAddress;
	}

	public void setCustAddress(String custAddress) {
		CustAddress = custAddress;
	}

	public String getComments() {
		return Comments;
	}

	public void setComments(String comments) {
		Comments = comments;
	}

	public String getConnectNbr() {
		return ConnectNbr;
	}

	public void setConnectNbr(String connectNbr) {
		ConnectNbr = connectNbr;
	}

	public String getWorkOrderAcceptDate() {
		return workOrderAcceptDate;
	}

	/**
	 * Prefixed setters use this. because the parameter has the field's exact name; without it the
	 * parameter would be assigned to itself.
	 */
	public void setWorkOrderAcceptDate(String workOrderAcceptDate) {
		this.workOrderAcceptDate = workOrderAcceptDate;
	}

	public String getWorkOrderNeedCs() {
		return workOrderNeedCs;
	}

	public void setWorkOrderNeedCs(String workOrderNeedCs) {
		this.workOrderNeedCs = workOrderNeedCs;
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

	public String getWorkOrderID() {
		return WorkOrderID;
	}

	/**
	 * Unlike the other prefixed setters, no this. is needed, because the parameter workOrderID and
	 * the field WorkOrderID differ in their first letter.
	 */
	public void setWorkOrderID(String workOrderID) {
		WorkOrderID = workOrderID;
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

	public String getWorkOrderTacheName() {
		return workOrderTacheName;
	}

	public void setWorkOrderTacheName(String workOrderTacheName) {
		this.workOrderTacheName = workOrderTacheName;
	}

	public String getWorkOrderTacheCode() {
		return workOrderTacheCode;
	}

	/**
	 * TacheCode and workOrderTacheCode are kept separately, so code reading one will not see
	 * values written to the other.
	 */
	public void setWorkOrderTacheCode(String workOrderTacheCode) {
		this.workOrderTacheCode = workOrderTacheCode;
	}
    
}
