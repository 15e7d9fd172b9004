/*
 * Shows one work order's details. onCreate reads the order code, contact name, contact phone and
 * two IDs from the launching intent, and shows the first three at once. It then posts both IDs,
 * with the session staff's name and ID, to a detail endpoint while a progress dialog is up;
 * cancelling the dialog aborts the request. When the reply arrives, the callback dismisses the
 * dialog and passes url, json and status with a parser to JsonCallbackHandler, whose onSuccess
 * hook maps "workorderDetail" onto a bean and fills the remaining text views.
 */
package com.welvitor.app.ui.workform.revision.bz.contorl;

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
import com.welvitor.app.bean.workform.revision.bz.WorkOrderDetailBz;
import com.welvitor.app.common.ParamHelper;
import com.welvitor.app.core.JsonAjaxCallback;
import com.welvitor.app.core.JsonCallbackHandler;
import com.welvitor.app.core.JsonResultParser;
import com.welvitor.app.ui.BaseActivity;
import com.welvitor.app.util.AlertUtils;

import java.util.Map;

import org.json.JSONObject;

/**
 * 工单详情.
 */
public class WorkOrderDetailBzActivity extends BaseActivity {

	private static String TAG = WorkOrderDetailBzActivity.class.getName();
	private Context context;
	/**
	 * Built once in initAjaxCallback. Both the request and the progress dialog's cancel listener
	 * use it, so it must exist before loadRemoteData runs.
	 */
	private AjaxCallback<JSONObject> workOrderDetailCallback;
	// 控件
	private TextView tvWorkOrderCode;
	private TextView tvWorkOrderAcceptTime;
	private TextView tvWorkOrderCustGrade;
	private TextView tvWorkOrderServGrade;
	private TextView tvWorkOrderTitle;
	private TextView tvWorkOrderAddress;
	private TextView tvWorkOrderServNbr;
	private TextView tvWorkOrderPhenomenon;
	private TextView tvWorkOrderDesc;
	private TextView tvWorkOrderLimitTime;
	private TextView tvWorkOrderSubTime;
	private TextView tvWorkOrderCustName;
	private TextView tvWorkOrderCustTel;
	private ListView listView;

	/**
	 * Copied from intent extras in onCreate. The code, name and phone are shown by initDatas
	 * without waiting for the server, and OrderId goes into the request body.
	 */
	private String workOrderCode;
	private String custName;
	private String custTel;
	private String OrderId;

	private Resources res;
	private WorkOrderDetailBz workOrderDetail;
	private WorkOrderDetailAdapter adapter;
	/**
	 * Created afresh on each loadRemoteData call and dismissed by the callback, by the cancel
	 * listener, or in the catch block if it was already created.
	 */
	private ProgressDialog mPgDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xj_workorder_fault_detail_bz);

		context = this;
		// getExtras is dereferenced straight away, so this activity must be started with an extras
		// bundle. A key that is missing reads as null.
		Bundle extras = getIntent().getExtras();
		String workOrderId = extras.getString("WorkOrderID");
		workOrderCode = extras.getString("WorkOrderCode");
		custName = extras.getString("ContactName");
		custTel = extras.getString("ContactTel");
		OrderId = extras.getString("OrderID");
		res = getResources();

		// Views are bound first and the callback is built before loading, because loadRemoteData
		// hands workOrderDetailCallback to aQuery and the reply writes into these views.
		initControls();
		initAjaxCallback();
		loadRemoteData(workOrderId);
		initDatas();
	}

	private void initDatas() {
		tvWorkOrderCode.setText(workOrderCode);
		tvWorkOrderCustName.setText(custName);
		tvWorkOrderCustTel.setText(custTel);
	}

	/**
	 * 调用服务器接口，获取workOrderDetail.
	 * 
	 * @param workOrderId
	 */
	private void loadRemoteData(String workOrderId) {

		// When OrderId or workOrderId is null, JSONObject.put drops that key rather than storing
		// it, so the request goes out without it.
		JSONObject jsonParam = new JSONObject();
		try {

			jsonParam.put("staffName", mAppContext.getSession().getStaffInfo()
					.getStaffName()); // 员工名称
			jsonParam.put("staffId", mAppContext.getSession().getStaffInfo()
					.getStaffId()); // 员工ID
			jsonParam.put("WorkOrderID", workOrderId);
			jsonParam.put("OrderID", OrderId);

			// The same endpoint string is passed to ParamHelper and to aQuery.ajax, so both must
			// change together.
			Map<String, Object> params = ParamHelper.buildJSONParam(
					"http://203.0.113.10:9001/MOBILE/api/client/xj/bz/workorder/barrier/detail",
					jsonParam);

			// The dialog is shown before the request starts, so cancelling it can abort the call
			// through workOrderDetailCallback.
			mPgDialog = createPgDialog();
			mPgDialog.show();
			Log.e("qing ", jsonParam.toString());
			aQuery.ajax(
					"http://203.0.113.10:9001/MOBILE/api/client/xj/bz/workorder/barrier/detail",
					params, JSONObject.class, workOrderDetailCallback);

		} catch (Exception e) {
			// Any exception from building the parameters or starting the call shows a generic
			// alert. The dialog is dismissed only if it was already created; mPgDialog stays null
			// when the failure comes before it exists.
			AlertUtils.showAlert(this, R.string.opt_prompt,
					R.string.unknown_error);

			e.printStackTrace();
			if (mPgDialog != null) {
				mPgDialog.dismiss();
			}
		}
	}

	private void initAjaxCallback() {
		workOrderDetailCallback = new JsonAjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				// Dismissing first clears the dialog whatever the outcome, before the handler
				// decides between success and error.
				mPgDialog.dismiss();

				parseResult(url, json, status);
			}
		};
	}

	private void parseResult(String url, JSONObject json, AjaxStatus status) {
		JsonResultParser parser = new JsonResultParser(this) {

			@Override
			protected void onSuccess(JSONObject json) throws Exception {
				Log.e("工单详情", json.toString());
				// optJSONObject returns null rather than throwing when "workorderDetail" is absent
				// or not an object.
				JSONObject detailJson = json.optJSONObject("workorderDetail");
				workOrderDetail = objectMapper.readValue(detailJson.toString(),
						WorkOrderDetailBz.class);

				// The fields set by initDatas are left untouched; only server-side fields are
				// filled here.
				if (workOrderDetail != null) {
					tvWorkOrderAcceptTime.setText(workOrderDetail
							.getWorkOrderAcceptTime());
					tvWorkOrderCustGrade.setText(workOrderDetail
							.getWorkOrderCustGrade());
					tvWorkOrderServGrade.setText(workOrderDetail
							.getWorkOrderServGrade());
					tvWorkOrderTitle.setText(workOrderDetail
							.getWorkOrderTitle());
					tvWorkOrderAddress.setText(workOrderDetail
							.getWorkOrderAddress());
					tvWorkOrderServNbr.setText(workOrderDetail
							.getWorkOrderServiceNbr());
					tvWorkOrderPhenomenon.setText(workOrderDetail
							.getWorkOrderPhenomenon());
					tvWorkOrderDesc.setText(workOrderDetail.getWorkOrderDesc());
					// The limit time is the only value converted with String.valueOf before being
					// set, so it is shown as its text form.
					tvWorkOrderLimitTime.setText(String
							.valueOf(workOrderDetail.getWorkOrderLimitTime()));
					tvWorkOrderSubTime.setText(workOrderDetail
							.getWorkOrderSubscribeTime());
				}
			}
		};
		new JsonCallbackHandler(this).handle(url, json, status, parser);
	}

	/**
	 * Each call builds a new dialog. Its cancel listener aborts the pending request, then closes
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

	/**
	 * 初始化控件.
	 */
	private void initControls() {
		// This must run after setContentView in onCreate, or findViewById finds none of these ids.
		tvWorkOrderCode = (TextView) findViewById(R.id.fault_workorder_ordercode_tv);
		tvWorkOrderAcceptTime = (TextView) findViewById(R.id.fault_workorder_accept_time_tv);
		tvWorkOrderCustGrade = (TextView) findViewById(R.id.fault_workorder_cust_grade_tv);
		tvWorkOrderServGrade = (TextView) findViewById(R.id.fault_workorder_serv_grade_tv);
		tvWorkOrderTitle = (TextView) findViewById(R.id.fault_workorder_title_tv);
		tvWorkOrderAddress = (TextView) findViewById(R.id.fault_workorder_address_tv);
		tvWorkOrderServNbr = (TextView) findViewById(R.id.fault_workorder_service_nbr_tv);
		tvWorkOrderPhenomenon = (TextView) findViewById(R.id.fault_workorder_phenomenon_tv);
		tvWorkOrderDesc = (TextView) findViewById(R.id.fault_workorder_desc_tv);
		tvWorkOrderLimitTime = (TextView) findViewById(R.id.fault_workorder_limit_time_tv);
		tvWorkOrderSubTime = (TextView) findViewById(R.id.fault_workorder_subscribe_time_tv);
		tvWorkOrderCustName = (TextView) findViewById(R.id.workorder_cust_name_tv);
		tvWorkOrderCustTel = (TextView) findViewById(R.id.workorder_contact_tel_tv);

		listView = (ListView) findViewById(R.id.listViewWorkOrderDetial);
		initListViewData();

	}

	private void initListViewData() {

	}

}
