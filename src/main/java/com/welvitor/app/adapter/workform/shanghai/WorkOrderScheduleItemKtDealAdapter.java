/*
 * Shows WorkOrderScheduleKt records, one row per record from the workform_schedule_item_deal
 * layout, with the dealor, phone, two time values and the mark. All rows come from mList. A
 * constructor given a non-null list uses that same list object. The add and clear methods change
 * it in place and then call notifyDataSetChanged, which makes the list view call getCount and
 * getView again. Views are recycled: each inflated row stores a holder in its tag, so the five
 * text views are looked up only when a row is first made.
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
 * 工单处理信息列表适配器
 *
 */
public class WorkOrderScheduleItemKtDealAdapter extends BaseAdapter {

	private static final String TAG = "WorkOrderScheduleItemKtDealAdapter";
	private Context mContext;
	private AppContext mAppContext;
	private LayoutInflater mInflater;
	/**
	 * Empty until a non-null list is adopted or records are added, so an adapter built without a
	 * list shows no rows.
	 */
	private List<WorkOrderScheduleKt> mList = new ArrayList<WorkOrderScheduleKt>();
	private AjaxCallback<JSONObject> workOrderOptCallback;
	private ProgressDialog mPgDialog;
	private Resources res;
	private AQuery aQuery;
	private Session session;
	/**
	 * Uses the Looper of the thread that creates the adapter; whatever arg1 carries, the result is
	 * a full refresh of the list.
	 */
	private Handler signinHandler = new Handler() {
		public void handleMessage(Message msg) {
			int index = msg.arg1;
			notifyDataSetChanged();
		}
	};

	public WorkOrderScheduleItemKtDealAdapter(Context mContext) {
		this.mContext = mContext;
		this.mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initAQuery();
	}

	public WorkOrderScheduleItemKtDealAdapter(Context mContext,List<WorkOrderScheduleKt> foList) {
		this.mContext = mContext;
		this.mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (foList != null) {
			mList = foList;
		}
		initAQuery();
	}

	/**
	 * The session is read from mAppContext right away, so passing a null mAppContext fails here.
	 */
	public WorkOrderScheduleItemKtDealAdapter(Context mContext,
											  AppContext mAppContext, List<WorkOrderScheduleKt> foList) {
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
	 * Needs mContext, which is why every constructor assigns it before this call.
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
		// Returning the position as id means ids are not stable when records are inserted at the
		// front.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		WorkformAcceptItemViewHolder holder;
		// A new row is inflated only when no view is offered for reuse; otherwise the tag set
		// below is read back, and that cast holds only for rows built here.
		if (convertView == null) {
			// With a null parent the root element's layout params from the XML are not applied to
			// the row.
			convertView = mInflater.inflate(R.layout.workform_schedule_item_deal,null);
			holder = new WorkformAcceptItemViewHolder();
			convertView.setTag(holder);
			holder.dealor = (TextView) convertView.findViewById(R.id.textViewDealor);
			holder.dealPhone = (TextView) convertView.findViewById(R.id.textViewDealPhone);
			holder.dealGetTime = (TextView) convertView.findViewById(R.id.textViewDealGetTime);
			holder.dealTime = (TextView) convertView.findViewById(R.id.textViewDealTime);
		    holder.dealMark = (TextView) convertView.findViewById(R.id.textViewDealMark);
		} else {
			holder = (WorkformAcceptItemViewHolder) convertView.getTag();
		}

		String style=mList.get(position).getStyle();


		// Null values become empty text, so a reused row does not show the previous record's
		// dealor, phone, times or mark.
		holder.dealor.setText(mList.get(position)
				.getDealor() == null ? ""
						: mList.get(position).getDealor());
		holder.dealPhone.setText(mList.get(position)
				.getDealPhone() == null ? ""
						: mList.get(position).getDealPhone());
		holder.dealTime.setText(mList.get(position)
				.getDealTime() == null ? ""
						: mList.get(position).getDealTime());
		holder.dealGetTime.setText(mList.get(position)
				.getDealGetTime() == null ? ""
						: mList.get(position).getDealGetTime());
		holder.dealMark.setText(mList.get(position)
				.getDealMark() == null ? ""
						: mList.get(position).getDealMark());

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
		// Cancelling aborts the request in workOrderOptCallback if there is one; dismiss follows
		// in both cases.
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
	public synchronized void addWorkOrderListFromHeader(
			List<WorkOrderScheduleKt> moreWorkOrderList) {
		// The new batch lands before the old rows in its own order: old [X] and new [A, B] give
		// [A, B, X]; a null batch throws NullPointerException.
		mList.addAll(0, moreWorkOrderList);
		notifyDataSetChanged();
	}

	/**
	 * 向Footer中插入纪录
	 * 
	 * @param moreWorkOrderList
	 */
	public synchronized void addWorkOrderListFromFooter(
			List<WorkOrderScheduleKt> moreWorkOrderList) {
		// Adds to the end in the batch's order; with [A] and [B, C] the list becomes [A, B, C].
		mList.addAll(moreWorkOrderList);
		notifyDataSetChanged();
	}

	/**
	 * This is the list the rows are drawn from, not a copy, so external changes need
	 * notifyDataSetChanged afterwards.
	 */
	public List<WorkOrderScheduleKt> getDataList() {
		return mList;
	}

	/**
	 * Clears in place, so a list handed in through a constructor is emptied as well.
	 */
	public void clearWorkOrderList() {
		mList.clear();
		notifyDataSetChanged();
	}
	
	/**
	 * An inner class, so every holder also references this adapter instance.
	 */
	public class WorkformAcceptItemViewHolder {
		TextView dealor;
		TextView dealPhone;
		TextView dealTime;
		TextView dealGetTime;
		TextView dealMark;
	}
}
