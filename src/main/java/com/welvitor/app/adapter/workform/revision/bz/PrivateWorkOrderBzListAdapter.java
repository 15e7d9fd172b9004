/*
 * Binds a list of work-order rows, each a map from field names to strings, to the rows of a list
 * view, and gives each row its buttons. getView reuses a row's child views through
 * WorkformItemViewHolder, fills them from the row's map, and rebuilds the click listeners on every
 * bind. These listeners open the detail, reply, report, marketing-task and call-time screens,
 * passing fields in a Bundle built from the same map. The add, clear and accept methods change the
 * shared row list in place, and all but setAccepted then call notifyDataSetChanged. The touch
 * button and the call-permission request both cast the row's context to
 * WorkOrderQueryFaultBzActivity, so the list must be hosted by that activity.
 */
package com.welvitor.app.adapter.workform.revision.bz;

import android.Manifest;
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
import android.widget.TextView;

import com.welvitor.app.AppContext;
import com.welvitor.app.R;
import com.welvitor.app.common.BaseUIHelper;
import com.welvitor.app.ui.workform.revision.bz.ReplyOrderFaultBzActivity;
import com.welvitor.app.ui.workform.revision.bz.WorkOrderDetailFaultBzActivity;
import com.welvitor.app.ui.workform.revision.bz.WorkOrderQueryFaultBzActivity;
import com.welvitor.app.ui.workform.revision.kt.NewBigDataActivity;
import com.welvitor.app.ui.workform.revision.kt.WorkOrderWriteCallTimeActivity;
import com.welvitor.app.ui.workform.revision.publiccontrol.ReportOrderActivity;
import com.welvitor.app.util.ZoomTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PrivateWorkOrderBzListAdapter extends BaseAdapter {
	
	private static final String TAG = "PrivateWorkOrderBzListAdapter";
	
	/**
	 * AlertState codes for a row's time limit; getView compares only against
	 * WORK_ORDER_LIMIT_OVERTIME.
	 */
	public static final String WORK_ORDER_LIMIT_NORMAL = "10N";//常规颜色标志
	
	public static final String WORK_ORDER_LIMIT_ALERT = "10A";//预警颜色标志
	
	public static final String WORK_ORDER_LIMIT_OVERTIME = "10V";//超时颜色标志
	
	private Context mContext;
	private Resources res;
	private AppContext mAppContext;
	private GestureDetector mGestureDetector;
	private LayoutInflater mInflater;
	/**
	 * Starts as an empty list so getCount returns 0 when no list or a null list is given; a
	 * non-null list passed in is kept by reference, so the add and remove methods also change the
	 * caller's list.
	 */
	private List<Map<String, String>> mList = new ArrayList<Map<String,String>>();
	private boolean isLeft = false;
	private Handler handler;
	/**
	 * Scale handed to the ZoomTextView that wraps the address field on each bind.
	 */
	float zoomScale = 4;
	
	/**
	 * Uses the default empty list; only the context and inflater are set.
	 */
	public PrivateWorkOrderBzListAdapter(Context context) {
		this.mContext = context;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initAQuery();
	}
	
	public PrivateWorkOrderBzListAdapter(Context context, List<Map<String, String>> list) {
		this.mContext = context;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (list != null)
			this.mList = list;
	}
	
	/**
	 * The appContext may be null; the methods shown here do not read it.
	 */
	public PrivateWorkOrderBzListAdapter(Context context, AppContext appContext, List<Map<String, String>> list) {
		this.mContext = context;
		this.mAppContext = appContext;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (list != null)
			this.mList = list;
		initAQuery();
	}

	public PrivateWorkOrderBzListAdapter(Context context, AppContext appContext,
			List<Map<String, String>> list, Handler handler,
			GestureDetector gestureDetector) {
		this.mContext = context;
		this.mAppContext = appContext;
		this.handler = handler;
		this.mGestureDetector = gestureDetector;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (list != null)
			this.mList = list;
		initAQuery();
	}

	/**
	 * Caches the context's Resources in res.
	 */
	private void initAQuery(){
		this.res = mContext.getResources();
	}
	
	/**
	 * Holds one row's child views so a recycled row skips the findViewById lookups; getView stores
	 * it as the row view's tag.
	 */
	public class WorkformItemViewHolder {
		TextView tvWorkOrderCode;//工单编号
		TextView tvOrderTitle;//工单主题
		TextView tvContactLinkPerson;//联系人名字
		TextView tvContactLinkPhone;//联系人电话
		TextView tvServiceNbr;//服务号码
		TextView tvProType;//产品类型
		TextView tvAddress;//地址
		TextView tvPhnoem;//故障现象
		TextView acceptTime;//受理时间
		TextView tvPauseState;//是否已被挂起标志;
		TextView guaQiEndTime;//挂起到期时间;
		TextView markNumber;//标记次数;
		LinearLayout btnWorkOrderDetail;
		Button btnWorkOrderReply;
		Button btnWorkOrderFeedBack;
		Button btnWorkOrderBigData;
		
		//超时/催单 标示
		ImageView isOverTime;//是否超时；
		ImageView ivPhoneCall;
		ImageView isCuiDan;//是否为催单；
		Button touch;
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
		// Uses the position as the id, so ids are not stable when addFromHeader shifts rows down.
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final WorkformItemViewHolder holder;
		// The view-holder pattern: a new row is inflated and its views are looked up once, while a
		// recycled row gets its holder back from the tag.
		if (convertView == null) {
			// Inflated without a parent, so the row's root layout parameters from the XML are not
			// applied.
			convertView = mInflater.inflate(R.layout.xj_workform_private_query_bz_item, null);
			holder = new WorkformItemViewHolder();
			convertView.setTag(holder);
			
			holder.tvWorkOrderCode = (TextView) convertView.findViewById(R.id.workorder_code_tv);
			holder.tvOrderTitle = (TextView) convertView.findViewById(R.id.workorder_title_tv);
			holder.tvContactLinkPerson = (TextView) convertView.findViewById(R.id.workorder_contact_name_tv);
			holder.tvContactLinkPhone = (TextView) convertView.findViewById(R.id.workorder_contact_tel_tv);
			holder.tvServiceNbr  = (TextView) convertView.findViewById(R.id.workorder_service_nbr_tv);
			holder.tvProType = (TextView) convertView.findViewById(R.id.workorder_protype_tv);
			holder.tvAddress = (TextView) convertView.findViewById(R.id.workorder_contact_address_tv);
			holder.tvPhnoem = (TextView) convertView.findViewById(R.id.workorder_fault_phenom_tv);
			holder.acceptTime = (TextView) convertView.findViewById(R.id.workorder_accept_time_tv);
			holder.btnWorkOrderDetail = (LinearLayout) convertView.findViewById(R.id.linearLayout);
			holder.btnWorkOrderReply = (Button) convertView.findViewById(R.id.btnWorkOrderReply);
			holder.btnWorkOrderFeedBack = (Button) convertView.findViewById(R.id.btnWorkOrderFeedBack);
			holder.btnWorkOrderBigData= (Button) convertView.findViewById(R.id.btnWorkOrderBigData);
			
			holder.touch= (Button) convertView.findViewById(R.id.touch);
			
			holder.tvPauseState = (TextView) convertView.findViewById(R.id.workorder_pause_tv);//挂起状态；
			holder.guaQiEndTime = (TextView) convertView.findViewById(R.id.workorder_pause_endTime);//挂起结束时间；
			holder.markNumber = (TextView) convertView.findViewById(R.id.workorder_pause_markNumber);//标记次数；
			holder.isOverTime = (ImageView) convertView.findViewById(R.id.isOverTime);
			holder.ivPhoneCall = (ImageView) convertView.findViewById(R.id.ivPhoneCall);
			holder.isCuiDan = (ImageView) convertView.findViewById(R.id.isCuiDan);
			
		} else {
			holder = (WorkformItemViewHolder) convertView.getTag();
		}
		
		// Listeners are set again on every bind because a recycled row must point at its new
		// position and map, not at the row it showed before.
		holder.touch.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				((WorkOrderQueryFaultBzActivity)v.getContext()).initMenuBtn(position);
			}
			
		});
		
		// Every field below may be null if the map lacks the key; setText then shows an empty
		// field.
		final Map<String, String> itemModel = mList.get(position);
		final String workOrderId = itemModel.get("WorkOrderID");
		final String workOrderCode = itemModel.get("WorkOrderCode");
		final String orderTitle = itemModel.get("OrderTitle");
		final String contactLinkPerson = itemModel.get("CustLinkPerson");
		final String contactLinkPhone = itemModel.get("CustLinkPhone");
		final String subscribeTime = itemModel.get("subscribeTime");
		final String accNbr = itemModel.get("AccNbr");
		final String profType = itemModel.get("ProfType");
		final String address = itemModel.get("Address");
		final String phonem = itemModel.get("FaultPhenomenaComment");
		String acceptTime = itemModel.get("FirstDealTime");
		String alertState = itemModel.get("AlertState");
		// Both branches set visibility so a recycled row does not keep the icon from an earlier
		// item; only "10V" shows it, and null or any other code hides it.
		if(alertState!=null && alertState.equals(WORK_ORDER_LIMIT_OVERTIME)){
			holder.isOverTime.setVisibility(View.VISIBLE);
		}else{
			holder.isOverTime.setVisibility(View.GONE);
		}
		
		String hurryState = itemModel.get("HurryState");
		// Shown only when HurryState is exactly "1".
		if(hurryState!=null && "1".equals(hurryState)){
			holder.isCuiDan.setVisibility(View.VISIBLE);
		}else{
			holder.isCuiDan.setVisibility(View.GONE);
		}
		
		// OrderState fills the pause-state text and is also the state the reply button checks
		// below.
		final String pauseState = itemModel.get("OrderState");//是否已被挂起
		System.out.print("map_"+itemModel);
		holder.tvPauseState.setText(pauseState);
		
		
		final String guaQiEndTime=itemModel.get("guaQiEndTime");//挂起到期时间
		holder.guaQiEndTime.setText(guaQiEndTime);
		holder.markNumber.setText(itemModel.get("markNumber"));
		
		holder.tvWorkOrderCode.setText(workOrderCode);
		holder.tvOrderTitle.setText(orderTitle);
		holder.tvContactLinkPerson.setText(contactLinkPerson);
		holder.tvContactLinkPhone.setText(contactLinkPhone);
		holder.tvServiceNbr.setText(accNbr);
		holder.tvProType.setText(profType);
		holder.tvAddress.setText(address);
		holder.tvPhnoem.setText(phonem);
		holder.acceptTime.setText(acceptTime);
		// A new ZoomTextView is built on each bind for the address view, with zoomScale as its
		// scale.
		new ZoomTextView(holder.tvAddress, zoomScale);
		// The detail screen gets only the id, code, contact name and phone, not the shared data
		// bundle.
		holder.btnWorkOrderDetail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Bundle bundle=new Bundle();
				Intent intent = new Intent(view.getContext(), WorkOrderDetailFaultBzActivity.class);
				bundle.putString("WorkOrderID", workOrderId);
				bundle.putString("WorkOrderCode", workOrderCode);
				bundle.putString("ContactName", contactLinkPerson);
				bundle.putString("ContactTel", contactLinkPhone);
				intent.putExtras(bundle);
				view.getContext().startActivity(intent);
			}
			
		});
		
		
		// One bundle per bind, shared by the reply, report, marketing-task and call listeners of
		// this row. The work-order code is stored under three keys, and WorkOrderID is put twice
		// with the same value, so the second put only overwrites the first.
		Bundle data=new Bundle();
		data.putSerializable("WorkOrderID", itemModel.get("WorkOrderID"));
		data.putSerializable("WorkOrderCode", itemModel.get("WorkOrderCode"));
		data.putSerializable("OrderCode", itemModel.get("WorkOrderCode"));
		data.putSerializable("WorkOrderID", itemModel.get("WorkOrderID"));
		data.putSerializable("ProfType", itemModel.get("ProfType"));
		data.putSerializable("orderTitle", itemModel.get("OrderTitle"));//bigdata
		data.putSerializable("phoneNumber", itemModel.get("OrderTitle"));
		data.putSerializable("project","ums");//标识属于什么模块
		data.putSerializable("orderCodeBig", itemModel.get("WorkOrderCode"));
		data.putSerializable("contactLinkPhone", contactLinkPhone);
		
		data.putSerializable("orderId", itemModel.get("orderId"));
		
		// Captured as finals so the listener sees this row's values at click time.
		final String orderState=itemModel.get("OrderState");//当前工单状态
		final String alertState2 = itemModel.get("AlertState");
		holder.btnWorkOrderReply.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				System.out.print("orderState"+orderState);
				// A row whose state equals the suspended label shows a toast and does not open the
				// reply screen; any other state, null included, opens it with the bundle plus
				// AlertState.
				if("已挂起".equals(orderState)){
					BaseUIHelper.toastMessage(mContext, "挂起状态订单不能回单！");
				}else {
					Intent intent=new Intent(v.getContext(), ReplyOrderFaultBzActivity.class);
					intent.putExtras(data);
					intent.putExtra("AlertState", alertState2);//状态
					v.getContext().startActivity(intent);
				}
			}
			
			
		});
		holder.btnWorkOrderFeedBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(v.getContext(), ReportOrderActivity.class);
				intent.putExtras(data);
				// Adds OrderClass "1SA" to the shared bundle's extras for the report screen.
				intent.putExtra("OrderClass", "1SA");//标识被开启类型
				System.out.println("启动了————————");
				v.getContext().startActivity(intent);
			}
		});
		
		
		String bigDataCount = itemModel.get("bigDataCount");
		System.out.println("bigDataCount-----"+bigDataCount);
		// Null, "" and "0" all count as no tasks. With bigDataCount "3" the label reads 营销任务(3)
		// and the button is enabled; with null it reads 营销任务(0), is disabled and is marked
		// selected.
		if("0".equals(bigDataCount)|| bigDataCount==null ||"".equals(bigDataCount))
		{
			// The enabled and selected states are set in both branches so a recycled row never
			// keeps another item's button state.
			holder.btnWorkOrderBigData.setText("营销任务"+"("+"0"+")");
			  holder.btnWorkOrderBigData.setEnabled(false);
		      holder.btnWorkOrderBigData.setSelected(true);
		}else{
			holder.btnWorkOrderBigData.setText("营销任务"+"("+bigDataCount +")");
		      holder.btnWorkOrderBigData.setEnabled(true);
		      holder.btnWorkOrderBigData.setSelected(false);
		}
		
		holder.btnWorkOrderBigData.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Changes this row's button background before starting the marketing-task screen.
				holder.btnWorkOrderBigData.setBackgroundResource(R.drawable.wp_small);
				Intent intent=new Intent(v.getContext(), NewBigDataActivity.class);
				intent.putExtras(data);
				intent.putExtra("OrderClass", "1SA");//标识被开启类型
				System.out.println("启动了bigdata---");
				v.getContext().startActivity(intent);
			}
		});
		
		holder.ivPhoneCall.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// The call flow starts only when CustLinkPhone is present and non-empty; otherwise
				// a toast reports the empty number.
				if(itemModel!=null && itemModel.get("CustLinkPhone")!=null && itemModel.get("CustLinkPhone").length()>0){
					AlertDialog.Builder confirmDialog = new AlertDialog.Builder(v.getContext());
					confirmDialog.setTitle("提示");
					confirmDialog.setMessage("确定要联系用户？");
					confirmDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialogInterface, int i) {
							dialogInterface.dismiss();
						}
					});
					confirmDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialogInterface, int i) {
							// The call-time screen is started before the dial intent, so it opens
							// even when the call permission is still missing.
							Intent intent = new Intent(v.getContext(), WorkOrderWriteCallTimeActivity.class);
							intent.putExtras(data);
							intent.putExtra("project","ums");//标识属于什么模块
							intent.putExtra("OrderClass", "1SA");//标识跳转工单的本土业务模块
							v.getContext().startActivity(intent);
							dialogInterface.dismiss();
							// The stored phone string is appended to "tel:" as it is, with no
							// formatting.
							Uri localUri = Uri.parse("tel:" + itemModel.get("CustLinkPhone"));
							Intent call = new Intent(Intent.ACTION_CALL, localUri);
							// FLAG_ACTIVITY_NEW_TASK lets the dial start from whatever context the
							// row view carries.
							call.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
								// On Android 6.0 and later CALL_PHONE is a runtime permission.
								// Without it the host activity is asked with request code 112 and
								// no call is placed here; the permission result goes to that
								// activity's onRequestPermissionsResult.
								if (ContextCompat.checkSelfPermission(v.getContext(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
									//如果没有权限，则请求权限，注意咯，用户点击 允许或者拒接都会回调  onRequestPermissionResult()函数
									ActivityCompat.requestPermissions((WorkOrderQueryFaultBzActivity)v.getContext(), new String[]{Manifest.permission.CALL_PHONE}, 112);
								} else {
									//权限满足直接拨号
									v.getContext().startActivity(call);
								}
							} else {
								//6.0以下直接拨号
								v.getContext().startActivity(call);
							}
						}
					});
					AlertDialog dialog = confirmDialog.create();
					dialog.show();
					// The dialog's buttons exist only after show(), so their colours are set after
					// it.
					dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(v.getContext(), R.color.color_1e96f7));
					dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(v.getContext(), R.color.color_1e96f7));

				}else{
					BaseUIHelper.toastMessage(v.getContext(), "联系电话为空");
				}
			}
		});
		return convertView;
	}
	
	/**
	 * Gives the twelve text fields one colour; the buttons and icons are left as they are.
	 */
	public void setColor(WorkformItemViewHolder holder, int color) {
		holder.tvWorkOrderCode.setTextColor(color);
		holder.tvOrderTitle.setTextColor(color);
		holder.tvContactLinkPerson.setTextColor(color);
		holder.tvContactLinkPhone.setTextColor(color);
		holder.tvServiceNbr.setTextColor(color);
		holder.tvProType.setTextColor(color);
		holder.tvAddress.setTextColor(color);
		holder.tvPhnoem.setTextColor(color);
		holder.acceptTime.setTextColor(color);
		holder.tvPauseState.setTextColor(color);//挂起状态
		holder.guaQiEndTime.setTextColor(color);//挂起到期时间
		holder.markNumber.setTextColor(color);//标记次数
	}
	
	/**
	 * Inserts the new rows at index 0 in their given order; for example, adding [C, D] to [A, B]
	 * gives [C, D, A, B]. Existing positions shift by the number added.
	 */
	public synchronized void addFromHeader(List<Map<String, String>> moreList) {
		this.mList.addAll(0, moreList);
		notifyDataSetChanged();
	}
	
	/**
	 * Appends the new rows after the existing ones and refreshes the list.
	 */
	public synchronized void addFromFooter(List<Map<String, String>> moreList) {
		this.mList.addAll(moreList);
		notifyDataSetChanged();
	}
	
	/**
	 * Writes WorkOrderState into the row's map without notifyDataSetChanged, so the screen shows
	 * the change only on the next rebind. The position must be in range or get throws
	 * IndexOutOfBoundsException.
	 */
	public synchronized void setAccepted(int position, String isAccept) {
		mList.get(position).put("WorkOrderState", isAccept);
	}
	
	public boolean isAccepted(int position) {
		// Any value other than "N" counts as accepted. A row without a WorkOrderState key makes
		// this call throw NullPointerException.
		boolean isAccepted = !mList.get(position).get("WorkOrderState").equals("N");
		return isAccepted;
	}
	
	public synchronized void removeAllItems() {
		// Clears the shared list itself, so a list passed to a constructor is emptied too.
		mList.clear();
		notifyDataSetChanged();
	}
}
