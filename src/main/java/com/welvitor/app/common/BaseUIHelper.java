package com.welvitor.app.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.welvitor.app.AppContext;
import com.welvitor.app.R;
import com.welvitor.app.bean.base.MenuInfo;
import com.welvitor.app.ui.BaseActivity;
import com.welvitor.app.ui.base.BarcodeResultActivity;
import com.welvitor.app.ui.base.FeedbackActivity;
import com.welvitor.app.ui.base.FlowOverUsedActivity;
import com.welvitor.app.ui.base.ImagePreviewActivity;
import com.welvitor.app.ui.base.JobListActivity;
import com.welvitor.app.ui.base.LoginActivity;
import com.welvitor.app.ui.base.MainActivity;
import com.welvitor.app.ui.base.MultiCaptureActivity;
import com.welvitor.app.ui.base.NoticeActivity;
import com.welvitor.app.ui.base.SettingsActivity;
import com.welvitor.app.ui.base.SigninHisActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通用界面辅助：提示、对话框、常用界面跳转、快捷方式、修改密码窗口
 */
public class BaseUIHelper {

	private static final String MENU_LIST_KEY = "menuList";

	private static final int FLOW_NOTIFICATION_ID = 1;

	/** 修改密码窗口回调 */
	public interface PasswdPopWindowHandler {
		void onSuccess(JSONObject result);

		void onCancel(View popWin);
	}

	/** 添加/删除快捷方式回调 */
	public static abstract class ShortcutHandler {
		/** 返回 true 表示不再添加 */
		public boolean beforeAdd(Context context) {
			return false;
		}

		public void afterAdd(Context context, boolean result) {
		}

		public void afterRemove(Context context, boolean isRemoved) {
		}
	}

	public static void toastMessage(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void toastMessage(Context context, int msgId) {
		Toast.makeText(context, msgId, Toast.LENGTH_SHORT).show();
	}

	public static void toastMessage(Context context, String msg, int duration) {
		Toast.makeText(context, msg, duration).show();
	}

	public static void showAlert(Activity activity, String title, String msg) {
		new AlertDialog.Builder(activity).setTitle(title).setMessage(msg)
				.setPositiveButton(R.string.confirm, null).show();
	}

	public static void showAlertWithListener(Activity activity, String title, String msg,
			View.OnClickListener listener) {
		AlertDialog dialog = new AlertDialog.Builder(activity).setTitle(title).setMessage(msg)
				.setPositiveButton(R.string.confirm, null).create();
		dialog.show();
		bindButton(dialog, AlertDialog.BUTTON_POSITIVE, listener);
	}

	public static void showAlertWithTwoListener(Activity activity, String title, String msg,
			View.OnClickListener okListener, View.OnClickListener cancelListener) {
		AlertDialog dialog = new AlertDialog.Builder(activity).setTitle(title).setMessage(msg)
				.setPositiveButton(R.string.confirm, null).setNegativeButton(R.string.cancel, null).create();
		dialog.show();
		bindButton(dialog, AlertDialog.BUTTON_POSITIVE, okListener);
		bindButton(dialog, AlertDialog.BUTTON_NEGATIVE, cancelListener);
	}

	/** 按钮先关闭对话框，再交给调用方的监听器 */
	private static void bindButton(final AlertDialog dialog, int which, final View.OnClickListener listener) {
		dialog.getButton(which).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (listener != null) {
					listener.onClick(v);
				}
			}
		});
	}

	public static void alertJsonParseError(Activity activity) {
		new AlertDialog.Builder(activity).setTitle(R.string.opt_prompt).setMessage(R.string.json_parser_failed)
				.setPositiveButton(R.string.confirm, null).show();
	}

	public static void setPreference(Activity activity, String prefName, String key, String value) {
		activity.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	public static void setPreference(Activity activity, String prefName, String key, boolean value) {
		activity.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit().putBoolean(key, value).commit();
	}

	private static void start(Context context, Class<?> clazz, Bundle bundle) {
		Intent intent = new Intent(context, clazz);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	public static void showLogin(Activity activity, Bundle bundle) {
		start(activity, LoginActivity.class, bundle);
	}

	public static void showMain(Activity activity, Bundle bundle) {
		start(activity, MainActivity.class, bundle);
	}

	public static void showJobList(Activity activity, Bundle bundle) {
		start(activity, JobListActivity.class, bundle);
	}

	public static void changeJob(Context context, Bundle bundle) {
		start(context, JobListActivity.class, bundle);
	}

	public static void showFeedback(Context context) {
		start(context, FeedbackActivity.class, null);
	}

	public static void showSettings(Context context) {
		start(context, SettingsActivity.class, null);
	}

	public static void showNotice(Context context, Bundle bundle) {
		start(context, NoticeActivity.class, bundle);
	}

	public static void showSigninHis(Context context, Long staffId) {
		Bundle bundle = new Bundle();
		bundle.putLong("staffId", staffId);
		start(context, SigninHisActivity.class, bundle);
	}

	public static void showMultiCapture(Context context) {
		start(context, MultiCaptureActivity.class, null);
	}

	public static void showBarcodeResult(Context context, String result) {
		Bundle bundle = new Bundle();
		bundle.putString(BarcodeResultActivity.BARCODE_RESULT, result);
		start(context, BarcodeResultActivity.class, bundle);
	}

	public static void showImagePreview(Activity activity, String imagePath) {
		Bundle bundle = new Bundle();
		bundle.putString(ImagePreviewActivity.IMAGE_PATH, imagePath);
		start(activity, ImagePreviewActivity.class, bundle);
	}

	public static void showInternetSettings(Context context) {
		Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	public static void openBrowser(Activity activity, String url) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	public static void showAbout(Context context) {
		new AlertDialog.Builder(context).setTitle(R.string.about)
				.setMessage(context.getString(R.string.app_name) + " " + AppContext.versionName)
				.setPositiveButton(R.string.confirm, null).show();
	}

	/** 退出确认 */
	public static void exit(final Activity activity) {
		new AlertDialog.Builder(activity).setTitle(R.string.opt_prompt).setMessage(R.string.confirm_to_exit)
				.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						activity.finish();
					}
				}).setNegativeButton(R.string.cancel, null).show();
	}

	/** 签到确认 */
	public static void showSignin(Activity activity, Long staffId, String staffName, String username) {
		AppContext appContext = (AppContext) activity.getApplication();
		if (appContext.mLocationClientOfAction != null && appContext.mLocationClientOfAction.isStarted()) {
			appContext.mLocationClientOfAction.requestLocation();
		}
		ProgressDialog progressDialog = new ProgressDialog(activity);
		progressDialog.setTitle(R.string.opt_prompt);
		progressDialog.setMessage(activity.getString(R.string.signining_and_wait));
		new AlertDialog.Builder(activity).setTitle(R.string.signin)
				.setMessage(activity.getString(R.string.confirm_to_signin) + "\n" + staffName + "(" + username + ")")
				.setPositiveButton(R.string.confirm,
						new SigninClickListener(progressDialog, appContext, new AQuery(activity), activity))
				.setNegativeButton(R.string.cancel, null).show();
	}

	/** 应用数据同步确认 */
	public static void showAppSync(Context context, Bundle bundle) {
		new AlertDialog.Builder(context).setTitle(R.string.opt_prompt).setMessage(R.string.confirm_to_sync)
				.setPositiveButton(R.string.confirm, new SyncClickListener(bundle, context))
				.setNegativeButton(R.string.cancel, null).show();
	}

	/** 检查新版本 */
	public static void showCheckVersion(Context context, Long staffId) {
		ProgressDialog progressDialog = new ProgressDialog(context);
		progressDialog.setTitle(R.string.opt_prompt);
		progressDialog.setMessage(context.getString(R.string.checking_version_and_wait));
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("staffId", staffId);
		try {
			Map<String, Object> params = ParamHelper.buildJSONParam(
					"http://203.0.113.12:9001/MOBILE/api/client/common/version/check/android", param);
			progressDialog.show();
			new AQuery(context).ajax("http://203.0.113.12:9001/MOBILE/api/client/common/version/check/android",
					params, JSONObject.class, new VersionCheckCallback(progressDialog, context, staffId));
		} catch (JSONException e) {
			toastMessage(context, R.string.format_request_data_error);
		}
	}

	/** 修改密码窗口 */
	public static void showUpdatePasswdWin(Context context, View parent, final PasswdPopWindowHandler handler) {
		final View rootView = LayoutInflater.from(context).inflate(R.layout.passwd_popwin, null);
		final PopupWindow popWindow = new PopupWindow(rootView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		Button confirmBtn = (Button) rootView.findViewById(R.id.passwd_confirm_btn);
		Button cancelBtn = (Button) rootView.findViewById(R.id.passwd_cancel_btn);
		confirmBtn.setOnClickListener(new PasswdClickListener(rootView, context, confirmBtn, cancelBtn, popWindow,
				handler));
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popWindow.dismiss();
				if (handler != null) {
					handler.onCancel(rootView);
				}
			}
		});
		popWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
	}

	public static void showAddShortcut(final Activity activity, final Long staffId, final Long jobId,
			final Long menuId, String menuName, final ShortcutHandler handler) {
		new AlertDialog.Builder(activity).setTitle(R.string.opt_prompt)
				.setMessage(activity.getString(R.string.confirm_to_add_shortcut, menuName))
				.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (!handler.beforeAdd(activity)) {
							handler.afterAdd(activity, AppContext.ebizDB.addShortcut(staffId, jobId, menuId));
						}
					}
				}).setNegativeButton(R.string.cancel, null).show();
	}

	public static void showRemoveShortcut(final Activity activity, final Long staffId, final Long jobId,
			final Long menuId, String menuName, final ShortcutHandler handler) {
		new AlertDialog.Builder(activity).setTitle(R.string.opt_prompt)
				.setMessage(activity.getString(R.string.confirm_to_remove_shortcut, menuName))
				.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						handler.afterRemove(activity, AppContext.ebizDB.deleteShortcut(menuId, staffId, jobId));
					}
				}).setNegativeButton(R.string.cancel, null).show();
	}

	public static void showRefreshMenu(Activity activity, Long staffId, Long jobId, Long defaultJobId,
			MenuHelper.OnMenuFetchedListener listener) {
		MenuHelper.requestMenu(activity, staffId, jobId, defaultJobId, listener);
	}

	/** 首页菜单选择保存在配置中 */
	public static void setMenuList(Context context, List<MenuInfo> menuList) {
		try {
			String json = BaseActivity.objectMapper.writeValueAsString(menuList);
			prefs(context).edit().putString(MENU_LIST_KEY, json).commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static List<MenuInfo> getMenuList(Context context) {
		String json = prefs(context).getString(MENU_LIST_KEY, null);
		if (json == null) {
			return new ArrayList<MenuInfo>();
		}
		try {
			return new ArrayList<MenuInfo>(Arrays.asList(BaseActivity.objectMapper.readValue(json, MenuInfo[].class)));
		} catch (Exception e) {
			return new ArrayList<MenuInfo>();
		}
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(context.getString(R.string.preferences_key), Context.MODE_PRIVATE);
	}

	/** 当月流量即将用完的通知，点开为提示页 */
	public static void showFlowOverUsedNotification(Context context) {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		String channelId = "flow";
		if (Build.VERSION.SDK_INT >= 26) {
			nm.createNotificationChannel(new NotificationChannel(channelId,
					context.getString(R.string.flow_over_used_title), NotificationManager.IMPORTANCE_DEFAULT));
		}
		Intent intent = new Intent(context, FlowOverUsedActivity.class);
		PendingIntent pending = PendingIntent.getActivity(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		Notification.Builder builder = Build.VERSION.SDK_INT >= 26 ? new Notification.Builder(context, channelId)
				: new Notification.Builder(context);
		Notification notification = builder.setSmallIcon(R.drawable.icon)
				.setContentTitle(context.getString(R.string.flow_over_used_title))
				.setContentText(context.getString(R.string.flow_over_used_text)).setContentIntent(pending)
				.setAutoCancel(true).build();
		nm.notify(FLOW_NOTIFICATION_ID, notification);
	}
}
