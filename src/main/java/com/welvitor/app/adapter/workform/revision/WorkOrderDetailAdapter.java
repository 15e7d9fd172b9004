/*
 * Displays WorkOrderDetail entries as name and value rows, with positions 0 and 5 rendered instead
 * as section headings. Each call inflates a fresh view and ignores convertView, so rows are never
 * recycled.
 */
package com.welvitor.app.adapter.workform.revision;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welvitor.app.R;
import com.welvitor.app.bean.workform.revision.WorkOrder;
import com.welvitor.app.bean.workform.revision.WorkOrderDetail;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WorkOrderDetailAdapter extends BaseAdapter {
	@SuppressWarnings("unused")
	private static final String TAG = "WorkOrderDetialAdapter";
	private Context mContext;
	private LayoutInflater mInflater;
	private List<WorkOrderDetail> mList = new ArrayList<WorkOrderDetail>();
	@SuppressWarnings("unused")
	private HashMap<String, String> dataMap;
	private WorkOrder workOrder;
	public WorkOrderDetailAdapter(Context context) {
		mContext = context;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public WorkOrderDetailAdapter(Context context,List<WorkOrderDetail> list) {
		mContext = context;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		if (list != null) {
			this.mList = list;
		}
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
		// Ids simply equal positions.
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		// Positions 0 and 5 are counted by getCount but show a heading, so the name and value of
		// the entries at those indexes never appear; the ternary picks the first heading text for
		// 0 and the second for 5.
		if(position == 0||position == 5){
			view = mInflater.inflate(R.layout.workorder_detail_head_item, null);
			TextView textViewHead = (TextView) view.findViewById(R.id.textViewHeadline); 
		
			textViewHead.setText(position == 0?"工单信息":"其他信息");
		}
		
		else{
		// Every other position inflates a new key/value row and fills it from the entry at the
		// same index.
		view = mInflater.inflate(R.layout.workorder_detail_item, null);
		TextView textViewKey = (TextView) view.findViewById(R.id.textViewWorkOrderDetialItemKey); 
		TextView textViewValue = (TextView) view.findViewById(R.id.textViewWorkOrderDetialItemValue);
		textViewKey.setText(mList.get(position).getName());
		textViewValue.setText(mList.get(position).getValue());
		
		
		}
		return view;
	}
	public class WorkOrderDetialItemHolder {
		TextView textViewKey, textViewValue;
	}
	

}
