/*
 * Backs a list view of KDZX work orders, where each row is a map of strings. getView fills the
 * row's text fields from map keys and shows the overtime icon only when AlertState is "10V". It
 * also wires the row's controls: the arrow calls initMenuBtn on the host activity, the phone icon
 * confirms and then places a call, and the signature, procedure and detail controls start their
 * activities with ids from the row. The reply button starts the reply screen for a result through
 * the stored context. The arrow, the permission request and the reply all cast a context to
 * WorkOrderQueryKDZXActivity, so the adapter must be hosted by that activity. The add and clear
 * methods change the backing list and refresh the view.
 */
package com.welvitor.app.adapter.workform.revision.kdzx;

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
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.welvitor.app.AppContext;
import com.welvitor.app.R;
import com.welvitor.app.bean.base.Session;
import com.welvitor.app.common.BaseUIHelper;
import com.welvitor.app.common.CustomDialog;
import com.welvitor.app.common.SessionManager;
import com.welvitor.app.ui.workform.revision.kt.ReplyOrderKDZXActivity;
import com.welvitor.app.ui.workform.revision.kt.WorkOrderFullDetailActivity;
import com.welvitor.app.ui.workform.revision.kt.fragment.WorkOrderQueryKDZXActivity;
import com.welvitor.app.ui.workform.revision.procedure.main.KTProcedureActivity;
import com.welvitor.app.ui.workform.revision.signature.SignatureActivity;
import com.welvitor.app.util.ZoomTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class WorkOrderKdzxAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context mContext;
	private AppContext mAppContext;
	private Session session;
	private CustomDialog.Builder mPgDialogOper;
	/**
	 * 待回单
	 */
	public static final String WORK_ORDER_LIMIT_NORMAL = "10N";
	/**
	 * 警告
	 */
	public static final String WORK_ORDER_LIMIT_ALERT = "10A";
	/**
	 * 超时
	 */
	public static final String WORK_ORDER_LIMIT_OVERTIME = "10V";
	private Handler handler;
	private GestureDetector mGestureDetector;
	private List<Map<String, String>> mList = new ArrayList<Map<String, String>>();
	private RelativeLayout mainLayout;
	private ListView listView;
	private AQuery aQuery;
	private ProgressDialog mPgDialog;
	private AjaxCallback<JSONObject> workOrderOptCallback;
	private static final String TAG = "WorkOrderKdzxAdapter";
	private Resources res;
	private boolean isLeft = false;
    /**
     * 当前选择的position
     */
    private int curSelectedPos;
	private static final int OPEN_REPLY_ORDER_REQUEST = 232;

	/**
	 * Leaves mAppContext, session, handler and mGestureDetector null. AQuery and Resources are
	 * still set up.
	 */
	public WorkOrderKdzxAdapter(Context context) {
		mContext = context;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initAQuery();
	}

	/**
	 * appContext must not be null because getSession is called on it. A non-null list becomes the
	 * backing list itself.
	 */
	public WorkOrderKdzxAdapter(Context context, AppContext appContext,
			List<Map<String, String>> list) {
		mContext = context;
		mAppContext = appContext;
		session = appContext.getSession();
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (null != list)
			mList = list;
		initAQuery();
	}

	/**
	 * Same as the previous constructor, but it also keeps a Handler and a GestureDetector.
	 */
	public WorkOrderKdzxAdapter(Context context, AppContext appContext,
			List<Map<String, String>> list, Handler handler,
			GestureDetector mGestureDetector) {
		mContext = context;
		mAppContext = appContext;
		session = appContext.getSession();
		this.handler = handler;
		this.mGestureDetector = mGestureDetector;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (null != list)
			mList = list;
		initAQuery();
	}

	/**
	 * Skips initAQuery, so aQuery and res stay null, and leaves session null.
	 */
	public WorkOrderKdzxAdapter(Context context, List<Map<String, String>> list) {
		mContext = context;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (null != list)
			mList = list;
	}

	/**
	 * 初始化AQuery
	 */
	private void initAQuery() {
		// Creates the AQuery instance from the context given to the constructor.
		aQuery = new AQuery(mContext);
		res = mContext.getResources();
	}

	/**
	 * The row count is the size of the backing list.
	 */
	public int getCount() {
		return mList.size();
	}

	public Object getItem(int position) {
		return mList.get(position);
	}

	/**
	 * Ids equal positions, so they shift when rows are inserted at the top.
	 */
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 获取布局View
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The map is read before the holder so that the final reference can be captured by every
		// listener below.
		final Map<String, String> map = mList.get(position);
		WorkformItemViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.xj_workform_query_kdzx,
					null);
			holder = new WorkformItemViewHolder();
			// The holder is stored in the tag so that recycled rows reuse these lookups through
			// getTag.
			convertView.setTag(holder);
			holder.btnWorkOrderReply = (Button) convertView
					.findViewById(R.id.btnWorkOrderReply);
			holder.tacheDefineButton = (Button) convertView
					.findViewById(R.id.tacheDefineButton);
			holder.signOrderSignature = (Button) convertView
					.findViewById(R.id.signOrderSignature);
			holder.ProcedureButton = (Button) convertView
					.findViewById(R.id.OrderProcedure);
			holder.tvWorkOrderCode = (TextView) convertView
					.findViewById(R.id.workorder_ordercode_tv);
			holder.tvOrderSource = (TextView) convertView
					.findViewById(R.id.order_source_tv);
			holder.tvContactLinkPhone = (TextView) convertView
					.findViewById(R.id.workorder_contact_tel_tv);
			holder.tvCustName = (TextView) convertView
					.findViewById(R.id.workorder_contact_name_tv);
			holder.tvServiceName = (TextView) convertView
					.findViewById(R.id.workorder_service_name_tv);
			holder.tvAccNbr = (TextView) convertView
					.findViewById(R.id.workorder_service_nbr_tv);
			holder.isOverTime = (ImageView) convertView
					.findViewById(R.id.isOverTime);
			holder.ivPhoneCall = (ImageView) convertView
					.findViewById(R.id.ivPhoneCall);
			holder.tvAddress = (TextView) convertView
					.findViewById(R.id.workorder_address_tv);
			holder.tvSingleTime = (TextView) convertView
					.findViewById(R.id.workorder_order_daodantime_tv);
			holder.btnWorkOrderDetail = (LinearLayout) convertView
					.findViewById(R.id.linearLayout);
			holder.markNumber = (TextView) convertView
					.findViewById(R.id.markNumber_tv);
			holder.tacheDefine = (TextView) convertView
					.findViewById(R.id.tacheDefine_tv);
			holder.acceptDate = (TextView) convertView
					.findViewById(R.id.workorder_order_acceptDate_tv);
			holder.onlineOrNot = (TextView) convertView
					.findViewById(R.id.order_type_tv);
			holder.subscribeTime = (TextView) convertView
					.findViewById(R.id.workorder_subscribe_time_tv);
			holder.btnWorkOrderFeedBack = (Button) convertView
					.findViewById(R.id.btnWorkOrderFeedBack);
			holder.btnWorkOrderBigData = (Button) convertView
					.findViewById(R.id.btnWorkOrderBigData);
			// Unlike the inspect list, this layout's arrow is a Button, and it is handled by a
			// click listener rather than a touch listener.
			holder.touch = (Button) convertView.findViewById(R.id.touch);
		} else {
			holder = (WorkformItemViewHolder) convertView.getTag();
		}

		/**
		 * 初始化数据
		 */
		// 工单ID
		final String workOrderId = map.get("WorkOrderID");
		String serviceName = map.get("ServiceName");// 业务名称
		String orderCode = map.get("OrderCode");// 工单编码
		String accNbr = map.get("AccNbr");// 业务号码
		String custName = map.get("CustName");// 客户名称
		String custLinkPerson = map.get("CustLinkPerson");// 客户联系人
		final String custPhone = map.get("ContactPhone");// 联系电话
		String tacheName = map.get("TacheName");// 环节名称
		String tacheCode = map.get("TacheCode");// 环节编码
		String address = map.get("Address");// 地址
		String slaTime = map.get("SlaTime");// 超时时间
		String workOrderType = map.get("WorkOrderType");// 工单类型
		String createDate = map.get("CreateDate");// 创建日期
		String markNumber = map.get("markNumber");// 标记号码
		String acceptDate = map.get("acceptDate");// 受理时间
		String onlineOrNot = map.get("onlineOrNot");// 在线或不在线
		String tacheDefineName = map.get("tacheDefineName");// 环节的名字
		String alertState = map.get("AlertState");// 告警状态
		// The null check comes first so that rows without AlertState hide the icon. "10V" is the
		// same value as WORK_ORDER_LIMIT_OVERTIME, so "10A", "10N" and any other state all hide
		// the icon.
		if (alertState != null && alertState.equals("10V")) {
			holder.isOverTime.setVisibility(View.VISIBLE);
		} else {
			holder.isOverTime.setVisibility(View.GONE);
		}

		// The code and the source are joined with one space, so OrderCode "123" with source "Web"
		// shows "123 Web". A missing source shows "123 null", because string concatenation turns
		// null into "null".
		holder.tvWorkOrderCode.setText(orderCode + " "
				+ map.get("OrderSourceDesc"));// 工单编码
		holder.tvOrderSource.setText(map.get("OrderSourceDesc"));// 工单来源
		holder.tvContactLinkPhone.setText(custPhone);// 联系电话
		holder.tvCustName.setText(custName);// 联系人
		holder.tvServiceName.setText(serviceName);// 业务名称
		holder.tvAccNbr.setText(accNbr);// 业务号码
		holder.tvAddress.setText(address);// 地址
		holder.tvSingleTime.setText(createDate);// 创建时间
		holder.markNumber.setText(markNumber);// 标记号码
		holder.acceptDate.setText(acceptDate);// 受理时间
		holder.onlineOrNot.setText(onlineOrNot);// 客户类型
		holder.tacheDefine.setText(tacheDefineName);// 当前环节
		holder.subscribeTime.setText(map.get("BokTime"));// 预约时间
		// zoomScale is a field declared below, but it is set to 4 when the adapter is constructed,
		// so it already holds 4 here.
		new ZoomTextView(holder.tvAddress, zoomScale);

		// 初始化点击箭头事件
		final int position1 = position;
		holder.touch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 获得上下文，调用initMenuBtn初始化上下文启动子按钮隐藏与否标志位

				((WorkOrderQueryKDZXActivity) v.getContext())
						.initMenuBtn(position1);
			}
		});
		holder.ivPhoneCall.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				// Only a non-empty ContactPhone opens the confirmation dialog. An empty or missing
				// number shows a toast instead.
				if (null != map && map.get("ContactPhone") != null
						&& map.get("ContactPhone").length() > 0) {
					AlertDialog.Builder builder = new AlertDialog.Builder(v
							.getContext());
					builder.setTitle("提示");
					builder.setMessage("确定要联系用户？");
					builder.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
					builder.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									// 联系他人
									Uri uri = Uri.parse("tel:" + map.get("ContactPhone"));// 设置Uri
									Intent intent = new Intent(
											Intent.ACTION_CALL, uri);// 设置动作
									// The new-task flag is set so the call can start even when the
									// view's context is not an activity.
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									// From API 23 on, CALL_PHONE is checked at run time. If it is
									// not granted, permission is requested with code 112 and no
									// call is placed, so the user must confirm again after
									// granting it.
									if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
										if (ContextCompat
												.checkSelfPermission(
														v.getContext(),
														Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
											ActivityCompat
													.requestPermissions(
															(WorkOrderQueryKDZXActivity) v
																	.getContext(),
															new String[] { Manifest.permission.CALL_PHONE },
															112);
										}else{
											v.getContext().startActivity(intent);
										}
									}else{
										v.getContext().startActivity(intent);
									}
								}
							});

					AlertDialog dialog = builder.create();
					dialog.show();
					// The button colors are set after show() because getButton only returns the
					// dialog's buttons once the dialog has been created.
					dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
							.setTextColor(
									ContextCompat.getColor(
											v.getContext(),
											R.color.color_1e96f7));
					dialog.getButton(DialogInterface.BUTTON_POSITIVE)
							.setTextColor(
									ContextCompat.getColor(
											v.getContext(),
											R.color.color_1e96f7));
				} else {
					BaseUIHelper.toastMessage(v.getContext(), "联系电话为空");
				}
			}
		});

		holder.signOrderSignature.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				Intent intent = new Intent(v.getContext(),
						SignatureActivity.class);

				// The signature screen gets the work order id, the business id, the order code and
				// the project value from the row.
				bundle.putString("WorkOrderID", workOrderId);
				bundle.putString("OrderID", map.get("OrderID")); // 业务id
				bundle.putString("OrderCode", map.get("OrderCode")); // 工单编号
				bundle.putString("project", map.get("project"));
				intent.putExtras(bundle);
				v.getContext().startActivity(intent);
			}
		});

		holder.ProcedureButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Bundle bundle = new Bundle();

				Intent intent = new Intent(v.getContext(),
						KTProcedureActivity.class);

				// The procedure screen receives only the order code.
				bundle.putString("OrderCode", map.get("OrderCode")); // 工单编号
				intent.putExtras(bundle);
				v.getContext().startActivity(intent);
			}
		});
		// 打开工单详情页面
		holder.btnWorkOrderDetail.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				Intent intent = new Intent(v.getContext(),
						WorkOrderFullDetailActivity.class);
				bundle.putString("WorkOrderID", workOrderId);
				bundle.putString("OrderID", map.get("OrderID")); // 业务ID
				intent.putExtras(bundle);
				v.getContext().startActivity(intent);
			}
		});
		// 回单跳转到受理回单页面
		holder.btnWorkOrderReply.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Bundle bundle = new Bundle();
				final Bundle bundle2 = new Bundle();
				bundle2.putSerializable("WorkOrderID",
						map.get("WorkOrderID"));
				bundle2.putSerializable("OrderID", map.get("OrderID"));
				bundle2.putSerializable("OrderCode", map.get("OrderCode"));
				bundle2.putSerializable("AlertState", map.get("AlertState"));
				// The tapped row's position is passed to the reply screen.
				bundle2.putInt("position", position);
				// The login user's name from SessionManager is sent under the phoneNumber key.
				bundle2.putSerializable("phoneNumber",
						SessionManager.getInstance().getUsername());// 登录人员号码
				bundle2.putSerializable("tacheDefineId",
						map.get("tacheDefineId"));
				bundle2.putSerializable("CustName", map.get("CustName"));
				bundle2.putSerializable("ContactPhone",
						map.get("ContactPhone"));
				bundle2.putSerializable("Address", map.get("Address"));
				Intent intent = new Intent(view.getContext(),
						ReplyOrderKDZXActivity.class);
				// The activity is started through mContext instead of the view's context, so the
				// result with request code 256 goes to the host activity's onActivityResult.
				// mContext must be that activity.
				intent.putExtras(bundle2);

				((WorkOrderQueryKDZXActivity) mContext).startActivityForResult(
								intent, 256);
			}
		});

		return convertView;
	}

	float zoomScale = 4f;

	/**
	 * Its fields are looked up once, when a row is first inflated, and reused each time the row is
	 * recycled.
	 */
	public class WorkformItemViewHolder {
		TextView tvOrderSource;// 工单来源
		TextView tvWorkOrderCode;// 工单编码
		TextView tvContactLinkPhone;// 联系电话
		TextView tvCustName;// 客户名称
		TextView tvServiceName;// 业务名称
		TextView markNumber;// 标记号码
		TextView tacheDefine;// 定义环节
		TextView onlineOrNot;// 在线或不在线
		TextView acceptDate;// 受理时间
		TextView subscribeTime;// 预约时间
		TextView tvAccNbr;// 业务号码
		TextView tvAddress;// 地址
		TextView tvSingleTime;// 工单时间
		Button tacheDefineButton;// 定义环节按钮
		Button signOrderSignature;// 签名
		Button ProcedureButton;// 流程按钮
		Button btnWorkOrderReply;// 回复
		Button btnWorkOrderFeedBack;// 提交补录信息
		Button btnWorkOrderBigData;// 提交装维大数据信息
		LinearLayout btnWorkOrderDetail;// 详情
		Button CancelClaimOrder;
		ImageView ivPhoneCall;
		ImageView isOverTime;
		Button touch;
	}

	/**
	 * 添加list中的节点到mlist的顶部
	 * 
	 * @param list
	 */
	public synchronized void addFromHeader(List<Map<String, String>> list) {
		mList.addAll(0, list);
		notifyDataSetChanged();
	}

	/**
	 * 添加list中的节点到mlist的底部
	 * 
	 * @param list
	 */
	public synchronized void addFromFooter(List<Map<String, String>> list) {
		mList.addAll(list);
		notifyDataSetChanged();
	}

	private boolean isLoading;

	/**
	 * Holds the adapter's lock while writing, the same lock used by the add and clear methods.
	 */
	private synchronized void setLodingStatus(boolean isLoading) {
		this.isLoading = isLoading;
	}

	/**
	 * 清空adapter中的数据
	 */
	public synchronized void clear() {
		mList.clear();
		notifyDataSetChanged();
	}

	/**
	 * 移除所有adapter中的数据
	 */
	public synchronized void removeAllItems() {
		mList.clear();
		notifyDataSetChanged();
	}

}
