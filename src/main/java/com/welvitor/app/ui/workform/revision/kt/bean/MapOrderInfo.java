/*
 * Holds one work order's identifiers, customer name, service name, telephone, address, coordinates
 * and distance limit, all as plain strings, on top of the Entity base class. Fields are set either
 * by the ten-argument constructor or one by one through setters, and no value is parsed or
 * checked.
 */
package com.welvitor.app.ui.workform.revision.kt.bean;

import com.welvitor.app.bean.Entity;

public class MapOrderInfo extends Entity {
	/**
	 * 工单信息类
	 */
	private static final long serialVersionUID = 4732678238812808971L;
	private String WorkOrderId;
	private String OrderId;
	private String OrderCode;
	private String CustName;
	private String ServiceName;
	private String Telephone;
	private String Address;
	
	/**
	 * Coordinates and the distance limit are kept as text, so any numeric parsing and range
	 * checking is left to whoever reads them; a null or non-numeric value is stored as given.
	 */
	private String Latitude;
	private String Longitude;
	private String LimitDistance;
	
	/**
	 * Leaves every field null until a setter is called.
	 */
	public MapOrderInfo() {}
	/**
	 * Takes longitude before latitude, the reverse of the field order, so a caller that passes
	 * them the other way round silently swaps the two coordinates.
	 */
	public MapOrderInfo(String workOrderId, String orderId, String orderCode,
			String custName, String serviceName, String telephone,
			String address, String longitude, String latitude, String limitDistance) {
		super();
		WorkOrderId = workOrderId;
		OrderId = orderId;
		OrderCode = orderCode;
		CustName = custName;
		ServiceName = serviceName;
		Telephone = telephone;
		Address = address;
		Longitude = longitude;
		Latitude = latitude;
		LimitDistance = limitDistance;
	}
	
	public String getWorkOrderId() {
		return WorkOrderId;
	}

	public void setWorkOrderId(String workOrderId) {
		WorkOrderId = workOrderId;
	}

	public String getOrderId() {
		return OrderId;
	}

	public void setOrderId(String orderId) {
		OrderId = orderId;
	}

	public String getOrderCode() {
		return OrderCode;
	}

	public void setOrderCode(String orderCode) {
		OrderCode = orderCode;
	}

	public String getCustName() {
		return CustName;
	}

	public void setCustName(String custName) {
		CustName = custName;
	}

	public String getServiceName() {
		return ServiceName;
	}

	public void setServiceName(String serviceName) {
		ServiceName = serviceName;
	}

	public String getTelephone() {
		return Telephone;
	}

	public void setTelephone(String telephone) {
		Telephone = telephone;
	}

	public String getAddress() {
		return Address;
	}

	public void setAddress(String address) {
		Address = address;
	}

	public String getLatitude() {
		return Latitude;
	}
	public void setLatitude(String latitude) {
		Latitude = latitude;
	}
	public String getLongitude() {
		return Longitude;
	}
	public void setLongitude(String longitude) {
		Longitude = longitude;
	}
	public String getLimitDistance() {
		return LimitDistance;
	}
	public void setLimitDistance(String limitDistance) {
		LimitDistance = limitDistance;
	}
	
}
