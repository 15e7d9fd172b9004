/*
 * Collects a delay time and a reason for one work order and submits them to the server along with
 * staff and job details from the session. The work order comes from the "workOrder" extra, or is a
 * new empty WorkOrder when that extra is absent. Confirm checks that both fields are filled, then
 * posts the JSON behind a progress dialog whose cancellation aborts the request. On a successful
 * reply it shows a toast, returns workOrderId and orderCode with RESULT_OK, and finishes. Cancel
 * simply finishes.
 */
package com.welvitor.app.ui.workform.shanghai;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.IBinder;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.welvitor.android.util.StringUtils;
import com.welvitor.app.R;
import com.welvitor.app.bean.base.Session;
import com.welvitor.app.bean.workform.shanghai.WorkOrder;
import com.welvitor.app.common.ParamHelper;
import com.welvitor.app.common.UIHelper;
import com.welvitor.app.core.JsonAjaxCallback;
import com.welvitor.app.core.JsonCallbackHandler;
import com.welvitor.app.core.JsonResultParser;
import com.welvitor.app.ui.BaseActivity;
import com.welvitor.app.util.AlertUtils;
import com.welvitor.app.util.DateTimePickDialogUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DelayOrderActivity extends BaseActivity {
	private Resources res;
	private Session session;
	private TextView mDelayOrderWorkOrderId;
	private EditText mDelayTime;
	private EditText mReason;
	private Button mConfirmBtn;
	private Button mCancelBtn;
	private WorkOrder workOrder;
	private ProgressDialog mPgDialog;
	/**
	 * Always set to "EOMS" in initControls and sent as the style of every submission.
	 */
	protected String style;
	/**
	 * Kept in a field so the progress dialog's cancel listener can abort the request in flight.
	 */
	private AjaxCallback<JSONObject> delayOrderCallback;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.delay_order);
		res = getResources();
		session = mAppContext.getSession();
		Bundle data = getIntent().getExtras();
		// Without extras or a "workOrder" entry, an empty WorkOrder is used so the getters called
		// later have an object to work on.
		if ( null != data && data.containsKey("workOrder") ) {
			workOrder = (WorkOrder)data.getSerializable("workOrder");
		} else {
			workOrder = new WorkOrder();
		}
		initControls();
	}

	private void initControls() {
		style = "EOMS";
		mDelayOrderWorkOrderId = (TextView)findViewById(R.id.delayorder_workorderid_tv);
		// Shows the order code as a read-only label above the form.
		mDelayOrderWorkOrderId.setText("订单编码:" + workOrder.getOrderCode());
		mDelayTime = (EditText)findViewById(R.id.delayorder_delaytime_et);
		// The delay time is only chosen through the date/time picker
		mDelayTime.setInputType(InputType.TYPE_NULL);
		mDelayTime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hides the soft keyboard first so it does not sit over the picker dialog.
				hideIM(v);
				// The picker starts at the current time, formatted with the pattern yyyy-MM-dd
				// HH:mm:ss.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				String dateTime = sdf.format(new Date());
				DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(
						DelayOrderActivity.this, dateTime);
				// The field is handed to the picker so the chosen value can be written into it.
				dateTimePicKDialog.dateTimePicKDialogForTec(mDelayTime);
			}
		});
		
		mReason = (EditText)findViewById(R.id.delayorder_reason_et);
		
		mConfirmBtn = (Button)findViewById(R.id.delayorder_confirm_btn);
		mConfirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doSubmit();
			}
		});
		
		mCancelBtn = (Button)findViewById(R.id.delayorder_cancel_btn);
		mCancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DelayOrderActivity.this.finish();
			}
		});
	}
	
	private void doSubmit() {
		// The delay time is checked before the reason, so a press with both empty shows only the
		// delay-time toast and sends nothing.
		if (StringUtils.isBlank(mDelayTime.getText())) {
			UIHelper.toastMessage(DelayOrderActivity.this, R.string.delayorder_delay_time_null);
		} else if (StringUtils.isBlank(mReason.getText())) {
			UIHelper.toastMessage(DelayOrderActivity.this, R.string.delayorder_reason_null);
		} else {
			JSONObject json = new JSONObject();
			try {
				json.put("workOrderId", workOrder.getWorkOrderId());
				// Staff info and the current job come from the session; if either is null, the
				// NullPointerException is caught below and reported as an unknown error.
				json.put("staffId", session.getStaffInfo().getStaffId());
				json.put("staffName", session.getStaffInfo().getStaffName());
				json.put("username", session.getStaffInfo().getUsername());
				json.put("orderId", workOrder.getOrderId());
				json.put("reason", mReason.getText());
				json.put("orgId", session.getCurrentJob().getOrgId());
				json.put("jobId", session.getCurrentJob().getJobId());
				json.put("delayTime", mDelayTime.getText());
				json.put("style", style);
				Map<String, Object> params = ParamHelper.buildJSONParam("http://203.0.113.12:9001/MOBILE/api/client/delayorder/submit", json);
				// The dialog is shown before the request is sent, and the callback dismisses it
				// before parsing the reply.
				mPgDialog = createPgDialog();
				mPgDialog.show();
				delayOrderCallback = new JsonAjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject json, AjaxStatus status) {
						mPgDialog.dismiss();
						parseResult(url, json, status);
					}
				};
				aQuery.ajax("http://203.0.113.12:9001/MOBILE/api/client/delayorder/submit", params, JSONObject.class, delayOrderCallback);
			} catch (JSONException e) {
				AlertUtils.showAlert(DelayOrderActivity.this, R.string.opt_prompt, R.string.json_parser_failed);
				e.printStackTrace();
			} catch (Exception ex) {
				AlertUtils.showAlert(DelayOrderActivity.this, R.string.opt_prompt, R.string.unknown_error);
				ex.printStackTrace();
			}
		}
	}
	
	private ProgressDialog createPgDialog() {
		ProgressDialog mPgDialog = new ProgressDialog(DelayOrderActivity.this);
		mPgDialog.setTitle(R.string.opt_prompt);
		mPgDialog.setMessage(res.getString(R.string.submitting_and_wait));
		mPgDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// Aborts the submission held in the field when the user cancels the dialog.
				delayOrderCallback.abort();
				dialog.dismiss();
			}
		});
		return mPgDialog;
	}
	
	private void parseResult(String url, JSONObject json, AjaxStatus status) {
		JsonResultParser parser = new JsonResultParser(DelayOrderActivity.this) {
			@Override
			protected void onSuccess(JSONObject json) throws Exception {
				// Only this success path returns a result and closes the screen; the work order's
				// id and code go back in the result intent.
				Toast.makeText(DelayOrderActivity.this, res.getString(R.string.opt_success), Toast.LENGTH_SHORT).show();
				Intent data = new Intent();
				data.putExtra("workOrderId", workOrder.getWorkOrderId());
				data.putExtra("orderCode", workOrder.getOrderCode());
				DelayOrderActivity.this.setResult(RESULT_OK, data);
				DelayOrderActivity.this.finish();
			}
		};
		new JsonCallbackHandler(DelayOrderActivity.this).handle(url, json, status, parser);
	}
	
	/**
	 * A view with no window token is not attached, so there is nothing to hide. Any exception is
	 * logged and swallowed so a keyboard failure never blocks the picker.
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
