/*
 * Shows the full detail of one installation or move work order and lets the user copy a LOID from
 * it. onCreate reads the order ids from the intent extras, shows a progress dialog, builds both
 * AJAX callbacks and posts the detail request. The detail callback flattens three JSON arrays into
 * the shared dataMap and then fills two groups of text views from it. A toggle button reveals an
 * extra table and fetches feedback records, which are sorted and bound to a list whose container
 * height is set twice. The callbacks must exist before any request is sent, and the copy button
 * reads whatever dataMap holds when it is tapped.
 */
package com.welvitor.app.ui.workform.revision.kt;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.welvitor.app.R;
import com.welvitor.app.common.ParamHelper;
import com.welvitor.app.common.SessionManager;
import com.welvitor.app.core.JsonAjaxCallback;
import com.welvitor.app.core.JsonCallbackHandler;
import com.welvitor.app.core.JsonResultParser;
import com.welvitor.app.ui.BaseActivity;
import com.welvitor.app.ui.workform.revision.eoms.deal.DialogFactory;
import com.welvitor.app.ui.workform.revision.eoms.deal.FaultListCompare;
import com.welvitor.app.util.ZoomTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * All views are looked up by id at the moment they are needed, so every method here assumes the
 * work_order_full_detail layout has already been set as the content view.
 */
public class WorkOrderFullDetailActivity extends BaseActivity {

	private static final String TAG = "WorkOrderFullDetailActivity";
	private static final String mTitleName = "装移单详情";
	/**
	 * Static and reassigned for each feedback record; every map built in parseResult is added to
	 * FeedbackList before the next one replaces it here.
	 */
	private static HashMap<String, Object> responseObjMap;
	private ListView response_install_list_view;
	private String staffId;
	private AjaxCallback<JSONObject> workOrderCallback;
	private AjaxCallback<JSONObject> workOrderDetailCallback;
	private String workOrderId;
	private String orderId;
	private Dialog mPgDialog;
	protected String[] mFeedbackArr;
	/**
	 * Rebuilt from scratch on every successful feedback response, so the list never keeps rows
	 * from an earlier request.
	 */
	private ArrayList<HashMap<String, Object>> FeedbackList;
	private Button btn_install_other_info;
	private TableLayout install_other_info;
	private Resources res;
	/**
	 * Two-state flag for the other-info toggle: "0" means the table is hidden and "1" means it is
	 * shown.
	 */
	private String otherInfoTag = "0";
	/**
	 * Stays null until the detail response has been parsed; it is then replaced with a new map on
	 * each successful detail response and read by showData_tj, showData and the copy button.
	 */
	private Map dataMap;
	private Button btn_copy;
	/**
	 * Container of the feedback list; parseResult resizes it because its height does not follow
	 * the list's content by itself.
	 */
	private LinearLayout ly;

	// 设置缩放文本的初始缩放比例
	float zoomScale = 4f;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.work_order_full_detail);
		setTitle(mTitleName);
		// res must be assigned before createPgDialog runs, because that method reads the loading
		// message through it.
		res = getResources();
		mPgDialog = createPgDialog();
		mPgDialog.show();

		ly = (LinearLayout) findViewById(R.id.tempinstallLayout);

		btn_install_other_info = (Button) findViewById(R.id.btn_install_other_info);

		// Without extras no ids are read, no callbacks are built and no request is sent, so the
		// progress dialog stays up and staffId stays null.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			this.workOrderId = bundle.getString("WorkOrderID");
			this.orderId = bundle.getString("OrderID");
			// Concatenating with "" turns the session value into a string, for example 1024
			// becomes "1024", so staffId is non-null whenever extras were present.
			this.staffId = "" + SessionManager.getInstance().getStaffId();

			Log.i(TAG, "workOrderId=" + this.workOrderId);
			Log.i(TAG, "orderId=" + this.orderId);

			// The callbacks are created before loadData, because the request is handed
			// workOrderDetailCallback at the moment it is posted.
			initAjaxCallback();
			loadData();
		}

		// The table is looked up here, after the listener's enclosing code has run, and the click
		// handler reads the field only when clicked.
		install_other_info = (TableLayout) findViewById(R.id.install_other_info);

		btn_install_other_info.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Showing the table also triggers a fresh feedback request on every show, while
				// hiding it only changes the view state.
				if (otherInfoTag.equals("0")) {
					otherInfoTag = "1";
					btn_install_other_info.setText("隐藏其他信息");
					install_other_info.setVisibility(View.VISIBLE);
					// Feedback is fetched lazily, only when the extra information is first
					// revealed and again on each later reveal.
					rebuildResponseList();// 重建反馈记录条目

				} else {
					otherInfoTag = "0";
					btn_install_other_info.setText("显示其他信息");
					install_other_info.setVisibility(View.GONE);
				}
			}
		});
		
		// Obtained before initControls so the copy listener can use it on the first tap.
		mClipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		initControls();
		
	}
	
	private ClipboardManager mClipboardManager;
	private ClipData mClipData;
	
	/**
	 * Wires the copy button, which cuts the text between the "\n-LOID:" and "\n-onu_mfr:" markers
	 * out of the new line info first and the old line info second.
	 */
	private void initControls() {
		System.out.println("-++++++-1-----");
		btn_copy = (Button) this.findViewById(R.id.copyloid);
		System.out.println("-++++++-2-----");
		btn_copy.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				System.out.println("-++++++--3----");
				// Before the detail response arrives dataMap is null, and a missing key also
				// yields "", so indexOf returns -1 for both markers in those cases.
				String xxlx = dataMap == null || dataMap.get("xxlxx") == null ? "" : dataMap.get("xxlxx").toString();
				String jxlxx = dataMap == null || dataMap.get("jxlxx") == null ? "" : dataMap.get("jxlxx").toString();
				String str = null;
				System.out.println(xxlx);
				
				// The marker "\n-LOID:" is 7 characters long, which is why the value starts at
				// begin+7; for "abc\n-LOID:12345\n-onu_mfr:X", begin is 3, end is 15 and
				// substring(10, 15) gives "12345".
				int begin=xxlx.indexOf("\n-LOID:");
				System.out.println(begin);
				int end=xxlx.indexOf("\n-onu_mfr:");
				System.out.println(end);
				
				int oldbegin=jxlxx.indexOf("\n-LOID:");
				int oldend=jxlxx.indexOf("\n-onu_mfr:");
				// begin != end rules out both markers being absent (-1 and -1), end > begin
				// requires the LOID marker to come first, and begin+7 != end rejects an empty
				// value between the two markers.
				if(begin+7!=end && begin!=end && end>begin){
					System.out.println("-++++++-5-----");
					str=xxlx.substring(begin+7, end);
					System.out.println(str);
					Toast.makeText(getApplicationContext(), "loid复制成功(新资源)", Toast.LENGTH_SHORT).show();
				}else if(oldbegin+7!=oldend && oldbegin!=oldend && oldend>oldbegin){
					System.out.println("-++++++-5-----");
					str=jxlxx.substring(oldbegin+7, oldend);
					System.out.println(str);
					Toast.makeText(getApplicationContext(), "loid复制成功(旧资源)", Toast.LENGTH_SHORT).show();
				}else{
					System.out.println("-++++++-4-----");
					Toast.makeText(getApplicationContext(), "loid为空", Toast.LENGTH_SHORT).show();
				}
				System.out.println(xxlx+"-------");
				// Runs after whichever branch was taken and replaces the primary clip with a
				// plain-text clip labelled "text".
				mClipData = ClipData.newPlainText("text", str);
				mClipboardManager.setPrimaryClip(mClipData);
			}
			});
		
		
		
	}

	/**
	 * Posts the detail request with both ids; the response is handled by workOrderDetailCallback,
	 * which parses it and dismisses the progress dialog.
	 */
	private void loadData() {
		JSONObject json = new JSONObject();
		Map<String, Object> params = Collections.emptyMap();

		// If building the parameters throws, params stays the empty map set above and the request
		// is still sent.
		try {
			json.put("OrderID", this.orderId);
			json.put("WorkOrderID", this.workOrderId);

			params = ParamHelper.buildJSONParam(json);
		} catch (Exception e) {
			e.printStackTrace();
		}

		Log.e(TAG, "请求参数json:" + json.toString());

		aQuery.ajax("http://203.0.113.10:9001/MOBILE/api/client/xj/kt/workorder/detail", params,
				JSONObject.class, workOrderDetailCallback);
	}

	/**
	 * Fills the order, customer, attribute, authentication and resource views from dataMap; it
	 * must run after dataMap has been assigned, which parseDetailResult guarantees by calling it
	 * at the end of onSuccess.
	 */
	private void showData() {
		TextView order_code_text = (TextView) findViewById(R.id.install_order_code);
		order_code_text.setText((String) dataMap.get("OrderCode"));

		TextView order_level_text = (TextView) findViewById(R.id.install_order_level);
		order_level_text.setText((String) dataMap.get("Order_Level"));

		TextView applic_date_text = (TextView) findViewById(R.id.install_applic_date);
		applic_date_text.setText((String) dataMap.get("Applic_Date"));

		TextView appoin_date_text = (TextView) findViewById(R.id.install_appoin_date);
		appoin_date_text.setText((String) dataMap.get("Appoin_Date"));

		TextView logic_num_text = (TextView) findViewById(R.id.install_logic_num);
		logic_num_text.setText("逻辑号码: " + (String) dataMap.get("Logic_Num"));

		TextView phy_num_text = (TextView) findViewById(R.id.install_phy_num);
		phy_num_text.setText("物理号码: " + (String) dataMap.get("Phy_Num"));

		TextView accep_u_text = (TextView) findViewById(R.id.install_accep_u);
		accep_u_text.setText((String) dataMap.get("Accep_U"));

		TextView accep_d_text = (TextView) findViewById(R.id.install_accep_d);
		accep_d_text.setText((String) dataMap.get("Accep_D"));

		TextView accep_r_text = (TextView) findViewById(R.id.install_accep_r);
		accep_r_text.setText((String) dataMap.get("Accep_R"));

		// 客户信息
		TextView applic_date = (TextView) findViewById(R.id.applic_date);
		// Applic_Date is written to two views, this one in the customer block and
		// install_applic_date above.
		applic_date.setText((String) dataMap.get("Applic_Date"));

		TextView cust_name_text = (TextView) findViewById(R.id.install_cust_name);
		cust_name_text
				.setText("用户名: " + (String) dataMap.get("Cust_Name"));

		TextView contact_p_text = (TextView) findViewById(R.id.install_contact_p);
		contact_p_text.setText("联系电话: " + (String) dataMap.get("Contact_P"));

		TextView cust_level_text = (TextView) findViewById(R.id.install_cust_level);
		cust_level_text.setText((String) dataMap.get("Cust_Level"));

		TextView user_level_text = (TextView) findViewById(R.id.install_user_level);
		user_level_text.setText((String) dataMap.get("User_Level"));

		TextView cust_brand_text = (TextView) findViewById(R.id.install_cust_brand);
		cust_brand_text.setText((String) dataMap.get("Cust_Brand"));

		TextView contact_text = (TextView) findViewById(R.id.install_contact);
		contact_text.setText("联系人: " + (String) dataMap.get("Contact"));

		TextView user_ip_property_name = (TextView) findViewById(R.id.user_ip_property_name);
		user_ip_property_name.setText("用户IP属性: "
				+ (String) dataMap.get("User_Ip_Property_Name"));

		TextView device_ip_property_name = (TextView) findViewById(R.id.device_ip_property_name);
		device_ip_property_name.setText("设备IP属性: "
				+ (String) dataMap.get("WorkOrderSa.ZY_DEVICE_IP_PROPERTY_NAME_NODE"));

		
		// 用户属性信息
		TextView zj_addr_text = (TextView) findViewById(R.id.install_zj_addr);
		// Labelled views get a fixed prefix concatenated with the map value, while unlabelled
		// views receive the raw value.
		zj_addr_text.setText("装机地址: " + (String) dataMap.get("Zj_Addr"));

		TextView busin_type_text = (TextView) findViewById(R.id.install_busin_type);
		busin_type_text.setText((String) dataMap.get("Busin_Type"));

		TextView sip_pass_text = (TextView) findViewById(R.id.install_sip_pass);
		sip_pass_text.setText((String) dataMap.get("Sip_Password"));

		TextView natur_text = (TextView) findViewById(R.id.install_natur);
		natur_text.setText((String) dataMap.get("Natur"));

		TextView access_mode_text = (TextView) findViewById(R.id.install_access_mode);
		access_mode_text.setText((String) dataMap.get("Access_Mode"));

		TextView access_type_text = (TextView) findViewById(R.id.install_access_type);
		access_type_text.setText((String) dataMap.get("Access_Type"));

		TextView broa_acco_text = (TextView) findViewById(R.id.install_broa_acco);
		broa_acco_text.setText("宽带账号: " + (String) dataMap.get("Broa_Acco"));

		TextView broa_pass_text = (TextView) findViewById(R.id.install_broa_pass);
		broa_pass_text.setText("宽带密码: " + (String) dataMap.get("Broa_Pass"));

		TextView broa_rate_text = (TextView) findViewById(R.id.install_broa_rate);
		broa_rate_text.setText((String) dataMap.get("Broa_Rate"));

		TextView charge_text = (TextView) findViewById(R.id.install_charge);
		charge_text.setText((String) dataMap.get("Charge"));

		TextView iptv_password = (TextView) findViewById(R.id.install_iptv_password);
		iptv_password
				.setText("IPTV密码: "
						+ ((String) dataMap.get("Iptv_Password") == null ? ""
								: (String) dataMap.get("Iptv_Password")));

		TextView rela_num_text = (TextView) findViewById(R.id.install_rela_num);
		rela_num_text.setText((String) dataMap.get("Rela_Num"));

		TextView busin_pass_text = (TextView) findViewById(R.id.install_busin_pass);
		busin_pass_text.setText("商务领航密码: " + (String) dataMap.get("Busin_Pass"));

		// 认证信息
		TextView devcod_new_text = (TextView) findViewById(R.id.install_devcod_new);
		// Authentication fields come from the ResourceList entries parsed in parseDetailResult.
		devcod_new_text.setText((String) dataMap.get("Devcod_New"));

		TextView devcod_old_text = (TextView) findViewById(R.id.install_devcod_old);
		devcod_old_text.setText((String) dataMap.get("Devcod_Old"));

		TextView phycod_new_text = (TextView) findViewById(R.id.install_phycod_new);
		phycod_new_text.setText((String) dataMap.get("Phycode_New"));

		TextView phycod_old_text = (TextView) findViewById(R.id.install_phycod_old);
		phycod_old_text.setText((String) dataMap.get("Phycode_Old"));

		TextView install_exchName = (TextView) findViewById(R.id.install_exchName);
		String exchName = (String) dataMap.get("Exch_Name");
		// Only these four labelled fields substitute "" for a missing value before adding their
		// prefix.
		exchName = (exchName == null ? "" : exchName);
		install_exchName.setText("局向名称: " + exchName);

		TextView install_netAcco = (TextView) findViewById(R.id.install_netAcco);
		String netAcco = (String) dataMap.get("Net_Acco");
		netAcco = (netAcco == null ? "" : netAcco);
		install_netAcco.setText("上网账号: " + netAcco);

		TextView install_rangeAdr = (TextView) findViewById(R.id.install_rangeAdr);
		String rangeAdr = (String) dataMap.get("Range_Adr");
		rangeAdr = (rangeAdr == null ? "" : rangeAdr);
		install_rangeAdr.setText("范围地址: " + rangeAdr);

		TextView install_odbName = (TextView) findViewById(R.id.install_odbName);
		String odbName = (String) dataMap.get("Odb_Name");
		odbName = (odbName == null ? "" : odbName);
		install_odbName.setText("分光分纤设备/OBD名称: " + odbName);

		TextView install_oltSbIpAdr = (TextView) findViewById(R.id.install_oltSbIpAdr);
		install_oltSbIpAdr.setText((String) dataMap.get("Olt_Sb_Ip_Adr"));

		// 资源信息
		TextView sectype_new = (TextView) findViewById(R.id.sectype_new);
		// All resource views are looked up first and filled together in the block below.
		TextView sectype_old = (TextView) findViewById(R.id.sectype_old);
		TextView Row = (TextView) findViewById(R.id.row_new);
		TextView row_old = (TextView) findViewById(R.id.row_old);
		TextView line = (TextView) findViewById(R.id.line_new);
		TextView line_old = (TextView) findViewById(R.id.line_old);
		TextView au_row = (TextView) findViewById(R.id.au_row);
		TextView au_row_old = (TextView) findViewById(R.id.au_row_old);
		TextView da_row = (TextView) findViewById(R.id.da_row);
		TextView da_row_old = (TextView) findViewById(R.id.da_row_old);
		TextView broa_port = (TextView) findViewById(R.id.broa_port);
		TextView broa_port_old = (TextView) findViewById(R.id.broa_port_old);
		TextView term_inf = (TextView) findViewById(R.id.term_inf);
		TextView spli_dw_port = (TextView) findViewById(R.id.spli_dw_port);
		TextView term_up_port = (TextView) findViewById(R.id.term_up_port);
		TextView lo_sn_num = (TextView) findViewById(R.id.lo_sn_num);
		TextView link_inf = (TextView) findViewById(R.id.link_inf);
		TextView link_inf_old = (TextView) findViewById(R.id.link_inf_old);
		TextView adsl_test = (TextView) findViewById(R.id.adsl_test);
		TextView jbox_inf = (TextView) findViewById(R.id.jbox_inf);
		TextView link_inf_new = (TextView) findViewById(R.id.link_inf_new);
		TextView install_sip_pass = (TextView) findViewById(R.id.install_sip_pass);
		TextView performance_time = (TextView) findViewById(R.id.performance_time);
		TextView device_class = (TextView) findViewById(R.id.device_class);
		TextView device_source = (TextView) findViewById(R.id.device_source);

		sectype_new.setText((String) dataMap.get("Sectype_New"));
		sectype_old.setText((String) dataMap.get("Sectype_Old"));
		Row.setText("横列(新): " + (String) dataMap.get("Row"));
		row_old.setText((String) dataMap.get("Row_Old"));
		line.setText((String) dataMap.get("Line"));
		line_old.setText((String) dataMap.get("Line_Old"));
		au_row.setText((String) dataMap.get("Au_Row"));
		au_row_old.setText((String) dataMap.get("Au_Row_Old"));
		da_row.setText("数据横列(新): " + (String) dataMap.get("Da_Row"));
		da_row_old.setText((String) dataMap.get("Da_Row_Old"));
		broa_port.setText("宽带端口(新): " + (String) dataMap.get("Broa_Port"));
		broa_port_old.setText((String) dataMap.get("Broa_Port_Old"));
		term_inf.setText((String) dataMap.get("Term_Inf"));
		spli_dw_port.setText((String) dataMap.get("Spli_Dw_Port"));
		term_up_port.setText((String) dataMap.get("Term_Up_Port"));
		lo_sn_num.setText("LOID号或SN号: " + (String) dataMap.get("Lo_Sn_Num"));
		link_inf.setText((String) dataMap.get("Link_Inf"));
		link_inf_old.setText((String) dataMap.get("Link_Inf_Old"));
		adsl_test.setText((String) dataMap.get("Adsl_Test"));
		jbox_inf.setText((String) dataMap.get("Jbox_Inf"));
		link_inf_new.setText((String) dataMap.get("Link_Inf_New"));
		install_sip_pass.setText("SIP电话密码: "
				+ (String) dataMap.get("Sip_Password"));
		performance_time.setText((String) dataMap.get("Con_Bok_Date"));
		device_class.setText((String) dataMap.get("Device_Class"));
		device_source.setText((String) dataMap.get("Device_Source"));

	}

	/**
	 * Builds the two response handlers: one for the feedback query and one for the detail request;
	 * both dismiss the progress dialog after parsing.
	 */
	private void initAjaxCallback() {
		workOrderCallback = new JsonAjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				parseResult(url, json, status);
				// The dialog may already have been dismissed by the detail callback, so the
				// isShowing check keeps this call from acting on a closed dialog when feedback
				// arrives later.
				if (mPgDialog.isShowing()) {
					mPgDialog.dismiss();
				}
			}
		};

		workOrderDetailCallback = new JsonAjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				parseDetailResult(url, json, status);
				if (mPgDialog.isShowing()) {
					mPgDialog.dismiss();
				}
			}
		};
	}

	/**
	 * Re-finds the list view on each call so parseResult always binds its adapter to the current
	 * view.
	 */
	public void rebuildResponseList() {
		response_install_list_view = (ListView) findViewById(R.id.response_install_list_view);
		getResponseList(this.staffId, this.workOrderId);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Sends the feedback query for the given staff and work order; workOrderCallback then routes
	 * the response to parseResult.
	 */
	public void getResponseList(String staffId, String workOrderId) {
		// staffId is null only when the activity started without extras, in which case no request
		// is made.
		if (null != staffId) {
			JSONObject json = new JSONObject();
			Map<String, Object> params = Collections.emptyMap();

			try {
				json.put("StaffId", staffId);
				json.put("WorkOrderID", workOrderId);
				params = ParamHelper.buildJSONParam(json);
			} catch (Exception e) {
				e.printStackTrace();
			}

			Log.e(TAG, "请求参数json:" + json.toString());
			aQuery.ajax("http://203.0.113.10:9001/MOBILE/api/client/xj/zy/feedback/query", params,
					JSONObject.class, workOrderCallback);

		}

	}

	/**
	 * Routes the detail response through JsonCallbackHandler, which hands a successful body to the
	 * parser below; onSuccess then fills dataMap and refreshes both view groups.
	 */
	@SuppressWarnings("unchecked")
	private void parseDetailResult(String url, JSONObject json,
			AjaxStatus status) {
		// 自定义解析类
		JsonResultParser parser = new JsonResultParser(this) {
			// 重写结果异常处理方法
			@Override
			protected void onFailure(int resultCode, String resultMsg) {
				super.onFailure(resultCode, resultMsg);
			}

			// 重写解析异常方法
			@Override
			protected void onException(Exception ex) {
				super.onException(ex);
			}

			@Override
			protected void onSuccess(JSONObject json) throws Exception {
			    
			    Log.e("returnJson", json.toString());

				try {
					// A fresh map per response, so keys from an earlier response do not survive
					// into a later one.
					dataMap = new HashMap<String, String>();

					JSONArray orderArr = json.optJSONArray("OrderList");
					// A missing OrderList is treated like an empty one, leaving the loop skipped.
					int len = orderArr == null ? 0 : orderArr.length();
					String[] ss = new String[30];
					if (orderArr != null && len != 0) {
						// Every entry writes the same keys, so when the array holds several orders
						// the last entry's values are the ones kept.
						for (int i = 0; i < len; i++) {
							JSONObject itemObj = orderArr.getJSONObject(i);
							int k=0;
							dataMap.put("clgdbh", itemObj.optString("clgdbh", ""));
							ss[k] = itemObj.optString("clgdbh", "");
							 k++;
							dataMap.put("sqsj", itemObj.optString("sqsj", ""));
							ss[k] = itemObj.optString("sqsj", "");
							dataMap.put("wxgdbh", itemObj.optString("wxgdbh", ""));
							 k++;
							ss[k] = itemObj.optString("wxgdbh", "");
							dataMap.put("khddbm", itemObj.optString("khddbm", ""));
							 k++;
							ss[k] = itemObj.optString("khddbm", "");
							dataMap.put("gdzt", itemObj.optString("gdzt", ""));
							 k++;
							ss[k] = itemObj.optString("gdzt", "");
							dataMap.put("sqlx", itemObj.optString("sqlx", ""));
							 k++;
							ss[k] = itemObj.optString("sqlx", "");
							dataMap.put("zcbs", itemObj.optString("zcbs", ""));
							 k++;
							ss[k] = itemObj.optString("zcbs", "");
							dataMap.put("khmc", itemObj.optString("khmc", ""));
							dataMap.put("xzjh", itemObj.optString("xzjh", ""));
							dataMap.put("xjrdz", itemObj.optString("xjrdz", ""));
							dataMap.put("jdz", itemObj.optString("jdz", ""));
							dataMap.put("xkhlx", itemObj.optString("xkhlx", ""));
							dataMap.put("ywlxr", itemObj.optString("ywlxr", ""));
							dataMap.put("ywlxdh", itemObj.optString("ywlxdh", ""));
							dataMap.put("zcpxx", itemObj.optString("zcpxx", ""));
							dataMap.put("fscpxx", itemObj.optString("fscpxx", ""));
							dataMap.put("npxh", itemObj.optString("npxh", ""));
							dataMap.put("xjxmc", itemObj.optString("xjxmc", ""));
							dataMap.put("npjh", itemObj.optString("npjh", ""));
							dataMap.put("jjxmc", itemObj.optString("jjxmc", ""));
							dataMap.put("xxlxx", itemObj.optString("xxlxx", ""));
							dataMap.put("jxlxx", itemObj.optString("jxlxx", ""));
							dataMap.put("crmbeizhu", itemObj.optString("crmbeizhu", ""));

						}
					}

					// Same pattern for WorkOrderList: a missing array means zero entries, and
					// later entries overwrite earlier ones key by key.
					JSONArray workOrderArr = json.optJSONArray("WorkOrderList");
					len = workOrderArr == null ? 0 : workOrderArr.length();
					
					if (workOrderArr != null && len != 0) {
						for (int i = 0; i < len; i++) {
							JSONObject itemObj = workOrderArr.getJSONObject(i);

							dataMap.put("Worder_Statu", itemObj.optString(
									"Worder_Statu", ""));
							dataMap.put("Worder_Statu_Name", itemObj.optString(
									"Worder_Statu_Name", ""));
							dataMap.put("Worder_Code", itemObj.optString(
									"Worder_Code", ""));
							dataMap.put("Work_Type",
									itemObj.optString("Work_Type", ""));
							dataMap.put("Order_ID",
									itemObj.optString("Order_ID", ""));
							dataMap.put("Status",
									itemObj.optString("Status", ""));
							dataMap.put("Con_Bok_Date",
									itemObj.optString("Con_Bok_Date", ""));
							dataMap.put("Busin_Type",
									itemObj.optString("Busin_Type", ""));
						}
					}

					// ResourceList supplies the network, account and line fields that showData
					// reads; as above, the last entry wins for each key.
					JSONArray resArr = json.optJSONArray("ResourceList");
					len = resArr == null ? 0 : resArr.length();

					if (resArr != null && len != 0) {
						for (int i = 0; i < len; i++) {
							JSONObject itemObj = resArr.getJSONObject(i);

							dataMap.put("Natur",
									itemObj.optString("Natur", ""));
							dataMap.put("Access_Mode",
									itemObj.optString("Access_Mode", ""));
							dataMap.put("Access_Type",
									itemObj.optString("Access_Type", ""));
							dataMap.put("Charge",
									itemObj.optString("Charge", ""));
							dataMap.put("Broa_Acco",
									itemObj.optString("Broa_Acco", ""));
							dataMap.put("Broa_Pass",
									itemObj.optString("Broa_Pass", ""));
							dataMap.put("Broa_Rate",
									itemObj.optString("Broa_Rate", ""));
							dataMap.put("Rela_Num",
									itemObj.optString("Rela_Num", ""));
							dataMap.put("Busin_Pass",
									itemObj.optString("Busin_Pass", ""));
							dataMap.put("Devcod_New",
									itemObj.optString("Devcod_New", ""));
							dataMap.put("Devcod_Old",
									itemObj.optString("Devcod_Old", ""));
							dataMap.put("Phycode_New",
									itemObj.optString("Phycode_New", ""));
							dataMap.put("Phycode_Old",
									itemObj.optString("Phycode_Old", ""));
							dataMap.put("Sectype_New",
									itemObj.optString("Sectype_New", ""));
							dataMap.put("Sectype_Old",
									itemObj.optString("Sectype_Old", ""));
							dataMap.put("Row", itemObj.optString("Row", ""));
							dataMap.put("Row_Old",
									itemObj.optString("Row_Old", ""));
							dataMap.put("Line", itemObj.optString("Line", ""));
							dataMap.put("Line_Old",
									itemObj.optString("Line_Old", ""));
							dataMap.put("Au_Row",
									itemObj.optString("Au_Row", ""));
							dataMap.put("Au_Row_Old",
									itemObj.optString("Au_Row_Old", ""));
							dataMap.put("Da_Row",
									itemObj.optString("Da_Row", ""));
							dataMap.put("Da_Row_Old",
									itemObj.optString("Da_Row_Old", ""));
							dataMap.put("Broa_Port",
									itemObj.optString("Broa_Port", ""));
							dataMap.put("Broa_Port_Old",
									itemObj.optString("Broa_Port_Old", ""));
							dataMap.put("Term_Inf",
									itemObj.optString("Term_Inf", ""));
							dataMap.put("Spli_Dw_Port",
									itemObj.optString("Spli_Dw_Port", ""));
							dataMap.put("Term_Up_Port",
									itemObj.optString("Term_Up_Port", ""));
							dataMap.put("Lo_Sn_Num",
									itemObj.optString("Lo_Sn_Num", ""));
							dataMap.put("Link_Inf",
									itemObj.optString("Link_Inf", ""));
							dataMap.put("Link_Inf_Old",
									itemObj.optString("Link_Inf_Old", ""));
							dataMap.put("Adsl_Test",
									itemObj.optString("Adsl_Test", ""));
							dataMap.put("Jbox_Inf",
									itemObj.optString("Jbox_Inf", ""));
							dataMap.put("Link_Inf_New",
									itemObj.optString("Link_Inf_New", ""));
							dataMap.put("Sip_Password",
									itemObj.optString("Sip_Password", ""));
							dataMap.put("Iptv_Password",
									itemObj.optString("Iptv_Password", ""));
							dataMap.put("Exch_Name",
									itemObj.optString("Exch_Name", ""));
							dataMap.put("Net_Acco",
									itemObj.optString("Net_Acco", ""));
							dataMap.put("Range_Adr",
									itemObj.optString("Range_Adr", ""));
							dataMap.put("Odb_Name",
									itemObj.optString("Odb_Name", ""));
							dataMap.put("Olt_Sb_Ip_Adr",
									itemObj.optString("Olt_Sb_Ip_Adr", ""));
							dataMap.put("Is_Ftth",
									itemObj.optString("Is_Ftth", ""));
							dataMap.put("Device_Class",
									itemObj.optString("Device_Class", ""));
							dataMap.put("Device_Source",
									itemObj.optString("Device_Source", ""));
							dataMap.put("Is_Flow_Zlht",
									itemObj.optString("Is_Flow_Zlht", ""));
							dataMap.put("onePosMes",
									itemObj.optString("onePosMes", ""));
						}
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}

				// showData_tj runs first and showData second; both read the dataMap just built,
				// and any exception above is only logged, so they still run with whatever keys
				// were stored before it.
				showData_tj();
				showData();
			}
		};

		// The handler's onFailure override only delegates to the base behaviour, so failures are
		// handled exactly as JsonCallbackHandler defines.
		new JsonCallbackHandler(this) {
			@Override
			protected void onFailure(String url, JSONObject json,
					AjaxStatus status) {
				super.onFailure(url, json, status);
			}
		}.handle(url, json, status, parser);
	}

	/**
	 * Turns the feedback response into the list: each RETURN_LIST entry becomes a map of content,
	 * staff name and date, the list is sorted and bound, and the container height is adjusted.
	 */
	@SuppressWarnings("unchecked")
	private void parseResult(String url, JSONObject json, AjaxStatus status) {
		// 自定义解析类
		JsonResultParser parser = new JsonResultParser(this) {
			@Override
			protected void onSuccess(JSONObject json) throws Exception {
				// optJSONArray returns null when the key is absent; the code below then calls
				// length() on the result.
				JSONArray feedbackArr = json.optJSONArray("RETURN_LIST");
				FeedbackList = new ArrayList<HashMap<String, Object>>();

				// An empty RETURN_LIST leaves the previously bound adapter and container height
				// untouched.
				if (feedbackArr.length() > 0) {
					mFeedbackArr = new String[feedbackArr.length()];

					for (int i = 0; i < feedbackArr.length(); i++) {
						JSONObject feedbackObj = feedbackArr.getJSONObject(i);
						responseObjMap = new HashMap<String, Object>();

						responseObjMap.put("TRACKCONTENT",
								feedbackObj.getString("TrackContent"));
						responseObjMap.put("TRACKSTAFFNAME",
								feedbackObj.getString("TrackStaffName"));
						responseObjMap.put("TRACKDATE",
								feedbackObj.getString("TrackDate"));
						FeedbackList.add(responseObjMap);
					}
					// 对反馈意见进行重排列
					if (FeedbackList != null) {
						// Sort order is whatever FaultListCompare defines for these maps.
						FaultListCompare compare = new FaultListCompare();
						Collections.sort(FeedbackList, compare);// 排列

						SimpleAdapter listAdapter = new SimpleAdapter(
								WorkOrderFullDetailActivity.this, FeedbackList,
								R.layout.sa_list_installresponseitem,
								new String[] { "TRACKSTAFFNAME", "TRACKDATE",
										"TRACKCONTENT" }, new int[] {
										R.id.ResponseId, R.id.ResponseDate,
										R.id.ResponseContent });
						// First sizing pass: 50 pixels per record, so 4 records give a height of
						// 200 before any row has been measured.
						LinearLayout.LayoutParams temlp = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.FILL_PARENT,
								FeedbackList.size() * 50);
						ly.setLayoutParams(temlp);
						response_install_list_view.setAdapter(listAdapter);
						
						// The delay gives the list time to lay out its rows so their real heights
						// can be read.
						Handler mHandler = new Handler();
						mHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								int totalHeight = 0;
								// Only children the ListView has actually created are counted, so
								// the sum covers the rows laid out at that moment.
								for (int i = 0; i < response_install_list_view.getChildCount(); i++) {
									View view = response_install_list_view
											.getChildAt(i);
									totalHeight += view.getHeight();
								}
								// Second sizing pass: summed row heights plus 10, for example rows
								// of 60, 80 and 60 give 210.
								LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.FILL_PARENT, totalHeight + 10);
								ly.setLayoutParams(lp);
							}							
						}, 1000);
					}
				}
			}

			@Override
			protected void onFailure(int resultCode, String resultMsg) {
				super.onFailure(resultCode, resultMsg);
			}
		};
		new JsonCallbackHandler(this).handle(url, json, status, parser);

	}

	/**
	 * Needs res to be set, because the loading text is read through it; canceling the dialog
	 * simply dismisses it.
	 */
	private Dialog createPgDialog() {
		DialogFactory diaFty = new DialogFactory();
		Dialog mPgDialog = diaFty.createProgressDialog(this,
				res.getString(R.string.loading_and_wait));
		// Lets the user dismiss the loading dialog with back without leaving the activity.
		mPgDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
			}
		});
		return mPgDialog;
	}

	/**
	 * Fills the dataMap entries taken from OrderList into their views, then attaches a
	 * ZoomTextView to each filled view, all sharing the same zoomScale.
	 */
	private void showData_tj() {

		TextView clgdbh_text = (TextView) findViewById(R.id.clgdbm_tv); // 处理工单编号
		clgdbh_text.setText((String) dataMap.get("clgdbh"));

		TextView wxgdbh_text = (TextView) findViewById(R.id.wxgdbm_tv); // 维修工单
		wxgdbh_text.setText((String) dataMap.get("wxgdbh"));

		TextView khddbm_text = (TextView) findViewById(R.id.khddbm_tv); // 客户订单编码
		khddbm_text.setText((String) dataMap.get("khddbm"));

		TextView gdzt_text = (TextView) findViewById(R.id.gdzt_tv); // 工单状态
		gdzt_text.setText((String) dataMap.get("gdzt"));

		TextView sqsj_text = (TextView) findViewById(R.id.sqsj_tv); // 申请时间
		sqsj_text.setText((String) dataMap.get("sqsj"));

		TextView sqlx_text = (TextView) findViewById(R.id.sqlx_tv); // 申请类型
		sqlx_text.setText((String) dataMap.get("sqlx"));

		TextView zcbs_text = (TextView) findViewById(R.id.zcbs_tv); // 装拆标识
		zcbs_text.setText((String) dataMap.get("zcbs"));

		TextView khmc_text = (TextView) findViewById(R.id.khmc_tv); // 客户名称
		khmc_text.setText((String) dataMap.get("khmc"));

		TextView xzjh_text = (TextView) findViewById(R.id.xzhm_tv);
		xzjh_text.setText((String) dataMap.get("xzjh"));

		TextView xjrdz_text = (TextView) findViewById(R.id.xjrdz_tv);
		xjrdz_text.setText((String) dataMap.get("xjrdz"));

		TextView jdz_text = (TextView) findViewById(R.id.jdz_tv);
		jdz_text.setText((String) dataMap.get("jdz"));

		TextView xkhlx_text = (TextView) findViewById(R.id.xkhlx_tv);
		xkhlx_text.setText((String) dataMap.get("xkhlx"));

		TextView ywlxr_text = (TextView) findViewById(R.id.ywlxr_tv); // 业务联系人
		ywlxr_text.setText((String) dataMap.get("ywlxr"));

		TextView ywlxdh_text = (TextView) findViewById(R.id.ywlxdh_tv); // 业务联系电话
		ywlxdh_text.setText((String) dataMap.get("ywlxdh"));

		// 将文本中的 "\n" 转义序列替换为换行符
		TextView zcpxx_text = (TextView) findViewById(R.id.zcpxx_tv);
		// A null value becomes "" here, so replace is never called on null; for example a value
		// holding a backslash followed by n between "A" and "B" shows as two lines.
		String zcpxx = (String) dataMap.get("zcpxx");
	    String zcpxxx = zcpxx == null ? "" : zcpxx.replace("\\n","\n" );
		zcpxx_text.setText(zcpxxx);

		TextView fscpxx_text = (TextView) findViewById(R.id.fscpxx_tv);
		String fscpxx = (String) dataMap.get("fscpxx");
	    String fscpxxx = fscpxx == null ? "" : fscpxx.replace("\\n","\n" );
	    System.out.println(fscpxxx);
		fscpxx_text.setText(fscpxxx);

		TextView crmbeizhu_text = (TextView) findViewById(R.id.crmbeizhu_tv); // CRM备注
		crmbeizhu_text.setText((String) dataMap.get("crmbeizhu"));

		TextView npxh_text = (TextView) findViewById(R.id.npxh_tv);
		npxh_text.setText((String) dataMap.get("npxh"));

		TextView npjh_text = (TextView) findViewById(R.id.npjh_tv);
		npjh_text.setText((String) dataMap.get("npjh"));

		TextView xjxmc_text = (TextView) findViewById(R.id.xjxmc_tv);
		xjxmc_text.setText((String) dataMap.get("xjxmc"));

		TextView jjxmc_text = (TextView) findViewById(R.id.jjxmc_tv);
		jjxmc_text.setText((String) dataMap.get("jjxmc"));

		TextView xxlxx_text = (TextView) findViewById(R.id.xxlxx_tv); // 新线路信息
		xxlxx_text.setText((String) dataMap.get("xxlxx"));

		TextView jxlxx_text = (TextView) findViewById(R.id.jxlxx_tv); // 旧线路信息
		jxlxx_text.setText((String) dataMap.get("jxlxx"));

		/**
		 * 运行时给TextView设置动态缩放功能
		 */
		new ZoomTextView(clgdbh_text, zoomScale);
		// One ZoomTextView is created for each of the 23 text views filled above; none of the
		// instances is kept in a field.
		new ZoomTextView(wxgdbh_text, zoomScale);
		new ZoomTextView(khddbm_text, zoomScale);
		new ZoomTextView(gdzt_text, zoomScale);
		new ZoomTextView(sqsj_text, zoomScale);
		new ZoomTextView(sqlx_text, zoomScale);
		new ZoomTextView(zcbs_text, zoomScale);
		new ZoomTextView(khmc_text, zoomScale);
		new ZoomTextView(xzjh_text, zoomScale);
		new ZoomTextView(xjrdz_text, zoomScale);
		new ZoomTextView(jdz_text, zoomScale);
		new ZoomTextView(xkhlx_text, zoomScale);
		new ZoomTextView(ywlxr_text, zoomScale);
		new ZoomTextView(ywlxdh_text, zoomScale);
		new ZoomTextView(zcpxx_text, zoomScale);
		new ZoomTextView(fscpxx_text, zoomScale);
		new ZoomTextView(crmbeizhu_text, zoomScale);
		new ZoomTextView(npxh_text, zoomScale);
		new ZoomTextView(npjh_text, zoomScale);
		new ZoomTextView(xjxmc_text, zoomScale);
		new ZoomTextView(jjxmc_text, zoomScale);
		new ZoomTextView(xxlxx_text, zoomScale);
		new ZoomTextView(jxlxx_text, zoomScale);

	}
}
