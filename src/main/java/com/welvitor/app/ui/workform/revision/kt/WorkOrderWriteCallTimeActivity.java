/*
 * Sends one request recording a call to a work order's contact, as soon as the screen is created.
 * onCreate reads the order details, the project and the phone number from the launch extras. It
 * then sets up the response callback before doSubmit puts them into a JSON object. That object
 * names a server procedure and its four numbered parameters and is posted through aQuery.
 */
package com.welvitor.app.ui.workform.revision.kt;

import android.os.Bundle;
import android.util.Log;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.welvitor.app.R;
import com.welvitor.app.bean.base.Session;
import com.welvitor.app.common.ParamHelper;
import com.welvitor.app.common.SessionManager;
import com.welvitor.app.core.JsonAjaxCallback;
import com.welvitor.app.ui.BaseActivity;
import com.welvitor.app.ui.workform.revision.publiccontrol.ReportOrderActivity;
import com.welvitor.app.util.AlertUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * mAppContext and aQuery are not declared here, so they come from BaseActivity.
 */
public class WorkOrderWriteCallTimeActivity extends BaseActivity {
    private final static String TAG = ReportOrderActivity.class.getSimpleName();
    private Session session;
    String mState="";
    private String workOrderId;
    private String workOrderCode;
    private String project;
    private String callPhone;
    private String orderId;
    private AjaxCallback<JSONObject> sendMesCallback;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        session = mAppContext.getSession();
        // The launch intent must carry extras, or getString is called on null. A missing key gives
        // null, and JSONObject.put with a null value leaves that key out of the request.
        final Bundle receipt = this.getIntent().getExtras();
        workOrderId = receipt.getString("WorkOrderID");
        workOrderCode = receipt.getString("WorkOrderCode");
        project=receipt.getString("project");
        callPhone = receipt.getString("contactLinkPhone");
        orderId = receipt.getString("WorkOrderCode");
        //OrderId 取 WorkOrderCode

        initAjaxCallback();

        doSubmit();

    }
    private void doSubmit() {
        JSONObject obj = new JSONObject();
        try {

            // The four p_1 to p_4 entries match the value 4 given for p_p_paramsSize below. Adding
            // or removing one means changing that count too.
            obj.put("p_2_systype",project);
            obj.put("p_1_orderId", orderId);
            obj.put("p_3_callPhone",callPhone);
            obj.put("p_4_userName",SessionManager.getInstance().getUsername());

            obj.put("p_p_project", "iom");
            obj.put("p_p_proceduresName", "app_pro_callPhone_time");
            obj.put("p_p_paramsSize", "4");

            // The same endpoint is used to build the parameter map and to send the request.
            Map<String, Object> params = ParamHelper.buildJSONParam("http://203.0.113.45:9001/MOBILE/api/client/param/list/changeOnuMac", obj);
            Log.e(TAG, "请求参数json:" + obj.toString());

            aQuery.ajax("http://203.0.113.45:9001/MOBILE/api/client/param/list/changeOnuMac", params, JSONObject.class,
                    sendMesCallback);
        } catch (JSONException e) {
            AlertUtils.showAlert(this, R.string.opt_prompt, R.string.json_parser_failed);
            e.printStackTrace();
        } catch (Exception e) {
            AlertUtils.showAlert(this, R.string.opt_prompt, R.string.unknown_error);
            e.printStackTrace();
        }
    }

    private void initAjaxCallback() {
        sendMesCallback = new JsonAjaxCallback<JSONObject>() {
            // Receives the endpoint's response, its JSON body and its status. Any handling of the
            // result would go here.
            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {

            }
        };
    }

}
