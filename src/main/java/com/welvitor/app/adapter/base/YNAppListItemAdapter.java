/*
 * Shows one row per menu catalog, each holding a title and a three-column grid of that catalog's
 * menus for the current staff member and job. Each bind reloads the menus from the local database,
 * pads them to whole rows with placeholder items, installs a fresh grid adapter and click handler,
 * and then sets the grid's height from its measured rows so it displays fully inside the outer
 * list.
 */
package com.welvitor.app.adapter.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.welvitor.app.AppContext;
import com.welvitor.app.R;
import com.welvitor.app.bean.base.AppMenu;
import com.welvitor.app.bean.base.AppMenuCatalog;
import com.welvitor.app.bean.base.AppMenuConfig;
import com.welvitor.app.common.MenuHelper;
import com.welvitor.app.common.SessionManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：按菜单目录分组、以网格显示应用菜单的AdapterList
 */
public class YNAppListItemAdapter extends BaseAdapter {

	/**
	 * Column count shared by the padding loop and the height calculation; it should match the
	 * grid's columns in the layout.
	 */
	static final int NUMCOLUMNS = 3;

	private Context mContext;

	private List<AppMenuCatalog> mList = new ArrayList<AppMenuCatalog>();

	private LayoutInflater mInflater;

	private AppListItemAdapter mAdapter;

	public YNAppListItemAdapter(Context context) {
		mContext = context;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public YNAppListItemAdapter(Context context, List<AppMenuCatalog> list) {
		mContext = context;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		AppListItemViewHolder viewHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.yn_applist_list_item, null);
			viewHolder = new AppListItemViewHolder();
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (AppListItemViewHolder) convertView.getTag();
		}

		AppMenuCatalog menuCatalog = mList.get(position);
		viewHolder.gridView = (GridView) convertView.findViewById(R.id.app_list_grid_view);
		viewHolder.tv_category_title = (TextView) convertView.findViewById(R.id.tv_category_title);
		viewHolder.tv_category_title.setText(menuCatalog.getCatalogName());

		// Needs an active session with a current job, since both ids are read from SessionManager
		// on every bind.
		final List<AppMenu> menuList = AppContext.ebizDB.getMenu(menuCatalog.getMenuCatalogId(), SessionManager.getInstance().getStaffId(), SessionManager
				.getInstance().getCurrentJob().getJobId());

		// 用占位菜单补齐最后一行
		if (menuList.size() > 0) {
			// Adds placeholders until the size is a multiple of 3; e.g. 7 menus become 8 then 9,
			// and 6 stay 6. An empty list gets none.
			for (int i = 0; i < NUMCOLUMNS; i++) {
				if (menuList.size() % NUMCOLUMNS != 0) {
					AppMenu menu = new AppMenu();
					// Menu type 110 marks a placeholder; the click handler below ignores it.
					menu.setMenuType(110);
					menuList.add(menu);
				}
			}
		}

		// A new grid adapter is built per bind; the context must be an Activity for this cast.
		mAdapter = new AppListItemAdapter((Activity) mContext, menuList, AppContext.mCache);
		viewHolder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				if (menuList != null && menuList.get(position).getMenuType() != 110) {
					Long menuId = menuList.get(position).getMenuId();
					AppMenuConfig item = AppContext.ebizDB.getMainMenuConfigById(menuId);
					Bundle bundle = new Bundle();
					MenuHelper.handleMenu(mContext, bundle, item);
				}
			}
		});
		viewHolder.gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});
		viewHolder.gridView.setAdapter(mAdapter);
		// Must follow setAdapter, since the height is computed from the grid's adapter.
		setListViewHeightBasedOnChildren(viewHolder.gridView);

		return convertView;
	}

	public static void setListViewHeightBasedOnChildren(GridView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			// pre-condition
			return;
		}

		int totalHeight = 0;
		int gridCount = listAdapter.getCount();
		// Measures only the first item of each row, one row per 3 items; e.g. 9 items measure
		// items 0, 3 and 6.
		for (int i = 0; i < gridCount; i += NUMCOLUMNS) {
			View listItem = listAdapter.getView(i, null, listView);
			// measure(0, 0) uses unspecified specs, so each item reports its natural height.
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Sum of row heights plus 10 pixels; an empty grid gets a height of 10.
		params.height = totalHeight + 10;
		listView.setLayoutParams(params);
	}

	public class AppListItemViewHolder {
		GridView gridView;
		TextView text2;
		TextView tv_category_title;
		ImageView icon;
	}

}
