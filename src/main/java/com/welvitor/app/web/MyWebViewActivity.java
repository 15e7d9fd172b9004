/*
 * Shows a web page in a WebView, taking the address from the "WebUrl" intent extra and appending a
 * query string once before loading. For an address containing "xiaoquDW.html", it starts
 * RobOrderPushService and registers a receiver, and the page is set up only when that receiver
 * gets a broadcast carrying coordinates. Any other address gets staffId, jobId and userName from
 * SessionManager, and the page is set up at once. initControls must run before initWebViewConfig,
 * because the latter uses myWebView. MyWebViewClient switches between the error panel and the
 * WebView, and JsInterface lets the page show a toast or close the activity.
 */
package com.welvitor.app.web;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.LocationClient;
import com.welvitor.app.AppContext;
import com.welvitor.app.R;
import com.welvitor.app.bean.base.StaffInfo;
import com.welvitor.app.common.SessionManager;
import com.welvitor.app.service.base.RobOrderPushService;

import org.json.JSONObject;

/**
 * 打开其他内容
 *
 */
@SuppressLint({ "SetJavaScriptEnabled", "AddJavascriptInterface" })
public class MyWebViewActivity extends Activity {
	// Stays null until initControls runs; the receiver and the back-key handler both read null as
	// "page not set up yet".
	private WebView myWebView = null;
	private String Url;
	private ProgressBar pb;
	private LinearLayout err_line;
	private TextView errorText;
	private ImageView image_bt;
	private double mCurrentLatitude = 0.0;//纬度
	private double mCurrentLongitude = 0.0;//经度
	private String mCurrentAddress = "";//当前的地址
	private LocationClient mLocClient;
	private MyReceiver receiver = null;//广播接收者对象

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_webview);
		//获取Url
		Url = this.getIntent().getStringExtra("WebUrl");
		//判断是否为小区定位webviw
		if(Url.contains("xiaoquDW.html")){
			//开启服务（获取手机定位信息）
			startService(new Intent(this,RobOrderPushService.class));//开启服务
			//动态注册广播接收者
			IntentFilter filter = new IntentFilter(RobOrderPushService.class.getName());//通过意图过滤器 过滤出这个广播类型
			// The receiver listens for the action string equal to RobOrderPushService's class
			// name.
			receiver = new MyReceiver();
			registerReceiver(receiver, filter);//注册广播接收者
		}else{//否则（其他Webview）
			//拼接url参数
			Url +="?staffId="+SessionManager.getInstance().getStaffId()+"&jobId="+SessionManager.getInstance().getJobId()+"&userName="+SessionManager.getInstance().getUsername();
			initControls();//初始化进度条、异常页面、webview
			initWebViewConfig();
		}
		Log.d("打开网页", Url);
	}

	/**
	 * 初始化进度条、异常页面、webview
	 */
	private void initControls() {
		pb = (ProgressBar) findViewById(R.id.pb);
		err_line = (LinearLayout) findViewById(R.id.err_line);

		image_bt = (ImageView) findViewById(R.id.image_bt);
		// The retry button reloads and hides the error panel; onPageFinished then shows the
		// WebView again because both views are hidden.
		image_bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				myWebView.reload();
				err_line.setVisibility(View.GONE);
			}
		});
		myWebView = (WebView) findViewById(R.id.webView1);
	}

	/**
	 * 初始化webview
	 */
	private void initWebViewConfig() {
		WebSettings webSettings = myWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);// 设置具有本地存储功能
		myWebView.requestFocus();
		myWebView.getSettings().setSupportZoom(false);// 不可以进行缩放
		webSettings.setUseWideViewPort(true);// 支持viewport
		webSettings.setLoadWithOverviewMode(true);
		myWebView.getSettings().setBuiltInZoomControls(false);
		myWebView.setVerticalScrollBarEnabled(false);// 隐藏滚动条
		myWebView.setHorizontalScrollBarEnabled(false);
		// Page scripts reach JsInterface's annotated methods through the global name
		// AndroidWebView.
		myWebView.addJavascriptInterface(new JsInterface(this), "AndroidWebView");
		myWebView.setWebViewClient(new MyWebViewClient());
		Log.d("Url", Url);
		myWebView.loadUrl(Url);
	}

	/**
	 * 发送信息到Js
	 * @param v
	 */
	public void sendInfoToJs(View v) {
		// Builds a JSON object from the session and hands it to the page's initRequestParams
		// function as a single-quoted string; any failure is only printed.
		try {
			JSONObject json = new JSONObject();
			StaffInfo staffInfo = ((AppContext) getApplication()).getSession().getStaffInfo();
			json.put("staffId", staffInfo.getStaffId());
			json.put("jobId", SessionManager.getInstance().getJobId());
			json.put("userName", staffInfo.getUsername());
			// 加载的是js中预留好的一个供使用的方法
			myWebView.loadUrl("javascript:initRequestParams('"
					+ json.toString() + "')");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	// 点击返回键，返回上一浏览的页面
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps through WebView history first. With no history, or while the location page is
		// still waiting for coordinates, it falls through to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& myWebView != null && myWebView.canGoBack()) {
			myWebView.goBack(); // goBack()表示返回WebView的上一页面,否则对于整个应用程序，按返回键会退出
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}


	/**
	 * 动态注册广播接收者
	 * 定位信息广播接收者
	 */
	public class MyReceiver extends BroadcastReceiver {
		public MyReceiver(){ }
		@Override
		public void onReceive(Context context, Intent intent) {
			//页面已加载则不再重复处理
			if (myWebView != null) {
				return;
			}
			//获取定位服务广播的数据
			Bundle bundle = intent.getExtras();
			// Bundle.getDouble returns 0.0 when a key is absent.
			mCurrentLatitude = bundle.getDouble("mCurrentLatitude");
			mCurrentLongitude = bundle.getDouble("mCurrentLongitude");
			Url +="?Longitude="+mCurrentLongitude+
					"&Latitude="+mCurrentLatitude+
					"&userName="+SessionManager.getInstance().getUsername();

			//初始化控件和webview
			MyWebViewActivity.this.initControls();
			MyWebViewActivity.this.initWebViewConfig();

		}
	}


	/**
	 * 定义自己的类 继承WebViewClient
	 *
	 */
	private class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.e("返回的Url地址",url+" ");
			// This one fixed address closes the activity. Every other link loads in this same
			// WebView, and returning true stops any other handling.
			if (url.equals("http://203.0.113.10:18083/EomsMobile/module/phone/eomsurl")){
				MyWebViewActivity.this.finish();
			}else {
				view.loadUrl(url);
			}
			return true;
		}
		//加载出错执行
		@Override
		public void onReceivedError(WebView view, int errorCode,
									String description, String failingUrl) {
			// A failed load hides the WebView and shows the retry panel.
			err_line.setVisibility(View.VISIBLE);
			view.setVisibility(View.GONE);
		}
		//页面结束加载执行
		@Override
		public void onPageFinished(WebView view, String url) {
			// The WebView is shown only when the error panel is hidden, which happens after a
			// retry. While the panel is visible, the page stays hidden.
			if(view.getVisibility()==View.GONE&err_line.getVisibility()==View.GONE){
				view.setVisibility(View.VISIBLE);
			}
		}

	}

	//准备和JS联系的桥梁
	private static class JsInterface{
		private Context mContext;
		public  JsInterface(Context context){
			mContext=context;
		}
		/**
		 * Shows the string the script passed as a short toast, using the context given at
		 * construction.
		 */
		@JavascriptInterface
		public void showInfoFromJs(String name){
			Toast.makeText(mContext,name,Toast.LENGTH_SHORT).show();
		}
		/**
		 * The cast works because initWebViewConfig builds this bridge with the activity itself, so
		 * scripts can close it.
		 */
		@JavascriptInterface
		public void activityFinishJs(){
			((Activity)mContext).finish();
		}
	}
}
