/*
 * Shows a web page for a work order in a WebView, passing orderCodeBig in the URL query, and at
 * start-up posts a sendMes request whose reply is shown in a dialog. Page scripts call back into
 * the app through JsInterface, registered under the name AndroidWebView. Through it they can show
 * a toast, launch an activity in another app with a JSON params extra, or close this screen. The
 * back key first steps back through the WebView history and only offers to quit when no history is
 * left. The request fields come from the launch Intent and the current session.
 */
package com.welvitor.app.ui.workform.revision.kt;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.welvitor.app.R;
import com.welvitor.app.common.CustomDialog;
import com.welvitor.app.common.ParamHelper;
import com.welvitor.app.common.SessionManager;
import com.welvitor.app.core.JsonAjaxCallback;
import com.welvitor.app.core.JsonCallbackHandler;
import com.welvitor.app.core.JsonResultParser;
import com.welvitor.app.ui.BaseActivity;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SetJavaScriptEnabled")
public class NewBigDataActivity extends BaseActivity {

	private static final String TAG = "NewBigDataActivity";
	/**
	 * Request values filled once in onCreate: phoneNumber, workOrderCode and orderCodeBig from the
	 * Intent extras, userName from the session.
	 */
	private String phoneNumber;
	private String workOrderCode;
	private String userName;
	private String orderCodeBig;
	private AjaxCallback<JSONObject> sendMesCallback;
	WebView webView;
	WebSettings wSettings;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Extras are read without a null check, so this screen must be started with an Intent that
		// carries extras.
		Bundle data = getIntent().getExtras();

		phoneNumber = data.getString("phoneNumber");
		workOrderCode = data.getString("WorkOrderCode");
		userName = SessionManager.getInstance().getUsername().toString();
		System.out.println(phoneNumber);
		orderCodeBig = data.getString("orderCodeBig");
		this.setContentView(R.layout.chang_iptv_webview);

		webView = (WebView) findViewById(R.id.changIptv);
		wSettings = webView.getSettings();
		wSettings.setBuiltInZoomControls(true);
		wSettings.setUseWideViewPort(true);
		wSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
		wSettings.setJavaScriptEnabled(true);

		// Page scripts see JsInterface's @JavascriptInterface methods as methods of a global
		// object named AndroidWebView.
		webView.addJavascriptInterface(new JsInterface(this),
				"AndroidWebView");
		webView.loadUrl("http://203.0.113.10:9001/MOBILE/changeOnu/page/NewBigData.html?orderCodeBig="+orderCodeBig);
		// 打开localStorge
		webView.getSettings().setDomStorageEnabled(true);
		// The callback is created before the request because sendMes passes sendMesCallback to
		// aQuery.ajax; in the other order the request would go out with no callback.
		initAjaxCallback();
		sendMes();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key is handled here; any other key returns false without calling super.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (webView.canGoBack()) {
				webView.goBack();
				return true;
			} else {
				// With no page history left, a dialog asks whether to finish; the key event still
				// returns false.
				new AlertDialog.Builder(NewBigDataActivity.this)
						.setTitle("提示").setMessage("确定退出吗？")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								finish();
							}
						}).setNegativeButton("取消", null).show();
			}
			return false;
		}
		return false;
	}

	/**
	 * Bridge for page scripts. mContext is the hosting activity, which activityFinishJs relies on
	 * when it casts it to Activity.
	 */
	private class JsInterface {
		private Context mContext;

		public JsInterface(Context context) {
			this.mContext = context;
		}

		@JavascriptInterface
		public void showInfoFromJs(String name) {
			Toast.makeText(mContext, name, Toast.LENGTH_SHORT).show();
		}

		/**
		 * Starts an activity in another app by explicit package and class name, in a new task. It
		 * passes a JSON string under the params extra, e.g. serviceName "x" and serialNumber "y"
		 * give {"page":"x","serialNumber":"y"}.
		 */
		@JavascriptInterface
		public void toSailApp(String serviceName, String serialNumber) {
			Intent intent = new Intent();
			// 设置你这个Intent的Action属性
			intent.setAction("action");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// 将你应用程序的包名和要启动的Activity绑定一下
			intent.setClassName("com.ai.tj.wosale",
					"com.ai.wosale.activity.MainActivity");
			JSONObject obj = new JSONObject();
			try {
				obj.put("page", serviceName);
				obj.put("serialNumber", serialNumber);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			intent.putExtra("params", obj.toString());
			// 启动指定应用程序的Activity
			startActivity(intent);
		}

		@JavascriptInterface
		public void activityFinishJs() {
			((Activity) mContext).finish();
		}

	}

	/**
	 * Posts a sendMes query with the work order code, phone number and user name. The reply
	 * arrives in sendMesCallback, set up by initAjaxCallback.
	 */
	private void sendMes() {

		JSONObject json = new JSONObject();
		Map<String, Object> params = null;
		try {

			json.put("workOrderCode", workOrderCode);
			json.put("phoneNum", phoneNumber);
			json.put("userName", userName);
			json.put("QueryType", "sendMes");

			params = ParamHelper.buildJSONParam("http://203.0.113.10:9001/MOBILE/api/client/xj/bz/claim/page", json);

			params = ParamHelper.buildJSONParam(json);
		} catch (Exception e) {
			e.printStackTrace();
		}

		Log.e(TAG, "请求参数json:" + json.toString());

		aQuery.ajax(
				"http://203.0.113.10:9001/MOBILE/api/client/xj/bz/claim/page",
				params, JSONObject.class,
				this.sendMesCallback);

	}

	private void initAjaxCallback() {
		sendMesCallback = new JsonAjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				System.out.println(String.valueOf(json) + status);
				Log.e("returnJson", String.valueOf(json));
				sendMesResult(url, json, status);
			}
		};
	}

	/**
	 * 发送结果回调函数
	 */
	private void sendMesResult(String url, JSONObject json, AjaxStatus status) {
		JsonResultParser parser = new JsonResultParser(this) {

			@Override
			protected void onSuccess(final JSONObject json) throws Exception {

				Log.e("返回数据222", json.toString());
				CustomDialog.Builder builder = new CustomDialog.Builder(
						NewBigDataActivity.this);
				builder.setTitle("返回结果");

				// A respCode of "-1" shows a fixed failure text; any other value shows respDesc,
				// which optString returns as an empty string when absent.
				String respCode = json.optString("respCode");
				if ("-1".equals(respCode)) {
					builder.setMessage("写入失败!");
				} else {
					builder.setMessage(json.optString("respDesc"));
				}

				builder.setPositiveButton(R.string.confirm,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				builder.create().show();

			}

		};

		// Hands url, body and status to JsonCallbackHandler together with the parser that holds
		// the result dialog.
		new JsonCallbackHandler(this).handle(url, json, status, parser);
	}

}
