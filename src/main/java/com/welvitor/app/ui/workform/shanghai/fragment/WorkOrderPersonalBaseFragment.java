/*
 * Shared base for the personal work-order lists: it owns a list footer that switches between a
 * loading animation and a message, requests one page of unarchived work orders for the session's
 * staff and current job, and appends the parsed orders to the adapter. Paging is worked out from
 * adapter.getCount() at five rows per page, so adapter must exist before loadRemoteData runs. A
 * subclass must also call initAjaxCallback and assign mPgDialog first, because every reply goes to
 * workOrderCallback, which dismisses mPgDialog before parsing.
 */
package com.welvitor.app.ui.workform.shanghai.fragment;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.welvitor.app.R;
import com.welvitor.app.URLs;
import com.welvitor.app.adapter.workform.shanghai.WorkOrderPersonalItemAdapter;
import com.welvitor.app.bean.workform.shanghai.WorkOrder;
import com.welvitor.app.common.ParamHelper;
import com.welvitor.app.core.JsonAjaxCallback;
import com.welvitor.app.core.JsonCallbackHandler;
import com.welvitor.app.core.JsonResultParser;
import com.welvitor.app.ui.base.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人工作单通用基类,提供父类通用功能
 *
 */
public class WorkOrderPersonalBaseFragment extends BaseFragment {

    private final static String TAG = "WorkOrderPersonalBaseFragment";

    /**
     * Its row count is the paging state: it picks the page to request and the first row of the
     * reply to keep.
     */
    protected WorkOrderPersonalItemAdapter adapter;

    protected AjaxCallback<JSONObject> workOrderCallback;

    protected ProgressDialog mPgDialog;
    // 添加底部状态栏
    protected LinearLayout list_footer;

    // 底部状态栏上的信息提示
    protected TextView tv_msg;
    // 底部状态栏上的加载动画
    protected LinearLayout loading;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated once per fragment instance rather than once per view, so it outlives view
        // recreation; subclasses detach it from any old parent before adding it again.
        list_footer = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.list_footer, null);
        tv_msg = (TextView) list_footer.findViewById(R.id.tv_msg);
        loading = (LinearLayout) list_footer.findViewById(R.id.loading);
    }


    /**
     * 用来加载服务器数据
     */
    protected void loadRemoteData(int type) {
        Log.d(TAG, "调用loadRemoteData, 获取服务器的数据");
        // staffName： 员工姓名
        // staffId： 工号
        // orgId： 组织予以ID(根据当前任务)
        // jobId：工作（根据当前任务）
        // latestWorkOrderTimestamp：当前时间(毫秒)
        // pageIndex：当前第几页的页面
        // pageSize：页面多少条数据
        // style：电信系统
        //isHangup：0为查询未归档的工单
        JSONObject json = new JSONObject();
        Map<String, Object> params = null;
        try {
            json.put("staffName", mAppContext.getSession().getStaffInfo().getStaffName());
            json.put("staffId", mAppContext.getSession().getStaffInfo().getStaffId());
            json.put("orgId", mAppContext.getSession().getCurrentJob().getOrgId());
            json.put("jobId", mAppContext.getSession().getCurrentJob().getJobId());

            json.put("latestWorkOrderTimestamp", System.currentTimeMillis());

            // The page number comes from the rows already shown. With 7 rows, 7 / 5 + 1 = 2, so
            // the page holding rows 5 to 9 is fetched again. With 10 rows, it is page 3.
            json.put("pageIndex", adapter.getCount() / 5 + 1);
            json.put("pageSize", 5);

            json.put("style", "IOM");

            //查询未归档的工单, 0为查询未归档
            json.put("isHangup","0");

            // If any put throws, params stays null and the request below is still sent.
            params = ParamHelper.buildJSONParam(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The reply goes to workOrderCallback, which is null until initAjaxCallback has run.
        aQuery.ajax(URLs.WORK_ORDER_PERSONAL_PLAN_API(),
                params, JSONObject.class, workOrderCallback);

    }

    protected void initAjaxCallback() {
        workOrderCallback = new JsonAjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                // Runs on every reply, including footer-triggered loads, so mPgDialog must be
                // non-null by then.
                mPgDialog.dismiss();
                parseResult(url, json, status);
            }
        };
    }

    protected void parseResult(String url, JSONObject json, AjaxStatus status) {
        JsonResultParser parser = new JsonResultParser(mAppContext) {

            @Override
            protected void onSuccess(JSONObject json) throws Exception {

                // The footer goes back to its message before the empty check, so an empty page
                // still ends the loading animation.
                hideLoadingBar();

                JSONArray workOrderArr = json.optJSONArray("workOrderList");
                if (workOrderArr == null || workOrderArr.length() == 0) {
                    return;
                }
                int len = workOrderArr.length();

                List<WorkOrder> list = new ArrayList<WorkOrder>(len);
                // A partly filled last page is asked for again, so skip the rows already shown.
                for (int i = adapter.getCount() % 5; i < len; i++) {

                    // Each element is read back as JSON text and mapped to a WorkOrder by
                    // objectMapper; a mapping exception leaves onSuccess before the adapter is
                    // touched.
                    WorkOrder item = (WorkOrder) objectMapper.readValue(workOrderArr.getString(i),
                            WorkOrder.class);
                    list.add(item);
                }

                // New rows go after the existing ones, which raises getCount and so moves the next
                // page request forward.
                adapter.addWorkOrderListFromFooter(list);

            }
        };
        new JsonCallbackHandler(getSherlockActivity()).handle(url, json, status, parser);
    }

    protected ProgressDialog createPgDialog() {
        // Creates a new dialog on each call; the caller stores it in mPgDialog.
        ProgressDialog mPgDialog = new ProgressDialog(getSherlockActivity());
        mPgDialog.setTitle(R.string.opt_prompt);
        mPgDialog.setMessage("正在请求服务器");
        mPgDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Cancelling aborts the pending request through the shared callback, so
                // initAjaxCallback must have run before the dialog is shown.
                workOrderCallback.abort();
                dialog.dismiss();
            }
        });

        return mPgDialog;
    }

    /**
     * 显示底部状态栏的加载动画和提示文字
     */
    protected void showLoadingBar() {
        loading.setVisibility(View.VISIBLE);
        tv_msg.setVisibility(View.GONE);
    }

    /**
     * 隐藏底部状态栏的加载动画和提示文字,用在底部栏请求服务器返回后
     */
    protected void hideLoadingBar() {
        loading.setVisibility(View.GONE);
        tv_msg.setVisibility(View.VISIBLE);
    }
}
