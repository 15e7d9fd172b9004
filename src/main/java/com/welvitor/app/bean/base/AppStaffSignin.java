package com.welvitor.app.bean.base;

import com.welvitor.app.bean.Entity;

/**
 * 员工签到记录
 */
public class AppStaffSignin extends Entity {
	private static final long serialVersionUID = -6907145164057095462L;
	/**
	 * 签到id
	 */
	private Long staffSigninId;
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
	 * 签到时间
	 */
	private String signinTime;
	/**
	 * 经度
	 */
	private String longitude;
	/**
	 * 纬度
	 */
	private String latitude;
	/**
	 * 签到类型
	 */
	private Integer signinType;
	/**
	 * 签到状态
	 */
	private Integer signinStatus;
	/**
	 * 签到地址
	 */
	private String signinAddr;
	/**
	 * 坐标类型
	 */
	private Integer croodsType;

	public AppStaffSignin() {
		super();
	}

	public Long getStaffSigninId() {
		return staffSigninId;
	}
	public void setStaffSigninId(Long staffSigninId) {
		this.staffSigninId = staffSigninId;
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
	public String getSigninTime() {
		return signinTime;
	}
	public void setSigninTime(String signinTime) {
		this.signinTime = signinTime;
	}
	public String getLongitude() {
		return longitude;
	}
	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}
	public String getLatitude() {
		return latitude;
	}
	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}
	public Integer getSigninType() {
		return signinType;
	}
	public void setSigninType(Integer signinType) {
		this.signinType = signinType;
	}
	public Integer getSigninStatus() {
		return signinStatus;
	}
	public void setSigninStatus(Integer signinStatus) {
		this.signinStatus = signinStatus;
	}
	public String getSigninAddr() {
		return signinAddr;
	}
	public void setSigninAddr(String signinAddr) {
		this.signinAddr = signinAddr;
	}
	public Integer getCroodsType() {
		return croodsType;
	}
	public void setCroodsType(Integer croodsType) {
		this.croodsType = croodsType;
	}
}
