/*
 * Lets the user pick one of two fault reasons, edit a phone number prefilled from the work order,
 * and submit a diagnosis request, then shows whether the account was found, the line state, the
 * result and a description. onCreate loads the work order and then calls init, which binds the
 * views and attaches both button listeners. Submitting shows a progress dialog and builds a JSON
 * business payload. It posts the payload through aQuery with a callback that closes the dialog and
 * passes the response to parseResult. The detail button opens a web page for the work order's
 * account through ACTION_VIEW and closes this screen.
 */
package com.welvitor.app.ui.workform.shanghai;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.welvitor.app.R;
import com.welvitor.app.bean.base.Session;
import com.welvitor.app.bean.workform.shanghai.WorkOrder;
import com.welvitor.app.common.ParamHelper;
import com.welvitor.app.core.JsonAjaxCallback;
import com.welvitor.app.core.JsonCallbackHandler;
import com.welvitor.app.core.JsonResultParser;
import com.welvitor.app.ui.BaseActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 类SmartAntActivity.java的实现描述：
 * 按所选原因类型提交诊断并显示诊断结果
 * 
 */
public class SmartAntActivity extends BaseActivity {
	private ProgressDialog mPgDialog;
	public Resources res;
	private Session session;
	/**
	 * Items for the reason spinner; the selected text itself is sent as diagnoseType, so rewording
	 * an entry changes what the server receives.
	 */
	public static final String[] reason = { "无法上网","无法呼入/呼出"};
	
	/**
	 * After onCreate this is either the deserialized "workOrder" extra or a blank WorkOrder, so it
	 * is never null, though a blank one's getters may return empty values.
	 */
	public WorkOrder workOrder;// 当前工单信息
	/**
	 * Kept in a field so the progress dialog's cancel listener can abort it; each submit replaces
	 * it.
	 */
	private AjaxCallback<JSONObject> smartAntCallback;// 诊断接口回调
	private EditText et_tel_smart_ant;                //电话号码
	private Spinner sp_reason_type_smart_ant;				//原因类型
	private Button bt_ok_smart_ant;                   //确定提交按钮
	private ArrayAdapter<String> adapter;
	
	private TextView tv_isExist_smart_ant;
	private TextView tv_lineState_smart_ant;
	private TextView tv_result_smart_ant;
	private TextView tv_diagnoseDesc_smart_ant;
	private Button btn_detail_smart_ant;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.smart_ant);	
		session = mAppContext.getSession();
		res = getResources();
		Bundle bundle = getIntent().getExtras();
		// Falling back to a new WorkOrder lets init and submit call its getters even when the
		// activity starts without the extra.
		if(bundle!=null && bundle.containsKey("workOrder")){
			this.workOrder = (WorkOrder)bundle.getSerializable("workOrder");
		}else{
			this.workOrder = new WorkOrder();
		}
		// Must follow setContentView, because init looks up views by id in that layout.
		init();
	}

	private void init() {
		et_tel_smart_ant = (EditText) findViewById(R.id.et_tel_smart_ant);
		sp_reason_type_smart_ant = (Spinner) findViewById(R.id.sp_reason_type_smart_ant);
		bt_ok_smart_ant=(Button)findViewById(R.id.bt_ok_smart_ant);
		
		tv_isExist_smart_ant=(TextView) findViewById(R.id.tv_isExist_smart_ant);
		tv_lineState_smart_ant=(TextView) findViewById(R.id.tv_lineState_smart_ant);
		tv_result_smart_ant=(TextView) findViewById(R.id.tv_result_smart_ant);
		tv_diagnoseDesc_smart_ant=(TextView) findViewById(R.id.tv_diagnoseDesc_smart_ant);
		btn_detail_smart_ant=(Button) findViewById(R.id.btn_detail_smart_ant);
		
		// Prefills the phone field; the user may edit it before submitting.
		et_tel_smart_ant.setText(workOrder.getAccount());
		adapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,reason);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp_reason_type_smart_ant.setAdapter(adapter);
		
		//查看诊断详情
		btn_detail_smart_ant.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				// Uses the work order's account, not the possibly edited phone field.
				Uri uri = Uri.parse("http://203.0.113.75:8804/ips-server/customer#/public?account="+workOrder.getAccount()+"&sceneType=1");
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				it.putExtra("", workOrder.getAccount());
		        it.putExtra("sceneType", "");
		        startActivity(it);
				SmartAntActivity.this.finish();
			}
		
		});
		
		bt_ok_smart_ant.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				 doSubmit();
			}
			private void doSubmit() {
				// A fresh dialog is created for each submit, so mPgDialog always refers to the
				// latest request.
				mPgDialog = createPgDialog(R.string.submitting_and_wait);
				mPgDialog.show();
				try {
					smartAntCallback = new JsonAjaxCallback<JSONObject>() {
						@Override
						public void callback(String url, JSONObject json, AjaxStatus status) {
							// Dismissing before parsing closes the dialog whatever parseResult
							// then does.
							mPgDialog.dismiss();
							parseResult(url, json, status);
						}
					};
					JSONObject bizData = new JSONObject();
					Map<String,Object> itemAttr = new HashMap<String,Object>();
					// Keeps only the first comma-separated number and strips spaces: "138 0000
					// 1111,13900002222" becomes "13800001111". An empty field yields an empty
					// account rather than an exception.
					String tel=et_tel_smart_ant.getText().toString().split(",")[0].replace(" ", "");
					
					bizData.put("diagnoseType", sp_reason_type_smart_ant.getSelectedItem().toString());
					bizData.put("account", tel);
					
					bizData.put("custName", workOrder.getCustName());
					bizData.put("orderId", workOrder.getOrderId());
					bizData.put("orderCode", workOrder.getOrderCode());
					bizData.put("workOrderId", workOrder.getWorkOrderId());
					bizData.put("userName", session.getStaffInfo().getUsername());

					Map<String, Object> params = ParamHelper.buildJSONParam("http://203.0.113.12:9001/MOBILE/api/client/getresult/smartant",bizData);// 诊断接口URL地址
					aQuery.ajax("http://203.0.113.12:9001/MOBILE/api/client/getresult/smartant",params, JSONObject.class,smartAntCallback);
				} catch (Exception e) {
					mPgDialog.dismiss();
					Toast.makeText(SmartAntActivity.this, e.toString(), Toast.LENGTH_SHORT).show();
				}
			}
		});
		
	}
	

	/**
	 * The dialog cannot be closed by back or an outside touch, so its cancel listener only runs if
	 * cancel() is called in code, and then it aborts the pending request.
	 */
	private ProgressDialog createPgDialog(int msgId) {
		ProgressDialog dialog = new ProgressDialog(this);
		dialog.setTitle(R.string.opt_prompt);
		dialog.setMessage(res.getString(msgId));
		dialog.setCancelable(false);
		dialog.setIndeterminate(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			// 当处理程序被撤销时，调用下面的处理方法
			@Override
			public void onCancel(DialogInterface dialog) {
				smartAntCallback.abort();
				dialog.dismiss();
			}
		});
		return dialog;
	}
	
	
	/**
	 * Builds a parser whose onSuccess fills the result views and hands it, with the raw response,
	 * to JsonCallbackHandler.
	 */
	protected void parseResult(String url, JSONObject json, AjaxStatus status) {
		JsonResultParser resultParser = new JsonResultParser(this){

			@Override
			protected void onSuccess(JSONObject json) throws Exception {
				//判断用户账号是否存在
				String isExist = json.getString("isExist");
				// Only "0", compared case-insensitively, counts as not linked; any other value
				// shows the account as linked. getString throws if the key is absent, and the
				// exception leaves onSuccess.
				if ("0".equalsIgnoreCase(isExist)) {
					tv_isExist_smart_ant.setText("用户账号是否存在：无法关联账号");
				} else {
					tv_isExist_smart_ant.setText("用户账号是否存在：成功关联账号");
				}
				
				// "0" shows the line as interrupted; any other value shows it as normal.
				if ("0".equals(json.getString("lineState"))) {
					tv_lineState_smart_ant.setText("链路状态：中断");
				} else {
					tv_lineState_smart_ant.setText("链路状态：正常");
				}
				
				//诊断结果：返回0为正常，否则为故障
				if ("0".equals(json.getString("diagnoseResult"))) {
					tv_result_smart_ant.setText("诊断结果：正常");
				} else {
					tv_result_smart_ant.setText("诊断结果：故障");
				}
				tv_diagnoseDesc_smart_ant.setText("诊断描述:"+json.getString("diagnoseDesc"));
				//查看诊断详情
				btn_detail_smart_ant.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v){
						Uri uri = Uri.parse("http://203.0.113.75:8804/ips-server/customer#/public?account="+workOrder.getAccount()+"&sceneType=1");
						Intent it = new Intent(Intent.ACTION_VIEW, uri);
						it.putExtra("", workOrder.getAccount());
				        it.putExtra("sceneType", "");
				        startActivity(it);
						SmartAntActivity.this.finish();
					}
				
				});
				
				
			}

			@Override
			protected void onFailure(int ret, String errMsg) {
				
			}
			
		};
		new JsonCallbackHandler(this).handle(url, json, status, resultParser);
		
	}

}
