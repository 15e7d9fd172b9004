/*
 * Shows a paged list of the current user's fault work orders and lets each row run order actions
 * against the server. loadRemoteData posts the shared pageIndex with a page size of ten, and
 * parseResult turns the reply into row maps that are appended to the adapter. parseResult also
 * advances pageIndex and updates the footer's "current/total" text. initMenuBtn builds the action
 * dialog for one row: cancel claim, resend and arrival post JSON and then reload from page one,
 * while suspend opens another screen whose result reloads the list. Every request shows the single
 * progress dialog through loading(true), and its callback hides it again. Two side flows are a
 * number lookup whose rows are flattened into the data field and shown in a dialog, and a menu
 * fetch that replaces all stored menu rows.
 */
package com.welvitor.app.ui.workform.revision.bz;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.welvitor.app.AppContext;
import com.welvitor.app.BaseConstants;
import com.welvitor.app.R;
import com.welvitor.app.adapter.workform.revision.bz.PrivateWorkOrderBzListAdapter;
import com.welvitor.app.bean.base.AppMenu;
import com.welvitor.app.bean.base.OptDialogInfo;
import com.welvitor.app.common.BaseUIHelper;
import com.welvitor.app.common.ParamHelper;
import com.welvitor.app.common.SessionManager;
import com.welvitor.app.core.JsonAjaxCallback;
import com.welvitor.app.core.JsonCallbackHandler;
import com.welvitor.app.core.JsonResultParser;
import com.welvitor.app.ui.BaseActivity;
import com.welvitor.app.ui.workform.revision.publiccontrol.FaultOrderApplyActivity;
import com.welvitor.app.util.AlertUtils;
import com.welvitor.app.util.workorder.PrivilegeManager;
import com.welvitor.app.widget.view.OptDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkOrderQueryFaultBzActivity extends BaseActivity {
    /**
     * Log tag shared by the request-logging calls below.
     */
    private static final String TAG = "WorkOrderQueryFaultBzActivity";

    /**
     * Request code checked in onActivityResult; a REFRESH result for it reloads the whole list
     * from page one.
     */
    private static final int OPEN_REPLY_ORDER_REQUEST = 232;

    /**
     * Request code whose REFRESH result marks a single row as accepted by position, without
     * reloading from the server.
     */
    private static final int OPEN_ACCEPT_ORDER_REQUEST = 235;

    private static final int OPEN_CALL_PHONE_REQUEST = 236;

    private static final int OPEN_ORDER_FEEDBACK_REQUEST = 243;

    private static final String mTitleName = "故障待办";

    private static final int SIGNATURE_REQUEST_CODE = 1003; // 请求签字的RequestCode

    private static final int remove_REQUEST = 244;

    /**
     * Request code for the suspend-application screen; onActivityResult reloads the list for it
     * whatever result code comes back.
     */
    private static final int faultOrder_Apply = 244;

    /**
     * Sent as pageSize with every page request; the footer compares row counts rather than page
     * numbers, so this value only sets how many rows one footer click can add.
     */
    private static final int PAGE_SIZE = 10;

    /**
     * One-based page number for the next request. parseResult increments it only when a reply
     * carries at least one row, so an empty reply leaves it unchanged and the next footer click
     * asks for the same page again; refreshList puts it back to 1.
     */
    private int pageIndex = 1;

    private PrivateWorkOrderBzListAdapter adapter;

    private ListView listView;

    /**
     * Created lazily by loading(true) and reused for every request afterwards, so at most one
     * progress dialog exists per activity.
     */
    private Dialog mPgDialog;

    /**
     * Footer row under the list; tapping it requests the next page, and tvMsg inside it shows the
     * loaded and total counts.
     */
    private LinearLayout listFooter;
    private TextView tvMsg;
    private Button image;

    /**
     * Text for the recommendation dialog. bigDetailCallback clears it and appends one JSON object
     * plus a comma for each returned row, and showCustomDia reformats it; the constructor seeds it
     * with a line break so it is never null.
     */
    private String data;

    /**
     * When true, inputListData swaps in a fresh adapter before appending; every successful page
     * parse sets it back to false.
     */
    private boolean resetIndex = false;

    // footer显示的当前页总数和总记录数
    private long currCount = 0, totalCount = 0;

    /**
     * Receives page replies from loadRemoteData and passes them to parseResult after hiding the
     * progress dialog.
     */
    private AjaxCallback<JSONObject> workOrderCallback;

    /**
     * Created anew on each initMenData call, not in initAjaxCallback.
     */
    private JsonAjaxCallback<JSONObject> addMenuCallback;

    // 短信接口
    private JsonAjaxCallback<JSONObject> smgCallback;

    // 取消认领
    private JsonAjaxCallback<JSONObject> cancelClaimCallback;

    // 申请挂起
    private JsonAjaxCallback<JSONObject> faultPauseCallback;

    // 调用大数据接口
    private AjaxCallback<JSONObject> bigDetailCallback;
    /**
     * Shared by the resend and arrival actions, which post to the same feedback endpoint and both
     * end in applyChange.
     */
    private AjaxCallback<JSONObject> reportOrderCallback;

    private int curSelectedPos;
    float zoomScale = (float) 0.5;

    private LinearLayout btn_smg_bz;

    /**
     * Resources handle taken once in onCreate.
     */
    private Resources res;

    public WorkOrderQueryFaultBzActivity() {
        // Gives the recommendation text a non-null starting value before any lookup reply arrives.
        data = "\n";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 获取传递过来的参数，以显示不同的标题
        Bundle params = getIntent().getExtras();

        super.onCreate(savedInstanceState);

        setContentView(R.layout.xj_pnet_workform_private_query_bz);

        // 把资源对象也赋上值
        res = getResources();

        String mTitle = getIntent().getStringExtra("mTitle");
        // The title comes from the launching intent's "mTitle" extra; if it is absent, setTitle
        // receives null.
        setTitle(mTitle);

        // 右上角刷新按钮添加事件
        ImageView right_iv = (ImageView) findViewById(R.id.right_iv);
        right_iv.setVisibility(View.VISIBLE);
        // The top-right icon acts as a manual refresh that drops all loaded pages.
        right_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshList();
            }
        });

        // Order matters: the callbacks must exist before initDataList sends the first request, and
        // initControls must find listView and add the footer before initDataList calls setAdapter
        // on it.
        initAjaxCallback();
        initControls();
        initDataList();
    }

    private void refreshList() {
        // Resetting to 1 before initDataList makes the new request fetch the first page into a
        // fresh empty adapter, so rows from earlier pages are discarded rather than duplicated.
        pageIndex = 1;
        // 清空数据，执行完该语句后，会执行setListAdapter的动作
        initDataList();
    }

    /**
     * 初始化数据列表
     */
    private void initDataList() {
        List<Map<String, String>> tmpList = new ArrayList<Map<String, String>>();
        // A new empty adapter is attached at once, so the list clears before the network reply
        // arrives and later pages append to this instance.
        adapter = new PrivateWorkOrderBzListAdapter(this, mAppContext, tmpList);
        listView.setAdapter(adapter);

        // 加载服务器的数据
        loadRemoteData();

    }

    private void initAjaxCallback() {
        // 获取所有的工单数据
        workOrderCallback = new JsonAjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                loading(false);
                parseResult(url, json, status);
            }
        };

        // 发送短信接口
        smgCallback = new JsonAjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                loading(false);
                parseMsgResult(url, json, status);
            }
        };

        // 取消认领
        cancelClaimCallback = new JsonAjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                loading(false);
                parseCancelClaimResult(url, json, status);
            }
        };

        // 申请挂起
        faultPauseCallback = new JsonAjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                loading(false);
                pauseFaultApplyResult(url, json, status);
            }
        };

        // 调用大数据接口
        bigDetailCallback = new JsonAjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                // The reply body is printed and logged before parsing; json is dereferenced
                // directly here.
                System.out.println(json.toString() + status);

                Log.e("returnJson", json.toString());
                // 解析json数据，并显示在界面
                String flag = "";
                try {
                    // getString throws if "flag" is missing; the catch then leaves data at its
                    // previous value, so the dialog shows the last lookup's text.
                    flag = json.getString("flag");

                    // Cleared only after a flag was read, so each successful or "not found" reply
                    // replaces the old text instead of adding to it.
                    data = "";
                    if (flag.equals("success")) {
                        // 洗数据，显示在界面
                        JSONArray ListDara = json.getJSONArray("ListDara");
                        for (int i = 0; i < ListDara.length(); i++) {
                            JSONObject userJObject = (JSONObject) ListDara.get(i);

                            // For example, two rows {"a":"1"} and {"b":"2"} build the text
                            // {"a":"1"},{"b":"2"}, with a trailing comma that showCustomDia later
                            // turns into a line break.
                            data += userJObject.toString() + ",";
                        }
                    } else {
                        data = "未查到相应信息";
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }

                // The dialog is shown whatever the outcome, including after a parse exception.
                loading(false);
                // 显示查询到的业务
                showCustomDia();

            }
        };

        // 处理订单
        reportOrderCallback = new JsonAjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                loading(false);
                applyChange(url, json, status);
            }
        };
    }

    /**
     * 取消认领结果处理
     *
     * @param url
     * @param json
     * @param status
     */
    private void parseCancelClaimResult(String url, JSONObject json, AjaxStatus status) {
        // On success the user is told the claim was cancelled and the list is reloaded from page
        // one; the failure and exception overrides only defer to the base parser.
        JsonResultParser parser = new JsonResultParser(this) {
            @Override
            protected void onSuccess(JSONObject json) throws Exception {
                Log.e("返回数据", json.toString());
                // 请求成功
                BaseUIHelper.toastMessage(WorkOrderQueryFaultBzActivity.this, "取消认领成功");
                // 刷新数据
                refreshList();
            }

            @Override
            protected void onFailure(int resultCode, String resultMsg) {
                super.onFailure(resultCode, resultMsg);
            }

            @Override
            protected void onException(Exception ex) {
                super.onException(ex);
            }
        };

        // The raw url, JSON and status go to JsonCallbackHandler together with the parser; the
        // anonymous subclass adds nothing beyond the base onFailure.
        new JsonCallbackHandler(this) {
            @Override
            protected void onFailure(String url, JSONObject jo, AjaxStatus status) {
                super.onFailure(url, jo, status);
            }
        }.handle(url, json, status, parser);

    }

    /**
     * 申请挂起结果处理
     *
     * @param url
     * @param json
     * @param status
     */
    private void pauseFaultApplyResult(String url, JSONObject json, AjaxStatus status) {
        // Same flow as cancel claim: on success it toasts and reloads from page one, and failures
        // are left to the base classes.
        JsonResultParser parser = new JsonResultParser(this) {
            @Override
            protected void onSuccess(JSONObject json) throws Exception {
                // 请求成功
                BaseUIHelper.toastMessage(WorkOrderQueryFaultBzActivity.this, "申请挂起成功");
                // 刷新数据
                refreshList();
            }

            @Override
            protected void onFailure(int resultCode, String resultMsg) {
                super.onFailure(resultCode, resultMsg);
            }

            @Override
            protected void onException(Exception ex) {
                super.onException(ex);
            }
        };

        new JsonCallbackHandler(this) {
            @Override
            protected void onFailure(String url, JSONObject jo, AjaxStatus status) {
                super.onFailure(url, jo, status);
            }
        }.handle(url, json, status, parser);

    }

    /**
     * 短信接口结果
     *
     * @param url
     * @param json
     * @param status
     */
    private void parseMsgResult(String url, JSONObject json, AjaxStatus status) {
        // Success only toasts; unlike the other actions, the list is not reloaded.
        JsonResultParser parser = new JsonResultParser(this) {
            @Override
            protected void onSuccess(JSONObject json) throws Exception {

                Log.e("返回数据", "" + json);

                // 请求成功
                BaseUIHelper.toastMessage(WorkOrderQueryFaultBzActivity.this, "短信发送成功");

            }

            @Override
            protected void onFailure(int resultCode, String resultMsg) {
                super.onFailure(resultCode, resultMsg);
            }

            @Override
            protected void onException(Exception ex) {
                super.onException(ex);
            }
        };

        new JsonCallbackHandler(this) {
            @Override
            protected void onFailure(String url, JSONObject jo, AjaxStatus status) {
                super.onFailure(url, jo, status);
            }
        }.handle(url, json, status, parser);

    }

    /**
     * 解析工单数据
     *
     * @param json
     */
    private void parseResult(String url, JSONObject json, AjaxStatus status) {
        JsonResultParser parser = new JsonResultParser(this) {

            @Override
            protected void onSuccess(JSONObject json) throws Exception {
                // Called with the page reply, which holds a "WorkOrderList" array and a
                // "totalCount" number.
                Log.e("WorkOrderQueryFaultBzActivity", "" + json);

                JSONArray workOrderArr = json.optJSONArray("WorkOrderList");
                // optJSONArray yields null for a missing or non-array field, and len becomes 0
                // then, so the block below is skipped safely.
                int len = workOrderArr == null ? 0 : workOrderArr.length();
                if (workOrderArr != null && len != 0) {
                    // The page number moves on before the rows are parsed. If one item fails to
                    // parse, onSuccess exits before inputListData, so none of this page's rows are
                    // added although pageIndex has advanced.
                    pageIndex++;

                    // 开始解析
                    List<Map<String, String>> list = new ArrayList<Map<String, String>>(len);
                    for (int i = 0; i < len; i++) {
                        JSONObject itemObj = workOrderArr.getJSONObject(i);

                        Map<String, String> orderMap = new HashMap<String, String>();
                        // 工单相关的信息
                        orderMap.put("WorkOrderID", itemObj.optString("WorkOrderID", ""));
                        orderMap.put("WorkOrderCode", itemObj.optString("WorkOrderCode", ""));
                        orderMap.put("ProfType", itemObj.optString("ProfType", ""));
                        orderMap.put("AccNbr", itemObj.optString("AccNbr", ""));
                        orderMap.put("CustLinkPerson", itemObj.optString("CustLinkPerson", ""));
                        orderMap.put("CustLinkPhone", itemObj.optString("CustLinkPhone", ""));
                        orderMap.put("Address", itemObj.optString("Address", ""));

                        orderMap.put("BokTime", itemObj.optString("BokTime", ""));
                        orderMap.put("FaultPhenomenaComment", itemObj.optString("FaultPhenomenaComment", ""));
                        orderMap.put("OrderTitle", itemObj.optString("OrderTitle", ""));
                        orderMap.put("WorkOrderState", itemObj.optString("WorkOrderState", ""));
                        orderMap.put("OrderState", itemObj.optString("OrderState", ""));
                        orderMap.put("FirstDealTime", itemObj.optString("FirstDealTime", ""));

                        orderMap.put("AlertState", itemObj.optString("AlertState", ""));
                        orderMap.put("BookState", itemObj.optString("BookState", ""));

                        // The one-argument optString also returns an empty string for a missing
                        // key, so these fields behave like the ones above.
                        orderMap.put("HurryState", itemObj.optString("HurryState"));

                        orderMap.put("PauseState", itemObj.optString("PauseState"));
                        orderMap.put("bigDataCount", itemObj.optString("bigDataCount"));

                        orderMap.put("guaQiEndTime", itemObj.optString("guaQiEndTime"));
                        // 营业用，设置标记
                        orderMap.put("markNumber", itemObj.optString("markNumber"));
                        orderMap.put("orderId", itemObj.optString("orderId"));

                        // 工单来源，加上工单分类给传递过去
                        orderMap.put("OrderClass", "1SA");
                        orderMap.put("project", "ums");
                        orderMap.put("phoneNumber", orderMap.get("OrderTitle"));
                        orderMap.put("orderId", orderMap.get("orderId"));
                        orderMap.put("orderCode", orderMap.get("WorkOrderCode"));
                        orderMap.put("markMessage", orderMap.get("markNumber"));

                        orderMap.put("orderCodeBig", orderMap.get("WorkOrderID"));

                        list.add(orderMap);
                    }

                    inputListData(list);
                }

                // currCount counts every row now in the adapter across all loaded pages, while
                // totalCount is the server's total, defaulting to 0. For example, two pages of 10
                // with a total of 23 show (20/23); the next click loads page 3 and shows (23/23),
                // and after that footer clicks return early.
                currCount = adapter.getCount();
                totalCount = json.optLong("totalCount", 0);

                // This line runs even for an empty page, so the counts refresh although no rows
                // were added.
                tvMsg.setText("当前(" + currCount + "/" + totalCount + ") 更多");

                resetIndex = false;
            }

            @Override
            protected void onFailure(int resultCode, String resultMsg) {
                super.onFailure(resultCode, resultMsg);
                // A failed page reply empties the list and drops the counts from the footer text,
                // but currCount and totalCount keep their old values for the footer guard.
                adapter.removeAllItems();
                tvMsg.setText("更多");
            }

            @Override
            protected void onException(Exception ex) {
                super.onException(ex);
            }
        };

        new JsonCallbackHandler(this) {
            @Override
            protected void onFailure(String url, JSONObject jo, AjaxStatus status) {
                super.onFailure(url, jo, status);
            }
        }.handle(url, json, status, parser);
    }

    /**
     * 处理回单等逻辑
     *
     * @param url
     * @param json
     * @param status
     */
    private void applyChange(String url, JSONObject json, AjaxStatus status) {
        // Only success is overridden, so failures fall to the base parser's handling. The extra
        // loading(false) is harmless because dismissing an already hidden dialog does nothing.
        JsonResultParser parser = new JsonResultParser(this) {
            @Override
            protected void onSuccess(JSONObject json) throws Exception {
                Log.e("返回数据", json.toString());

                loading(false);
                // 请求成功
                BaseUIHelper.toastMessage(WorkOrderQueryFaultBzActivity.this, "操作成功");

                // 刷新数据
                refreshList();

            }
        };

        new JsonCallbackHandler(this) {
            @Override
            protected void onFailure(String url, JSONObject jo, AjaxStatus status) {
                super.onFailure(url, jo, status);
            }
        }.handle(url, json, status, parser);

    }

    /**
     * 初始化控件
     */
    private void initControls() {
        // Called before initDataList, so the footer is added before any adapter is set; older
        // ListView versions accept addFooterView only in that order.
        listView = (ListView) findViewById(R.id.listViewWorkOrder);

        listFooter = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.list_footer, null);
        tvMsg = (TextView) listFooter.findViewById(R.id.tv_msg);
        listView.addFooterView(listFooter);

        listFooter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops paging when every server row is already shown or the server reported no
                // rows, so no request is sent.
                if (currCount >= totalCount || totalCount == 0) {
                    return;
                }
                loadRemoteData();
            }
        });
    }

    /**
     * 填充菜单数据
     */
    public void initMenuBtn(final int position) {
        if (listView == null || listView.getAdapter() == null) {
            return;
        }

        final Map<String, String> orderMap = (Map<String, String>) listView.getAdapter().getItem(position);

        // Only the value "N" adds the accept entry; a missing value skips it because of the null
        // check.
        String flag = orderMap.get("WorkOrderState");

        // 定义menu
        // 传递工单ID
        final Bundle data = new Bundle();
        data.putSerializable("WorkOrderID", orderMap.get("WorkOrderID"));
        data.putSerializable("WorkOrderCode", orderMap.get("WorkOrderCode"));
        data.putSerializable("OrderCode", orderMap.get("WorkOrderCode"));
        data.putSerializable("ProfType", orderMap.get("ProfType"));
        data.putSerializable("orderTitle", orderMap.get("OrderTitle"));
        data.putSerializable("phoneNumber", orderMap.get("OrderTitle"));
        data.putSerializable("project", "ums");
        data.putInt("position", position);
        data.putSerializable("orderId", orderMap.get("orderId"));
        data.putSerializable("orderCode", orderMap.get("WorkOrderCode"));
        data.putSerializable("markMessage", orderMap.get("markNumber"));

        data.putSerializable("orderCodeBig", orderMap.get("WorkOrderID"));
        // A final alias so the suspend listener below can pass the same extras to the next screen.
        final Bundle newData = data;

        OptDialog dialog = new OptDialog(this);

        List<OptDialogInfo> list = new ArrayList<OptDialogInfo>();
        // The accept entry is the only one that depends on row state; the entries after it are
        // added for every row.
        if (flag != null && flag.equals("N")) {
            list.add(PrivilegeManager.acceptOrderBz());
        }

        // 添加取消认领功能
        list.add(PrivilegeManager.cancelClaimOrderPriv(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                AlertDialog.Builder builder = new AlertDialog.Builder(WorkOrderQueryFaultBzActivity.this);
                builder.setTitle("提示");
                builder.setMessage("确定要取消认领吗？");
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        loading(true);
                        JSONObject json = new JSONObject();
                        Map<String, Object> params = null;
                        try {
                            json.put("WorkOrderID", orderMap.get("WorkOrderID"));
                            json.put("StaffId", SessionManager.getInstance().getStaffId());
                            json.put("StaffName", SessionManager.getInstance().getStaffName());
                            json.put("UserName", SessionManager.getInstance().getUsername());
                            json.put("QueryType", "CancelClaimOper");
                            // The same endpoint string is used to build the parameters and as the
                            // request address.
                            params = ParamHelper.buildJSONParam("http://203.0.113.10:9001/MOBILE/api/client/xj/bz/claim/page", json);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            loading(false);
                        }
                        Log.e(TAG, "请求参数json:" + json.toString());
                        aQuery.ajax("http://203.0.113.10:9001/MOBILE/api/client/xj/bz/claim/page", params, JSONObject.class, cancelClaimCallback);
                    }
                });

                AlertDialog dialog = builder.create();
                dialog.show();

                // Button colours are set after show() because AlertDialog creates its buttons only
                // when shown, and getButton returns null before that.
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE)
                        .setTextColor(ContextCompat.getColor(WorkOrderQueryFaultBzActivity.this, R.color.color_1e96f7));
                dialog.getButton(AlertDialog.BUTTON_POSITIVE)
                        .setTextColor(ContextCompat.getColor(WorkOrderQueryFaultBzActivity.this, R.color.color_1e96f7));
            }
        }));

        // 添加重派功能
        list.add(PrivilegeManager.applyResendOrderPriv(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                AlertDialog.Builder builder = new AlertDialog.Builder(WorkOrderQueryFaultBzActivity.this);
                builder.setTitle("提示");
                builder.setMessage("确定要申请重派吗？");
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        loading(true);
                        JSONObject json = new JSONObject();
                        Map<String, Object> params = null;
                        try {
                            // Local time at submission, formatted with 24-hour hours as
                            // year-month-day hour:minute:second.
                            String now = DateToString(new Date(), "yyyy-MM-dd HH:mm:ss");

                            json.put("project", "ums");
                            json.put("staffId", SessionManager.getInstance().getStaffInfo().getStaffId());
                            json.put("staff_org_id", SessionManager.getInstance().getOrgId());
                            json.put("staff_org", SessionManager.getInstance().getDefaultJob().getOrgName());
                            json.put("workOrderId", orderMap.get("WorkOrderID"));
                            json.put("orderId", orderMap.get("orderId"));
                            json.put("workOrderCode", orderMap.get("WorkOrderCode"));
                            json.put("reportContent", "短信已收!");
                            json.put("constructor", SessionManager.getInstance().getStaffName().toString());
                            json.put("feedbackDate", now);
                            json.put("state", "请重派");

                            params = ParamHelper.buildJSONParam("http://203.0.113.10:9001/MOBILE/api/client/xj/workorder/feedback", json);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            loading(false);
                        }
                        Log.e(TAG, "请求参数json:" + json.toString());
                        aQuery.ajax("http://203.0.113.10:9001/MOBILE/api/client/xj/workorder/feedback", params, JSONObject.class, reportOrderCallback);
                    }
                });

                AlertDialog dialog = builder.create();
                dialog.show();

                dialog.getButton(AlertDialog.BUTTON_NEGATIVE)
                        .setTextColor(ContextCompat.getColor(WorkOrderQueryFaultBzActivity.this, R.color.color_1e96f7));
                dialog.getButton(AlertDialog.BUTTON_POSITIVE)
                        .setTextColor(ContextCompat.getColor(WorkOrderQueryFaultBzActivity.this, R.color.color_1e96f7));
            }
        }));

        // 添加解锁功能
        list.add(PrivilegeManager.unLockOrder());

        // 添加申请挂起功能
        list.add(PrivilegeManager.applyLockOrder(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String orderState = orderMap.get("OrderState");

                if ("已挂起".equals(orderState)) {
                    BaseUIHelper.toastMessage(WorkOrderQueryFaultBzActivity.this, "挂起状态订单不能申请挂起！");
                } else {
                    Intent intent = new Intent(WorkOrderQueryFaultBzActivity.this, FaultOrderApplyActivity.class);
                    intent.putExtras(newData);
                    intent.putExtra("OrderClass", "1SA");
                    startActivityForResult(intent, faultOrder_Apply);
                }
            }
        }));

        // 发送签字
        list.add(PrivilegeManager.signOrderSignature());

        // 更换ONU
        list.add(PrivilegeManager.changOnu());
        // 更换iptv
        list.add(PrivilegeManager.changIptv());

        // 营业标记
        list.add(PrivilegeManager.markMessage());

        // 点击到达
        list.add(PrivilegeManager.arriveClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                BaseUIHelper.showAlertWithTwoListener(WorkOrderQueryFaultBzActivity.this, "提示", "您确定已经到达？",
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                loading(true);

                                JSONObject json = new JSONObject();
                                Map<String, Object> params = null;
                                try {
                                    String now = DateToString(new Date(), "yyyy-MM-dd HH:mm:ss");

                                    json.put("project", "ums");
                                    json.put("staffId", SessionManager.getInstance().getStaffInfo().getStaffId());
                                    json.put("staff_org_id", SessionManager.getInstance().getOrgId());
                                    json.put("staff_org", SessionManager.getInstance().getDefaultJob().getOrgName());
                                    json.put("workOrderId", orderMap.get("WorkOrderID"));
                                    json.put("orderId", orderMap.get("orderId"));
                                    json.put("workOrderCode", orderMap.get("WorkOrderCode"));
                                    json.put("reportContent", "短信已收!");
                                    json.put("constructor", SessionManager.getInstance().getStaffName().toString());
                                    json.put("feedbackDate", now);
                                    json.put("state", "已到达");

                                    params = ParamHelper.buildJSONParam("http://203.0.113.10:9001/MOBILE/api/client/xj/workorder/feedback", json);

                                    Log.e(TAG, "请求参数json:" + json.toString());

                                } catch (JSONException e) {
                                    AlertUtils.showAlert(WorkOrderQueryFaultBzActivity.this, R.string.opt_prompt,
                                            R.string.json_parser_failed);
                                    e.printStackTrace();
                                } catch (Exception ex) {
                                    AlertUtils.showAlert(WorkOrderQueryFaultBzActivity.this, R.string.opt_prompt,
                                            R.string.unknown_error);
                                    ex.printStackTrace();
                                }

                                aQuery.ajax("http://203.0.113.10:9001/MOBILE/api/client/xj/workorder/feedback", params, JSONObject.class, reportOrderCallback);
                            }
                        }, new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                return;
                            }
                        });
            }
        }));

        // The option list and the row map are handed to the dialog together, so entries without
        // their own listener can read the row's values.
        dialog.initDialog(list, orderMap);
    }

    private void inputListData(List<Map<String, String>> list) {
        // With resetIndex set, the new rows go into a fresh adapter and replace everything shown;
        // otherwise they are appended to the current one, so pages accumulate.
        if (resetIndex) {
            initAdapter();
            setListAdapter();
        }

        adapter.addFromFooter(list);
    }

    /**
     * Unlike initDataList, this replaces the adapter without attaching it or sending a request;
     * setListAdapter attaches it.
     */
    private void initAdapter() {
        List<Map<String, String>> tmpList = new ArrayList<Map<String, String>>();
        adapter = new PrivateWorkOrderBzListAdapter(this, mAppContext, tmpList);
    }

    private void setListAdapter() {
        listView.setAdapter(adapter);
    }

    /**
     * 加载服务器的数据，
     */
    private void loadRemoteData() {
        Log.d(TAG, "调用loadRemoteData, 获取服务器的数据");
        // The progress dialog stays visible until workOrderCallback hides it.
        loading(true);
        JSONObject json = new JSONObject();
        Map<String, Object> params = null;
        try {
            json.put("username", SessionManager.getInstance().getUsername());
            json.put("staffId", SessionManager.getInstance().getStaffId());
            json.put("jobId", SessionManager.getInstance().getCurrentJob().getJobId());
            // The current pageIndex is sent unchanged here; parseResult advances it after a
            // non-empty reply, so two clicks before a reply would request the same page twice.
            json.put("pageIndex", pageIndex);
            json.put("pageSize", PAGE_SIZE);
            params = ParamHelper.buildJSONParam("http://203.0.113.10:9001/MOBILE/api/client/xj/bz/faultorder/private/page", json);
        } catch (JSONException e) {
            e.printStackTrace();
            loading(false);
        }

        // The reply is routed to workOrderCallback and then parseResult, which appends rows and
        // updates the footer.
        aQuery.ajax("http://203.0.113.10:9001/MOBILE/api/client/xj/bz/faultorder/private/page", params, JSONObject.class, workOrderCallback);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes are matched one by one, and anything not handled here goes to the base
        // activity.
        if (OPEN_REPLY_ORDER_REQUEST == requestCode) {
            if (resultCode == BaseConstants.ActivityCallbackOpt.REFRESH) {
                refreshList();
            }
        } else if (OPEN_ACCEPT_ORDER_REQUEST == requestCode) {
            if (resultCode == BaseConstants.ActivityCallbackOpt.REFRESH) {
                // The accept screen must return the row's "position" extra; -1 means none was sent
                // and the row is left as it is.
                int index = data.getIntExtra("position", -1);
                if (index != -1) {
                    // Marks that row as accepted in place, so scrolling and loaded pages are kept.
                    adapter.setAccepted(index, "2");
                }
            }
        } else if (faultOrder_Apply == requestCode) {
            // Reloads after the suspend screen returns, even when the user cancelled it.
            refreshList();
        }

        else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 显示对话框
     */
    private void showCustomDia() {
        android.app.AlertDialog.Builder customDia = new android.app.AlertDialog.Builder(WorkOrderQueryFaultBzActivity.this);
        // 导入布局
        final View viewDia = LayoutInflater.from(WorkOrderQueryFaultBzActivity.this).inflate(R.layout.bigdata_dialog, null);

        customDia.setTitle("推荐业务");

        // 将开通布局导入到弹出框布局
        customDia.setView(viewDia);

        // 定义布局中的控件
        TextView xxlxxText = viewDia.findViewById(R.id.jxlxx_tv);

        // 处理返回的数据，直接展示
        String text = data.replace(",", "\n").replace("\"", "").replace("}", "").replace("{", "");
        System.out.print(text);
        // 展示信息
        xxlxxText.clearFocus();
        xxlxxText.setText(text);
        xxlxxText.setTextSize(20);

        // 点击按钮处理回调
        customDia.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            // An empty listener is enough, because the standard dialog closes itself when a button
            // is pressed.
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        customDia.create().show();

    }

    /**
     * 加载大数据的数据
     */
    private void loadData(String phoneNum) {
        loading(true);
        JSONObject json = new JSONObject();
        // Starts as an empty map so that if building the parameters fails, the request still
        // receives a non-null map.
        Map<String, Object> params = Collections.emptyMap();
        try {
            json.put("Number", phoneNum);

            params = ParamHelper.buildJSONParam(json);
        } catch (Exception e) {
            e.printStackTrace();
            loading(false);
        }

        Log.e(TAG, "请求参数json:" + json.toString());
        aQuery.ajax("http://203.0.113.10:9001/MOBILE/api/frame/app/ZhuangWeiApp", params, JSONObject.class, bigDetailCallback);

    }

    /**
     * Loads the full menu for the current staff and job and stores it through newParseResult.
     */
    public void initMenData() {
        Log.d(TAG, "Call initData() method");

        loading(true);

        addMenuCallback = new JsonAjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                // Dismisses the progress dialog directly rather than through loading(false),
                // relying on loading(true) having just created it.
                mPgDialog.dismiss();
                newParseResult(url, json, status);
            }
        };

        Long staffId = SessionManager.getInstance().getStaffId();
        Long jobId = SessionManager.getInstance().getJobId();
        Long defaultJobId = SessionManager.getInstance().getDefaultJobId();

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("osType", BaseConstants.AppOsType.ANDROID);
        params.put("staffId", staffId);
        params.put("jobId", jobId);
        params.put("defaultJobId", defaultJobId);

        Map<String, Object> ajaxParams = Collections.emptyMap();
        try {
            ajaxParams = ParamHelper.buildJSONParam("http://203.0.113.10:9001/MOBILE/api/client/menu/all", params);
        } catch (JSONException e) {
            e.printStackTrace();
            loading(false);
            // On a parameter build error, no request is sent and the dialog is hidden.
            return;
        }

        aQuery.ajax("http://203.0.113.10:9001/MOBILE/api/client/menu/all", ajaxParams, JSONObject.class, addMenuCallback);
    }

    /**
     * 存储Menu的相关数据
     *
     * @param url
     * @param json
     * @param status
     */
    private void newParseResult(String url, JSONObject json, AjaxStatus status) {
        Log.d(TAG, "Menu的Callback返回的JSON字符串是：" + json);
        JsonResultParser parser = new JsonResultParser(WorkOrderQueryFaultBzActivity.this) {
            @Override
            protected void onSuccess(JSONObject json) throws Exception {
                JSONArray jMenu = json.optJSONArray("menu");

                Long staffId = SessionManager.getInstance().getStaffId(); // 当前登录员工

                Long jobId = SessionManager.getInstance().getJobId();
                // All stored menu rows are deleted before inserting, so the store holds only this
                // reply. If "menu" is missing, the store is left empty.
                AppContext.ebizDB.deleteAllMenu();

                if (jMenu != null) {
                    for (int i = 0, j = jMenu.length(); i < j; ++i) {
                        String ja = jMenu.optString(i);

                        // Each entry is read as a JSON string and mapped to AppMenu, then stamped
                        // with the logged-in staff and job ids before it is saved.
                        AppMenu appMenu = objectMapper.readValue(ja, AppMenu.class);
                        appMenu.setStaffId(staffId);
                        appMenu.setJobId(jobId);
                        AppContext.ebizDB.addMenu(appMenu);
                    }
                }
            }
        };

        new JsonCallbackHandler(WorkOrderQueryFaultBzActivity.this).handle(url, json, status, parser);
    }

    /**
     * date: 时间类型值 pattern: 对应的格式
     *
     * @param date
     * @param pattern
     * @return
     */
    public String DateToString(Date date, String pattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        return sdf.format(date);
    }

    /**
     * 是否展示loading状态
     *
     * @param flag
     */
    private void loading(boolean flag) {
        if (flag) {
            if (mPgDialog == null) {
                mPgDialog = createCommonPgDialog("加载数据中...");
            }
            mPgDialog.show();
        } else {
            if (mPgDialog != null) {
                mPgDialog.dismiss();
            }
        }
    }

}
