package com.welvitor.app.bean.base;

import com.welvitor.app.bean.Entity;

/**
 * 工号信息
 */
public class StaffInfo extends Entity {
	private static final long serialVersionUID = -7459671235719589202L;
	/**
	 * 工号id
	 */
	private Long staffId;
	/**
	 * 员工姓名
	 */
	private String staffName;
	/**
	 * 登录用户名
	 */
	private String username;
	/**
	 * 手机唯一标识
	 */
	private String uniquecode;
	/**
	 * 手机号码
	 */
	private String mobile;
	/**
	 * 联系电话
	 */
	private String tel;

	public StaffInfo() {
		super();
	}

	public Long getStaffId() {
		return staffId;
	}
	public void setStaffId(Long staffId) {
		this.staffId = staffId;
	}
	public String getStaffName() {
		return staffName;
	}
	public void setStaffName(String staffName) {
		this.staffName = staffName;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getUniquecode() {
		return uniquecode;
	}
	public void setUniquecode(String uniquecode) {
		this.uniquecode = uniquecode;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getTel() {
		return tel;
	}
	public void setTel(String tel) {
		this.tel = tel;
	}
}
