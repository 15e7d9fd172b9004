/*
 * Fetches the query messages for one work order and lists them, and tapping an entry opens
 * ShowQueryMessActivity with that entry's count. onCreate reads the work order and then
 * getDataFromEMOS posts its orderId while a cancelable dialog is shown. The callback parses the
 * "list" array into QueryMess items appended to tmpList, and only after that is the adapter with
 * its click listener attached.
 */
package com.welvitor.app.ui.workform.shanghai;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.welvitor.app.R;
import com.welvitor.app.adapter.workform.shanghai.QueryMessItemAdapter;
import com.welvitor.app.bean.workform.shanghai.QueryMess;
import com.welvitor.app.bean.workform.shanghai.WorkOrder;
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
 * 查询消息
 * 
 */
public class QueryMessActivity extends BaseActivity {
	/**
	 * Kept in a field so that cancelling the dialog can abort the request that is in flight.
	 */
	private AjaxCallback<JSONObject> initqmcallback;
	private ListView lv_showlist;
	private ProgressDialog mPgDialog;
	private QueryMessItemAdapter adapter;
	/**
	 * Filled by the response parser and read both by the adapter and by the click listener, which
	 * indexes it by list position.
	 */
	private List<QueryMess> tmpList = new ArrayList<QueryMess>();
	private WorkOrder workOrder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置布局
		setContentView(R.layout.querymess);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null && bundle.containsKey("workOrder")) {
			workOrder = (WorkOrder) bundle.getSerializable("workOrder");
		}else {
			workOrder = new WorkOrder();
		}
		initControls();
		getDataFromEMOS();
	}

	private void getDataFromEMOS() {
		JSONObject json = new JSONObject();
		try {
			json.put("orderId", workOrder.getOrderId());
			// Unlike the completion screen, the params are built from the JSON alone, without the
			// url.
			Map<String, Object> params = ParamHelper.buildJSONParam(json);
			mPgDialog = createPgDialog();
			mPgDialog.show();
			initqmcallback = new JsonAjaxCallback<JSONObject>() {
				public void callback(String urrl, JSONObject json,
						AjaxStatus status) {
					// Dismisses the dialog, then parses the response.
					mPgDialog.dismiss();
					parseInitResultForQueryMess(
							"http://203.0.113.12:9001/MOBILE/api/client/query/message/select",
							json, status);
				}
			};
			aQuery.ajax(
					"http://203.0.113.12:9001/MOBILE/api/client/query/message/select",
					params, JSONObject.class, initqmcallback);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void initControls() {
		this.lv_showlist = (ListView) findViewById(R.id.lv_showlist);
	}

	/**
	 * Runs after parsing so the adapter wraps an already filled tmpList; the click position
	 * therefore lines up with tmpList indices.
	 */
	private void initDataList() {
		adapter = new QueryMessItemAdapter(this, mAppContext, tmpList);
		this.lv_showlist.setAdapter(adapter);

		// 设置监听
		this.lv_showlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(QueryMessActivity.this,
						ShowQueryMessActivity.class);
				intent.putExtra("count", tmpList.get(position).getCount());
				QueryMessActivity.this.startActivity(intent);
			}
		});
	}

	private void parseInitResultForQueryMess(String curl, JSONObject json,
			AjaxStatus status) {
		JsonResultParser parser = new JsonResultParser(this) {
			protected void onSuccess(JSONObject json) throws Exception {
				// Each array element must be an object with name, apartment, time and count; get
				// throws JSONException when a key is missing, and every value is stored as its
				// toString text.
				JSONArray jsonArry = json.optJSONArray("list");
				QueryMess qm = null;
				jsonArry.opt(1);
				for (int i = 0; i < jsonArry.length(); i++) {
					qm = new QueryMess();
					qm.setName(((JSONObject) jsonArry.get(i)).get("name")
							.toString());
					qm.setApartment(((JSONObject) jsonArry.get(i))
							.get("apartment").toString());
					qm.setTime(((JSONObject) jsonArry.get(i)).get("time")
							.toString());
					qm.setCount(((JSONObject) jsonArry.get(i)).get("count")
							.toString());
					tmpList.add(qm);
				}
				initDataList();
			}
		};
		JsonCallbackHandler callbackHandler = new JsonCallbackHandler(this);
		callbackHandler.handle(
				"http://203.0.113.12:9001/MOBILE/api/client/accurateSub/init",
				json, status, parser);
	}

	/**
	 * Unlike the completion screen's dialog, this one can be cancelled by back or an outside
	 * touch; cancelling aborts the request if it has been created, so the list never loads.
	 */
	private ProgressDialog createPgDialog() {
		ProgressDialog mPgDialog = new ProgressDialog(this);
		mPgDialog.setTitle(R.string.opt_prompt);
		mPgDialog.setMessage("查询中，请稍后...");
		mPgDialog.setCancelable(true);
		mPgDialog.setIndeterminate(true);
		mPgDialog.setCanceledOnTouchOutside(true);

		mPgDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				if (initqmcallback != null) {
					initqmcallback.abort();
				}
				dialog.dismiss();
			}

		});
		return mPgDialog;
	}
}
