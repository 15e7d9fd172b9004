/*
 * Shows a paged list of work orders fetched from the server and filtered by the text in the search
 * field, and lets the user cancel a claim on a chosen order. onCreate builds the response
 * callbacks, the list footer and the search controls, then initDataList installs an empty adapter
 * and requests the page held in pageIndex. parseResult appends the returned rows and advances
 * pageIndex, and a footer tap asks for the next page while fewer rows are loaded than the server
 * reports. refreshList puts pageIndex back to 1 and rebuilds the adapter; the search icon, a
 * successful cancel-claim and some activity results call it. The two requests share one progress
 * dialog.
 */
package com.welvitor.app.ui.workform.revision.kt.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.welvitor.app.BaseConstants;
import com.welvitor.app.R;
import com.welvitor.app.adapter.workform.revision.kdzx.WorkOrderKdzxAdapter;
import com.welvitor.app.bean.base.OptDialogInfo;
import com.welvitor.app.common.BaseUIHelper;
import com.welvitor.app.common.ParamHelper;
import com.welvitor.app.common.SessionManager;
import com.welvitor.app.core.JsonAjaxCallback;
import com.welvitor.app.core.JsonCallbackHandler;
import com.welvitor.app.core.JsonResultParser;
import com.welvitor.app.ui.BaseActivity;
import com.welvitor.app.ui.workform.revision.kt.WorkOrderQueryKtActivity;
import com.welvitor.app.util.workorder.PrivilegeManager;
import com.welvitor.app.widget.view.OptDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//宽带专线工单列表查询
public class WorkOrderQueryKDZXActivity extends BaseActivity implements
		GestureDetector.OnGestureListener,View.OnTouchListener  {

    private static final int BARCODE_SCANNER_REQUEST_CODE = 1002;
    private static final String TAG = WorkOrderQueryKtActivity.class.getSimpleName();
	private static final String mTitleName = "宽带专线";
	/**
	 * Result code compared in onActivityResult; receiving it reloads the list from the first page.
	 */
	private static final int mark_number = 0X100;


	/**
	 * Created lazily by loading(true) on first use and reused for every later request.
	 */
	private Dialog mPgDialog;
	/**
	 * These fields are filled by initMenuBtn from the tapped row; the cancel-claim request reads
	 * workOrderId from here when it is confirmed.
	 */
	private String workOrderCode;
	private String workOrderId;
	private String orderId;
	private String accNbr;
	private String markNumber;//营销单号
	private String iptvExists;//判断是否添加IPTV

	/**
	 * Both callbacks are created in initAjaxCallback, which must run before any request is sent.
	 */
	private JsonAjaxCallback<JSONObject> workOrderCallback,cancelClaimCallback;

    private LinearLayout loading, listFooter;
    private TextView tvMsg;
    /**
     * currCount is the adapter's row count after the last successful page and totalCount is the
     * server's reported total; the footer click compares the two to decide whether another page
     * exists.
     */
    private int currCount;
    private long totalCount;
    private boolean loadMore;
    /**
     * 1-based page number sent to the server; parseResult increments it only when a page comes
     * back with rows.
     */
    private int pageIndex = 1;
    private int PAGE_SIZE = 10;

    private boolean resetIndex;

    private ListView listView;

    private WorkOrderKdzxAdapter adapter;
    private PopupWindow sPopWindow;
    private ImageView search_type_iv, search_click_iv;
    private EditText et;
	private String staffId;
    private Resources res;

    /**
     * The order matters: callbacks must exist before initDataList sends a request, and
     * initSearchView must run first because loadRemoteData reads the search field.
     */
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xj_pnet_workform_private_query_kt);

		final String mTitle = getIntent().getStringExtra("mTitle");
		setTitle(mTitle);
        res = this.getResources();
        initAjaxCallback();
		initControls();

		initSearchView();

		initDataList();
    }

    private void initAjaxCallback() {
		workOrderCallback = new JsonAjaxCallback<JSONObject>() {

            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {

                // The progress dialog is hidden before parsing, so it also closes when the
                // response is an error.
                loading(false);
                parseResult(url, json, status);
            }

        };

		cancelClaimCallback = new JsonAjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				loading(false);
				parseCancelClaimResult(url, json, status);
			}

		};
	}

	/**
	 * Passes the cancel-claim response and a parser to JsonCallbackHandler.handle; on success it
	 * shows a toast and calls refreshList, so the list restarts from page 1 and no longer shows
	 * stale claim state.
	 */
	private void parseCancelClaimResult(String url, JSONObject json, AjaxStatus status){
		JsonResultParser parser = new JsonResultParser(this){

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
				Log.e("返回数据",json.toString());
				BaseUIHelper.toastMessage(WorkOrderQueryKDZXActivity.this,"取消认领成功");
				refreshList();
			}

		};
		
		new JsonCallbackHandler(this){

			@Override
			protected void onFailure(String url, JSONObject json,
					AjaxStatus status) {
				super.onFailure(url, json, status);
			}
		}.handle(url, json, status, parser);
	}

	/**
     * 显示或隐藏Progress
     */
    private void loading(boolean show) {
        // Showing creates the dialog only once; hiding before any dialog exists does nothing.
        if (show) {
            if(mPgDialog == null){
            	mPgDialog = createCommonPgDialog("加载数据中...");
            }
             mPgDialog.show();
        } else {
        	if(mPgDialog != null){
        		mPgDialog.dismiss();
        	}
        }
    }
    
    /**
     * 初始列表控件
     */
    private void initControls() {


        // 设置list_footer
        listFooter = (LinearLayout) LayoutInflater.from(this).inflate(
                R.layout.list_footer, null);
         tvMsg = (TextView) listFooter.findViewById(R.id.tv_msg);
        loading = (LinearLayout) listFooter.findViewById(R.id.loading);

        listView = (ListView) this.findViewById(R.id.listViewWorkOrder);

        listView.addFooterView(listFooter);

        listFooter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With 10 rows loaded and a total of 25, a tap loads the next page; at 25/25, or
                // when the total is still 0, the tap is ignored.
                if (currCount >= totalCount || totalCount == 0) {
                    return;
                } else {
                    loadMore = true;
                    Log.i(TAG, "list_footer clicked. loadRemoteData request.");
                    loadRemoteData();
                }
            }
        });

    }

    /**
     * Builds a JSON body from the session's username and job id, the page number, the page size
     * and the search text, wraps it with ParamHelper, and posts it; workOrderCallback handles the
     * reply.
     */
    private void loadRemoteData() {
        Log.d(TAG, "调用loadRemoteData, 获取服务器的数据");
        loading(true);
        JSONObject json = new JSONObject();
        Map<String, Object> params = null;
        try {
            json.put("username", SessionManager.getInstance().getUsername());
            json.put("jobId", SessionManager.getInstance().getCurrentJob().getJobId());
            json.put("pageIndex", this.pageIndex);
            json.put("pageSize", this.PAGE_SIZE);
            // The search text is sent as ywNumber; an empty field sends an empty string.
            json.put("ywNumber",et.getText().toString());
            params = ParamHelper.buildJSONParam("http://203.0.113.10:9001/MOBILE/api/client/xj/workdzxorder/list", json);
        } catch (JSONException e) {
            e.printStackTrace();
            // On a JSON error only the progress dialog is hidden here.
            loading(false);
        }
        Log.e(TAG, "请求参数json:" + json.toString());
        String url = "http://203.0.113.10:9001/MOBILE/api/client/xj/workdzxorder/list";
        aQuery.ajax(url, params, JSONObject.class,
                this.workOrderCallback);
    }

    @SuppressLint("InflateParams")
	private void initSearchView() {
        // 弹出pop
        search_type_iv = (ImageView) this.findViewById(R.id.search_type_iv);
        search_click_iv = (ImageView) this.findViewById(R.id.search_click_iv);
        et = (EditText) this.findViewById(R.id.search_value_et);


        // The popup must exist before the listeners below run, because both listeners read
        // sPopWindow.
        this.initSearchViewPopWindow();

        // 搜索监听事件
        search_click_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes an open search-type popup before the list is reloaded.
                if (sPopWindow.isShowing()) {
                    sPopWindow.dismiss();
                }
                refreshList();
            }
        });

        // 选择搜索类型
        search_type_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sPopWindow != null && sPopWindow.isShowing()) {
                    sPopWindow.dismiss();
                } else {
                    if (null != sPopWindow) {
                        sPopWindow.showAsDropDown(view);
                        // Dims the activity window while the popup shows; the popup's dismiss
                        // listener sets alpha back to 1.
                        WindowManager.LayoutParams lp = getWindow().getAttributes();
                        lp.alpha = 0.4f;
                        getWindow().setAttributes(lp);
                    }
                }
            }
        });

    }

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result code equal to the REFRESH constant or to mark_number reloads the list;
		// requestCode is not checked.
		if (resultCode == BaseConstants.ActivityCallbackOpt.REFRESH.intValue()) {
			refreshList();
		}
		if (resultCode == mark_number){
			refreshList();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
    /**
     * Because initDataList replaces the adapter, the old rows disappear at once, before the first
     * page arrives.
     */
    private void refreshList(){
        this.pageIndex = 1;
        this.initDataList();
    }

    @SuppressLint("InflateParams")
    private void initSearchViewPopWindow() {
        View layout;

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layout = inflater.inflate(R.layout.kt_popwindow_search_list, null);

        sPopWindow = new PopupWindow(layout);
        sPopWindow.setFocusable(true);
        // Measuring with 0 specs, which equal MeasureSpec.UNSPECIFIED, gives the layout its
        // natural height, and that height is then used as the popup height.
        layout.measure(0, 0);
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels; // 屏幕宽度（像素）
        // The popup spans the full screen width in pixels.
        sPopWindow.setWidth(width);
        sPopWindow.setHeight(layout.getMeasuredHeight());
        sPopWindow.setBackgroundDrawable(ContextCompat.getDrawable(getAppContext(),
                R.drawable.popwindow_white_bg));
        // Together with the background drawable and focusability, this lets a touch outside the
        // popup dismiss it, which in turn restores the window alpha.
        sPopWindow.setOutsideTouchable(true);
        sPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
    }

    /**
     * Runs the list response through JsonCallbackHandler with a parser that turns each JSON order
     * into a string map for the adapter.
     */
    private void parseResult(String url, JSONObject json, AjaxStatus status) {
        JsonResultParser parser = new JsonResultParser(this){

            @Override
            protected void onException(Exception ex) {
                super.onException(ex);
            }

            @Override
            protected void onFailure(int resultCode, String resultMsg) {
                super.onFailure(resultCode, resultMsg);

                // A failed first page empties the list; a failed later page keeps the rows already
                // loaded.
                if (pageIndex == 1) {
                    WorkOrderQueryKDZXActivity.this.adapter.removeAllItems();
                }
                tvMsg.setText("更多");
            }

            @Override
            protected void onSuccess(JSONObject json) throws Exception {
                Log.e("返回数据",json.toString());
                JSONArray workOrderArr = json.optJSONArray("WorkOrderList");

                // A missing array is treated as an empty page; pageIndex then stays the same, so
                // the next footer tap asks for that page again.
                int len = workOrderArr != null ? workOrderArr.length() : 0;
                if(workOrderArr != null && len != 0){
                    // 记录当前第几页，初始为1
                    pageIndex++;

                    List<Map<String, String>> list = new ArrayList<>(len);
                    for (int i = 0; i < len; i++) {
                        JSONObject itemObj = workOrderArr.getJSONObject(i);
                        Map<String, String> map_ = new HashMap<String, String>();
                        map_.put("WorkOrderID", itemObj.optString("WorkOrderID", ""));
                        map_.put("OrderCode", itemObj.optString("OrderCode", ""));
                        map_.put("ServiceName", itemObj.optString("ServiceName", ""));

                        map_.put("AccNbr", itemObj.optString("AccNbr", ""));
                        map_.put("CustName", itemObj.optString("CustName", ""));//联系人
                        map_.put("OrderID", itemObj.optString("OrderID", "")); //订单ID
                        map_.put("ContactPhone", itemObj.optString("ContactPhone", ""));
                        map_.put("Address", itemObj.optString("Address", ""));//服务地址
                        map_.put("WorkOrderType", itemObj.optString("WorkOrderType", ""));//任务类别
                        map_.put("BokTime", itemObj.optString("BokTime", ""));

                        map_.put("ExtState", itemObj.optString("ExtState", ""));
                        map_.put("CreateDate", itemObj.optString("CreateDate", ""));
                        map_.put("AlertState", itemObj.optString("AlertState", ""));

                        map_.put("WorkOrderCode", itemObj.optString("WorkOrderCode", ""));
                        // iptvExists defaults to "N" when the key is missing; the calls below
                        // without a default get the empty string from optString.
                        map_.put("iptvExists", itemObj.optString("iptvExists", "N"));
                        map_.put("OrderSourceCode",itemObj.optString("OrderSourceCode"));
                        map_.put("OrderSourceDesc",itemObj.optString("OrderSourceDesc"));
                        map_.put("bigDataCount",itemObj.optString("bigDataCount"));

                        map_.put("project","iom");
                        map_.put("tacheDefineId",itemObj.optString("tacheDefineId"));
                        map_.put("tacheDefineName",itemObj.optString("tacheDefineName"));
                        map_.put("iptvOldMac",itemObj.optString("iptvOldMac"));
                        map_.put("markNumber",itemObj.optString("markNumber"));

						// These lines copy existing values under a second key name, so code that
						// reads either name sees the same value.
						map_.put("phoneNumber",map_.get("AccNbr"));//手机号码
						map_.put("markMessage",map_.get("markNumber"));//营销单号
						map_.put("orderCodeBig",map_.get("OrderCode"));//工单号
						map_.put("orderCode",map_.get("OrderCode"));

						map_.put("acceptDate",itemObj.optString("acceptDate"));
						map_.put("onlineOrNot",itemObj.optString("onlineOrNot"));//是否需要在线联系

						list.add(map_);
                    }
                    inputListData(list);
                }

                // Counts are refreshed even when the page is empty; for example, 10 rows with a
                // total of 25 shows "当前(10/25) 更多".
                currCount = adapter.getCount();
                totalCount = json.optLong("totalCount", 0);
                tvMsg.setText("当前(" + currCount + "/" + totalCount + ") 更多");
            }
        };

        new JsonCallbackHandler(this) {

            @Override
            protected void onFailure(String url, JSONObject json,
                                     AjaxStatus status) {
                super.onFailure(url, json, status);
            }
        }.handle(url, json, status, parser);
    }

    /**
     * 初次加载工单列表数据
     */
    private void initDataList() {
        // Each call installs a new empty adapter and then requests the page in pageIndex;
        // refreshList resets that to 1 first.
        List<Map<String, String>> tmpList = new ArrayList<Map<String, String>>();
        adapter = new WorkOrderKdzxAdapter(this, mAppContext,
                tmpList);
        listView.setAdapter(adapter);
        loadRemoteData();
    }

    /**
     * 填充List结果数据
     */
    private void inputListData(List<Map<String, String>> list) {
        // When resetIndex is set, a new empty adapter is installed before appending, which
        // replaces the rows already shown.
        if (resetIndex) {
            this.initAdapter();
            this.setListAdapter();
        }

        // Appends the page's rows after those already shown.
        adapter.addFromFooter(list);

    }

    private void setListAdapter() {
        listView.setAdapter(adapter);
    }

    private void initAdapter() {
        List<Map<String, String>> tmpList = new ArrayList<Map<String, String>>();
        adapter = new WorkOrderKdzxAdapter(this,
                mAppContext, tmpList);
    }

    /**
     * All gesture and touch handlers return false, so none of them consume an event.
     */
    @Override
    public boolean onDown(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent motionEvent) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return false;
    }

    /**
     * Reads the row at position from the list view's adapter, which also accounts for the added
     * footer. It copies the row's ids into fields and opens an OptDialog with three options:
     * procedure, signature and cancel claim.
     */
    public void initMenuBtn(int position) {

        if (listView != null && listView.getAdapter() != null) {
            @SuppressWarnings("unchecked")
            Map<String, String> map_ = (Map<String, String>) listView.getAdapter().getItem(position);
			iptvExists = map_.get("iptvExists");
			markNumber = map_.get("markNumber");
			workOrderId = map_.get("WorkOrderID");
			workOrderCode = map_.get("WorkOrderCode");
			orderId = map_.get("OrderID");
			accNbr = map_.get("AccNbr");
			// markNumber is read a second time here, with the same value.
			markNumber = map_.get("markNumber");
			String orderSourceCode = map_.get("OrderSourceCode");//订单来源

            OptDialog dialog = new OptDialog(this);
            List<OptDialogInfo> list = new ArrayList<OptDialogInfo>();
            list.add(PrivilegeManager.getOrderProcedure());
            list.add(PrivilegeManager.signOrderSignature());
            list.add(PrivilegeManager.cancelClaimOrderPriv(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Asks for confirmation before the cancel-claim request is sent.
                    AlertDialog.Builder builder = new AlertDialog.Builder(WorkOrderQueryKDZXActivity.this);
                    builder.setTitle("提示");
                    builder.setMessage("确定要取消认领吗？");
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // The progress dialog stays up until cancelClaimCallback hides it.
                            loading(true);

                            JSONObject json = new JSONObject();
                            Map<String, Object> params = null;
                            try {
                                // workOrderId is whatever the last call to initMenuBtn stored,
                                // which is the row whose dialog was opened most recently.
                                json.put("WorkOrderID",workOrderId);
                                json.put("StaffId", SessionManager.getInstance().getStaffId());
                                json.put("StaffName",SessionManager.getInstance().getStaffName());
                                json.put("UserName",SessionManager.getInstance().getUsername());
                                // QueryType marks this request as a cancel-claim operation for the
                                // claim endpoint.
                                json.put("QueryType","CancelClaimOper");

                                params = ParamHelper.buildJSONParam("http://203.0.113.10:9001/MOBILE/api/client/xj/kt/claim/page", json);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                loading(false);
                            }
                            Log.e(TAG, "请求参数json:" + json.toString());
                            String url = "http://203.0.113.10:9001/MOBILE/api/client/xj/kt/claim/page";
                            aQuery.ajax(url, params, JSONObject.class,cancelClaimCallback);
                        }
                    });
                    AlertDialog dialog=builder.create();
                    // The buttons are recoloured after show(), because AlertDialog.getButton
                    // returns null until the dialog has been created.
                    dialog.show();
                    dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(WorkOrderQueryKDZXActivity.this,R.color.color_1e96f7));
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(WorkOrderQueryKDZXActivity.this,R.color.color_1e96f7));
                }
            }));
            // The option dialog also receives the full row map.
            dialog.initDialog(list, map_);

        }
    }

}
