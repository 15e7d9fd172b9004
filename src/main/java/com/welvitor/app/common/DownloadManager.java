package com.welvitor.app.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.welvitor.app.R;
import com.welvitor.app.bean.base.AppIntegrApp;

/**
 * 集成应用下载：提示后下载安装包并打开安装
 */
public class DownloadManager {

	private static DownloadManager downloadManager;

	public static DownloadManager getUpdateManager() {
		if (downloadManager == null) {
			downloadManager = new DownloadManager();
		}
		return downloadManager;
	}

	public void showDownloadDialog(final Context context, final AppIntegrApp app, String appName, final String url) {
		new AlertDialog.Builder(context).setTitle(R.string.opt_prompt)
				.setMessage(context.getString(R.string.integr_app_download_message, appName))
				.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						UpdateManager.getUpdateManager().download(context, url,
								app.getAccessPackage() + "_" + app.getVersionName() + ".apk", null);
					}
				}).setNegativeButton(R.string.cancel, null).show();
	}
}
