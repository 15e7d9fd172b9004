/*
 * Shows one inspection work order and the objects inspected under it. On creation it posts a
 * detail query and fills the header text views from the first element of "workorderDetail". The
 * object list is fetched only when its section is first expanded, and its rows are drawn by the
 * inner adapter from the shared list field. Two string flags track whether each section is open,
 * and isSearch stops a loaded list from being fetched again. When the feedback screen returns a
 * REFRESH result, the detail is reloaded and the list is collapsed and marked unloaded, so the
 * next expand fetches it anew.
 */
package com.welvitor.app.ui.workform.revision.inspectplan;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.welvitor.app.BaseConstants;
import com.welvitor.app.R;
import com.welvitor.app.adapter.workform.revision.WorkOrderDetailAdapter;
import com.welvitor.app.bean.workform.revision.kt.WorkOrderDetailKt;
import com.welvitor.app.common.CustomDialog;
import com.welvitor.app.common.ParamHelper;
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
import org.json.JSONObject;

/**
 * 工单详情页面
 * 
 */
public class WorkOrderDetailInspectActivity extends BaseActivity {
	/**
	 * Log tag for this class, used by the request and bundle logging below.
	 */
	private static String TAG = WorkOrderDetailInspectActivity.class.getName();
	/**
	 * Both requests post to this one endpoint and differ only by the "operName" value in the JSON
	 * body.
	 */
	private String opUrl = "http://203.0.113.10:9001/MOBILE/api/client/xj/inspect/operations";
	private static final String mTitleName = "巡检工单详情";
	/**
	 * Holds the most recently created progress dialog; each request replaces it before sending,
	 * and each callback dismisses whatever this field refers to when the response arrives.
	 */
	private CustomDialog mPgDialog;
	private Context context;
	private Resources res;
	/**
	 * Rows parsed from "WorkOrderList", one map per object keyed by the JSON field names;
	 * MyAdapter and both row buttons read it by position, and it is replaced only when a load
	 * returns at least one row.
	 */
	private List<Map<String, String>> list;
	private LinearLayout detail_layout, object_layout;
	private TextView tvName, tvBeginDate, tvEndDate, tvPeriod, tvPartyName,
			tvPartyType, tvDesc, tvContent, tvFinishPerson, tvFinishDate,
			tvOrderState, detail_tv, object_tv;
	private ListView listView, objectListView;
	private WorkOrderDetailKt workOrderDetail;
	private WorkOrderDetailAdapter adapter;
	private ScrollView scrollViewWorkOrderDetail;
	/**
	 * Set from the clicked row just before either row screen is launched, then passed along as the
	 * "ResourceName" extra.
	 */
	private String resourceName;
	private HorizontalScrollView object_list;
	private AjaxCallback<JSONObject> workOrderDetailCallback;
	private AjaxCallback<JSONObject> objectListCallback;
	/**
	 * orderId starts as the "OrderID" extra and is overwritten by the detail response; planId is
	 * filled only by the detail response, so it stays null until that response yields an item, and
	 * it is sent to the feedback screen.
	 */
	private String planId, orderId;
	/**
	 * "1" means the detail section is expanded (its starting state), "0" collapsed; showListFlag
	 * uses the same values and starts collapsed.
	 */
	private String showDetailFlag = "1";
	private String showListFlag = "0";
	/**
	 * Becomes true once a non-empty list has been bound, so later expands reuse it; an empty
	 * result leaves it false and every expand queries again.
	 */
	private Boolean isSearch = false;

	/**
	 * Request code for the feedback screen, matched in onActivityResult to decide whether to
	 * reload.
	 */
	private final int FEEDBACK_REFRESH = 0x01F5;
	private String feedbackStaffName;
	private String feedbackContent;

	/** {@inheritDoc} */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.workorder_detail_inspect);
		context = this;
		Intent intent = getIntent();
		Bundle data = intent.getExtras();
		// 工单ID
		String workOrderId = data.getString("WorkOrderID");
		// This id, not workOrderId (which is only logged), is what both requests send as
		// "OrderID".
		orderId = data.getString("OrderID");
		
		Log.i(TAG, "get Bundle workOrderId==>" + workOrderId +",orderId===>"+orderId);
		res = getResources();
		showSupportActionBar(mTitleName, true, false, false);
		// Views must be bound before a response fills them, and the callbacks must exist before
		// loadRemoteData passes workOrderDetailCallback to the ajax call.
		initControls();
		initAjaxCallback();
		loadRemoteData();
	}


	private void initControls() {
		tvName = (TextView) findViewById(R.id.name_tv);
		tvBeginDate = (TextView) findViewById(R.id.beginDate_tv);
		tvEndDate = (TextView) findViewById(R.id.endDate_tv);
		tvPeriod = (TextView) findViewById(R.id.period_tv);
		tvPartyName = (TextView) findViewById(R.id.partyName_tv);
		tvPartyType = (TextView) findViewById(R.id.partyType_tv);
		tvDesc = (TextView) findViewById(R.id.desc_tv);
		tvContent = (TextView) findViewById(R.id.content_tv);
		tvFinishPerson = (TextView) findViewById(R.id.finishPerson_tv);
		tvFinishDate = (TextView) findViewById(R.id.finishDate_tv);
		tvOrderState = (TextView) findViewById(R.id.orderState_tv);
		listView = (ListView) findViewById(R.id.listViewWorkOrderDetial);
		objectListView = (ListView) findViewById(R.id.object_list_view);
		detail_layout = (LinearLayout) findViewById(R.id.detail_layout);
		scrollViewWorkOrderDetail = (ScrollView) findViewById(R.id.scrollViewWorkOrderDetail);
		object_layout = (LinearLayout) findViewById(R.id.object_layout);
		object_list = (HorizontalScrollView) findViewById(R.id.object_list);
		detail_tv = (TextView) findViewById(R.id.detail_tv);
		object_tv = (TextView) findViewById(R.id.object_tv);
		// "隐藏" "显示"拓展按钮/布局
		detail_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Collapsing hides the detail scroll view and shows the more_arrow icon on a
				// close_color background; expanding restores the view with no_arrow on open_color.
				if ("1".equals(showDetailFlag)) {
					scrollViewWorkOrderDetail.setVisibility(View.GONE);
					showDetailFlag = "0";
					Drawable drawable1 = getResources().getDrawable(R.drawable.more_arrow);
					// setCompoundDrawables draws using the drawable's own bounds, so they are set
					// to its minimum size first or the icon would not appear at a usable size.
					drawable1.setBounds(0, 0, drawable1.getMinimumWidth(),
							drawable1.getMinimumHeight());
					detail_tv.setCompoundDrawables(null, null,
							drawable1, null);
					detail_tv.setBackgroundDrawable(getResources().getDrawable(R.color.close_color));
				} else {
					scrollViewWorkOrderDetail.setVisibility(View.VISIBLE);
					showDetailFlag = "1";
					Drawable drawable1 = getResources().getDrawable(R.drawable.no_arrow);
					drawable1.setBounds(0, 0, drawable1.getMinimumWidth(),
							drawable1.getMinimumHeight());
					detail_tv.setCompoundDrawables(null, null,
							drawable1, null);
					detail_tv.setBackgroundDrawable(getResources().getDrawable(R.color.open_color));
				}
			}
		});
		object_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if ("1".equals(showListFlag)) {
					object_list.setVisibility(View.GONE);
					showListFlag = "0";
					Drawable drawable = getResources().getDrawable(R.drawable.more_arrow);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(),
							drawable.getMinimumHeight());
					object_tv.setCompoundDrawables(null, null, drawable
							, null);
					object_tv.setBackgroundDrawable(getResources().getDrawable(R.color.close_color));
				} else {
					object_list.setVisibility(View.VISIBLE);
					showListFlag = "1";
					// The feedback list is requested only while it has not been loaded since
					// creation or the last refresh.
					if (!isSearch) {
						initListViewData();
					}
					Drawable drawable = getResources().getDrawable(R.drawable.no_arrow);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(),
							drawable.getMinimumHeight());
					object_tv.setCompoundDrawables(null, null, drawable
							, null);
					object_tv.setBackgroundDrawable(getResources().getDrawable(R.color.open_color));
				}
			}
		});
		
	}
	
	/**
	 * Asks for the object feedback list with page 1 and page size 10000, so the whole list comes
	 * back in one page; the response goes to objectListCallback.
	 */
	private void initListViewData() {
		JSONObject json = new JSONObject();
		try {
			json.put("OrderID", orderId);
			json.put("pageIndex", "1");
			json.put("pageSize", "10000");
			json.put("operName", "queryInspectFbForEBiz");
			String serviceUrl = opUrl;
			Map<String, Object> params = ParamHelper.buildJSONParam(serviceUrl,
					json);
			mPgDialog = createPgDialog();
			mPgDialog.show();
			Log.e(TAG, "请求参数json:" + json.toString());

			aQuery.ajax(serviceUrl, params, JSONObject.class,
					objectListCallback);
		} catch (Exception ex) {
			// Any failure while building or sending the request shows a generic error alert and
			// closes the progress dialog.
			AlertUtils.showAlert(this, R.string.opt_prompt, R.string.unknown_error);
			ex.printStackTrace();
			mPgDialog.dismiss();
		}
	}

	/**
	 * Requests the order detail for the current orderId; the response is handled by
	 * workOrderDetailCallback and parseResult.
	 */
	private void loadRemoteData() {
		JSONObject json = new JSONObject();
		try {
			json.put("OrderID", orderId);
			json.put("operName", "queryInspectOrderDetailForEBiz");
			String serviceUrl = opUrl;
			Map<String, Object> params = ParamHelper.buildJSONParam(serviceUrl,
					json);
			mPgDialog = createPgDialog();
			mPgDialog.show();
			Log.e(TAG, "请求参数json:" + json.toString());

			aQuery.ajax(serviceUrl, params, JSONObject.class,
					workOrderDetailCallback);
		} catch (Exception ex) {
			AlertUtils.showAlert(this, R.string.opt_prompt, R.string.unknown_error);
			ex.printStackTrace();
			mPgDialog.dismiss();
		}
	}
	
	/**
	 * Reopens the detail section if it was collapsed, reloads the detail, then collapses the list
	 * and clears isSearch so the next expand shows feedback states as they are after the change.
	 */
	private void refreshList() {
		
		if ("0".equals(showDetailFlag)){
			scrollViewWorkOrderDetail.setVisibility(View.VISIBLE);
			showDetailFlag = "1";
		}
		
		loadRemoteData();
		
		object_list.setVisibility(View.GONE);
		showListFlag = "0";
		isSearch = false;
		Drawable drawable = getResources().getDrawable(R.drawable.more_arrow);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		object_tv.setCompoundDrawables(null, null, drawable
				, null);
		object_tv.setBackgroundDrawable(getResources().getDrawable(R.color.close_color));
	}

	/**
	 * Each callback closes the progress dialog before parsing, so the dialog is gone even if
	 * parsing throws.
	 */
	private void initAjaxCallback() {
		workOrderDetailCallback = new JsonAjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				mPgDialog.dismiss();
				parseResult(url, json, status);
			}
		};
		objectListCallback = new JsonAjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				mPgDialog.dismiss();
				parseListResult(url, json, status);
			}
		};
	}
	
	/**
	 * 页面回退、刷新数据用
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a REFRESH result from the feedback screen started with FEEDBACK_REFRESH triggers a
		// reload; every result still goes on to the superclass.
		if (requestCode == FEEDBACK_REFRESH) {
			if (resultCode == BaseConstants.ActivityCallbackOpt.REFRESH.intValue()) {
				refreshList();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * The response, status and parser are passed to JsonCallbackHandler; the parser's onSuccess
	 * fills the header from the response object.
	 */
	private void parseResult(String url, JSONObject json, AjaxStatus status) {
		JsonResultParser parser = new JsonResultParser(this) {
			@Override
			protected void onSuccess(JSONObject json) throws Exception {
				Log.e("fanh", json.toString());
				// getJSONArray throws when the key is missing, unlike optJSONArray in the list
				// parser; only element 0 is used, and each missing field shows as an empty string.
				JSONArray itemArr = json.getJSONArray("workorderDetail");
				if (itemArr != null && itemArr.length() > 0) {
					JSONObject itemObj = itemArr.getJSONObject(0);
					tvName.setText(itemObj.optString("InsPlanName", ""));
					tvBeginDate.setText(itemObj.optString("BeginDate", ""));
					tvEndDate.setText(itemObj.optString("EndDate", ""));
					tvPeriod.setText(itemObj.optString("InsCircleName", ""));
					tvPartyName.setText(itemObj.optString("PartyName", ""));
					tvPartyType.setText(itemObj.optString("PartyType", ""));
					tvDesc.setText(itemObj.optString("PlanComments", ""));
					tvContent.setText(itemObj.optString("Content", ""));
					tvFinishPerson.setText(itemObj.optString("FinishStaffName", ""));
					tvFinishDate.setText(itemObj.optString("FinishDate", ""));
					tvOrderState.setText(itemObj.optString("OrderState", ""));
					
					// These ids feed later requests: orderId for the list query, planId for the
					// feedback screen; a missing key leaves them as "".
					planId = itemObj.optString("InsPlanId", "");
					orderId = itemObj.optString("OrderID", "");
				}
			}
		};
		new JsonCallbackHandler(this).handle(url, json, status, parser);
	}

	/**
	 * Turns "WorkOrderList" into the list field; an absent or empty array leaves the old list and
	 * adapter in place.
	 */
	private void parseListResult(String url, JSONObject json, AjaxStatus status) {
		JsonResultParser parser = new JsonResultParser(this) {
			@Override
			protected void onSuccess(JSONObject json) throws Exception {
				Log.e("fanh", json.toString());
				// 定义JSON数组格式内容
				JSONArray workOrderArr = json.optJSONArray("WorkOrderList");
				// 取得数组长度
				int len = workOrderArr == null ? 0 : workOrderArr.length();
				// 数组为空时不加载列表
				if (workOrderArr != null && len != 0) {
					// 定义list长度为实际数组长度
					list = new ArrayList<Map<String, String>>(len);
					// Copies nine fields per item into a map, using "" for any that are absent, so
					// the adapter and buttons get empty strings rather than null for missing
					// fields.
					for (int i = 0; i < len; i++) {
						// 取得数组中第i个JSON对象数据
						JSONObject itemObj = workOrderArr.getJSONObject(i);
						// 定义HashMap
						Map<String, String> map_ = new HashMap<String, String>();
						map_.put("FbId", itemObj.optString("FbId", ""));
						map_.put("OrderID", itemObj.optString("OrderID", ""));
						map_.put("ResourceId", itemObj.optString("ResourceId", ""));
						map_.put("ResourceName", itemObj.optString("ResourceName", ""));
						map_.put("ObjectTypeName", itemObj.optString("ObjectTypeName", ""));
						map_.put("FbStaffName", itemObj.optString("FbStaffName", ""));
						map_.put("FbContent", itemObj.optString("FbContent", ""));
						map_.put("FbDate", itemObj.optString("FbDate", ""));
						map_.put("FbState", itemObj.optString("FbState", ""));
						list.add(map_);
					}

					if (list != null && list.size() > 0) {
						isSearch = true;
						// A new adapter is set on each successful load; it reads the outer list
						// field directly rather than holding its own copy.
						MyAdapter myAdapter = new MyAdapter(WorkOrderDetailInspectActivity.this);
						objectListView.setAdapter(myAdapter);
					}
				}
			}
		};
		new JsonCallbackHandler(this).handle(url, json, status, parser);
	}

	private CustomDialog createPgDialog() {
		return new CustomDialog.Builder(this)
				.setMessage("加载中,请稍后...")
				.createProcessDialog();
	}
	
	

	/**
	 * Row adapter for the object list; the row count comes from the outer list, and each row shows
	 * five of its fields plus two buttons.
	 */
	public class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public MyAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Views are inflated once per recycled row, with the holder stored as the tag. Later
			// calls only rewrite the row texts and the button positions.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.inspect_object_list_item,
						null);
				holder.ResourceName = (TextView) convertView
						.findViewById(R.id.ResourceName);
				holder.ObjectTypeName = (TextView) convertView
						.findViewById(R.id.ObjectTypeName);
				holder.FbStaffName = (TextView) convertView
						.findViewById(R.id.FbStaffName);
				holder.FbContent = (TextView) convertView
						.findViewById(R.id.FbContent);
				holder.FbDate = (TextView) convertView
						.findViewById(R.id.FbDate);
				holder.detail_btn = (Button) convertView
						.findViewById(R.id.detail_btn);
				holder.feedback_btn = (Button) convertView
						.findViewById(R.id.feedback_btn);
				// Listeners are attached once per inflated row; the position is read from the
				// button tag at click time because a recycled row may be showing a different
				// position.
				holder.feedback_btn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						int position = (Integer) arg0.getTag();
						String feedbackState  = list.get(position).get("FbState");
						String fbID = list.get(position).get("FbId");
						String resouceId = list.get(position).get("ResourceId");
						resourceName = list.get(position).get("ResourceName");
						// State "100" blocks a second feedback with an alert; any other state,
						// including an empty one, opens the feedback screen.
						if ("100".equals(feedbackState)) {
							DialogFactory dlgF = new DialogFactory();
							dlgF.createAlertDialog(
									WorkOrderDetailInspectActivity.this, "提示",
									"已反馈，不允许再次反馈", "确定").show();
						} else {
							// The feedback screen gets the plan id from the detail response
							// together with the row's resource and feedback ids.
							Bundle data = new Bundle();
							data.putSerializable("InsPlanId", planId);
							data.putSerializable("ResourceName", resourceName);
							data.putSerializable("ResourceId", resouceId);
							data.putSerializable("FbId", fbID);
							Intent intent = new Intent(WorkOrderDetailInspectActivity.this,
									InspectObjectFeedBackActivity.class);
							intent.putExtras(data);
							// Started for a result with FEEDBACK_REFRESH, so a REFRESH result
							// reloads this page through onActivityResult.
							startActivityForResult(intent, FEEDBACK_REFRESH);
						}
					}
				});
				// Opens the read-only detail screen with the row's feedback id, resource name,
				// staff name and content; it is started without a result, so returning from it
				// does not reload.
				holder.detail_btn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						int position = (Integer) arg0.getTag();
						String fbID = list.get(position).get("FbId");
						resourceName = list.get(position).get("ResourceName");
						feedbackStaffName = list.get(position).get("FbStaffName");
						feedbackContent  = list.get(position).get("FbContent");
						Bundle data = new Bundle();
						data.putSerializable("FbId", fbID);
						data.putSerializable("ResourceName", resourceName);
						data.putSerializable("FbStaffName", feedbackStaffName);
						data.putSerializable("FbContent", feedbackContent);
						Intent intent = new Intent(WorkOrderDetailInspectActivity.this,
								InspectObjectDetailActivity.class);
						intent.putExtras(data);
						startActivity(intent);
					}
				});
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.ResourceName.setText(list.get(position).get(
					"ResourceName"));
			holder.ObjectTypeName.setText(list.get(position).get(
					"ObjectTypeName"));
			holder.FbStaffName.setText(list.get(position).get(
					"FbStaffName"));
			holder.FbContent.setText(list.get(position).get(
					"FbContent"));
			holder.FbDate.setText(list.get(position).get(
					"FbDate"));
			// The button tags are rewritten on every bind, so a recycled row's buttons act on the
			// position it currently shows.
			holder.feedback_btn.setTag(position);
			holder.detail_btn.setTag(position);
			return convertView;
		}
	}

	/**
	 * Caches one row's views in the row's tag so getView can reuse them without looking them up
	 * again.
	 */
	public final class ViewHolder {
		public TextView ResourceName;
		public TextView ObjectTypeName;
		public TextView FbStaffName;
		public TextView FbContent;
		public TextView FbDate;
		public Button detail_btn;
		public Button feedback_btn;
	}
}
