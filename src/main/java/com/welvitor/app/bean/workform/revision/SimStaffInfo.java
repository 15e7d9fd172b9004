package com.welvitor.app.bean.workform.revision;

import com.welvitor.app.bean.Entity;

/**
 * 员工（选择员工用）
 */
public class SimStaffInfo extends Entity {
	private static final long serialVersionUID = 7893788405184598860L;
	/**
	 * 工号id
	 */
	private long staffId;
	/**
	 * 员工姓名
	 */
	private String staffName;

	public SimStaffInfo() {
		super();
	}

	public long getStaffId() {
		return staffId;
	}
	public void setStaffId(long staffId) {
		this.staffId = staffId;
	}
	public String getStaffName() {
		return staffName;
	}
	public void setStaffName(String staffName) {
		this.staffName = staffName;
	}
}
