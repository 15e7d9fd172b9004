/*
 * Handles a successful password-change reply: it closes the change-password popup first, then
 * passes the server's result to the optional handler.
 */
package com.welvitor.app.common;

import android.content.Context;
import android.widget.PopupWindow;

import com.welvitor.app.core.JsonResultParser;

import org.json.JSONObject;

class PasswdResultParser extends JsonResultParser {

	final PasswdCallback owner;
	private final PopupWindow popWindow;
	private final BaseUIHelper.PasswdPopWindowHandler handler;

	PasswdResultParser(PasswdCallback owner, Context resultContext, PopupWindow popWindow,
			BaseUIHelper.PasswdPopWindowHandler handler) {
		super(resultContext);
		this.owner = owner;
		this.popWindow = popWindow;
		this.handler = handler;
	}

	@Override
	protected void onSuccess(JSONObject result) throws Exception {
		popWindow.dismiss();

		// The handler is optional. When it is null, the only effect of success is closing the
		// popup.
		if (handler != null) {
			handler.onSuccess(result);
		}
	}
}
