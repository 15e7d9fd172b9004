/*
 * Receives the reply to the app data sync request, closes the progress dialog, and hands the reply
 * to JsonCallbackHandler with a SyncResultParser.
 */
package com.welvitor.app.common;

import android.app.ProgressDialog;
import android.content.Context;

import com.androidquery.callback.AjaxStatus;
import com.welvitor.app.core.JsonAjaxCallback;
import com.welvitor.app.core.JsonCallbackHandler;
import com.welvitor.app.core.JsonResultParser;

import org.json.JSONObject;

class SyncCallback extends JsonAjaxCallback<JSONObject> {

	final SyncClickListener owner;
	private final ProgressDialog progressDialog;
	private final Context context;

	SyncCallback(SyncClickListener owner, ProgressDialog progressDialog, Context context) {
		this.owner = owner;
		this.progressDialog = progressDialog;
		this.context = context;
	}

	@Override
	public void callback(String url, JSONObject json, AjaxStatus status) {
		// The dialog is dismissed before any parsing. This way a failed reply, or a parser that
		// throws, still clears it.
		progressDialog.dismiss();

		JsonResultParser resultParser = new SyncResultParser(this, context);
		new JsonCallbackHandler(context).handle(url, json, status, resultParser);
	}

}
