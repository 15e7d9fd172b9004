/*
 * Holds one work order as a mutable bean extending Entity, together with string constants that
 * name nodes. The constants for workOrderId, orderCode, custName, workOrderDispDate and
 * serviceName have the same values as field names here, while the list and workOrder constants
 * match no field. Each getter returns its field as stored and each setter overwrites it with no
 * check, so unset reference fields read back as null and the accepted flag reads false. Dates are
 * kept as strings and never parsed.
 */
package com.welvitor.app.bean.workform.anhui;

import com.welvitor.app.bean.Entity;

public class WorkOrder extends Entity{

	public static final String WORK_ORDER_LIST_NODE="workOrderList";
	public static final String WORK_ORDER_NODE="workOrder";
	// 单据信息
	public static final String WORK_ORDER_ID_NODE="workOrderId";									 // 工单编号
	public static final String ORDER_CODE_NODE="orderCode";                                               // 营业订单号
	public static final String CUST_NAME_NODE="custName";                                                 // 客户名称
	public static final String WORK_ORDER_DISP_DATE_NODE="workOrderDispDate";                             // 受理时间
	public static final String SERVICE_NAME_NODE="serviceName";                                           // 业务类型

	
	// WorkOrder Fields
	private Long workOrderId;
	/**
	 * Ids and the state code are boxed types, so they can hold null; unboxing an unset one into a
	 * long or int throws NullPointerException.
	 */
	private Long orderId;
	private String workOrderCode;
	private String orderCode;
	private String custOrderCode;
	
	/**
	 * Both dates are plain strings with no format enforced here, so comparing them as dates means
	 * parsing them first.
	 */
	private String workOrderDispDate;	
	private String orderLimitDate;
	/**
	 * The state code and its name are separate fields; each setter writes only its own field, so
	 * nothing keeps the two consistent.
	 */
	private Integer workOrderState;
	private String workOrderStateName;
	private String workOrderTypeName;
	private String tacheName;
	
	private Long tacheId;	                      // 工单环节id
	private String buttonList;	                      // 按钮权限
	private String accNbr;
	private String oldAccNbr;
	
	private String custName;
	private String addrName;
	private String serviceName;
	/**
	 * A primitive, so it starts false rather than null; isAccepted and setAccepted expose it as
	 * the boolean property accepted.
	 */
	private boolean isAccepted;                                   // 是否已接单
	private Long serviceId;
	
	//attr fields
	private Long areaId;
	private String emergencyDegree;
	private String areaName;
	/**
	 * The method shares its name with the field, which Java allows because fields and methods are
	 * looked up separately.
	 */
	public boolean isAccepted() {
		return isAccepted;
	}
	public void setAccepted(boolean isAccepted) {
		this.isAccepted = isAccepted;
	}
	public String getOrderLimitDate() {
		return orderLimitDate;
	}
	public void setOrderLimitDate(String orderLimitDate) {
		this.orderLimitDate = orderLimitDate;
	}
	public String getAccNbr() {
		return accNbr;
	}
	public void setAccNbr(String accNbr) {
		this.accNbr = accNbr;
	}
	public String getCustName() {
		return custName;
	}
	public void setCustName(String custName) {
		this.custName = custName;
	}
	public String getAddrName() {
		return addrName;
	}
	public void setAddrName(String addrName) {
		this.addrName = addrName;
	}
	public String getOrderCode() {
		return orderCode;
	}
	public void setOrderCode(String orderCode) {
		this.orderCode = orderCode;
	}
	public String getCustOrderCode() {
		return custOrderCode;
	}
	public void setCustOrderCode(String custOrderCode) {
		this.custOrderCode = custOrderCode;
	}
	public String getWorkOrderDispDate() {
		return workOrderDispDate;
	}
	public void setWorkOrderDispDate(String workOrderDispDate) {
		this.workOrderDispDate = workOrderDispDate;
	}													
	public String getServiceName() {
		return serviceName;
	}
	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}
				
	public String getWorkOrderStateName() {
		return workOrderStateName;
	}
	public void setWorkOrderStateName(String workOrderStateName) {
		this.workOrderStateName = workOrderStateName;
	}
	public String getWorkOrderTypeName() {
		return workOrderTypeName;
	}
	public void setWorkOrderTypeName(String workOrderTypeName) {
		this.workOrderTypeName = workOrderTypeName;
	}
	public String getEmergencyDegree() {
		return emergencyDegree;
	}
	public void setEmergencyDegree(String emergencyDegree) {
		this.emergencyDegree = emergencyDegree;
	}
	public String getWorkOrderCode() {
		return workOrderCode;
	}
	public void setWorkOrderCode(String workOrderCode) {
		this.workOrderCode = workOrderCode;
	}
	public String getOldAccNbr() {
		return oldAccNbr;
	}
	public void setOldAccNbr(String oldAccNbr) {
		this.oldAccNbr = oldAccNbr;
	}
	public String getTacheName() {
		return tacheName;
	}
	public void setTacheName(String tacheName) {
		this.tacheName = tacheName;
	}
	public String getAreaName() {
		return areaName;
	}
	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}
	public Long getOrderId() {
		return orderId;
	}
	public void setOrderId(Long orderId) {
		this.orderId = orderId;
	}
	public Long getAreaId() {
		return areaId;
	}
	public void setAreaId(Long areaId) {
		this.areaId = areaId;
	}
	public Long getWorkOrderId() {
		return workOrderId;
	}
	public void setWorkOrderId(Long workOrderId) {
		this.workOrderId = workOrderId;
	}
	public Long getServiceId() {
		return serviceId;
	}
	public void setServiceId(Long serviceId) {
		this.serviceId = serviceId;
	}
	/**
	 * Returns null when the state was never set, since the field is an Integer.
	 */
	public Integer getWorkOrderState() {
		return workOrderState;
	}
	public void setWorkOrderState(Integer workOrderState) {
		this.workOrderState = workOrderState;
	}
	/**
	 * Returns null if unset; the id and tacheName are set independently of each other.
	 */
	public Long getTacheId() {
		return tacheId;
	}
	public void setTacheId(Long tacheId) {
		this.tacheId = tacheId;
	}
	/**
	 * Returns the whole stored string; this class does not split or parse it into separate
	 * entries.
	 */
	public String getButtonList() {
		return buttonList;
	}
	public void setButtonList(String buttonList) {
		this.buttonList = buttonList;
	}				
}
