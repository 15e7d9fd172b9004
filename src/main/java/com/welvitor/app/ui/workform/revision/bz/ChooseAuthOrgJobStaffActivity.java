/*
 * Opens a picker and relays its answer without any selection UI of its own. Based on the "type"
 * extra, it starts either the staff picker or ChooseAuthOrgActivity with the caller's extras plus
 * isRoot true, then passes the picked ids, names, type and orgId back to its own caller.
 */
package com.welvitor.app.ui.workform.revision.bz;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.welvitor.app.R;
import com.welvitor.app.ui.BaseActivity;

public class ChooseAuthOrgJobStaffActivity extends BaseActivity {

	/**
	 * Request codes shared with ChooseAuthOrgActivity, which uses them to route its own child
	 * results.
	 */
	public static final int OPEN_ORG_REQUEST = 133;
	public static final int OPEN_ORG_JOB_STAFF_REQUEST = 131;
	public static final int OPEN_JOB_REQUEST = 134;
	public static final int OPEN_STAFF_REQUEST = 135;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.xj_choose_org_job_staff);

		String type = getIntent().getStringExtra("type");
		Intent intent = null;
		// The "type" extra must be present and match one of the three names, because the chosen
		// intent is used below without a null check.
		if (type.equalsIgnoreCase("queryDoDesignateForEBiz")) {
			intent = new Intent(this, ChooseAuthNewStaffActivity.class);
		} else if (type.equalsIgnoreCase("queryAddDispatchForEBiz") || type.equalsIgnoreCase("queryTransDestionForEBiz")) {
			intent = new Intent(this, ChooseAuthOrgActivity.class);
		}
		Bundle bundle = getIntent().getExtras();
		// isRoot true makes the first organization query ask for the root level.
		bundle.putBoolean("isRoot", true);
		intent.putExtras(bundle);
		this.startActivityForResult(intent, OPEN_ORG_REQUEST);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes without setting a result.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i("TAG", "choosorgjob==" + requestCode);
		// Both possible children are started with OPEN_ORG_REQUEST. RESULT_OK is copied back,
		// 10086 finishes without a result, and any other code leaves this screen open.
		if (OPEN_ORG_REQUEST == requestCode) {
			Log.i("TAG", "resultCode====" + resultCode);
			if (RESULT_OK == resultCode) {
				long[] objIds = data.getExtras().getLongArray("objIds");
				String[] objNames = data.getExtras().getStringArray("objNames");
				Integer objType = data.getExtras().getInt("objType");
				Long orgId = data.getExtras().getLong("orgId");

				Bundle bundle = new Bundle();

				bundle.putLongArray("objIds", objIds);
				bundle.putStringArray("objNames", objNames);
				bundle.putInt("objType", objType);
				bundle.putLong("orgId", orgId);

				Intent resultIntent = new Intent();
				resultIntent.putExtras(bundle);
				setResult(RESULT_OK, resultIntent);
				finish();
			} else if (10086 == resultCode) {
				finish();
			}
		}

	}
}
