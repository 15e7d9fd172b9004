/*
 * Starts a diagnosis as soon as the screen opens, with the fixed reason type "无法上网" and the work
 * order's account, then shows the returned account, line state, result and description. onCreate
 * loads the work order, binds the views and calls doSubmit directly, so no user input is involved.
 * doSubmit shows a progress dialog and posts the payload through aQuery. Its callback closes the
 * dialog and passes the response to parseResult, which lets JsonCallbackHandler drive a parser
 * that fills the views. The detail button only gets a listener once a response reaches onSuccess.
 */
package com.welvitor.app.ui.workform.shanghai;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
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
 * 打开即按"无法上网"提交诊断并显示诊断结果
 */
public class SmartAntBusiActivity extends BaseActivity{

	private ProgressDialog mPgDialog;
	public Resources res;
	/**
	 * After onCreate this is either the "workOrder" extra or a blank WorkOrder, never null.
	 */
	public WorkOrder workOrder;// 当前工单信息
	private Session session;
	/**
	 * Kept in a field so the dialog's cancel listener can abort the request.
	 */
	private AjaxCallback<JSONObject> smartAntBusiCallback;// 诊断接口回调
	
	private TextView tv_isExist_smart_ant_busi;
	private TextView tv_lineState_smart_ant_busi;
	private TextView tv_result_smart_ant_busi;
	private TextView tv_diagnoseDesc_smart_ant_busi;
	private Button btn_detail_smart_ant_busi;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.smart_ant_busi);
		session = mAppContext.getSession();
		res = getResources();
		Bundle bundle = getIntent().getExtras();
		if(bundle!=null && bundle.containsKey("workOrder")){
			this.workOrder = (WorkOrder)bundle.getSerializable("workOrder");
		}else{
			this.workOrder = new WorkOrder();
		}
		init();
		
		// Runs after init so the result views exist when the callback fires, and is repeated each
		// time onCreate runs.
		doSubmit();
	}

	private void init() {
		tv_isExist_smart_ant_busi=(TextView) findViewById(R.id.tv_isExist_smart_ant_busi);
		tv_lineState_smart_ant_busi=(TextView) findViewById(R.id.tv_lineState_smart_ant_busi);
		tv_result_smart_ant_busi=(TextView) findViewById(R.id.tv_result_smart_ant_busi);
		tv_diagnoseDesc_smart_ant_busi=(TextView) findViewById(R.id.tv_diagnoseDesc_smart_ant_busi);
		// The detail button gets no click listener here; it stays inert until onSuccess binds one.
		btn_detail_smart_ant_busi=(Button) findViewById(R.id.btn_detail_smart_ant_busi);
	}

	private void doSubmit() {
		// The dialog blocks back and outside touches until the callback or the catch block
		// dismisses it.
		mPgDialog = createPgDialog(R.string.submitting_and_wait);
		mPgDialog.show();
		try {
			smartAntBusiCallback = new JsonAjaxCallback<JSONObject>() {
				@Override
				public void callback(String url, JSONObject json, AjaxStatus status) {
					mPgDialog.dismiss();
					parseResult(url, json, status);
				}
			};
			JSONObject bizData = new JSONObject();
			Map<String,Object> itemAttr = new HashMap<String,Object>();
			
			// Unlike the spinner screen, the account is sent as stored, without taking the first
			// comma-separated part or removing spaces.
			bizData.put("account", workOrder.getAccount());
			// Matches the first entry of SmartAntActivity.reason, so both screens send the same
			// diagnoseType for this case.
			bizData.put("diagnoseType", "无法上网");
			bizData.put("custName", workOrder.getCustName());
			bizData.put("orderId", workOrder.getOrderId());
			bizData.put("orderCode", workOrder.getOrderCode());
			bizData.put("workOrderId", workOrder.getWorkOrderId());
			bizData.put("userName", session.getStaffInfo().getUsername());

			Map<String, Object> params = ParamHelper.buildJSONParam("http://203.0.113.12:9001/MOBILE/api/client/getresult/smartant",bizData);// 诊断接口URL地址
			aQuery.ajax("http://203.0.113.12:9001/MOBILE/api/client/getresult/smartant",params, JSONObject.class,smartAntBusiCallback);
		} catch (Exception e) {
			mPgDialog.dismiss();
			Toast.makeText(this, "提交失败：" + e.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}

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
				smartAntBusiCallback.abort();
				dialog.dismiss();
			}
		});
		return dialog;
	}
	
	/**
	 * Wraps the response handling in a parser and lets JsonCallbackHandler decide which of its
	 * methods to call.
	 */
	protected void parseResult(String url, JSONObject json, AjaxStatus status) {
		JsonResultParser resultParser = new JsonResultParser(this){
			@Override
			protected void onSuccess(JSONObject json) throws Exception {
				//判断用户账号是否存在
				String isExist = json.getString("isExist");
				// Only "0", compared case-insensitively, means the account could not be linked;
				// any other value reports it as linked. A missing key makes getString throw out of
				// onSuccess.
				if ("0".equalsIgnoreCase(isExist)) {
					tv_isExist_smart_ant_busi.setText("用户账号是否存在：无法关联账号");
				} else {
					tv_isExist_smart_ant_busi.setText("用户账号是否存在：成功关联账号");
				}
				
				// "0" shows the line as interrupted, anything else as normal; the labels here
				// differ in wording from the spinner screen.
				if ("0".equals(json.getString("lineState"))) {
					tv_lineState_smart_ant_busi.setText("链路状态：链路状态中断");
				} else {
					tv_lineState_smart_ant_busi.setText("链路状态：链路状态正常");
				}
				
				//诊断结果：返回0为正常，否则为故障
				if ("0".equals(json.getString("diagnoseResult"))) {
					tv_result_smart_ant_busi.setText("诊断结果：正常");
				} else {
					tv_result_smart_ant_busi.setText("诊断结果：故障");
				}
				// The description is shown exactly as the server sent it.
				tv_diagnoseDesc_smart_ant_busi.setText("诊断描述："+json.getString("diagnoseDesc"));
				//查看诊断详情
				btn_detail_smart_ant_busi.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v){
						Uri uri = Uri.parse("http://203.0.113.75:8804/ips-server/customer#/public?account="+workOrder.getAccount()+"&sceneType=1");
						Intent it = new Intent(Intent.ACTION_VIEW, uri);
						it.putExtra("", workOrder.getAccount());
				        it.putExtra("sceneType", "");
				        startActivity(it);
						// Closing this screen after launching the viewer means back does not
						// return to the results.
						SmartAntBusiActivity.this.finish();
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
