/*
 * Screen for accepting a work order. It shows the order code, the current staff name and the
 * current time, and it takes a free-text comment. Confirm opens a confirmation dialog and then
 * runs doSubmit, which builds a JSON payload, shows a progress dialog and posts through aQuery
 * using the shared callback. The callback closes the progress dialog and calls parseResult. On
 * success it returns a REFRESH result holding the order id and list position, then finishes. The
 * fields workOrderId, position and mPgDialog carry state between launch, submit and response.
 */
package com.welvitor.app.ui.workform.revision.kt;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.welvitor.app.BaseConstants;
import com.welvitor.app.R;
import com.welvitor.app.bean.base.Session;
import com.welvitor.app.common.CustomDialog;
import com.welvitor.app.common.ParamHelper;
import com.welvitor.app.core.JsonAjaxCallback;
import com.welvitor.app.core.JsonCallbackHandler;
import com.welvitor.app.core.JsonResultParser;
import com.welvitor.app.ui.BaseActivity;
import com.welvitor.app.util.AlertUtils;
import com.welvitor.app.util.DateTimeUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 开通工单受理
 */
public class AcceptOrderKtActivity extends BaseActivity {
    private static final String TAG = AcceptOrderKtActivity.class.getSimpleName();
    private Resources               res;
    private TextView mWorkOrderCode;//工单号
    private TextView mFinishTime;//完成时间
    private TextView mAcceptOrderStaff;//受理人
    private EditText mAcceptOrderComment;//受理内容
    private Button                  mConfirmBtn;
    private Button                  mCancelBtn;
    private ProgressDialog          mPgDialog;
    /**
     * Built once in initAjaxCallback and reused for every submit, so it must exist before the
     * confirm button can fire.
     */
    private AjaxCallback<JSONObject> acceptOrderCallback;
    private Session                 session;
    private String workOrderId;
    private String orderCode;
    private String orderId;
    /**
     * Stays -1 when the caller passes no "position" extra. It is handed back unchanged in the
     * result so the caller can find the list row it opened.
     */
    private int position = -1;//定位listview点击item

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xj_workorder_fault_accept_bz);
        res = getResources();
        session = mAppContext.getSession();
        // Needs the launching Intent to carry extras. A missing "WorkOrderID" or "OrderCode" key
        // gives null, which is then shown or sent as is.
        Bundle data = getIntent().getExtras();
        workOrderId = data.getString("WorkOrderID");
        orderCode = data.getString("OrderCode");
        if(data.containsKey("position")){
            position = data.getInt("position");
        }
        // Runs before initControls so the callback is ready by the time any button can trigger a
        // submit.
        initAjaxCallback();
        initControls();
    }
    //初始化请求回调
    private void initAjaxCallback() {
        acceptOrderCallback = new JsonAjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                // mPgDialog is assigned in doSubmit before the request starts, so it is set by the
                // time this runs.
                mPgDialog.dismiss();
                parseResult(url, json, status);
            }
        };
    }
    private void initControls() {
        mWorkOrderCode = (TextView) findViewById(R.id.workorder_code_content_tv);
        mWorkOrderCode.setText(orderCode);
        mAcceptOrderStaff = (TextView) findViewById(R.id.accept_order_staff_tv);
        mAcceptOrderStaff.setText(session.getStaffInfo().getStaffName().toString());
        mFinishTime = (TextView) findViewById(R.id.accept_order_finish_time_content_tv);
        //当前时间
        mFinishTime.setText(DateTimeUtils.now());
        mAcceptOrderComment = (EditText) findViewById(R.id.accept_order_comment_et);
        mConfirmBtn = (Button) findViewById(R.id.confirm);
        mConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The request is sent only after the user confirms. The negative button just
                // closes the dialog and leaves the form as it is.
                CustomDialog.Builder builder = new CustomDialog.Builder(AcceptOrderKtActivity.this);
                builder.setMessage(res.getString(R.string.confirm_to_accept_order));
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
                builder.create().show();
            }
        });
        mCancelBtn = (Button) findViewById(R.id.cancel);
        mCancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Closes without calling setResult, so the caller gets the default cancelled
                // result and does not refresh.
                finish();
            }
        });
    }
    /**
     * 受理工单提交
     */
    private void doSubmit() {
        JSONObject json = new JSONObject();
        try {
            // Staff fields come from the session and the order id from the launch extras. The
            // comment is the EditText's current content.
            json.put("staffId", session.getStaffInfo().getStaffId());
            json.put("staffName", session.getStaffInfo().getStaffName());
            json.put("Username", session.getStaffInfo().getUsername());
            json.put("WorkOrderID", workOrderId);
            json.put("finishTime", DateTimeUtils.now());
            json.put("AcceptComment", mAcceptOrderComment.getText());
            // ParamHelper wraps the JSON into the parameter map for the same endpoint that the
            // ajax call below uses.
            Map<String, Object> params = ParamHelper.buildJSONParam("http://203.0.113.10:9001/MOBILE/api/client/xj/kt/order/accept", json);
            // A new dialog is made for each submit and stored in the field that the callback
            // dismisses. Cancelling it aborts the pending request.
            mPgDialog = createPgDialog(R.string.submitting_and_wait);
            mPgDialog.show();
            Log.e(TAG,"请求参数json:"+json.toString());
            aQuery.ajax("http://203.0.113.10:9001/MOBILE/api/client/xj/kt/order/accept", params, JSONObject.class, acceptOrderCallback);
        } catch (JSONException e) {
            AlertUtils.showAlert(AcceptOrderKtActivity.this, R.string.opt_prompt, R.string.json_parser_failed);
            e.printStackTrace();
        } catch (Exception ex) {
            AlertUtils.showAlert(AcceptOrderKtActivity.this, R.string.opt_prompt, R.string.unknown_error);
            ex.printStackTrace();
        }
    }

    private ProgressDialog createPgDialog(int resid) {
        // This local shadows the field of the same name. doSubmit assigns the returned dialog to
        // the field.
        ProgressDialog mPgDialog = new ProgressDialog(this);
        mPgDialog.setTitle(R.string.opt_prompt);
        mPgDialog.setMessage(res.getString(resid));
        mPgDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Aborts the outstanding aQuery request, so no callback result should be shown
                // after the user backs out.
                aQuery.ajaxCancel();
                dialog.dismiss();
            }
        });
        return mPgDialog;
    }

    /**
     * 解析响应
     * @param url
     * @param json
     * @param status
     */
    private void parseResult(String url, JSONObject json, AjaxStatus status) {
        // Only onSuccess is overridden here. Other outcomes are left to JsonResultParser and
        // JsonCallbackHandler.
        JsonResultParser resultParser = new JsonResultParser(this) {
            protected void onSuccess(JSONObject jsonObject) throws Exception {
                CustomDialog.Builder builder = new CustomDialog.Builder(AcceptOrderKtActivity.this);
                builder.setMessage(res.getString(R.string.opt_success));
                builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Inside this listener the local Intent named res hides the Resources
                        // field.
                        Intent res = new Intent();
                        res.putExtra("WorkOrderID", workOrderId);
                        res.putExtra("position",position);
                        // REFRESH with WorkOrderID and position tells the caller which row to
                        // reload. It is set before finish so the caller receives it.
                        setResult(BaseConstants.ActivityCallbackOpt.REFRESH.intValue(), res);
                        dialog.dismiss();
                        finish();
                    }
                });
                builder.create().show();
            }
        };
        (new JsonCallbackHandler(this)).handle(url, json, status, resultParser);
    }
}
