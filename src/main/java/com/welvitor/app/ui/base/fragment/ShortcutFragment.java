/*
 * Shows the shortcut menus for the session's staff member and job as an expandable list grouped by
 * menu catalog, and opens a menu when a child row is tapped. In onCreate, initData builds two
 * parallel lists: the catalogs as groups and, at the same index, each catalog's shortcut menus as
 * its children. It also assigns the adapter, ahead of onCreateView. onCreateView nests the
 * superclass's list view inside this fragment's own layout.
 */
package com.welvitor.app.ui.base.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import com.welvitor.app.AppContext;
import com.welvitor.app.R;
import com.welvitor.app.adapter.base.ShortcutExpandableListAdapter;
import com.welvitor.app.bean.base.AppMenu;
import com.welvitor.app.bean.base.AppMenuCatalog;
import com.welvitor.app.bean.base.AppMenuConfig;
import com.welvitor.app.bean.base.Session;
import com.welvitor.app.common.MenuHelper;

import java.util.ArrayList;
import java.util.List;

public class ShortcutFragment extends ExpandableListFragment 
{
	
	private static final String TAG = ShortcutFragment.class.getSimpleName();
	
	private Activity mActivity;
	private AppContext mAppContext;
	private Session session;
	
	private List<AppMenuCatalog> mMenuCatalogList 	= new ArrayList<AppMenuCatalog>();
	/**
	 * Index i holds the children of the group at index i of mMenuCatalogList, so the two lists
	 * must keep the same length and order.
	 */
	private List<List<AppMenu>> mShortcutMenuList 	= new ArrayList<List<AppMenu>>();
	
	@Override  
    public void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "call onCreate() method");
        super.onCreate(savedInstanceState);  
        mActivity = getActivity();  
        mAppContext = (AppContext)mActivity.getApplication();
        session = mAppContext.getSession();
        
        initData();
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LinearLayout root = (LinearLayout) inflater.inflate(R.layout.shortcut_fragment, container, false);
		View contentView = super.onCreateView(inflater, container, savedInstanceState);
		// The superclass's content view is appended after whatever the inflated layout already
		// holds.
		root.addView(contentView);
		return root;
	}
	
	@Override
	public boolean onChildClick(ExpandableListView arg0, View arg1,
			int groupPosition, int childPosition, long arg4) {
		Log.d(TAG, "Call onChildClick() method on groupPos :" + groupPosition + ", childPos: " + childPosition);
		// groupPosition picks the catalog's list and childPosition the menu within it; for
		// example, group 1, child 0 is the first shortcut of the second catalog.
		AppMenu item = mShortcutMenuList.get(groupPosition).get(childPosition);
		Long menuId = item.getMenuId();
		AppMenuConfig config = AppContext.ebizDB.getMainMenuConfigById(menuId);
		MenuHelper.handleMenu(mActivity, new Bundle(), config);
		// Returning true marks the child click as handled.
		return true;
	}
	
	private void initData() {
		Log.d(TAG, "Call initData() call");
		Long staffId = session.getStaffInfo().getStaffId();
		Long jobId = session.getCurrentJob().getJobId();
		
		//获取菜单目录数据
		List<AppMenuCatalog> vCataloglist = AppContext.ebizDB.getMenuCatalog(staffId,jobId);
		mMenuCatalogList.addAll(vCataloglist);
		
		// Runs one database query per catalog, so three catalogs give three child lists, added in
		// catalog order to keep the pairing by index.
		for(int i=0;i<vCataloglist.size();i++)
		{
			Long menuCatalogId = vCataloglist.get(i).getMenuCatalogId();
			List<AppMenu> vMenuList = AppContext.ebizDB.getShortcutMenu(menuCatalogId,staffId,jobId);
			mShortcutMenuList.add(vMenuList);
		}
		
		// Assigned during onCreate, so the adapter exists before onCreateView is called.
		mAdapter = new ShortcutExpandableListAdapter(mActivity, mMenuCatalogList,mShortcutMenuList);
	}
	
	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {
		Log.d(TAG, "Call onGroupClick() method");
		return super.onGroupClick(parent, v, groupPosition, id);
	}
}
