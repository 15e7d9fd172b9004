/*
 * Runs a paged search over work-order schedules and shows the results in a list with a tappable
 * footer. The query button needs at least one of order code, service number or customer name. It
 * saves each non-empty trimmed text to history, copies all five conditions into fields, resets the
 * page to 1, clears the list and calls doQuery. parseResult appends each non-empty page and
 * advances pageIndex, so a footer tap fetches the next page with the same copied conditions.
 * Tapping a text field loads its history through HistoryDBHelper into a list, which initHistory
 * has bound to that field's dropdown adapter.
 */
package com.welvitor.app.ui.workform.shanghai.kt;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.welvitor.app.R;
import com.welvitor.app.adapter.workform.shanghai.WorkOrderScheduleItemKtAdapter;
import com.welvitor.app.bean.base.Session;
import com.welvitor.app.bean.workform.shanghai.WorkOrderSchedule;
import com.welvitor.app.common.ParamHelper;
import com.welvitor.app.common.UIHelper;
import com.welvitor.app.core.JsonAjaxCallback;
import com.welvitor.app.core.JsonCallbackHandler;
import com.welvitor.app.core.JsonResultParser;
import com.welvitor.app.ui.BaseActivity;
import com.welvitor.app.ui.workform.shanghai.HistoryDBHelper;
import com.welvitor.app.util.AlertUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScheduleQueryKtActivity extends BaseActivity {

	private static String TAG = ScheduleQueryKtActivity.class.getName();
	
	/**
	 * Spinner labels; doQuery matches the selected text against these exact strings to pick
	 * faultOrderHappenDate codes 1 to 5, so a renamed label would leave that key out of the
	 * request.
	 */
	private static final String[] processDateItems = {"一个月内", "三个月内", "半年内",
		"一年内", "全部"};
	
	/**
	 * Matched by text in doQuery: 新装 maps to 1, 变更 to 2, 拆除 to 3 and 全部 to 0 for bussiType.
	 */
	private static final String[] bussiTypeItems = {"新装", "变更", "拆除", "全部"};
	
	private LinearLayout list_footer;
	private LinearLayout loading;
	private TextView tv_msg;
	private ListView listView;
	private Spinner scheduleQueryProcessDateSpinner;
	private Spinner scheduleQueryBussiTypeSpinner;
	private Button mQueryBtn;
	private Button mChooseAssistantPresonBtn;
	private ProgressDialog mPgDialog;
	public AutoCompleteTextView scheduleQueryOrderCode;
	public AutoCompleteTextView scheduleQueryServiceNo;
	public AutoCompleteTextView scheduleQueryCustName;
	/**
	 * Copied only when the query button is pressed, so footer-driven later pages keep using them
	 * even if the fields are edited afterwards.
	 */
	private String queryOrderCode, queryServiceNo, queryCustName, queryDate, queryBussiType; // 本次查询条件
	private AjaxCallback<JSONObject> workOrderCallback;
	private WorkOrderScheduleItemKtAdapter adapter;
	private int allNumber = 0;
	/**
	 * Raised only after a non-empty page arrives, so a value of 1 means the current search has
	 * shown nothing yet; the footer click and loadRemoteData both check for that.
	 */
	private int pageIndex = 1;// 服务器端分页查询。。。默认第一页
	private int orderByType = 0;
	private int curSelectedPos = 0;
	/**
	 * Set true only on the footer path in loadRemoteData, and cleared after every parsed response
	 * or a cancelled dialog.
	 */
	private boolean isLoading = false;
	private String missionstaffId;
	private Resources res;
	private HistoryDBHelper dbHelper = HistoryDBHelper.getInstance();
	//历史访问记录缓存
	private List<String> historyListOfOrderCode = new ArrayList<String>(5);
	/**
	 * Filled in place by dbHelper.getHistory and used as the backing lists of the adapters built
	 * in initHistory; the capacity of 5 is only an initial size.
	 */
	private List<String> historyListOfSeviceNo = new ArrayList<String>(5);
	private List<String> historyListOfCustName = new ArrayList<String>(5);
	private ArrayAdapter historyAdapterOrderCode;
	private ArrayAdapter historyAdapterSeviceNo;
	private ArrayAdapter historyAdapterCustName;
	
	private Session session;
	private PopupWindow listTypePopWindow;
	private Context mContext;
	
	/**
	 * Sent to the server as the style parameter of every query.
	 */
	protected String style;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.schedule_query);
		
		res = getResources();
		mContext = this;
		session = mAppContext.getSession();
		
		// initControls must run first, since it creates listView and the text fields that
		// initDataList and initHistory bind adapters to.
		initControls();
		initDataList();
		initHistory();
	}
	
	private void initControls() {
		
		style = "IOM";
		((TextView)this.findViewById(R.id.header)).setText(R.string.schedule_query_header_iom);
		((TextView)this.findViewById(R.id.textView1)).setText(R.string.schedule_query_order_code_iom);
		
		scheduleQueryOrderCode = (AutoCompleteTextView) findViewById(R.id.scheduleQueryOrderCode_et);
		// The codes "1", "2" and "3" tell showHistoryDropDown which field and history key to use.
		scheduleQueryOrderCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showHistoryDropDown("1");
			}
		});
		
		scheduleQueryServiceNo = (AutoCompleteTextView) findViewById(R.id.scheduleQueryServiceNo_et);
		scheduleQueryServiceNo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showHistoryDropDown("2");
			}
		});
		
		scheduleQueryCustName = (AutoCompleteTextView) findViewById(R.id.scheduleQueryCustName_et);
		scheduleQueryCustName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showHistoryDropDown("3");
			}
		});
		
		scheduleQueryProcessDateSpinner = (Spinner) findViewById(R.id.Spinner01);//工单处理时效Spinner实例 
		ArrayAdapter adapter = new ArrayAdapter(this,android.R.layout.simple_spinner_item, processDateItems);
		scheduleQueryProcessDateSpinner.setAdapter(adapter);	
		
		scheduleQueryBussiTypeSpinner = (Spinner) findViewById(R.id.Spinner02);//业务类型Spinner实例 
		ArrayAdapter adapter2 = new ArrayAdapter(this,android.R.layout.simple_spinner_item, bussiTypeItems);
		scheduleQueryBussiTypeSpinner.setAdapter(adapter2);

		// The footer holds a loading bar and a message text, and showLoadingBar and hideLoadingBar
		// switch between the two.
		list_footer = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.list_footer, null);
		tv_msg = (TextView) list_footer.findViewById(R.id.tv_msg);
		loading = (LinearLayout) list_footer.findViewById(R.id.loading);

		listView = (ListView) findViewById(R.id.listViewWorkOrder);
		// Added before initDataList calls setAdapter, which older Android versions require for
		// footer views.
		listView.addFooterView(list_footer);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Bundle data = new Bundle();
				// Reads the row through the ListView's own adapter, whose positions line up with
				// arg2; only the work order ID is passed to the detail screen.
				data.putSerializable("FAULT_WORK_ORDER_ID", 
						((WorkOrderSchedule) listView.getAdapter().getItem(arg2)).getWorkOrderId());
				UIHelper.showScheduleItemDetailKt(mContext, data);
			}
			
		});
		
		mQueryBtn = (Button) findViewById(R.id.BtnSearch);//"查询"Button实例	
		// 查询动作实现；
		mQueryBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A field counts as empty when its text is null or only whitespace; the search
				// runs only if at least one of the three is non-empty.
				if ((scheduleQueryOrderCode.getText() == null || "".equals(scheduleQueryOrderCode.getText().toString().trim())) 
						&& (scheduleQueryServiceNo.getText() == null || "".equals(scheduleQueryServiceNo.getText().toString().trim()))
						&& (scheduleQueryCustName.getText() == null || "".equals(scheduleQueryCustName.getText().toString().trim()))) {
					UIHelper.toastMessage(mContext, R.string.schedule_query_condition_null_iom);
				} else {
					// Each non-empty field is saved trimmed under its own history key, so a search
					// by order code alone adds one entry.
					if (!(scheduleQueryOrderCode.getText() == null || "".equals(scheduleQueryOrderCode.getText().toString().trim()))) {
						// 添加历史记录
						dbHelper.addHistory(mContext, "orderCodeKt", scheduleQueryOrderCode.getText().
								toString().trim());
					}
					if (!(scheduleQueryServiceNo.getText() == null || "".equals(scheduleQueryServiceNo.getText().toString().trim()))) {
						// 添加历史记录
						dbHelper.addHistory(mContext, "serviceNoKt", scheduleQueryServiceNo.getText().
								toString().trim());
					}
					if (!(scheduleQueryCustName.getText() == null || "".equals(scheduleQueryCustName.getText().toString().trim()))) {
						// 添加历史记录
						dbHelper.addHistory(mContext, "custNameKt", scheduleQueryCustName.getText().
								toString().trim());
					}
					// Starting a new search resets paging and clears the old rows, because
					// parseResult only appends.
					pageIndex = 1;
					queryOrderCode = scheduleQueryOrderCode.getText().toString();
					queryServiceNo = scheduleQueryServiceNo.getText().toString();
					queryCustName = scheduleQueryCustName.getText().toString();
					queryDate = scheduleQueryProcessDateSpinner.getSelectedItem().toString();
					queryBussiType = scheduleQueryBussiTypeSpinner.getSelectedItem().toString();
					ScheduleQueryKtActivity.this.adapter.clearWorkOrderList();
					doQuery();
					// Rebinds the dropdowns to fresh adapters so they reflect the history just
					// saved.
					initHistory();
				}
			}
		});
		
		list_footer.setOnClickListener(new View.OnClickListener() {// item_footer区域单击事件支持			
			@Override
			public void onClick(View v) {
				// Before the first page has arrived pageIndex is still 1, so the tap does nothing.
				if(pageIndex!=1){
					Log.i(TAG, "list_footer clicked. loadRemoteData request.");
					loadRemoteData(1);
					showLoadingBar();
				}
			}
		});

	}

	private void initDataList() {
		// Starts empty; rows are only appended later by parseResult.
		List<WorkOrderSchedule> tmpList = new ArrayList<WorkOrderSchedule>();
		Log.d(TAG, "list length is==>"+tmpList.size()); 
		adapter = new WorkOrderScheduleItemKtAdapter(this, mAppContext, tmpList);
		listView.setAdapter(adapter);
	}
	
	/**
	 * Cancelling the dialog aborts the pending callback, drops it, and clears the loading flag so
	 * the footer can request again.
	 */
	private ProgressDialog createPgDialog() {
		ProgressDialog mPgDialog = new ProgressDialog(this);
		mPgDialog.setTitle(R.string.opt_prompt);
		mPgDialog.setMessage("正在请求服务器");
		mPgDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				workOrderCallback.abort();
				workOrderCallback = null;
				setLodingStatus(false);
				dialog.dismiss();
			}
		});
		return mPgDialog;
	}
	
	private void loadRemoteData(int action) {
		Log.d(TAG, "调用"+"loadRemoteData"+", 获取服务器的数据");
		
		// Ignores the tap while a footer load is running or before any page is shown; otherwise it
		// marks loading and requests page pageIndex.
		if (!isLoading) {
			if(pageIndex!=1) {
				setLodingStatus(true);
				doQuery();
			}
		}
	}
	
	private synchronized void setLodingStatus(boolean isLoading) {
		this.isLoading = isLoading;
	}
	
	/**
	 * Builds the request from the copied conditions with a fixed page size of 9. For example,
	 * "三个月内" with "全部" sends faultOrderHappenDate 2 and bussiType 0; a label with no match leaves
	 * its key out.
	 */
	private void doQuery() {
		// **************************
		// * 参数整理组织
		// **************************
		JSONObject json = new JSONObject();
		try {
			json.put("pageIndex", pageIndex);
			json.put("pageSize", 9);
			// The search's field texts are put in untrimmed, unlike the values saved to history.
			json.put("faultOrderCode", queryOrderCode);
			json.put("serviceNo", queryServiceNo);
			json.put("custName", queryCustName);
			if ("一个月内".equals(queryDate)) {
				json.put("faultOrderHappenDate", 1);
			} else if ("三个月内".equals(queryDate)) {
				json.put("faultOrderHappenDate", 2);
			} else if ("半年内".equals(queryDate)) {
				json.put("faultOrderHappenDate", 3);
			} else if ("一年内".equals(queryDate)) {
				json.put("faultOrderHappenDate", 4);
			} else if ("全部".equals(queryDate)) {
				json.put("faultOrderHappenDate", 5);
			}
			if ("新装".equals(queryBussiType)) {
				json.put("bussiType", 1);
			} else if ("变更".equals(queryBussiType)) {
				json.put("bussiType", 2);
			} else if ("拆除".equals(queryBussiType)) {
				json.put("bussiType", 3);
			} else if ("全部".equals(queryBussiType)) {
				json.put("bussiType", 0);
			}
			json.put("style", style);
			
			// The same address is used again below for the ajax call, so the two strings must
			// change together.
			Map<String, Object> params = ParamHelper.buildJSONParam("http://203.0.113.12:9001/MOBILE/api/client/workorderSchedule/page/query", json);
			// ********************
			// * 异步ajax回调
			// ********************
			mPgDialog = createPgDialog();
			mPgDialog.show();
			workOrderCallback = new JsonAjaxCallback<JSONObject>() {
				@Override				
				public void callback(String url, JSONObject json,
						AjaxStatus status) {
					// Dismissed before parsing so the dialog closes on success and failure alike.
					mPgDialog.dismiss();
					parseResult(url, json, status);
				}
			};
			aQuery.ajax("http://203.0.113.12:9001/MOBILE/api/client/workorderSchedule/page/query", params, JSONObject.class, workOrderCallback);
		} catch (JSONException e) {
			AlertUtils.showAlert(ScheduleQueryKtActivity.this, R.string.opt_prompt, R.string.json_parser_failed);
			e.printStackTrace();
		} catch (Exception ex) {
			AlertUtils.showAlert(ScheduleQueryKtActivity.this, R.string.opt_prompt, R.string.unknown_error);
			ex.printStackTrace();
		}
		
	}
	
	private void parseResult(String url, JSONObject json, AjaxStatus status) {
		JsonResultParser parser = new JsonResultParser(this) {
			@Override
			protected void onSuccess(JSONObject json) throws Exception {
				// A missing or empty workOrderList shows "无更多记录" and leaves pageIndex unchanged,
				// so the next footer tap asks for the same page again.
				JSONArray workOrderArr = json.optJSONArray("workOrderList");
				int len = workOrderArr == null ? 0 : workOrderArr.length();
				if(workOrderArr==null || len==0){
					UIHelper.toastMessage(mContext, "无更多记录");
					hideLoadingBar();
					return;
				}else{
					// For example, after page 1 returns 9 rows pageIndex becomes 2, and the footer
					// then requests page 2.
					pageIndex++;
					List<WorkOrderSchedule> list = new ArrayList<WorkOrderSchedule>(len);
					for(int i=0;i<len;i++){
						// Each array element is turned back into JSON text and bound to a
						// WorkOrderSchedule by the parser's objectMapper.
						WorkOrderSchedule item = objectMapper.readValue(workOrderArr.getString(i), WorkOrderSchedule.class);
						item.setStyle("EOMS");
						list.add(item);
					}
					// Appends to the rows already shown; a new search has cleared them beforehand.
					adapter.addWorkOrderListFromFooter(list);
					hideLoadingBar();
				}
			}

			@Override
			protected void onFailure(int resultCode, String resultMsg) {
				// Keeps the base failure handling, then turns the footer back to its message text.
				super.onFailure(resultCode, resultMsg);
				hideLoadingBar();
			}
		};
		// JsonCallbackHandler decides whether onSuccess or onFailure runs; the loading flag is
		// cleared afterwards whatever the outcome.
		new JsonCallbackHandler(this).handle(url, json, status, parser);
		setLodingStatus(false);
	}
	
	private void hideLoadingBar() {
		loading.setVisibility(View.GONE);
		tv_msg.setVisibility(View.VISIBLE);
	}
	
	private void showLoadingBar() {
		loading.setVisibility(View.VISIBLE);
		tv_msg.setVisibility(View.GONE);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * Refreshes the chosen field's history list from the database, then opens the dropdown only if
	 * entries exist and it is not already open.
	 */
	private void showHistoryDropDown(String type) {
		if (type.equals("1")) {
			dbHelper.getHistory(this, "orderCodeKt",
					historyListOfOrderCode);
			if (historyListOfOrderCode != null
					&& historyListOfOrderCode.size() > 0) {
				if (!scheduleQueryOrderCode.isPopupShowing()) {
					scheduleQueryOrderCode.showDropDown();
				}
			}
		} else if (type.equals("2")){
			dbHelper.getHistory(this, "serviceNoKt",
					historyListOfSeviceNo);
			if (historyListOfSeviceNo != null
					&& historyListOfSeviceNo.size() > 0) {
				if (!scheduleQueryServiceNo.isPopupShowing()) {
					scheduleQueryServiceNo.showDropDown();
				}
			}
		} else {
			dbHelper.getHistory(this, "custNameKt",
					historyListOfCustName);
			if (historyListOfCustName != null
					&& historyListOfCustName.size() > 0) {
				if (!scheduleQueryCustName.isPopupShowing()) {
					scheduleQueryCustName.showDropDown();
				}
			}
		}
	}
	
	/**
	 * Called from onCreate and after each search; each field gets a new adapter over its shared
	 * history list.
	 */
	private void initHistory() {
		historyAdapterOrderCode = new ArrayAdapter(this,
				android.R.layout.simple_dropdown_item_1line, android.R.id.text1,
				historyListOfOrderCode);
		scheduleQueryOrderCode.setAdapter(historyAdapterOrderCode);
		
		historyAdapterSeviceNo = new ArrayAdapter(this,
				android.R.layout.simple_dropdown_item_1line, android.R.id.text1,
				historyListOfSeviceNo);
		scheduleQueryServiceNo.setAdapter(historyAdapterSeviceNo);
		
		historyAdapterCustName = new ArrayAdapter(this,
				android.R.layout.simple_dropdown_item_1line, android.R.id.text1,
				historyListOfCustName);
		scheduleQueryCustName.setAdapter(historyAdapterCustName);
	}
}
