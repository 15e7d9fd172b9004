/*
 * Shows one work order's details read-only. onCreate takes WorkOrderID and OrderID from the intent
 * extras, finds the TextViews, builds the response callback and then calls loadRemoteData, which
 * posts the ids with the current staff name and id to the detail endpoint. The callback dismisses
 * the progress dialog and hands the response to parseResult, which copies fields of the
 * workorderDetail object into the TextViews. The views and workOrderDetailCallback must exist
 * before the request is sent, since the callback writes to the views and aQuery.ajax is given the
 * callback field.
 */
package com.welvitor.app.ui.workform.revision.kt.contorl;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.welvitor.app.R;
import com.welvitor.app.adapter.workform.revision.WorkOrderDetailAdapter;
import com.welvitor.app.bean.workform.revision.kt.WorkOrderDetailKt;
import com.welvitor.app.common.ParamHelper;
import com.welvitor.app.core.JsonAjaxCallback;
import com.welvitor.app.core.JsonCallbackHandler;
import com.welvitor.app.core.JsonResultParser;
import com.welvitor.app.ui.BaseActivity;
import com.welvitor.app.util.AlertUtils;

import java.util.Map;

import org.json.JSONObject;

public class WorkOrderDetailKtActivity extends BaseActivity {
	/**
	 * Title passed to showSupportActionBar in onCreate.
	 */
	private static final String mTitleName = "开通工单详情";
	private static String TAG = WorkOrderDetailKtActivity.class.getName();
	private ProgressDialog mPgDialog;
	private Resources res;
	private Context context;
	private AjaxCallback<JSONObject> workOrderDetailCallback;
	private WorkOrderDetailKt workOrderDetail;
	private ListView listView ;
	private WorkOrderDetailAdapter adapter;
	private String workOrderId,orderId;

	private TextView tvWorkOrderCode, tvWorkOrderAccount,
			tvWorkOrderCustName, tvWorkOrderCustTel, tvWorkOrderSubscribeTime,
			tvWorkOrderAcceptStaff, tvWorkOrderCustLinkName,
			tvWorkOrderCustLinkTel,
			tvWorkOrderAcceptTime, tvWorkOrderAddress, tvWorkOrderServiceNbr,
			tvWorkOrderServiceName,tvWorkOrderComments;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.xj_workorder_detail_kt);
		context = this;
		Bundle data = this.getIntent().getExtras();
		// The work order id stays in a local and is passed to loadRemoteData, while orderId is
		// stored in the field because loadRemoteData reads it from there.
		String workOrderId = data.getString("WorkOrderID");
		this.orderId = data.getString("OrderID");
		Log.i(TAG,"get Bundle workOrderId==>"+workOrderId+",orderId===>"+orderId);
		
		res = this.getResources();
		showSupportActionBar(mTitleName, true, false, false);
		initControls();
		initAjaxCallback();
		loadRemoteData(workOrderId);

	}

	private void initControls() {
		tvWorkOrderCode = (TextView) this
				.findViewById(R.id.workorder_ordercode_tv);
		tvWorkOrderServiceName = ((TextView) this
				.findViewById(R.id.workorder_service_name_tv));
		tvWorkOrderServiceNbr = (TextView) this
				.findViewById(R.id.workorder_service_nbr_tv);
		tvWorkOrderCustName = ((TextView) this
				.findViewById(R.id.workorder_contact_name_tv));
		tvWorkOrderCustTel = ((TextView) this
				.findViewById(R.id.workorder_contact_tel_tv));
		tvWorkOrderAddress = ((TextView) this
				.findViewById(R.id.workorder_address_tv));
		tvWorkOrderSubscribeTime = ((TextView) this
				.findViewById(R.id.workorder_subscribe_time_tv));
		tvWorkOrderAccount = ((TextView) this
				.findViewById(R.id.workorder_account_name_tv));
		tvWorkOrderAcceptTime = ((TextView) this
				.findViewById(R.id.workorder_accept_time_tv));
		tvWorkOrderComments = ((TextView) this.findViewById(R.id.comments_tv));
		tvWorkOrderAcceptStaff = ((TextView) this
				.findViewById(R.id.workorder_accept_staff_tv));
		tvWorkOrderCustLinkName = ((TextView) this
				.findViewById(R.id.workorder_cust_link_person_tv));
		tvWorkOrderCustLinkTel = ((TextView) this
				.findViewById(R.id.workorder_cust_link_person_tel_tv));

		listView = (ListView) this.findViewById(R.id.listViewWorkOrderDetial);
		initListViewData();

	}

	private void initListViewData() {
	}

	private void loadRemoteData(String workOrderId) {
		JSONObject json = new JSONObject();
		try {
			// The payload carries the logged-in staff name and id, the work order id passed in,
			// and the orderId field that onCreate set before this call.
			json.put("staffName", mAppContext.getSession().getStaffInfo()
					.getStaffName());
			json.put("staffId", mAppContext.getSession().getStaffInfo()
					.getStaffId());
			json.put("WorkOrderID", workOrderId);
			json.put("OrderID", orderId);
			
			// This overload takes only the payload; the endpoint URL is given directly to
			// aQuery.ajax below.
			Map<String, Object> params = ParamHelper.buildJSONParam(json);

			mPgDialog = createPgDialog();
			mPgDialog.show();
			
			Log.e(TAG,"请求参数json:"+json.toString());
			aQuery.ajax("http://203.0.113.10:9001/MOBILE/api/client/xj/kt/workorder/barrier/detail",
				params, JSONObject.class, workOrderDetailCallback);
		} catch (Exception ex) {
			// Any exception while building or sending the request shows an unknown-error alert and
			// dismisses the progress dialog.
			AlertUtils.showAlert(this, R.string.opt_prompt,
					R.string.unknown_error);
			ex.printStackTrace();
			mPgDialog.dismiss();
		}
	}

	private void initAjaxCallback() {
		workOrderDetailCallback = new JsonAjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				// Dismisses the dialog before parsing, so it closes whether or not the response
				// turns out to be usable.
				mPgDialog.dismiss();
				parseResult(url, json, status);
			}
		};
	}

	private void parseResult(String url, JSONObject json, AjaxStatus status) {
		JsonResultParser parser = new JsonResultParser(this) {
			@Override
			protected void onSuccess(JSONObject json) throws Exception {
				Log.e("fanh", json.toString());
				// getJSONObject throws when workorderDetail is absent or not an object, while each
				// optString below falls back to an empty string, so a single missing field just
				// leaves its view blank.
				JSONObject itemObj = json.getJSONObject("workorderDetail");
				if (itemObj != null) {
					tvWorkOrderCode.setText(itemObj.optString("OrderCode", ""));// 受理单号
					tvWorkOrderServiceName.setText(itemObj.optString(
							"ServiceName", ""));
					tvWorkOrderServiceNbr.setText(itemObj
							.optString("AccNbr", ""));
					tvWorkOrderCustName.setText(itemObj.optString("CustName",
							""));// 联系人
					tvWorkOrderCustTel
							.setText(itemObj.optString("ContactPhone", ""));// 联系电话
					tvWorkOrderAddress.setText(itemObj.optString("Address", ""));// 地址
					tvWorkOrderSubscribeTime.setText(itemObj.optString(
							"BokTime", ""));// 预约时间
					tvWorkOrderAccount.setText(itemObj.optString(
							"CustOrderCode", ""));// 客户订单名
					tvWorkOrderAcceptTime.setText(itemObj.optString(
							"AcceptDate", ""));// 派单时间

					tvWorkOrderComments.setText(itemObj.optString(
							"Comments", ""));// 备注
					tvWorkOrderAcceptStaff.setText(itemObj.optString(
							"AcceptStaff", ""));// 派单人

					tvWorkOrderCustLinkName.setText(itemObj.optString(
							"CustLinkPerson", ""));// 客户联系人
					tvWorkOrderCustLinkTel
							.setText(itemObj.optString("CustLinkPhone", ""));// 客户联系电话
				}
			}
		};
		// JsonCallbackHandler gets the raw reply together with the parser; all view updates for
		// this screen happen in the parser's onSuccess.
		new JsonCallbackHandler(this).handle(url, json, status, parser);
	}

	/**
	 * Builds the loading dialog; cancelling it aborts workOrderDetailCallback and then dismisses
	 * the dialog.
	 */
	private ProgressDialog createPgDialog() {
		ProgressDialog mPgDialog = new ProgressDialog(this);
		mPgDialog.setTitle(R.string.opt_prompt);
		mPgDialog.setMessage(res.getString(R.string.loading_and_wait));
		mPgDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				workOrderDetailCallback.abort();
				dialog.dismiss();
			}
		});
		return mPgDialog;
	}
}
