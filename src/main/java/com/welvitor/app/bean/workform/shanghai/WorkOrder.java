package com.welvitor.app.bean.workform.shanghai;

import com.welvitor.app.bean.Entity;

/**
 * 上海工单（故障 EOMS / 开通 IOM）列表项，由服务端 workOrderList 的元素经 Jackson 映射而来，
 * 也经 Bundle / Intent 在各操作界面之间传递。
 * 布尔标志（已接单、已出发、已签到、勾选…）按 accepted、departed 等属性名映射，由列表界面维护。
 */
public class WorkOrder extends Entity {

	private static final long serialVersionUID = 1L;

	private Long workOrderId;	// 工单ID
	private Long orderId;	// 订单ID
	private String orderCode;	// 订单编号
	private String orderTitle;	// 工单标题
	private String style;	// 工单类别：EOMS 故障 / IOM 开通
	private String workOrderState;	// 工单状态
	private String workOrderStateName;	// 工单状态名称
	private String workOrderTypeName;	// 工单类型名称
	private String tacheName;	// 环节名称
	private String serviceName;	// 业务类型
	private String accNbr;	// 业务号码
	private String account;	// 宽带账号
	private String custName;	// 客户名称
	private String areaId;	// 区域ID
	private String xiaoQuId;	// 小区ID
	private String createDate;	// 创建时间
	private String bespDate;	// 预约时间
	private String preBespDate;	// 精准预约时间
	private String diagnoseType;	// 诊断类型
	private String secondDispatchType;	// 二次派单类型："1" 施工确认退单，"2" 客服退单
	private String isCpnFault;	// 是否公客故障（"Y"/"N"）
	private String isFaultPublic;	// 是否公共故障
	private String isNetFault;	// 是否网络故障（"Y"/"N"）
	private String lat;	// 客户地址纬度
	private String lon;	// 客户地址经度

	private boolean isAccepted;	// 是否已接单
	private boolean isDeparted;	// 是否已出发
	private boolean isSignin;	// 是否已签到
	private boolean isSelected;	// 列表中是否已勾选（批量操作）
	private boolean isSelectVisibaled;	// 列表中是否显示勾选框
	private boolean isResChange;	// 是否可做资源变更

	public Long getWorkOrderId() {
		return workOrderId;
	}

	public void setWorkOrderId(Long workOrderId) {
		this.workOrderId = workOrderId;
	}

	public Long getOrderId() {
		return orderId;
	}

	public void setOrderId(Long orderId) {
		this.orderId = orderId;
	}

	public String getOrderCode() {
		return orderCode;
	}

	public void setOrderCode(String orderCode) {
		this.orderCode = orderCode;
	}

	public String getOrderTitle() {
		return orderTitle;
	}

	public void setOrderTitle(String orderTitle) {
		this.orderTitle = orderTitle;
	}

	public String getStyle() {
		return style;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	public String getWorkOrderState() {
		return workOrderState;
	}

	public void setWorkOrderState(String workOrderState) {
		this.workOrderState = workOrderState;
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

	public String getTacheName() {
		return tacheName;
	}

	public void setTacheName(String tacheName) {
		this.tacheName = tacheName;
	}

	public String getServiceName() {
		return serviceName;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	public String getAccNbr() {
		return accNbr;
	}

	public void setAccNbr(String accNbr) {
		this.accNbr = accNbr;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getCustName() {
		return custName;
	}

	public void setCustName(String custName) {
		this.custName = custName;
	}

	public String getAreaId() {
		return areaId;
	}

	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}

	public String getXiaoQuId() {
		return xiaoQuId;
	}

	public void setXiaoQuId(String xiaoQuId) {
		this.xiaoQuId = xiaoQuId;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getBespDate() {
		return bespDate;
	}

	public void setBespDate(String bespDate) {
		this.bespDate = bespDate;
	}

	public String getPreBespDate() {
		return preBespDate;
	}

	public void setPreBespDate(String preBespDate) {
		this.preBespDate = preBespDate;
	}

	public String getDiagnoseType() {
		return diagnoseType;
	}

	public void setDiagnoseType(String diagnoseType) {
		this.diagnoseType = diagnoseType;
	}

	public String getSecondDispatchType() {
		return secondDispatchType;
	}

	public void setSecondDispatchType(String secondDispatchType) {
		this.secondDispatchType = secondDispatchType;
	}

	public String getIsCpnFault() {
		return isCpnFault;
	}

	public void setIsCpnFault(String isCpnFault) {
		this.isCpnFault = isCpnFault;
	}

	public String getIsFaultPublic() {
		return isFaultPublic;
	}

	public void setIsFaultPublic(String isFaultPublic) {
		this.isFaultPublic = isFaultPublic;
	}

	public String getIsNetFault() {
		return isNetFault;
	}

	public void setIsNetFault(String isNetFault) {
		this.isNetFault = isNetFault;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLon() {
		return lon;
	}

	public void setLon(String lon) {
		this.lon = lon;
	}

	public boolean isAccepted() {
		return isAccepted;
	}

	public void setAccepted(boolean isAccepted) {
		this.isAccepted = isAccepted;
	}

	public boolean isDeparted() {
		return isDeparted;
	}

	public void setDeparted(boolean isDeparted) {
		this.isDeparted = isDeparted;
	}

	public boolean isSignin() {
		return isSignin;
	}

	public void setSignin(boolean isSignin) {
		this.isSignin = isSignin;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public boolean isSelectVisibaled() {
		return isSelectVisibaled;
	}

	public void setSelectVisibaled(boolean isSelectVisibaled) {
		this.isSelectVisibaled = isSelectVisibaled;
	}

	public boolean isResChange() {
		return isResChange;
	}

	public void setResChange(boolean isResChange) {
		this.isResChange = isResChange;
	}
}
