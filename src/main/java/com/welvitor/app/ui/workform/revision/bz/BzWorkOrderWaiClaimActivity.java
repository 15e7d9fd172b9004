/*
 * Shows a paged list of fault work orders waiting to be claimed and lets the user claim, open,
 * call about or act on each one. Startup builds the response callbacks, then the list with its
 * tappable footer, then requests page 1 from the server. Each page reply is parsed into string
 * maps and appended to the adapter, and its counts drive the footer's "load more" check. A claim
 * is posted with its own callback, and on success the list reloads from page 1. The activity and
 * its inner adapter share the progress dialog, the callbacks and the query helper.
 */
package com.welvitor.app.ui.workform.revision.bz;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.welvitor.app.AppContext;
import com.welvitor.app.BaseConstants;
import com.welvitor.app.R;
import com.welvitor.app.bean.base.OptDialogInfo;
import com.welvitor.app.common.BaseUIHelper;
import com.welvitor.app.common.ParamHelper;
import com.welvitor.app.common.SessionManager;
import com.welvitor.app.core.JsonAjaxCallback;
import com.welvitor.app.core.JsonCallbackHandler;
import com.welvitor.app.core.JsonResultParser;
import com.welvitor.app.ui.BaseActivity;
import com.welvitor.app.util.workorder.PrivilegeManager;
import com.welvitor.app.widget.view.OptDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BzWorkOrderWaiClaimActivity extends BaseActivity {
    private static final String mTitleName = "故障待认领";
    private static final String TAG = "BzWorkOrderWaiClaimActivity";
    /**
     * Sent as pageSize on every list request, so each successful reply holds at most this many
     * orders.
     */
    private static final int PAGE_SIZE = 10;
    private static final int SPEED = 30;

    private static final int SIGNATURE_REQUEST_CODE = 1003;

    private TextView tvMsg;
    private ListView listView;
    private Dialog mPgDialog;
    private LinearLayout listFooter;
    private LinearLayout loading;
    private BzWorkOrderClaimListAdapter adapter;
    private GestureDetector mGestureDetector;
    private Resources res;
    private AjaxCallback<JSONObject> workOrderCallback;
    private JsonAjaxCallback<JSONObject> smgCallback;
    private AjaxCallback<JSONObject> BzCliamCallback;

    /**
     * Next page to request, not the last one shown: it starts at 1, goes up by one only after a
     * non-empty page arrives, and refreshList sets it back to 1.
     */
    private int pageIndex = 1; // 当前页数
    private boolean bIsScrolling = false;
    private int mScroll = 0;
    private int iLimited = 0;
    private RelativeLayout mainLayout;
    private LinearLayout rightLayout;
    private boolean bIsLeft = true;
    private boolean isLoading = false;
    /**
     * When true, inputListData swaps in a fresh adapter before appending; a successful page parse
     * sets it back to false.
     */
    private boolean resetIndex = false; // 重置pageIndex
    private int curSelectedPos;
    private LinearLayout linearLayoutAccept = null;
    private LinearLayout linearLayoutReply = null;
    private LinearLayout linearLayoutCallPhone = null;
    private LinearLayout linearLayoutFeedBack = null;
    private LinearLayout btn_smg_bz;
    private ImageView image;
    private LinearLayout btn_procedure = null;

    /**
     * Number of rows the adapter held after the last successful parse; together with totalCount it
     * decides whether a footer tap loads another page.
     */
    private long currCount = 0;
    /**
     * Server-reported total from the "totalCount" field, 0 when absent; with 0 the footer never
     * loads more.
     */
    private long totalCount = 0;

    /**
     * Result codes for screens opened from this list; onActivityResult only checks the reply and
     * accept codes, and other codes go to the superclass.
     */
    private static final int OPEN_REPLY_ORDER_REQUEST = 232;
    private static final int OPEN_ACCEPT_ORDER_REQUEST = 235;
    private static final int OPEN_CALL_PHONE_REQUEST = 236;
    private static final int OPEN_ORDER_FEEDBACK_REQUEST = 243;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before any findViewById below, or the views come back null.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.workorder_bz_wait_claim);
        res = getResources();
        // The title comes from the launching intent's "mTitle" extra, so the same screen can show
        // a title chosen by its caller.
        String mTitle = getIntent().getStringExtra("mTitle");
        this.setTitle(mTitle);
        ImageView right_iv = (ImageView) findViewById(R.id.right_iv);
        right_iv.setVisibility(View.VISIBLE);
        // 设置监听
        right_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The top-right icon acts as a manual refresh: it throws the loaded rows away and
                // reloads from page 1.
                refreshList();
            }
        });

        // Order matters here: the callbacks must exist before any request uses them, and
        // initControls must set listView before initDataList attaches an adapter to it.
        initAjaxCallback();
        initControls();
        initDataList();
    }

    private void refreshList() {
        // Resetting before initDataList makes the request ask for page 1, and initDataList also
        // swaps in an empty adapter so the old rows are not kept.
        pageIndex = 1;
        initDataList();
    }

    private void initDataList() {
        List<Map<String, String>> tmpList = new ArrayList<Map<String, String>>();
        // A new empty adapter replaces any earlier one, so every call to this method starts the
        // list from nothing before the remote page arrives.
        adapter = new BzWorkOrderClaimListAdapter(this, mAppContext,
                tmpList);
        listView.setAdapter(adapter);
        // 加载远程数据
        loadRemoteData();
    }

    /**
     * Each of the three callbacks first hides the progress dialog and then passes the raw reply to
     * its matching parse method, so the dialog closes whatever the result.
     */
    private void initAjaxCallback() {
        // Handles replies to the paged list request sent by loadRemoteData.
        workOrderCallback = new JsonAjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                loading(false);
                parseResult(url, json, status);
            }
        };

        // Handles SMS-send replies and only shows a toast on success.
        smgCallback = new JsonAjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                loading(false);
                parseMsgResult(url, json, status);
            }
        };

        // Handles replies to the claim request sent from a row's claim button.
        BzCliamCallback = new JsonAjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                loading(false);
                parseBzClaimResult(url, json, status);
            }
        };

    }

    /**
     * 行资认领对应的json解析
     *
     * @param url
     * @param json
     * @param status
     */
    private void parseBzClaimResult(String url, JSONObject json,
                                    AjaxStatus status) {

        // json解析对象
        JsonResultParser parser = new JsonResultParser(this) {
            @Override
            protected void onException(Exception ex) {
                super.onException(ex);
            }

            @Override
            protected void onFailure(int resultCode, String resultMsg) {
                super.onFailure(resultCode, resultMsg);
            }

            @Override
            protected void onSuccess(JSONObject json) throws Exception {
                // Logs the raw success payload before any UI change.
                Log.e("返回数据", "" + json);
                BaseUIHelper.toastMessage(BzWorkOrderWaiClaimActivity.this,"认领成功");
                // After a successful claim the whole list is reloaded from page 1, so the rows
                // reflect the order's state on the server.
                refreshList();
            }
        };
        // json递交响应处理类
        JsonCallbackHandler handler = new JsonCallbackHandler(this) {
            @Override
            protected void onFailure(String url, JSONObject json, AjaxStatus status) {
                super.onFailure(url, json, status);
            }
        };
        // The handler receives the URL, payload and status together with the parser; the parser's
        // onSuccess, onFailure and onException hooks hold this screen's reactions.
        handler.handle(url, json, status, parser);
    }


    /**
     * 短信调用的json解析
     *
     * @param url
     * @param json
     * @param status
     */
    private void parseMsgResult(String url, JSONObject json, AjaxStatus status) {

        // json解析对象
        JsonResultParser parser = new JsonResultParser(this) {
            @Override
            protected void onException(Exception ex) {
                super.onException(ex);
            }

            @Override
            protected void onFailure(int resultCode, String resultMsg) {
                super.onFailure(resultCode, resultMsg);
            }

            @Override
            protected void onSuccess(JSONObject json) throws Exception {
                Log.e("返回数据", json.toString());
                // Only a toast is shown; the list is not reloaded after an SMS.
                BaseUIHelper.toastMessage(BzWorkOrderWaiClaimActivity.this, "短信发送成功");
            }
        };
        // json递交响应处理类
        JsonCallbackHandler handler = new JsonCallbackHandler(this) {
            @Override
            protected void onFailure(String url, JSONObject json, AjaxStatus status) {
                super.onFailure(url, json, status);
            }
        };
        handler.handle(url, json, status, parser);

    }

    /**
     * 获取待认领故障派单信息解析
     *
     * @param url
     * @param json
     * @param status
     */
    private void parseResult(String url, JSONObject json, AjaxStatus status) {
        // On success the page's orders are appended and the footer counters updated; on a failure
        // result the list is emptied.
        JsonResultParser parser = new JsonResultParser(this) {
            @Override
            protected void onException(Exception ex) {
                super.onException(ex);
            }

            @Override
            protected void onFailure(int resultCode, String resultMsg) {
                super.onFailure(resultCode, resultMsg);
                // A failed result clears every loaded row and leaves the footer with the plain
                // "more" text without counts.
                adapter.removeAllItems();
                tvMsg.setText("更多");
            }

            @Override
            protected void onSuccess(JSONObject json) throws Exception {
                Log.e(TAG, "" + json);
                // A missing or non-array "WorkOrderList" yields null, which is treated the same as
                // an empty page.
                JSONArray workOrderArr = json.optJSONArray("WorkOrderList");
                int len = workOrderArr == null ? 0 : workOrderArr.length();

                // An empty page leaves pageIndex unchanged, so the next footer tap asks for the
                // same page again.
                if (workOrderArr != null && len != 0) {
                    // Raising pageIndex before the rows are appended means the next loadRemoteData
                    // asks for the following page; e.g. after page 1 arrives, pageIndex is 2.
                    pageIndex++;
                    List<Map<String, String>> list = new ArrayList<Map<String, String>>(len);

                    // 进入当前标签所下派单生成的key、value对象
                    for (int i1 = 0; i1 < len; i1++) {
                        // getJSONObject throws if an entry is not an object; the exception leaves
                        // this method and goes to the parser's exception handling.
                        JSONObject itemObj = workOrderArr.getJSONObject(i1);
                        // Each order becomes a flat string map; defaulting every read field to ""
                        // keeps later equals checks, such as isAccepted on "WorkOrderState", from
                        // meeting null.
                        Map<String, String> map_ = new HashMap<String, String>();
                        map_.put("WorkOrderID", itemObj.optString("WorkOrderID", ""));//工单标识
                        map_.put("WorkOrderCode", itemObj.optString("WorkOrderCode", ""));// 故障工单编码
                        map_.put("ProfType", itemObj.optString("ProfType", ""));//业务类型
                        map_.put("AccNbr", itemObj.optString("AccNbr", ""));// 维护号码
                        map_.put("CustLinkPerson", itemObj.optString("CustLinkPerson", ""));// 联系人
                        map_.put("CustLinkPhone", itemObj.optString("CustLinkPhone", ""));// 联系电话
                        map_.put("Address", itemObj.optString("Address", ""));// 地址
                        map_.put("BokTime", itemObj.optString("BokTime", ""));//预约时间
                        map_.put("FaultPhenomenaComment", itemObj.optString("FaultPhenomenaComment", ""));//故障现象
                        map_.put("OrderTitle",itemObj.optString("OrderTitle","")); //工单标题
                        map_.put("WorkOrderState",itemObj.optString("WorkOrderState",""));//工单状态;
                        map_.put("OrderState",itemObj.optString("OrderState",""));//工单状态描述
                        map_.put("FirstDealTime",itemObj.optString("FirstDealTime",""));//节点时间,
                        map_.put("AlertState",itemObj.optString("AlertState",""));//预警基本状态
                        map_.put("BookState",itemObj.optString("BookState",""));//预约状态
                        // optString without a default also yields an empty string for a missing
                        // key, so these two fields behave like the defaulted ones above.
                        map_.put("HurryState",itemObj.optString("HurryState"));//催单状态
                        map_.put("PauseState",itemObj.optString("PauseState"));//暂停状态
                        // These two entries are fixed on every row rather than read from the
                        // reply, so code that reads the map, such as the menu dialog, always finds
                        // them.
                        map_.put("OrderClass", "1SA");
                        map_.put("project", "ums");
                        list.add(map_);
                    }
                    // Appends this page after the rows already shown.
                    inputListData(list);
                }
                // 保存当前加载共有多少条，和总条数
                currCount = adapter.getCount();
                totalCount = json.optLong("totalCount", 0);
                String MORE = "更多";
                tvMsg.setText("当前(" + currCount + "/" + totalCount + ") " + MORE);
                // Clears the adapter-rebuild flag so later pages append to the current adapter.
                resetIndex = false;
            }
        };


        // json递交响应处理类
        JsonCallbackHandler handler = new JsonCallbackHandler(this) {

            // Only defers to the base handler's failure handling; no extra screen action.
            @Override
            protected void onFailure(String url, JSONObject json, AjaxStatus status) {
                super.onFailure(url, json, status);
            }
        };
        // json解析
        handler.handle(url, json, status, parser);
    }

    /**
     * 初始化列表及底部加载更多控件
     */
    private void initControls() {
        // The list view, its footer and the footer's text and loading views are found here once
        // and used by every later load.
        listView = (ListView) findViewById(R.id.listViewWorkOrder);
        // The footer is inflated without a parent, and the same footer view stays on the list when
        // refreshList attaches a new adapter.
        listFooter = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.list_footer, null);
        tvMsg = (TextView) listFooter.findViewById(R.id.tv_msg);
        loading = (LinearLayout) listFooter.findViewById(R.id.loading);
        // With only a footer added, positions below the data count map straight to data rows,
        // which initMenuBtn relies on.
        listView.addFooterView(listFooter);
        // 监听加载更多
        listFooter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Loads the next page only while fewer rows are loaded than the server total; a
                // total of 0 means nothing is known to be left.
                if (currCount < totalCount && totalCount != 0) {
                    loadRemoteData();
                }
            }
        });
    }


    /**
     * 初始化操作菜单按钮
     *
     * @param position 列表中索引值
     */
    public void initMenuBtn(int position) {
        // Returns quietly if the list or its adapter is not ready yet.
        if (listView == null || listView.getAdapter() == null) {
            return;
        }
        // The ListView's own adapter is used, so with a footer attached the position counts list
        // rows; a data row's position gives that row's map.
        Map<String, String> map_ = (Map<String, String>) listView.getAdapter().getItem(position);
        // A row still waiting to be claimed holds "N"; onActivityResult writes "2" after an
        // accept, which switches the menu to the reply option.
        String flag = map_.get("WorkOrderState");
        OptDialog dialog = new OptDialog(this);
        List<OptDialogInfo> list = new ArrayList<>();
        //认领状态，未认领时为N
        if (flag != null && flag.equals("N")) {
            //未认领派单
            list.add(PrivilegeManager.acceptOrderBz());
        } else {
            //已认领派单
            list.add(PrivilegeManager.replyBzOrderActivity());

        }
        // The feedback option is added whatever the claim state, so the dialog always holds
        // exactly two options.
        list.add(PrivilegeManager.feedBackOrder());
        // The dialog gets the row's whole map, so the options can read any parsed field.
        dialog.initDialog(list, map_);
    }

    /**
     * 为list列表提供数据
     *
     * @param list
     */
    private void inputListData(List<Map<String, String>> list) {
        // Rebuilds and reattaches the adapter only while resetIndex is set, so that page lands on
        // an empty list.
        if (resetIndex) {
            initAdapter();
            setListAdapter();
        }
        // Appending also notifies the list, so the new rows are drawn at once.
        adapter.addFromFooter(list);
    }

    /**
     * Makes an empty adapter but does not attach it; setListAdapter must follow, or the list keeps
     * showing the old one.
     */
    private void initAdapter() {
        List<Map<String, String>> tmpList = new ArrayList<Map<String, String>>();
        adapter = new BzWorkOrderClaimListAdapter(this, mAppContext,
                tmpList);
    }

    private void setListAdapter() {
        listView.setAdapter(adapter);
    }

    /**
     * 动态获取服务器的数据
     */
    private void loadRemoteData() {
        // Shows the progress dialog before the request; the workOrderCallback always hides it
        // again.
        Log.d(TAG, "调用loadRemoteData, 获取服务器的数据");
        loading(true);
        // The request body carries the session's username, staff id and current job id with the
        // page number, page size and a query type that selects waiting-to-be-claimed faults.
        JSONObject json = new JSONObject();
        Map<String, Object> params = null;
        try {
            json.put("username", SessionManager.getInstance().getUsername()); // 用户名
            json.put("UserID", SessionManager.getInstance().getStaffId()); // 用户工号ID
            json.put("jobId",SessionManager.getInstance().getCurrentJob().getJobId());
            // pageIndex is read here, and parseResult moves it forward only after a non-empty
            // reply.
            json.put("pageIndex", pageIndex);
            json.put("pageSize", PAGE_SIZE);
            json.put("QueryType", "QueryClaimWorkOrder"); // 待认领故障
            String url = "http://203.0.113.10:9001/MOBILE/api/client/xj/bz/claim/page";
            // The JSON body is wrapped into request parameters for the same address that the
            // request below is sent to.
            params = ParamHelper.buildJSONParam(url, json);
        } catch (JSONException e) {
            e.printStackTrace();
            loading(false);
        }
        // The reply comes back through workOrderCallback, which hides the dialog and calls
        // parseResult.
        aQuery.ajax("http://203.0.113.10:9001/MOBILE/api/client/xj/bz/claim/page", params, JSONObject.class, workOrderCallback);
    }

    /**
     * 加载数据过程提示框
     *
     * @param flag 是否加载标志
     */
    private void loading(boolean flag) {
        // The progress dialog is created on first use and reused afterwards, so repeated loads
        // show the same dialog.
        if (flag) {
            if (mPgDialog == null) {
                String msg = "加载数据中...";
                mPgDialog = createCommonPgDialog(msg);
            }
            mPgDialog.show();
        } else {
            // Hiding before the dialog exists does nothing, so a reply that arrives first does no
            // harm.
            if (mPgDialog != null) {
                mPgDialog.dismiss();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // After the reply screen asks for a refresh, the whole list is reloaded from page 1.
        if (OPEN_REPLY_ORDER_REQUEST == requestCode) {
            if (resultCode == BaseConstants.ActivityCallbackOpt.REFRESH.intValue()) {
                refreshList();
            }
        } else if (OPEN_ACCEPT_ORDER_REQUEST == requestCode) {
            // After an accept, only the returned row is marked rather than the list reloaded; -1
            // means no position came back and nothing changes.
            if (resultCode == BaseConstants.ActivityCallbackOpt.REFRESH.intValue()) {
                int position = data.getIntExtra("position", -1);
                if (position != -1) {
                    // Setting "2" makes the row count as accepted, so initMenuBtn offers reply
                    // instead of accept. No redraw is triggered, and getView does not show this
                    // field.
                    adapter.setAccepted(position, "2");

                }
            }
        } else {
            // Any other request code goes to the superclass.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Inner list adapter that keeps one string map per order, binds each map to a reused row view,
     * and wires the row's detail, claim and call actions into the enclosing activity.
     */
    public class BzWorkOrderClaimListAdapter extends BaseAdapter {

        private static final String TAG = "BzWorkOrderClaimListAdapter";
        /**
         * Starts as an empty list; a constructor given a non-null list stores that same list
         * object instead.
         */
        private List<Map<String, String>> mList = new ArrayList<Map<String, String>>();
        private Context mContext;
        private AppContext mAppContext;
        private boolean isLeft = false;
        private LayoutInflater mInflater;
        private GestureDetector mGestureDetector;
        private Handler handler;
        private Resources res;
        /**
         * 预警状态
         */
        public static final String WORK_ORDER_LIMIT_ALERT = "10A";
        /**
         * 正常处理
         */
        public static final String WORK_ORDER_LIMIT_NORMAL = "10N";
        /**
         * 已经超时
         */
        public static final String WORK_ORDER_LIMIT_OVERTIME = "10V";

        /**
         * Every constructor takes the layout inflater from the given context; all except the
         * two-argument one also load resources.
         */
        public BzWorkOrderClaimListAdapter(Context context) {
            this.mContext = context;
            this.mInflater = (LayoutInflater) this.mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Despite its name, initAQuery only caches the context's resources in res.
            this.initAQuery();
        }

        /**
         * 构造函数，传入原始数据
         *
         * @param context
         * @param appContext
         * @param list
         */
        public BzWorkOrderClaimListAdapter(Context context,
                                           AppContext appContext, List<Map<String, String>> list) {
            this.mContext = context;
            this.mAppContext = appContext;
            this.mInflater = (LayoutInflater) this.mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A null list keeps the empty default, so getCount starts at 0 instead of failing.
            if (list != null) {
                this.mList = list;
            }
            this.initAQuery();
        }

        /**
         * 构造函数，传入原始数据
         *
         * @param context
         * @param appContext
         * @param list
         * @param handler
         */
        public BzWorkOrderClaimListAdapter(Context context,
                                           AppContext appContext, List<Map<String, String>> list,
                                           Handler handler, GestureDetector gestureDetector) {
            // Also keeps a handler and a gesture detector.
            this.mContext = context;
            this.mAppContext = appContext;
            this.handler = handler;
            this.mGestureDetector = gestureDetector;
            this.mInflater = (LayoutInflater) this.mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (list != null) {
                this.mList = list;
            }
            this.initAQuery();
        }

        /**
         * Unlike the other constructors, this one does not call initAQuery, so res stays null
         * here.
         */
        public BzWorkOrderClaimListAdapter(Context context, List<Map<String, String>> list) {
            this.mContext = context;
            this.mInflater = (LayoutInflater) this.mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (list != null) {
                this.mList = list;
            }
        }

        private void initAQuery() {
            res = mContext.getResources();
        }

        @Override
        public int getCount() {
            // The count covers data rows only; the ListView adds the footer row on top of it.
            return this.mList.size();
        }

        @Override
        public Object getItem(int position) {
            return this.mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position is used as the id, so ids follow the current order and change when rows
            // are added at the head.
            return position;
        }

        /**
         * Binds one row: it reuses a recycled view and its holder when possible, fills every text
         * field from the row's map, and sets the detail, claim and call listeners again on each
         * bind so a recycled view acts for its current row.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            WorkformItemViewHolder holder = null;

            // Views are looked up only when a row is inflated; later binds get them from the
            // holder stored in the tag.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.workorder_bz_claim_item, null);
                holder = new WorkformItemViewHolder();
                convertView.setTag(holder);

                holder.tvWorkOrderCode = (TextView) convertView.findViewById(R.id.workorder_code_tv);
                holder.tvOrderTitle = (TextView) convertView.findViewById(R.id.workorder_title_tv);
                holder.tvContactLinkPerson = (TextView) convertView.findViewById(R.id.workorder_contact_name_tv);
                holder.tvContactLinkPhone = (TextView) convertView.findViewById(R.id.workorder_contact_tel_tv);
                holder.tvServiceNbr = (TextView) convertView.findViewById(R.id.workorder_service_nbr_tv);
                holder.tvProType = (TextView) convertView.findViewById(R.id.workorder_protype_tv);
                holder.tvAddress = (TextView) convertView.findViewById(R.id.workorder_contact_address_tv);
                holder.tvPhnoem = (TextView) convertView.findViewById(R.id.workorder_fault_phenom_tv);
                holder.acceptTime = (TextView) convertView.findViewById(R.id.workorder_accept_time_tv);
                holder.btnWorkOrderDetail = (LinearLayout) convertView.findViewById(R.id.linearLayout);
                holder.btnClaim = (Button) convertView.findViewById(R.id.btnClaim);
                holder.tvPauseState = (TextView) convertView.findViewById(R.id.workorder_pause_tv);
                holder.isOverTime = (ImageView) convertView.findViewById(R.id.isOverTime);
                holder.ivPhoneCall = (ImageView) convertView.findViewById(R.id.ivPhoneCall);
                holder.isCuiDan = (ImageView) convertView.findViewById(R.id.isCuiDan);
            } else {
                holder = (WorkformItemViewHolder) convertView.getTag();
            }

            final Map<String, String> map_ = mList.get(position);
            final String workOrderId = map_.get("WorkOrderID");
            final String workOrderCode = map_.get("WorkOrderCode");
            final String orderTitle = map_.get("OrderTitle");
            final String contactLinkPerson = map_.get("CustLinkPerson");
            final String contactLinkPhone = map_.get("CustLinkPhone");
            final String s = map_.get("subscribeTime");
            String accNbr = map_.get("AccNbr");
            String profType = map_.get("ProfType");
            String address = map_.get("Address");
            String phonem = map_.get("FaultPhenomenaComment");
            String acceptTime = map_.get("FirstDealTime");
            String alertState = map_.get("AlertState");
            // "10V" is the same value as WORK_ORDER_LIMIT_OVERTIME; only that alert state shows
            // the overtime icon, and every other value hides it.
            if (alertState != null && alertState.equals("10V")) {
                holder.isOverTime.setVisibility(View.VISIBLE);
            } else {
                holder.isOverTime.setVisibility(View.GONE);
            }
            String hurryState =  map_.get("HurryState");
            // Only a hurry state of exactly "1" shows the hurry icon; an empty or missing value
            // hides it.
            if (hurryState != null && "1".equals(hurryState)){
                holder.isCuiDan.setVisibility(View.VISIBLE);
            } else {
                holder.isCuiDan.setVisibility(View.GONE);
            }
            String pauseState =  map_.get("PauseState");
            // Every bound field is set even when empty, so a recycled view never shows text left
            // over from an earlier row.
            holder.tvPauseState.setText(pauseState);
            holder.tvWorkOrderCode.setText(workOrderCode);
            holder.tvOrderTitle.setText(orderTitle);
            holder.tvContactLinkPerson.setText(contactLinkPerson);
            holder.tvContactLinkPhone.setText(contactLinkPhone);
            holder.tvServiceNbr.setText(accNbr);
            holder.tvProType.setText(profType);
            holder.tvAddress.setText(address);
            holder.tvPhnoem.setText(phonem);
            holder.acceptTime.setText(acceptTime);
            holder.btnWorkOrderDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    // Opens the fault detail screen with the order's id and code and the
                    // customer's contact name and phone.
                    Intent intent = new Intent(v.getContext(),WorkOrderDetailFaultBzActivity.class);
                    bundle.putString("WorkOrderID", workOrderId);
                    bundle.putString("WorkOrderCode", workOrderCode);
                    bundle.putString("ContactName", contactLinkPerson);
                    bundle.putString("ContactTel", contactLinkPhone);
                    intent.putExtras(bundle);
                    v.getContext().startActivity(intent);
                }
            });

            // Claims this row's order: it shows the progress dialog, posts the order id with the
            // session's staff id, staff name and username, and sends the reply to BzCliamCallback,
            // which reloads the list on success.
            holder.btnClaim.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loading(true);
                    JSONObject json = new JSONObject();
                    Map<String, Object> params = null;

                    try {
                        json.put("WorkOrderID", workOrderId); // 工单ID
                        json.put("StaffId", SessionManager.getInstance().getStaffId()); // 员工ID
                        json.put("StaffName", SessionManager.getInstance().getStaffName()); // 员工名称
                        json.put("UserName", SessionManager.getInstance().getUsername()); // 当前操作人
                        // Same address as the list request; only the query type marks this request
                        // as a claim.
                        json.put("QueryType", "CalimOper"); // 认领操作
                        String CHECK_OUT_RULE_URL = "http://203.0.113.10:9001/MOBILE/api/client/xj/bz/claim/page";
                        params = ParamHelper.buildJSONParam(CHECK_OUT_RULE_URL, json);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        loading(false);
                    }
                    Log.e(TAG, "请求参数json:" + json.toString());
                    aQuery.ajax("http://203.0.113.10:9001/MOBILE/api/client/xj/bz/claim/page", params, JSONObject.class, BzCliamCallback);
                }
            });
            /**
             * 拨号绑定事件
             */
            holder.ivPhoneCall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // A call is offered only when the row has a non-empty contact phone; otherwise
                    // a toast says the phone is empty.
                    if (map_ != null && null != map_.get("CustLinkPhone") && map_.get("CustLinkPhone").length() > 0) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
                        builder.setTitle("提示");
                        builder.setMessage("确定要联系用户？");
                        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The dialog is dismissed before the call starts, in both the
                                // granted and the permission-request paths.
                                dialog.dismiss();
                                // 用intent启动拨打电话
                                Uri localUri = Uri.parse("tel:" + map_.get("CustLinkPhone"));
                                // ACTION_CALL dials at once without the dialer's confirmation, so
                                // it needs the CALL_PHONE permission.
                                Intent call = new Intent("android.intent.action.CALL", localUri);
                                // The new-task flag lets the call start from the view's context
                                // even when that context is not an activity.
                                call.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                // 6.0 运行时权限问题。
                                if (Build.VERSION.SDK_INT >= 23) {
                                    // From API 23 the permission is granted at run time. Without
                                    // it, permission is requested with code 112 and no call is
                                    // placed on this tap.
                                    int checkCallPhonePermission = ContextCompat.checkSelfPermission(v.getContext(), Manifest.permission.CALL_PHONE);
                                    if (checkCallPhonePermission != PackageManager.PERMISSION_GRANTED) {
                                        ActivityCompat.requestPermissions(BzWorkOrderWaiClaimActivity.this, new String[]{Manifest.permission.CALL_PHONE}, 112);
                                    } else {
                                        v.getContext().startActivity(call);
                                    }
                                } else {
                                    v.getContext().startActivity(call);
                                }

                            }
                        });
                        // The button colours are set after show() because AlertDialog.getButton
                        // returns null until the dialog has been shown.
                        AlertDialog dialog = builder.create();
                        dialog.show();
                        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(v.getContext(), R.color.color_1e96f7));
                        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(v.getContext(), R.color.color_1e96f7));
                    } else {
                        BaseUIHelper.toastMessage(v.getContext(), "联系电话为空");
                    }

                }
            });
            return convertView;
        }


        /**
         * Gives every text field of a row one colour; the icons keep theirs.
         */
        public void setColor(WorkformItemViewHolder holder, int color) {
            holder.tvWorkOrderCode.setTextColor(color);
            holder.tvOrderTitle.setTextColor(color);
            holder.tvContactLinkPerson.setTextColor(color);
            holder.tvContactLinkPhone.setTextColor(color);
            holder.tvServiceNbr.setTextColor(color);
            holder.tvProType.setTextColor(color);
            holder.tvAddress.setTextColor(color);
            holder.tvPhnoem.setTextColor(color);
            holder.acceptTime.setTextColor(color);
            holder.tvPauseState.setTextColor(color);
        }


        /**
         * 将数据从头部添加到原始数据中
         *
         * @param list
         */
        public synchronized void addFromHeader(List<Map<String, String>> list) {
            // Inserts the new rows before the existing ones, which moves every current position
            // down by the added count.
            mList.addAll(0, list);
            this.notifyDataSetChanged();
        }
        /**
         * 将数据从尾部添加到原始数据中
         *
         * @param list
         */
        public synchronized void addFromFooter(List<Map<String, String>> list) {
            // Appends at the end and redraws; parseResult uses it for every page.
            mList.addAll(list);
            this.notifyDataSetChanged();
        }

        /**
         * Changes only the stored state of that row and does not redraw the list.
         */
        public synchronized void setAccepted(int position, String isAccepted) {
            mList.get(position).put("WorkOrderState", isAccepted);
        }

        /**
         * True unless the state is exactly "N"; rows built by parseResult always hold a string
         * here, at least "".
         */
        public boolean isAccepted(int position) {
            return !mList.get(position).get("WorkOrderState").equals("N");
        }


        /**
         * Empties the same list object in place and redraws, leaving only the footer visible.
         */
        public synchronized void removeAllItems() {
            mList.clear();
            this.notifyDataSetChanged();
        }

        /**
         * 内部类，声明列表项的成员变量
         */
        public  class WorkformItemViewHolder {
            /**
             * Views looked up once per inflated row and kept in its tag, so rebinding skips
             * findViewById.
             */
            TextView tvWorkOrderCode;
            TextView tvOrderTitle;
            TextView tvContactLinkPerson;
            TextView tvContactLinkPhone;
            TextView tvServiceNbr;
            TextView tvProType;
            TextView tvAddress;
            TextView tvPhnoem;
            TextView acceptTime;
            TextView tvPauseState;
            LinearLayout btnWorkOrderDetail;
            Button btnClaim;
            ImageView isOverTime;
            ImageView ivPhoneCall;
            ImageView isCuiDan;
        }

    }

}
