/*
 * Shows a second-appointment form for one work order: it fetches the order's existing details,
 * lets the user choose a start and end time and an access type, then submits the form. onCreate
 * builds the views and, only when the launching intent carries extras, reads the two order ids and
 * the session user, creates both response callbacks and starts the detail request. The detail
 * response fills map_, and showData copies it into the views. The confirm button leads through a
 * yes/no alert to doSubmit, which reads the views back, validates them and posts them to the same
 * endpoint. The success callback returns a refresh result to the caller and finishes.
 */
package com.welvitor.app.ui.workform.revision.kt;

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
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.callback.AjaxStatus;
import com.welvitor.app.BaseConstants;
import com.welvitor.app.R;
import com.welvitor.app.common.BaseUIHelper;
import com.welvitor.app.common.ParamHelper;
import com.welvitor.app.common.SessionManager;
import com.welvitor.app.common.UIHelper;
import com.welvitor.app.core.JsonAjaxCallback;
import com.welvitor.app.core.JsonCallbackHandler;
import com.welvitor.app.core.JsonResultParser;
import com.welvitor.app.ui.BaseActivity;
import com.welvitor.app.ui.workform.revision.eoms.deal.DialogFactory;
import com.welvitor.app.util.DateTimeUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class EcyyActivity extends BaseActivity{

	private static final String mTitleName = "二次预约";
	private Resources res;
	/**
	 * Filled from the first ECYY_LIST entry plus the session values; stays null until a detail
	 * response with a non-empty list arrives.
	 */
	private Map<String, String> map_ = null;
	private EditText ecyy_begin_tv;
	private ImageView btnEcyyBegin;
	private EditText ecyy_end;
	private ImageView btnEcyyEnd;
	private Button btnEcyyOk;
	private Button btnEcyyNo;
	
	private TextView ecyy_khxm;
	private TextView ecyy_khdh;
	private TextView ecyy_sbrxm;
	private TextView ecyy_sbrgh;
	private EditText ecyy_sbrdh;
	private TextView ecyy_ywslsj;
	private TextView ecyy_yyysj;
	private TextView ecyy_fgs;
	private TextView ecyy_jx;
	private Spinner eccy_jrfs;
	/**
	 * Both ids come from the intent extras; orderId is only sent with the detail request,
	 * workOrderId with both requests.
	 */
	private String orderId;
	private String workOrderId;
	ArrayAdapter<String> adapter;
	/**
	 * Session user name, staff name and phone, captured in onCreate and shown as the declarer
	 * fields.
	 */
	private String res_code;
	private String res_name;
	/**
	 * Created lazily by loading and reused for every later request.
	 */
	private Dialog mPgDialog;
	private String res_num;
	/**
	 * Each request has its own callback, so detail and submit responses are parsed differently.
	 */
	private JsonAjaxCallback<JSONObject> workOrderCallback;
	private JsonAjaxCallback<JSONObject> ecyyCallback;
	private static final String TAG = EcyyActivity.class.getSimpleName();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tj_ecyy);
		res = getResources();
		this.setTitle(mTitleName);
		initControls();
		// With no extras, callbacks are not created and no detail data is loaded.
		Bundle bundle = getIntent().getExtras();
		if ( bundle != null){
			orderId= bundle.getString("OrderID");
			workOrderId= bundle.getString("WorkOrderID");
			// String concatenation turns a null session value into the text "null" instead of
			// leaving it null.
			res_code = SessionManager.getInstance().getUsername()+"";
			res_name = SessionManager.getInstance().getStaffName()+"";
			res_num =  SessionManager.getInstance().getStaffInfo().getTel();
			// Callbacks must exist before loadData passes workOrderCallback to the request.
			initAjaxCallback();
			loadData();
		}
		
	}
	// 控件初始化、事件监听
	public void initControls(){
			ecyy_begin_tv = (EditText)findViewById(R.id.ecyy_begin_tv);
			// Both time fields start at the current time from DateTimeUtils; the user can
			// overwrite them by hand or through the picker.
			ecyy_begin_tv .setText(DateTimeUtils.now());
			
			btnEcyyBegin = (ImageView) findViewById(R.id.btnEcyyBegin);
			btnEcyyBegin.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The soft keyboard is hidden first so it does not cover the time picker
					// dialog.
					EcyyActivity.hideIM(EcyyActivity.this,ecyy_begin_tv);
					
					// The picker is given the EditText so the chosen time lands straight in the
					// start field.
					new DialogFactory()
							.createTimeSelDialog(
									EcyyActivity.this,
									ecyy_begin_tv,
									sdf.format(new Date())).show();
					
				}
			});
			ecyy_end = (EditText)findViewById(R.id.ecyy_end);
			ecyy_end.setText(DateTimeUtils.now());
			
			btnEcyyEnd = (ImageView) findViewById(R.id.btnEcyyEnd);
			btnEcyyEnd.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					EcyyActivity.hideIM(EcyyActivity.this,ecyy_end);
					
					new DialogFactory()
					.createTimeSelDialog(
							EcyyActivity.this,
							ecyy_end,
							sdf.format(new Date())).show();
					
				}
			});
			//确认
			btnEcyyOk = (Button)findViewById(R.id.btnEcyyOk);
			btnEcyyOk.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Submitting happens only from the positive button; the negative listener does
					// nothing, so the alert just closes.
					UIHelper.showAlertWithTwoListener(EcyyActivity.this, "提示", "确认操作?",
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									doSubmit();
								}
							}, new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									
								}
					});
				}
			});
			// Sets eccy_jrfs, which doSubmit reads later.
			InitSpinnerData();
			ecyy_khxm = (TextView)findViewById(R.id.ecyy_khxm);
			ecyy_khdh = (TextView)findViewById(R.id.ecyy_khdh);
			ecyy_sbrxm = (TextView)findViewById(R.id.ecyy_sbrxm);
			ecyy_sbrgh = (TextView)findViewById(R.id.ecyy_sbrgh);
			ecyy_sbrdh = (EditText)findViewById(R.id.ecyy_sbrdh);
			ecyy_ywslsj = (TextView)findViewById(R.id.ecyy_ywslsj);
			ecyy_yyysj = (TextView)findViewById(R.id.ecyy_yyysj);
			ecyy_fgs = (TextView)findViewById(R.id.ecyy_fgs);
			ecyy_jx = (TextView)findViewById(R.id.ecyy_jx);
	}
	
	/**
	 * 初始化异步远程数据加载回调方法
	 */
	private void initAjaxCallback() {
		//请求基本单详情
		workOrderCallback = new JsonAjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				// The progress dialog is dismissed before parsing, so it closes whether the
				// response succeeds or fails.
				loading(false);
				parseResult(url, json, status);
			}
		};
		
		ecyyCallback = new JsonAjaxCallback<JSONObject>() {

			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				loading(false);
				parseEcyyResult(url, json, status);
			}
		};

	}

	// 启动模态带进度返回的对话框

	private Dialog createPgDialog() {
		Dialog dialog = new DialogFactory().createProgressDialog(this,
				res.getString(R.string.loading_and_wait));
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				workOrderCallback.abort();
				dialog.dismiss();
			}
		});
		return dialog;
	}
	
	/**
	 * 数据加载
	 */
	private void loadData() {
		//加载数据
		loading(true);
		JSONObject jo = new JSONObject();
		// Starts as an empty map so param is still assigned if building the JSON parameters
		// throws.
		Map<String, Object> param = Collections.emptyMap();
		
		try {
			jo.put("operName", "getEcyy");
			jo.put("OrderID", orderId);
			jo.put("WorkOrderID", workOrderId);
			param = ParamHelper.buildJSONParam(jo);
		} catch (Exception e) {
			e.printStackTrace();
			loading(false);
		}
		Log.e(TAG, "请求参数json:" + jo.toString());
		// The operName field tells the shared endpoint which action to run; here it asks for the
		// appointment details.
		this.aQuery.ajax("http://203.0.113.45:9001/MOBILE/api/client/tj/kt/entry", param, JSONObject.class, workOrderCallback);
	}
	
	private void parseResult(String url, JSONObject json, AjaxStatus status) {
		JsonResultParser jsonResultParser = new JsonResultParser(this) {
			@Override
			protected void onException(Exception e) {
				super.onException(e);
			}
			@Override
			protected void onFailure(int resultCode, String resultMsg) {
				super.onFailure(resultCode, resultMsg);
			}
			@Override
			protected void onSuccess(JSONObject jsonObject) throws Exception {
				Log.e("返回数据", jsonObject.toString());
				// optJSONArray returns null when the key is missing, which total_size turns into
				// 0.
				JSONArray result_job = jsonObject.optJSONArray("ECYY_LIST");
				int total_size = result_job == null ? 0 : result_job.length();
				if (result_job != null && total_size != 0) {
					JSONObject jsonObj;
					// Only the first list entry is used; any further entries are ignored.
					jsonObj = result_job.getJSONObject(0);
					map_ = new HashMap<String, String>();
					map_.put("staff_name", jsonObj.optString("staff_name", ""));
					map_.put("staff_num", jsonObj.optString("staff_num", ""));
					map_.put("accept_date", jsonObj.optString("accept_date", ""));
					map_.put("old_res_date", jsonObj.optString("old_res_date", ""));
					map_.put("area", jsonObj.optString("area", ""));
					map_.put("exch_name", jsonObj.optString("exch_name", ""));
					
					map_.put("res", jsonObj.optString("exch_name", ""));
					map_.put("exch_name", jsonObj.optString("exch_name", ""));
					// Session values are stored beside the server fields so showData can fill
					// every view from one map.
					map_.put("res_code", res_code);
					map_.put("res_name", res_name);
					map_.put("res_num", res_num);
				}
				// Called even when the list was empty; showData then leaves the views unchanged
				// because map_ is still null.
				showData();
			}
		};
		new JsonCallbackHandler(this) {
			@Override
			protected void onFailure(String url, JSONObject json,
					AjaxStatus status) {
				super.onFailure(url, json, status);
			}
		}.handle(url, json, status, jsonResultParser);
	}
	
	private void parseEcyyResult(String url, JSONObject json, AjaxStatus status) {
		JsonResultParser jsonResultParser = new JsonResultParser(this) {
			@Override
			protected void onException(Exception e) {
				super.onException(e);
			}
			@Override
			protected void onFailure(int resultCode, String resultMsg) {
				super.onFailure(resultCode, resultMsg);
			}
			@Override
			protected void onSuccess(JSONObject jsonObject) throws Exception {
				Log.e("返回数据", jsonObject+"");
				// Nothing leaves the screen until the user taps the alert's button.
				BaseUIHelper.showAlertWithListener(EcyyActivity.this, "提示", "二次预约成功", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						//返回调用方更新内容
						EcyyActivity.this.setResult(BaseConstants.ActivityCallbackOpt.REFRESH.intValue());
						finish();

					}
				});				
			}
		};
		new JsonCallbackHandler(this) {
			@Override
			protected void onFailure(String url, JSONObject json,
					AjaxStatus status) {
				super.onFailure(url, json, status);
			}
		}.handle(url, json, status, jsonResultParser);
	}
	
	
	public void showData(){
		// Guards against no detail response having arrived yet or the list having been empty.
		if(map_!= null && map_.size() > 0){
			ecyy_khxm = (TextView)findViewById(R.id.ecyy_khxm);
			ecyy_khxm.setText(map_.get("staff_name"));
			ecyy_khdh= (TextView)findViewById(R.id.ecyy_khdh);
			ecyy_khdh.setText(map_.get("staff_num"));

			ecyy_sbrxm= (TextView)findViewById(R.id.ecyy_sbrxm);
			ecyy_sbrxm.setText(map_.get("res_name"));
			ecyy_sbrgh = (TextView)findViewById(R.id.ecyy_sbrgh);
			ecyy_sbrgh.setText(map_.get("res_code"));
			ecyy_sbrdh = (EditText)findViewById(R.id.ecyy_sbrdh);
			// The declarer phone is the only editable prefilled field and is the value
			// validateData checks.
			ecyy_sbrdh.setText(map_.get("res_num"));
			
			
			ecyy_ywslsj = (TextView)findViewById(R.id.ecyy_ywslsj);
			ecyy_ywslsj.setText(map_.get("accept_date"));
			ecyy_yyysj = (TextView)findViewById(R.id.ecyy_yyysj);
			ecyy_yyysj.setText(map_.get("old_res_date"));
			ecyy_fgs = (TextView)findViewById(R.id.ecyy_fgs);
			ecyy_fgs.setText(map_.get("area"));
			ecyy_jx = (TextView)findViewById(R.id.ecyy_jx);
			ecyy_jx.setText(map_.get("exch_name"));
			
		}
	}
	
	
	/**
	 * 校验并提交二次预约信息
	 */
	public void doSubmit() {
		String custname;
		// Every field is read back the same way: a null text becomes "", otherwise its string form
		// is used.
		if (ecyy_khxm.getText() == null) {
			custname = "";
		} else {
			custname = ecyy_khxm.getText().toString();
		}
		String custtel;
		if (ecyy_khdh.getText() == null) {
			custtel = "";
		} else {
			custtel = ecyy_khdh.getText().toString();
		}
		String res_name;
		if (ecyy_sbrxm.getText() == null) {
			res_name = "";
		} else {
			res_name = ecyy_sbrxm.getText().toString();
		}
		String res_code;
		if (ecyy_sbrgh.getText() == null) {
			res_code = "";
		} else {
			res_code = ecyy_sbrgh.getText().toString();
		}
		String res_num;
		if (ecyy_sbrdh.getText() == null) {
			res_num = "";
		} else {
			res_num = ecyy_sbrdh.getText().toString();
		}
		String accept_date;
		if (ecyy_ywslsj.getText() == null) {
			accept_date = "";
		} else {
			accept_date = ecyy_ywslsj.getText().toString();
		}
		String old_res_date;
		if (ecyy_yyysj.getText() == null) {
			old_res_date = "";
		} else {
			old_res_date = ecyy_yyysj.getText().toString();
		}
		String area;
		if (ecyy_fgs.getText() == null) {
			area = "";
		} else {
			area = ecyy_fgs.getText().toString();
		}
		String exch_name;
		if (ecyy_jx.getText() == null) {
			exch_name = "";
		} else {
			exch_name = ecyy_jx.getText().toString();
		}
		String start_date;
		if (ecyy_begin_tv.getText() == null) {
			start_date = "";
		} else {
			start_date = ecyy_begin_tv.getText().toString();
		}
		String end_date;
		if (ecyy_end.getText() == null) {
			end_date = "";
		} else {
			end_date = ecyy_end.getText().toString();
		}
		String accept;
		if (eccy_jrfs.getSelectedItem() == null) {
			accept = "";
		} else {
			accept = eccy_jrfs.getSelectedItem().toString();
		}
		// The spinner text is turned into the code the server expects: "光" gives "1" and "铜" gives
		// "2".
		if("光".equals(accept)){
			accept = "1";
		}else if("铜".equals(accept)){
			accept = "2";
		}
		
		// Returns early when validation fails; validateData has already shown a toast explaining
		// why.
		try {
			boolean isValid = validateData(res_num, start_date, end_date);
			if (!isValid) {
				return;
			}
		} catch (ParseException e) {

		}
		
		
		//加载数据
		JSONObject jo = new JSONObject();
		Map<String, Object> param = Collections.emptyMap();
		
		try {
			// Same endpoint as loadData; the operName value selects the insert action.
			jo.put("operName", "insertEcyyTable");
			jo.put("staff_name", custname);
			jo.put("staff_num", custtel);
			jo.put("res_name", res_name);
			jo.put("res_code", res_code);
			jo.put("res_num", res_num);
			jo.put("accept_date", accept_date);
			jo.put("old_res_date", old_res_date);
			jo.put("area", area);
			jo.put("exch_name", exch_name);
			jo.put("start_date", start_date);
			jo.put("end_date", end_date);
			jo.put("accept", accept);
			// The key is lower-camel "workOrderId" here, while loadData sends "WorkOrderID".
			jo.put("workOrderId", workOrderId);
			param = ParamHelper.buildJSONParam(jo);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.e(TAG, "请求参数json:" + jo.toString());
		this.aQuery.ajax("http://203.0.113.45:9001/MOBILE/api/client/tj/kt/entry", param, JSONObject.class, ecyyCallback);
	}
	
	/**
	 * 下拉框数据处理
	 */
	public void InitSpinnerData() {
		eccy_jrfs = (Spinner) this.findViewById(R.id.eccy_jrfs);
		// 将可选内容与ArrayAdapter连接起来
		List<String> data_list = new ArrayList<String>();
		// The order of these items sets the spinner order, and its texts must match the
		// comparisons in doSubmit.
		data_list.add("光");
		data_list.add("铜");
		
		// Uses the platform's simple spinner layouts for the closed view and the dropdown rows.
		adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, data_list);
		//设置下拉列表的风格
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		//将adapter 添加到spinner中
		eccy_jrfs.setAdapter(adapter);
		
		//添加事件Spinner事件监听
		eccy_jrfs.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Both callbacks only keep the spinner visible; selection changes have no other
				// effect.
				parent.setVisibility(View.VISIBLE);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				parent.setVisibility(View.VISIBLE);
			}
		});
		
		eccy_jrfs.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false leaves the touch unconsumed, so the spinner's own handling still
				// opens the dropdown.
				return false;
			}
		});
		
		eccy_jrfs.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
			}
		});
	}
	
	/**
	 * 校验
	 * @param res_num
	 * @param begin_date
	 * @param end_date
	 * @return
	 * @throws ParseException 
	 */
	public boolean validateData(String res_num, String begin_date, String end_date) throws ParseException{
		boolean isValid = false;
		// Checks run in order, and only the first failure shows a toast; isValid becomes true only
		// when every check passes.
		if("".equals(res_num)){
			Toast.makeText(this, "请输入申报人电话!!", Toast.LENGTH_LONG).show();
		}else if(!res_num.matches("\\d{11}")){
			Toast.makeText(this, "申报人电话格式有误!!", Toast.LENGTH_LONG).show();
		}else if("".equals(begin_date) || "".equals(end_date)){
			Toast.makeText(this, "起始时间与结束时间不能为空!!", Toast.LENGTH_LONG).show();
		}else if(DateOper(String2Date(begin_date,"yyyy-MM-dd HH:mm:ss"),String2Date(end_date,"yyyy-MM-dd HH:mm:ss"))>0){
			Toast.makeText(this, "起始时间不能大于结束时间!!", Toast.LENGTH_LONG).show();
		}else if(DateOper(String2Date(begin_date,"yyyy-MM-dd HH:mm:ss"),new Date())<0){
			Toast.makeText(this, "起始时间不能小于当前时间!!", Toast.LENGTH_LONG).show();
		}else if(!isSameDate(String2Date(begin_date,"yyyy-MM-dd HH:mm:ss"),String2Date(end_date,"yyyy-MM-dd HH:mm:ss"))){
			Toast.makeText(this, "起始时间与结束时间必须是同一天!!", Toast.LENGTH_LONG).show();
		}else{
			isValid = true;
		}
		return isValid;
	}
	
	/**
	 * 字符串转换成日期
	 * @param strdate
	 * @param format
	 * @return date
	 * @throws ParseException 
	 */
    public Date String2Date(String strdate,String format) throws ParseException {  
    	// A new SimpleDateFormat is built on each call, so no parser state is shared between
    	// calls.
    	SimpleDateFormat sdf = new SimpleDateFormat(format);  
        return sdf.parse(strdate);
    }
    
	/**
	 * 时间比较
	 * @param date1
	 * @param date2
	 * @return
	 */
	public  long DateOper(Date date1, Date date2) {//比较时间大小，可以精确到小时
		// The millisecond difference is divided into whole hours with truncation toward zero: a
		// 90-minute difference gives 1, minus 90 minutes gives -1, and any gap under one hour in
		// either direction gives 0.
		return (date1.getTime() - date2.getTime()) / (1000 * 60 * 60);
		
	}

	/** 
	 * 判断两个时间是否是同一天 
	 * @param date1 
	 * @param date2 
	 * @return boolean
	 */  
	 public boolean isSameDate(Date date1, Date date2) {  
		 // These calls change the caller's date1 object in place, moving it to 23:59:59 of its own
		 // day.
		 date1.setHours(23);
		 date1.setMinutes(59);
		 date1.setSeconds(59);
		 // Only checks that date2 is not after the end of date1's day. For example, a start of
		 // 10:00 and an end of 18:00 the same day gives true, and an end of 00:30 the next day
		 // gives false.
		 if(date2.getTime() > date1.getTime()){
			 return false;
		 }else{
			return true; 
		 }
	}
  
	 /**
	    * 显示加载数据
	    */
		private void loading(boolean flag) {
			if (flag) {
				// The dialog is created on first use and later calls reuse it; dismissing before
				// any show is skipped when it is still null.
				if (mPgDialog == null) {
					mPgDialog = createCommonPgDialog("加载数据中...");
				}
				mPgDialog.show();
			} else {
				if (mPgDialog != null)
					mPgDialog.dismiss();
			}
		};
}
