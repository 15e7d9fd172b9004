/*
 * Base for parsers of the server's result envelope. Each parse method reads resultCode, resultMsg
 * and the resultData object. When the code equals the success constant it calls the matching
 * onSuccess overload with resultData; otherwise it calls onFailure. Subclasses override the
 * onSuccess form they use. The default versions throw, and because that throw happens inside
 * parse's try block it ends in onException and a toast. Toasts need a context from the constructor
 * or setter.
 */
package com.welvitor.app.core;

import android.content.Context;
import android.widget.Toast;

import com.welvitor.app.BaseConstants;
import com.welvitor.app.R;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Json解析器
 *
 */
public abstract class JsonResultParser {
	
	private static final String TAG = "JsonResultParser";
	
	private Context mContext;
	
	public Context getmContext() {
		return mContext;
	}

	public void setmContext(Context mContext) {
		this.mContext = mContext;
	}

	public JsonResultParser(Context context) {
		this.mContext = context;
	}
	
	public JsonResultParser() {
		
	}
	
	/**
	 * 当返回结果为成功时调用该方法
	 * @param json 返回的json
	 * @throws Exception
	 */
	protected void onSuccess(JSONObject json) throws Exception {
		throw new RuntimeException("onSuccess method should be override.");
	}
	
	/**
	 * 当返回结果为成功时调用该方法
	 * @param json 返回的json串
	 * @param node 在json串中要解析的结点
	 * @throws Exception
	 */
	protected <T> T onSuccess(JSONObject json, String node, T cls) throws Exception {
		throw new RuntimeException("onSuccess method should be override.");
	}
	
	/**
	 * 当返回结果为失败时调用该方法
	 * @param resultCode 返回结果码
	 * @param resultMsg 返回结果信息
	 */
	protected void onFailure(int resultCode, String resultMsg) {
		// resultMsg fills the placeholder in the result_error string.
		String msg = mContext.getString(R.string.result_error, resultMsg);
		Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
	}
	
	/**
	 * 当解析过程发生错误时调用该方法
	 * @param ex 发生的异常
	 */
	protected void onException(Exception ex) {
		handleException(ex);
	}
	
	public <T> T parse(JSONObject json, String node, T cls) {
		// optInt gives 0 and optJSONObject gives null when the key is missing, so onSuccess can
		// receive a null resultData.
		int resultCode = json.optInt("resultCode");
		String resultMsg = json.optString("resultMsg");
		JSONObject resultData = json.optJSONObject("resultData");
		//成功
		if (BaseConstants.OptCode.OPT_SUCCESS.intValue() == resultCode) {
			try {
				return onSuccess(resultData, node, cls);
			} catch (Exception ex) {
				onException(ex);
			}
		// 失败
		} else {
			onFailure(resultCode, resultMsg);
		}
		// Reached both on failure and after a caught exception, so callers must treat null as "no
		// result".
		return null;
	}
	
	public void parse(JSONObject json) {
		int resultCode = json.optInt("resultCode");
		String resultMsg = json.optString("resultMsg");
		JSONObject resultData = json.optJSONObject("resultData");
		//成功
		if (BaseConstants.OptCode.OPT_SUCCESS.intValue() == resultCode) {
			try {
				onSuccess(resultData);
			} catch (Exception ex) {
				onException(ex);
			}
		// 失败
		} else {
			onFailure(resultCode, resultMsg);
		}
	}
	
	/**
	 * 异常处理
	 * @param ex
	 */
	private void handleException(Exception ex) {
		ex.printStackTrace();
		// The stack trace is always printed. JSON errors and other errors then get different
		// toasts, while an IOException gets no toast.
		if (ex instanceof JSONException) {
			Toast.makeText(mContext, R.string.json_parser_failed, Toast.LENGTH_LONG).show();
		} else if (ex instanceof IOException) {
			// IO异常不弹出提示
		} else {
			Toast.makeText(mContext, R.string.unknown_error, Toast.LENGTH_LONG).show();
		}
	}
}
