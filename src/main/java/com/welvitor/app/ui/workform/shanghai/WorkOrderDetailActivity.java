package com.welvitor.app.ui.workform.shanghai;

import android.os.Bundle;
import android.widget.ExpandableListView;

import com.androidquery.callback.AjaxStatus;
import com.welvitor.app.R;
import com.welvitor.app.URLs;
import com.welvitor.app.adapter.workform.shanghai.WorkOrderDetailExListAdapter;
import com.welvitor.app.bean.workform.shanghai.WorkOrder;
import com.welvitor.app.bean.workform.shanghai.WorkOrderDetail;
import com.welvitor.app.common.ParamHelper;
import com.welvitor.app.core.JsonAjaxCallback;
import com.welvitor.app.core.JsonCallbackHandler;
import com.welvitor.app.core.JsonResultParser;
import com.welvitor.app.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 工单详情：按工单ID / 订单ID（"workOrderId"、"orderId"，或整张工单 "workOrder"）向服务器取详情，
 * 各分组（标题 + 名称/值）显示在可展开列表中（WorkOrderDetailExListAdapter）。
 */
public class WorkOrderDetailActivity extends BaseActivity {

	protected String title = "工单详情";

	/** 工单类别：EOMS 故障，IOM 开通 */
	protected String style = "EOMS";

	private ExpandableListView listView;

	private WorkOrderDetailExListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showSupportActionBar(title, true, false, false);
		setContentView(R.layout.workorder_shanghai_detail);

		listView = (ExpandableListView) findViewById(R.id.expandableListViewWorkOrderDetail);
		adapter = new WorkOrderDetailExListAdapter(this, new ArrayList<String>(),
				new ArrayList<List<WorkOrderDetail>>());
		listView.setAdapter(adapter);
		loadDetail(getIntent().getExtras());
	}

	private void loadDetail(Bundle bundle) {
		JSONObject json = new JSONObject();
		Map<String, Object> params;
		try {
			if (bundle != null && bundle.getSerializable("workOrder") instanceof WorkOrder) {
				WorkOrder workOrder = (WorkOrder) bundle.getSerializable("workOrder");
				json.put("workOrderId", workOrder.getWorkOrderId());
				json.put("orderId", workOrder.getOrderId());
			} else if (bundle != null) {
				json.put("workOrderId", bundle.getLong("workOrderId"));
				json.put("orderId", bundle.getLong("orderId"));
			}
			json.put("staffId", mAppContext.getSession().getStaffInfo().getStaffId());
			json.put("style", style);
			params = ParamHelper.buildJSONParam(json);
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}
		aQuery.ajax(URLs.WORK_ORDER_DETAIL_API(), params, JSONObject.class,
				new JsonAjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject json, AjaxStatus status) {
						parseResult(url, json, status);
					}
				});
	}

	private void parseResult(String url, JSONObject json, AjaxStatus status) {
		JsonResultParser parser = new JsonResultParser(this) {
			@Override
			protected void onSuccess(JSONObject json) throws Exception {
				JSONArray groups = json.optJSONArray("groups");
				int len = groups == null ? 0 : groups.length();
				List<String> headlines = new ArrayList<String>(len);
				List<List<WorkOrderDetail>> details = new ArrayList<List<WorkOrderDetail>>(len);
				for (int i = 0; i < len; i++) {
					JSONObject group = groups.getJSONObject(i);
					headlines.add(group.optString("headline"));
					JSONArray items = group.optJSONArray("details");
					List<WorkOrderDetail> children = new ArrayList<WorkOrderDetail>();
					for (int j = 0; items != null && j < items.length(); j++) {
						children.add(objectMapper.readValue(items.getString(j), WorkOrderDetail.class));
					}
					details.add(children);
				}
				adapter.addWorkOrderDetailFromFooter(headlines, details);
				for (int i = 0; i < len; i++) {
					listView.expandGroup(i);
				}
			}
		};
		new JsonCallbackHandler(this).handle(url, json, status, parser);
	}
}
