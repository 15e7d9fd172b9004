/*
 * Loads the list of assistants from the server when it opens and lets the user pick one by tapping
 * a row. doQuery posts a JSON request behind a progress dialog. parseResult reads the "PERSON"
 * array, and getData builds the display names while appending the ids to staffIds in the same
 * order, so row i and staffIds entry i describe one person. onItemClick highlights the row,
 * returns its name and id as STAFFNAME and STAFFID with RESULT_OK, and finishes.
 */
package com.welvitor.app.ui.workform.shanghai;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.welvitor.app.R;
import com.welvitor.app.bean.base.Session;
import com.welvitor.app.bean.workform.shanghai.WorkOrder;
import com.welvitor.app.common.ParamHelper;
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

public class ChooseAssistantPersonActivity extends BaseActivity implements
		OnScrollListener, OnItemClickListener {

	private Resources res;

	private Session session;
	/** 选择协助人 */
	private ListView mListView;
	/** 确定 */
	private Button mConfirmBtn;
	/** 取消 */
	private Button mCancelBtn;
	/** 协助人 */
	private ArrayAdapter adapter;

	private WorkOrder workOrder;

	private ProgressDialog mPgDialog;

	private AjaxCallback<JSONObject> chooseAssistantCallback;

	protected String style;

	/**
	 * Kept parallel to the adapter's names: the id at index i belongs to the name shown at
	 * position i.
	 */
	private List<String> staffIds = new ArrayList<String>();

	/**
	 * The key in the reply that holds the person array.
	 */
	private String PERSON_NODE = "PERSON";

	/**
	 * The position of the highlighted row; -1 means none has been highlighted yet.
	 */
	private int oldPosition = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_assistantperson);
		res = getResources();
		session = mAppContext.getSession();
		Bundle data = getIntent().getExtras();
		if (data != null && data.containsKey("workOrder")) {
			workOrder = (WorkOrder) data.getSerializable("workOrder");
		} 

		initControls();
		// The query starts after initControls, so mListView exists before parseResult sets its
		// adapter.
		doQuery();
	}

	private void initControls() {
		style = "EOMS";

		mListView = (ListView) this.findViewById(R.id.choose_assistantperson_list);
		mListView.setOnItemClickListener(this);
		mListView.setOnScrollListener(this);
		mCancelBtn = (Button) this
				.findViewById(R.id.choose_assistantperson_cancel_btn);
		mCancelBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	OnItemClickListener mListOnItemClick = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			adapter.notifyDataSetInvalidated();
		}
	};

	@Override
	public void onScrollStateChanged(AbsListView arg0, int arg1) {

	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// Rows use simple_expandable_list_item_1, whose root view is a TextView, so the cast
		// yields the shown name.
		TextView tv = (TextView) arg1;
		if (oldPosition != -1) {
			arg0.getChildAt(oldPosition).setBackgroundColor(android.graphics.Color.TRANSPARENT);
		}
		// The tapped position is stored before the highlight is applied, so the next tap can clear
		// this row.
		oldPosition = arg2;
		arg1.setBackgroundColor(android.graphics.Color.GRAY);
		Intent intent = new Intent();
		intent.setClass(ChooseAssistantPersonActivity.this,
				AssistantPersonActivity.class);
		Bundle bundle = new Bundle();
		// The adapter position picks the id because staffIds is filled in the same order as the
		// displayed names.
		bundle.putString("STAFFID", staffIds.get(arg2));
		bundle.putString("STAFFNAME", tv.getText().toString());
		intent.putExtras(bundle);
		// The Intent is only a result carrier for AssistantPersonActivity.onActivityResult; its
		// target class is not used to launch anything.
		setResult(RESULT_OK, intent);
		finish();

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	private void doQuery() {
		JSONObject json = new JSONObject();
		try {
			// 业务参数
			json.put("assistantperson", "");
			json.put("style", style);

			Map<String, Object> params = ParamHelper.buildJSONParam(
					"http://203.0.113.1:9001/MOBILE/api/client/chooseassistantperson/query", json);
			mPgDialog = this.createPgDialog();
			mPgDialog.show();
			chooseAssistantCallback = new JsonAjaxCallback<JSONObject>() {
				@Override
				public void callback(String url, JSONObject json,
						AjaxStatus status) {
					mPgDialog.dismiss();
					parseResult(url, json, status);
				}
			};
			aQuery.ajax("http://203.0.113.1:9001/MOBILE/api/client/chooseassistantperson/query", params,
					JSONObject.class, chooseAssistantCallback);
		} catch (JSONException e) {
			AlertUtils.showAlert(this, R.string.opt_prompt,
					R.string.json_parser_failed);
			e.printStackTrace();
			return;
		} catch (Exception ex) {
			AlertUtils.showAlert(this, R.string.opt_prompt,
					R.string.unknown_error);
			ex.printStackTrace();
			return;
		}
	}

	private ProgressDialog createPgDialog() {
		ProgressDialog mPgDialog = new ProgressDialog(this);
		mPgDialog.setTitle(R.string.opt_prompt);
		mPgDialog.setMessage("正在请求服务器");
		mPgDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				chooseAssistantCallback.abort();
				dialog.dismiss();
			}

		});
		return mPgDialog;
	}

	private void parseResult(String url, JSONObject json, AjaxStatus status) {
		JsonResultParser parser = new JsonResultParser(this) {
			@Override
			protected void onSuccess(JSONObject json) throws Exception {
				// optJSONArray gives null when the key is missing or is not an array, and getData
				// then returns an empty list, leaving the list view empty.
				JSONArray personArr = json.optJSONArray(PERSON_NODE);
				adapter = new ArrayAdapter<String>(
						ChooseAssistantPersonActivity.this,
						android.R.layout.simple_expandable_list_item_1,
						getData(personArr));
				mListView.setAdapter(adapter);
			}
		};

		new JsonCallbackHandler(this).handle(url, json, status, parser);

	}

	/**
	 * Adds each element's STAFFNAME to the returned list and its STAFFID to staffIds. A null array
	 * yields an empty list. If reading an element throws, the exception is printed, the loop
	 * stops, and entries already added are kept.
	 */
	private List<String> getData(JSONArray personArr) {
		List<String> data = new ArrayList<String>();
		if (personArr != null) {
			try {
				for (int i = 0; i < personArr.length(); i++) {
					JSONObject person = personArr.getJSONObject(i);
					data.add(person.getString("STAFFNAME"));
					staffIds.add(person.getString("STAFFID"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return data;

	}

}
