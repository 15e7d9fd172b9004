/*
 * Shows WorkOrderScheduleKt records, one row per record from the workform_schedule_item_confirm
 * layout, with the confirmor, phone, two time values and the mark. Rows read mList, which a
 * constructor given a non-null list takes over without copying. The header, footer and clear
 * methods edit that list in place and then call notifyDataSetChanged, so the list view reloads its
 * rows. Each inflated row keeps a holder in its tag, so its five text views are found once.
 * createPgDialog ties a progress dialog to workOrderOptCallback, so cancelling the dialog aborts
 * that request.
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
 * 工单确认信息列表适配器
 *
 */
public class WorkOrderScheduleItemKtConfirmAdapter extends BaseAdapter {

	private final static String TAG = "WorkOrderScheduleItemKtConfirmAdapter";
	private Context mContext;
	private AppContext mAppContext;
	private LayoutInflater mInflater;
	/**
	 * An empty list by default, so getCount is 0 until a non-null list is adopted or rows are
	 * added; an adopted list is shared with the caller, not copied.
	 */
	private List<WorkOrderScheduleKt> mList = new ArrayList<WorkOrderScheduleKt>();
	private AjaxCallback<JSONObject> workOrderOptCallback;
	private ProgressDialog mPgDialog;
	private Resources res;
	private AQuery aQuery;
	/**
	 * Set only by the three-argument constructor; the other two leave it null.
	 */
	@SuppressWarnings("unused")
	private Session session;
	
	/**
	 * Built without a Looper, so messages run on the creating thread; each one makes the whole
	 * list redraw, since arg1 does not limit the refresh.
	 */
	private Handler signinHandler = new Handler() {
		public void handleMessage(Message msg) {
			int index = msg.arg1;
			notifyDataSetChanged();
		}
	};

	public WorkOrderScheduleItemKtConfirmAdapter(Context mContext) {
		this.mContext = mContext;
		this.mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initAQuery();
	}

	public WorkOrderScheduleItemKtConfirmAdapter(Context mContext,
			List<WorkOrderScheduleKt> foList) {
		this.mContext = mContext;
		this.mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (foList != null) {
			mList = foList;
		}
		initAQuery();
	}

	/**
	 * mAppContext must be non-null here, because its session is read straight away.
	 */
	public WorkOrderScheduleItemKtConfirmAdapter(Context mContext,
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
	 * Runs at the end of each constructor, after mContext is assigned, since both the AQuery
	 * instance and the resources come from it.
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
		// The position doubles as the id, so ids move whenever a batch is added at the head.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		WorkformAcceptItemViewHolder holder;
		// Only a missing convertView leads to inflation and a new holder; a reused row's tag is
		// cast back to this holder, which depends on every row coming from this layout.
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.workform_schedule_item_confirm, null);
			holder = new WorkformAcceptItemViewHolder();
			convertView.setTag(holder);
			holder.tvOrderConfirmor = (TextView) convertView
					.findViewById(R.id.textViewConfirmor);
			holder.tvOrderConfirmPhone = (TextView) convertView
					.findViewById(R.id.textViewConfirmPhone);
			holder.tvOrderConfirmTime = (TextView) convertView
					.findViewById(R.id.textViewConfirmTime);
			holder.tvOrderConfirmGetTime = (TextView) convertView
					.findViewById(R.id.textViewConfirmGetTime);
			holder.tvOrderConfirmMark = (TextView) convertView
					.findViewById(R.id.textViewConfirmMark);
		} else {
			holder = (WorkformAcceptItemViewHolder) convertView.getTag();
		}

		String style=mList.get(position).getStyle();

		
		// Each field is shown as empty text when null, so a recycled row is fully overwritten
		// rather than keeping text from its last record.
		holder.tvOrderConfirmor.setText(mList.get(position)
				.getOrderConfirmor() == null ? ""
						: mList.get(position).getOrderConfirmor());
		holder.tvOrderConfirmPhone.setText(mList.get(position)
				.getOrderConfirmPhone() == null ? ""
						: mList.get(position).getOrderConfirmPhone());
		holder.tvOrderConfirmTime.setText(mList.get(position)
				.getOrderConfirmTime() == null ? ""
						: mList.get(position).getOrderConfirmTime());
		holder.tvOrderConfirmGetTime.setText(mList.get(position)
				.getOrderConfirmGetTime() == null ? ""
						: mList.get(position).getOrderConfirmGetTime());
		holder.tvOrderConfirmMark.setText(mList.get(position)
				.getOrderConfirmMark() == null ? ""
						: mList.get(position).getOrderConfirmMark());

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
		// The cancel listener aborts workOrderOptCallback only when it is non-null and then
		// dismisses, so cancelling before any request exists just closes the dialog.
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
		// addAll at index 0 places the new records above the existing ones in their given order:
		// [C] plus [A, B] gives [A, B, C]. A null batch throws NullPointerException.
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
		// New records go after the existing ones in the order given; an empty batch still triggers
		// a redraw.
		mList.addAll(moreWorkOrderList);
		notifyDataSetChanged();
	}

	/**
	 * Hands out the live list; edits made through it are not seen by the view until
	 * notifyDataSetChanged is called.
	 */
	public List<WorkOrderScheduleKt> getDataList() {
		return mList;
	}

	/**
	 * Empties the same list object, including a caller's list adopted by a constructor.
	 */
	public void clearWorkOrderList() {
		mList.clear();
		notifyDataSetChanged();
	}
	
	/**
	 * Declared non-static, so each holder keeps a reference to its adapter.
	 */
	public class WorkformAcceptItemViewHolder {
		TextView tvOrderConfirmor;
		TextView tvOrderConfirmPhone;
		TextView tvOrderConfirmTime;
		TextView tvOrderConfirmGetTime;
		TextView tvOrderConfirmMark;
	}
}
