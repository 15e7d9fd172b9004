/*
 * Lets staff ask for a work order to be cancelled, choosing a reason type and entering a reason
 * text. onCreate reads the order id and code, sets up the controls, and then immediately queries
 * the cancel reasons for that order. The reason response fills the spinner, and each selection
 * stores the matching reason code in mCancelReasonId. Confirm needs non-blank reason text and a
 * confirmation, after which doSubmit posts the reason text, reason id, staff id, username and
 * order id. Both requests show a loading dialog that their callback dismisses. On success a
 * success alert is shown, the REFRESH result is set and the screen closes.
 */
package com.welvitor.app.ui.workform.revision.bz;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.welvitor.android.util.StringUtils;
import com.welvitor.app.BaseConstants;
import com.welvitor.app.R;
import com.welvitor.app.bean.base.Session;
import com.welvitor.app.common.CustomDialog;
import com.welvitor.app.common.ParamHelper;
import com.welvitor.app.common.UIHelper;
import com.welvitor.app.core.JsonAjaxCallback;
import com.welvitor.app.core.JsonCallbackHandler;
import com.welvitor.app.core.JsonResultParser;
import com.welvitor.app.ui.BaseActivity;
import com.welvitor.app.ui.workform.revision.eoms.deal.DialogFactory;
import com.welvitor.app.util.AlertUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 申请撤单
 */
public class CancelOrderBzActivity extends BaseActivity {

	private static final String TAG = CancelOrderBzActivity.class
			.getSimpleName();
	private Session session;
	private Resources res;
	protected String style;
	private TextView mWorkOrderCode;
	private TextView mCancelStaff;
	private Spinner mCancelReasonType;
	private EditText mCancelReason;
	private Button mConfirmBtn;
	private Button mCancelBtn;
	private String workOrderId;
	private String workOrderCode;
	/**
	 * Holds one map per reason in response order, at the same index as its label in
	 * mCancelReasonArr; it stays empty when the server returns no reasons and is appended to,
	 * never cleared.
	 */
	private List<Map<String, String>> cancelReasonList = new ArrayList<Map<String, String>>();

	private String[] mCancelReasonArr;
	/**
	 * The code of the selected reason; it is set to the first reason on load and stays null if no
	 * reasons arrive, and it is sent as cancelReasonId.
	 */
	private String mCancelReasonId;
	
	private ProgressDialog mPgDialog;
	private AjaxCallback<JSONObject> cancelReasonCallback;
	private ArrayAdapter<String> cancelReasonTypeAdapter;
	private AjaxCallback<JSONObject> cancelOrderCallback;

	/** 初始化回调函数 */
	private void initAjaxCallback() {
		// Both callbacks built here route to parseResult; initDatas and doSubmit each assign a new
		// callback to these fields before sending their request.
		cancelReasonCallback = new JsonAjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				mPgDialog.dismiss();
				// 解析返回结果
				parseResult(url, json, status);
			}
		};
		cancelOrderCallback = new JsonAjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				mPgDialog.dismiss();
				// 解析返回结果
				parseResult(url, json, status);
			}
		};
	}

	/** 初化值下拉框选项 */
	private void initDatas() {
		JSONObject json = new JSONObject();
		try {
			mPgDialog = createPgDialog(cancelReasonCallback);
			mPgDialog.show();
			json.put("WorkOrderID", workOrderId);
			Map<String, Object> params = ParamHelper.buildJSONParam(
					"http://203.0.113.10:9001/MOBILE/api/client/xj/bz/cancelorder/reason/query", json);

			// This replacement is the callback actually passed to aQuery, so the reason-list
			// response goes to parseReasonTypeResult rather than to parseResult.
			cancelReasonCallback = new JsonAjaxCallback<JSONObject>() {
				@Override
				public void callback(String url, JSONObject json,
						AjaxStatus status) {
					mPgDialog.dismiss();
					// 解析返回结果
					parseReasonTypeResult(url, json, status);
				}
			};
			aQuery.ajax("http://203.0.113.10:9001/MOBILE/api/client/xj/bz/cancelorder/reason/query", params,
					JSONObject.class, cancelReasonCallback);

		} catch (Exception ex) {
			AlertUtils.showAlert(this, R.string.opt_prompt,
					R.string.unknown_error);
			ex.printStackTrace();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xj_workorder_cancel_bz);

		res = getResources();
		session = mAppContext.getSession();
		Bundle data = getIntent().getExtras();
		// The code comes from the extra named OrderCode, whereas the id uses WorkOrderID.
		workOrderId = data.getString("WorkOrderID");
		workOrderCode = data.getString("OrderCode");
		initAjaxCallback();
		initControls();
		// initDatas runs after initControls because the reason response fills mCancelReasonType,
		// which initControls looks up.
		initDatas();
	}

	/** 初始化控件 */
	private void initControls() {
		mWorkOrderCode = (TextView) findViewById(R.id.workorder_code_content_tv);
		mWorkOrderCode.setText(workOrderCode);

		mCancelStaff = (TextView) findViewById(R.id.cancel_staff_content_tv);
		mCancelStaff.setText(session.getStaffInfo().getStaffName().toString());

		// 返回类型
		mCancelReasonType = (Spinner) findViewById(R.id.cancel_reason_type_sp);
		// 返回原因
		mCancelReason = (EditText) findViewById(R.id.cancel_reason_et);

		mConfirmBtn = (Button) findViewById(R.id.confirm);
		mConfirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the typed text is checked; the selected reason id is sent as it is, even
				// when it is null.
				if (StringUtils.isBlank(mCancelReason.getText())) {
					UIHelper.toastMessage(CancelOrderBzActivity.this,
							R.string.cancelorder_reason_null);
					return;
				}
				CustomDialog.Builder builder = new CustomDialog.Builder(
						CancelOrderBzActivity.this);
				builder.setMessage(res
						.getString(R.string.confirm_to_cancel_order));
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

		mCancelBtn = (Button) findViewById(R.id.cancel);
		mCancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 退单原因项选择监听类
	 */
	class CancelReasonSelectedListener implements AdapterView.OnItemSelectedListener {

		/** 退单原因项选择 */
		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// 无退单原因时仅显示占位项，列表为空
			if (position >= cancelReasonList.size()) {
				return;
			}
			// With three reasons loaded, selecting position 1 stores the RETURN_REASON_CODE of the
			// second map.
			Map<String, String> cancelReasonMap = cancelReasonList
					.get(position);
			mCancelReasonId = cancelReasonMap.get("RETURN_REASON_CODE");
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	}

	// 确认提交
	private void doSubmit() {

		JSONObject json = new JSONObject();

		try {
			json.put("cancelReason", mCancelReason.getText());
			json.put("cancelReasonId", mCancelReasonId);
			json.put("staffId", session.getStaffInfo().getStaffId());
			json.put("userName", session.getStaffInfo().getUsername());
			json.put("workOrderID", workOrderId);

			Map<String, Object> params = ParamHelper.buildJSONParam(
					"http://203.0.113.10:9001/MOBILE/api/client/xj/bz/cancelorder/submit", json);

			mPgDialog = createPgDialog(cancelOrderCallback);
			mPgDialog.show();
			// The callback passed for the submit routes the response to parseResult, which closes
			// the screen on success.
			cancelOrderCallback = new JsonAjaxCallback<JSONObject>() {
				@Override
				public void callback(String url, JSONObject json,
						AjaxStatus status) {
					mPgDialog.dismiss();
					parseResult(url, json, status);
				}
			};
			aQuery.ajax("http://203.0.113.10:9001/MOBILE/api/client/xj/bz/cancelorder/submit", params,
					JSONObject.class, cancelOrderCallback);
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
	private ProgressDialog createPgDialog(AjaxCallback<JSONObject> ajaxCallback) {
		ProgressDialog mPgDialog = new ProgressDialog(this);

		mPgDialog.setTitle(R.string.opt_prompt);
		// Both requests share this loading message; the callback argument plays no part in
		// building the dialog.
		mPgDialog.setMessage(res.getString(R.string.loading_and_wait));
		mPgDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				aQuery.ajaxCancel();
				dialog.dismiss();
			}
		});
		return mPgDialog;
	}

	/** 解析返回结果 */
	private void parseReasonTypeResult(String url, JSONObject json,
			AjaxStatus status) {
		// JSON解析类
		JsonResultParser parser = new JsonResultParser(this) {

			@Override
			protected void onSuccess(JSONObject json) throws Exception {
				// Each entry must carry ErrorCode, ErrorName and TargetTache, otherwise getString
				// throws and onSuccess stops part way.
				JSONArray cancelReasonTypeArr = json
						.optJSONArray("CANCEL_REASON_LIST");

				// For two entries, the label array gets two names, the list gains two maps and
				// mCancelReasonId takes the first code. With none, a single placeholder label is
				// shown and the list stays empty.
				if (cancelReasonTypeArr.length() > 0) {
					mCancelReasonArr = new String[cancelReasonTypeArr.length()];
					for (int i = 0; i < cancelReasonTypeArr.length(); i++) {
						JSONObject cancelReason = cancelReasonTypeArr
								.getJSONObject(i);
						Map<String, String> map = new HashMap<String, String>();
						map.put("RETURN_REASON_CODE",
								cancelReason.getString("ErrorCode"));
						map.put("RETURN_REASON_NAME",
								cancelReason.getString("ErrorName"));
						map.put("TARGET_TACHE",
								cancelReason.getString("TargetTache"));

						cancelReasonList.add(map);
						mCancelReasonArr[i] = cancelReason
								.getString("ErrorName");
					}
					// This matches the spinner showing item 0 first, so a reason id exists even if
					// the user never touches the spinner.
					mCancelReasonId = cancelReasonList.get(0).get(
							"RETURN_REASON_CODE");
				} else {
					mCancelReasonArr = new String[1];
					mCancelReasonArr[0] = "暂无退单原因";
				}

				cancelReasonTypeAdapter = new ArrayAdapter<String>(
						CancelOrderBzActivity.this,
						android.R.layout.simple_spinner_item, mCancelReasonArr);
				cancelReasonTypeAdapter
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				// The listener is attached after the adapter, and the existing size check covers
				// the placeholder case, so selecting it leaves mCancelReasonId unchanged.
				mCancelReasonType.setAdapter(cancelReasonTypeAdapter);
				mCancelReasonType
						.setOnItemSelectedListener(new CancelReasonSelectedListener());
				mCancelReasonType.setVisibility(TextView.VISIBLE);
			}

		};
		new JsonCallbackHandler(this).handle(url, json, status, parser);
	}

	/** 解析返回结果 */
	private void parseResult(String url, JSONObject json, AjaxStatus status) {

		JsonResultParser parser = new JsonResultParser(this) {

			@Override
			protected void onSuccess(JSONObject json) throws Exception {

				// DialogFactory builds a plain alert from the given title, message and button
				// text.
				new DialogFactory().createAlertDialog(CancelOrderBzActivity.this, "提示",
						CancelOrderBzActivity.this.getResources().getString(R.string.opt_success), "确定")
						.show();

				// Unlike the accept screen, REFRESH is returned without a data intent, so the
				// caller gets no order id or position back.
				setResult(BaseConstants.ActivityCallbackOpt.REFRESH.intValue());
				finish();
			}

		};
		new JsonCallbackHandler(this).handle(url, json, status, parser);
	}

}
