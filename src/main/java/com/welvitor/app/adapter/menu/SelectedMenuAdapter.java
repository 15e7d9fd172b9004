/*
 * Shows the currently selected MenuInfo entries as read-only rows with icon and name, using the
 * same row layout as MenuAdapter but with no tick handling and no click listener. The backing list
 * can be swapped through setData; nothing here calls notifyDataSetChanged, so whoever changes or
 * replaces the list has to trigger the refresh.
 */
package com.welvitor.app.adapter.menu;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvitor.app.R;
import com.welvitor.app.bean.base.MenuInfo;
import com.welvitor.app.util.ImageUtils;

import java.util.List;

public class SelectedMenuAdapter extends BaseAdapter {
	private List<MenuInfo> selectedList;
	private Context mContext;
	public SelectedMenuAdapter(Context mContext, List<MenuInfo> selectedList) {
		super();
		this.mContext = mContext;
		this.selectedList = selectedList;
	}

	@Override
	public int getCount() {
		return selectedList.size();
	}

	@Override
	public Object getItem(int position) {
		return selectedList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids equal positions and are not stable when the selection list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		MenuHolder holder = null;
		// Content, icon and tag are bound for the current position every time, whether the row is
		// newly inflated or a recycled convertView.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_menu_item, null);
			holder = new MenuHolder();
			holder.img = (ImageView)convertView.findViewById(R.id.img);
			holder.title = (TextView)convertView.findViewById(R.id.title);
			holder.menu_layout = (LinearLayout)convertView.findViewById(R.id.menu_layout);
			convertView.setTag(holder);
		} else {
			holder = (MenuHolder) convertView.getTag();
		}
			// When ImageUtils yields no drawable for the icon URI, the workorder_manage drawable
			// is shown instead.
			Drawable img_drawable = ImageUtils.getDrawable(mContext, selectedList.get(position).getIconUri());
			if (img_drawable == null) {
				img_drawable = ImageUtils.getDrawable(mContext, "workorder_manage");
			}
			holder.img.setImageDrawable(img_drawable);
			holder.title.setText(selectedList.get(position).getName());
			holder.selectedImg = (ImageView)convertView.findViewById(R.id.selected_img);
			// The layout tag carries the bound MenuInfo, the same kind of tag MenuAdapter sets, so
			// anything reading it gets this row's item.
			holder.menu_layout.setTag(selectedList.get(position));
		return convertView;
	}

	/**
	 * Only the reference is replaced; the new list takes effect on the next getCount or getView
	 * call.
	 */
	public void setData(List<MenuInfo> selectedList) {
		this.selectedList = selectedList;
	}
	/**
	 * Caches the row's views, stored as the inflated row's tag.
	 */
	class MenuHolder {
		ImageView img;
    	TextView title;
    	ImageView selectedImg;
    	LinearLayout menu_layout;
	}
}
