package com.welvitor.app.adapter.base;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welvitor.app.R;
import com.welvitor.app.bean.base.AppStaffSignin;

import java.util.ArrayList;
import java.util.List;

/**
 * 签到历史列表：每行显示签到时间、签到人和签到地点
 */
public class SigninHisListAdapter extends BaseAdapter {
	private List<AppStaffSignin> mList = new ArrayList<AppStaffSignin>();
	private Activity mHost;
	private LayoutInflater mInflater;

	public class SigninHisItemViewHolder {
		TextView timeText;
		TextView nameText;
		TextView addrText;
	}

	public SigninHisListAdapter(Activity host, List<AppStaffSignin> list) {
		mHost = host;
		mInflater = (LayoutInflater) mHost.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (list != null) {
			mList = list;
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
		SigninHisItemViewHolder viewHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.signin_his_item, null);
			viewHolder = new SigninHisItemViewHolder();
			viewHolder.timeText = (TextView) convertView.findViewById(R.id.signin_his_time_tv);
			viewHolder.nameText = (TextView) convertView.findViewById(R.id.signin_his_name_tv);
			viewHolder.addrText = (TextView) convertView.findViewById(R.id.signin_his_addr_tv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (SigninHisItemViewHolder) convertView.getTag();
		}

		AppStaffSignin bean = mList.get(position);
		viewHolder.timeText.setText(bean.getSigninTime());
		viewHolder.nameText.setText(bean.getStaffName() + "(" + bean.getUsername() + ")");
		// 没有地址时显示经纬度
		if (!TextUtils.isEmpty(bean.getSigninAddr())) {
			viewHolder.addrText.setText(bean.getSigninAddr());
		} else {
			viewHolder.addrText.setText(bean.getLongitude() + ", " + bean.getLatitude());
		}
		return convertView;
	}

	/**
	 * 在列表末尾追加签到记录
	 */
	public synchronized void addSigninListFromFooter(List<AppStaffSignin> list) {
		mList.addAll(list);
		this.notifyDataSetChanged();
	}
}
