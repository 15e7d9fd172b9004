/*
 * Shows a pull-to-refresh list of menu catalogs for the current staff and job, read from the local
 * database. onCreate takes the staff, job and default-job ids from SessionManager, and
 * onCreateView replaces them with saved values when restoring. initControls fills the list
 * straight from the database. A pull-down calls MenuHelper.requestMenu, whose afterFetched
 * callback rebuilds the adapter from the database again. onSaveInstanceState writes the three ids
 * back so a recreated fragment keeps the same account.
 */
package com.welvitor.app.ui.base.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.welvitor.app.AppContext;
import com.welvitor.app.R;
import com.welvitor.app.adapter.base.YNAppListItemAdapter;
import com.welvitor.app.common.MenuHelper;
import com.welvitor.app.common.SessionManager;
import com.welvitor.app.widget.ptr_listview.ptrswipemenulistview.PullToRefreshSwipeMenuListView;

public class YNAppListFragment extends BaseFragment {

	private static final String TAG = "YNAppListFragment";
	private PullToRefreshSwipeMenuListView list_View;
	private YNAppListItemAdapter mAdapter;
	private Activity mActivity;
	/**
	 * Boxed so they can hold null; defaultJobId null is handled when saving.
	 */
	private Long staffId, jobId, defaultJobId;
	private Resources res;
	private int lastDisplayLocation = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "Call AppListFragment onCreate method.");
		super.onCreate(savedInstanceState);

		mActivity = getActivity();
		staffId = SessionManager.getInstance().getStaffId();
		jobId = SessionManager.getInstance().getJobId();
		defaultJobId = SessionManager.getInstance().getDefaultJobId();
		res = mActivity.getResources();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.d(TAG, "调用AppListFragment onCreateView method.");
		if (savedInstanceState != null) {
			// Bundle.getLong returns 0 for a missing key, so a saved state without these keys
			// yields ids of 0.
			staffId = savedInstanceState.getLong("staffId");
			jobId = savedInstanceState.getLong("jobId");
			defaultJobId = savedInstanceState.getLong("defaultJobId");
			Log.d(TAG,
					"从状态恢复中获取STAFF_ID: " + staffId + ", JOB_ID: " + jobId
							+ ", DEFAULT_JOB_ID: " + defaultJobId);
		} else {
			Log.d(TAG, "savedInstanceState的值为null");
		}		

		View view = inflater.inflate(R.layout.yn_app_list_fragment, container, false);
		((LinearLayout)view.findViewById(R.id.navBack)).setVisibility(View.GONE);
		initControls(view);
		return view;
	}

	private PullToRefreshSwipeMenuListView.IXListViewListener upPullRefreshListener = new PullToRefreshSwipeMenuListView.IXListViewListener() {
		@Override
		public void onRefresh() {
			// Resets the position to 0 before reloading for a pull-down; load-more is disabled, so
			// onLoadMore never needs to act.
			lastDisplayLocation = 0;
			loadRemoteData();
		}

		@Override
		public void onLoadMore() {
		}
	};

	private void initControls(View view) {
		Log.d(TAG, "调用initControls(View view) method");
		TextView title_tv = (TextView) view.findViewById(R.id.tv_title);
		title_tv.setText("装维助手");

		list_View = (PullToRefreshSwipeMenuListView) view.findViewById(R.id.ptrSmListView);
		list_View.setPullRefreshEnable(true);
		list_View.setPullLoadEnable(false);
		list_View.setXListViewListener(upPullRefreshListener);
		// The first fill comes from the local database only; a network request happens only after
		// the user pulls down.
		refreshListAdapter();
	}

	private void loadRemoteData() {
		MenuHelper.requestMenu(mActivity, staffId, jobId, defaultJobId, new MenuHelper.OnMenuFetchedListener() {
			@Override
			public void beforeFetched(final Context context) {

			}

			@Override
			public void afterFetched(final Context context) {
				refreshListAdapter();
			}
		});
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setHasOptionsMenu(false);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Log.d(TAG, "Call onSaveInstanceState method.");
		// putLong takes a primitive, so staffId and jobId are unboxed here and must not be null. A
		// null defaultJobId is saved as jobId instead.
		outState.putLong("staffId", staffId);
		outState.putLong("jobId", jobId);
		outState.putLong("defaultJobId", defaultJobId == null ? jobId : defaultJobId);
	}

	private void refreshListAdapter() {
		// A new adapter is built on every refresh from a fresh database query. Stopping both
		// indicators afterwards ends the pull-down animation whether the refresh came from a pull
		// or from initControls.
		mAdapter = new YNAppListItemAdapter(mActivity, AppContext.ebizDB.getMenuCatalog(staffId, jobId));
		list_View.setAdapter(mAdapter);
		list_View.stopRefresh();
		list_View.stopLoadMore();
	}

	/**
	 * Sets the list's height to fit every row. measure(0, 0) passes UNSPECIFIED specs, so each row
	 * reports its natural height. Divider heights are added between rows; for example, 3 rows of
	 * 100px with a 2px divider give 300 + 2 × 2 = 304.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null)
			return;
		int totalHeight = 0;
		int len = listAdapter.getCount();
		for (int i = 0; i < len; i++) { // listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		listView.setLayoutParams(params);
	}	
}
