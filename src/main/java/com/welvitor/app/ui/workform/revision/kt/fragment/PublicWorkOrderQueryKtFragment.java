/*
 * Shows a paged list of public work orders fetched from the server, where each request sends the
 * session username, the current job ID, a 1-based page index and a fixed page size. One reusable
 * callback passes every response to parseResult, which either replaces the list or appends to it
 * depending on loadMore, then updates the footer's "current/total" count. Tapping a row opens a
 * popup with call and accept actions for that row. A REFRESH result from the accept screen reloads
 * from page one. The shared fields isLoading, loadMore, resetIndex and pageIndex let only one
 * request run at a time and decide how its result is applied.
 */
package com.welvitor.app.ui.workform.revision.kt.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.welvitor.app.ui.base.fragment.BaseFragment;
import com.welvitor.app.ui.workform.revision.kt.AcceptOrderKtActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PublicWorkOrderQueryKtFragment extends BaseFragment {
	/**
	 * Sent as pageSize on every request; pageIndex moves forward only when a page comes back with
	 * rows.
	 */
	private final static int PAGE_SIZE = 10;
	private static String TAG = PublicWorkOrderQueryKtFragment.class.getName();

	/**
	 * Request codes for startActivityForResult; only the call and accept codes are started here,
	 * and onActivityResult reacts to the reply and accept codes.
	 */
	public final static int OPEN_DISPATCH_ORDER_REQUEST = 230; // 派发工单--协议

	public final static int OPEN_DISPATCH_ADD_ORDER_REQUEST = 231; // 二次派单
	public final static int OPEN_REPLY_ORDER_REQUEST = 232; // 工单回复--协议
	public final static int OPEN_REPORT_ORDER_REQUEST = 233; // 工单上报--协议
	public final static int OPEN_CANCEL_ORDER_REQUEST = 234; // 取消工单
	public final static int OPEN_ACCEPT_ORDER_REQUEST = 235; // 受理工单
	public final static int OPEN_CALL_PHONE_REQUEST = 236; // 拨打电话

	private Activity mActivity;
	private Context mContext;
	private Resources res;
	private ListView listView;
	private ProgressDialog mPgDialog;
	private LinearLayout listFooter;
	private TextView tvMsg;
	private LinearLayout loading;
	private WorkOrderBzListAdapter adapter;
	/**
	 * True only for requests started from the footer, so inputListData appends instead of
	 * replacing; parseResult clears it after each response.
	 */
	private boolean loadMore = false;
	private PopupWindow optPopWindow;
	// 当前用户点击的位置
	private int curSelectedPos = 0;

	/** 是否处于刷新状态 */
	private boolean isLoading = false;
	/**
	 * Built once in onCreate and reused by every request; cancelling the progress dialog aborts
	 * it.
	 */
	private AjaxCallback<JSONObject> workOrderCallback;

	// 接单、回单
	private LinearLayout linearLayoutAccept = null;
	private LinearLayout linearLayoutReply = null;
	private LinearLayout linearLayoutCallPhone = null;

	// 分页
	private int pageIndex = 1;

	/**
	 * Set by refreshList; if the refreshed first page is empty, parseResult swaps in an empty
	 * adapter so stale rows disappear.
	 */
	private boolean resetIndex = false;

	// countFooterLabel
	private long currCount = 0;
	/**
	 * Taken from the response's totalCount, defaulting to 0 when absent.
	 */
	private long totalCount = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = getActivity();
		mContext = getContext();
		res = getResources();
		initAdapter();
		// Must run before onCreateView, because initControls calls refreshList, which sends a
		// request using this callback right away.
		initAjaxCallback();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.xj_pnet_workform_public_query_bz, container, false);
		listView = (ListView) v.findViewById(R.id.listViewWorkOrder);
		if (adapter == null) {
			initAdapter();
		}
		// initControls adds the footer before setListAdapter attaches the adapter, the order older
		// ListView versions require for footers. It also starts the first page load.
		initControls(v);
		setListAdapter();

		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// 添加菜单组件
		setHasOptionsMenu(true);
	}

	private void initControls(View view) {

		listFooter = (LinearLayout) LayoutInflater.from(mActivity).inflate(R.layout.list_footer, null);
		tvMsg = (TextView) listFooter.findViewById(R.id.tv_msg);
		loading = (LinearLayout) listFooter.findViewById(R.id.loading);
		listView.addFooterView(listFooter);
		listFooter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.i(TAG, "list_footer clicked. loadRemoteData request.");
				loadMore = true;
				// loadMore is set before the request so that a successful response appends the
				// next page rather than replacing the list.
				loadRemoteData();
			}
		});

		initPopupWindow();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Log.i(TAG, "Item clicked.");
				// A tap while the popup is open only closes it; the row position is recorded only
				// when the popup opens.
				if (optPopWindow.isShowing()) {
					Log.i(TAG, "optPopWindow is about to dismiss.");
					optPopWindow.dismiss();
				} else {
					Log.i(TAG, "optPopWindow is about to show.");
					curSelectedPos = position;
					optPopWindow.showAsDropDown(view);
				}
			}
		});
		refreshList();
	}

	/**
	 * 初始化选项浮动菜单.加载xj_workform_operate_bz_popupwindow.xml文件显示效果
	 */
	private void initPopupWindow() {
		LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.xj_workform_operate_bz_popupwindow, null);
		initWorkOrderOpt(v);
		optPopWindow = new PopupWindow(v);
		optPopWindow.setFocusable(true);
		// A measure spec of 0 means UNSPECIFIED, so the layout reports its natural height, which
		// is used as the popup height.
		v.measure(0, 0);
		DisplayMetrics metric = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(metric);
		int width = metric.widthPixels; // 屏幕宽度
		// Screen width minus 40 pixels, for example 1080 becomes 1040.
		optPopWindow.setWidth(width - 40);
		optPopWindow.setHeight(v.getMeasuredHeight()); // 设置popWindow高度与布局测量高度一致
		// A background drawable is set along with outside touch so that touches outside the popup
		// close it.
		optPopWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.popout_bg));
		optPopWindow.setOutsideTouchable(true);
	}

	private View.OnClickListener optListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Bundle targetData = new Bundle();
			@SuppressWarnings("unchecked")
			Map<String, String> orderMap = (Map<String, String>) listView.getAdapter().getItem(curSelectedPos);
			targetData.putSerializable("WorkOrderID", orderMap.get("WorkOrderID"));
			targetData.putSerializable("OrderCode", orderMap.get("OrderCode"));
			// 点击即消失
			optPopWindow.dismiss();

			switch (v.getId()) {

			case R.id.linearLayoutCallPhone:
				Intent callIntent = new Intent(Intent.ACTION_CALL);
				String phoneNumber = orderMap.get("CustLinkPhone");
				// The number comes from CustLinkPhone, which is an empty string if the server left
				// it out. ACTION_CALL dials directly and needs the CALL_PHONE permission.
				callIntent.setData(Uri.parse("tel:" + phoneNumber));
				startActivityForResult(callIntent, OPEN_CALL_PHONE_REQUEST);
				break;
			case R.id.linearLayoutAcceptOrder:
				Intent intent = new Intent(mContext,AcceptOrderKtActivity.class);
				// Passes WorkOrderID and OrderCode of the selected row to the acceptance screen.
				intent.putExtras(targetData);
				startActivityForResult(intent, OPEN_ACCEPT_ORDER_REQUEST);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 初始化弹窗的按钮事件
	 * 
	 * @param parentView
	 */
	private void initWorkOrderOpt(View parentView) {
		linearLayoutAccept = (LinearLayout) parentView.findViewById(R.id.linearLayoutAcceptOrder);
		linearLayoutReply = (LinearLayout) parentView.findViewById(R.id.linearLayoutReplyOrder);
		linearLayoutCallPhone = (LinearLayout) parentView.findViewById(R.id.linearLayoutCallPhone);

		// Only the call and accept buttons get the listener; the reply button is hidden.
		linearLayoutCallPhone.setOnClickListener(optListener);
		linearLayoutAccept.setOnClickListener(optListener);
		// 隐藏回单按钮
		linearLayoutReply.setVisibility(View.GONE);

	}

	private void initAdapter() {
		// Each call creates a new empty adapter, and setListAdapter must follow because the
		// ListView still holds the previous one.
		List<Map<String, String>> tmpList = new ArrayList<Map<String, String>>();
		adapter = new WorkOrderBzListAdapter(mContext, mAppContext, tmpList);
	}

	private void setListAdapter() {
		listView.setAdapter(adapter);
	}

	/**
	 * 创建AjaxCallback对象. 仅执行一次.
	 */
	@SuppressWarnings("unchecked")
	private void initAjaxCallback() {
		workOrderCallback = new JsonAjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				parseResult(url, json, status);
				// The dialog was created by loading(true) before the request was sent, so it is
				// not null here.
				if (mPgDialog.isShowing()) {
					mPgDialog.dismiss();
				}
			}
		};
	}

	/***
	 * 读取列表数据并显示数据至列表
	 */
	private void loadRemoteData() {
		Log.d(TAG, "调用loadRemoteData, 获取服务器的数据");
		// Calls made while a request is pending are ignored.
		if (!isLoading) { // 非刷新标记,执行
			setLodingStatus(true);

			loading(true);
			JSONObject json = new JSONObject();
			Map<String, Object> params = null;
			String url = "http://203.0.113.45:9001/MOBILE/api/client/xj/kt/public/page";
			try {
				json.put("username", SessionManager.getInstance().getUsername());
				json.put("jobId", SessionManager.getInstance().getCurrentJob().getJobId());
				json.put("pageIndex", pageIndex);
				json.put("pageSize", PAGE_SIZE);
				params = ParamHelper.buildJSONParam(url, json);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Log.e(TAG, "请求参数json:" + json.toString());
			// The response is delivered to workOrderCallback, which calls parseResult.
			aQuery.ajax(url, params, JSONObject.class, workOrderCallback);
		}
	}

	/**
	 * 处理列表异步请求返回结果
	 * 
	 * @param url
	 * @param json
	 * @param status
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
				// A failed first-page request empties the list; the footer drops its count and
				// shows only the "more" label.
				if (pageIndex == 1) {
					adapter.removeAllItems();
				}
				tvMsg.setText("更多");
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void onSuccess(JSONObject json) throws Exception {
				Log.e("共享接单", json.toString());
				JSONArray workOrderArr = json.optJSONArray("WorkOrderList");
				int len = workOrderArr == null ? 0 : workOrderArr.length();

				if (workOrderArr != null && len != 0) {
					// The index advances only on a non-empty page, so an empty page leaves it
					// unchanged and the next footer click asks for the same page again.
					pageIndex++;
					List<Map<String, String>> list = new ArrayList<Map<String, String>>(len);
					for (int i = 0; i < len; i++) { // 工单列表循环处理(model)
						// getJSONObject throws JSONException if an element is not an object;
						// onSuccess lets it propagate to the parser.
						JSONObject itemObj = workOrderArr.getJSONObject(i);
						Map<String, String> orderMap = new HashMap<String, String>();
						orderMap.put("WorkOrderID", itemObj.optString("WorkOrderID", ""));
						orderMap.put("OrderCode", itemObj.optString("OrderCode", ""));
						orderMap.put("ServiceName", itemObj.optString("ServiceName", ""));
						orderMap.put("AccNbr", itemObj.optString("AccNbr", ""));
						orderMap.put("CustName", itemObj.optString("CustName", ""));
						orderMap.put("CustLinkPerson", itemObj.optString("CustLinkPerson", ""));
						orderMap.put("CustLinkPhone", itemObj.optString("CustLinkPhone", ""));
						orderMap.put("TacheName", itemObj.optString("TacheName", ""));
						orderMap.put("TacheCode", itemObj.optString("TacheCode", ""));
						orderMap.put("Address", itemObj.optString("Address", ""));
						orderMap.put("SlaTime", itemObj.optString("SlaTime", ""));
						orderMap.put("WorkOrderType", itemObj.optString("WorkOrderType", ""));
						orderMap.put("CreateDate", itemObj.optString("CreateDate", ""));
						// The server key OrderId is stored under the map key OrderID.
						orderMap.put("OrderID", itemObj.optString("OrderId", ""));
						orderMap.put("CreateDate", itemObj.optString("CreateDate", ""));
						orderMap.put("AlertState", itemObj.optString("AlertState", ""));

						list.add(orderMap);
					}
					inputListData(list);
				} else if (resetIndex) {
					// A refresh that returns no rows replaces the adapter with an empty one.
					initAdapter();
					setListAdapter();
				}
				// 列表总数显示
				currCount = adapter.getCount();
				totalCount = json.optLong("totalCount", 0);
				tvMsg.setText("当前(" + currCount + "/" + totalCount + ") 更多" );

			}
		};

		JsonCallbackHandler cb = new JsonCallbackHandler(mContext) {
			@Override
			protected void onFailure(String url, JSONObject json, AjaxStatus status) {
				super.onFailure(url, json, status);
			}
		};
		// The response is passed to JsonCallbackHandler with the parser, and the handler decides
		// which parser hook runs.
		cb.handle(url, json, status, parser);

		// These run after every response, whether it succeeded or failed, so the next request is
		// allowed and the spinner and dialog are hidden.
		setLodingStatus(false);
		loading(false);
		if (loadMore) {
			loadMore = false;
		}
		if (resetIndex) {
			resetIndex = false;
		}
	}

	private void inputListData(List<Map<String, String>> list) {
		// For an initial load or a refresh, a fresh adapter replaces the old rows with this page;
		// for loadMore, the page is appended.
		if (!loadMore) {
			initAdapter();
			setListAdapter();
		}
		adapter.addFromFooter(list);
	}

	private ProgressDialog createPgDialog() {
		ProgressDialog pgDialog = new ProgressDialog(mContext);
		pgDialog.setTitle(R.string.opt_prompt);
		pgDialog.setMessage(res.getString(R.string.loading_and_wait));
		pgDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// Aborts the shared callback, so the pending request's result is not applied.
				workOrderCallback.abort();
				dialog.dismiss();
			}
		});
		return pgDialog;
	}

	/**
	 * 设置列表是直处于刷新状态
	 * 
	 * @param status
	 *            true-刷新中;false-非刷新中
	 */
	private synchronized void setLodingStatus(boolean status) {
		isLoading = status;
	}

	private void showLoadingBar() {
		loading.setVisibility(View.VISIBLE);
		tvMsg.setVisibility(View.GONE);
	}

	private void hideLoadingBar() {
		loading.setVisibility(View.GONE);
		tvMsg.setVisibility(View.VISIBLE);
	}

	private void loading(boolean flg) {
		if (flg) {
			showLoadingBar();
			// The dialog is created lazily and reused. The hide branch relies on loading(true)
			// having run first, which loadRemoteData ensures before any response arrives.
			if (mPgDialog == null) {
				mPgDialog = createPgDialog();
			}
			mPgDialog.show();
		} else {
			hideLoadingBar();
			mPgDialog.dismiss();
		}
	}

	/**
	 * 刷新数据
	 */
	private void refreshList() {
		// Both values are set before the request so parseResult treats the response as a new first
		// page.
		resetIndex = true;
		// 刷新时从第一页开始显示
		pageIndex = 1;
		loadRemoteData();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A REFRESH result from the reply or accept screens reloads the list from page one; all
		// other codes are ignored.
		if (OPEN_REPLY_ORDER_REQUEST == requestCode) {
			if (resultCode == BaseConstants.ActivityCallbackOpt.REFRESH.intValue()) {
				refreshList();
			}
		} else if (OPEN_ACCEPT_ORDER_REQUEST == requestCode) {
			if (resultCode == BaseConstants.ActivityCallbackOpt.REFRESH.intValue()) {
				refreshList();
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

}
