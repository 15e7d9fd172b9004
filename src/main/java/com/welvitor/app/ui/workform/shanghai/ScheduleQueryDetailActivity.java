/*
 * Shows the progress of one fault work order through four stages (accept, deal, confirm and
 * verify), each with its own header, list view and adapter. onCreate builds the views, reads the
 * order id from the intent extras and sends one JSON request behind a cancelable progress dialog.
 * The callback passes the response to parseResult: the first nested array sets the stage node
 * icons, and the next four fill the four adapters. The deal, confirm and verify lists are held in
 * fields, so a tap on any of their rows opens another screen with that whole stage list.
 */
package com.welvitor.app.ui.workform.shanghai;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.welvitor.app.R;
import com.welvitor.app.adapter.workform.shanghai.WorkOrderScheduleItemAcceptAdapter;
import com.welvitor.app.adapter.workform.shanghai.WorkOrderScheduleItemConfirmAdapter;
import com.welvitor.app.adapter.workform.shanghai.WorkOrderScheduleItemDealAdapter;
import com.welvitor.app.adapter.workform.shanghai.WorkOrderScheduleItemVerifyAdapter;
import com.welvitor.app.bean.base.Session;
import com.welvitor.app.bean.workform.shanghai.WorkOrderSchedule;
import com.welvitor.app.common.ParamHelper;
import com.welvitor.app.common.UIHelper;
import com.welvitor.app.core.JsonAjaxCallback;
import com.welvitor.app.core.JsonCallbackHandler;
import com.welvitor.app.core.JsonResultParser;
import com.welvitor.app.ui.BaseActivity;
import com.welvitor.app.util.AlertUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ScheduleQueryDetailActivity extends BaseActivity {
	private Context mContext;

	private Session session;

	private Context sContext;

	/**
	 * Static, so every instance of this activity shares it. initDataList assigns it, and the
	 * request callback dismisses whichever dialog it holds at that moment.
	 */
	private static ProgressDialog mPgDialog;

	private static String TAG = ScheduleQueryDetailActivity.class.getName();

	private WorkOrderScheduleItemDealAdapter sScheduleItemDealtAdapter;

	private WorkOrderScheduleItemAcceptAdapter sScheduleItemAcceptAdapter;

	private WorkOrderScheduleItemConfirmAdapter sScheduleItemConfirmAdapter;

	private WorkOrderScheduleItemVerifyAdapter sScheduleItemVerifyAdapter;

	private ListView acceptListView;

	private ListView dealListView;

	private ListView confirmListView;

	private ListView verifyListView;

	/**
	 * Held so the progress dialog's cancel listener can abort the request in flight. initDataList
	 * assigns it right after showing the dialog and before the request is sent.
	 */
	private AjaxCallback<JSONObject> workOrderScheduleDetailCallback;

	private List<WorkOrderSchedule> workOderScheduleList;

	private String workOrderId;

	private Resources res;

	/**
	 * These three lists start empty, so a tap before the response arrives passes an empty list.
	 * parseResult replaces each with a new list, and the click listeners read the field at tap
	 * time, so they see the replacement.
	 */
	List<WorkOrderSchedule> dealInfoList = new ArrayList<WorkOrderSchedule>();

	List<WorkOrderSchedule> confirmInfoList = new ArrayList<WorkOrderSchedule>();

	List<WorkOrderSchedule> verifyInfoList = new ArrayList<WorkOrderSchedule>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.schedule_query_detail);
		 res = getResources();
		mContext = this;
		session = mAppContext.getSession();
		sContext = this;
		// initControls must run before initDataList, because initDataList attaches adapters to the
		// list views found there.
		initControls();
		Bundle data = this.getIntent().getExtras();
		// Without this extra, workOrderId stays null. org.json's put with a null value leaves the
		// key out, so the request then goes without a workOrderId.
		if (data != null && data.containsKey("FAULT_WORK_ORDER_ID")) {
			workOrderId = data.getString("FAULT_WORK_ORDER_ID");
		}
		initDataList();
	}

	/**
	 * Looks up the four stage list views, wires row taps and sets the four header titles. Only the
	 * deal, confirm and verify lists react to taps; the accept list has no listener.
	 */
	private void initControls() {
		acceptListView = (ListView) this.findViewById(R.id.listViewWorkOrderAccept);

		dealListView = (ListView) this.findViewById(R.id.listViewWorkOrderDeal);
		dealListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// The tapped position is ignored: the whole stage list goes into the bundle. The
				// Serializable cast works because the field always holds an ArrayList.
				Bundle data = new Bundle();
				data.putSerializable("dealInfoList", (Serializable) dealInfoList);
				UIHelper.showScheduleItemDealList(mContext, data);
			}
		});

		confirmListView = (ListView) this.findViewById(R.id.listViewWorkOrderConfirm);
		confirmListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				Bundle data = new Bundle();
				data.putSerializable("confirmInfoList", (Serializable) confirmInfoList);
				UIHelper.showScheduleItemConfirmList(mContext, data);
			}
		});

		verifyListView = (ListView) this.findViewById(R.id.listViewWorkOrderVerify);
		verifyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				Bundle data = new Bundle();
				data.putSerializable("verifyInfoList", (Serializable) verifyInfoList);
				UIHelper.showScheduleItemVerifyList(mContext, data);
			}
		});
		
		// tv_title is looked up inside each header container rather than from the activity root,
		// so each of the four headers gets its own title.
		View mTitleBar = this.findViewById(R.id.tacheName01);
		TextView mTitleTextView = (TextView) mTitleBar.findViewById(R.id.tv_title);
		mTitleTextView.setText("故障受理");
		
		mTitleBar = this.findViewById(R.id.tacheName02);
		mTitleTextView = (TextView) mTitleBar.findViewById(R.id.tv_title);
		mTitleTextView.setText("故障处理");
		
		mTitleBar = this.findViewById(R.id.tacheName03);
		mTitleTextView = (TextView) mTitleBar.findViewById(R.id.tv_title);
		mTitleTextView.setText("故障确认");

		mTitleBar = this.findViewById(R.id.tacheName04);
		mTitleTextView = (TextView) mTitleBar.findViewById(R.id.tv_title);
		mTitleTextView.setText("故障审核");

	}

	/**
	 * Builds a new dialog on each call. The local variable shadows the static field, so the caller
	 * must store the result itself. Cancelling the dialog aborts the pending request through the
	 * stored callback and closes the dialog.
	 */
	private ProgressDialog createPgDialog() {
		ProgressDialog mPgDialog = new ProgressDialog(this);
		mPgDialog.setTitle(R.string.opt_prompt);
		mPgDialog.setMessage("正在请求服务器");
		mPgDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				workOrderScheduleDetailCallback.abort();
				dialog.dismiss();
			}
		});
		return mPgDialog;
	}

	/**
	 * Attaches each stage list view to an adapter over a fresh empty list, then posts the detail
	 * query. The adapters exist before the request is sent, so parseResult can append to them
	 * whenever the response arrives.
	 */
	private void initDataList() {
		List<WorkOrderSchedule> tmpList = new ArrayList<WorkOrderSchedule>();
		// Always logs 0, because tmpList was just created.
		Log.d(TAG, "list length is==>" + tmpList.size());
		sScheduleItemAcceptAdapter = new WorkOrderScheduleItemAcceptAdapter(this, mAppContext, tmpList);
		acceptListView.setAdapter(sScheduleItemAcceptAdapter);

		List<WorkOrderSchedule> tmpList1 = new ArrayList<WorkOrderSchedule>();
		sScheduleItemDealtAdapter = new WorkOrderScheduleItemDealAdapter(this, mAppContext, tmpList1);
		dealListView.setAdapter(sScheduleItemDealtAdapter);

		List<WorkOrderSchedule> tmpList2 = new ArrayList<WorkOrderSchedule>();
		sScheduleItemConfirmAdapter = new WorkOrderScheduleItemConfirmAdapter(this, mAppContext, tmpList2);
		confirmListView.setAdapter(sScheduleItemConfirmAdapter);

		List<WorkOrderSchedule> tmpList3 = new ArrayList<WorkOrderSchedule>();
		sScheduleItemVerifyAdapter = new WorkOrderScheduleItemVerifyAdapter(this, mAppContext, tmpList3);
		verifyListView.setAdapter(sScheduleItemVerifyAdapter);

		// The request body carries the order id and a fixed style value. ParamHelper turns it into
		// the parameter map passed to the ajax call.
		JSONObject json = new JSONObject();
		try {
			json.put("workOrderId", workOrderId);
			json.put("style", "EOMS");
			Map<String, Object> params = ParamHelper.buildJSONParam(json);
			// The dialog is shown before the callback exists. The callback dismisses it first and
			// only then parses, so the dialog closes before any parsing, toast or alert.
			mPgDialog = createPgDialog();
			mPgDialog.show();
			workOrderScheduleDetailCallback = new JsonAjaxCallback<JSONObject>() {
				@Override
				public void callback(String url, JSONObject json, AjaxStatus status) {
					mPgDialog.dismiss();
					parseResult(url, json, status);
				}
			};

			aQuery.ajax(
					"http://203.0.113.12:9001/MOBILE/api/client/workorderSchedule/detail/query",
					params, JSONObject.class, workOrderScheduleDetailCallback);
		} catch (Exception ex) {
			// Any exception while building the request, such as a JSONException from put, shows a
			// generic alert instead, and no request is sent.
			AlertUtils.showAlert(this, R.string.opt_prompt, R.string.unknown_error);
			ex.printStackTrace();
		}
	}

	/**
	 * Wraps this screen's stage parsing in a JsonResultParser and hands it, together with the raw
	 * url, body and status, to JsonCallbackHandler. All the parsing specific to this screen lives
	 * in onSuccess.
	 */
	private void parseResult(String url, JSONObject json, AjaxStatus status) {

		JsonResultParser parser = new JsonResultParser(this) {

			@Override
			protected void onSuccess(JSONObject json) throws Exception {
				// workOrderList is an array of arrays. Index 0 carries the current stage; indexes
				// 1 to 4 carry the accept, deal, confirm and verify records. A missing or empty
				// list only shows a toast and leaves all four lists empty.
				JSONArray workOrderScheduleArr = json.optJSONArray("workOrderList");
				if (workOrderScheduleArr == null || workOrderScheduleArr.length() == 0) {
					UIHelper.toastMessage(mContext, "无更多记录");
					return;
				} else {
					
					// Mark the finished stages and highlight the current one
					JSONArray workOrderChildArr0 = workOrderScheduleArr.optJSONArray(0);
					if (workOrderChildArr0 != null && workOrderChildArr0.length() != 0) {
						// Only the first record of the index-0 array is read. getString throws if
						// that record lacks faultOrderCurrentTacheOrder, which ends the whole
						// parse.
						String faultOrderCurrentTacheOrder = ((JSONObject)workOrderChildArr0.get(0)).getString("faultOrderCurrentTacheOrder");
						// Each stage before the current one gets the _ex node drawable, and the
						// current stage gets the plain node drawable; later stages keep their
						// layout icon. For example, "3" marks nodes 1 and 2 with _ex, sets node 3
						// plain and leaves node 4 alone. "5" marks all four with _ex, and any
						// other value changes no icon.
						if("1".equals(faultOrderCurrentTacheOrder)) {
							View mTitleBar = ScheduleQueryDetailActivity.this.findViewById(R.id.tacheNode01);
							ImageView mTitleImageView = (ImageView) mTitleBar.findViewById(R.id.iv_icon);
							mTitleImageView.setImageResource(R.drawable.fault_work_order_tache_node);
							
						} else if("2".equals(faultOrderCurrentTacheOrder)) {
							View mTitleBar = ScheduleQueryDetailActivity.this.findViewById(R.id.tacheNode01);
							ImageView mTitleImageView = (ImageView) mTitleBar.findViewById(R.id.iv_icon);
							mTitleImageView.setImageResource(R.drawable.fault_work_order_tache_node_ex);
							
							mTitleBar = ScheduleQueryDetailActivity.this.findViewById(R.id.tacheNode02);
							mTitleImageView = (ImageView) mTitleBar.findViewById(R.id.iv_icon);
							mTitleImageView.setImageResource(R.drawable.fault_work_order_tache_node);
							
						} else if("3".equals(faultOrderCurrentTacheOrder)) {
							View mTitleBar = ScheduleQueryDetailActivity.this.findViewById(R.id.tacheNode01);
							ImageView mTitleImageView = (ImageView) mTitleBar.findViewById(R.id.iv_icon);
							mTitleImageView.setImageResource(R.drawable.fault_work_order_tache_node_ex);
							
							mTitleBar = ScheduleQueryDetailActivity.this.findViewById(R.id.tacheNode02);
							mTitleImageView = (ImageView) mTitleBar.findViewById(R.id.iv_icon);
							mTitleImageView.setImageResource(R.drawable.fault_work_order_tache_node_ex);
							
							mTitleBar = ScheduleQueryDetailActivity.this.findViewById(R.id.tacheNode03);
							mTitleImageView = (ImageView) mTitleBar.findViewById(R.id.iv_icon);
							mTitleImageView.setImageResource(R.drawable.fault_work_order_tache_node);
							
						} else if("4".equals(faultOrderCurrentTacheOrder)) {
							View mTitleBar = ScheduleQueryDetailActivity.this.findViewById(R.id.tacheNode01);
							ImageView mTitleImageView = (ImageView) mTitleBar.findViewById(R.id.iv_icon);
							mTitleImageView.setImageResource(R.drawable.fault_work_order_tache_node_ex);
							
							mTitleBar = ScheduleQueryDetailActivity.this.findViewById(R.id.tacheNode02);
							mTitleImageView = (ImageView) mTitleBar.findViewById(R.id.iv_icon);
							mTitleImageView.setImageResource(R.drawable.fault_work_order_tache_node_ex);
							
							mTitleBar = ScheduleQueryDetailActivity.this.findViewById(R.id.tacheNode03);
							mTitleImageView = (ImageView) mTitleBar.findViewById(R.id.iv_icon);
							mTitleImageView.setImageResource(R.drawable.fault_work_order_tache_node_ex);
							
							mTitleBar = ScheduleQueryDetailActivity.this.findViewById(R.id.tacheNode04);
							mTitleImageView = (ImageView) mTitleBar.findViewById(R.id.iv_icon);
							mTitleImageView.setImageResource(R.drawable.fault_work_order_tache_node);
							
						} else if("5".equals(faultOrderCurrentTacheOrder)) {
							View mTitleBar = ScheduleQueryDetailActivity.this.findViewById(R.id.tacheNode01);
							ImageView mTitleImageView = (ImageView) mTitleBar.findViewById(R.id.iv_icon);
							mTitleImageView.setImageResource(R.drawable.fault_work_order_tache_node_ex);
							
							mTitleBar = ScheduleQueryDetailActivity.this.findViewById(R.id.tacheNode02);
							mTitleImageView = (ImageView) mTitleBar.findViewById(R.id.iv_icon);
							mTitleImageView.setImageResource(R.drawable.fault_work_order_tache_node_ex);
							
							mTitleBar = ScheduleQueryDetailActivity.this.findViewById(R.id.tacheNode03);
							mTitleImageView = (ImageView) mTitleBar.findViewById(R.id.iv_icon);
							mTitleImageView.setImageResource(R.drawable.fault_work_order_tache_node_ex);
							
							mTitleBar = ScheduleQueryDetailActivity.this.findViewById(R.id.tacheNode04);
							mTitleImageView = (ImageView) mTitleBar.findViewById(R.id.iv_icon);
							mTitleImageView.setImageResource(R.drawable.fault_work_order_tache_node_ex);
							
						}
					}

					// Starts at 1 because index 0 was handled above. Each index selects one stage
					// block below; indexes past 4 are fetched but match no block.
					for (int i = 1; i < workOrderScheduleArr.length(); i++) {
						JSONArray workOrderChildArr = workOrderScheduleArr.optJSONArray(i);
						// 故障受理状态
						 if (i == 1 && workOrderChildArr != null && workOrderChildArr.length() != 0) {
							List<WorkOrderSchedule> innerList = new ArrayList<WorkOrderSchedule>(
									workOrderChildArr.length());
							for (int j = 0; j < workOrderChildArr.length(); j++) {
								WorkOrderSchedule schedule = new WorkOrderSchedule();
								if (!"".equals(((JSONObject) workOrderChildArr.get(j)).getString("acceptor"))) {
									schedule.setAcceptor(((JSONObject) workOrderChildArr.get(j)).getString("acceptor"));
									schedule.setAcceptTime(((JSONObject) workOrderChildArr.get(j)).getString("acceptTime"));
									innerList.add(schedule);
								}
								
							}
							 // Appends only a non-empty result, so the adapter keeps its earlier
							 // rows when every record was dropped.
							 if (innerList != null && innerList.size() > 0) {
							 sScheduleItemAcceptAdapter.addWorkOrderListFromFooter(innerList);
							 }
						}

						// 故障处理
						 if (i == 2 && workOrderChildArr != null && workOrderChildArr.length() != 0) {
						 // Replacing the field rather than clearing it means the deal click
						 // listener sends this new list from now on.
						 dealInfoList = new ArrayList<WorkOrderSchedule>(workOrderChildArr.length());
						 for (int j = 0; j < workOrderChildArr.length(); j++) {
						 // A dealer value of JSON null is skipped, because org.json's NULL object
						 // equals null; an empty string is skipped too. A record with no
						 // faultOrderDealor key makes get throw.
						 if(workOrderChildArr.get(j) != null  && !((JSONObject) workOrderChildArr.get(j)).get("faultOrderDealor").equals(null)  && !"".equals(((JSONObject) workOrderChildArr.get(j)).getString("faultOrderDealor")))   {
								 WorkOrderSchedule schedule = new WorkOrderSchedule();
								 schedule.setFaultOrderDealor(((JSONObject) workOrderChildArr.get(j)).getString("faultOrderDealor"));
								 schedule.setFaultOrderDealPhone(((JSONObject) workOrderChildArr.get(j)).getString("faultOrderDealPhone"));
								 schedule.setFaultOrderDealTime(((JSONObject) workOrderChildArr.get(j)).getString("faultOrderDealTime"));
								 schedule.setFaultOrderDealMark(((JSONObject) workOrderChildArr.get(j)).getString("faultOrderDealMark"));
								 schedule.setFaultOrderDealGetTime(((JSONObject) workOrderChildArr.get(j)).getString("faultOrderDealGetTime"));
								 dealInfoList.add(schedule);
						 }
								 
						 }

						 // The same list object goes to the adapter and, on a later tap, into the
						 // deal screen's bundle.
						 if (dealInfoList != null && dealInfoList.size() > 0) {
						 sScheduleItemDealtAdapter.addWorkOrderListFromFooter(dealInfoList);
						 }
						 }

						// 故障确认
						if (i == 3 && workOrderChildArr != null && workOrderChildArr.length() != 0) {
							confirmInfoList = new ArrayList<WorkOrderSchedule>(workOrderChildArr.length());
							for (int j = 0; j < workOrderChildArr.length(); j++) {
								// A schedule is created for every record but added only when the
								// confirmer is present and non-empty. Each of the other four
								// confirm fields must exist, or getString throws.
								WorkOrderSchedule schedule = new WorkOrderSchedule();
								if (workOrderChildArr.get(j) != null  && !((JSONObject) workOrderChildArr.get(j)).get("faultOrderConfirmor").equals(null) && !"".equals(((JSONObject) workOrderChildArr.get(j)).getString("faultOrderConfirmor"))) {
									schedule.setFaultOrderConfirmor(((JSONObject) workOrderChildArr.get(j))
											.getString("faultOrderConfirmor"));
									schedule.setFaultOrderConfirmMark(((JSONObject) workOrderChildArr.get(j))
											.getString("faultOrderConfirmMark"));
									schedule.setFaultOrderConfirmPhone(((JSONObject) workOrderChildArr.get(j))
											.getString("faultOrderConfirmPhone"));
									schedule.setFaultOrderConfirmTime(((JSONObject) workOrderChildArr.get(j))
											.getString("faultOrderConfirmTime"));
									schedule.setFaultOrderConfirmGetTime(((JSONObject) workOrderChildArr.get(j))
											.getString("faultOrderConfirmGetTime"));
									confirmInfoList.add(schedule);
									}

								}

							if (confirmInfoList != null && confirmInfoList.size() > 0) {
								sScheduleItemConfirmAdapter.addWorkOrderListFromFooter(confirmInfoList);
							}
						}

						// 故障审核
						if (i == 4 && workOrderChildArr != null && workOrderChildArr.length() != 0) {
							// Same filtering as the deal stage, keyed on faultOrderVerifyor. Kept
							// records carry the verifier, mark, phone, time and get-time.
							verifyInfoList = new ArrayList<WorkOrderSchedule>(workOrderChildArr.length());
							for (int j = 0; j < workOrderChildArr.length(); j++) {
								
								if(workOrderChildArr.get(j) != null  && !((JSONObject) workOrderChildArr.get(j)).get("faultOrderVerifyor").equals(null) && !"".equals(((JSONObject) workOrderChildArr.get(j)).getString("faultOrderVerifyor"))) {
										WorkOrderSchedule schedule = new WorkOrderSchedule();
								         schedule.setFaultOrderVerifyor(((JSONObject) workOrderChildArr.get(j))
												.getString("faultOrderVerifyor"));
										schedule.setFaultOrderVerifyMark(((JSONObject) workOrderChildArr.get(j))
												.getString("faultOrderVerifyMark"));
										schedule.setFaultOrderVerifyPhone(((JSONObject) workOrderChildArr.get(j))
												.getString("faultOrderVerifyPhone"));
										schedule.setFaultOrderVerifyTime(((JSONObject) workOrderChildArr.get(j))
												.getString("faultOrderVerifyTime"));
										schedule.setFaultOrderVerifyGetTime(((JSONObject) workOrderChildArr.get(j))
												.getString("faultOrderVerifyGetTime"));
										verifyInfoList.add(schedule);
								}

							

							}

							if (verifyInfoList != null && verifyInfoList.size() > 0) {
								sScheduleItemVerifyAdapter.addWorkOrderListFromFooter(verifyInfoList);
							}
						}
					}

				}
			}
		};

		// The parser is used only through this handler; nothing here calls onSuccess directly.
		new JsonCallbackHandler(this).handle(url, json, status, parser);
	}

	/**
	 * Only defers to the base class. Nothing is reloaded on resume, so the screen keeps showing
	 * the result of the single request made in onCreate.
	 */
	@Override
	protected void onResume() {
		super.onResume();
	}
}
