package com.welvitor.app.ui.workform.revision.publiccontrol;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.welvitor.app.BaseConstants;
import com.welvitor.app.R;
import com.welvitor.app.common.BaseUIHelper;
import com.welvitor.app.common.ParamHelper;
import com.welvitor.app.core.JsonAjaxCallback;
import com.welvitor.app.core.JsonCallbackHandler;
import com.welvitor.app.core.JsonResultParser;
import com.welvitor.app.ui.BaseActivity;
import com.welvitor.app.ui.workform.revision.eoms.deal.DialogFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 重执行：资源勘察工单（WorkOrderQueryZYHPAdapter 的“重执行”按钮）在地址或资源修正后重新执行勘察。
 * extras：workOrderId、WorkOrderCode、staffId、staffName；成功后返回 REFRESH。
 */
public class reexecutionActivity extends BaseActivity {

	private static final String mTitleName = "重执行";
	private static final String URL = "http://203.0.113.10:9001/MOBILE/api/client/param/list/changeOnuMac";

	private String workOrderId;
	private String staffId;
	private String staffName;
	private EditText mReason;
	private Dialog mPgDialog;
	private JsonAjaxCallback<JSONObject> submitCallback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xj_workorder_reexecution);
		showSupportActionBar(mTitleName, true, false, false);
		Bundle data = getIntent().getExtras();
		workOrderId = data.getString("workOrderId");
		staffId = String.valueOf(data.getSerializable("staffId"));
		staffName = data.getString("staffName");
		((TextView) findViewById(R.id.workorder_code_tv)).setText(data.getString("WorkOrderCode"));
		mReason = (EditText) findViewById(R.id.report_content_et);
		submitCallback = new JsonAjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				mPgDialog.dismiss();
				parseResult(url, json, status);
			}
		};
		Button confirm = (Button) findViewById(R.id.confirm);
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BaseUIHelper.showAlertWithTwoListener(reexecutionActivity.this, "提示", "确定要重执行该工单？",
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
	}

	private void doSubmit() {
		JSONObject json = new JSONObject();
		try {
			json.put("p_1_workOrderId", workOrderId);
			json.put("p_2_staffId", staffId);
			json.put("p_3_staffName", staffName);
			json.put("p_4_reason", mReason.getText().toString());
			json.put("p_p_project", "iom");
			json.put("p_p_proceduresName", "PAK_APP_FISHORDER.re_execution");
			json.put("p_p_paramsSize", "4");
			mPgDialog = new DialogFactory().createProgressDialog(this, getString(R.string.submitting_and_wait));
			mPgDialog.show();
			aQuery.ajax(URL, ParamHelper.buildJSONParam(URL, json), JSONObject.class, submitCallback);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void parseResult(String url, JSONObject json, AjaxStatus status) {
		new JsonCallbackHandler(this).handle(url, json, status, new JsonResultParser(this) {
			@Override
			protected void onSuccess(JSONObject json) throws Exception {
				BaseUIHelper.showAlertWithListener(reexecutionActivity.this, "重执行结果",
						json.optString("resultMessage"), new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								setResult(BaseConstants.ActivityCallbackOpt.REFRESH.intValue());
								finish();
							}
						});
			}
		});
	}
}
