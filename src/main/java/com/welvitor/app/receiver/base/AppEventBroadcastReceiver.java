/*
 * Records package install and removal broadcasts in the database held by AppContext. For each
 * event it takes the package name from the intent's data string. It then builds an AppApkMgrLog
 * with the matching status, the current time and that package name. For this app's own package,
 * the app id is -1 and the version comes from AppContext. For another package, the id and version
 * come from the integrated-app row looked up by name, and nothing is stored when no such row
 * exists.
 */
package com.welvitor.app.receiver.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.welvitor.app.AppContext;
import com.welvitor.app.BaseConstants;
import com.welvitor.app.bean.base.AppApkMgrLog;
import com.welvitor.app.bean.base.AppIntegrApp;
import com.welvitor.app.util.DateTimeUtils;

/**
 * 电子运营系统应用管理中，应用程序安装和卸载事件广播接收者
 *
 */
public class AppEventBroadcastReceiver extends BroadcastReceiver {
	
	private static final String TAG = "AppEventBroadcastReceiver";
	
	@Override
	public void onReceive(Context context, Intent intent) {
		//在程序安装完成时开始执行
		if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
			String packageName = intent.getDataString();
			// The data string has the form package:name. Keeping everything after the first colon
			// turns package:com.example.x into com.example.x. With no colon, indexOf returns -1
			// and the whole string is kept.
			int i = packageName.indexOf(':');
			String mPackageName = packageName.substring(i+1);
			Log.d(TAG, "\u63a5\u6536\u7a0b\u5e8f\u5df2\u5b89\u88c5\u7684\u4e8b\u4ef6");
			// 判断是否为本程序安装
			if (mPackageName.equals(context.getApplicationContext().getPackageName())) {
				AppApkMgrLog appApkMgrLog = new AppApkMgrLog();
				// The app's own package gets -1 as its app id instead of an id from the
				// integrated-app table.
				appApkMgrLog.setAppId(-1L);
				appApkMgrLog.setAppMgrStatus(BaseConstants.AppMgrStatus.INSTALLED);
				appApkMgrLog.setOptTime(DateTimeUtils.now());
				appApkMgrLog.setPackageName(mPackageName);
				appApkMgrLog.setVersionCode(AppContext.versionCode);
				appApkMgrLog.setVersionName(AppContext.versionName);
				AppContext.ebizDB.addApkMgrLog(appApkMgrLog);
				Log.d(TAG, mPackageName + "\u7a0b\u5e8f\u7684\u5b89\u88c5\u4e8b\u4ef6\u5df2\u8bb0\u5f55");
			} else {
				// 根据其他应用的packageName查找应用，然后记录其他应用的安装事件
				AppIntegrApp integrApp = AppContext.ebizDB.getIntegrApp(mPackageName); 
				// Only packages found as integrated apps are recorded; any other package only
				// produces a log line.
				if (integrApp != null) {
					AppApkMgrLog appApkMgrLog = new AppApkMgrLog();
					appApkMgrLog.setAppId(integrApp.getAppId());
					appApkMgrLog.setAppMgrStatus(BaseConstants.AppMgrStatus.INSTALLED);
					appApkMgrLog.setOptTime(DateTimeUtils.now());
					appApkMgrLog.setPackageName(mPackageName);
					appApkMgrLog.setVersionCode(integrApp.getVersionCode());
					appApkMgrLog.setVersionName(integrApp.getVersionName());
					AppContext.ebizDB.addApkMgrLog(appApkMgrLog);
					Log.d(TAG, mPackageName + "\u7a0b\u5e8f\u7684\u5b89\u88c5\u4e8b\u4ef6\u5df2\u8bb0\u5f55");
				} else {
					Log.d(TAG, mPackageName + "\u7a0b\u5e8f\u7684\u5b89\u88c5\u4e8b\u4ef6\u8bb0\u5f55\u5931\u8d25");
				}
			}
		}
		
		// This is a separate if rather than an else, but one intent carries one action, so at most
		// one of the two blocks runs.
		if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
			String packageName = intent.getDataString();
			int i = packageName.indexOf(':');
			String mPackageName = packageName.substring(i+1);
			Log.d(TAG, "\u63a5\u6536\u7a0b\u5e8f\u5df2\u5378\u8f7d\u7684\u4e8b\u4ef6");
			// 判断是否为本程序卸载
			if (mPackageName.equals(context.getApplicationContext().getPackageName())) {
				// Mirrors the install branch with UNINSTALLED status. The version recorded is
				// whatever AppContext currently holds.
				AppApkMgrLog appApkMgrLog = new AppApkMgrLog();
				appApkMgrLog.setAppId(-1L);
				appApkMgrLog.setAppMgrStatus(BaseConstants.AppMgrStatus.UNINSTALLED);
				appApkMgrLog.setOptTime(DateTimeUtils.now());
				appApkMgrLog.setPackageName(mPackageName);
				appApkMgrLog.setVersionCode(AppContext.versionCode);
				appApkMgrLog.setVersionName(AppContext.versionName);
				AppContext.ebizDB.addApkMgrLog(appApkMgrLog);
				Log.d(TAG, mPackageName + "\u7a0b\u5e8f\u7684\u5b89\u88c5\u4e8b\u4ef6\u5df2\u8bb0\u5f55");
			} else {
				// 根据其他应用的packageName查找应用，然后记录其他应用的卸载事件
				AppIntegrApp integrApp = AppContext.ebizDB.getIntegrApp(mPackageName); 
				// Same lookup as for installs: an unknown package is logged and not stored.
				if (integrApp != null) {
					AppApkMgrLog appApkMgrLog = new AppApkMgrLog();
					appApkMgrLog.setAppId(integrApp.getAppId());
					appApkMgrLog.setAppMgrStatus(BaseConstants.AppMgrStatus.UNINSTALLED);
					appApkMgrLog.setOptTime(DateTimeUtils.now());
					appApkMgrLog.setPackageName(mPackageName);
					appApkMgrLog.setVersionCode(integrApp.getVersionCode());
					appApkMgrLog.setVersionName(integrApp.getVersionName());
					AppContext.ebizDB.addApkMgrLog(appApkMgrLog);
					Log.d(TAG, mPackageName + "\u7a0b\u5e8f\u7684\u5378\u8f7d\u4e8b\u4ef6\u5df2\u8bb0\u5f55");
				} else {
					Log.d(TAG, mPackageName + "\u7a0b\u5e8f\u7684\u5378\u8f7d\u4e8b\u4ef6\u8bb0\u5f55\u5931\u8d25");
				}
			}
		}
	}
}
