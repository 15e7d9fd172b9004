/*
 * Lets the current staff member accept a fault work order and reports the outcome to the calling
 * screen. onCreate reads the order id, order code and optional list position from the intent
 * extras, then builds the shared response callback and the controls. Pressing confirm asks for
 * confirmation before doSubmit posts a JSON body with staff id, username, order id, accept time
 * and comment, showing a progress dialog meanwhile. The callback dismisses that dialog and passes
 * the response to JsonCallbackHandler with a parser whose success branch shows a success dialog.
 * Tapping confirm there returns the order id and position with the REFRESH result code and closes
 * the screen.
 */
package com.welvitor.app.ui.workform.revision.bz;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.welvitor.app.util.AlertUtils;
import com.welvitor.app.util.DateTimeUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 故障工单受理
 */
public class AcceptOrderFaultBzActivity extends BaseActivity {

	private static final String TAG = AcceptOrderFaultBzActivity.class
			.getSimpleName();
	private Session session;
	private Resources res;
	private String workOrderId;
	private String workOrderCode;
	private TextView mWorkOrderCode;
	private TextView mAcceptOrderStaff;
	private EditText mAcceptOrderComment;
	private Button mConfirmBtn;
	private Button mCancelBtn;
	private String orderId;

	private ProgressDialog mPgDialog;
	/**
	 * Built once in onCreate and reused for every submit; it dismisses mPgDialog, so doSubmit
	 * assigns that field before sending the request.
	 */
	private AjaxCallback<JSONObject> acceptOrderCallback;
	// 记录列表当期操作位置
	private int position = -1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xj_workorder_fault_accept_bz);
		
		res = getResources();
		session = mAppContext.getSession();
		// Expects the extras bundle to be present; position keeps its default of -1 when the
		// caller sends none, and that -1 is what goes back on success.
		Bundle data = getIntent().getExtras();
		workOrderId = data.getString("WorkOrderID");
		workOrderCode = data.getString("WorkOrderCode");
		if(data.containsKey("position")) {
			position = data.getInt("position");
		}
		
		// The callback is built here so it already exists by the time a submit can be triggered
		// from the confirm button.
		initAjaxCallback();
		initControls();
	}
	
	/**初始化回调函数*/
	private void initAjaxCallback() {

		acceptOrderCallback = new JsonAjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				mPgDialog.dismiss();
				parseResult(url, json, status);
			}
		};
	}
	
	/**初始化控件*/
	private void initControls() {
		mWorkOrderCode = (TextView)findViewById(R.id.workorder_code_content_tv);
		mWorkOrderCode.setText(workOrderCode);
		
		mAcceptOrderStaff = (TextView)findViewById(R.id.accept_order_staff_tv);
		mAcceptOrderStaff.setText(session.getStaffInfo().getStaffName().toString());
		
		mAcceptOrderComment = (EditText)findViewById(R.id.accept_order_comment_et);

		mConfirmBtn = (Button)findViewById(R.id.confirm);
		mConfirmBtn.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the positive button leads to doSubmit; the negative button just closes the
				// prompt and leaves the form as it is.
				CustomDialog.Builder builder = new CustomDialog.Builder(AcceptOrderFaultBzActivity.this);
				builder.setMessage(res.getString(R.string.confirm_to_accept_order));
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
		
		mCancelBtn = (Button)findViewById(R.id.cancel);
		mCancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	//确认提交
	private void doSubmit() {

		JSONObject json = new JSONObject();

		try {
			json.put("staffId", session.getStaffInfo().getStaffId());
			json.put("Username", session.getStaffInfo().getUsername());
			json.put("WorkOrderID", workOrderId);
			// The accept time is taken when the request is built, not when the screen was opened.
			json.put("AcceptTime", DateTimeUtils.now());
			json.put("AcceptComment", mAcceptOrderComment.getText());

			String url = "http://203.0.113.10:9001/MOBILE/api/client/xj/bz/faultorder/accept";
			// ParamHelper turns the target URL and JSON body into the parameter map that aQuery
			// sends.
			Map<String, Object> params = ParamHelper.buildJSONParam(url, json);
			
			// A new dialog is made for each submit and stored in the field so the shared callback
			// dismisses the right one.
			mPgDialog = createPgDialog(R.string.submitting_and_wait);
			mPgDialog.show();
			Log.e(TAG, "请求参数json:" + json.toString());
			aQuery.ajax(url, params, JSONObject.class, acceptOrderCallback);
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

	// 创建ProgressDialog
	private ProgressDialog createPgDialog(int resId) {
		// The local variable shadows the field; the caller stores the returned dialog in mPgDialog
		// itself.
		ProgressDialog mPgDialog = new ProgressDialog(this);

		mPgDialog.setTitle(R.string.opt_prompt);
		mPgDialog.setMessage(res.getString(resId));
		mPgDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// Cancelling the dialog, for example with the back key, also cancels the
				// outstanding aQuery requests, so no response is handled afterwards.
				aQuery.ajaxCancel();
				dialog.dismiss();
			}
		});
		return mPgDialog;
	}
	
	/**解析返回结果*/
	private void parseResult(String url, JSONObject json, AjaxStatus status) {

		// Only onSuccess is overridden here, so any other outcome is left to the default behaviour
		// of JsonResultParser and JsonCallbackHandler.
		JsonResultParser parser = new JsonResultParser(this) {

			@Override
			protected void onSuccess(JSONObject json) throws Exception {

				CustomDialog.Builder builder = new CustomDialog.Builder(AcceptOrderFaultBzActivity.this);
				builder.setMessage(res.getString(R.string.opt_success));
				builder.setPositiveButton(R.string.confirm,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Intent data = new Intent();
								data.putExtra("WorkOrderID", workOrderId);
								data.putExtra("position", position);
								// Sends back the order id and list position with REFRESH so the
								// caller can update the matching row.
								setResult(
										BaseConstants.ActivityCallbackOpt.REFRESH
												.intValue(), data);
								dialog.dismiss();
								finish();
							}
						});
				builder.create().show();
			}

		};
		new JsonCallbackHandler(this).handle(url, json, status, parser);
	}
}
