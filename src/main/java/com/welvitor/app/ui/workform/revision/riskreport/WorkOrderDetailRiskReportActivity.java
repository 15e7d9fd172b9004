/*
 * Shows the details of one hazard work order. It reads the order id from the launching intent,
 * sends it with a fixed operation name to a remote endpoint, and fills nine text views from the
 * first element of the reply's "workorderDetail" array. onCreate must bind the views and build the
 * callback before loadRemoteData runs, because the request is given workOrderDetailCallback and
 * that callback writes into those views. A progress dialog covers the request and is dismissed
 * when the callback fires. The reply then goes to JsonCallbackHandler together with a
 * JsonResultParser whose onSuccess holds the field mapping.
 */
package com.welvitor.app.ui.workform.revision.riskreport;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.welvitor.app.R;
import com.welvitor.app.common.CustomDialog;
import com.welvitor.app.common.ParamHelper;
import com.welvitor.app.core.JsonAjaxCallback;
import com.welvitor.app.core.JsonCallbackHandler;
import com.welvitor.app.core.JsonResultParser;
import com.welvitor.app.ui.BaseActivity;
import com.welvitor.app.util.AlertUtils;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *隐患工单-工单详情类
 */
public class WorkOrderDetailRiskReportActivity extends BaseActivity {
    private static final String mTitleName = "隐患工单详情";
    private static String TAG =WorkOrderDetailRiskReportActivity.class.getName();
    /**
     * Each view is filled by parseResult from one key of the first detail object.
     */
    private TextView    orderTitle_tv,createTime_tv,createStaff_tv,createDepart_tv,
                      contactTel_tv,res_tv,degree_tv,faultAddress_tv,faultDesc_tv;
    /**
     * Starts as the intent's "OrderId" extra and is replaced by the reply's OrderId after a
     * successful load.
     */
    private String orderId;
    private AjaxCallback<JSONObject> workOrderDetailCallback;
    private CustomDialog mPgDialog;
    private Context context;
    private Resources res;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.workorder_detail_risk);
        context=this;
        //获取隐患任务工单ID
        orderId = this.getIntent().getExtras().getString("OrderId");
        Log.i( TAG,"orderId===>"+orderId);
        res = getResources();
        showSupportActionBar(mTitleName, true, false, false);

        // The order matters: the views exist before the callback can write to them, and the
        // callback exists before loadRemoteData passes it to aQuery.
        initControls();
        initAjaxCallback();
        loadRemoteData();
    }

    private void initControls() {
        orderTitle_tv = (TextView)findViewById(R.id.orderTitle_tv);//工单标题
        createTime_tv = (TextView)findViewById(R.id.createTime_tv);//创建时间
        createStaff_tv = (TextView)findViewById(R.id.createStaff_tv);//创建人
        createDepart_tv = (TextView)findViewById(R.id.createDepart_tv);//创建部门
        contactTel_tv = (TextView)findViewById(R.id.contactTel_tv);//联系电话
        res_tv = (TextView)findViewById(R.id.res_tv);//资源名称
        degree_tv = (TextView)findViewById(R.id.degree_tv);//隐患等级
        faultAddress_tv = (TextView)findViewById(R.id.faultAddress_tv);//故障地址
        faultDesc_tv = (TextView)findViewById(R.id.faultDesc_tv);//隐患描述

    }

    //加载工单数据
    private void loadRemoteData() {
        JSONObject json = new JSONObject();
        try {
            json.put("OrderId",orderId);//工单ID
            // This fixed operation name travels with the id. ParamHelper builds the request
            // parameters from this JSON and the URL.
            json.put("OperName", "queryRiskOrderDetailForEbiz");
            Map<String, Object> params =
                    ParamHelper.buildJSONParam("http://203.0.113.10:9001/MOBILE/api/client/xj/risk/operations",json);
            // A new dialog is created for each load. The response callback dismisses it.
            mPgDialog = createPgDialog();
            mPgDialog.show();
            Log.e(TAG,"请求参数0000json:"+json.toString());
            aQuery.ajax("http://203.0.113.10:9001/MOBILE/api/client/xj/risk/operations",
                    params, JSONObject.class, workOrderDetailCallback);
        } catch (Exception ex) {
            AlertUtils.showAlert(this,R.string.opt_prompt,R.string.unknown_error);
            ex.printStackTrace();
            mPgDialog.dismiss();
        }
    }

    private void initAjaxCallback() {
        // The dialog is dismissed before parsing, so it closes whatever the reply contains.
        workOrderDetailCallback = new JsonAjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                mPgDialog.dismiss();
                parseResult(url,json,status);
            }
        };
    }

    /**
     * Only forwards to the superclass; no request codes are handled here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void parseResult(String url, JSONObject json, AjaxStatus status) {
        JsonResultParser parser = new JsonResultParser(this) {
            @Override
            protected void onSuccess(JSONObject json) throws Exception {
                Log.e("fanh",json.toString());
                // getJSONArray throws when the key is missing or is not an array. An empty array
                // leaves every view unchanged.
                JSONArray itemArr = json.getJSONArray("workorderDetail");
                if(itemArr != null && itemArr.length() > 0){
                    // Only the first element is used. optString with "" blanks any view whose key
                    // is absent.
                    JSONObject itemObj = itemArr.getJSONObject(0);
                    orderTitle_tv.setText(itemObj.optString("OrderTitle", ""));
                    createTime_tv.setText(itemObj.optString("CreateDate", ""));
                    createStaff_tv.setText(itemObj.optString("CreateStaffName",""));
                    createDepart_tv.setText(itemObj.optString("CreateOrgName",""));
                    contactTel_tv.setText(itemObj.optString("Tel",""));
                    res_tv.setText(itemObj.optString("ResourceName",""));
                    degree_tv.setText(itemObj.optString("Severity",""));
                    faultAddress_tv.setText(itemObj.optString("Address",""));
                    faultDesc_tv.setText(itemObj.optString("RiskDes",""));

                    // If the reply has no OrderId, orderId becomes "".
                    orderId=itemObj.optString("OrderId","");
                }
            }
        };
        new JsonCallbackHandler(this).handle(url, json, status, parser);
    }

    /**
     * This is the "loading, please wait" dialog shown by loadRemoteData.
     */
    private CustomDialog createPgDialog() {
        return new CustomDialog.Builder(this).setMessage("加载中,请稍后...")
                .createProcessDialog();
    }

}
