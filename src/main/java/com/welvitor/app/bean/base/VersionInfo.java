package com.welvitor.app.bean.base;

import com.welvitor.app.bean.Entity;

/**
 * 应用版本信息
 */
public class VersionInfo extends Entity {
	private static final long serialVersionUID = -3694891758723939577L;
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
	 * 更新说明
	 */
	private String updateLog;
	/**
	 * 更新方式
	 */
	private String optType;

	public VersionInfo() {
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
	public String getUpdateLog() {
		return updateLog;
	}
	public void setUpdateLog(String updateLog) {
		this.updateLog = updateLog;
	}
	public String getOptType() {
		return optType;
	}
	public void setOptType(String optType) {
		this.optType = optType;
	}
}
