/*
 * Collects an assistant, an alert time, a completion time and a reason for one work order or a
 * batch of them, and posts them as JSON to the server. onCreate reads the "type" extra: the exact
 * value "batch" selects the serialized list under "workOrder", and anything else selects a single
 * WorkOrder, or an empty one if none was passed. The choose button opens
 * ChooseAssistantPersonActivity for a result, and onActivityResult copies the returned name into
 * the person field and the id into missionstaffId, which both submit paths send. Confirm routes to
 * doBatchSubmit or doSubmit; both validate, show a cancellable progress dialog and hand the reply
 * to a JsonResultParser.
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
import android.view.View.OnClickListener;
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
import com.welvitor.app.util.DateUtils;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AssistantPersonActivity extends BaseActivity {

	/**
	 * Cached in onCreate and read later for the progress message and the success toast.
	 */
	private Resources res;

	private Session session;
	/** 工单Id */
	private TextView mAssistantPersonWorkOrderId;
	/** 协助人 */
	private EditText mAssistantPerson;
	/** 预警时间 */
	private EditText mAssistantPersonAlertDate;
	/** 完成时间 */
	private EditText mAssistantPersontLimitDate;
	/** 协助原因 */
	private EditText mAssistantPersonReason;
	/** 选择协助人 */
	private Button mChooseAssistantPresonBtn;
	/** 提交 */
	private Button mConfirmBtn;
	/** 取消 */
	private Button mCancelBtn;

	/** 工单 */
	private WorkOrder workOrder;

	/**
	 * Replaced on every submit by createPgDialog; the request callback dismisses whichever dialog
	 * is current before parsing.
	 */
	private ProgressDialog mPgDialog;

	/**
	 * Held in a field so the progress dialog's cancel listener can abort the request that is
	 * running.
	 */
	private AjaxCallback<JSONObject> assistantPersonCallback;
	/** 工单列表 */
	private List<WorkOrder> workOrderList;

	/**
	 * Set to "EOMS" in initControls and sent as "style" with every request.
	 */
	protected String style;

	/**
	 * Assigned only in onActivityResult, together with the visible person name, and sent as
	 * "missionStaffId".
	 */
	private String missionstaffId;
	/**
	 * Filled only by parseBatchResult and returned to the caller as a Serializable extra; starting
	 * empty means the extra exists even when no ids match.
	 */
	private List<WorkOrder> successWorkOrderList = new ArrayList<WorkOrder>();
	private List<WorkOrder> errorWorkOrderList = new ArrayList<WorkOrder>();

	/**
	 * Decides both the header text and which submit method the confirm button calls.
	 */
	private String type;// batch:批量处理

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.assistantperson);
		res = getResources();
		session = mAppContext.getSession();

		Bundle data = getIntent().getExtras();
		type = getIntent().getStringExtra("type");
		// Only the exact string "batch" selects batch mode; in that mode workOrder stays null, so
		// any code that reads workOrder must sit behind the same type check.
		if (type != null && type.equals("batch")) {
			workOrderList = (List<WorkOrder>) getIntent().getSerializableExtra(
					"workOrder");
		} else {
			if (data != null && data.containsKey("workOrder")) {
				workOrder = (WorkOrder) data.getSerializable("workOrder");
			} else {
				// Falling back to an empty WorkOrder lets initControls and doSubmit call its
				// getters without a null check.
				workOrder = new WorkOrder();
			}
		}

		initControls();
	}

	private void initControls() {
		style = "EOMS";

		// The header shows a fixed batch label in batch mode, or the single order's code
		// otherwise.
		mAssistantPersonWorkOrderId = (TextView) this
				.findViewById(R.id.assistantperson_workorderid_tv);
		if (type != null && type.equals("batch")) {
			mAssistantPersonWorkOrderId.setText("订单编码:批量处理");
		} else {
			mAssistantPersonWorkOrderId.setText("订单编码:"
					+ workOrder.getOrderCode());
		}
		mAssistantPerson = (EditText) this
				.findViewById(R.id.assistantperson_person_et);
		// Input type TYPE_NULL means no keyboard is used, so the name comes from the chooser's
		// result.
		mAssistantPerson.setInputType(InputType.TYPE_NULL);
		mAssistantPersonAlertDate = (EditText) this
				.findViewById(R.id.assistantperson_alerttime_et);
		mAssistantPersontLimitDate = (EditText) this
				.findViewById(R.id.assistantperson_limittime_et);
		// Both date fields are filled through the picker dialog rather than typed.
		mAssistantPersonAlertDate.setInputType(InputType.TYPE_NULL);
		mAssistantPersontLimitDate.setInputType(InputType.TYPE_NULL);
		// 预警时间变更监听
		mAssistantPersonAlertDate.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The keyboard is hidden before the picker appears so it does not cover the
				// dialog.
				hideIM(v);
				// The picker starts at the current time, formatted in the same yyyy-MM-dd HH:mm:ss
				// pattern that the submit methods parse.
				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				// 获得当前时间
				String dateTime = sdf.format(new java.util.Date());
				DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(
						AssistantPersonActivity.this, dateTime);
				dateTimePicKDialog
						.dateTimePicKDialogForTec(mAssistantPersonAlertDate);
			}
		});
		// 完成时间变更监听
		mAssistantPersontLimitDate.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hideIM(v);
				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				// 获得当前时间
				String dateTime = sdf.format(new java.util.Date());
				DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(
						AssistantPersonActivity.this, dateTime);
				dateTimePicKDialog
						.dateTimePicKDialogForTec(mAssistantPersontLimitDate);
			}
		});
		mAssistantPersonReason = (EditText) this
				.findViewById(R.id.assistantperson_reason_et);
		mChooseAssistantPresonBtn = (Button) this
				.findViewById(R.id.chooseassistantperson_btn);
		mChooseAssistantPresonBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(AssistantPersonActivity.this,
						ChooseAssistantPersonActivity.class);
				// The request code 0 is not checked in onActivityResult; only the result code
				// matters there.
				startActivityForResult(intent, 0);
			}
		});
		mConfirmBtn = (Button) this.findViewById(R.id.assistantperson_confirm_btn);
		mConfirmBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (type != null && type.equals("batch")) {
					doBatchSubmit();
				} else {
					doSubmit();
				}

			}
		});

		mCancelBtn = (Button) this.findViewById(R.id.assistantperson_cancel_btn);
		mCancelBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Checks the person, alert time, limit time and reason in that order, and the first blank one
	 * shows its toast and stops. An alert time later than the limit is rejected while equal times
	 * pass: alert 10:00 with limit 09:30 stops here, but 10:00 with 10:00 goes on. Then it sends
	 * the shared fields once, with a "list" holding one {workOrderId} object for every entry of
	 * workOrderList.
	 */
	protected void doBatchSubmit() {

		if (StringUtils.isBlank(mAssistantPerson.getText())) {
			UIHelper.toastMessage(this, R.string.assistantperson_person_null);
			return;
		}

		if (StringUtils.isBlank(mAssistantPersonAlertDate.getText())) {
			UIHelper.toastMessage(this, R.string.tecsupport_alert_time_null);
			return;
		}

		if (StringUtils.isBlank(mAssistantPersontLimitDate.getText())) {
			UIHelper.toastMessage(this, R.string.tecsupport_limit_time_null);
			return;
		}

		if (StringUtils.isBlank(mAssistantPersonReason.getText())) {
			UIHelper.toastMessage(this, R.string.assistantperson_reason_null);
			return;
		}
		// 时间大小比较
		Date alterDate = DateUtils.getDate(mAssistantPersonAlertDate.getText()
				.toString(), "yyyy-MM-dd HH:mm:ss");
		Date limitDate = DateUtils.getDate(mAssistantPersontLimitDate.getText()
				.toString(), "yyyy-MM-dd HH:mm:ss");

		if (alterDate.compareTo(limitDate) > 0) {
			UIHelper.toastMessage(this, "完成时间必须大于预警时间");
			return;
		}

		// The ids go into their own array under "list"; the shared fields sit once at the top
		// level.
		JSONArray jsonArray = new JSONArray();
		JSONObject json = new JSONObject();
		try {
			// 业务参数
			json.put("staffId", session.getStaffInfo().getStaffId().toString());
			json.put("missionStaffId", missionstaffId);

			json.put("missionStaffName", mAssistantPerson.getText());
			json.put("comments", mAssistantPersonReason.getText());
			json.put("alterDate", mAssistantPersonAlertDate.getText()
					.toString());
			json
					.put("limitDate", mAssistantPersontLimitDate.getText()
							.toString());

			json.put("style", style);
			for (int i = 0; i < workOrderList.size(); i++) {
				JSONObject jsonAll = new JSONObject();
				jsonAll.put("workOrderId", workOrderList.get(i).getWorkOrderId());
				jsonArray.put(jsonAll);
			}
			json.put("list", jsonArray);

			// The same endpoint string is passed to ParamHelper and to aQuery.ajax.
			Map<String, Object> params = ParamHelper.buildJSONParam(
					"http://203.0.113.1:9001/MOBILE/api/client/submitassistantperson/batch/submit", json);
			// The dialog is shown before the request starts, and the callback dismisses it before
			// parseBatchResult runs.
			mPgDialog = this.createPgDialog();
			mPgDialog.show();
			assistantPersonCallback = new JsonAjaxCallback<JSONObject>() {
				@Override
				public void callback(String url, JSONObject json,
						AjaxStatus status) {
					mPgDialog.dismiss();
					parseBatchResult(url, json, status);
				}
			};
			aQuery.ajax("http://203.0.113.1:9001/MOBILE/api/client/submitassistantperson/batch/submit", params,
					JSONObject.class, assistantPersonCallback);
		} catch (JSONException e) {
			AlertUtils.showAlert(this, R.string.opt_prompt,
					R.string.json_parser_failed);
			e.printStackTrace();
			return;
		} catch (Exception ex) {
			AlertUtils.showAlert(this, R.string.opt_prompt,
					R.string.unknown_error);
			ex.printStackTrace();
			return;
		}
	}

	/**
	 * The reply is passed to JsonCallbackHandler with this parser. onSuccess splits the
	 * comma-separated successWorkOrderIds and errorWorkOrderIds, and for each id takes the first
	 * selected order whose id string is equal. Unselected orders never match: with "11,12", where
	 * 11 is selected and 12 is not, only 11 is added. An empty string skips its loop, and a
	 * missing key makes getString throw out of onSuccess.
	 */
	protected void parseBatchResult(String url, JSONObject json,
			AjaxStatus status) {
		JsonResultParser parser = new JsonResultParser(this) {
			@Override
			protected void onSuccess(JSONObject json) throws Exception {
				String successWorkOrderIds = json
						.getString("successWorkOrderIds");
				String errorWorkOrderIds = json.getString("errorWorkOrderIds");
				String[] workOrderId;
				if (!"".equals(successWorkOrderIds)) {
					workOrderId = successWorkOrderIds.split(",");
					for (int i = 0; i < workOrderId.length; i++) {
						for (int j = 0; j < workOrderList.size(); j++) {
							if (workOrderList.get(j).isSelected()) {
								if (workOrderList.get(j).getWorkOrderId()
										.toString().equals(
												workOrderId[i].toString())) {
									successWorkOrderList.add(workOrderList
											.get(j));
									break;
								}
							}
						}
					}
				}
				if (!"".equals(errorWorkOrderIds)) {
					workOrderId = errorWorkOrderIds.split(",");
					for (int i = 0; i < workOrderId.length; i++) {
						for (int j = 0; j < workOrderList.size(); j++) {
							if (workOrderList.get(j).isSelected()) {
								if (workOrderList.get(j).getWorkOrderId()
										.toString().equals(
												workOrderId[i].toString())) {
									errorWorkOrderList.add(workOrderList.get(j));
									break;
								}
							}
						}
					}
				}
				// Both lists go back to the caller with RESULT_OK before the screen closes.
				Intent data = new Intent();
				data.putExtra("successWorkOrderList",
						(Serializable) successWorkOrderList);
				data.putExtra("errorWorkOrderList",
						(Serializable) errorWorkOrderList);
				setResult(RESULT_OK, data);
				type = null;
				finish();
			}
		};

		new JsonCallbackHandler(this).handle(url, json, status, parser);

	}

	/**
	 * Same checks and date rule as doBatchSubmit, but it sends one top-level workOrderId with no
	 * "list" to the single-order endpoint. On success parseResult only shows a toast and finishes,
	 * without setting a result.
	 */
	private void doSubmit() {
		if (StringUtils.isBlank(mAssistantPerson.getText())) {
			UIHelper.toastMessage(this, R.string.assistantperson_person_null);
			return;
		}
		if (StringUtils.isBlank(mAssistantPersonAlertDate.getText())) {
			UIHelper.toastMessage(this, R.string.tecsupport_alert_time_null);
			return;
		}
		if (StringUtils.isBlank(mAssistantPersontLimitDate.getText())) {
			UIHelper.toastMessage(this, R.string.tecsupport_limit_time_null);
			return;
		}
		if (StringUtils.isBlank(mAssistantPersonReason.getText())) {
			UIHelper.toastMessage(this, R.string.assistantperson_reason_null);
			return;
		}
		// 时间大小比较
		Date alterDate = DateUtils.getDate(mAssistantPersonAlertDate.getText()
				.toString(), "yyyy-MM-dd HH:mm:ss");
		Date limitDate = DateUtils.getDate(mAssistantPersontLimitDate.getText()
				.toString(), "yyyy-MM-dd HH:mm:ss");

		if (alterDate.compareTo(limitDate) > 0) {
			UIHelper.toastMessage(this, "完成时间必须大于预警时间");
			return;
		}

		JSONObject json = new JSONObject();
		try {
			// 业务参数
			json.put("staffId", session.getStaffInfo().getStaffId().toString());
			json.put("workOrderId", workOrder.getWorkOrderId());
			json.put("missionStaffId", missionstaffId);
			json.put("missionStaffName", mAssistantPerson.getText());
			json.put("comments", mAssistantPersonReason.getText());
			json.put("alterDate", mAssistantPersonAlertDate.getText()
					.toString());
			json
					.put("limitDate", mAssistantPersontLimitDate.getText()
							.toString());

			json.put("style", style);

			Map<String, Object> params = ParamHelper.buildJSONParam(
					"http://203.0.113.1:9001/MOBILE/api/client/submitassistantperson/submit", json);
			mPgDialog = this.createPgDialog();
			mPgDialog.show();
			assistantPersonCallback = new JsonAjaxCallback<JSONObject>() {
				@Override
				public void callback(String url, JSONObject json,
						AjaxStatus status) {
					mPgDialog.dismiss();
					parseResult(url, json, status);
				}
			};
			aQuery.ajax("http://203.0.113.1:9001/MOBILE/api/client/submitassistantperson/submit", params,
					JSONObject.class, assistantPersonCallback);
		} catch (JSONException e) {
			AlertUtils.showAlert(this, R.string.opt_prompt,
					R.string.json_parser_failed);
			e.printStackTrace();
			return;
		} catch (Exception ex) {
			AlertUtils.showAlert(this, R.string.opt_prompt,
					R.string.unknown_error);
			ex.printStackTrace();
			return;
		}
	}

	/**
	 * The cancel listener aborts the current callback if one was assigned, then closes the dialog.
	 */
	private ProgressDialog createPgDialog() {
		ProgressDialog mPgDialog = new ProgressDialog(this);
		mPgDialog.setTitle(R.string.opt_prompt);
		mPgDialog.setMessage(res.getString(R.string.submitting_and_wait));
		mPgDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (assistantPersonCallback != null) {
					assistantPersonCallback.abort();
				}
				dialog.dismiss();
			}

		});
		return mPgDialog;
	}

	/**
	 * The success toast is built from res, and the screen finishes right after it is shown.
	 */
	private void parseResult(String url, JSONObject json, AjaxStatus status) {
		JsonResultParser parser = new JsonResultParser(this) {
			@Override
			protected void onSuccess(JSONObject json) throws Exception {
				Toast.makeText(AssistantPersonActivity.this,
						res.getString(R.string.opt_success), Toast.LENGTH_SHORT)
						.show();
				AssistantPersonActivity.this.finish();
			}
		};

		new JsonCallbackHandler(this).handle(url, json, status, parser);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// -1 is RESULT_OK, so a chooser closed with its cancel button leaves the person and id
		// unchanged; any exception while reading the extras is printed and swallowed.
		if (resultCode == -1) {
			try {
				super.onActivityResult(requestCode, resultCode, data);
				Bundle extras = data.getExtras();
				// These keys match the Bundle that ChooseAssistantPersonActivity puts in its
				// result.
				String staffId = extras.getString("STAFFID");
				String staffName = extras.getString("STAFFNAME");
				mAssistantPerson.setText(staffName);
				missionstaffId = staffId;
			} catch (Exception e) {
				System.out.println(e.getMessage());
			}
		}

	}

	/**
	 * The window token is null when the view is not attached, and then nothing is hidden; any
	 * failure is only logged.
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
