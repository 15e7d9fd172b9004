/*
 * Shows the splash screen, empties the locally cached menu, staff-mapping and integrated-app
 * tables, then asks the server for startup data and always aims to end on the login screen. The
 * JSON reply is parsed into a Bundle: integrated apps are written back to the local database, and
 * a version record, if one parses, is stored under "versionInfo". The response callback compares
 * that version with the running one and either redirects at once or shows an update notice whose
 * dismiss buttons redirect. Each redirect passes the same Bundle to login and finishes this
 * activity.
 */
package com.welvitor.app;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.androidquery.callback.AjaxStatus;
import com.welvitor.app.bean.base.AppApkMgrLog;
import com.welvitor.app.bean.base.AppIntegrApp;
import com.welvitor.app.bean.base.VersionInfo;
import com.welvitor.app.common.ParamHelper;
import com.welvitor.app.common.UIHelper;
import com.welvitor.app.common.UpdateManager;
import com.welvitor.app.core.JsonAjaxCallback;
import com.welvitor.app.ui.BaseActivity;
import com.welvitor.app.util.AlertUtils;

import java.util.Collections;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppSplash extends BaseActivity {
	
	private static final String TAG = AppSplash.class.getSimpleName();
	
	private View rootView;
	
	private ProgressBar progressBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The inflated root is kept in a field so animateView can animate the whole layout later.
		this.rootView = View.inflate(this, R.layout.splash, null);
		setContentView(this.rootView);
		getSupportActionBar().hide(); // 隐藏ActionBar
		this.progressBar = (ProgressBar) this.findViewById(R.id.loading_progress);
		// Clearing runs before the request so that integrated apps re-added by parseIntegrApp from
		// the response are not wiped afterwards.
		this.clear();
		this.request();
	}
	
	// 控制view渐变显示
    private void animateView() {
        // Fades the whole layout from 30% to full opacity over 2000 ms; the listener callbacks do
        // nothing.
        AlphaAnimation aa = new AlphaAnimation(0.3f, 1.0f);
        aa.setDuration(2000);
        this.rootView.startAnimation(aa);
        aa.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
    }

	private void request() {
		String url = "http://203.0.113.12:9001/MOBILE/api/client/common/app/init/android";
		// If building the parameter map throws, the request is still sent with this immutable
		// empty map.
		Map<String, Object> paramMap = Collections.emptyMap();
		try {
			paramMap = ParamHelper.buildJSONParam(url, "{}");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The callback runs when the response arrives; json is null when the call fails, so the
		// bundle stays empty and the else branch still sends the user to login.
		aQuery.ajax(url, paramMap, JSONObject.class, new JsonAjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				Log.d(TAG, "返回的状态码: " + status.getCode());
				final Bundle bundle = new Bundle();
				if (json != null) {
					parseResult(bundle, json);
				}
				// Null when the reply was missing, the result code was not success, or parsing
				// failed; then the installed-log lookup is skipped too.
				VersionInfo vInfo = (VersionInfo) bundle.getSerializable("versionInfo");
				// 查询是否已经安装该版本
				AppApkMgrLog log = vInfo != null ? AppContext.ebizDB.getApkMgrLog(vInfo.getAppId(), vInfo.getVersionName(), BaseConstants.AppMgrStatus.INSTALLED) : null;
				// 如果当前版本为最新版本
				if (vInfo != null && vInfo.getVersionName().equals(AppContext.versionName)) {
					// The running version already equals the server's latest, so there is nothing
					// to offer.
					redirect(bundle);
				} else if (vInfo != null && log == null) { // 如果最新版本为新版本并且最新版本没有被安装过
					// The download URL is rebuilt from the app id, replacing any URL that came in
					// the JSON.
					vInfo.setDownloadUrl(URLs.DOWNLOAD_APP_API(vInfo.getAppId(), -1L));
					// Only the notice dialog's negative button and the download dialog's cancel
					// and negative buttons redirect; the positive handlers are empty, so this
					// activity stays open on those choices.
					UpdateManager.getUpdateManager().showNoticeDialog(AppSplash.this, vInfo, new UpdateManager.OnNoticeDialogClickListener() {
						@Override
						public void onPositiveButtonClick(DialogInterface dialog, int which) {}
						@Override
						public void onNegativeButtonClick(DialogInterface dialog, int which) {
							// 不更新跳转Login页面
							redirect(bundle);
						}
					}, new UpdateManager.OnDownloadDialogClickListener(){
						@Override
						public void onPositiveButtonClick(DialogInterface dialog, int which) {}
						@Override
						public void onCancelButtonClick(DialogInterface dialog) {
							// 关闭
							redirect(bundle);
						}
						@Override
						public void onNegativeButtonClick(DialogInterface dialog, int which) {
							redirect(bundle);
						}
					});
				} else {
					// Reached when no version info exists, or when a different version is already
					// logged as installed.
					redirect(bundle);
				}
			}
		});
	}

	private void clear() {
		Log.d(TAG, "Call clear() method");
		AppContext.ebizDB.deleteAllMenu();
		AppContext.ebizDB.deleteAllMenuCatalog();
		AppContext.ebizDB.deleteAllMenuConfig();
		AppContext.ebizDB.deleteAllStaffMapping(); //删除用户信息
		AppContext.ebizDB.deleteAllIntegrApp();
	}

	/**
	 * Finishing after starting login removes the splash from the back stack.
	 */
	private void redirect(Bundle bundle) {
		Log.d(TAG, "Redirect to LoginActivity");
		UIHelper.showLogin(this, bundle);
		this.finish();
	}

	/**
	 * Fills the bundle only when resultCode is OPT_SUCCESS (1000); optInt gives 0 for a missing
	 * field, so an absent code counts as failure. Any exception here, including a missing
	 * resultData object, shows an alert and leaves the bundle without versionInfo.
	 */
	private void parseResult(Bundle bundle, JSONObject json) {
		Log.d(TAG, "Call parseResult method");
		try {
			int resultCode = json.optInt("resultCode");
			if (BaseConstants.OptCode.OPT_SUCCESS.intValue() == resultCode) {
				JSONObject resultJson = json.optJSONObject("resultData");
				JSONObject json1 = resultJson.optJSONObject("versionInfo");
				JSONArray json3 = resultJson.optJSONArray("integrAppList");
				VersionInfo vInfo = parseVersionInfo(json1);
				parseIntegrApp(json3);
				if (vInfo != null) {
					// The flag is set only together with versionInfo, so a true flag means the
					// version entry exists.
					bundle.putBoolean(BaseConstants.OptFlag.UPDATE_FLAG, true);
					bundle.putSerializable("versionInfo", vInfo);
				}
			}
		} catch (Exception e) {
			AlertUtils.showAlert(this, R.string.opt_prompt, R.string.json_parser_failed);
			e.printStackTrace();
		}
	}
	
	/**
	 * Each array element is read as a JSON string and mapped; a failing element stops the loop,
	 * but items stored before it stay in the database.
	 */
	private void parseIntegrApp(final JSONArray json) {
		Log.d(TAG, "Call parseFuncAppList method");
		try {
			if (json != null) {
				int count = json.length();
				for (int i = 0; i < count; i ++) {
					AppIntegrApp item = objectMapper.readValue(json.optString(i), AppIntegrApp.class);
					AppContext.ebizDB.addIntegrApp(item);
				}
			}
		} catch (Exception e) {
			Log.d(TAG, "parseParamList(final JSONObject json) 解析出错");
			e.printStackTrace();
			Toast.makeText(this, R.string.json_parser_failed, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * A null json throws inside the try, is caught, shows the toast and yields null, so callers
	 * get null rather than an exception.
	 */
	private VersionInfo parseVersionInfo(JSONObject json) throws JSONException {
		Log.d(TAG, "Call parseVersionInfo method");
		VersionInfo vInfo = null;
		try {
			vInfo = objectMapper.readValue(json.toString(), VersionInfo.class);
		} catch (Exception e) {
			Log.d(TAG, "parseParamList(final JSONObject json) 解析出错");
			e.printStackTrace();
			Toast.makeText(this, R.string.json_parser_failed, Toast.LENGTH_LONG).show();
		}
		return vInfo;
	}

	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean bOnKeyQuit = true;
        // Returning false leaves Home and Menu unconsumed; returning true consumes Back and
        // Search.
        if (keyCode == KeyEvent.KEYCODE_HOME) {
            bOnKeyQuit = false;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 控制左下角返回键
            UIHelper.exit(this);
        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
            bOnKeyQuit = false;
        } else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            bOnKeyQuit = true;
        } else {
            // Other keys keep the default activity handling.
            bOnKeyQuit = super.onKeyDown(keyCode, event);
        }
        return bOnKeyQuit;
    }

}
