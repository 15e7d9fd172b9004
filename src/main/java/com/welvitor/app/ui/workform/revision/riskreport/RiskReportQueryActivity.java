/*
 * Shows a paged list of risk work orders fetched from a server, with an action menu panel that
 * slides in from the right over the list. onCreate sets up the reusable AJAX callback, the views
 * and the gesture detector, then loadRemoteData posts a JSON request for the page at pageIndex;
 * parseResult turns the returned WorkOrderList into maps, appends them to the adapter, advances
 * pageIndex and updates the footer counts. Tapping the footer asks for the next page while rows
 * remain. Drags on the main or menu layout shift both layouts' margins, and SlideMenu snaps them
 * open or closed in fixed steps. The adapter reports row taps through handler messages that record
 * the selected row and wire the menu buttons.
 */
package com.welvitor.app.ui.workform.revision.riskreport;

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
import com.welvitor.app.adapter.workform.revision.riskreport.WorkOrderRiskListAdapter;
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

public class RiskReportQueryActivity extends BaseActivity 
							implements GestureDetector.OnGestureListener, View.OnTouchListener
{
	private static final String TAG = "RiskReportQueryActivity";
	private static final String mTitleName = "隐患工单";
	/**
	 * Sent as pageSize with every request; the server's page number comes from pageIndex.
	 */
	private static final int PAGE_SIZE = 10;
	
	//	选中工单后，为菜单按钮设置点击事件
	protected void initMenus()
	{
		// The adapter is null until initDataList runs, and curSelectedPos must already be set by
		// the handler. Both buttons share optListener, which reads the row at curSelectedPos when
		// clicked, not when wired.
		if(listView!= null && listView.getAdapter() != null)
		{
			
			//获取当前数据
			Map<String,String> map = (Map<String,String>)(listView.getAdapter().getItem(curSelectedPos));
			Log.d(TAG, curSelectedPos+"");
			//设置回复按钮
			linearLayoutReply.setOnClickListener(optListener);
			
			//设置审核按钮
			linearLayoutAudit.setOnClickListener(optListener);
			
		if(map != null) {
			String str = map.get("OrderState");
		}
	}
	}
	
	private ImageView image;
	/**
	 * Row index carried in arg1 of the last handler message with what == 1; read by initMenus and
	 * optListener.
	 */
	private int curSelectedPos;
	
	/**
	 * Only this request code is handled in onActivityResult, where a REFRESH result reloads the
	 * list from page 1.
	 */
	private final static int OPEN_REPLY_ORDER_REQUEST = 232;//回复
	private final static int OPEN_ORDER_AUDIT_REQUEST = 243;
	
	private Dialog mPgDialog;
	private Resources res;
	private ListView listView;
	
	private LinearLayout linearLayoutReply = null;
	private LinearLayout linearLayoutAudit = null;
	
	private WorkOrderRiskListAdapter adapter;
	private LinearLayout listFooter;
	private TextView tvMsg;
	private LinearLayout loading;
	
	/**
	 * One callback instance serves every page request, so cancelling the progress dialog can abort
	 * whichever request is in flight.
	 */
	private AjaxCallback<JSONObject> workOrderCallback;
	private boolean loadMore;
	/**
	 * One-based page number sent to the server; advances only when a page returns at least one
	 * row, and refreshList resets it to 1.
	 */
	private int pageIndex = 1;

	/**
	 * currCount is the adapter's row count after each success and totalCount the server's total;
	 * the footer only requests more while currCount < totalCount.
	 */
	private long currCount = 0;
	private long totalCount = 0;
	
	private GestureDetector mGestureDetector;
	/**
	 * Set by onScroll and cleared by onDown, so an ACTION_UP snaps the menu only when a drag
	 * actually happened.
	 */
	private boolean bIsScrolling = false;
	//向左拉主界面一部分，显示菜单项
	private int mScroll = 0;
	/**
	 * Sign of mainLayout's leftMargin at touch down: 1 shifted right, -1 shifted left, 0 at rest.
	 * onScroll ignores leftward drags while it is 1.
	 */
	private int iLimited = 0;
	/**
	 * When false, the next rollLayout swaps the selected row's arrow image and sets it back to
	 * true.
	 */
	private boolean bIsLeft = true;
	private LinearLayout rightLayout;
	private RelativeLayout mainLayout;
	
	private ImageView prevImage = null;
	private ImageView curImage = null;
	private int clickCount = 0;
	private int prevSelectedPos = -1;
	/**
	 * Pixels moved per SlideMenu step; a positive value shifts the layouts right (closing the
	 * menu), a negative one left (opening it).
	 */
	private static final int SPEED = 30;
	
	/**
	 * Guards loadRemoteData so a second request is not sent while one is in flight.
	 */
	private boolean isLoading = false;
	/**
	 * When true, the next successful page replaces the adapter before appending; cleared after
	 * every success.
	 */
	private boolean resetIndex = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.risk_report_workform_query);
		this.res = getResources();
		
		showSupportActionBar(mTitleName,true,true,false);
		// The refresh button lives in the custom action bar view, which exists only after
		// showSupportActionBar.
		ImageButton ibtnRefresh = (ImageButton)getActionBar().getCustomView().findViewById(R.id.right_btn);
		ibtnRefresh.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				refreshList();
				
			}
		});

		
		// Order matters: loadRemoteData passes workOrderCallback to aQuery, and the adapter built
		// in initDataList needs listView and mGestureDetector from initControls.
		initAjaxCallback();
		initControls();		
		initDataList();
		
	}

	private void refreshList()
	{
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mainLayout.getLayoutParams();
		// A negative leftMargin means the menu is at least partly open; it slides back by the full
		// menu width with positive steps before the reload.
		if (lp.leftMargin != 0)
		{
			//界面向左偏移（出现菜单了），把它调整回去
			if (lp.leftMargin < 0)
				new SlideMenu().execute(rightLayout.getLayoutParams().width, SPEED);
		}//if
		
		pageIndex = 1;
		initDataList();
	}
	private void initDataList()
	{
		// A fresh empty adapter clears the rows already shown, so a reload starts from an empty
		// list.
		List<Map<String,String>> tmpList = new ArrayList<Map<String,String>>();
		adapter = new WorkOrderRiskListAdapter(this, mAppContext, 
				tmpList,handler,mGestureDetector);		
		listView.setAdapter(adapter);
		this.mPgDialog = createPgDialog();
		this.mPgDialog.show();
		
		loadRemoteData();
	}
	
	//不用每次都构造一个new anonymous class
	private void initAjaxCallback()
	{
		workOrderCallback = new JsonAjaxCallback<JSONObject>(){

			@Override
			public void callback(String url,JSONObject json,AjaxStatus status)
			{
				// parseResult already dismisses mPgDialog through loading(false); the check only
				// dismisses it if it is still showing.
				parseResult(url, json, status);
				if(mPgDialog.isShowing())
				{
					mPgDialog.dismiss();
				}
			}
		};
		
	}
	
	private void parseResult(String url, JSONObject json, AjaxStatus status)
	{
		JsonResultParser parser=new JsonResultParser(mAppContext){

			@Override
			protected void onException(Exception e)
			{
				super.onException(e);
			}

			@Override
			protected void onFailure(int resultCode, String resultMsg)
			{
				super.onFailure(resultCode, resultMsg);
				
				// A failed response clears every row and resets the footer text, so counts from
				// earlier pages are not shown.
				adapter.removeAllItems();
				tvMsg.setText("更多");
			}

			@Override
			protected void onSuccess(JSONObject json)
				throws Exception
			{
				Log.e("RiskReportQueryActivity",json.toString());
				JSONArray workOrderArr = json.optJSONArray("WorkOrderList");
				// A missing or empty array leaves the rows and pageIndex unchanged, but the
				// counters below are still refreshed.
				int len = workOrderArr == null ? 0 : workOrderArr.length();
				if(workOrderArr != null && len != 0)
				{
					// Example: totalCount 23 with pages of 10 gives currCount 10, 20, then 23;
					// after the third page pageIndex is 4 and footer taps send no more requests.
					pageIndex++;
					
	                List<Map<String,String>> list = new ArrayList<Map<String,String>>(len);
	                for(int i=0;i<len;++i)
	                {
	                    JSONObject itemObj = workOrderArr.getJSONObject(i);
	                    Map<String,String> map = new HashMap<String,String>();
	                    // Each field defaults to an empty string, so the adapter never gets null
	                    // for these keys.
	                    map.put("OrderId", itemObj.optString("OrderId", ""));
	                    map.put("OrderTitle", itemObj.optString("OrderTitle", ""));
	                    map.put("RiskDes", itemObj.optString("RiskDes", ""));
	                    map.put("Severity", itemObj.optString("Severity", ""));
	                    map.put("OrderStateName", itemObj.optString("OrderStateName", ""));
	                    map.put("CreateDate", itemObj.optString("CreateDate", ""));
	                    map.put("CreateStaffName", itemObj.optString("CreateStaffName", ""));
	                    map.put("orderCode", itemObj.optString("orderCode", ""));
	                    list.add(map);
	                }
	                inputListData(list);
				}
				
				currCount = adapter.getCount();
				totalCount = json.optLong("totalCount",0L);
				tvMsg.setText("当前(" + currCount +"/"+totalCount +") 更多");
				
				resetIndex = false;
			}
			
		};
		
		new JsonCallbackHandler(this){

			@Override
			protected void onFailure(String url, JSONObject json,
					AjaxStatus status) {
				super.onFailure(url, json, status);
			}
			
		}.handle(url, json, status, parser);
		
		// Runs after handle returns, success or failure, so isLoading clears and the footer text
		// returns for the next request.
		setLodingStatus(false);
		loading(false);
	}

	
	
	private void initControls()
	{
		listView = (ListView) findViewById(R.id.listViewWorkOrder);
		
		listFooter = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.list_footer, null);
		tvMsg = (TextView)listFooter.findViewById(R.id.tv_msg);
		loading = (LinearLayout)listFooter.findViewById(R.id.loading);
		// The footer is added before initDataList calls setAdapter, which older ListView versions
		// require for footers.
		listView.addFooterView(listFooter);
		
		listFooter.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v)
			{
				mPgDialog = createPgDialog();
				// totalCount is 0 before any success or when the server has no rows, so no request
				// is sent then.
				if(currCount < totalCount && totalCount != 0)
				{
					mPgDialog.show();
					loadMore = true;
					Log.i(TAG,"list_footer clicked. loadRemoteData request.");
					loadRemoteData();
					showLoadingBar();
				}
				
			}});
		
		//滑出菜单
		rightLayout = (LinearLayout)this.findViewById(R.id.rightLayout);
		mainLayout = (RelativeLayout)this.findViewById(R.id.mainLayout);
		linearLayoutReply = (LinearLayout)this.findViewById(R.id.linearLayoutReplyOrder);
		linearLayoutAudit = (LinearLayout)this.findViewById(R.id.linearLayoutAudit);
		// Both layouts send touches to onTouch, so a drag on either one moves the menu.
		rightLayout.setOnTouchListener(this);
		mainLayout.setOnTouchListener(this);
		
		this.mGestureDetector = new GestureDetector(this);
		// With long press off, holding a finger down does not stop the detector from reporting
		// scrolls.
		mGestureDetector.setIsLongpressEnabled(false);
		resizeLayout();
	}
	
	private View.OnClickListener optListener = new View.OnClickListener(){

	@Override
	public void onClick(View v) {
		
		Bundle data = new Bundle();
		
		Map<String,String> map = (Map<String,String>)(listView.getAdapter().getItem(curSelectedPos));
		data.putSerializable("OrderID", map.get("OrderID"));
		data.putSerializable("OrderState", map.get("OrderState"));
		data.putSerializable("InsPlanName", map.get("InsPlanName"));
		
		// Closes the menu by sliding the full menu width right; bIsLeft false makes the next
		// rollLayout reset the arrow image.
		new SlideMenu().execute(rightLayout.getLayoutParams().width,
				SPEED);
		bIsLeft = false;
		v.getId();
	 } 
  };
	
	private void inputListData(List<Map<String,String>> list)
	{
		// Rebuilding here drops the rows already shown so the new page starts a fresh list.
		if(this.resetIndex)
		{
			initAdapter();
			setListAdapter();
		}
		
		adapter.addFromFooter(list);
	}
	
	private void initAdapter()
	{
		List<Map<String,String>> tmpList = new ArrayList<Map<String,String>>();
		adapter = new WorkOrderRiskListAdapter(this, mAppContext, 
				tmpList,handler,mGestureDetector);	
	}
	
	private void setListAdapter()
	{
		listView.setAdapter(adapter);
	}
	
	private void loadRemoteData(){
		Log.d(TAG,"调用loadRemoteData, 获取服务器的数据");
		// Returns silently while a request is in flight, so repeated taps do not queue duplicate
		// pages.
		if(!isLoading)
		{
			//调用ajax获取工单信息
			this.setLodingStatus(true);
			this.loading(true);
			final String serverUrl = "http://203.0.113.10:9001/MOBILE/api/client/xj/risk/operations";
			JSONObject json = new JSONObject();
			Map<String,Object> params = null;
			
			try
			{
				// The session must already hold a user and a current job; the body names the
				// server operation and the page being asked for.
				json.put("UserName", SessionManager.getInstance().getUsername());
				json.put("JobId", SessionManager.getInstance().getCurrentJob().getJobId());
				json.put("OperName", "queryRiskOrderForEbiz");
				json.put("pageIndex", pageIndex);
				json.put("pageSize", PAGE_SIZE);
				
				params = ParamHelper.buildJSONParam(serverUrl, json);
			} catch (JSONException e)
			{
				e.printStackTrace();
				this.setLodingStatus(false);
				this.loading(false);
			}
			aQuery.ajax(serverUrl, params, JSONObject.class, workOrderCallback);
		}
	}
	private Dialog createPgDialog()
	{
		DialogFactory mDf = new DialogFactory();
		Dialog mDialog = mDf.createProgressDialog(this, res.getString(R.string.loading_and_wait));
		// Cancelling aborts the shared callback, so a reply that arrives later is not parsed.
		mDialog.setOnCancelListener(new DialogInterface.OnCancelListener(){

			@Override
			public void onCancel(DialogInterface dialog)
			{
				workOrderCallback.abort();
				dialog.dismiss();
			}});
		
		return mDialog;
	}
	
	/**
	 * Synchronized so the flag is written under the activity's lock.
	 */
	private synchronized void setLodingStatus(boolean isLoadingDL)
	{	
		this.isLoading = isLoadingDL;
	}
	
	private void showLoadingBar()
	{
		loading.setVisibility(View.VISIBLE);
		tvMsg.setVisibility(View.GONE);
	}
	
	private void hideLoadingBar()
	{
		loading.setVisibility(View.GONE);
		tvMsg.setVisibility(View.VISIBLE);
	}

	private void loading(boolean isLoading)
	{
		if(isLoading)
		{
			this.showLoadingBar();
			if(this.mPgDialog == null)
			{
				this.mPgDialog = createPgDialog();
			}
			this.mPgDialog.show();
		} else
		{
			this.hideLoadingBar();
			// Expects mPgDialog to exist; initDataList creates one before the first request.
			this.mPgDialog.dismiss();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if(OPEN_REPLY_ORDER_REQUEST == requestCode)
		{
			if(resultCode == BaseConstants.ActivityCallbackOpt.REFRESH.intValue())
				refreshList();
		} else
		{
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	// Touch事件处理函数，实现分发窗口移动的功能
	@Override
	public boolean onTouch(View side1, MotionEvent side2)
	{
		// Action 1 is ACTION_UP; the drag snaps before the detector sees the up event.
		if (1 == side2.getAction() && bIsScrolling)
		{
			onRelease();
		}
		
		return mGestureDetector.onTouchEvent(side2);
	}

	// ///////////////////////////////和手势相关的事件处理/////////////////////////////

	@Override
	public boolean onDown(MotionEvent e)
	{
		// Each new touch resets the drag state and records which way the main layout was already
		// shifted.
		bIsScrolling = false;
		mScroll = 0;
		iLimited = 0;
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mainLayout.getLayoutParams();
		if (lp.leftMargin > 0)
		{// 主界面向右移动了
			iLimited = 1;
		} else if (lp.leftMargin < 0)
		{
			iLimited = -1;
		}
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY)
	{
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e)
	{
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY)
	{
		// distanceX is positive when the finger moves left, which is the direction that opens the
		// menu.
		onScroll(distanceX);
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e)
	{
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e)
	{
		// A tap toggles the menu: open slides right by the full width, otherwise slides left by
		// the full width.
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mainLayout.getLayoutParams();

		if (lp.leftMargin < 0)
		{
			new SlideMenu().execute(rightLayout.getLayoutParams().width,
					SPEED);
		}
		else
		{
			new SlideMenu().execute(rightLayout.getLayoutParams().width,
					-SPEED);
		}
		return true;
	}

	private void rollLayout(int offset)
	{
		if (!bIsLeft)
		{
			if (image != null)
				image.setImageResource(R.drawable.arrow2);
			bIsLeft = true;
		}
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mainLayout.getLayoutParams();

		// Both layouts shift by the same offset, keeping the menu against mainLayout's right edge;
		// a negative offset moves left and reveals it.
		lp.leftMargin += offset;
		lp.rightMargin -= offset;

		mainLayout.setLayoutParams(lp);
		RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) rightLayout.getLayoutParams();

		lp1.leftMargin += offset;
		lp1.rightMargin -= offset;
		rightLayout.setLayoutParams(lp1);
	}

	/**
	 * 根据手势滚动的距离，来移动布局区域
	 * 
	 * @param nScrollX
	 */
	private void onScroll(float nScrollX)
	{
		bIsScrolling = true;
		// 本次滚动的距离
		mScroll = (int) nScrollX;

		int iDistance = 0;
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mainLayout.getLayoutParams();
		RelativeLayout.LayoutParams lpRight = (RelativeLayout.LayoutParams) rightLayout.getLayoutParams();

		// Example, menu width 300, leftMargin -250, distanceX 80: iDistance is 50, mScroll is
		// capped to 50, and rollLayout(-50) leaves leftMargin at -300, fully open.
		if (mScroll > 0)
		{
			if (lp.leftMargin <= 0)
			{
				if (iLimited > 0)
				{// 主界面向右移动，同时手势左滑，动作错误
					return;
				}
				// 主界面在原始位置，或向左移动了一部分
				iDistance = lpRight.width - Math.abs(lp.leftMargin);
			}
			else if (lp.leftMargin > 0)
			{
				iDistance = lp.leftMargin;
			}

			if (mScroll >= iDistance)
				mScroll = iDistance;
		}
		else if (mScroll < 0)
		{

			// Example, leftMargin -40, distanceX -100: iMaxMove is 40, mScroll becomes -40 and
			// rollLayout(40) brings leftMargin to 0; at leftMargin 0 nothing moves.
			int iMaxMove = 0;

			if (lp.leftMargin < 0)
			{// 主界面已经向左移动了一部分
				iMaxMove = Math.abs(lp.leftMargin);
			}

			if (mScroll <= -iMaxMove)
				mScroll = -iMaxMove;
		}

		// 滚动布局
		if (mScroll != 0)
			rollLayout(-mScroll);

	}

	private void onRelease()
	{

		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mainLayout.getLayoutParams();

		if (lp.leftMargin < 0)
		{
			// Example, width 300: leftMargin -200 passes the 150 midpoint, so the remaining 100
			// pixels open it; at -100 it slides 100 pixels back closed.
			if (Math.abs(lp.leftMargin) > (rightLayout.getLayoutParams().width / 2))
			{
				// 菜单已经移动超过50%，让菜单全部显示
				new SlideMenu().execute(rightLayout.getLayoutParams().width
						- Math.abs(lp.leftMargin), -SPEED);

			}
			else
			{
				// 菜单移动不足50%，让菜单恢复原来的位置
				new SlideMenu().execute(Math.abs(lp.leftMargin), SPEED);
			}
		}

	}

	private void resizeLayout()
	{
		// 为了获取屏幕宽度，
		DisplayMetrics dm = getResources().getDisplayMetrics();
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mainLayout.getLayoutParams();
		// The main layout fills the screen width, and the menu sits just past the right edge with
		// rightMargin -width, hidden until slid in.
		lp.width = dm.widthPixels;
		mainLayout.setLayoutParams(lp);
		RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) rightLayout.getLayoutParams();

		lp1.leftMargin = dm.widthPixels;
		lp1.rightMargin = -lp1.width;

		rightLayout.setLayoutParams(lp1);
		Log.d(TAG,"right l.margin = " + lp1.leftMargin);
	}

	// Handles the messages that sent from sub-thread
	private Handler handler = new Handler()
	{

		@Override
		public void handleMessage(Message msg)
		{
			//受某个按钮影响
			if (msg.what == 1){
				curSelectedPos = msg.arg1;
				image = (ImageView) msg.obj;
				// Previous and current arrow images and the click count move on only when a
				// different row is chosen.
				if (prevSelectedPos != curSelectedPos)
				{
					prevSelectedPos = curSelectedPos;
					prevImage = curImage;
					curImage = image;
					clickCount++;
				}
				initMenus();
				// 结束滑动事件
				if (bIsScrolling)
					onRelease();
			}
			super.handleMessage(msg);
		};
	};
	// 从右往左划出工单菜单区域
	public class SlideMenu extends AsyncTask<Integer, Integer, Void>
	{

		/**
		 * @params params[0], display area of menu ; params[1], move distance
		 *         per step.
		 */
		@Override
		protected Void doInBackground(Integer... params)
		{
			if (params.length != 2)
			{
				Log.e(TAG,"error, params must have 2!");
			}

			// Steps are the ceiling of distance over step size; 100 pixels at 30 per step gives 3
			// remainder 10, so 4 steps.
			int count = params[0] / Math.abs(params[1]);
			if (params[0] % Math.abs(params[1]) != 0)
			{
				++count;
			}

			for (int i = 0; i < count; i++)
			{
				// The worker thread only publishes steps; each layout change runs in
				// onProgressUpdate on the UI thread.
				publishProgress(params[0], params[1], i + 1);
			}

			return null;
		}

		/**
		 * @params values[0], display area of menu ; values[1], move distance
		 *         per step; values[2], current step.
		 */
		@Override
		protected void onProgressUpdate(Integer... values)
		{
			if (values.length != 3)
			{
				Log.e(TAG,"error, values must have 3!");
			}
			int left = 0;

			// 当前已经移动多少像素（包含本步长）
			int pastDistance = Math.abs(values[1]) * values[2];

			// 还需要移动多少像素
			int leftDistance = values[0] - pastDistance;
			if (values[1] < 0)
			{
				// 把菜单划出
				if (leftDistance > 0)
				{
					left = values[1];
				}
				else
				{
					// 移动最后一步
					left = -(Math.abs(values[1]) - Math.abs(leftDistance));
				}
			}
			else
			{
				// 恢复原来位置
				if (leftDistance > 0)
				{
					left = values[1];
				}
				else
				{
					left = (Math.abs(values[1]) - Math.abs(leftDistance));
				}
			}

			// 按照步长移动
			rollLayout(left);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
  {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
		{// 按下BACK，隐藏右边菜单
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mainLayout.getLayoutParams();
			// Back closes an open menu, but the key event is still passed on to super.onKeyDown.
			if (lp.leftMargin != 0)
			{
				// 界面向左偏移（出现菜单了），把它调整回去
				if (lp.leftMargin < 0)
				{
					new SlideMenu().execute(rightLayout.getLayoutParams().width,
							SPEED);		
					bIsLeft = false;
				}
			}
		}

		return super.onKeyDown(keyCode, event);
  }
	
}
