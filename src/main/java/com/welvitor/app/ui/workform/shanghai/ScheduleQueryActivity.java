/*
 * Drives a work-order schedule search screen with three text fields that each offer a history
 * drop-down, a period spinner, and a paged result list whose footer loads more rows when tapped.
 * The search button saves each non-blank input to history and copies the inputs into the query
 * fields. It then resets pageIndex to 1, clears the adapter and calls doQuery, which posts a JSON
 * page request behind a progress dialog. parseResult appends the returned items and advances
 * pageIndex only when the page is non-empty. The footer reuses the same saved conditions through
 * loadRemoteData, which is guarded by isLoading and by pageIndex not being 1.
 */
package com.welvitor.app.ui.workform.shanghai;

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
import com.welvitor.app.adapter.workform.shanghai.WorkOrderListTypeAdater;
import com.welvitor.app.adapter.workform.shanghai.WorkOrderScheduleItemAdapter;
import com.welvitor.app.bean.base.Session;
import com.welvitor.app.bean.workform.shanghai.WorkOrderSchedule;
import com.welvitor.app.common.ParamHelper;
import com.welvitor.app.common.UIHelper;
import com.welvitor.app.core.JsonAjaxCallback;
import com.welvitor.app.core.JsonCallbackHandler;
import com.welvitor.app.core.JsonResultParser;
import com.welvitor.app.ui.BaseActivity;
import com.welvitor.app.util.AlertUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScheduleQueryActivity extends BaseActivity {
	
	private static String TAG = ScheduleQueryActivity.class.getName();
	
	
	private Context mContext;
	
	private Spinner scheduleQueryProcessDateSpinner;
	private TextView bussType ;
	private Spinner scheduleQueryBussiTypeSpinner;
	private ListView listView;
	public AutoCompleteTextView scheduleQueryOrderCode;
	public AutoCompleteTextView scheduleQueryServiceNo;
	public AutoCompleteTextView scheduleQueryCustName;
	/**
	 * Conditions captured when the search button is pressed, so footer paging keeps asking with
	 * the same values even if the fields are edited afterwards; the text values are kept as typed,
	 * without trimming.
	 */
	private String queryOrderCode, queryServiceNo, queryCustName, queryDate; // 本次查询条件
	
	private int allNumber = 0;// 总的工单数 
	/**
	 * Page number for the next request: it is set to 1 by a new search and raised by one after
	 * each non-empty page, so a value of 1 means no page has arrived yet.
	 */
	private int pageIndex = 1;
	private int orderByType = 0;
	private int curSelectedPos = 0;//listVeiw位置
	/**
	 * Guards loadRemoteData against starting a second footer request; it is cleared in parseResult
	 * and when the progress dialog is cancelled.
	 */
	private boolean isLoading = false;// 是否正在加载数据
	
	private WorkOrderScheduleItemAdapter adapter;
	/**
	 * Callback of the request in flight; the cancel listener of the progress dialog aborts it
	 * through this field, so doQuery must assign it before the dialog can be cancelled.
	 */
	private AjaxCallback<JSONObject> workOrderCallback;
	
	private LinearLayout list_footer; // 加载更多
	private TextView tv_msg;
	private LinearLayout loading;
	
	private WorkOrderListTypeAdater adapterListType;
	private PopupWindow listTypePopWindow;
	
	/**
	 * Labels shown in the period spinner; doQuery matches the selected label against these same
	 * strings and maps them, in order, to the codes 1 to 5.
	 */
	private static final String[] processDateOptions = {"一个月内", "三个月内", "半年内", 
		"一年内", "全部" };
	
	private Session session;
	private ProgressDialog mPgDialog;
	
	private Resources res;
	private Button mChooseAssistantPresonBtn,mQueryBtn;
	
	
	private HistoryDBHelper dbHelper = HistoryDBHelper.getInstance(); // 历史查询关键字
	/**
	 * Lists that back the drop-down adapters built in initHistory; showHistoryDropDown passes the
	 * same list objects to dbHelper.getHistory, so the adapters see whatever the list holds after
	 * that call.
	 */
	private List<String> historyListOfOrderCode = new ArrayList<String>(5); // 历史查询工单编码
	private List<String> historyListOfSeviceNo = new ArrayList<String>(5); // 历史查询客户号码
	private List<String> historyListOfCustName = new ArrayList<String>(5); // 历史查询客户名称
	
	private ArrayAdapter historyAdapterOrderCode;
	private ArrayAdapter historyAdapterSeviceNo;
	private ArrayAdapter historyAdapterCustName;

	
	/**
	 * Set in initControls and sent with every request as the style parameter.
	 */
	protected String style;
	
	
	private String missionstaffId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.schedule_query);
		res = getResources();
		mContext = ScheduleQueryActivity.this;
		session = this.mAppContext.getSession();
		
		// Controls must exist before initDataList sets the adapter on listView and before
		// initHistory attaches adapters to the text fields.
		initControls();
		initDataList();
 		initHistory();
	}
	
	
	/**
	 * 描述：初始化控件. 
	 *
	 */
	private void initControls() {
		
		/**
		 * 设置支撑系统
		 */
		style = "EOMS";
		
		// 工单编码
		scheduleQueryOrderCode = (AutoCompleteTextView) findViewById(R.id.scheduleQueryOrderCode_et);
		// A tap on the field asks for its history under the type code "1", which
		// showHistoryDropDown maps to the orderCode key; the service number field uses "2" and the
		// customer name field uses "3".
		scheduleQueryOrderCode.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				showHistoryDropDown("1");
			}
		});
		
		//客户号码
		scheduleQueryServiceNo = (AutoCompleteTextView) findViewById(R.id.scheduleQueryServiceNo_et);
		scheduleQueryServiceNo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				showHistoryDropDown("2");
			}
		});
		
		//客户名称
		scheduleQueryCustName = (AutoCompleteTextView) findViewById(R.id.scheduleQueryCustName_et);
		scheduleQueryCustName.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				showHistoryDropDown("3");
			}
		});
		
		scheduleQueryProcessDateSpinner = (Spinner) findViewById(R.id.Spinner01);
		ArrayAdapter adapter1 = new ArrayAdapter(this,android.R.layout.simple_spinner_item,processDateOptions);
		scheduleQueryProcessDateSpinner.setAdapter(adapter1);
		
		bussType = (TextView) findViewById(R.id.bussType);
		// The business-type label and spinner are hidden; doQuery always sends a bussiType of 0.
		bussType.setVisibility(View.GONE);;
		scheduleQueryBussiTypeSpinner = (Spinner) findViewById(R.id.Spinner02);
		scheduleQueryBussiTypeSpinner.setVisibility(View.GONE);;
		
		// 加载页脚,之后加到listview里
		list_footer = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.list_footer,null); 
		tv_msg = (TextView) list_footer.findViewById(R.id.tv_msg); 
		loading = (LinearLayout) list_footer.findViewById(R.id.loading);
		
		
		listView = (ListView) findViewById(R.id.listViewWorkOrder);
		// The footer is added before setAdapter in initDataList, so the list wraps the adapter and
		// the footer stays below the last row.
		listView.addFooterView(list_footer);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				
				//传递的是工单流水
				Bundle data = new Bundle();
				// Uses listView.getAdapter(), the wrapping adapter, so the position counts rows
				// the same way the click does.
				data.putSerializable("FAULT_WORK_ORDER_ID", ((WorkOrderSchedule)listView.getAdapter().getItem(arg2)).getWorkOrderId());
				
				UIHelper.showScheduleItemDetail(mContext,data);
			}
		});
		
		
		mQueryBtn = (Button) findViewById(R.id.BtnSearch);
		mQueryBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// At least one of the three fields must be non-blank after trimming; otherwise
				// only a toast is shown and no request is sent.
				if ((scheduleQueryOrderCode.getText()!=null&&!"".equals(scheduleQueryOrderCode.getText().toString().trim()))
						||(scheduleQueryServiceNo.getText()!=null&&!"".equals(scheduleQueryServiceNo.getText().toString().trim()))
						||(scheduleQueryCustName.getText()!=null&&!"".equals(scheduleQueryCustName.getText().toString().trim()))
						) {
					
					// 保存工单编号
					if (scheduleQueryOrderCode.getText() != null 
							&&!"".equals(scheduleQueryOrderCode.getText().toString().trim())) {
						
						// Each non-blank, trimmed value is stored under its own key, which matches
						// the key showHistoryDropDown reads back.
						dbHelper.addHistory(mContext, "orderCode", scheduleQueryOrderCode
								.getText().toString().trim());
					}
					
					//保存客户号码
					if (scheduleQueryServiceNo.getText() != null 
							&&!"".equals(scheduleQueryServiceNo.getText().toString().trim())) {
						dbHelper.addHistory(mContext, "serviceNo",
								scheduleQueryServiceNo.getText().toString().trim());
					}
					
					//保存客户名称
					if (scheduleQueryCustName.getText() != null 
							&&!"".equals(scheduleQueryCustName.getText().toString().trim())) {
						dbHelper.addHistory(mContext, "custName",
								scheduleQueryCustName.getText().toString().trim());
					}
					
					
					
					// A new search restarts from page 1 and empties the list, so the rows of the
					// earlier search are not mixed with the new ones.
					pageIndex=1;
					queryOrderCode = scheduleQueryOrderCode.getText().toString();
					queryServiceNo = scheduleQueryServiceNo.getText().toString();
					queryCustName = scheduleQueryCustName.getText().toString();
					// The spinner selection is read here as its label text, which doQuery later
					// turns into a period code.
					queryDate = scheduleQueryProcessDateSpinner.getSelectedItem().toString();
					adapter.clearWorkOrderList();
					// isLoading is not set here, so the footer guard relies on pageIndex being 1
					// until the first page has arrived.
					doQuery();
					
					//更新历史查询记录
					initHistory();
				} else{
					
					UIHelper.toastMessage(mContext, R.string.schedule_query_condition_null);
				}
				
				
				}
		});
		
		/**
		 * 绑定点击页脚加载更多事件
		 */
		list_footer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The footer does nothing before the first page arrives, because pageIndex is
				// still 1.
				if (pageIndex != 1) {
					Log.i(TAG, "list_footer clicked. loadRemoteData request.");
					// The argument is not used by loadRemoteData.
					loadRemoteData(1);
					showLoadingBar();
				}
			}
		});
		
	}
	
	/**
	 * 初始化列表
	 */
	private void initDataList(){
		
		List<WorkOrderSchedule> tmpList = new ArrayList<WorkOrderSchedule>();
		Log.d(TAG, "list length is==>"+tmpList.size());
		// The adapter starts empty; rows only ever arrive through addWorkOrderListFromFooter in
		// parseResult.
		adapter = new WorkOrderScheduleItemAdapter(this,mAppContext,tmpList);
		listView.setAdapter(this.adapter);
		
	}
	/**
	 * 描述：创建弹出进度条
	 * 
	 * @return
	 */
	private ProgressDialog createPgDialog() {

		// This local variable shadows the field of the same name; the dialog is stored in the
		// field only by the caller, doQuery.
		ProgressDialog mPgDialog = new ProgressDialog(this);
		mPgDialog.setTitle(R.string.opt_prompt);
		mPgDialog.setMessage("正在请求服务器");
		mPgDialog
				.setOnCancelListener(new DialogInterface.OnCancelListener() {   // 取消
					@Override
					public void onCancel(DialogInterface dialog) {
						// Cancelling the dialog aborts the request in flight and drops the
						// callback, so parseResult is not reached for it; isLoading is reset here.
						workOrderCallback.abort();
						workOrderCallback = null;
						setLodingStatus(false);
						dialog.dismiss();
					}
				});
		return mPgDialog;
	}
	
	/**
	 * 描述：从后台获取数据. 
	 *
	 * @param action	请求类型
	 */
	private void loadRemoteData(int action) {
		Log.d(TAG, "调用loadRemoteData, 获取服务器的数据");
		 // A request starts only when none is in flight and at least one page has arrived; for
		 // example, after a first page of 9 rows pageIndex is 2, so a footer tap requests page 2.
		 if (!isLoading && pageIndex!=1) {
			setLodingStatus(true);
			
			doQuery();
		}
		
	}
	
	/**
	 * Synchronized so that writes to the flag from the callback and from the UI are serialized.
	 */
	private synchronized void setLodingStatus(boolean isLoading) {
		this.isLoading = isLoading;
	}

	
	private void doQuery(){
		
		
		try {
			JSONObject json = new JSONObject();
			json.put("pageIndex", (pageIndex));
			// A fixed page size of 9 rows per request.
			json.put("pageSize", 9);
			json.put("faultOrderCode", queryOrderCode);
			json.put("serviceNo", queryServiceNo);
			json.put("custName", queryCustName);
			
			// Maps the selected period label to its code, for example the third option gives 3.
			// Any other text leaves the key out.
			if ("一个月内".equals(queryDate)) {
				json.put("faultOrderHappenDate", (1));
			}else if ("三个月内".equals(queryDate)) {
				json.put("faultOrderHappenDate", (2));
			}else if ("半年内".equals(queryDate)) {
				json.put("faultOrderHappenDate", (3));
			}else if ("一年内".equals(queryDate)) {
				json.put("faultOrderHappenDate", (4));
			}else if ("全部".equals(queryDate)) {
				json.put("faultOrderHappenDate", (5));
			}
			
			json.put("bussiType", (0));
			json.put("style", style);
			
			// ParamHelper wraps the JSON body together with the endpoint into the parameter map
			// that aQuery expects.
			Map<String, Object> params = ParamHelper
					.buildJSONParam("http://203.0.113.12:9001/MOBILE/api/client/workorderSchedule/page/query",
							json);
			
			// A new dialog is created for each request and replaces the field, so the callback
			// dismisses the dialog of the latest call.
			mPgDialog = createPgDialog();
			mPgDialog.show();
			workOrderCallback = new JsonAjaxCallback<JSONObject>() {

				@Override
				public void callback(String url, JSONObject json,
						AjaxStatus status) {
					// The dialog is dismissed before parsing, so it closes whether the page
					// succeeds or fails.
					mPgDialog.dismiss();
					parseResult(url, json, status);
				}
			};
			aQuery.ajax("http://203.0.113.12:9001/MOBILE/api/client/workorderSchedule/page/query", params , JSONObject.class,
					workOrderCallback);
		} catch (JSONException e) {
			// Errors while building the request only show an alert; no request is sent and
			// isLoading keeps its value.
			AlertUtils.showAlert(this, R.string.opt_prompt,
					R.string.json_parser_failed);
			e.printStackTrace();
		} catch (Exception ex) {
			AlertUtils.showAlert(this, R.string.opt_prompt,
					R.string.unknown_error);
			ex.printStackTrace();
		}
	
	}

	private void parseResult(String url, JSONObject json, AjaxStatus status) {
		
		// Per-response handling: the parser's onSuccess or onFailure runs inside the handle call
		// below.
		JsonResultParser parser = new JsonResultParser(this) {
			@Override
			protected void onSuccess(JSONObject json) throws Exception {
				
				JSONArray workOrderArr = json.optJSONArray("workOrderList");
				// A missing array counts as an empty page and is treated the same as a page of
				// zero rows.
				int len = workOrderArr == null ? 0 : workOrderArr.length();
				
				if (workOrderArr!=null && len != 0) {
					// The page counter only moves forward when rows came back, so asking again
					// after an empty page repeats the same page number.
					pageIndex = pageIndex + 1;
					List<WorkOrderSchedule> list = new ArrayList<WorkOrderSchedule>(len);

					for (int i = 0; i < len; i++) {
						WorkOrderSchedule item = objectMapper.readValue(
								workOrderArr.getString(i),
								WorkOrderSchedule.class);
						
						// Every row is tagged with the same style value that was sent in the
						// request.
						item.setStyle("EOMS");
						list.add(item);
					}

					adapter.addWorkOrderListFromFooter(list);

					hideLoadingBar();
					
				}else{
					// On an empty page the loading bar is hidden and pageIndex stays unchanged, so
					// the footer can ask again.
					UIHelper.toastMessage(mContext, "无更多记录");
					hideLoadingBar();
				}
			}

			@Override
			protected void onFailure(int resultCode, String resultMsg) {
				// The base class handles the failure report first; then the footer goes back to
				// its message.
				super.onFailure(resultCode, resultMsg);
				hideLoadingBar();
			}
		};

		new JsonCallbackHandler(this).handle(url, json, status, parser);
		// Cleared after handle returns, on success and on failure alike, so the next footer tap
		// can start a request.
		setLodingStatus(false);
	}

	/**
	 * The footer shows either its message or its progress row, never both.
	 */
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
	
	private void showHistoryDropDown(String type) {
		// Type codes "1" and "2" select order code and service number; any other value falls
		// through to customer name.
		if(type.equals("1")){
			dbHelper.getHistory(this,"orderCode", historyListOfOrderCode);
			
			if (historyListOfOrderCode != null
					&& historyListOfOrderCode.size() > 0) {
				// The drop-down opens only when history is present and it is not already showing.
				if (!scheduleQueryOrderCode.isPopupShowing())

					scheduleQueryOrderCode.showDropDown();
			}
		}else if(type.equals("2")){
			dbHelper.getHistory(this,"serviceNo", historyListOfSeviceNo);
			
			if (historyListOfSeviceNo != null
					&& historyListOfSeviceNo.size() > 0) {
				
				if (!scheduleQueryServiceNo.isPopupShowing())
					scheduleQueryServiceNo.showDropDown();
			}
		}else{
			dbHelper.getHistory(this,"custName", historyListOfCustName);
			
			if (historyListOfCustName != null
					&& historyListOfCustName.size() > 0) {
				
				if (!scheduleQueryCustName.isPopupShowing())
					scheduleQueryCustName.showDropDown();
			}
		}
	
	}
	
	private void initHistory(){
		// Each adapter shows its history list as one-line drop-down rows; this runs at startup and
		// after every accepted search.
		historyAdapterOrderCode = new ArrayAdapter(this, android.R.layout.simple_dropdown_item_1line, android.R.id.text1, historyListOfOrderCode);
		scheduleQueryOrderCode.setAdapter(historyAdapterOrderCode);

		historyAdapterSeviceNo = new ArrayAdapter(this, android.R.layout.simple_dropdown_item_1line, android.R.id.text1, historyListOfSeviceNo);
		scheduleQueryServiceNo.setAdapter(historyAdapterSeviceNo);

		historyAdapterCustName = new ArrayAdapter(this, android.R.layout.simple_dropdown_item_1line, android.R.id.text1, historyListOfCustName);
		scheduleQueryCustName.setAdapter(historyAdapterCustName);
	
	}
	
	
}
