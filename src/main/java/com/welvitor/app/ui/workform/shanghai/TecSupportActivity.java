package com.welvitor.app.ui.workform.shanghai;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.welvitor.android.util.StringUtils;
import com.welvitor.app.BusiURLs;
import com.welvitor.app.R;
import com.welvitor.app.bean.base.Session;
import com.welvitor.app.bean.workform.shanghai.WorkOrder;
import com.welvitor.app.common.ParamHelper;
import com.welvitor.app.common.UIHelper;
import com.welvitor.app.core.JsonAjaxCallback;
import com.welvitor.app.core.JsonCallbackHandler;
import com.welvitor.app.core.JsonResultParser;
import com.welvitor.app.ui.BaseActivity;
import com.welvitor.app.util.AlertUtils;
import com.welvitor.app.util.DateTimePickDialogUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.json.JSONObject;

/**
 * 技术协助：为调用方传入的工单（"workOrder"）提交技术协助申请（提醒时间、完成时限、协助内容），
 * 工单类别 style 为 EOMS（故障单），TecSupportKtActivity 为 IOM（开通单）。
 */
public class TecSupportActivity extends BaseActivity {

	protected String style = "EOMS";

	private Session session;
	private WorkOrder workOrder;
	private EditText mAlertDate;
	private EditText mLimitDate;
	private EditText mComments;
	private ProgressDialog mPgDialog;
	private AjaxCallback<JSONObject> tecSupportCallback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showSupportActionBar("技术协助", true, false, false);
		setContentView(R.layout.tec_support);
		session = mAppContext.getSession();
		Bundle data = getIntent().getExtras();
		if (data != null && data.containsKey("workOrder")) {
			workOrder = (WorkOrder) data.getSerializable("workOrder");
		} else {
			workOrder = new WorkOrder();
		}
		((TextView) findViewById(R.id.tecsupport_workorderid_tv)).setText("订单编码:" + workOrder.getOrderCode());
		mAlertDate = (EditText) findViewById(R.id.tecsupport_alerttime_et);
		mLimitDate = (EditText) findViewById(R.id.tecsupport_limittime_et);
		mComments = (EditText) findViewById(R.id.tecsupport_comments_et);
		pickTimeFor(mAlertDate);
		pickTimeFor(mLimitDate);
		((Button) findViewById(R.id.tecsupport_confirm_btn)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doSubmit();
			}
		});
		((Button) findViewById(R.id.tecsupport_cancel_btn)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void pickTimeFor(final EditText target) {
		target.setInputType(InputType.TYPE_NULL);
		target.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String dateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
				new DateTimePickDialogUtil(TecSupportActivity.this, dateTime).dateTimePicKDialogForTec(target);
			}
		});
	}

	private void doSubmit() {
		if (StringUtils.isBlank(mAlertDate.getText())) {
			UIHelper.toastMessage(this, R.string.tecsupport_alert_time_null);
		} else if (StringUtils.isBlank(mLimitDate.getText())) {
			UIHelper.toastMessage(this, R.string.tecsupport_limit_time_null);
		} else if (StringUtils.isBlank(mComments.getText())) {
			UIHelper.toastMessage(this, R.string.tecsupport_comments_null);
		} else {
			try {
				JSONObject json = new JSONObject();
				json.put("workOrderId", workOrder.getWorkOrderId());
				json.put("orderId", workOrder.getOrderId());
				json.put("staffId", session.getStaffInfo().getStaffId());
				json.put("staffName", session.getStaffInfo().getStaffName());
				json.put("username", session.getStaffInfo().getUsername());
				json.put("orgId", session.getCurrentJob().getOrgId());
				json.put("jobId", session.getCurrentJob().getJobId());
				json.put("alterDate", mAlertDate.getText());
				json.put("limitDate", mLimitDate.getText());
				json.put("comments", mComments.getText());
				json.put("style", style);
				Map<String, Object> params = ParamHelper.buildJSONParam(BusiURLs.TEC_SUPPORT_SUBMIT_API, json);
				mPgDialog = new ProgressDialog(this);
				mPgDialog.setTitle(R.string.opt_prompt);
				mPgDialog.setMessage(getResources().getString(R.string.submitting_and_wait));
				mPgDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						tecSupportCallback.abort();
						dialog.dismiss();
					}
				});
				mPgDialog.show();
				tecSupportCallback = new JsonAjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject json, AjaxStatus status) {
						mPgDialog.dismiss();
						parseResult(url, json, status);
					}
				};
				aQuery.ajax(BusiURLs.TEC_SUPPORT_SUBMIT_API, params, JSONObject.class, tecSupportCallback);
			} catch (Exception ex) {
				AlertUtils.showAlert(this, R.string.opt_prompt, R.string.unknown_error);
				ex.printStackTrace();
			}
		}
	}

	private void parseResult(String url, JSONObject json, AjaxStatus status) {
		JsonResultParser parser = new JsonResultParser(this) {
			@Override
			protected void onSuccess(JSONObject json) throws Exception {
				Toast.makeText(TecSupportActivity.this, R.string.opt_success, Toast.LENGTH_SHORT).show();
				Intent data = new Intent();
				data.putExtra("workOrderId", workOrder.getWorkOrderId());
				data.putExtra("orderCode", workOrder.getOrderCode());
				setResult(RESULT_OK, data);
				finish();
			}
		};
		new JsonCallbackHandler(this).handle(url, json, status, parser);
	}
}
