/*
 * Shows the processing history of one work order, identified by the "OrderCode" intent extra, as a
 * list under a focused header. onCreate builds the header and an empty adapter, then posts a
 * single JSON request whose reply reaches workOrderCallback. That callback passes the reply to
 * parseResult, which uses a JsonCallbackHandler and JsonResultParser pair. On success, the entries
 * of "OrderProcedureList" are reversed, mapped to LogisticsInfo rows and shown through a new
 * adapter. The fields adapter, tvMsg and mPgDialog are shared between setup and the callback.
 */
package com.welvitor.app.ui.workform.revision.procedure.main;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.welvitor.app.R;
import com.welvitor.app.common.ParamHelper;
import com.welvitor.app.core.JsonAjaxCallback;
import com.welvitor.app.core.JsonCallbackHandler;
import com.welvitor.app.core.JsonResultParser;
import com.welvitor.app.ui.BaseActivity;
import com.welvitor.app.ui.workform.revision.eoms.deal.DialogFactory;
import com.welvitor.app.ui.workform.revision.procedure.adapter.LogisticsAdapter;
import com.welvitor.app.ui.workform.revision.procedure.entity.LogisticsInfo;
import com.welvitor.app.ui.workform.revision.procedure.view.CustomNodeListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KTProcedureActivity extends BaseActivity {
	private static final String TAG = "KTProcedureActivity";
	private static final String mTitleName = "当前流转信息";
	private Resources res;
	private RelativeLayout mainLayout;

	private CustomNodeListView listView;
	private LogisticsAdapter adapter;

	private View headView;

	private TextView tvMsg;

	private AjaxCallback<JSONObject> workOrderCallback;
	private Dialog mPgDialog;

	private String ordercode;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kt_procedure_main);

		res = getResources();
		setTitle(mTitleName);
		// The extras must hold "OrderCode"; it becomes the only field of the request body.
		ordercode = getIntent().getExtras().getString("OrderCode");
		// The order matters: initDataList starts the request, which needs listView from
		// initControls and workOrderCallback from initAjaxCallback.
		initControls();
		initAjaxCallback();
		initDataList();
	}

	/**
	 * Stops loadRemoteData from starting a second request while this flag is true; it is written
	 * only through setLodingStatus.
	 */
	private boolean isLoading = false;

	// 加载服务器的数据
	private void loadRemoteData() {
		Log.d(TAG, "调用loadRemoteData, 获取服务器的数据");
		// 如果在加载中，则返回
		if (isLoading) {
			return;
		}
		String url = "http://203.0.113.10:9001/MOBILE/api/client/xj/kt/private/procedure";
		
		setLodingStatus(true);
		loading(true);
		JSONObject json = new JSONObject();
		Map<String, Object> params = null;
		try {
			json.put("OrderCode",ordercode);
			// ParamHelper.buildJSONParam turns the URL and JSON body into the parameter map for
			// aQuery.ajax.
			params = ParamHelper.buildJSONParam(url, json);
		} catch (JSONException e) {
			e.printStackTrace();
			setLodingStatus(false);
			loading(false);
		}
		aQuery.ajax(url, params, JSONObject.class, workOrderCallback);

	}

	private synchronized void setLodingStatus(boolean isLoading) {
		this.isLoading = isLoading;
	}

	/**
	 * Passing true creates the dialog only if none exists, then shows it. Passing false dismisses
	 * it, so mPgDialog must already exist.
	 */
	private void loading(boolean flag) {
		if (flag) {
			if (mPgDialog == null) {
				mPgDialog = createPgDialog();
			}
			mPgDialog.show();
		} else {
			mPgDialog.dismiss();
		}
	}

	private void initControls() {
		listView = (CustomNodeListView) findViewById(R.id.listview);

		// 头部视图
		headView = getLayoutInflater().inflate(
				R.layout.kt_logistics_head_layout, null);
		tvMsg = (TextView) headView.findViewById(R.id.procedure_text);
		headView.setFocusable(true);
		headView.setFocusableInTouchMode(true);
		headView.requestFocus();
		listView.addHeaderView(headView);
	}

	private void initDataList() {
		// An empty list lets the header show while the request is in flight.
		List<LogisticsInfo> datas = new ArrayList<LogisticsInfo>();
		adapter = new LogisticsAdapter(datas, this);
		listView.setAdapter(adapter);

		mPgDialog = createPgDialog();
		mPgDialog.show();

		loadRemoteData();
	}

	private Dialog createPgDialog() {
		Dialog mPgDialog = new DialogFactory().createProgressDialog(this,
				res.getString(R.string.loading_and_wait));
		// Cancelling, for example with the back key, only closes the dialog; the request and its
		// callback still run.
		mPgDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
			}
		});
		return mPgDialog;
	}

	private void initAjaxCallback() {

		workOrderCallback = new JsonAjaxCallback<JSONObject>() {

			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				// The reply is parsed first, and the dialog is then hidden whatever the outcome.
				parseResult(url, json, status);

				if (mPgDialog.isShowing()) {
					mPgDialog.dismiss();
				}
			}

		};
	}

	private void parseResult(String url, JSONObject json, AjaxStatus status) {

		JsonResultParser parser = new JsonResultParser(this.mAppContext) {

			@Override
			protected void onException(Exception ex) {
				super.onException(ex);

			}

			@Override
			protected void onFailure(int resultCode, String resultMsg) {
				super.onFailure(resultCode, resultMsg);
				adapter.removeAllItems();
				tvMsg.setText("无流程");
			}

			@Override
			protected void onSuccess(JSONObject json) throws Exception {
				Log.e(TAG,json.toString());
				JSONArray workOrderArr = json
						.optJSONArray("OrderProcedureList");

				// A missing or empty array leaves the current rows as they are; only the header
				// text is reset below.
				int len = workOrderArr == null ? 0 : workOrderArr.length();
				if (workOrderArr != null && len != 0) {
					List<Map<String, String>> list = new ArrayList<Map<String, String>>(
							len);
					// 加载数据, 从后往前循环加载, 新生成的放上面
					int j = 1;
					// The array is walked from the end, so the last entry gets level 1. For
					// example, entries [a, b, c] become c=1, b=2, a=3.
					for (int i = len - 1; i > -1; i--) {
						JSONObject itemObj = workOrderArr.getJSONObject(i);

						Map<String, String> map_ = new HashMap<String, String>();
						map_.put("tache_name",
								itemObj.optString("tache_name", ""));

						map_.put("finish_time",
								itemObj.optString("finish_time", ""));

						map_.put("oper_name",
								itemObj.optString("oper_name", ""));

						map_.put("oper_depart",
								itemObj.optString("oper_depart", ""));

						map_.put("work_order_type",
								itemObj.optString("work_order_type", ""));

						map_.put("level", "" + j);
						j++;

						String workOrderType = itemObj.optString(
								"work_order_type", "");
						// Either status string marks the entry green; any other status, including
						// an empty one, gives red.
						if (workOrderType.contains("退单")
								|| workOrderType.contains("已完成")) {
							map_.put("color", "green");// 已完成用绿色
						} else {
							map_.put("color", "red");// 未完成用红色
						}

						list.add(map_);// 不排序直接添加
					}
					inputListData(list);
				}

				tvMsg.setText(mTitleName);
			}
		};

		// handler.handle checks the AJAX status and passes the JSON to the parser's callbacks.
		JsonCallbackHandler handler = new JsonCallbackHandler(this) {

			@Override
			protected void onFailure(String url, JSONObject json,
					AjaxStatus status) {
				super.onFailure(url, json, status);
			}

		};

		handler.handle(url, json, status, parser);

	}

	/**
	 * Each call replaces the adapter built in initDataList instead of adding to it.
	 */
	private void inputListData(List<Map<String, String>> list) {

		initAdapter(list);
		setListAdapter();
	}

	private void initAdapter(List<Map<String, String>> list) {
		List<LogisticsInfo> datas = new ArrayList<LogisticsInfo>();
		for (int i = 0; i < list.size(); i++) {
			LogisticsInfo data = new LogisticsInfo();
			Map<String, String> map = list.get(i);

			data.setDateTime(map.get("finish_time"));

			data.setColor(map.get("color"));

			data.setLevel(map.get("level"));

			// Values are never null here, because optString defaulted them to "". An in-progress
			// entry shows four lines. An operator name containing the automatic marker shows only
			// the step. Any other entry shows the step and the operator.
			if (map.get("work_order_type").contains("处理中")) {
				data.setInfo("环节：" + map.get("tache_name") + "\r\n"
						+ "处理人：" + map.get("oper_name") + "\r\n"
						+ "处理单位：" + map.get("oper_depart") + "\r\n"
						+ "工单状态：" + map.get("work_order_type"));
			} else if (map.get("oper_name").contains("自动")) {
				data.setInfo("环节：" + map.get("tache_name"));
			} else {
				data.setInfo("环节：" + map.get("tache_name") + "\r\n"
						+ "处理人：" + map.get("oper_name"));
			}

			datas.add(data);
		}
		// Rows appear only after setListAdapter attaches this new adapter.
		adapter = new LogisticsAdapter(datas, this);
	}

	private void setListAdapter() {
		listView.setAdapter(adapter);
	}

}
