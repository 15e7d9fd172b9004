/*
 * Shows the menus of one catalog in a three-column grid for the current staff member and job.
 * newInstance stores the catalog id on the instance. The staff, job and default job ids start from
 * SessionManager when the object is constructed, are replaced from saved state when the view is
 * recreated, and are written back in onSaveInstanceState. Tapping a cell loads that menu's
 * configuration from AppContext.ebizDB and passes it to MenuHelper.handleMenu. A long press opens
 * the add-shortcut flow: it warns when the shortcut already exists and shows a toast when the add
 * succeeds.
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
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.welvitor.app.AppContext;
import com.welvitor.app.R;
import com.welvitor.app.adapter.base.AppListItemAdapter;
import com.welvitor.app.bean.base.AppMenu;
import com.welvitor.app.bean.base.AppMenuConfig;
import com.welvitor.app.common.BaseUIHelper;
import com.welvitor.app.common.MenuHelper;
import com.welvitor.app.common.SessionManager;
import com.welvitor.app.common.UIHelper;

import java.util.List;

public class AppListGridFragment extends BaseFragment {

	private static final String TAG = "AppListGridFragment";
	private static final int NUMBER_OF_COLUMNS = 3;// 表格的列数量

	/**
	 * Field initializers run when the object is constructed, so these hold the session values at
	 * that moment until saved state replaces them.
	 */
	private Long staffId = SessionManager.getInstance().getStaffId();
	private Long jobId = SessionManager.getInstance().getJobId();
	private Long defaultJobId = SessionManager.getInstance().getDefaultJobId();

	private Long menuCatalogId;

	private Activity mActivity;

	private GridView mMenuGrid;
	private AppListItemAdapter mAdapter;

	private Resources res;

	/**
	 * The id is put straight into a field and not into an arguments Bundle, so it carries across
	 * recreation only through onSaveInstanceState and onCreateView.
	 */
	public static AppListGridFragment newInstance(Long menuCatalogId) {
		AppListGridFragment fragment = new AppListGridFragment();
		fragment.menuCatalogId = menuCatalogId;

		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "Call onCreate method.");
		super.onCreate(savedInstanceState);
		mActivity = getActivity();

		// Used for the shortcut toast messages shown in the long-press handler.
		res = mActivity.getResources();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d(TAG, "调用onCreateView method.");

		// Bundle.getLong returns 0 for any key that is absent, including menuCatalogId.
		if (savedInstanceState != null) {
			staffId = savedInstanceState.getLong("staffId");
			jobId = savedInstanceState.getLong("jobId");
			defaultJobId = savedInstanceState.getLong("defaultJobId");
			menuCatalogId = savedInstanceState.getLong("menuCatalogId");

			Log.d(TAG, "从状态恢复中获取STAFF_ID: " + staffId + ", JOB_ID: " + jobId
					+ ", DEFAULT_JOB_ID: " + defaultJobId + ", MENU_CATALOG_ID: "
					+ menuCatalogId);
		} else {
			Log.d(TAG, "savedInstanceState的值为null");
		}
		View view = inflater.inflate(R.layout.app_list_grid_fragment,
				container, false);
		// initControls runs after the ids are restored, so the menu query uses the restored
		// catalog, staff and job ids.
		initControls(view);
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "Call onDestroy method.");
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.d(TAG, "Call onPause method.");
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.d(TAG, "Call onResume method.");
	}

	@Override
	public void onStart() {
		super.onStart();
		Log.d(TAG, "Call onStart method.");
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Log.d(TAG, "Call onAttach method.");
	}

	@Override
	public void onDetach() {
		super.onDetach();
		Log.d(TAG, "Call onDetach method.");
	}

	/**
	 * 初始化应用列表Gridview界面相关参数
	 * 
	 * @param view
	 */
	private void initControls(View view) {
		Log.d(TAG, "调用 initControls(View view) method.");
		// Menus for this catalog are filtered by the current staff member and job.
		List<AppMenu> menuList = AppContext.ebizDB.getMenu(menuCatalogId,
				staffId, jobId);
		Log.d(TAG, "Menu'size: " + menuList.size());

		mAdapter = new AppListItemAdapter(mActivity, menuList,
				AppContext.mCache);
		Log.d(TAG, "Adapter是否为空: " + ((mAdapter == null) ? "是" : "否"));
		Log.d(TAG, "Adapter's count: " + mAdapter.getCount());

		mMenuGrid = (GridView) view.findViewById(R.id.app_list_grid_view);
		mMenuGrid.setNumColumns(NUMBER_OF_COLUMNS);
		// 单击处理对应的菜单
		mMenuGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Log.d(TAG, "Click on " + position);
				// The grid has no header, so the click position is used directly as an index into
				// the adapter's menu list.
				Long menuId = ((AppMenu) mAdapter.getMenuList().get(position)).getMenuId();
				AppMenuConfig configItem = AppContext.ebizDB
						.getMainMenuConfigById(menuId);
				// Each tap passes a new, empty Bundle along with the menu configuration.
				MenuHelper.handleMenu(mActivity, new Bundle(), configItem);
			}
		});
		// 长按菜单添加到快捷方式上
		mMenuGrid
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						AppMenu item = (AppMenu) mAdapter.getMenuList().get(position);
						final Long menuId = item.getMenuId();
						UIHelper.showAddShortcut(mActivity, staffId, jobId,
								menuId, item.getMenuName(),
								new BaseUIHelper.ShortcutHandler() {
									@Override
									public boolean beforeAdd(Context context) {
										// Returns true only when the database already holds this
										// shortcut for the staff member and job, after showing a
										// toast. Otherwise it returns false.
										boolean result = false;
										if (AppContext.ebizDB
												.hasShortcutMenuEx(staffId,
														jobId, menuId)) {
											Toast.makeText(
													mActivity,
													res.getString(R.string.shortcut_already_exists),
													Toast.LENGTH_LONG).show();
											result = true;
										}
										return result;
									}

									@Override
									public void afterAdd(Context context,
											boolean result) {
										// The confirmation toast appears only when the add reports
										// success.
										if (result) {
											Toast.makeText(
													mActivity,
													res.getString(R.string.already_add_shortcut),
													Toast.LENGTH_LONG).show();
										}
									}
								});
						// Returning true consumes the long press, so Android does not also deliver
						// a click to the same cell.
						return true;
					}
				});
		mMenuGrid.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView absListView,
					int scrollState) {
			}

			@Override
			public void onScroll(AbsListView absListView, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});

		mMenuGrid.setAdapter(mAdapter);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Log.d(TAG, "Call onSaveInstanceState method @MENU_CATALOG_ID: "
				+ menuCatalogId);
		outState.putLong("staffId", staffId);
		outState.putLong("jobId", jobId);
		outState.putLong("defaultJobId",
				defaultJobId == null ? jobId : defaultJobId);
		// putLong unboxes menuCatalogId, so the id must have been set by newInstance or restored
		// from saved state before this runs.
		outState.putLong("menuCatalogId", menuCatalogId);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
}
