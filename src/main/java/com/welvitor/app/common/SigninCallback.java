/*
 * Receives the reply to the sign-in request and routes it through JsonCallbackHandler with a
 * SigninResultParser. The parser carries the progress dialog and the AppStaffSignin record built
 * before the request, so it can complete and store that same record.
 */
package com.welvitor.app.common;

import android.app.ProgressDialog;
import android.content.Context;

import com.androidquery.callback.AjaxStatus;
import com.welvitor.app.bean.base.AppStaffSignin;
import com.welvitor.app.core.JsonAjaxCallback;
import com.welvitor.app.core.JsonCallbackHandler;
import com.welvitor.app.core.JsonResultParser;

import org.json.JSONObject;

class SigninCallback extends JsonAjaxCallback<JSONObject> {

	final SigninClickListener owner;
	private final Context context;
	private final ProgressDialog progressDialog;
	private final AppStaffSignin item;

	SigninCallback(SigninClickListener owner, Context context, ProgressDialog progressDialog, AppStaffSignin item) {
		this.owner = owner;
		this.context = context;
		this.progressDialog = progressDialog;
		this.item = item;
	}

	@Override
	public void callback(String url, JSONObject json, AjaxStatus status) {
		// context is passed twice: once as the parser's base result context and once for the
		// toasts it shows.
		JsonResultParser resultParser = new SigninResultParser(this, context, progressDialog, item, context);
		new JsonCallbackHandler(context).handle(url, json, status, resultParser);
	}

}
