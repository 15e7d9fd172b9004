/*
 * Starts an app data sync when a dialog button is clicked. It reads staffId, jobId and
 * defaultJobId from the bundle and shows a progress dialog. It then posts those ids through
 * AQuery, and SyncCallback closes the dialog when the reply arrives.
 */
package com.welvitor.app.common;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.welvitor.app.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class SyncClickListener implements DialogInterface.OnClickListener {

	private final Bundle bundle;
	private final Context context;

	SyncClickListener(Bundle bundle,Context context) {
		this.bundle=bundle;
		this.context=context;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();

		// Bundle.getLong returns 0 for a missing key, so an absent id is sent as 0 rather than
		// null.
		Long staffId = bundle.getLong("staffId");
		Long jobId = bundle.getLong("jobId");
		Long defaultJobId = bundle.getLong("defaultJobId");

		AQuery aQuery = new AQuery(context);
		ProgressDialog mPgDialog = new ProgressDialog(context);
		mPgDialog.setTitle(R.string.opt_prompt);
		mPgDialog.setMessage(context.getString(R.string.app_data_syncing_and_wait));
		mPgDialog.setOnCancelListener(new SyncCancelListener(this));

		AjaxCallback<JSONObject> cb = new SyncCallback(this, mPgDialog,
				context);
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("staffId", staffId);
		param.put("jobId", jobId);
		param.put("defaultJobId", defaultJobId);

		try {
			final Map<String, Object> paramMap = ParamHelper.buildJSONParam(
					"http://203.0.113.12:9001/MOBILE/api/client/common/app/sync/android", param);

			// The dialog is shown only after the parameters are built. If a JSONException is
			// thrown, no dialog was opened and the only effect is a toast.
			mPgDialog.show();
			aQuery.ajax("http://203.0.113.12:9001/MOBILE/api/client/common/app/sync/android", paramMap,
					JSONObject.class, cb);
		} catch (JSONException e) {
			e.printStackTrace();
			UIHelper.toastMessage(context, R.string.format_request_data_error);
		}
	}
}
