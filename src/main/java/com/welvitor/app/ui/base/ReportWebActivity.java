/*
 * Shows a web page in landscape inside a WebView, showing a progress layout in place of the page
 * while it loads. onCreate reads the address from the intent extra named by LOAD_URL, and
 * initControls sets up the WebView and starts the load. BaseWebViewClient switches between the two
 * layouts when a page starts and finishes loading.
 */
package com.welvitor.app.ui.base;

import android.content.pm.ActivityInfo;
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

public class ReportWebActivity extends BaseActivity {
    private static final String TAG = "ReportWebActivity";
    public static final String LOAD_URL = "loadUrl";
    
    private Resources res;
    private WebView mWebView;
    private LinearLayout webviewLayout;
    private LinearLayout progressLagyout;
    private String url;
    private BaseWebViewClient webViewClient;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 横屏
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        
        super.onCreate(savedInstanceState);
        setContentView(R.layout.report_web);
        
        res = getResources();
        // getExtras() must be non-null and should carry LOAD_URL; an intent launched without
        // extras fails here.
        url = getIntent().getExtras().getString(LOAD_URL);
        
        initControls();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
    }
    
    private void initControls(){
        hideSupportActionBar();
        webviewLayout = (LinearLayout)findViewById(R.id.webview_layout);
        progressLagyout = (LinearLayout)findViewById(R.id.progress_layout);
        webViewClient = new BaseWebViewClient();
        mWebView = (WebView)findViewById(R.id.report_web); 
        mWebView.loadUrl(url);
        mWebView.setWebViewClient(webViewClient);
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        // JavaScript is enabled for the loaded page, and zoom is allowed with the built-in
        // controls.
        mWebView.getSettings().setJavaScriptEnabled(true);
    }

    /**
     * 载入时显示进度，载入完毕后显示页面
     */
    private class BaseWebViewClient extends WebViewClient {
            @Override
            public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    Log.d(TAG, "页面已经载入完毕");
                    webviewLayout.setVisibility(View.VISIBLE);
                    progressLagyout.setVisibility(View.GONE);
            }

            /**
             * Each load, including links followed inside the WebView, repeats this start and
             * finish toggle, so the progress layout comes back on every navigation.
             */
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    Log.d(TAG, "页面已经开始载入");
                    webviewLayout.setVisibility(View.GONE);
                    progressLagyout.setVisibility(View.VISIBLE);
            }
    }
}
