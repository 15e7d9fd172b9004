/*
 * Runs the screen where a staff member asks to reschedule a work order and submits the reason and
 * the new date to the server. onCreate reads the order identifiers from the launching intent, then
 * initControls wires the buttons and date pickers, and initChangeAppointDatas requests the list of
 * reschedule reasons. The reason response fills the spinner and sets
 * change_appoint_reason_type_et_id, which the spinner listener keeps up to date and doSubmit later
 * reads. Confirming the dialog calls doSubmit, which validates the date and posts the request. On
 * success the screen returns a REFRESH result to its caller and closes.
 */
package com.welvitor.app.ui.workform.revision.publiccontrol;

import android.app.Activity;
import android.app.Dialog;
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

public class ChangeAppointApplyActivity extends BaseActivity {
	/**
	 * Title text passed to the action bar in onCreate.
	 */
	private static final String mTitleName = "改约申请";
	private static final String TAG = ChangeAppointApplyActivity.class
			.getSimpleName();
	private static final String STAFF_TYPE = "STA";
	private static final String ORG_TYPE = "ORG";
	private static final String JOB_TYPE = "JOB";

	private AjaxCallback<JSONObject> workOrderViewDataCallback;
	private AjaxCallback<JSONObject> replyOrderCallback;

	private Spinner mMaintainStaff;
	private EditText mMaintainStaffTel;
	private String[] mMaintainStaffArr;
	private Button mConfirmBtn;
	private Button mCancelBtn;
	private Dialog mPgDialog;
	private String workOrderId;
	private String workOrderCode;
	private String orderId;
	private Session session;
	private Resources res;
	private Map<String, String> mMaintainStaffMap;
	private String mType;
	private String mAlarmState;
	private Button mChooseCooperatorBtn;
	private EditText mRecoverReason;
	private EditText Comments;
	private int LOAD_RECOVER_REASON = 1;
	private List<Map<String, String>> mMaintainStaffList = new ArrayList<Map<String, String>>();
	private Long cooperatorStaffId;
	private Long orgId;
	private JsonAjaxCallback<JSONObject> changeAppointReasonCallback;
	private ArrayAdapter<String> changeAppointReasonTypeAdapter;
	private ArrayAdapter<String> mMaintainStaffAdapter;
	private Button choose_user_cooperator_btn;
	private String OrderClass = null;
	

	/** 改约原因下拉列表. */
	private Spinner sp_change_appoint_reason;
	/** 改约日期. */
	private EditText appoint_date_et;
	/** 时间选择按钮. */
	private Button appoint_dateBtn;
	/** 改约原因列表. */
	private List<Map<String, String>> changeAppointReasonList = new ArrayList<Map<String, String>>();
	/** 改约原因下拉列表项. */
	private String[] mChangeAppointReasonArr;
	/**
	 * Reason code sent as ChangeReasonId. The reason response sets it to the first reason and the
	 * spinner listener then updates it; it stays null when the server returns no reasons.
	 */
	private String change_appoint_reason_type_et_id;
	/**
	 * Booking time supplied by the caller, used as the initial value of the date field.
	 */
	private String bokTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xj_workorder_change_appoint_apply);
		showSupportActionBar(mTitleName, true, false, false);

		res = getResources();
		// The session supplies the staff name shown on screen and the staff id sent on submit.
		session = mAppContext.getSession();

		// 填写的备注
		Comments = (EditText) findViewById(R.id.return_order_comment);

		// The caller must pass these extras; WorkOrderID, OrderID and OrderClass are sent back
		// unchanged in the submit request.
		Bundle data = getIntent().getExtras();
		workOrderId = data.getString("WorkOrderID");
		workOrderCode = data.getString("WorkOrderCode");
		orderId = data.getString("OrderID");
		TextView workOrderText = (TextView) findViewById(R.id.workorder_code_content_tv);
		workOrderText.setText(workOrderCode);
		OrderClass = data.getString("OrderClass");
		bokTime = getIntent().getStringExtra("BokTime");

		TextView acceptStaff = (TextView) findViewById(R.id.accept_order_staff_tv);
		acceptStaff.setText(this.session.getStaffInfo().getStaffName());
		// 按钮事件
		initControls();
		initChangeAppointDatas();
	}

	/**
	 * 按钮事件
	 */
	public void initControls() {
		// 改约原因
		sp_change_appoint_reason = (Spinner) findViewById(R.id.sp_change_appoint_reason);
		// 改约日期
		appoint_date_et = (EditText) findViewById(R.id.appoint_date_et);
		appoint_dateBtn = (Button) findViewById(R.id.task_plan_btnEndTime);

		// 给时间框添加事件
		appoint_date_et.setOnClickListener(optListener);
		// The text field and the button share optListener, so tapping either one opens the same
		// picker, which writes into appoint_date_et.
		appoint_dateBtn.setOnClickListener(optListener);

		// 设置默认预约时间
		appoint_date_et.setText(bokTime);

		// Confirm does not submit at once; doSubmit runs only from the positive button of this
		// confirmation dialog, and the negative button just closes it.
		mConfirmBtn = (Button) findViewById(R.id.confirm);
		mConfirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CustomDialog.Builder builder = new CustomDialog.Builder(
						ChangeAppointApplyActivity.this);
				builder.setMessage(res
						.getString(R.string.confirm_to_changeappoint_order));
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

		mCancelBtn = (Button) findViewById(R.id.cancel);
		mCancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes without setting a result, so the caller gets no REFRESH signal.
				finish();
			}
		});

	}

	/**
	 * 初始化改约申请下拉列表
	 */
	private void initChangeAppointDatas() {
		JSONObject json = new JSONObject();
		try {
			// The progress dialog is cancellable; cancelling it aborts the request through the
			// listener set in createPgDialog.
			mPgDialog = createPgDialog(R.string.loading_and_wait);
			mPgDialog.show();

			json.put("WorkOrderID", workOrderId);

			Map<String, Object> params = ParamHelper
					.buildJSONParam(
							"http://203.0.113.1:9001/MOBILE/api/client/xj/kt/changeappoint/reason/query",
							json);
			changeAppointReasonCallback = new JsonAjaxCallback<JSONObject>() {
				@Override
				public void callback(String url, JSONObject json,
						AjaxStatus status) {
					// The callback also runs when the request fails, so the dialog is closed
					// before the status is handed to the parser.
					mPgDialog.dismiss();
					parseChangeAppointReasonTypeResult(url, json, status);
				}
			};
			aQuery.ajax("http://203.0.113.1:9001/MOBILE/api/client/xj/kt/changeappoint/reason/query", params,
					JSONObject.class, changeAppointReasonCallback);
		} catch (Exception ex) {
			AlertUtils.showAlert(this, R.string.opt_prompt,
					R.string.unknown_error);
			ex.printStackTrace();
		}

	}

	/**
	 * 初始化改约申请下拉列表的回调方法
	 */
	protected void parseChangeAppointReasonTypeResult(String url,
			JSONObject json, AjaxStatus status) {
		// onSuccess holds the reason-list handling; the JsonCallbackHandler call at the end of
		// this method passes the response and status to this parser.
		JsonResultParser parser = new JsonResultParser(this) {
			@Override
			protected void onSuccess(JSONObject json) throws Exception {

				// 获取json中的cancelReasonTypeArr
				JSONArray cancelReasonTypeArr = json
						.optJSONArray("CANCEL_REASON_LIST");
				// Names and maps are stored at the same index i, so spinner position i maps to
				// changeAppointReasonList.get(i). For example, for reasons [A, B], selecting
				// position 1 gives B's ReasonCode.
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
						// The list is appended and never cleared, so the index alignment relies on
						// this response being parsed once per screen.
						changeAppointReasonList.add(map);
						mChangeAppointReasonArr[i] = cancelReason
								.getString("ReasonName");
					}

					// Position 0 is what the spinner shows first, so its code is the default even
					// if the user never touches the spinner.
					change_appoint_reason_type_et_id = changeAppointReasonList
							.get(0).get("RETURN_REASON_CODE");

				} else {
					// This single placeholder has no matching entry in changeAppointReasonList, so
					// the listener's bounds check ignores it and the reason code stays null.
					mChangeAppointReasonArr = new String[1];
					mChangeAppointReasonArr[0] = "暂无改约原因";
				}

				changeAppointReasonTypeAdapter = new ArrayAdapter<String>(
						ChangeAppointApplyActivity.this,
						android.R.layout.simple_spinner_item,
						mChangeAppointReasonArr);
				// One layout is used for the closed spinner and another for its drop-down rows.
				changeAppointReasonTypeAdapter
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				sp_change_appoint_reason
						.setAdapter(changeAppointReasonTypeAdapter);
				// The listener is attached after the adapter; every selection overwrites
				// change_appoint_reason_type_et_id.
				sp_change_appoint_reason
						.setOnItemSelectedListener(new ChangeAppointReasonSelectedListener());
				// The spinner is shown only once the reasons have loaded.
				sp_change_appoint_reason.setVisibility(View.VISIBLE);
			}
		};
		new JsonCallbackHandler(this).handle(url, json, status, parser);
	}

	/**
	 * 获取相关数据
	 */
	private void initDatas() {

		mPgDialog = createPgDialog(R.string.loading_and_wait);
		mPgDialog.show();
		JSONObject json = new JSONObject();
		try {
			json.put("WorkOrderID", workOrderId);
			json.put("UseName", this.session.getStaffInfo().getUsername());
			Map<String, Object> params = ParamHelper
					.buildJSONParam(
							"http://203.0.113.1:9001/MOBILE/api/client/xj/workorder/changeappoint/apply",
							json);
			aQuery.ajax("http://203.0.113.1:9001/MOBILE/api/client/xj/workorder/changeappoint/apply", params,
					JSONObject.class, workOrderViewDataCallback);
		} catch (Exception ex) {
			AlertUtils.showAlert(this, R.string.opt_prompt,
					R.string.unknown_error);
			ex.printStackTrace();
		}
	}

	/**
	 * 创建进度条
	 */
	private Dialog createPgDialog(int resId) {
		// Each call builds a new dialog, and callers store it in mPgDialog, replacing the previous
		// one. The message is always the loading text.
		Dialog mPgDialog = new DialogFactory().createProgressDialog(this,
				res.getString(R.string.loading_and_wait));
		// Cancelling, for example with the back key, calls aQuery.ajaxCancel(), which stops the
		// outstanding request before the dialog is dismissed.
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
	 * 提交按钮事件
	 */
	private void doSubmit() {
		JSONObject json = new JSONObject();
		// An empty date stops the submit with an alert before any request is built, so no progress
		// dialog appears in that case.
		if (appoint_date_et.getText()==null||"".equals(appoint_date_et.getText().toString())) {
			DialogFactory dialogFactory = new DialogFactory();
			Dialog dg = dialogFactory.createAlertDialog(
					ChangeAppointApplyActivity.this, "提示", "请选择改约时间!",
					"确定");
			dg.show();// 显示提示对话框
			return;
		}

		try {
			json.put("WorkOrderID", workOrderId);
			// The staff id comes from the session, not from the intent.
			json.put("ChangeStaffId", this.session.getStaffInfo().getStaffId()
					.toString());
			json.put("ChangeComments", Comments.getText());
			json.put("ChangeReasonId", change_appoint_reason_type_et_id);
			// The date is sent as the text shown in the field: either the bokTime prefill or the
			// picker's output.
			json.put("ChangeDate", appoint_date_et.getText().toString());
			json.put("OrderClass", OrderClass);
			json.put("OrderID", orderId);
			Map<String, Object> params = ParamHelper
					.buildJSONParam(
							"http://203.0.113.1:9001/MOBILE/api/client/xj/workorder/changeappoint/apply",
							json);
			// The progress dialog is created only after the request parameters are built, so a
			// failure in building them leaves no dialog open.
			mPgDialog = createPgDialog(R.string.submitting_and_wait);
			mPgDialog.show();
			// A new callback is made for each submit and assigned to replyOrderCallback, which the
			// response handler uses.
			replyOrderCallback = new JsonAjaxCallback<JSONObject>() {

				@Override
				public void callback(String url, JSONObject json,
						AjaxStatus status) {
					mPgDialog.dismiss();
					parseSubmitResult(url, json, status);
				}
			};
			// Logs the full request body at error level, including the comments and the staff id.
			Log.e(TAG, "请求参数json:" + json.toString());
			aQuery.ajax("http://203.0.113.1:9001/MOBILE/api/client/xj/workorder/changeappoint/apply", params,
					JSONObject.class, replyOrderCallback);
		} catch (JSONException e) {
			AlertUtils.showAlert(this, R.string.opt_prompt,
					R.string.json_parser_failed);
			e.printStackTrace();
		} catch (Exception ex) {
			AlertUtils.showAlert(this, R.string.opt_prompt,
					R.string.unknown_error);
			ex.printStackTrace();
		}
	}

	/**
	 * 处理改约提交的操作结果
	 */
	private void parseSubmitResult(String url, JSONObject json,
			AjaxStatus status) {
		JsonResultParser parser = new JsonResultParser(this) {

			@Override
			protected void onSuccess(JSONObject json) throws Exception {

				CustomDialog.Builder builder = new CustomDialog.Builder(
						ChangeAppointApplyActivity.this);
				builder.setMessage(res.getString(R.string.opt_success));
				builder.setPositiveButton(R.string.confirm,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// REFRESH tells the caller to reload. The result is set and the
								// screen closed only after the user acknowledges the success
								// dialog.
								setResult(BaseConstants.ActivityCallbackOpt.REFRESH
										.intValue());
								dialog.dismiss();
								finish();
							}
						});
				builder.create().show();
			}
		};
		new JsonCallbackHandler(this).handle(url, json, status, parser);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			super.onActivityResult(requestCode, resultCode, data);

			if (requestCode == LOAD_RECOVER_REASON
					&& resultCode == Activity.RESULT_OK) {
				Bundle extras = data.getExtras();
				if (extras != null) {
					String recoverReasonId = extras.getString("RecoverReasonId");
					String recoverReasonName = extras
							.getString("RecoverReasonName");

					mRecoverReason.setText(recoverReasonName);
				}
			}
		} catch (Exception e) {
			System.out.println(e.getMessage());
		}
	}

	/**
	 * 下拉列表选中事件
	 * 
	 */
	class ChangeAppointReasonSelectedListener implements AdapterView.OnItemSelectedListener {
		/**
		 * 选中事件
		 * 
		 * @param parent
		 *            当前列表对象
		 * @param view
		 *            列表项
		 * @param position
		 *            列表项对应的索引位置
		 */
		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// 无改约原因时只有占位项, 没有对应的原因数据
			if (position >= changeAppointReasonList.size()) {
				return;
			}
			// The spinner position can index changeAppointReasonList directly because both were
			// filled in the same order.
			Map<String, String> cancelReasonMap = changeAppointReasonList
					.get(position);
			// 改约原因Id
			change_appoint_reason_type_et_id = cancelReasonMap
					.get("RETURN_REASON_CODE");
		}

		/**
		 * When nothing is selected, the last chosen reason code is kept.
		 */
		@Override
		public void onNothingSelected(AdapterView<?> arg0) {

		}
	}

	/**
	 * 控制软键盘隐藏
	 */
	private void hideIM(View edt) {
		try {
			InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			// A view that is not attached to a window has no token, so hiding the keyboard is
			// skipped.
			IBinder windowToken = edt.getWindowToken();
			if (windowToken != null) {
				im.hideSoftInputFromWindow(windowToken, 0);
			}
		} catch (Exception e) {
			// Failures are only logged, so the caller always goes on to open the picker.
			Log.e("HideInputMethod", "failed:" + e.getMessage());
		}
	}
	
	/**
	 * Both branches do the same thing: hide the keyboard, seed the picker with the current time
	 * formatted as yyyy-MM-dd HH:mm:ss, and bind the picker to appoint_date_et. The picker starts
	 * at now, not at the date already in the field.
	 */
	private View.OnClickListener optListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The branch is chosen by view id, so only the two registered views open the picker
			// and any other id does nothing.
			switch (v.getId()) {
			case R.id.task_plan_btnEndTime:// 时间选择按钮
				hideIM(v); // 隐藏键盘
				SimpleDateFormat sdf2 = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				String date2 = sdf2.format(new Date()); // 格式化时间
				DateTimePickDialogUtil dateTimePicKDlg2 = new DateTimePickDialogUtil(
						ChangeAppointApplyActivity.this, date2);
				dateTimePicKDlg2.dateTimePicKDialogForReply(appoint_date_et).show();
				break;
			case R.id.appoint_date_et:// 改约日期
				hideIM(v); // 隐藏键盘
				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				String date = sdf.format(new Date()); // 格式化时间
				DateTimePickDialogUtil dateTimePicKDlg = new DateTimePickDialogUtil(
						ChangeAppointApplyActivity.this, date);
				dateTimePicKDlg.dateTimePicKDialogForReply(appoint_date_et).show();
				break;
			default:
				break;
			}
		}
	};
	
}
