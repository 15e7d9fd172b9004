/*
 * Shows one fixed remote page in a WebView with JavaScript enabled. A progress dialog covers each
 * load, opening in onPageStarted and closing in onPageFinished. onDestroy dismisses the dialog and
 * destroys the WebView so neither outlives the activity.
 */
package com.welvitor.app.ui.stat;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welvitor.app.R;
import com.welvitor.app.ui.BaseActivity;

public class ConstructionCountActivity extends BaseActivity {
	WebView webView;
	ProgressDialog progressDialog;
	String url ="http://203.0.113.10:9001/MOBILE/demo/constructionCount.html";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.construction_count);
		webView=(WebView)findViewById(R.id.constructionCountWebView);
		WebSettings webSettings=webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// Pressing back while the dialog is up stops the load, closes the dialog and finishes the
		// activity, so the user can leave a slow page.
		progressDialog=new ProgressDialog(this) {
			@Override
			public boolean onKeyDown(int keyCode, KeyEvent event) {
				if(keyCode==KeyEvent.KEYCODE_BACK){
					webView.stopLoading();
					progressDialog.dismiss();
					finish();
				}
				return super.onKeyDown(keyCode, event);
			}
		};
		webView.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageFinished(WebView view, String url) {
				progressDialog.dismiss();
				super.onPageFinished(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Runs for every page that starts loading, so each load gets the dialog and a 90
				// percent initial scale.
				progressDialog.show();
				progressDialog.setTitle("\ufffd\ufffd\ufffd\u053a\ufffd");
				progressDialog.setMessage("\u04b3\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u0423\ufffd\ufffd\ufffd\ufffd\u053a\ufffd...");
				// 设置初始缩放比例
				webView.setInitialScale(90);
				super.onPageStarted(view, url, favicon);
			}
		});
		
		webView.loadUrl(url);
	}

	@Override
	protected void onDestroy() {
		// A dialog still showing when its activity is destroyed leaks its window, so it is closed
		// first.
		if(progressDialog!=null&&progressDialog.isShowing()){
			progressDialog.dismiss();
		}
		// Stopping the load before destroy ends network work for a WebView that will not be shown
		// again.
		if(webView!=null){
			webView.stopLoading();
			webView.destroy();
		}
		super.onDestroy();
	}
}
