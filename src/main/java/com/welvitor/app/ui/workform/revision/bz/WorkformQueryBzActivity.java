/*
 * Shows a paged list of work orders for the current user and job. Pages of ten are fetched from
 * the server, and each footer click appends the next page to the list. onCreate must build the
 * Ajax callback before initDataList sends the first request with it, and it must find the list
 * view before the adapter is set on it. A request goes out only while isLoading is false, and
 * parseResult clears that flag after the shared handler has run. Tapping a row opens a popup whose
 * buttons start the reply or cancel screen for that order, and a REFRESH result from those screens
 * reloads the list from page one.
 */
package com.welvitor.app.ui.workform.revision.bz;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.welvitor.app.BaseConstants;
import com.welvitor.app.R;
import com.welvitor.app.adapter.workform.revision.bz.WorkOrderBzListAdapter;
import com.welvitor.app.common.ParamHelper;
import com.welvitor.app.common.SessionManager;
import com.welvitor.app.core.JsonAjaxCallback;
import com.welvitor.app.core.JsonCallbackHandler;
import com.welvitor.app.core.JsonResultParser;
import com.welvitor.app.ui.BaseActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkformQueryBzActivity extends BaseActivity {

	private static String TAG = WorkformQueryBzActivity.class.getName();
	private Context mContext;
	private Resources res;
	private ProgressDialog mPgDialog;
	private PopupWindow optPopWindow;
	private ListView listView;
	private WorkOrderBzListAdapter adapter;
	private AjaxCallback<JSONObject> workOrderCallback;
	private LinearLayout listFooter;
	private TextView tvMsg;
	private LinearLayout loading;
	private LinearLayout linearLayoutCancelOrder;
	private LinearLayout linearLayoutReplyOrder;
	/**
	 * Row position of the last tap, written just before the popup shows and read by optListener to
	 * pick the order; the list has no header views, so the position indexes the adapter directly.
	 */
	private int curSelectedPos = 0;
	/**
	 * Guard against overlapping requests: loadRemoteData sends nothing while this is true, and
	 * parseResult resets it once a response has been handled.
	 */
	private boolean isLoading = false;
	/**
	 * Next page to ask for, starting at 1; it goes up only after a non-empty page is appended and
	 * is set back to 1 by refreshList.
	 */
	private int pageIndex = 1;
	// 是否需要将index置0
	private boolean resetIndex = false;
	private static final int REFRESH_ITEM_ID = 0;
	private static final int PAGE_SIZE = 10;

	/**
	 * Request codes matched in onActivityResult; in this class only the reply and cancel codes are
	 * passed to startActivityForResult.
	 */
	public static final int OPEN_DISPATCH_ORDER_REQUEST = 230;
	public static final int OPEN_DISPATCH_ADD_ORDER_REQUEST = 231;
	public static final int OPEN_REPLY_ORDER_REQUEST = 232;
	public static final int OPEN_REPORT_ORDER_REQUEST = 233;
	public static final int OPEN_CANCEL_ORDER_REQUEST = 234;
	private static final int ROOT_ID = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.xj_workform_query_bz);
		mContext = this;
		res = this.getResources();

		initAjaxCallback();
		initControls();
		initDataList();
		initPopupWindow();
	}

	/**
	 * 初始化控件
	 */
	private void initControls() {
		listFooter = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.list_footer, null);
		tvMsg = (TextView) listFooter.findViewById(R.id.tv_msg);
		loading = (LinearLayout) listFooter.findViewById(R.id.loading);

		listView = (ListView) findViewById(R.id.listViewWorkOrder);
		// The footer is added here, before initDataList sets the adapter, which is the order older
		// ListView versions require for footer views.
		listView.addFooterView(listFooter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Log.i(TAG, "Item clicked.");
				// A tap on any row closes the popup if it is open; otherwise it records the row
				// and anchors the popup below it.
				if (optPopWindow.isShowing()) {
					Log.i(TAG, "optPopWindow is about to dismiss.");
					optPopWindow.dismiss();
				} else {
					Log.i(TAG, "optPopWindow is about to show.");
					WorkformQueryBzActivity.this.curSelectedPos = position;
					optPopWindow.showAsDropDown(view);
				}
			}
		});

		// Each footer tap makes a fresh progress dialog, asks for the page in pageIndex and swaps
		// the footer text for the spinner until parseResult hides it again.
		listFooter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPgDialog = createPgDialog();
				mPgDialog.show();
				Log.i(TAG, "list_footer clicked. loadRemoteData request.");
				loadRemoteData();
				showLoadingBar();
			}
		});

	}

	/**
	 * 初始化数据的列表
	 */
	private void initDataList() {
		// Every call builds a new adapter over an empty list, so a refresh drops the rows already
		// shown before page one arrives.
		List<Map<String, String>> tmpList = new ArrayList<Map<String, String>>();

		adapter = new WorkOrderBzListAdapter(this, mAppContext, tmpList);
		listView.setAdapter(adapter);
		this.mPgDialog = createPgDialog();
		mPgDialog.show();
		loadRemoteData();
	}

	/**
	 * 初始化气泡窗口和控件的点击事件
	 */
	private void initPopupWindow() {
		LayoutInflater layoutInflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View layout = layoutInflater.inflate(
				R.layout.xj_workform_operate_bz_popupwindow, null);

		initWorkOrderOpt(layout);

		optPopWindow = new PopupWindow(layout);
		optPopWindow.setFocusable(true);
		// Measured with no limits so that getMeasuredHeight below gives the content's natural
		// height for the popup.
		layout.measure(View.MeasureSpec.UNSPECIFIED,
				View.MeasureSpec.UNSPECIFIED);
		/**
		 * PopupWindow宽度设置为 分辨率 - 40，即屏幕边缘两侧各缩进20个像素
		 */
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		int width = metric.widthPixels;
		// On a screen 1080 pixels wide the popup is 1040 pixels, leaving 20 at each side.
		optPopWindow.setWidth(width - 40);
		optPopWindow.setHeight(layout.getMeasuredHeight());

		optPopWindow.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.popout_bg));

		// With a background drawable set, a touch outside the popup closes it.
		optPopWindow.setOutsideTouchable(true);

	}

	/**
	 * 气泡窗口中操作按钮的点击处理：按所选工单打开对应的操作界面
	 */
	private View.OnClickListener optListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Bundle data = new Bundle();

			// The map was built in parseResult, so both keys are present, though either may be
			// empty.
			Map<String, String> map_ = (Map<String, String>) (WorkformQueryBzActivity.this.listView
					.getAdapter().getItem(WorkformQueryBzActivity.this.curSelectedPos));

			data.putString("WorkOrderID", map_.get("WorkOrderID"));
			data.putString("OrderCode", map_.get("OrderCode"));

			// The popup is closed first so that it is not left open over the screen that is about
			// to start.
			optPopWindow.dismiss();

			Intent intent = new Intent();

			switch (v.getId()) {
			case R.id.linearLayoutReplyOrder: {
				intent.setClass(WorkformQueryBzActivity.this,
						ReplyOrderFaultBzActivity.class);
				intent.putExtras(data);
				WorkformQueryBzActivity.this.startActivityForResult(intent,
						OPEN_REPLY_ORDER_REQUEST);
			}
				break;
			case R.id.linearLayoutCancelOrder: {
				intent.setClass(WorkformQueryBzActivity.this,
						CancelOrderBzActivity.class);
				intent.putExtras(data);
				WorkformQueryBzActivity.this.startActivityForResult(intent,
						OPEN_CANCEL_ORDER_REQUEST);
			}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 气泡窗口控件的初始化。这里设置了按钮的点击事件
	 * 
	 * @param parent
	 */
	private void initWorkOrderOpt(View parent) {
		// 取消工单
		linearLayoutCancelOrder = (LinearLayout) parent
				.findViewById(R.id.linearLayoutCancelOrder);
		// 故障回复
		linearLayoutReplyOrder = (LinearLayout) parent
				.findViewById(R.id.linearLayoutReplyOrder);

		linearLayoutCancelOrder.setOnClickListener(optListener);
		linearLayoutReplyOrder.setOnClickListener(optListener);
	}

	/**
	 * 初始化AjaxCallback事件
	 */
	private void initAjaxCallback() {
		this.workOrderCallback = new JsonAjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				// The dialog is closed before parsing, so a failure message from the handler is
				// not hidden behind it.
				mPgDialog.dismiss();
				parseResult(url, json, status);
				if (mPgDialog.isShowing()) {
					mPgDialog.dismiss();
				}
			}
		};
	}

	/**
	 * 从服务器获取数据
	 */
	private void loadRemoteData() {
		Log.d(TAG, "调用loadRemoteData, 获取服务器的数据");

		// 标识互斥对象
		if (!isLoading) {
			// The flag is set before the async call so a second footer tap during the request
			// sends nothing.
			setLodingStatus(true);

			String url = "http://203.0.113.10:9001/MOBILE/api/client/xj/bz/workorder/page";

			// Post数据
			JSONObject json = new JSONObject();
			// If building the JSON throws, the request still goes out, but with these empty
			// params.
			Map<String, Object> params = Collections.emptyMap();
			try {
				json.put("username", SessionManager.getInstance().getUsername());
				json.put("jobId", SessionManager.getInstance().getCurrentJob()
						.getJobId());
				json.put("pageIndex", pageIndex);
				json.put("pageSize", PAGE_SIZE);
				params = ParamHelper.buildJSONParam(json);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Log.e(TAG, "请求参数json:" + json.toString());
			// The call is asynchronous; the response reaches workOrderCallback and from there
			// parseResult.
			aQuery.ajax(url, params, JSONObject.class, workOrderCallback);
		}
	}

	/**
	 * 解析返回的JSON数据
	 * 
	 * @param url
	 *            请求地址
	 * @param json
	 *            回传到客户端的JSON数据
	 * @param status
	 *            回传状态
	 */
	private void parseResult(String url, JSONObject json, AjaxStatus status) {
		// 创建result回调解析对象
		JsonResultParser parser = new JsonResultParser(this) {
			@Override
			protected void onFailure(int resultCode, String resultMsg) {
				super.onFailure(resultCode, resultMsg);
			}

			@Override
			protected void onException(Exception ex) {
				super.onException(ex);
			}

			@Override
			protected void onSuccess(JSONObject json) throws Exception {
				// A missing or non-array WorkOrderList gives null, which is treated below as an
				// empty page.
				JSONArray workOrderArr = json.optJSONArray("WorkOrderList");

				int len = workOrderArr == null ? 0 : workOrderArr.length();

				List<Map<String, String>> list;
				// An empty page adds nothing and leaves pageIndex as it was, so the next footer
				// tap asks for the same page again.
				if (null != workOrderArr && len != 0) {
					list = new ArrayList<Map<String, String>>(len);

					for (int i = 0; i < len; i++) {
						JSONObject itemObj = workOrderArr.getJSONObject(i);

						Map<String, String> map_ = new HashMap<String, String>();

						// optString with an empty default keeps every key present, even when the
						// server omits a field.
						map_.put("WorkOrderID",
								itemObj.optString("WorkOrderID", ""));
						map_.put("OrderCode",
								itemObj.optString("OrderCode", ""));
						map_.put("ServiceName",
								itemObj.optString("ServiceName", ""));
						map_.put("AccNbr", itemObj.optString("AccNbr", ""));
						map_.put("CustName", itemObj.optString("CustName", ""));
						map_.put("CustLinkPerson",
								itemObj.optString("CustLinkPerson", ""));
						map_.put("CustLinkPhone",
								itemObj.optString("CustLinkPhone", ""));

						map_.put("TacheName",
								itemObj.optString("TacheName", ""));
						map_.put("TacheCode",
								itemObj.optString("TacheCode", ""));
						map_.put("Address", itemObj.optString("Address", ""));
						map_.put("SlaTime", itemObj.optString("SlaTime", ""));
						map_.put("WorkOrderType",
								itemObj.optString("WorkOrderType", ""));
						map_.put("CreateDate",
								itemObj.optString("CreateDate", ""));
						list.add(map_);

					}

					adapter.addFromFooter(list);
					// After page 1 returns ten orders, pageIndex becomes 2 and the next footer tap
					// fetches orders eleven to twenty.
					pageIndex++;
				}

			}

		};

		// 通用的回调事件处理器
		new JsonCallbackHandler(this).handle(url, json, status, parser);

		// This runs whatever the outcome, so a failed request still restores the footer text and
		// allows the next request.
		hideLoadingBar();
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
		// NOTES: Cancel the pending Ajax request.
		aQuery.ajaxCancel();
		super.onPause();
	}

	/**
	 * 创建ProgressDialog: 取消后会同时取消网络请求
	 */
	private ProgressDialog createPgDialog() {
		// The dialog is only returned; each caller stores it in the mPgDialog field itself.
		ProgressDialog mPgDialog = new ProgressDialog(this);
		mPgDialog.setTitle(R.string.opt_prompt);
		mPgDialog.setMessage(res.getString(R.string.loading_and_wait));
		mPgDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// Cancelling the dialog, for example with the back key, also cancels the running
				// request.
				aQuery.ajaxCancel();
				dialog.dismiss();
			}
		});

		return mPgDialog;
	}

	/**
	 * Synchronized so that writes to the loading flag from any thread are seen by the next check
	 * in loadRemoteData.
	 */
	private synchronized void setLodingStatus(boolean isLoading) {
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
	 * The page is reset before initDataList so its request fetches page one into the new adapter.
	 */
	private void refreshList() {
		this.pageIndex = 1;
		this.initDataList();
	}

	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {

		// For every request code handled here, only a REFRESH result reloads the list; any other
		// result leaves the current rows as they are.
		if (OPEN_DISPATCH_ORDER_REQUEST == requestCode) {
			if (resultCode == BaseConstants.ActivityCallbackOpt.REFRESH
					.intValue()) {
				this.refreshList();
			}
		} else if (OPEN_DISPATCH_ADD_ORDER_REQUEST == requestCode) {
			if (resultCode == BaseConstants.ActivityCallbackOpt.REFRESH
					.intValue()) {
				this.refreshList();
			}
		} else if (OPEN_REPLY_ORDER_REQUEST == requestCode) {
			if (resultCode == BaseConstants.ActivityCallbackOpt.REFRESH
					.intValue()) {
				this.refreshList();
			}
		} else if (OPEN_REPORT_ORDER_REQUEST == requestCode) {
			if (resultCode == BaseConstants.ActivityCallbackOpt.REFRESH
					.intValue()) {
				this.refreshList();
			}
		} else if (OPEN_CANCEL_ORDER_REQUEST == requestCode) {
			if (resultCode == BaseConstants.ActivityCallbackOpt.REFRESH
					.intValue()) {
				this.refreshList();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
