/*
 * Shows a paged list of public fault work orders fetched from a server, with a slide-out action
 * menu to the right of the list for the selected order. initControls adds the list footer and
 * sends the first page request. loadRemoteData posts username, job id, pageIndex and PAGE_SIZE,
 * and the AJAX callback hands the reply to parseResult, which maps each order to a string map,
 * replaces or appends adapter rows and writes a "current/total" footer text. isLoading blocks
 * overlapping requests, and loadMore decides whether new rows replace or extend the list. Row
 * positions arrive through handler into curSelectedPos, which the menu buttons read; touch
 * gestures and SlideMenu move mainLayout and rightLayout margins together to reveal or hide the
 * menu.
 */
package com.welvitor.app.ui.workform.revision.bz.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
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
import com.welvitor.app.ui.workform.revision.bz.AcceptOrderFaultBzActivity;
import com.welvitor.app.ui.workform.revision.bz.ReplyOrderFaultBzActivity;
import com.welvitor.app.ui.workform.revision.eoms.deal.DialogFactory;
import com.welvitor.app.ui.workform.revision.publiccontrol.ReportOrderActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Both listener roles feed one mechanism: onTouch passes events to mGestureDetector, which calls
 * back onDown, onScroll and onSingleTapUp on this same object.
 */
public class PublicWorkOrderQueryFragment extends BaseFragment implements
		GestureDetector.OnGestureListener, View.OnTouchListener {
	private static String TAG = PublicWorkOrderQueryFragment.class.getName();

	// 派发工单的请求码
	public static final int OPEN_DISPATCH_ORDER_REQUEST = 230;
	// 派发后侦告警的请求码
	public static final int OPEN_DISPATCH_ADD_ORDER_REQUEST = 231;
	// 回复工单的请求码
	public static final int OPEN_REPLY_ORDER_REQUEST = 232;
	// 上报工单的请求码
	public static final int OPEN_REPORT_ORDER_REQUEST = 233;
	// 待接单的请求码
	public static final int OPEN_ACCEPT_ORDER_REQUEST = 235;
	// 呼叫电话的请求码
	public static final int OPEN_CALL_PHONE_REQUEST = 236;
	// 关闭工单的请求码
	public static final int OPEN_CANCEL_ORDER_REQUEST = 237;
	// 未来待装的请求码
	public static final int OPEN_WAIT_INSTALL_REQUEST = 238;
	// 延期安装的请求码
	public static final int OPEN_DELAY_INSTALL_REQUEST = 239;
	// 预约安装的请求
	public static final int OPEN_ORDER_RESERVE_REQUEST = 240;
	// 业务测试的请求码
	public static final int OPEN_BUSINESS_TEST_REQUEST = 241;

	// 工单数据请求回调
	private AjaxCallback<JSONObject> workOrderCallback;

	// 工单列表
	private ListView listView;
	// 列表适配器
	private WorkOrderBzListAdapter adapter;
	// 上下文
	private Context mContext;
	/**
	 * Used as the context for inflating the list footer in initControls.
	 */
	private Activity mActivity;

	// 是否继续加载
	private boolean loadMore = false;
	// 当前选择项位置
	private int curSelectedPos = 0;
	// 当前是否正在加载
	private boolean isLoading = false;
	// 接单按钮
	private LinearLayout linearLayoutAccept = null;
	// 回复工单按钮
	private LinearLayout linearLayoutReply = null;
	// 拨打电话按钮
	private LinearLayout linearLayoutCallPhone = null;
	/**
	 * Hidden in initControls but still given optListener, so it only acts if something makes it
	 * visible again.
	 */
	private LinearLayout linearLayoutWorkOrderReserve = null;
	private LinearLayout linearLayoutWorkOrderChangeAppoint = null;

	private LinearLayout linearLayoutBusinessTest = null;
	// 分页请求的页码
	private int pageIndex = 1;
	// 每页数据量
	private static final int PAGE_SIZE = 10;
	// 底部提示信息
	private TextView tvMsg;
	// 加载进度条
	private LinearLayout loading;
	// 列表底部布局
	private LinearLayout listFooter;
	// 重新开始标志
	private boolean resetIndex = false;
	// 当前显示的条数
	private long currCount = 0;
	// 总数
	private long totalCount = 0;
	private LinearLayout linearLayoutFeedBack = null;

	/**
	 * Set true by onScroll and cleared by onDown; a release or row message only snaps the menu
	 * when a scroll actually happened in the current gesture.
	 */
	private boolean bIsScrolling = false;
	/**
	 * Horizontal distance of the latest scroll step after clamping; positive means the finger
	 * moved left.
	 */
	private int mScroll = 0;
	/**
	 * Sign of mainLayout's left margin at gesture start (1, -1 or 0); a value of 1 blocks further
	 * leftward scrolling in onScroll.
	 */
	private int iLimited = 0;
	/**
	 * Selects which arrow drawable rollLayout shows; true after a tap starts opening the menu,
	 * false after a close.
	 */
	private boolean bIsLeft = false;

	private Resources res;

	private GestureDetector mGestureDetector;

	private ImageView image;

	private LinearLayout rightLayout;
	private RelativeLayout mainLayout;
	/**
	 * Pixels moved per SlideMenu step; the sign passed with it sets the direction.
	 */
	private static final int SPEED = 30;

	/**
	 * Created lazily by loading(true) on the first request and reused for every later one.
	 */
	private Dialog mPgDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Captured here because initAdapter, the footer inflation and the progress dialog all use
		// these fields later.
		mActivity = getActivity();
		mContext = getContext();
		res = getResources();
		// The adapter exists before any view; onCreateView builds it again only if it is still
		// null.
		initAdapter();
		initAjaxCallback();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.xj_pnet_workform_public_query_bz, container, false);
		listView = (ListView) view.findViewById(R.id.listViewWorkOrder);
		if (adapter == null) {
			initAdapter();
		}
		// listView must already be assigned here, because initControls adds the footer to it and
		// starts the first load.
		initControls(view);
		setListAdapter();
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setHasOptionsMenu(true);
	}

	private void initControls(View v) {
		// 加载列表底部布局
		listFooter = (LinearLayout) LayoutInflater.from(mActivity).inflate(
				R.layout.list_footer, null);
		tvMsg = (TextView) listFooter.findViewById(R.id.tv_msg);
		loading = (LinearLayout) listFooter.findViewById(R.id.loading);
		// The footer is added before setListAdapter runs in onCreateView; older ListView versions
		// require footers to be added before the adapter is set.
		listView.addFooterView(listFooter);
		listFooter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.i(TAG, "list_footer clicked. loadRemoteData request.");
				// 如果当前显示条数大于总条数,则不执行加载
				if (currCount < totalCount && totalCount != 0) {
					loadMore = true;
					loadRemoteData();
				}
			}
		});

		// The first page is requested as soon as the footer exists, since the reply updates tvMsg
		// and the footer's loading bar.
		loadRemoteData();
		rightLayout = (LinearLayout) v.findViewById(R.id.rightLayout);
		mainLayout = (RelativeLayout) v.findViewById(R.id.mainLayout);
		linearLayoutAccept = (LinearLayout) v
				.findViewById(R.id.linearLayoutAcceptOrder);
		linearLayoutReply = (LinearLayout) v
				.findViewById(R.id.linearLayoutReplyOrder);
		linearLayoutCallPhone = (LinearLayout) v
				.findViewById(R.id.linearLayoutCallPhone);
		linearLayoutWorkOrderReserve = (LinearLayout) v
				.findViewById(R.id.linearLayoutWorkOrderReserve);
		linearLayoutWorkOrderChangeAppoint = (LinearLayout) v
				.findViewById(R.id.linearLayoutWorkOrderChangeAppoint);
		// Both the content and the menu send touches to onTouch, so a drag on either moves the
		// pair.
		rightLayout.setOnTouchListener(this);
		mainLayout.setOnTouchListener(this);

		linearLayoutCallPhone.setOnClickListener(optListener);
		linearLayoutAccept.setOnClickListener(optListener);
		linearLayoutReply.setOnClickListener(optListener);
		linearLayoutWorkOrderReserve.setOnClickListener(optListener);
		// Only the accept and call buttons stay visible; reply, reserve and change-appointment
		// start hidden.
		linearLayoutReply.setVisibility(View.GONE);
		linearLayoutWorkOrderChangeAppoint.setVisibility(View.GONE);
		linearLayoutWorkOrderReserve.setVisibility(View.GONE);

		// This object serves as the gesture listener; long press is disabled so a held finger
		// still yields scroll callbacks.
		mGestureDetector = new GestureDetector(this);
		// 设置Long Click为False
		mGestureDetector.setIsLongpressEnabled(false);
		// Runs after mainLayout and rightLayout are found, because it resizes both.
		resizeLayout();
	}

	private void initAdapter() {
		// Each call replaces the adapter with an empty one; callers must then call setListAdapter
		// for the ListView to show it.
		List<Map<String, String>> tmpList = new ArrayList<Map<String, String>>();
		adapter = new WorkOrderBzListAdapter(mContext, mAppContext, tmpList,
				handler, mGestureDetector);
	}

	private void setListAdapter() {
		listView.setAdapter(adapter);
	}

	private void initAjaxCallback() {
		// Parses the reply first, then closes the progress dialog if parseResult has not already
		// done so through loading(false).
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

	/*******************************************************************************************/
	/**
	 * 方法简述: 加载远程数据
	 */
	private void loadRemoteData() {
		Log.d(TAG, "调用loadRemoteData, 获取服务器的数据");
		// A second call while a request is outstanding is ignored; parseResult clears the flag
		// once the reply is handled.
		if (!isLoading) {
			setLodingStatus(true);
			loading(true);
			JSONObject json = new JSONObject();
			// 构建参数
			Map<String, Object> params = null;
			try {
				json.put("username", SessionManager.getInstance().getUsername());
				json.put("jobId", SessionManager.getInstance()
						.getCurrentJob().getJobId());
				json.put("pageIndex", pageIndex);
				json.put("pageSize", PAGE_SIZE);
				// If building the JSON throws, params stays null and the request below is still
				// sent.
				params = ParamHelper
						.buildJSONParam("http://203.0.113.10:9001/MOBILE/api/client/xj/bz/faultorder/public/page", json);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// 请求远程数据
			aQuery.ajax("http://203.0.113.10:9001/MOBILE/api/client/xj/bz/faultorder/public/page", params, JSONObject.class,
					workOrderCallback);
		}
	}

	/**
	 * 方法简述: 解析返回结果
	 * 
	 * @param url
	 * @param json
	 * @param status
	 */
	private void parseResult(String url, JSONObject json, AjaxStatus status) {
		// Overrides the parser's success and failure hooks; handler.handle further down decides
		// which one runs for this reply.
		JsonResultParser parser = new JsonResultParser(mAppContext) {
			@Override
			protected void onException(Exception ex) {
				super.onException(ex);
			}

			@Override
			protected void onFailure(int resultCode, String resultMsg) {
				super.onFailure(resultCode, resultMsg);
				// A failed first page empties the list; a failed later page keeps the rows already
				// shown.
				if (pageIndex == 1) {
					adapter.removeAllItems();
				}
				tvMsg.setText("更多");
			}

			@Override
			protected void onSuccess(JSONObject json) throws Exception {
				Log.e("返回数据", json.toString());
				JSONArray workOrderArr = json.optJSONArray("WorkOrderList");
				// A missing "WorkOrderList" array counts as zero orders.
				int len = workOrderArr == null ? 0 : workOrderArr.length();
				if (workOrderArr != null && len != 0) {
					// pageIndex advances only when a page returns rows, so an empty page is
					// requested again next time.
					pageIndex++;
					List<Map<String, String>> list = new ArrayList<Map<String, String>>(
							len);
					for (int i = 0; i < len; i++) {
						JSONObject itemObj = workOrderArr.getJSONObject(i);

						Map<String, String> item = new HashMap<String, String>();

						// Missing fields become empty strings; the server key OrderCode is stored
						// as WorkOrderCode, the key optListener reads.
						item.put("WorkOrderID",
								itemObj.optString("WorkOrderID", ""));
						item.put("WorkOrderCode",
								itemObj.optString("OrderCode", ""));
						item.put("ProfType", itemObj.optString("ProfType", ""));
						item.put("AccNbr", itemObj.optString("AccNbr", ""));
						item.put("FaultPhenomenaComment",
								itemObj.optString("FaultPhenomenaComment", ""));
						item.put("OrderTitle",
								itemObj.optString("OrderTitle", ""));
						item.put("FirstDealTime",
								itemObj.optString("FirstDealTime", ""));
						item.put("ContactName",
								itemObj.optString("ContactName", ""));
						item.put("ContactTel",
								itemObj.optString("ContactTel", ""));
						item.put("AlertState",
								itemObj.optString("AlertState", ""));

						list.add(item);

					}

					inputListData(list);
				} else if (!loadMore) {
					adapter.removeAllItems();
				}
				// 如果加载的条数大于总条数
				currCount = adapter.getCount();

				totalCount = json.optLong("totalCount", 0);
				// Example: if the adapter holds 30 rows but the server reports totalCount 28, the
				// footer shows 28/28; a missing total gives 0, which also stops footer clicks from
				// loading.
				if (currCount > totalCount) {
					currCount = totalCount;
				}
				tvMsg.setText("当前(" + currCount + "/" + totalCount + ") 更多");
			}
		};
		JsonCallbackHandler handler = new JsonCallbackHandler(mContext) {
			@Override
			protected void onFailure(String url, JSONObject json,
					AjaxStatus status) {
				super.onFailure(url, json, status);
			}
		};
		// The handler checks the AJAX status and passes the reply to the parser's hooks.
		handler.handle(url, json, status, parser);
		// 完成
		setLodingStatus(false);
		loading(false);
		if (loadMore)
			loadMore = false;
		if (resetIndex)
			resetIndex = false;
	}

	/**
	 * 方法简述: 输入数据
	 * 
	 * @param list
	 */
	private void inputListData(List<Map<String, String>> list) {
		// 如果不是加载更多
		if (!loadMore) {
			// A fresh load swaps in a new empty adapter so the new page replaces old rows;
			// load-more appends to the current one.
			initAdapter();
			setListAdapter();
		}
		// 添加进集合
		adapter.addFromFooter(list);
	}

	/**
	 * 方法简述: 创建加载的进度框
	 * 
	 * @return
	 */
	private Dialog createPgDialog() {
		// This local dialog shadows the field; loading() stores the returned dialog into the
		// field.
		Dialog mPgDialog = new DialogFactory().createProgressDialog(mContext,
				res.getString(R.string.loading_and_wait));
		mPgDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// Cancelling the dialog aborts the shared work order request callback.
				workOrderCallback.abort();
				dialog.dismiss();
			}
		});
		return mPgDialog;
	}

	/**
	 * 方法简述: 设置正在加载状态
	 * 
	 * @param isLoading
	 */
	private synchronized void setLodingStatus(boolean isLoading) {
		this.isLoading = isLoading;
	}

	/**
	 * 方法简述: 显示正在加载的进度条
	 */
	private void showLoadingBar() {
		loading.setVisibility(View.VISIBLE);
		tvMsg.setVisibility(View.GONE);
	}

	/**
	 * 方法简述: 隐藏正在加载的进度条
	 */
	private void hideLoadingBar() {
		loading.setVisibility(View.GONE);
		tvMsg.setVisibility(View.VISIBLE);
	}

	/**
	 * 方法简述: loading状态控制
	 * 
	 * @param flag
	 */
	private void loading(boolean flag) {
		if (flag) {
			// 显示加载进度条
			showLoadingBar();
			// Built only once, then shown again for every later request.
			if (mPgDialog == null) {
				mPgDialog = createPgDialog();
			}
			mPgDialog.show();

		} else {
			// 隐藏进度条
			hideLoadingBar();
			mPgDialog.dismiss();
		}
	}

	/**
	 * 方法简述: 刷新当前列表
	 */
	private void refreshList() {
		// Starts from page 1 with loadMore already false, so the reply replaces the list; if a
		// request is still outstanding, loadRemoteData does nothing but pageIndex stays reset.
		resetIndex = true;
		pageIndex = 1;
		loadRemoteData();
	}

	/**************************************************
	 * Events
	 * 
	 **************************************************/

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the reply and accept screens trigger a refresh, and only when they return the
		// REFRESH result code.
		if (OPEN_REPLY_ORDER_REQUEST == requestCode) {
			if (resultCode == BaseConstants.ActivityCallbackOpt.REFRESH.intValue()) {
				// 刷新
				refreshList();
			}
		} else if (OPEN_ACCEPT_ORDER_REQUEST == requestCode) {
			if (resultCode == BaseConstants.ActivityCallbackOpt.REFRESH.intValue()) {
				refreshList();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private View.OnClickListener optListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Bundle data = new Bundle();
			// Uses the row last reported through handler; curSelectedPos is 0 until a row message
			// arrives.
			Map<String, String> item = (Map) listView.getAdapter().getItem(
					curSelectedPos);
			if (item == null) {
				return;
			}
			data.putSerializable("WorkOrderID", item.get("WorkOrderID"));
			data.putSerializable("WorkOrderCode", item.get("WorkOrderCode"));
			// Every button press first slides the menu closed by its full width with a positive
			// step.
			new SlideMenu().execute(rightLayout.getLayoutParams().width,
					SPEED);
			bIsLeft = false;
			switch (v.getId()) {

			case R.id.linearLayoutFeedBack:
				Intent reportIntent = new Intent(mContext,
						ReportOrderActivity.class);

				reportIntent.putExtras(data);
				reportIntent.putExtra("OrderClass", "1SA");
				startActivityForResult(reportIntent, OPEN_REPORT_ORDER_REQUEST);
				break;
			case R.id.linearLayoutCallPhone:
				// ACTION_CALL dials the contact number straight away rather than opening the
				// dialer.
				Intent callIntent = new Intent(Intent.ACTION_CALL);
				String phoneNumber = item.get("ContactTel");
				callIntent.setData(Uri.parse("tel:" + phoneNumber));
				startActivityForResult(callIntent, OPEN_CALL_PHONE_REQUEST);
				break;
			case R.id.linearLayoutWorkOrderReserve:
				Intent reserveIntent = new Intent(mContext,
						ReplyOrderFaultBzActivity.class);
				reserveIntent.putExtras(data);
				// The reserve screen shares ReplyOrderFaultBzActivity but uses its own request
				// code, which onActivityResult does not refresh on.
				startActivityForResult(reserveIntent, OPEN_ORDER_RESERVE_REQUEST);
				break;
			case R.id.linearLayoutAcceptOrder:
				Intent acceptIntent = new Intent(mContext,
						AcceptOrderFaultBzActivity.class);
				acceptIntent.putExtras(data);
				startActivityForResult(acceptIntent, OPEN_ACCEPT_ORDER_REQUEST);
				break;

			}
		}
	};

	/**************************************************
	 * Asyncs
	 * 
	 **************************************************/
	public class SlideMenu extends AsyncTask<Integer, Integer, Void> {
		/**
		 * params[0] is the total distance and params[1] the signed step; the step count is rounded
		 * up, e.g. 200 at 30 gives 6 with remainder 20, so 7 steps. Each publishProgress moves the
		 * layouts on the UI thread with no pause between steps.
		 */
		@Override
		protected Void doInBackground(Integer... params) {
			// The check only logs; a short array still reaches the indexing below.
			if (params.length != 2) {
				Log.e(TAG, "error, params must have 2!");
			}

			int times = params[0] / Math.abs(params[1]);// 次数
			if (params[0] % Math.abs(params[1]) != 0) {
				times++;
			}

			for (int i = 0; i < times; i++) {
				publishProgress(params[0], params[1], i + 1);
			}

			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			if (values.length != 3) {
				Log.e(TAG, "error, values must have 3!");
			}

			// values are distance, signed step and step number; each step moves by the full step
			// except the last, which moves only what is left. Example: 200 at 30, step 7 gives 210
			// covered, delta -10, so l = 30 - 10 = 20, totalling 6×30 + 20 = 200.
			int l = 0;
			int distance = Math.abs(values[1]) * values[2];
			int delta = values[0] - distance;
			if (values[1] < 0) {// 滑动
				if (delta > 0) {
					l = values[1];
				} else {
					l = -(Math.abs(values[1]) - Math.abs(delta));
				}
			} else {
				if (delta > 0) {
					l = values[1];
				} else {
					l = Math.abs(values[1]) - Math.abs(delta);
				}
			}
			rollLayout(l);
		}
	}

	/**************************************************
	 * Handler
	 * 
	 **************************************************/

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			// Message 1 carries a list row position in obj, as text.
			if (msg.what == 1) {

				curSelectedPos = Integer.parseInt(msg.obj.toString());
				// getChildAt counts from the first visible row, so the position is offset by
				// getFirstVisiblePosition.
				image = (ImageView) listView.getChildAt(curSelectedPos - listView.getFirstVisiblePosition())
						.findViewById(R.id.touch);
				// A row message arriving mid-drag snaps the menu to open or closed.
				if (bIsScrolling) {

					onRelease();
				}

			}
			super.handleMessage(msg);
		}

	};

	/**************************************************
	 * touch events
	 * 
	 **************************************************/

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Lifting the finger after a drag snaps the menu; the event still goes to the gesture
		// detector.
		if (MotionEvent.ACTION_UP == event.getAction() && bIsScrolling) {
			onRelease();
		}
		return this.mGestureDetector.onTouchEvent(event);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// Returning true lets the detector keep sending scroll and tap callbacks for this gesture.
		bIsScrolling = false;
		mScroll = 0;
		iLimited = 0;
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mainLayout
				.getLayoutParams();
		// A positive margin means the content sits right of its rest position, which blocks
		// further leftward scrolling in onScroll.
		if (lp.leftMargin > 0) {

			iLimited = 1;
		} else if (lp.leftMargin < 0) {

			iLimited = -1;
		}

		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		// GestureDetector's distanceX is the previous x minus the current x, so it is positive
		// when the finger moves left.
		onScroll(distanceX);
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mainLayout
				.getLayoutParams();
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rightLayout.getLayoutParams();

		// A negative left margin means the menu is at least partly shown, so a tap slides right to
		// close it; otherwise it slides left to open.
		if (lp.leftMargin < 0) {

			new SlideMenu().execute(rightLayout.getLayoutParams().width, SPEED);
			bIsLeft = false;

		} else {

			new SlideMenu().execute(rightLayout.getLayoutParams().width, -SPEED);

			bIsLeft = true;
		}

		return true;

	}

	/**************************************************
	 * Private Methods
	 * 
	 **************************************************/

	private void resizeLayout() {
		// 调整mainlayout宽度及右侧菜单位置
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// The content is set to screen width and the menu placed just past the right edge with a
		// negative right margin, fully off screen.
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mainLayout
				.getLayoutParams();
		lp.width = dm.widthPixels;
		mainLayout.setLayoutParams(lp);
		RelativeLayout.LayoutParams l = (RelativeLayout.LayoutParams) rightLayout
				.getLayoutParams();
		l.leftMargin = dm.widthPixels;
		l.rightMargin = -l.width;
		rightLayout.setLayoutParams(l);
		Log.d(TAG, "right l.margin = " + l.leftMargin);
	}

	private void onRelease() {
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mainLayout
				.getLayoutParams();

		// Example with a 300-pixel menu: at leftMargin -200, more than half is shown, so it slides
		// the remaining 100 left to open; at -100 it slides 100 right to close.
		if (lp.leftMargin < 0) {// 滑动

			if (Math.abs(lp.leftMargin) > (rightLayout.getLayoutParams().width / 2)) {
				new SlideMenu().execute(rightLayout.getLayoutParams().width
						- Math.abs(lp.leftMargin), -SPEED);

			} else {
				new SlideMenu().execute(Math.abs(lp.leftMargin), SPEED);

			}
		}
	}

	private void onScroll(float distanceX) {
		bIsScrolling = true;
		mScroll = (int) distanceX;
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mainLayout
				.getLayoutParams();
		RelativeLayout.LayoutParams lpRight = (RelativeLayout.LayoutParams) rightLayout.getLayoutParams();
		int distance = 0;

		// A left drag may only move until the whole menu is shown. Example: width 300, leftMargin
		// -250 and distanceX 80 clamp to 50, ending at -300.
		if (mScroll > 0) {

			if (lp.leftMargin <= 0) {
				if (iLimited > 0) {
					return;
				} else {

					distance = lpRight.width - Math.abs(lp.leftMargin);
				}
			} else if (lp.leftMargin > 0) {

				distance = lp.leftMargin;
			}
			if (mScroll >= distance)
				mScroll = distance;
		} else if (mScroll < 0) {

			// A right drag may only bring the content back to margin 0; when the margin is already
			// 0 or more, distance is 0 and nothing moves.
			if (lp.leftMargin < 0) {

				distance = Math.abs(lp.leftMargin);
			}

			if (mScroll <= -distance) {

				mScroll = -distance;
			}
		}
		if (mScroll != 0) {
			// Negated so a leftward finger move gives a negative margin change, pulling both
			// layouts left.
			rollLayout(-mScroll);
		}

	}

	/**
	 * Shifts both layouts by the same amount, keeping the menu next to the content; left and right
	 * margins move oppositely so the widths stay fixed. The arrow on the last selected row follows
	 * bIsLeft.
	 */
	private void rollLayout(int margin) {
		if (image != null) {
			if (bIsLeft) {
				image.setImageResource(R.drawable.arrow02);
			} else {
				image.setImageResource(R.drawable.arrow2);
			}
		}

		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mainLayout
				.getLayoutParams();
		lp.leftMargin += margin;
		lp.rightMargin -= margin;
		mainLayout.setLayoutParams(lp);
		RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) rightLayout
				.getLayoutParams();
		lp1.leftMargin += margin;
		lp1.rightMargin -= margin;
		rightLayout.setLayoutParams(lp1);
	}

}
