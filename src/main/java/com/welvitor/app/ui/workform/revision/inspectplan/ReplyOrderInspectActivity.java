/*
 * Shows a form where the current staff member files a reply for an inspection work order and sends
 * it to the server. onCreate reads the order id, order state and plan name from the launching
 * intent. initControls then fills in the plan name and staff name and wires up the two buttons.
 * Confirm requires non-blank content and an explicit confirmation. doSubmit then sends a JSON
 * request through aQuery behind a cancellable progress dialog. The response goes through
 * parseSubmitResult, and both outcomes set a REFRESH result for the caller, but only success
 * closes the screen.
 */
package com.welvitor.app.ui.workform.revision.inspectplan;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.welvitor.android.util.StringUtils;
import com.welvitor.app.BaseConstants;
import com.welvitor.app.R;
import com.welvitor.app.bean.base.Session;
import com.welvitor.app.common.CustomDialog;
import com.welvitor.app.common.ParamHelper;
import com.welvitor.app.common.SessionManager;
import com.welvitor.app.common.UIHelper;
import com.welvitor.app.core.JsonAjaxCallback;
import com.welvitor.app.core.JsonCallbackHandler;
import com.welvitor.app.core.JsonResultParser;
import com.welvitor.app.ui.BaseActivity;
import com.welvitor.app.ui.workform.revision.eoms.deal.DialogFactory;
import com.welvitor.app.util.AlertUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 回单
 */
public class ReplyOrderInspectActivity extends BaseActivity {
    /**
     * Log tag used when the outgoing request JSON is written to the log in doSubmit.
     */
    private static final String TAG = "ReplyOrderInspectActivity";
    private static final String ORG_TYPE = "ORG";
    private static final String JOB_TYPE = "JOB";
    private static final String STAFF_TYPE = "STA";
    private static final String mTitleName = "回单";
    public static final int OPEN_CALL_PHONE_REQUEST_CONTACT = 236;
    private Session session;
    private Resources res;
    private Dialog mPgDialog;
    private String orderId;
    private String orderState;
    private String mType;
    private String planName;
    /**
     * 巡检计划名称
     */
    private TextView name_tv;

    /**
     * 处理人
     */
    private TextView finishPerson_tv;

    /**
     * 回单内容
     */
    private EditText content_et;

    private Button mConfirmBtn;
    private Button mCancelBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.workorder_inspect_reply);
        showSupportActionBar(mTitleName, true, false, false);
        res = getResources();
        // Kept from the app context; the staff name and id used on screen and in the request come
        // from the SessionManager singleton instead.
        session = mAppContext.getSession();
        // The launching intent must carry extras, since OrderID and OrderState are read straight
        // from this bundle; InsPlanName is read with getStringExtra, which gives null when absent.
        Bundle data = getIntent().getExtras();
        orderId = data.getString("OrderID");
        orderState = data.getString("OrderState");
        planName = getIntent().getStringExtra("InsPlanName");
        // Must run after setContentView and after planName is assigned, because it looks up the
        // views and writes planName into them.
        initControls();
    }

    /**
     * 初始化控件
     */
    private void initControls() {
        name_tv = (TextView) findViewById(R.id.name_tv);
        finishPerson_tv = (TextView) findViewById(R.id.finishPerson_tv);
        content_et = (EditText) findViewById(R.id.content_et);
        name_tv.setText(planName);
        // Same staff name that doSubmit later sends as FbStaffName, so the displayed handler
        // matches the submitted one.
        finishPerson_tv.setText(SessionManager.getInstance().getStaffName());
        mConfirmBtn = (Button) findViewById(R.id.confirm);
        mConfirmBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Content judged blank by StringUtils.isBlank ends here with a toast, so no dialog
                // appears and no request is sent.
                if (StringUtils.isBlank(content_et.getText())) {

                    UIHelper.toastMessage(ReplyOrderInspectActivity.this, "回单内容不能为空！");
                } else {
                    CustomDialog.Builder builder = new CustomDialog.Builder(ReplyOrderInspectActivity.this);
                    builder.setMessage(res.getString(R.string.confirm_to_reply_order));
                    builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The confirmation is dismissed before submitting so it is not left
                            // open behind the progress dialog.
                            dialog.dismiss();
                            doSubmit();
                        }
                    });
                    builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Declining only closes the dialog; the typed content stays in the
                            // field for another try.
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                }
            }
        });
        mCancelBtn = (Button) findViewById(R.id.cancel);
        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Closes without calling setResult, so the caller sees no REFRESH request from
                // this path.
                finish();
            }
        });

    }

    /**
     * 提交数据
     */
    private void doSubmit() {
        JSONObject json = new JSONObject();
        try {
            json.put("OrderID", orderId);
            // Names the server-side operation this reply is routed to.
            json.put("operName", "returnInsOrderForEBiz");
            json.put("FbStaffName", SessionManager.getInstance().getStaffName());
            // Concatenating with an empty string sends the staff id as text rather than a number.
            json.put("FbStaffId", "" + SessionManager.getInstance().getStaffId());
            json.put("OrderState", orderState);
            // Content is read from the field at submit time, so it reflects any edits made after
            // confirmation was requested.
            json.put("Content", content_et.getText());

            String url = "http://203.0.113.10:9001/MOBILE/api/client/xj/inspect/operations";
            // ParamHelper turns the url and JSON body into the parameter map aQuery posts.
            Map<String, Object> params = ParamHelper.buildJSONParam(url, json);
            // Stored in the field so the response callback can dismiss the same dialog.
            this.mPgDialog = this.createPgDialog(R.string.submitting_and_wait);
            mPgDialog.show();
            // The callback dismisses the progress dialog before parsing, so it is gone before any
            // result dialog appears.
            this.replyOrderCallback = new JsonAjaxCallback<JSONObject>() {
                @Override
                public void callback(String url, JSONObject json, AjaxStatus status) {
                    ReplyOrderInspectActivity.this.mPgDialog.dismiss();
                    parseSubmitResult(url, json, status);
                }
            };
            // The full request body is logged at error level on every submit.
            Log.e(TAG, "请求参数json:" + json.toString());
            aQuery.ajax(url, params, JSONObject.class, this.replyOrderCallback);
        } catch (JSONException e) {
            AlertUtils.showAlert(this, R.string.opt_prompt, R.string.json_parser_failed);
            e.printStackTrace();
        } catch (Exception ex) {
            AlertUtils.showAlert(this, R.string.opt_prompt, R.string.unknown_error);
            ex.printStackTrace();
        }

    }

    private AjaxCallback<JSONObject> replyOrderCallback;

    /**
     * 获取进度条
     */
    private Dialog createPgDialog(int resId) {
        Dialog mPgDialog = new DialogFactory().createProgressDialog(this, res.getString(R.string.loading_and_wait));
        // Cancelling the progress dialog, for example with the back key, calls aQuery.ajaxCancel,
        // which aborts the pending submit so its callback does not run as a normal result.
        mPgDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                ReplyOrderInspectActivity.this.aQuery.ajaxCancel();
                dialog.dismiss();
            }
        });
        return mPgDialog;
    }

    /**
     * 解析提交返回结果
     */
    private void parseSubmitResult(String url, JSONObject json, AjaxStatus status) {
        // JsonCallbackHandler inspects the status and response and calls exactly one of these
        // hooks with the parsed outcome.
        JsonResultParser parser = new JsonResultParser(this) {

            @Override
            protected void onFailure(int resultCode, String resultMsg) {
                CustomDialog.Builder builder = new CustomDialog.Builder(ReplyOrderInspectActivity.this);
                builder.setMessage(resultMsg);
                builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // On failure the REFRESH result is set, but the screen stays open so the
                        // user can change the content and submit again.
                        setResult(BaseConstants.ActivityCallbackOpt.REFRESH.intValue());
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            }

            @Override
            protected void onSuccess(JSONObject json) throws Exception {
                CustomDialog.Builder builder = new CustomDialog.Builder(ReplyOrderInspectActivity.this);
                builder.setMessage(res.getString(R.string.opt_success));
                builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // On success the result is set before finish so the caller receives
                        // REFRESH and can reload its order list.
                        setResult(BaseConstants.ActivityCallbackOpt.REFRESH.intValue());
                        dialog.dismiss();
                        finish();
                    }
                });
                builder.create().show();
            }

        };
        new JsonCallbackHandler(this).handle(url, json, status, parser);
    }

    private void hideIM(View edt) {
        try {
            // Hides the soft keyboard attached to the given view's window; a view not yet attached
            // has no token and is skipped, and any exception is logged rather than thrown.
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            IBinder windowToken = edt.getWindowToken();
            if (windowToken != null) {
                im.hideSoftInputFromWindow(windowToken, 0);
            }

        } catch (Exception e) {
            Log.e("HideInputMethod", "failed:" + e.getMessage());
        }
    }

}
