/*
 * Supplies a ViewPager with one AppListGridFragment per AppMenuCatalog, built from the catalog's
 * menuCatalogId, with the catalog name as page title and no tab icons. Item ids come from the
 * catalog ids, and every page reports POSITION_NONE. As a result, refresh() makes the pager drop
 * all pages and resolve them again by id.
 */
package com.welvitor.app.adapter.base;

import android.app.Activity;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;

import com.viewpagerindicator.IconPagerAdapter;
import com.welvitor.app.bean.base.AppMenuCatalog;
import com.welvitor.app.ui.base.fragment.AppListGridFragment;

import java.util.ArrayList;
import java.util.List;

public class AppListFragmentAdapter extends FragmentPagerAdapter implements IconPagerAdapter {
	private static final String TAG = "AppListFragmentAdapter";
	private List<AppMenuCatalog> mList = new ArrayList<AppMenuCatalog>();
	private FragmentManager fragmentManager;
	private AppListGridFragment fragment;
	private Activity mActivity;
	
	public AppListFragmentAdapter(FragmentManager fm, Activity activity, List<AppMenuCatalog> list) {
		super(fm);
		mList = list;
		fragmentManager = fm;
		mActivity = activity;
	}
	
	public AppListFragmentAdapter(FragmentManager fm, Activity activity) {
		// refresh() modifies the list, so it must be mutable
		this(fm, activity, new ArrayList<AppMenuCatalog>());
	}

	/**
	 * The pager calls this only when it has no fragment cached for the item id, which is the
	 * catalog's menuCatalogId.
	 */
	@Override
	public Fragment getItem(int location) {
		AppMenuCatalog bean = (AppMenuCatalog)mList.get(location);
		Long menuCatalogId = bean.getMenuCatalogId();
		Log.d(TAG, "为" + bean.getCatalogName() + "创建Fragment");
		
		return AppListGridFragment.newInstance(menuCatalogId);
	}
	
	@Override
	public CharSequence getPageTitle(int position) {
		return mList.get(position).getCatalogName();
	}
	
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public long getItemId(int position) {
		Long menuCatalogId = mList.get(position).getMenuCatalogId();
		// A catalog without an id falls back to its position, so the third page with a null id
		// gets id 2.
		return menuCatalogId != null ? menuCatalogId : position;
	}

	@Override
	public int getItemPosition(Object object) {
		// Each notifyDataSetChanged makes the pager destroy and re-add every page.
		// FragmentPagerAdapter then looks up existing fragments by getItemId, so a catalog that
		// survives a refresh reuses its fragment, and only new ids reach getItem.
		return POSITION_NONE;
	}

	@Override
	public int getIconResId(int index) {
		// The indicator draws an icon only for a non-zero id, so no tab gets one.
		return 0;
	} 
	
	public void refresh(List<AppMenuCatalog> list) {
		// The list is emptied and refilled in place, so a list handed to the three-argument
		// constructor is changed too.
		mList.clear();
		mList.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public Parcelable saveState() {
		return super.saveState();
	}

}
