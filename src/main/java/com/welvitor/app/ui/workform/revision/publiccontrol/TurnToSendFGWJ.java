/*
 * Builds a screen that reassigns a work order. onCreate reads the order identifiers and return
 * type from the launching intent, creates the AJAX callback and then wires the controls. The
 * confirm button opens a two-button alert, and only its first listener calls doSubmit. doSubmit
 * builds a JSON parameter object, shows a cancellable progress dialog and posts the request
 * through aQuery. The response reaches reportOrderCallback, which dismisses that same dialog field
 * and passes the result to parseResult, where success finishes the activity with a refresh code.
 */
package com.welvitor.app.ui.workform.revision.publiccontrol;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.welvitor.app.BaseConstants;
import com.welvitor.app.R;
import com.welvitor.app.bean.base.Session;
import com.welvitor.app.common.ParamHelper;
import com.welvitor.app.common.SessionManager;
import com.welvitor.app.common.UIHelper;
import com.welvitor.app.core.JsonAjaxCallback;
import com.welvitor.app.core.JsonCallbackHandler;
import com.welvitor.app.core.JsonResultParser;
import com.welvitor.app.ui.BaseActivity;
import com.welvitor.app.ui.workform.revision.eoms.deal.DialogFactory;
import com.welvitor.app.util.AlertUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TurnToSendFGWJ extends BaseActivity {

    private static final String TAG = ReportOrderActivity.class
            .getSimpleName();
    private static final String mTitleName = "订单转派";

    private String workOrderId;
    private String orderId;
    private String workOrderCode;
    private String project;
    private String returnType;
    private Dialog mPgDialog;
    private Session session;
    private Resources res;
    private Button mCancelBtn;
    private Button mConfirmBtn;
    private EditText mReportDate;
    private EditText mReportStaff;
    private EditText mReportContent;
    private EditText returnTypeED;
    private AjaxCallback<JSONObject> reportOrderCallback;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xj_returntosendnew);
        showSupportActionBar(mTitleName, true, false, false);
        res = getResources();
        session = mAppContext.getSession();
        //取得串传值对象
        Bundle bundle = this.getIntent().getExtras();
        // The launching intent must carry extras; any key it lacks leaves its field null.
        workOrderId = bundle.getString("WorkOrderID");
        workOrderCode = bundle.getString("WorkOrderCode");
        orderId = bundle.getString("OrderID");
        project = bundle.getString("project");
        returnType = bundle.getString("returnType");
        // The callback is created here so it exists before the confirm button can reach doSubmit.
        initAjaxCallback();
        initControls();

    }

    /**
     * 初始化Ajax回调函数
     */
    @SuppressWarnings("unchecked")
    private void initAjaxCallback() {
        reportOrderCallback = new JsonAjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                // mPgDialog is assigned and shown in doSubmit before the request goes out, so it
                // is set by the time this runs.
                mPgDialog.dismiss();
                parseResult(url, json, status);
            }
        };
    }

    /**
     * 初始化控件
     */
    private void initControls() {
        mReportDate = (EditText) findViewById(R.id.report_date_tv);
        Date date = new Date();
        // The pattern gives a 24-hour clock with seconds, in the device's default time zone.
        String dateString = DateToString(date, "yyyy-MM-dd HH:mm:ss");
        mReportDate.setText(dateString);

        returnTypeED = (EditText) findViewById(R.id.returnType_tv);
        // The same value is shown here and later decides p_2_where_type in doSubmit.
        returnTypeED.setText(returnType);

        mConfirmBtn = (Button) findViewById(R.id.confirm);
        mConfirmBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
              // 确定是否要提交转派请求?
                UIHelper.showAlertWithTwoListener(TurnToSendFGWJ.this,
                        "提示", res.getString(R.string.confirm_to_returnP_order),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Only the first alert listener submits; the second does nothing,
                                // so cancelling leaves the screen as it was.
                                doSubmit();
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //取消
                            }
                        }
                );
            }
        });
    }

    /**
     * 请求转派处理
     */
    private void doSubmit(){
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("p_1_workOrderId", workOrderId);
            // Only these two exact return-type strings set p_2_where_type. Any other value,
            // including null, leaves the key out. Calling equals on the literal keeps a null
            // returnType from throwing.
            if("网建工位".equals(returnType)){
                jsonParams.put("p_2_where_type", "wj");
            }
            if("资源工位".equals(returnType)){
                jsonParams.put("p_2_where_type", "fg");
            }
            // The user name comes from the SessionManager singleton, not from the session field
            // read in onCreate.
            jsonParams.put("p_3_app_telephone", com.welvitor.app.common.SessionManager.getInstance().getUsername());
            jsonParams.put("p_p_project", "iom");
            jsonParams.put("p_p_proceduresName", "PAK_APP_FISHORDER.turn_to_send");
            // This counts the three numbered parameters p_1 to p_3.
            jsonParams.put("p_p_paramsSize", "3");
            String url = "http://203.0.113.10:9001/MOBILE/api/client/param/list/changeOnuMac";
            // ParamHelper combines the url and the JSON object into the params map that
            // aQuery.ajax receives.
            Map<String, Object> params = ParamHelper.buildJSONParam(url, jsonParams);
            // The dialog is created only after every put has succeeded, so a JSONException from
            // put shows an alert and never leaves a progress dialog on screen.
            mPgDialog = createPgDialog(R.string.submitting_and_wait);
            mPgDialog.show();
            Log.e(TAG, "请求参数json:"+jsonParams.toString());
            aQuery.ajax(url, params, JSONObject.class, reportOrderCallback);
        } catch (JSONException e) {
            AlertUtils.showAlert(TurnToSendFGWJ.this, R.string.opt_prompt,
                    R.string.json_parser_failed);
            e.printStackTrace();
        } catch (Exception e) {
            AlertUtils.showAlert(TurnToSendFGWJ.this, R.string.opt_prompt,
                    R.string.unknown_error);
            e.printStackTrace();
        }
    }

    /**
     * 创建提示对话框
     */
    private Dialog createPgDialog(int stringId) {
        Dialog pgDialog = new DialogFactory()
                .createProgressDialog(this,res.getString(R.string.loading_and_wait));
        // Cancelling the progress dialog, for example with the back key, calls aQuery.ajaxCancel
        // to stop the pending request before the dialog closes.
        pgDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                aQuery.ajaxCancel();
                dialog.dismiss();
            }
        });
        return pgDialog;
    }

    /**
     * 解析结果
     */
    private void parseResult(String url, JSONObject jsonObject, AjaxStatus status) {
        // Only onSuccess is overridden; other outcomes are left to JsonResultParser and
        // JsonCallbackHandler.
        JsonResultParser result =  new JsonResultParser(TurnToSendFGWJ.this) {
            @Override
            protected void onSuccess(JSONObject json) throws Exception {
                UIHelper.showAlertWithListener(TurnToSendFGWJ.this, "转派结果",
                        "转派成功",new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The REFRESH result code lets the calling screen know it should
                                // reload after a successful reassignment.
                                setResult(BaseConstants.ActivityCallbackOpt.REFRESH.intValue());
                                finish();
                            }
                        });
            }

        };

        new JsonCallbackHandler(TurnToSendFGWJ.this).handle(url, jsonObject,
                status, result);

    }

    /**
     * A new SimpleDateFormat is built on each call, using the default locale and time zone.
     */
    public String DateToString(Date time ,String format){
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        return formatter.format(time);
    }



    /**
     * Formats the current time with a fixed pattern instead of a caller-supplied one.
     */
    public String DateToString() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd DD:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        String str = formatter.format(curDate);
        return str;
    }

    String mState = "";
    private Spinner reportState;
    ArrayAdapter<String> arrayAdapter;


}
