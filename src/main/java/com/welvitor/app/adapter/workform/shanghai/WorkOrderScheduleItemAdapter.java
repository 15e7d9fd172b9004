/*
 * Feeds a list view with schedule rows, each showing a work order code, a service number and a
 * customer name taken from one WorkOrderSchedule. getView inflates the row layout only when no
 * recycled row is given, keeps its text views in a holder stored in the row tag, and fills them
 * from the item at that position. The add, clear and getDataList methods all share the one list in
 * mList, and each change made through the adapter ends with notifyDataSetChanged so the list
 * redraws.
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

public class WorkOrderScheduleItemAdapter extends BaseAdapter{
	private static final String TAG = WorkOrderScheduleItemAdapter.class.getSimpleName();
	
	private Context mContext;
	private LayoutInflater mInflater;
	private ProgressDialog mPgDialog;
	private AppContext mAppContext;
	/**
	 * Starts empty so getCount returns 0 when no list or a null list is given; the list-taking
	 * constructors replace it with the caller's own list, not a copy, so later add and clear calls
	 * change the caller's list too.
	 */
	private List<WorkOrderSchedule> mList = new ArrayList<WorkOrderSchedule>();
	private Session session;
	
	private AQuery aQuery;
	private Resources res;
	private AjaxCallback<JSONObject> workOrderOptCallback;
	
	/**
	 * Built with the no-argument Handler constructor, so it binds to the Looper of the thread that
	 * creates the adapter, and that thread must have one; any message, whatever its arg1, only
	 * redraws all rows on that thread.
	 */
	private Handler signinHandler = new Handler(){
		public void handleMessage(Message msg){
			int flag = msg.arg1;
			notifyDataSetChanged();
		}
	};
	
	public WorkOrderScheduleItemAdapter(final Context context, final List<WorkOrderSchedule> datas){		
		mContext = context;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A null list keeps the empty default instead of leaving mList null, which getCount and
        // getView would fail on.
        if(datas != null) {
        	this.mList = datas;
        }
        
        initAQuery();
	}
	
	public WorkOrderScheduleItemAdapter(final Context context, final AppContext appContext, final List<WorkOrderSchedule> datas){		
		mContext = context;
		mAppContext = appContext;
		// appContext must be non-null because getSession is called on it at once; the session is
		// captured here and not read again later.
		session = mAppContext.getSession();
		
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
        if(datas != null) {
			this.mList = datas;
        }
        
        initAQuery();
	}
	
	public WorkOrderScheduleItemAdapter(Context context){
		this.mContext = context;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		initAQuery();
	}
	

	/**
	 * Needs mContext already set, which is why each constructor assigns it before calling here.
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
		// The id is just the row index, so after addWorkOrderListFromHeader prepends items the
		// same id names a different schedule.
		return position;
	}

	@Override
	public View getView(final int position, View view, final ViewGroup parent) {
			WorkformItemViewHolder holder = null;
			if (view == null) {
				view = mInflater.inflate(R.layout.workform_schedule_item, null);
		
				holder = new WorkformItemViewHolder();
				// The holder rides on the row so a recycled row gets its three text views back
				// without repeating findViewById.
				view.setTag(holder);
		
				holder.tvOrderCode = (TextView) view.findViewById(R.id.textViewOrderCode);
				holder.tvServiceNo = (TextView) view.findViewById(R.id.textViewServiceNo);
				holder.tvCustName = (TextView) view.findViewById(R.id.textViewCustName);
			}else{
				holder = (WorkformItemViewHolder) view.getTag();
			}
			WorkOrderSchedule temp = mList.get(position);
			String style = temp.getStyle();

			//工单单号
			holder.tvOrderCode.setText(mList.get(position).getWorkOrderCode() == null ? "" : mList.get(position).getWorkOrderCode());
			// Null values become empty text so a recycled row never keeps the service number of
			// the schedule it showed before.
			holder.tvServiceNo.setText(mList.get(position).getServiceNo() == null ? "" : mList.get(position).getServiceNo());
			//客户名称
			holder.tvCustName.setText(mList.get(position).getCustName() == null ? "" : mList.get(position).getCustName()); 
			
			
			return view;
	}
	
	/**
	 * Builds a new dialog on each call; if the user cancels it, workOrderOptCallback is aborted
	 * when one has been set, then the dialog is dismissed.
	 */
	private ProgressDialog createPgDialog() {
		ProgressDialog mPgDialog = new ProgressDialog(mContext);
		mPgDialog.setTitle(R.string.opt_prompt);
		mPgDialog.setMessage("正在请求服务器");
		mPgDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				if(workOrderOptCallback != null){
					workOrderOptCallback.abort();
				}
				dialog.dismiss();
			}
		});
		return mPgDialog;
	}
	
	public synchronized void addWorkOrderListFromHeader(List<WorkOrderSchedule> datas){
		// Inserts before the current first row, keeping the new items' order: [A, B] plus [X, Y]
		// gives [X, Y, A, B].
		mList.addAll(0, datas);
		notifyDataSetChanged();
	}
	/**
	 * Appends after the last row: [A, B] plus [X, Y] gives [A, B, X, Y]; both add methods lock the
	 * adapter so their changes don't interleave.
	 */
	public synchronized void addWorkOrderListFromFooter(List<WorkOrderSchedule> datas){
		mList.addAll(datas);
		notifyDataSetChanged();
	}
	
	/**
	 * Returns the live list; edits made through it show only after notifyDataSetChanged is called.
	 */
	public List<WorkOrderSchedule> getDataList(){
		
		return mList;		
	}
	
	/**
	 * Empties the list in place, so a list handed to a constructor is emptied too, then redraws
	 * with zero rows.
	 */
	public void clearWorkOrderList() {
		mList.clear();
		this.notifyDataSetChanged();
	}
	
	public class WorkformItemViewHolder{
		TextView tvOrderCode; //工单单号
		TextView tvServiceNo;
		TextView tvCustName; //客户名称
	}
}
