/*
 * Binds a list of work-order records, each a string map, to list rows and wires each row's buttons
 * to actions. getView reuses rows through a view holder, fills the text fields, and colours them
 * by the AlertState code. It sets click handlers that open the full-detail screen, start the two
 * transfer screens and the re-execute screen for a result through the hosting activity, or confirm
 * and place a phone call to the contact. Rows come from the shared mList, which the synchronized
 * add and clear methods change before they refresh the list. The touch, transfer, re-execute and
 * call-permission paths cast a context to WorkOrderQueryZYHPActivity, so the adapter must be
 * hosted by that activity.
 */
package com.welvitor.app.ui.workform.revision.kt;

import android.Manifest;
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
import android.view.View.OnClickListener;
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
import com.welvitor.app.common.SessionManager;
import com.welvitor.app.ui.workform.revision.publiccontrol.TurnToSendFGWJ;
import com.welvitor.app.ui.workform.revision.publiccontrol.reexecutionActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class WorkOrderQueryZYHPAdapter extends BaseAdapter {
	private static final String TAG = WorkOrderQueryZYHPAdapter.class.getSimpleName();
	private static final int OPEN_REPLY_ORDER_REQUEST = 232;
	/**
	 * AlertState codes checked in getView: normal rows are drawn black, overtime rows red and
	 * over-limit rows purple.
	 */
	public static final String WORK_ORDER_LIMIT_NORMAL = "10N";   //正常
	public static final String WORK_ORDER_LIMIT_OVERTIME = "10V"; //超时
	public static final String WORK_ORDER_LIMIT_ALERT = "10A"; //超限

	/**
	 * Starts empty, so getCount returns 0 when a constructor gets a null list. A non-null list
	 * passed in is used as the same object, not a copy, so the add and clear methods also change
	 * the caller's list.
	 */
	private List<Map<String, String>> mList = new ArrayList<Map<String, String>>();
	private Context mContext;
	private Session session;
	private AppContext mAppContext;
	private Resources res;
	private LayoutInflater mInflater;
	private boolean isLeft = false;
	private AQuery aQuery;
	private AjaxCallback<JSONObject> workOrderOptCallback;
	private int curSelectedPos;
	private GestureDetector mGestureDetector;
	private Handler handler;
	private ProgressDialog mPgDialog;

	private ListView listView;

	/**
	 * This constructor, like the one taking only a list, leaves session and mAppContext null.
	 */
	public WorkOrderQueryZYHPAdapter(Context context) {
		this.mContext = context;
		this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initAQuery();
	}
	/**
	 * appContext must not be null, because getSession is called on it at once.
	 */
	public WorkOrderQueryZYHPAdapter(Context context, AppContext appContext, List<Map<String, String>> list) {
		this.mContext = context;
		mAppContext = appContext;
		session = mAppContext.getSession();
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (list != null) {
			this.mList = list;
		}
		initAQuery();
	}
	/**
	 * Same as the three-argument constructor, but it also keeps the handler and gesture detector
	 * it is given.
	 */
	public WorkOrderQueryZYHPAdapter(Context context, AppContext appContext, List<Map<String, String>> list, Handler handler,
									 GestureDetector mGestureDetector) {
		this.mContext = context;
		mAppContext = appContext;
		session = mAppContext.getSession();
		this.handler = handler;
		this.mGestureDetector = mGestureDetector;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (list != null) {
			this.mList = list;
		}
		initAQuery();
	}
	public WorkOrderQueryZYHPAdapter(Context context, List<Map<String, String>> list) {
		this.mContext = context;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (list != null) {
			this.mList = list;
		}
		initAQuery();
	}
	/**
	 * Every constructor calls this, and getView needs res to look up the row colours.
	 */
	private void initAQuery() {
		aQuery = new AQuery(this.mContext);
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
		// The id is the row position, so after addFromHeader the same record gets a new id.
		return position;
	}

	@Override
	public View getView(final int position, View v,ViewGroup parent) {
		View itemView = v;
		WorkformItemViewHolder holder = null;
		if (v == null) {
			itemView = mInflater.inflate(R.layout.xj_workform_zyhp_kt_item, null);
			holder = new WorkformItemViewHolder();
			itemView.setTag(holder);

			holder.tvWorkOrderCode = (TextView) itemView.findViewById(R.id.workorder_ordercode_tv);
			holder.tvOrderSource = (TextView) itemView.findViewById(R.id.order_source_tv);
			holder.tvContactLinkPhone = (TextView) itemView.findViewById(R.id.workorder_contact_tel_tv);
			holder.tvCustName = (TextView) itemView.findViewById(R.id.workorder_contact_name_tv);
			holder.tvServiceName = (TextView) itemView.findViewById(R.id.workorder_service_name_tv);
			holder.tvAccNbr = (TextView) itemView.findViewById(R.id.workorder_service_nbr_tv);
			holder.tvAddress = (TextView) itemView.findViewById(R.id.workorder_address_tv);
			holder.tvSingleTime = (TextView) itemView.findViewById(R.id.workorder_order_daodantime_tv);
			holder.btnWorkOrderDetail = (LinearLayout) itemView.findViewById(R.id.linearLayout);

			holder.turnToSendFGButton = (Button) itemView.findViewById(R.id.turnToSendFGButton);
			holder.turnToSendWJButton = (Button) itemView.findViewById(R.id.turnToSendWJButton);
			holder.reexecution = (Button) itemView.findViewById(R.id.reexecution);

			holder.btnProcedure= (Button) itemView.findViewById(R.id.btn_procedure);
			holder.markNumber = (TextView)itemView.findViewById(R.id.markNumber_tv);
			holder.zyhpMeaage= (TextView) itemView.findViewById(R.id.zyhpMeaage_tv);
			holder.tacheDefineName= (TextView) itemView.findViewById(R.id.tacheDefineName_tv);
			holder.btnWorkOrderReply = (Button) itemView.findViewById(R.id.btnWorkOrderReply);
			holder.btnWorkOrderFeedBack= (Button) itemView.findViewById(R.id.btnWorkOrderFeedBack);
			holder.btnWorkOrderBigData= (Button) itemView.findViewById(R.id.btnWorkOrderBigData);
			holder.touch = (Button) itemView.findViewById(R.id.touch);
			holder.ivPhoneCall = (ImageView) itemView.findViewById(R.id.ivPhoneCall);
		} else {
			holder = (WorkformItemViewHolder) itemView.getTag();
		}
		// The listener is set again on each bind, so the captured position always matches the
		// record now shown in a recycled row.
		holder.touch.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				WorkOrderQueryZYHPActivity activity = (WorkOrderQueryZYHPActivity) v.getContext();
				activity.initMenuBtn(position);
			}
		});
		// 获取item实体
		final Map<String, String> item = mList.get(position);
		// Values read inside click listeners are final locals, taken from the item as it was when
		// the row was bound.
		final String workOrderId = item.get("WorkOrderID");
		String serviceName = item.get("ServiceName");
		String orderCode = item.get("OrderCode");
		String accNbr = item.get("AccNbr");
		final String custName = item.get("CustName");
		final String custLinkPerson = item.get("CustLinkPerson");
		final String custPhone = item.get("ContactPhone");
		String tacheName = item.get("TacheName");
		String tacheCode = item.get("TacheCode");
		final String address = item.get("Address");
		String slaTime =item.get("SlaTime");
		String workOrderType = item.get("WorkOrderType");
		String createDate = item.get("CreateDate");
		String markNumber = item.get("markNumber");
		String zyhpMessage = item.get("workResult");
		String tacheDefineName= item.get("tacheDefineName");
		String aleState= item.get("AlertState");
		// A fresh bundle is built on each bind and shared by the transfer and re-execute buttons.
		// Keys added by one click stay in it for later clicks on the same bound row.
		final Bundle data = new Bundle();
		data.putSerializable("WorkOrderID", item.get("WorkOrderID"));
		data.putSerializable("WorkOrderCode", item.get("WorkOrderCode"));
		// The OrderCode key gets the WorkOrderCode field, while the row's code text shows the
		// OrderCode field.
		data.putSerializable("OrderCode", item.get("WorkOrderCode"));
		data.putSerializable("WorkOrderID", item.get("WorkOrderID"));
		data.putSerializable("ProfType", item.get("ProfType"));
		data.putSerializable("orderTitle", item.get("OrderTitle"));

		// If AlertState is null or any other value, setColor is not called, so a recycled row
		// keeps the colour of the record it showed before.
		if(aleState!=null&&aleState.equals(WORK_ORDER_LIMIT_OVERTIME)){
			setColor(holder,res.getColor(R.color.red));
		} else if(aleState!=null&&aleState.equals(WORK_ORDER_LIMIT_ALERT)){//超限
			setColor(holder,res.getColor(R.color.purple));
		}else if(aleState!=null&&aleState.equals(WORK_ORDER_LIMIT_NORMAL)){
			setColor(holder,res.getColor(R.color.black));
		}
		holder.tvWorkOrderCode.setText(orderCode);

		holder.tvOrderSource.setText(item.get("OrderSourceDesc"));
		holder.tvContactLinkPhone.setText(custPhone);
		holder.tvCustName.setText(custName);
		holder.tvServiceName.setText(serviceName);
		holder.tvAccNbr.setText(accNbr);
		holder.tvAddress.setText(address);
		holder.tvSingleTime.setText(createDate);
		holder.markNumber.setText(markNumber);
		holder.tacheDefineName.setText(tacheDefineName);/* 环节*/
		holder.zyhpMeaage.setText(zyhpMessage);
		/*  全量详情 */
		holder.btnWorkOrderDetail.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The detail screen gets only the work order id and the order id, taken from this
				// row's item.
				Bundle bundle = new Bundle();
				Intent detailIntent = new Intent(v.getContext(),
						WorkOrderFullDetailActivity.class);
				bundle.putString("WorkOrderID",workOrderId);
				bundle.putString("OrderID",item.get("OrderID"));
				detailIntent.putExtras(bundle);
				v.getContext().startActivity(detailIntent);
			}
		});

		//资源工位转单
		holder.turnToSendFGButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// returnType is the only thing that tells the two transfer paths apart. Both
				// transfer buttons and the re-execute button use request code 256, so the host's
				// onActivityResult sees the same code for all three.
				data.putSerializable("returnType", "资源工位");
				Intent intent = new Intent(v.getContext(), TurnToSendFGWJ.class);
				intent.putExtras(data);
				((WorkOrderQueryZYHPActivity) mContext).startActivityForResult(intent,256);
			}
		});

		//网建工位转单
		holder.turnToSendWJButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				data.putSerializable("returnType", "网建工位");
				Intent intent = new Intent(v.getContext(), TurnToSendFGWJ.class);
				intent.putExtras(data);
				((WorkOrderQueryZYHPActivity) mContext).startActivityForResult(intent,256);
			}
		});

		//重执行
		holder.reexecution.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The staff id and name are read from the SessionManager singleton at click time,
				// not when the row is bound.
				data.putSerializable("workOrderId", workOrderId);
				data.putSerializable("staffId", SessionManager.getInstance().getStaffId());
				data.putSerializable("staffName", SessionManager.getInstance().getUsername());
				Intent intent = new Intent(v.getContext(), reexecutionActivity.class);//重执行
				intent.putExtras(data);

				((WorkOrderQueryZYHPActivity) mContext).startActivityForResult(intent,256);
			}
		});
		//联系用户点击
		holder.ivPhoneCall.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The confirm dialog appears only for a non-empty ContactPhone. A null or empty
				// number shows a toast instead.
				if (null != item.get("ContactPhone") && null != item.get("ContactPhone") && item.get("ContactPhone").length() > 0) {
					AlertDialog.Builder alterDiaglog = new AlertDialog.Builder(v.getContext());
					alterDiaglog.setTitle("提示");
					alterDiaglog.setMessage("确定要联系用户？");
					alterDiaglog.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
					alterDiaglog.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									// ACTION_CALL places the call directly with the tel: URI,
									// rather than opening the dialer, so it needs the CALL_PHONE
									// permission.
									Uri localUri = Uri.parse("tel:" + item.get("ContactPhone"));
									Intent localIntent = new Intent(
											"android.intent.action.CALL", localUri);

									localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									// On API 23 and up, if permission is missing, it is requested
									// with code 112 and no call is made on this tap; the host
									// activity gets the permission result. With one permission in
									// the array, the loop runs once.
									if (android.os.Build.VERSION.SDK_INT >= 23) {
										int REQUEST_CODE_CONTACT = 112;
										String[] permissions = {Manifest.permission.CALL_PHONE};
										//验证是否许可权限
										for (String str : permissions) {
											if (ContextCompat.checkSelfPermission(v.getContext(), str) != PackageManager.PERMISSION_GRANTED) {
												//申请权限
												ActivityCompat.requestPermissions((WorkOrderQueryZYHPActivity) v.getContext(), permissions, REQUEST_CODE_CONTACT);

											} else {
												v.getContext().startActivity(localIntent);
											}
										}
									} else {
										v.getContext().startActivity(localIntent);
									}
								}
							});
					// 显示

					AlertDialog alertDialog  = alterDiaglog.create();
					alertDialog .show();
					// getButton returns the dialog buttons only after show(), so the text colours
					// are set after it.
					alertDialog .getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(v.getContext(), R.color.color_1e96f7));
					alertDialog .getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(v.getContext(), R.color.color_1e96f7));
				} else {
					BaseUIHelper.toastMessage(v.getContext(),"联系电话为空");
				}
			}
		});
		return itemView;
	}

	protected void startActivityForResult(Intent intent, int openReplyOrderRequest) {

	}
	/*
	 * 工单颜色
	 */
	public  void setColor(final WorkformItemViewHolder holder, int color){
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
	 * 在列表头部添加数据
	 */
	public synchronized void addFromHeader(List<Map<String, String>> data) {
		mList.addAll(0, data);
		notifyDataSetChanged();
	}
	/**
	 * 在列表尾部添加数据
	 */
	public synchronized void addFromFooter(List<Map<String, String>> data) {
		// Adds the records after the last row, so existing positions do not change.
		mList.addAll(data);
		notifyDataSetChanged();
	}

	/**
	 * Empties the shared list and redraws the rows. It does the same as removeAllItems.
	 */
	public synchronized void clear() {
		mList.clear();
		notifyDataSetChanged();
	}

	public synchronized void removeAllItems() {
		mList.clear();
		notifyDataSetChanged();
	}
	/**
	 * Holds the views found once per inflated row, and is stored as the row's tag for reuse.
	 */
	public class WorkformItemViewHolder {
		TextView tvWorkOrderCode,tvOrderSource,tvAccNbr,tvContactLinkPhone,tvCustName,tvServiceName,tvSingleTime;
		Button btnProcedure,turnToSendFGButton,turnToSendWJButton,reexecution,parseResponseAgain;
		LinearLayout btnWorkOrderDetail;
		TextView tvAddress;
		TextView markNumber;
		TextView zyhpMeaage;
		Button touch,btnWorkOrderReply,btnWorkOrderFeedBack,btnWorkOrderBigData;
		TextView tacheDefineName;
		ImageView ivPhoneCall;
	}
}
