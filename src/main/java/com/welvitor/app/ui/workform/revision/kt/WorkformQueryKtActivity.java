/*
 * Shows a paged list of work orders fetched as JSON for the session's user and current job, and
 * lets the user act on a tapped row through a popup menu. Each request goes through
 * loadRemoteData. Its response comes back through workOrderCallback to parseResult, which appends
 * the parsed rows to the adapter and advances pageIndex. Tapping the list footer asks for the next
 * page. The popup opens the reply or cancel screens or calls the customer, and a REFRESH result
 * from those screens resets paging and reloads from page one.
 */
package com.welvitor.app.ui.workform.revision.kt;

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
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.welvitor.app.BaseConstants;
import com.welvitor.app.R;
import com.welvitor.app.adapter.workform.revision.kt.WorkOrderKtListAdapter;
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

/**
 * 查询类工单列表界面.
 */
public class WorkformQueryKtActivity extends BaseActivity{
	private static String TAG = WorkformQueryKtActivity.class.getName();
	/**
	 * Request codes for startActivityForResult, matched again in onActivityResult. The shown code
	 * starts only the reply, cancel and call-phone requests, but onActivityResult also checks the
	 * dispatch, dispatch-add and report codes.
	 */
	public final static int OPEN_DISPATCH_ORDER_REQUEST = 230;
	public final static int OPEN_DISPATCH_ADD_ORDER_REQUEST = 231;
	public final static int OPEN_REPLY_ORDER_REQUEST = 232;
	public final static int OPEN_REPORT_ORDER_REQUEST = 233;
	public final static int OPEN_CANCEL_ORDER_REQUEST = 234;
	public final static int OPEN_CALL_PHONE_REQUEST = 235;
	private Context mContext;
	/**
	 * One callback instance is reused for every page request, so it must be built before the first
	 * loadRemoteData call.
	 */
	private AjaxCallback<JSONObject> workOrderCallback;
	private ListView listView;
	private WorkOrderKtListAdapter adapter;
	/**
	 * Footer view that holds the loading bar and the message text; a tap on it loads the next
	 * page.
	 */
	private LinearLayout listFooter;
	//加载状态变量
	private LinearLayout loading;
	private TextView tvMsg;
	//加载等待提示条
	private ProgressDialog mPgDialog;
	private Resources res;
	//根节点id
	private final static int ROOT_ID = 0;
	//刷新一次服务器时listView子项的个数
	private final static int PAGE_SIZE = 10;
	//刷新项的ID号
	private final static int REFRESH_ITEM_ID = 0;

	// 弹出菜单
	private PopupWindow optPopWindow;
	private LinearLayout linearLayoutCancelOrder;
	private LinearLayout linearLayoutReplyOrder;
	private LinearLayout linearLayoutCallPhone = null;
	/**
	 * Set by the item click listener and read by optListener to find which row's data to pass on.
	 * Both go through the ListView's own adapter, so the position lines up even with the footer
	 * attached.
	 */
	private int curSelectedPos = 0; /** 当前点击的项*/

	/** 标识当前是否处于加载远程数据的状态*/
	private boolean isLoading = false;
	/**
	 * One-based number of the next page to ask for. It only moves forward after a non-empty page
	 * arrives, so an empty reply leaves the same page to be requested again.
	 */
	private int pageIndex = 1;
	/** 是否需要重置页的索引号*/
	private boolean resetIndex = false;

	/**
	 * 初始化
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xj_workform_query_kt);
		mContext = this;
		res = getResources();
		// 初始化工单查询回调
		initAjaxCallback();
		// The order matters here. initDataList fires the first request with workOrderCallback, so
		// the callback above must already exist, and it sets the adapter on listView, so
		// initControls must run first.
		initControls();
		// 初始化数据项
		initDataList();
		// The popup is built last because it is only needed once a row is tapped.
		initPopupWindow();
	}

	/**
	 * 初始化控件
	 */
	private void initControls(){
		//列表末尾的控件
		listFooter = (LinearLayout) LayoutInflater.from(this)
				.inflate(R.layout.list_footer, null);
		tvMsg = (TextView) listFooter.findViewById(R.id.tv_msg);
		loading = (LinearLayout) listFooter.findViewById(R.id.loading);
		//获取控件
		listView = (ListView) findViewById(R.id.listViewWorkOrder);
		// The footer is added before initDataList calls setAdapter, which older Android versions
		// require for footer views.
		listView.addFooterView(listFooter);
		//点击项时弹出或关闭操作菜单
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Log.i(TAG, "Item clicked.");
				// A tap while the menu is open only closes it and keeps the earlier selection;
				// otherwise the tapped position is stored and the menu drops down under that row.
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
		listFooter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each footer tap creates a fresh dialog and stores it in mPgDialog, and the
				// callback dismisses whatever mPgDialog refers to when the response arrives.
				mPgDialog = createPgDialog();
				mPgDialog.show();
				Log.i(TAG, "list_footer clicked. loadRemoteData request.");
				loadRemoteData();
				showLoadingBar();
			}
		});
	}

	private void initDataList(){
		// The adapter starts empty; rows arrive later through addFromFooter in parseResult.
		List<Map<String, String>> tmpList = new ArrayList<Map<String, String>>();
		adapter = new WorkOrderKtListAdapter(this, mAppContext, tmpList);
		listView.setAdapter(adapter);
		//显示进度条并加载第一页数据
		mPgDialog = createPgDialog();
		mPgDialog.show();
		loadRemoteData();
	}

	private void initPopupWindow() {
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = layoutInflater.inflate(R.layout.xj_workform_operate_kt_ctr_popupwindow, null);
		initWorkOrderOpt(layout);
		optPopWindow = new PopupWindow(layout);
		optPopWindow.setFocusable(true);

		// Measuring with UNSPECIFIED gives the layout its natural size, which is then set
		// explicitly as the popup's width and height.
		layout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		// 获取屏幕的宽高
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		int phoneScreenWidth = metric.widthPixels; // 手机屏幕宽度（像素）
		optPopWindow.setWidth(layout.getMeasuredWidth());
		optPopWindow.setHeight(layout.getMeasuredHeight());
		// A background drawable together with outside-touchable lets a touch outside the menu
		// dismiss it.
		optPopWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.popout_bg));
		optPopWindow.setOutsideTouchable(true);
	}

	private void initWorkOrderOpt(View parent) {
		//取消工单
		linearLayoutCancelOrder = (LinearLayout)parent.findViewById(R.id.linearLayoutCancelOrder);
		//回复工单
		linearLayoutReplyOrder = (LinearLayout)parent.findViewById(R.id.linearLayoutReplyOrder);
		// All three options share optListener, which picks the action by the clicked view's id.
		linearLayoutCancelOrder.setOnClickListener(optListener);
		linearLayoutReplyOrder.setOnClickListener(optListener);
		//联系客户
		linearLayoutCallPhone = (LinearLayout)parent.findViewById(R.id.linearLayoutCallPhone);
		linearLayoutCallPhone.setOnClickListener(optListener);
	}

	private void initAjaxCallback(){
		//工单查询
		workOrderCallback = new JsonAjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				// Runs when the page request completes. It closes the progress dialog and passes
				// the url, json and status on to parseResult.
				mPgDialog.dismiss();
				parseResult(url, json, status);
				if (mPgDialog.isShowing()) {
					mPgDialog.dismiss();
				}
			}
		};
	}

	private void loadRemoteData(){
		Log.d(TAG, "调用loadRemoteData, 获取服务器的数据");
		// isLoading is set true here and cleared only at the end of parseResult. A footer tap
		// while a request is still pending therefore sends nothing new.
		if(!isLoading) {
			setLodingStatus(true);
			JSONObject json = new JSONObject();
			// params start as an empty map, so if building the JSON body throws, the request is
			// still sent, just without these fields.
			Map<String, Object> params = Collections.<String, Object>emptyMap();
			try {
				json.put("username", SessionManager.getInstance().getUsername());
				json.put("jobId", SessionManager.getInstance().getCurrentJob().getJobId());
				// For example, the first load sends pageIndex 1 with pageSize 10, and the next
				// footer tap after a non-empty reply sends pageIndex 2.
				json.put("pageIndex", pageIndex);
				json.put("pageSize", PAGE_SIZE);
				params = ParamHelper.buildJSONParam(json);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The response is parsed as a JSONObject and delivered to workOrderCallback.
			aQuery.ajax("http://203.0.113.45:9001/MOBILE/api/client/xj/kt/workorder/page", params, JSONObject.class, workOrderCallback);
		}
	}

	private void parseResult(String url, JSONObject json, AjaxStatus status){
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
				//开始解析工单列表
				JSONArray workOrderArr = json.optJSONArray("WorkOrderList");
				// len is 0 when WorkOrderList is missing, so both a missing and an empty array
				// leave the adapter and pageIndex untouched.
				final int len = workOrderArr != null ? workOrderArr.length() : 0;
				if (workOrderArr != null && len != 0) {
					List<Map<String, String>> list = new ArrayList<Map<String, String>>(len);
					for (int i = 0; i < len; i++) {
						JSONObject itemObj = workOrderArr.getJSONObject(i);
						Map<String, String> map_ = new HashMap<String, String>();
						//解析工单数组
						map_.put("WorkOrderID", itemObj.optString("WorkOrderID", ""));
						map_.put("OrderCode", itemObj.optString("OrderCode", ""));
						map_.put("ServiceName", itemObj.optString("ServiceName", ""));
						map_.put("AccNbr", itemObj.optString("AccNbr", ""));
						map_.put("CustName", itemObj.optString("CustName", ""));
						map_.put("CustLinkPerson", itemObj.optString("CustLinkPerson", ""));
						map_.put("CustLinkPhone", itemObj.optString("CustLinkPhone", ""));
						map_.put("TacheName", itemObj.optString("TacheName", ""));
						map_.put("TacheCode", itemObj.optString("TacheCode", ""));
						map_.put("Address", itemObj.optString("Address", ""));
						map_.put("SlaTime", itemObj.optString("SlaTime", ""));
						map_.put("WorkOrderType", itemObj.optString("WorkOrderType", ""));
						map_.put("CreateDate", itemObj.optString("CreateDate",""));
						list.add(map_);
					}
					//刷新时先清空列表
					if (resetIndex) {
						adapter.clear();
					}
					adapter.addFromFooter(list);
					pageIndex++;
				}
			}
		};
		// JsonCallbackHandler gets the parser for this response. Once handle returns, the footer
		// bar is hidden, the loading flag is cleared and resetIndex goes back to false, so later
		// loads append again.
		new JsonCallbackHandler(this).handle(url, json, status, parser);
		hideLoadingBar();
		setLodingStatus(false);
		resetIndex = false;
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
		// Cancels outstanding requests before the activity pauses.
		aQuery.ajaxCancel();
		super.onPause();
	}

	/** 创建一个加载进度条*/
	private ProgressDialog createPgDialog(){
		ProgressDialog mPgDialog = new ProgressDialog(this);
		mPgDialog.setTitle(R.string.opt_prompt);
		mPgDialog.setMessage(res.getString(R.string.loading_and_wait));
		// Cancelling the dialog, for example with the back key, also aborts the pending request.
		mPgDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				aQuery.ajaxCancel();
				dialog.dismiss();
			}
		});
		return mPgDialog;
	}

	/** 保持对isLoading的同步存取*/
	private synchronized void setLodingStatus(boolean isLoading){
		this.isLoading = isLoading;
	}

	/**
	 * Shows the spinner and hides the message text; hideLoadingBar does the opposite.
	 */
	private void showLoadingBar(){
		loading.setVisibility(View.VISIBLE);
		tvMsg.setVisibility(View.GONE);
	}

	private void hideLoadingBar(){
		loading.setVisibility(View.GONE);
		tvMsg.setVisibility(View.VISIBLE);
	}

	private View.OnClickListener optListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Bundle data = new Bundle();
			// Reads the row chosen by the last item tap, whose map was built in parseResult.
			Map<String, String> map_ = (Map<String, String>) listView.getAdapter().getItem(curSelectedPos);
			data.putString("WorkOrderID", map_.get("WorkOrderID"));
			data.putString("OrderCode", map_.get("OrderCode"));
			// The menu is closed before any screen is launched or any call is placed.
			optPopWindow.dismiss();
			Intent intent = new Intent();
			switch (v.getId()) {
				case R.id.linearLayoutReplyOrder:  /** 回复工单*/
					intent.setClass(WorkformQueryKtActivity.this, ReplyOrderKtActivity.class);
					intent.putExtras(data);
					startActivityForResult(intent, OPEN_REPLY_ORDER_REQUEST);
					break;
				case R.id.linearLayoutCancelOrder:  /** 取消工单*/
					intent.setClass(WorkformQueryKtActivity.this, CancelOrderKtActivity.class);
					intent.putExtras(data);
					startActivityForResult(intent, OPEN_CANCEL_ORDER_REQUEST);
					break;
				case R.id.linearLayoutCallPhone:  /** 联系客户*/
					// ACTION_CALL places the call directly with the customer's contact phone. An
					// empty value still produces a bare "tel:" URI.
					Intent callIntent = new Intent(Intent.ACTION_CALL);
					String phoneNumber = map_.get("CustLinkPhone");
					callIntent.setData(Uri.parse("tel:" + phoneNumber));
					startActivityForResult(callIntent, OPEN_CALL_PHONE_REQUEST);
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Resets to page one and marks the next result to clear the list. initDataList then attaches a
	 * new empty adapter and requests the first page again.
	 */
	private void refreshList() {
		resetIndex = true;
		pageIndex = 1;
		initDataList();
	}

	/**
	 * 页面回调处理函数
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		//工单受理界面
		if (OPEN_DISPATCH_ORDER_REQUEST == requestCode) {
			// 刷新
			if (resultCode == BaseConstants.ActivityCallbackOpt.REFRESH.intValue()) {
				// Every handled request code reacts the same way: only a REFRESH result reloads
				// the list, and any other result leaves it as it is.
				refreshList();
			}
		} else if (OPEN_DISPATCH_ADD_ORDER_REQUEST == requestCode) {
			// 刷新
			if (resultCode == BaseConstants.ActivityCallbackOpt.REFRESH.intValue()) {
				refreshList();
			}
		} else if (OPEN_REPLY_ORDER_REQUEST == requestCode) {
			// 刷新
			if (resultCode == BaseConstants.ActivityCallbackOpt.REFRESH.intValue()) {
				refreshList();
			}
		} else if (OPEN_REPORT_ORDER_REQUEST == requestCode) {
			// 刷新
			if (resultCode == BaseConstants.ActivityCallbackOpt.REFRESH.intValue()) {
				refreshList();
			}
		} else if (OPEN_CANCEL_ORDER_REQUEST == requestCode) {
			// 刷新
			if (resultCode == BaseConstants.ActivityCallbackOpt.REFRESH.intValue()) {
				refreshList();
			}
		}
		// All results, handled here or not, are also passed on to the base activity.
		super.onActivityResult(requestCode, resultCode, data);
	}
}
