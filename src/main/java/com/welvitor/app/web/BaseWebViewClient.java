/*
 * Empty subclass of WebViewClient that keeps every default callback behavior.
 */
package com.welvitor.app.web;

import android.webkit.WebViewClient;

 public class BaseWebViewClient extends WebViewClient{
	
	
}
