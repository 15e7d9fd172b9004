/*
 * Supplies the rows of a single-choice list of types loaded from a string array resource, each row
 * showing a name and a check mark visible only on the chosen entry. The constructor builds one
 * entry per string and marks the first as chosen; changeChecked moves the mark and redraws.
 * getView reads state only from the entries, so the marks on screen follow the entry list.
 */
package com.welvitor.app.adapter.workform.shanghai;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvitor.app.R;

import java.util.ArrayList;
import java.util.List;

public class WorkOrderListTypeAdater extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private List<ListType> mList;
	/**
	 * Raw type names from the resource, kept in the order the array lists them.
	 */
	private String[] listType;

	public WorkOrderListTypeAdater(Context context) {
		super();
		mContext = context;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		listType = mContext.getResources().getStringArray(R.array.work_order_list_type);
		
		mList = new ArrayList<ListType>();
		// For a three-string array this builds three entries with only index 0 checked.
		for( int i = 0; i < listType.length; i++ ){
			ListType elem = new ListType();
			elem.setTypeName(listType[i]);
			elem.setChecked(false);
			if( i == 0 ){
				elem.setChecked(true);
			}
			mList.add(elem);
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

		Holder holder = null;
		
		// A row is inflated only when nothing is offered for recycling; its holder is stored in
		// the tag right away.
		if( convertView == null ){
			convertView = mInflater.inflate(R.layout.list_item_popupwindow, null);
			holder = new Holder();
			// The background is applied once, at inflation, and carries over when the row is
			// recycled.
			convertView.setBackgroundResource(R.drawable.nav_bg_unicom);
			convertView.setTag(holder);
			holder.textViewTypeName = (TextView) convertView.findViewById(R.id.tv_list_type);
			holder.imageViewChecked = (ImageView) convertView.findViewById(R.id.iv_list_type_check);
		} else {
			holder = (Holder) convertView.getTag();
		}
		
		// Name and check state are rewritten on every call so a recycled row shows the entry at
		// its new position.
		holder.textViewTypeName.setText(mList.get(position).getTypeName());
		holder.isChecked = mList.get(position).isChecked();
		// INVISIBLE rather than GONE keeps the image's space, so the name text does not shift
		// between checked and unchecked rows.
		holder.imageViewChecked.setVisibility(mList.get(position).isChecked()? View.VISIBLE:View.INVISIBLE);
		
		return convertView;
	}

	public class Holder {
		TextView textViewTypeName;
		ImageView imageViewChecked;
		/**
		 * Copy of the entry's check state taken at draw time.
		 */
		boolean isChecked;
	}
	
	/**
	 * One selectable type: its display name and whether it is the chosen one.
	 */
	private class ListType {
		String typeName;
		boolean isChecked;
		
		public String getTypeName() {
			return typeName;
		}
		public void setTypeName(String typeName) {
			this.typeName = typeName;
		}
		public boolean isChecked() {
			return isChecked;
		}
		public void setChecked(boolean isChecked) {
			this.isChecked = isChecked;
		}
	}

	/**
	 * Handles positions 0, 1 and 2 by checking that entry and clearing the other two, so it needs
	 * at least three entries; any other position changes nothing but still triggers a redraw. For
	 * example changeChecked(2) leaves only the third row's mark visible.
	 */
	public void changeChecked(int position) {
		
		switch( position ){
			case 0:
				mList.get(0).setChecked(true);
				mList.get(1).setChecked(false);
				mList.get(2).setChecked(false);
				break;
			case 1:
				mList.get(0).setChecked(false);
				mList.get(1).setChecked(true);
				mList.get(2).setChecked(false);
				break;
			case 2:
				mList.get(0).setChecked(false);
				mList.get(1).setChecked(false);
				mList.get(2).setChecked(true);
				break;
		}
		
		notifyDataSetChanged();
	}
	
}
