/*
 * Shows each JobInfo as a job_list_item row whose two text lines hold the job name and the staff
 * name.
 */
package com.welvitor.app.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvitor.app.R;
import com.welvitor.app.bean.base.JobInfo;

import java.util.ArrayList;
import java.util.List;

public class JobListItemAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<JobInfo> mList;
	private Context mContext;
	
	public class JobListItemViewHolder {
		ImageView icon;
		TextView text1;
		TextView text2;
	}

	public JobListItemAdapter(Context context) {
		// This constructor starts with an empty list, and the class has no method that adds to it,
		// so such an adapter shows no rows.
		this.mList = new ArrayList<JobInfo>();
		mContext = context;
		mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public JobListItemAdapter(Context context, List<JobInfo> list) {
		mContext = context;
		mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The caller's list is kept, not copied, so later changes to it appear after
		// notifyDataSetChanged.
		this.mList = list;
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
		JobListItemViewHolder viewHolder = null;
		// A row is inflated only when there is no view to recycle; a recycled view carries its
		// holder in its tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.job_list_item, null);
			viewHolder = new JobListItemViewHolder();
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (JobListItemViewHolder) convertView.getTag();
		}
		// The child views are found again on every call, so the holder does not save lookups.
		viewHolder.icon = (ImageView) convertView.findViewById(R.id.job_list_item_icon);
		viewHolder.text1 = (TextView) convertView.findViewById(R.id.job_list_item_text1);
		viewHolder.text1.setText(mList.get(position).getJobName());
		
		viewHolder.text2 = (TextView) convertView.findViewById(R.id.job_list_item_text2);
		viewHolder.text2.setText(mList.get(position).getStaffName());

		return convertView;
	}

}
