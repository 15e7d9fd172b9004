package com.welvitor.app.bean.base;

import com.welvitor.app.bean.Entity;

/**
 * 应用安装卸载日志
 */
public class AppApkMgrLog extends Entity {
	private static final long serialVersionUID = -776448854689784673L;
	/**
	 * 主键ID
	 */
	private Long apkMgrLogId;
	/**
	 * 应用id
	 */
	private Long appId;
	/**
	 * 应用包名
	 */
	private String packageName;
	/**
	 * 安装状态，见 BaseConstants.AppMgrStatus
	 */
	private Integer appMgrStatus;
	/**
	 * 操作时间
	 */
	private String optTime;
	/**
	 * 版本号
	 */
	private Integer versionCode;
	/**
	 * 版本名称
	 */
	private String versionName;

	public AppApkMgrLog() {
		super();
	}

	public Long getApkMgrLogId() {
		return apkMgrLogId;
	}
	public void setApkMgrLogId(Long apkMgrLogId) {
		this.apkMgrLogId = apkMgrLogId;
	}
	public Long getAppId() {
		return appId;
	}
	public void setAppId(Long appId) {
		this.appId = appId;
	}
	public String getPackageName() {
		return packageName;
	}
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
	public Integer getAppMgrStatus() {
		return appMgrStatus;
	}
	public void setAppMgrStatus(Integer appMgrStatus) {
		this.appMgrStatus = appMgrStatus;
	}
	public String getOptTime() {
		return optTime;
	}
	public void setOptTime(String optTime) {
		this.optTime = optTime;
	}
	public Integer getVersionCode() {
		return versionCode;
	}
	public void setVersionCode(Integer versionCode) {
		this.versionCode = versionCode;
	}
	public String getVersionName() {
		return versionName;
	}
	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}
}
