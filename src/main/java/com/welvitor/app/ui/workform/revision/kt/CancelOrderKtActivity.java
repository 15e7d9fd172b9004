/*
 * Lets the user cancel (return) a work order. onCreate reads the "WorkOrderID" and "OrderCode"
 * extras, builds the callbacks, wires the views and requests the list of cancel reasons. The
 * reason response fills a spinner, and the selected position picks a reason code into
 * mCancelReasonId. Confirm requires a non-blank description and a confirmation dialog, then
 * doSubmit posts the order, reason and staff data. A successful response shows a dialog whose
 * confirm button returns a REFRESH result code and finishes the activity.
 */
package com.welvitor.app.ui.workform.revision.kt;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.welvitor.android.util.StringUtils;
import com.welvitor.app.BaseConstants;
import com.welvitor.app.R;
import com.welvitor.app.bean.base.Session;
import com.welvitor.app.common.CustomDialog;
import com.welvitor.app.common.ParamHelper;
import com.welvitor.app.common.UIHelper;
import com.welvitor.app.core.JsonAjaxCallback;
import com.welvitor.app.core.JsonCallbackHandler;
import com.welvitor.app.core.JsonResultParser;
import com.welvitor.app.ui.BaseActivity;
import com.welvitor.app.ui.workform.revision.eoms.deal.DialogFactory;
import com.welvitor.app.util.AlertUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CancelOrderKtActivity extends BaseActivity {

    @SuppressWarnings("unused")
    private static final String TAG = CancelOrderKtActivity.class.getSimpleName();
    private static final String mTitleName = "退单";
    /**
     * Set only in onActivityResult for request 131. It holds the first picked staff id, or null
     * when nothing was picked.
     */
    private Long cancel_staff_id;
    private EditText cancel_staff_et;
    //内容视图

    private String workOrderId;

    private TextView mWorkOrderCode;
    private TextView mExecuteStaff;
    private Spinner mCancelReasonType;
    private EditText mCancelReason;

    private String workOrderCode;

    private Long mExecuteStaffId;
    private String mCancelReasonId;
    /**
     * Parallel to mCancelReasonArr by index, so a spinner position maps straight to its reason
     * map. Each reason response appends to it; it is never cleared here.
     */
    private List<Map<String, String>> cancelReasonList = new ArrayList<Map<String, String>>();

    private Button btn_cancel_staff;

    //titleButton
    private Button mCancelBtn;
    private Button mConfirmBtn;

    private Dialog mPgDialog;
    private Resources res;
    private Session session;
    protected String style;

    private ArrayAdapter<String> cancelReasonTypeAdapter;
    /**
     * Spinner labels, in the same order as cancelReasonList. When no reasons arrive, it holds one
     * placeholder label with no matching map.
     */
    private String[] mCancelReasonArr;

    //退单原因回调
    private AjaxCallback<JSONObject> cancelReasonCallback;
    //退单回调
    private AjaxCallback<JSONObject> cancelOrderCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.xj_workorder_cancel_kt);
        this.res = this.getResources();
        this.session = mAppContext.getSession();
        showSupportActionBar(mTitleName, true, false, false);

        Bundle data = this.getIntent().getExtras();
        workOrderId = data.getString("WorkOrderID");
        workOrderCode = data.getString("OrderCode");

        initAjaxCallback();
        // initControls has to run before any reason response arrives, since the parser fills the
        // mCancelReasonType spinner that it looks up.
        initControls();
        initDatas();
    }

    private void initAjaxCallback() {
        // Both callbacks are replaced later: initDatas assigns one that parses reasons and
        // doSubmit assigns a fresh submit callback. Each version dismisses mPgDialog before
        // parsing.
        cancelReasonCallback = new JsonAjaxCallback<JSONObject>() {
            public void callback(String url, JSONObject json, AjaxStatus status) {
                mPgDialog.dismiss();
                parseResult(url, json, status);
            }
        };

        cancelOrderCallback = new JsonAjaxCallback<JSONObject>() {
            public void callback(String url, JSONObject json, AjaxStatus status) {
                mPgDialog.dismiss();
                parseResult(url, json, status);
            }
        };
    }

    private void initDatas() {
        JSONObject json = new JSONObject();
        try {
            // The dialog is stored in mPgDialog, which the callback dismisses. Cancelling it calls
            // aQuery.ajaxCancel to abort the request.
            this.mPgDialog = this.createPgDialog(cancelReasonCallback);
            this.mPgDialog.show();
            json.put("WorkOrderID", this.workOrderId);
            Map<String, Object> params = ParamHelper.buildJSONParam("http://203.0.113.1:9001/MOBILE/api/client/xj/kt/cancelorder/reason/query", json);
            cancelReasonCallback = new JsonAjaxCallback<JSONObject>() {
                public void callback(String url, JSONObject json, AjaxStatus status) {
                    mPgDialog.dismiss();
                    parseReasonTypeResult(url, json, status);
                }
            };
            aQuery.ajax("http://203.0.113.1:9001/MOBILE/api/client/xj/kt/cancelorder/reason/query", params, JSONObject.class, cancelReasonCallback);
        } catch (Exception ex) {
            // Any failure while building or sending the request shows the generic unknown-error
            // alert.
            AlertUtils.showAlert(this, R.string.opt_prompt, R.string.unknown_error);
            ex.printStackTrace();
        }

    }

    private void initControls() {
        mWorkOrderCode = (TextView) findViewById(R.id.workorder_code_tv);
        mWorkOrderCode.setText(workOrderCode);

        mExecuteStaff = (TextView) findViewById(R.id.execute_poople);
        mExecuteStaff.setText(session.getStaffInfo().getStaffName().toString());
        // The executor name and id come from the logged-in staff in the session, not from the
        // intent.
        mExecuteStaffId = session.getStaffInfo().getStaffId();

        mCancelReasonType = (Spinner) findViewById(R.id.cancel_reason_type_sp);
        mCancelReason = (EditText) findViewById(R.id.cancel_reason_et);
        mConfirmBtn = (Button) findViewById(R.id.confirm);
        mConfirmBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Only the free-text description is checked here. The reason code is checked in
                // doSubmit, after the user confirms.
                if (StringUtils.isBlank(mCancelReason.getText())) {
                    UIHelper.toastMessage(CancelOrderKtActivity.this, R.string.cancelorder_reason_null);
                } else {
                    //使用Builder类来构建您的对话框
                    CustomDialog.Builder builder = new CustomDialog.Builder(CancelOrderKtActivity.this);
                    builder.setMessage(res.getString(R.string.confirm_to_cancel_order));
                    builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            doSubmit();
                        }
                    });
                    builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    Dialog dialog = builder.create();
                    dialog.show();

                }
            }
        });
        mCancelBtn = (Button) findViewById(R.id.cancel);
        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 提交退单
     */
    @SuppressWarnings("unchecked")
    private void doSubmit() {
        JSONObject json = new JSONObject();
        try {
            // mCancelReasonId stays null when the reason list was empty, because only a non-empty
            // response sets it. In that case an alert is shown and nothing is sent.
            if (mCancelReasonId == null || "".equals(mCancelReasonId)) {
                DialogFactory factory = new DialogFactory();
                factory.createAlertDialog(this, "提示", "请选择退单原因", "确定").show();
            } else {
                json.put("workOrderCode", this.mWorkOrderCode.getText().toString());
                json.put("workOrderID", this.workOrderId);
                // staffId and executorId both carry the session staff id.
                json.put("staffId", this.session.getStaffInfo().getStaffId());
                json.put("userName", this.session.getStaffInfo().getUsername());
                json.put("executorId", this.session.getStaffInfo().getStaffId());
                json.put("cancelReasonId", this.mCancelReasonId);
                // The spinner's displayed reason name is sent as the type, next to the code from
                // mCancelReasonId.
                json.put("cancelReasonType", this.mCancelReasonType.getSelectedItem().toString());
                json.put("cancelReasonDesc", this.mCancelReason.getText());
                //以下参数传空值
                json.put("cancelReason", "");
                json.put("handleResult", "");
                json.put("style","");
                Map<String, Object> params = ParamHelper.buildJSONParam("http://203.0.113.1:9001/MOBILE/api/client/xj/kt/cancelorder/submit", json);
                // A new dialog replaces mPgDialog, so the callback below dismisses this one and
                // not the earlier reason-loading dialog.
                this.mPgDialog = this.createPgDialog(cancelOrderCallback);
                this.mPgDialog.show();
                cancelOrderCallback = new JsonAjaxCallback<JSONObject>() {
                    public void callback(String url, JSONObject json, AjaxStatus status) {
                        mPgDialog.dismiss();
                        parseResult(url, json, status);
                    }
                };
                Log.e(TAG, "请求参数json:" + json.toString());
                aQuery.ajax("http://203.0.113.1:9001/MOBILE/api/client/xj/kt/cancelorder/submit", params, JSONObject.class, cancelOrderCallback);
            }
        } catch (JSONException e) {
            AlertUtils.showAlert(this, R.string.opt_prompt, R.string.json_parser_failed);
            e.printStackTrace();
        } catch (Exception ex) {
            AlertUtils.showAlert(this, R.string.opt_prompt, R.string.unknown_error);
            ex.printStackTrace();
        }
    }

    private Dialog createPgDialog(AjaxCallback<JSONObject> ajaxCallback) {
        DialogFactory factory = new DialogFactory();
        Dialog pgdialog = factory.createProgressDialog(this, res.getString(R.string.loading_and_wait));
        pgdialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                aQuery.ajaxCancel();
                dialog.dismiss();
            }
        });
        return pgdialog;
    }

    class CancelReasonSelectedListener implements AdapterView.OnItemSelectedListener {
        /**
         * 选择退单原因下拉框事件处理方法
         */
        public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            // the placeholder entry shown for an empty reason list has no backing map
            if (arg2 >= cancelReasonList.size()) {
                return;
            }
            Map<String, String> cancelReasonMap = cancelReasonList.get(arg2);
            // Stores the code of the map at the chosen position, for doSubmit to send.
            mCancelReasonId = cancelReasonMap.get("RETURN_REASON_CODE");

        }

        public void onNothingSelected(AdapterView<?> arg0) {

        }
    }

    /**
     * 获取退单原因下拉框数据
     */

    @SuppressWarnings("unchecked")
    private void parseReasonTypeResult(String url, JSONObject json, AjaxStatus status) {
        @SuppressWarnings("unused")
        JsonResultParser parser = new JsonResultParser(this) {
			/*
			 * 成功包实现
			 * */

            protected void onSuccess(JSONObject json) throws Exception {
                // Each reason is stored twice at index i: as a code/name/target map in
                // cancelReasonList, and as its name in mCancelReasonArr.
                JSONArray cancelReasonTypeArr = json.optJSONArray("CANCEL_REASON_LIST");
                if (cancelReasonTypeArr.length() > 0) {
                    mCancelReasonArr = new String[cancelReasonTypeArr.length()];
                    for (int i = 0; i < cancelReasonTypeArr.length(); i++) {
                        JSONObject cancelReason = cancelReasonTypeArr.getJSONObject(i);
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("RETURN_REASON_CODE", cancelReason.getString("ReasonCode"));
                        map.put("RETURN_REASON_NAME", cancelReason.getString("ReasonName"));
                        map.put("TARGET_TACHE", cancelReason.getString("TargetTache"));
                        cancelReasonList.add(map);
                        mCancelReasonArr[i] = cancelReason.getString("ReasonName");
                    }
                    // The spinner starts at position 0, so the first reason's code is preset.
                    // Submitting works even if the user never touches the spinner.
                    mCancelReasonId = cancelReasonList.get(0).get("RETURN_REASON_CODE");
                } else {
                    mCancelReasonArr = new String[1];
                    // The placeholder label has no map in cancelReasonList, so the listener's size
                    // check skips it and mCancelReasonId stays unset.
                    mCancelReasonArr[0] = "暂无退单原因";
                }

                cancelReasonTypeAdapter = new ArrayAdapter<String>(CancelOrderKtActivity.this, android.R.layout.simple_spinner_item, mCancelReasonArr);
                cancelReasonTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                mCancelReasonType.setAdapter(cancelReasonTypeAdapter);
                //添加事件Spinner事件监听
                mCancelReasonType.setOnItemSelectedListener(new CancelReasonSelectedListener());
                mCancelReasonType.setVisibility(View.VISIBLE);
            };
        };
        // The response is passed to JsonCallbackHandler together with this parser, whose onSuccess
        // holds the success path that builds the spinner.
        JsonCallbackHandler handler = new JsonCallbackHandler(this);
        handler.handle(url, json, status, parser);
    }

    private void parseResult(String url, JSONObject json, AjaxStatus status) {
        //创建错误解析器
        @SuppressWarnings("unused")
        JsonResultParser parser = new JsonResultParser(this) {

            // Used for the submit response. Confirming the success dialog sets the REFRESH result
            // code so the calling screen can reload, then closes this one.
            protected void onSuccess(JSONObject json) throws Exception {
                //使用Builder类来构建您的对话框
                CustomDialog.Builder builder = new CustomDialog.Builder(CancelOrderKtActivity.this);
                builder.setMessage(res.getString(R.string.opt_success));
                builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        setResult(BaseConstants.ActivityCallbackOpt.REFRESH.intValue());
                        dialog.dismiss();
                        finish();
                    }
                });
                Dialog dialog = builder.create();
                dialog.show();
            };
        };

        JsonCallbackHandler handler = new JsonCallbackHandler(this);
        handler.handle(url, json, status, parser);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {

            super.onActivityResult(requestCode, resultCode, data);

            switch (requestCode) {
                case 131:
                    // -1 equals Activity.RESULT_OK. Only the first picked id and name are used; an
                    // empty or missing selection clears both.
                    if (-1 == resultCode) {
                        Bundle bundle = data.getExtras();
                        long[] staffIds = bundle.getLongArray("objIds");
                        String[] staffNames = bundle.getStringArray("objNames");
                        long orgId = bundle.getLong("orgId");
                        if (null == staffIds || staffIds.length == 0) {
                            cancel_staff_id = null;
                            cancel_staff_et.setText("");
                        } else {
                            cancel_staff_id = staffIds[0];
                            cancel_staff_et.setText(staffNames[0]);
                        }

                    }
            }
        } catch (Exception e) {
            // Any exception while reading the result, such as missing extras, is printed and
            // otherwise ignored.
            e.printStackTrace();
        }
    }
}
