/*
 * Binds a list of string maps, one per risk report work order, to rows of a list view, reusing
 * each inflated row through a view holder stored as the row's tag. Each row shows title,
 * description, severity, creation date, state and creator, and its detail button opens the risk
 * report detail activity with that row's OrderId. When the row has a touch image, lifting a finger
 * on it posts a message to the supplied handler, flips the arrow icon, and hands every event to
 * the supplied gesture detector. The add and remove methods edit the backing list, then notify so
 * the list view redraws.
 */
package com.welvitor.app.adapter.workform.revision.riskreport;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvitor.app.AppContext;
import com.welvitor.app.R;
import com.welvitor.app.ui.workform.revision.riskreport.WorkOrderDetailRiskReportActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WorkOrderRiskListAdapter extends BaseAdapter {

	/**
	 * Caches a row's child views so findViewById runs once per inflated row rather than on every
	 * bind.
	 */
	public class WorkformItemViewHolder {
		TextView tvOrderCode;
		TextView tvOrderTitle;
		TextView tvDesc;
		TextView tvDegree;
		TextView tvCreateDate;
		TextView tvOrderState;
		TextView tvCreateStaff;
		Button btnWorkOrderDetail;

		ImageView touch;
	}

	private AppContext mAppContext;
	private LayoutInflater mInflater;
	private Context mContext;
	private static final String TAG = "WorkOrderRiskListAdapter";
	/**
	 * Starts empty so getCount works with no data; constructors adopt the caller's list reference
	 * when non-null, so later edits to either side are shared.
	 */
	private List<Map<String, String>> mList = new ArrayList<Map<String, String>>();
	private Resources res;
	private GestureDetector mGestureDetector;
	private Handler handler;
	/**
	 * One flag for the whole adapter, not per row, so touching row 0 and then row 3 gives them
	 * different arrows even though each was touched once.
	 */
	private boolean isLeft = false;

	public WorkOrderRiskListAdapter(Context context) {
		this.mContext = context;
		this.mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initAQuery();
	}

	public WorkOrderRiskListAdapter(Context context, AppContext appContext,
			List<Map<String, String>> mList) {
		this.mContext = context;
		this.mAppContext = appContext;
		this.mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (mList != null) {
			this.mList = mList;
		}
		initAQuery();
	}

	/**
	 * Only this constructor sets handler and mGestureDetector, which the touch listener in getView
	 * calls.
	 */
	public WorkOrderRiskListAdapter(Context context, AppContext appContext,
			List<Map<String, String>> mList, Handler handler,
			GestureDetector mGestureDetector) {
		this.mContext = context;
		this.mAppContext = appContext;
		this.handler = handler;
		this.mGestureDetector = mGestureDetector;
		this.mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (mList != null) {
			this.mList = mList;
		}
		initAQuery();
	}

	/**
	 * Unlike the other constructors, this one skips initAQuery, so res stays null.
	 */
	public WorkOrderRiskListAdapter(Context context,
			List<Map<String, String>> mList) {
		this.mContext = context;
		this.mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (mList != null) {
			this.mList = mList;
		}
	}

	private void initAQuery() {
		res = mContext.getResources();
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
		// Ids are positions, so inserting 2 rows at the header shifts every old row's id by 2.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final WorkformItemViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.risk_report_workform_query_item, null);
			holder = new WorkformItemViewHolder();
			convertView.setTag(holder);
			holder.tvOrderTitle = ((TextView) convertView
					.findViewById(R.id.orderTitle_tv));
			holder.tvDesc = ((TextView) convertView.findViewById(R.id.desc_tv));
			holder.tvDegree = ((TextView) convertView
					.findViewById(R.id.degree_tv));
			holder.tvCreateDate = ((TextView) convertView
					.findViewById(R.id.createDate_tv));
			holder.tvOrderState = ((TextView) convertView
					.findViewById(R.id.orderState_tv));
			holder.tvCreateStaff = ((TextView) convertView
					.findViewById(R.id.createStaff_tv));
			holder.btnWorkOrderDetail = (Button) convertView
					.findViewById(R.id.btnWorkOrderDetail);

			holder.touch = (ImageView) convertView.findViewById(R.id.touch);
		} else {
			holder = (WorkformItemViewHolder) convertView.getTag();
		}

		// The listener is replaced on every bind so its captured position and holder match the row
		// now shown, not the row this view held before.
		if (holder.touch != null) {
			holder.touch.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Only finger-up sends a message: what is 1, obj is the image, arg1 is the row
					// position.
					if (MotionEvent.ACTION_UP == event.getAction()) {
						Message msg = new Message();
						msg.what = 1;
						msg.obj = holder.touch;
						msg.arg1 = position;
						handler.sendMessage(msg);

						if (!isLeft) {
							holder.touch
									.setImageResource(R.drawable.arrow02);
							isLeft = true;
						} else {
							holder.touch.setImageResource(R.drawable.arrow2);
							isLeft = false;
						}
					}
					// Every action, not just finger-up, reaches the gesture detector, and its
					// result decides whether the touch is consumed.
					return mGestureDetector.onTouchEvent(event);
				}
			});
		}

		Map<String, String> map_ = mList.get(position);
		final String orderId = map_.get("OrderId");
		String orderTitle = map_.get("OrderTitle");
		String desc = map_.get("RiskDes");
		String degree = map_.get("Severity");
		String createDate = map_.get("CreateDate");
		String createStaff = map_.get("CreateStaffName");
		String orderState = map_.get("OrderStateName");

		holder.tvOrderTitle.setText(orderTitle);
		holder.tvDesc.setText(desc);
		holder.tvDegree.setText(degree);
		holder.tvCreateDate.setText(createDate);
		holder.tvOrderState.setText(orderState);
		holder.tvCreateStaff.setText(createStaff);

		// A new listener per bind captures this row's orderId, so a recycled view never opens the
		// previous row's order.
		holder.btnWorkOrderDetail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				Intent intent = new Intent(v.getContext(),
						WorkOrderDetailRiskReportActivity.class);
				bundle.putString("OrderId", orderId);
				intent.putExtras(bundle);
				v.getContext().startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * Applies one colour to the six text views and the button; the touch image is left as is.
	 */
	public void setColor(WorkformItemViewHolder holder, int color) {
		holder.tvOrderTitle.setTextColor(color);
		holder.tvDesc.setTextColor(color);
		holder.tvDegree.setTextColor(color);
		holder.tvCreateDate.setTextColor(color);
		holder.tvOrderState.setTextColor(color);
		holder.tvCreateStaff.setTextColor(color);
		holder.btnWorkOrderDetail.setTextColor(color);
	}

	/**
	 * Inserts the new rows at index 0 in their given order; with 3 existing rows and 2 new, old
	 * row 0 moves to position 2.
	 */
	public synchronized void addFromHeader(List<Map<String, String>> data) {
		mList.addAll(0, data);
		notifyDataSetChanged();
	}

	public synchronized void addFromFooter(List<Map<String, String>> data) {
		mList.addAll(data);
		notifyDataSetChanged();
	}

	/**
	 * Writes WorkOrderState into the row's map without notifying, so rows already on screen are
	 * not redrawn.
	 */
	public synchronized void setAccepted(int position, String isAccepted) {
		mList.get(position).put("WorkOrderState", isAccepted);
	}

	/**
	 * Any value other than "N" counts as accepted, so "Y" and "" both give true; a row with no
	 * WorkOrderState throws NullPointerException.
	 */
	public boolean isAccepted(int position) {
		return !mList.get(position).get("WorkOrderState").equals("N");
	}

	/**
	 * Clears in place, so a list adopted from the caller is emptied for the caller too.
	 */
	public synchronized void removeAllItems() {
		mList.clear();
		notifyDataSetChanged();
	}
}
