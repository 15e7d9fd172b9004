package com.welvitor.app.ui.workform.shanghai;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.welvitor.app.R;
import com.welvitor.app.URLs;
import com.welvitor.app.adapter.workform.shanghai.WorkOrderListTypeAdater;
import com.welvitor.app.adapter.workform.shanghai.WorkformItemAdapter;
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
 * 工单查询：当前岗位未挂起的故障（EOMS）工单，按页列出（WorkformItemAdapter），每行可签单、出发、
 * 签到、资源变更、看详情；可批量选择同一小区的工单一起出发，可换排序方式（WorkOrderListTypeAdater）。
 */
public class WorkformQueryActivity extends BaseActivity {

	private static final String TAG = WorkformQueryActivity.class.getName();
	private static final int REQUEST_RESCHANGE_CODE = 10;
	private static final int PAGE_SIZE = 5;

	private Context mContext;
	private Resources res;
	private EditText editTextSearch0;
	private EditText editTextSearch1;
	private Button buttonBatchSelect;
	private Button buttonBatchDepart;
	private TextView tv_msg;
	private LinearLayout loading;
	private LinearLayout list_footer;
	private ListView listView;
	private PopupWindow listTypeWindow;
	private WorkOrderListTypeAdater listTypeAdapter;

	private WorkformItemAdapter adapter;
	private ProgressDialog mPgDialog;
	private AjaxCallback<JSONObject> workOrderCallback;

	private boolean isLoading = false;
	private int pageIndex = 1;
	private int orderByType = 0;
	private boolean selectMode = false;

	/** 适配器的消息：1 勾选变化，4 批量出发已处理（2 为每次绘制行，不需处理） */
	private Handler adapterHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1 || msg.what == 4) {
				buttonBatchDepart.setVisibility(selectedXiaoQuId() != null ? View.VISIBLE : View.GONE);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showSupportActionBar("工单查询", true, false, false);
		setContentView(R.layout.workform_query_shanghai);
		mContext = this;
		res = getResources();

		initControls();
		initListTypeWindow();
		adapter = new WorkformItemAdapter(this, mAppContext, new ArrayList<WorkOrder>(), adapterHandler);
		listView.setAdapter(adapter);
		mPgDialog = createPgDialog();
		mPgDialog.show();
		loadRemoteData();
	}

	private void initControls() {
		editTextSearch0 = (EditText) findViewById(R.id.editTextSearch0);
		editTextSearch1 = (EditText) findViewById(R.id.editTextSearch1);
		buttonBatchSelect = (Button) findViewById(R.id.buttonBatchSelect);
		buttonBatchDepart = (Button) findViewById(R.id.buttonBatchDepart);

		list_footer = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.list_footer, null);
		tv_msg = (TextView) list_footer.findViewById(R.id.tv_msg);
		loading = (LinearLayout) list_footer.findViewById(R.id.loading);
		listView = (ListView) findViewById(R.id.listViewWorkOrder);
		listView.addFooterView(list_footer);
		list_footer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showLoadingBar();
				loadRemoteData();
			}
		});

		editTextSearch0.setHint(res.getString(R.string.edittext_search_hint0));
		editTextSearch1.setHint(res.getString(R.string.edittext_search_hint1));
		findViewById(R.id.buttonSearch).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String custName = editTextSearch0.getText().toString();
				String servNbr = editTextSearch1.getText().toString();
				if (!"".equals(custName) || !"".equals(servNbr)) {
					listView.setSelection(adapter.locateWorkOrderByCode("".equals(custName) ? null : custName,
							"".equals(servNbr) ? null : servNbr));
				}
			}
		});
		findViewById(R.id.buttonErase0).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				editTextSearch0.setText("");
			}
		});
		findViewById(R.id.buttonErase1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				editTextSearch1.setText("");
			}
		});

		buttonBatchSelect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setSelectMode(!selectMode);
			}
		});
		buttonBatchDepart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String selectId = selectedXiaoQuId();
				if (selectId != null) {
					adapter.departWorkOrderBatch(mContext, selectId);
				}
			}
		});
	}

	/** 排序方式的弹出窗口：选一项即按它重新查询第一页 */
	private void initListTypeWindow() {
		ListView typeList = new ListView(this);
		listTypeAdapter = new WorkOrderListTypeAdater(this);
		typeList.setAdapter(listTypeAdapter);
		typeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				listTypeWindow.dismiss();
				listTypeAdapter.changeChecked(position);
				orderByType = position;
				refreshList();
			}
		});
		listTypeWindow = new PopupWindow(typeList, LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, true);
		listTypeWindow.setBackgroundDrawable(res.getDrawable(R.drawable.popout_bg));
		listTypeWindow.setOutsideTouchable(true);
		final View buttonListType = findViewById(R.id.buttonListType);
		buttonListType.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listTypeWindow.showAsDropDown(buttonListType);
			}
		});
	}

	/** 批量选择模式：行上显示勾选按钮代替详情按钮；退出时清除勾选 */
	private void setSelectMode(boolean on) {
		selectMode = on;
		for (WorkOrder item : adapter.getDataList()) {
			item.setSelectVisibaled(on);
			if (!on) {
				item.setSelected(false);
			}
		}
		buttonBatchSelect.setText(on ? R.string.cancel : R.string.shanghai_batch_select);
		buttonBatchDepart.setVisibility(View.GONE);
		adapter.notifyDataSetChanged();
	}

	/** 勾选的工单所在小区（第一张勾选工单的小区）；没有勾选时为 null */
	private String selectedXiaoQuId() {
		for (WorkOrder item : adapter.getDataList()) {
			if (item.isSelected()) {
				return item.getXiaoQuId() == null ? "" : item.getXiaoQuId();
			}
		}
		return null;
	}

	private void loadRemoteData() {
		if (isLoading) {
			return;
		}
		isLoading = true;
		JSONObject json = new JSONObject();
		Map<String, Object> params = null;
		try {
			json.put("staffName", mAppContext.getSession().getStaffInfo().getStaffName());
			json.put("staffId", mAppContext.getSession().getStaffInfo().getStaffId());
			json.put("orgId", mAppContext.getSession().getCurrentJob().getOrgId());
			json.put("jobId", mAppContext.getSession().getCurrentJob().getJobId());
			json.put("orderByType", orderByType);
			json.put("pageIndex", pageIndex);
			json.put("pageSize", PAGE_SIZE);
			json.put("style", "EOMS");
			json.put("isHangup", "0");
			params = ParamHelper.buildJSONParam(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		workOrderCallback = new JsonAjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				if (mPgDialog.isShowing()) {
					mPgDialog.dismiss();
				}
				parseResult(url, json, status);
			}
		};
		aQuery.ajax(URLs.WORK_ORDER_PAGE_QUERY_API(), params, JSONObject.class, workOrderCallback);
	}

	private void parseResult(String url, JSONObject json, AjaxStatus status) {
		JsonResultParser parser = new JsonResultParser(this) {
			@Override
			protected void onSuccess(JSONObject json) throws Exception {
				JSONArray workOrderArr = json.optJSONArray("workOrderList");
				int len = workOrderArr == null ? 0 : workOrderArr.length();
				if (len == 0) {
					UIHelper.toastMessage(mContext, "无更多记录");
					return;
				}
				pageIndex++;
				List<WorkOrder> list = new ArrayList<WorkOrder>(len);
				for (int i = 0; i < len; i++) {
					WorkOrder item = objectMapper.readValue(workOrderArr.getString(i), WorkOrder.class);
					item.setSelectVisibaled(selectMode);
					list.add(item);
				}
				adapter.addWorkOrderListFromFooter(list);
			}
		};
		new JsonCallbackHandler(this).handle(url, json, status, parser);
		hideLoadingBar();
		isLoading = false;
	}

	private void refreshList() {
		pageIndex = 1;
		adapter.clearWorkOrderList();
		mPgDialog.show();
		loadRemoteData();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_RESCHANGE_CODE && resultCode == RESULT_OK && data != null) {
			Log.i(TAG, "资源变更完成：" + data.getStringExtra("orderCode"));
			adapter.changeWorkOrderButtonColor(data.getLongExtra("workOrderId", -1L));
		}
	}

	private ProgressDialog createPgDialog() {
		ProgressDialog dialog = new ProgressDialog(this);
		dialog.setTitle(R.string.opt_prompt);
		dialog.setMessage("正在请求服务器");
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				workOrderCallback.abort();
				isLoading = false;
				dialog.dismiss();
			}
		});
		return dialog;
	}

	private void showLoadingBar() {
		loading.setVisibility(View.VISIBLE);
		tv_msg.setVisibility(View.GONE);
	}

	private void hideLoadingBar() {
		loading.setVisibility(View.GONE);
		tv_msg.setVisibility(View.VISIBLE);
	}
}
