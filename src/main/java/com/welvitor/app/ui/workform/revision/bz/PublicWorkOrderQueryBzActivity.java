/*
 * Shows a paged list of public fault work orders loaded from a server as JSON, with a right-side
 * action panel that slides over the list by shifting layout margins. onCreate wires the refresh
 * button, builds the shared Ajax callback, finds the views and starts the first page load.
 * loadRemoteData posts the user, job, pageIndex and PAGE_SIZE, and parseResult turns each returned
 * order into a string map for the adapter, advances pageIndex and updates the footer count.
 * Touches on either layout feed a GestureDetector whose scroll, tap and release handlers move both
 * layouts through rollLayout, while SlideMenu animates the rest in SPEED-pixel steps. The adapter
 * reports the selected row to handler, and the panel buttons act on that row through optListener.
 */
package com.welvitor.app.ui.workform.revision.bz;

import android.annotation.SuppressLint;
import android.app.Dialog;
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
import com.welvitor.app.adapter.workform.revision.bz.WorkOrderBzListAdapter;
import com.welvitor.app.common.ParamHelper;
import com.welvitor.app.common.SessionManager;
import com.welvitor.app.core.JsonAjaxCallback;
import com.welvitor.app.core.JsonCallbackHandler;
import com.welvitor.app.core.JsonResultParser;
import com.welvitor.app.ui.BaseActivity;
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
 * Activity 故障待办(公有)
 * 
 */
public class PublicWorkOrderQueryBzActivity extends BaseActivity implements
		GestureDetector.OnGestureListener, View.OnTouchListener {

	private static final String TAG = "PublicWorkOrderQueryBzActivity";
	private static final String mTitleName = "故障待办(公有)";

	private ListView listView;

	/** adapter */
	private WorkOrderBzListAdapter adapter;
	/** 列表footer */
	private LinearLayout listFooter;
	/** 每次分页显示条数 */
	private final static int PAGE_SIZE = 10;
	/** 当前页号 */
	private int pageIndex = 1;

	private Resources res;
	/**
	 * Progress dialog shared by the first load, footer loads and loading(); initDataList and each
	 * footer click replace it with a fresh instance.
	 */
	private Dialog mPgDialog = null;

	/**
	 * One callback is reused for every page request, which is why cancelling any progress dialog
	 * can abort it.
	 */
	private AjaxCallback<JSONObject> workOrderCallback;

	/**
	 * Pixels moved per SlideMenu step; a negative speed moves both layouts left and opens the
	 * panel, a positive one moves them right and closes it.
	 */
	private static final int SPEED = 30;
	private LinearLayout rightLayout;
	private RelativeLayout mainLayout;
	private ImageView image;
	private TextView tvMsg;
	private LinearLayout loading;
	private GestureDetector mGestureDetector;
	/**
	 * Set by onScroll and cleared in onDown, so ACTION_UP only snaps the panel after a real drag.
	 */
	private boolean bIsScrolling = false;
	private int mScroll = 0;
	/**
	 * Sign of mainLayout's left margin at touch-down: 1 when shifted right, -1 when the panel is
	 * partly open, 0 at rest; 1 stops a leftward drag once the margin reaches zero.
	 */
	private int iLimited = 0;
	/**
	 * Becomes false when the panel is closed by the back key or an action, so the next rollLayout
	 * resets the selected row's arrow image.
	 */
	private boolean bIsLeft = true;

	/* 正在加载表单数据 */
	private boolean isLoading = false;
	/** 重置页码 */
	private boolean resetIndex = false;
	/** 是否加载更多 */
	private boolean loadMore;

	/**
	 * Request codes for started screens; onActivityResult reloads the list only for the accept and
	 * reply results.
	 */
	private static final int OPEN_ACCEPT_ORDER_REQUEST = 235;
	private static final int OPEN_REPLY_ORDER_REQUEST = 232;
	public static final int OPEN_REPORT_ORDER_REQUEST = 233;
	private static final int OPEN_CALL_PHONE_REQUEST = 236;
	private static final int OPEN_ORDER_FEEDBACK_REQUEST = 243;

	private LinearLayout linearLayoutAccept = null;
	private LinearLayout linearLayoutReply = null;
	private LinearLayout linearLayoutCallPhone = null;
	private LinearLayout linearLayoutFeedBack = null;

	/**
	 * Rows held by the adapter, capped at totalCount; the footer loads another page only while
	 * currCount is below the server's totalCount.
	 */
	private long currCount = 0;
	private long totalCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xj_pnet_workform_public_query_bz);
		res = getResources();

		showSupportActionBar(mTitleName, true, true, false);
		ImageButton ibtnRefresh = (ImageButton) getActionBar()
				.getCustomView().findViewById(R.id.right_btn);
		ibtnRefresh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				refreshList();
			}
		});

		// Order matters: loadRemoteData inside initDataList needs workOrderCallback, and the
		// adapter built there needs listView and mGestureDetector from initControls.
		initAjaxCallback();
		initControls();
		initDataList();
	}

	/**
	 * Arrow images of the previous and current selected rows, set by handler; once clickCount
	 * exceeds 1, rollLayout resets prevImage's arrow.
	 */
	private ImageView prevImage = null;
	private ImageView curImage = null;
	private int clickCount = 0;

	/** 
	 * 初始化空dataList
	 * 
	 */
	private void initDataList() {
		List<Map<String, String>> tmpList = new ArrayList<>();

		// Starts with an empty adapter so the list and footer show before the first page arrives.
		adapter = new WorkOrderBzListAdapter(this, mAppContext,
				tmpList, handler, mGestureDetector);
		listView.setAdapter(adapter);

		/* 触发数据装载 */
		mPgDialog = createPgDialog();
		mPgDialog.show();
		loadRemoteData();
	}

	private void initAjaxCallback() {
		workOrderCallback = new JsonAjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				parseResult(url, json, status);
				// The dialog is dismissed after parsing whatever the outcome.
				if (mPgDialog.isShowing()) {
					mPgDialog.dismiss();
				}
			}
		};
	}

	/**
	 * Builds a parser whose failure path clears the list and whose success path appends a page,
	 * hands it with the response to JsonCallbackHandler, and then always clears the loading flag
	 * and resets loadMore and resetIndex, so the next request is a fresh load unless the footer
	 * sets loadMore again.
	 */
	private void parseResult(String url, JSONObject json, AjaxStatus status) {
		JsonResultParser parser = new JsonResultParser(mAppContext) {

			@Override
			protected void onException(Exception ex) {
				super.onException(ex);

			};

			@Override
			protected void onFailure(int resultCode, String resultMsg) {
				super.onFailure(resultCode, resultMsg);
				// On a failure the list is emptied and the footer shows no counts.
				adapter.removeAllItems();

				tvMsg.setText("更多");
			};

			@Override
			protected void onSuccess(JSONObject json) throws Exception {
				JSONArray workOrderArr;
				JSONObject itemObj;
				Map<String, String> map_;

				Log.e("返回数据", json.toString());

				int i, len;
				workOrderArr = json.optJSONArray("WorkOrderList");
				len = workOrderArr == null ? 0 : workOrderArr.length();
				// An empty page clears the list on a fresh load or refresh; during load-more the
				// rows stay and pageIndex is not advanced, so the next footer click asks for the
				// same page.
				if (workOrderArr == null || len == 0) {
					// 没有更多数据
					if (!loadMore) {
						adapter.removeAllItems();
					}
				} else {
					// pageIndex only advances when a page returned rows; after the first
					// successful load it goes from 1 to 2.
					pageIndex = (pageIndex + 1);// 下一页
					List<Map<String, String>> list = new ArrayList<Map<String, String>>(
							len);
					for (i = 0; i < len; i++) {
						itemObj = workOrderArr.getJSONObject(i);
						map_ = new HashMap<String, String>();

						map_.put("WorkOrderID",
								itemObj.optString("WorkOrderID", ""));
						// The server's OrderCode is stored under WorkOrderCode, the key
						// optListener forwards.
						map_.put("WorkOrderCode", itemObj.optString("OrderCode", ""));
						map_.put("ProfType", itemObj.optString("ProfType", ""));
						map_.put("AccNbr", itemObj.optString("AccNbr", ""));
						map_.put("FaultPhenomenaComment", itemObj.optString("FaultPhenomenaComment", ""));
						map_.put("OrderTitle", itemObj.optString("OrderTitle", ""));
						map_.put("FirstDealTime", itemObj.optString("FirstDealTime", ""));
						map_.put("ContactName", itemObj.optString("ContactName", ""));
						map_.put("ContactTel", itemObj.optString("ContactTel", ""));
						map_.put("AlertState",
								itemObj.optString("AlertState", ""));

						list.add(map_);
					}

					inputListData(list);
				}
				// Example: two full pages give 20 rows; if the server reports totalCount 18, the
				// footer shows 18/18 and a footer click loads nothing.
				currCount = adapter.getCount();
				totalCount = json.optLong("totalCount", 0);
				if (currCount > totalCount) {
					currCount = totalCount;
				}
				tvMsg.setText("当前(" + currCount + "/" + totalCount + ") 更多");
			}

		};

		// Let's handle the json result
		new JsonCallbackHandler(this) {

			@Override
			protected void onFailure(String url, JSONObject json,
					AjaxStatus status) {
				super.onFailure(url, json, status);
			}
		}.handle(url, json, status, parser);

		// These run after the handler whether the response succeeded or failed.
		setLodingStatus(false);
		loading(false);
		if (loadMore) {
			loadMore = false;
		}
		if (resetIndex) {
			resetIndex = false;
		}
	}

	private void initControls() {
		listView = (ListView) findViewById(R.id.listViewWorkOrder);

		listFooter = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.list_footer, null);

		tvMsg = (TextView) listFooter.findViewById(R.id.tv_msg);
		loading = (LinearLayout) listFooter.findViewById(R.id.loading);
		// The footer is added before initDataList sets the adapter, as older Android versions
		// require.
		listView.addFooterView(listFooter);
		listFooter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mPgDialog = createPgDialog();
				// A totalCount of 0, as before any successful load, blocks load-more entirely.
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
		linearLayoutAccept = (LinearLayout) findViewById(R.id.linearLayoutAcceptOrder);
		linearLayoutReply = (LinearLayout) findViewById(R.id.linearLayoutReplyOrder);
		linearLayoutCallPhone = (LinearLayout) findViewById(R.id.linearLayoutCallPhone);
		// Both layouts route touches to onTouch, so a drag on the list or on the panel can move
		// the panel.
		rightLayout.setOnTouchListener(this);
		mainLayout.setOnTouchListener(this);

		linearLayoutCallPhone.setOnClickListener(optListener);
		linearLayoutAccept.setOnClickListener(optListener);
		linearLayoutReply.setOnClickListener(optListener);
		linearLayoutReply.setVisibility(View.GONE);

		mGestureDetector = new GestureDetector(this);
		// Long press is off so a long hold still turns into scroll events for the panel.
		mGestureDetector.setIsLongpressEnabled(false);

		// 设置mainLayout的宽度
		resizeLayout();
	}

	/** 
	 * 往list控件填充数据
	 * 
	 * @param list
	 */
	private void inputListData(List<Map<String, String>> list) {
		// A fresh load or refresh swaps in a new empty adapter, dropping old rows; load-more
		// appends to the adapter already in place.
		if (!loadMore) {
			initAdapter();
			setListAdapter();
		}
		adapter.addFromFooter(list);
	}

	/** 
	 * 填充Adapter
	 * 
	 */
	private void initAdapter() {
		List<Map<String, String>> tmpList = new ArrayList<Map<String, String>>();

		adapter = new WorkOrderBzListAdapter(this, mAppContext,
				tmpList, handler, mGestureDetector);
	}

	private void setListAdapter() {
		listView.setAdapter(adapter);
	}

	private void loadRemoteData() {
		Log.d(TAG, "调用loadRemoteData, 获取服务器的数据");
		// The isLoading guard ignores a refresh or footer click while a request is pending;
		// parseResult clears it.
		if (!isLoading) {
			setLodingStatus(true);
			loading(true);
			Map<String, Object> params = null;
			JSONObject json = new JSONObject();
			try {
				json.put("username", SessionManager.getInstance().getUsername());
				json.put("jobId", SessionManager.getInstance().getCurrentJob()
						.getJobId());
				// Pages are 1-based; refreshList resets this to 1.
				json.put("pageIndex", pageIndex);
				json.put("pageSize", PAGE_SIZE);
				params = ParamHelper.buildJSONParam(
						"http://203.0.113.10:9001/MOBILE/api/client/xj/bz/faultorder/public/page", json);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			aQuery.ajax("http://203.0.113.10:9001/MOBILE/api/client/xj/bz/faultorder/public/page", params, JSONObject.class,
					workOrderCallback);
		}
	}

	/** 
	 * 显示进度条
	 * 
	 * @return
	 */
	private Dialog createPgDialog() {
		Dialog mPgDialog = new DialogFactory().createProgressDialog(this,
				res.getString(R.string.loading_and_wait));
		// Cancelling the dialog aborts the shared request as well.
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
	 * ajax加载flag
	 * 
	 * @param access
	 */
	private synchronized void setLodingStatus(boolean access) {
		this.isLoading = access;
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
	 * 显示或隐藏加载状态
	 * 
	 */
	private void loading(boolean flag) {
		// mPgDialog is non-null on the false path because initDataList creates it before any
		// request can finish.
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

	/** 
	 * 刷新列表数据
	 * 
	 */
	private void refreshList() {
		// An open panel (negative left margin) is slid closed first, then page 1 is reloaded;
		// loadMore is false here, so the result replaces the list.
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mainLayout
				.getLayoutParams();

		if (lp.leftMargin != 0) {
			if (lp.leftMargin < 0) {
				new SlideMenu().execute(new Integer[] {
						rightLayout.getLayoutParams().width, SPEED });
			}
		}
		resetIndex = true;
		pageIndex = 1;
		loadRemoteData();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Accept and reply results with REFRESH reload the list; call and report results are
		// ignored here.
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

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// On finger lift after a drag, snap the panel open or closed; the event still goes to the
		// detector.
		if (MotionEvent.ACTION_UP == event.getAction()) {
			if (bIsScrolling) {
				onRelease();
			}
		}
		return mGestureDetector.onTouchEvent(event);
	}

	@Override
	public boolean onDown(MotionEvent event) {
		// Resets per-gesture state; returning true lets the detector deliver the later scroll and
		// tap events.
		bIsScrolling = false;
		mScroll = 0;
		iLimited = 0;

		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mainLayout
				.getLayoutParams();
		if (lp.leftMargin > 0) {
			iLimited = 1; // right HIDING
		} else if (lp.leftMargin < 0) {
			iLimited = -1; // right SHOWING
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
	public boolean onScroll(MotionEvent e1, MotionEvent event2,
			float distanceX, float distanceY) {
		// GestureDetector's distanceX is previous minus current x, so it is positive when the
		// finger moves left, which opens the panel.
		onScroll(distanceX);
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		// A tap toggles the panel: open slides right by the panel width, otherwise it slides left
		// by the panel width.
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mainLayout
				.getLayoutParams();

		if (lp.leftMargin < 0) {
			new SlideMenu().execute(new Integer[] {
					rightLayout.getLayoutParams().width, SPEED });
		} else {
			new SlideMenu().execute(new Integer[] {
					rightLayout.getLayoutParams().width, -SPEED });
		}
		return true;
	}

	/** 
	 * 滑动rightLayout
	 * 
	 * @param dx
	 */
	private void rollLayout(int dx) {
		// Moving both layouts by the same dx keeps the panel attached to mainLayout's right edge;
		// adding to leftMargin and subtracting from rightMargin keeps each width unchanged.
		if (!bIsLeft) {
			if (image != null) {
				image.setImageResource(R.drawable.arrow2);
			}
			bIsLeft = true;
		}

		if (clickCount > 1) {
			prevImage.setImageResource(R.drawable.arrow2);
		}

		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mainLayout
				.getLayoutParams();
		lp.leftMargin += dx;
		lp.rightMargin -= dx;
		mainLayout.setLayoutParams(lp);

		RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) rightLayout
				.getLayoutParams();
		lp1.leftMargin += dx;
		lp1.rightMargin -= dx;
		rightLayout.setLayoutParams(lp1);
	}

	/** 
	 * onScroll回调,控制rightLayout的显示和隐藏
	 * 
	 * @param fDistance
	 */
	private void onScroll(float fDistance) {
		bIsScrolling = true;

		mScroll = (int) fDistance;

		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mainLayout
				.getLayoutParams();
		RelativeLayout.LayoutParams lpRight = (RelativeLayout.LayoutParams) rightLayout
				.getLayoutParams();

		int distance = 0;

		// Leftward drag: the limit is the panel width minus how far it is already open; e.g. width
		// 200, margin -150, scroll 80 is clamped to 50, leaving the margin at -200.
		if (mScroll > 0) {
			if (lp.leftMargin <= 0) {
				if (iLimited > 0) {
					return;
				}
				distance = lpRight.width - Math.abs(lp.leftMargin);
			} else if (lp.leftMargin > 0) {
				// When mainLayout is shifted right, a leftward drag may only bring it back to
				// zero.
				distance = lp.leftMargin;
			}

			if (mScroll >= distance) {
				mScroll = distance;
			}
		} else if (mScroll < 0) {
			// Rightward drag is limited to the open amount so the margin never passes zero; at a
			// margin of zero or more, distance stays 0 and mScroll is clamped to 0, so nothing
			// moves.
			if (lp.leftMargin < 0) {
				distance = Math.abs(lp.leftMargin);
			}

			if (mScroll <= -distance) {
				mScroll = -distance;
			}
		}

		if (mScroll != 0) {
			rollLayout(-mScroll);
		}
	}

	/** 
	 * onRelease回调
	 * 
	 */
	private void onRelease() {

		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mainLayout
				.getLayoutParams();

		// Snap on release: with width 200, a margin of -120 slides 80 further left to fully open,
		// while -60 slides 60 right to closed.
		if (lp.leftMargin < 0) {
			if (Math.abs(lp.leftMargin) > rightLayout.getLayoutParams().width / 2) {
				new SlideMenu().execute(new Integer[] {
						rightLayout.getLayoutParams().width
								- Math.abs(lp.leftMargin), -SPEED });
			} else {
				new SlideMenu().execute(new Integer[] {
						Math.abs(lp.leftMargin), SPEED });
			}
		}
	}

	private void resizeLayout() {
		DisplayMetrics dm = getResources().getDisplayMetrics();

		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mainLayout
				.getLayoutParams();
		// mainLayout fills the screen width and the panel starts just past the right edge, with a
		// negative right margin so it keeps its own width off screen.
		lp.width = dm.widthPixels;
		mainLayout.setLayoutParams(lp);

		RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) rightLayout
				.getLayoutParams();
		lp1.leftMargin = dm.widthPixels;
		lp1.rightMargin = -lp1.width;
		rightLayout.setLayoutParams(lp1);
		Log.d(TAG, "right l.margin = " + lp1.leftMargin);
	}

	/**
	 * doInBackground only counts steps and publishes one progress update per step; each layout
	 * move runs on the UI thread in onProgressUpdate.
	 */
	public class SlideMenu extends AsyncTask<Integer, Integer, Void> {
		// 0: distance, 1: speed
		@Override
		protected Void doInBackground(Integer... params) {
			if (params.length != 2) {
				Log.e(TAG, "error, params must have 2!");
			}

			// Steps are distance divided by speed, rounded up; distance 200 at speed 30 gives 7
			// steps.
			int times = params[0].intValue() / Math.abs(params[1].intValue());
			if (params[0].intValue() % Math.abs(params[1].intValue()) != 0) {
				times += 1;
			}

			for (int i = 0; i < times; ++i) {
				publishProgress(new Integer[] { params[0], params[1], (i + 1) });
			}

			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			// 0: distance, 1: speed, 2: nTime
			if (values.length != 3) {
				Log.e(TAG, "error, values must have 3!");
			}

			// Distance covered once this step completes; when it would pass the target, delta
			// turns negative and the last move shrinks, e.g. step 7 of 200 at 30 covers 210, delta
			// -10, so it moves 20 and the total is exactly 200.
			int distance = Math.abs(values[1].intValue()) * values[2].intValue();
			int delta = values[0].intValue() - distance;

			int val = 0;
			if (values[1].intValue() < 0) {
				if (delta > 0) {
					val = values[1];
				} else {
					val = -(Math.abs(values[1].intValue()) - Math.abs(delta));
				}
			} else {
				if (delta > 0) {
					val = values[1];
				} else {
					val = Math.abs(values[1].intValue()) - Math.abs(delta);
				}
			}
			rollLayout(val);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes an open panel, but the key is still passed on to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mainLayout
					.getLayoutParams();

			if (lp.leftMargin != 0) {
				if (lp.leftMargin < 0) {
					new SlideMenu().execute(new Integer[] {
							rightLayout.getLayoutParams().width, SPEED });
					bIsLeft = false;
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Starting at -1 makes the first selection always count as a change.
	 */
	private int prevSelectedPos = -1;
	private int curSelectedPos;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Messages with what 1 carry the selected row position in arg1 and that row's arrow
			// ImageView in obj.
			if (msg.what == 1) {
				curSelectedPos = msg.arg1;
				image = (ImageView) msg.obj;

				if (prevSelectedPos != curSelectedPos) {
					prevSelectedPos = curSelectedPos;

					prevImage = curImage;
					curImage = image;
					clickCount++;
				}
				// A selection during a drag snaps the panel the same way a finger lift does.
				if (bIsScrolling) {
					onRelease();
				}
			}
			super.handleMessage(msg);
		}

	};

	private View.OnClickListener optListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Bundle data = new Bundle();
			@SuppressWarnings("unchecked")
			Map<String, String> map_ = (Map<String, String>) listView
					.getAdapter().getItem(curSelectedPos);
			if (map_ == null) {
				return;
			}
			data.putSerializable("WorkOrderID", map_.get("WorkOrderID"));
			data.putSerializable("WorkOrderCode", map_.get("WorkOrderCode"));

			String phoneNumber;
			Intent intent;

			// The panel slides closed before each action starts.
			new SlideMenu().execute(new Integer[] {
					rightLayout.getLayoutParams().width, SPEED });
			bIsLeft = false;

			switch (v.getId()) {
			case R.id.linearLayoutReplyOrder:
				intent = new Intent(PublicWorkOrderQueryBzActivity.this,
						ReplyOrderFaultBzActivity.class);
				intent.putExtras(data);
				String alertState = map_.get("AlertState");
				intent.putExtra("AlertState", alertState);
				startActivityForResult(intent, OPEN_REPLY_ORDER_REQUEST);
				break;
			case R.id.linearLayoutCallPhone:
				// ACTION_CALL dials straight away and needs the CALL_PHONE permission.
				intent = new Intent(Intent.ACTION_CALL);
				phoneNumber = map_.get("ContactTel");
				intent.setData(Uri.parse("tel:" + phoneNumber));
				startActivityForResult(intent, OPEN_CALL_PHONE_REQUEST);
				break;
			case R.id.linearLayoutAcceptOrder:
				intent = new Intent(PublicWorkOrderQueryBzActivity.this,
						AcceptOrderFaultBzActivity.class);
				intent.putExtras(data);
				startActivityForResult(intent, OPEN_ACCEPT_ORDER_REQUEST);
				break;
			case R.id.linearLayoutFeedBack:
				intent = new Intent(PublicWorkOrderQueryBzActivity.this,
						ReportOrderActivity.class);
				intent.putExtras(data);
				intent.putExtra("OrderClass", "1SA");
				startActivityForResult(intent, OPEN_REPORT_ORDER_REQUEST);
				break;
			}

		}
	};
}
