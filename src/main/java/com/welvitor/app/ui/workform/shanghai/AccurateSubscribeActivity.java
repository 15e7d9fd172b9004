/*
 * Books a visit time window for one work order, or for a batch of them, and hands the outcome back
 * to the screen that started it. onCreate reads the intent and fixes `type`. That value steers
 * every later method between the single path (`workOrder`) and the batch path (`workOrderList`).
 * The init request fills the contact fields and the date bounds that the picker uses. Confirm
 * posts the chosen start and end times, and the parsed reply goes back through setResult before
 * finish(). A single ProgressDialog field is reused by the init request and by each submit.
 */
package com.welvitor.app.ui.workform.shanghai;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.welvitor.app.R;
import com.welvitor.app.bean.base.Session;
import com.welvitor.app.bean.workform.shanghai.AccurateSubscribe;
import com.welvitor.app.bean.workform.shanghai.WorkOrder;
import com.welvitor.app.common.ParamHelper;
import com.welvitor.app.common.UIHelper;
import com.welvitor.app.core.JsonAjaxCallback;
import com.welvitor.app.core.JsonCallbackHandler;
import com.welvitor.app.core.JsonResultParser;
import com.welvitor.app.ui.BaseActivity;
import com.welvitor.app.util.AlertUtils;
import com.welvitor.app.util.DateTimePickDialogUtil;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccurateSubscribeActivity extends BaseActivity {

	
	/**
	 * Sent as the "style" field in every init and submit request and passed to the date picker;
	 * when it equals "EOMS", isFaultPublic is read from the work order.
	 */
	protected String style = "EOMS";
	
	private TextView mAccurateSubWorkOrderId;
	private TextView mContactName;
	private TextView mContactAddr;
	private TextView mSubVisitTime;
	private TextView mSubReqFinishTime;
	private EditText mSubStartTime;
	/**
	 * Comes from the work order when style is "EOMS" and is "1" otherwise; it is never assigned on
	 * the batch path and stays null there.
	 */
	protected String isFaultPublic;
	
	/**
	 * Filled by parseBatchResult from the ids the server reports and returned to the caller as a
	 * Serializable extra next to errorWorkOrderList.
	 */
	private List<WorkOrder> successWorkOrderList = new ArrayList<WorkOrder>();
	private List<WorkOrder> errorWorkOrderList = new ArrayList<WorkOrder>();
	private EditText mSubEndTime;
	private Button mConfirmBtn;
	private Button mCancelBtn;
	private EditText mContactTel;
	private ImageButton mDialerBtn;
	private WorkOrder workOrder;
	private Session session;
	private ProgressDialog mPgDialog;
	private AjaxCallback<JSONObject> initSubscribeCallback;
	private AjaxCallback<JSONObject> accurateSubCallback;
	private Resources res;
	/**
	 * bespDate and eespDate are the visit and required finish times from the init reply; bespDate2
	 * and eespDate2 prefill the editable start and end fields only when both are non-null.
	 */
	private String bespDate;
	private String bespDate2;
	private String eespDate;
	private String eespDate2;
	/**
	 * Batch path only: one begin and one end date per element of the init reply's "list", kept in
	 * reply order and handed to the batch picker.
	 */
	private List<String> bespDateList = new ArrayList<String>();
	private List<String> eespDateList = new ArrayList<String>();
	
	/**
	 * Set only when type is "batch", while workOrder is set only otherwise, so the unused one is
	 * null and every use sits behind a type check.
	 */
	private List<WorkOrder> workOrderList;
	private Context context;
	private String type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.accurate_subscribe);
		res = getResources();
		session = mAppContext.getSession();
		context = this;
		Bundle data = getIntent().getExtras();
		
		// "batch" is the only value that selects the batch path; null or any other value means a
		// single order.
		type = getIntent().getStringExtra("type");
		if(type!=null&&type.equals("batch")) {
			workOrderList = (List<WorkOrder>) getIntent().getSerializableExtra("workOrder");
			
		} else {
			if (data != null && data.containsKey("workOrder")) {
				workOrder = (WorkOrder) data.getSerializable("workOrder");
				if(style.equals("EOMS")) {
					isFaultPublic = workOrder.getIsFaultPublic();
				} else {
					isFaultPublic = "1";
				}
			} else {
				// Without extras an empty WorkOrder is used, so initControls and initData can
				// still read its ids without a null work order.
				workOrder = new WorkOrder();
			}
		}
		
		Log.d("tag", "------------------"+workOrderList);
		
		// initAjaxCallback must run before initData, because initData passes initSubscribeCallback
		// to the request; in the other order that field would still be null when the request is
		// sent.
		initControls();
		initAjaxCallback();
		initData();
		
		
	}
	
	protected void initControls() {
		mAccurateSubWorkOrderId = (TextView) findViewById(R.id.accurate_subscribe_ordercode_tv);
		if(type!=null&&type.equals("batch")) {
			mAccurateSubWorkOrderId.setText("订单编码:批量处理");
		} else {
			mAccurateSubWorkOrderId.setText("订单编码:" + workOrder.getOrderCode());
		}
		mContactName = (TextView) findViewById(R.id.accurate_subscribe_contact_name_tv);
		mContactAddr = (TextView) findViewById(R.id.accurate_subscribe_contact_addr_tv);
		
		mSubVisitTime = (TextView) findViewById(R.id.accurate_subscribe_visittime_tv);
		mSubReqFinishTime = (TextView) findViewById(R.id.accurate_subscribe_reqfinishtime_tv);
		mSubEndTimeTv = (TextView) findViewById(R.id.accurate_subscribe_endtime_tv);
		mSubStartTime = (EditText) findViewById(R.id.accurate_subscribe_starttime_et);
		mSubEndTime = (EditText) findViewById(R.id.accurate_subscribe_endtime_et);
		// TYPE_NULL keeps the soft keyboard from opening, so these fields take their text from the
		// picker and from the init reply.
		mSubStartTime.setInputType(InputType.TYPE_NULL);
		mSubEndTime.setInputType(InputType.TYPE_NULL);
		// The end field takes no clicks of its own; it is only handed to the picker together with
		// the start field.
		mSubEndTime.setClickable(false);
		
		mSubStartTime.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				hideIM(v);
				// The picker starts at the current time, formatted as "yyyy-MM-dd HH:mm:ss".
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				String dateTime = sdf.format(new Date());
				DateTimePickDialogUtil dateTimePicKDialog = 
						new DateTimePickDialogUtil(AccurateSubscribeActivity.this,dateTime);
				// The batch path passes the per-order date lists, and the single path passes that
				// order's bespDate and eespDate as bounds.
				if(type!=null&&type.equals("batch")) {
					dateTimePicKDialog.dateTimePicKDialogForBatch(mSubStartTime,mSubEndTime,bespDateList,eespDateList,style);
				} else {
					dateTimePicKDialog.dateTimePicKDialog(mSubStartTime,mSubEndTime,bespDate,eespDate,style);
				}
			}
		});
		
		mConfirmBtn = (Button) findViewById(R.id.accurate_subscribe_confirm_btn);
		mConfirmBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(type!=null&&type.equals("batch")) {
					doBatchSubmit();
				} else {
					doSubmit();
				}
			}
		});
		
		mCancelBtn = (Button) findViewById(R.id.accurate_subscribe_cancel_btn);
		mCancelBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		mContactTel = (EditText) findViewById(R.id.accurate_subscribe_contact_tel_et);
		
		mDialerBtn = (ImageButton) findViewById(R.id.imageButtonDialer);
        mDialerBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String phoneNumber = mContactTel.getText().toString();
				phoneNumber = phoneNumber.trim();
			    // The number is trimmed before the check, so an entry of only spaces counts as
			    // empty and shows the toast instead of starting ACTION_CALL.
			    if (phoneNumber != null && !phoneNumber.equals("")) {
			    	   Intent intent=new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
			    	   startActivity(intent);
			    	}else{
			    		UIHelper.toastMessage(AccurateSubscribeActivity.this.context,"电话号码不能为空");
			    	}
				
			}
		});
		
	}
	
	//批量提交
	protected void doBatchSubmit() {
		
		  // One request covers the whole batch: shared staff fields, an empty reason, the chosen
		  // start and end, and style, plus a "list" of workOrderId and orderId pairs taken from
		  // every entry in workOrderList, whether or not it is selected.
		  JSONArray jsonArray = new JSONArray();
		  JSONObject jsonAll = new JSONObject();
		  
		  try {
			  
			   jsonAll.put("staffId", session.getStaffInfo().getStaffId());
			   jsonAll.put("staffName", session.getStaffInfo().getStaffName());
			   jsonAll.put("reason", "");
			   jsonAll.put("besStartDate", mSubStartTime.getText());
			   jsonAll.put("besEndDate", mSubEndTime.getText());
			   jsonAll.put("style", style);
			  for(int i =0;i<workOrderList.size();i++){
				  JSONObject json = new JSONObject();
						 json.put("workOrderId", workOrderList.get(i).getWorkOrderId());
						 json.put("orderId", workOrderList.get(i).getOrderId());
					   jsonArray.put(json);
			  }

				 jsonAll.put("list", jsonArray);
				 
				 Map<String, Object> params = ParamHelper.buildJSONParam("http://203.0.113.12:9001/MOBILE/api/client/accurateSub/batch/submit",
				 jsonAll);
				 
				 
				 
				 mPgDialog = createPgDialog(R.string.submitting_and_wait);
				 mPgDialog.show();

				 // A new callback is built on each submit and kept in accurateSubCallback, so
				 // cancelling the progress dialog aborts this request.
				 accurateSubCallback = new JsonAjaxCallback<JSONObject>() {

				@Override
				public void callback(String url, JSONObject json,
						AjaxStatus status) {
					mPgDialog.dismiss();
					parseBatchResult(url, json, status);
				}

				};
				
				aQuery.ajax("http://203.0.113.12:9001/MOBILE/api/client/accurateSub/batch/submit",params,JSONObject.class,accurateSubCallback);

		     } catch (JSONException e) {
		    	 AlertUtils.showAlert(this, R.string.opt_prompt,R.string.json_parser_failed);
			     e.printStackTrace();
		      } catch (Exception ex) {
			         AlertUtils.showAlert(this, R.string.opt_prompt,R.string.unknown_error);
			         ex.printStackTrace();
		   }
		
		
	}
	
	/**
	 * The server returns comma-separated id strings. Each id is matched against the first selected
	 * order with an equal workOrderId, then the inner loop breaks. Example: successWorkOrderIds
	 * "11,12" with selected orders 11, 12 and 13 yields a success list of 11 and 12. An id whose
	 * order is not selected is dropped. The empty-string check matters because splitting "" gives
	 * one empty id.
	 */
	protected void parseBatchResult(String url, JSONObject json, AjaxStatus status) {
		
		JsonResultParser parser = new JsonResultParser(AccurateSubscribeActivity.this) {
			@Override
			protected void onSuccess(JSONObject json) throws Exception {
				String successWorkOrderIds = json.getString("successWorkOrderIds");
				String errorWorkOrderIds = json.getString("errorWorkOrderIds");
				String[] errorWorkOrderIdString = null;
				String[] successWorkOrderIdString = null;
				
				if(!"".equals(successWorkOrderIds)) {
					successWorkOrderIdString = successWorkOrderIds.split(",");
					for(int i =0;i<successWorkOrderIdString.length;i++) {					
						for(int j =0;j<workOrderList.size();j++) {				
							if(workOrderList.get(j).isSelected() && workOrderList.get(j).getWorkOrderId().toString().equals(successWorkOrderIdString[i].toString()))
							{	
								successWorkOrderList.add(workOrderList.get(j));
								break;
							}
						}
						
					}
					
				} 
				
				if(!"".equals(errorWorkOrderIds)) {
					errorWorkOrderIdString = errorWorkOrderIds.split(",");
					for(int i =0;i<errorWorkOrderIdString.length;i++) {					
						for(int j =0;j<workOrderList.size();j++) {				
							if(workOrderList.get(j).isSelected() && workOrderList.get(j).getWorkOrderId().toString().equals(errorWorkOrderIdString[i].toString()))
							{	
								errorWorkOrderList.add(workOrderList.get(j));
								break;
							}
						}
						
					}
				}
									
				Intent data = new Intent();	
				data.putExtra("successWorkOrderList", (Serializable)successWorkOrderList);
				data.putExtra("errorWorkOrderList", (Serializable)errorWorkOrderList);
				setResult(RESULT_OK, data);
				// Clearing type makes any later type check in this instance take the single-order
				// path.
				type=null;
				finish();
				
			}
		};
		// JsonCallbackHandler decides from the status and the JSON whether onSuccess runs;
		// onSuccess itself only handles the success payload.
		new JsonCallbackHandler(this).handle(url, json, status,parser);
		
	}

	/**
	 * The batch path sends a "list" of orderId and workOrderId pairs to the batch init address,
	 * and the single path sends the pair at the top level; both add style. Unlike the submits, the
	 * params here are built without an address.
	 */
	private void initData() {
		JSONObject json = new JSONObject();
		try{
			
			if(type!=null&&type.equals("batch")) {
				JSONArray jsonArray = new JSONArray();
				for(int i =0;i<workOrderList.size();i++){
					JSONObject json1 = new JSONObject();
					json1.put("orderId", workOrderList.get(i).getOrderId());
					json1.put("workOrderId", workOrderList.get(i).getWorkOrderId());
					 
					jsonArray.put(json1);
				}
				
				json.put("list", jsonArray);
			} else {
				json.put("orderId", workOrder.getOrderId());
				json.put("workOrderId", workOrder.getWorkOrderId());
			}
			
			json.put("style", style);
			
			Map<String, Object> params = ParamHelper.buildJSONParam(json);
			mPgDialog = createPgDialog(R.string.loading_and_wait);
			mPgDialog.show();

			if(type!=null&&type.equals("batch")) {
				aQuery.ajax("http://203.0.113.12:9001/MOBILE/api/client/batch/accurateSub/init", params, JSONObject.class,
				initSubscribeCallback);
			} else {

			aQuery.ajax("http://203.0.113.12:9001/MOBILE/api/client/accurateSub/init", params, JSONObject.class,
					initSubscribeCallback);
			}
		} catch (Exception ex) {
			AlertUtils.showAlert(this, R.string.opt_prompt,
					R.string.unknown_error);
			ex.printStackTrace();
		}

	}
	
	/**
	 * Only the init callback is prepared here; each submit builds its own callback when it is
	 * sent.
	 */
	private void initAjaxCallback() {
		initSubscribeCallback = new JsonAjaxCallback<JSONObject>() {

			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				mPgDialog.dismiss();
				parseInitResult(url, json, status);
			}

		};
	}
	
	private void doSubmit() {
		JSONObject json = new JSONObject();

		try {
			// The single submit sends the same fields as the batch submit, except that workOrderId
			// and orderId sit at the top level instead of in a list.
			json.put("workOrderId", workOrder.getWorkOrderId());
			json.put("staffId", session.getStaffInfo().getStaffId());
			json.put("staffName", session.getStaffInfo().getStaffName());
			json.put("orderId", workOrder.getOrderId());
			json.put("reason", "");
			json.put("besStartDate", mSubStartTime.getText());
			json.put("besEndDate", mSubEndTime.getText());
			json.put("style", style);

			Map<String, Object> params = ParamHelper.buildJSONParam(
					"http://203.0.113.12:9001/MOBILE/api/client/accurateSub/submit", json);
			mPgDialog = createPgDialog(R.string.submitting_and_wait);
			mPgDialog.show();

			accurateSubCallback = new JsonAjaxCallback<JSONObject>() {

				@Override
				public void callback(String url, JSONObject json,
						AjaxStatus status) {
					mPgDialog.dismiss();
					parseResult(url, json, status);
				}

			};

			aQuery.ajax("http://203.0.113.12:9001/MOBILE/api/client/accurateSub/submit", params,
					JSONObject.class, accurateSubCallback);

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
	 * The local mPgDialog hides the field of the same name; callers store the returned dialog in
	 * the field themselves. Cancelling aborts only accurateSubCallback, so while the init request
	 * is loading and no submit has been made, cancel just closes the dialog and the request
	 * carries on.
	 */
	private ProgressDialog createPgDialog(int resId) {
		ProgressDialog mPgDialog = new ProgressDialog(this);
		mPgDialog.setTitle(R.string.opt_prompt);
		mPgDialog.setMessage(res.getString(resId));
		mPgDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				if (accurateSubCallback != null) {
					accurateSubCallback.abort();
				}
				dialog.dismiss();
			}
		});
		return mPgDialog;
	}
	
	private void parseResult(String url, JSONObject json, AjaxStatus status) {
		JsonResultParser parser = new JsonResultParser(this) {
			@Override
			protected void onSuccess(JSONObject json) throws Exception {
				Toast.makeText(AccurateSubscribeActivity.this,
						res.getString(R.string.opt_success),
						Toast.LENGTH_SHORT).show();

				// The caller gets back the submitted workOrderId and the chosen start time as
				// "preBespDate".
				Intent data = new Intent();
				data.putExtra("workOrderId", workOrder.getWorkOrderId());
				data.putExtra("preBespDate",mSubStartTime.getText().toString()==null?"":mSubStartTime.getText().toString());
				setResult(RESULT_OK, data);
				finish();

			}
		};
		new JsonCallbackHandler(this).handle(url, json, status, parser);
	}

	/*
	 * 初始化预约
	 */
	private void parseInitResult(String url, JSONObject json, AjaxStatus status) {
		// On the batch path, the first element of "list" fills the contact fields and the shown
		// times. The loop then reads every element again, including the first, so index i of
		// bespDateList and eespDateList matches element i. An empty list returns early, leaving
		// the fields blank and the lists empty. The lists are appended to and never cleared.
		JsonResultParser parser = new JsonResultParser(this) {
			@Override
			protected void onSuccess(JSONObject json) throws Exception {
				if(type!=null&&type.equals("batch")) {
					JSONArray result = new JSONArray();
					 AccurateSubscribe accurateSubscribe;
					 JSONArray jsonArray = json.getJSONArray("list");
					 if(jsonArray!=null&&jsonArray.length()>0) {
					 accurateSubscribe = objectMapper.readValue(jsonArray.getString(0),
								AccurateSubscribe.class);
					 mContactName.setText(accurateSubscribe.getCustName());
						mContactAddr.setText(accurateSubscribe.getAddrName());
						mContactTel.setText(accurateSubscribe.getPhone());
						bespDate = accurateSubscribe.getBespDate();
						eespDate = accurateSubscribe.getEespDate();
						bespDate2 = accurateSubscribe.getBespDate2();
						eespDate2 = accurateSubscribe.getEespDate2();
						
						if(bespDate!=null) {
							mSubVisitTime.setText(bespDate);
						} else {
							mSubVisitTime.setText("");
						}
						
						if(eespDate!=null) {
							mSubReqFinishTime.setText(eespDate);
						} else {
							mSubReqFinishTime.setText("");
						}
						// The start and end fields are filled only when both second dates are
						// present; otherwise they keep whatever text they had.
						if (bespDate2 != null && eespDate2 != null) {
							mSubStartTime.setText(bespDate2);
							mSubEndTime.setText(eespDate2);
						}
					 
					 for(int i =0;i<jsonArray.length();i++) {
						 accurateSubscribe = objectMapper.readValue(jsonArray.getString(i),
									AccurateSubscribe.class);
						 bespDateList.add(accurateSubscribe.getBespDate());
						 eespDateList.add(accurateSubscribe.getEespDate());
					 }
					 } else {
						 return;
					 }
				} else {
					// On the single path the reply carries the record as a JSON string under
					// "AccurateSubscribe", which objectMapper turns into an AccurateSubscribe.
					String strAccSub = json.getString("AccurateSubscribe");
					AccurateSubscribe accurateSubscribe = objectMapper.readValue(strAccSub,
							AccurateSubscribe.class);
					mContactName.setText(accurateSubscribe.getCustName());
					mContactAddr.setText(accurateSubscribe.getAddrName());
					mContactTel.setText(accurateSubscribe.getPhone());
					bespDate = accurateSubscribe.getBespDate();
					eespDate = accurateSubscribe.getEespDate();
					bespDate2 = accurateSubscribe.getBespDate2();
					eespDate2 = accurateSubscribe.getEespDate2();
					if(bespDate!=null) {
						mSubVisitTime.setText(bespDate);
					} else {
						mSubVisitTime.setText("");
					}
					
					if(eespDate!=null) {
						mSubReqFinishTime.setText(eespDate);
					} else {
						mSubReqFinishTime.setText("");
					}
					if (bespDate2 != null && eespDate2 != null) {
						mSubStartTime.setText(bespDate2);
						mSubEndTime.setText(eespDate2);
					}
						
				}
								
			}

		};

		new JsonCallbackHandler(this).handle(url, json, status, parser);
	}
	
	/**
	 * The keyboard is hidden only when the view has a window token, which it lacks while it is
	 * detached; any exception is only logged, so the picker still opens.
	 */
	private void hideIM(View edt){   
	    try{   
	        InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);     
	        IBinder windowToken = edt.getWindowToken();   
	        if (windowToken != null){   
	            im.hideSoftInputFromWindow(windowToken, 0);   
	        }   
	    }catch(Exception e){   
	        Log.e("HideInputMethod","failed:" + e.getMessage());   
	  }   
	}
	  /**
	   * Bound in initControls to the end-time label; nothing else in this class reads it.
	   */
	  private TextView mSubEndTimeTv;

}
