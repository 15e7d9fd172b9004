package com.welvitor.app.ui.workform.revision.bz;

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
import com.welvitor.app.common.SessionManager;
import com.welvitor.app.core.JsonAjaxCallback;
import com.welvitor.app.core.JsonCallbackHandler;
import com.welvitor.app.core.JsonResultParser;
import com.welvitor.app.ui.BaseActivity;
import com.welvitor.app.ui.workform.revision.eoms.deal.DialogFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地址与资源修改：资源勘察工单（WorkOrderQueryZYHPActivity 的操作菜单）按 extras 中的 MethodType 办理一项修改：
 * UPAddrByAddr 修正标准地址、appSegm DB盒反查地址、onePos 增加一级pos、twoPos 增加二级pos、DBbOX 改绑定DB盒。
 * extras：addrIdNumber（地址ID），workOrderId（UPAddrByAddr、appSegm 时给出）。成功后返回 REFRESH。
 */
public class changeRimBaseActivity extends BaseActivity {

	private static final String URL = "http://203.0.113.10:9001/MOBILE/api/client/param/list/changeOnuMac";

	private String addrIdNumber;
	private String methodType;
	private String workOrderId;
	private EditText mValue;
	private Dialog mPgDialog;
	private JsonAjaxCallback<JSONObject> submitCallback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xj_change_rim_base);
		Bundle data = getIntent().getExtras();
		addrIdNumber = data.getString("addrIdNumber");
		methodType = data.getString("MethodType");
		workOrderId = data.getString("workOrderId");
		showSupportActionBar(titleOf(methodType), true, false, false);
		((TextView) findViewById(R.id.addr_id_tv)).setText(addrIdNumber);
		((TextView) findViewById(R.id.value_label_tv)).setText(valueLabelOf(methodType));
		mValue = (EditText) findViewById(R.id.value_et);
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
				doSubmit();
			}
		});
	}

	private static String titleOf(String methodType) {
		if ("UPAddrByAddr".equals(methodType)) {
			return "修正标准地址";
		} else if ("appSegm".equals(methodType)) {
			return "DB盒反查地址";
		} else if ("onePos".equals(methodType)) {
			return "增加一级pos";
		} else if ("twoPos".equals(methodType)) {
			return "增加二级pos";
		}
		return "改绑定DB盒";
	}

	private static String valueLabelOf(String methodType) {
		if ("UPAddrByAddr".equals(methodType)) {
			return "标准地址";
		} else if ("onePos".equals(methodType) || "twoPos".equals(methodType)) {
			return "pos名称";
		}
		return "DB盒编码";
	}

	private void doSubmit() {
		JSONObject json = new JSONObject();
		try {
			json.put("p_1_addrId", addrIdNumber);
			json.put("p_2_method_type", methodType);
			json.put("p_3_value", mValue.getText().toString());
			json.put("p_4_workOrderId", workOrderId == null ? "" : workOrderId);
			json.put("p_5_app_telephone", SessionManager.getInstance().getUsername());
			json.put("p_p_project", "iom");
			json.put("p_p_proceduresName", "PAK_APP_FISHORDER.change_rim_base");
			json.put("p_p_paramsSize", "5");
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
				BaseUIHelper.showAlertWithListener(changeRimBaseActivity.this, titleOf(methodType),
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
