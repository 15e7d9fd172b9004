/*
 * Shows MyAdapterExItem entries as more_item rows with an icon, title and subtitle, taken from a
 * list the caller owns and may replace with setList.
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
import com.welvitor.app.bean.base.MyAdapterExItem;

import java.util.List;

public class MoreItemAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<MyAdapterExItem> mList;
	private Context mContext;
	
	class ViewHolder {
		ImageView icon;
		TextView title;
		TextView subtitle;
	}

	public MoreItemAdapter(Context context, List<MyAdapterExItem> list) {
		mContext = context;
		this.mList = list;
		mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
		final MyAdapterExItem bean = mList.get(position);
		ViewHolder viewHolder = null;
		// A recycled view is reused only if its id equals more_list_lv. Any other view, or none,
		// leads to a fresh inflate that looks up the three child views once.
		if (convertView != null && convertView.getId()==R.id.more_list_lv) {
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.more_item, null);
			// 图标icon
			viewHolder.icon = (ImageView) convertView.findViewById(R.id.more_item_icon);
			// 标题
			viewHolder.title = (TextView) convertView.findViewById(R.id.more_item_title);
			// 摘要
			viewHolder.subtitle = (TextView) convertView.findViewById(R.id.more_item_subtitle);
		}

		viewHolder.icon.setImageResource(bean.getDrawableId());
		viewHolder.title.setText(bean.getTextStr());
		viewHolder.subtitle.setText(bean.getSubtextStr());

		// Setting the tag on every call lets a reused view hand its holder to the next getView.
		convertView.setTag(viewHolder);
		return convertView;
	}
	
	public List<MyAdapterExItem> getList() {
		return mList;
	}

	public void setList(List<MyAdapterExItem> list) {
		// The new list is not announced, so the caller must call notifyDataSetChanged. It must
		// also be non-null, because getCount calls size on it.
		this.mList = list;
	}

}
