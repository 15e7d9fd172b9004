/*
 * Fills list rows from work-order records held as maps of string fields, using a single row
 * layout. It tints the text by alert code and launches a detail screen when a row's button is
 * pressed. Constructors take the initial list and keep it as given; the synchronized add and clear
 * methods then change that same list and call notifyDataSetChanged so the list view refreshes.
 * getView recycles rows through a tag-held holder, fills eight text views, and wires the arrow
 * image to an optional Handler and an optional GestureDetector.
 */
package com.welvitor.app.adapter.workform.revision.bz;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.welvitor.app.AppContext;
import com.welvitor.app.R;
import com.welvitor.app.bean.base.Session;
import com.welvitor.app.ui.workform.revision.bz.WorkOrderDetailFaultBzActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 工单列表的填充器
 * 
 */
public class WorkOrderPnetListAdapter extends BaseAdapter {
	
	@SuppressWarnings("unused")
	private static final String TAG = "WorkOrderBzListAdapter";
	/**
	 * getView compares an item's "AlertState" against these codes; when none match, the previous
	 * text colour stays.
	 */
	public final static String WORK_ORDER_LIMIT_ALERT = "10A"; //警告，紫色
	public final static String WORK_ORDER_LIMIT_OVERTIME = "10V"; //超时，红色
	public final static String WORK_ORDER_LIMIT_NORMAL = "10N"; //正常，黑色
	
	private GestureDetector mGestureDetector;
	private Handler handler;
	private Resources res;
	private LayoutInflater mInflater;
	/**
	 * With no list or a null list this stays empty and getCount returns 0; otherwise the caller's
	 * list object itself is used and later changed.
	 */
	private List<Map<String, String>> mList = new ArrayList<Map<String, String>>();
	/**
	 * This single flag is shared by all rows: each tap-release on any arrow flips it, so the image
	 * a tapped row shows follows the last tap anywhere in the list.
	 */
	private boolean isLeft = false;

	private Context mContext;
	private AppContext mAppContext;
	private Session session;
	private ProgressDialog mPgDialog;
	
	private AjaxCallback<JSONObject> workOrderOptCallback;
	
	/**
	 * 仅带 Context
	 * 
	 * @param context
	 */
	public WorkOrderPnetListAdapter(Context context) {
		mContext = context;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initAQuery();
	}
	
	/**
	 * 带 AppContext 和 WorkOrder 单据列表数据
	 * 
	 * @param context
	 * @param appContext    App 级通用于变量：主要是当前帐号信息和登陆状态
	 * @param list          已有单据列表
	 */
	public WorkOrderPnetListAdapter(Context context, AppContext appContext, List<Map<String, String>> list) { 
		mContext = context;
		mAppContext = appContext;
		// appContext cannot be null, since getSession is read from it immediately.
		session = mAppContext.getSession();
		
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		if(list != null)
			mList = list;
		
		initAQuery();
	}

	/**
	 * 带 AppContext、WorkOrder 单据列表数据、Feed单据列表项手势组件监听器
	 * 
	 * @param context
	 * @param appContext         App 级通用于变量：主要是当前帐号信息和登陆状态
	 * @param list               已有单据列表
	 * @param mGestureDetector   列表项各项所支持的手势
	 */
	public WorkOrderPnetListAdapter(Context context, AppContext appContext, List<Map<String, String>> list,
									Handler handler, GestureDetector mGestureDetector) { 
		mContext = context;
		mAppContext = appContext;
		session = mAppContext.getSession();
		this.handler = handler;
		this.mGestureDetector = mGestureDetector;
		
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		if(list != null)
			mList = list;
		
		initAQuery();
	}
	
	/**
	 * 带单据列表数据
	 * 
	 * @param context
	 * @param list
	 */
	public WorkOrderPnetListAdapter(Context context, List<Map<String, String>> list) { 
		// initAQuery() loads res here as in the other constructors.
		mContext = context;
		
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if(list != null)
			mList = list;
		
		initAQuery();
	}
	
	/**
	 * Loads res, which getView needs for getColor; each constructor calls this last.
	 */
	private void initAQuery() {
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
		// The position doubles as the id, so inserting two items at the head moves the record with
		// id 0 to id 2.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
	    WorkformItemViewHolder holder;
		// A new row is inflated only when there is nothing to recycle, and its child views are
		// cached once in the holder set as its tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.xj_workform_query_pnet_item, null); 
			
			holder = new WorkformItemViewHolder();
			convertView.setTag(holder);
			
			holder.tvWorkOrderCode =  (TextView) convertView.findViewById(R.id.workorder_ordercode_tv);
			holder.tvOrderTitle = (TextView) convertView.findViewById(R.id.workorder_title_tv);
			holder.tvAccNbr = (TextView) convertView.findViewById(R.id.workorder_service_nbr_tv);
			holder.tvWorkOrderStateName = (TextView) convertView.findViewById(R.id.workorder_state_name_tv);
			holder.tvFaultPhenomena = (TextView) convertView.findViewById(R.id.workorder_fault_phenom_tv);
			holder.tvFirstDealTime = (TextView) convertView.findViewById(R.id.workorder_first_deal_time_tv);
			holder.btnWorkOrderDetail = (Button) convertView.findViewById(R.id.btnWorkOrderDetail);
			holder.tvContactName=(TextView) convertView.findViewById(R.id.workorder_contact_name_tv);
			holder.tvContactTel=(TextView) convertView.findViewById(R.id.workorder_contact_tel_tv);
			holder.touch = (ImageView) convertView.findViewById(R.id.touch);
			
		} else {
			holder = (WorkformItemViewHolder) convertView.getTag();
		}
		final WorkformItemViewHolder itemHolder = holder;
		// The listener is replaced on every call because the row may now show a different position
		// than when it was made.
		itemHolder.touch.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				 // Action 1 is MotionEvent.ACTION_UP; the handler receives what 1, the arrow view
				 // in obj and the position in arg1.
				 if (1 == event.getAction()) {  
					 Message msg = new Message();  
					 msg.what = 1;  
					 msg.obj = itemHolder.touch;
					 msg.arg1 = position;
					 if (handler != null)
						 handler.sendMessage(msg);  
					 // 切换箭头方向
					 if(!isLeft) {
						 itemHolder.touch.setImageResource(R.drawable.arrow02);
						 isLeft = true;
					 } else {
						 itemHolder.touch.setImageResource(R.drawable.arrow2);
						 isLeft = false;
					 }
				 }  
					
				// When set, the gesture detector receives every event, and its return value decides
				// whether the touch is consumed.
				return mGestureDetector != null && mGestureDetector.onTouchEvent(event);
			}
		});
		// A key missing from the map yields null, which is passed directly to setText.
		final Map<String, String> item = mList.get(position);

		final String workOrderId = item.get("WorkOrderID");
		final String orderCode = item.get("WorkOrderCode");
		String orderTitle = item.get("OrderTitle");
		String accNbr = item.get("AccNbr");
		String workOrderStateName = item.get("WorkorderStateName");
		String faultPhenomena= item.get("FaultPhenomenaComment");
		String firstDealTime = item.get("FirstDealTime");
		final String contactName = item.get("ContactName");
		final String contactTel = item.get("ContactTel");
		
		// For example, "10V" makes the row red, "10A" purple and "10N" black; with no match, a
		// recycled row keeps whatever colour its previous item left.
		String alertState=item.get("AlertState");
		if(alertState!=null && alertState.equals(WORK_ORDER_LIMIT_OVERTIME)){//超时，红色
	          setColor(holder, res.getColor(R.color.red));
		}else if(alertState!=null && alertState.equals(WORK_ORDER_LIMIT_ALERT)){//警告，紫色
			  setColor(holder, res.getColor(R.color.purple));
		}else if(alertState!=null && alertState.equals(WORK_ORDER_LIMIT_NORMAL)){//正常，黑色
			  setColor(holder, res.getColor(R.color.black));
		}
				
		holder.tvWorkOrderCode.setText(orderCode);
		holder.tvOrderTitle.setText(orderTitle);
		holder.tvAccNbr.setText(accNbr);
		holder.tvFaultPhenomena.setText(faultPhenomena);
		holder.tvWorkOrderStateName.setText(workOrderStateName);
		holder.tvFirstDealTime.setText(firstDealTime);
		holder.tvContactName.setText(contactName);
		holder.tvContactTel.setText(contactTel);
		
		// The click listener captures this position's id, code and contact values and passes them
		// to WorkOrderDetailFaultBzActivity under the same keys as the map.
		holder.btnWorkOrderDetail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				//弹出详情窗口
				Bundle bundle = new Bundle();
				
				Intent intent = new Intent(v.getContext(), WorkOrderDetailFaultBzActivity.class);

				bundle.putString("WorkOrderID", workOrderId);
				bundle.putString("WorkOrderCode", orderCode);
				bundle.putString("ContactName", contactName);
				bundle.putString("ContactTel",contactTel);
				
				intent.putExtras(bundle);
				
				v.getContext().startActivity(intent);
			}

		});
		
		return convertView;
	}
	/**
	 * Tints only the eight text views; the button and arrow keep their own colours.
	 */
	public void setColor(WorkformItemViewHolder holder,int Color){
		holder.tvWorkOrderCode.setTextColor(Color);
		holder.tvOrderTitle.setTextColor(Color);
		holder.tvAccNbr.setTextColor(Color);
		holder.tvFaultPhenomena.setTextColor(Color);
		holder.tvWorkOrderStateName.setTextColor(Color);
		holder.tvFirstDealTime.setTextColor(Color);
		holder.tvContactName.setTextColor(Color);
		holder.tvContactTel.setTextColor(Color);
	}
	/**
	 * 新数据加入表头
	 * @param feedList
	 */
	public synchronized void addFromHeader(List<Map<String, String>> feedList) {
		// Prepends in the given order: [C, D] after adding [A, B] is [A, B, C, D].
		mList.addAll(0, feedList);
		notifyDataSetChanged();
	}
	
	/**
	 * 新数据加入尾部
	 * @param feedList
	 */
	public synchronized void addFromFooter(List<Map<String, String>> feedList) {
		// Appends in the given order; the lock guards against other synchronized calls only, since
		// getView does not lock.
		mList.addAll(feedList);
		notifyDataSetChanged();
	}
	
	/**
	 * 清空所有数据
	 */
	public synchronized void removeAllItems() {
		// Clears the held list, which is the caller's own list when one was passed to a
		// constructor.
		mList.clear();
		notifyDataSetChanged();
	}
	
	/*
	 * Common ViewHolder
	 */
	public class  WorkformItemViewHolder {
		/**
		 * These are looked up once when a row is inflated and read back from the tag on reuse.
		 */
		TextView tvWorkOrderCode;
		TextView tvOrderTitle;
		TextView tvAccNbr;
		TextView tvFaultPhenomena;
		TextView tvWorkOrderStateName;
		TextView tvFirstDealTime;
		TextView tvContactName;
		TextView tvContactTel;
		Button btnWorkOrderDetail;
		ImageView touch;
	}	
}
