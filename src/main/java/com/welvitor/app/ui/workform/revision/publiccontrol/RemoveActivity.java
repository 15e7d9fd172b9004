/*
 * Form screen for releasing a suspended work order: onCreate takes the order's identifiers from
 * the intent extras, and the form pre-fills the session staff name and the current time and
 * requires a typed reason. Confirm rejects a blank reason, asks again in a dialog, and doSubmit
 * sends identifiers, staff and org data, the reason, the staff name and the date through aQuery,
 * with no state field. A fresh progress dialog, built by createPgDialog, is shown for each submit;
 * cancelling it aborts the request. reportOrderCallback dismisses the dialog and passes the reply
 * to parseResult. On success, parseResult toasts and finishes the screen without setting a result.
 */
package com.welvitor.app.ui.workform.revision.publiccontrol;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.welvitor.android.util.StringUtils;
import com.welvitor.app.R;
import com.welvitor.app.bean.base.Session;
import com.welvitor.app.common.BaseUIHelper;
import com.welvitor.app.common.ParamHelper;
import com.welvitor.app.common.UIHelper;
import com.welvitor.app.core.JsonAjaxCallback;
import com.welvitor.app.core.JsonCallbackHandler;
import com.welvitor.app.core.JsonResultParser;
import com.welvitor.app.ui.BaseActivity;
import com.welvitor.app.ui.workform.revision.eoms.deal.DialogFactory;
import com.welvitor.app.util.AlertUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 工单解挂页面
 * 
 */
public class RemoveActivity extends BaseActivity {
	/** 标题名称：解挂 */
	private static final String mTitleName = "解挂";
	/**
	 * Log tag for the request dump; it takes ReportOrderActivity's simple name, so entries from
	 * this screen show under that name.
	 */
	private static final String TAG = ReportOrderActivity.class
			.getSimpleName();

	// 工单编码项
	private TextView mWorkOrderCode;
	// 作业人员项
	private EditText mReportStaff;
	// 作业日期项
	private EditText mReportDate;
	// 反馈内容项
	private EditText mReportContent;
	// 操作按钮：确定
	private Button mConfirmBtn;
	// 操作按钮：取消
	private Button mCancelBtn;
	// 工单任务ID
	private String workOrderCode;
	/**
	 * Copied from intent extras in onCreate and sent as request fields; each is null when its
	 * extra is missing.
	 */
	private String workOrderId;
	private String orderId;
	private String project;

	// 操作结果回调
	private AjaxCallback<JSONObject> reportOrderCallback;

	/**
	 * Source of the displayed staff name and of the staff id and default-job org id and name put
	 * into the request.
	 */
	private Session session;

	/** 等待对话框 */
	private Dialog mPgDialog;

	/** 资源对象 */
	private Resources res;

	private Spinner reportState;

	ArrayAdapter<String> arrayAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xj_workorder_report_remove);
		setTitle(mTitleName);
		res = getResources();
		session = mAppContext.getSession();
		// The launching intent must carry extras; otherwise getExtras() is null and the next line
		// throws.
		Bundle bundle = this.getIntent().getExtras();
		workOrderId = bundle.getString("WorkOrderID");
		workOrderCode = bundle.getString("WorkOrderCode");
		orderId = bundle.getString("OrderID");
		project = bundle.getString("project");
		// Creating the callback first means it is set before confirm can call doSubmit.
		initAjaxCallback();
		initControls();
	}

	// 初始化AjaxCallback
	private void initAjaxCallback() {
		reportOrderCallback = new JsonAjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				// mPgDialog is assigned in doSubmit before the request is sent, so it exists when
				// the reply comes back.
				mPgDialog.dismiss();
				parseResult(url, json, status);
			}
		};
	}

	/* 初始化控制元素 */
	private void initControls() {
		// 作业人员项
		mReportStaff = (EditText) this
				.findViewById(R.id.report_staff_content_tv);
		// Throws while starting if the session has no staff info or a null staff name.
		mReportStaff.setText(session.getStaffInfo().getStaffName().toString());
		// 作业日期项
		mReportDate = (EditText) this.findViewById(R.id.report_date_tv);
		// Current device time as a 24-hour timestamp with seconds; the user may edit it before it
		// is sent as feedbackDate.
		String sReportDateTemp = DateToString(new Date(), "yyyy-MM-dd HH:mm:ss");
		mReportDate.setText(sReportDateTemp);
		// 反馈内容项
		mReportContent = (EditText) this.findViewById(R.id.report_content_et);
		// 操作按钮：确定

		mConfirmBtn = (Button) this.findViewById(R.id.confirm);
		mConfirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 判断输入的“反馈内容”-非空判断
				if (StringUtils.isBlank(mReportContent.getText())) {
					UIHelper.toastMessage(RemoveActivity.this,
							"请填写解挂原因");
				} else {
					// Only the first listener goes on to doSubmit; the second just dismisses.
					BaseUIHelper.showAlertWithTwoListener(
							RemoveActivity.this, "提示",
							res.getString(R.string.confirm_to_submit),
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// 调用工单解挂接口
									doSubmit();
								}
							}, new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// DO NOTHING
								}
							});
				}
			}
		});

	}

	/* 调用工单解挂接口 */
	private void doSubmit() {
		JSONObject param = new JSONObject();
		try {
			param.put("project", project);
			param.put("staffId", session.getStaffInfo().getStaffId());
			param.put("staff_org_id", session.getDefaultJob().getOrgId());
			param.put("staff_org", session.getDefaultJob().getOrgName());
			param.put("workOrderId", workOrderId);
			param.put("orderId", orderId);
			param.put("workOrderCode", workOrderCode);
			// The reason, staff name and date fields are put as Editable objects, not as String
			// values.
			param.put("reportContent", mReportContent.getText());
			param.put("constructor", mReportStaff.getText());
			param.put("feedbackDate", mReportDate.getText());

			// Produces the parameter map for aQuery.ajax from the endpoint and the JSON
			// parameters.
			Map<String, Object> jsonParam = ParamHelper.buildJSONParam(
					"http://203.0.113.10:9001/MOBILE/api/client/xj/workorder/remove", param);

			// A new dialog replaces mPgDialog on every submit, so the callback dismisses the one
			// belonging to the latest request.
			mPgDialog = createPgDialog(R.string.submitting_and_wait);
			mPgDialog.show();
			Log.e(TAG, "请求参数json:" + param.toString());
			// Asynchronous; the result comes back through reportOrderCallback.
			this.aQuery.ajax("http://203.0.113.10:9001/MOBILE/api/client/xj/workorder/remove", jsonParam,
					JSONObject.class, reportOrderCallback);
		} catch (JSONException e) {
			// A failed put happens before the dialog is created, so no dialog needs dismissing
			// here.
			AlertUtils.showAlert(RemoveActivity.this,
					R.string.opt_prompt, R.string.json_parser_failed);
			e.printStackTrace();
		} catch (Exception e) {
			AlertUtils.showAlert(RemoveActivity.this,
					R.string.opt_prompt, R.string.unknown_error);
			e.printStackTrace();
		}
	}

	/**
	 * Builds the progress dialog through DialogFactory with the loading_and_wait text, stores it
	 * in mPgDialog and returns it.
	 */
	private Dialog createPgDialog(int msgResId) {
		mPgDialog = new DialogFactory().createProgressDialog(
				RemoveActivity.this,
				res.getString(R.string.loading_and_wait));
		// Cancelling the dialog, for example with the back key, calls aQuery.ajaxCancel to stop
		// the pending request and then closes the dialog.
		mPgDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				aQuery.ajaxCancel();
				dialog.dismiss();
			}
		});
		return mPgDialog;
	}

	// 解析返回结果
	private void parseResult(String url, JSONObject json, AjaxStatus status) {
		// Only success is handled here; other results follow JsonResultParser's own handling.
		JsonResultParser parser = new JsonResultParser(this) {
			@Override
			protected void onSuccess(JSONObject data) throws Exception {
				// With no setResult call, the caller receives the Activity default result,
				// RESULT_CANCELED.
				BaseUIHelper.toastMessage(RemoveActivity.this,
						res.getString(R.string.opt_success));
				// 关闭子窗口
				RemoveActivity.this.finish();
			}
		};
		// The handler examines the status and JSON and calls the parser's success path when the
		// reply qualifies.
		JsonCallbackHandler callbackHandler = new JsonCallbackHandler(this);
		callbackHandler.handle(url, json, status, parser);
	}

	// 日期转换成字符串
	public String DateToString(Date date, String sFormat) {
		// Each call builds a new formatter in the default locale and time zone; an invalid pattern
		// throws IllegalArgumentException.
		SimpleDateFormat sdfDate = new SimpleDateFormat(sFormat);
		String sDate = sdfDate.format(date);
		return sDate;
	}

}
