/*
 * Shows a paged list of work orders waiting to be claimed, fetched from a remote list endpoint,
 * and lets the user claim an order, open its detail screen or phone its contact. onCreate builds
 * both AJAX callbacks before it inflates controls and requests the first page, because
 * loadRemoteData hands workOrderCallback to the request and the claim button uses ktCliamCallback.
 * Each list response is parsed into one string map per order and appended to
 * WorkOrderKtClaimListAdapter, then pageIndex moves on to the next page. A successful claim, the
 * refresh icon or certain activity results call refreshList, which rebuilds the adapter and
 * reloads from page 1. Both requests share one progress dialog through loading().
 */
package com.welvitor.app.ui.workform.revision.kt;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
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
import android.widget.RadioButton;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.welvitor.app.AppContext;
import com.welvitor.app.BaseConstants;
import com.welvitor.app.R;
import com.welvitor.app.bean.base.Session;
import com.welvitor.app.common.BaseUIHelper;
import com.welvitor.app.common.ParamHelper;
import com.welvitor.app.common.SessionManager;
import com.welvitor.app.core.JsonAjaxCallback;
import com.welvitor.app.core.JsonCallbackHandler;
import com.welvitor.app.core.JsonResultParser;
import com.welvitor.app.ui.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uses mAppContext, aQuery and createCommonPgDialog without declaring them, so they come from the
 * BaseActivity chain; the inner adapters are non-static so their listeners can reach this
 * activity's fields and methods.
 */
public class KtWorkOrderKdzxWaitClaimActivity extends BaseActivity {
    private static final String TAG = KtWorkOrderKdzxWaitClaimActivity.class.getSimpleName();

    /**
     * Compared against the resultCode, not the requestCode, in onActivityResult; a child screen
     * that finishes with this value makes the list reload.
     */
    public static final int FANKUI = 302;

    private static final int BARCODE_SCANNER_REQUEST_CODE = 1002;
    /**
     * Also read as a result code in onActivityResult, where it triggers a reload just like FANKUI.
     */
    private static final int SIGNATURE_REQUEST_CODE = 1003;
    private static final int DIALOG_CHANGE_IP_PROPERTY = 13;
    private LinearLayout listFooter;
    private TextView tvMsg;
    private LinearLayout loading;
    private ListView listView;
    private WorkOrderKtClaimListAdapter adapter;
    private Resources res;
    private String staffId;
    /**
     * Row count of the adapter after the latest successful list response, including rows from
     * earlier pages.
     */
    private int currCount;
    /**
     * Total reported by the server in "totalCount"; 0 until a successful response arrives, and
     * while it is 0 the footer never loads more.
     */
    private long totalCount;
    String isDial = "0";
    /**
     * 标题名字
     */
    private static final String mTitleName = "宽带专线待认领";
    /**
     * 操作员
     */
    private static final String OPER_NAME = "EBIZ";
    /**
     * 1-based number of the next page to request; parseResult increments it only when a page
     * returns at least one order, and refreshList resets it to 1.
     */
    private int pageIndex = 1;
    private int PAGE_SIZE = 10;
    private boolean loadMore;
    /**
     * When true, inputListData attaches a fresh adapter before appending; parseResult clears it
     * after every response.
     */
    private boolean resetIndex;
    /**
     * Both callbacks are created once in initAjaxCallback and reused for every request of their
     * kind.
     */
    private JsonAjaxCallback<JSONObject> workOrderCallback;
    private JsonAjaxCallback<JSONObject> ktCliamCallback;
    /**
     * Created lazily on first use and then reused, so overlapping list and claim requests show and
     * hide the same dialog.
     */
    private Dialog mPgDialog;
    private ImageView prevImage = null;
    private ImageView curImage = null;
    private int clickCount = 0;
    Bundle data = new Bundle();

    /**
     * called when the activity is first created
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.workorder_kt_wait_claim);
        res = this.getResources();
        // The title comes from the launching intent's "mTitle" extra; the mTitleName constant is
        // not used for it.
        String mTitle = getIntent().getStringExtra("mTitle");
        setTitle(mTitle);
        ImageView right_iv = (ImageView) findViewById(R.id.right_iv);
        right_iv.setVisibility(View.VISIBLE);
        right_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The refresh icon restarts paging from page 1 instead of appending.
                refreshList();
            }
        });
        // The concatenation with "" turns the staff id into a String whatever its declared type.
        staffId = mAppContext.getSession().getStaffInfo().getStaffId() + "";
        // Must run before initDataList, because loadRemoteData passes workOrderCallback to aQuery
        // and would otherwise pass null.
        this.initAjaxCallback();
        // Runs before initDataList, so the footer is added before setAdapter, the order older
        // ListView versions require for footers.
        this.initControls();
        this.initDataList();
    }


    /**
     * Replaces the adapter with an empty one on every call, so a refresh drops the old rows at
     * once and then requests the page at the current pageIndex.
     */
    private void initDataList() {
        List<Map<String, String>> tmpList = new ArrayList<Map<String, String>>();
        adapter = new WorkOrderKtClaimListAdapter(this, mAppContext, tmpList);
        listView.setAdapter(adapter);
        this.loadRemoteData();
    }

    private void initControls() {
        // Inflated without a parent because ListView adds it as a footer and gives it the layout
        // params it needs.
        listFooter = (LinearLayout) LayoutInflater.from(this).inflate(
                R.layout.list_footer, null);
        tvMsg = (TextView) listFooter.findViewById(R.id.tv_msg);
        loading = (LinearLayout) listFooter.findViewById(R.id.loading);

        listView = (ListView) findViewById(R.id.listViewWorkOrder);
        listView.addFooterView(listFooter);

        listFooter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Loads another page only while rows are still missing: with 10 of 25 shown a tap
                // requests the next page, while at 25 of 25, or with totalCount still 0, the tap
                // does nothing.
                if (currCount < totalCount && totalCount != 0) {
                    loadRemoteData();
                }
            }
        });
    }


    
    /**
     * Shows the progress dialog, builds the JSON body with user, job and paging fields, wraps it
     * with ParamHelper.buildJSONParam and posts it; workOrderCallback later hides the dialog and
     * parses the reply.
     */
    private void loadRemoteData() {
        this.loading(true);
        JSONObject json = new JSONObject();
        Map<String, Object> params=null;
		String apiuri = "http://203.0.113.10:9001/MOBILE/api/client/xj/workdzxClaimOrder/list";
		try {
            json.put("username", SessionManager.getInstance()
                    .getUsername());
            json.put("jobId", SessionManager.getInstance()
                    .getCurrentJob().getJobId());
			// pageIndex and PAGE_SIZE together select which 10 orders the server returns.
			json.put("pageIndex", pageIndex);
			json.put("pageSize", PAGE_SIZE);
			json.put("QueryType", "QueryClaimWorkOrder");
            params = ParamHelper.buildJSONParam(apiuri, json);
        } catch (JSONException e) {
            e.printStackTrace();
            this.loading(false);
        }
        Log.e(TAG, "请求参数json:" + json.toString());
        aQuery.ajax(apiuri, params, JSONObject.class, workOrderCallback);
    }

    private void initAjaxCallback() {
        // Both callbacks dismiss the progress dialog before parsing, so it closes whatever the
        // outcome of the request.
        workOrderCallback = new JsonAjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                KtWorkOrderKdzxWaitClaimActivity.this.loading(false);
                parseResult(url, json, status);
            }
        };
        ktCliamCallback = new JsonAjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                KtWorkOrderKdzxWaitClaimActivity.this.loading(false);
                parseKtClaimResult(url, json, status);
            }
        };
    }

    /**
     * Hands the response and a JsonResultParser to JsonCallbackHandler; the parser's onSuccess,
     * onFailure and onException overrides below decide what the list shows.
     */
    private void parseResult(String url, JSONObject json, AjaxStatus status) {
        JsonResultParser parser = new JsonResultParser(mAppContext) {
            @Override
            protected void onException(Exception ex) {
                super.onException(ex);
            }

            @Override
            protected void onFailure(int resultCode, String resultMsg) {
                super.onFailure(resultCode, resultMsg);
                // A failed first page empties the list so no earlier rows stay visible; a failed
                // later page keeps the rows already loaded.
                if (pageIndex == 1) {
                    adapter.removeAllItems();
                }
                // Resets the footer to a plain "more" label, with no counts, after a failure.
                tvMsg.setText("更多");
            }

            @Override
            protected void onSuccess(JSONObject json) throws Exception {
                Log.e("返回数据", "" + json);
                JSONArray workOrderArr = json.optJSONArray("WorkOrderList");
                // A missing or empty "WorkOrderList" adds no rows and does not advance pageIndex,
                // but the counters and footer below are still updated.
                int len = workOrderArr != null ? workOrderArr.length() : 0;
                if (workOrderArr != null && len != 0) {
                    // Advances paging only when rows arrived: page 1 with 10 orders sets pageIndex
                    // to 2 for the next footer tap.
                    pageIndex = pageIndex + 1;
                    List<Map<String, String>> list = new ArrayList<Map<String, String>>(
                            len);
                    for (int i = 0; i < len; i++) {
                        JSONObject itemObj = workOrderArr.getJSONObject(i);
                        // Every field is copied as a String so getView can read it directly;
                        // absent keys become "" and a missing iptvExists becomes "N".
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("WorkOrderID",
                                itemObj.optString("WorkOrderID", ""));
                        map.put("OrderCode", itemObj.optString("OrderCode", ""));
                        map.put("ServiceName", itemObj.optString("ServiceName", ""));
                        map.put("AccNbr", itemObj.optString("AccNbr", ""));
                        map.put("CustName", itemObj.optString("CustName", ""));
                        map.put("OrderID", itemObj.optString("OrderID", ""));
                        map.put("ContactPhone",
                                itemObj.optString("ContactPhone", ""));
                        map.put("Address", itemObj.optString("Address", ""));
                        map.put("WorkOrderType",
                                itemObj.optString("WorkOrderType", ""));
                        map.put("BokTime", itemObj.optString("BokTime", ""));
                        map.put("ExtState", itemObj.optString("ExtState", ""));
                        map.put("CreateDate",
                                itemObj.optString("CreateDate", ""));
                        map.put("AlertState",
                                itemObj.optString("AlertState", ""));
                        map.put("WorkOrderCode", itemObj.optString("WorkOrderCode", ""));
                        map.put("iptvExists", itemObj.optString("iptvExists", "N"));
                        // The one-argument optString also gives "" when the key is absent.
                        map.put("OrderSourceCode", itemObj.optString("OrderSourceCode"));
                        map.put("OrderSourceDesc", itemObj.optString("OrderSourceDesc"));

                        list.add(map);
                    }
                    inputListData(list);
                }
                // Counts rows after appending, e.g. 10 rows from page 1 plus 10 from page 2 gives
                // 20, and the footer reads "当前(20/35) 更多" when totalCount is 35.
                currCount = adapter.getCount();
                totalCount = json.optLong("totalCount", 0);
                tvMsg.setText("当前(" + currCount + "/" + totalCount + ") 更多");
                resetIndex = false;
            }
        };
        new JsonCallbackHandler(KtWorkOrderKdzxWaitClaimActivity.this) {
            @Override
            protected void onFailure(String url, JSONObject json,
                                     AjaxStatus status) {
                super.onFailure(url, json, status);
            }
        }.handle(url, json, status, parser);
        // Both paging flags are cleared after every response, whether it succeeded or failed.
        if (loadMore)
            loadMore = false;
        if (resetIndex)
            resetIndex = false;
    }

    /**
     * Parses the reply to a cancel request: on success it shows a toast and reloads the list from
     * page 1; failures go to the default parser and handler behaviour.
     */
    private void parseCancelRobResult(String url, JSONObject json, AjaxStatus status) {
        JsonResultParser parser = new JsonResultParser(mAppContext) {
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
                BaseUIHelper.toastMessage(KtWorkOrderKdzxWaitClaimActivity.this,
                        "取消成功");
                refreshList();
            }
        };
        new JsonCallbackHandler(KtWorkOrderKdzxWaitClaimActivity.this) {
            @Override
            protected void onFailure(String url, JSONObject json,
                                     AjaxStatus status) {
                super.onFailure(url, json, status);
            }
        }.handle(url, json, status, parser);
    }

    /**
     * On a successful claim it shows a toast and reloads from page 1, so the list reflects the
     * server's current set of waiting orders.
     */
    private void parseKtClaimResult(String url, JSONObject json, AjaxStatus status) {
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
                BaseUIHelper.toastMessage(KtWorkOrderKdzxWaitClaimActivity.this, "认领成功");

                refreshList();
            }
        };
        new JsonCallbackHandler(KtWorkOrderKdzxWaitClaimActivity.this) {
            @Override
            protected void onFailure(String url, JSONObject json,
                                     AjaxStatus status) {
                super.onFailure(url, json, status);
            }
        }.handle(url, json, status, parser);
    }

    /**
     * Shows the shared dialog, creating it on first use, or hides it; hiding before any dialog
     * exists is a no-op.
     */
    private void loading(boolean isShow) {
        if (isShow) {
            if (mPgDialog == null) {
                mPgDialog = createCommonPgDialog("加载数据中...");
            }
            mPgDialog.show();
        } else {
            if (mPgDialog != null)
                mPgDialog.dismiss();
        }
    }

    /**
     * Appends a parsed page to the current adapter, first swapping in a fresh empty adapter when
     * resetIndex is set.
     */
    private void inputListData(List<Map<String, String>> list) {
        if (resetIndex) {
            initAdapter();
            setListAdapter();
        }
        adapter.addFromFooter(list);
    }

    private void setListAdapter() {
        listView.setAdapter(adapter);
    }

    private void initAdapter() {
        List<Map<String, String>> tmpList = new ArrayList<Map<String, String>>();
        adapter = new WorkOrderKtClaimListAdapter(this, mAppContext, tmpList);
    }

    /**
     * pageIndex must be reset before initDataList, because loadRemoteData reads it when building
     * the request.
     */
    private void refreshList() {
        pageIndex = 1;
        this.initDataList();

    }

    /**
     * Only the resultCode is examined, so any child screen returning the REFRESH value, FANKUI or
     * SIGNATURE_REQUEST_CODE reloads the list regardless of how it was started.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode == BaseConstants.ActivityCallbackOpt.REFRESH.intValue()) {
            refreshList();
        }
        if (resultCode == FANKUI
                || resultCode == SIGNATURE_REQUEST_CODE) {
            refreshList();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Binds the parsed order maps to claim-list rows; it is an inner class so its claim button can
     * use the activity's aQuery, loading() and ktCliamCallback.
     */
    public class WorkOrderKtClaimListAdapter extends BaseAdapter {

        private static final String TAG = "WorkformItemKtAdapter";

        //普通修障单
        public static final String WORK_ORDER_LIMIT_NORMAL = "10N";
        //报警超时修障单
        public static final String WORK_ORDER_LIMIT_ALERT = "10A";
        //超时修障单
        public static final String WORK_ORDER_LIMIT_OVERTIME = "10V";

        private Context mContext;
        private AppContext mAppContext;
        private Session session;
        /**
         * Starts as an empty list; the constructors replace it with the caller's list when one is
         * given, so later appends change that same list object.
         */
        private List<Map<String, String>> mList = new ArrayList<Map<String, String>>();
        private LayoutInflater mInflater;
        private GestureDetector mGestureDetector;
        private AQuery aQuery;
        private Resources res;
        private boolean isLeft = false;	//是否在左边
        private ProgressDialog mPgDialog;
        private AjaxCallback<JSONObject> workOrderOptCallback;
        private Handler handler;

        /**
         * This constructor leaves mAppContext and session null.
         */
        public WorkOrderKtClaimListAdapter(Context context) {
            this.mContext = context;
            mInflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            initAQuery();
        }

        public WorkOrderKtClaimListAdapter(Context context, AppContext mAppContext,
                                           List<Map<String, String>> list) {
            this.mContext = context;
            this.mAppContext = mAppContext;
            session = this.mAppContext.getSession();
            this.mInflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (list != null) {
                mList = list;
            }
            initAQuery();
        }

        public WorkOrderKtClaimListAdapter(Context context, AppContext mAppContext,
                                           List<Map<String, String>> list, Handler handler, GestureDetector mGestureDetector) {
            this.mContext = context;
            this.mAppContext = mAppContext;
            session = this.mAppContext.getSession();
            this.handler = handler;
            this.mGestureDetector = mGestureDetector;
            this.mInflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (list != null) {
                mList = list;
            }
            initAQuery();
        }

        /**
         * This constructor does not call initAQuery, so the adapter's own aQuery and res stay
         * null.
         */
        public WorkOrderKtClaimListAdapter(Context context,
                                           List<Map<String, String>> list) {
            this.mContext = context;
            this.mInflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (list != null) {
                mList = list;
            }
        }

        private void initAQuery() {
            aQuery = new AQuery(mContext);
            res = mContext.getResources();
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final WorkformItemViewHolder holder;
            // Standard holder pattern: look up the views once when a row is inflated and keep them
            // in the tag, so recycled rows skip findViewById.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.workorder_kt_claim_item,
                        null);
                holder = new WorkformItemViewHolder();
                convertView.setTag(holder);

                holder.tvWorkOrderCode = (TextView) convertView
                        .findViewById(R.id.workorder_ordercode_tv);
                holder.tvOrderSource = (TextView) convertView.findViewById(R.id.order_source_tv);
                holder.tvContactLinkPhone = (TextView) convertView
                        .findViewById(R.id.workorder_contact_tel_tv);
                holder.tvCustName = (TextView) convertView
                        .findViewById(R.id.workorder_contact_name_tv);
                holder.tvServiceName = (TextView) convertView.findViewById(R.id.workorder_service_name_tv);
                holder.tvAccNbr = (TextView) convertView
                        .findViewById(R.id.workorder_service_nbr_tv);
                holder.tvAddress = (TextView) convertView
                        .findViewById(R.id.workorder_address_tv);
                holder.tvSingleTime = (TextView) convertView
                        .findViewById(R.id.workorder_order_daodantime_tv);

                holder.btnWorkOrderDetail = (LinearLayout) convertView
                        .findViewById(R.id.linearLayout);
                holder.btnClaim = (Button) convertView.findViewById(R.id.btnClaim);

                holder.isOverTime = (ImageView) convertView.findViewById(R.id.isOverTime);
                holder.ivPhoneCall = (ImageView) convertView.findViewById(R.id.ivPhoneCall);

            } else {
                holder = (WorkformItemViewHolder) convertView.getTag();
            }
            // Values are read from the map built in parseResult; keys that parseResult does not
            // store come back null.
            final Map<String, String> map = mList.get(position);

            final String workOrderId = map.get("WorkOrderID");					//工单ID
            String serviceName = map.get("ServiceName");
            String orderCode = map.get("OrderCode");
            String accNbr = map.get("AccNbr");									//业务号
            final String custName = map.get("CustName");							//客户名称
            String custLinkPerson = map.get("CustLinkPerson");					//联系人
            final String custPhone = map.get("ContactPhone");					//客户联系电话
            String tacheName = map.get("TacheName");
            String tacheCode = map.get("TacheCode");
            String address = map.get("Address");
            String slaTime = map.get("SlaTime");

            final String workOrderType = map.get("WorkOrderType");
            String createDate = map.get("CreateDate");								//到单时间
            String alertState = map.get("AlertState");
            // Only AlertState "10V" shows the overtime icon; the else branch is needed because a
            // recycled row may still have the icon visible.
            if (alertState != null &&
                    alertState.equals(WORK_ORDER_LIMIT_OVERTIME)) {
                holder.isOverTime.setVisibility(View.VISIBLE);
            } else {
                holder.isOverTime.setVisibility(View.GONE);
            }
            holder.tvWorkOrderCode.setText(orderCode);
            holder.tvOrderSource.setText(map.get("OrderSourceDesc"));
            holder.tvContactLinkPhone.setText(custPhone);
            holder.tvCustName.setText(custName);
            holder.tvServiceName.setText(serviceName);
            holder.tvAccNbr.setText(accNbr);
            holder.tvAddress.setText(address);
            holder.tvSingleTime.setText(createDate);

            // Opens the full detail screen with this row's WorkOrderID and OrderID as extras.
            holder.btnWorkOrderDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    Intent intent = new Intent(v.getContext(), WorkOrderFullDetailActivity.class);
                    bundle.putString("WorkOrderID", workOrderId);
                    bundle.putString("OrderID", map.get("OrderID"));
                    intent.putExtras(bundle);
                    ((Context) v.getContext()).startActivity(intent);
                }
            });

            // Claims this row's order: posts its WorkOrderID plus the current staff id, name and
            // username through the activity's aQuery, and ktCliamCallback reloads the list on
            // success.
            holder.btnClaim.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    KtWorkOrderKdzxWaitClaimActivity.this.loading(true);
                    JSONObject json = new JSONObject();
                    Map<String, Object> params = null;
                    String apiuri = "http://203.0.113.10:9001/MOBILE/api/client/xj/kt/claim/page";
                    try {
                        json.put("WorkOrderID", workOrderId);
                        json.put("StaffId", SessionManager.getInstance()
                                .getStaffId());
                        json.put("StaffName", SessionManager.getInstance()
                                .getStaffName());
                        json.put("UserName", SessionManager.getInstance()
                                .getUsername());
                        json.put("QueryType", "CalimOper");

                        params = ParamHelper
                                .buildJSONParam(
                                        apiuri,
                                        json
                                );
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A failure while building the claim body hides the progress dialog shown
                        // above.
                        KtWorkOrderKdzxWaitClaimActivity.this.loading(false);
                    }
                    Log.e(TAG, "请求参数json:" + json.toString());

                    KtWorkOrderKdzxWaitClaimActivity.this.aQuery.ajax(
                            apiuri,
                            params,
                            JSONObject.class,
                            ktCliamCallback);
                }
            });

            holder.ivPhoneCall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A call is offered only when ContactPhone is non-null and non-empty;
                    // otherwise a toast says the number is empty.
                    if (map != null && map.get("ContactPhone") != null && map.get("ContactPhone").length() > 0) {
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
                                dialog.dismiss();
                                Uri uri = Uri.parse("tel:" + map.get("ContactPhone"));
                                Intent intent = new Intent(Intent.ACTION_CALL, uri);
                                // NEW_TASK lets the dial intent start from whatever context the
                                // clicked view belongs to.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                // From Android 6.0 on, CALL_PHONE is a runtime permission: without
                                // it the permission is requested with code 112 and no call is
                                // placed, so the user has to tap again after granting.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    if (ContextCompat.checkSelfPermission(v.getContext(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {    //判断是否有权限
                                        ActivityCompat.requestPermissions(KtWorkOrderKdzxWaitClaimActivity.this, new String[]{Manifest.permission.CALL_PHONE}, 112);
                                    } else {        //已有权限，直接调用API
                                        v.getContext().startActivity(intent);
                                    }
                                } else {    //API版本低于6.0，直接调用API
                                    v.getContext().startActivity(intent);
                                }
                            }
                        });
                        AlertDialog alertDialog = builder.create();
                        alertDialog.show();
                        // Button colours are set after show(), since getButton returns null until
                        // the dialog has been created.
                        alertDialog.getButton(android.app.AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(v.getContext(), R.color.color_1e96f7));
                        alertDialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(v.getContext(), R.color.color_1e96f7));
                    } else {
                        BaseUIHelper.toastMessage(v.getContext(), "联系电话为空");
                    }
                }
            });
            return convertView;
        }

        /**
         * Applies one text colour to seven of the holder's text fields; the order-source field
         * keeps its own colour.
         */
        public void setColor(KtWorkOrderWaitClaimActivity.WorkOrderKtClaimListAdapter.WorkformItemViewHolder holder, int color) {
            holder.tvWorkOrderCode.setTextColor(color);
            holder.tvContactLinkPhone.setTextColor(color);
            holder.tvCustName.setTextColor(color);
            holder.tvServiceName.setTextColor(color);
            holder.tvAccNbr.setTextColor(color);
            holder.tvAddress.setTextColor(color);
            holder.tvSingleTime.setTextColor(color);
        }

        /**
         * Inserts the rows before the existing ones and redraws the list; synchronized on the
         * adapter, as are the other list mutators.
         */
        public synchronized void addFromHeader(List<Map<String, String>> list) {
            mList.addAll(0, list);
            notifyDataSetChanged();
        }

        public synchronized void addFromFooter(List<Map<String, String>> list) {
            mList.addAll(list);
            notifyDataSetChanged();
        }

        public synchronized void clear() {
            mList.clear();
            notifyDataSetChanged();
        }

        /**
         * Empties the list and redraws it, the same as clear().
         */
        public synchronized void removeAllItems() {
            mList.clear();
            notifyDataSetChanged();
        }

        /**
         * 宽带装机工单
         */
        public class WorkformItemViewHolder {
            TextView tvCustName;
            TextView tvContactLinkPhone;
            TextView tvAddress;
            TextView tvAccNbr;//业务号码
            TextView tvServiceName;
            TextView tvWorkOrderCode;
            TextView tvOrderSource;
            TextView tvSingleTime;
            LinearLayout btnWorkOrderDetail;
            Button btnClaim;
            ImageView isOverTime;
            ImageView ivPhoneCall;
        }

    }

    /**
     * Single-choice list for dialogs: each row has a radio button and a label, and
     * selectedPosition (-1 for none) decides which radio is checked.
     */
    public class DialogListItemAdapter extends BaseAdapter {

        private Context mContext;
        private int selectedPosition = -1;
        private List<Map<Integer, String>> mList;
        private LayoutInflater mInflater;

        public DialogListItemAdapter(Context context, AppContext mAppContext, List<Map<Integer, String>> list) {
            this.mContext = context;
            if (list != null) {
                mList = list;
            }
            this.mInflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Only stores the position; the list is not redrawn until notifyDataSetChanged is called.
         */
        public void setSelectedPosition(int position) {
            selectedPosition = position;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final Map<Integer, String> map = mList.get(position);
            ViewHolder viewHolder;
            if (convertView == null || convertView.getId() != R.id.tree_ListView01) {
                viewHolder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.dialog_list, null);

                viewHolder.icon = (RadioButton) convertView.findViewById(R.id.is_choose);
                viewHolder.title = (TextView) convertView.findViewById(R.id.is_text);


                // Tapping either the label or the radio button records this row's position as the
                // selection.
                viewHolder.title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.e(TAG, "Click:" + position);
                        setSelectedPosition(position);
                        adapter.notifyDataSetChanged();
                    }
                });

                viewHolder.icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.e(TAG, "Click:" + position);
                        setSelectedPosition(position);
                        adapter.notifyDataSetChanged();
                    }
                });
            } else {
                //否之，直接从缓存中取
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // The label is looked up in the row's map using the row position as the Integer key.
            viewHolder.title.setText(map.get(position));
            // The checked state is recomputed on every bind, so recycled rows never keep a stale
            // check mark.
            if (selectedPosition == position) {
                viewHolder.icon.setChecked(true);
            } else {
                viewHolder.icon.setChecked(false);
            }
            // The tag is set on every bind, so both freshly inflated and reused rows carry their
            // holder.
            convertView.setTag(viewHolder);
            return convertView;
        }

        public List<Map<Integer, String>> getList() {
            return mList;
        }

        /**
         * Swaps in the caller's list without redrawing; the caller must call notifyDataSetChanged.
         */
        public void setList(List<Map<Integer, String>> list) {
            mList = list;
        }

        /**
         * Unlike the claim-list adapter, this replaces all items: it clears the list before adding
         * the new rows, then redraws.
         */
        public synchronized void addFromFooter(List<Map<Integer, String>> list) {
            mList.clear();
            mList.addAll(list);
            notifyDataSetChanged();
        }

        class ViewHolder {
            RadioButton icon;
            TextView title;
        }
    }

}
