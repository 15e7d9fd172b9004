/*
 * Pages through work orders requested from the server with isHangup set to "1" for the session's
 * staff and job, and shows them in a list whose footer loads another page when tapped. onCreate
 * builds the callback, wires the views and starts the first request. Each request goes through
 * aQuery.ajax to workOrderCallback, which passes the reply to parseResult. There a
 * JsonResultParser maps each workOrderList entry into a WorkOrder and hands the list to the
 * adapter. The isLoading flag is set before a request and cleared after its reply is handled or
 * the progress dialog is cancelled, so a second request cannot start while one is pending. Two
 * search fields jump to a matching order already loaded.
 */
package com.welvitor.app.ui.workform.shanghai;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.welvitor.app.R;
import com.welvitor.app.URLs;
import com.welvitor.app.adapter.workform.shanghai.WorkformHangupItemAdapter;
import com.welvitor.app.bean.workform.shanghai.WorkOrder;
import com.welvitor.app.common.ParamHelper;
import com.welvitor.app.common.UIHelper;
import com.welvitor.app.core.JsonAjaxCallback;
import com.welvitor.app.core.JsonCallbackHandler;
import com.welvitor.app.core.JsonResultParser;
import com.welvitor.app.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @function 工单查询
 */
public class WorkformHangupActivity extends BaseActivity {
	private static String TAG = WorkformHangupActivity.class.getName();
	private static final int REQUEST_CANCEL_ORDER = 0x0001; // 发送撤单申请的请求
	private static final int REQUEST_REPLY_ORDER = 0x0002; // 发送退单申请的请求
	private static final int REQUEST_DELAY_ORDER = 0x0003; // 发送延期申请的请求

	private Context mContext;
	private EditText editTextSearch0;
	private EditText editTextSearch1;
	private Button buttonSearch;
	private Button buttonErase0;
	private Button buttonErase1;
	
	private TextView tv_msg;
	private LinearLayout loading;
	private LinearLayout list_footer;

	private WorkformHangupItemAdapter adapter;
	private List<WorkOrder> list;

	private int curSelectedPos = 0;

	private ProgressDialog mPgDialog;

	private ListView listView;
	private PopupWindow optPopWindow;
	
	private AjaxCallback<JSONObject> workOrderCallback;

	private Resources res;

	/**
	 * Guards loadRemoteData: while this is true, further calls return without sending anything.
	 * parseResult and the progress dialog's cancel handler clear it.
	 */
	private boolean isLoading = false;

	/**
	 * Page number sent with the next request. It starts at 1 and rises by one after every
	 * successful reply, so the first footer tap after the initial load asks for page 2.
	 */
	private int pageIndex = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is set before super.onCreate so that it already applies when the window and
		// content view are created.
		this.setTheme(THEME);
		this.showSupportActionBar();
		super.onCreate(savedInstanceState);

		setContentView(R.layout.workform_query);
		mContext = this;
		res = this.getResources();
		this.initActionBar();

		// initAjaxCallback runs before initDataList because the first loadRemoteData call hands
		// workOrderCallback to aQuery. initControls runs before initDataList because initDataList
		// sets the adapter on the ListView found there.
		this.initAjaxCallback();
		this.initControls();
		this.initDataList();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home button enabled in initActionBar arrives as android.R.id.home and closes the
		// screen. Other items go to the superclass.
		switch (item.getItemId()) {
		case android.R.id.home:
			this.finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	private void initActionBar() {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setIcon(R.drawable.icon_titlebar_home);
		actionBar.setTitle("当前已挂起工单");
	}

	private void initControls() {
		editTextSearch0 = (EditText) findViewById(R.id.editTextSearch0);
		editTextSearch1 = (EditText) findViewById(R.id.editTextSearch1);
		buttonSearch = (Button) findViewById(R.id.buttonSearch);
		buttonErase0 = (Button) findViewById(R.id.buttonErase0);
		buttonErase1 = (Button) findViewById(R.id.buttonErase1);

		list_footer = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.list_footer, null);
		tv_msg = (TextView) list_footer.findViewById(R.id.tv_msg);
		loading = (LinearLayout) list_footer.findViewById(R.id.loading);

		listView = (ListView) findViewById(R.id.listViewWorkOrder);
		// The footer is added before initDataList calls setAdapter, because ListView on older
		// Android releases accepts footer views only before an adapter is set.
		listView.addFooterView(list_footer);
		list_footer.setOnClickListener(new View.OnClickListener() {
			@Override
            public void onClick(View v) {
				Log.i(TAG, "list_footer clicked. loadRemoteData request.");
				// Passing 1 makes loadRemoteData send the current pageIndex rather than page 0, so
				// each tap asks for the page after the last successful reply.
				loadRemoteData(1);
				showLoadingBar();
			}
		});

		editTextSearch0.setHint(res.getString(R.string.edittext_search_hint0));
		editTextSearch1.setHint(res.getString(R.string.edittext_search_hint1));
		// At most one of the three branches runs: first field only, second field only, or both
		// filled. Each branch passes null for the empty field to locateWorkOrderByCode, and the
		// returned position goes straight to setSelection to scroll the list. With both fields
		// empty, nothing happens.
		buttonSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String reqSearchString0 = editTextSearch0.getText().toString();
				String reqSearchString1 = editTextSearch1.getText().toString();
				if (reqSearchString0 != null && !"".equals(reqSearchString0) && 
				   (reqSearchString1 == null || "".equals(reqSearchString1))) {
					Log.i(TAG, "reqSearchString==>" + reqSearchString0);
					int pos = adapter.locateWorkOrderByCode(reqSearchString0, null);
					listView.setSelection(pos);
				}
				if (reqSearchString1 != null && !"".equals(reqSearchString1) && 
			       (reqSearchString0 == null || "".equals(reqSearchString0))) {
					Log.i(TAG, "reqSearchString==>" + reqSearchString1);
					int pos = adapter.locateWorkOrderByCode(null, reqSearchString1);
					listView.setSelection(pos);
				}
				if (reqSearchString0 != null && !"".equals(reqSearchString0) && 
					reqSearchString1 != null && !"".equals(reqSearchString1)) {
					Log.i(TAG, "reqSearchString==>" + reqSearchString0);
					Log.i(TAG, "reqSearchString==>" + reqSearchString1);
					int pos = adapter.locateWorkOrderByCode(reqSearchString0, reqSearchString1);
					listView.setSelection(pos);
				}
			}
		});
		buttonErase0.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				editTextSearch0.setText("");
			}
		});
		buttonErase1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				editTextSearch1.setText("");
			}
		});
	}

	// 初始化工单列表数据
	private void initDataList() {
		// The adapter starts empty, and rows come only from loadRemoteData replies.
		List<WorkOrder> tmpList = new ArrayList<WorkOrder>();
		Log.d(TAG, "list length is==>" + tmpList.size());
		adapter = new WorkformHangupItemAdapter(this, mAppContext, tmpList);
		listView.setAdapter(adapter);
		// The progress dialog is created and shown only for this first load, and the ajax callback
		// dismisses it once the reply is parsed. Footer loads show the footer spinner instead.
		mPgDialog = createPgDialog();
		mPgDialog.show();

		loadRemoteData(1);
	}

	private void initAjaxCallback() {
		// The reply is parsed first, and only then is the progress dialog dismissed, if it is
		// still showing.
		workOrderCallback = new JsonAjaxCallback<JSONObject>() {
			@Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
				parseResult(url, json, status);
				if (mPgDialog.isShowing()) {
					mPgDialog.dismiss();
				}
			}
		};
	}

	private void loadRemoteData(int action) {
		Log.d(TAG, "调用loadRemoteData, 获取服务器的数据");
		// While a request is pending, the call is dropped, not queued.
		if (!isLoading) {
			setLodingStatus(true);

			// The cancel handler in createPgDialog aborts and nulls the callback, so a fresh one
			// is built here before the next request.
			if (workOrderCallback == null) {
				initAjaxCallback();
			}

			JSONObject json = new JSONObject();
			Map<String, Object> params = null;

			try {
				// The request body carries staff and job identity from the session, followed by
				// paging and filter fields. ParamHelper.buildJSONParam then wraps it into the
				// parameter map given to aQuery.
				json.put("staffName", mAppContext.getSession().getStaffInfo().getStaffName());
				json.put("staffId", mAppContext.getSession().getStaffInfo().getStaffId());
				json.put("orgId", mAppContext.getSession().getCurrentJob().getOrgId());
				json.put("jobId", mAppContext.getSession().getCurrentJob().getJobId());
				
				json.put("orderByType", 0);
				// An action of 0 asks for page 0, and any other value asks for pageIndex; both
				// callers pass 1. For example, after two successful replies pageIndex is 3, so the
				// next footer tap requests page 3 with pageSize 5.
				json.put("pageIndex", action == 0 ? 0 : pageIndex);
				json.put("pageSize", 5);
				json.put("style", "EOMS");
				json.put("isHangup", "1");
				
				params = ParamHelper.buildJSONParam(json);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			aQuery.ajax(URLs.WORK_ORDER_PAGE_QUERY_API(), params, JSONObject.class, workOrderCallback);
		}
	}

	private void parseResult(String url, JSONObject json, AjaxStatus status) {
		JsonResultParser parser = new JsonResultParser(this) {
			@Override
			protected void onSuccess(JSONObject json) throws Exception {
				// pageIndex rises before the list is checked, so an empty reply also advances it:
				// if page 3 comes back empty, the next tap asks for page 4.
				pageIndex++;
                JSONArray workOrderArr = json.optJSONArray("workOrderList");
                int len = workOrderArr == null ? 0 : workOrderArr.length();

                // A missing or empty workOrderList shows a toast, hides the footer spinner and
                // adds no rows.
                if(workOrderArr == null || len == 0){
                	UIHelper.toastMessage(mContext, "无更多记录");
                	hideLoadingBar();
                	return;
                }
                
                List<WorkOrder> list = new ArrayList<WorkOrder>(len);
                WorkOrder item = null;
                
                for(int i =0; i < len; i ++) {
                	// Each element's JSON text is mapped by objectMapper.readValue into a
                	// WorkOrder. The three flags are then forced to false, whatever the server
                	// sent.
                	item = objectMapper.readValue(workOrderArr.getString(i), WorkOrder.class);
                	item.setAccepted(false);
                	item.setDeparted(false);
                	item.setSignin(false);
                	list.add(item);
                }
                
                // Rows are added only after every element has mapped, so an exception in the loop
                // stops the whole page from reaching the adapter.
                adapter.addWorkOrderListFromFooter(list);
                hideLoadingBar();
			}
			
			@Override
            protected void onFailure(int resultCode, String resultMsg) {
				// After the parser's default failure handling, the footer spinner is hidden so the
				// footer shows its message text again.
				super.onFailure(resultCode, resultMsg);
				hideLoadingBar();
			}
		};

		new JsonCallbackHandler(this).handle(url, json, status, parser);

		// The flag is cleared once the handler returns, after success or failure, so the next
		// footer tap can start a request.
		setLodingStatus(false);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private ProgressDialog createPgDialog() {
		ProgressDialog mPgDialog = new ProgressDialog(this);
		mPgDialog.setTitle(R.string.opt_prompt);
		mPgDialog.setMessage("正在请求服务器");
		mPgDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// An abort here means no callback runs, so the loading flag is cleared here to let
				// loadRemoteData accept later calls.
				workOrderCallback.abort();
				// Nulling the callback makes loadRemoteData build a new one on its next call
				// instead of reusing the aborted instance.
				workOrderCallback = null;
				setLodingStatus(false);
				dialog.dismiss();
			}
		});

		return mPgDialog;
	}

	/**
	 * Synchronized setter for isLoading; loadRemoteData reads the field directly.
	 */
	private synchronized void setLodingStatus(boolean isLoading) {
		this.isLoading = isLoading;
	}
	
	/**
	 * The footer shows either the loading spinner or its message text, never both, and
	 * showLoadingBar and hideLoadingBar swap between the two.
	 */
	private void showLoadingBar() {
		loading.setVisibility(View.VISIBLE);
        tv_msg.setVisibility(View.GONE);
	}

	private void hideLoadingBar() {
		loading.setVisibility(View.GONE);
        tv_msg.setVisibility(View.VISIBLE);
	}

}
