/*
 * Feeds a list view with acceptance rows for WorkOrderScheduleKt items, each showing who accepted
 * the order and when. getView inflates the accept row layout only when no recycled row is passed,
 * keeps the two text views in a holder stored in the row tag, and fills them from the item at that
 * position. The add, clear and getDataList methods share the single list in mList, and changes
 * made through the adapter end with notifyDataSetChanged. Cancelling the dialog from
 * createPgDialog aborts the pending request callback when one is set.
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

public class WorkOrderScheduleItemKtAcceptAdapter extends BaseAdapter{
	private static final String TAG = "WorkOrderScheduleItemAcceptAdapter";
	
	private Context mContext;
	private LayoutInflater mInflater;
	private ProgressDialog mPgDialog;
	private AppContext mAppContext;
	/**
	 * Empty by default so a null or absent list yields zero rows; a non-null list passed in is
	 * used by reference, so later adds and clears reach the caller's list.
	 */
	private List<WorkOrderScheduleKt> mList = new ArrayList<WorkOrderScheduleKt>();
	private Session session;
	
	private AQuery aQuery;
	private Resources res;
	private AjaxCallback<JSONObject> workOrderOptCallback;
	
	/**
	 * Uses the creating thread's Looper, so the adapter must be built on a thread that has one;
	 * any message redraws all rows.
	 */
	private Handler signinHandler = new Handler(){
		public void handleMessage(Message msg){
			int flag = msg.arg1;
			notifyDataSetChanged();
		}
	};
	
	public WorkOrderScheduleItemKtAcceptAdapter(final Context context, final List<WorkOrderScheduleKt> datas){		
		mContext = context;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Keeping the empty default on null means getCount and getView never see a null list.
        if(datas != null) {
        	this.mList = datas;
        }
        
        initAQuery();
	}
	
	public WorkOrderScheduleItemKtAcceptAdapter(final Context context, final AppContext appContext, final List<WorkOrderScheduleKt> datas){		
		mContext = context;
		mAppContext = appContext;
		// appContext must be non-null because getSession is called on it right away.
		session = mAppContext.getSession();
		
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
        if(datas != null) {
			this.mList = datas;
        }
        
        initAQuery();
	}
	
	/**
	 * Starts with no rows until the add methods supply some.
	 */
	public WorkOrderScheduleItemKtAcceptAdapter(Context context){
		this.mContext = context;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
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
		// Row index used as id, so ids move when items are prepended.
		return position;
	}

	@Override
	public View getView(final int position, View view, final ViewGroup parent) {
			WorkformAcceptItemViewHolder holder = null;
			if (view == null) {
				view = mInflater.inflate(R.layout.workform_schedule_item_accept, null);
		
				holder = new WorkformAcceptItemViewHolder();
				// The holder goes in the row tag so a recycled row keeps its two text views
				// without another findViewById.
				view.setTag(holder);
		
				holder.tvAcceptor = (TextView) view.findViewById(R.id.textViewAcceptor); //接单人
				holder.tvAcceptTime = (TextView) view.findViewById(R.id.textViewAcceptTime); //接单时间
			}else{
				// The cast assumes the recycled row was built by the branch above.
				holder = (WorkformAcceptItemViewHolder) view.getTag();
			}
			WorkOrderScheduleKt temp = mList.get(position);
			String style = temp.getStyle();

			//接单人
			holder.tvAcceptor.setText(mList.get(position).getAcceptor() == null ? "" : mList.get(position).getAcceptor());
			//接单时间
			holder.tvAcceptTime.setText(mList.get(position).getAcceptTime() == null ? "" : mList.get(position).getAcceptTime());
			
			return view;
	}
	
	private View.OnClickListener initListeners(View view, int position){
		
		View.OnClickListener clickListener = new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				
			}};
		
		return clickListener;
	}
	
	private ProgressDialog createPgDialog() {
		ProgressDialog mPgDialog = new ProgressDialog(mContext);
		mPgDialog.setTitle(R.string.opt_prompt);
		mPgDialog.setMessage("正在请求服务器");
		mPgDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				// Aborts only when a callback is set; the dismiss after it always closes the
				// dialog.
				if(workOrderOptCallback != null){
					workOrderOptCallback.abort();
				}
				dialog.dismiss();
			}
		});
		return mPgDialog;
	}
	
	public synchronized void addWorkOrderListFromHeader(List<WorkOrderScheduleKt> datas){
		// Prepends in the new items' own order: [A, B] with [X, Y] gives [X, Y, A, B].
		mList.addAll(0, datas);
		notifyDataSetChanged();
	}
	public synchronized void addWorkOrderListFromFooter(List<WorkOrderScheduleKt> datas){
		// Appends: [A, B] with [X, Y] gives [A, B, X, Y]; both add methods lock this adapter.
		mList.addAll(datas);
		notifyDataSetChanged();
	}
	
	/**
	 * Returns the live list; edits through it need notifyDataSetChanged to show.
	 */
	public List<WorkOrderScheduleKt> getDataList(){
		
		return mList;		
	}
	
	/**
	 * Clears the shared list in place, then redraws with no rows.
	 */
	public void clearWorkOrderList() {
		mList.clear();
		this.notifyDataSetChanged();
	}
	
	public class WorkformAcceptItemViewHolder{
		TextView tvAcceptor; //接单人
		TextView tvAcceptTime; //接单时间
	}
}
