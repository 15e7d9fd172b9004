/*
 * Shows ShortcutMenuEx entries as shortcut2_item rows, with the catalog name and the menu name as
 * the two titles, from a list the caller can swap with setList.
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
import com.welvitor.app.bean.base.ShortcutMenuEx;

import java.util.Collections;
import java.util.List;

public class Shortcut2ItemAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Context mContext;
	private List<ShortcutMenuEx> mList;
	
	class ViewHolder {
		// 图标
		ImageView icon;
		// 标题1
		TextView title1;
		// 标题2
		TextView title2;
	}

	public Shortcut2ItemAdapter(Context context, List<ShortcutMenuEx> list) {
		mContext = context;
		mList = list;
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
		final ShortcutMenuEx bean = mList.get(position);
		ViewHolder viewHolder = null;
		// A recycled view is reused only when its id is shortcut2_list_lv; otherwise a new row is
		// inflated and its three child views are looked up once.
		if(convertView!=null && convertView.getId() ==  R.id.shortcut2_list_lv) {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		else {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.shortcut2_item, null);
			// 图标
			viewHolder.icon = (ImageView) convertView.findViewById(R.id.shortcut2_item_icon);
			// 标题1
			viewHolder.title1 = (TextView) convertView.findViewById(R.id.shortcut2_item_title1);
			// 标题2
			viewHolder.title2 = (TextView) convertView.findViewById(R.id.shortcut2_item_title2);
		}

		viewHolder.title1.setText(bean.getCatalogName());
		viewHolder.title2.setText(bean.getMenuName());
	
		// The tag is reset on each call so a reused view still carries its holder.
		convertView.setTag(viewHolder);	
		return convertView;
	}
	
	public List<ShortcutMenuEx> getList() {
		return mList;
	}

	public void setList(List<ShortcutMenuEx> list) {
		// A null list becomes an immutable empty list, so getCount returns 0 and nothing can be
		// added to it. No change is announced, so the caller must call notifyDataSetChanged.
		if(list==null) {
			this.mList = Collections.<ShortcutMenuEx>emptyList();
		}
		else {
			this.mList = list;
		}
	}

}
