/*
 * Sets up an AjaxCallback that sends form-urlencoded requests encoded as UTF-8. The static block
 * runs when the class first loads and sets the library-wide static timeout to 30 seconds and turns
 * gzip on.
 */
package com.welvitor.app.core;

import com.androidquery.callback.AjaxCallback;

/**
 * Ajax Callback，发起的请求被封装为 application/x-www-form-urlencoded 格式
 *
 * @param <T>
 *
 */
public class FormAjaxCallback<T> extends AjaxCallback<T> {
	
	private static final String CONTENT_TYPE = "Content-Type";
	private static final String FORM_URLENCODED_VALUES = "application/x-www-form-urlencoded";
	private static final String ENCODING = "UTF-8";
	private static final int TIMEOUT = 30 * 1000;
	
	static {
		AjaxCallback.setTimeout(TIMEOUT);
		AjaxCallback.setGZip(true);
	}

	public FormAjaxCallback() {
		header(CONTENT_TYPE, FORM_URLENCODED_VALUES);
		encoding(ENCODING);
	}
}
