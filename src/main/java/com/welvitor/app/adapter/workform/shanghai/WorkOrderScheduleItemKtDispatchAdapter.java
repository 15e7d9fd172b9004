/*
 * Shows WorkOrderScheduleKt records, one row per record from the workform_schedule_item_dispatch
 * layout, with the dispatchor, phone, two time values and the mark. Rows are drawn from mList,
 * which a constructor with a non-null list takes over by reference. The header, footer and clear
 * methods modify that list and then call notifyDataSetChanged so the list view rebuilds what it
 * shows. A holder stored in each inflated row's tag keeps its five text views, so recycled rows
 * skip the lookups by id. createPgDialog builds a progress dialog whose cancel aborts the pending
 * workOrderOptCallback request.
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
import com.welvitor.app.bean.workform.shanghai.WorkOrderScheduleKt;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 工单派发信息列表适配器
 *
 */
public class WorkOrderScheduleItemKtDispatchAdapter extends BaseAdapter {

	private static final String TAG = "WorkOrderScheduleItemKtDisPatchAdapter";
	private Context mContext;
	private AppContext mAppContext;
	private LayoutInflater mInflater;
	/**
	 * Holds no rows until a non-null list is given to a constructor or a batch is added; a given
	 * list is used as is, so both sides see the same changes.
	 */
	private List<WorkOrderScheduleKt> mList = new ArrayList<WorkOrderScheduleKt>();
	private AjaxCallback<JSONObject> workOrderOptCallback;
	private ProgressDialog mPgDialog;
	private Resources res;
	private AQuery aQuery;
	private Session session;

	/**
	 * Handles messages on the thread that created the adapter, as no Looper is passed; each
	 * message refreshes all rows rather than the one arg1 names.
	 */
	private Handler signinHandler = new Handler() {
		public void handleMessage(Message msg) {
			int index = msg.arg1;
			notifyDataSetChanged();
		}
	};

	public WorkOrderScheduleItemKtDispatchAdapter(Context mContext) {
		this.mContext = mContext;
		this.mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initAQuery();
	}

	public WorkOrderScheduleItemKtDispatchAdapter(Context mContext, List<WorkOrderScheduleKt> foList) {
		this.mContext = mContext;
		this.mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (foList != null) {
			mList = foList;
		}
		initAQuery();
	}

	/**
	 * The only constructor that fills session, and it needs a non-null mAppContext to do so.
	 */
	public WorkOrderScheduleItemKtDispatchAdapter(Context mContext, AppContext mAppContext,
                                                  List<WorkOrderScheduleKt> foList) {
		this.mContext = mContext;
		this.mAppContext = mAppContext;
		session = mAppContext.getSession();
		this.mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (foList != null) {
			mList = foList;
		}
		initAQuery();
	}

	/**
	 * Every constructor calls this after setting mContext, the source of both the AQuery instance
	 * and the resources.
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
		// Ids equal positions, so adding records at the head gives every existing row a new id.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		WorkformDispatchItemViewHolder holder;
		// Inflation and a fresh holder happen only for a new row; a reused view's tag is cast to
		// this holder, which assumes the view came from this layout.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.workform_schedule_item_dispatch,null);
			holder = new WorkformDispatchItemViewHolder();
			convertView.setTag(holder);
			// Each view is found once here and reused through the holder on later calls for
			// recycled rows.
			holder.tvOrderDispatchor = (TextView) convertView.findViewById(R.id.textViewDispatchor);
			holder.tvOrderDispatchPhone = (TextView) convertView.findViewById(R.id.textViewDispatchPhone);
			holder.tvOrderDispatchGetTime = (TextView) convertView.findViewById(R.id.textViewDispatchGetTime);
			holder.tvOrderDispatchTime = (TextView) convertView.findViewById(R.id.textViewDispatchTime);
			holder.tvOrderDispatchMark = (TextView) convertView.findViewById(R.id.textViewDispatchMark);
		} else {
			holder = (WorkformDispatchItemViewHolder) convertView.getTag();
		}


		String style=mList.get(position).getStyle();

		// Every field falls back to empty text when null, so no text from an earlier record stays
		// on a reused row.
		holder.tvOrderDispatchor.setText(mList.get(position)
				.getOrderDispatchor() == null ? ""
				: mList.get(position).getOrderDispatchor());
		holder.tvOrderDispatchPhone.setText(mList.get(position)
				.getOrderDispatchPhone() == null ? ""
				: mList.get(position).getOrderDispatchPhone());
		holder.tvOrderDispatchTime.setText(mList.get(position)
				.getOrderDispatchTime() == null ? ""
				: mList.get(position).getOrderDispatchTime());
		holder.tvOrderDispatchGetTime.setText(mList.get(position)
				.getOrderDispatchGetTime() == null ? ""
				: mList.get(position).getOrderDispatchGetTime());
	    holder.tvOrderDispatchMark.setText(mList.get(position)
				.getOrderDispatchMark() == null ? ""
				: mList.get(position).getOrderDispatchMark());

		return convertView;
	}

	private View.OnClickListener initListeners(View view, final int position) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		};
	}
	/**
	 * 处理加载提示信息
	 *
	 * @return
	 */
	private ProgressDialog createPgDialog() {
		// On cancel, the request in workOrderOptCallback is aborted when present, and the dialog
		// is dismissed either way.
		ProgressDialog dialog = new ProgressDialog(mContext);
		dialog.setTitle(R.string.opt_prompt);
		dialog.setMessage("正在请求服务器");
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (workOrderOptCallback != null) {
					workOrderOptCallback.abort();
				}
				dialog.dismiss();
			}
		});
		return dialog;
	}
	/**
	 * 向Header中插入纪录
	 *
	 * @param moreWorkOrderList
	 */
	public synchronized void addWorkOrderListFromHeader(List<WorkOrderScheduleKt> moreWorkOrderList) {

		// Puts the batch at the front in the order given: existing [D] and batch [A, B] give [A,
		// B, D]; a null batch throws NullPointerException.
		mList.addAll(0, moreWorkOrderList);
		notifyDataSetChanged();
	}

	/**
	 * 向Footer中插入纪录
	 *
	 * @param moreWorkOrderList
	 */
	public synchronized void addWorkOrderListFromFooter(List<WorkOrderScheduleKt> moreWorkOrderList) {
		// Appends the batch in order after the current rows, then tells the view to redraw.
		mList.addAll(moreWorkOrderList);
		notifyDataSetChanged();
	}

	/**
	 * The returned list is the adapter's own, so editing it without calling notifyDataSetChanged
	 * leaves the view out of step.
	 */
	public List<WorkOrderScheduleKt> getDataList() {
		return mList;
	}

	/**
	 * Clears the shared list in place, so a caller's list passed to a constructor becomes empty
	 * too.
	 */
	public void clearWorkOrderList() {
		mList.clear();
		notifyDataSetChanged();
	}
	
	/**
	 * Non-static, so each holder carries a reference to its adapter.
	 */
	public class WorkformDispatchItemViewHolder {
		TextView tvOrderDispatchor;
		TextView tvOrderDispatchPhone;
		TextView tvOrderDispatchTime;
		TextView tvOrderDispatchGetTime;
		TextView tvOrderDispatchMark;
	}
}
