package com.welvitor.app.bean.workform.revision;

import com.welvitor.app.bean.Entity;

/**
 * 工单
 */
public class WorkOrder extends Entity {
	private static final long serialVersionUID = -6120373630236679771L;
	/**
	 * 工单id
	 */
	private Long workOrderId;
	/**
	 * 业务类型
	 */
	private String serviceName;
	/**
	 * 工单时限
	 */
	private String limitDate;

	public WorkOrder() {
		super();
	}

	public Long getWorkOrderId() {
		return workOrderId;
	}
	public void setWorkOrderId(Long workOrderId) {
		this.workOrderId = workOrderId;
	}
	public String getServiceName() {
		return serviceName;
	}
	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}
	public String getLimitDate() {
		return limitDate;
	}
	public void setLimitDate(String limitDate) {
		this.limitDate = limitDate;
	}
}
