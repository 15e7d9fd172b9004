package com.welvitor.app.ui.workform.shanghai;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.androidquery.callback.AjaxStatus;
import com.welvitor.app.R;
import com.welvitor.app.URLs;
import com.welvitor.app.bean.workform.shanghai.WorkOrder;
import com.welvitor.app.common.ParamHelper;
import com.welvitor.app.common.UIHelper;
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
 * 工单查询：取当前岗位未挂起的工单（第一页）列出，点一行打开工单详情。
 */
public class WorkformQueryActivity extends BaseActivity {

	private static final int PAGE_SIZE = 20;

	protected String title = "工单查询";

	protected String style = "EOMS";

	private ListView listView;

	private ArrayAdapter<String> adapter;

	private List<WorkOrder> workOrderList = new ArrayList<WorkOrder>();

	private ProgressDialog mPgDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showSupportActionBar(title, true, false, false);
		setContentView(R.layout.workform_query_shanghai);

		listView = (ListView) findViewById(R.id.listViewWorkOrder);
		listView.setEmptyView(findViewById(R.id.textViewEmpty));
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle data = new Bundle();
				data.putSerializable("workOrder", workOrderList.get(position));
				showDetail(data);
			}
		});

		loadRemoteData();
	}

	/** 请求地址：未挂起工单分页查询 */
	protected String getQueryUrl() {
		return URLs.WORK_ORDER_PAGE_QUERY_API();
	}

	protected void showDetail(Bundle data) {
		UIHelper.showWorkOrderDetial(this, data);
	}

	private void loadRemoteData() {
		JSONObject json = new JSONObject();
		Map<String, Object> params;
		try {
			json.put("staffName", mAppContext.getSession().getStaffInfo().getStaffName());
			json.put("staffId", mAppContext.getSession().getStaffInfo().getStaffId());
			json.put("orgId", mAppContext.getSession().getCurrentJob().getOrgId());
			json.put("jobId", mAppContext.getSession().getCurrentJob().getJobId());
			json.put("orderByType", 0);
			json.put("latestWorkOrderTimestamp", System.currentTimeMillis());
			json.put("pageIndex", 1);
			json.put("pageSize", PAGE_SIZE);
			json.put("style", style);
			json.put("isHangup", "0");
			params = ParamHelper.buildJSONParam(json);
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}

		mPgDialog = new ProgressDialog(this);
		mPgDialog.setTitle(R.string.opt_prompt);
		mPgDialog.setMessage("正在请求服务器");
		mPgDialog.show();
		aQuery.ajax(getQueryUrl(), params, JSONObject.class, new JsonAjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				if (mPgDialog.isShowing()) {
					mPgDialog.dismiss();
				}
				parseResult(url, json, status);
			}
		});
	}

	private void parseResult(String url, JSONObject json, AjaxStatus status) {
		JsonResultParser parser = new JsonResultParser(this) {
			@Override
			protected void onSuccess(JSONObject json) throws Exception {
				JSONArray workOrderArr = json.optJSONArray("workOrderList");
				int len = workOrderArr == null ? 0 : workOrderArr.length();
				workOrderList.clear();
				adapter.clear();
				for (int i = 0; i < len; i++) {
					WorkOrder item = objectMapper.readValue(workOrderArr.getString(i), WorkOrder.class);
					workOrderList.add(item);
					adapter.add(rowText(item));
				}
				adapter.notifyDataSetChanged();
			}
		};
		new JsonCallbackHandler(this).handle(url, json, status, parser);
	}

	private static String rowText(WorkOrder item) {
		StringBuilder sb = new StringBuilder();
		sb.append(item.getOrderCode() == null ? "" : item.getOrderCode());
		String name = item.getOrderTitle() != null ? item.getOrderTitle() : item.getCustName();
		if (name != null) {
			sb.append("  ").append(name);
		}
		if (item.getTacheName() != null) {
			sb.append('\n').append(item.getTacheName());
		}
		if (item.getWorkOrderStateName() != null) {
			sb.append("  ").append(item.getWorkOrderStateName());
		}
		return sb.toString();
	}
}
