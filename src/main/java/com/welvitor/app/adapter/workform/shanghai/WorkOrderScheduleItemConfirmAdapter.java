/*
 * Feeds a list view with confirmation rows for WorkOrderSchedule items: who confirmed, their
 * phone, the confirm time, the get time and a remark. getView inflates the confirm row layout only
 * when no recycled row is passed in, caches the five text views in a holder kept in the row tag,
 * and fills them from the item at that position. The add, clear and getDataList methods all work
 * on the one list in mList, and every change made through the adapter ends with
 * notifyDataSetChanged. A progress dialog helper ties user cancellation to aborting the pending
 * request callback.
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

public class WorkOrderScheduleItemConfirmAdapter extends BaseAdapter {
	private static final String TAG = WorkOrderScheduleItemConfirmAdapter.class
			.getSimpleName();

	private Context mContext;
	private LayoutInflater mInflater;
	private ProgressDialog mPgDialog;
	private AppContext mAppContext;
	/**
	 * Default empty list so a null or missing list gives zero rows; a non-null list from a
	 * constructor is used as is, so the caller and the adapter then share it.
	 */
	private List<WorkOrderSchedule> mList = new ArrayList<WorkOrderSchedule>();
	private Session session;

	private AQuery aQuery;
	private Resources res;
	private AjaxCallback<JSONObject> workOrderOptCallback;

	/**
	 * The no-argument Handler binds to the creating thread's Looper, so the adapter has to be
	 * built on a thread that has one; each message only triggers a full redraw.
	 */
	private Handler signinHandler = new Handler() {
		public void handleMessage(Message msg) {
			int flag = msg.arg1;
			notifyDataSetChanged();
		}
	};

	public WorkOrderScheduleItemConfirmAdapter(final Context context,
			final List<WorkOrderSchedule> datas) {
		mContext = context;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Keeps the empty default on null so the size and get calls below never see a null list.
		if (datas != null) {
			this.mList = datas;
		}

		initAQuery();
	}

	public WorkOrderScheduleItemConfirmAdapter(final Context context,
			final AppContext appContext, final List<WorkOrderSchedule> datas) {
		mContext = context;
		mAppContext = appContext;
		// Calls getSession on appContext straight away, so passing null here throws before the
		// rest of the constructor runs.
		session = mAppContext.getSession();

		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if (datas != null) {
			this.mList = datas;
		}

		initAQuery();
	}

	/**
	 * No list is taken, so rows appear only once the add methods supply them.
	 */
	public WorkOrderScheduleItemConfirmAdapter(Context context) {
		this.mContext = context;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		initAQuery();
	}

	/**
	 * Relies on mContext, which each constructor sets first.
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
		// The row index doubles as the id, so ids shift when items are inserted at the top.
		return position;
	}

	@Override
	public View getView(final int position, View view, final ViewGroup parent) {
		WorkformAcceptItemViewHolder holder = null;
		if (view == null) {
			// Inflated with no parent, so the row root gets no layout params from the list; this
			// runs only for new rows, not recycled ones.
			view = mInflater.inflate(R.layout.workform_schedule_item_confirm,
					null);

			holder = new WorkformAcceptItemViewHolder();
			// Stores the holder in the row tag; the recycled branch below reads it back with a
			// cast that assumes the row came from this branch.
			view.setTag(holder);

			holder.tvFaultOrderConfirmor = (TextView) view
					.findViewById(R.id.textViewConfirmor);
			holder.tvFaultOrderConfirmPhone = (TextView) view
					.findViewById(R.id.textViewConfirmPhone);
			holder.tvFaultOrderConfirmTime = (TextView) view
					.findViewById(R.id.textViewConfirmTime);
			holder.tvFaultOrderConfirmGetTime = (TextView) view
					.findViewById(R.id.textViewConfirmGetTime);
			holder.tvFaultOrderConfirmMark = (TextView) view
					.findViewById(R.id.textViewConfirmMark);
		} else {
			holder = (WorkformAcceptItemViewHolder) view.getTag();
		}
		WorkOrderSchedule temp = mList.get(position);
		String style = temp.getStyle();

		// Each field falls back to empty text when null, so a reused row does not keep the
		// confirmer of an earlier item.
		holder.tvFaultOrderConfirmor
				.setText(mList.get(position).getFaultOrderConfirmor() == null ? ""
						: mList.get(position).getFaultOrderConfirmor());
		holder.tvFaultOrderConfirmPhone
				.setText(mList.get(position).getFaultOrderConfirmPhone() == null ? ""
						: mList.get(position).getFaultOrderConfirmPhone());
		holder.tvFaultOrderConfirmTime
				.setText(mList.get(position).getFaultOrderConfirmTime() == null ? ""
						: mList.get(position).getFaultOrderConfirmTime());
		holder.tvFaultOrderConfirmGetTime
				.setText(mList.get(position).getFaultOrderConfirmGetTime() == null ? ""
						: mList.get(position).getFaultOrderConfirmGetTime());
		// 备注
		holder.tvFaultOrderConfirmMark
				.setText(mList.get(position).getFaultOrderConfirmMark() == null ? ""
						: mList.get(position).getFaultOrderConfirmMark());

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
				// Only aborts when a callback has been set; dismissing still happens either way,
				// so cancel always closes the dialog.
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
		// Prepends while keeping the new items' order: [A, B] with [X, Y] becomes [X, Y, A, B];
		// the lock is on this adapter.
		mList.addAll(0, datas);
		notifyDataSetChanged();
	}

	public synchronized void addWorkOrderListFromFooter(
			List<WorkOrderSchedule> datas) {
		// Appends to the end: [A, B] with [X, Y] becomes [A, B, X, Y], then redraws.
		mList.addAll(datas);
		notifyDataSetChanged();
	}

	/**
	 * Hands out the live list rather than a copy; changes through it need a notifyDataSetChanged
	 * to appear.
	 */
	public List<WorkOrderSchedule> getDataList() {

		return mList;
	}

	/**
	 * Clears in place, so a list passed into a constructor is emptied as well.
	 */
	public void clearWorkOrderList() {
		mList.clear();
		this.notifyDataSetChanged();
	}

	/**
	 * Caches the five confirm text views of one row so getView can refill them on each bind.
	 */
	public class WorkformAcceptItemViewHolder {
		TextView tvFaultOrderConfirmor;
		TextView tvFaultOrderConfirmPhone;
		TextView tvFaultOrderConfirmTime;
		TextView tvFaultOrderConfirmGetTime;
		TextView tvFaultOrderConfirmMark; // 备注
	}

}
