/*
 * Renders a list of work orders, each a map of string fields such as "OrderCode" and
 * "ContactPhone", as rows of a ListView. getView inflates a row or reuses one, caches its child
 * views in a WorkformItemViewHolder stored as the row's tag, fills the text fields from the map at
 * that position and attaches click listeners. Those listeners open the detail or procedure
 * screens, call back into the hosting WorkOrderQueryWJGActivity, or place a phone call after a
 * confirmation dialog. The add and clear methods change the shared list and then call
 * notifyDataSetChanged, so the ListView asks again for getCount and getView. Several listeners
 * cast the view's context to WorkOrderQueryWJGActivity, so rows must be shown inside that
 * activity.
 */
package com.welvitor.app.adapter.workform.revision.kt;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.welvitor.app.AppContext;
import com.welvitor.app.R;
import com.welvitor.app.bean.base.Session;
import com.welvitor.app.common.BaseUIHelper;
import com.welvitor.app.ui.workform.revision.kt.WorkOrderFullDetailActivity;
import com.welvitor.app.ui.workform.revision.kt.WorkOrderQueryWJGActivity;
import com.welvitor.app.ui.workform.revision.procedure.main.KTProcedureActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class WorkOrderWJGListAdapter extends BaseAdapter{
    private static final String TAG = "WorkformItemKtAdapter";
	private Context mContext;
	private AppContext mAppContext;
	private LayoutInflater mInflater;	
	/**
	 * Starts as an empty list, so getCount returns 0 when no list is given. The constructors
	 * assign the caller's list itself rather than a copy, so later add and clear calls also change
	 * the caller's list.
	 */
	private List<Map<String, String>> mList = new ArrayList<Map<String, String>>();
	private boolean isLeft = false;
	private AQuery aQuery;
	private Resources res;
	private ProgressDialog mPgDialog;
	private AjaxCallback<JSONObject> workOrderOptCallback;
	private int curSelectedPos;
	private Session session;
	/**
	 * Of these AlertState codes, getView compares only WORK_ORDER_LIMIT_OVERTIME; any other value,
	 * or null, hides the overtime icon.
	 */
	public static final String WORK_ORDER_LIMIT_NORMAL="10N";	// 正常
	public static final String WORK_ORDER_LIMIT_ALERT="10A";	// 预警
	public static final String WORK_ORDER_LIMIT_OVERTIME="10V";	// 超时
	private static final int OPEN_REPLY_ORDER_REQUEST = 0xe8;
	private GestureDetector mGestureDetector;
	@SuppressWarnings("unused")
	private ListView listView;
	private Handler handler;

	/**
	 * Holds the row's child views after one findViewById pass. It is stored with setTag, so a
	 * recycled row reuses these references instead of searching its view tree again.
	 */
	public class WorkformItemViewHolder {
		Button btnWorkOrderMark;
		Button btnWorkOrderReply;
        Button btnWorkOrderFeedBack;
        Button btnWorkOrderBigData;
        Button touch;

		TextView tvWorkOrderCode;
		TextView tvOrderSource;
		TextView tvContactLinkPhone;
		TextView tvCustName;
		TextView tvServiceName;
		TextView tvAccNbr;
		TextView tvAddress;
		TextView tvSingleTime;
		Button btnProcedure;
		LinearLayout btnWorkOrderDetail;
		ImageView ivPhoneCall;
		ImageView isOverTime;
		TextView markNumber;
		TextView tacheDefineName;

	}

	public WorkOrderWJGListAdapter(Context mContext) {
		this.mContext = mContext;
		this.mInflater = (LayoutInflater) this.mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initAQuery();
	}

	/**
	 * Reads the session from appContext at once, so appContext must not be null. A null list keeps
	 * the empty default.
	 */
	public WorkOrderWJGListAdapter(Context mContext, AppContext appContext,
                                   List<Map<String, String>> list) {
		this.mContext = mContext;
		this.mAppContext = appContext;
		this.session = mAppContext.getSession();
		this.mInflater = (LayoutInflater) this.mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (list != null) {
			mList = list;
		}
		initAQuery();
	}
	/**
	 * Same as the three-argument constructor, but also keeps the given Handler and
	 * GestureDetector.
	 */
	public WorkOrderWJGListAdapter(Context mContext, AppContext appContext,
                                   List<Map<String, String>> list, Handler h, GestureDetector gd) {
		this.mContext = mContext;
		this.mAppContext = appContext;
		this.session = mAppContext.getSession();
		this.handler = h;
		this.mGestureDetector = gd;
		this.mInflater = (LayoutInflater) this.mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (list != null) {
			mList = list;
		}
		initAQuery();
	}
	
	/**
	 * Does not call initAQuery, so aQuery and res stay null and no session is read.
	 */
	public WorkOrderWJGListAdapter(Context mContext,
                                   List<Map<String, String>> list) {
		this.mContext = mContext;
		this.mInflater = (LayoutInflater) this.mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (list != null) {
			mList = list;
		}
	}

	/**
	 * Builds an AQuery bound to the context and caches the context's Resources.
	 */
	private void initAQuery() {
		aQuery = new AQuery(mContext);
		res = this.mContext.getResources();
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
		// The id is just the position, so after addFromHeader the same order gets a different id.
		return position;
	}

	protected void startActivityForResult(Intent requestMarkOrder, int openOrderRequest) {

	}

	@SuppressLint("InflateParams") @Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final WorkformItemViewHolder holder;
		// A null convertView means the ListView has no recycled row to offer. A new row is
		// inflated and its holder built; otherwise the holder is read back from the tag.
		if (convertView == null) {
			// Inflating with a null parent drops the root's layout params; the SuppressLint
			// annotation silences the lint warning for this.
			convertView = this.mInflater.inflate(
					R.layout.xj_workform_wjg_kt_item, null);
			holder = new WorkformItemViewHolder();
			convertView.setTag(holder);

			holder.tvWorkOrderCode = (TextView) convertView
					.findViewById(R.id.workorder_ordercode_tv);

			holder.tvOrderSource = (TextView) convertView.findViewById(R.id.order_source_tv);
			
			holder.tvContactLinkPhone = (TextView) convertView
					.findViewById(R.id.workorder_contact_tel_tv);

			holder.tvCustName = (TextView) convertView
					.findViewById(R.id.workorder_contact_name_tv);

			holder.tvServiceName = (TextView) convertView
					.findViewById(R.id.workorder_service_name_tv);

			holder.tvAccNbr = (TextView) convertView
					.findViewById(R.id.workorder_service_nbr_tv);

			holder.tvAddress = (TextView) convertView
					.findViewById(R.id.workorder_address_tv);

			holder.tvSingleTime = (TextView) convertView
					.findViewById(R.id.workorder_order_daodantime_tv);

			holder.isOverTime = (ImageView) convertView
					.findViewById(R.id.isOverTime);

			holder.ivPhoneCall = (ImageView) convertView
					.findViewById(R.id.ivPhoneCall);

			holder.btnWorkOrderDetail = (LinearLayout) convertView
					.findViewById(R.id.linearLayout);

			holder.btnProcedure = (Button) convertView
					.findViewById(R.id.btn_procedure);

			holder.btnWorkOrderMark = (Button) convertView
					.findViewById(R.id.btnWorkOrderMark);

			holder.markNumber = (TextView) convertView.findViewById(R.id.markNumber_tv);

			holder.tacheDefineName = (TextView) convertView.findViewById(R.id.tacheDefineName_tv);

            holder.btnWorkOrderReply = (Button) convertView.findViewById(R.id.btnWorkOrderReply);

            holder.btnWorkOrderFeedBack = (Button) convertView.findViewById(R.id.btnWorkOrderFeedBack);

            holder.btnWorkOrderBigData = (Button) convertView.findViewById(R.id.btnWorkOrderBigData);

            holder.touch = (Button) convertView.findViewById(R.id.touch);
		} else {
			holder = (WorkformItemViewHolder) convertView.getTag();
		}
        // Listeners are attached on every call, including for recycled rows, so each anonymous
        // class captures the current position and order map rather than the ones the row showed
        // before.
        holder.touch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((WorkOrderQueryWJGActivity) v.getContext()).initMenuBtn(position);
            }
        });
		// Values for keys missing from the map come back as null and are passed to the views
		// unchanged.
		final Map<String, String> orderMap = mList.get(position);
		final String workOrderId = orderMap.get("WorkOrderID");
		final String orderId = orderMap.get("OrderID");
		String orderDealItem = orderMap.get("ServiceName");
		String orderCode = orderMap.get("OrderCode");
		final String accNbr = orderMap.get("AccNbr");
		final String custName = orderMap.get("CustName");
		String custLinkPerson = orderMap.get("CustLinkPerson");
		final String custPhone = orderMap.get("ContactPhone");
		String tacheName = orderMap.get("TacheName");
		String tacheCode = orderMap.get("TacheCode");
		String address = orderMap.get("Address");
		String slaTime = orderMap.get("SlaTime");
		String  workOrderType = orderMap.get("WorkOrderType"); 
		String createDate = orderMap.get("CreateDate");
		String markNumber = orderMap.get("markNumber");
		String tacheDefineName = orderMap.get("tacheDefineName");

		String alertState = orderMap.get("AlertState");
		// The null check comes first, so an order without AlertState hides the icon instead of
		// throwing.
		if(alertState!=null&&alertState.equals(WORK_ORDER_LIMIT_OVERTIME)){
			holder.isOverTime.setVisibility(View.VISIBLE);
		}else{
			holder.isOverTime.setVisibility(View.GONE);
		}

		holder.tvWorkOrderCode.setText(orderCode);
		
		holder.tvOrderSource.setText(orderMap.get("OrderSourceDesc"));

		holder.tvContactLinkPhone.setText(custPhone);
		
		holder.tvCustName.setText(custName);

		holder.tvServiceName.setText(orderDealItem);
		
		holder.tvAccNbr.setText(accNbr);

		holder.tvAddress.setText(address);

		holder.tvSingleTime.setText(createDate);

		holder.markNumber.setText(markNumber);

		holder.tacheDefineName.setText(tacheDefineName);

		holder.btnWorkOrderDetail.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The detail screen receives WorkOrderID and OrderID as Bundle extras. Both come
				// from this row's map.
				Bundle map = new Bundle(); 
				Intent intent = new Intent(v.getContext() ,  
				        WorkOrderFullDetailActivity.class);
				map.putString("WorkOrderID", workOrderId);
				map.putString("OrderID", orderMap.get("OrderID"));
				intent.putExtras(map);
				v.getContext().startActivity(intent);
			}
		});

		holder.btnProcedure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only OrderCode is passed to the procedure screen.
				Bundle data = new Bundle();
				Intent intent = new Intent(v.getContext(), KTProcedureActivity.class);
				data.putString("OrderCode", orderCode);
				intent.putExtras(data);
				v.getContext().startActivity(intent);
			}
		});

		// Behaves the same as the touch button: both hand this row's position to the activity's
		// initMenuBtn.
		holder.btnWorkOrderMark.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((WorkOrderQueryWJGActivity)(v.getContext())).initMenuBtn(position);
			}
		});

		holder.ivPhoneCall.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
                // A missing or empty ContactPhone skips the dialog and shows a toast instead.
                if (orderMap != null && orderMap.get("ContactPhone") != null
                        && orderMap.get("ContactPhone").length() > 0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
                    builder.setTitle("提示");
                    builder.setMessage("确定要联系用户？");
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // The stored number is appended after "tel:" with no formatting.
                            // ACTION_CALL places the call directly rather than opening the dialer,
                            // which is why it needs the CALL_PHONE permission.
                            Uri localUri = Uri.parse("tel:"
                                    + orderMap.get("ContactPhone"));
                            Intent call = new Intent(
                                    Intent.ACTION_CALL,
                                    localUri);
							// Sets FLAG_ACTIVITY_NEW_TASK on the call intent before it is started.
							call.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							// From API 23 on the call permission has to be granted at runtime
							if(Build.VERSION.SDK_INT >= 23) {
								// If the permission is missing, a runtime request is made with
								// request code 112 and no call is placed. The result goes to the
								// activity's onRequestPermissionsResult, so the user has to tap
								// again after granting.
								if (ContextCompat.checkSelfPermission(v.getContext(),
										Manifest.permission.CALL_PHONE)
										!= PackageManager.PERMISSION_GRANTED) {
									ActivityCompat.requestPermissions((WorkOrderQueryWJGActivity)
													(WorkOrderQueryWJGActivity)(v.getContext()),
											new String[]{Manifest.permission.CALL_PHONE}, 112);
								}else {
									v.getContext().startActivity(call);
								}
							}else {
								v.getContext().startActivity(call);
							}
                        }
                    });
                    // getButton only returns the buttons once the dialog has been shown, so show
                    // must run before the two setTextColor calls.
                    AlertDialog dialog = builder.create();
                    dialog.show();
                    dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(v.getContext(),R.color.color_1e96f7));
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(v.getContext(),R.color.color_1e96f7));
                } else {
                    BaseUIHelper.toastMessage(v.getContext(), "联系电话为空");
                }
			}
		});

		return convertView;
	}
	/**
	 * Applies one color to the row's text views and the procedure button. tvOrderSource and the
	 * other buttons keep their colors.
	 */
	public void setColor(WorkformItemViewHolder holder,int color){
		holder.tvWorkOrderCode.setTextColor(color);
		holder.tvContactLinkPhone.setTextColor(color);
		holder.tvCustName.setTextColor(color);
		holder.tvServiceName.setTextColor(color);
		holder.tvAccNbr.setTextColor(color);
		holder.tvAddress.setTextColor(color);
		holder.tvSingleTime.setTextColor(color);
		holder.btnProcedure.setTextColor(color);
		holder.markNumber.setTextColor(color);
		holder.tacheDefineName.setTextColor(color);
	}

    /**
     * Inserts pList at index 0 and keeps its order, so existing rows move down by pList.size().
     * For example, with 3 rows, prepending 2 moves old row 0 to position 2. notifyDataSetChanged
     * must run on the UI thread, so the synchronized keyword alone does not make calls from other
     * threads valid.
     */
    public synchronized void addFromHeader(List<Map<String, String>> pList) {
        this.mList.addAll(0, pList);
        this.notifyDataSetChanged();
    }

    /**
     * Appends after the current last row; earlier positions and ids do not change.
     */
    public synchronized void addFromFooter(List<Map<String, String>> pList) {
        this.mList.addAll(pList);
        this.notifyDataSetChanged();
    }
    
    /**
     * Empties the shared list, so getCount returns 0 and the ListView shows no rows.
     * removeAllItems does the same.
     */
    public synchronized void clear() {
        this.mList.clear();
        this.notifyDataSetChanged();
    }

    /**
     * Removes all items from the list.
     */
    public synchronized void removeAllItems() {
        mList.clear();
        this.notifyDataSetChanged();
    }

}
