/*
 * Lets a user book an appointment for one work order: it shows the order code and contact numbers,
 * takes an appointment time, a reason, a handling staff member, a description, a remark and a
 * notify-or-not choice, then posts them as JSON. onCreate reads the order from the intent extras,
 * builds the controls and starts loading the appointment reasons, which fill the reason spinner
 * when the reply arrives. The Confirm button asks for confirmation, then doSubmit checks the
 * required fields and sends the request. On success the user acknowledges a dialog, and the
 * activity returns a refresh result and closes.
 */
package com.welvitor.app.ui.workform.revision.kt;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.welvitor.app.BaseConstants;
import com.welvitor.app.R;
import com.welvitor.app.bean.base.Session;
import com.welvitor.app.common.CustomDialog;
import com.welvitor.app.common.ParamHelper;
import com.welvitor.app.common.SessionManager;
import com.welvitor.app.core.JsonAjaxCallback;
import com.welvitor.app.core.JsonCallbackHandler;
import com.welvitor.app.core.JsonResultParser;
import com.welvitor.app.ui.BaseActivity;
import com.welvitor.app.ui.workform.revision.OrgStaffTreeView;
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
 * State is spread across fields that the click listener, the network callbacks and
 * onActivityResult all read and write. Examples are the selected reason code, the handler id and
 * the notify choice, which doSubmit reads when it builds the request.
 */
public class AppointOrderKtActivity extends BaseActivity {

	
	private static final String mTitleName = "预约";
	
	/**
	 * Request codes used when starting the phone dialer, one for each number field;
	 * onActivityResult does not act on either of them.
	 */
	public final static int OPEN_CALL_PHONE_REQUEST_CONTACT = 236;
	public final static int OPEN_CALL_PHONE_REQUEST_BUSINESS = 237;
	
	private static final String TAG = AppointOrderKtActivity.class.getSimpleName();
	/**
	 * mPgDialog is reused by both the reason load and the submit. Each callback dismisses
	 * whichever dialog the field holds when the callback runs.
	 */
	private Dialog mPgDialog,mPgDialog_02;
	/**
	 * Both workOrderId and workOrderCode are set to "-1" when the activity is started with no
	 * extras.
	 */
	private String workOrderCode,workOrderId,phoneNumber,accNumber;
	private TextView mWorkOrderCode;//工单编号
	private EditText contact_number_et,business_number_et,appoint_date_et,handle_staff_et,appoint_reason_describe_et,appoint_reason_remark_et;//联系电话,业务号码,预约时间,处理人员,指派原因描述,指派原因备注
	
	private Spinner sp_appoint_reason;//指派原因
	private Button begTimebtn,btn_handle_staff_query/*指派人查询*/,btn_manual_release_job_number,btn_work_time_query,mConfirmBtn,mCancelBtn;//时间选择按钮,查询指派人的按钮,提交按钮，取消按钮
	private RadioGroup radioGroup;
	private RadioButton radio_yes,radio_no;
	private ImageButton btn_contact_number,btn_business_number;
	private ArrayAdapter<String> appointReasonTypeAdapter;
	private List<Map<String, String>> appointReasonList = new ArrayList<Map<String, String>>();/*指派原因*/
	private String[] mAppointReasonArr;/*指派原因名称数组*/
	/**
	 * Holds the code of the selected reason, not its display name. isSendNotice holds either the
	 * text of the checked radio button or, after a submit, the normalised "1" or "0".
	 */
	private String appoint_reason_type_et_id/*当前选择的指派原因编码*/,isSendNotice;
	/**
	 * appointId is the staff id sent as HandleStaffId. It starts as the session staff and is
	 * replaced when a staff member is picked from the organisation tree.
	 */
	private Long appointId,orgId;
	private Resources res;
	private Session session;
	   
	/**
	 * Handles every button and the date field; any view id not listed in the switch is ignored.
	 */
	private View.OnClickListener optListener = new View.OnClickListener() {
	    public void onClick(View v) {
	        switch (v.getId()) {
	        	// Submitting only happens after the user confirms this dialog; Cancel just closes
	        	// it and keeps all entered values.
	        	case R.id.confirm: {
	        		 CustomDialog.Builder builder = new CustomDialog.Builder(AppointOrderKtActivity.this);
	                 builder.setMessage(res.getString(R.string.confirm_to_appoint_order));
	                 builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
	                     public void onClick(DialogInterface dialog, int which) {
	                         dialog.dismiss();
	                         doSubmit();
	                     }
	                 });
	                 builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
	                     public void onClick(DialogInterface dialog, int which) {
	                         dialog.dismiss();
	                     }
	                 });
	                 builder.create().show();
	                 break;
		       }
	        	case R.id.cancel:{
	        		finish();
	        		break;
	        	}
	        	// The time button and a tap on the date field itself open the same picker, so
	        	// either one can set the appointment time.
	        	case R.id.task_plan_btnBeginTime:/*预约时间*/{
	        		hideIM(v);
	        		// The picker is seeded with the current time in yyyy-MM-dd HH:mm:ss format and
	        		// is handed appoint_date_et as its target field.
	        		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
	                String dateTime = sdf.format(new Date());
	                DateTimePickDialogUtil date2 = new DateTimePickDialogUtil(AppointOrderKtActivity.this, dateTime);
	                date2.dateTimePicKDialogForReply(appoint_date_et).show();
	        		break;
	        	}
	        	// Dials whatever text is in the field at the moment of the tap, prefixed with
	        	// "tel:". An empty field still starts the call intent.
	        	case R.id.btn_contact_number: {/*联系电话拨打*/
	        		Intent intent3 = new Intent(Intent.ACTION_CALL);
					String contact_phoneNumber = contact_number_et.getText().toString();
					intent3.setData(Uri.parse("tel:" + contact_phoneNumber));
					startActivityForResult(intent3, OPEN_CALL_PHONE_REQUEST_CONTACT);
					break;
	        	}
	        	case R.id.btn_business_number: {/*业务号码拨打*/
	        		Intent intent4 = new Intent(Intent.ACTION_CALL);
					String business_phoneNumber = business_number_et.getText().toString();
					intent4.setData(Uri.parse("tel:" + business_phoneNumber));
					startActivityForResult(intent4, OPEN_CALL_PHONE_REQUEST_BUSINESS);
					break;
	        	}
	        	case R.id.appoint_date_et: {/*预约时间选择*/
	        		hideIM(v);
	        		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
	                String dateTime = sdf.format(new Date());
	                DateTimePickDialogUtil date = new DateTimePickDialogUtil(AppointOrderKtActivity.this, dateTime);
	                date.dateTimePicKDialogForReply(appoint_date_et).show();
	                break;
	        	}
	        	// Opens the organisation/staff tree limited to staff ("STA") under the current
	        	// job's organisation. The chosen person comes back through onActivityResult under
	        	// request code 131.
	        	case R.id.btn_handle_staff_query: {/*以组织结构树查询处理人员*/
    				Intent it = new Intent();
					it.putExtra("OrgId", "" + session.getCurrentJob().getOrgId());
					it.putExtra("PartyType", "STA");
    				it.setClass(AppointOrderKtActivity.this, OrgStaffTreeView.class);
    				startActivityForResult(it, 131);
	        		break;
	        	}
	        	default:
	                break;
	        }
	    }
	};
	private String change_appoint_reason_type_et_id;
	private List<Map<String, String>> changeAppointReasonList = new ArrayList<Map<String, String>>();/*改约原因*/
	private String[] mChangeAppointReasonArr;/*改约原因名称数组*/
	private ArrayAdapter<String> changeAppointReasonTypeAdapter;
	private Spinner sp_change_appoint_reason;
	private JsonAjaxCallback<JSONObject> appointReasonCallback;
	private JsonAjaxCallback<JSONObject> appointOrderCallback;
	private JsonAjaxCallback<JSONObject> changeAppointReasonCallback;
	
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xj_workorder_appoint_kt);
        showSupportActionBar(mTitleName, true, false, false);
        res = getResources();
        session = mAppContext.getSession();
        
		// ContactPhone and AccNbr are read from the intent directly, so they are set even when the
		// extras bundle is null. In that case they come back null.
		Bundle data = getIntent().getExtras();
		phoneNumber = getIntent().getStringExtra("ContactPhone");
		accNumber = getIntent().getStringExtra("AccNbr");
		if (data != null) {
			workOrderId = data.getString("WorkOrderID");
			// Prefers the "OrderCode" extra and falls back to "workOrderCode" when it is absent.
			workOrderCode = data.getString("OrderCode") == null ? data.getString("workOrderCode") : data.getString("OrderCode");
		} else {
			workOrderId = "-1";
			workOrderCode ="-1";
		}
		Log.d(TAG, "workOrderId==>" + workOrderId+"workOrderCode==>"+workOrderCode);
        // The controls must exist before the reason query starts, because its reply fills
        // sp_appoint_reason.
        initControls();
        initAppointsDatas();
    }
    
	private void initControls() {
		mWorkOrderCode = (TextView) this.findViewById(R.id.workorder_code_tv);
		mWorkOrderCode.setText(workOrderCode);
		contact_number_et = (EditText) this.findViewById(R.id.contact_number_et);
		btn_contact_number = (ImageButton)this.findViewById(R.id.btn_contact_number);
		business_number_et = (EditText) this.findViewById(R.id.business_number_et);
		btn_business_number = (ImageButton)this.findViewById(R.id.btn_business_number);
		appoint_date_et = (EditText)this.findViewById(R.id.appoint_date_et);//预约时间
		sp_appoint_reason = (Spinner)this.findViewById(R.id.sp_appoint_reason);//指派原因
		handle_staff_et = (EditText) this.findViewById(R.id.handle_staff_et);//处理人员
		// Defaults the handler to the logged-in staff member. The submit is therefore valid
		// without opening the staff tree.
		handle_staff_et.setText(SessionManager.getInstance().getStaffName());
		appointId = SessionManager.getInstance().getStaffId();
		btn_handle_staff_query = (Button) this.findViewById(R.id.btn_handle_staff_query);/*处理人员查询*/
		radioGroup=(RadioGroup)this.findViewById(R.id.radioGroup);/*是否发送通知选择*/
		radio_yes=(RadioButton)this.findViewById(R.id.radio_yes);/*是*/
		radio_no=(RadioButton)this.findViewById(R.id.radio_no);/*否*/
		appoint_reason_describe_et = (EditText) this.findViewById(R.id.appoint_reason_describe_et); /*指派原因描述*/
		appoint_reason_remark_et = (EditText)this.findViewById(R.id.appoint_reason_remark_et);/*指派原因备注*/
		
		mConfirmBtn = (Button) findViewById(R.id.confirm);
		mCancelBtn = (Button) findViewById(R.id.cancel);
		
		contact_number_et.setText(phoneNumber);
		business_number_et.setText(accNumber);
		LinearLayout accLy = (LinearLayout) findViewById(R.id.business_number_ly);
		// Hides the whole business-number row when no account number was passed, whether it is
		// null or empty.
		if(accNumber == null || accNumber.isEmpty()) {
			accLy.setVisibility(View.GONE);
		}
		
		btn_contact_number.setOnClickListener(optListener);
		btn_business_number.setOnClickListener(optListener);
		btn_handle_staff_query.setOnClickListener(optListener);
		mConfirmBtn.setOnClickListener(optListener);
		mCancelBtn.setOnClickListener(optListener);
		
		begTimebtn = (Button) this.findViewById(R.id.task_plan_btnBeginTime);
		appoint_date_et.setOnClickListener(optListener);
		begTimebtn.setOnClickListener(optListener);
		
		
    	//单选按钮监听器
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			// Records the label of the newly checked button; doSubmit later maps it to "1" or "0".
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// 获得被选中的单选按钮的id
				int radioButtonId = group.getCheckedRadioButtonId();
				// 根据id获得对应的单选按钮对象
				RadioButton rb = (RadioButton) AppointOrderKtActivity.this.findViewById(radioButtonId);
				
				isSendNotice = rb.getText().toString();
			}
		});
	}
    
    /**
     * Builds a progress dialog with the given message. Cancelling it, for example with Back, only
     * dismisses it and does not stop the request already sent.
     */
    private Dialog createPgDialog(int resId) {
		Dialog mPgDialog = new DialogFactory().createProgressDialog(
				AppointOrderKtActivity.this, res.getString(resId));
		mPgDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
			}
		});
		return mPgDialog;
	}
    
    /**
     * Shared by the submit reply. Only the success path is defined here; other outcomes are left
     * to JsonCallbackHandler and JsonResultParser.
     */
    private void parseResult(String url, JSONObject json, AjaxStatus status) {
		JsonResultParser parser = new JsonResultParser(this) {
			protected void onSuccess(JSONObject data) throws Exception {
				CustomDialog.Builder builder = new CustomDialog.Builder(AppointOrderKtActivity.this);
				builder.setMessage(res.getString(R.string.opt_success));
				builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Sets the REFRESH result before finishing, so the calling screen gets it
						// once the user acknowledges success.
						setResult(BaseConstants.ActivityCallbackOpt.REFRESH.intValue());
						dialog.dismiss();
						finish();
					}
				});
				builder.create().show();
			}
		};
		new JsonCallbackHandler(this).handle(url, json, status, parser);
	}
    
    /**
     * Any failure while reading the returned extras, including a null intent, is caught and only
     * printed. The current handler is then left unchanged.
     */
    protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		try{
			super.onActivityResult(requestCode, resultCode, data);
			// -1 is Activity.RESULT_OK, so only a confirmed pick from the staff tree replaces the
			// handler.
			if (requestCode == 131&&-1==resultCode) {
				Bundle bd = data.getExtras();
				long objId = bd.getLong("id");
				String objName = bd.getString("name");
				bd.getString("partyType");
				// The id and the display name are updated together, which keeps the HandleStaffId
				// that is sent in line with the name shown.
				appointId = objId;
				handle_staff_et.setText(objName);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
    
    /**
     * Checks the time, the reason, the handler and the description in that order. Only the first
     * empty one is reported, in an alert, and nothing is sent until all four are filled. The
     * remark is optional.
     */
    protected void doSubmit() {
    	if(this.appoint_date_et.getText().toString().equals("")) {
    		new DialogFactory().createAlertDialog(this,"提示","预约时间不能空","确定").show();	
    	} else if(this.sp_appoint_reason.getSelectedItem() == null || this.sp_appoint_reason.getSelectedItem().toString().equals("")) {
    		new DialogFactory().createAlertDialog(this,"提示","指派原因不能空","确定").show();	
    	} else if(this.handle_staff_et.getText().toString().equals("")) {
    		new DialogFactory().createAlertDialog(this,"提示","处理人员不能空","确定").show();	
    	} else if(this.appoint_reason_describe_et.getText().toString().equals("")) {
    		new DialogFactory().createAlertDialog(this,"提示","描述不能空","确定").show();	
    	} else {
	        JSONObject json = new JSONObject();
	        try {
				json.put("WorkOrderID",workOrderId);
				json.put("AppointDate",this.appoint_date_et.getText().toString());
				json.put("AssignReason",this.appoint_reason_type_et_id);
				json.put("Comment",this.appoint_reason_remark_et.getText().toString());
				json.put("Desc",this.appoint_reason_describe_et.getText().toString());
				json.put("HandleStaffId",appointId);
				// When the radio listener never fired, the checked button is read directly. If no
				// button is checked, the lookup gives no view and the generic exception branch
				// shows the unknown-error alert.
				if (isSendNotice==null || isSendNotice == "") {
					RadioButton radioButtonSel = (RadioButton) findViewById(radioGroup.getCheckedRadioButtonId());
					isSendNotice = radioButtonSel.getText().toString();
				}
				// "1" is also accepted so that a value already normalised by an earlier submit
				// keeps its meaning. For example, choosing the yes button ("是") sends "1", and the
				// next submit still sends "1"; any other label sends "0".
				if ("是".equals(isSendNotice) || "1".equals(isSendNotice)) {
					isSendNotice = "1";
				} else {
					isSendNotice = "0";
				}
				json.put("IsSendNotice",isSendNotice);
	            // The same endpoint string is used to build the parameters and to send the
	            // request.
	            Map<String, Object> params = ParamHelper.buildJSONParam("http://203.0.113.10:9001/MOBILE/api/client/xj/kt/appointorder/submit",json);
	            Log.i(TAG, "json:" + json);
	            // The dialog is shown before the request is sent and dismissed first thing in the
	            // callback, before the reply is parsed.
	            mPgDialog = createPgDialog(R.string.submitting_and_wait);
	            mPgDialog.show();
				appointOrderCallback = new JsonAjaxCallback<JSONObject>() {
	                public void callback(String url, JSONObject json, AjaxStatus status) {
	                	mPgDialog.dismiss();
	                	parseResult(url, json, status);
	                }
	            };
	            Log.e(TAG,"请求参数json:"+json.toString());
	            aQuery.ajax("http://203.0.113.10:9001/MOBILE/api/client/xj/kt/appointorder/submit", params, JSONObject.class, appointOrderCallback);
	        } catch (JSONException e) {
	        	// A JSONException while building the body shows the JSON-parse alert; any other
	        	// exception shows the unknown-error alert. In both cases nothing has been sent.
	        	AlertUtils.showAlert(this, R.string.opt_prompt, R.string.json_parser_failed);
				e.printStackTrace();
	        } catch (Exception ex) {
	        	AlertUtils.showAlert(this, R.string.opt_prompt, R.string.unknown_error);
				ex.printStackTrace();
			}
    	}
    }
    /**
     * 查询指派原因列表
     */
    private void initAppointsDatas() {
    	// Runs once, from onCreate. The reply is handled by parseAppointReasonTypeResult, which
    	// fills the reason spinner.
    	JSONObject json = new JSONObject();
    	try {
    		mPgDialog = createPgDialog(R.string.loading_and_wait);
            mPgDialog.show();
			json.put("WorkOrderID",workOrderId);
			Map<String, Object> params = ParamHelper.buildJSONParam("http://203.0.113.10:9001/MOBILE/api/client/xj/kt/appoint/reason/query",json);
			appointReasonCallback = new JsonAjaxCallback<JSONObject>() {
				@Override
				public void callback(String url, JSONObject json,AjaxStatus status) {
					mPgDialog.dismiss();
					parseAppointReasonTypeResult(url, json, status);
				}
			};
			aQuery.ajax("http://203.0.113.10:9001/MOBILE/api/client/xj/kt/appoint/reason/query",params, JSONObject.class, appointReasonCallback);
		} catch (Exception ex) {
			AlertUtils.showAlert(this, R.string.opt_prompt, R.string.unknown_error);
			ex.printStackTrace();
		}
    }
    
    //解析返回指派原因列表
    protected void parseAppointReasonTypeResult(String url, JSONObject json,AjaxStatus status) {
		// Turns CANCEL_REASON_LIST into parallel structures: appointReasonList holds code/name
		// maps and mAppointReasonArr holds the names the spinner shows, both at the same index.
		JsonResultParser parser = new JsonResultParser(this) {
			protected void onSuccess(JSONObject data) throws Exception {
				JSONArray cancelReasonTypeArr = data.optJSONArray("CANCEL_REASON_LIST");
				// For example, two entries give a two-name spinner, and the code defaults to the
				// first entry's ReasonCode before the user touches anything.
				if (cancelReasonTypeArr.length() > 0) {
					mAppointReasonArr = new String[cancelReasonTypeArr.length()];
					for (int i = 0; i < cancelReasonTypeArr.length(); i++) {
						JSONObject cancelReason = cancelReasonTypeArr.getJSONObject(i);
						Map<String, String> map = new HashMap<String, String>();
						map.put("RETURN_REASON_CODE", cancelReason.getString("ReasonCode"));
						map.put("RETURN_REASON_NAME", cancelReason.getString("ReasonName"));

						// New entries are appended, not swapped in, so the list positions match
						// the spinner positions only for the first load.
						appointReasonList.add(map);
						mAppointReasonArr[i] = cancelReason.getString("ReasonName");
					}
					appoint_reason_type_et_id = appointReasonList.get(0).get("RETURN_REASON_CODE");
				} else {
					// With no reasons the spinner shows a single placeholder and appointReasonList
					// stays empty. The selection listener then leaves the code unset.
					mAppointReasonArr = new String[1];
					mAppointReasonArr[0] = "暂无指派原因";
				}
				appointReasonTypeAdapter = new ArrayAdapter<String>(AppointOrderKtActivity.this,android.R.layout.simple_spinner_item,mAppointReasonArr);
				appointReasonTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				sp_appoint_reason.setAdapter(appointReasonTypeAdapter);
				// The listener is attached after the adapter is set. Its position is used as an
				// index into appointReasonList, which relies on the shared ordering described
				// above.
				sp_appoint_reason.setOnItemSelectedListener(new AppointReasonSelectedListener());
				sp_appoint_reason.setVisibility(View.VISIBLE);
			}
		};
		new JsonCallbackHandler(this).handle(url, json, status, parser);
	}
    
    /**
     * 查询改约原因列表
     */
    private void initChangeAppointDatas() {
    	JSONObject json = new JSONObject();
    	try {
    		mPgDialog_02 = createPgDialog(R.string.loading_and_wait);
            mPgDialog_02.show();
			json.put("WorkOrderID",workOrderId);
			Map<String, Object> params = ParamHelper.buildJSONParam("http://203.0.113.10:9001/MOBILE/api/client/xj/kt/changeappoint/reason/query",json);
			changeAppointReasonCallback = new JsonAjaxCallback<JSONObject>() {
				@Override
				public void callback(String url, JSONObject json,AjaxStatus status) {
					mPgDialog_02.dismiss();
					parseChangeAppointReasonTypeResult(url, json, status);
				}
			};
			aQuery.ajax("http://203.0.113.10:9001/MOBILE/api/client/xj/kt/changeappoint/reason/query",params, JSONObject.class, changeAppointReasonCallback);
		} catch (Exception ex) {
			AlertUtils.showAlert(this, R.string.opt_prompt, R.string.unknown_error);
			ex.printStackTrace();
		}
    }
    
    //解析返回改约原因列表
    protected void parseChangeAppointReasonTypeResult(String url, JSONObject json,AjaxStatus status) {
		JsonResultParser parser = new JsonResultParser(this) {
			protected void onSuccess(JSONObject data) throws Exception {
				JSONArray cancelReasonTypeArr = data.optJSONArray("CANCEL_REASON_LIST");
				if (cancelReasonTypeArr.length() > 0) {
					mChangeAppointReasonArr = new String[cancelReasonTypeArr.length()];
					for (int i = 0; i < cancelReasonTypeArr.length(); i++) {
						JSONObject cancelReason = cancelReasonTypeArr.getJSONObject(i);
						Map<String, String> map = new HashMap<String, String>();
						map.put("RETURN_REASON_CODE", cancelReason.getString("ReasonCode"));
						map.put("RETURN_REASON_NAME", cancelReason.getString("ReasonName"));

						changeAppointReasonList.add(map);
						mChangeAppointReasonArr[i] = cancelReason.getString("ReasonName");
					}
				} else {
					mChangeAppointReasonArr = new String[1];
					mChangeAppointReasonArr[0] = "暂无改约原因";
				}
				changeAppointReasonTypeAdapter = new ArrayAdapter<String>(AppointOrderKtActivity.this,android.R.layout.simple_spinner_item,mChangeAppointReasonArr);
				changeAppointReasonTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				sp_change_appoint_reason.setAdapter(changeAppointReasonTypeAdapter);
				sp_change_appoint_reason.setOnItemSelectedListener(new ChangeAppointReasonSelectedListener());
				sp_change_appoint_reason.setVisibility(View.VISIBLE);
			}
		};
		new JsonCallbackHandler(this).handle(url, json, status, parser);
	}
    
    /**
     * Maps a spinner position back to the reason code in appointReasonList.
     */
    class AppointReasonSelectedListener implements AdapterView.OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// 无原因时只显示占位项，列表为空
			if (position < appointReasonList.size()) {
				Map<String, String> cancelReasonMap = appointReasonList.get(position);
				appoint_reason_type_et_id = cancelReasonMap.get("RETURN_REASON_CODE");
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}
    class ChangeAppointReasonSelectedListener implements AdapterView.OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// 无原因时只显示占位项，列表为空
			if (position < changeAppointReasonList.size()) {
				Map<String, String> cancelReasonMap = changeAppointReasonList.get(position);
				change_appoint_reason_type_et_id = cancelReasonMap.get("RETURN_REASON_CODE");
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}
    /**
     * Hides the soft keyboard before a picker opens. It does nothing when the view has no window
     * token, as happens once it is detached, and it logs any failure instead of throwing.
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
}
