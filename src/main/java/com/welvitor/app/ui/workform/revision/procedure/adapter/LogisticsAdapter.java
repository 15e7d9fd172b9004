package com.welvitor.app.ui.workform.revision.procedure.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welvitor.app.R;
import com.welvitor.app.ui.workform.revision.procedure.entity.LogisticsInfo;

import java.util.List;

/**
 * 流转过程时间轴的适配器：每行一个节点（按颜色区分已完成/未完成）、环节说明和时间
 */
public class LogisticsAdapter extends BaseAdapter {

	private List<LogisticsInfo> datas;
	private Context context;
	private LayoutInflater mInflater;

	public LogisticsAdapter(List<LogisticsInfo> datas, Context context) {
		this.datas = datas;
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.kt_logistics_item, null);
			holder = new ViewHolder();
			holder.lineTop = convertView.findViewById(R.id.logistics_line_top);
			holder.node = convertView.findViewById(R.id.logistics_node);
			holder.lineBottom = convertView.findViewById(R.id.logistics_line_bottom);
			holder.info = (TextView) convertView.findViewById(R.id.logistics_info_tv);
			holder.dateTime = (TextView) convertView.findViewById(R.id.logistics_time_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		LogisticsInfo data = datas.get(position);
		holder.info.setText(data.getInfo());
		holder.dateTime.setText(data.getDateTime());

		// 连线：第一行上方、最后一行下方不画
		holder.lineTop.setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);
		holder.lineBottom.setVisibility(position == datas.size() - 1 ? View.INVISIBLE : View.VISIBLE);

		// 节点颜色
		GradientDrawable dot = new GradientDrawable();
		dot.setShape(GradientDrawable.OVAL);
		dot.setColor(nodeColor(data.getColor()));
		holder.node.setBackgroundDrawable(dot);

		// 最新的环节加粗显示
		boolean latest = "1".equals(data.getLevel());
		holder.info.setTypeface(null, latest ? Typeface.BOLD : Typeface.NORMAL);
		return convertView;
	}

	private int nodeColor(String color) {
		if ("green".equals(color)) {
			return context.getResources().getColor(R.color.procedure_node_done);
		} else if ("red".equals(color)) {
			return context.getResources().getColor(R.color.procedure_node_todo);
		}
		try {
			return Color.parseColor(color);
		} catch (RuntimeException e) {
			return context.getResources().getColor(R.color.procedure_node_todo);
		}
	}

	/**
	 * 清空所有环节
	 */
	public synchronized void removeAllItems() {
		datas.clear();
		notifyDataSetChanged();
	}

	static class ViewHolder {
		View lineTop;
		View node;
		View lineBottom;
		TextView info;
		TextView dateTime;
	}
}
