/*
 * Closes out a fault work order. It takes the order ID, code, profession type and phone number
 * from the launching intent, fills the maintainer from the session, and sets both time fields to
 * the current time. The user picks a recovery reason and a maintainer in child screens, whose
 * results come back through onActivityResult. On creation it sends two requests: a speed test,
 * whose result is shown in an alert, and a timeout-reason query that fills the spinner; both share
 * one progress dialog. Confirm checks the reason, asks the user to confirm, then doSubmit posts
 * the form as JSON, and on success the screen sets a refresh result and finishes.
 */
package com.welvitor.app.ui.workform.revision.bz;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import com.welvitor.app.treelist.RecoverReasonTreeViewActivity;
import com.welvitor.app.ui.BaseActivity;
import com.welvitor.app.ui.workform.revision.OrgStaffTreeView;
import com.welvitor.app.ui.workform.revision.eoms.deal.DialogFactory;
import com.welvitor.app.util.AlertUtils;
import com.welvitor.app.util.DateTimeUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：本地故障工单回单Activity , 传入参数Bundle：WorkOrderID,WorkOrderCode,ProfType,phoneNumber
 */
public class ReplyOrderFaultBzActivity extends BaseActivity {

	private static final String TAG = "ReplyOrderFaultBzActivity";
	
	private static final String mTitleName = "回单";

	/**
	 * Cached in onCreate; createPgDialog reads the loading text from it, so it must be set before
	 * testspeed runs.
	 */
	private Resources res;

	/**
	 * Taken from the app context in onCreate; it supplies the current job's org ID for the staff
	 * picker and the trackHelpId sent on submit.
	 */
	private Session session;

	/**
	 * The one progress dialog shared by every request: it is created lazily by testspeed or
	 * loading, shown before a request and dismissed in the callbacks, so later shows reuse the
	 * same instance.
	 */
	private Dialog mPgDialog;

	/** intent参数：工单ID、工单CODE、故障类型 */
	private String workOrderId;

	/**
	 * Shown in the header text view.
	 */
	private String workOrderCode;
	
	/**
	 * Optional extra read with getStringExtra, so it is null when absent; doSubmit sends the
	 * chosen timeout reason only when it equals "10V".
	 */
	private String alertState;
	
	/**
	 * Passed as the ProfType extra to the recovery-reason tree picker.
	 */
	private String prodType;

	/**
	 * Sent as phoneNum in the speed test request.
	 */
	private String phoneNum;

	/*
	 * 1. 故障性质-是否上门 (1,0)
	 * 
	 * 2. 故障性质-自动回访 (1,0)
	 * 
	 * 3. 故障修复原因-故障修复原因编码
	 * 
	 * 4. 故障修复原因-故障修复时间
	 * 
	 * 5. 故障修复原因-故障修复描述
	 * 
	 * 6. 故障修复原因-备注
	 * 
	 * 7. 故障修复原因-解除故障描述
	 * 
	 * 8.资源描述变更记录
	 * 
	 * 9. 到达现场时间
	 * 
	 * 10. 是否可能超时
	 * 
	 * 11. 否则 超时原因
	 */

	// 故障性质-是否上门
	private RadioGroup mIsVisitGroup;

	private RadioButton mIsVisitYes;

	private RadioButton mIsVisitNo;

	// 故障性质-自动回访
	private RadioGroup mAutoReturnVisitGroup;

	private RadioButton mAutoReturnVisitYes;

	private RadioButton mAutoReturnVisitNo;

	// 故障修复原因-故障修复原因
	private Button mRecoverReasonBtn;
	/**
	 * Set only from the recovery-reason picker result and null until then; the confirm check looks
	 * at the reason text field, not at this ID.
	 */
	private String mRecoverReasonId;

	private EditText mRecoverReason;

	// 故障修复原因-故障修复时间
	private EditText mRecoverTime;

	private EditText mRemark;

	private EditText mReliefRemark;

	private EditText mResChangeRemark;

	// 维护人员
	private EditText mMaintainStaff;

	private Button mMaintainStaffBtn;

	/**
	 * Starts as the logged-in staff ID and is replaced by the ID returned from the staff tree
	 * picker; it is sent in both the speed test and the submit body.
	 */
	private Long mMaintainStaffId;

	private String mAlarmState;

	public static final int OPEN_CALL_PHONE_REQUEST_CONTACT = 236; // 打开拨打电话请求

	/*** 选择类型 ***/
	private static final String ORG_TYPE = "ORG"; // 部门、集团
	private static final String JOB_TYPE = "JOB"; // 职位
	/**
	 * Sent as the PartyType extra so the org tree picker is asked for staff entries.
	 */
	private static final String STAFF_TYPE = "STA"; // 人员
	/* 公共属性 */
	private String mType;// 部门、人员、渠道类型

	private Long cooperatorStaffId; // 记录工单派发合作工号

	private EditText maintain_confirm_contact_staff_phone_et;
	
	// 到达现场时间
	private EditText mReachTime;

	private ImageView btnRecoverTime;

	private ImageView btnReachTime;

	private TextView mWorkorderCode;

	private Button mConfirmBtn;

	private Button mCancelBtn;

	private Button btn_contact_number;

	/* 是否可超时 Spinner */
	private Spinner mTimeOutReason;

	private String mTimeOutReasonName;

	/* 是否可超时 对应的arr */
	private String[] mTimeOutReasonArr;

	/**
	 * Code of the chosen timeout reason: set to the first entry's code when the list loads, then
	 * updated by CancelReasonSelectedListener; it stays null if the server returned no reasons.
	 */
	private String mTimeOutReasonId;

	/* 是否可超时 对应的map */
	private Map<String, String> mTimeOutReasonMap;

	private ArrayAdapter<String> mTimeOutReasonAdapter;

	/**
	 * Request code matched in onActivityResult to read the recovery-reason picker's result.
	 */
	private int LOAD_RECOVER_REASON = 1;

	private int LOAD_DESC_REASON = 2;

	/**
	 * Parsed timeout reasons, each a map with RETURN_REASON_CODE and RETURN_REASON_NAME, kept in
	 * the same order as mReplyReasonArr so one spinner position indexes both.
	 */
	private List<Map<String, String>> replyReasonList = new ArrayList<Map<String, String>>();

	private List<Map<String, String>> mTimeOutReasonList = new ArrayList<Map<String, String>>();

	private List<Map<String, String>> mMaintainStaffList = new ArrayList<Map<String, String>>();

	private String[] mMaintainStaffArr;

	private Map<String, String> mMaintainStaffMap;

	private ArrayAdapter<String> mMaintainStaffAdapter;

	private ArrayAdapter<String> cancelReasonTypeAdapter;

	/**
	 * Spinner labels; when the server list is empty this holds a single placeholder label that has
	 * no matching entry in replyReasonList.
	 */
	protected String[] mReplyReasonArr;

	private EditText mDesc;

	private LinearLayout time_out_reason_ly;

	private EditText mRecoverconfirmonubj;

	/**
	 * Built inside initDatas right before its request is sent.
	 */
	private JsonAjaxCallback<JSONObject> timeoutReasonCallback;
	
	/**
	 * Must be built by initAjaxCallback before testspeed passes it to the ajax call.
	 */
	private AjaxCallback<JSONObject> testSpeedCallback;
	private AjaxCallback<JSONObject> replyOrderCallback;
	
	private AjaxCallback<JSONObject> workOrderViewDataCallback;

	private EditText builder_et;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xj_workorder_fault_reply);
		setTitle(mTitleName);
		res = getResources();

		session = mAppContext.getSession();

		// getExtras is used without a null check, so the activity needs an extras bundle; any key
		// missing from it simply reads as null.
		Bundle data = getIntent().getExtras();
		workOrderId = data.getString("WorkOrderID");
		workOrderCode = data.getString("WorkOrderCode");
		prodType = data.getString("ProfType");
		phoneNum = data.getString("phoneNumber");
		Log.i(TAG, "+++++__________+++======" +prodType);
		alertState = getIntent().getStringExtra("AlertState");
		
		// Order matters here: initControls sets mMaintainStaffId, which the speed test sends;
		// initAjaxCallback builds the callback that testspeed hands to ajax; and testspeed creates
		// mPgDialog, which the callback from initDatas dismisses.
		initControls();
		initAjaxCallback();
		testspeed();
		initDatas();
	}

	/**
	 * Queries the timeout reasons for this order, using the same endpoint string to build the
	 * parameters and to send. The callback dismisses the shared dialog, which relies on testspeed
	 * having created it, then hands the reply to parseTimeoutReasonTypeResult.
	 */
	private void initDatas() {
		JSONObject json = new JSONObject();
		try {
			json.put("WorkOrderID", workOrderId);
			Map<String, Object> params = ParamHelper.buildJSONParam("http://203.0.113.10:9001/MOBILE/api/client/xj/kt/workorder/reason/query",json);
			timeoutReasonCallback = new JsonAjaxCallback<JSONObject>() {
				@Override
				public void callback(String url, JSONObject json,
						AjaxStatus status) {
					mPgDialog.dismiss();
					// 解析超时原因
					parseTimeoutReasonTypeResult(url, json, status);
				}
			};
			aQuery.ajax("http://203.0.113.10:9001/MOBILE/api/client/xj/kt/workorder/reason/query", params, JSONObject.class, timeoutReasonCallback);
		} catch (Exception ex) {
			// Any failure while building the parameters shows a generic error alert, and then no
			// request is sent.
			AlertUtils.showAlert(this, R.string.opt_prompt, R.string.unknown_error);
			ex.printStackTrace();
		}
	}

	/**
	 * Binds every view, fills the defaults and wires the listeners; it runs before any request so
	 * the callbacks find their views in place.
	 */
	private void initControls() {
		// 工单编码
		mWorkorderCode = (TextView) findViewById(R.id.workorder_code_tv);
		mWorkorderCode.setText(workOrderCode);

		// 维护人员 APP
		mMaintainStaff = (EditText) findViewById(R.id.maintenance_staff_et);

		// The maintainer name and ID both default to the logged-in staff from SessionManager until
		// the staff picker returns someone else.
		mMaintainStaff.setText(SessionManager.getInstance().getStaffName());

		mMaintainStaffId = SessionManager.getInstance().getStaffId();

		// 故障性质-是否上门
		// 1:上门 0:不上门
		mIsVisitGroup = (RadioGroup) findViewById(R.id.is_visit_rg);
		mIsVisitYes = (RadioButton) findViewById(R.id.is_visit_yes);
		mIsVisitNo = (RadioButton) findViewById(R.id.is_visit_no);

		// 故障性质-自动回访
		// 1:自动回访 0:不回访
		mAutoReturnVisitGroup = (RadioGroup) findViewById(R.id.auto_return_visit_rg);
		mAutoReturnVisitYes = (RadioButton) findViewById(R.id.auto_return_visit_yes);
		mAutoReturnVisitNo = (RadioButton) findViewById(R.id.auto_return_visit_no);
		
		// 故障修复原因
		// 故障修复原因
		mRecoverReasonBtn = (Button) findViewById(R.id.recover_reason_btn);
		mRecoverReason = (EditText) findViewById(R.id.recover_reason_et);

		// 故障修复时间
		mRecoverTime = (EditText) findViewById(R.id.recover_time_et);

		// 到达现场时间
		mReachTime = (EditText) findViewById(R.id.reach_site_time_et);
		
		// 是否可能超时 
		mTimeOutReason = (Spinner) findViewById(R.id.time_out_reason_sp);

		// Both times start at the current time, and their text fields are disabled, so they change
		// only through the time picker dialogs.
		mRecoverTime.setText(DateTimeUtils.now());
		mReachTime.setText(DateTimeUtils.now());
		
		mRecoverTime.setEnabled(false);
		mReachTime.setEnabled(false);
		
		// 工单确认人员
		mRecoverconfirmonubj = (EditText) findViewById(R.id.maintain_confirm_onu_bj);
		// 故障修复确认人员
		mRecoverConfirmStaff = (EditText) findViewById(R.id.maintain_confirm_contact_staff_et);
		mConfirmTel=(EditText) findViewById(R.id.maintain_confirm_contact_staff_phone_et);
		// 拨打联系电话
		btn_contact_number=(Button) findViewById(R.id.btn_contact_number);
		// Dials the contact phone field with ACTION_CALL; an empty field only shows a toast asking
		// for the number.
		btn_contact_number.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 判断联系电话号码是否为空
				if(mConfirmTel.getText()!=null&&mConfirmTel.getText().toString().length()!=0){
					Intent call_intent = new Intent(Intent.ACTION_CALL);

					String contact_phoneNumber = mConfirmTel.getText().toString();

					Uri localUri = Uri.parse("tel:"+contact_phoneNumber);
					
					call_intent = new Intent(Intent.ACTION_CALL, localUri);
					call_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					
					// From Android 6.0 on, CALL_PHONE is a runtime permission: if it is not
					// granted, only the permission request is made and no call starts, so the user
					// must tap again after granting.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { //先判断手机版本，目的是是否需要申请权限
						// Use ContextCompat.checkSelfPermission to see whether you have a permission.
						if (ContextCompat.checkSelfPermission(v.getContext(),Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
							ActivityCompat.requestPermissions((Activity) v.getContext(),new String[]{Manifest.permission.CALL_PHONE}, 112);
						}else{
							v.getContext().startActivity(call_intent);
						}
					} else {
						v.getContext().startActivity(call_intent);
					}

				}else{
					BaseUIHelper.toastMessage(ReplyOrderFaultBzActivity.this, "联系号码不能为空!");
				}

			}
		});
		time_out_reason_ly = (LinearLayout) findViewById(R.id.time_out_reason_ly);

		btnRecoverTime = (ImageView) findViewById(R.id.btnRecoverTime);
		// Hides the soft keyboard, then opens a time dialog seeded with the current time formatted
		// by sdf, which writes the chosen value into mRecoverTime.
		btnRecoverTime.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// 隐藏输入法键盘
				hideIM(ReplyOrderFaultBzActivity.this, mRecoverTime);
				// 显示时间选择对话框
				new DialogFactory().createTimeSelDialog(
						ReplyOrderFaultBzActivity.this, mRecoverTime,
						sdf.format(new Date())).show();
			}
		});

		btnReachTime = (ImageView) findViewById(R.id.btnReachTime);
		btnReachTime.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// 隐藏输入法键盘
				hideIM(ReplyOrderFaultBzActivity.this, mReachTime);
				// 显示时间选择对话框
				new DialogFactory().createTimeSelDialog(ReplyOrderFaultBzActivity.this,
						mReachTime, sdf.format(new Date())).show();
			}
		});

		// 故障修复原因
		mRecoverReasonBtn.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the recovery-reason tree with ProfType; the chosen reason comes back under
				// LOAD_RECOVER_REASON in onActivityResult.
				Bundle data = new Bundle();
				data.putSerializable("ProfType", (String) prodType);
				Intent i = new Intent(ReplyOrderFaultBzActivity.this, RecoverReasonTreeViewActivity.class);
				i.putExtras(data);
				startActivityForResult(i, LOAD_RECOVER_REASON);
			}
		});

		// 选择维护人员
		mMaintainStaffBtn = (Button) findViewById(R.id.choose_maintenance_staff_btn);
		mMaintainStaffBtn
				.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						// Opens the org staff tree rooted at the current job's org ID; its result
						// returns under request code 131.
						Intent intent = new Intent();
						// 传入当前岗位所属的组织ID
						intent.putExtra("OrgId",""+ session.getCurrentJob().getOrgId());
						intent.putExtra("PartyType", STAFF_TYPE);
						intent.setClass(ReplyOrderFaultBzActivity.this,OrgStaffTreeView.class);
						startActivityForResult(intent, 131);
					}
				});
		
		// The spinner is looked up again here to attach TimeOutReasonSelectedListener;
		// parseTimeoutReasonTypeResult later swaps in CancelReasonSelectedListener once the list
		// has loaded.
		mTimeOutReason = (Spinner) findViewById(R.id.time_out_reason_sp);
		mTimeOutReason.setOnItemSelectedListener(new TimeOutReasonSelectedListener());
		
		// 故障描述
		mDesc = (EditText) findViewById(R.id.desc_et);
		// 备注
		mRemark = (EditText) findViewById(R.id.remark_et);
		// 解除故障描述
		mReliefRemark = (EditText) findViewById(R.id.relief_remark_et);
		// 资源描述变更记录
		mResChangeRemark = (EditText) findViewById(R.id.resource_description_change_et);

		mConfirmBtn = (Button) findViewById(R.id.confirm);
		mConfirmBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the recovery reason text is checked before the confirm dialog; the time
				// checks run in doSubmit after the user agrees, and the negative button does
				// nothing.
				if (StringUtils.isBlank(mRecoverReason.getText())) {
					BaseUIHelper.toastMessage(ReplyOrderFaultBzActivity.this, "修复原因不能为空！");
				} else {
					BaseUIHelper.showAlertWithTwoListener(ReplyOrderFaultBzActivity.this, "提示", "确定要回单？",
							new OnClickListener() {
								@Override
								public void onClick(View v) {
									doSubmit();
								}

							}, new OnClickListener() {
								@Override
								public void onClick(View paramView) {
								}
							});
				}
			}
		});


	}

	/**
	 * 提交
	 */
	private void doSubmit() {

		// An empty recovery time or arrival time shows a toast, and nothing is sent.
		if (mRecoverTime.getText().toString().equals("")) {
			UIHelper.toastMessage(this, "恢复时间不能空");
		} else if (mReachTime.getText().toString().equals("")) {
			UIHelper.toastMessage(this, "到达现场时间不能空");

		} else {
			JSONObject json = new JSONObject();
			// Each radio pair maps to a string flag: "1" when Yes is checked, otherwise "0", which
			// also covers neither button being checked.
			try {
				// 是否上门
				if (mIsVisitYes.isChecked()) {
					json.put("isVisit", "1");
				} else {
					json.put("isVisit", "0");
				}
				// 自动回访
				if (mAutoReturnVisitYes.isChecked()) {
					json.put("autoReturnVisit","1");
				} else {
					json.put("autoReturnVisit", "0");
				}
				json.put(    "workOrderId", workOrderId);
				json.put("userName", cooperatorStaffId);
				// 恢复时间
				json.put("recoverTime",mRecoverTime.getText().toString());
				// 恢复原因
				json.put("recoverReasonId", mRecoverReasonId);
				// 恢复原因描述
				json.put("recoverReasonName", mRecoverReason.getText().toString());
				
				json.put("arriveTime", mReachTime.getText().toString());
				
				// 维护人
				json.put("maintainStaffId", mMaintainStaffId);
				// The maintainer is the session staff unless the picker replaced it, in which case
				// both the name and the ID come from the picker.
				json.put("maintainStaffName", mMaintainStaff.getText().toString());
				
				// 恢复确认人员
				json.put("recoverConfirmStaff",mRecoverConfirmStaff.getText().toString());
				
				json.put("mRecoverconfirmonubj", mRecoverconfirmonubj.getText().toString());
				json.put("confirmTel", mConfirmTel.getText().toString());
				
				json.put("desc", mDesc.getText().toString());
				json.put("remark", mRemark.getText().toString());

				json.put("reliefRemark", mReliefRemark.getText().toString());
				
				json.put("resChangeDes", mResChangeRemark.getText().toString());

				// trackHelpId always comes from the session's staff info, not from the chosen
				// maintainer.
				json.put("trackHelpId", session.getStaffInfo().getStaffId());
				
				// The selected reason code is sent only when alertState equals "10V"; for null or
				// any other value an empty string goes out. For example, a null alertState gives
				// timeOutReasonId "".
				if(alertState!=null && alertState.equals("10V")){
					json.put("timeOutReasonId", mTimeOutReasonId);
				}else{
					json.put("timeOutReasonId", "");
				}

				Map<String, Object> params = ParamHelper.buildJSONParam("http://203.0.113.10:9001/MOBILE/api/client/xj/bz/faultorder/reply", json);

				// The dialog is shown before the request is sent; each catch below hides it again
				// so a failure does not leave it on screen.
				loading(true);
				replyOrderCallback = new JsonAjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject json,
							AjaxStatus status) {
						loading(false);
						// 解析回单结果
						parseSubmitResult(url, json, status);
					}
				};
				
				Log.e(TAG, "请求参数json:" + json.toString());

				aQuery.ajax("http://203.0.113.10:9001/MOBILE/api/client/xj/bz/faultorder/reply", params, JSONObject.class, replyOrderCallback);
			} catch (JSONException e) {
				// JSON errors get their own message; any other failure shows the generic error.
				loading(false);
				AlertUtils.showAlert(this, R.string.opt_prompt, R.string.json_parser_failed);
				e.printStackTrace();
			} catch (Exception ex) {
				loading(false);
				AlertUtils.showAlert(this, R.string.opt_prompt, R.string.unknown_error);
				ex.printStackTrace();
			}
		}
	}

	/**
	 * 解析 是否可能超时
	 * 
	 * @param json
	 * @param status
	 */
	protected void parseTimeoutReasonTypeResult(String url, JSONObject json,
			AjaxStatus status) {
		// JsonCallbackHandler is given this parser to handle the reply; onSuccess then builds the
		// spinner data from the JSON.
		JsonResultParser parser = new JsonResultParser(this) {

			@Override
			protected void onSuccess(JSONObject json) throws Exception {
				// Reads CANCEL_REASON_LIST; each element needs ReasonCode and ReasonName, because
				// getString throws when either key is missing.
				JSONArray cancelReasonTypeArr = json
						.optJSONArray("CANCEL_REASON_LIST");
				if (cancelReasonTypeArr.length() > 0) {
					mReplyReasonArr = new String[cancelReasonTypeArr.length()];
					for (int i = 0; i < cancelReasonTypeArr.length(); i++) {
						JSONObject cancelReason = cancelReasonTypeArr
								.getJSONObject(i);
						Map<String, String> map = new HashMap<String, String>();
						map.put("RETURN_REASON_CODE",
								cancelReason.getString("ReasonCode"));
						map.put("RETURN_REASON_NAME",
								cancelReason.getString("ReasonName"));
						replyReasonList.add(map);
						mReplyReasonArr[i] = cancelReason.getString("ReasonName");
					}

					// The first reason's code is preselected, so a submit that never touches the
					// spinner still carries a reason. For example, a list [A, B] gives
					// mTimeOutReasonId = A's code.
					mTimeOutReasonId = replyReasonList.get(0).get(
							"RETURN_REASON_CODE");

				} else {
					// An empty list leaves mTimeOutReasonId unchanged and shows one placeholder
					// label; CancelReasonSelectedListener ignores that label because position 0
					// falls outside the empty replyReasonList.
					mReplyReasonArr = new String[1];
					mReplyReasonArr[0] = "暂无超时原因";

				}
				
				cancelReasonTypeAdapter = new ArrayAdapter<String>(
						ReplyOrderFaultBzActivity.this, R.layout.spinner_item,
						mReplyReasonArr);
				mTimeOutReason.setAdapter(cancelReasonTypeAdapter);
				// The listener is replaced so that spinner positions index replyReasonList, which
				// this method has just filled.
				mTimeOutReason.setOnItemSelectedListener(new CancelReasonSelectedListener());
				mTimeOutReason.setVisibility(View.VISIBLE);

			}
		};
		new JsonCallbackHandler(this).handle(url, json, status, parser);
	}

	/**
	 * 处理工单回单提交结果信息
	 * 
	 * @param json
	 * @param status
	 */
	private void parseSubmitResult(String url, JSONObject json, AjaxStatus status) {
		// On success it shows a result alert; only tapping that alert sets the REFRESH result code
		// and finishes, so the calling screen can reload.
		JsonResultParser parser = new JsonResultParser(this) {

			@Override
			protected void onSuccess(JSONObject json) throws Exception {
				BaseUIHelper.showAlertWithListener(ReplyOrderFaultBzActivity.this, "回单结果", "操作成功", new OnClickListener() {
					@Override
					public void onClick(View v) {
						// 结束当前页面，并返回刷新标识
						setResult(BaseConstants.ActivityCallbackOpt.REFRESH
								.intValue());
						finish();
					}
				});
			}
		};
		new JsonCallbackHandler(this).handle(url, json, status, parser);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The whole body sits in a try, so any exception, such as a null data intent, is printed
		// and ignored instead of ending the screen.
		try {
			super.onActivityResult(requestCode, resultCode, data);
			// The reason name (shown on screen) and the reason ID (submitted) are updated together
			// from the same extras.
			if (requestCode == LOAD_RECOVER_REASON) {
				// 已经选择修复原因
				if (Activity.RESULT_OK == resultCode) {
					Bundle extras = data.getExtras();
					if (extras != null) {
						String reasonId = extras.getString("RecoverReasonId");
						String reasonName = extras.getString("RecoverReasonName");
						mRecoverReason.setText(reasonName);
						mRecoverReasonId = reasonId;
						System.out.println(mRecoverReasonId+"==========="+mRecoverReason.getText().toString());
	
					}
				}
			} else if (requestCode == LOAD_DESC_REASON) {
				// 已经选择故障描述
				if (Activity.RESULT_OK == resultCode) {
					Bundle extras = data.getExtras();
					if (extras != null) {
						String reasonName = extras.getString("DescReasonName");
						mDesc.setText(reasonName);
					}
				}
			} else if (requestCode == 131 && Activity.RESULT_OK == resultCode) {
				// Staff picker result: it takes id, name and partyType from the extras, and
				// Bundle.getLong gives 0 when id is absent. A null extras bundle ends up in the
				// catch below.
				Bundle extras = data.getExtras();
				long objId = extras.getLong("id");
				String objName = extras.getString("name");
				String partyType = extras.getString("partyType");
				mMaintainStaffId = objId;
				mMaintainStaff.setText(objName);
				mType = partyType;
				Log.d(TAG, "cooperatorStaffId==>" + mMaintainStaffId);
			}
		} catch (Exception e) {
			System.out.println(e.getMessage());
		}
	}
	
	/**
	 * Builds the progress dialog with the loading text from resources; cancelling it, for example
	 * with the back key, only dismisses it and does not abort the request.
	 */
	private Dialog createPgDialog() {
		Dialog mPgDialog = new DialogFactory()
				.createProgressDialog(ReplyOrderFaultBzActivity.this, res
						.getString(R.string.loading_and_wait));
		mPgDialog.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss(); // 取消触发事件
			}
		});
		return mPgDialog;
	}
	
	/**
	 * 是否可能超时选择监听器
	 */
	class TimeOutReasonSelectedListener implements OnItemSelectedListener {
		/**
		 * Reads the map at the selected position from mTimeOutReasonList and takes
		 * RETURN_REASON_ID into a local; no field is changed.
		 */
		public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			JSONObject json = new JSONObject();
			mTimeOutReasonMap = mTimeOutReasonList.get(arg2);
			String str = mTimeOutReasonMap.get("RETURN_REASON_ID");
			
		}
		
		public void onNothingSelected(AdapterView<?> arg0) {
		}
	}
	
	class CancelReasonSelectedListener implements OnItemSelectedListener {
		public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			Map<String, String> cancelReasonMap;
			// Positions outside replyReasonList are ignored, which covers the placeholder;
			// otherwise the chosen code replaces mTimeOutReasonId. For example, picking position 1
			// of two reasons sets the second reason's code.
			if (arg2 < 0 || arg2 >= replyReasonList.size()) {
				return;
			}
			// 超时原因ID
			cancelReasonMap = replyReasonList.get(arg2);
			mTimeOutReasonId = cancelReasonMap
					.get("RETURN_REASON_CODE");
		}
		
		public void onNothingSelected(AdapterView<?> arg0) {
		}
	}
	/**
	 * Contact phone field, read by the call button and sent as confirmTel.
	 */
	private EditText mConfirmTel;

	/**
	 * Recovery-confirmation staff field, sent as recoverConfirmStaff.
	 */
	private EditText mRecoverConfirmStaff;

	// 发送测速请求，作为进入页面的数据
	private void testspeed(){
		// Creates the shared dialog on first use and shows it. It stays up until testSpeedCallback
		// calls loading(false) or the reason query's callback dismisses it, whichever reply
		// arrives first.
		if(mPgDialog==null){
			mPgDialog = createPgDialog();
		}
		mPgDialog.show();
		JSONObject json = new JSONObject();
		Map<String, Object> params = null;
		try {
			json.put("WorkOrderID", workOrderId);
			json.put("phoneNum", phoneNum);
			// This is still the session staff ID, since initControls has run and no picker result
			// can have arrived yet.
			json.put("staffId", mMaintainStaffId);
			// params is built twice: the second call takes only the JSON body and replaces the map
			// from the first, so the second map is what the request sends.
			params = ParamHelper.buildJSONParam("http://203.0.113.10:9001/MOBILE/api/client/xj/bz/claim/testspeed", json);
			// 重构参数
			params = ParamHelper.buildJSONParam(json);
		} catch (Exception e) {
			// A failure here is only printed; the request below is sent in any case.
			e.printStackTrace();
		}
		Log.e(TAG, "请求参数json:" + json.toString());
		aQuery.ajax("http://203.0.113.10:9001/MOBILE/api/client/xj/bz/claim/testspeed", params, JSONObject.class, testSpeedCallback);
	}

	/**
	 * 解析结果
	 */
	private void testSpeedResult(String url, JSONObject json, AjaxStatus status) {
		// On success it shows speedResult from the reply in an alert; optString gives an empty
		// string when the key is absent.
		JsonResultParser parser = new JsonResultParser(this) {
			@Override
			protected void onSuccess(JSONObject json) throws Exception {
				Log.e(TAG, "devuser-----json:" + json);
				if (json != null) {
					BaseUIHelper.showAlert(ReplyOrderFaultBzActivity.this, "测速结果", json.optString("speedResult"));
				}
			}
		};
		new JsonCallbackHandler(this).handle(url, json, status, parser);
	}

	/**
	 * 初始化AJAX回调
	 */
	private void initAjaxCallback() {
		// 测速
		testSpeedCallback = new JsonAjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				// Only the speed test callback is built in this method; the reason and submit
				// callbacks are built where their requests are sent. It hides the dialog before
				// handing the reply to testSpeedResult.
				loading(false);
				Log.e("returnJson", String.valueOf(json));
				testSpeedResult(url, json, status);
			}
		};
	}
	
	/**
	 * @param flag
	 */
	private void loading(boolean flag) {
		// true shows the shared dialog, creating it with createCommonPgDialog if none exists;
		// false dismisses it if present. Because testspeed creates the dialog first, the submit
		// path normally reuses it.
		if (flag) {
			if (null == mPgDialog) {
				mPgDialog = createCommonPgDialog("加载数据中...");
			}
			mPgDialog.show();
		} else {
			if (null != mPgDialog) {
				mPgDialog.dismiss();
			}
		}
	}
}
