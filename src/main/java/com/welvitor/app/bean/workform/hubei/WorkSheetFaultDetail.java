/*
 * Holds one fault sheet's details as a mutable bean extending Entity. Each of its nineteen String
 * fields is paired with a constant whose value is that field's name, and one more constant names
 * the fault-detail node itself. Getters return fields as stored and setters overwrite them
 * unchecked, so unset fields read as null. Dates, flags and ids are all text, so nothing here
 * parses them.
 */
package com.welvitor.app.bean.workform.hubei;

import com.welvitor.app.bean.Entity;

public class WorkSheetFaultDetail extends Entity{
	public static final String WORK_SHEET_FAULT_DETIAL_NODE="workSheetFaultDetial";	
	
	/**
	 * isRepeat is a String, not a boolean, so any text is accepted and no yes/no meaning is
	 * enforced.
	 */
	public static final String IS_REPEAT_NODE="isRepeat";    //是否重复申告
	public static final String LINE_RATE_NODE = "lineRate";
	public static final String ITEM_NAME_NODE = "itemName";
	/**
	 * The value is workstate with a lower-case s, which matches the field name workstate and the
	 * accessors getWorkstate and setWorkstate exactly.
	 */
	public static final String WORK_STATE_NODE = "workstate";
	public static final String LIMIT_DATE_NODE = "limitDate";
	/**
	 * Like limitDate, bokDate is stored as text, and no date format is checked.
	 */
	public static final String BOK_DATE_NODE = "bokDate";
	
	
	public static final String ORDER_TYPE_NODE = "orderType";
	public static final String WORK_ORDER_CODE_NODE = "workOrderCode";
	public static final String WORK_ID_NODE = "workId";

	public static final String SOURCE_NAME_NODE = "sourceName";	
	/**
	 * Each constant from here down has the same spelling as a field below, so renaming a field
	 * means changing its constant to keep the two equal.
	 */
	public static final String ACC_NBR_NODE = "accNbr";								//受理号码	
	public static final String CONTACT_NAME_NODE = "contactName";					//联系人名称
	public static final String CONTACT_TEL_NODE = "contactTel";						//联系人电话	
	public static final String FAULT_PHENOMENA_NODE = "faultPhenomena";				//故障现象内容
	public static final String FAULT_KIND_NAME_NODE = "faultKindName";				//故障类型名称
	/**
	 * The kind id and kind name are separate fields; nothing keeps them consistent, since each
	 * setter writes only its own field.
	 */
	public static final String FAULT_KIND_ID_NODE = "faultKindId";					//故障类型标识
	public static final String DISP_STAFF_NODE = "dispStaff";						//派发者
	public static final String DISP_DATE_NODE = "dispDate";							//派发时间
	public static final String BUREAU_NAME_NODE = "bureauName";						//区局名称	
	
	/**
	 * The fields list the constants' names in a different order, with isRepeat and lineRate
	 * through bokDate last; the order has no effect on behaviour.
	 */
	private String orderType;
	private String workOrderCode;
	private String workId;
	private String sourceName;
	private String accNbr;
	private String contactName;
	private String contactTel;
	private String faultPhenomena;
	private String faultKindName;
	private String faultKindId;	
	private String dispStaff;	
	private String dispDate;
	private String bureauName;	
	private String isRepeat; 
	
	private String lineRate;
	private String itemName;
	private String workstate;
	private String limitDate;
	private String bokDate;
	
	
	
	
	
	

	public String getOrderType() {
		return orderType;
	}
	public void setOrderType(String orderType) {
		this.orderType = orderType;
	}
	public String getWorkOrderCode() {
		return workOrderCode;
	}
	public void setWorkOrderCode(String workOrderCode) {
		this.workOrderCode = workOrderCode;
	}
	public String getWorkId() {
		return workId;
	}
	/**
	 * Stores the value that getWorkId reads back.
	 */
	public void setWorkid(String workId) {
		this.workId = workId;
	}
	public String getSourceName() {
		return sourceName;
	}
	public void setSourceName(String sourceName) {
		this.sourceName = sourceName;
	}
	public String getAccNbr() {
		return accNbr;
	}
	public void setAccNbr(String accNbr) {
		this.accNbr = accNbr;
	}
	public String getContactName() {
		return contactName;
	}
	public void setContactName(String contactName) {
		this.contactName = contactName;
	}
	public String getContactTel() {
		return contactTel;
	}
	public void setContactTel(String contactTel) {
		this.contactTel = contactTel;
	}
	public String getFaultPhenomena() {
		return faultPhenomena;
	}
	public void setFaultPhenomena(String faultPhenomena) {
		this.faultPhenomena = faultPhenomena;
	}
	public String getFaultKindName() {
		return faultKindName;
	}
	public void setFaultKindName(String faultKindName) {
		this.faultKindName = faultKindName;
	}
	public String getFaultKindId() {
		return faultKindId;
	}
	public void setFaultKindId(String faultKindId) {
		this.faultKindId = faultKindId;
	}
	public String getDispStaff() {
		return dispStaff;
	}
	public void setDispStaff(String dispStaff) {
		this.dispStaff = dispStaff;
	}
	public String getDispDate() {
		return dispDate;
	}
	public void setDispDate(String dispDate) {
		this.dispDate = dispDate;
	}
	public String getBureauName() {
		return bureauName;
	}
	public void setBureauName(String bureauName) {
		this.bureauName = bureauName;
	}
	/**
	 * Returns the text as stored; callers must interpret it themselves, since no boolean form is
	 * offered.
	 */
	public String getIsRepeat() {
		return isRepeat;
	}
	public void setIsRepeat(String isRepeat) {
		this.isRepeat = isRepeat;
	}
	public String getLineRate() {
		return lineRate;
	}
	public void setLineRate(String lineRate) {
		this.lineRate = lineRate;
	}
	public String getItemName() {
		return itemName;
	}
	public void setItemName(String itemName) {
		this.itemName = itemName;
	}
	public String getWorkstate() {
		return workstate;
	}
	public void setWorkstate(String workstate) {
		this.workstate = workstate;
	}
	public String getLimitDate() {
		return limitDate;
	}
	public void setLimitDate(String limitDate) {
		this.limitDate = limitDate;
	}
	/**
	 * Returns null until setBokDate has been called.
	 */
	public String getBokDate() {
		return bokDate;
	}
	public void setBokDate(String bokDate) {
		this.bokDate = bokDate;
	}
}
