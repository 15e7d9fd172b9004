package com.welvitor.app.treelist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvitor.app.R;

import java.util.List;

/**
 * TreeView 的适配器：只显示当前可见（顶层及已展开节点下）的节点，按层级缩进
 */
public class TreeViewAdapter extends BaseAdapter {

	/** 每一层缩进的像素 */
	private static final int INDENT = 25;

	private LayoutInflater mInflater;
	/** 当前可见的节点，与列表行一一对应 */
	private List<TreeElement> visibleElements;
	/** 全部节点，用来判断某节点下是否已有子节点 */
	private List<TreeElement> allElements;

	public TreeViewAdapter(Context context, List<TreeElement> visibleElements, List<TreeElement> allElements) {
		this.mInflater = LayoutInflater.from(context);
		this.visibleElements = visibleElements;
		this.allElements = allElements;
	}

	@Override
	public int getCount() {
		return visibleElements.size();
	}

	@Override
	public Object getItem(int position) {
		return visibleElements.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.treelist_item, null);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.treelist_item_icon);
			holder.title = (TextView) convertView.findViewById(R.id.treelist_item_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		TreeElement element = visibleElements.get(position);
		holder.title.setText(element.getTitle());
		holder.icon.setPadding((element.getLevel() + 1) * INDENT,
				holder.icon.getPaddingTop(), 0, holder.icon.getPaddingBottom());
		if (TreeView.hasLoadedChildren(element, allElements)) {
			holder.icon.setVisibility(View.VISIBLE);
			holder.icon.setImageResource(element.isFold() ? R.drawable.org_floderopen
					: R.drawable.org_flodernotopen);
		} else {
			// 末级节点不显示文件夹图标，但保留缩进位置
			holder.icon.setImageDrawable(null);
			holder.icon.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	static class ViewHolder {
		ImageView icon;
		TextView title;
	}
}
