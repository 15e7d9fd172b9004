/*
 * Binds a list of work orders to list rows that carry detail, batch-select, accept, depart,
 * sign-in and resource-change buttons, and sends each button's action to the server as an AQuery
 * JSON request. getView fills a recycled row from the WorkOrder at its position and attaches a
 * fresh click listener built by initListeners. That listener checks the order's state, reads the
 * stored location and distance settings, and calls the request method for the action. Each reply
 * goes through parseResult or parseResultBatch, which set the WorkOrder flags and call
 * notifyDataSetChanged so the buttons redraw. The shared fields isFaul and isSame carry the
 * distance outcome and the check outcome from the click to the request builders, so they must be
 * set before those builders run.
 */
package com.welvitor.app.adapter.workform.shanghai;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.welvitor.app.AppContext;
import com.welvitor.app.R;
import com.welvitor.app.URLs;
import com.welvitor.app.bean.base.Session;
import com.welvitor.app.bean.workform.shanghai.WorkOrder;
import com.welvitor.app.common.ParamHelper;
import com.welvitor.app.common.UIHelper;
import com.welvitor.app.core.JsonAjaxCallback;
import com.welvitor.app.core.JsonCallbackHandler;
import com.welvitor.app.core.JsonResultParser;
import com.welvitor.app.util.AlertUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上海版工单列表适配器
 * 
 */
public class WorkformItemAdapter extends BaseAdapter {

	private static final String TAG = "WorkformItemAdapter";
	/**
	 * Request code passed to UIHelper.showResChange when the resource-change screen opens after a
	 * successful check.
	 */
	private static final int REQUEST_RESCHANGE_CODE = 10;
	private LayoutInflater mInflater;
	/**
	 * Built from mContext in initAQuery; every server call in this adapter goes through it.
	 */
	private AQuery aQuery;
	private Context mContext;
	private Resources res;
	private AppContext mAppContext;
	/**
	 * Progress dialog of the current request; each request method replaces it, so only the latest
	 * one can be dismissed through this field.
	 */
	private ProgressDialog mPgDialog;
	/**
	 * Set only by the constructors that take an AppContext; the request builders read staff and
	 * job data from it, so those paths need one of those constructors.
	 */
	private Session session;
	/**
	 * Callback of the most recent accept, depart, cancel or batch request; the progress dialog's
	 * cancel listener aborts whichever callback is stored here at that moment.
	 */
	private AjaxCallback<JSONObject> workOrderOptCallback;
	/**
	 * Static, so every instance sends to the handler given by the last four-argument constructor.
	 * Until one is given, nothing is sent.
	 */
	private static Handler mHandler;
	private String signinAddr = "";
	/**
	 * Distance flag sent as isFaul; the click handlers and the batch method set it to "0" or "1"
	 * just before the request that reads it.
	 */
	private String isFaul = "0";
	/**
	 * Holds the isSame string of the order whose check was sent last: "0" until its reply says
	 * otherwise.
	 */
	private String isSame = "0";
	private String isHasChange = "0";
	/**
	 * Positions of the orders packed into the current batch departure; cleared once a successful
	 * batch reply has been applied.
	 */
	private List<Integer> index = new ArrayList<Integer>();
	/**
	 * Only a batch departure whose value here is "true" sends its request.
	 */
	private String isContinue = "true";
	private int curBtnId;

	/**
	 * 工单列表
	 */
	private List<WorkOrder> mList = new ArrayList<WorkOrder>();
	/**
	 * Callback of the pending departure check started by checkIsSame.
	 */
	private AjaxCallback<JSONObject> departIsSameOptCallback;
	/**
	 * Callback of the pending resource-change check started by checkHasChange.
	 */
	private AjaxCallback<JSONObject> ajaxCallback;

	/**
	 * Leaves mAppContext and session null, so an adapter built this way can show rows, but the
	 * accept, depart, sign-in and cancel paths need an AppContext constructor. A null list keeps
	 * the empty list.
	 */
	public WorkformItemAdapter(Context context, List<WorkOrder> list) {
		mContext = context;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (list != null) {
			mList = list;
		}
		initAQuery();
	}

	/**
	 * Starts with an empty list; rows arrive through the add methods.
	 */
	public WorkformItemAdapter(Context context) {
		mContext = context;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		initAQuery();
	}

	/**
	 * Keeps the caller's list itself rather than a new one, so changes made here are seen by the
	 * caller and the other way round.
	 */
	public WorkformItemAdapter(Context context, AppContext appContext,
			List<WorkOrder> list) {
		mContext = context;
		mAppContext = appContext;
		session = mAppContext.getSession();
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (list != null) {
			mList = list;
		}
		initAQuery();
	}

	/**
	 * Also stores handler in the static field, replacing the handler of any adapter built earlier.
	 */
	public WorkformItemAdapter(Context context, AppContext appContext,
			List<WorkOrder> list, Handler handler) {
		mContext = context;
		mAppContext = appContext;
		session = mAppContext.getSession();
		mHandler = handler;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (list != null) {
			mList = list;
		}
		initAQuery();
	}

	/**
	 * Needs mContext to be set first; every constructor calls it last.
	 */
	private void initAQuery() {
		aQuery = new AQuery(mContext);
		res = mContext.getResources();
	}

	public int getCount() {
		return mList.size();
	}

	public Object getItem(int position) {
		return mList.get(position);
	}

	/**
	 * The position doubles as the id, so ids shift when orders are added at the head or removed.
	 */
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Binds one row: reuses the holder stored in a recycled view, shows or hides the EOMS-only
	 * parts, fills the texts, then sets the button listeners and the texts and colours that depend
	 * on state.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {

		WorkformItemViewHolder holder;

		if (convertView == null) {
			// Inflated without a parent; the holder is stored as the tag so a recycled view skips
			// the lookups below.
			convertView = mInflater.inflate(R.layout.workform_query_item, null);
			holder = new WorkformItemViewHolder();
			convertView.setTag(holder);

			holder.tvOrderCode = (TextView) convertView
					.findViewById(R.id.textViewOrderCode);

			holder.tvOrderTitle = (TextView) convertView
					.findViewById(R.id.textViewOrderTitle);

			holder.tvTacheName = (TextView) convertView
					.findViewById(R.id.textViewTacheName);

			holder.tvWorkOrderStateName = (TextView) convertView
					.findViewById(R.id.textViewWorkOrderStateName);

			// 工单类型
			holder.tvWorkOrderTypeName = (TextView) convertView
					.findViewById(R.id.textViewWorkOrderTypeName);

			holder.tvCreateDate = (TextView) convertView
					.findViewById(R.id.textViewCreateDate);

			holder.tvBespDate = (TextView) convertView
					.findViewById(R.id.textViewBespDate);

			holder.tvSecondDispatchTypeName = (TextView) convertView
					.findViewById(R.id.textViewSecondDispatchTypeName);

			holder.btnWorkOrderDetail = (Button) convertView
					.findViewById(R.id.btnWorkOrderDetail);

			// 批量选择
			holder.btnWorkOrderSelect = (Button) convertView
					.findViewById(R.id.btnWorkOrderSelect);

			// 按钮：签单、出发、签到、竣工
			holder.btnAcceptOrder = (Button) convertView
					.findViewById(R.id.btnAcceptOrder);

			holder.btnDeparture = (Button) convertView
					.findViewById(R.id.btnDeparture);

			holder.btnWorkOrderSignin = (Button) convertView
					.findViewById(R.id.buttonWorkOrderSignin);

			holder.buttonWorkOrderCompletion_xgm = (Button) convertView
					.findViewById(R.id.buttonWorkOrderCompletion_xgm);
			
			holder.buttonResChange = (Button) convertView
					.findViewById(R.id.buttonResChange);
		} else {
			holder = (WorkformItemViewHolder) convertView.getTag();
		}

		// Sent once for every bound row, so the handler receives code 2 many times during a scroll
		// or a redraw.
		Message message = new Message();
		message.what = 2;
		if (mHandler != null) {
			mHandler.sendMessage(message);
		}

		// EOMS工单隐藏部分信息
		String style = mList.get(position).getStyle();
		// EOMS rows hide the customer, service number, archive time, action and active-state
		// sections plus the completion button, and they use batch selection.
		if ("EOMS".equals(style)) {
			LinearLayout linearLayoutCustName = (LinearLayout) convertView
					.findViewById(R.id.linearLayoutCustName);

			LinearLayout linearLayoutServiceNo = (LinearLayout) convertView
					.findViewById(R.id.linearLayoutServiceNo);

			LinearLayout linearLayoutArchiveTime = (LinearLayout) convertView
					.findViewById(R.id.linearLayoutArchiveTime);

			LinearLayout linearLayoutAction = (LinearLayout) convertView
					.findViewById(R.id.linearLayoutAction);

			LinearLayout linearLayoutIsActiveState = (LinearLayout) convertView
					.findViewById(R.id.linearLayoutIsActiveState);

			linearLayoutCustName.setVisibility(View.GONE);
			linearLayoutServiceNo.setVisibility(View.GONE);
			linearLayoutArchiveTime.setVisibility(View.GONE);
			linearLayoutAction.setVisibility(View.GONE);
			linearLayoutIsActiveState.setVisibility(View.GONE);

			holder.buttonWorkOrderCompletion_xgm.setVisibility(View.GONE);
			// Only EOMS rows get a select listener; the button's selected state mirrors the
			// order's selected flag, so a recycled row keeps the right mark.
			holder.btnWorkOrderSelect.setOnClickListener(
					initListeners(convertView, position));
			        holder.btnWorkOrderSelect
							.setSelected(mList.get(position).isSelected());
			// Either the select button or the detail button is shown, depending on the order's
			// select-visible flag.
			if (mList.get(position).isSelectVisibaled()) {
				holder.btnWorkOrderSelect.setVisibility(View.VISIBLE);
				holder.btnWorkOrderDetail.setVisibility(View.GONE);
			} else {
				holder.btnWorkOrderSelect.setVisibility(View.GONE);
				holder.btnWorkOrderDetail.setVisibility(View.VISIBLE);
			}
		} else {
			// a recycled EOMS row shows the sections again
			for (int id : new int[] {R.id.linearLayoutCustName, R.id.linearLayoutServiceNo,
					R.id.linearLayoutArchiveTime, R.id.linearLayoutAction, R.id.linearLayoutIsActiveState}) {
				convertView.findViewById(id).setVisibility(View.VISIBLE);
			}
			holder.buttonWorkOrderCompletion_xgm.setVisibility(View.VISIBLE);
		}

		// 设置工单具体信息
		holder.tvOrderCode.setText(mList.get(position).getOrderCode());
		holder.tvOrderTitle.setText(mList.get(position).getOrderTitle());
		holder.tvTacheName.setText(mList.get(position).getTacheName());
		holder.tvWorkOrderTypeName.setText(mList.get(position)
				.getWorkOrderTypeName());

		// 工单类型底色标注
		if ("拆单".equals(mList.get(position).getWorkOrderTypeName())
				|| "追单".equals(mList.get(position).getWorkOrderTypeName())) {
			holder.tvWorkOrderTypeName.setBackgroundColor(Color.GREEN);
		} else {
			holder.tvWorkOrderTypeName.setBackgroundColor(Color.TRANSPARENT);
		}
		// 资源变更按钮标注
		if (!mList.get(position).getOrderCode().startsWith("SH")) {
			// 工单编码非SH开头时隐藏资源变更按钮
			holder.buttonResChange.setVisibility(View.GONE);
		} else {
			holder.buttonResChange.setVisibility(View.VISIBLE);
		}

		// 显示二次派单信息
		LinearLayout linearLayoutSecondDispatchType = (LinearLayout) convertView
				.findViewById(R.id.linearLayoutSecondDispatchType);

		String isAreaId = mList.get(position).getAreaId();

		// The second-dispatch line appears only for EOMS orders whose area id is in the listed
		// set, the same 17 ids as the batch-selection check, and whose second dispatch type is "1"
		// or "2"; type "1" shows 施工确认退单 and type "2" shows 客服退单. A null area id hides the line.
		if ("EOMS".equals(style) && isAreaId != null
				&& ("332".equals(isAreaId) || "333".equals(isAreaId)
						|| "331".equals(isAreaId) || "334".equals(isAreaId)
						|| "196".equals(isAreaId) || "194".equals(isAreaId)
						|| "195".equals(isAreaId) || "208".equals(isAreaId)
						|| "202".equals(isAreaId) || "191".equals(isAreaId)
						|| "199".equals(isAreaId) || "197".equals(isAreaId)
						|| "198".equals(isAreaId) || "206".equals(isAreaId)
						|| "203".equals(isAreaId) || "201".equals(isAreaId) ||
						"210".equals(isAreaId))
				&& ("1".equals(mList.get(position).getSecondDispatchType()) || "2"
						.equals(mList.get(position).getSecondDispatchType()))) {
			linearLayoutSecondDispatchType.setVisibility(View.VISIBLE);
			if ("1".equals(mList.get(position).getSecondDispatchType())) {
				holder.tvSecondDispatchTypeName.setText("施工确认退单");
			} else {
				holder.tvSecondDispatchTypeName
						.setText("客服退单");
			}

		} else {
			linearLayoutSecondDispatchType.setVisibility(View.GONE);
		}

		holder.tvWorkOrderStateName.setText(mList.get(position)
				.getWorkOrderStateName());

		holder.tvCreateDate.setText(mList.get(position).getCreateDate());

		holder.tvBespDate.setText(mList.get(position).getBespDate());

		// A new listener is created for each button on every bind, and each one holds this row's
		// position.
		holder.btnWorkOrderDetail.setOnClickListener(initListeners(convertView,
				position));

		holder.btnAcceptOrder.setOnClickListener(initListeners(convertView,
				position));

		holder.btnDeparture.setOnClickListener(initListeners(convertView,
				position));

		holder.btnWorkOrderSignin.setOnClickListener(initListeners(convertView,
				position));
		holder.buttonResChange.setOnClickListener(initListeners(convertView,
				position));
		// Accept becomes unclickable once the order is accepted, and its text and colour switch to
		// the accepted wording in red.
		holder.btnAcceptOrder.setClickable(!mList.get(position).isAccepted());
		holder.btnAcceptOrder
				.setText(mList.get(position).isAccepted() ? res
						.getString(R.string.workorder_accepted_order) : res
						.getString(R.string.workorder_accept_order));
		holder.btnAcceptOrder
				.setTextColor(mList.get(position).isAccepted() ? res
						.getColor(R.color.red) : res.getColor(R.color.black));
		// Departure stops being clickable only once the order is signed in, while its text follows
		// the departed flag, so a departed order that is not yet signed in can still reach the
		// cancel-departure dialog.
		holder.btnDeparture.setClickable(!mList.get(position).isSignin());
		holder.btnDeparture
				.setText(mList.get(position).isDeparted() ? res
						.getString(R.string.workorder_departured) : res
						.getString(R.string.workorder_departure));
		holder.btnDeparture
				.setTextColor(mList.get(position).isDeparted() ? res
						.getColor(R.color.red) : res.getColor(R.color.black));

		// Sign-in stays clickable in both states; on a signed-in order a click leads to the cancel
		// dialog.
		holder.btnWorkOrderSignin
				.setText(mList.get(position).isSignin() ? res
						.getString(R.string.signined) : res
						.getString(R.string.signin));
		holder.btnWorkOrderSignin
				.setTextColor(mList.get(position).isSignin() ? res
						.getColor(R.color.red) : res.getColor(R.color.black));

		return convertView;
	}

	/**
	 * Builds the click listener for one row. The two distance limits are read from the
	 * configDistance preferences when the listener is created, that is during getView, not at
	 * click time; each defaults to 0, and a stored value that is not a number makes parseDouble
	 * throw.
	 */
	private View.OnClickListener initListeners(final View convertView,
			final int position) {
		return new View.OnClickListener() {
			SharedPreferences usersetting = mContext.getSharedPreferences(
					"configDistance", Context.MODE_PRIVATE);// 打开配置文件后取出值
			double departDistance = Double.parseDouble(usersetting.getString(
					"departDistance", "0")); // 取出
			double signDistance = Double.parseDouble(usersetting.getString(
					"signDistance", "0")); // 取出

			public void onClick(final View v) {
				signinAddr = "";

				switch (v.getId()) {
				// Opens the detail screen with the order's workOrderId and orderId.
				case R.id.btnWorkOrderDetail:

					Bundle data = new Bundle();
					data.putLong("workOrderId", mList.get(position)
							.getWorkOrderId());
					data.putLong("orderId", mList.get(position).getOrderId());
					UIHelper.showWorkOrderDetial(mContext, data);
					break;
				case R.id.btnWorkOrderSelect:
					// Selecting is refused for orders whose isCpnFault is "N" and for orders whose
					// area id is outside the listed set; a null isCpnFault or a null area id is
					// accepted. Deselecting has no condition.
					if (!v.isSelected()) {
						String isCpnFault = mList.get(position).getIsCpnFault();
						String isAreaId = mList.get(position).getAreaId();
						if (isCpnFault != null && "N".equals(isCpnFault)) {
							UIHelper.toastMessage(mContext,
									"非CPN类工单不能进行批量处理！");
							break;
						}
						if (isAreaId == null
								|| ("332".equals(isAreaId)
										|| "333".equals(isAreaId)
										|| "331".equals(isAreaId)
										|| "334".equals(isAreaId)
										|| "196".equals(isAreaId)
										|| "194".equals(isAreaId)
										|| "195".equals(isAreaId)
										|| "208".equals(isAreaId)
										|| "202".equals(isAreaId)
										|| "191".equals(isAreaId)
										|| "199".equals(isAreaId)
										|| "197".equals(isAreaId)
										|| "198".equals(isAreaId)
										|| "206".equals(isAreaId)
										|| "203".equals(isAreaId)
										|| "201".equals(isAreaId) || "210"
											.equals(isAreaId))) {
							v.setSelected(true);
							mList.get(position).setSelected(true);
						} else {
							UIHelper.toastMessage(mContext,
									"非东区工单不能进行批量处理！");
							break;
						}
					} else {
						v.setSelected(false);
						mList.get(position).setSelected(false);
					}
					// Reached only after the selection changed: the refusal branches leave the
					// switch earlier, so no message is sent for them.
					sendMessage();
					notifyDataSetChanged();
					break;
				case R.id.btnAcceptOrder:
					// The row's departure button is handed over and made visible once the accept
					// reply arrives.
					curBtnId = R.id.btnAcceptOrder;
					acceptWorkOrder(mContext, ((WorkformItemViewHolder) convertView.getTag()).btnDeparture, position);
					break;
				case R.id.btnDeparture:
					// Departure requires an accepted order.
					if (!mList.get(position).isAccepted()) {
						UIHelper.toastMessage(mContext, "请先签单！");
						break;
					}
					Log.d(TAG,
							"百度定位服务是否启动: "
									+ (mAppContext.mLocationClientOfAction != null
											&& mAppContext.mLocationClientOfAction
											.isStarted() ? "是" : "否"));
					// The location client is asked for a fresh fix only when it exists and is
					// started; the coordinates used below are whatever the uploadlocation
					// preferences hold, 0 when unset.
					if (mAppContext.mLocationClientOfAction != null
							&& mAppContext.mLocationClientOfAction.isStarted()) {
						Log.d(TAG, "发起百度定位请求");
						mAppContext.mLocationClientOfAction.requestLocation();
					}
					SharedPreferences usersetting1 = mContext
							.getSharedPreferences("uploadlocation",
									Context.MODE_PRIVATE);// 打开配置文件后取出值
					double longitude = Double.parseDouble(usersetting1
							.getString("Location_longitudeOfAction", "0")); // 经度
					double latitude = Double.parseDouble(usersetting1
							.getString("Location_latitudeOfAction", "0")); // 纬度
					System.out.println("出发定位：经度=" + longitude + " 纬度="
							+ latitude);
					String address = usersetting1.getString(
							"Location_addressOfAction", "");
					Log.e(TAG, "出发定位：经度=" + longitude + " 纬度=" + latitude + " "
							+ address);
					if (!"".equals(address)) {
						UIHelper.toastMessage(mContext, "当前位置：" + address, 1);
					}

					curBtnId = R.id.btnDeparture;
					// A second click on a departed order offers to cancel the departure instead.
					if (mList.get(position).isDeparted()) {
						showCancelDepartWorkOrder(position);
						break;
					}
					// The decision below runs once this order's check has answered.
					checkIsSame(mList.get(position).getOrderId(), new Runnable() {
						public void run() {

					// isSame "1" departs at once with isFaul "0"; in every branch below, diagnose
					// type "3" (compared case-insensitively) selects the GongKe endpoint instead
					// of the ordinary one.
					if ("1".equals(isSame)) {
						if (mList.get(position).getDiagnoseType()
								.equalsIgnoreCase("3")) {
							isFaul = "0";
							departWorkOrderForGongKe(mContext, position,
									longitude, latitude, address);
						} else {
							isFaul = "0";
							departWorkOrder(mContext, position, longitude,
									latitude, address);
						}

					} else {
						// When the order has coordinates, the distance to the current position
						// decides: farther than departDistance departs at once with isFaul "0",
						// otherwise isFaul is "1" and a confirmation dialog comes first. Example:
						// departDistance 500 and distance 320 give "1" and the dialog; distance
						// 800 gives "0" and an immediate request.
						if (!mList.get(position).getLat().equals("")
								&& !mList.get(position).getLon().equals("")) {
							double lon = Double.parseDouble(mList.get(position)
									.getLon());
							double lat = Double.parseDouble(mList.get(position)
									.getLat());
							double distance = GetDistance(lon, lat, longitude,
									latitude);

							// 诊断类型为3时走工客出发接口
							if (mList.get(position).getDiagnoseType()
									.equalsIgnoreCase("3")) {
								if (distance > departDistance) {
									isFaul = "0";
									departWorkOrderForGongKe(mContext,
											position, longitude, latitude,
											address);
								} else {
									isFaul = "1";
									checkDepartureForGongKe(position,
											longitude, latitude, address);
								}
							} else {
								if (distance > departDistance) {
									isFaul = "0";
									departWorkOrder(mContext, position,
											longitude, latitude, address);
								} else {
									isFaul = "1";
									checkDeparture(position, longitude,
											latitude, address);
								}
							}
						} else {
							// Orders without coordinates skip the distance test and depart with
							// isFaul "0".
							if (mList.get(position).getDiagnoseType()
									.equalsIgnoreCase("3")) {
								isFaul = "0";
								departWorkOrderForGongKe(mContext, position,
										longitude, latitude, address);
							} else {
								isFaul = "0";
								departWorkOrder(mContext, position, longitude,
										latitude, address);
							}
						}
					}
						}
					});
					break;
				case R.id.buttonWorkOrderSignin:
					Log.i(TAG, "工单签到");
					// Sign-in requires a departed order.
					if (!mList.get(position).isDeparted()) {
						UIHelper.toastMessage(mContext, "请先出发！");
						break;
					}
					if (mAppContext.mLocationClientOfAction != null
							&& mAppContext.mLocationClientOfAction.isStarted()) {
						Log.d(TAG, "发起百度定位请求");
						mAppContext.mLocationClientOfAction.requestLocation();
					}
					SharedPreferences usersetting2 = mContext
							.getSharedPreferences("uploadlocation",
									Context.MODE_PRIVATE);// 打开配置文件后取出值
					double longitude2 = Double.parseDouble(usersetting2
							.getString("Location_longitudeOfAction", "0")); // 经度
					double latitude2 = Double.parseDouble(usersetting2
							.getString("Location_latitudeOfAction", "0")); // 纬度
					String address2 = usersetting2.getString(
							"Location_addressOfAction", "");
					Log.e(TAG, "出发定位：经度=" + longitude2 + " 纬度=" + latitude2 + " "
							+ address2);
					System.out.println("出发定位：经度=" + longitude2 + " 纬度="
							+ latitude2 + " " + address2);
					if (!"".equals(address2)) {
						UIHelper.toastMessage(mContext, "当前位置：" + address2, 1);
					}
					curBtnId = R.id.buttonWorkOrderSignin;
					// A signed-in order offers to cancel the sign-in instead.
					if (mList.get(position).isSignin()) {
						showCancelSign(position);
						break;
					}
					// The distance test runs only when the order has both coordinates and the text
					// of the current latitude does not start with "4.9"; otherwise isFaul is "0".
					if (!mList.get(position).getLat().equals("")
							&& !mList.get(position).getLon().equals("")
							&& !("" + latitude2).startsWith("4.9")) {
						double lon = Double.parseDouble(mList.get(position)
								.getLon());
						double lat = Double.parseDouble(mList.get(position)
								.getLat());
						double distance = GetDistance(lon, lat, longitude2,
								latitude2);

						// Here the flag is "1" when the worker is farther than signDistance, the
						// opposite sense of the departure test. Example: signDistance 300 and
						// distance 450 give "1"; distance 200 gives "0".
						if (distance > signDistance)
							isFaul = "1";
						else
							isFaul = "0";
						// The sign-in screen reports back through signinHandler, whose message
						// arg1 must be this position.
						UIHelper.showWorkOrderSignin(
								mContext,
								mList.get(position).getWorkOrderId(),
								mList.get(position).getOrderId(), position,
								signinHandler, "EOMS", isFaul, longitude2,
								latitude2, address2);

					} else {
						isFaul = "0";
						UIHelper.showWorkOrderSignin(
								mContext,
								mList.get(position).getWorkOrderId(),
								mList.get(position).getOrderId(), position,
								signinHandler, "EOMS", isFaul, longitude2,
								latitude2, address2);
					}
					break;
				case R.id.buttonResChange:
					Bundle bundle = new Bundle();

					WorkOrder workOrder = mList.get(position);
					// The reply to the check either opens the resource-change screen or shows a
					// refusal; control then falls into default, which only breaks.
					checkHasChange(workOrder, bundle);
				default:
					break;
				}
			}
		};

	}

	/**
	 * Asks the server whether the order's resources were already changed, posting ORDERID to a
	 * fixed URL that is also passed to ParamHelper. Exceptions are only printed, so a failure to
	 * build the request shows nothing on screen.
	 */
	private void checkHasChange(final WorkOrder workOrder, final Bundle bundle) {

		JSONObject json = new JSONObject();
		String url = "http://203.0.113.10:9001/MOBILE/api/client/is/has/res/change";
		try {
			json.put("ORDERID", workOrder.getOrderId());
			Map<String, Object> params = ParamHelper.buildJSONParam(url, json);

			ajaxCallback = new JsonAjaxCallback<JSONObject>() {
				@Override
				public void callback(String url, JSONObject json,
						AjaxStatus status) {
					parseResultForRes(url, json, status, workOrder, bundle);
				}
			};
			aQuery.ajax(url, params, JSONObject.class, ajaxCallback);
		} catch (JSONException e1) {
			e1.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Sends the departure check asynchronously. The reply updates isSame through
	 * parseResultForIsSame, then then runs; a failed reply leaves isSame "0".
	 */
	private void checkIsSame(long orderId, final Runnable then) {

		// Reset here rather than in the reply, so the value from an earlier order never reaches
		// this order's decision.
		isSame = "0";
		JSONObject json = new JSONObject();

		try {
			json.put("orderId", orderId);
			json.put("staffId", session.getStaffInfo().getStaffId());
			// The check goes to the same endpoint as a single departure, marked with style "IOM".
			json.put("style", "IOM");
			Map<String, Object> params = ParamHelper.buildJSONParam(json);

			departIsSameOptCallback = new JsonAjaxCallback<JSONObject>() {
				@Override
				public void callback(String url, JSONObject json,
						AjaxStatus status) {
					parseResultForIsSame(url, json, status);
					then.run();
				}
			};

			aQuery.ajax(URLs.WORK_ORDER_DEPART_API(), params, JSONObject.class,
					departIsSameOptCallback);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}
	/**
	 * A success reply means the order may still change: the order is put into the bundle under
	 * "workOrder" and the resource-change screen opens with request code 10. A failure reply shows
	 * the already-changed toast.
	 */
	private void parseResultForRes(String url, JSONObject json,
			AjaxStatus status, WorkOrder workOrder, Bundle bundle) {
		JsonResultParser parser = new JsonResultParser(mContext) {
			@Override
			protected void onSuccess(JSONObject json) throws Exception {
				bundle.putSerializable("workOrder", workOrder);
				UIHelper.showResChange(mContext, bundle, REQUEST_RESCHANGE_CODE);
			}

			@Override
			protected void onFailure(int resultCode, String resultMsg) {
				UIHelper.toastMessage(mContext, "该单子已经资源变更过，不能再次变更", 1);
			}
		};
		new JsonCallbackHandler(mContext).handle(url, json, status, parser);
	}

	/**
	 * Copies the reply's isSame string into the field; getString needs that key in the reply.
	 * Failures do nothing, so the field keeps "0".
	 */
	private void parseResultForIsSame(String url, JSONObject json,
			AjaxStatus status) {
		JsonResultParser parser = new JsonResultParser(mContext) {
			@Override
			protected void onSuccess(JSONObject json) throws Exception {

				isSame = json.getString("isSame");

			}

			@Override
			protected void onFailure(int resultCode, String resultMsg) {
			}
		};
		new JsonCallbackHandler(mContext).handle(url, json, status, parser);
	}

	/**
	 * Returns the distance in metres between the order point (lon, lat) and the current point
	 * (longitude, latitude) using Location.distanceTo; note the longitude-first order of the
	 * arguments. The provider name is empty because only the coordinates are used.
	 */
	private double GetDistance(double lon, double lat, double longitude,
			double latitude) {
		Location locationA = new Location("");

		locationA.setLatitude(lat);

		locationA.setLongitude(lon);

		Location locationB = new Location("");

		locationB.setLatitude(latitude);

		locationB.setLongitude(longitude);

		double distance = locationA.distanceTo(locationB);

		return distance;
	}

	/**
	 * Confirmation shown when the worker is within departDistance; confirm sends the ordinary
	 * departure with the isFaul value the field holds at that moment, and cancel sends nothing.
	 */
	private void checkDeparture(final int position, final double longitude,
			final double latitude, final String address) {
		new AlertDialog.Builder(mContext).setTitle(R.string.depart_prompt)
				.setPositiveButton(R.string.confirm,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								departWorkOrder(mContext, position, longitude,
										latitude, address);

							}
						})
				.setNegativeButton(R.string.cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
							}
						}).create().show();
	}

	/**
	 * Same confirmation as checkDeparture, but confirm leads to the GongKe departure endpoint.
	 */
	private void checkDepartureForGongKe(final int position,
			final double longitude, final double latitude, final String address) {
		new AlertDialog.Builder(mContext).setTitle(R.string.depart_prompt)
				.setPositiveButton(R.string.confirm,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								departWorkOrderForGongKe(mContext, position,
										longitude, latitude, address);
							}
						})
				.setNegativeButton(R.string.cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
							}
						}).create().show();
	}

	/**
	 * Accepts an order: reads the stored acceptance location (the keys without the OfAction
	 * suffix), posts staff, job and order data with style "EOMS", and on success marks the order
	 * accepted through parseResult action 0.
	 */
	private void acceptWorkOrder(final Context context,
			final View view, final int position) {
		Log.d(TAG,
				"百度定位服务是否启动: "
						+ (mAppContext.mLocationClientOfAction != null
								&& mAppContext.mLocationClientOfAction.isStarted() ? "是"
								: "否"));
		if (mAppContext.mLocationClientOfAction != null
				&& mAppContext.mLocationClientOfAction.isStarted()) {
			Log.d(TAG, "发起百度定位请求");
			mAppContext.mLocationClientOfAction.requestLocation();
		}
		SharedPreferences usersetting1 = context.getSharedPreferences(
				"uploadlocation", Context.MODE_PRIVATE);// 打开配置文件后取出值
		double longitude = Double.parseDouble(usersetting1.getString(
				"Location_longitude", "0")); // 经度
		double latitude = Double.parseDouble(usersetting1.getString(
				"Location_latitude", "0")); // 纬度
		String address = usersetting1.getString("Location_address", "");
		Log.e(TAG, "签单定位：经度=" + longitude + " 纬度=" + latitude + " " + address);
		if (!"".equals(address)) {
			UIHelper.toastMessage(context, "当前签单位置：" + address, 1);
		}

		JSONObject json = new JSONObject();

		try {
			json.put("uniquecode", session.getStaffInfo().getUniquecode());

			json.put("workOrderId", mList.get(position).getWorkOrderId());

			json.put("staffId", session.getStaffInfo().getStaffId());

			json.put("staffName", session.getStaffInfo().getStaffName());

			json.put("orgId", session.getCurrentJob().getOrgId());

			json.put("jobId", session.getCurrentJob().getJobId());

			json.put("workOrderState", mList.get(position).getWorkOrderState());

			json.put("orderId", mList.get(position).getOrderId());

			json.put("orderCode", mList.get(position).getOrderCode());

			json.put("style", "EOMS");

			json.put("address", address);
			// Coordinates are sent as one string of the form "(longitude,latitude)", for example
			// "(1.5,2.5)".
			json.put("gpsCoordinate", "(" + longitude + "," + latitude + ")");

			Map<String, Object> params = ParamHelper.buildJSONParam(json);

			// The progress dialog is shown before sending; its cancel listener aborts the callback
			// stored just below.
			mPgDialog = createPgDialog();
			mPgDialog.show();

			workOrderOptCallback = new JsonAjaxCallback<JSONObject>() {
				@Override
				public void callback(String url, JSONObject json,
						AjaxStatus status) {
					mPgDialog.dismiss();
					parseResult(url, json, status, position, 0);
					// The passed view, the row's departure button, is made visible after any
					// reply, successful or not.
					view.setVisibility(View.VISIBLE);
				}
			};

			aQuery.ajax(URLs.WORK_ORDER_ACCEPT_API(), params, JSONObject.class,
					workOrderOptCallback);
		} catch (JSONException e1) {
			AlertUtils.showAlert(mContext, R.string.opt_prompt,
					R.string.json_parser_failed);
			e1.printStackTrace();
		} catch (Exception e) {
			AlertUtils.showAlert(mContext, R.string.opt_prompt,
					R.string.unknown_error);
			e.printStackTrace();
		}
	}

	/**
	 * Posts a single departure with the shared isFaul and isSame values and the order's own lat
	 * and lon strings; success marks the order departed through parseResult action 1, and a
	 * failure shows the server message in an alert.
	 */
	private void departWorkOrder(final Context context, final int position,
			final double longitude, final double latitude, final String address) {
		Log.i(TAG, "Departure WorkOrder==>" + position);
		String lon = mList.get(position).getLon();
		String lat = mList.get(position).getLat();

		JSONObject json = new JSONObject();

		try {

			json.put("uniquecode", session.getStaffInfo().getUniquecode());

			json.put("workOrderId", mList.get(position).getWorkOrderId());

			json.put("staffId", session.getStaffInfo().getStaffId());

			json.put("orderId", mList.get(position).getOrderId());

			json.put("style", "EOMS");

			json.put("isFaul", isFaul);

			json.put("isSame", isSame);

			json.put("address", address);

			json.put("gpsCoordinate", "(" + longitude + "," + latitude + ")");

			json.put("lat", lat);

			json.put("lon", lon);

			Map<String, Object> params = ParamHelper.buildJSONParam(json);

			mPgDialog = createPgDialog();
			mPgDialog.show();

			workOrderOptCallback = new JsonAjaxCallback<JSONObject>() {
				@Override
				public void callback(String url, JSONObject json,
						AjaxStatus status) {
					mPgDialog.dismiss();
					parseResult(url, json, status, position, 1);
				}
			};

			aQuery.ajax(URLs.WORK_ORDER_DEPART_API(), params, JSONObject.class,
					workOrderOptCallback);
		} catch (JSONException e1) {
			AlertUtils.showAlert(mContext, R.string.opt_prompt,
					R.string.json_parser_failed);
			e1.printStackTrace();
		} catch (Exception e) {
			AlertUtils.showAlert(mContext, R.string.opt_prompt,
					R.string.unknown_error);
			e.printStackTrace();
		}
	}

	/**
	 * Departure through the GongKe endpoint; unlike departWorkOrder it toasts the address and
	 * sends no isSame.
	 */
	private void departWorkOrderForGongKe(final Context context,
			final int position, final double longitude, final double latitude,
			final String address) {
		Log.i(TAG, "Departure WorkOrder==>" + position);

		String lon = mList.get(position).getLon();
		String lat = mList.get(position).getLat();

		if (!"".equals(address)) {
			UIHelper.toastMessage(context, "当前出发位置：" + address, 1);
		}

		JSONObject json = new JSONObject();

		try {
			json.put("uniquecode", session.getStaffInfo().getUniquecode());

			json.put("workOrderId", mList.get(position).getWorkOrderId());

			json.put("staffId", session.getStaffInfo().getStaffId());

			json.put("orderId", mList.get(position).getOrderId());

			json.put("style", "EOMS");

			json.put("isFaul", isFaul);

			json.put("address", address);
			json.put("gpsCoordinate", "(" + longitude + "," + latitude + ")");

			json.put("lat", lat);

			json.put("lon", lon);

			Map<String, Object> params = ParamHelper.buildJSONParam(json);

			mPgDialog = createPgDialog();
			mPgDialog.show();

			workOrderOptCallback = new JsonAjaxCallback<JSONObject>() {
				@Override
				public void callback(String url, JSONObject json,
						AjaxStatus status) {
					mPgDialog.dismiss();
					parseResult(url, json, status, position, 1);
				}
			};

			aQuery.ajax(URLs.WORK_ORDER_DEPART_API_FOR_GONGKE(), params,
					JSONObject.class, workOrderOptCallback);
		} catch (JSONException e1) {
			AlertUtils.showAlert(mContext, R.string.opt_prompt,
					R.string.json_parser_failed);
			e1.printStackTrace();
		} catch (Exception e) {
			AlertUtils.showAlert(mContext, R.string.opt_prompt,
					R.string.unknown_error);
			e.printStackTrace();
		}

	}

	/**
	 * Asks for a reason in a text field and passes it to cancelSign on confirm; an empty field is
	 * sent as an empty string.
	 */
	private void showCancelSign(final int position) {
		LayoutInflater factory = LayoutInflater.from(mContext);
		final View textEntryView = factory.inflate(
				R.layout.cancel_sign_order, null);
		new AlertDialog.Builder(mContext)
				.setTitle("确定要取消签到？")
				.setView(textEntryView)
				.setPositiveButton(R.string.confirm,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								EditText etCancelSign = (EditText) textEntryView
										.findViewById(R.id.editTextCancelSign);
								String cancelReason = etCancelSign.getText()
										.toString();
								cancelSign(position, cancelReason);

							}
						})
				.setNegativeButton(R.string.cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {

							}
						}).create().show();
	}

	/**
	 * Cancels a sign-in; success clears the order's signin flag through parseResult action 3.
	 */
	private void cancelSign(int position, String cancelReason) {

		JSONObject json = new JSONObject();

		try {
			json.put("workOrderId", mList.get(position).getWorkOrderId());

			json.put("staffId", session.getStaffInfo().getStaffId());

			json.put("cancelReason", cancelReason);

			json.put("style", "EOMS");

			Map<String, Object> params = ParamHelper.buildJSONParam(json);

			mPgDialog = createPgDialog();
			mPgDialog.show();

			workOrderOptCallback = new JsonAjaxCallback<JSONObject>() {
				@Override
				public void callback(String url, JSONObject json,
						AjaxStatus status) {
					mPgDialog.dismiss();
					parseResult(url, json, status, position, 3);
				}
			};

			aQuery.ajax(URLs.WORK_ORDER_CANCEL_SIGN_API(), params,
					JSONObject.class, workOrderOptCallback);
		} catch (JSONException e1) {
			AlertUtils.showAlert(mContext, R.string.opt_prompt,
					R.string.json_parser_failed);
			e1.printStackTrace();
		} catch (Exception e) {
			AlertUtils.showAlert(mContext, R.string.opt_prompt,
					R.string.unknown_error);
			e.printStackTrace();
		}
	}

	/**
	 * 撤销出发
	 * 
	 * @param position
	 */
	private void showCancelDepartWorkOrder(final int position) {
		LayoutInflater factory = LayoutInflater.from(mContext);
		final View textEntryView = factory.inflate(
				R.layout.cancel_depart_dialog_text_entry, null);
		new AlertDialog.Builder(mContext)
				.setTitle(R.string.cancel_depart_prompt)
				.setView(textEntryView)
				.setPositiveButton(R.string.confirm,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								EditText etCancelDepart = (EditText) textEntryView
										.findViewById(R.id.editTextCancelDepart);
								String cancelReason = etCancelDepart.getText()
										.toString();
								cancelDepartWorkOrder(position, cancelReason);

							}
						})
				.setNegativeButton(R.string.cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {

							}
						}).create().show();
	}

	/**
	 * Cancels a departure; success clears the departed flag through parseResult action 2, so the
	 * departure button can start a new departure.
	 */
	private void cancelDepartWorkOrder(int position, String cancelReason) {

		JSONObject json = new JSONObject();

		try {
			json.put("workOrderId", mList.get(position).getWorkOrderId());

			json.put("staffId", session.getStaffInfo().getStaffId());

			json.put("cancelReason", cancelReason);

			json.put("style", "EOMS");

			Map<String, Object> params = ParamHelper.buildJSONParam(json);

			mPgDialog = createPgDialog();
			mPgDialog.show();

			workOrderOptCallback = new JsonAjaxCallback<JSONObject>() {
				@Override
				public void callback(String url, JSONObject json,
						AjaxStatus status) {
					mPgDialog.dismiss();
					parseResult(url, json, status, position, 2);
				}
			};

			aQuery.ajax(URLs.WORK_ORDER_CANCEL_DEPART_API(), params,
					JSONObject.class, workOrderOptCallback);
		} catch (JSONException e1) {
			AlertUtils.showAlert(mContext, R.string.opt_prompt,
					R.string.json_parser_failed);
			e1.printStackTrace();
		} catch (Exception e) {
			AlertUtils.showAlert(mContext, R.string.opt_prompt,
					R.string.unknown_error);
			e.printStackTrace();
		}
	}

	/**
	 * Creates a cancelable progress dialog; cancelling aborts the request held in
	 * workOrderOptCallback at that time, which is the latest one started.
	 */
	private ProgressDialog createPgDialog() {
		ProgressDialog mPgDialog = new ProgressDialog(mContext);
		mPgDialog.setTitle(R.string.opt_prompt);
		mPgDialog.setMessage("正在请求服务器");

		mPgDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			public void onCancel(DialogInterface dialog) {
				if (workOrderOptCallback != null)
					workOrderOptCallback.abort();
				dialog.dismiss();
			}
		});

		return mPgDialog;
	}

	/**
	 * Prepends a page of orders, which shifts existing rows by the page size; notifyDataSetChanged
	 * rebinds the rows so their listeners get the new positions.
	 */
	public synchronized void addWorkOrderListFromHeader(List<WorkOrder> list) {
		mList.addAll(0, list);
		notifyDataSetChanged();
	}

	/**
	 * Appends orders at the end; existing positions stay the same.
	 */
	public synchronized void addWorkOrderListFromFooter(List<WorkOrder> list) {
		mList.addAll(list);
		notifyDataSetChanged();
	}

	/**
	 * Returns the index of the first order whose code equals orderCode, or 0 when none matches, so
	 * a result of 0 cannot tell a first-row match from no match.
	 */
	public int locateWorkOrderByCode(String orderCode) {
		int position = 0;
		for (int i = 0; i < mList.size(); i++) {
			if (mList.get(i).getOrderCode().equals(orderCode)) {
				Log.i(TAG, "orderCode located!");
				position = i;
				break;
			}
		}

		return position;
	}

	/**
	 * 根据custName 或者 serviceNo 进行定位
	 * 
	 * @param custName
	 * @param servNbr
	 * @return position
	 */
	public int locateWorkOrderByCode(String custName, String servNbr) {
		int position = 0;
		for (int i = 0; i < mList.size(); i++) {

			// Only the non-null arguments are compared; with both null nothing matches and 0 is
			// returned, as it is when no order matches.
			if (custName != null && servNbr == null) {
				if (custName.equals(mList.get(i).getCustName())) {
					Log.i(TAG, "custName located!");
					position = i;
					break;
				}
			} else if (custName == null && servNbr != null) {
				if (servNbr.equals(mList.get(i).getAccNbr())) {
					Log.i(TAG, "serviceNbr located!");
					position = i;
					break;
				}
			} else if (custName != null && servNbr != null) {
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
	 * Returns the live list, not a copy; changes made through it need notifyDataSetChanged to
	 * show.
	 */
	public List<WorkOrder> getDataList() {
		return mList;
	}

	/**
	 * Removes the first order with this id, compared with Long.equals; the view is refreshed even
	 * when no order matched.
	 */
	public void deleteRecordById(Long workOrderId) {

		WorkOrder item = null;
		for (int i = 0; i < mList.size(); i++) {
			if (mList.get(i).getWorkOrderId().equals(workOrderId)) {
				item = mList.get(i);
				break;
			}
		}

		if (item != null) {
			Log.i(TAG, "remove item==>" + item.getWorkOrderId());
			mList.remove(item);
		}

		notifyDataSetChanged();
	}

	/**
	 * Marks the first matching order as 挂起待审核 with state code "10S", then refreshes.
	 */
	public void changeWorkOrderState(Long workOrderId) {

		for (int i = 0; i < mList.size(); i++) {
			if (mList.get(i).getWorkOrderId().equals(workOrderId)) {
				Log.i(TAG, "workOrderId==>" + workOrderId + "已挂起成功");
				mList.get(i).setWorkOrderStateName("挂起待审核");
				mList.get(i).setWorkOrderState("10S");
				break;
			}
		}

		notifyDataSetChanged();
	}

	/**
	 * Sets resChange on the first matching order, then refreshes.
	 */
	public void changeWorkOrderButtonColor(Long workOrderId) {

		for (int i = 0; i < mList.size(); i++) {
			if (mList.get(i).getWorkOrderId().equals(workOrderId)) {
				Log.i(TAG, "workOrderId==>" + workOrderId + "已挂起成功");
				mList.get(i).setResChange(true);
				break;
			}
		}

		notifyDataSetChanged();
	}

	public void clearWorkOrderList() {
		mList.clear();

		notifyDataSetChanged();
	}

	/**
	 * Code 1 is sent after a selection change and after a successful batch reply.
	 */
	private static void sendMessage() {
		Message msg = new Message();
		msg.what = 1;
		if (mHandler != null) {
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * Code 4 is sent only after a successful batch reply.
	 */
	private static void sendChangeMessage() {
		Message msg = new Message();
		msg.what = 4;
		if (mHandler != null) {
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * Sends one departure request for every selected order that has not departed and whose
	 * XiaoQuId equals selectId, which must be non-null. The stored action location and
	 * departDistance are read at call time.
	 */
	public void departWorkOrderBatch(Context context, String selectId) {
		Log.i(TAG, "Departure WorkOrderBatch==>");

		Log.d(TAG,
				"百度定位服务是否启动: "
						+ (mAppContext.mLocationClientOfAction != null
								&& mAppContext.mLocationClientOfAction.isStarted() ? "是"
								: "否"));
		if (mAppContext.mLocationClientOfAction != null
				&& mAppContext.mLocationClientOfAction.isStarted()) {
			Log.d(TAG, "发起百度定位请求");
			mAppContext.mLocationClientOfAction.requestLocation();
		}
		SharedPreferences usersetting1 = context.getSharedPreferences(
				"uploadlocation", Context.MODE_PRIVATE);// 打开配置文件后取出值
		double longitude = Double.parseDouble(usersetting1.getString(
				"Location_longitudeOfAction", "0")); // 经度
		double latitude = Double.parseDouble(usersetting1.getString(
				"Location_latitudeOfAction", "0")); // 纬度
		SharedPreferences usersetting = mContext.getSharedPreferences(
				"configDistance", Context.MODE_PRIVATE);// 打开配置文件后取出值
		double departDistance = Double.parseDouble(usersetting.getString(
				"departDistance", "0")); // 取出

		String address = usersetting1.getString("Location_addressOfAction",
				"");
		Log.e(TAG, "批量出发定位：经度=" + longitude + " 纬度=" + latitude + " " + address);
		if (!"".equals(address)) {
			UIHelper.toastMessage(context, "当前批量出发位置：" + address, 1);
		}

		JSONArray jsonArray = new JSONArray();

		JSONObject jsonAll = new JSONObject();

		// lon and lat end up holding the coordinates of the last collected order that has both;
		// they stay 0 when none has.
		double lon = 0;
		double lat = 0;

		try {

			for (int i = 0; i < mList.size(); i++) {
				if (mList.get(i).isSelected()) {
					JSONObject json = new JSONObject();
					if (!mList.get(i).isDeparted()
							&& selectId.equals(mList.get(i).getXiaoQuId())) {
						json.put("workOrderId", mList.get(i).getWorkOrderId());

						json.put("orderId", mList.get(i).getOrderId());

						json.put("lon", mList.get(i).getLon());

						json.put("lat", mList.get(i).getLat());

						// Coordinates are parsed only when both strings are non-empty; the raw
						// strings go into each entry either way.
						if (!mList.get(i).getLon().equals("")
								&& !mList.get(i).getLat().equals("")) {
							lon = Double.parseDouble(mList.get(i).getLon());

							lat = Double.parseDouble(mList.get(i).getLat());
						}

						jsonArray.put(json);

						// Records the position of this packed order; the list is cleared after a
						// successful reply.
						index.add(i);
					}
				}
			}
			// With no order coordinates, isFaul is "0". Being closer than departDistance sets
			// isFaul "1", and the request then waits for the confirmation dialog.
			if (lon == 0 && lat == 0) {
				isFaul = "0";
			} else {
				// Strict less-than, so an order exactly departDistance away counts as far.
				// Example: departDistance 500 and distance 499 give "1".
				if (GetDistance(lon, lat, longitude, latitude) < departDistance) {
					isFaul = "1";
				} else
					isFaul = "0";
			}

			// With no collected orders the request is still sent, with an empty list and isFaul
			// "0".
			if (isContinue.equals("true")) {

				jsonAll.put("staffId", session.getStaffInfo().getStaffId());

				jsonAll.put("uniquecode", session.getStaffInfo().getUniquecode());

				jsonAll.put("isFaul", isFaul);

				jsonAll.put("lon", lon);

				jsonAll.put("lat", lat);

				jsonAll.put("style", "IOM");

				// The second put replaces the empty address.
				jsonAll.put("address", "");
				jsonAll.put("address", address);

				jsonAll.put("gpsCoordinate", "(" + longitude + "," + latitude
						+ ")");

				jsonAll.put("list", jsonArray);

				Map<String, Object> params = ParamHelper
						.buildJSONParam(jsonAll);

				// The progress dialog is shown before any confirmation dialog, so the
				// confirmation's cancel button must dismiss it.
				mPgDialog = createPgDialog();
				mPgDialog.show();

				workOrderOptCallback = new JsonAjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject json,
							AjaxStatus status) {
						mPgDialog.dismiss();
						parseResultBatch(url, json, status, 1);
					}
				};

				// A near position ("1") waits for the user to confirm; otherwise the request goes
				// out at once.
				if ("1".equals(isFaul)) {
					checkForBathDeparture(params);
				} else {
					aQuery.ajax(URLs.WORK_ORDER_DEPART_BATCH_API(), params,
							JSONObject.class, workOrderOptCallback);
				}
			}

		} catch (JSONException e1) {
			AlertUtils.showAlert(mContext, R.string.opt_prompt,
					R.string.json_parser_failed);
			e1.printStackTrace();
		} catch (Exception e) {
			AlertUtils.showAlert(mContext, R.string.opt_prompt,
					R.string.unknown_error);
			e.printStackTrace();
		}

	}

	/**
	 * Confirm sends the prepared batch with the workOrderOptCallback set by departWorkOrderBatch;
	 * cancel dismisses the progress dialog and sends nothing.
	 */
	private void checkForBathDeparture(final Map<String, Object> params) {

		new AlertDialog.Builder(mContext).setTitle(R.string.depart_prompt)
				.setPositiveButton(R.string.confirm,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {

								aQuery.ajax(URLs.WORK_ORDER_DEPART_BATCH_API(), params,
										JSONObject.class, workOrderOptCallback);

							}
						})
				.setNegativeButton(R.string.cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								mPgDialog.dismiss();
							}
						}).create().show();
	}

	/**
	 * Applies a batch reply: successWorkOrderIds and errorWorkOrderIds are comma-separated id
	 * lists, each id matched by its string form against the orders that are still selected.
	 */
	protected void parseResultBatch(String url, JSONObject json,
			AjaxStatus status, int action) {
		JsonResultParser parser = new JsonResultParser(mContext) {
			@Override
			protected void onSuccess(JSONObject json) throws Exception {
				Log.d(TAG, "批量操作返回报文 " + json.toString());

				String successWorkOrderIds = json
						.getString("successWorkOrderIds");
				String errorWorkOrderIds = json.getString("errorWorkOrderIds");

				Log.d(TAG, "successWorkOrderIds " + successWorkOrderIds);
				Log.d(TAG, "errorWorkOrderIds " + errorWorkOrderIds);

				switch (action) {
				case 1: {
					// Each success id marks the first selected order with that id as departed and
					// deselects it, so that order is left out of the next batch. Example: "12, 15"
					// splits into "12" and " 15", and trimming makes the second "15" before
					// comparison.
					if (!"".equals(successWorkOrderIds)) {
						String[] successWorkOrderIdList = successWorkOrderIds
								.split(",");
						for (int i = 0; i < successWorkOrderIdList.length; i++) {
							for (int j = 0; j < mList.size(); j++) {
								if (mList.get(j).isSelected()) {
									if (successWorkOrderIdList[i].trim()
											.toString()
											.equals(mList.get(j)
													.getWorkOrderId()
													.toString())) {
										mList.get(j).setDeparted(true);
										mList.get(j).setSelected(false);
										break;
									}
								}
							}
						}
					}

					// Failed orders stay selected, so the next batch includes them again.
					if (!"".equals(errorWorkOrderIds)) {
						String[] errorWorkOrderIdList = errorWorkOrderIds
								.split(",");
						for (int i = 0; i < errorWorkOrderIdList.length; i++) {
							for (int j = 0; j < mList.size(); j++) {
								if (mList.get(j).isSelected()) {
									if (errorWorkOrderIdList[i].trim()
											.toString()
											.equals(mList.get(j)
													.getWorkOrderId()
													.toString())) {
										mList.get(j).setSelected(true);
										break;
									}
								}
							}
						}
					}

					// The toast gives the number of failed ids; for example "3,8" counts 2.
					if ("".equals(errorWorkOrderIds)) {
						UIHelper.toastMessage(mContext, "操作成功！");
					} else {
						String[] errorWorkOrderIdList = errorWorkOrderIds
								.split(",");
						UIHelper.toastMessage(mContext, "失败操作"
								+ errorWorkOrderIdList.length + "条，请继续操作！");
					}

					// After the flags change the list redraws, the handler gets codes 1 and 4, and
					// the recorded batch positions are dropped.
					notifyDataSetChanged();
					sendMessage();
					sendChangeMessage();
					index.clear();
					break;
				}
				default:
					break;
				}
			}

			@Override
			protected void onFailure(int resultCode, String resultMsg) {
				switch (action) {
				case 1:
					String msg = mContext
							.getString(R.string.result_error, resultMsg);
					Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
					break;
				default:
					break;
				}
			}
		};
		new JsonCallbackHandler(mContext).handle(url, json, status, parser);
	}

	/**
	 * Applies a single-order reply: success shows a toast, sets the flag chosen by action (0
	 * accepted, 1 departed, 2 not departed, 3 not signed in) and redraws. A failed departure shows
	 * the server message in an alert; other actions use the parser's default handling.
	 */
	private void parseResult(String url, JSONObject json, AjaxStatus status,
			final int position, final int action) {
		JsonResultParser parser = new JsonResultParser(mContext) {
			@Override
			protected void onSuccess(JSONObject json) throws Exception {
				Toast.makeText(mContext, res.getString(R.string.opt_success),
						Toast.LENGTH_SHORT).show();
				switch (action) {
				case 0:
					mList.get(position).setAccepted(true);
					break;
				case 1:
					mList.get(position).setDeparted(true);
					break;
				case 2:
					mList.get(position).setDeparted(false);
					break;
				case 3:
					mList.get(position).setSignin(false);
					break;
				default:
					break;
				}
				notifyDataSetChanged();

			}

			@Override
			protected void onFailure(int resultCode, String resultMsg) {
				switch (action) {
				case 1:
					AlertUtils.showAlert(mContext, R.string.opt_prompt,
							resultMsg);
					break;
				default:
					super.onFailure(resultCode, resultMsg);
					break;
				}
			}
		};
		new JsonCallbackHandler(mContext).handle(url, json, status, parser);
	}

	/**
	 * Receives the result from the sign-in screen; arg1 is the row position, and the order at that
	 * position is marked signed in.
	 */
	private Handler signinHandler = new Handler() {
		public void handleMessage(Message msg) {
			int position = msg.arg1;
			mList.get(position).setSignin(true);
			notifyDataSetChanged();
		}
	};

	/**
	 * Caches a row's views so a recycled row skips findViewById; getView fills every view field
	 * when it inflates a row.
	 */
	public class WorkformItemViewHolder {

		boolean isAcceptWorkOrder = true;

		TextView tvOrderCode;

		TextView tvOrderTitle;

		TextView tvTacheName;

		TextView tvWorkOrderStateName;

		TextView tvWorkOrderTypeName;

		TextView tvCreateDate;

		TextView tvBespDate;

		TextView tvSecondDispatchTypeName;

		Button btnWorkOrderDetail;

		Button btnWorkOrderSelect;

		Button btnAcceptOrder;

		Button btnDeparture;

		Button btnWorkOrderSignin;

		Button buttonWorkOrderCompletion_xgm;
		
		Button buttonResChange;
	}

}
