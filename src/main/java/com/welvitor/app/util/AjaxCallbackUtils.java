/*
 * Builds AjaxCallback instances preset with a JSON Content-Type header and UTF-8 encoding.
 */
package com.welvitor.app.util;

import com.androidquery.callback.AjaxCallback;

public class AjaxCallbackUtils {
	
	public static <T> AjaxCallback<T> jsonAjaxCallback() {
		AjaxCallback<T> cb = new AjaxCallback<T>();
		cb.header("Content-Type", "application/json");
		cb.encoding("UTF-8");
		return cb;
	}

}
