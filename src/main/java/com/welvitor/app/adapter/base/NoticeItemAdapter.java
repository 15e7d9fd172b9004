/*
 * Shows AppNotice entries as notification_item rows with title, content and time. It offers
 * synchronized ways to insert notices at the head, the tail or any position, each followed by
 * notifyDataSetChanged.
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

public class NoticeItemAdapter extends BaseAdapter {
	/**
	 * Starting with an empty list means the one-argument constructor, or a null list, still gives
	 * a working adapter with zero rows.
	 */
	private List<AppNotice> mList = new ArrayList<AppNotice>();
	private Context mContext;
	private LayoutInflater mInflater;
	
	public class NotifiItemViewHolder {
		TextView titleText;
		TextView contentText;
		TextView timeText;
	}

	public NoticeItemAdapter(Context context) {
		mContext = context;
		mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public NoticeItemAdapter(Context context, List<AppNotice> list) {
		mContext = context;
		mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if(list!=null) {
			// A non-null list is kept by reference, so the adapter's inserts and deletes also
			// change the caller's list.
			this.mList = list;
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
		NotifiItemViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.notification_item, null);
			viewHolder = new NotifiItemViewHolder();
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (NotifiItemViewHolder) convertView.getTag();
		}
		// 标题
		viewHolder.titleText = (TextView) convertView.findViewById(R.id.notifi_title_tv);
		viewHolder.titleText.setText(mList.get(position).getTitle());
		
		// 内容
		viewHolder.contentText = (TextView) convertView.findViewById(R.id.notifi_content_tv);
		viewHolder.contentText.setText(mList.get(position).getContent());
		
		// 时间
		viewHolder.timeText = (TextView) convertView.findViewById(R.id.notifi_time_tv);
		viewHolder.timeText.setText(mList.get(position).getNoticeTime());

		return convertView;
	}
	
	public synchronized void addNotice(AppNotice item) {
		mList.add(item);
    	this.notifyDataSetChanged();
    }

	public synchronized void addNoticeAt(int position, AppNotice item) {
		mList.add(position, item);
    	this.notifyDataSetChanged();
    }
	
	public synchronized void deleteNoticeAt(int position) {
		// Removes by position and shifts later notices up by one.
		mList.remove(position);
		this.notifyDataSetChanged();
	}

    public synchronized void addNoticeListAt(int position, List<AppNotice> list) {
    	// The position must be between 0 and the current size; the inserted notices keep their
    	// order.
    	mList.addAll(position, list);
    	this.notifyDataSetChanged();
    }

    public synchronized void addNoticeListFromHeader(List<AppNotice> list) {
    	// Inserting at 0 puts the whole batch before the existing items in its own order, so [C]
    	// plus [A, B] gives [A, B, C].
    	mList.addAll(0, list);
    	this.notifyDataSetChanged();
    }
    
    public synchronized void addNoticeListFromFooter(List<AppNotice> list) {
    	mList.addAll(list);
    	this.notifyDataSetChanged();
    }
    
    public synchronized void addNoticeFromFooter(AppNotice appNotice) {
    	// Behaves the same as addNotice.
    	mList.add(appNotice);
    	this.notifyDataSetChanged();
    }
}
