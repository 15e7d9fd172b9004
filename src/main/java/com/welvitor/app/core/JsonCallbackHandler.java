/*
 * Routes the outcome of an Ajax JSON request. handle first stores the given parser. A status code
 * of 200 then passes the JSON to that parser, and any other code shows a long toast chosen from
 * the status code. The context must be set, through the constructor or setContext, before a
 * failure arrives, because onFailure reads string resources from it.
 */
package com.welvitor.app.core;

import android.content.Context;
import android.widget.Toast;

import com.androidquery.callback.AjaxStatus;
import com.welvitor.app.R;

import java.util.List;

import org.apache.http.cookie.Cookie;
import org.json.JSONObject;

/**
 * 响应handler
 *
 */
public class JsonCallbackHandler extends AbstractJsonCallbackHandler {
	
	private static final String TAG = "JsonResultParser";
	
	private Context mContext;
	
	private JsonResultParser parser;

	
	public JsonCallbackHandler(Context context, JsonResultParser parser) {
		this.mContext = context;
		this.parser = parser;
	}

	public JsonCallbackHandler(Context context) {
		this.mContext = context;
	}
	
	public JsonCallbackHandler() {}
	
	protected void onSuccess(String url, JSONObject json) {
		if (parser != null) {
			parser.parse(json);
		}
	}

	protected void onFailure(String url, JSONObject json, AjaxStatus status) {
		int error = status.getCode();
		int messageId;
		// Codes -101, -102 and -103 map to the network, auth and transform messages. Any other
		// code, such as 500, falls to the unknown-error text. The code itself is passed as a
		// format argument to the chosen string.
		if (-101 == error) {
			messageId = R.string.network_error;
		} else if (-102 == error) {
			messageId = R.string.auth_error;
		} else if (-103 == error) {
			messageId = R.string.transform_error;
		} else {
			messageId = R.string.unknown_error;
		}
		String msg = mContext.getString(messageId, error);
		Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
	}

	public Context getContext() {
		return mContext;
	}

	public void setContext(Context mContext) {
		this.mContext = mContext;
	}
	
	public void handle(String url, JSONObject json, AjaxStatus status, JsonResultParser parser) {
		// Replaces any parser given to the constructor. The parser passed here decides what
		// onSuccess does, and a null parser makes a 200 response do nothing.
		this.parser = parser;
		//成功
		if (200 == status.getCode()) {
			this.onSuccess(url, json);
		//失败
		} else {
			this.onFailure(url, json, status);
		}
	}
	
	/**
	 * 将解析的多个Cookie转为String
	 * @param cookieList Cookies
	 * @return cookies字符串
	 */
	private String toCookieStrings(List<Cookie> cookieList) {
		if (cookieList == null || cookieList.size() == 0) {
			return null;
		}
		StringBuilder cookieStrings = new StringBuilder();
		for (Cookie cookie : cookieList) {
			cookieStrings.append(", Cookie key: " + cookie.getName() + ", value: " + cookie.getValue());
		}
		return cookieStrings.substring(1);
	}
	
}
