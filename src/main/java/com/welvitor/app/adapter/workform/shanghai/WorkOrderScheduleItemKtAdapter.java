/*
 * Shows a list of WorkOrderSchedule records, one row per record with its order code, service
 * number and customer name, drawn from the workform_schedule_item layout. All rows read from
 * mList. A constructor given a non-null list adopts that very list. The header, footer and clear
 * methods change it in place and then call notifyDataSetChanged, so the list view asks getCount
 * and getView again. Each inflated row keeps a holder in its tag, so its views are looked up by id
 * only once, and a caller holding the list from getDataList sees every later change.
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
 * 工单进度列表适配器
 *
 */
public class WorkOrderScheduleItemKtAdapter extends BaseAdapter {

	private static final String TAG = "WorkOrderScheduleItemAdapter";
	private Context mContext;
	private AppContext mAppContext;
	private LayoutInflater mInflater;
	/**
	 * Starts empty, so getCount returns 0 when no list or a null list is passed; a non-null list
	 * from a constructor replaces it without a copy, and the caller and this adapter then share
	 * every later change.
	 */
	private List<WorkOrderSchedule> mList = new ArrayList<WorkOrderSchedule>();
	private AjaxCallback<JSONObject> workOrderOptCallback;
	private ProgressDialog mPgDialog;
	private Resources res;
	private AQuery aQuery;
	private Session session;
	/**
	 * Created with no Looper argument, so it runs messages on the thread that built the adapter;
	 * any message it handles refreshes every row, whatever arg1 holds.
	 */
	private Handler signinHandler = new Handler() {
		public void handleMessage(Message msg) {
			int index = msg.arg1;
			notifyDataSetChanged();
		}
	};

	public WorkOrderScheduleItemKtAdapter(Context mContext) {
		this.mContext = mContext;
		this.mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initAQuery();
	}

	public WorkOrderScheduleItemKtAdapter(Context mContext, List<WorkOrderSchedule> foList) {
		this.mContext = mContext;
		this.mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (foList != null) {
			mList = foList;
		}
		initAQuery();
	}

	/**
	 * Reads the session from mAppContext at once, so mAppContext must not be null here; the other
	 * constructors leave both mAppContext and session null.
	 */
	public WorkOrderScheduleItemKtAdapter(Context mContext, AppContext mAppContext,
                                          List<WorkOrderSchedule> foList) {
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
	 * Called last in each constructor because it needs mContext already set.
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
		// Ids are just positions, so inserting records at the head shifts the id of every existing
		// row.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		WorkformItemViewHolder holder;
		// A row is inflated and given a new holder only when there is nothing to recycle; a
		// recycled row's tag is cast straight to this holder type, which relies on every row
		// coming from this same layout.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.workform_schedule_item,
					null);
			holder = new WorkformItemViewHolder();
			convertView.setTag(holder);
			holder.tvOrderCode = (TextView) convertView
					.findViewById(R.id.textViewOrderCode);
			holder.tvServiceNo = (TextView) convertView
					.findViewById(R.id.textViewServiceNo);
			holder.tvCustName = (TextView) convertView
					.findViewById(R.id.textViewCustName);
		} else {
			holder = (WorkformItemViewHolder) convertView.getTag();
		}

		// The label view is looked up by id on every call rather than kept in the holder, and it
		// gets the same fixed text each time.
		TextView td = (TextView) convertView.findViewById(R.id.textView1);
		td.setText("订单编码：");
		// A null field is shown as empty text, so a recycled row never keeps the value of the
		// record it showed before.
		holder.tvOrderCode.setText(mList.get(position).getWorkOrderCode() == null ?""
				: mList.get(position).getWorkOrderCode());
		holder.tvServiceNo.setText(mList.get(position).getServiceNo() == null ?""
				: mList.get(position).getServiceNo());
		holder.tvCustName.setText(mList.get(position).getCustName() == null ?""
				: mList.get(position).getCustName());

		return convertView;
	}



	/**
	 * 处理加载提示信息
	 *
	 * @return
	 */
	private ProgressDialog createPgDialog() {
		// Cancelling the dialog, for example with the back key, aborts the request held in
		// workOrderOptCallback when one is set, then dismisses the dialog.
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
	public synchronized void addWorkOrderListFromHeader(List<WorkOrderSchedule> moreWorkOrderList) {
		// Inserting at index 0 keeps the batch's own order: rows [C, D] plus a batch [A, B] become
		// [A, B, C, D]. A null batch throws NullPointerException before the view is told anything.
		mList.addAll(0, moreWorkOrderList);
		notifyDataSetChanged();
	}

	/**
	 * 向Footer中插入纪录
	 *
	 * @param moreWorkOrderList
	 */
	public synchronized void addWorkOrderListFromFooter(List<WorkOrderSchedule> moreWorkOrderList) {
		// Appends in the batch's order, so [A, B] plus [C] becomes [A, B, C].
		mList.addAll(moreWorkOrderList);
		notifyDataSetChanged();
	}

	/**
	 * Returns the live list, not a copy; a caller who changes it must call notifyDataSetChanged
	 * itself.
	 */
	public List<WorkOrderSchedule> getDataList() {
		return mList;
	}

	/**
	 * When the list was adopted from a constructor, this empties the caller's list too.
	 */
	public void clearWorkOrderList() {
		mList.clear();
		notifyDataSetChanged();
	}
	
	public class WorkformItemViewHolder {
		TextView tvOrderCode;
		TextView tvServiceNo;
		TextView tvCustName;
	}
}
