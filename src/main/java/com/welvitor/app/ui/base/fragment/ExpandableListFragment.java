package com.welvitor.app.ui.base.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.actionbarsherlock.app.SherlockFragment;

/**
 * 以ExpandableListView为内容的Fragment(同ListFragment)：子类在onCreateView之前给mAdapter赋值，
 * 并覆盖onChildClick/onGroupClick处理点击
 */
public class ExpandableListFragment extends SherlockFragment implements ExpandableListView.OnChildClickListener,
		ExpandableListView.OnGroupClickListener {

	protected ExpandableListAdapter mAdapter;

	private ExpandableListView mList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mList = new ExpandableListView(getActivity());
		mList.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		mList.setOnChildClickListener(this);
		mList.setOnGroupClickListener(this);
		if (mAdapter != null) {
			mList.setAdapter(mAdapter);
		}
		return mList;
	}

	@Override
	public void onDestroyView() {
		mList = null;
		super.onDestroyView();
	}

	/**
	 * 子项点击，返回true表示已处理
	 */
	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		return false;
	}

	/**
	 * 分组点击，返回false时由列表展开/收起该分组
	 */
	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
		return false;
	}
}
