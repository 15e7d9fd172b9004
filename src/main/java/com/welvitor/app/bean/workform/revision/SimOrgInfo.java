package com.welvitor.app.bean.workform.revision;

import com.welvitor.app.bean.Entity;

/**
 * 组织（选择组织用）
 */
public class SimOrgInfo extends Entity {
	private static final long serialVersionUID = 8941522276725922151L;
	/**
	 * 组织id
	 */
	private long orgId;
	/**
	 * 组织名称
	 */
	private String orgName;
	/**
	 * 是否叶子节点，Y 为是
	 */
	private String isLeaf;

	public SimOrgInfo() {
		super();
	}

	public long getOrgId() {
		return orgId;
	}
	public void setOrgId(long orgId) {
		this.orgId = orgId;
	}
	public String getOrgName() {
		return orgName;
	}
	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}
	public String getIsLeaf() {
		return isLeaf;
	}
	public void setIsLeaf(String isLeaf) {
		this.isLeaf = isLeaf;
	}
}
