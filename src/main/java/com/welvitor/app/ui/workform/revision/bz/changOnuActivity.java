package com.welvitor.app.ui.workform.revision.bz;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.welvitor.app.R;
import com.welvitor.app.common.SessionManager;
import com.welvitor.app.ui.BaseActivity;

/**
 * 更换 ONU 设备：在 WebView 中打开服务端的更换ONU页面，并把工单参数带过去。
 * 由故障待办的操作菜单（OptDialog，PrivilegeManager.changOnu）打开，extras 来自所选工单。
 */
@SuppressLint("SetJavaScriptEnabled")
public class changOnuActivity extends BaseActivity {

	private static final String TAG = "changOnuActivity";

	private String workOrderId;
	private String workOrderCode;
	private String orderId;
	private String project;
	private String phoneNumber;
	WebView webView;
	WebSettings wSettings;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle data = getIntent().getExtras();
		if (data == null) {
			data = new Bundle();
		}
		workOrderId = data.getString("WorkOrderID");
		workOrderCode = data.getString("WorkOrderCode") == null ? data.getString("orderCode")
				: data.getString("WorkOrderCode");
		orderId = data.getString("orderId");
		project = data.getString("project");
		phoneNumber = data.getString("phoneNumber");

		this.setContentView(R.layout.chang_onu_webview);
		setTitle(titleName());

		webView = (WebView) findViewById(R.id.changOnu);
		wSettings = webView.getSettings();
		wSettings.setBuiltInZoomControls(true);
		wSettings.setUseWideViewPort(true);
		wSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
		wSettings.setJavaScriptEnabled(true);
		// 打开localStorge
		wSettings.setDomStorageEnabled(true);
		// 页面内的跳转留在本 WebView 中
		webView.setWebViewClient(new WebViewClient());

		webView.addJavascriptInterface(new JsInterface(this), "AndroidWebView");
		webView.loadUrl(buildUrl());
	}

	/**
	 * 页面地址：工单与当前员工的参数作为查询串
	 */
	private String buildUrl() {
		SessionManager session = SessionManager.getInstance();
		Uri.Builder builder = Uri.parse(pageUrl()).buildUpon();
		appendParam(builder, "workOrderId", workOrderId);
		appendParam(builder, "workOrderCode", workOrderCode);
		appendParam(builder, "orderId", orderId);
		appendParam(builder, "project", project);
		appendParam(builder, "phoneNumber", phoneNumber);
		appendParam(builder, "staffId", session.getStaffId() == null ? null : String.valueOf(session.getStaffId()));
		appendParam(builder, "userName", session.getUsername());
		return builder.build().toString();
	}

	protected String titleName() {
		return "更换ONU";
	}

	protected String pageUrl() {
		return "http://203.0.113.10:9001/MOBILE/changeOnu/page/changeOnu.html";
	}

	private void appendParam(Uri.Builder builder, String name, String value) {
		builder.appendQueryParameter(name, value == null ? "" : value);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (webView.canGoBack()) {
				webView.goBack();
				return true;
			} else {
				new AlertDialog.Builder(changOnuActivity.this)
						.setTitle("提示").setMessage("确定退出吗？")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								finish();
							}
						}).setNegativeButton("取消", null).show();
			}
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	private class JsInterface {
		private Context mContext;

		public JsInterface(Context context) {
			this.mContext = context;
		}

		@JavascriptInterface
		public void showInfoFromJs(String name) {
			Toast.makeText(mContext, name, Toast.LENGTH_SHORT).show();
		}

		@JavascriptInterface
		public void activityFinishJs() {
			((Activity) mContext).finish();
		}
	}
}
