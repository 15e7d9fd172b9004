/*
 * Same setup as the form variant, except that the Content-Type header is application/json. Its
 * static block writes the same shared AjaxCallback timeout and gzip settings.
 */
package com.welvitor.app.core;

import com.androidquery.callback.AjaxCallback;

/**
 * Ajax callback，发起的请求被封装为 application/json 格式
 *
 * @param <T>
 *
 */
public class JsonAjaxCallback<T> extends AjaxCallback<T> {
	
	private static final String CONTENT_TYPE = "Content-Type";
	private static final String APPLICAION_JSON_VALUES = "application/json;UTF-8";
	private static final String ENCODING = "UTF-8";
	
	private static final int TIMEOUT = 30 * 1000;
	
	static {
		AjaxCallback.setTimeout(TIMEOUT);
		AjaxCallback.setGZip(true);
	}

	public JsonAjaxCallback() {
		header(CONTENT_TYPE, APPLICAION_JSON_VALUES);
		encoding(ENCODING);
	}
}
