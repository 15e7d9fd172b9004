/*
 * Work-order feedback form: onCreate reads the order's identifiers from the intent extras, and the
 * form pre-fills the session staff name and the current time, takes typed content and offers four
 * states in a spinner. Confirm rejects blank content, asks for confirmation, and doSubmit sends
 * identifiers, staff and org data, the form values and the selected state through aQuery. Each
 * submit shows a new progress dialog from createPgDialog; cancelling it aborts the request.
 * reportOrderCallback dismisses the dialog and hands the reply to parseResult. After success,
 * parseResult shows a fixed message, and closing it sets the refresh result and finishes, so the
 * caller can reload.
 */
package com.welvitor.app.ui.workform.revision.publiccontrol;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.welvitor.android.util.StringUtils;
import com.welvitor.app.BaseConstants;
import com.welvitor.app.R;
import com.welvitor.app.bean.base.Session;
import com.welvitor.app.common.ParamHelper;
import com.welvitor.app.common.UIHelper;
import com.welvitor.app.core.JsonAjaxCallback;
import com.welvitor.app.core.JsonCallbackHandler;
import com.welvitor.app.core.JsonResultParser;
import com.welvitor.app.ui.BaseActivity;
import com.welvitor.app.ui.workform.revision.eoms.deal.DialogFactory;
import com.welvitor.app.util.AlertUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 工单反馈页面
 * 
 */
public class ReportOrderActivity extends BaseActivity {
	/** 标题名称：反馈 */
	private static final String mTitleName = "反馈";
	/**
	 * Log tag used when dumping request parameters.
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
	 * Taken from intent extras in onCreate and passed unchanged into the request; each is null
	 * when its extra is missing.
	 */
	private String workOrderId;
	private String orderId;
	private String project;

	// 操作结果回调
	private AjaxCallback<JSONObject> reportOrderCallback;

	/**
	 * Provides the displayed staff name plus the staff id and default-job org id and name sent
	 * with the feedback.
	 */
	private Session session;

	/** 等待对话框 */
	private Dialog mPgDialog;

	/** 资源对象 */
	private Resources res;

	/**
	 * Four-option spinner whose current text is sent as state.
	 */
	private Spinner reportState;

	ArrayAdapter<String> arrayAdapter;
	// 方法获取选中项
	String mState = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xj_workorder_report_bz);
		setTitle(mTitleName);
		res = getResources();
		session = mAppContext.getSession();
		// getExtras() is null without extras, and the next line then throws, so the launcher must
		// supply these four string extras.
		Bundle bundle = this.getIntent().getExtras();
		workOrderId = bundle.getString("WorkOrderID");
		workOrderCode = bundle.getString("WorkOrderCode");
		orderId = bundle.getString("OrderID");
		project = bundle.getString("project");
		// The callback must exist before the controls, since confirm can reach doSubmit, which
		// passes reportOrderCallback to aQuery.
		initAjaxCallback();
		initControls();
	}

	// 初始化AjaxCallback
	private void initAjaxCallback() {
		reportOrderCallback = new JsonAjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				// Set in doSubmit before the request goes out, so the dialog is present when this
				// runs.
				mPgDialog.dismiss();
				parseResult(url, json, status);
			}
		};
	}

	/* 初始化控制元素 */
	private void initControls() {
		// 初始化spinner类型
		InitSpinnerData();
		// 作业人员项
		mReportStaff = (EditText) this
				.findViewById(R.id.report_staff_content_tv);
		// Throws while starting unless the session holds staff info with a non-null name.
		mReportStaff.setText(session.getStaffInfo().getStaffName().toString());
		// 作业日期项
		mReportDate = (EditText) this.findViewById(R.id.report_date_tv);
		// Editable 24-hour timestamp with seconds, sent as feedbackDate in whatever form the user
		// leaves it.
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
					// Blank content is refused with the report_order_content_null message and
					// nothing is sent.
					UIHelper.toastMessage(ReportOrderActivity.this,
							R.string.report_order_content_null);
				} else {
					// Two-button confirmation; only the first listener submits.
					UIHelper.showAlertWithTwoListener(
							ReportOrderActivity.this, "提示",
							res.getString(R.string.confirm_to_feedback_order),
							new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									// 调用工单反馈接口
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

	/* 调用工单反馈接口 */
	private void doSubmit() {
		// Read when submitting; an empty string is sent if nothing is selected.
		mState = reportState.getSelectedItem() == null ? "" : reportState
				.getSelectedItem().toString();
		JSONObject param = new JSONObject();
		try {
			param.put("project", project);
			param.put("staffId", session.getStaffInfo().getStaffId());
			param.put("staff_org_id", session.getDefaultJob().getOrgId());
			param.put("staff_org", session.getDefaultJob().getOrgName());
			param.put("workOrderId", workOrderId);
			param.put("orderId", orderId);
			param.put("workOrderCode", workOrderCode);
			// These Editable fields are put as they are, not as String values.
			param.put("reportContent", mReportContent.getText());
			param.put("constructor", mReportStaff.getText());
			param.put("feedbackDate", mReportDate.getText());
			param.put("state", mState);

			// Assembles the parameter map for aQuery.ajax from the endpoint and param.
			Map<String, Object> jsonParam = ParamHelper.buildJSONParam(
					"http://203.0.113.10:9001/MOBILE/api/client/xj/workorder/feedback", param);

			// Each submit builds a new dialog, and createPgDialog also stores it in mPgDialog for
			// the callback to dismiss.
			mPgDialog = createPgDialog(R.string.submitting_and_wait);
			mPgDialog.show();
			Log.e(TAG, "请求参数json:" + param.toString());
			// Asynchronous call; the reply is delivered to reportOrderCallback.
			this.aQuery.ajax("http://203.0.113.10:9001/MOBILE/api/client/xj/workorder/feedback", jsonParam,
					JSONObject.class, reportOrderCallback);
		} catch (JSONException e) {
			// put fails before the dialog is built, so there is nothing to dismiss on this path.
			AlertUtils.showAlert(ReportOrderActivity.this,
					R.string.opt_prompt, R.string.json_parser_failed);
			e.printStackTrace();
		} catch (Exception e) {
			AlertUtils.showAlert(ReportOrderActivity.this,
					R.string.opt_prompt, R.string.unknown_error);
			e.printStackTrace();
		}
	}

	/**
	 * Makes the progress dialog with the loading_and_wait text via DialogFactory, keeps it in
	 * mPgDialog and returns it.
	 */
	private Dialog createPgDialog(int msgResId) {
		mPgDialog = new DialogFactory().createProgressDialog(
				ReportOrderActivity.this,
				res.getString(R.string.loading_and_wait));
		// Cancelling the dialog stops the pending request through aQuery.ajaxCancel before closing
		// it.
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
		// Only success is overridden here; every other outcome follows JsonResultParser's own
		// behaviour.
		JsonResultParser parser = new JsonResultParser(this) {
			@Override
			protected void onSuccess(JSONObject data) throws Exception {
				// Shows a fixed success text rather than anything from the reply; the result and
				// finish happen only when this dialog is clicked.
				UIHelper.showAlertWithListener(ReportOrderActivity.this, "操作结果", "反馈成功", new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// 操作成功后刷新数据
						ReportOrderActivity.this
								.setResult(BaseConstants.ActivityCallbackOpt.REFRESH.intValue());
						// 关闭子窗口
						ReportOrderActivity.this.finish();
					}
				});
			}
		};
		// The handler checks the status and JSON, and runs the parser's success path when the
		// reply qualifies.
		JsonCallbackHandler callbackHandler = new JsonCallbackHandler(this);
		callbackHandler.handle(url, json, status, parser);
	}

	/** 初始化下拉框数据和事件 */
	public void InitSpinnerData() {
		// 获取页面元素
		reportState = (Spinner) this.findViewById(R.id.report_state_sp);
		// 给下拉框赋值
		List<String> data_list = new ArrayList<String>();
		// The spinner selects the first entry by default, so the state sent is 已接收 unless the user
		// picks another.
		data_list.add("已接收");
		data_list.add("请退单");
		data_list.add("可回单");
		data_list.add("请重派");

		// 适配器
		arrayAdapter = new ArrayAdapter<String>(this,
				R.layout.spinner_item, data_list);
		// 加载适配器
		reportState.setAdapter(arrayAdapter);
		// Selection changes only keep the spinner visible and update no field; the state is read
		// in doSubmit.
		reportState.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				arg0.setVisibility(View.VISIBLE);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				arg0.setVisibility(View.VISIBLE);
			}
		});

		reportState.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				// Returning false lets the spinner handle touches normally.
				return false;
			}
		});

		reportState.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View arg0, boolean arg1) {

			}
		});

	}

	// 日期转换成字符串
	public String DateToString(Date date, String sFormat) {
		// A new formatter per call, using the default locale and time zone; an invalid pattern
		// throws IllegalArgumentException.
		SimpleDateFormat sdfDate = new SimpleDateFormat(sFormat);
		String sDate = sdfDate.format(date);
		return sDate;
	}

}
