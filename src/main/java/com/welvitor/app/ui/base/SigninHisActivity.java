/*
 * Shows the current staff member's sign-in history in a pull-to-refresh list. onCreate builds the
 * shared ajax callback, then the list and its footer, then sends the first remote query.
 * Pull-to-refresh sends the same query. Each query posts the session's staff id as a JSON
 * parameter and shows a cancelable progress dialog. The callback closes the dialog, lets
 * JsonCallbackHandler and JsonResultParser turn the "sigininList" array into AppStaffSignin
 * records for the adapter, ends the refresh animation and hides the footer. Scrolling until the
 * footer is the last visible row puts the footer in a loading state and calls loadLocalData with
 * currentOffset and LIMIT.
 */
package com.welvitor.app.ui.base;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.welvitor.app.R;
import com.welvitor.app.adapter.base.SigninHisListAdapter;
import com.welvitor.app.bean.base.AppStaffSignin;
import com.welvitor.app.common.ParamHelper;
import com.welvitor.app.common.SessionManager;
import com.welvitor.app.core.JsonAjaxCallback;
import com.welvitor.app.core.JsonCallbackHandler;
import com.welvitor.app.core.JsonResultParser;
import com.welvitor.app.ui.BaseActivity;
import com.welvitor.app.util.AlertUtils;
import com.welvitor.app.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SigninHisActivity extends BaseActivity {

	private static final String TAG = "SigninHisActivity";

	/**
	 * Page size passed as the limit to loadLocalData when the list is scrolled to its footer.
	 */
	private static final int LIMIT = 10;

	private PullToRefreshListView mSigninHisListView;
	private SigninHisListAdapter mAdapter;

	private ProgressDialog mPgDialog;

	/**
	 * One instance is built in initAjaxCallback and reused by every remote query; the progress
	 * dialog's cancel listener aborts it.
	 */
	private AjaxCallback<JSONObject> signinQueryCallback;

	private View mLvFooter;
	private ProgressBar mFooterPgBar;
	private TextView mFooterMore;

	/**
	 * Checked at the start of loadRemoteData and reset to false by parseResult through
	 * setLodingStatus.
	 */
	private boolean loading = false;
	private int currentOffset = 0;

	private Resources res;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.signin_his);
		res = getResources();
		// The callback is created before any request is sent. The callback uses the list and
		// footer views, so initControls must also finish before loadRemoteData runs.
		initAjaxCallback();
		initControls();
		// Action 2 asks for the newest records, the same action that pull-to-refresh uses.
		loadRemoteData(2);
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

	/*
	 * 初始化相关的控件
	 */
	private void initControls() {
		// Inflated with no parent and kept as a field because the click and scroll handlers
		// identify the footer by reference.
		mLvFooter = getLayoutInflater().inflate(R.layout.listview_footer, null);
		mFooterPgBar = (ProgressBar) mLvFooter
				.findViewById(R.id.listview_foot_progress);
		mFooterMore = (TextView) mLvFooter
				.findViewById(R.id.listview_foot_more);

		List<AppStaffSignin> list = new ArrayList<AppStaffSignin>();
		mAdapter = new SigninHisListAdapter(this, list);

		mSigninHisListView = (PullToRefreshListView) findViewById(R.id.notice_list);
		// The footer is added before setAdapter, because older ListView versions reject
		// addFooterView once an adapter is set.
		mSigninHisListView.addFooterView(mLvFooter);
		mSigninHisListView.setAdapter(mAdapter);
		mSigninHisListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// 点击头部、底部栏无效
						if (position == 0 || view == mLvFooter)
							return;
					}
				});

		mSigninHisListView
				.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
					@Override
					public void onRefresh() {
						loadRemoteData(2);
					}
				});

		mSigninHisListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Passes the event on to the list's own handler first, so pull-to-refresh handling
				// still sees every scroll state change.
				mSigninHisListView.onScrollStateChanged(view, scrollState);

				// 数据为空--不用继续下面代码了
				if (mAdapter.getCount() == 0)
					return;

				// 判断是否滚动到底部
				boolean scrollEnd = false;
				try {
					// The footer counts as reached only when its adapter position equals the last
					// visible position. If getPositionForView throws, the catch treats the footer
					// as not reached.
					if (view.getPositionForView(mLvFooter) == view
							.getLastVisiblePosition())
						scrollEnd = true;
				} catch (Exception e) {
					scrollEnd = false;
				}

				Log.d(TAG, "是否达到底部: " + (scrollEnd ? "是" : "否"));
				if (scrollEnd) {
					mSigninHisListView.setTag(Integer.valueOf(2));
					mFooterMore.setText(R.string.load_ing);
					mFooterPgBar.setVisibility(View.VISIBLE);
					
					// 加载数据
					loadLocalData(currentOffset, SigninHisActivity.LIMIT, 3);					
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				mSigninHisListView.onScroll(view, firstVisibleItem,
						visibleItemCount, totalItemCount);
			}
		});
	}

	/*
	 * 初始化AjaxCallback
	 */
	private void initAjaxCallback() {
		signinQueryCallback = new JsonAjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				// The dialog is always created in loadRemoteData before the request is sent, so it
				// is never null here. It is dismissed before parsing so an alert from the handler
				// is not covered by it.
				mPgDialog.dismiss();
				parseResult(url, json, status);
				mSigninHisListView.onRefreshComplete();
				hideLoadingBar();
			}
		};
	}

	/**
	 * 从本地获取签到历史数据, 根据action: 2:下拉加载到的最新数据,3:上拉加载更多信息
	 * 
	 * @param currentOffset
	 * @param limit
	 * @param action
	 */
	private void loadLocalData(int currentOffset, final int limit, int action) {
		Log.d(TAG, "调用loadLocalData, 获取SQLITE的数据");
	}

	/**
	 *  从远程服务器获取签到历史数据,根据action: 2:下拉加载到的最新数据,3:上拉加载更多信息
	 * @param action
	 */
	private void loadRemoteData(int action) {
		Log.d(TAG, "调用loadRemoteData, 获取服务器的数据");

		// 判断是否已经加载
		if (loading == true) {
			return;
		}

		Map<String, Object> params = null;
		JSONObject signinJson = new JSONObject();
		// If reading the session staff id or building the parameters throws, the user sees an
		// alert and no request is sent. The dialog is only created after the parameters are built.
		try {
			signinJson.put("staffId", SessionManager.getInstance()
					.getStaffInfo().getStaffId());
			params = ParamHelper.buildJSONParam(signinJson);

			mPgDialog = createPgDialog();
			mPgDialog.show();
		} catch (Exception e) {
			AlertUtils.showAlert(this, R.string.opt_prompt,
					R.string.unknown_error);
			e.printStackTrace();
			return;
		}

		// The response is delivered to the shared signinQueryCallback, which parses it and
		// restores the UI.
		aQuery.ajax("http://203.0.113.12:9001/MOBILE/api/client/staff/signin/list", params,
				JSONObject.class, signinQueryCallback);
	}

	/*
	 * 解析查询结果
	 */
	private void parseResult(String url, JSONObject json, AjaxStatus status) {
		JsonResultParser resultParser = new JsonResultParser(this) {
			@Override
			protected void onSuccess(JSONObject json) throws Exception {
				// A missing or empty array adds nothing to the adapter. Each element is read as a
				// string and mapped to AppStaffSignin. onSuccess may throw, so one element that
				// fails to map stops the elements after it.
				JSONArray signinArr = json.optJSONArray("sigininList");
				int len = signinArr == null ? 0 : signinArr.length();
				if (signinArr != null && len != 0) {
					List<AppStaffSignin> newsignins = new ArrayList<AppStaffSignin>(
							len);
					
					// 转化成对象
					for (int i = 0; i < len; i++) {
						AppStaffSignin signin = SigninHisActivity.objectMapper.readValue(signinArr.getString(i), AppStaffSignin.class);
						newsignins.add(signin);
					}					

					mAdapter.addSigninListFromFooter(newsignins);
				}
			}
		};

		JsonCallbackHandler jsonHandler = new JsonCallbackHandler(this);
		// The handler decides whether onSuccess runs. The loading flag is cleared after handle
		// returns, whatever the result was.
		jsonHandler.handle(url, json, status, resultParser);
		// 滚动刷新完成
		setLodingStatus(false);
	}

	private synchronized void updateCurrentOffset() {
	}

	/**
	 * 设置加载状态
	 * 
	 */
	private synchronized void setLodingStatus(boolean status) {
		loading = status;
	}

	/*
	 * 显示加载图片
	 */
	private void showLoadingBar() {
		mFooterPgBar.setVisibility(View.VISIBLE);
		mFooterMore.setVisibility(View.VISIBLE);
	}

	/*
	 * 隐藏加载图片
	 */
	private void hideLoadingBar() {
		mFooterPgBar.setVisibility(View.GONE);
		mFooterMore.setVisibility(View.GONE);
	}

	/*
	 * 创建进度对话框
	 */
	private ProgressDialog createPgDialog() {
		// This local shadows the field. loadRemoteData stores the returned dialog in the field.
		ProgressDialog mPgDialog = new ProgressDialog(this);
		mPgDialog.setTitle(R.string.opt_prompt);
		mPgDialog.setMessage("正在请求服务器");
		mPgDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// Cancel ajax request
				if (signinQueryCallback != null) {
					// Aborting uses the same callback object that every query shares.
					signinQueryCallback.abort();
				}

				dialog.dismiss();
			}
		});

		return mPgDialog;
	}
}
