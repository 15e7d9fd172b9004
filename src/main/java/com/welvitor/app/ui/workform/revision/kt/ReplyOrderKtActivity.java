/*
 * Shows a reply form for a work order, fills it from the launching Intent and the session, and
 * posts the reply to the server. onCreate reads the extras, binds views in initControls, builds
 * the shared callbacks, then fires two requests: loadData fetches MAC values that showMac reveals
 * in up to twelve rows, and testspeed fetches a speed result shown as a toast. The confirm button
 * asks for confirmation and then calls doSubmit, which gathers the form, the builder chosen in the
 * staff picker and the revealed MAC rows into one JSON body. mPgDialog is shared by all requests:
 * it is created lazily, shown before a call and dismissed in that call's callback. A successful
 * submit returns a refresh result code and closes the screen.
 */
package com.welvitor.app.ui.workform.revision.kt;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.welvitor.app.BaseConstants;
import com.welvitor.app.R;
import com.welvitor.app.common.BaseUIHelper;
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
import com.welvitor.app.util.DateTimeUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReplyOrderKtActivity extends BaseActivity {

	private static final String TAG = "ReplyOrderKtActivity";
	/**
	 * Handles the MAC lookup started by loadData. It is built in initAjaxCallback, so that method
	 * must run before loadData.
	 */
	private JsonAjaxCallback<JSONObject> responseMacCallback;
	/**
	 * Replaced on every initTimeoutDatas call. Its callback dismisses mPgDialog and then fills the
	 * timeout-reason spinner.
	 */
	private JsonAjaxCallback<JSONObject> timeoutReasonCallback;
	private String workOrderId;
	private String workOrderCode;
	private String alertState;
	private String phoneNum;
	private String orderId;
	/**
	 * Staff id sent as builderId. It starts as the logged-in staff in initControls and is replaced
	 * by the id picked in the staff tree (request 131).
	 */
	private Long builderId;
	private TextView mWorkOrderCode;
	private TextView workorder_CustName_tv,workorder_ContactPhone_tv,workorder_Address_tv;
	private TextView execute_time_et;
	private LinearLayout  timeout_reason_type_ly,timeout_reason_describe_ly,iptvOld_Mac_ly;
	private Button mConfirmBtn,mCancelBtn,btn_builder,btnRecoverTime;
	private EditText process_result_et;
	private EditText builder_et,Iptv_OldMac;
	private EditText  timeout_reason_describe_et;//超时原因说明
	private Spinner timeout_reason_type_spinner ;//回单超时原因
	private static final String mTitleName = "开通工单回单";
	private AjaxCallback<JSONObject> replyOrderCallback;
	private AjaxCallback<JSONObject> testSpeedCallback ;
	private Long mMaintainStaffId;
	private String orderCode;
	private Resources res;
	private Dialog mPgDialog;
    private ArrayAdapter<String> cancelReasonTypeAdapter;
    /**
     * Reason maps in server order. Index i matches mReplyReasonArr[i] and the spinner position,
     * which is how the selection listener turns a position into a code. Entries are only appended
     * here, never cleared.
     */
    private List<Map<String,String>> replyReasonList = new ArrayList<Map<String,String>>();
    protected String[] mReplyReasonArr;
    public String mReplyReasonId;
    private String reply_reason_type_et_id;//回单超时原因id
    public Toast toast = null;

    /**
     * Holds the twelve values of the first MAC_LIST entry; filled in parseMacResult and passed to
     * showMac.
     */
    private Map<String, String> map_ = null;
    /**
     * Each row field stays null until showMac finds a non-empty value for it. doSubmit sends a
     * row's value only when its field is non-null.
     */
    LinearLayout mac1 = null;
    LinearLayout mac11 = null;
    LinearLayout mac2 = null;
    LinearLayout mac21 = null;
    LinearLayout mac3 = null;
    LinearLayout mac31 = null;
    LinearLayout mac4 = null;
    LinearLayout mac41 = null;
    LinearLayout mac5 = null;
    LinearLayout mac51 = null;
    LinearLayout mac6 = null;
    LinearLayout mac61 = null;
    private String iptvOldMac;
    private String tacheDefineId;
    private String CustName;
    private String ContactPhone;
    private String Address;
	/**
	 * Step id compared with tacheDefineId. On a match the IPTV MAC row is shown and doSubmit
	 * refuses an empty MAC.
	 */
	private String defindIdNumber ="1818";
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.xj_workorder_reply_kt);
        res = getResources();
        mAppContext.getSession();
        setTitle(mTitleName);
        
		// Without extras both ids fall back to "-1" and every other extra-backed field stays null.
		Bundle data = getIntent().getExtras();
		if(data != null) {
			orderId  = data.getString("OrderID");
			workOrderId = data.getString("WorkOrderID");
			workOrderCode =data.getString("OrderCode");
			alertState = data.getString("AlertState");
			orderCode = data.getString("OrderCode");
			phoneNum = data.getString("phoneNumber");
			iptvOldMac = data.getString("iptvOldMac", "");
			tacheDefineId = data.getString("tacheDefineId");
			CustName = data.getString("CustName");
			ContactPhone = data.getString("ContactPhone");
			Address = data.getString("Address");
		} else {
			workOrderId = "-1";
			workOrderCode="-1";
		}
		Log.d(TAG,"workOrderId==>"+workOrderId+"workOrderCode==>"+workOrderCode);
		
		// Order matters here. initControls sets mMaintainStaffId, which testspeed sends.
		// initAjaxCallback creates the callbacks that loadData and testspeed pass to aQuery.
		// testspeed also creates mPgDialog, which the later callbacks dismiss.
		initControls();
		initAjaxCallback();
		loadData();
		testspeed();
		// Both timeout-reason rows start hidden whatever the alert state; only the IPTV MAC row
		// depends on the step id below.
		if("10V".equals(alertState)){//10V
			timeout_reason_type_ly.setVisibility(View.GONE);
			timeout_reason_describe_ly.setVisibility(View.GONE);
		} else {
			timeout_reason_type_ly.setVisibility(View.GONE);
			timeout_reason_describe_ly.setVisibility(View.GONE);
		}
		if(defindIdNumber.equals(tacheDefineId)){
			iptvOld_Mac_ly.setVisibility(View.VISIBLE);
		}else{
			iptvOld_Mac_ly.setVisibility(View.GONE);
		}
	}
    
    
    /**
     * 查询超时原因
     */
    private void initTimeoutDatas(){
		// Asks the server for the timeout reasons of this work order; the reply is handled by
		// parseTimeoutReasonTypeResult.
		String url = "http://203.0.113.1:9001/MOBILE/api/client/xj/kt/workorder/reason/query";
    	JSONObject json = new JSONObject();  
    	try {
    		json.put("WorkOrderID", workOrderId);
			Map<String,Object> params = ParamHelper.buildJSONParam(url, json);
			timeoutReasonCallback = new JsonAjaxCallback <JSONObject> (){

				@Override
				public void callback(String url, JSONObject json,AjaxStatus status) {
					// Relies on mPgDialog already existing, as testspeed creates it during
					// onCreate.
					mPgDialog.dismiss();
					parseTimeoutReasonTypeResult(url,json,status);
				}
				
			};
			aQuery.ajax(url, params, JSONObject.class, timeoutReasonCallback);

		} catch(Exception ex) {
			// A failure while building the parameters is reported as an unknown error, and no
			// request is sent.
			AlertUtils.showAlert(this, R.string.opt_prompt, R.string.unknown_error);
			ex.printStackTrace();
		}
    }
	/**
	 * <p>Description:超时原因查询返回结果处理</p>
	 * @param url
	 * @param json
	 * @param status
	 */
	protected void parseTimeoutReasonTypeResult(final String url, final JSONObject json, final AjaxStatus status){
		JsonResultParser parser = new JsonResultParser(this){
			@Override
			protected void onSuccess(JSONObject json) throws Exception {
				JSONArray cancelReasonTypeArr = json.optJSONArray("CANCEL_REASON_LIST");
				// With N reasons the spinner lists N names and the first code becomes the default
				// id. For example, reasons A (code 1) and B (code 2) give the list [A, B] and id 1
				// until the user picks B.
				if (cancelReasonTypeArr.length()>0) {
					mReplyReasonArr = new String[(int) cancelReasonTypeArr.length()];
					for(int i=0; i<cancelReasonTypeArr.length(); i++) {
						JSONObject cancelReason = cancelReasonTypeArr.getJSONObject(i);
						Map<String,String> map = new HashMap<String,String>();
						map.put("RETURN_REASON_CODE",cancelReason.getString("ReasonCode"));
						map.put("RETURN_REASON_NAME",cancelReason.getString("ReasonName"));
						replyReasonList.add(map);
						mReplyReasonArr[i] = cancelReason.getString("ReasonName");
					}
					reply_reason_type_et_id = replyReasonList.get(0).get("RETURN_REASON_CODE");
				} else {
					// With no reasons, one placeholder name fills the spinner, replyReasonList
					// gets no entry, and reply_reason_type_et_id keeps its previous value.
					mReplyReasonArr = new String[(int) 1];
					mReplyReasonArr[0] = "暂无超时原因";
				}
				cancelReasonTypeAdapter = new ArrayAdapter<String>(ReplyOrderKtActivity.this, R.layout.spinner_item, mReplyReasonArr);
				timeout_reason_type_spinner.setAdapter(cancelReasonTypeAdapter);
				// The listener is attached after the adapter, so each later selection rewrites
				// reply_reason_type_et_id from the matching map.
				timeout_reason_type_spinner.setOnItemSelectedListener(new CancelReasonSelectedListener());
				timeout_reason_type_spinner.setVisibility(View.VISIBLE);
			}	
			
		};
		new JsonCallbackHandler(this).handle(url, json, status,parser);
	}	
    
	/**
	 * Maps a spinner position back to a reason code through replyReasonList.
	 */
	class CancelReasonSelectedListener implements AdapterView.OnItemSelectedListener {
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// the placeholder entry has no matching reason
			if (position >= replyReasonList.size()) {
				return;
			}
			Map<String,String> cancelReasonMap = replyReasonList.get(position);
			// doSubmit sends this code as overTimeReasonId only when the alert state is 10V.
			reply_reason_type_et_id = cancelReasonMap.get("RETURN_REASON_CODE");
			
		}
		public void onNothingSelected(AdapterView<?> arg0) {
		}
	}	
    
    /**
     * Binds the form views, fills the header from the extras, defaults the builder to the
     * logged-in staff, and wires the builder picker and the confirm button. onCreate calls it
     * before any request is made.
     */
    private void initControls() {
    	mWorkOrderCode = (TextView)findViewById(R.id.workorder_code_tv);
    	mWorkOrderCode.setText(workOrderCode);
    	workorder_CustName_tv = (TextView)findViewById(R.id.workorder_CustName_tv);
    	workorder_CustName_tv.setText(CustName);
    	workorder_ContactPhone_tv = (TextView)findViewById(R.id.workorder_ContactPhone_tv);
    	workorder_ContactPhone_tv.setText(ContactPhone);
    	workorder_Address_tv = (TextView)findViewById(R.id.workorder_Address_tv);
    	workorder_Address_tv.setText(Address);
    	
    	execute_time_et = (TextView)findViewById(R.id.execute_time_et);
    	// The execute time is fixed to the moment the screen opened; doSubmit sends it as both
    	// executeTime and arriveTime.
    	execute_time_et.setText(DateTimeUtils.now());
    	timeout_reason_type_ly = (LinearLayout)findViewById(R.id.timeout_reason_type_ly);
    	timeout_reason_describe_ly =(LinearLayout)findViewById(R.id.timeout_reason_describe_ly);
    	iptvOld_Mac_ly =(LinearLayout)findViewById(R.id.iptvOld_Mac_ly);
    	
    	// Same session staff id as builderId below; testspeed sends it as staffId.
    	mMaintainStaffId = SessionManager.getInstance().getStaffId();
    	process_result_et = (EditText)findViewById(R.id.process_result_et);
    	process_result_et.setEnabled(true);
    	
    	builder_et = (EditText)findViewById(R.id.builder_et);
    	builder_et.setText(SessionManager.getInstance().getStaffName());
    	builderId = SessionManager.getInstance().getStaffId();
    	
    	// The builder name cannot be typed; it changes only through the staff picker result in
    	// onActivityResult.
    	builder_et.setEnabled(false);
    	btn_builder = (Button)findViewById(R.id.btn_builder);
    	Iptv_OldMac = (EditText)findViewById(R.id.Iptv_OldMac);
    	Iptv_OldMac.setText(iptvOldMac);

    	// A MAC passed in by the caller is locked by removing focus and cursor. When none was
    	// passed, the field stays editable so the user can type one.
    	if (iptvOldMac.length()>0) {
        	Iptv_OldMac.setCursorVisible(false);  
        	Iptv_OldMac.setFocusable(false);  
        	Iptv_OldMac.setFocusableInTouchMode(false);  
		} else {			
			Iptv_OldMac.setCursorVisible(true);  
			Iptv_OldMac.setFocusable(true);  
			Iptv_OldMac.setFocusableInTouchMode(true);
		}

    	
    	
    	btn_builder.setOnClickListener(new View.OnClickListener(){
    		@Override
    		public void onClick(View v) {
    			Intent intent = new Intent();			
    			// Opens the staff tree for the current job's organisation, limited to party type
    			// STA. Request code 131 must match the check in onActivityResult.
    			intent.putExtra("OrgId", ""+mAppContext.getSession().getCurrentJob().getOrgId());
    			intent.putExtra("PartyType", "STA");
    			intent.setClass(ReplyOrderKtActivity.this, OrgStaffTreeView.class);
    			startActivityForResult(intent, 131);
    		}
    	});

    	timeout_reason_type_spinner = (Spinner)findViewById(R.id.timeout_reason_type);
    	timeout_reason_describe_et = (EditText)findViewById(R.id.timeout_reason_describe_et);
    	timeout_reason_describe_et.setEnabled(true);
    	mConfirmBtn = (Button)findViewById(R.id.confirm);
    	mConfirmBtn.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// Submitting takes two steps: OK in the confirm dialog runs doSubmit, while cancel
				// does nothing.
				BaseUIHelper.showAlertWithTwoListener(ReplyOrderKtActivity.this, "提示", "确定要回单？", new View.OnClickListener() {					
					public void onClick(View v) {
						doSubmit();
					}
				}, new View.OnClickListener() {
					
					public void onClick(View v) {
						
					}
				});
			}
		});
    }
    
    /**
     * 提交回单
     */
    private void doSubmit() {
		// Builds the reply body from the form. Validation happens before the progress dialog is
		// shown, so an early return leaves no dialog to dismiss.
		String url = "http://203.0.113.1:9001/MOBILE/api/client/xj/kt/replyorder/submit";
    	JSONObject json = new JSONObject();  
    	try {

    		json.put("WorkOrderID", workOrderId);
    		json.put("workOrderCode", mWorkOrderCode.getText().toString());
    		json.put("OrderCode", orderCode);
    		json.put("trackHelpName", "");
    		json.put("builderId", builderId);
    		// trackHelpId and trackHelpName come from the session and do not follow the builder
    		// picked in the staff tree.
    		json.put("trackHelpId", SessionManager.getInstance().getStaffId());
    		json.put("trackHelpName", SessionManager.getInstance().getStaffName());
    		json.put("executeTime", execute_time_et.getText().toString());
    		json.put("arriveTime", execute_time_et.getText().toString());

    		json.put("handleResult", process_result_et.getText().toString());
    		
    		json.put("OrderID", orderId);
    		json.put("phoneNum", phoneNum);
			// The MAC is required only when tacheDefineId equals defindIdNumber. Otherwise an
			// empty MAC is sent as "".
			if(Iptv_OldMac.getText().toString().equals("")&&defindIdNumber.equals(tacheDefineId)){
				BaseUIHelper.toastMessage(this, "MAC信息不能为空");
				return;
			}else{
				json.put("iptvMac", Iptv_OldMac.getText().toString());
			}

			// A row is sent only if showMac revealed it (its field is non-null) and it is not
			// INVISIBLE. Since showMac only sets VISIBLE, every revealed row is sent. The value
			// comes from the showmacN_et field, not from the showmacN text that showMac filled.
			if (mac1 != null) {
        		if (mac1.getVisibility() != View.INVISIBLE) {
        			final EditText showmac1_et = (EditText)this.findViewById(R.id.showmac1_et);
            		json.put("showmac1", showmac1_et.getText()==null ? "" : showmac1_et.getText().toString());
        		}
			}
			if (mac2 != null) {
        		if (mac2.getVisibility() != View.INVISIBLE) {
        			final EditText showmac2_et = (EditText)this.findViewById(R.id.showmac2_et);
            		json.put("showmac2", showmac2_et.getText()==null ? "" : showmac2_et.getText().toString());
        		}				
			}
			if (mac3 != null) {
        		if (mac3.getVisibility() != View.INVISIBLE) {
        			final EditText showmac3_et = (EditText)this.findViewById(R.id.showmac3_et);
            		json.put("showmac3", showmac3_et.getText()==null ? "" : showmac3_et.getText().toString());
        		}				
			}
			if (mac4 != null) {
        		if (mac4.getVisibility() != View.INVISIBLE) {
        			final EditText showmac4_et = (EditText)this.findViewById(R.id.showmac4_et);
            		json.put("showmac4", showmac4_et.getText()==null ? "" : showmac4_et.getText().toString());
        		}				
			}
			if (mac5 != null) {
        		if (mac5.getVisibility() != View.INVISIBLE) {
        			final EditText showmac5_et = (EditText)this.findViewById(R.id.showmac5_et);
            		json.put("showmac5", showmac5_et.getText()==null ? "" : showmac5_et.getText().toString());
        		}				
			}
			if (mac6 != null) {
        		if (mac6.getVisibility() != View.INVISIBLE) {
        			final EditText showmac6_et = (EditText)this.findViewById(R.id.showmac6_et);
            		json.put("showmac6", showmac6_et.getText()==null ? "" : showmac6_et.getText().toString());
        		}				
			}
			if (mac11 != null) {
        		if (mac11.getVisibility() != View.INVISIBLE) {
        			final EditText showmac11_et = (EditText)this.findViewById(R.id.showmac11_et);
            		json.put("showmac11", showmac11_et.getText()==null ? "" : showmac11_et.getText().toString());
        		}					
			}
			if (mac21 != null) {
        		if (mac21.getVisibility() != View.INVISIBLE) {
        			final EditText showmac21_et = (EditText)this.findViewById(R.id.showmac21_et);
            		json.put("showmac21", showmac21_et.getText()==null ? "" : showmac21_et.getText().toString());
        		}						
			}
			if (mac31 != null) {
        		if (mac31.getVisibility() != View.INVISIBLE) {
        			final EditText showmac31_et = (EditText)this.findViewById(R.id.showmac31_et);
            		json.put("showmac31", showmac31_et.getText()==null ? "" : showmac31_et.getText().toString());
        		}						
			}
			if (mac41 != null) {
        		if (mac41.getVisibility() != View.INVISIBLE) {
        			final EditText showmac41_et = (EditText)this.findViewById(R.id.showmac41_et);
            		json.put("showmac41", showmac41_et.getText()==null ? "" : showmac41_et.getText().toString());
        		}						
			}
			if (mac51 != null) {
        		if (mac51.getVisibility() != View.INVISIBLE) {
        			final EditText showmac51_et = (EditText)this.findViewById(R.id.showmac51_et);
            		json.put("showmac51", showmac51_et.getText()==null ? "" : showmac51_et.getText().toString());
        		}						
			}
			if (mac61 != null) {
        		if (mac61.getVisibility() != View.INVISIBLE) {
        			final EditText showmac61_et = (EditText)this.findViewById(R.id.showmac61_et);
            		json.put("showmac61", showmac61_et.getText()==null ? "" : showmac61_et.getText().toString());
        		}						
			}
			
			// The overtime reason fields carry data only for alert state "10V"; for any other
			// state both are sent empty.
			if("10V".equals(alertState)){//10V
				json.put("overTimeReasonId", reply_reason_type_et_id);
				json.put("overTimeReasonDesc", timeout_reason_describe_et.getText().toString());
			} else {
				json.put("overTimeReasonId", "");
				json.put("overTimeReasonDesc", "");
			}
    		Map<String,Object> params = ParamHelper.buildJSONParam(url, json);
    		// The dialog is shown just before the request. The callback dismisses it, and both
    		// catch blocks hide it through loading(false).
    		loading(true);
    		replyOrderCallback = new JsonAjaxCallback <JSONObject> (){

				@Override
				public void callback(String url, JSONObject json,AjaxStatus status) {
					mPgDialog.dismiss();
	    			parseResult(url,json,status);
				}
    			
    		};
    		Log.e("ReplyOrderKtActivity", "请求参数json:"+json.toString());
    		aQuery.ajax(url, params, JSONObject.class, replyOrderCallback);
		} catch (JSONException e) {
				loading(false);
    			AlertUtils.showAlert(this, R.string.opt_prompt, R.string.json_parser_failed);
    			e.printStackTrace();
		} catch(Exception ex) {
    			loading(false);
    			AlertUtils.showAlert(this, R.string.opt_prompt, R.string.unknown_error);
    			ex.printStackTrace();
    	}
		
    }
    
    /**
     * 显示或关闭加载框
     *
     * @param flag
     */
    private void loading(boolean flag) {
		// Reuses mPgDialog if it exists, which after onCreate is the dialog testspeed built, so
		// this message appears only if no dialog exists yet. Hiding when there is no dialog does
		// nothing.
		if(flag) {
			if(mPgDialog == null) {
				mPgDialog =  createCommonPgDialog("加载数据中...");
			}
			mPgDialog.show();
		} else {
			if(mPgDialog!=null) {
				mPgDialog.dismiss();
			}
		}	
    }
    
    /**
     * 回单提交返回结果处理
     *
     * @param url
     * @param json
     * @param status
     */
    private void parseResult(String url, JSONObject json,AjaxStatus status){
		// On success the server's ErrorDesc text is shown as the result. Its OK button sets the
		// REFRESH result code and closes the screen, so the caller can reload.
		JsonResultParser parser = new JsonResultParser(this){
			@Override
			protected void onSuccess(JSONObject json) throws Exception {
				BaseUIHelper.showAlertWithListener(ReplyOrderKtActivity.this,
						"回单结果", json.optString("ErrorDesc"), new View.OnClickListener(){
					public void onClick(View v) {						
						setResult(BaseConstants.ActivityCallbackOpt.REFRESH.intValue());
						finish();
					}
				});
			}
    		
    	};
    	new JsonCallbackHandler(this).handle(url, json, status,parser);
    }  
    
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			super.onActivityResult(requestCode, resultCode, data);
			// 131 is the builder picker started from btn_builder; other request codes and
			// cancelled picks are ignored.
			if(requestCode == 131 &&
					Activity.RESULT_OK == resultCode) {
				// The picked id and name replace the builder. Any exception, such as a missing
				// result Intent, is printed and leaves the builder as it was.
				Bundle extras = data.getExtras();
				long objId = extras.getLong("id");
				String objName = extras.getString("name");
				String partyType = extras.getString("partyType");
				builderId = objId;
				builder_et.setText(objName);
	
			}		
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
    /**
     * 加载数据
     */
    private void loadData(){

    	// Requests MAC data for orderId. If building the parameters fails, the request still goes
    	// out with an empty parameter map.
    	JSONObject json = new JSONObject();
    	Map<String,Object> params = Collections.emptyMap();
    	String url = "http://203.0.113.1:9001/MOBILE/api/client/tj/kt/entry";
    	try {
    		json.put("operName", "responseMac");
    		json.put("OrderID",orderId);
			params = ParamHelper.buildJSONParam(json);
		} catch (Exception e) {
			e.printStackTrace();
		}
    	Log.e(TAG, "请求参数json:"+json.toString());
   		// responseMacCallback must already exist here, so initAjaxCallback has to run first.
   		aQuery.ajax(url, params, JSONObject.class, responseMacCallback);

    }
    
    /**
     * 初始化回调
     */
    private void initAjaxCallback(){

	 	// Hides the progress dialog and fills the MAC rows. The isShowing check relies on
	 	// mPgDialog having been created by testspeed.
	 	responseMacCallback = new JsonAjaxCallback <JSONObject> (){

			@Override
			public void callback(String url, JSONObject json,AjaxStatus status) {
				loading(false);
				parseMacResult(url, json, status);
				 if(mPgDialog.isShowing()) {
					 mPgDialog.dismiss();
				 }
			}
			
		};
		// Shows the speed result, then closes the dialog that testspeed opened.
		testSpeedCallback = new JsonAjaxCallback <JSONObject> (){

			@Override
			public void callback(String url, JSONObject json,AjaxStatus status) {
				testSpeedResult(url,json,status);
				 if(mPgDialog.isShowing()) {
					 mPgDialog.dismiss();
				 }
			}
			
		};
    }	    
    
	private void parseMacResult(String url,JSONObject json,AjaxStatus status){
		JsonResultParser parser = new JsonResultParser(this){
			// These overrides only delegate to the base class, so failures are handled as by a
			// plain JsonResultParser.
			@Override
			protected void onException(Exception ex) {
				super.onException(ex);
			}

			@Override
			protected void onFailure(int resultCode, String resultMsg) {
				super.onFailure(resultCode, resultMsg);
			}

			@Override
			protected void onSuccess(JSONObject json) throws Exception {
				Log.e("返回数据",json.toString());
				// Only the first MAC_LIST entry is used. Missing keys become "", which showMac
				// treats as no value. An absent or empty list leaves every MAC row hidden and
				// unsent.
				JSONArray macArr = json.optJSONArray("MAC_LIST");
				if (macArr != null && macArr.length() != 0) {
					JSONObject itemObj = macArr.getJSONObject(0);
					map_ = new HashMap<String, String>();
			        map_.put("showmac1", itemObj.optString("showmac1",""));
			        map_.put("showmac2", itemObj.optString("showmac2",""));
			        map_.put("showmac3", itemObj.optString("showmac3",""));
			        map_.put("showmac4", itemObj.optString("showmac4",""));
			        map_.put("showmac5", itemObj.optString("showmac5",""));
			        map_.put("showmac6", itemObj.optString("showmac6",""));
			        map_.put("showmac11", itemObj.optString("showmac11",""));
			        map_.put("showmac21", itemObj.optString("showmac21",""));
			        map_.put("showmac31", itemObj.optString("showmac31",""));
			        map_.put("showmac41", itemObj.optString("showmac41",""));
			        map_.put("showmac51", itemObj.optString("showmac51",""));
			        map_.put("showmac61", itemObj.optString("showmac61",""));
			        showMac(map_);
				}
			}
			
		};
		// The override only delegates, so this behaves like a plain JsonCallbackHandler.
		new JsonCallbackHandler(this){

			@Override
			protected void onFailure(String url, JSONObject json,
					AjaxStatus status) {
				super.onFailure(url, json, status);
			}
			
		}.handle(url, json, status,parser);		
	}   
	
	/**
	 * For each of the twelve keys with a non-empty value, shows the matching row, writes the value
	 * into its text view and stores the row in its field, which makes doSubmit include it. Keys
	 * that are null or "" leave their row and field untouched. For example, {showmac1: "AA",
	 * showmac2: ""} reveals only row 1.
	 */
	public void showMac(Map map) {
		if (map.get("showmac1") != null && !"".equals(map.get("showmac1"))) {
			mac1 = (LinearLayout)this.findViewById(R.id.showmac1_ll);
			mac1.setVisibility(View.VISIBLE);
			TextView t = (TextView)this.findViewById(R.id.showmac1);
			t.setText(map.get("showmac1").toString());
		}
		if (map.get("showmac2") != null && !"".equals(map.get("showmac2"))) {
			mac2 = (LinearLayout)this.findViewById(R.id.showmac2_ll);
			mac2.setVisibility(View.VISIBLE);
			TextView t = (TextView)this.findViewById(R.id.showmac2);
			t.setText(map.get("showmac2").toString());
		}	
		if (map.get("showmac3") != null && !"".equals(map.get("showmac3"))) {
			mac3 = (LinearLayout)this.findViewById(R.id.showmac3_ll);
			mac3.setVisibility(View.VISIBLE);
			TextView t = (TextView)this.findViewById(R.id.showmac3);
			t.setText(map.get("showmac3").toString());
		}
		if (map.get("showmac4") != null && !"".equals(map.get("showmac4"))) {
			mac4 = (LinearLayout)this.findViewById(R.id.showmac4_ll);
			mac4.setVisibility(View.VISIBLE);
			TextView t = (TextView)this.findViewById(R.id.showmac4);
			t.setText(map.get("showmac4").toString());		
		}
		if (map.get("showmac5") != null && !"".equals(map.get("showmac5"))) {		
			mac5 = (LinearLayout)this.findViewById(R.id.showmac5_ll);
			mac5.setVisibility(View.VISIBLE);
			TextView t = (TextView)this.findViewById(R.id.showmac5);
			t.setText(map.get("showmac5").toString());
		}
		if (map.get("showmac6") != null && !"".equals(map.get("showmac6"))) {
			mac6 = (LinearLayout)this.findViewById(R.id.showmac6_ll);
			mac6.setVisibility(View.VISIBLE);
			TextView t = (TextView)this.findViewById(R.id.showmac6);
			t.setText(map.get("showmac6").toString());
		}
		if (map.get("showmac11") != null && !"".equals(map.get("showmac11"))) {
			mac11 = (LinearLayout)this.findViewById(R.id.showmac11_ll);
			mac11.setVisibility(View.VISIBLE);
			TextView t = (TextView)this.findViewById(R.id.showmac11);
			t.setText(map.get("showmac11").toString());
		}
		if (map.get("showmac21") != null && !"".equals(map.get("showmac21"))) {
			mac21 = (LinearLayout)this.findViewById(R.id.showmac21_ll);
			mac21.setVisibility(View.VISIBLE);
			TextView t = (TextView)this.findViewById(R.id.showmac21);
			t.setText(map.get("showmac21").toString());
		}
		if (map.get("showmac31") != null && !"".equals(map.get("showmac31"))) {
			mac31 = (LinearLayout)this.findViewById(R.id.showmac31_ll);
			mac31.setVisibility(View.VISIBLE);
			TextView t = (TextView)this.findViewById(R.id.showmac31);
			t.setText(map.get("showmac31").toString());
		}	
		if (map.get("showmac41") != null && !"".equals(map.get("showmac41"))) {
			mac41 = (LinearLayout)this.findViewById(R.id.showmac41_ll);
			mac41.setVisibility(View.VISIBLE);
			TextView t = (TextView)this.findViewById(R.id.showmac41);
			t.setText(map.get("showmac41").toString());		
		}	
		if (map.get("showmac51") != null && !"".equals(map.get("showmac51"))) {
			mac51 = (LinearLayout)this.findViewById(R.id.showmac51_ll);
			mac51.setVisibility(View.VISIBLE);
			TextView t = (TextView)this.findViewById(R.id.showmac51);
			t.setText(map.get("showmac51").toString());		
		}	
		if (map.get("showmac61") != null && !"".equals(map.get("showmac61"))) {
			mac61 = (LinearLayout)this.findViewById(R.id.showmac61_ll);
			mac61.setVisibility(View.VISIBLE);
			TextView t = (TextView)this.findViewById(R.id.showmac61);
			t.setText(map.get("showmac61").toString());		
		}																						
	}  
	
	/**
	 * Opens the progress dialog, creating it on first use, then queries the speed result for this
	 * work order and phone. testSpeedCallback closes the dialog.
	 */
	private void testspeed() {
		if(mPgDialog == null) {
			mPgDialog = createPgDialog();
		}
		mPgDialog.show();
		String url = "http://203.0.113.1:9001/MOBILE/api/client/xj/kt/claim/page";
		JSONObject json = new JSONObject();
		Map<String,Object> params = null;
		try {
		json.put("WorkOrderID", workOrderId);
		json.put("phoneNum", phoneNum);
    	json.put("staffId", mMaintainStaffId);
		json.put("QueryType", "ktReturnOrder");
			params = ParamHelper.buildJSONParam(url, json);
			// This second build replaces the first, so the request uses the single-argument form.
			params = ParamHelper.buildJSONParam(json);		
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.e(TAG, "请求参数json:"+json.toString());
   		aQuery.ajax(url, params, JSONObject.class, testSpeedCallback);

	} 		
     /**
	    *  提交数据等待加载框
	    * @return
	    */
	    private Dialog createPgDialog() {
	    	// The local dialog shadows the field; testspeed stores the returned dialog in
	    	// mPgDialog. Cancelling the dialog only dismisses it.
	    	Dialog mPgDialog = new DialogFactory().createProgressDialog(this, res.getString(R.string.loading_and_wait));
	    	mPgDialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
				@Override
				public void onCancel(DialogInterface dialog) {
					dialog.dismiss();
				}
	    	});
	    	return mPgDialog;
	    }	    
	    
	/**
     * 测速返回结果处理
     *
     * @param url
     * @param json
     * @param status
     */
    private void testSpeedResult(String url, JSONObject json,AjaxStatus status){
		JsonResultParser parser = new JsonResultParser(this){
			@Override
			protected void onSuccess(JSONObject json) throws Exception {
				Log.e("返回数据222",json.toString());
		        CustomDialog.Builder builder = new CustomDialog.Builder(ReplyOrderKtActivity.this);
		        builder.setTitle("测速结果");
		        builder.setMessage(json.optString("speedResult"));

		        builder.setPositiveButton(R.string.confirm,
		                new DialogInterface.OnClickListener() {
		                    public void onClick(DialogInterface dialog,
		                            int which) {
		                    	dialog.dismiss();
		                    }
		                });
		        // The speed result is shown as a toast unless it reads "不需要测速" (no speed test
		        // needed), in which case no toast appears.
		        if("不需要测速".equals(json.optString("speedResult"))){
		        }else{
		        	BaseUIHelper.toastMessage(ReplyOrderKtActivity.this, json.optString("speedResult"));
		        }
			}
			
		};
		new JsonCallbackHandler(this). handle(url, json, status,parser);
    }	       
}
