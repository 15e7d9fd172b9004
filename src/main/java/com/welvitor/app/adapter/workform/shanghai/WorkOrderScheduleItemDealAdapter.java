/*
 * Feeds a list view with handling rows for WorkOrderSchedule items: the handler, their phone, the
 * handling time, the get time and a remark. getView inflates the deal row layout only when the
 * list offers no recycled row, keeps the five text views in a holder in the row tag, and fills
 * them from the item at that position. The add, clear and getDataList methods share the single
 * list in mList, and each change made through the adapter calls notifyDataSetChanged so the list
 * redraws. Cancelling the progress dialog from createPgDialog aborts the pending request callback
 * if one is set.
 */
package com.welvitor.app.adapter.workform.shanghai;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.welvitor.app.AppContext;
import com.welvitor.app.R;
import com.welvitor.app.bean.base.Session;
import com.welvitor.app.bean.workform.shanghai.WorkOrderSchedule;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class WorkOrderScheduleItemDealAdapter extends BaseAdapter {
	private static final String TAG = WorkOrderScheduleItemDealAdapter.class
			.getSimpleName();

	private Context mContext;
	private LayoutInflater mInflater;
	private ProgressDialog mPgDialog;
	private AppContext mAppContext;
	/**
	 * Empty by default so getCount is 0 without data; a non-null list passed in replaces it by
	 * reference, so the adapter edits the caller's list.
	 */
	private List<WorkOrderSchedule> mList = new ArrayList<WorkOrderSchedule>();
	private Session session;

	private AQuery aQuery;
	private Resources res;
	private AjaxCallback<JSONObject> workOrderOptCallback;

	/**
	 * Bound to the Looper of the thread that constructs the adapter, which must have one; every
	 * message, whatever its arg1, causes a redraw.
	 */
	private Handler signinHandler = new Handler() {
		public void handleMessage(Message msg) {
			int flag = msg.arg1;
			notifyDataSetChanged();
		}
	};

	public WorkOrderScheduleItemDealAdapter(final Context context,
			final List<WorkOrderSchedule> datas) {
		mContext = context;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A null argument leaves the empty list in place so mList is never null.
		if (datas != null) {
			this.mList = datas;
		}

		initAQuery();
	}

	public WorkOrderScheduleItemDealAdapter(final Context context,
			final AppContext appContext, final List<WorkOrderSchedule> datas) {
		mContext = context;
		mAppContext = appContext;
		// getSession is called on appContext immediately, so this constructor needs a non-null
		// appContext.
		session = mAppContext.getSession();

		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if (datas != null) {
			this.mList = datas;
		}

		initAQuery();
	}

	/**
	 * Starts with no rows; data arrives only through the add methods.
	 */
	public WorkOrderScheduleItemDealAdapter(Context context) {
		this.mContext = context;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		initAQuery();
	}

	/**
	 * Runs last in each constructor because it reads mContext.
	 */
	private void initAQuery() {
		aQuery = new AQuery(mContext);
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
		// Ids are row indexes, so prepending items changes which schedule an id points to.
		return position;
	}

	@Override
	public View getView(final int position, View view, final ViewGroup parent) {
		WorkformAcceptItemViewHolder holder = null;
		if (view == null) {
			// Inflated without a parent, only when no recycled row is given.
			view = mInflater.inflate(R.layout.workform_schedule_item_deal, null);

			holder = new WorkformAcceptItemViewHolder();
			// The tag carries the holder so the else branch can reuse the five text views without
			// findViewById.
			view.setTag(holder);

			holder.tvFaultOrderDealor = (TextView) view
					.findViewById(R.id.textViewDealor);
			holder.tvFaultOrderDealPhone = (TextView) view
					.findViewById(R.id.textViewDealPhone);
			holder.tvFaultOrderDealTime = (TextView) view
					.findViewById(R.id.textViewDealTime);
			holder.tvFaultOrderDealGetTime = (TextView) view
					.findViewById(R.id.textViewDealGetTime);
			holder.tvFaultOrderDealMark = (TextView) view
					.findViewById(R.id.textViewDealMark);

		} else {
			holder = (WorkformAcceptItemViewHolder) view.getTag();
		}
		WorkOrderSchedule temp = mList.get(position);
		String style = temp.getStyle();

		// Null fields show empty text so a recycled row does not keep the previous item's handler.
		holder.tvFaultOrderDealor
				.setText(mList.get(position).getFaultOrderDealor() == null ? ""
						: mList.get(position).getFaultOrderDealor());
		holder.tvFaultOrderDealPhone
				.setText(mList.get(position).getFaultOrderDealPhone() == null ? ""
						: mList.get(position).getFaultOrderDealPhone());
		holder.tvFaultOrderDealTime
				.setText(mList.get(position).getFaultOrderDealTime() == null ? ""
						: mList.get(position).getFaultOrderDealTime());
		holder.tvFaultOrderDealGetTime
				.setText(mList.get(position).getFaultOrderDealGetTime() == null ? ""
						: mList.get(position).getFaultOrderDealGetTime());
		// 备注
		holder.tvFaultOrderDealMark
				.setText(mList.get(position).getFaultOrderDealMark() == null ? ""
						: mList.get(position).getFaultOrderDealMark());

		return view;
	}

	private View.OnClickListener initListeners(View view, int position) {

		View.OnClickListener clickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		};

		return clickListener;
	}

	private ProgressDialog createPgDialog() {
		ProgressDialog mPgDialog = new ProgressDialog(mContext);
		mPgDialog.setTitle(R.string.opt_prompt);
		mPgDialog.setMessage("正在请求服务器");
		mPgDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				// Aborts the stored callback only when one exists, then dismisses, so cancelling
				// always closes the dialog.
				if (workOrderOptCallback != null) {
					workOrderOptCallback.abort();
				}
				dialog.dismiss();
			}
		});
		return mPgDialog;
	}

	public synchronized void addWorkOrderListFromHeader(
			List<WorkOrderSchedule> datas) {
		// New items go before the existing first row in their own order: [A, B] with [X, Y] gives
		// [X, Y, A, B].
		mList.addAll(0, datas);
		notifyDataSetChanged();
	}

	public synchronized void addWorkOrderListFromFooter(
			List<WorkOrderSchedule> datas) {
		// New items go after the last row: [A, B] with [X, Y] gives [A, B, X, Y]; both add methods
		// lock the adapter.
		mList.addAll(datas);
		notifyDataSetChanged();
	}

	/**
	 * Returns the live list; edits through it appear only after the adapter is notified.
	 */
	public List<WorkOrderSchedule> getDataList() {

		return mList;
	}

	public void clearWorkOrderList() {
		// Clears the shared list in place, then redraws empty.
		mList.clear();
		this.notifyDataSetChanged();
	}

	/**
	 * Holds the five deal text views of one row for reuse across binds.
	 */
	public class WorkformAcceptItemViewHolder {
		TextView tvFaultOrderDealor;
		TextView tvFaultOrderDealPhone;
		TextView tvFaultOrderDealTime;
		TextView tvFaultOrderDealGetTime;
		TextView tvFaultOrderDealMark; // 备注
	}

}
