/*
 * Lists work orders, each row showing code, title, current step, state name and two dates, with a
 * button that opens a screen for that order through UIHelper.showAccurateSubscribe, passing the
 * order in a Bundle. Constructors keep the caller's list and getDataList hands the same list out;
 * the add, change and delete methods edit it in place and then redraw. Lookup methods scan it from
 * the front and return the index of the first match.
 */
package com.welvitor.app.adapter.workform.shanghai;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.welvitor.app.AppContext;
import com.welvitor.app.R;
import com.welvitor.app.bean.workform.shanghai.WorkOrder;
import com.welvitor.app.common.UIHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户待办工单项Adapter
 * 
 */
public class WorkOrderPersonalItemAdapter extends BaseAdapter {

	private Context mContext;
	private List<WorkOrder> mList = new ArrayList<WorkOrder>();
	private LayoutInflater mInflater;

	private static final String TAG = "WorkOrderPersonalItemAdapter";
	
	public WorkOrderPersonalItemAdapter(Context context, AppContext appContext, List<WorkOrder> list) {
		super();
		mContext = context;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A null list keeps the empty default; otherwise the caller's list object is kept
		// directly.
		if (list != null) {
			this.mList = list;
		}
	}
	
	/**
	 * 构建器
	 * @param context
	 * @param list
	 */
	public WorkOrderPersonalItemAdapter(Context context, List<WorkOrder> list) {
		super();
		mContext = context;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (list != null) {
			this.mList = list;
		}
	}

	/**
	 * Starts with an empty list that later add calls fill.
	 */
	public WorkOrderPersonalItemAdapter(Context context) {
		super();
		mContext = context;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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

		WorkOrderPersonalItemViewHolder holder = null;
		// Views are looked up once at inflation and cached in the holder stored in the tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.workform_personal_item, null);
			holder = new WorkOrderPersonalItemViewHolder();
			convertView.setTag(holder);

			holder.tvOrderCode = (TextView) convertView.findViewById(R.id.textViewOrderCode);
			holder.tvOrderTitle = (TextView) convertView.findViewById(R.id.textViewOrderTitle);
			holder.tvTacheName = (TextView) convertView.findViewById(R.id.textViewTacheName);
			holder.tvWorkOrderStateName = (TextView) convertView.findViewById(R.id.textViewWorkOrderStateName);
			holder.tvBespDate = (TextView) convertView.findViewById(R.id.textViewBespDate);
			holder.tvEespDate = (TextView) convertView.findViewById(R.id.textViewEespDate);
			
			holder.btnSubscribe = (Button) convertView.findViewById(R.id.btnSubscribe);
		} else {
			holder = (WorkOrderPersonalItemViewHolder) convertView.getTag();
		}

		// All text fields are rewritten on each call so a recycled row shows the order at its
		// current position.
		holder.tvOrderCode.setText(mList.get(position).getOrderCode());
		holder.tvOrderTitle.setText(mList.get(position).getOrderTitle());
		holder.tvTacheName.setText(mList.get(position).getTacheName());
		holder.tvWorkOrderStateName.setText(mList.get(position).getWorkOrderStateName());
		holder.tvBespDate.setText(mList.get(position).getBespDate());
		// The second date view is filled from the pre-booked date value.
		holder.tvEespDate.setText(mList.get(position).getPreBespDate());
		
		// A new listener replaces the row's old one on each call, so the button always acts on
		// this position; the order is read from the list at click time and put under the key
		// "workOrder".
		holder.btnSubscribe.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle data = new Bundle();
				WorkOrder workOrder = mList.get(position);
				data.putSerializable("workOrder", workOrder);
				
				UIHelper.showAccurateSubscribe(mContext, data, 0);
			}
		});
		
		return convertView;
	}

	public class WorkOrderPersonalItemViewHolder {
		TextView tvOrderCode;// 工单号
		TextView tvOrderTitle;// 工单标题
		TextView tvTacheName;// 当前环节名称
		TextView tvWorkOrderStateName; // 工单状态名称，如：待预约
		TextView tvBespDate;// 预约时间
		TextView tvEespDate;// 预计完成时间
		Button btnSubscribe;
		boolean isAcceptWorkOrder = false;
	}

	public List<WorkOrder> getDataList() {
		return mList;
	}

	
	/**
	 * 将新加载的服务器数据加入到listView中，不进行本地封装
	 * 
	 * @param workOrderList -
	 *            List&lt;WorkOrder&gt;
	 */
	public synchronized void addWorkOrderListFromHeader(List<WorkOrder> workOrderList) {

		// New orders go before existing ones, keeping their own order; for example adding [C, D]
		// to [A, B] gives [C, D, A, B], shifting every earlier row down by two.
		mList.addAll(0, workOrderList);
		notifyDataSetChanged();
	}
	
	/**
	 * 将新加载的服务其数据加入到listView中,不进行本地封装
	 * 
	 * @param workOrderList -
	 *            List&lt;WorkOrder&gt; 工单信息集合
	 */
	public synchronized void addWorkOrderListFromFooter(List<WorkOrder> workOrderList) {

		// New orders are appended after existing ones.
		mList.addAll(workOrderList);
		notifyDataSetChanged();
	}
	
	/**
	 * 根据WorkOrderCode为关键字搜索对应的工单定位位置
	 * 
	 * @param workOrderCode -
	 *            String 工单号
	 * @return int 返回需要定位数据所在的position
	 */
	public int locateWorkOrderByCode(String workOrderCode) {
		// Returns 0 both when the first row matches and when no row matches; each order's code is
		// called with equals, so every order in the list needs a non-null code.
		int position = 0;
		for (int i = 0; i < mList.size(); i++) {
			if (mList.get(i).getOrderCode().equals(workOrderCode)) {
				position = i;
				break;
			}
		}
		return position;
	}
	
	/**
	 * 根据客户名称和/或服务号码搜索对应的工单定位位置
	 * 
	 * @param custName -
	 *            String 客户名称
	 * @param servNbr -
	 *            String 服务号码
	 * @return int 返回需要定位数据所在的position
	 */
	public int locateWorkOrderByCode(String custName, String servNbr) {
		// The mode depends on which arguments are non-null: name only, number only, or both; with
		// both null no row is compared and the result stays 0, as it also does when nothing
		// matches.
		int position = 0;
		for (int i = 0; i < mList.size(); i++) {
			if(custName != null && servNbr == null){
				if (custName.equals(mList.get(i).getCustName())) {
					Log.i(TAG, "custName located!");
					position = i;
					break;
				}
			} else if( custName == null && servNbr != null ){
				// The service number is compared against each order's account number field.
				if (servNbr.equals(mList.get(i).getAccNbr())) {
					Log.i(TAG, "serviceNbr located!");
					position = i;
					break;
				}
			} else if( custName != null && servNbr != null ){
				if (servNbr.equals(mList.get(i).getAccNbr()) 
						&& custName.equals(mList.get(i).getCustName())) {
					Log.i(TAG, "custName and serviceNbr located!");
					position = i;
					break;
				}
			}
		}
		return position;
	}
	
	
	/**
	 * 为工单ID(工单的唯一标识)，提供搜索定位方法
	 * @param workOrderId -
	 *            Long
	 * @return int
	 */
	public int locateWorkOrderById(Long workOrderId) {
		// Starts at -1, so callers can tell no match apart from a match at row 0.
		int position = -1;
		for (int i = 0; i < mList.size(); i++) {
			if (mList.get(i).getWorkOrderId().equals(workOrderId)) {
				position = i;
				break;
			}
		}
		return position;
	}
	
	
	/**
	 * 更改预计时间
	 * 
	 * @param position -
	 *            int 数据所在项目的位置
	 * @param preBespDate -
	 *            String 调整后的时间
	 */
	public void changeEespDate(int position, String preBespDate ) {
		// The position must be a valid index or List.get throws.
		mList.get(position).setPreBespDate(preBespDate);
		notifyDataSetChanged();
	}

	
	/**
	 * 工单预约成功后，将该受理的工单在ListView中删除
	 * @param workOrderId -
	 *            Long
	 */
	public void deleteRecordById(Long workOrderId) {
		
		// Finds the first order with the given id; each order's id must be non-null because equals
		// is called on it.
		WorkOrder item = null;
		
		for( int i = 0; i < mList.size(); i++ ){
			if( mList.get(i).getWorkOrderId().equals(workOrderId) ){
				item = mList.get(i);
				break;
			}	
		}
		
		// Only a found order is removed; with no match the list is unchanged but the redraw still
		// happens.
		if( item != null ){
			Log.i(TAG, "remove item==>" + item.getWorkOrderId());
			mList.remove(item);
		}

		notifyDataSetChanged();
	}
	
}
