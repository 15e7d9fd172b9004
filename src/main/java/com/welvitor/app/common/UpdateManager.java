package com.welvitor.app.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.welvitor.app.BaseConstants;
import com.welvitor.app.R;
import com.welvitor.app.bean.base.VersionInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 应用升级：新版本提示，下载安装包并打开安装
 */
public class UpdateManager {

	public interface OnNoticeDialogClickListener {
		void onPositiveButtonClick(DialogInterface dialog, int which);

		void onNegativeButtonClick(DialogInterface dialog, int which);
	}

	public interface OnDownloadDialogClickListener {
		void onPositiveButtonClick(DialogInterface dialog, int which);

		void onNegativeButtonClick(DialogInterface dialog, int which);

		void onCancelButtonClick(DialogInterface dialog);
	}

	private static UpdateManager updateManager;

	public static UpdateManager getUpdateManager() {
		if (updateManager == null) {
			updateManager = new UpdateManager();
		}
		return updateManager;
	}

	public void showNoticeDialog(Context context, VersionInfo versionInfo) {
		showNoticeDialog(context, versionInfo, null, null);
	}

	public void showNoticeDialog(final Context context, final VersionInfo versionInfo,
			final OnNoticeDialogClickListener noticeListener, final OnDownloadDialogClickListener downloadListener) {
		new AlertDialog.Builder(context).setTitle(R.string.app_update_title)
				.setMessage(context.getString(R.string.app_update_message, versionInfo.getVersionName(),
						versionInfo.getUpdateLog() == null ? "" : versionInfo.getUpdateLog()))
				.setCancelable(false)
				.setPositiveButton(R.string.app_update_now, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (noticeListener != null) {
							noticeListener.onPositiveButtonClick(dialog, which);
						}
						download(context, versionInfo.getDownloadUrl(),
								"app_" + versionInfo.getVersionName() + ".apk", downloadListener);
					}
				}).setNegativeButton(R.string.app_update_later, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (noticeListener != null) {
							noticeListener.onNegativeButtonClick(dialog, which);
						}
					}
				}).show();
	}

	/**
	 * 下载对话框：后台线程下载到安装包目录，完成后打开安装；取消则放弃下载
	 */
	void download(final Context context, final String url, final String fileName,
			final OnDownloadDialogClickListener listener) {
		final Handler handler = new Handler(Looper.getMainLooper());
		final boolean[] cancelled = { false };
		final ProgressDialog dialog = new ProgressDialog(context);
		dialog.setTitle(R.string.app_downloading);
		dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		dialog.setMax(100);
		dialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						cancelled[0] = true;
						if (listener != null) {
							listener.onNegativeButtonClick(d, which);
						}
					}
				});
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface d) {
				cancelled[0] = true;
				if (listener != null) {
					listener.onCancelButtonClick(d);
				}
			}
		});
		dialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				final File apk = new File(BaseConstants.BaseFolder.APKS_FOLDER, fileName);
				boolean done = false;
				try {
					apk.getParentFile().mkdirs();
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					int length = conn.getContentLength();
					InputStream in = conn.getInputStream();
					OutputStream out = new FileOutputStream(apk);
					try {
						byte[] buf = new byte[8192];
						int read;
						int total = 0;
						while (!cancelled[0] && (read = in.read(buf)) != -1) {
							out.write(buf, 0, read);
							total += read;
							if (length > 0) {
								final int progress = (int) (total * 100L / length);
								handler.post(new Runnable() {
									@Override
									public void run() {
										dialog.setProgress(progress);
									}
								});
							}
						}
						done = !cancelled[0];
					} finally {
						out.close();
						in.close();
						conn.disconnect();
					}
				} catch (Exception e) {
					done = false;
				}
				final boolean ok = done;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (cancelled[0]) {
							return;
						}
						dialog.dismiss();
						if (ok) {
							install(context, apk);
						} else {
							BaseUIHelper.toastMessage(context, R.string.app_download_failed);
							if (listener != null) {
								listener.onCancelButtonClick(dialog);
							}
						}
					}
				});
			}
		}).start();
	}

	private void install(Context context, File apk) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
