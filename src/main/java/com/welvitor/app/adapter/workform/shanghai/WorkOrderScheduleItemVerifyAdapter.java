/*
 * Turns a list of WorkOrderSchedule records into list-view rows, one row per record, showing
 * reviewer, phone, reply time, receive time and remark. Callers pass a list to a constructor or
 * push batches in with the add methods. These insert at the head or tail and then tell the view to
 * redraw. getView then reads the record at each position and fills a recycled row. The adapter
 * keeps the given list by reference, so changes made through it are seen by anyone else holding
 * that list.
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

/**
 * 派工单审核情况Adapter
 */
public class WorkOrderScheduleItemVerifyAdapter extends BaseAdapter {

	private static final String TAG = "WorkOrderScheduleItemVerifyAdapter";
	/**
	 * Starts as an empty list so getCount works when no data is passed; a non-null list given to a
	 * constructor replaces it by reference, and a null one leaves it empty.
	 */
	private List<WorkOrderSchedule> mList = new ArrayList<WorkOrderSchedule>();
	private LayoutInflater mInflater;
	private Context mContext;

	private AQuery aQuery;
	private Resources res;
	private AppContext mAppContext;
	private Session session;
	private ProgressDialog mPgDialog;
	private AjaxCallback<JSONObject> workOrderOptCallback;

	public WorkOrderScheduleItemVerifyAdapter(Context context) {
		mContext = context;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initAQuery();
	}

	public WorkOrderScheduleItemVerifyAdapter(Context context, List<WorkOrderSchedule> lstData) {
		mContext = context;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (lstData != null) {
			mList = lstData;
		}
		initAQuery();
	}

	/**
	 * appContext must be non-null, since the session is read from it straight away.
	 */
	public WorkOrderScheduleItemVerifyAdapter(Context context, AppContext appContext, List<WorkOrderSchedule> lstData) {
		mContext = context;
		mAppContext = appContext;
		session = mAppContext.getSession();
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (lstData != null) {
			mList = lstData;
		}
		initAQuery();
	}

	/**
	 * Called last in every constructor, after mContext is set, because both the AQuery instance
	 * and the resources are taken from that context.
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
		// The id is just the row index, so a record's id shifts whenever records are added at the
		// head.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final WorkformAcceptItemViewHolder holder;
		// Only a fresh row is inflated and has its views looked up; the holder stored in the tag
		// lets a recycled row skip findViewById.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.workform_schedule_item_verify, null);
			holder = new WorkformAcceptItemViewHolder();
			convertView.setTag(holder);
			holder.tvFaultOrderVerifyor = (TextView) convertView.findViewById(R.id.textViewVerifyor);
			holder.tvFaultOrderVerifyPhone = (TextView) convertView.findViewById(R.id.textViewVerifyPhone);
			holder.tvFaultOrderVerifyTime = (TextView) convertView.findViewById(R.id.textViewVerifyTime);
			holder.tvFaultOrderVerifyGetTime = (TextView) convertView.findViewById(R.id.textViewVerifyGetTime);
			holder.tvFaultOrderVerifyMark = (TextView) convertView.findViewById(R.id.textViewVerifyMark);
		} else {
			holder = (WorkformAcceptItemViewHolder) convertView.getTag();
		}

		mList.get(position).getStyle();
		// Each field shows an empty string when the record's value is null, so a recycled row
		// never keeps the text of the record it showed before.
		holder.tvFaultOrderVerifyor.setText(
				mList.get(position).getFaultOrderVerifyor() == null ? "" : mList.get(position).getFaultOrderVerifyor());
		holder.tvFaultOrderVerifyPhone.setText(mList.get(position).getFaultOrderVerifyPhone() == null ? ""
				: mList.get(position).getFaultOrderVerifyPhone());
		holder.tvFaultOrderVerifyTime.setText(mList.get(position).getFaultOrderVerifyTime() == null ? ""
				: mList.get(position).getFaultOrderVerifyTime());
		holder.tvFaultOrderVerifyGetTime.setText(mList.get(position).getFaultOrderVerifyGetTime() == null ? ""
				: mList.get(position).getFaultOrderVerifyGetTime());
		holder.tvFaultOrderVerifyMark.setText(mList.get(position).getFaultOrderVerifyMark() == null ? ""
				: mList.get(position).getFaultOrderVerifyMark());
		return convertView;
	}

	private View.OnClickListener initListeners(View convertView, final int position) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
					default:
						break;
				}
			}
		};
	}

	/**
	 * 创建进度条
	 */
	private ProgressDialog createPgDialog() {
		ProgressDialog mPgDialog = new ProgressDialog(mContext);
		mPgDialog.setTitle(R.string.opt_prompt);
		mPgDialog.setMessage("正在请求服务器");
		// Cancelling the dialog aborts the pending request callback, if one has been set, before
		// dismissing it.
		mPgDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (workOrderOptCallback != null) {
					workOrderOptCallback.abort();
				}
				dialog.dismiss();
			}
		});
		return mPgDialog;
	}

	// 添加新的记录
	public synchronized void addWorkOrderListFromHeader(List<WorkOrderSchedule> lstData) {
		// Inserting at index 0 keeps the batch's own order ahead of the existing rows, e.g.
		// existing [C] plus batch [A, B] gives [A, B, C].
		mList.addAll(0, lstData);
		notifyDataSetChanged();
	}

	public synchronized void addWorkOrderListFromFooter(List<WorkOrderSchedule> lstData) {
		mList.addAll(lstData);
		notifyDataSetChanged();
	}

	// 获取数据
	public List<WorkOrderSchedule> getDataList() {
		// Returns the adapter's own list, not a copy; changing it without calling
		// notifyDataSetChanged leaves the view out of step with the data.
		return mList;
	}

	public void clearWorkOrderList() {
		mList.clear();
		notifyDataSetChanged();
	}

	/**
	 * UI绑定
	 *
	 */
	public class WorkformAcceptItemViewHolder {
		TextView tvFaultOrderVerifyor; // 审核人
		TextView tvFaultOrderVerifyPhone; // 审批人电话
		TextView tvFaultOrderVerifyTime; // 工单回复时间
		TextView tvFaultOrderVerifyGetTime; // 工单接收时间
		TextView tvFaultOrderVerifyMark; // 派单备注
	}

	// 刷新列表
	private Handler signinHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int pos = msg.arg1;
			notifyDataSetChanged();
		}
	};
}
