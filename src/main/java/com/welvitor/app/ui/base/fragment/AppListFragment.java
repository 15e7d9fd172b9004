/*
 * Shows the current staff member's and job's app menu catalogs as tabs in a ViewPager, with a
 * TabPageIndicator as the tab strip. The staff, job and default job ids are read from
 * SessionManager in onCreate, replaced from saved state when the view is recreated, and written
 * back in onSaveInstanceState. Catalogs are read from the local database AppContext.ebizDB. A
 * refresh item in the action bar calls UIHelper.showRefreshMenu. Its listener hides the tabs while
 * the fetch runs, reloads the catalogs from the database on success, and on failure or exception
 * restores the view and shows a toast.
 */
package com.welvitor.app.ui.base.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.viewpagerindicator.PageIndicator;
import com.viewpagerindicator.TabPageIndicator;
import com.welvitor.app.AppContext;
import com.welvitor.app.R;
import com.welvitor.app.adapter.base.AppListFragmentAdapter;
import com.welvitor.app.bean.base.AppMenuCatalog;
import com.welvitor.app.common.MenuHelper;
import com.welvitor.app.common.SessionManager;
import com.welvitor.app.common.UIHelper;

import java.util.List;

/**
 * 
 * 应用列表界面，采取Tab页的形式，在Tab页中采取GridView来显示应用信息
 * 
 */

public class AppListFragment extends BaseFragment {

	private static final String TAG = "AppListFragment";

	/**
	 * These are boxed Longs, and onSaveInstanceState unboxes staffId and jobId through putLong.
	 * Both must be non-null when state is saved.
	 */
	private Long staffId;
	private Long jobId;
	private Long defaultJobId;

	private Activity mActivity;

	private PageIndicator mIndicator;

	private AppListFragmentAdapter mAdapter;
	private ViewPager mPager;

	private View gridView;
	private View loadingView;

	private Resources res;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "Call onCreate method.");
		super.onCreate(savedInstanceState);
		mActivity = getActivity();
		staffId = SessionManager.getInstance().getStaffId();
		jobId = SessionManager.getInstance().getJobId();
		defaultJobId = SessionManager.getInstance().getDefaultJobId();
		// Used to build the failure and exception toast messages in the refresh listener.
		res = mActivity.getResources();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d(TAG, "调用onCreateView method.");

		// Restored ids override the session values read in onCreate. Bundle.getLong returns 0 for
		// a key that is absent.
		if (savedInstanceState != null) {
			staffId = savedInstanceState.getLong("staffId");
			jobId = savedInstanceState.getLong("jobId");
			defaultJobId = savedInstanceState.getLong("defaultJobId");

			Log.d(TAG, "从状态恢复中获取STAFF_ID: " + staffId + ", JOB_ID: " + jobId
					+ ", DEFAULT_JOB_ID: " + defaultJobId);
		}

		else {
			Log.d(TAG, "savedInstanceState的值为null");
		}
		View view = inflater.inflate(R.layout.app_list_fragment, container,
				false);
		initControls(view);
		return view;
	}

	/**
	 * 初始化应用列表界面相关参数
	 * 
	 * @param view
	 */
	private void initControls(View view) {
		Log.d(TAG, "调用initControls(View view) method");
		gridView = view.findViewById(R.id.app_list_layout);
		loadingView = view.findViewById(R.id.app_list_loading_layout);
		// Catalogs are queried synchronously for the current staff and job. The child fragment
		// manager is used because the pages are hosted inside this fragment.
		mAdapter = new AppListFragmentAdapter(getChildFragmentManager(),
				mActivity, AppContext.ebizDB.getMenuCatalog(staffId, jobId));

		mPager = (ViewPager) view.findViewById(R.id.pager);
		mPager.setAdapter(mAdapter);

		mIndicator = (TabPageIndicator) view.findViewById(R.id.indicator);
		mIndicator.setViewPager(mPager);
		// The indicator takes over the pager's page-change callbacks, so extra listeners are
		// registered on the indicator instead of on the pager.
		mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}

		});
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Without this call, onCreateOptionsMenu is never invoked and the refresh item does not
		// appear.
		this.setHasOptionsMenu(true);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Log.d(TAG, "Call onSaveInstanceState method.");
		outState.putLong("staffId", staffId);
		outState.putLong("jobId", jobId);
		// When no default job id exists, the job id is saved in its place. For example, jobId 7
		// and defaultJobId null saves 7 for both keys.
		outState.putLong("defaultJobId",
				defaultJobId == null ? jobId : defaultJobId);
	}

	/**
	 * 将"刷新"按钮添加到Action Bar中
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu,
			MenuInflater inflater) {
		// The click listener checks for item id 1. For any other id it returns false, so the click
		// is left for other handlers.
		MenuItem signinItem = menu.add(0, 1, 0, "");
		signinItem.setIcon(R.drawable.navigation_refresh);
		signinItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS
				| MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		signinItem
				.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(final MenuItem item) {
						boolean result = true;
						if (item.getItemId() == 1) {
							Log.d(TAG, "点击了刷新按钮");
							UIHelper.showRefreshMenu(mActivity, staffId, jobId,
									defaultJobId, new MenuHelper.OnMenuFetchedListener() {
										@Override
										public void beforeFetched(Context context) {
											// Hiding the item during the fetch stops a second
											// refresh from starting while the first is running.
											item.setVisible(false);
											gridView.setVisibility(View.GONE);
											loadingView
													.setVisibility(View.VISIBLE);
										}

										@Override
										public void afterFetched(Context context) {
											item.setVisible(true);
											// Catalogs are reloaded from the database before the
											// grid is shown again, so the tabs show the fetched
											// data.
											reloadMenuData();
											gridView.setVisibility(View.VISIBLE);
											loadingView.setVisibility(View.GONE);
										}

										@Override
										public void onFailure(Context context,
												int resultCode, String resultMsg) {
											item.setVisible(true);
											gridView.setVisibility(View.VISIBLE);
											loadingView.setVisibility(View.GONE);
											// The failure reason from the server is put into the
											// formatted message string.
											Toast.makeText(
													mActivity,
													res.getString(
															R.string.load_menu_failed_and_reason,
															resultMsg),
													Toast.LENGTH_LONG).show();
										}

										@Override
										public void onException(Context context,
												Exception ex) {
											item.setVisible(true);
											gridView.setVisibility(View.VISIBLE);
											loadingView.setVisibility(View.GONE);
											Toast.makeText(
													mActivity,
													res.getString(R.string.load_menu_exception),
													Toast.LENGTH_LONG).show();
										}
									});
						} else {
							result = false;
						}

						return result;
					}
				});
	}

	/**
	 * 重新加载菜单分类数据
	 */
	private void reloadMenuData() {
		Log.d(TAG, "Call reloadMenuData() method: 重载菜单分类数据");
		// Queries the database again, then refreshes the adapter and tells the indicator to
		// rebuild its tabs. It moves to the first tab only when at least one catalog exists,
		// because an empty list has no tab 0.
		List<AppMenuCatalog> menuCatalogs = AppContext.ebizDB.getMenuCatalog(
				staffId, jobId);
		mAdapter.refresh(menuCatalogs);
		mIndicator.notifyDataSetChanged();
		if (menuCatalogs.size() > 0) {
			mIndicator.setCurrentItem(0);
		}
	}
}
