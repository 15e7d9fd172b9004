/*
 * Lets the logged-in staff member request a new appointment time for a work order. onCreate reads
 * the order identifiers, booked time and order class from the launching intent, shows the order
 * code and staff name, wires the buttons, then queries the server for rescheduling reasons to fill
 * a spinner. The spinner listener keeps the chosen reason code in a field that doSubmit later
 * sends, together with the order, staff, comments, chosen date, order class and order id. Each
 * request shows a progress dialog that its callback dismisses. A successful submit returns a
 * refresh result code to the caller and closes the screen.
 */
package com.welvitor.app.ui.workform.revision.publiccontrol;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.welvitor.app.BaseConstants;
import com.welvitor.app.R;
import com.welvitor.app.bean.base.Session;
import com.welvitor.app.common.CustomDialog;
import com.welvitor.app.common.ParamHelper;
import com.welvitor.app.core.JsonAjaxCallback;
import com.welvitor.app.core.JsonCallbackHandler;
import com.welvitor.app.core.JsonResultParser;
import com.welvitor.app.ui.BaseActivity;
import com.welvitor.app.ui.workform.revision.eoms.deal.DialogFactory;
import com.welvitor.app.util.AlertUtils;
import com.welvitor.app.util.DateTimePickDialogUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求改约
 */
public class ChangeAppointOrderActivity extends BaseActivity {
	/**
	 * Tag for the request-body log written in doSubmit.
	 */
	private static final String TAG = ChangeAppointOrderActivity.class
			.getSimpleName();
	private static final String JOB_TYPE = "JOB";
	private static final String ORG_TYPE = "ORG";
	private static final String STAFF_TYPE = "STA";
	private static final String mTitleName = "改约";
	private Button mChooseCooperatorBtn;
	private Button mCancelBtn;
	private Button mConfirmBtn;
	private EditText mMaintainStaffTel;
	private EditText mRecoverReason;
	private Resources res;
	private ProgressDialog mPgDialog;
	/**
	 * Request code that onActivityResult compares against before it reads any returned extras.
	 */
	private int LOAD_RECOVER_REASON = 1;
	private Session session;
	private AjaxCallback<JSONObject> workOrderViewDataCallback;
	private AjaxCallback<JSONObject> replyOrderCallback;
	/**
	 * 改约原因类型
	 */
	private JsonAjaxCallback<JSONObject> changeAppointReasonCallback;

	private Spinner sp_change_appoint_reason;
	private EditText appoint_date_et;
	private Button appoint_dateBtn;
	private String[] mChangeAppointReasonArr;
	private String workOrderId;
	private String workOrderCode;
	private String orderId;
	private String bokTime;
	private EditText Comments;
	private ArrayAdapter<String> changeAppointReasonTypeAdapter;
	/**
	 * Reason code sent as ChangeReasonId. It is set to the first reason when the list loads and
	 * updated by the spinner listener. It stays null if the server returned no reasons.
	 */
	private String change_appoint_reason_type_et_id;
	private Button choose_user_cooperator_btn;
	private Long cooperatorStaffId;
	private Long orgId;
	private String mAlarmState;
	private Spinner mMaintainStaff;
	private String[] mMaintainStaffArr;
	private Map<String, String> mMaintainStaffMap;

	/**
	 * Kept index-aligned with mChangeAppointReasonArr, so spinner position i maps to entry i. Each
	 * map holds RETURN_REASON_CODE and RETURN_REASON_NAME.
	 */
	private List<Map<String, String>> changeAppointReasonList = new ArrayList<Map<String, String>>();// 改约原因

	private ArrayAdapter<String> mMaintainStaffAdapter;
	private String mType;
	private List<Map<String, String>> mMaintainStaffList = new ArrayList<Map<String, String>>();
	/**
	 * Taken from the intent and passed through unchanged in the submit body.
	 */
	private String OrderClass = null;// 业务类型

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xj_workorder_change_appoint);
		showSupportActionBar(mTitleName, true, false, false);
		res = this.getResources();
		session = mAppContext.getSession();
		Comments = (EditText) findViewById(R.id.return_order_comment);
		// 获取参数
		Bundle data = this.getIntent().getExtras();
		workOrderId = data.getString("WorkOrderID");
		workOrderCode = data.getString("WorkOrderCode");
		orderId = data.getString("OrderID");

		// BokTime comes from the same extras, read through getStringExtra; it pre-fills the date
		// field.
		bokTime = getIntent().getStringExtra("BokTime");
		TextView workOrderText = (TextView) findViewById(R.id.workorder_code_content_tv);
		workOrderText.setText(workOrderCode);

		OrderClass = data.getString("OrderClass");

		TextView acceptStaff = (TextView) findViewById(R.id.accept_order_staff_tv);
		acceptStaff.setText(session.getStaffInfo().getStaffName());
		// initControls must come first because it looks up sp_change_appoint_reason, which the
		// reason-query callback fills.
		initControls();
		initChangeAppointDatas();
	}

	public void initControls() {
		sp_change_appoint_reason = (Spinner) findViewById(R.id.sp_change_appoint_reason);
		appoint_date_et = (EditText) findViewById(R.id.appoint_date_et);
		appoint_date_et.setOnClickListener(optListener);
		appoint_dateBtn = (Button) findViewById(R.id.task_plan_btnEndTime);
		appoint_dateBtn.setOnClickListener(optListener);
		// Pre-filling with the booked time lets a submit pass the date check without opening the
		// picker, provided BokTime was present and non-empty.
		appoint_date_et.setText(bokTime);
		mConfirmBtn = (Button) this.findViewById(R.id.confirm);
		// Confirm only opens a dialog; doSubmit runs solely from its positive button, and the
		// negative button just closes the dialog.
		mConfirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CustomDialog.Builder builder = new CustomDialog.Builder(
						ChangeAppointOrderActivity.this);
				builder.setMessage(res
						.getString(R.string.confirm_to_appoint_order));
				builder.setPositiveButton(R.string.confirm,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								doSubmit();
							}
						});
				builder.setNegativeButton(R.string.cancel,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				builder.create().show();
			}
		});
		mCancelBtn = (Button) this.findViewById(R.id.cancel);
		mCancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initChangeAppointDatas() {
		JSONObject json = new JSONObject();
		try {
			// The callback dismisses whatever mPgDialog holds when the response arrives, so this
			// field must point at the dialog shown for this request.
			mPgDialog = this.createPgDialog(R.string.loading_and_wait);
			mPgDialog.show();
			json.put("WorkOrderID", workOrderId);
			// The same endpoint string is used for building the parameters and for the ajax call
			// below; both must change together.
			Map<String, Object> params = ParamHelper.buildJSONParam(
					"http://203.0.113.45:9001/MOBILE/api/client/xj/kt/changeappoint/reason/query",
					json);
			changeAppointReasonCallback = new JsonAjaxCallback<JSONObject>() {

				@Override
				public void callback(String url, JSONObject json,
						AjaxStatus status) {
					mPgDialog.dismiss();
					parseChangeAppointReasonTypeResult(url, json, status);
				}
			};
			aQuery.ajax(
					"http://203.0.113.45:9001/MOBILE/api/client/xj/kt/changeappoint/reason/query",
					params, JSONObject.class, changeAppointReasonCallback);
		} catch (Exception ex) {
			// Any failure while building or sending the query, JSON or otherwise, ends here with a
			// generic error alert.
			AlertUtils.showAlert(this, R.string.opt_prompt,
					R.string.unknown_error);
			ex.printStackTrace();
		}
	}

	/**
	 * Passes the response and a parser to JsonCallbackHandler; the parser's onSuccess holds this
	 * screen's handling of a good reason list.
	 */
	protected void parseChangeAppointReasonTypeResult(String url,
			JSONObject json, AjaxStatus status) {
		JsonResultParser parser = new JsonResultParser(this) {
			@Override
			protected void onSuccess(JSONObject json) throws Exception {
				JSONArray cancelReasonTypeArr = json
						.optJSONArray("CANCEL_REASON_LIST");
				// For example, two entries {ReasonCode "A", ReasonName "X"} and {"B", "Y"} give
				// the spinner labels ["X","Y"], two maps in changeAppointReasonList, and a
				// selected code of "A".
				if (cancelReasonTypeArr.length() > 0) {
					mChangeAppointReasonArr = new String[cancelReasonTypeArr
							.length()];
					for (int i = 0; i < cancelReasonTypeArr.length(); i++) {
						JSONObject cancelReason = cancelReasonTypeArr
								.getJSONObject(i);
						Map<String, String> map = new HashMap<String, String>();
						map.put("RETURN_REASON_CODE",
								cancelReason.getString("ReasonCode"));
						map.put("RETURN_REASON_NAME",
								cancelReason.getString("ReasonName"));
						changeAppointReasonList.add(map);
						mChangeAppointReasonArr[i] = cancelReason
								.getString("ReasonName");
					}
					change_appoint_reason_type_et_id = changeAppointReasonList
							.get(0)
							.get("RETURN_REASON_CODE");
				} else {
					// With no reasons, a single placeholder label is shown but nothing is added to
					// changeAppointReasonList. The listener's size guard relies on that.
					mChangeAppointReasonArr = new String[1];
					mChangeAppointReasonArr[0] = "暂无改约原因";
				}

				changeAppointReasonTypeAdapter = new ArrayAdapter<String>(
						ChangeAppointOrderActivity.this,
						android.R.layout.simple_spinner_item,
						mChangeAppointReasonArr);
				changeAppointReasonTypeAdapter
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				sp_change_appoint_reason.setAdapter(changeAppointReasonTypeAdapter);
				// The listener is attached after the adapter. When the spinner reports position 0,
				// the code it stores is the same one already set above.
				sp_change_appoint_reason.setOnItemSelectedListener(new ChangeAppointReasonSelectedListener());
				sp_change_appoint_reason.setVisibility(View.VISIBLE);
			}
		};
		JsonCallbackHandler handler = new JsonCallbackHandler(this);
		handler.handle(url, json, status, parser);
	}

	private void initDatas() {
		mPgDialog = this.createPgDialog(R.string.loading_and_wait);
		mPgDialog.show();
		JSONObject json = new JSONObject();
		try {
			json.put("WorkOrderID", workOrderId);
			json.put("UseName", session.getStaffInfo().getUsername());
			Map<String, Object> params = ParamHelper
					.buildJSONParam(
							"http://203.0.113.45:9001/MOBILE/api/client/xj/workorder/changeappoint/submit",
							json);
			aQuery.ajax(
					"http://203.0.113.45:9001/MOBILE/api/client/xj/workorder/changeappoint/submit",
					params, JSONObject.class, workOrderViewDataCallback);
		} catch (Exception ex) {
			AlertUtils.showAlert(this, R.string.opt_prompt,
					R.string.unknown_error);
			ex.printStackTrace();
		}
	}

	/**
	 * Builds the dialog without showing it; callers call show(). Cancelling the dialog calls
	 * aQuery.ajaxCancel() and then dismisses it.
	 */
	private ProgressDialog createPgDialog(int resId) {
		ProgressDialog mPgDialog = new ProgressDialog(this);
		mPgDialog.setTitle(R.string.opt_prompt);
		mPgDialog.setMessage(res.getString(resId));
		mPgDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				aQuery.ajaxCancel();
				dialog.dismiss();
			}
		});
		return mPgDialog;
	}

	private void doSubmit() {
		JSONObject json = new JSONObject();
		// A non-empty date is required. Without one, only an alert is shown and nothing is sent.
		if(appoint_date_et.getText()!=null&&!"".equals(appoint_date_et.getText().toString())){
			try {
				json.put("WorkOrderID", workOrderId);
				json.put("ChangeStaffId", session
						.getStaffInfo().getStaffId().toString());
				json.put("ChangeComments", Comments.getText());
				// If no reason was loaded this value is null, and org.json's put then leaves
				// ChangeReasonId out of the body.
				json.put("ChangeReasonId", change_appoint_reason_type_et_id);
				json.put("ChangeDate", appoint_date_et.getText().toString());
				json.put("OrderClass", OrderClass);
				json.put("OrderID", orderId);
				Map<String, Object> params = ParamHelper
						.buildJSONParam(
								"http://203.0.113.45:9001/MOBILE/api/client/xj/workorder/changeappoint/submit",
								json);
				// The dialog is created only after the parameters are built, so a JSON failure
				// above does not leave a progress dialog on screen.
				mPgDialog = this.createPgDialog(R.string.submitting_and_wait);
				mPgDialog.show();
				replyOrderCallback = new JsonAjaxCallback<JSONObject>() {
	
					@Override
					public void callback(String url, JSONObject json,
							AjaxStatus status) {
						mPgDialog.dismiss();
						parseSubmitResult(url, json, status);
					}
				};
				// Logs the full request body at error level before sending.
				Log.e(TAG, "请求参数json:" + json.toString());
				aQuery.ajax(
						"http://203.0.113.45:9001/MOBILE/api/client/xj/workorder/changeappoint/submit",
						params, JSONObject.class, replyOrderCallback);
			} catch (JSONException e) {
				// JSON building errors get their own message; every other failure falls through to
				// the generic alert below.
				AlertUtils.showAlert(this, R.string.opt_prompt,
						R.string.json_parser_failed);
				e.printStackTrace();
			} catch (Exception ex) {
				AlertUtils.showAlert(this, R.string.opt_prompt,
						R.string.unknown_error);
				ex.printStackTrace();
			}
		}else{
			new DialogFactory().createAlertDialog(this, "提示", "请选择改约时间!", "确定").show();
		}
		
	}

	/**
	 * On success, shows a confirmation whose button sets the REFRESH result and finishes.
	 * setResult runs before finish so the caller receives it.
	 */
	private void parseSubmitResult(String url, JSONObject json,
			AjaxStatus status) {
		JsonResultParser parser = new JsonResultParser(this) {
			@Override
			protected void onSuccess(JSONObject json) throws Exception {
				CustomDialog.Builder builder = new CustomDialog.Builder(
						ChangeAppointOrderActivity.this);
				builder.setMessage(res.getString(R.string.opt_success));
				builder.setPositiveButton(R.string.confirm,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								setResult(BaseConstants.ActivityCallbackOpt.REFRESH.intValue());
								dialog.dismiss();
								finish();
							}
						});
				builder.create().show();
			}
		};
		JsonCallbackHandler handler = new JsonCallbackHandler(this);
		handler.handle(url, json, status, parser);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			super.onActivityResult(requestCode, resultCode, data);
			// Only LOAD_RECOVER_REASON results returned with RESULT_OK are handled, and only when
			// extras exist. Any exception is printed rather than rethrown.
			if (requestCode == LOAD_RECOVER_REASON && resultCode == RESULT_OK) {
				Bundle extras = data.getExtras();
				if (null != extras) {
					extras.getString("RecoverReasonId");
					String reasonName = extras.getString("RecoverReasonName");
					mRecoverReason.setText(reasonName);
				}
			}
		} catch (Exception e) {
			System.out.println(e.getMessage());
		}
	}

	/**
	 * Shared by the date field and the date button. Both branches open the same picker, which
	 * writes its result into appoint_date_et.
	 */
	private View.OnClickListener optListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.task_plan_btnEndTime:
				// Hides the soft keyboard before opening the picker, since tapping the edit field
				// can bring it up.
				hideIM(v);
				SimpleDateFormat sdf2 = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				// The picker is seeded with the current time in yyyy-MM-dd HH:mm:ss, not with the
				// time already in the field.
				String dateTime2 = sdf2.format(new Date());
				DateTimePickDialogUtil date2 = new DateTimePickDialogUtil(
						ChangeAppointOrderActivity.this, dateTime2);
				date2.dateTimePicKDialogForReply(appoint_date_et).show();
				break;
			case R.id.appoint_date_et:
				hideIM(v);
				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				String dateTime = sdf.format(new Date());
				DateTimePickDialogUtil date = new DateTimePickDialogUtil(
						ChangeAppointOrderActivity.this, dateTime);
				date.dateTimePicKDialogForReply(appoint_date_et).show();
				break;
			}
		}
	};

	/**
	 * 自动隐藏键盘
	 * 
	 * @param edt
	 */
	private void hideIM(View edt) {
		// The window token is null when the view is not attached, and then nothing is hidden.
		// Failures are logged instead of being thrown.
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
	 * Maps the selected spinner position to the reason code in the matching list entry.
	 */
	class ChangeAppointReasonSelectedListener implements AdapterView.OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			// 无改约原因时只有占位项
			if (arg2 >= changeAppointReasonList.size()) {
				return;
			}
			Map<String, String> cancelReasonMap = changeAppointReasonList
					.get(arg2);
			change_appoint_reason_type_et_id = cancelReasonMap
					.get("RETURN_REASON_CODE");
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}
	}
}
