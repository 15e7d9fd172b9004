/*
 * Completes the sign-in flow. On success it closes the progress dialog and copies the
 * server-assigned id and time into the AppStaffSignin record. It then saves the record through
 * AppContext.ebizDB and shows a toast. On failure it closes the dialog and shows the server's
 * message as a toast.
 */
package com.welvitor.app.common;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

import com.welvitor.app.AppContext;
import com.welvitor.app.R;
import com.welvitor.app.bean.base.AppStaffSignin;
import com.welvitor.app.core.JsonResultParser;

import org.json.JSONObject;

class SigninResultParser extends JsonResultParser {

	final SigninCallback owner;
	private final ProgressDialog progressDialog;
	private final AppStaffSignin item;
	private final Context context;

	SigninResultParser(SigninCallback owner, Context resultContext, ProgressDialog progressDialog, AppStaffSignin item,
			Context context) {
		super(resultContext);
		this.owner = owner;
		this.progressDialog = progressDialog;
		this.item = item;
		this.context = context;
	}

	@Override
	protected void onSuccess(JSONObject result) throws Exception {
		progressDialog.dismiss();

		// If staffSigninId is absent, optLong gives 0. If signinTime is missing, optString falls
		// back to an empty string. Either way, a record is still stored.
		Long staffSigninId = result.optLong("staffSigninId");
		String signinTime = result.optString("signinTime");
		item.setStaffSigninId(staffSigninId);
		item.setSigninTime(signinTime);
		AppContext.ebizDB.addStaffSignin(item);

		Toast.makeText(context, R.string.signin_success, Toast.LENGTH_LONG).show();
	}

	@Override
	protected void onFailure(int resultCode, String resultMsg) {
		progressDialog.dismiss();
		Toast.makeText(context, resultMsg, Toast.LENGTH_LONG).show();
	}
}
