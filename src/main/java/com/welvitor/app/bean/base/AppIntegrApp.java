package com.welvitor.app.bean.base;

import com.welvitor.app.bean.Entity;

/**
 * 集成应用
 */
public class AppIntegrApp extends Entity {
	private static final long serialVersionUID = -1872082665712176084L;
	/**
	 * 应用id
	 */
	private Long appId;
	/**
	 * 应用名称
	 */
	private String appName;
	/**
	 * 版本号
	 */
	private int versionCode;
	/**
	 * 版本名称
	 */
	private String versionName;
	/**
	 * 下载地址
	 */
	private String downloadUrl;
	/**
	 * 业务系统id
	 */
	private long busiSysId;
	/**
	 * 应用包名
	 */
	private String accessPackage;

	public AppIntegrApp() {
		super();
	}

	public Long getAppId() {
		return appId;
	}
	public void setAppId(Long appId) {
		this.appId = appId;
	}
	public String getAppName() {
		return appName;
	}
	public void setAppName(String appName) {
		this.appName = appName;
	}
	public int getVersionCode() {
		return versionCode;
	}
	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}
	public String getVersionName() {
		return versionName;
	}
	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}
	public String getDownloadUrl() {
		return downloadUrl;
	}
	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}
	public long getBusiSysId() {
		return busiSysId;
	}
	public void setBusiSysId(long busiSysId) {
		this.busiSysId = busiSysId;
	}
	public String getAccessPackage() {
		return accessPackage;
	}
	public void setAccessPackage(String accessPackage) {
		this.accessPackage = accessPackage;
	}
}
