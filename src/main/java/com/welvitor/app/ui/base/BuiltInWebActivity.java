/*
 * Displays the URL passed under LOAD_URL in an embedded WebView with JavaScript and zoom enabled.
 * A loading panel covers the page while it loads: the nested WebViewClient swaps visibility
 * between the progress layout and the web view layout each time a page starts and finishes.
 */
package com.welvitor.app.ui.base;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.welvitor.app.R;
import com.welvitor.app.ui.BaseActivity;

public class BuiltInWebActivity extends BaseActivity {
	
	private static final String TAG = BuiltInWebActivity.class.getSimpleName();
	
	public final static String LOAD_URL = "loadUrl";
    
	private Resources res;
	
	private WebView mWebView;
	
	private LinearLayout progressLagyout;
	
	private LinearLayout webviewLayout;
	
	private BaseWebViewClient webViewClient;
	
	private String url;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.built_in_web);
		res = getResources();
		
		// The launching Intent must carry extras with LOAD_URL. The url is read here, before
		// initControls uses it.
		Bundle extras = getIntent().getExtras();
		url = extras.getString(LOAD_URL);
		
		initControls();
	}
	
	@Override
	protected void onResume() {
	    super.onResume();
	}
	
	private void initControls() {
		hideSupportActionBar();
		
		webviewLayout = (LinearLayout) findViewById(R.id.webview_layout);
		progressLagyout = (LinearLayout) findViewById(R.id.progress_layout);
		webViewClient = new BaseWebViewClient();
		
		mWebView = (WebView) findViewById(R.id.embeded_web);
		mWebView.getSettings().setJavaScriptEnabled(true);
		
		// Wide viewport honours the page's viewport meta tag, and overview mode zooms out so the
		// page width fits the screen.
		mWebView.getSettings().setUseWideViewPort(true); 
		mWebView.getSettings().setLoadWithOverviewMode(true);
		
		mWebView.loadUrl(url);
		mWebView.setWebViewClient(webViewClient);
		
		mWebView.getSettings().setSupportZoom(true); 
		mWebView.getSettings().setBuiltInZoomControls(true); 
	}
	
	private class BaseWebViewClient extends WebViewClient {
		
    	public BaseWebViewClient() {
    	}
    	
		@Override  
        public void onPageFinished(WebView view, String url) {  
            super.onPageFinished(view, url);
            Log.d(TAG, "页面已经载入完毕");
            // Brings the page back and removes the progress panel from layout with GONE.
            webviewLayout.setVisibility(View.VISIBLE);
			progressLagyout.setVisibility(View.GONE);
            mWebView.refreshDrawableState();
        }
		
		@Override  
        public void onPageStarted(WebView view, String url, Bitmap favicon) {  
            super.onPageStarted(view, url, favicon); 
            Log.d(TAG, "页面已经开始载入");
            // INVISIBLE keeps the web view's layout space while the progress panel shows. This
            // runs for every page navigation, not only the first.
            webviewLayout.setVisibility(View.INVISIBLE);
			progressLagyout.setVisibility(View.VISIBLE);
        }
	}
}
