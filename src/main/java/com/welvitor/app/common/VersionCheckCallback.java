/*
 * Receives the version check reply, closes its progress dialog, and passes the reply to
 * JsonCallbackHandler with a VersionCheckParser. The parser also receives the staff id so it can
 * build the download address.
 */
package com.welvitor.app.common;

import android.app.ProgressDialog;
import android.content.Context;

import com.androidquery.callback.AjaxStatus;
import com.welvitor.app.core.JsonAjaxCallback;
import com.welvitor.app.core.JsonCallbackHandler;
import com.welvitor.app.core.JsonResultParser;

import org.json.JSONObject;

class VersionCheckCallback extends JsonAjaxCallback<JSONObject> {

	private final ProgressDialog progressDialog;
	private final Context context;
	private final Long staffId;

	VersionCheckCallback(ProgressDialog progressDialog, Context context, Long staffId) {
		this.progressDialog = progressDialog;
		this.context = context;
		this.staffId = staffId;
	}

	@Override
	public void callback(String url, JSONObject json, AjaxStatus status) {
		progressDialog.dismiss();

		// context is used as both the parser's result context and its alert context. staffId may
		// be null, and the parser handles that case.
		JsonResultParser resultParser = new VersionCheckParser(this, context, context, staffId);
		new JsonCallbackHandler(context).handle(url, json, status, resultParser);
	}

}
