/*
 * Checks the change-password form when its confirm button is clicked and, if the checks pass,
 * posts the staff id and the encrypted old and new passwords through AQuery. The three fields are
 * looked up in rootView on each click. Checks run in order: old blank, new blank, confirmation
 * blank, then new against confirmation. The first check that fails shows a toast and nothing is
 * sent. Both dialog buttons are locked before the request, and PasswdCallback unlocks them when
 * the reply arrives.
 */
package com.welvitor.app.common;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.welvitor.android.util.StringUtils;
import com.welvitor.app.R;
import com.welvitor.app.util.CryptUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class PasswdClickListener implements View.OnClickListener {

	private final Button confirmBtn;
	private final Button cancelBtn;
	private final PopupWindow popWindow;
	private final Context context;
	private final BaseUIHelper.PasswdPopWindowHandler handler;
	private final View rootView;

	PasswdClickListener(View rootView, Context context, Button confirmBtn, Button cancelBtn, PopupWindow popWindow,
			BaseUIHelper.PasswdPopWindowHandler handler) {
		this.rootView = rootView;
		this.context = context;
		this.confirmBtn = confirmBtn;
		this.cancelBtn = cancelBtn;
		this.popWindow = popWindow;
		this.handler = handler;
	}

	@Override
	public void onClick(View v) {
		EditText oldPasswdEt = (EditText) rootView.findViewById(R.id.old_password_et);
		EditText newPasswdEt = (EditText) rootView.findViewById(R.id.new_password_et);
		EditText cfmPasswdEt = (EditText) rootView.findViewById(R.id.confirm_password_et);

		if (StringUtils.isBlank(oldPasswdEt.getEditableText())) {
			Toast.makeText(context, R.string.old_password_null, Toast.LENGTH_LONG).show();
		} else if (StringUtils.isBlank(newPasswdEt.getEditableText())) {
			Toast.makeText(context, R.string.new_password_null, Toast.LENGTH_LONG).show();
		} else if (StringUtils.isBlank(cfmPasswdEt.getEditableText())) {
			Toast.makeText(context, R.string.cfm_password_null, Toast.LENGTH_LONG).show();
		} else {
			String sOldPasswd = oldPasswdEt.getEditableText().toString();
			String sNewPasswd = newPasswdEt.getEditableText().toString();
			String sCfmPasswd = cfmPasswdEt.getEditableText().toString();

			// Only the new password and its confirmation are compared here, with exact
			// String.equals, so "abc" and "abc " do not match. The old password is not checked on
			// the device.
			if (!sNewPasswd.equals(sCfmPasswd)) {
				Toast.makeText(context, R.string.new_and_cfm_password_not_match, Toast.LENGTH_LONG).show();
			} else {
				// Locking both buttons stops a second submit, or closing the popup, while the
				// request is in flight.
				confirmBtn.setClickable(false);
				cancelBtn.setClickable(false);

				AQuery aQuery = new AQuery(context);

				Map<String, Object> paramMap = new HashMap<String, Object>();
				paramMap.put("staffId", SessionManager.getInstance().getStaffId());
				// Only the encrypted forms of the passwords are put into the request. The
				// confirmation text is never sent.
				paramMap.put("oldPasswd", CryptUtils.encryptString(sOldPasswd));
				paramMap.put("newPasswd", CryptUtils.encryptString(sNewPasswd));

				try {
					// buildJSONParam may throw JSONException. In that case no request is sent and
					// the catch block only logs the error and shows a toast.
					Map<String, Object> params = ParamHelper.buildJSONParam(
							"http://203.0.113.12:9001/MOBILE/api/client/staff/passwd/update", paramMap);
					aQuery.ajax("http://203.0.113.12:9001/MOBILE/api/client/staff/passwd/update", params,
							JSONObject.class, new PasswdCallback(this, context,
							confirmBtn, cancelBtn, popWindow, handler));
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(context, R.string.json_parser_failed, Toast.LENGTH_LONG).show();
				}
			}
		}
	}
}
