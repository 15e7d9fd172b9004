/*
 * Backs an AdapterView that shows every available MenuInfo with its icon, name and a tick marking
 * whether it is in the shared selection list, and a tap toggles that membership. The selection
 * list comes from the caller and is edited in place, so the caller sees each addition and removal
 * directly. After every successful toggle the adapter calls updateSelectedMenu on the context cast
 * to MenuActivity, so the context must be that activity. Membership is decided by equal getUri
 * values, not by object identity.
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
import android.widget.Toast;

import com.welvitor.app.R;
import com.welvitor.app.bean.base.MenuInfo;
import com.welvitor.app.ui.menu.MenuActivity;
import com.welvitor.app.util.ImageUtils;

import java.util.List;

public class MenuAdapter extends BaseAdapter {
	private List<MenuInfo> mList;
	private Context mContext;
	/**
	 * Shared with the caller and changed by the click handler; a row counts as selected when any
	 * entry here has a URI equal to the row item's URI.
	 */
	private List<MenuInfo> selectedList;
	public MenuAdapter(Context mContext, List<MenuInfo> mList, List<MenuInfo> selectedList) {
		super();
		this.mContext = mContext;
		this.mList = mList;
		this.selectedList = selectedList;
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
		// The position serves as the id, so ids shift whenever mList changes order or size.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		MenuHolder holder=null;
		// Content, icon and tick state are bound for the current position every time,
		// whether the row is newly inflated or a recycled convertView.
		if (convertView==null) {
			convertView=LayoutInflater.from(mContext).inflate(R.layout.adapter_menu_item, null);
			holder=new MenuHolder();
			holder.img=(ImageView) convertView.findViewById(R.id.img);
			holder.title = (TextView)convertView.findViewById(R.id.title);
			holder.menu_layout = (LinearLayout)convertView.findViewById(R.id.menu_layout);
			convertView.setTag(holder);
		} else {
			holder = (MenuHolder) convertView.getTag();
		}
			// If ImageUtils returns no drawable for the item's icon URI, the row falls back to the
			// workorder_manage drawable.
			Drawable img_drawable = ImageUtils.getDrawable(mContext,mList.get(position).getIconUri());
			if (img_drawable == null) {
				img_drawable = ImageUtils.getDrawable(mContext, "workorder_manage");
			}
			holder.img.setImageDrawable(img_drawable);
			holder.title.setText(mList.get(position).getName());
			holder.selectedImg = (ImageView)convertView.findViewById(R.id.selected_img);
			final ImageView img = (ImageView) convertView.findViewById(R.id.selected_img);
			holder.menu_layout.setTag(mList.get(position));
			// Resetting to unselected first keeps a recycled row from showing the tick of the item
			// it held before; the scan below turns it back on only on a URI match.
			img.setVisibility(View.GONE);
			holder.menu_layout.setSelected(false);
			// Linear scan: with three selected entries each bind makes up to three equals calls,
			// and the row item's getUri must be non-null.
			for (int i = 0; i < selectedList.size(); i++) {
				if(mList.get(position).getUri().equals(selectedList.get(i).getUri())) {
					img.setVisibility(View.VISIBLE);
					holder.menu_layout.setSelected(true);
					break;
				}
			}
			// A fresh listener is attached on every bind; it reads the item from the layout tag
			// instead of the position and toggles the tick view found in this row.
			holder.menu_layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The tag holds the MenuInfo currently bound to this row.
					MenuInfo map = (MenuInfo) v.getTag();
					// The selected flag set during binding or by the previous tap decides whether
					// this tap removes or adds.
					if (v.isSelected()) {
						//默认菜单不可取消
						if(map.getUri().equals("com.welvitor.app.ui.workform.revision.bz.WorkOrderQueryFaultBzActivity")||map.getUri().equals("com.welvitor.app.ui.workform.revision.kt.WorkOrderQueryKtActivity"))
						{
							// For the two hardcoded activity URIs a selected row only shows a
							// toast, and the early return skips both the state change and the
							// activity update.
							Toast.makeText(mContext, "默认菜单不可取消", Toast.LENGTH_SHORT).show();
							return;
						}
						img.setVisibility(View.GONE);
						v.setSelected(false);
						// The break right after remove(i) ends the loop, so the shifted indexes
						// are never visited and only the first matching entry is removed.
						for (int i = 0; i < selectedList.size(); i++) {
							MenuInfo menu  = selectedList.get(i);
							String name = menu.getUri();
							if (name.equals(map.getUri())) {
								selectedList.remove(i);
								break;
							}
						}
					} else {
						img.setVisibility(View.VISIBLE);
						v.setSelected(true);
						// No duplicate check is needed here, since a row whose URI is already in
						// the list is bound as selected and takes the removal branch.
						selectedList.add(map);
					}
					((MenuActivity)mContext).updateSelectedMenu();
				}
			});
		return convertView;
	}
	/**
	 * Holds the views looked up once per inflated row and kept as that row's tag.
	 */
	class MenuHolder {
		ImageView img;
		TextView title;
		ImageView selectedImg;
		LinearLayout menu_layout;
	}
}
