/*
 * Backs a list of personal WorkOrder rows showing id, service name and limit date, and supports
 * adding batches at the top or the bottom. A list given to the constructor is held by reference
 * and is the same object getDataList returns, so edits through either path change what the rows
 * display. A null list keeps the default empty ArrayList.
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

import java.util.ArrayList;
import java.util.List;

public class WorkOrderPersonalItemAdapter extends BaseAdapter {
	
	private static final String TAG = "WorkOrderPersonalItemAdapter";

	private Context mContext = null;
	private LayoutInflater mInflater;
	/**
	 * Default empty list keeps getCount at zero and the add methods usable when no list is
	 * supplied.
	 */
	private List<WorkOrder> mList = new ArrayList<WorkOrder>();
	
	public WorkOrderPersonalItemAdapter(Context context) {
		mContext = context;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public WorkOrderPersonalItemAdapter(Context context, List<WorkOrder> list) {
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
		// Position is returned as the id, so ids move when orders are prepended.
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		WorkOrderPersonalItemViewHolder holder = null;
		// A new row is inflated and its holder stored as the tag only when there is no view to
		// recycle; the text setters below run on both paths so recycled rows show the current
		// order.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.workform_personal_item, null);
			holder = new WorkOrderPersonalItemViewHolder();
        	convertView.setTag(holder);
        	holder.tvWorkOrderId = (TextView)convertView.findViewById(R.id.textViewWorkFormId);
        	holder.tvServiceName = (TextView)convertView.findViewById(R.id.textViewServiceName);
        	holder.tvLimitDate = (TextView)convertView.findViewById(R.id.textViewActiviteTime);
		} else {
			holder = (WorkOrderPersonalItemViewHolder) convertView.getTag();
		}
		// toString is called on getWorkOrderId, so every order needs a non-null id.
		holder.tvWorkOrderId.setText(mList.get(position).getWorkOrderId().toString());
    	holder.tvServiceName.setText(mList.get(position).getServiceName());
    	holder.tvLimitDate.setText(mList.get(position).getLimitDate());
		return convertView;
	}
	
	public List<WorkOrder> getDataList() {
		return this.mList;
	}
	
	/**
	 * Prepends the batch in its own order, e.g. [X] added to [A, B] gives [X, A, B], then notifies
	 * attached views.
	 */
	public synchronized void addWorkOrderListFromHeader(List<WorkOrder> workOrderList) {
		this.mList.addAll(0, workOrderList);
		notifyDataSetChanged();
	}

	/**
	 * Appends the batch after the current last order; like the prepend method it locks only
	 * against the other add method.
	 */
	public synchronized void addWorkOrderListFromFooter(List<WorkOrder> workOrderList) {
		this.mList.addAll(workOrderList);
		notifyDataSetChanged();
	}
	
	/**
	 * Caches the three text views of an inflated row.
	 */
	public class WorkOrderPersonalItemViewHolder {
		TextView tvWorkOrderId, tvServiceName, tvLimitDate;
		boolean isAcceptWorkOrder = false;
	}
}
