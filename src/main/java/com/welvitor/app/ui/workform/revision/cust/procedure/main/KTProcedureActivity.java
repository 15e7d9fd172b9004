/*
 * Shows one order's provisioning step history as a list under a header text view. onCreate reads
 * the "OrderCode" extra, sets up the list and header, builds the AQuery callback, then installs an
 * empty adapter and posts the code to a fixed endpoint while a progress dialog is shown. The
 * response goes through JsonCallbackHandler and a JsonResultParser. On success, each entry of
 * "OrderProcedureList" becomes a LogisticsInfo in a new adapter; on failure the list is cleared.
 * initAjaxCallback must run before loading starts, because both the request and the dialog's
 * cancel listener use workOrderCallback.
 */
package com.welvitor.app.ui.workform.revision.cust.procedure.main;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.welvitor.app.R;
import com.welvitor.app.common.ParamHelper;
import com.welvitor.app.core.JsonAjaxCallback;
import com.welvitor.app.core.JsonCallbackHandler;
import com.welvitor.app.core.JsonResultParser;
import com.welvitor.app.ui.BaseActivity;
import com.welvitor.app.ui.workform.revision.cust.procedure.adapter.LogisticsAdapter;
import com.welvitor.app.ui.workform.revision.cust.procedure.entity.LogisticsInfo;
import com.welvitor.app.ui.workform.revision.cust.procedure.view.CustomNodeListView;
import com.welvitor.app.ui.workform.revision.eoms.deal.DialogFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KTProcedureActivity extends BaseActivity {
    private static final String TAG = "KTProcedureActivity";
    /**
     * Guards loadRemoteData against starting a second request. It is set true before the request
     * and set back to false only when building the JSON parameters throws.
     */
    private boolean isLoading = false;
    private RelativeLayout mainLayout;
    private CustomNodeListView listView;
    private LogisticsAdapter adapter;
    private View headView;
    private TextView tvMsg;
    /**
     * Shared by initDataList, loading and the ajax callback, which dismisses it once the response
     * has been parsed.
     */
    private Dialog mPgDialog;
    private Resources res;
    /**
     * The ui title
     */
    private static final String mTitleName = "开通环节进程";
    private String ordercode;
    private AjaxCallback<JSONObject> workOrderCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cust_procedure_main);

        // get Resources
        res = getResources();
        showSupportActionBar(mTitleName, true, false, false);

        final Bundle b = getIntent().getExtras();
        // Sent back to the server as the "OrderCode" field of the request body.
        ordercode = b.getString("OrderCode");
        // initControls must come before initDataList, which sets the adapter on listView.
        // initAjaxCallback must also come first, because loadRemoteData passes workOrderCallback
        // to the request.
        initControls();
        initAjaxCallback();
        initDataList();
    }

    private void loadRemoteData() {

        Log.d(TAG, "调用loadRemoteData, 获取服务器的数据");
        if (!this.isLoading) {
            setLodingStatus(true);
            loading(true);

            // build url and load param
            final String serverUrl = "http://203.0.113.10:9001/MOBILE/api/client/xj/kt/private/procedure";

            JSONObject json = new JSONObject();
            Map<String, Object> params = null;
            try {
                json.put("OrderCode", ordercode);
                params = ParamHelper.buildJSONParam(serverUrl, json);
            } catch (JSONException e) {
                e.printStackTrace();
                this.setLodingStatus(false);
                loading(false);
            }
            // The request completes asynchronously; the progress dialog is closed in
            // workOrderCallback, not here.
            aQuery.ajax(serverUrl, params, JSONObject.class, workOrderCallback);
        }
    }

    private synchronized void setLodingStatus(boolean isLoading) {
        this.isLoading = isLoading;
    }

    /**
     * Creates the dialog lazily when showing it. Dismissing assumes it was already created, which
     * initDataList ensures before the first load.
     */
    private void loading(boolean flag) {
        if (flag) {
            if (mPgDialog == null)
                mPgDialog = createPgDialog();
            mPgDialog.show();
        } else {
            mPgDialog.dismiss();
        }

    }

    private void initControls() {
        final LayoutInflater lf = getLayoutInflater();
        listView = (CustomNodeListView) findViewById(R.id.listview);

        headView = lf
                .inflate(R.layout.kt_logistics_head_layout, null);
        tvMsg = (TextView) headView.findViewById(R.id.procedure_text);

        // Focusing the header keeps the list scrolled to the top, with the header text above the
        // entries.
        headView.setFocusable(true);
        headView.setFocusableInTouchMode(true);
        headView.requestFocus();
        listView.addHeaderView(headView);

    }

    private void initDataList() {
        List<LogisticsInfo> datas = new ArrayList<LogisticsInfo>();
        adapter = new LogisticsAdapter(datas, KTProcedureActivity.this);
        listView.setAdapter(adapter);

        // Creating the dialog here lets the later loading(true) call reuse the same instance, so
        // only one dialog is ever shown and dismissed.
        mPgDialog = createPgDialog();
        mPgDialog.show();
        loadRemoteData();
    }

    private Dialog createPgDialog() {
        Dialog mPgDialog = new DialogFactory().createProgressDialog(
                KTProcedureActivity.this,
                res.getString(R.string.loading_and_wait));

        mPgDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            public void onCancel(DialogInterface dialog) {
                // Aborting stops the pending request before the dialog closes.
                workOrderCallback.abort();
                dialog.dismiss();
            }
        });
        return mPgDialog;
    }

    private void initAjaxCallback() {
        workOrderCallback = new JsonAjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                parseResult(url, json, status);

                // Checked because the user may already have cancelled the dialog, which dismisses
                // it.
                if (mPgDialog.isShowing()) {
                    mPgDialog.dismiss();

                }

            }
        };
    }

    /**
     * <p>
     * 解析从服务器返回的内容
     */
    private void parseResult(String url, JSONObject json, AjaxStatus status) {
        // build result parser
        JsonResultParser parser = new JsonResultParser(mAppContext) {
            @Override
            protected void onException(Exception ex) {
                super.onException(ex);
            }

            @Override
            protected void onFailure(int resultCode, String resultMsg) {

                super.onFailure(resultCode, resultMsg);
                // Clears whichever adapter is current: the empty one from initDataList or the one
                // built by initAdapter.
                adapter.removeAllItems();
                tvMsg.setText("无流程");
            }

            @Override
            protected void onSuccess(JSONObject json) throws Exception {

                Log.e(TAG, json.toString());
                JSONArray workOrderArr = json.optJSONArray("OrderProcedureList");

                // Treats a missing array like an empty one. In both cases the current list is left
                // unchanged, but the header text below is still set.
                int len = workOrderArr != null ? workOrderArr.length() : 0;
                if (workOrderArr != null && len != 0) {
                    List<Map<String, String>> list = new ArrayList<Map<String, String>>(len);

                    // Walks the array backwards, so server entries [a, b, c] are listed as c, b,
                    // a.
                    for (int i = len - 1; i > -1; i--) {
                        final JSONObject itemObj = workOrderArr.getJSONObject(i);

                        Map<String, String> map = new HashMap<String, String>();
                        // Missing fields default to "", so every map holds all six keys that
                        // initAdapter reads.
                        map.put("tache_name", itemObj.optString("tache_name", ""));
                        map.put("finish_time", itemObj.optString("finish_time", ""));
                        map.put("oper_name", itemObj.optString("oper_name", ""));
                        map.put("oper_depart", itemObj.optString("oper_depart", ""));
                        map.put("work_order_type", itemObj.optString("work_order_type", ""));
                        map.put("work_order_id", itemObj.optString("work_order_id", ""));
                        list.add(map);
                    }
                    KTProcedureActivity.this.inputListData(list);
                }

                tvMsg.setText("当前流转信息");


            }
        };

        // build callback handler
        new JsonCallbackHandler(this) {
            @Override
            protected void onFailure(String url, JSONObject json, AjaxStatus status) {
                super.onFailure(url, json, status);
            }

        }.handle(url, json, status, parser);

    }

    /**
     * Builds a new adapter from the parsed rows and swaps it into the list, rather than updating
     * the existing one.
     */
    private void inputListData(List<Map<String, String>> list) {
        initAdapter(list);
        setListAdapter();
    }

    private void initAdapter(List<Map<String, String>> list) {
        List<LogisticsInfo> datas = new ArrayList<LogisticsInfo>();
        for (int i = 0; i < list.size(); i++) {
            LogisticsInfo data = new LogisticsInfo();
            Map<String, String> map = list.get(i);
            data.setDateTime(map.get("finish_time"));
            data.setWork_order_id(map.get("work_order_id"));

            // Joins step, handler, unit and order status into one labelled block separated by
            // CRLF. For example, a step "X" with handler "Y" starts with the step label, X, a line
            // break, then the handler label and Y.
            data.setInfo("环节：" + map.get("tache_name")
                    + "\r\n处理人：" + map.get("oper_name") + "\r\n处理单位：" + map.get("oper_depart")
                    + "\r\n工单状态：" + map.get("work_order_type"));
            datas.add(data);
        }
        // Replaces the adapter field, so a later onFailure clears this adapter.
        adapter = new LogisticsAdapter(datas,
                KTProcedureActivity.this);
    }

    private void setListAdapter() {
        listView.setAdapter(adapter);
    }

}
