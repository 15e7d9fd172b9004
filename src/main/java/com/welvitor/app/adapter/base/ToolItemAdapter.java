package com.welvitor.app.adapter.base;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvitor.app.R;
import com.welvitor.app.bean.base.MyAdapterItem;

import java.util.List;

/**
 * 工具箱表格：每格显示工具的图标和名称
 */
public class ToolItemAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<MyAdapterItem> mList;
	private Activity mHost;

	class ViewHolder {
		ImageView icon;
		TextView title;
	}

	public ToolItemAdapter(Activity host, List<MyAdapterItem> list) {
		mHost = host;
		this.mList = list;
		mInflater = (LayoutInflater) mHost.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.toolbox_item, null);
			viewHolder = new ViewHolder();
			viewHolder.icon = (ImageView) convertView.findViewById(R.id.toolbox_item_icon);
			viewHolder.title = (TextView) convertView.findViewById(R.id.toolbox_item_title);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		MyAdapterItem bean = mList.get(position);
		viewHolder.icon.setImageResource(bean.getDrawableId());
		viewHolder.title.setText(bean.getTextId());
		return convertView;
	}
}
