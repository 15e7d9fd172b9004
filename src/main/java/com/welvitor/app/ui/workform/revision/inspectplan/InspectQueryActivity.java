/*
 * Shows a paged list of pending inspection work orders fetched as JSON from a remote endpoint,
 * plus a side panel that slides in from the right to offer a reply action. loadRemoteData posts a
 * page request, and the shared workOrderCallback hands the reply to parseResult, which appends
 * rows to the adapter and updates the footer counters that gate the next page. The panel moves by
 * shifting the margins of mainLayout and rightLayout together, either by finger drags through the
 * GestureDetector or in steps through SlideMenu. Rows report a selection to the handler, which
 * wires the reply entry; coming back from the reply screen with REFRESH reloads the list from page
 * one.
 */
package com.welvitor.app.ui.workform.revision.inspectplan;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.welvitor.app.BaseConstants;
import com.welvitor.app.R;
import com.welvitor.app.adapter.workform.revision.inspect.PrivateWorkOrderInspectListAdapter;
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

/**
 * Acts as its own touch listener and gesture listener, so drags on either layout feed onScroll and
 * a lifted finger snaps the panel open or closed.
 */
public class InspectQueryActivity extends BaseActivity implements GestureDetector.OnGestureListener, View.OnTouchListener {
	private static final int OPEN_ORDER_FEEDBACK_REQUEST = 243;
	/**
	 * Request code that onActivityResult matches in order to refresh the list after a reply.
	 */
	private static final int OPEN_REPLY_ORDER_REQUEST = 232;// 回复命令
	
	private static final String TAG = "InspectQueryActivity";
	private static final String mTitleName = "巡检待办";

	/**
	 * Number of rows asked for per request; together with pageIndex it selects which slice the
	 * server returns.
	 */
	private static final int PAGE_SIZE = 10;
	private boolean loadMore;
	/**
	 * One-based page to request next; parseResult advances it only when a page holds rows, and
	 * refreshList resets it to 1.
	 */
	private int pageIndex = 1;

	private ListView listView = null;
	private PrivateWorkOrderInspectListAdapter adapter = null;
	private LinearLayout listFooter;
	private ImageView image;
	private TextView tvMsg;
	private LinearLayout loading;
	private Dialog mPgDialog;
	private Resources res;
	private AjaxCallback<JSONObject> workOrderCallback;

	private boolean bIsScrolling = false;
	private int mScroll = 0;
	/**
	 * Sign of the main layout's left margin when the current touch began: 1, -1 or 0.
	 */
	private int iLimited = 0;
	/**
	 * Pixels moved per SlideMenu step; its sign picks the direction, with negative opening the
	 * panel and positive closing it.
	 */
	private static final int SPEED = 30;
	/**
	 * When false, the next rollLayout call resets the selected row's arrow image to arrow2 and
	 * sets this back to true.
	 */
	private boolean bIsLeft = true;
	/* 是否处于加载状态中 */
	private boolean isLoading = false;
	private boolean resetIndex = false;

	private LinearLayout rightLayout = null;
	private RelativeLayout mainLayout = null;

	// 回复命令
	private LinearLayout linearLayoutReply = null;

	/**
	 * Rows now held by the adapter; the footer only requests another page while this is below
	 * totalCount.
	 */
	private long currCount = 0; // 当前总数
	private long totalCount = 0; // 总数据数

	private ImageView prevImage = null;
	private ImageView curImage = null;
	
	private int clickCount = 0;

	private GestureDetector mGestureDetector;
	private int curSelectedPos;
	private int prevSelectedPos = -1; // 默认没有选中

	/**
	 * Receives row selections as what 1, with the position in arg1 and the row's ImageView in obj.
	 * Selecting the same position again leaves the previous and current images and clickCount
	 * unchanged, but the menus are still wired and any drag still in progress is snapped by
	 * onRelease.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				curSelectedPos = msg.arg1;
				image = (ImageView) msg.obj;
				if (prevSelectedPos != curSelectedPos) {
					prevSelectedPos = curSelectedPos;
					prevImage = curImage;
					curImage = image;
					clickCount++;
				}
				
				initMenus();
				if (bIsScrolling) {
					onRelease();
				}
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Order matters: initControls must build the views and the GestureDetector before initDataList
	 * passes the detector to a new adapter and calls loadRemoteData, which relies on the callback
	 * made by initAjaxCallback.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.inspect_workform_private_query);

		res = getResources();
		showSupportActionBar(mTitleName, true, true, false);
		ImageButton ibtnRefresh = (ImageButton) getActionBar().getCustomView().findViewById(R.id.right_btn);
		ibtnRefresh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				refreshList();
			}
		});

		initAjaxCallback();
		initControls();
		initDataList();
	}

	// 刷新列表
	private void refreshList() {
		// A negative left margin means the panel is at least partly open, so it is slid closed by
		// the full panel width before the list reloads from page 1.
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mainLayout.getLayoutParams();
		if (lp.leftMargin != 0 && lp.leftMargin < 0) {
			new SlideMenu().execute(rightLayout.getLayoutParams().width, SPEED);
		}
		pageIndex = 1;
		initDataList();
	}

	/**
	 * Replaces the adapter with an empty one, so rows already shown are dropped before the first
	 * page arrives.
	 */
	private void initDataList() {
		List<Map<String, String>> tmpList = new ArrayList<Map<String, String>>();
		adapter = new PrivateWorkOrderInspectListAdapter(InspectQueryActivity.this, mAppContext, tmpList, handler, mGestureDetector);
		listView.setAdapter(adapter);

		mPgDialog = createPgDialog();
		mPgDialog.show();
		
		loadRemoteData();
	}

	private void initAjaxCallback() {
		// Every page request shares this callback; after parsing it also dismisses the current
		// progress dialog if it is still showing.
		workOrderCallback = new JsonAjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				parseResult(url, json, status);
				if(mPgDialog.isShowing()) {
					mPgDialog.dismiss();
				}
			}
		};
	}

	/**
	 * 解析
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
				
				// A failed result clears all rows, while currCount and totalCount keep their
				// previous values.
				adapter.removeAllItems();
				tvMsg.setText("更多");
			}

			@Override
			protected void onSuccess(JSONObject json) throws Exception {
				Log.e(TAG, json.toString());
				JSONArray workOrderArr = json.optJSONArray("WorkOrderList");
				int len = workOrderArr == null ? 0 : workOrderArr.length();
				// An absent or empty WorkOrderList leaves pageIndex unchanged, so the next request
				// asks for the same page again.
				if (workOrderArr != null && len != 0) {
					pageIndex++;
					List<Map<String, String>> list = new ArrayList<Map<String, String>>(len);
					for (int i = 0; i < len; i++) {
						JSONObject itemObj = workOrderArr.getJSONObject(i);
						Map<String, String> map_ = new HashMap<String, String>();

						map_.put("workOrderId", itemObj.optString("workOrderId", ""));
						
						map_.put("OrderID", itemObj.optString("OrderID", ""));
						map_.put("InsPlanName", itemObj.optString("InsPlanName", ""));
						
						map_.put("BeginDate", itemObj.optString("BeginDate", ""));
						map_.put("EndDate", itemObj.optString("EndDate", ""));
						
						map_.put("PartyName", itemObj.optString("PartyName", ""));
						map_.put("PartyType", itemObj.optString("PartyType", ""));
						map_.put("PartyTypeName", itemObj.optString("PartyTypeName", ""));

						map_.put("OrderState", itemObj.optString("OrderState", ""));
						map_.put("OrderStateName", itemObj.optString("OrderStateName", ""));
						list.add(map_);
					}
					inputListData(list);
				}
				// currCount counts every row the adapter holds, and the footer shows it against
				// the server's totalCount.
				currCount = adapter.getCount();
				totalCount = json.optLong("totalCount", 0);
				tvMsg.setText("当前(" + currCount + "/" + totalCount + ") 更多");
				resetIndex = false;
			}

		};

		JsonCallbackHandler cbHandler = new JsonCallbackHandler(this) {

			@Override
			protected void onFailure(String url, JSONObject json, AjaxStatus status) {
				super.onFailure(url, json, status);
			}

		};

		cbHandler.handle(url, json, status, parser);
		// Clears the busy flag so loadRemoteData accepts the next request, then hides the footer
		// spinner and dismisses the dialog.
		setLodingStatus(false);
		loading(false);
	}

	private void initControls() {
		listView = (ListView) findViewById(R.id.listViewWorkOrder);
		// The footer is added as a list footer view, so it sits after the last row and acts as the
		// load-more button.
		listFooter = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.list_footer, null);
	    tvMsg = (TextView) listFooter.findViewById(R.id.tv_msg);
		loading = (LinearLayout) listFooter.findViewById(R.id.loading);
		listView.addFooterView(listFooter);
		
		listFooter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPgDialog = createPgDialog();
				// With totalCount 23 and PAGE_SIZE 10, pages 1 and 2 give currCount 20, so a click
				// loads page 3; at 23 of 23 further clicks do nothing and no dialog is shown.
				if (currCount < totalCount && totalCount != 0) {
					mPgDialog.show();
					loadMore = true;
					Log.i(TAG, "list_footer clicked. loadRemoteData request.");
					loadRemoteData();
					showLoadingBar();
				}
			}
		});
		rightLayout = (LinearLayout) findViewById(R.id.rightLayout);
		mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);

		linearLayoutReply = (LinearLayout) findViewById(R.id.linearLayoutReplyOrder);
		
		rightLayout.setOnTouchListener(this);
		mainLayout.setOnTouchListener(this);
		// Long press is turned off because once a long press fires, the detector stops reporting
		// scrolls for that touch.
		mGestureDetector = new GestureDetector(this);
		mGestureDetector.setIsLongpressEnabled(false);
		resizeLayout();
	}


	// 单击某一项时, 给菜单加上监听 initMenu
	protected void initMenus() {
		// Looks up the item at curSelectedPos, then points the reply entry at optListener, so the
		// entry only responds after a row has sent a selection message.
		if(listView != null && listView.getAdapter() != null) {
			@SuppressWarnings("unchecked")
			Map<String, String> item = (Map<String, String>) listView.getAdapter().getItem(curSelectedPos);
			
			Log.d(TAG, curSelectedPos + "");

			// 回复命令
			linearLayoutReply.setOnClickListener(optListener);
		}
	}

	/**
	 * 填充数据 <br/>
	 * 1. 直接添加 2. 初始化Adapter然后添加
	 */
	private void inputListData(List<Map<String, String>> list) {
		if (resetIndex) { // 需要重置时先清空已填充的数据
			initAdapter();
			setListAdapter();
		}
		adapter.addFromFooter(list);
	}

	/**
	 * 初始化数据
	 */
	private void initAdapter() {
		List<Map<String, String>> tmpList = new ArrayList<Map<String, String>>();
		adapter = new PrivateWorkOrderInspectListAdapter(this, mAppContext, tmpList, handler, mGestureDetector);
	}
	
	private void setListAdapter() {
		listView.setAdapter(adapter);
	}

	/**
	 * Ignores the call while a request is in flight; the body carries the user name, the current
	 * job id, the operation name, pageIndex and PAGE_SIZE, and the reply goes to
	 * workOrderCallback.
	 */
	private void loadRemoteData() {
		Log.d(TAG, "调用loadRemoteData, 获取服务器的数据");
		if (!isLoading) {
			setLodingStatus(true);
			loading(true);

			JSONObject json = new JSONObject();
			Map<String, Object> params = null;
			try {
				json.put("UseName", SessionManager.getInstance().getUsername());
				json.put("JobId", SessionManager.getInstance().getCurrentJob().getJobId());
				json.put("operName", "queryInspectForEBiz");
				json.put("pageIndex", pageIndex);
				json.put("pageSize", PAGE_SIZE);

				params = ParamHelper.buildJSONParam("http://203.0.113.10:9001/MOBILE/api/client/xj/inspect/operations", json);
			} catch (JSONException e) {
				// Clears the loading state set above so that later calls are not blocked by
				// isLoading.
				e.printStackTrace();
				setLodingStatus(false);
				loading(false);
			}
			aQuery.ajax("http://203.0.113.10:9001/MOBILE/api/client/xj/inspect/operations", params, JSONObject.class, workOrderCallback);
		}
	}

	private Dialog createPgDialog() {
		Dialog mPgDialog = new DialogFactory().createProgressDialog(this, res.getString(R.string.loading_and_wait));
		// Cancelling the dialog aborts the pending request held by the shared callback.
		mPgDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				workOrderCallback.abort();
				dialog.dismiss();
			}
		});
		return mPgDialog;
	}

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
	 * true shows the footer spinner and a progress dialog, creating one if none exists yet; false
	 * restores the footer text and dismisses the current dialog.
	 */
	private void loading(boolean flag) {
		if (flag) {
			showLoadingBar();

			if (mPgDialog == null) {
				mPgDialog = createPgDialog();
			}

			mPgDialog.show();
		} else {
			hideLoadingBar();
			mPgDialog.dismiss();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a REFRESH result from the reply screen triggers a reload; other results for that
		// request are ignored, and other request codes go to the base class.
		if (OPEN_REPLY_ORDER_REQUEST == requestCode) {
			if (resultCode == BaseConstants.ActivityCallbackOpt.REFRESH.intValue()) {
				refreshList();
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Lifting a finger in the middle of a drag snaps the panel through onRelease before the
		// event reaches the detector.
		if (MotionEvent.ACTION_UP == event.getAction() && bIsScrolling) {
			onRelease();
		}
		return mGestureDetector.onTouchEvent(event);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// Resets the drag state for each new touch and records in iLimited which side of zero the
		// margin is on, which onScroll uses to block opening. Returning true makes onTouch report
		// the down event as consumed, so the view keeps receiving the rest of the touch.
		bIsScrolling = false;
		mScroll = 0;
		iLimited = 0;

		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mainLayout.getLayoutParams();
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
		onScroll(distanceX);
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		// A tap toggles the panel: if it is open it slides right by the full panel width,
		// otherwise it slides left by the same width to open.
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mainLayout.getLayoutParams();
		if (lp.leftMargin < 0) {
			new SlideMenu().execute(rightLayout.getLayoutParams().width, SPEED);
		} else {
			new SlideMenu().execute(rightLayout.getLayoutParams().width, -SPEED);
		}
		return true;
	}

	/**
	 * Slides the layouts by a total distance, the first argument, in steps of the second
	 * argument's size and sign. doInBackground only counts the steps and publishes them; each
	 * onProgressUpdate runs on the UI thread and moves the layouts through rollLayout.
	 */
	public class SlideMenu extends AsyncTask<Integer, Integer, Void> {
		@Override
		protected Void doInBackground(Integer... params) {
			if (params.length != 2)
				Log.e(TAG, "error, params must have 2!");
			// The step count rounds up: 100 pixels at speed 30 gives 3 with remainder 10, so 4
			// steps.
			int times = params[0] / Math.abs(params[1]);
			if (params[0] % (Math.abs(params[1])) != 0)
				times++;
			for (int i = 0; i < times; i++) {
				publishProgress(params[0], params[1], i + 1);
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			if (values.length != 3)
				Log.e(TAG, "error, values must have 3!");
			// Each step moves by the full speed until the remaining distance goes negative, and
			// the last step takes only what is left. For 100 at 30, steps 1 to 3 move 30 each;
			// step 4 has covered 120, delta is -20, and it moves 30 - 20 = 10, ending at exactly
			// 100. A negative speed gives the same sizes with a negative sign.
			int distance = Math.abs(values[1]) * values[2];
			int delta = values[0] - distance;
			int leftMargin;
			if (values[1] < 0) {
				if (delta > 0) {
					leftMargin = values[1];
				} else {
					leftMargin = -(Math.abs(values[1]) - Math.abs(delta));
				}
			} else {
				if (delta > 0) {
					leftMargin = values[1];
				} else {
					leftMargin = (Math.abs(values[1]) - Math.abs(delta));
				}
			}
			rollLayout(leftMargin);
		}
	}

	private void rollLayout(int offset) {
		if (!bIsLeft) {
			if (image != null) {
				image.setImageResource(R.drawable.arrow2);
			}
			bIsLeft = true;
		}

		// Both layouts get the same offset added to the left margin and subtracted from the right
		// margin, so they move as one strip and keep their widths; negative offsets slide them
		// left to reveal the panel.
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mainLayout.getLayoutParams();
		lp.leftMargin += offset;
		lp.rightMargin -= offset;
		mainLayout.setLayoutParams(lp);

		RelativeLayout.LayoutParams lpRight = (RelativeLayout.LayoutParams) rightLayout.getLayoutParams();
		lpRight.leftMargin += offset;
		lpRight.rightMargin -= offset;
		rightLayout.setLayoutParams(lpRight);
	}

	/**
	 * Takes the drag since the previous scroll event and clamps it so the main layout stays between fully
	 * closed (margin 0) and fully open (margin equal to minus the right-panel width). A positive x
	 * is a leftward drag that opens the menu. iLimited > 0 blocks opening when the gesture started
	 * with a positive margin.
	 */
	private void onScroll(float x) {
		// GestureDetector passes distanceX as the previous x minus the current x. For example,
		// with a panel width of 200 and a margin of -150, a drag of 80 is clamped to 50, so the
		// margin stops at -200.
		bIsScrolling = true;
		mScroll = (int) x;

		int distance = 0;

		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mainLayout.getLayoutParams();
		RelativeLayout.LayoutParams lpRight = (RelativeLayout.LayoutParams) rightLayout.getLayoutParams();
		if (mScroll > 0) {
			if (lp.leftMargin <= 0) {
				if (iLimited > 0) {
					return;
				}
				distance = lpRight.width - Math.abs(lp.leftMargin);
			} else if (lp.leftMargin > 0) {
				distance = lp.leftMargin;
			}
			if (mScroll >= distance) {
				mScroll = distance;
			}
		} else if (mScroll < 0) {
			if (lp.leftMargin < 0) {
				distance = Math.abs(lp.leftMargin);
			}
			if (mScroll <= -distance) {
				mScroll = -distance;
			}
		}

		// rollLayout adds to the margin, so the leftward drag is passed negated.
		if (mScroll != 0) {
			rollLayout(-mScroll);
		}
	}

	/**
	 * Snaps a partly open panel: past half the width it finishes opening, otherwise it closes.
	 * With a width of 200, a margin of -120 slides 80 further left to -200, while -60 slides 60
	 * right back to 0. A zero or positive margin is left as it is.
	 */
	private void onRelease() {
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mainLayout.getLayoutParams();
		if (lp.leftMargin < 0) {
			if (Math.abs(lp.leftMargin) > rightLayout.getLayoutParams().width / 2) {
				new SlideMenu().execute(rightLayout.getLayoutParams().width - Math.abs(lp.leftMargin), -SPEED);
			} else {
				new SlideMenu().execute(Math.abs(lp.leftMargin), SPEED);
			}
		}
	}

	/**
	 * Makes the main layout as wide as the screen and parks the right panel just beyond the right
	 * screen edge, so a main left margin of 0 means closed and minus the panel width means fully
	 * open.
	 */
	private void resizeLayout() {
		DisplayMetrics dm = getResources().getDisplayMetrics();

		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mainLayout.getLayoutParams();
		lp.width = dm.widthPixels;
		mainLayout.setLayoutParams(lp);

		RelativeLayout.LayoutParams lpRight = (RelativeLayout.LayoutParams) rightLayout.getLayoutParams();
		lpRight.leftMargin = dm.widthPixels;
		lpRight.rightMargin = -lpRight.width;
		rightLayout.setLayoutParams(lpRight);

		Log.d(TAG, "right l.margin = " + lpRight.leftMargin);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back with the panel open starts closing it and sets bIsLeft to false; the event still
		// goes to the base class afterwards, so its default back handling runs as well.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mainLayout.getLayoutParams();
			if (!(lp.leftMargin == 0)) {
				if (lp.leftMargin < 0) {
					new SlideMenu().execute(rightLayout.getLayoutParams().width, SPEED);
					bIsLeft = false;
				}
			}
		}
		return super.onKeyDown(keyCode, event);// 继续执行父类的其他点击事件
	}

	/**
	 * Reads the selected row by curSelectedPos, passes its OrderID, OrderState and InsPlanName as
	 * extras, and slides the panel closed. It then starts the reply screen for a result, so a
	 * REFRESH answer reloads the list.
	 */
	private View.OnClickListener optListener =  new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Bundle data = new Bundle();
			@SuppressWarnings("unchecked")
			Map<String, String> map_ = (Map<String, String>) listView.getAdapter().getItem(curSelectedPos);
			data.putSerializable("OrderID", map_.get("OrderID"));
			data.putSerializable("OrderState", map_.get("OrderState"));
			data.putSerializable("InsPlanName", map_.get("InsPlanName"));

			new SlideMenu().execute(rightLayout.getLayoutParams().width, SPEED);
			bIsLeft = false;
			
			switch (v.getId()) {
			case R.id.linearLayoutReplyOrder:
				Intent intent = new Intent(InspectQueryActivity.this, ReplyOrderInspectActivity.class);
				intent.putExtras(data);
				startActivityForResult(intent, OPEN_REPLY_ORDER_REQUEST);
				break;
			default:
				break;
			}
		}
	};
}
