/*
 * Holds one sheet's details as a mutable bean extending Entity, with every field a String and one
 * getter and setter per field. Its single constant names the node for the whole detail; unlike the
 * fault-detail class, it has no constant for each field. Setters store values unchecked and
 * getters return them as stored, so a field that was never set reads as null. Times, limits and
 * rates are text, so none are parsed or compared here.
 */
package com.welvitor.app.bean.workform.hubei;

import com.welvitor.app.bean.Entity;

public class WorkSheetDetail extends Entity{


	/**
	 * This is the class's only constant; it matches no field, and no field here has a constant of
	 * its own.
	 */
	public static final String WORK_SHEET_DETIAL_NODE="workSheetDetial";
	
	
	// 表单信息
	private String sheetName;
	/**
	 * Ids are strings, so leading zeros and non-numeric ids are kept, but no numeric check or
	 * ordering is applied.
	 */
	private String sheetId;
	private String contName;
	private String contMobil;
	private String flowName;
	private String installationType;
	private String accNbr;
	private String phyNo;                                             //物理帐号
	private String installAddr;
	private String bureauName;
	private String bureauAddress;
	private String itemName;	                      //所要办理的业务名称
	private String limitDate;	                      //受理时限
	private String askFinishTime;                                     //完工时间
	/**
	 * The rate is text, so any unit stays inside the string; nothing here converts it to a number.
	 */
	private String lineRate;
	private String agentName;                                         //代维人员姓名
	private String bossRemark;
	private String workState;										//工单状态
	private String orderType;
	private String bespeakTime;                                       //预约
	/**
	 * The five device and resource fields come last in the declarations but their accessors come
	 * first below; the order has no effect on behaviour.
	 */
	private String dslamDevCode;
	private String dslanResCode;
	private String fxDevCode;
	private String fxResCode;
	private String fxDevAddress;
	
	
	
	
	/**
	 * Like every getter here, it returns null until its setter has run.
	 */
	public String getDslamDevCode() {
		return dslamDevCode;
	}
	public void setDslamDevCode(String dslamDevCode) {
		this.dslamDevCode = dslamDevCode;
	}
	public String getDslanResCode() {
		return dslanResCode;
	}
	public void setDslanResCode(String dslanResCode) {
		this.dslanResCode = dslanResCode;
	}
	public String getFxDevCode() {
		return fxDevCode;
	}
	public void setFxDevCode(String fxDevCode) {
		this.fxDevCode = fxDevCode;
	}
	public String getFxResCode() {
		return fxResCode;
	}
	public void setFxResCode(String fxResCode) {
		this.fxResCode = fxResCode;
	}
	public String getFxDevAddress() {
		return fxDevAddress;
	}
	public void setFxDevAddress(String fxDevAddress) {
		this.fxDevAddress = fxDevAddress;
	}
	/**
	 * Name and id are independent fields; setting one never changes the other.
	 */
	public String getSheetName() {
		return sheetName;
	}
	public void setSheetName(String sheetName) {
		this.sheetName = sheetName;
	}
	public String getSheetId() {
		return sheetId;
	}
	public void setSheetId(String sheetId) {
		this.sheetId = sheetId;
	}
	public String getContName() {
		return contName;
	}
	public void setContName(String contName) {
		this.contName = contName;
	}
	public String getContMobil() {
		return contMobil;
	}
	public void setContMobil(String contMobil) {
		this.contMobil = contMobil;
	}
	public String getFlowName() {
		return flowName;
	}
	public void setFlowName(String flowName) {
		this.flowName = flowName;
	}
	public String getInstallationType() {
		return installationType;
	}
	public void setInstallationType(String installationType) {
		this.installationType = installationType;
	}
	public String getAccNbr() {
		return accNbr;
	}
	public void setAccNbr(String accNbr) {
		this.accNbr = accNbr;
	}
	public String getPhyNo() {
		return phyNo;
	}
	public void setPhyNo(String phyNo) {
		this.phyNo = phyNo;
	}
	public String getInstallAddr() {
		return installAddr;
	}
	public void setInstallAddr(String installAddr) {
		this.installAddr = installAddr;
	}
	public String getBureauName() {
		return bureauName;
	}
	public void setBureauName(String bureauName) {
		this.bureauName = bureauName;
	}
	public String getBureauAddress() {
		return bureauAddress;
	}
	public void setBureauAddress(String bureauAddress) {
		this.bureauAddress = bureauAddress;
	}
	public String getItemName() {
		return itemName;
	}
	public void setItemName(String itemName) {
		this.itemName = itemName;
	}
	/**
	 * Returns the limit exactly as stored; the class never checks it against askFinishTime or
	 * bespeakTime.
	 */
	public String getLimitDate() {
		return limitDate;
	}
	public void setLimitDate(String limitDate) {
		this.limitDate = limitDate;
	}
	public String getAskFinishTime() {
		return askFinishTime;
	}
	public void setAskFinishTime(String askFinishTime) {
		this.askFinishTime = askFinishTime;
	}
	public String getLineRate() {
		return lineRate;
	}
	public void setLineRate(String lineRate) {
		this.lineRate = lineRate;
	}
	public String getAgentName() {
		return agentName;
	}
	public void setAgentName(String agentName) {
		this.agentName = agentName;
	}
	public String getBossRemark() {
		return bossRemark;
	}
	public void setBossRemark(String bossRemark) {
		this.bossRemark = bossRemark;
	}
	/**
	 * The state is a free string, so any value is accepted; there is no list of allowed states
	 * here.
	 */
	public String getWorkState() {
		return workState;
	}
	public void setWorkState(String workState) {
		this.workState = workState;
	}
	public String getOrderType() {
		return orderType;
	}
	public void setOrderType(String orderType) {
		this.orderType = orderType;
	}
	public String getBespeakTime() {
		return bespeakTime;
	}
	public void setBespeakTime(String bespeakTime) {
		this.bespeakTime = bespeakTime;
	}
	
}
