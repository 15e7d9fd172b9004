/*
 * Performs a staff sign-in when a dialog button is clicked. It closes that dialog and shows the
 * progress dialog. It then builds an AppStaffSignin from the last stored location and the current
 * session, and posts it with AQuery. SigninCallback receives the reply along with the same record,
 * so the server's id and time can be added to it later.
 */
package com.welvitor.app.common;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.androidquery.AQuery;
import com.welvitor.app.AppContext;
import com.welvitor.app.bean.base.AppStaffSignin;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class SigninClickListener implements DialogInterface.OnClickListener {

	private final ProgressDialog progressDialog;
	private final AppContext appContext;
	private final AQuery aQuery;
	private final Context context;

	SigninClickListener(ProgressDialog progressDialog, AppContext appContext, AQuery aQuery, Context context) {
		this.progressDialog = progressDialog;
		this.appContext = appContext;
		this.aQuery = aQuery;
		this.context = context;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();

		progressDialog.show();
		SharedPreferences usersetting = appContext.getSharedPreferences("uploadlocation",
				Context.MODE_PRIVATE);
		// Location values are stored as strings in the "uploadlocation" preferences. A missing
		// entry falls back to "0" and becomes 0.0. A stored value that is not a number makes
		// parseDouble throw NumberFormatException.
		double longitude = Double.parseDouble(usersetting.getString("Location_longitudeOfAction", "0"));
		double latitude = Double.parseDouble(usersetting.getString("Location_latitudeOfAction", "0"));
		String signinAddr = usersetting.getString("Location_addressOfAction", "");
		AppStaffSignin item = new AppStaffSignin();
		Map<String, Object> params;

		try {
			// The coordinates are turned back into strings by concatenation, so a stored "0" is
			// sent as "0.0".
			item.setLongitude(longitude + "");
			item.setLatitude(latitude + "");
			item.setSigninAddr(signinAddr);
			item.setSigninStatus(1);
			item.setSigninType(1);
			item.setCroodsType(1);
			// 登录信息
			item.setStaffId(SessionManager.getInstance().getStaffId());
			item.setStaffName(SessionManager.getInstance().getStaffName());
			item.setUsername(SessionManager.getInstance().getUsername());

			params = ParamHelper.buildJSONParam("http://203.0.113.12:9001/MOBILE/api/client/staff/login", item);
		} catch (JSONException e) {
			e.printStackTrace();
			// When the parameters cannot be built, the method returns and no request is sent.
			return;
		}
		aQuery.ajax("http://203.0.113.12:9001/MOBILE/api/client/staff/signin", params, JSONObject.class,
				new SigninCallback(this, context, progressDialog, item));
	}
}
