/*
 * Receives the JSON reply to the password-change request and hands it to the shared
 * JsonCallbackHandler, using a PasswdResultParser that holds the popup and the success handler. It
 * then makes the dialog's confirm and cancel buttons clickable again.
 */
package com.welvitor.app.common;

import android.content.Context;
import android.widget.Button;
import android.widget.PopupWindow;

import com.androidquery.callback.AjaxStatus;
import com.welvitor.app.core.JsonAjaxCallback;
import com.welvitor.app.core.JsonCallbackHandler;
import com.welvitor.app.core.JsonResultParser;

import org.json.JSONObject;

class PasswdCallback extends JsonAjaxCallback<JSONObject> {

	final PasswdClickListener owner;
	private final Context context;
	private final Button confirmBtn;
	private final Button cancelBtn;
	private final PopupWindow popWindow;
	private final BaseUIHelper.PasswdPopWindowHandler handler;

	PasswdCallback(PasswdClickListener owner, Context context, Button confirmBtn, Button cancelBtn,
			PopupWindow popWindow, BaseUIHelper.PasswdPopWindowHandler handler) {
		this.owner = owner;
		this.context = context;
		this.confirmBtn = confirmBtn;
		this.cancelBtn = cancelBtn;
		this.popWindow = popWindow;
		this.handler = handler;
	}

	@Override
	public void callback(String url, JSONObject json, AjaxStatus status) {
		JsonResultParser resultParser = new PasswdResultParser(this, context, popWindow, handler);
		new JsonCallbackHandler(context).handle(url, json, status, resultParser);
		// These buttons are made clickable only after handle returns, undoing the lock that
		// PasswdClickListener.onClick set before sending. Because this runs after every handled
		// reply, a failed or rejected request does not leave the buttons locked.
		confirmBtn.setClickable(true);
		cancelBtn.setClickable(true);
	}
}
