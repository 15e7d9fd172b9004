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

	/**
	 * 把 Bundle 中的工单整理成逐行的“名称：值”文本；没有工单时只列出传入的工单ID、订单ID（技术支持界面用）。
	 */
	static String describe(Bundle bundle) {
		StringBuilder sb = new StringBuilder();
		if (bundle != null && bundle.getSerializable("workOrder") instanceof WorkOrder) {
			WorkOrder workOrder = (WorkOrder) bundle.getSerializable("workOrder");
			appendLine(sb, "工单ID", workOrder.getWorkOrderId());
			appendLine(sb, "订单ID", workOrder.getOrderId());
			appendLine(sb, "订单编号", workOrder.getOrderCode());
			appendLine(sb, "工单标题", workOrder.getOrderTitle());
			appendLine(sb, "工单类型", workOrder.getWorkOrderTypeName());
			appendLine(sb, "业务类型", workOrder.getServiceName());
			appendLine(sb, "环节", workOrder.getTacheName());
			appendLine(sb, "状态", workOrder.getWorkOrderStateName());
			appendLine(sb, "客户名称", workOrder.getCustName());
			appendLine(sb, "业务号码", workOrder.getAccNbr());
			appendLine(sb, "宽带账号", workOrder.getAccount());
			appendLine(sb, "创建时间", workOrder.getCreateDate());
			appendLine(sb, "预约时间", workOrder.getBespDate());
			appendLine(sb, "精准预约时间", workOrder.getPreBespDate());
		} else if (bundle != null) {
			if (bundle.containsKey("workOrderId")) {
				appendLine(sb, "工单ID", bundle.get("workOrderId"));
			}
			if (bundle.containsKey("orderId")) {
				appendLine(sb, "订单ID", bundle.get("orderId"));
			}
		}
		return sb.toString();
	}

	private static void appendLine(StringBuilder sb, String name, Object value) {
		if (value == null || "".equals(value.toString())) {
			return;
		}
		if (sb.length() > 0) {
			sb.append('\n');
		}
		sb.append(name).append("：").append(value);
	}
}
