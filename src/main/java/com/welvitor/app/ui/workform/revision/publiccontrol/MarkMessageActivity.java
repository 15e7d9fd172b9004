/*
 * Lets the user edit and submit a mark for an order. The mark text, order id, order code and
 * project arrive as intent extras, and the text is prefilled into an editable field. The confirm
 * button opens a confirmation dialog whose positive button calls doSubmit, which posts the fields
 * as JSON with aQuery while loading shows a progress dialog. The response goes through
 * parseResult, which on success shows the server's Message and returns a REFRESH result.
 */
package com.welvitor.app.ui.workform.revision.publiccontrol;

import android.app.Dialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.welvitor.app.BaseConstants;
import com.welvitor.app.R;
import com.welvitor.app.common.BaseUIHelper;
import com.welvitor.app.common.ParamHelper;
import com.welvitor.app.core.JsonAjaxCallback;
import com.welvitor.app.core.JsonCallbackHandler;
import com.welvitor.app.core.JsonResultParser;
import com.welvitor.app.ui.BaseActivity;
import com.welvitor.app.util.AlertUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 标记信息
 */
public class MarkMessageActivity extends BaseActivity {
	private EditText builder_et;
	private EditText markNumber_tv;
	private static final String mTitleName = "标记信息";
	private static final String TAG = "MarkMessageActivity";
	public String mReplyReasonId;
	protected String[] mReplyReasonArr;
	private Button mConfirmBtn;
	private Button mCancelBtn;
	private String orderId;
	private String orderCode;
	private String markMessage;
	private String project;
	private Resources res;
	private Dialog mPgDialog;
	private Long builderId;
	private AjaxCallback<JSONObject> replyOrderCallback;
	private JsonAjaxCallback<JSONObject> timeoutReasonCallback;
	private JsonAjaxCallback<JSONObject> responseMacCallback;
	public Toast toast = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mark_number);
		setTitle(mTitleName);

		res = getResources();
		mAppContext.getSession();
		showSupportActionBar(mTitleName, true, false, false);
		
		Bundle data = getIntent().getExtras();
		// The extras are read without a null check, so the intent must carry them. orderId,
		// orderCode and project are sent back unchanged in the request.
		orderId = data.getString("orderId");
		orderCode = data.getString("orderCode");
		markMessage = data.getString("markMessage");
		project = data.getString("project");
		
		initControls();
	}

	private void initControls() {
		markNumber_tv = (EditText) findViewById(R.id.mark_number);
		// The field is prefilled with the existing mark, so confirming without edits sends it
		// again.
		markNumber_tv.setText(markMessage);
		
		mConfirmBtn = (Button) findViewById(R.id.Mark_confirm);
		mConfirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BaseUIHelper.showAlertWithTwoListener(MarkMessageActivity.this, "提示", res.getString(R.string.confirm_to_mark_number),
						new View.OnClickListener() {
					public void onClick(View v) {
						// Only the positive button submits; the negative listener does nothing.
						doSubmit();
					}
				}, new View.OnClickListener() {
					public void onClick(View v) {
						
					}
				});
			}
		});
	}
	
	private void doSubmit() {
		JSONObject json = new JSONObject();
		try {
			
			json.put("workorderId", "workorderId");
			json.put("orderId", orderId);
			json.put("orderCode", orderCode);
			json.put("mark", markNumber_tv.getText().toString());
			json.put("project", project);
			
			Map<String, Object> params = ParamHelper.buildJSONParam("http://203.0.113.10:9001/MOBILE/api/client/xj/workorder/mark", json);
			loading(true);
			// A new callback is created for each submission. It hides the progress dialog before
			// parsing, so the dialog is gone whatever the response is.
			replyOrderCallback = new JsonAjaxCallback<JSONObject>() {
				@Override
				public void callback(String url, JSONObject json, AjaxStatus status) {
					loading(false);
					parseResult(url, json, status);
				}
			};
			Log.e(TAG, "请求参数json:" + json.toString());
			aQuery.ajax("http://203.0.113.10:9001/MOBILE/api/client/xj/workorder/mark", params, JSONObject.class, replyOrderCallback);
			
		} catch (JSONException e) {
			// loading(false) is called in both catches because loading(true) may already have
			// shown the dialog. If it has not, the call only dismisses a dialog that is not
			// showing, or does nothing when none was created yet.
			loading(false);
			AlertUtils.showAlert(this, R.string.opt_prompt, R.string.json_parser_failed);
			e.printStackTrace();
		} catch (Exception ex) {
			loading(false);
			AlertUtils.showAlert(this, R.string.opt_prompt, R.string.unknown_error);
			ex.printStackTrace();
		}
	}
	
	private void parseResult(String url, JSONObject json, AjaxStatus status) {
		JsonResultParser parser = new JsonResultParser(this) {
			@Override
			protected void onSuccess(JSONObject json) throws Exception {
				BaseUIHelper.showAlertWithListener(MarkMessageActivity.this, "标记结果",
						json.optString("Message"), new View.OnClickListener() {
							public void onClick(View v) {
								setResult(BaseConstants.ActivityCallbackOpt.REFRESH.intValue());
								finish();
							}
						});
			}
		};
		new JsonCallbackHandler(this).handle(url, json, status, parser);
	}

	/**
	 * Shows or hides a single progress dialog that is created on first use and reused for later
	 * submissions. Hiding it before it was ever created does nothing.
	 */
	private void loading(boolean flag) {
		if (flag) {
			if (mPgDialog == null) {
				mPgDialog = createCommonPgDialog("加载数据中...");
			}
			mPgDialog.show();
		} else {
			if (mPgDialog != null) {
				mPgDialog.dismiss();
			}
		}
	}
}
