/*
 * Lets the current staff member send a work order back. onCreate reads the work order id, code and
 * order id from the intent extras, shows the code and staff name, and calls queryReson, whose
 * response fills the reason spinner. The confirm button asks for confirmation and only then calls
 * doSubmit, which posts the selected ReasonId and the comment text to the return endpoint; on
 * success the screen sets the REFRESH result and closes. Each request replaces the shared
 * mPgDialog and its callback dismisses it, while ReasonId is written only by the spinner's
 * selection listener.
 */
package com.welvitor.app.ui.workform.revision.kt.contorl;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SimpleAdapter;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TuiDanActivity extends BaseActivity {
	private static final String TAG = TuiDanActivity.class.getSimpleName();
	
	private AjaxCallback<JSONObject> workOrderViewDataCallback;
	private AjaxCallback<JSONObject> queryResonCallback;
	private AjaxCallback<JSONObject> replyOrderCallback;
	private ProgressDialog mPgDialog;
	private String workOrderId;
	private String workOrderCode;
	private String OrderId;
	private Resources res;
	private Button mChooseCooperatorBtn,mCancelBtn,mConfirmBtn;
	private Session session;
	private Long orgId;
	private Long cooperatorStaffId;
	
	private Spinner spinnerReson ;
	
	private EditText mCooperator,Comments ,mRecoverReason, mMaintainStaffTel;
	private Spinner mMaintainStaff;
	private ArrayAdapter<String> mMaintainStaffAdapter;
	private Map<String,String> mMaintainStaffMap;
	
	private int LOAD_RECOVER_REASON = 0x01;
	private List<Map<String,String>> mMaintainStaffList = new ArrayList<Map<String,String>>();
	private String mType;
	//下拉选框返回的id
	private String ReasonId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xj_workorder_fault_tuidan_kt);
		res = this.getResources();
		session = mAppContext.getSession();
		// The launching intent must carry WorkOrderID, WorkOrderCode and OrderID; Bundle.getString
		// returns null for a missing key, and a null value is then dropped from the JSON payloads
		// because JSONObject.put removes a key whose value is null.
		Bundle data = this.getIntent().getExtras();
		workOrderId = data.getString("WorkOrderID");
		workOrderCode = data.getString("WorkOrderCode");
		OrderId = data.getString("OrderID");
		TextView workformCode = (TextView)this.findViewById(R.id.workorder_code_content_tv);
		spinnerReson  = (Spinner)this.findViewById(R.id.accept_order_staff_spinner);
		
		workformCode.setText(workOrderCode);
		Comments = (EditText)this.findViewById(R.id.return_order_comment);
		TextView acceptStaff = (TextView)this.findViewById(R.id.accept_order_staff_tv);
		acceptStaff.setText(session.getStaffInfo().getStaffName());

		// queryReson runs last because it reads session and its response handler fills
		// spinnerReson, both assigned above.
		initAjaxCallback();
		initControls();
		queryReson();
	}

	/**
	 * 初始化控件
	 */
	public void initControls() {
		
		mConfirmBtn = (Button) this.findViewById(R.id.confirm);
		// Submission takes two steps: the button only opens a confirmation dialog, doSubmit runs
		// from its positive button after the dialog is dismissed, and the negative button just
		// closes the dialog.
		mConfirmBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				CustomDialog.Builder builder = new CustomDialog.Builder(TuiDanActivity.this);
				builder.setMessage(res.getString(R.string.confirm_to_cancel_order));
				builder.setPositiveButton(R.string.confirm, new android.content.DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) {					
						dialog.dismiss();
						doSubmit();
					}
				});
				builder.setNegativeButton(R.string.cancel, new android.content.DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.create().show();
			}
		});
		mCancelBtn = (Button) this.findViewById(R.id.cancel);
		// Closes the screen without calling setResult, so the caller gets no REFRESH code and has
		// no reason to reload.
		mCancelBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	/**
	 * The replyOrderCallback made here is replaced by a fresh one in doSubmit before each request,
	 * so its body has to be kept the same as that copy.
	 */
	private void initAjaxCallback() {
		workOrderViewDataCallback = new JsonAjaxCallback<JSONObject>(){
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				mPgDialog.dismiss();
				parseWorkOrderViewDataResult(url, json, status);
			}
		};
		replyOrderCallback = new JsonAjaxCallback<JSONObject>(){
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				mPgDialog.dismiss();
				parseSubmitResult(url, json, status);
			}
		};
	}

	private void parseWorkOrderViewDataResult(String url, JSONObject json, AjaxStatus status){
		JsonResultParser parser = new JsonResultParser(this) {
			@Override
			protected void onSuccess(JSONObject json) throws Exception {
				JSONArray resonList = json.optJSONArray("TIME_OUT_REASON_LIST");
				JSONArray maintainStaffArr  = json.optJSONArray("MAINTAIN_STAFF_LIST");
				// Unlike the optString reads beside it, getString throws when
				// RECOVER_CONFIRM_STAFF is absent, which ends onSuccess before any view is
				// changed.
				String confirmStaff = json.getString("RECOVER_CONFIRM_STAFF");
				String preRecoverTime = json.optString("RECOVER_TIME", "");
				String confirmTel = json.optString("CONFIRM_TEL", "");
				
				mRecoverReason.setVisibility(View.VISIBLE);
							
				// Each staff entry becomes a map keyed STAFF_ID, STAFF_NAME and STAFF_TEL appended
				// to mMaintainStaffList; the list is not cleared first, so a second response adds
				// to the entries already there.
				for(int i=0;i<maintainStaffArr.length();i++) {
					JSONObject maintainStaff = maintainStaffArr.getJSONObject(i);
					Map<String, String> map = new HashMap<String, String>();
					map.put("STAFF_ID",maintainStaff.getString("StaffId"));
					map.put("STAFF_NAME",maintainStaff.getString("StaffName"));
					map.put("STAFF_TEL",maintainStaff.getString("StaffTel"));
					mMaintainStaffList.add(map);
				}
				mMaintainStaffAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				//将adapter绑定到spinner
				mMaintainStaff.setAdapter(mMaintainStaffAdapter);
				mMaintainStaff.setVisibility(View.VISIBLE);
			}
		};
		new JsonCallbackHandler(this).handle(url, json, status, parser);
	}
	
	/**
	 * The logged-in username fills both UseName and StaffName, the comment text fills both
	 * Comments and ReasonDesc, and ReasonCode is the spinner's ReasonId, which JSONObject.put
	 * leaves out of the payload while it is still null.
	 */
	private void doSubmit() {
		JSONObject json = new JSONObject();
		try {
			json.put("WorkOrderID", workOrderId);
			json.put("UseName", session.getStaffInfo().getUsername().toString());
			// The pattern formats in the device's default time zone; FinishTime and OperTime each
			// format a separate new Date(), so they can differ, e.g. 10:15:59 and 10:16:00 when
			// the clock crosses a second between the two calls.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			json.put("FinishTime", sdf.format(new Date()));
			json.put("Comments", Comments.getText());
			json.put("ServiceName", "BACKORDER");
			json.put("InfType", "1004");
			json.put("InfSeq", OrderId);
			json.put("ProduceNo", workOrderCode);
			json.put("ReasonCode", ReasonId);
			json.put("ReasonDesc", Comments.getText());
			json.put("OrgName", session.getDefaultJob().getOrgName());
			json.put("StaffName", session.getStaffInfo().getUsername().toString());
			json.put("OperTime", sdf.format(new Date()));
			json.put("Note1", "");
			json.put("Note2", "");
			
			// The same endpoint URL goes to buildJSONParam here and to aQuery.ajax below, so both
			// must be changed together.
			Map<String, Object> params = ParamHelper.buildJSONParam("http://203.0.113.10:9001/MOBILE/api/client/xj/kt/workorder/return", json);
        	mPgDialog = createPgDialog(R.string.submitting_and_wait);
    		// The dialog is shown before the request starts and is dismissed only in the callback,
    		// or when the user cancels it.
    		mPgDialog.show();
    		// Each submission gets a new callback, replacing the one built in initAjaxCallback.
    		replyOrderCallback = new JsonAjaxCallback<JSONObject>(){
    			@Override
				public void callback(String url, JSONObject json, AjaxStatus status) {
    				mPgDialog.dismiss();
    				parseSubmitResult(url, json, status);
				}
    		};
            Log.e("请求参数", json.toString());
            aQuery.ajax("http://203.0.113.10:9001/MOBILE/api/client/xj/kt/workorder/return", params, JSONObject.class, replyOrderCallback);
		} catch (JSONException e) {
			// A JSON error and any other exception raise different alerts; neither path retries
			// the request.
			AlertUtils.showAlert(this,R.string.opt_prompt, R.string.json_parser_failed);
			e.printStackTrace();
		} catch (Exception ex) {	
			AlertUtils.showAlert(this,R.string.opt_prompt, R.string.unknown_error);
			ex.printStackTrace();
		}
	}
	
	/**
	 * 创建ProgressDialog
	 */
	private ProgressDialog createPgDialog(int resId) {
		// Builds the dialog without showing it; cancelling it, for example with the back key,
		// calls aQuery.ajaxCancel to stop pending requests before dismissing.
		ProgressDialog mPgDialog = new ProgressDialog(this);
		mPgDialog.setTitle(R.string.opt_prompt);
		mPgDialog.setMessage(res.getString(resId));
		mPgDialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
			@Override
			public void onCancel(DialogInterface dialog) {
				aQuery.ajaxCancel();
				dialog.dismiss();
			}
		});
		return mPgDialog;
	}
	
	/**
	 * On a successful reply, shows a success alert, sets the REFRESH result code for the launching
	 * screen and finishes; failure reporting is left to JsonResultParser and JsonCallbackHandler.
	 */
	private void parseSubmitResult(String url, JSONObject json, AjaxStatus status) {
		JsonResultParser parser = new JsonResultParser(this) {
			@Override
			protected void onSuccess(JSONObject json) throws Exception {
				new DialogFactory().createAlertDialog(TuiDanActivity.this, "提示", res.getString(R.string.opt_success), "确定").show();
						// 刷新待办工单
				setResult(BaseConstants.ActivityCallbackOpt.REFRESH.intValue());
				finish();
			}
		};
		new JsonCallbackHandler(this).handle(url, json, status, parser);
	}
	
	/**
	 * Requests the return reasons for this work order; unlike doSubmit, a JSONException here is
	 * only printed, with no alert, and can only arise from put, before the dialog is shown.
	 */
	public void queryReson(){
		JSONObject json = new JSONObject();
		try {
			json.put("WorkOrderID", workOrderId);
			json.put("UseName", session.getStaffInfo().getUsername().toString());
			
			Map<String, Object> params = ParamHelper.buildJSONParam("http://203.0.113.10:9001/MOBILE/api/client/xj/kt/jiankong/reason/query", json);
        	mPgDialog = createPgDialog(R.string.submitting_and_wait);
    		mPgDialog.show();
    		queryResonCallback = new JsonAjaxCallback<JSONObject>(){
    			@Override
				public void callback(String url, JSONObject json, AjaxStatus status) {
    				mPgDialog.dismiss();
    				parseQueryResonResult(url, json, status);
				}
    		};
            Log.e("请求参数", json.toString());
            aQuery.ajax("http://203.0.113.10:9001/MOBILE/api/client/xj/kt/jiankong/reason/query", params, JSONObject.class, queryResonCallback);
           
            
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	

	protected void parseQueryResonResult(String url, JSONObject json,
			AjaxStatus status) {
		JsonResultParser parser = new JsonResultParser(this) {
			// Both overrides only delegate to JsonResultParser, so failures and exceptions get the
			// same handling as in the parsers that do not override them.
			@Override
			protected void onFailure(int resultCode, String resultMsg) {
				super.onFailure(resultCode, resultMsg);
			}


			@Override
			protected void onException(Exception ex) {
				super.onException(ex);
			}
			@Override
			protected void onSuccess(JSONObject json) throws Exception {
				Log.e("returnJson", json.toString());
				
				// ReasonList is optional: when it is missing or empty the spinner gets no adapter
				// and ReasonId keeps its value, null on first load. A missing ReasonId or
				// ReasonName inside an item becomes an empty string.
				JSONArray workOrderArr = json.optJSONArray("ReasonList");
				int len = workOrderArr == null ? 0 : workOrderArr.length();
				if(workOrderArr!=null&&len!=0){
					List<Map<String, String>> list = new ArrayList<Map<String, String>>(len);
					for (int i=0;i<len;i++){
						JSONObject itemObj = workOrderArr.getJSONObject(i);
						Map<String, String> map_ = new HashMap<String, String>();
						map_.put("ReasonId", itemObj.optString("ReasonId", ""));
						map_.put("ReasonName", itemObj.optString("ReasonName", ""));
						list.add(map_);
					}
					// The adapter binds each map's ReasonId and ReasonName to the resonId and
					// resonName views of the row layout, in list order.
					SimpleAdapter simpleAdapter = new SimpleAdapter(TuiDanActivity.this,
					list, R.layout.xj_reson_item, new String[] {"ReasonId",
					"ReasonName"}, new int[] {R.id.resonId, R.id.resonName});
					spinnerReson.setAdapter(simpleAdapter);
					spinnerReson.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
						@Override
						public void onItemSelected(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
							// The selected position indexes the same list the adapter was built
							// from, so picking the third row sets ReasonId to list.get(2)'s
							// ReasonId; when nothing is selected the previous value stays in
							// place.
							ReasonId = list.get(arg2).get("ReasonId").toString();
						}
						@Override
						public void onNothingSelected(AdapterView<?> arg0) {
							
						}
					});
				}
			}
		};
		new JsonCallbackHandler(this).handle(url, json, status, parser);
	}
}
