/*
 * Backs an expandable list where each group is a headline string and its children are the
 * name/value detail rows held at the same index in a parallel list of lists. The two lists are
 * read by the same group position: headlines give the group count and group text, while the detail
 * list gives the child count and the child rows. Each view is inflated from its own layout and
 * paired with a holder kept in the view's tag. Appending and clearing always touch both lists
 * together and then ask the list to redraw.
 */
package com.welvitor.app.adapter.workform.shanghai;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.welvitor.app.R;
import com.welvitor.app.bean.workform.shanghai.WorkOrderDetail;

import java.util.ArrayList;
import java.util.List;

public class WorkOrderDetailExListAdapter extends BaseExpandableListAdapter {

	/**
	 * One headline per group; stays an empty list when the constructor gets null, so the list then
	 * shows no groups.
	 */
	private List<String> mHeadlineList = new ArrayList<String>();
	
	/**
	 * Detail rows for each group, indexed by the same position as the headline list.
	 */
	private List<List<WorkOrderDetail>> mDetailList = new ArrayList<List<WorkOrderDetail>>();
	
	private Context mContext;
	
	private LayoutInflater mInflater;
	
	private static final String TAG = WorkOrderDetailExListAdapter.class.getSimpleName();
	
	/**
	 * 构造函数，只传入标题信息
	 * @param context
	 * @param headlineList
	 */
	public WorkOrderDetailExListAdapter(Context context, List<String> headlineList) {
		super();
		//	默认头信息为空的情况下，什么都不显示
		this.mContext = context;
		// A null headline list keeps the empty default; otherwise the caller's list object itself
		// is kept, so later changes to it show up here.
		if(headlineList != null) {
			
			this.mHeadlineList = headlineList;
		} 
		
		// The inflater is fetched once here and reused by both view methods.
		this.mInflater = (LayoutInflater) mContext.
				getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * 构造函数
	 * @param context
	 * @param headlineList
	 * @param detailList
	 */
	public WorkOrderDetailExListAdapter(Context context, List<String> headlineList, List<List<WorkOrderDetail>> detailList) {
		super();
		this.mContext = context;
		// Each null argument falls back to its own empty default, independently of the other.
		if(headlineList != null) {
			this.mHeadlineList = headlineList;
		} 
		if(detailList != null) {
			this.mDetailList = detailList;
		}
		this.mInflater = (LayoutInflater) mContext.
				getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}



	//	子类视图Holder
	private static class ChildViewHolder {
		
		/**
		 * Key and value text views of one detail row, found once when the row is inflated.
		 */
		TextView mChildViewName;
		TextView mChildViewValue;
	}
	
	// 标题视图Holder
	private static class GroupViewHolder {
		TextView mGroupViewName;
	}
	
	
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Returns only the child's name string, not the detail object itself.
		return mDetailList.get(groupPosition).get(childPosition).getName();
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are just positions, which is consistent with hasStableIds returning false.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		
		WorkOrderDetail item = mDetailList.get(groupPosition).get(childPosition);
		ChildViewHolder childViewHolder = null;
		// A passed-in view is reused only when its id equals this constant; any other view, or
		// null, leads to inflating a new row.
		if(convertView != null && convertView.getId() == 16711683) {
			childViewHolder = (ChildViewHolder) convertView.getTag();
		} else {
			childViewHolder = new ChildViewHolder();
			convertView = mInflater.inflate(R.layout.workorder_detail_item, null);
			childViewHolder.mChildViewName = (TextView) convertView.findViewById(R.id.textViewWorkOrderDetialItemKey);
			childViewHolder
					.mChildViewValue = (TextView) convertView.findViewById(R.id.textViewWorkOrderDetialItemValue);
			childViewHolder.mChildViewName.setText(item.getName());
			childViewHolder.mChildViewValue.setText(item.getValue());
		}
		// The tag is set on both paths so a later recycle of this view can read the holder back.
		convertView.setTag(childViewHolder);
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		int childrenCount = mDetailList.get(groupPosition).size();
		return childrenCount;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mHeadlineList.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return mHeadlineList.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		
		String strHeadline = mHeadlineList.get(groupPosition);
		
		GroupViewHolder groupViewHolder = null;
		
		// Same reuse rule as the child rows: only a view with this exact id is taken from the
		// recycler.
		if(convertView != null && convertView.getId() == 16711683) {
			groupViewHolder = (GroupViewHolder) convertView.getTag();
		} else {
			groupViewHolder = new GroupViewHolder();
			
			convertView = mInflater.inflate(R.layout.workorder_detail_head_item, null);
			groupViewHolder.mGroupViewName = (TextView) convertView.findViewById(R.id.textViewHeadline);
			groupViewHolder.mGroupViewName.setText(strHeadline);
		}
		
		convertView.setTag(groupViewHolder);
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are positions, so they are not claimed stable across data changes.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Detail rows are display-only and cannot be selected.
		return false;
	}
	
	/**
	 * 对工单信息进行添加操作
	 */
	public synchronized void addWorkOrderDetailFromFooter(
			List<String> groupsList, List<List<WorkOrderDetail>> childList) {
		// Headlines and detail lists are appended in the same order, so callers pass lists of
		// equal length to keep indices paired; for example two headlines and two child lists added
		// to three groups become groups 3 and 4.
		this.mHeadlineList.addAll(groupsList);
		mDetailList.addAll(childList);
		notifyDataSetChanged();
	}
	
	
	/**
	 * Both lists are emptied together so no child list is left without its headline.
	 */
	public synchronized void removeAllItems() {
		mHeadlineList.clear();
		mDetailList.clear();
		notifyDataSetChanged();
	}
}
