/*
 * Shows a paged list of the current user's private fault work orders fetched from a server, with a
 * slide-out action panel that opens the follow-up screen for the chosen row. refreshList and
 * footer clicks call loadRemoteData, which posts page and session data; workOrderCallback passes
 * the reply to parseResult, which turns rows into string maps and appends them to the adapter or
 * replaces its contents. The adapter reports the tapped row through handler; initMenus then picks
 * which buttons to offer, optListener starts the matching activity, and onActivityResult reloads
 * the list or marks the row. Touches on both layouts go to one GestureDetector whose callbacks
 * shift the margins of the main and right layouts through rollLayout, either directly while
 * dragging or in steps via SlideMenu. isLoading, pageIndex and resetIndex are shared between
 * request and parse so that only one request runs at a time and a refresh replaces rows instead of
 * appending them.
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
import com.welvitor.app.adapter.workform.revision.bz.PrivateWorkOrderBzListAdapter;
import com.welvitor.app.common.ParamHelper;
import com.welvitor.app.common.SessionManager;
import com.welvitor.app.core.JsonAjaxCallback;
import com.welvitor.app.core.JsonCallbackHandler;
import com.welvitor.app.core.JsonResultParser;
import com.welvitor.app.ui.base.fragment.BaseFragment;
import com.welvitor.app.ui.workform.revision.bz.AcceptOrderFaultBzActivity;
import com.welvitor.app.ui.workform.revision.bz.ReplyOrderFaultBzActivity;
import com.welvitor.app.ui.workform.revision.eoms.deal.DialogFactory;
import com.welvitor.app.ui.workform.revision.kt.AppointOrderKtActivity;
import com.welvitor.app.ui.workform.revision.publiccontrol.ChangeAppointApplyActivity;
import com.welvitor.app.ui.workform.revision.publiccontrol.ReportOrderActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both listener interfaces so that the touch listener set on the two layouts can pass
 * each event to a single detector whose gesture callbacks come back to this same object.
 */
public class PrivateWorkOrderQueryFragment extends BaseFragment implements GestureDetector.OnGestureListener, View.OnTouchListener {
	private static String TAG = PrivateWorkOrderQueryFragment.class.getName();
	
	private LinearLayout linearLayoutBusinessTest = null;
	private LinearLayout rightLayout;
	private Resources res;
	private RelativeLayout mainLayout;

	private PrivateWorkOrderBzListAdapter adapter;
	private ListView listView;
	
	/**
	 * Request codes passed to startActivityForResult; onActivityResult acts only on the reply and
	 * accept codes and passes every other code to the superclass.
	 */
	public static final int OPEN_REPLY_ORDER_REQUEST = 232 ;
	public static final int OPEN_ACCEPT_ORDER_REQUEST = 235 ;
	public static final int OPEN_CALL_PHONE_REQUEST = 236;
	public static final int OPEN_CANCEL_ORDER_REQUEST = 237;
	public static final int OPEN_ORDER_RESERVE_REQUEST = 240;
	public static final int OPEN_ORDER_CHANGEAPPOINT_REQUEST = 242;
	public static final int OPEN_ORDER_FEEDBACK_REQUEST = 243;
	
	// 每页显示条数
	private static final int PAGE_SIZE = 10;

	// 是否加载更多
	private boolean loadMore = false;

	/**
	 * Adapter position of the row whose menu was last opened; set from the handler message and
	 * read by initMenus and optListener.
	 */
	private int curSelectedPos = 0;
	/**
	 * True from the start of a request until parseResult finishes; while it is set, loadRemoteData
	 * ignores new calls, so footer taps during a load are dropped.
	 */
	private boolean isLoading = false;
	private LinearLayout linearLayoutAccept = null;
	private LinearLayout linearLayoutReply = null;
	private LinearLayout linearLayoutCallPhone = null;
	private LinearLayout linearLayoutFeedBack = null;
	private LinearLayout linearLayoutWorkOrderReserve;
	private LinearLayout linearLayoutWorkOrderChangeAppoint;

	private TextView tvMsg;
	private LinearLayout loading;
	private LinearLayout listFooter;
	private Activity mActivity;
	private Context mContext;
	/**
	 * 1-based page asked for next; it advances only when a non-empty page arrives and goes back to
	 * 1 in refreshList.
	 */
	private int pageIndex = 1;
	/**
	 * Set by refreshList so the next reply replaces the rows instead of adding to them; cleared at
	 * the end of onSuccess.
	 */
	private boolean resetIndex = false;

	private long currCount = 0;// 当前工单集合的总数
	private long totalCount = 0;// 服务器上工单的总数
	private Dialog mPgDialog;
	private AjaxCallback<JSONObject> workOrderCallback;

	// 是否允许左移
	private boolean bIsLeft = false;
	// 是否正在滑动
	private boolean bIsScrolling = false;
	
	// 滑动速度
	private static final int SPEED = 30;
	
	// 手势
	private GestureDetector mGestureDetector;
	
	/**
	 * 本次手势累计的水平滑动距离
	 */
	private int mScroll = 0;
	
	/**
	 * 限制手势的静态变量,0--没有限制,<0--右边的小箭头限制,>0--左边的小箭头限制
	 */
	private int iLimited = 0;

	private ImageView image;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mActivity = getActivity();
		mContext = getContext();
		res = getResources();
		// The adapter built here gets the detector field as it is now; after a successful refresh,
		// inputListData rebuilds the adapter, by which time initControls has created the detector.
		initAdapter();
		// One callback object serves every page request, and the progress dialog's cancel listener
		// aborts it.
		initAjaxCallback();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.xj_pnet_workform_private_query_bz,
				container, false);
		listView = (ListView) view.findViewById(R.id.listViewWorkOrder);
		// Rebuilds the adapter only if onCreate did not leave one.
		if (adapter == null) {
			initAdapter();
		}

		// initControls needs listView already found, because it adds the footer and starts the
		// first load.
		initControls(view);

		// The footer is added in initControls before this call; on older Android releases
		// addFooterView must come before setAdapter.
		setListAdapter();

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setHasOptionsMenu(true);
	}

	// 初始化菜单
	protected void initMenus() {

		// With no list or adapter bound there is no row to build a menu for.
		if (listView == null || listView.getAdapter() == null) {
			return;
		}

		// Reads the row through the ListView's adapter, which wraps the list adapter because a
		// footer was added; with no header views, positions match the raw list.
		Map<String, String> map_ = (Map<String, String>) listView.getAdapter()
				.getItem(curSelectedPos);
		linearLayoutFeedBack.setOnClickListener(optListener);

		// 初始化电话按钮
		linearLayoutCallPhone.setOnClickListener(optListener);

		if (map_ != null) {
			// Picks which actions apply to the row: a state of "N" offers only Accept; any other
			// state enables Reply and hides Accept, and BookState "1" offers Change Appointment in
			// place of Reserve.
			String flag = map_.get("WorkOrderState");
			// N表示未受理
			if (flag != null && flag.equals("N")) {
				linearLayoutAccept.setOnClickListener(optListener);
				linearLayoutAccept.setVisibility(View.VISIBLE);
				linearLayoutWorkOrderReserve.setVisibility(View.GONE);
				linearLayoutWorkOrderChangeAppoint.setVisibility(View.GONE);
				
			} else {
				// 本单是否预约过1表示预约过
				if (map_ != null) {
					String BookState = map_.get("BookState");
					if ("1".equals(BookState)) {
						// 不显示预约按钮
						linearLayoutWorkOrderReserve.setVisibility(View.GONE);
						//显示改约
						linearLayoutWorkOrderChangeAppoint.setOnClickListener(optListener);
						linearLayoutWorkOrderChangeAppoint.setVisibility(View.VISIBLE);
					} else {
						// 显示预约按钮
						linearLayoutWorkOrderReserve.setOnClickListener(optListener);
						linearLayoutWorkOrderReserve.setVisibility(View.VISIBLE);
						linearLayoutWorkOrderChangeAppoint.setVisibility(View.GONE);
					}

				}

				// Reply gets its listener only for rows that are not in state "N"; its visibility
				// is left to the layout.
				linearLayoutReply.setOnClickListener(optListener);
				linearLayoutAccept.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * 初始化各组件
	 * 
	 */
	private void initControls(View v) {

		// The footer acts as the load-more button: tvMsg shows the row count text and loading
		// holds the spinner shown during a request.
		listFooter = (LinearLayout) LayoutInflater.from(mActivity).inflate(
				R.layout.list_footer, null);
		tvMsg = (TextView) listFooter.findViewById(R.id.tv_msg);
		loading = (LinearLayout) listFooter.findViewById(R.id.loading);
		listView.addFooterView(listFooter);

		listFooter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// list_footer click 事件 ，进入此处
				Log.i(TAG, "list_footer clicked. loadRemoteData request.");
				loadMore = true;
				// resetIndex is false here, so the next page is added after the existing rows.
				loadRemoteData();
			}
		});

		rightLayout = (LinearLayout) v.findViewById(R.id.rightLayout);
		mainLayout = (RelativeLayout) v.findViewById(R.id.mainLayout);

		linearLayoutAccept = (LinearLayout) v
				.findViewById(R.id.linearLayoutAcceptOrder);
		linearLayoutReply = (LinearLayout) v
				.findViewById(R.id.linearLayoutReplyOrder);
		linearLayoutFeedBack = (LinearLayout) v
				.findViewById(R.id.linearLayoutFeedBack);
		linearLayoutCallPhone = (LinearLayout) v
				.findViewById(R.id.linearLayoutCallPhone);
		// 预约
		linearLayoutWorkOrderReserve = (LinearLayout) v
		.findViewById(R.id.linearLayoutWorkOrderReserve);
		//改约
		linearLayoutWorkOrderChangeAppoint = (LinearLayout) v
				.findViewById(R.id.linearLayoutWorkOrderChangeAppoint);

		// Touches on either layout reach onTouch, which forwards them to the gesture detector.
		rightLayout.setOnTouchListener(this);
		mainLayout.setOnTouchListener(this);
		mGestureDetector = new GestureDetector(this);
		// Long press is turned off so that a finger held still and then moved still produces
		// scroll callbacks.
		mGestureDetector.setIsLongpressEnabled(false);

		// Places the menu off-screen before the first load, so the list starts fully visible.
		resizeLayout();

		// 第一次刷新列表
		refreshList();
	}

	private void initAdapter() {
		List<Map<String, String>> tmpList = new ArrayList<Map<String, String>>();
		// Each call starts from an empty list and passes handler so the adapter can post
		// row-selection messages back to this fragment.
		adapter = new PrivateWorkOrderBzListAdapter(mContext, mAppContext, tmpList,
				handler, mGestureDetector);
	}

	private void setListAdapter() {
		listView.setAdapter(adapter);
	}

	private void initAjaxCallback() {
		workOrderCallback = new JsonAjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				// parseResult already hides the dialog through loading(false); the isShowing check
				// prevents a second dismiss.
				parseResult(url, json, status);
				if (mPgDialog.isShowing()) {
					mPgDialog.dismiss();
				}
			}
		};
	}

	/**
	 * 获取服务器上的工单数据
	 * 
	 */
	private void loadRemoteData() {
		Log.d(TAG, "调用loadRemoteData, 获取服务器的数据");
		if (!isLoading) {
			setLodingStatus(true);
			loading(true);
			// The request body carries the session username and current job id plus the page
			// number and fixed page size.
			JSONObject json = new JSONObject();
			Map<String, Object> params = null;
			try {
				json.put("username", SessionManager.getInstance().getUsername());
				json.put("jobId",SessionManager.getInstance().getCurrentJob().getJobId());
				json.put("pageIndex", pageIndex);
				json.put("pageSize", PAGE_SIZE);
				
				// ParamHelper wraps the JSON body into the parameter map expected by aQuery.ajax.
				params = ParamHelper
						.buildJSONParam("http://203.0.113.45:9001/MOBILE/api/client/xj/bz/faultorder/private/page",
								json);
			} catch (JSONException e) {
				e.printStackTrace();
				setLodingStatus(false);
				loading(false);
			}

			// Asynchronous; the reply arrives in workOrderCallback, which calls parseResult.
			aQuery.ajax("http://203.0.113.45:9001/MOBILE/api/client/xj/bz/faultorder/private/page", params,
					JSONObject.class, workOrderCallback);
		}
	}

	/**
	 * The parser subclass below decides what happens to the list data; JsonCallbackHandler decides
	 * which parser path runs for the given response.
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
				// A failed reply clears every row, even when the request was only for the next
				// page.
				adapter.removeAllItems();
				tvMsg.setText("更多");
			}

			@Override
			protected void onSuccess(JSONObject json) throws Exception {
				Log.e(TAG, json.toString());
				// 获取故障单数组
				JSONArray workOrderArr = json.optJSONArray("WorkOrderList");
				// A missing WorkOrderList is treated like an empty one.
				int len = workOrderArr != null ? workOrderArr.length() : 0;

				// Example: page 1 returns 10 rows, so pageIndex becomes 2; an empty page leaves
				// pageIndex as it is, and the next footer tap asks for the same page again.
				if (workOrderArr != null && len != 0) {
					pageIndex++;
					List<Map<String, String>> list = new ArrayList<Map<String, String>>(
							len);

					for (int i = 0; i < len; i++) {
						JSONObject itemObj = workOrderArr.getJSONObject(i);
						Map<String, String> map_ = new HashMap<String, String>();

						// Each row becomes a map of strings, with any absent field stored as "";
						// note the server's OrderCode is stored under the key WorkOrderCode, which
						// optListener reads.
						map_.put("WorkOrderID", itemObj.optString("WorkOrderID", ""));
						// 工单编码
						map_.put("WorkOrderCode",
								 itemObj.optString("OrderCode", ""));
						map_.put("ProfType", itemObj.optString("ProfType", ""));
						// 故障号码
						map_.put("AccNbr", itemObj.optString("AccNbr", ""));
						// 报障人
						map_.put("CustLinkPerson", itemObj.optString(
								"CustLinkPerson", ""));
						// 电话
						map_.put("CustLinkPhone", itemObj.optString("CustLinkPhone",""));
						// 地址
						map_.put("Address", itemObj.optString("Address", ""));
						
						//预约时间
						map_.put("BokTime",itemObj.optString("BokTime", ""));
						// 报障现象
						map_.put("FaultPhenomenaComment", itemObj.optString(
								"FaultPhenomenaComment", ""));
						// 报障类型--主题
						map_.put("OrderTitle",
								itemObj.optString("OrderTitle", ""));
						// 工单状态
						map_.put("WorkOrderState",
								itemObj.optString("WorkOrderState", ""));
						// 工单状态
						map_.put("OrderState",
								itemObj.optString("OrderState", ""));

						// 首次处理时间
						map_.put("FirstDealTime",
								itemObj.optString("FirstDealTime", ""));
						// 排列级别--图标，受理工单的图标
						map_.put("AlertState", itemObj.optString("AlertState",""));
						//是否已预约 1表示已预约
						map_.put("BookState", itemObj.optString("BookState",""));

						list.add(map_);
					}

					inputListData(list);
				} else if (resetIndex) {
					adapter.removeAllItems();
				}

				// Example: after two pages of 10 rows and totalCount 35 from the server, the
				// footer reads 当前(20/35) 更多.
				currCount = adapter.getCount();
				totalCount = json.optLong("totalCount", 0);

				tvMsg.setText("当前(" + currCount + "/" + totalCount + ") 更多");
				resetIndex = false;

			}
		};

		new JsonCallbackHandler(mContext) {
			@Override
			protected void onFailure(String url, JSONObject json,
					AjaxStatus status) {
				super.onFailure(url, json, status);
			}
		}.handle(url, json, status, parser);

		// Runs after the handler whatever the outcome, releasing the request guard and hiding the
		// spinner and dialog.
		setLodingStatus(false);
		loading(false);
	}

	private void inputListData(List<Map<String, String>> list) {
		// On refresh a new adapter is built and bound in place of clearing the old one, then the
		// new page is appended to it.
		if (resetIndex) {
			initAdapter();
			setListAdapter();
		}
		adapter.addFromFooter(list);
	}

	/**
	 * 点击菜单列表时触发的相应事件
	 */
	private View.OnClickListener optListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Every target activity receives the row's ID, code and list position; the accept
			// activity returns the position in its result.
			Bundle data = new Bundle();
			Map<String, String> map_ = (Map<String, String>) listView
					.getAdapter().getItem(curSelectedPos);
			if (map_ == null) {
				return;
			}

			data.putSerializable("WorkOrderID", map_.get("WorkOrderID"));
			data.putSerializable("WorkOrderCode", map_.get("WorkOrderCode"));
			data.putInt("position", curSelectedPos);

			// 点击之后，自动收缩右侧层
			new SlideMenu().execute(rightLayout.getLayoutParams().width,
					SPEED);
			bIsLeft = false;

			switch (v.getId()) {
			case R.id.linearLayoutReplyOrder: // 回复工单
				Intent intent = new Intent(mContext,
						ReplyOrderFaultBzActivity.class);

				intent.putExtras(data);

				// Only the reply screen receives the row's AlertState.
				String alertState = map_.get("AlertState");
				intent.putExtra("AlertState", alertState);

				startActivityForResult(intent, OPEN_REPLY_ORDER_REQUEST);

				break;
			case R.id.linearLayoutFeedBack:// 工单回单
				Intent intent3 = new Intent(mContext,
						ReportOrderActivity.class);
				intent3.putExtras(data);
				intent3.putExtra("OrderClass", "1SA");
				startActivityForResult(intent3, OPEN_ORDER_FEEDBACK_REQUEST);
				break;
			case R.id.linearLayoutCallPhone:// 拨打电话
				// ACTION_CALL places the call directly instead of opening the dialer, which needs
				// the CALL_PHONE permission.
				Intent intent2 = new Intent(Intent.ACTION_CALL);

				String phoneNumber = map_.get("CustLinkPhone");

				intent2.setData(Uri.parse("tel:" + phoneNumber));

				startActivityForResult(intent2, OPEN_CALL_PHONE_REQUEST);
				break;
				// 预约
			case R.id.linearLayoutWorkOrderReserve:
				Intent intent4 = new Intent(mContext,
						AppointOrderKtActivity.class);
				intent4.putExtras(data);
				startActivityForResult(intent4, OPEN_ORDER_RESERVE_REQUEST);
				break;
			//	改约
			case  R.id.linearLayoutWorkOrderChangeAppoint:
				
				Intent intentChangeApp =   new Intent(mContext, ChangeAppointApplyActivity.class);
				intentChangeApp.putExtras(data);
				intentChangeApp.putExtra("BokTime", map_.get("BokTime"));
				intentChangeApp.putExtra("OrderClass", "1SA");
				startActivityForResult(intentChangeApp, OPEN_ORDER_CHANGEAPPOINT_REQUEST);
				break;
			case R.id.linearLayoutAcceptOrder:
				Intent intent6 = new Intent(mContext,
						AcceptOrderFaultBzActivity.class);
				intent6.putExtras(data);
				startActivityForResult(intent6, OPEN_ACCEPT_ORDER_REQUEST);

				break;
			default:

				break;
			}

		}
	};

	/**
	 * 监听当列表被选择时事件
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Messages with what == 1 come from the adapter, with the tapped row's position in
			// msg.obj as text.
			if (msg.what == 1) {
				// 点击按钮的行号
				curSelectedPos = Integer.parseInt(msg.obj.toString());
				// 打开菜单
				image = (ImageView) listView.getChildAt(curSelectedPos - listView.getFirstVisiblePosition())
						.findViewById(R.id.touch);
				initMenus();
				// If a drag was in progress, snaps the panel open or closed before leaving it.
				if (bIsScrolling) {
					onRelease();
				}
			}
			super.handleMessage(msg);
		};

	};

	private Dialog createPgDialog() {
		DialogFactory factory = new DialogFactory();
		Dialog mPgDialog = factory.createProgressDialog(mContext,
				res.getString(R.string.loading_and_wait));
		// Cancelling the dialog with back aborts the running page request.
		mPgDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				workOrderCallback.abort();
				dialog.dismiss();
			}
		});
		return mPgDialog;
	}

	private synchronized void setLodingStatus(boolean bool) {
		isLoading = bool;
	}

	private void showLoadingBar() {
		loading.setVisibility(View.VISIBLE);
		tvMsg.setVisibility(View.GONE);
	}

	private void hideLoadingBar() {
		loading.setVisibility(View.GONE);
		tvMsg.setVisibility(View.VISIBLE);
	}

	private void loading(boolean flag) {
		if (flag) {
			showLoadingBar();
			// The dialog is created once on first use and reused for later loads.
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
	 * 刷新、重新加载列表
	 * 
	 */
	private void refreshList() {
		// Starts again from page 1 with replace mode on.
		resetIndex = true;
		pageIndex = 1;
		loadRemoteData();
	}

	/**
	 * 从二级页面返回时，处理页面刷新
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(OPEN_REPLY_ORDER_REQUEST == requestCode ){
			if(resultCode == BaseConstants.ActivityCallbackOpt.REFRESH) {
				refreshList();
			} 
		} else if(OPEN_ACCEPT_ORDER_REQUEST == requestCode){
			if(resultCode == BaseConstants.ActivityCallbackOpt.REFRESH) {
				// The accept screen returns the row's position; the row is marked with setAccepted
				// instead of reloading the list, and a missing position (-1) is ignored.
				int position = data.getIntExtra("position", -1);
				if(position != -1) {
					adapter.setAccepted(position, "2");
				}
			} 
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Snapping on finger lift is done here because onFling does not handle flings.
		if (event.getAction() == MotionEvent.ACTION_UP
				&& bIsScrolling) {
			onRelease();
		}
		// onDown returns true, so the detector keeps receiving the rest of the gesture.
		return mGestureDetector.onTouchEvent(event);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		bIsScrolling = false;
		this.mScroll = 0;
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mainLayout.getLayoutParams();
		
		// Records where the main layout was at gesture start: 1 if shifted right, -1 if the menu
		// is out, 0 if at rest; onScroll uses it to block leftward drags.
		this.iLimited = 0;
		if (lp.leftMargin > 0) {
			this.iLimited = 1;
		} else if (lp.leftMargin < 0) {
			this.iLimited = -1;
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
	public boolean onScroll(MotionEvent e1, MotionEvent e2,
			float distanceX, float distanceY) {
		// GestureDetector reports distanceX as previous minus current position, so it is positive
		// when the finger moves left.
		onScroll(distanceX);
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mainLayout.getLayoutParams();
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rightLayout.getLayoutParams();
		// A tap toggles the panel: a negative main margin means it is open, so it slides right by
		// the full width; otherwise it slides left to open.
		if (lp.leftMargin < 0) {// 右侧菜单已展开，收起
			new SlideMenu().execute(rightLayout.getLayoutParams().width,
					SPEED);
			this.bIsLeft = false;
		} else {
			new SlideMenu().execute(rightLayout.getLayoutParams().width,
					-SPEED);
			this.bIsLeft = true;
		}
		return true;
	}
	
	// 调整主布局与右侧菜单布局的宽度和位置
	private void resizeLayout() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mainLayout
				.getLayoutParams();
		// The main layout is fixed to screen width so the menu can sit just past the right edge.
		lp.width = dm.widthPixels;
		mainLayout.setLayoutParams(lp);
		RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) rightLayout
				.getLayoutParams();
		// The menu starts at the screen's right edge with a right margin of minus its width, fully
		// off-screen; e.g. 1080 px screen and 300 px menu give margins 1080 and -300.
		lp1.leftMargin = dm.widthPixels;
		lp1.rightMargin = -lp1.width;
		rightLayout.setLayoutParams(lp1);
		Log.d(TAG, "right l.margin = " + lp1.leftMargin);
	}
	
	/**
	 * 在松开手势时，判断应该以哪种方式显示
	 */
	private void onRelease() {
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mainLayout
				.getLayoutParams();
		// Finishes the move toward the nearer end: with a 300 px menu, a margin of -200 slides
		// left the remaining 100; a margin of -100 slides back right 100.
		if (lp.leftMargin < 0) {
			if (Math.abs(lp.leftMargin) > (rightLayout.getLayoutParams().width / 2)) {
				new SlideMenu().execute(rightLayout.getLayoutParams().width
						- Math.abs(lp.leftMargin), -SPEED);
			} else {
				new SlideMenu().execute(Math.abs(lp.leftMargin), SPEED);
			}
		} 
	}
	
	// 动作进行时
	private void onScroll(float distanceX) {
		bIsScrolling = true;
		// Holds only this event's step, not a running total.
		this.mScroll = (int) distanceX;
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mainLayout
				.getLayoutParams();
		RelativeLayout.LayoutParams lpRight = (RelativeLayout.LayoutParams) rightLayout
				.getLayoutParams();
		int distance = 0;
		// A leftward step is capped at the part of the menu still hidden; e.g. width 300, margin
		// -250 and a step of 80 are cut to 50.
		if (this.mScroll > 0) { // 向左滑动
			if (lp.leftMargin <= 0) { // 当前在left状态
				if (this.iLimited > 0) return ;
				distance = lpRight.width - Math.abs(lp.leftMargin);
			} else if (lp.leftMargin > 0) { // 当前在right状态
				distance = lp.leftMargin;
			}
			if (this.mScroll >= distance) {
				this.mScroll = distance;
			}
		} else if (this.mScroll < 0) { // 向右滑动
			if (lp.leftMargin < 0) {
				distance = Math.abs(lp.leftMargin);
			}
			if (this.mScroll <= -distance) {
				this.mScroll = - distance;
			}
		}
		if (this.mScroll != 0) {
			// Negated because rollLayout moves both layouts right for a positive margin.
			rollLayout(-mScroll);
		}
	}
	
	private void rollLayout(int margin) {
		// The selected row's arrow icon follows bIsLeft; before any row is chosen there is no icon
		// to change.
		if (image == null) {
			// 尚未选中任何行
		} else if (bIsLeft) {
			image.setImageResource(R.drawable.arrow02);
		} else {
			image.setImageResource(R.drawable.arrow2);
		}
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mainLayout
				.getLayoutParams();
		// Both layouts shift by the same amount, so the menu stays attached to the right edge of
		// the main layout.
		lp.leftMargin = lp.leftMargin + margin;
		lp.rightMargin = lp.rightMargin - margin;
		mainLayout.setLayoutParams(lp);
		RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) rightLayout
				.getLayoutParams();
		lp1.leftMargin = lp1.leftMargin + margin;
		lp1.rightMargin = lp1.rightMargin - margin;
		rightLayout.setLayoutParams(lp1);
	}

	/**
	 * Animates the panel by splitting a distance into fixed-size steps and applying each one in
	 * onProgressUpdate on the UI thread; params are the total distance and a signed step, negative
	 * for leftward.
	 */
	public class SlideMenu extends AsyncTask<Integer, Integer, Void> {

		@Override
		protected Void doInBackground(Integer... params) {
			if (params.length != 2) {
				Log.e(TAG, "error, params must have 2!");
			}
			// Step count is the distance divided by the step size, rounded up; e.g. 100 with step
			// 30 gives 3 remainder 10, so 4 steps.
			int times = params[0] / Math.abs(params[1]);
			if (params[0] % Math.abs(params[1]) != 0) {
				times++;
			}

			for (int i = 0; i < times; i++) {
				// Each update sends the total, the signed step and the 1-based step number; no
				// delay is added between steps.
				publishProgress(params[0], params[1], i + 1);
			}

			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			if (values.length != 3) {
				Log.e(TAG, "error, values must have 3!");
			}
			int leftMargin = 0;

			// 到本步为止累计移动的距离
			int distance = Math.abs(values[1]) * values[2];
			// On the last step only the remainder moves: total 100, step -30, step 4 gives
			// distance 120 and delta -20, so leftMargin is -(30 - 20) = -10, ending at exactly
			// -100.
			int delta = values[0] - distance;
			if (values[1] < 0) {// 向左移动
				if (delta > 0) {
					leftMargin = values[1];
				} else {
					leftMargin = -(Math.abs(values[1]) - Math.abs(delta));
				}
			} else if (delta > 0) {// 向右移动
				leftMargin = values[1];
			} else {
				leftMargin = (int) (Math.abs(values[1]) - Math.abs(delta));
			}
			rollLayout(leftMargin);
		}
	}

}
