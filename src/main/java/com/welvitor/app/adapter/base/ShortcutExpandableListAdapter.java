package com.welvitor.app.adapter.base;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.welvitor.app.R;
import com.welvitor.app.bean.base.AppMenu;
import com.welvitor.app.bean.base.AppMenuCatalog;

import java.util.List;

/**
 * 快捷菜单树：菜单目录为分组，目录下的快捷菜单为子项；children.get(i) 是第 i 个目录的菜单
 */
public class ShortcutExpandableListAdapter extends BaseExpandableListAdapter {
	private LayoutInflater mInflater;
	private Activity mHost;
	private List<AppMenuCatalog> mGroupList;
	private List<List<AppMenu>> mChildList;

	public ShortcutExpandableListAdapter(Activity host, List<AppMenuCatalog> groups, List<List<AppMenu>> children) {
		mHost = host;
		mGroupList = groups;
		mChildList = children;
		mInflater = (LayoutInflater) mHost.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getGroupCount() {
		return mGroupList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return mChildList.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mGroupList.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mChildList.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.shortcut_group_item, parent, false);
		}
		((TextView) convertView).setText(mGroupList.get(groupPosition).getCatalogName());
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.shortcut_child_item, parent, false);
		}
		((TextView) convertView).setText(mChildList.get(groupPosition).get(childPosition).getMenuName());
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
