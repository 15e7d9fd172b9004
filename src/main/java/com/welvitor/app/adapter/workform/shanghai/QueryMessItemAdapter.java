package com.welvitor.app.adapter.workform.shanghai;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welvitor.app.AppContext;
import com.welvitor.app.R;
import com.welvitor.app.bean.workform.shanghai.QueryMess;

import java.util.ArrayList;
import java.util.List;

/**
 * 客户联系记录列表：每行显示姓名、部门、时间和次数。
 */
public class QueryMessItemAdapter extends BaseAdapter {

	private List<QueryMess> mList = new ArrayList<QueryMess>();
	private LayoutInflater mInflater;
	private Context mContext;

	public QueryMessItemAdapter(Context context, AppContext appContext, List<QueryMess> lstData) {
		mContext = context;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (lstData != null) {
			mList = lstData;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		QueryMessItemViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.querymess_item, null);
			holder = new QueryMessItemViewHolder();
			holder.tvName = (TextView) convertView.findViewById(R.id.textViewName);
			holder.tvApartment = (TextView) convertView.findViewById(R.id.textViewApartment);
			holder.tvTime = (TextView) convertView.findViewById(R.id.textViewTime);
			holder.tvCount = (TextView) convertView.findViewById(R.id.textViewCount);
			convertView.setTag(holder);
		} else {
			holder = (QueryMessItemViewHolder) convertView.getTag();
		}

		QueryMess item = mList.get(position);
		holder.tvName.setText(item.getName());
		holder.tvApartment.setText(item.getApartment());
		holder.tvTime.setText(item.getTime());
		holder.tvCount.setText(item.getCount());

		return convertView;
	}

	static class QueryMessItemViewHolder {
		TextView tvName;
		TextView tvApartment;
		TextView tvTime;
		TextView tvCount;
	}
}
