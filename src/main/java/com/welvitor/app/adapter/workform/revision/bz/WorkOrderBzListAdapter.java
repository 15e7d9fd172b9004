/*
 * Shows a list of work-order records, each a map of string fields, as rows in an Android list
 * view. Each row's text is coloured by its alert code, and its button opens a detail screen. The
 * adapter keeps the list a constructor is given and later grows or empties it through the
 * synchronized add and remove methods, each of which calls notifyDataSetChanged so the view asks
 * again for getCount and getView. getView reuses inflated rows through a holder kept in the row's
 * tag, fills eight text fields from the map, and wires a touch listener that reports taps to an
 * optional Handler and passes events to an optional GestureDetector.
 */
package com.welvitor.app.adapter.workform.revision.bz;

import android.app.ProgressDialog;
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

import com.androidquery.callback.AjaxCallback;
import com.welvitor.app.AppContext;
import com.welvitor.app.R;
import com.welvitor.app.bean.base.Session;
import com.welvitor.app.ui.workform.revision.bz.WorkOrderDetailFaultBzActivity;
import com.welvitor.app.util.ZoomTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 工单列表的填充器
 * 
 */
public class WorkOrderBzListAdapter extends BaseAdapter {

	private static final String TAG = "WorkOrderBzListAdapter";
	/**
	 * These codes are matched against an item's "AlertState" value in getView; any other value, or
	 * none, leaves the row's text colour as it was.
	 */
	public final static String WORK_ORDER_LIMIT_ALERT = "10A";// 警告，紫色
	public final static String WORK_ORDER_LIMIT_OVERTIME = "10V";// 超时，红色
	public final static String WORK_ORDER_LIMIT_NORMAL = "10N";// 正常，黑色
	private GestureDetector mGestureDetector;

	private Handler handler;
	private Resources res;
	private LayoutInflater mInflater;
	/**
	 * The empty default gives zero rows when no list or a null list is passed in; a non-null list
	 * from a constructor replaces it as the same object, so the add and remove methods change the
	 * caller's list too.
	 */
	private List<Map<String, String>> mList = new ArrayList<Map<String, String>>();
	/**
	 * There is one flag for the whole adapter, not one per row, so the arrow image a row gets
	 * depends on the last tap anywhere. For example, a tap on row 0 sets arrow02 and true, and a
	 * tap on row 3 then sets arrow2.
	 */
	private boolean isLeft = false;
	float zoomScale = 0.5f;

	private Context mContext;
	private AppContext mAppContext;
	private Session session;
	private ProgressDialog mPgDialog;

	private AjaxCallback<JSONObject> workOrderOptCallback;

	/**
	 * 仅带 Context
	 * 
	 * @param context
	 */
	public WorkOrderBzListAdapter(Context context) {
		mContext = context;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initAQuery();
	}

	/**
	 * 带 AppContext 和 WorkOrder 单据列表数据
	 * 
	 * @param context
	 * @param appContext
	 *            App 级通用于变量：主要是当前帐号信息和登陆状态
	 * @param list
	 *            已有单据列表
	 */
	public WorkOrderBzListAdapter(Context context, AppContext appContext,
			List<Map<String, String>> list) {
		mContext = context;
		mAppContext = appContext;
		// appContext must be non-null, because getSession is called on it at once.
		session = mAppContext.getSession();

		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if (list != null)
			mList = list;

		initAQuery();
	}

	/**
	 * 带 AppContext、WorkOrder 单据列表数据、Feed单据列表项手势组件监听器
	 * 
	 * @param context
	 * @param appContext
	 *            App 级通用于变量：主要是当前帐号信息和登陆状态
	 * @param list
	 *            已有单据列表
	 * @param mGestureDetector
	 *            列表项各项所支持的手势
	 */
	public WorkOrderBzListAdapter(Context context, AppContext appContext,
			List<Map<String, String>> list, Handler handler,
			GestureDetector mGestureDetector) {
		mContext = context;
		mAppContext = appContext;
		session = mAppContext.getSession();
		this.handler = handler;
		this.mGestureDetector = mGestureDetector;

		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if (list != null)
			mList = list;

		initAQuery();
	}

	/**
	 * 带单据列表数据
	 * 
	 * @param context
	 * @param list
	 */
	public WorkOrderBzListAdapter(Context context,
			List<Map<String, String>> list) {
		// This constructor calls initAQuery() so that res is set before getView runs.
		mContext = context;

		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (list != null)
			mList = list;

		initAQuery();
	}

	/**
	 * getView calls res.getColor, so every constructor must run this before any row is drawn.
	 */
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
		// The id is only the position, so ids shift on head inserts: after addFromHeader with two
		// items, the record that had id 0 has id 2.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		WorkformItemViewHolder holder;
		// With no row to recycle, a new one is inflated, and its views are looked up once and kept
		// in a holder in the tag, so later reuses skip findViewById.
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.xj_public_workform_query_bz_item, null);

			holder = new WorkformItemViewHolder();
			convertView.setTag(holder);

			holder.tvWorkOrderCode = (TextView) convertView
					.findViewById(R.id.workorder_ordercode_tv);
			holder.tvOrderTitle = (TextView) convertView
					.findViewById(R.id.workorder_title_tv);
			holder.tvAccNbr = (TextView) convertView
					.findViewById(R.id.workorder_service_nbr_tv);
			holder.tvWorkOrderStateName = (TextView) convertView
					.findViewById(R.id.workorder_state_name_tv);
			holder.tvFaultPhenomena = (TextView) convertView
					.findViewById(R.id.workorder_fault_phenom_tv);
			holder.tvFirstDealTime = (TextView) convertView
					.findViewById(R.id.workorder_first_deal_time_tv);
			holder.btnWorkOrderDetail = (Button) convertView
					.findViewById(R.id.btnWorkOrderDetail);
			holder.tvContactName = (TextView) convertView
					.findViewById(R.id.workorder_contact_name_tv);
			holder.tvContactTel = (TextView) convertView
					.findViewById(R.id.workorder_contact_tel_tv);
			holder.touch = (ImageView) convertView.findViewById(R.id.touch);
		} else {
			holder = (WorkformItemViewHolder) convertView
					.getTag();

		}
		final WorkformItemViewHolder itemHolder = holder;
		// The listener is set on every call so that a recycled row reports its new position, not
		// the one it showed before.
		itemHolder.touch.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Action 1 is MotionEvent.ACTION_UP, so the message goes out when the finger
				// lifts, carrying what 1, the arrow view as obj and the row position in arg1.
				if (1 == event.getAction()) {
					Message msg = new Message();
					msg.what = 1;
					msg.obj = itemHolder.touch;
					msg.arg1 = position;
					if (handler != null)
						handler.sendMessage(msg);
					// 切换箭头方向
					if (!isLeft) {
						itemHolder.touch
								.setImageResource(R.drawable.arrow02);
						isLeft = true;
					} else {
						itemHolder.touch.setImageResource(R.drawable.arrow2);
						isLeft = false;
					}
				}

				// With no GestureDetector this returns false and the touch is not consumed.
				return mGestureDetector != null
						&& mGestureDetector.onTouchEvent(event);
			}
		});

		final Map<String, String> item = mList.get(position);

		final String workOrderId = item.get("WorkOrderID");
		final String orderCode = item.get("WorkOrderCode");
		String orderTitle = item.get("OrderTitle");
		String accNbr = item.get("AccNbr");
		String workOrderStateName = item.get("WorkorderStateName");
		String faultPhenomena = item.get("FaultPhenomenaComment");
		String firstDealTime = item.get("FirstDealTime");
		final String contactName = item.get("ContactName");
		final String contactTel = item.get("ContactTel");

		// For example, "10V" turns all eight text views red, "10A" purple and "10N" black. Because
		// colour only changes on a match, a recycled row whose item has no known code keeps the
		// colour of the item it showed before.
		String alertState = item.get("AlertState");
		if (alertState != null && alertState.equals(WORK_ORDER_LIMIT_OVERTIME)) {// 超时，红色
			setColor(holder, res.getColor(R.color.red));
		}

		else if (alertState != null && alertState.equals(WORK_ORDER_LIMIT_ALERT)) {// 警告，紫色
			setColor(holder, res.getColor(R.color.purple));
		} else if (alertState != null
				&& alertState.equals(WORK_ORDER_LIMIT_NORMAL)) {// 正常，黑色
			setColor(holder, res.getColor(R.color.black));
		}

		holder.tvWorkOrderCode.setText(orderCode);
		holder.tvOrderTitle.setText(orderTitle);
		holder.tvAccNbr.setText(accNbr);
		holder.tvFaultPhenomena.setText(faultPhenomena);
		holder.tvWorkOrderStateName.setText(workOrderStateName);
		holder.tvFirstDealTime.setText(firstDealTime);
		holder.tvContactName.setText(contactName);
		holder.tvContactTel.setText(contactTel);

		// Every getView wraps the eight text views in fresh ZoomTextView objects with zoomScale
		// 0.5, even on recycled rows that were wrapped before.
		new ZoomTextView(holder.tvWorkOrderCode,
				zoomScale);
		new ZoomTextView(holder.tvOrderTitle,
				zoomScale);
		new ZoomTextView(holder.tvAccNbr, zoomScale);
		new ZoomTextView(holder.tvFaultPhenomena,
				zoomScale);
		new ZoomTextView(
				holder.tvWorkOrderStateName, zoomScale);
		new ZoomTextView(holder.tvFirstDealTime,
				zoomScale);
		new ZoomTextView(holder.tvContactName,
				zoomScale);
		new ZoomTextView(holder.tvContactTel,
				zoomScale);

		// The listener is set per call so that this position's id, code and contact are the values
		// put in the detail intent.
		holder.btnWorkOrderDetail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// 弹出详情窗口
				Bundle bundle = new Bundle();

				Intent intent = new Intent(v.getContext(),
						WorkOrderDetailFaultBzActivity.class);

				bundle.putString("WorkOrderID", workOrderId);
				bundle.putString("WorkOrderCode", orderCode);
				bundle.putString("ContactName", contactName);
				bundle.putString("ContactTel", contactTel);

				intent.putExtras(bundle);

				v.getContext().startActivity(intent);
			}

		});

		return convertView;
	}

	/**
	 * The detail button and arrow image are not recoloured.
	 */
	public void setColor(WorkformItemViewHolder holder, int color) {
		holder.tvWorkOrderCode.setTextColor(color);
		holder.tvOrderTitle.setTextColor(color);
		holder.tvAccNbr.setTextColor(color);
		holder.tvFaultPhenomena.setTextColor(color);
		holder.tvWorkOrderStateName.setTextColor(color);
		holder.tvFirstDealTime.setTextColor(color);
		holder.tvContactName.setTextColor(color);
		holder.tvContactTel.setTextColor(color);
	}

	/**
	 * 新数据加入表头
	 * 
	 * @param feedList
	 */
	public synchronized void addFromHeader(List<Map<String, String>> feedList) {
		// New items go before the old ones in their given order: [C, D] plus [A, B] becomes [A, B,
		// C, D].
		mList.addAll(0, feedList);
		notifyDataSetChanged();
	}

	/**
	 * 新数据加入尾部
	 * 
	 * @param feedList
	 */
	public synchronized void addFromFooter(List<Map<String, String>> feedList) {
		// Items are appended in their given order; the lock is on the adapter, and getView does
		// not take it.
		mList.addAll(feedList);
		notifyDataSetChanged();
	}

	/**
	 * 清空所有数据
	 */
	public synchronized void removeAllItems() {
		mList.clear();
		notifyDataSetChanged();
	}

	/*
	 * Common ViewHolder
	 */
	public class WorkformItemViewHolder {
		/**
		 * These views are found once per inflated row and then read back from the row's tag.
		 */
		TextView tvWorkOrderCode;
		TextView tvOrderTitle;
		TextView tvAccNbr;
		TextView tvFaultPhenomena;
		TextView tvWorkOrderStateName;
		TextView tvFirstDealTime;
		TextView tvContactName;
		TextView tvContactTel;
		Button btnWorkOrderDetail;
		ImageView touch;
	}
}
