/*
 * Shows the main screen's menu entries as icon, title and pending-count badge, reusing views
 * through a holder kept in each view's tag. Clicking an entry either opens MenuActivity for a
 * result, shows a toast for unconfigured or unopened entries, or looks up the entry's stored menu
 * config and passes it to MenuHelper. setData swaps the list and redraws.
 */
package com.welvitor.app.adapter.base;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvitor.app.AppContext;
import com.welvitor.app.R;
import com.welvitor.app.bean.base.AppMenuConfig;
import com.welvitor.app.bean.base.MenuInfo;
import com.welvitor.app.common.MenuHelper;
import com.welvitor.app.ui.base.MainActivity;
import com.welvitor.app.ui.menu.MenuActivity;
import com.welvitor.app.util.ImageUtils;

import java.util.List;

public class MainAdapter extends BaseAdapter {
	/** 上下文环境 */
	private Context mContext;
	/** 菜单集合 */
	private List<MenuInfo> mList;

	public MainAdapter(Context context, List<MenuInfo> list) {
		this.mContext = context;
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
		MenuHolder holder = null;
		if (convertView == null) {

			// Inflated without a parent, so the layout's root params are not applied here.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_main_item, null);
			holder = new MenuHolder();
			holder.img = (ImageView) convertView.findViewById(R.id.img);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.num = (TextView) convertView.findViewById(R.id.num);
			holder.menu_layout = (LinearLayout) convertView.findViewById(R.id.menu_layout);
			convertView.setTag(holder);
		} else {
			holder = (MenuHolder) convertView.getTag();
		}

		// Falls back to the "workorder_manage" icon when the entry's icon URI yields no drawable.
		Drawable drawableIcon = ImageUtils.getDrawable(mContext, mList.get(position).getIconUri());
		if (drawableIcon == null) {
			drawableIcon = ImageUtils.getDrawable(mContext, "workorder_manage");
		}
		holder.img.setImageDrawable(drawableIcon);
		holder.title.setText(mList.get(position).getName());
		
		// 待办数量为空或不大于0时隐藏角标
		if (mList.get(position).getNum() == null 
				|| Integer.parseInt(mList.get(position).getNum()) <= 0) {
			holder.num.setVisibility(View.GONE);
			
		} else {
			holder.num.setText(mList.get(position).getNum());
			holder.num.setVisibility(View.VISIBLE);
		}

		// The item is stored on the clicked view so the listener reads the entry bound now, not
		// one from before the view was recycled.
		holder.menu_layout.setTag(mList.get(position));
		holder.menu_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MenuInfo menuInfo = (MenuInfo) v.getTag();
				// Id -1 opens MenuActivity with request code 1001; the context must be a
				// MainActivity for this cast to succeed.
				if (menuInfo.getId() != null && menuInfo.getId() == -1) {
					Intent intent = new Intent(mContext, MenuActivity.class);
					((MainActivity) mContext).startActivityForResult(intent, 1001);

				} else if (menuInfo.getUri() == null || menuInfo.getUri().equals("")) {
                    Toast.makeText(mContext, "服务器未配置", Toast.LENGTH_SHORT).show();
                } else if (menuInfo.getUri().equals("empty")) {
                    Toast.makeText(mContext, "功能未开放", Toast.LENGTH_SHORT).show();
                } else {
                    Long menuId = menuInfo.getId();
                    // Menu id is looked up in the local database; the returned config gets this
                    // entry's display name before dispatch.
                    AppMenuConfig item = AppContext.ebizDB.getMainMenuConfigById(menuId);
                    item.setMenuTitle(menuInfo.getName());
                    Bundle bundle = new Bundle();
                    MenuHelper.handleMenu(mContext, bundle, item);
                }
			}
		});
		return convertView;
	}

	/**
	 * Returns the resource's bitmap only when it is a BitmapDrawable; other drawable types or
	 * lookup errors give null.
	 */
	private Bitmap getResIcon(Resources me, int resId) {
		Bitmap bmpIcon = null;
		Drawable draIcon;
		try {
			draIcon = me.getDrawable(resId);
			if (draIcon instanceof BitmapDrawable) {
				BitmapDrawable bd = (BitmapDrawable) draIcon;
				bmpIcon = bd.getBitmap();
			}
		} catch (Exception e) {
		}
		return bmpIcon;
	}

	/**
	 * 更新数据
	 * 
	 * @param data
	 *            数据集合
	 */
	public void setData(List<MenuInfo> data) {
		mList = data;
		notifyDataSetChanged();
	}

	class MenuHolder {
		ImageView img;
		TextView title, num;
		LinearLayout menu_layout;
	}
}
