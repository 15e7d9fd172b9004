/*
 * Lets the user apply to suspend a fault work order. The user picks a pause reason from a fixed
 * spinner and an end time from a time picker; the confirm button checks the time and asks for
 * confirmation before anything is sent. doSubmit builds a JSON body from the intent extras, the
 * session's staff and default job, and the form, then posts it with aQuery while a progress dialog
 * is shown. The shared reportOrderCallback dismisses that dialog and passes the response to
 * parseResult, which on success returns a REFRESH result and closes the screen.
 */
package com.welvitor.app.ui.workform.revision.publiccontrol;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.welvitor.android.util.StringUtils;
import com.welvitor.app.BaseConstants;
import com.welvitor.app.R;
import com.welvitor.app.bean.base.Session;
import com.welvitor.app.common.BaseUIHelper;
import com.welvitor.app.common.ParamHelper;
import com.welvitor.app.common.SessionManager;
import com.welvitor.app.common.UIHelper;
import com.welvitor.app.core.JsonAjaxCallback;
import com.welvitor.app.core.JsonCallbackHandler;
import com.welvitor.app.core.JsonResultParser;
import com.welvitor.app.ui.BaseActivity;
import com.welvitor.app.ui.workform.revision.eoms.deal.DialogFactory;
import com.welvitor.app.util.AlertUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FaultOrderApplyActivity extends BaseActivity {
	private static final String mTitleName = "挂起申请";
	private static final String TAG = ReportOrderActivity.class.getSimpleName();
	private EditText mReportDate;
	private TextView mReportStaff;
	private EditText mReportContent;
	private TextView mWorkOrderCode;
	private EditText mRecoverTime;
	private Button mConfirmBtn;
	private Button mCancelBtn;
	private String workOrderId;
	private String workOrderCode;
	private String orderId;
	private String userName;
	private String project;
	/**
	 * Built once in onCreate and reused for every submission. It expects doSubmit to have assigned
	 * mPgDialog before the response arrives.
	 */
	private AjaxCallback<JSONObject> reportOrderCallback;
	/**
	 * doSubmit assigns a new dialog before each request, and reportOrderCallback dismisses it.
	 */
	private Dialog mPgDialog;
	private Resources res;
	private Session session;
	private ImageView btnRecoverTime;
	private Spinner reportState;
	/**
	 * Holds the text of the selected pause reason; its first character is sent as pauseReasonId.
	 */
	String cardNumber = "";
	ArrayAdapter<String> arrayAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xj_workorder_report_apply);
		setTitle(mTitleName);

		res = getResources();
		session = mAppContext.getSession();

		// The extras are read without a null check, so the launching intent must carry a bundle.
		// WorkOrderID, WorkOrderCode and OrderID are sent back unchanged in the request.
		Bundle data = getIntent().getExtras();
		workOrderId = data.getString("WorkOrderID");
		workOrderCode = data.getString("WorkOrderCode");
		orderId = data.getString("OrderID");
		userName = SessionManager.getInstance().getUsername();
		project = data.getString("project");

		// The callback is set up before the controls, so it already exists by the time the confirm
		// button can start a submission.
		initAjaxCallback();
		initControls();
	}

	private void initAjaxCallback() {
		reportOrderCallback = new JsonAjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				mPgDialog.dismiss();
				parseResult(url, json, status);
			}
		};
	}

	private void initControls() {
		InitSpinnerData();

		mReportStaff = (TextView) findViewById(R.id.report_staff_content_tv);
		mReportStaff.setText(userName);

		mReportDate = (EditText) findViewById(R.id.report_date_tv);
		// The end-time field starts empty, so the blank check in the confirm handler stops
		// submission until a time is picked or typed.
		mReportDate.setText("");

		btnRecoverTime = (ImageView) findViewById(R.id.btnRecoverTime);
		btnRecoverTime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Hides the keyboard before opening the picker. The picker writes its result into
				// mReportDate and starts at the current time formatted with sdf.
				BaseActivity.hideIM(FaultOrderApplyActivity.this, mReportDate);
				DialogFactory df = new DialogFactory();
				df.createTimeSelDialog(FaultOrderApplyActivity.this, mReportDate, sdf.format(new Date())).show();
			}
		});

		mConfirmBtn = (Button) findViewById(R.id.confirm);
		mConfirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 校验结束时间
				if (StringUtils.isBlank(mReportDate.getText())) {
					UIHelper.toastMessage(FaultOrderApplyActivity.this, "请填写挂起结束时间");
				} else {
					Editable endTime = mReportDate.getText();
					System.out.print("结束时间" + endTime);

					// The field text must match the pattern yyyy-MM-dd HH:mm:ss exactly to be
					// parsed.
					SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					try {
						// A parsed time earlier than now stops here with a toast. If the text does
						// not parse, the ParseException is only printed, and the flow still goes
						// on to the confirmation dialog.
						Date date = sf.parse(endTime.toString());

						// 结束时间必须大于当前时间
						if (date.before(new Date())) {
							UIHelper.toastMessage(FaultOrderApplyActivity.this, "结束时间必须大于当前时间");
							return;
						}

					} catch (ParseException e) {
						e.printStackTrace();
					}

					// Only the positive button of this dialog submits. The negative listener does
					// nothing, so the form stays as it was.
					BaseUIHelper.showAlertWithTwoListener(FaultOrderApplyActivity.this, "提示",
							res.getString(R.string.fault_order_guaqi), new View.OnClickListener() {
								public void onClick(View v) {
									doSubmit();
								}
							}, new View.OnClickListener() {
								public void onClick(View v) {

								}
							});
				}
			}
		});
	}

	private void doSubmit() {
		// A null selection becomes an empty string.
		cardNumber = reportState.getSelectedItem() == null ? "" : (reportState.getSelectedItem().toString());
		JSONObject json = new JSONObject();
		try {
			json.put("project", "ums");
			json.put("staffId", session.getStaffInfo().getStaffId());
			json.put("staff_org_id", session.getDefaultJob().getOrgId());
			json.put("staff_org", session.getDefaultJob().getOrgName());
			json.put("WorkOrderID", workOrderId);
			json.put("orderId", orderId);
			json.put("OrderCode", workOrderCode);
			json.put("constructor", mReportStaff.getText());
			json.put("feedbackDate", mReportDate.getText());
			json.put("UserName", userName);
			// Takes the leading digit of the item; for example, "2.客户原因无法配合修障" gives "2". If
			// cardNumber is empty, substring throws StringIndexOutOfBoundsException, and the
			// generic catch below turns it into the unknown_error alert before any request is
			// made.
			json.put("pauseReasonId", cardNumber.substring(0, 1));

			json.put("QueryType", "FaultPauseApply");

			System.out.print("workOrderId" + workOrderId + ";userName" + userName + ";date" + mReportDate.getText());
			// The same URL is passed to buildJSONParam and to aQuery.ajax below, so change both
			// together.
			Map<String, Object> params = ParamHelper.buildJSONParam("http://203.0.113.10:9001/MOBILE/api/client/xj/bz/claim/page", json);

			// The dialog must be assigned before ajax is called, because reportOrderCallback
			// dismisses mPgDialog when the response comes back.
			mPgDialog = createPgDialog(R.string.submitting_and_wait);
			mPgDialog.show();
			Log.e(TAG, "请求参数json:" + "workOrderId" + workOrderId + ";userName" + userName + ";date"
					+ mReportDate.getText());
			aQuery.ajax("http://203.0.113.10:9001/MOBILE/api/client/xj/bz/claim/page", params, JSONObject.class, reportOrderCallback);
		} catch (JSONException e) {
			AlertUtils.showAlert(this, R.string.opt_prompt, R.string.json_parser_failed);
			e.printStackTrace();
		} catch (Exception ex) {
			AlertUtils.showAlert(this, R.string.opt_prompt, R.string.unknown_error);
			ex.printStackTrace();
		}
	}

	/**
	 * Builds the progress dialog. Cancelling it, for example with the back key, calls
	 * aQuery.ajaxCancel to stop the pending request and then dismisses the dialog.
	 */
	private Dialog createPgDialog(int resId) {
		DialogFactory df = new DialogFactory();
		Dialog mPgDialog = df.createProgressDialog(this, res.getString(R.string.loading_and_wait));
		mPgDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				aQuery.ajaxCancel();
				dialog.dismiss();
			}
		});
		return mPgDialog;
	}

	/**
	 * Passes the response to JsonCallbackHandler with a parser whose onSuccess shows a success
	 * alert. Pressing that alert's button sets the REFRESH result for the caller and finishes the
	 * activity.
	 */
	private void parseResult(String url, JSONObject json, AjaxStatus status) {
		JsonResultParser parser = new JsonResultParser(this) {
			@Override
			protected void onSuccess(JSONObject json) throws Exception {
				BaseUIHelper.showAlertWithListener(FaultOrderApplyActivity.this,
						res.getString(R.string.opt_success), "操作成功", new View.OnClickListener() {
							public void onClick(View v) {
								setResult(BaseConstants.ActivityCallbackOpt.REFRESH.intValue());
								finish();
							}
						});
			}
		};
		new JsonCallbackHandler(this).handle(url, json, status, parser);
	}

	/**
	 * Formats date with the given SimpleDateFormat pattern, building a new formatter on each call.
	 */
	public String DateToString(Date date, String format) {
		SimpleDateFormat sdf = new SimpleDateFormat(format);

		return sdf.format(date);
	}

	/**
	 * Hides the soft keyboard for edt's window. A view that is not yet attached has no window
	 * token, so nothing is done; any exception is only logged.
	 */
	private void hideIM(View edt) {
		try {
			InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			IBinder windowToken = edt.getWindowToken();
			if (windowToken != null) {
				im.hideSoftInputFromWindow(windowToken, 0);
			}

		} catch (Exception e) {
			Log.e("HideInputMethod", "failed:" + e.getMessage());
		}
	}

	/**
	 * Fills the pause-reason spinner with three fixed entries. Each entry starts with the digit
	 * that doSubmit sends as pauseReasonId, so any new entry must keep a single leading digit.
	 */
	public void InitSpinnerData() {
		// -------Spinner----------------------------------

		reportState = (Spinner) findViewById(R.id.applyReson_sp);
		List<String> list = new ArrayList<String>();
		list.add("1.与客户商定好挂起该工单");
		list.add("2.客户原因无法配合修障");
		list.add("3.未联系上客户");
		arrayAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, list);

		// 绑定 Adapter到控件  
		reportState.setAdapter(arrayAdapter);

		// Both selection callbacks only make the spinner visible.
		reportState.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				arg0.setVisibility(View.VISIBLE);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				arg0.setVisibility(View.VISIBLE);
			}
		});

		reportState.setOnTouchListener(new Spinner.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});

		reportState.setOnFocusChangeListener(new Spinner.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {

			}
		});
		// --------end spinner------------------------------
	}

}
