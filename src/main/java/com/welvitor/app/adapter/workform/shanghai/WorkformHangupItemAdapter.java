/*
 * Turns a list of WorkOrder records into list-view rows, each showing code, title, step, state and
 * creation date, with a button that opens the order's detail screen. Data reaches the adapter
 * through a constructor or the head and tail add methods. The two locate methods find a row index
 * by order code or by customer name and number. deleteRecordById and changeWorkOrderState edit the
 * list in place. The add, delete and state methods each call notifyDataSetChanged afterwards, so
 * the view redraws from the shared list.
 */
package com.welvitor.app.adapter.workform.shanghai;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.welvitor.app.AppContext;
import com.welvitor.app.R;
import com.welvitor.app.bean.base.Session;
import com.welvitor.app.bean.workform.shanghai.WorkOrder;
import com.welvitor.app.common.UIHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class WorkformHangupItemAdapter extends BaseAdapter {

	private static final String TAG = "WorkformHangupItemAdapter";
	/**
	 * Empty by default so getCount works without data; a non-null list from a constructor replaces
	 * it by reference, so the caller and the adapter share one list.
	 */
	private List<WorkOrder> mList = new ArrayList<WorkOrder>();
	private LayoutInflater mInflater;
	private Context mContext;

	private AQuery aQuery;
	private Resources res;
	private AppContext mAppContext;
	private Session session;
	private ProgressDialog mPgDialog;
	private AjaxCallback<JSONObject> workOrderOptCallback;
	private int curBtnId;

	public WorkformHangupItemAdapter(Context context) {
		mContext = context;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initAQuery();
	}

	public WorkformHangupItemAdapter(Context context, List<WorkOrder> lstData) {
		mContext = context;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (lstData != null) {
			mList = lstData;
		}
		initAQuery();
	}

	/**
	 * appContext must be non-null, because its session is read at once.
	 */
	public WorkformHangupItemAdapter(Context context, AppContext appContext, List<WorkOrder> lstData) {
		mContext = context;
		mAppContext = appContext;
		session = mAppContext.getSession();
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (lstData != null) {
			mList = lstData;
		}
		initAQuery();
	}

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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final WorkformItemViewHolder holder;
		// A view is inflated and its children looked up only for a new row; recycled rows reuse
		// the holder kept in the tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.workform_hangup_item, null);
			holder = new WorkformItemViewHolder();
			convertView.setTag(holder);
			holder.tvOrderCode = (TextView) convertView.findViewById(R.id.textViewOrderCode);
			holder.tvOrderTitle = (TextView) convertView.findViewById(R.id.textViewOrderTitle);
			holder.tvTacheName = (TextView) convertView.findViewById(R.id.textViewTacheName);
			holder.tvWorkOrderStateName = (TextView) convertView.findViewById(R.id.textViewWorkOrderStateName);
			holder.tvCreateDate = (TextView) convertView.findViewById(R.id.textViewCreateDate);
			holder.btnWorkOrderDetail = (Button) convertView.findViewById(R.id.btnWorkOrderDetail);

		} else {
			holder = (WorkformItemViewHolder) convertView.getTag();
		}

		holder.tvOrderCode.setText(mList.get(position).getOrderCode());
		holder.tvOrderTitle.setText(mList.get(position).getOrderTitle());
		holder.tvTacheName.setText(mList.get(position).getTacheName());
		holder.tvWorkOrderStateName.setText(mList.get(position).getWorkOrderStateName());
		holder.tvCreateDate.setText(mList.get(position).getCreateDate());
		// The listener is rebuilt on every bind, so a recycled row's button carries the current
		// position rather than the one it was first created for.
		holder.btnWorkOrderDetail.setOnClickListener(initListeners(convertView, position));

		return convertView;
	}

	private View.OnClickListener initListeners(View convertView, final int position) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the detail button is handled: it puts the record's workOrderId and orderId
				// as longs into a Bundle and opens the detail screen with them.
				switch (v.getId()) {
					case R.id.btnWorkOrderDetail:
						Bundle data = new Bundle();
						data.putLong("workOrderId", mList.get(position).getWorkOrderId());
						data.putLong("orderId", mList.get(position).getOrderId());
						UIHelper.showWorkOrderDetial(mContext, data);
						break;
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
	public synchronized void addWorkOrderListFromHeader(List<WorkOrder> lstData) {
		mList.addAll(0, lstData);
		notifyDataSetChanged();
	}

	public synchronized void addWorkOrderListFromFooter(List<WorkOrder> lstData) {
		mList.addAll(lstData);
		notifyDataSetChanged();
	}

	// 获取指定工单所在的纪录的position
	public int locateWorkOrderByCode(String orderCode) {
		// Returns the index of the first record whose order code equals the argument; when nothing
		// matches, the result stays 0, the same as a match on the first row.
		int pos = 0;
		for (int i = 0; i < mList.size(); i++) {
			if (mList.get(i).getOrderCode().equals(orderCode)) {
				pos = i;
				break;
			}
		}
		return pos;
	}

	// 根据客户名/客户号码获取指定工单所在的纪录的position
	public int locateWorkOrderByCode(String custName, String servNbr) {
		int pos = 0;
		for (int i = 0; i < mList.size(); i++) {
			// The match mode depends on which arguments are non-null: name only, number only
			// (compared with the record's account number), or both must match. With both null no
			// branch runs and 0 is returned. E.g. a null name and a number equal to the third
			// record's account number returns 2.
			if (custName != null && servNbr == null) { // 按照客户名定位
				if (custName.equals(mList.get(i).getCustName())) {
					Log.i(TAG, "custName located!");
					pos = i;
					break;
				}
			} else if (custName == null && servNbr != null) { // 按照客户联系方式定位
				if (servNbr.equals(mList.get(i).getAccNbr())) {
					Log.i(TAG, "serviceNbr located!");
					pos = i;
					break;
				}
			} else if (custName != null && servNbr != null) { // 客户名和客户联系方式同时有值，则同时判断
				if (servNbr.equals(mList.get(i).getAccNbr()) && custName.equals(mList.get(i).getCustName())) {
					Log.i(TAG, "custName and serviceNbr located!");
					pos = i;
					break;
				}
			}
		}
		return pos;
	}

	// 获取数据
	public List<WorkOrder> getDataList() {
		return mList;
	}

	public void deleteRecordById(Long workOrderId) {
		// Finds the first record with an equal id and removes that object; the redraw still runs
		// when no record matched.
		WorkOrder item = null;
		for (int i = 0; i < mList.size(); i++) {
			if (mList.get(i).getWorkOrderId().equals(workOrderId)) {
				item = mList.get(i);
				break;
			}
		}
		if (item != null) {
			Log.i(TAG, "remove item==>" + item.getWorkOrderId());
			mList.remove(item);
		}
		notifyDataSetChanged();
	}

	/**
	 * Sets the first record with a matching id to the hung-up state name and a fixed state code,
	 * then redraws; all other records are left unchanged.
	 */
	public void changeWorkOrderState(Long workOrderId) {
		for (int i = 0; i < mList.size(); i++) {
			if (mList.get(i).getWorkOrderId().equals(workOrderId)) {
				Log.i(TAG, "workOrderId==>" + workOrderId + "已挂起成功");
				mList.get(i).setWorkOrderStateName("已挂起");
				mList.get(i).setWorkOrderState("10S");
				break;
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * 
	 * UI绑定
	 *
	 */
	public class WorkformItemViewHolder {
		TextView tvOrderCode;           // 工单编码
		TextView tvOrderTitle;          // 工单描述
		TextView tvTacheName;           // 工单环节
		TextView tvWorkOrderStateName;  // 工单状态
		TextView tvCreateDate;          // 创建时间
		Button btnWorkOrderDetail;      // 工单详情
	}
}
