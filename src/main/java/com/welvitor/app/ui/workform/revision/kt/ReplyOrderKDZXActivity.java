/*
 * Shows a work order's code, contact, phone and address taken from the launch Intent, and collects
 * answers from six fixed-choice spinners and one free-text field. It submits them as a
 * kdzxAppReportSubmit request. onCreate reads the extras and builds the controls, spinners first.
 * It then creates the responseMac callback and calls loadData, whose reply only clears the
 * progress dialog. The confirm button asks for confirmation before doSubmit runs. The submit reply
 * shows speedResult and, once acknowledged, returns a refresh result code and finishes. Two of the
 * rows are visible only when tacheDefineId equals yjsgIdkdzx.
 */
package com.welvitor.app.ui.workform.revision.kt;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 宽带专线回单界面
 */
public class ReplyOrderKDZXActivity extends BaseActivity {

	private static final String TAG = "ReplyOrderKtActivity";

	private static final String mTitleName = "宽带专线回单";
	private TextView mWorkOrderCode;// 工单编号
	
	private TextView workorder_CustName_tv;// 联系人

	private TextView workorder_ContactPhone_tv;// 联系电话

	private TextView workorder_Address_tv;// 地址

	private EditText workorder_KDZXOTHER4Text_tv;


	private LinearLayout sfgpcsgLy;
	
	private LinearLayout dxpcsgyyLy;
	
	private Spinner jgzlsfzq;

	ArrayAdapter<String> jgzlsfzqAdapter;

	private Spinner yjsg;

	ArrayAdapter<String> yjsgAdapter;

	private Spinner xgzyyy;

	ArrayAdapter<String> xgzyyyAdapter;

	private Spinner KDZXTIMEOUT4;// 超时责任方

	ArrayAdapter<String> KDZXTIMEOUT4Adapter;
	
	private Spinner KDZXOTHER4;

	ArrayAdapter<String> KDZXOTHER4Adapter;
	
	private Spinner sfgpcsg;

	ArrayAdapter<String> sfgpcsgAdapter;
	
	private Spinner dxpcsgyy;// 电信pc收工原因

	ArrayAdapter<String> dxpcsgyyAdapter;


	/**
	 * Spinner texts captured by doSubmit just before sending. An empty string means the spinner
	 * had no selection.
	 */
	String jgzlsfzqString = "";

	String yjsgString = "";

	String xgzyyyString = "";

	String KDZXTIMEOUT4String = "";
	
	String KDZXOTHER4String = "";
	
	String sfgpcsgString = "";
	
	String dxpcsgyyString = "";

	private Resources res;

	/**
	 * Step id from the Intent. Compared with yjsgIdkdzx to show or hide the two extra rows, and
	 * sent with the submission.
	 */
	private String tacheDefineId;
	
	private Button mConfirmBtn;

	private String orderId;

	private String workOrderId;

	private String workOrderCode;

	private String alertState;

	private String orderCode;

	private String CustName;

	private String ContactPhone;

	private String Address;

	private String phoneNum;

	public Toast toast = null;

	private AjaxCallback<JSONObject> replyOrderCallback;

	private EditText Iptv_OldMac;

	private String iptvOldMac;

	/**
	 * Created on first use by loading(true) and reused afterwards; the callbacks of both requests
	 * dismiss it.
	 */
	private Dialog mPgDialog;// 加载数据对话框

	private ArrayAdapter<String> cancelReasonTypeAdapter;

	private TextView execute_time_et;
	private EditText timeout_reason_describe_et;
	private Long builderId;

	private Button btn_builder;

	private EditText process_result_et;

	private EditText builder_et;

	private String ywtcId="3036"; 

	private Map<String, String> map_=null; 
	
	/**
	 * Compared with tacheDefineId in initControls; a match shows the sfgpcsg and dxpcsgyy rows.
	 */
	private String yjsgIdkdzx="2999"; 
	private String yjsgId="3028"; 
	private String jdsgId="3029"; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xj_workorder_reply_kdzx);
		res = this.getResources();

		mAppContext.getSession();
		this.setTitle(mTitleName);

		Bundle data = this.getIntent().getExtras();
		// Without extras, both ids fall back to "-1" and every other field stays null.
		if (data != null) {
			this.orderId = data.getString("OrderID");
			this.workOrderId = data.getString("WorkOrderID");
			// workOrderCode and orderCode are both read from the OrderCode extra.
			this.workOrderCode = data.getString("OrderCode");
			this.alertState = data.getString("AlertState");
			this.orderCode = data.getString("OrderCode");
			this.phoneNum = data.getString("phoneNumber");
			this.iptvOldMac = data.getString("iptvOldMac");
			this.tacheDefineId = data.getString("tacheDefineId");
			this.CustName = data.getString("CustName");
			this.ContactPhone = data.getString("ContactPhone");
			this.Address = data.getString("Address");
			
		} else {
			this.workOrderId = "-1";
			this.workOrderCode = "-1";
		}

		Log.d(TAG, "workOrderId==>" + this.workOrderId + "workOrderCode==>"
				+ this.workOrderCode);

		initControls();


		// initAjaxCallback must run before loadData, because loadData passes responseMacCallback
		// to the request.
		initAjaxCallback();

		loadData();
	}

	/**
	 * 初始化界面控件
	 */
	private void initControls() {
		// Finds the six spinners that doSubmit later reads and fills them.
		InitSpinnerData();

		mWorkOrderCode = (TextView) findViewById(R.id.workorder_code_tv);
		mWorkOrderCode.setText(this.workOrderCode);

		

		workorder_CustName_tv = (TextView) findViewById(R.id.workorder_CustName_tv);
		workorder_CustName_tv.setText(this.CustName);

		workorder_ContactPhone_tv = (TextView) findViewById(R.id.workorder_ContactPhone_tv);
		workorder_ContactPhone_tv.setText(this.ContactPhone);

		workorder_Address_tv = (TextView) findViewById(R.id.workorder_Address_tv);
		workorder_Address_tv.setText(this.Address);

		workorder_KDZXOTHER4Text_tv = (EditText) findViewById(R.id.workorder_KDZXOTHER4Text_tv);

		
		sfgpcsgLy = (LinearLayout) findViewById(R.id.sfgpcsg);
		dxpcsgyyLy = (LinearLayout) findViewById(R.id.dxpcsgyy);
		
		// Calling equals on the constant with tacheDefineId as the argument also handles a null
		// tacheDefineId, which hides both rows. For example, "2999" shows the rows and "3028"
		// hides them.
		if(yjsgIdkdzx.equals(tacheDefineId)){
			sfgpcsgLy.setVisibility(View.VISIBLE);
			dxpcsgyyLy.setVisibility(View.VISIBLE);
		}else{
			sfgpcsgLy.setVisibility(View.GONE);
			dxpcsgyyLy.setVisibility(View.GONE);
		}
		
		
		mConfirmBtn = (Button) findViewById(R.id.confirm);

		// Submitting takes two taps. The button opens a two-button alert, and only the first
		// listener calls doSubmit; the second does nothing.
		mConfirmBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				BaseUIHelper.showAlertWithTwoListener(ReplyOrderKDZXActivity.this,
						"提示", "确定要回单？", new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								doSubmit();
							}
						}, new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
							}
						});
			}
		});
	}

	/**
	 * 提交数据
	 */
	private void doSubmit() {
		// Each spinner's selection is read as its text, or as an empty string if nothing is
		// selected. For example, yjsg showing 否 sends yjsgString "否".
		this.jgzlsfzqString = this.jgzlsfzq.getSelectedItem() == null ? ""
				: this.jgzlsfzq.getSelectedItem().toString();

		this.yjsgString = this.yjsg.getSelectedItem() == null ? ""
				: this.yjsg.getSelectedItem().toString();

		this.xgzyyyString = this.xgzyyy.getSelectedItem() == null ? ""
				: this.xgzyyy.getSelectedItem().toString();

		this.KDZXTIMEOUT4String = this.KDZXTIMEOUT4.getSelectedItem() == null ? ""
				: this.KDZXTIMEOUT4.getSelectedItem().toString();

		
		// Rows hidden by initControls are still read and send their spinner's current selection,
		// which by default is the first entry.
		this.sfgpcsgString = this.sfgpcsg.getSelectedItem() == null ? ""
				: this.sfgpcsg.getSelectedItem().toString();

		this.dxpcsgyyString = this.dxpcsgyy.getSelectedItem() == null ? ""
				: this.dxpcsgyy.getSelectedItem().toString();
		
		JSONObject json = new JSONObject();
		Map<String, Object> params;
		try {

			json.put("WorkOrderID", this.workOrderId);
			json.put("OrderID", this.orderId);
			
			json.put("jgzlsfzqString", this.jgzlsfzqString);
			json.put("yjsgString", this.yjsgString);
			json.put("xgzyyyString", this.xgzyyyString);
			json.put("KDZXTIMEOUT4String", this.KDZXTIMEOUT4String);
			json.put("sfgpcsgString", this.sfgpcsgString);
			json.put("dxpcsgyyString", this.dxpcsgyyString);
			
			// The free-text field's content is sent under a key equal to its view id name.
			json.put("workorder_KDZXOTHER4Text_tv", this.workorder_KDZXOTHER4Text_tv.getText().toString());
			
			json.put("QueryType", "kdzxAppReportSubmit");	
			json.put("tacheDefineId", tacheDefineId);

			params = ParamHelper.buildJSONParam(
					"http://203.0.113.10:9001/MOBILE/api/client/xj/kdzxAppReportSubmit/list", json);

			// The progress dialog opens before the request is made, and the callback created next
			// dismisses it before parsing. A new callback object is built on every submit.
			this.loading(true);
			this.replyOrderCallback = new JsonAjaxCallback<JSONObject>() {
				@Override
				public void callback(String url, JSONObject json,
						AjaxStatus status) {
					mPgDialog.dismiss();
					parseResult(url, json, status);
				}
			};

			Log.e(TAG, "请求参数json:" + json.toString());

			aQuery.ajax("http://203.0.113.10:9001/MOBILE/api/client/xj/kdzxAppReportSubmit/list", params,
					JSONObject.class, this.replyOrderCallback);
		} catch (JSONException e) {
			this.loading(false);
			AlertUtils.showAlert(this, R.string.opt_prompt,
					R.string.json_parser_failed);
			e.printStackTrace();
		} catch (Exception ex) {
			this.loading(false);
			AlertUtils.showAlert(this, R.string.opt_prompt,
					R.string.unknown_error);
			ex.printStackTrace();
		}
	}

	/**
	 * Shows the shared progress dialog, creating it on first use, or dismisses it if it exists.
	 * Calling with false before any dialog exists does nothing.
	 */
	private void loading(boolean isLoading) {
		if (isLoading) {
			if (mPgDialog == null) {
				mPgDialog = createCommonPgDialog("加载数据中...");
			}
			mPgDialog.show();
		} else {
			if (mPgDialog != null)
				mPgDialog.dismiss();
		}
	}

	/**
	 * 回单结果回调函数
	 */
	private void parseResult(String url, JSONObject json, AjaxStatus status) {
		JsonResultParser parser = new JsonResultParser(this) {

			@Override
			protected void onSuccess(final JSONObject json) throws Exception {

				// The reply's speedResult text is shown. Only when the user taps the button is the
				// REFRESH result code set for the caller and the screen closed.
				BaseUIHelper.showAlertWithListener(ReplyOrderKDZXActivity.this,
						"回单结果", json.optString("speedResult"),
						new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								setResult(BaseConstants.ActivityCallbackOpt.REFRESH
										.intValue());
								finish();
							}
						});
			}

		};

		new JsonCallbackHandler(this).handle(url, json, status, parser);
	}

	/**
	 * 根据页面点击事件返回的值进行对应的处理
	 */
	@Override
	protected void onActivityResult(int reqCode, int resCode, Intent reqIntent) {
		try {
			super.onActivityResult(reqCode, resCode, reqIntent);
			// Only request code 131 with RESULT_OK is handled: the returned id and name become
			// builderId and the text of builder_et. Any exception raised here is caught and
			// printed.
			if (reqCode == 131 && RESULT_OK == resCode) {
				Bundle bundle = reqIntent.getExtras();
				long partyId = bundle.getLong("id");
				String partyName = bundle.getString("name");
				bundle.getString("partyType");

				this.builderId = partyId;
				this.builder_et.setText(partyName);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void loadData() {
		JSONObject json = new JSONObject();
		// params starts as an empty map and stays empty if building the JSON throws, so the
		// request is still sent.
		Map<String, Object> params = Collections.emptyMap();
		try {

			json.put("operName", "responseMac");
			json.put("OrderID", this.orderId);
		
			// Only the operation name and the order id are sent.
			params = ParamHelper.buildJSONParam(json);
		} catch (Exception e) {
			e.printStackTrace();
		}

		Log.e(TAG, "请求参数json:" + json.toString());

		aQuery.ajax("http://203.0.113.10:9001/MOBILE/api/client/tj/kt/entry", params,
				JSONObject.class, this.responseMacCallback);
	}

	private JsonAjaxCallback<JSONObject> responseMacCallback;

	private void initAjaxCallback() {
		this.responseMacCallback = new JsonAjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				// The reply content is not read; the callback only closes the progress dialog.
				loading(false);
				if (mPgDialog != null && mPgDialog.isShowing())
					mPgDialog.dismiss();
			}
		};
	}

	/**
	 * 初始化下拉控件
	 */
	public void InitSpinnerData() {

		// Each spinner gets a fixed list shown through the spinner_item layout. The first entry is
		// selected by default, so doSubmit sends that text unless the user picks another.
		this.jgzlsfzq = (Spinner) findViewById(R.id.workorder_jgzlsfzq_tv);
		List<String> list = new ArrayList<String>();
		list.add("是");
		list.add("否");
		this.jgzlsfzqAdapter = new ArrayAdapter<String>(
				ReplyOrderKDZXActivity.this, R.layout.spinner_item, list);
		this.jgzlsfzq.setAdapter(this.jgzlsfzqAdapter);
		this.jgzlsfzq
				.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> arg0,
							View arg1, int arg2, long arg3) {
						arg0.setVisibility(View.VISIBLE);
					}

					public void onNothingSelected(AdapterView<?> arg0) {
						arg0.setVisibility(View.VISIBLE);
					}
				});

		this.yjsg = (Spinner) findViewById(R.id.workorder_jgzlsfzqText_tv);
		List<String> list1 = new ArrayList<String>();
		list1.add("是");
		list1.add("否");
		this.yjsgAdapter = new ArrayAdapter<String>(ReplyOrderKDZXActivity.this,
				R.layout.spinner_item, list1);
		this.yjsg.setAdapter(this.yjsgAdapter);
		this.yjsg.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				arg0.setVisibility(View.VISIBLE);
			}

			public void onNothingSelected(AdapterView<?> arg0) {
				arg0.setVisibility(View.VISIBLE);
			}
		});

		this.xgzyyy = (Spinner) findViewById(R.id.workorder_xgzyyy_tv);
		List<String> list2 = new ArrayList<String>();
		list2.add("现场资源被占");
		list2.add("端口故障");
		list2.add("资源分配错误");
		this.xgzyyyAdapter = new ArrayAdapter<String>(ReplyOrderKDZXActivity.this,
				R.layout.spinner_item, list2);
		this.xgzyyy.setAdapter(this.xgzyyyAdapter);
		this.xgzyyy.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				arg0.setVisibility(View.VISIBLE);
			}

			public void onNothingSelected(AdapterView<?> arg0) {
				arg0.setVisibility(View.VISIBLE);
			}
		});

		this.KDZXTIMEOUT4 = (Spinner) findViewById(R.id.workorder_KDZXTIMEOUT4_tv);
		List<String> list3 = new ArrayList<String>();
		list3.add("客户原因");
		list3.add("系统原因");
		list3.add("资源不准确");
		// The four choices are sent as KDZXTIMEOUT4String.
		list3.add("其他");
		this.KDZXTIMEOUT4Adapter = new ArrayAdapter<String>(
				ReplyOrderKDZXActivity.this, R.layout.spinner_item, list3);
		this.KDZXTIMEOUT4.setAdapter(this.KDZXTIMEOUT4Adapter);
		this.KDZXTIMEOUT4
				.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> arg0,
							View arg1, int arg2, long arg3) {
						arg0.setVisibility(View.VISIBLE);
					}

					public void onNothingSelected(AdapterView<?> arg0) {
						arg0.setVisibility(View.VISIBLE);
					}
				});
		
		this.sfgpcsg = (Spinner) findViewById(R.id.workorder_sfgpcsgText_tv);
		List<String> list4 = new ArrayList<String>();
		list4.add("是");
		list4.add("否");
		this.sfgpcsgAdapter = new ArrayAdapter<String>(ReplyOrderKDZXActivity.this,
				R.layout.spinner_item, list4);
		this.sfgpcsg.setAdapter(this.sfgpcsgAdapter);
		this.sfgpcsg.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				arg0.setVisibility(View.VISIBLE);
			}

			public void onNothingSelected(AdapterView<?> arg0) {
				arg0.setVisibility(View.VISIBLE);
			}
		});
		
		
		// 无 comes first in this list, so it is what gets sent by default, also when the dxpcsgyy
		// row is hidden.
		this.dxpcsgyy = (Spinner) findViewById(R.id.workorder_dxpcsgyyText_tv);
		List<String> list5 = new ArrayList<String>();
		list5.add("无");
		list5.add("不具备资源");
		list5.add("不具备施工能力");
		this.dxpcsgyyAdapter = new ArrayAdapter<String>(ReplyOrderKDZXActivity.this,
				R.layout.spinner_item, list5);
		this.dxpcsgyy.setAdapter(this.dxpcsgyyAdapter);
		this.dxpcsgyy.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				arg0.setVisibility(View.VISIBLE);
			}

			public void onNothingSelected(AdapterView<?> arg0) {
				arg0.setVisibility(View.VISIBLE);
			}
		});
	}

}
