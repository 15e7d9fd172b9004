/*
 * Shows the details of one fault work order fetched from a server. onCreate reads the order ID and
 * code from the launching intent, binds the views and builds the response callback, then posts a
 * request carrying the logged-in staff's name and ID plus the order ID. The code is shown at once;
 * every other field waits for the reply. When the reply arrives, the callback closes the progress
 * dialog and passes the data to a JsonCallbackHandler with a parser whose onSuccess fills the text
 * views and wraps each one in a ZoomTextView. Cancelling the progress dialog aborts the pending
 * request through the same callback field.
 */
package com.welvitor.app.ui.workform.revision.bz;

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
import com.welvitor.app.util.ZoomTextView;

import java.util.Map;

import org.json.JSONObject;

public class WorkOrderDetailFaultBzActivity extends BaseActivity {
	private Context context;
	/**
	 * Log tag used when the request JSON is written to the log.
	 */
	private static String TAG = WorkOrderDetailFaultBzActivity.class.getName();

	/**
	 * Taken from the intent extras so the code field can be filled before the server answers.
	 */
	private String workOrderCode;
	private String custName;
	private String custTel;

	private TextView tvWorkOrderCode;// 工单编码
	private TextView tvWorkOrderAcceptTime;// 受理时间
	private TextView tvWorkOrderCustGrade;// 客户等级
	private TextView tvWorkOrderServGrade;// 用户星级
	private TextView tvWorkOrderTitle;// 工单标题
	private TextView tvWorkOrderAddress;// 服务地址
	private TextView tvWorkOrderServNbr;// 业务号码
	private TextView tvWorkOrderPhenomenon;// 故障现象
	private TextView tvWorkOrderDesc;// 故障描述
	private TextView tvWorkOrderLimitTime;// 时限时间
	private TextView tvWorkOrderSubTime;// 预约时间
	private TextView tvWorkOrderCustName;// 客户姓名
	private TextView tvWorkOrderCustTel;// 联系电话
	private TextView tvWorkOrderCustLinkPerson;// 联系人
	private TextView tvWorkOrderCustLinkPhone;// 联系人电话
	private TextView tvWorkOrderAcceptStaff;// 受理人
	private TextView tvWorkOrderDealMan;// 处理人
	private TextView tvWorkOrderStateName;// 工单状态
	private TextView tvWorkOrderUrgeNum;// 催单次数
	private TextView tvWorkOrderAcceptStaffPhone;// 受理人电话
	private TextView tvWorkOrderReportStaff;// 核实人
	private TextView tvWorkOrderReportStaffPhone;// 核实人电话
	private TextView tvWorkOrderLimitTag;// 是否限制性工单
	private TextView tvWorkOrderHangup;// 是否挂起
	private TextView tvWorkOrderImport;// 重大工单
	/**
	 * Shows the server's riminfo text after its HTML-style spacing and line breaks are turned into
	 * newlines.
	 */
	private TextView tvWorkOrderRiminfo;// RiMINFO
	private TextView tvprodstate; // 业务状态信息
	private ListView listView; // 工单回单列表信息

	/**
	 * A new dialog is created for each request in loadRemoteData; it is dismissed by the response
	 * callback or when the user cancels it.
	 */
	private ProgressDialog mPgDialog;
	/**
	 * Built once in initAjaxCallback and shared by the request in loadRemoteData and the cancel
	 * listener in createPgDialog, so it must be set before either of them runs.
	 */
	private AjaxCallback<JSONObject> workOrderDetailCallback;

	/**
	 * Holds the last parsed response and stays null until onSuccess has run.
	 */
	private WorkOrderDetailBz workOrderDetail;

	private WorkOrderDetailAdapter adapter;
	/** 标题名称 */
	private static final String mTitleName = "故障工单详情";

	/**
	 * The same value is passed to every ZoomTextView created after a successful load.
	 */
	float zoomScale = 4;

	/**
	 * Set in onCreate before loadRemoteData, because createPgDialog reads the loading message from
	 * it.
	 */
	private Resources res;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xj_workorder_fault_detail_bz);
		context = this;

		// The intent must carry the extras "WorkOrderID" and "WorkOrderCode". The ID only goes
		// into the request, while the code is kept for display.
		Bundle data = getIntent().getExtras();
		String workOrderId = data.getString("WorkOrderID");
		workOrderCode = data.getString("WorkOrderCode");

		setTitle(mTitleName);
		res = getResources();

		// initControls must run before initDatas and before any response arrives, since both write
		// into the views it binds.
		initControls();
		// The callback has to exist before loadRemoteData hands it to aQuery.
		initAjaxCallback();

		// The request is asynchronous, so initDatas below runs before the response and can fill
		// only the code taken from the intent.
		loadRemoteData(workOrderId);
		initDatas();
	}

	/**
	 * Fills the one field that needs no server data.
	 */
	private void initDatas() {
		tvWorkOrderCode.setText(workOrderCode);

	}

	/**
	 * Binds each field to its view in the layout. Note that the contact-person field uses the id
	 * fault_workorder_cust_name_tv, while the customer-name field uses workorder_cust_name_tv;
	 * keep these pairings if the layout changes.
	 */
	private void initControls() {
		tvWorkOrderCode = (TextView) findViewById(R.id.fault_workorder_ordercode_tv);
		tvWorkOrderAcceptTime = (TextView) findViewById(R.id.fault_workorder_accept_time_tv);
		tvWorkOrderCustGrade = (TextView) findViewById(R.id.fault_workorder_cust_grade_tv);
		tvWorkOrderServGrade = (TextView) findViewById(R.id.fault_workorder_serv_grade_tv);
		tvWorkOrderTitle = (TextView) this
				.findViewById(R.id.fault_workorder_title_tv);
		tvWorkOrderAddress = (TextView) this
				.findViewById(R.id.fault_workorder_address_tv);
		tvWorkOrderServNbr = (TextView) findViewById(R.id.fault_workorder_service_nbr_tv);
		tvWorkOrderPhenomenon = (TextView) findViewById(R.id.fault_workorder_phenomenon_tv);
		tvWorkOrderDesc = (TextView) findViewById(R.id.fault_workorder_desc_tv);
		tvWorkOrderLimitTime = (TextView) findViewById(R.id.fault_workorder_limit_time_tv);
		tvWorkOrderSubTime = (TextView) findViewById(R.id.fault_workorder_subscribe_time_tv);
		tvWorkOrderCustName = (TextView) findViewById(R.id.workorder_cust_name_tv);
		tvWorkOrderCustTel = (TextView) findViewById(R.id.workorder_contact_tel_tv);
		tvWorkOrderCustLinkPerson = (TextView) findViewById(R.id.fault_workorder_cust_name_tv);// 联系人
		tvWorkOrderCustLinkPhone = (TextView) findViewById(R.id.workorder_cust_link_person_tel_tv);
		tvWorkOrderAcceptStaff = (TextView) findViewById(R.id.workorder_accept_staff_tv);
		tvWorkOrderDealMan = (TextView) findViewById(R.id.workorder_process_people_tv);
		tvWorkOrderStateName = (TextView) findViewById(R.id.workOrderStateName_tv);
		tvWorkOrderUrgeNum = (TextView) findViewById(R.id.fault_workorder_urge_num_tv);
		tvWorkOrderAcceptStaffPhone = (TextView) findViewById(R.id.workorder_accept_staff_phone_tv);
		tvWorkOrderReportStaff = (TextView) findViewById(R.id.workorder_report_staff_tv);
		tvWorkOrderReportStaffPhone = (TextView) findViewById(R.id.workorder_report_staff_phone_tv);
		tvWorkOrderLimitTag = (TextView) findViewById(R.id.workorder_limit_tag_tv);
		tvWorkOrderHangup = (TextView) findViewById(R.id.workOrder_hangup_tv);
		tvWorkOrderImport = (TextView) findViewById(R.id.workorder_important_tv);
		tvWorkOrderRiminfo = (TextView) findViewById(R.id.workOrder_riminfo_tv);
		tvprodstate = (TextView) findViewById(R.id.workOrder_prodstate_tv);

		listView = (ListView) findViewById(R.id.listViewWorkOrderDetial);

		initListViewData();
	}

	private void initListViewData() {

	}

	/**
	 * Builds a JSON body from the session's staff name and staff ID and the given order ID.
	 * ParamHelper wraps that body into request parameters for the detail endpoint, and aQuery
	 * posts it asynchronously, with the result delivered to workOrderDetailCallback.
	 */
	private void loadRemoteData(String workOrderId) {
		JSONObject json = new JSONObject();
		try {
			json.put("staffName", mAppContext.getSession().getStaffInfo()
					.getStaffName());
			json.put("staffId", mAppContext.getSession().getStaffInfo()
					.getStaffId());
			json.put("WorkOrderID", workOrderId);

			Map<String, Object> params = ParamHelper
					.buildJSONParam("http://203.0.113.45:9001/MOBILE/api/client/xj/bz/faultorder/private/detail", json);

			// The dialog is shown before the request starts so the user can cancel it while
			// waiting; cancelling aborts the request.
			mPgDialog = createPgDialog();
			mPgDialog.show();
			Log.e(TAG, "请求参数json:" + json.toString());
			aQuery.ajax("http://203.0.113.45:9001/MOBILE/api/client/xj/bz/faultorder/private/detail", params,
					JSONObject.class, workOrderDetailCallback);

		} catch (Exception ex) {
			// Any exception while building or sending the request shows a generic error alert
			// instead of crashing the screen.
			AlertUtils.showAlert(this, R.string.opt_prompt,
					R.string.unknown_error);
			ex.printStackTrace();
			mPgDialog.dismiss();
		}
	}

	/**
	 * Creates the single callback that receives the detail response.
	 */
	private void initAjaxCallback() {
		workOrderDetailCallback = new JsonAjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				// The dialog is dismissed before parsing, so it closes whether or not the response
				// turns out to be valid.
				mPgDialog.dismiss();
				parseResult(url, json, status);
			}
		};
	}

	/**
	 * Hands the raw url, JSON and status to a JsonCallbackHandler together with a parser. The
	 * parser's onSuccess holds all of the screen update, reading the nested detail object and
	 * copying its fields into the views.
	 */
	private void parseResult(String url, JSONObject json, AjaxStatus status) {
		JsonResultParser parser = new JsonResultParser(this) {
			@Override
			protected void onSuccess(JSONObject json) throws Exception {
				Log.e("故障详情json", json.toString());
				// optJSONObject gives null when the key "workorderDetail" is missing or does not
				// hold an object. A present object is converted into WorkOrderDetailBz through its
				// JSON text.
				JSONObject jsonObj = json.optJSONObject("workorderDetail");
				workOrderDetail = objectMapper.readValue(jsonObj.toString(),
						WorkOrderDetailBz.class);

				// Views are filled only when the mapper produced an object; otherwise the screen
				// keeps whatever it showed before.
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
					// String concatenation turns the limit-time value into text before setText
					// receives it.
					tvWorkOrderLimitTime.setText(workOrderDetail
							.getWorkOrderLimitTime() + "");
					tvWorkOrderSubTime.setText(workOrderDetail
							.getWorkOrderSubscribeTime());
					tvWorkOrderCustName.setText(workOrderDetail
							.getWorkOrderCustName());
					tvWorkOrderCustTel.setText(workOrderDetail
							.getWorkOrderCustTel());
					tvWorkOrderCustLinkPerson.setText(workOrderDetail
							.getWorkOrderCustLinkPerson());
					tvWorkOrderCustLinkPhone.setText(workOrderDetail
							.getWorkOrderCustLinkPhone());
					tvWorkOrderAcceptStaff.setText(workOrderDetail
							.getWorkOrderAcceptStaff());
					tvWorkOrderDealMan.setText(workOrderDetail
							.getWorkOrderDealMan());
					// The state-name view is filled from getWorkOrderState.
					tvWorkOrderStateName.setText(workOrderDetail
							.getWorkOrderState());
					tvWorkOrderUrgeNum.setText(workOrderDetail
							.getWorkOrderUrgeNum());
					tvWorkOrderAcceptStaffPhone.setText(workOrderDetail
							.getWorkOrderAcceptStaffPhone());
					tvWorkOrderReportStaff.setText(workOrderDetail
							.getWorkOrderReportStaff());
					tvWorkOrderReportStaffPhone.setText(workOrderDetail
							.getWorkOrderReportStaffPhone());
					tvWorkOrderLimitTag.setText(workOrderDetail
							.getWorkOrderLimitTag());
					tvWorkOrderHangup.setText(workOrderDetail
							.getWorkOrderHangup());
					// The important-order view is filled from getIsSerious.
					tvWorkOrderImport.setText(workOrderDetail
							.getIsSerious());
					tvprodstate.setText(workOrderDetail
							.getProdstate());
					 // Each "&nbsp&nbsp" pair and then each "<br>" becomes a newline. For example,
					 // "A&nbsp&nbspB<br>C" becomes "A", "B" and "C" on three lines, while a single
					 // "&nbsp" is left as it is.
					 String riminfo=workOrderDetail
								.getRiminfo().replace("&nbsp&nbsp", "\n");
					tvWorkOrderRiminfo.setText(riminfo.replace("<br>", "\n"));

					// The wrappers are created only after all texts are set, each with the same
					// zoomScale.
					new ZoomTextView(tvWorkOrderAcceptTime, zoomScale);
					new ZoomTextView(tvWorkOrderCustGrade, zoomScale);
					new ZoomTextView(tvWorkOrderServGrade, zoomScale);
					new ZoomTextView(tvWorkOrderTitle, zoomScale);
					new ZoomTextView(tvWorkOrderAddress, zoomScale);
					new ZoomTextView(tvWorkOrderServNbr, zoomScale);
					new ZoomTextView(tvWorkOrderPhenomenon, zoomScale);
					new ZoomTextView(tvWorkOrderDesc, zoomScale);
					new ZoomTextView(tvWorkOrderLimitTime, zoomScale);
					new ZoomTextView(tvWorkOrderSubTime, zoomScale);
					new ZoomTextView(tvWorkOrderCustName, zoomScale);
					new ZoomTextView(tvWorkOrderCustTel, zoomScale);
					new ZoomTextView(tvWorkOrderCustLinkPerson, zoomScale);
					new ZoomTextView(tvWorkOrderCustLinkPhone, zoomScale);
					new ZoomTextView(tvWorkOrderAcceptStaff, zoomScale);
					new ZoomTextView(tvWorkOrderDealMan, zoomScale);
					new ZoomTextView(tvWorkOrderStateName, zoomScale);
					new ZoomTextView(tvWorkOrderUrgeNum, zoomScale);
					new ZoomTextView(tvWorkOrderAcceptStaffPhone, zoomScale);
					new ZoomTextView(tvWorkOrderReportStaff, zoomScale);
					new ZoomTextView(tvWorkOrderReportStaffPhone, zoomScale);
					new ZoomTextView(tvWorkOrderLimitTag, zoomScale);
					new ZoomTextView(tvWorkOrderHangup, zoomScale);
					new ZoomTextView(tvWorkOrderImport, zoomScale);
					new ZoomTextView(tvprodstate, zoomScale);
					new ZoomTextView(tvWorkOrderRiminfo, zoomScale);
				}
			}

		};

		// The handler decides from the status and JSON whether the parser's onSuccess is reached.
		JsonCallbackHandler handler = new JsonCallbackHandler(this);
		handler.handle(url, json, status, parser);

	}

	/**
	 * Returns a new dialog whose cancel listener aborts the shared callback's request. The local
	 * variable shadows the field, and loadRemoteData assigns the returned dialog to that field.
	 */
	private ProgressDialog createPgDialog() {
		ProgressDialog mPgDialog = new ProgressDialog(this);
		mPgDialog.setTitle(R.string.opt_prompt);
		// Reads the loading message through res, so onCreate must set res before the first
		// request.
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
