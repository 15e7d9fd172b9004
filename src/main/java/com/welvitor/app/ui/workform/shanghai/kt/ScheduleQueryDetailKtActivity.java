/*
 * Shows the progress of one work order through four stages, plus three sub-stage entries that sit
 * under the third stage. onCreate builds the views and wires the click handlers, reads the order
 * id from the launching intent, and then calls initDataList. initDataList attaches empty adapters
 * to the three list views and posts one JSON request. The response callback closes the progress
 * dialog and passes the result to parseResult. parseResult sets the stage icons, hides sub-stage
 * entries that have no handler, and fills the adapters and the per-stage lists that the click
 * handlers later pass on to other screens.
 */
package com.welvitor.app.ui.workform.shanghai.kt;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.welvitor.app.R;
import com.welvitor.app.adapter.workform.shanghai.WorkOrderScheduleItemKtAcceptAdapter;
import com.welvitor.app.adapter.workform.shanghai.WorkOrderScheduleItemKtConfirmAdapter;
import com.welvitor.app.adapter.workform.shanghai.WorkOrderScheduleItemKtDispatchAdapter;
import com.welvitor.app.bean.base.Session;
import com.welvitor.app.bean.workform.shanghai.WorkOrderScheduleKt;
import com.welvitor.app.common.ParamHelper;
import com.welvitor.app.common.UIHelper;
import com.welvitor.app.core.JsonAjaxCallback;
import com.welvitor.app.core.JsonCallbackHandler;
import com.welvitor.app.core.JsonResultParser;
import com.welvitor.app.ui.BaseActivity;
import com.welvitor.app.util.AlertUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 施工进度查询 -- 工单详情页面类
 */
public class ScheduleQueryDetailKtActivity extends BaseActivity {
    /**
     * Log tag built from the fully qualified class name.
     */
    private static String TAG = ScheduleQueryDetailKtActivity.class.getName();
    private Context mContext;
    private Session session;
    
    private ListView acceptListView;
    private String orderId;
    /**
     * Schedule records for the intake stage. Those records go straight into
     * sScheduleItemKtAcceptAdapter, so this field is never filled.
     */
    private List<WorkOrderScheduleKt> workOderScheduleList;
    private WorkOrderScheduleItemKtAcceptAdapter sScheduleItemKtAcceptAdapter;
    
    private ListView dealTacheNameListView;
    private ListView zyddListView;
    /**
     * Dispatch records from response index 2. parseResult replaces this list with a new one, and
     * the zydd list click handler reads the field when it fires, so it always sends the latest
     * list. Before the response arrives it sends this empty initial list.
     */
    List<WorkOrderScheduleKt> zyddInfoList = new ArrayList<WorkOrderScheduleKt>();
    private WorkOrderScheduleItemKtDispatchAdapter sScheduleItemKtDispatchAdapter;
    
    private ListView confirmListView;
    /**
     * Handler records for the sub-stage view tache01, from response index 3. The tache01 click
     * handler sends them with dealFlag "0".
     */
    List<WorkOrderScheduleKt> qxsgInfoList = new ArrayList<WorkOrderScheduleKt>();
    /**
     * Handler records for the sub-stage view tache03, from response index 4. The tache03 click
     * handler sends them with dealFlag "2".
     */
    List<WorkOrderScheduleKt> szxsgInfoList = new ArrayList<WorkOrderScheduleKt>();
    /**
     * Handler records for the sub-stage view tache02, from response index 5. The tache02 click
     * handler sends them with dealFlag "1".
     */
    List<WorkOrderScheduleKt> wfmsgInfoList = new ArrayList<WorkOrderScheduleKt>();
    /**
     * Confirmation records from response index 6. They are shown in confirmListView and also sent
     * by its click handler.
     */
    List<WorkOrderScheduleKt> sgqrInfoList = new ArrayList<WorkOrderScheduleKt>();
    private WorkOrderScheduleItemKtConfirmAdapter sScheduleItemKtConfirmAdapter;
    
    private Resources res;
    
    /**
     * Static, so one dialog reference is shared by every instance of this activity. The request
     * callback dismisses whichever dialog was stored here last.
     */
    private static ProgressDialog mPgDialog;
    
    /**
     * Kept as a field so the dialog's cancel listener can abort the request that is still running.
     */
    private AjaxCallback<JSONObject> workOrderScheduleDetailKtCallback;
    private Context sContext;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here. initControls must run before initDataList, because initDataList
        // attaches adapters to list views that initControls looks up. orderId must be read before
        // initDataList, because it goes into the request body.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.schedule_query_detail_kt);
        res = getResources();
        mContext = this;
        session = mAppContext.getSession();
        sContext = this;
        initControls();
        Bundle data = getIntent().getExtras();
        // If the extra is missing, orderId stays null and the request is still sent.
        if (data != null && data.containsKey("FAULT_WORK_ORDER_ID")) {
            orderId = data.getString("FAULT_WORK_ORDER_ID");
        }
        initDataList();
    }
    
    /**
     * 控件添加事件处理
     */
    private void initControls() {
        // 工单受理节点
        acceptListView = (ListView) findViewById(R.id.listViewWorkOrderAccept);
        
        // 资源调度节点 
        zyddListView = (ListView) findViewById(R.id.listViewWorkOrderZydd);
        // Any row opens the dispatch detail screen with the whole zyddInfoList. The clicked
        // position is ignored.
        zyddListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle data = new Bundle();
                // The cast to Serializable works because the field always holds an ArrayList,
                // which implements Serializable.
                data.putSerializable("zyddInfoList", (Serializable)zyddInfoList);
                UIHelper.showScheduleItemZyddList(mContext, data);
            }
        });
        
        // 施工确认节点
        confirmListView = (ListView) findViewById(R.id.listViewWorkOrderConfirm);
        // Any row opens the confirmation detail screen with the whole sgqrInfoList, whichever row
        // was tapped.
        confirmListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle data = new Bundle();
                data.putSerializable("sgqrInfoList", (Serializable)sgqrInfoList);
                UIHelper.showScheduleItemSgqrList(mContext, data);
            }
        });
        
        View tache01 = findViewById(R.id.tache01);
        // These are plain container views, not list rows, so they are made clickable and focusable
        // explicitly before their click listener is set.
        tache01.setClickable(true);
        tache01.setFocusable(true);
        tache01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All three sub-stage views open the same detail screen. Each sends its own list
                // and a dealFlag: "0" for tache01, "1" for tache02, "2" for tache03. The dealFlag
                // tells the target screen which sub-stage the list belongs to.
                Bundle data = new Bundle();
                data.putSerializable("dealInfoList", (Serializable)qxsgInfoList);
                data.putString("dealFlag", "0");
                UIHelper.showScheduleItemDealKtList(mContext, data);
            }
        });

        View tache02 = findViewById(R.id.tache02);
        tache02.setClickable(true);
        tache02.setFocusable(true);
        tache02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle data = new Bundle();
                data.putSerializable("dealInfoList", (Serializable)wfmsgInfoList);
                data.putString("dealFlag", "1");
                UIHelper.showScheduleItemDealKtList(mContext, data);
            }
        });
        
        View tache03 = findViewById(R.id.tache03);
        tache03.setClickable(true);
        tache03.setFocusable(true);
        tache03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle data = new Bundle();
                data.putSerializable("dealInfoList", (Serializable)szxsgInfoList);
                data.putString("dealFlag", "2");
                UIHelper.showScheduleItemDealKtList(mContext, data);
            }
        });
        
        // 节点名称初始化
        View mTitleBar = (View) findViewById(R.id.tacheName01);
        TextView mTitleTextView = (TextView) mTitleBar.findViewById(R.id.tv_title);
        mTitleTextView.setText("业务受理");
        
        mTitleBar = (View) findViewById(R.id.tacheName02);
        mTitleTextView = (TextView) mTitleBar.findViewById(R.id.tv_title);
        mTitleTextView.setText("资源调度");
        
        mTitleBar = (View) findViewById(R.id.tacheName03);
        mTitleTextView = (TextView) mTitleBar.findViewById(R.id.tv_title);
        mTitleTextView.setText("施工处理");
        
        mTitleBar = (View) findViewById(R.id.tacheName04);
        mTitleTextView = (TextView) mTitleBar.findViewById(R.id.tv_title);
        mTitleTextView.setText("施工确认");
    }
    
    /**
     * The local variable hides the static mPgDialog field. The caller stores the returned dialog
     * into that field.
     */
    private ProgressDialog createPgDialog() {
        ProgressDialog mPgDialog = new ProgressDialog(this);
        mPgDialog.setTitle(R.string.opt_prompt);
        mPgDialog.setMessage("正在请求服务器");
        // Cancelling the dialog, for example with the back button, aborts the running request and
        // closes the dialog. workOrderScheduleDetailKtCallback is assigned only after show(), so
        // it must be set before the dialog can be cancelled.
        mPgDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                workOrderScheduleDetailKtCallback.abort();
                dialog.dismiss();
            }
        });

        return mPgDialog;
    }
    
    /**
     * 异步请求数据，并加载到listview中
     */
    private void initDataList() {
        // 初始化各节点列表，数据需要异步请求服务器获取
        // 工单受理节点
        List<WorkOrderScheduleKt> tmpList = new ArrayList<WorkOrderScheduleKt>();
        // Always logs 0, because the list has just been created.
        Log.d(TAG, "list length is==>" + tmpList.size());
        // Each adapter starts with an empty list. parseResult later passes it rows through
        // addWorkOrderListFromFooter.
        sScheduleItemKtAcceptAdapter = new WorkOrderScheduleItemKtAcceptAdapter(this, mAppContext, tmpList);
        acceptListView.setAdapter(sScheduleItemKtAcceptAdapter);
        
        // 资源调度节点
        List<WorkOrderScheduleKt> tmpList1 = new ArrayList<WorkOrderScheduleKt>();
        sScheduleItemKtDispatchAdapter = new WorkOrderScheduleItemKtDispatchAdapter(this, mAppContext, tmpList1);
        zyddListView.setAdapter(sScheduleItemKtDispatchAdapter);
        
        // 施工确认节点
        List<WorkOrderScheduleKt> tmpList2 = new ArrayList<WorkOrderScheduleKt>();
        sScheduleItemKtConfirmAdapter = new WorkOrderScheduleItemKtConfirmAdapter(this, mAppContext, tmpList2);
        confirmListView.setAdapter(sScheduleItemKtConfirmAdapter);
        
        // 请求参数准备
        JSONObject json = new JSONObject();
        try {
            json.put("orderId", orderId);
            // The style value is sent together with the order id. Every sub-stage field parsed
            // from the response starts with either iom or wfm.
            json.put("style", "IOM");
            // ParamHelper.buildJSONParam turns the JSON body into the parameter map that
            // aQuery.ajax expects.
            Map<String, Object> params = ParamHelper.buildJSONParam(json);
            
            // 开始请求服务器
            mPgDialog = createPgDialog();
            mPgDialog.show();
            workOrderScheduleDetailKtCallback = new JsonAjaxCallback<JSONObject>(){
                @Override
                public void callback(String url, JSONObject json, AjaxStatus status) {
                    // The dialog is dismissed first, so it closes even if parsing later throws.
                    mPgDialog.dismiss();
                    parseResult(url, json, status);
                }
            };
            // The response is delivered as a JSONObject to workOrderScheduleDetailKtCallback.
            aQuery.ajax("http://203.0.113.12:9001/MOBILE/api/client/workorderSchedule/detail/query", params, JSONObject.class, workOrderScheduleDetailKtCallback);
        } catch (Exception ex) {
            AlertUtils.showAlert(this, R.string.opt_prompt, R.string.unknown_error);
            ex.printStackTrace();
        }
    }
    
    /**
     * 解析callback的返回参数
     */
    private void parseResult(String url, JSONObject json, AjaxStatus status) {
        // JsonResultParser calls onSuccess with the response JSON. JsonCallbackHandler decides
        // when to call the parser.
        JsonResultParser parser = new JsonResultParser(this) {
            @Override
            protected void onSuccess(JSONObject json) throws Exception {
                // workOrderList is a list of arrays, indexed by stage. Index 0 holds the current
                // stage number. Index 1 holds intake, 2 dispatch, 3 and 4 and 5 the three
                // sub-stages (shown in tache01, tache03 and tache02 in that order), and 6
                // confirmation.
                JSONArray workOrderScheduleArr = json.optJSONArray("workOrderList");
                // If the array is missing or empty, a "no more records" toast is shown and nothing
                // on the screen changes.
                if (workOrderScheduleArr == null || workOrderScheduleArr.length() == 0) {
                    UIHelper.toastMessage(mContext, "无更多记录");
                    return;
                }
                
                JSONArray workOrderChildArr0 = workOrderScheduleArr.optJSONArray(0);
                // If the index 0 entry is missing or empty, parsing stops here. No icons,
                // sub-stage views or lists are updated.
                if (workOrderChildArr0 == null || workOrderChildArr0.length() == 0) {
                    return;
                } else {
                    // getString throws if the key is absent, and the exception leaves onSuccess.
                    // The value is compared as a string, from "1" to "5".
                    String orderCurrentTacheOrder = ((JSONObject) workOrderChildArr0.get(0)).getString("orderCurrentTacheOrder");
                    // Stage n gets the fault_work_order_tache_node icon and every earlier stage
                    // gets the _ex icon. Later stages keep their layout default. For example, "3"
                    // gives nodes 01 and 02 the _ex icon, node 03 the plain icon, and leaves node
                    // 04 untouched. A value outside 1 to 5 changes no icon.
                    if ("1".equals(orderCurrentTacheOrder)) {  // 业务受理
                        View mTitleBar = findViewById(R.id.tacheNode01);
                        ImageView mTitleImageView = (ImageView)mTitleBar.findViewById(R.id.iv_icon);
                        mTitleImageView.setImageResource(R.drawable.fault_work_order_tache_node);
                    } else if ("2".equals(orderCurrentTacheOrder)) {  // 资源调度
                        View mTitleBar = findViewById(R.id.tacheNode01);
                        ImageView mTitleImageView = (ImageView)mTitleBar.findViewById(R.id.iv_icon);
                        mTitleImageView.setImageResource(R.drawable.fault_work_order_tache_node_ex);
                        
                        mTitleBar = findViewById(R.id.tacheNode02);
                        mTitleImageView = (ImageView)mTitleBar.findViewById(R.id.iv_icon);
                        mTitleImageView.setImageResource(R.drawable.fault_work_order_tache_node);
                    } else if ("3".equals(orderCurrentTacheOrder)) {  // 施工处理
                        View mTitleBar = findViewById(R.id.tacheNode01);
                        ImageView mTitleImageView = (ImageView)mTitleBar.findViewById(R.id.iv_icon);
                        mTitleImageView.setImageResource(R.drawable.fault_work_order_tache_node_ex);
                        
                        mTitleBar = findViewById(R.id.tacheNode02);
                        mTitleImageView = (ImageView)mTitleBar.findViewById(R.id.iv_icon);
                        mTitleImageView.setImageResource(R.drawable.fault_work_order_tache_node_ex);
                        
                        mTitleBar = findViewById(R.id.tacheNode03);
                        mTitleImageView = (ImageView)mTitleBar.findViewById(R.id.iv_icon);
                        mTitleImageView.setImageResource(R.drawable.fault_work_order_tache_node);
                    } else if ("4".equals(orderCurrentTacheOrder)) {  // 施工确认
                        View mTitleBar = findViewById(R.id.tacheNode01);
                        ImageView mTitleImageView = (ImageView)mTitleBar.findViewById(R.id.iv_icon);
                        mTitleImageView.setImageResource(R.drawable.fault_work_order_tache_node_ex);
                        
                        mTitleBar = findViewById(R.id.tacheNode02);
                        mTitleImageView = (ImageView)mTitleBar.findViewById(R.id.iv_icon);
                        mTitleImageView.setImageResource(R.drawable.fault_work_order_tache_node_ex);
                        
                        mTitleBar = findViewById(R.id.tacheNode03);
                        mTitleImageView = (ImageView)mTitleBar.findViewById(R.id.iv_icon);
                        mTitleImageView.setImageResource(R.drawable.fault_work_order_tache_node_ex);
                        
                        mTitleBar = findViewById(R.id.tacheNode04);
                        mTitleImageView = (ImageView)mTitleBar.findViewById(R.id.iv_icon);
                        mTitleImageView.setImageResource(R.drawable.fault_work_order_tache_node);
                    } else if ("5".equals(orderCurrentTacheOrder)) {
                        View mTitleBar = findViewById(R.id.tacheNode01);
                        ImageView mTitleImageView = (ImageView)mTitleBar.findViewById(R.id.iv_icon);
                        mTitleImageView.setImageResource(R.drawable.fault_work_order_tache_node_ex);
                        
                        mTitleBar = findViewById(R.id.tacheNode02);
                        mTitleImageView = (ImageView)mTitleBar.findViewById(R.id.iv_icon);
                        mTitleImageView.setImageResource(R.drawable.fault_work_order_tache_node_ex);
                        
                        mTitleBar = findViewById(R.id.tacheNode03);
                        mTitleImageView = (ImageView)mTitleBar.findViewById(R.id.iv_icon);
                        mTitleImageView.setImageResource(R.drawable.fault_work_order_tache_node_ex);
                        
                        mTitleBar = findViewById(R.id.tacheNode04);
                        mTitleImageView = (ImageView)mTitleBar.findViewById(R.id.iv_icon);
                        mTitleImageView.setImageResource(R.drawable.fault_work_order_tache_node_ex);
                    }
                    
                    // With fewer than 4 entries, indexes 3 to 5 do not exist, so all three
                    // sub-stage views are hidden at once. With 4 or more entries, each sub-stage
                    // view is hidden separately below, when its own entry has no handler.
                    if (workOrderScheduleArr.length() < 4) {
                        View tache01 = findViewById(R.id.tache01);
                        tache01.setVisibility(View.GONE);
                        
                        View tache02 = findViewById(R.id.tache02);
                        tache02.setVisibility(View.GONE);
                        
                        View tache03 = findViewById(R.id.tache03);
                        tache03.setVisibility(View.GONE);
                    }
                    
                    // Starts at 1 because index 0 only holds the current stage. Indexes above 6
                    // are visited but match no branch.
                    for (int i = 1; i < workOrderScheduleArr.length(); i++) {
                        JSONArray workOrderChildArr = workOrderScheduleArr.optJSONArray(i);
                        
                        if (i == 1) {
                            if (workOrderChildArr != null && workOrderChildArr.length() != 0) {
                                // The capacity is set to the raw entry count. Entries without an
                                // acceptor are skipped, so the list can end up shorter.
                                List<WorkOrderScheduleKt> innerList = new ArrayList<WorkOrderScheduleKt>(workOrderChildArr.length());
                                for (int j = 0; j < workOrderChildArr.length(); j++) {
                                    WorkOrderScheduleKt schedule = new WorkOrderScheduleKt();
                                    // An entry is skipped when it is null, has a null acceptor, or
                                    // has an empty acceptor. The other fields are read with
                                    // getString, so an entry that has an acceptor but no
                                    // acceptTime throws.
                                    if (workOrderChildArr.get(j) == null || ((JSONObject)workOrderChildArr.get(j)).isNull("acceptor") || "".equals(((JSONObject)workOrderChildArr.get(j)).getString("acceptor"))) {
                                        continue;
                                    }
                                    schedule.setAcceptor(((JSONObject)workOrderChildArr.get(j)).getString("acceptor"));
                                    schedule.setAcceptTime(((JSONObject)workOrderChildArr.get(j)).getString("acceptTime"));
                                    innerList.add(schedule);
                                }
                                // Only a non-empty list is passed on. If every entry was skipped,
                                // the adapter keeps its empty state.
                                if (innerList != null && innerList.size() > 0) {
                                    sScheduleItemKtAcceptAdapter.addWorkOrderListFromFooter(innerList);
                                }
                            }
                        }
                        
                        if (i == 2) {
                            if (workOrderChildArr != null && workOrderChildArr.length() != 0) {
                                // A new list replaces the field, so the zydd click handler sends
                                // only the records from this response.
                                zyddInfoList = new ArrayList<WorkOrderScheduleKt>();
                                for (int j = 0; j < workOrderChildArr.length(); j++) {
                                    // An entry is skipped when it is null, has a null dispatcher,
                                    // or has an empty dispatcher. An entry that is kept must also
                                    // contain all four other dispatch fields, or getString throws.
                                    if (workOrderChildArr.get(j) == null || ((JSONObject)workOrderChildArr.get(j)).isNull("orderDispatchor") || "".equals(((JSONObject)workOrderChildArr.get(j)).getString("orderDispatchor"))) {
                                        continue;
                                    }
                                    
                                    WorkOrderScheduleKt schedule = new WorkOrderScheduleKt();
                                    schedule.setOrderDispatchor(((JSONObject)workOrderChildArr.get(j)).getString("orderDispatchor"));
                                    schedule.setOrderDispatchPhone(((JSONObject)workOrderChildArr.get(j)).getString("orderDispatchPhone"));
                                    schedule.setOrderDispatchTime(((JSONObject)workOrderChildArr.get(j)).getString("orderDispatchTime"));
                                    schedule.setOrderDispatchGetTime(((JSONObject)workOrderChildArr.get(j)).getString("orderDispatchGetTime"));
                                    schedule.setOrderDispatchMark(((JSONObject)workOrderChildArr.get(j)).getString("orderDispatchMark"));
                                    
                                    zyddInfoList.add(schedule);
                                }
                                
                                if (zyddInfoList != null && zyddInfoList.size() > 0) {
                                    sScheduleItemKtDispatchAdapter.addWorkOrderListFromFooter(zyddInfoList);
                                }
                            }
                        }
                        
                        if (i == 3) {
                            // The entry at index 1 decides whether tache01 is shown. If the array
                            // has fewer than two elements, or element 1 has no non-empty
                            // iomQxsgor, the view is hidden and qxsgInfoList is left as it was.
                            if (workOrderChildArr == null || workOrderChildArr.length() < 2 || workOrderChildArr.get(1) == null || ((JSONObject)workOrderChildArr.get(1)).isNull("iomQxsgor") || "".equals(((JSONObject)workOrderChildArr.get(1)).getString("iomQxsgor"))) {
                                View tache01 = findViewById(R.id.tache01);
                                tache01.setVisibility(View.GONE);
                            } else {
                                // Element 0 of a sub-stage array carries the state. "1" sets the
                                // plain node icon on iv_icon1 and "0" sets the _ex icon. Any other
                                // value leaves the layout default.
                                String state = ((JSONObject)workOrderChildArr.get(0)).getString("state");
                                if ("1".equals(state)) {
                                    View tache01 = findViewById(R.id.tache01);
                                    ImageView tache01ImageView1 = (ImageView)tache01.findViewById(R.id.iv_icon1);
                                    tache01ImageView1.setImageResource(R.drawable.fault_work_order_tache_node);
                                } else if ("0".equals(state)) {
                                    View tache01 = findViewById(R.id.tache01);
                                    ImageView tache01ImageView1 = (ImageView)tache01.findViewById(R.id.iv_icon1);
                                    tache01ImageView1.setImageResource(R.drawable.fault_work_order_tache_node_ex);
                                }
                                
                                qxsgInfoList = new ArrayList<WorkOrderScheduleKt>();
                                // Starts at 1, so the state element at index 0 is never read as a
                                // handler record.
                                for (int j = 1; j < workOrderChildArr.length(); j++) {
                                    if (workOrderChildArr.get(j) == null || ((JSONObject)workOrderChildArr.get(j)).isNull("iomQxsgor") || "".equals(((JSONObject)workOrderChildArr.get(j)).getString("iomQxsgor"))) {
                                        continue;
                                    }
                                    
                                    WorkOrderScheduleKt schedule = new WorkOrderScheduleKt();
                                    // When iomQxsgIsMajor is "Y", the 【主责】 marker is appended to
                                    // the handler name, for example 张三 becomes 张三【主责】. Any other
                                    // value keeps the bare name. getString throws if the flag key
                                    // is missing.
                                    if ("Y".equals(((JSONObject)workOrderChildArr.get(j)).getString("iomQxsgIsMajor"))) {
                                        String iomQxsgor = ((JSONObject)workOrderChildArr.get(j)).getString("iomQxsgor") + "【主责】";
                                        schedule.setDealor(iomQxsgor);
                                    } else {
                                        schedule.setDealor(((JSONObject)workOrderChildArr.get(j)).getString("iomQxsgor"));
                                    }
                                    schedule.setDealPhone(((JSONObject)workOrderChildArr.get(j)).getString("iomQxsgPhone"));
                                    schedule.setDealTime(((JSONObject)workOrderChildArr.get(j)).getString("iomQxsgTime"));
                                    schedule.setDealGetTime(((JSONObject)workOrderChildArr.get(j)).getString("iomQxsgGetTime"));
                                    schedule.setDealMark(((JSONObject)workOrderChildArr.get(j)).getString("iomQxsgMark"));
                                    
                                    qxsgInfoList.add(schedule);
                                }
                            }
                        }
                        
                        if (i == 4) {
                            // The same check as for index 3, but using iomSzxsgor, and it controls
                            // tache03.
                            if (workOrderChildArr == null || workOrderChildArr.length() < 2 || workOrderChildArr.get(1) == null || ((JSONObject)workOrderChildArr.get(1)).isNull("iomSzxsgor") || "".equals(((JSONObject)workOrderChildArr.get(1)).getString("iomSzxsgor"))) {
                                View tache03 = findViewById(R.id.tache03);
                                tache03.setVisibility(View.GONE);
                            } else {
                                String state = ((JSONObject)workOrderChildArr.get(0)).getString("state");
                                // "1" sets the plain node icon on iv_icon3 and "0" sets the _ex
                                // icon. Other values leave the layout default.
                                if ("1".equals(state)) {
                                    View tache03 = findViewById(R.id.tache03);
                                    ImageView tache03ImageView3 = (ImageView)tache03.findViewById(R.id.iv_icon3);
                                    tache03ImageView3.setImageResource(R.drawable.fault_work_order_tache_node);
                                } else if ("0".equals(state)) {
                                    View tache03 = findViewById(R.id.tache03);
                                    ImageView tache03ImageView3 = (ImageView)tache03.findViewById(R.id.iv_icon3);
                                    tache03ImageView3.setImageResource(R.drawable.fault_work_order_tache_node_ex);
                                }
                                
                                szxsgInfoList = new ArrayList<WorkOrderScheduleKt>();
                                // Starts at 0, so the state element at index 0 is also visited. It
                                // is kept only if it has a non-empty iomSzxsgor.
                                for (int j = 0; j < workOrderChildArr.length(); j++) {
                                    if (workOrderChildArr.get(j) == null || ((JSONObject)workOrderChildArr.get(j)).isNull("iomSzxsgor") || "".equals(((JSONObject)workOrderChildArr.get(j)).getString("iomSzxsgor"))) {
                                        continue;
                                    }
                                    
                                    WorkOrderScheduleKt schedule = new WorkOrderScheduleKt();
                                    // The flag key read here is iomSzxsgIsMagor, spelled exactly
                                    // as it appears. When its value is "Y", the 【主责】 marker is
                                    // appended to the name.
                                    if ("Y".equals(((JSONObject)workOrderChildArr.get(j)).getString("iomSzxsgIsMagor"))) {
                                        String iomSzxsgor = ((JSONObject)workOrderChildArr.get(j)).getString("iomSzxsgor") + "【主责】";
                                        schedule.setDealor(iomSzxsgor);
                                    } else {
                                        schedule.setDealor(((JSONObject)workOrderChildArr.get(j)).getString("iomSzxsgor"));
                                    }
                                    schedule.setDealPhone(((JSONObject)workOrderChildArr.get(j)).getString("iomSzxsgPhone"));
                                    schedule.setDealTime(((JSONObject)workOrderChildArr.get(j)).getString("iomSzxsgTime"));
                                    schedule.setDealGetTime(((JSONObject)workOrderChildArr.get(j)).getString("iomSzxsgGetTime"));
                                    schedule.setDealMark(((JSONObject)workOrderChildArr.get(j)).getString("iomSzxsgMark"));
                                    
                                    szxsgInfoList.add(schedule);
                                }
                            }
                        }
                        
                        if (i == 5) {
                            // The same check as for index 3, but using wfmSgor, and it controls
                            // tache02.
                            if (workOrderChildArr == null || workOrderChildArr.length() < 2 || workOrderChildArr.get(1) == null || ((JSONObject)workOrderChildArr.get(1)).isNull("wfmSgor") || "".equals(((JSONObject)workOrderChildArr.get(1)).getString("wfmSgor"))) {
                                View tache02 = findViewById(R.id.tache02);
                                tache02.setVisibility(View.GONE);
                            } else {
                                String state = ((JSONObject)workOrderChildArr.get(0)).getString("state");
                                // "1" sets the plain node icon on iv_icon2 and "0" sets the _ex
                                // icon. Other values leave the layout default.
                                if ("1".equals(state)) {
                                    View tache02 = findViewById(R.id.tache02);
                                    ImageView tache02ImageView2 = (ImageView)tache02.findViewById(R.id.iv_icon2);
                                    tache02ImageView2.setImageResource(R.drawable.fault_work_order_tache_node);
                                } else if ("0".equals(state)) {
                                    View tache02 = findViewById(R.id.tache02);
                                    ImageView tache02ImageView2 = (ImageView)tache02.findViewById(R.id.iv_icon2);
                                    tache02ImageView2.setImageResource(R.drawable.fault_work_order_tache_node_ex);
                                }
                                
                                wfmsgInfoList = new ArrayList<WorkOrderScheduleKt>();
                                // Starts at 0, like the index 4 loop, so element 0 becomes a
                                // record only if it has a non-empty wfmSgor.
                                for (int j = 0; j < workOrderChildArr.length(); j++) {
                                    if (workOrderChildArr.get(j) == null || ((JSONObject)workOrderChildArr.get(j)).isNull("wfmSgor") || "".equals(((JSONObject)workOrderChildArr.get(j)).getString("wfmSgor"))) {
                                        continue;
                                    }
                                    
                                    WorkOrderScheduleKt schedule = new WorkOrderScheduleKt();
                                    // When wfmSgIsMajor is "Y", the 【主责】 marker is appended to the
                                    // handler name.
                                    if ("Y".equals(((JSONObject)workOrderChildArr.get(j)).getString("wfmSgIsMajor"))) {
                                        String wfmSgor = ((JSONObject)workOrderChildArr.get(j)).getString("wfmSgor") + "【主责】";
                                        schedule.setDealor(wfmSgor);
                                    } else {
                                        schedule.setDealor(((JSONObject)workOrderChildArr.get(j)).getString("wfmSgor"));
                                    }
                                    schedule.setDealPhone(((JSONObject)workOrderChildArr.get(j)).getString("wfmSgPhone"));
                                    schedule.setDealTime(((JSONObject)workOrderChildArr.get(j)).getString("wfmSgTime"));
                                    schedule.setDealGetTime(((JSONObject)workOrderChildArr.get(j)).getString("wfmSgGetTime"));
                                    schedule.setDealMark(((JSONObject)workOrderChildArr.get(j)).getString("wfmSgMark"));
                                    
                                    wfmsgInfoList.add(schedule);
                                }
                            }
                        }
                        
                        if (i == 6) {
                            if (workOrderChildArr != null && workOrderChildArr.length() != 0) {
                                // The same list object is passed to the confirmation adapter and
                                // stored in the field that the confirm click handler sends.
                                sgqrInfoList = new ArrayList<WorkOrderScheduleKt>();
                                for (int j = 0; j < workOrderChildArr.length(); j++) {
                                    // An entry is skipped when it is null, has a null confirmer,
                                    // or has an empty confirmer. A kept entry must contain all
                                    // four other confirmation fields, or getString throws.
                                    if (workOrderChildArr.get(j) == null || ((JSONObject)workOrderChildArr.get(j)).isNull("orderConfirmor") || "".equals(((JSONObject)workOrderChildArr.get(j)).getString("orderConfirmor"))) {
                                        continue;
                                    }
                                    
                                    WorkOrderScheduleKt schedule = new WorkOrderScheduleKt();
                                    schedule.setOrderConfirmor(((JSONObject)workOrderChildArr.get(j)).getString("orderConfirmor"));
                                    schedule.setOrderConfirmMark(((JSONObject)workOrderChildArr.get(j)).getString("orderConfirmMark"));
                                    schedule.setOrderConfirmPhone(((JSONObject)workOrderChildArr.get(j)).getString("orderConfirmPhone"));
                                    schedule.setOrderConfirmTime(((JSONObject)workOrderChildArr.get(j)).getString("orderConfirmTime"));
                                    schedule.setOrderConfirmGetTime(((JSONObject)workOrderChildArr.get(j)).getString("orderConfirmGetTime"));
                                    
                                    sgqrInfoList.add(schedule);
                                }
                                
                                // Only a non-empty list is passed to the adapter, so entries
                                // without a confirmer leave the list empty.
                                if (sgqrInfoList != null && sgqrInfoList.size() > 0) {
                                    sScheduleItemKtConfirmAdapter.addWorkOrderListFromFooter(sgqrInfoList);
                                }
                            }
                        }
                    }
                }
            }
        };
        
        // JsonCallbackHandler receives the raw url, JSON and status, and decides whether the
        // parser's onSuccess runs.
        new JsonCallbackHandler(this).handle(url, json, status, parser);
    }
    
    /**
     * Only calls the superclass. No data is reloaded when the activity resumes, so the screen
     * keeps the result of the request made in onCreate.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }
}
