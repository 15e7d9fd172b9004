/*
 * Shows schedule records, each row displaying an acceptor and an acceptance time, with null values
 * shown as empty text. As with the other list adapters, the caller's list is kept and edited in
 * place through add-to-front, add-to-end and clear, each followed by a redraw. It also sets up an
 * AQuery instance, the resources, a session when built with AppContext, a Handler that redraws on
 * any message, and a progress dialog whose cancel aborts the pending request callback if one is
 * set.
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
 * 用户待办工单项Adapter
 */
public class WorkOrderScheduleItemAcceptAdapter extends BaseAdapter {

	private Context mContext;
	private AppContext mAppContext;
	private List<WorkOrderSchedule> mList = new ArrayList<WorkOrderSchedule>();
	private LayoutInflater mInflater;
	private AQuery aQuery;
	private Resources res;
	private Session session;

	private ProgressDialog mPgDialog;
	private AjaxCallback<JSONObject> workOrderOptCallback;
	private static final String TAG = "WorkOrderScheduleItemAcceptAdapter";

	// 收到消息后刷新列表
	private Handler signinHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int arg1 = msg.arg1;
			notifyDataSetChanged();
		}
	};

	/**
	 * Only this constructor stores AppContext and reads the session; the other two leave both
	 * null.
	 */
	public WorkOrderScheduleItemAcceptAdapter(Context context, AppContext appContext, List<WorkOrderSchedule> list) {
		super();
		mContext = context;
		mAppContext = appContext;
		session = mAppContext.getSession();

		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (list != null) {
			this.mList = list;
		}
		initAQuery();
	}

	public WorkOrderScheduleItemAcceptAdapter(Context context, List<WorkOrderSchedule> list) {
		super();
		mContext = context;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (list != null) {
			this.mList = list;
		}
		initAQuery();
	}

	public WorkOrderScheduleItemAcceptAdapter(Context context) {
		super();
		mContext = context;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initAQuery();
	}

	/**
	 * Called by every constructor so AQuery and resources are always ready.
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		WorkformAcceptItemViewHolder holder = null;
		// The row is inflated only when nothing is offered for recycling, and its holder is stored
		// in the tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.workform_schedule_item_accept, null);
			holder = new WorkformAcceptItemViewHolder();
			convertView.setTag(holder);

			holder.tvAcceptor = (TextView) convertView.findViewById(R.id.textViewAcceptor);
			holder.tvAcceptTime = (TextView) convertView.findViewById(R.id.textViewAcceptTime);
		} else {
			holder = (WorkformAcceptItemViewHolder) convertView.getTag();
		}
		mList.get(position).getStyle();

		// Null values are shown as empty text so a recycled row does not keep the previous
		// record's values.
		holder.tvAcceptor.setText(mList.get(position).getAcceptor() == null ? "" : mList.get(position).getAcceptor());
		holder.tvAcceptTime.setText(mList.get(position).getAcceptTime() == null ? "" : mList.get(position).getAcceptTime());

		return convertView;
	}

	//	创建空的点击事件监听
	private View.OnClickListener initListeners(View convertView, final int position) {

		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				return;
			}
		};
	}

	/**
	 * 创建进度条
	 * @return ProgressDialog
	 */
	private ProgressDialog createPgDialog() {
		// A new dialog is built on each call with a fixed title and message.
		ProgressDialog mPgDialog = new ProgressDialog(mContext);
		mPgDialog.setTitle(R.string.opt_prompt);
		mPgDialog.setMessage("正在请求服务器");

		// Cancelling aborts the request held in workOrderOptCallback when one is set, then closes
		// the dialog.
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

	// 信息内部类
	public class WorkformAcceptItemViewHolder {
		TextView tvAcceptor; // 受理人
		TextView tvAcceptTime; // 受理时间
	}

	public List<WorkOrderSchedule> getDataList() {
		return this.mList;
	}

	/**
	 * 将新加载的服务器数据加入到listView中，不进行本地封装
	 * 
	 * @param workOrderList -
	 *            List&lt;WorkOrderSchedule&gt;
	 */
	public synchronized void addWorkOrderListFromHeader(List<WorkOrderSchedule> workOrderList) {

		// New records are inserted before the existing ones, keeping their own order.
		mList.addAll(0, workOrderList);
		notifyDataSetChanged();
	}

	/**
	 * 将新加载的服务其数据加入到listView中,不进行本地封装
	 * 
	 * @param workOrderList -
	 *            List&lt;WorkOrderSchedule&gt; 工单信息集合
	 */
	public synchronized void addWorkOrderListFromFooter(List<WorkOrderSchedule> workOrderList) {

		// New records are appended after the existing ones.
		mList.addAll(workOrderList);
		notifyDataSetChanged();
	}

	/**
	 * 清除已有工单列表
	 */
	public void clearWorkOrderList() {
		// Clears the kept list itself, so a list the caller passed in becomes empty too.
		mList.clear();
		notifyDataSetChanged();
	}
}
