/*
 * Backs a list of WorkOrder rows showing id, service name and limit date, and lets callers prepend
 * or append batches of orders. A list passed to the constructor is kept by reference and also
 * returned from getDataList, so changes made through either path affect the same data the views
 * read. A null list leaves the default empty ArrayList in place.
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

public class DragListAdapter extends BaseAdapter {

	private Context mContext = null;
	private LayoutInflater mInflater;
	/**
	 * Starts as an empty list so the single-argument constructor and a null list both give a
	 * usable, mutable list.
	 */
	private List<WorkOrder> mList = new ArrayList<WorkOrder>();
	
	public DragListAdapter(Context context) {
		mContext = context;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public DragListAdapter(Context context, List<WorkOrder> list) {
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
		// Position doubles as id, so prepending a batch changes the id of every existing row.
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		WorkformItemViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.workform_personal_item, null);
			holder = new WorkformItemViewHolder();
        	convertView.setTag(holder);
        	holder.tvWorkOrderId = (TextView)convertView.findViewById(R.id.textViewWorkFormId);
        	holder.tvServiceName = (TextView)convertView.findViewById(R.id.textViewServiceName);
        	holder.tvLimitDate = (TextView)convertView.findViewById(R.id.textViewActiviteTime);
		} else {
			holder = (WorkformItemViewHolder) convertView.getTag();
		}
		// getWorkOrderId must be non-null, since toString is called on it.
		holder.tvWorkOrderId.setText(mList.get(position).getWorkOrderId().toString());
    	holder.tvServiceName.setText(mList.get(position).getServiceName());
    	holder.tvLimitDate.setText(mList.get(position).getLimitDate());
		return convertView;
	}
	
	public List<WorkOrder> getDataList() {
		return this.mList;
	}
	
	/**
	 * Inserts the batch at index 0 keeping its order, e.g. adding [C, D] to [A, B] gives [C, D, A,
	 * B], then asks attached views to redraw.
	 */
	public synchronized void addWorkOrderListFromHeader(List<WorkOrder> workOrderList) {
		this.mList.addAll(0, workOrderList);
		notifyDataSetChanged();
	}

	/**
	 * synchronized makes the two add methods exclusive of each other only; getView reads the list
	 * without locking.
	 */
	public synchronized void addWorkOrderListFromFooter(List<WorkOrder> workOrderList) {
		this.mList.addAll(workOrderList);
		notifyDataSetChanged();
	}
	
	/**
	 * Row view cache, stored as the inflated row's tag.
	 */
	public class WorkformItemViewHolder {
		TextView tvWorkOrderId, tvServiceName, tvLimitDate;
		boolean isAcceptWorkOrder = false;
	}
}
