/*
 * Acts as a relay in front of the organization picker: on create it passes its own extras, with
 * isRoot set to true, to the root ChooseOrgActivity. An OK result from that picker is copied key
 * by key into this screen's result before finishing. A 10086 result finishes without setting a
 * result, and any other code leaves this screen open.
 */
package com.welvitor.app.ui.workform.revision.bz;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.welvitor.app.R;
import com.welvitor.app.ui.BaseActivity;

/**
 * 
 * <pre>
 * 选择组织,岗位,人员
 * </pre>
 */
public class ChooseOrgJobStaffActivity extends BaseActivity {

     private static final String TAG = "ChooseOrgJobStaffActivity";

    public static final int OPEN_ORG_JOB_STAFF_REQUEST = 0x83;

    /**
     * Request codes shared with ChooseOrgActivity, which uses OPEN_ORG_REQUEST for drill-down
     * levels and the job and staff codes for those pickers.
     */
    public static final int OPEN_ORG_REQUEST = 0x85;

    public static final int OPEN_JOB_REQUEST = 0x86;

    public static final int OPEN_STAFF_REQUEST = 0x87;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.xj_choose_org_job_staff);
        // 打开组织选择页面
        Intent intent = new Intent(this, ChooseOrgActivity.class);
        Bundle bundle = getIntent().getExtras();
        // Marks the first level as the tree root in the org query; deeper levels are opened with
        // false.
        bundle.putBoolean("isRoot", true);
        intent.putExtras(bundle);
        Log.e(TAG, "请求参数bundle:"+bundle.toString());
        startActivityForResult(intent, OPEN_ORG_REQUEST);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back finishes without setting a result.
            finish();
            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onActivityResult(int, int,
     * android.content.Intent)
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i("TAG", "choosorgjob==" + requestCode);
        if (OPEN_ORG_REQUEST == requestCode) {
            Log.i("TAG", "resultCode====" + resultCode);
            if (RESULT_OK == resultCode) {
                long[] objIds = data.getExtras().getLongArray("objIds");
                String[] objNames = data.getExtras().getStringArray("objNames");
                Integer objType = data.getExtras().getInt("objType");
                // objType and orgId read as 0 if the picker left them out.
                Long orgId = data.getExtras().getLong("orgId");
                Bundle bundle = new Bundle();
                bundle.putLongArray("objIds", objIds);
                bundle.putStringArray("objNames", objNames);
                bundle.putInt("objType", objType);
                bundle.putLong("orgId", orgId);
                Intent intent = new Intent();
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
            } else if (10086 == resultCode) {
                finish();
            }
        }
    }
}
