/*
 * Lets a user change the equipment and port that a work order's service number uses. A lookup goes
 * out from select() and its reply reaches parseResultForEquip: it fills in the old equipment and
 * port and builds the new-equipment list, which set_sp_new_equip shows in a spinner. Picking an
 * equipment in that spinner triggers SpinnerEquipListener, which requests that equipment's ports;
 * parseResultForPort and set_sp_new_port fill the port spinner. After check() passes, commit()
 * posts the change and returns RESULT_OK to the caller. The methods share the arrays, the reused
 * adapter field and the progress dialog field, which each request replaces.
 */
package com.welvitor.app.ui.workform.shanghai;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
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
import com.welvitor.app.bean.workform.shanghai.Res_change_equip;
import com.welvitor.app.bean.workform.shanghai.Res_change_port;
import com.welvitor.app.bean.workform.shanghai.WorkOrder;
import com.welvitor.app.common.ParamHelper;
import com.welvitor.app.common.UIHelper;
import com.welvitor.app.core.JsonAjaxCallback;
import com.welvitor.app.core.JsonCallbackHandler;
import com.welvitor.app.core.JsonResultParser;
import com.welvitor.app.ui.BaseActivity;
import com.welvitor.app.util.AlertUtils;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResChangeActivity extends BaseActivity {

	private Session session;

	/**
	 * Spinners for the number type, the change reason and the new equipment and port; the
	 * new-equipment and port spinners are filled only from server replies.
	 */
	private Spinner sp_num_type, sp_change_reason, sp_new_equip, sp_new_port;

	private Button bt_num_select, bt_res_commit;

	/**
	 * The old equipment and port fields are filled only by the equipment lookup, and check()
	 * requires both before a commit.
	 */
	private EditText et_num_select, et_equip, et_port, remark;

	private ProgressDialog mPgDialog;

	private WorkOrder workOrder;

	private Resources res;

	private static final String[] str_num_type = {"上网账号","固话号码","电路编码"};
	/**
	 * Has a single reason, so sp_change_reason always submits that entry.
	 */
	private static final String[] str_change_reason = {"原端口坏掉"};
	// new_equip起始值为空时用
	private static final String[] str_for_null_port = {""};

	private ArrayAdapter<String> adapter;

	/**
	 * Separate callbacks for the commit, the equipment lookup and the port lookup; only
	 * ajaxCallback is aborted when the progress dialog is cancelled.
	 */
	private AjaxCallback<JSONObject> ajaxCallback, ajaxCallback_select_equip, ajaxCallback_select_port;

	private TextView tv_new_equip, tv_new_port;
	/**
	 * Start empty so set_sp_new_equip hides the equipment row until a lookup fills them.
	 */
	private String[] equip_arr = new String[0];
	private String[] port_arr = new String[0];
	/**
	 * Index of the prompt entry in equip_arr; it is a field, so it keeps its last value between
	 * lookups.
	 */
	private int c_count;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.res_change);

		res = getResources();
		session = mAppContext.getSession();
		Bundle data = getIntent().getExtras();
		// Without a "workOrder" extra an empty WorkOrder is used, so later getter calls still have
		// an object.
		if (data != null && data.containsKey("workOrder")) {
			workOrder = (WorkOrder) data.getSerializable("workOrder");
		} else {
			workOrder = new WorkOrder();
		}
		init();
	}

	private void init() {
		et_num_select = (EditText) findViewById(R.id.et_num_select);
		et_equip = (EditText) findViewById(R.id.et_equip);
		et_port = (EditText) findViewById(R.id.et_port);
		remark = (EditText) findViewById(R.id.remark);

		bt_num_select = (Button) findViewById(R.id.bt_num_select);
		bt_res_commit = (Button) findViewById(R.id.bt_res_commit);

		sp_num_type = (Spinner) findViewById(R.id.sp_num_type);
		sp_new_equip = (Spinner) findViewById(R.id.sp_new_equip);
		sp_new_port = (Spinner) findViewById(R.id.sp_new_port);
		sp_change_reason = (Spinner) findViewById(R.id.sp_change_reason);
		tv_new_equip = (TextView) findViewById(R.id.tv_new_equip);
		tv_new_port = (TextView) findViewById(R.id.tv_new_port);
		// The new equipment and port rows stay hidden until an equipment lookup returns at least
		// one entry.
		tv_new_equip.setVisibility(View.GONE);
		sp_new_equip.setVisibility(View.GONE);
		tv_new_port.setVisibility(View.GONE);
		sp_new_port.setVisibility(View.GONE);
		// 业务号码默认为工单号码

		et_num_select.setText(workOrder.getAccount());
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, str_change_reason);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		sp_change_reason.setAdapter(adapter);
		sp_change_reason.setSelection(0, true);

		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, str_num_type);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp_num_type.setAdapter(adapter);
		sp_num_type.setSelection(0, true);

		// The lookup runs only when both the number and its type are non-empty; otherwise a toast
		// explains why.
		bt_num_select.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!et_num_select.getText().toString().equals("") && !sp_num_type.getSelectedItem().toString().equals(""))
				{
					select();
				} else {
					UIHelper.toastMessage(ResChangeActivity.this, "号码类型和业务号码不能为空");
				}

			}
		});

		bt_res_commit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// check() returns 0 only when every required field is filled, so commit() never
				// runs with an empty field.
				if (check() == 0) {

					commit();
				}
			}
		});
	}

	/**
	 * 查询设备和端口
	 */
	private void select() {
		// Sends the selected number type and the entered number; the reply goes to
		// parseResultForEquip once the dialog is dismissed.
		JSONObject json = new JSONObject();
		try {
			json.put("num_type", sp_num_type.getSelectedItem().toString());
			json.put("queryNumber", et_num_select.getText().toString());

			Map<String, Object> params = ParamHelper.buildJSONParam("http://203.0.113.12:9001/MOBILE/api/client/res/equip/port/select", json);
			// The dialog is created anew for each request and stored in the shared field, which
			// the callback dismisses.
			mPgDialog = createPgDialog(R.string.submitting_and_wait);
			mPgDialog.show();
			ajaxCallback_select_equip = new JsonAjaxCallback<JSONObject>() {
				@Override
				public void callback(String url, JSONObject json, AjaxStatus status) {
					mPgDialog.dismiss();
					parseResultForEquip(url, json, status);
				}
			};
			aQuery.ajax("http://203.0.113.12:9001/MOBILE/api/client/res/equip/port/select", params, JSONObject.class, ajaxCallback_select_equip);
		} catch (JSONException e) {
			AlertUtils.showAlert(this, R.string.opt_prompt, R.string.json_parser_failed);
			e.printStackTrace();
		} catch (Exception ex) {
			AlertUtils.showAlert(this, R.string.opt_prompt, R.string.unknown_error);
			ex.printStackTrace();
		}

	}

	/**
	 * Tests the fields in a fixed order and stops at the first empty one, so only one toast shows.
	 * It returns 1 on a failure, else 0. A null selected item means the spinner has no adapter
	 * yet, because no lookup has filled it.
	 */
	private int check() {
		int check_result = 0;
		if (sp_num_type.getSelectedItem().toString().equals("")) {
			check_result = 1;
			UIHelper.toastMessage(this, "号码类型不能为空");
		} else if (et_num_select.getText().toString().equals("")) {
			check_result = 1;
			UIHelper.toastMessage(this, "查询号码不能为空");
		} else if (et_equip.getText().toString().equals("")) {
			check_result = 1;
			UIHelper.toastMessage(this, "原资源设备不能为空");
		} else if (et_port.getText().toString().equals("")) {
			check_result = 1;
			UIHelper.toastMessage(this, "原资源端口不能为空");
		} else if (sp_new_equip.getSelectedItem() == null || "".equals(sp_new_equip.getSelectedItem().toString())) {
			check_result = 1;
			UIHelper.toastMessage(this, "更新后设备不能为空");
		} else if (sp_new_port.getSelectedItem() == null || "".equals(sp_new_port.getSelectedItem())) {
			check_result = 1;
			UIHelper.toastMessage(this, "更新后端口不能为空");
		}
		return check_result;
	}

	private void commit() {

		JSONObject json = new JSONObject();
		try {

			// The title is the entered number plus a fixed suffix, e.g. number 12345 gives "12345"
			// followed by that text.
			json.put("ORDERTITLE", et_num_select.getText().toString()+"资源变更");
			json.put("WFMORDERCODE", workOrder.getOrderCode());
			json.put("NUMBERTYPE", sp_num_type.getSelectedItem().toString());
			json.put("QUERYNUMBER", et_num_select.getText().toString());
			json.put("OLDRESEQUIP", et_equip.getText());
			json.put("OLDRESPORT", et_port.getText());
			json.put("NEWRESEQUIP", sp_new_equip.getSelectedItem().toString());
			json.put("NEWRESPORT",sp_new_port.getSelectedItem().toString());
			json.put("STAFFNAME", session.getStaffInfo().getStaffName());
			// A missing mobile number is sent as a single space rather than omitted.
			if (session.getStaffInfo().getMobile() == null) {
				json.put("STAFFPHONE", " ");
			} else {
				json.put("STAFFPHONE", session.getStaffInfo().getMobile().toString());
			}

			json.put("COMMENTS", remark.getText());

			json.put("AREAID", workOrder.getAreaId());
			json.put("ORDERID", workOrder.getOrderId());
			json.put("UPDATEREASON", sp_change_reason.getSelectedItem().toString());
			Map<String, Object> params = ParamHelper.buildJSONParam("http://203.0.113.12:9001/MOBILE/api/client/res/change", json);

			mPgDialog = createPgDialog(R.string.submitting_and_wait);
			mPgDialog.show();

			ajaxCallback = new JsonAjaxCallback<JSONObject>() {
				@Override
				public void callback(String url, JSONObject json, AjaxStatus status) {
					mPgDialog.dismiss();
					parseResult(url, json, status);
				}
			};
			aQuery.ajax("http://203.0.113.12:9001/MOBILE/api/client/res/change", params, JSONObject.class, ajaxCallback);

		} catch (JSONException e) {
			AlertUtils.showAlert(this, R.string.opt_prompt, R.string.json_parser_failed);
			e.printStackTrace();
		} catch (Exception ex) {
			AlertUtils.showAlert(this, R.string.opt_prompt, R.string.unknown_error);
			ex.printStackTrace();
		}
	}

	/**
	 * On success shows a toast and returns the work order id and code to the caller with
	 * RESULT_OK, then closes the activity. Other outcomes are left to JsonCallbackHandler.
	 */
	private void parseResult(final String url, final JSONObject json, final AjaxStatus status) {

		JsonResultParser parser = new JsonResultParser(this) {

			@Override
			protected void onSuccess(JSONObject json) throws Exception {
				Toast.makeText(ResChangeActivity.this, res.getString(R.string.opt_success), Toast.LENGTH_SHORT).show();

				Intent data = new Intent();
				data.putExtra("workOrderId", workOrder.getWorkOrderId());
				data.putExtra("orderCode", workOrder.getOrderCode());
				setResult(RESULT_OK, data);
				finish();
			}
		};
		new JsonCallbackHandler(this).handle(url, json, status, parser);
	}

	/**
	 * Reads "res_equip_info". For each entry it takes "equip", and for the entry whose "isCurrent"
	 * is "1" it also copies equip and port into the old-resource fields. A HashSet drops
	 * duplicates and the prompt entry is added once.
	 */
	private void parseResultForEquip(final String url, final JSONObject json, final AjaxStatus status) {

		JsonResultParser parser = new JsonResultParser(this) {

			@Override
			protected void onSuccess(JSONObject json) throws Exception {

				Res_change_equip res_change_equip = new Res_change_equip();
				JSONArray res_equip_response = json.optJSONArray("res_equip_info");
				// HashSet does not keep insertion order, so the prompt may not come first;
				// set_sp_new_equip searches for it. For example, entries A (current), B and A give
				// three items (prompt, A, B) in any order, and the old fields show A's equip and
				// port.
				Set<String> equip_set = new HashSet<String>();

				if(res_equip_response.length()!=0) {
					// Old values are cleared first so a reply with no current entry leaves them
					// empty and check() blocks the commit.
					et_equip.setText("");
					et_port.setText("");
					tv_new_equip.setVisibility(View.VISIBLE);
					sp_new_equip.setVisibility(View.VISIBLE);
					tv_new_port.setVisibility(View.VISIBLE);
					sp_new_port.setVisibility(View.VISIBLE);
					for (int i = 0; i < res_equip_response.length(); i++) {
						if(i==0) {
							equip_set.add("请单击选择设备");
						}
						if(((JSONObject)res_equip_response.get(i)).getString("isCurrent").equals("1")) {
							et_equip.setText(((JSONObject)res_equip_response.get(i)).getString("equip"));
							et_port.setText(((JSONObject)res_equip_response.get(i)).getString("port"));
							res_change_equip.setEquip(((JSONObject)res_equip_response.get(i)).getString("equip"));
						} else {
							res_change_equip.setEquip(((JSONObject)res_equip_response.get(i)).getString("equip"));
						}
						equip_set.add(res_change_equip.getEquip());
					}
					equip_arr = new String[equip_set.size()];

					equip_arr = equip_set.toArray(equip_arr);
				} else {
					UIHelper.toastMessage(ResChangeActivity.this, "未找到原资源设备和端口，请确认后重新查询!");
					tv_new_equip.setVisibility(View.GONE);
					sp_new_equip.setVisibility(View.GONE);
					tv_new_port.setVisibility(View.GONE);
					sp_new_port.setVisibility(View.GONE);
					et_equip.setText("");
					et_port.setText("");
					// equip_set is empty here, so equip_arr gets length 0 and set_sp_new_equip
					// hides both rows.
					equip_arr = new String[equip_set.size()];
					equip_arr = equip_set.toArray(equip_arr);
				}
				set_sp_new_equip();
			}
		};
		new JsonCallbackHandler(this).handle(url, json, status, parser);
	}

	private void parseResultForPort(final String url, final JSONObject json, final AjaxStatus status) {

		JsonResultParser parser = new JsonResultParser(this) {

			@Override
			protected void onSuccess(JSONObject json) throws Exception {

				// One holder object is reused for every entry; each port is copied into port_arr
				// in server order.
				Res_change_port res_change_port = new Res_change_port();
				JSONArray res_port_response = json.optJSONArray("res_port_info");

				if(res_port_response.length()==0) {
					// 无可用端口时放一个空项，避免适配器显示 null
					port_arr = new String[] {""};
				} else {
					port_arr = new String[res_port_response.length()];
					for (int i = 0; i < res_port_response.length(); i++) {
						res_change_port.setPort(((JSONObject)res_port_response.get(i)).getString("port"));
						port_arr[i] = res_change_port.getPort();
					}
				}
				set_sp_new_port();
			}
		};
		new JsonCallbackHandler(this).handle(url, json, status, parser);
	}

	/**
	 * Always shows the port row and selects the first port, which is the empty item when none were
	 * returned.
	 */
	protected void set_sp_new_port() {
		tv_new_port.setVisibility(View.VISIBLE);
		sp_new_port.setVisibility(View.VISIBLE);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, port_arr);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		sp_new_port.setAdapter(adapter);
		sp_new_port.setSelection(0, true);
	}

	/**
	 * A non-empty array always holds the prompt entry, because parseResultForEquip adds it with
	 * the first item. The port row is hidden until an equipment is picked.
	 */
	private void set_sp_new_equip() {
		if(equip_arr.length!=0) {
			tv_new_equip.setVisibility(View.VISIBLE);
			sp_new_equip.setVisibility(View.VISIBLE);
			tv_new_port.setVisibility(View.GONE);
			sp_new_port.setVisibility(View.GONE);
			adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, equip_arr);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

			sp_new_equip.setAdapter(adapter);
			// 找到"请单击选择设备"所在的位置
			for(int i=0;i<equip_arr.length;i++){
				if("请单击选择设备".equals(equip_arr[i])){
					c_count = i;
				}
			}
			// Starting on the prompt entry means no port request runs until the user picks a real
			// equipment.
			sp_new_equip.setSelection(c_count, true);

			sp_new_equip.setSelected(false);
			// The listener is attached only after the adapter and the initial selection are set.
			sp_new_equip.setOnItemSelectedListener(new SpinnerEquipListener());
		} else {
			tv_new_equip.setVisibility(View.GONE);
			sp_new_equip.setVisibility(View.GONE);
			tv_new_port.setVisibility(View.GONE);
			sp_new_port.setVisibility(View.GONE);
		}
	}

	/**
	 * The dialog cannot be dismissed by the back key or an outside touch; it closes when the
	 * request callback dismisses it. Its cancel listener aborts the commit callback.
	 */
	private ProgressDialog createPgDialog(int messageResId) {
		ProgressDialog mPgDialog = new ProgressDialog(this);
		mPgDialog.setTitle(R.string.opt_prompt);
		mPgDialog.setMessage(res.getString(messageResId));
		mPgDialog.setCancelable(false);
		mPgDialog.setIndeterminate(false);
		mPgDialog.setCanceledOnTouchOutside(false);
		mPgDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				ajaxCallback.abort();
				dialog.dismiss();
			}
		});
		return mPgDialog;
	}

	/**
	 * Choosing the prompt entry hides the port row and resets it to a single empty item, so
	 * check() rejects the port. Choosing a real equipment posts it with the number and its type to
	 * the port lookup.
	 */
	class SpinnerEquipListener implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			if("请单击选择设备".equals(parent.getSelectedItem().toString())){
				tv_new_port.setVisibility(View.GONE);
				sp_new_port.setVisibility(View.GONE);
				// Replacing the port list stops a port from an earlier equipment from staying
				// selected after the equipment is cleared.
				adapter = new ArrayAdapter<String>(ResChangeActivity.this, android.R.layout.simple_spinner_item, str_for_null_port);
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				sp_new_port.setAdapter(adapter);
				sp_new_port.setSelection(0,true);
			} else {
				JSONObject json = new JSONObject();
				try {
					json.put("new_equip", parent.getSelectedItem().toString());
					json.put("queryNumber", et_num_select.getText().toString());
					json.put("num_type", sp_num_type.getSelectedItem().toString());

					Map<String, Object> params = ParamHelper.buildJSONParam("http://203.0.113.12:9001/MOBILE/api/client/res/port/select", json);
					mPgDialog = createPgDialog(R.string.submitting_and_wait);
					mPgDialog.show();
					// The reply goes to parseResultForPort, which fills port_arr and shows the
					// port spinner.
					ajaxCallback_select_port = new JsonAjaxCallback<JSONObject>() {
						@Override
						public void callback(String url, JSONObject json, AjaxStatus status) {
							mPgDialog.dismiss();
							parseResultForPort(url, json, status);
						}
					};
					aQuery.ajax("http://203.0.113.12:9001/MOBILE/api/client/res/port/select", params, JSONObject.class, ajaxCallback_select_port);
				} catch (JSONException e) {
					AlertUtils.showAlert(ResChangeActivity.this, R.string.opt_prompt, R.string.json_parser_failed);
					e.printStackTrace();
				} catch (Exception ex) {
					AlertUtils.showAlert(ResChangeActivity.this, R.string.opt_prompt, R.string.unknown_error);
					ex.printStackTrace();
				}
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	}
}
