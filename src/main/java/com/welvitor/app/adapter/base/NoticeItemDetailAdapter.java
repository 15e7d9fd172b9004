/*
 * Lists notices as title, content and time rows, with view holders reused through each view's tag.
 * The list starts empty or is the caller's list itself, and the synchronized add and delete
 * methods change it in place and trigger a redraw.
 */
package com.welvitor.app.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welvitor.app.R;
import com.welvitor.app.bean.base.AppNotice;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：公告项目直接显示的AdapterList
 */
public class NoticeItemDetailAdapter extends BaseAdapter {
	
	private Context mContext;
	
	private List<AppNotice> mList = new ArrayList<AppNotice>();
	
	private LayoutInflater mInflater;
	
	public NoticeItemDetailAdapter(Context context){
		mContext = context;
		mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public NoticeItemDetailAdapter(Context context, List<AppNotice> list){
		mContext = context;
		mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The given list is used directly, so the caller's later changes to it show up here; null
		// keeps the empty list.
		if(list!=null)
			mList = list;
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
		
		NotifiItemViewHolder viewHolder;
		if(convertView==null){
			convertView = mInflater.inflate(R.layout.notification_detail_item, null);
			viewHolder = new NotifiItemViewHolder();
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (NotifiItemViewHolder)convertView.getTag();
		}
		
		// Views are looked up again on every bind, so the holder only saves the allocation, not
		// the lookups.
		viewHolder.titleText = (TextView)convertView.findViewById(R.id.notifi_title_tv);
		viewHolder.titleText.setText(mList.get(position).getTitle());
		
		viewHolder.contentText = (TextView)convertView.findViewById(R.id.notifi_content_tv);
		viewHolder.contentText.setText(mList.get(position).getContent());
		
		viewHolder.timeText = (TextView)convertView.findViewById(R.id.notifi_time_tv);
		
		viewHolder.timeText.setText(mList.get(position).getNoticeTime());
		
		return convertView;
	}
	
	
	/**
	 * Each mutator refreshes the list right after changing it; positions follow List rules and
	 * throw IndexOutOfBoundsException outside 0..size.
	 */
	public synchronized void addNotice(AppNotice item){
		mList.add(item);
		notifyDataSetChanged();
	}
	
	public synchronized void addNoticeAt(int position, AppNotice item){
		mList.add(position, item);
		notifyDataSetChanged();
	}
	
	public synchronized void deleteNoticeAt(int position){
		mList.remove(position);
		notifyDataSetChanged();
	}
	
	public synchronized void addNoticeListAt(int position, List<AppNotice> list){
		mList.addAll(position,list);
		notifyDataSetChanged();
	}
	
	public synchronized void addNoticeListFromHeader(List<AppNotice> list){
		// Inserts the whole batch at the top, keeping the batch's own order.
		mList.addAll(0,list);
		notifyDataSetChanged();
	}
	
	public synchronized void addNoticeListFromFooter(List<AppNotice> list){
		mList.addAll(list);
		notifyDataSetChanged();
	}
	
	public class NotifiItemViewHolder {
		
		TextView titleText;
		TextView contentText;
		TextView timeText;
	}
	
	public synchronized void addNoticeFromFooter(AppNotice appNotice) {
		mList.add(appNotice);
		notifyDataSetChanged();
	}

	
	
}
