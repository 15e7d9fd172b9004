/*
 * Lets a user look up ONU records by a typed MAC value and pages the server's answers into a list.
 * The search button resets paging and calls loadRemoteData, which posts session identity, the MAC
 * and the page to the server through the shared workOrderCallback. That callback hands the reply
 * to parseResult, which appends rows to the adapter and updates the footer counter. Tapping the
 * footer requests the next page while the counter shows fewer rows than the server total. The
 * isLoading flag is set before each request and cleared once its reply is handled.
 */
package com.welvitor.app.ui.workform.revision.onu;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.welvitor.app.R;
import com.welvitor.app.adapter.workform.revision.onu.PrivateONUMACAdapter;
import com.welvitor.app.common.ParamHelper;
import com.welvitor.app.common.SessionManager;
import com.welvitor.app.core.JsonAjaxCallback;
import com.welvitor.app.core.JsonCallbackHandler;
import com.welvitor.app.core.JsonResultParser;
import com.welvitor.app.ui.BaseActivity;
import com.welvitor.app.ui.workform.revision.eoms.deal.DialogFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchONUByMacActivity extends BaseActivity implements GestureDetector.OnGestureListener, View.OnTouchListener{
	private static final String TAG = "WorkOrderQueryONUBzActivity";
	/**
	 * Number of rows asked for per request, sent as pageSize.
	 */
	private static final int PAGE_SIZE = 10;
	private static final int SPEED = 30;
	private Dialog mPgDialog;
	/**
	 * Page to request next; it starts at 1 and is advanced only when a reply actually carries
	 * rows.
	 */
	private int pageIndex = 1;
	private Resources res;
	private ListView listView;
	private LinearLayout listFooter;
	private LinearLayout loading;

	private TextView tvMsg;

	private AjaxCallback<JSONObject> workOrderCallback;
	private PrivateONUMACAdapter adapter;
	private boolean loadMore;
	
	private EditText mac;
	private Button search;
	private String onumac;

	private static final String mTitleName = "ONU状态查询";
	/**
	 * Touch state for the main layout: onDown resets these and sets iLimited from the sign of the
	 * layout's left margin.
	 */
	private boolean bIsScrolling = false;
	private int mScroll = 0;
	private int iLimited = 0;
	private boolean bIsLeft = true;
	private LinearLayout mainLayout;
	private GestureDetector mGestureDetector;
	private int curSelectedPos;
	private boolean isLoading = false;//防止重复加载
	/**
	 * Marks a fresh search, so the next non-empty reply replaces the adapter and an empty reply
	 * clears it. onSuccess sets it back to false.
	 */
	private boolean resetIndex = false;
	/**
	 * Rows now shown and the total the server reports; the footer uses both to decide whether
	 * another page exists.
	 */
	private long currCount = 0, totalCount = 0;
	private ImageView image, prevImage = null, curImage = null;
	private int clickCount = 0;
	private int prevSelectedPos = -1;
	/**
	 * Handed to the adapter; it processes messages only through the base behaviour.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tj_pnet_workform_onu_query_mac);
		res = getResources();
		showSupportActionBar(mTitleName, true, false, false);
		// The callback must exist before any request, and initControls must run before the adapter
		// is built, because it creates the gesture detector the adapter receives.
		initAjaxCallback();
		initControls();
		List<Map<String, String>> tmpList = new ArrayList<Map<String, String>>();
		adapter = new PrivateONUMACAdapter(SearchONUByMacActivity.this, mAppContext, tmpList,
				handler, mGestureDetector);
		listView.setAdapter(adapter);
	}

	/**
	 * Shows a progress dialog and starts loading the first page of a new search.
	 */
	private void initDataList() {
		mPgDialog = createPgDialog();
		mPgDialog.show();
		loadRemoteData();
	}

	private void initAjaxCallback() {
		workOrderCallback = new JsonAjaxCallback<JSONObject>(){
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				parseResult(url, json, status);
				// The dialog is dismissed after the reply has been parsed, whether the parse
				// succeeded or failed.
				if(mPgDialog.isShowing()){
					mPgDialog.dismiss();
				}
			}
		};
	}

	/**
	 * Runs the reply through JsonCallbackHandler with a parser whose success, failure and
	 * exception hooks update the list. Afterwards it always clears the loading flag, so the footer
	 * or search can issue the next request.
	 */
	private void parseResult(String url, JSONObject json, AjaxStatus status) {
		JsonResultParser parser = new JsonResultParser(mAppContext){
			@Override
			protected void onException(Exception ex) {
				super.onException(ex);
			}

			@Override
			protected void onFailure(int resultCode, String resultMsg) {
				super.onFailure(resultCode, resultMsg);
				adapter.removeAllItems();
				tvMsg.setText("更多");
			}

			@Override
			protected void onSuccess(JSONObject json) throws Exception {
				Log.e(TAG, json.toString());
            	// Each array element becomes a one-entry map under "onuInfo"; a missing field is
            	// stored as an empty string.
            	JSONArray workOrderArr = (JSONArray) json.optJSONArray("ONU_INFO_LIST");
				int len = workOrderArr == null ? 0 : workOrderArr.length();

				if(workOrderArr != null && len != 0){
					// Only a non-empty page moves paging forward, so an empty reply leaves the
					// next request on the same page.
					pageIndex++;
					List<Map<String, String>> list = new ArrayList<Map<String, String>>(len);
					for(int i = 0; i < len; i++) {
						JSONObject itemObj = workOrderArr.getJSONObject(i);
						Map<String, String> map = new HashMap<String, String>();
						map.put("onuInfo",  itemObj.optString("onuInfo",""));
						list.add(map);
					}
					inputListData(list);
				}else if(resetIndex){
					adapter.removeAllItems();
				}
				currCount = adapter.getCount();
				totalCount = json.optLong("totalCount", 0);
				// The footer reads, for example, "当前(10/23) 更多" after the first page of a 23-row
				// result.
				tvMsg.setText("当前("+currCount +"/"+totalCount+") 更多");
				resetIndex = false;
			}

		};
		new JsonCallbackHandler(this) {
			@Override
			protected void onFailure(String url, JSONObject json, AjaxStatus status) {
				super.onFailure(url, json, status);
			}
		}.handle(url, json, status, parser);
		setLodingStatus(false);
		loading(false);
	}

	
	private void initControls(){
		listView = (ListView) findViewById(R.id.listViewWorkOrder);
		listFooter = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.list_footer, null);
		tvMsg =  listFooter.findViewById(R.id.tv_msg);
		loading = (LinearLayout) listFooter.findViewById(R.id.loading);
		listView.addFooterView(listFooter);
		mac = (EditText) findViewById(R.id.onu_mac);
		search = (Button) findViewById(R.id.search);
		search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty field shows a toast and sends nothing. Otherwise paging restarts at
				// page 1 with resetIndex set.
				onumac = mac.getText().toString();
				if(onumac == null || "".equals(onumac)){
					Toast.makeText(SearchONUByMacActivity.this, "请填写批次信息", Toast.LENGTH_SHORT).show();
				}else{
					pageIndex = 1;
					resetIndex = true;
					initDataList();
				}
			}
		});
		listFooter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPgDialog = createPgDialog();
				// Loads more only while rows are missing. With a total of 23, the clicks fetch
				// pages 2 and 3 (20 and then 23 rows). After that, 23 < 23 is false and nothing is
				// sent.
				if(currCount < totalCount&&totalCount != 0){
					mPgDialog.show();
					loadMore = true;
					Log.i(TAG, "list_footer clicked. loadRemoteData request.");
					loadRemoteData();
					showLoadingBar();
				}
			}
		});
		mainLayout = (LinearLayout) findViewById(R.id.mainLayout);
		mainLayout.setOnTouchListener(this);
		mGestureDetector = new GestureDetector(this);
		mGestureDetector.setIsLongpressEnabled(false);
		resizeLayout();
	}
	
	private void inputListData(List<Map<String, String>> list){
		// On a new search a fresh adapter replaces the old one, so the new rows do not append to
		// the previous search's rows.
		if(resetIndex){
			initAdapter();
			setListAdapter();
		}
		adapter.addFromFooter(list);
	}
	
	private void initAdapter(){
		List<Map<String, String>> tmpList = new ArrayList<Map<String, String>>();
		adapter = new PrivateONUMACAdapter(SearchONUByMacActivity.this, mAppContext, tmpList,
				handler, mGestureDetector);
	}
	
	private void setListAdapter(){
		listView.setAdapter(adapter);
	}

	private void loadRemoteData() {
		Log.d(TAG, "调用loadRemoteData, 获取服务器的数据");
		
		// Calls made while a request is pending are ignored, which keeps one page from being
		// fetched twice.
		if (!isLoading) {
			setLodingStatus(true);
			loading(true);
			JSONObject json = new JSONObject();
			Map<String, Object> params = null;
			try {
				// Identity comes from the session singleton; the current job must be set for
				// getJobId to be reached.
				json.put("username", SessionManager.getInstance().getUsername());
				json.put("staffId", SessionManager.getInstance().getStaffId());
				json.put("jobId", SessionManager.getInstance().getCurrentJob().getJobId());
				json.put("mac", onumac);
				json.put("pageIndex", pageIndex);
				json.put("pageSize", PAGE_SIZE);
				params = ParamHelper.buildJSONParam("http://203.0.113.10:9001/MOBILE/api/client/xj/kt/private/onumac", json);
			} catch (JSONException e) {
				e.printStackTrace();
				setLodingStatus(false);
				loading(false);
			}
			aQuery.ajax("http://203.0.113.10:9001/MOBILE/api/client/xj/kt/private/onumac", params, JSONObject.class, workOrderCallback);
			// The request runs asynchronously, so the dialog is closed here, right after the
			// request is sent.
			if(mPgDialog.isShowing()){
				mPgDialog.dismiss();
			}
		}
	}

	/**
	 * Cancelling the dialog aborts the shared callback, so a cancelled reply is not parsed into
	 * the list.
	 */
	private Dialog createPgDialog() {
		Dialog mPgDialog = new DialogFactory().createProgressDialog(this, res.getString(R.string.loading_and_wait));
		mPgDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				workOrderCallback.abort();
				dialog.dismiss();
			}
		});
		return mPgDialog;
	}
	
	/**
	 * Synchronized so the flag write is guarded by the activity's lock.
	 */
	private synchronized void setLodingStatus(boolean isLoading){
		this.isLoading = isLoading;
	}

	private void showLoadingBar() {
		loading.setVisibility(View.VISIBLE);
		tvMsg.setVisibility(View.GONE);
	}
	
	private void hideLoadingBar() {
		loading.setVisibility(View.GONE);
		tvMsg.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Switches the footer between its loading bar and its message. It creates a dialog only if
	 * none exists yet.
	 */
	private void loading(boolean flag){
		if(flag){
			showLoadingBar();
			if(mPgDialog == null){
				mPgDialog = this.createPgDialog();
			}
			mPgDialog.show();
		}else{
			hideLoadingBar();
			mPgDialog.dismiss();
		}
	}
	

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return mGestureDetector.onTouchEvent(event);
	}
	

	@Override
	public boolean onDown(MotionEvent e) {
		bIsScrolling = false;
		mScroll = 0;
		iLimited = 0;
		android.widget.RelativeLayout.LayoutParams lp = (android.widget.RelativeLayout.LayoutParams)mainLayout.getLayoutParams();
		// iLimited becomes 1 for a positive left margin, -1 for a negative one and 0 when the
		// margin is zero.
		if (lp.leftMargin > 0) {
			iLimited = 1;
		} else if (lp.leftMargin < 0) {
			iLimited = -1;
		}
		return true;
	}


	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}


	@Override
	public void onLongPress(MotionEvent e) {
	}


	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}


	@Override
	public void onShowPress(MotionEvent e) {
	}


	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return true;
	}
	
	/**
	 * Fixes the main layout's width to the screen width in pixels. The left margin is left
	 * unchanged and only logged.
	 */
	private void resizeLayout() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)mainLayout.getLayoutParams();
		lp.width = dm.widthPixels;
		mainLayout.setLayoutParams(lp);
		Log.d(TAG, "right l.margin = "+lp.leftMargin);
	}
}
