/*
 * Shows a list of cancellation reasons for an order and hands the picked one back to the screen
 * that opened it. On creation it reads workOrderId, orderId and style from the intent extras and
 * posts them as a JSON query behind a progress dialog. On a successful reply the REASON array
 * fills the list with names, while the matching ids go into reasonIds at the same indexes. Tapping
 * a row returns that row's id and name with RESULT_OK and closes the screen. Cancelling the dialog
 * aborts the request, and the cancel button just closes the screen.
 */
package com.welvitor.app.ui.workform.shanghai;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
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

public class ChooseCancelOrderReasonActivity extends BaseActivity implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
	private Resources res;
	private Session session;
	private ListView mListView;
	private Button mConfirmBtn;
	private Button mCancelBtn;
	private ArrayAdapter adapter;
	private WorkOrder workOrder;
	/**
	 * Runs parallel to the adapter's rows: index i holds the REASONTYPEID of the row showing the
	 * i-th REASONTYPENAME. It is filled by getData and read by onItemClick.
	 */
	private List<String> reasonIds = new ArrayList<String>();
	private Bundle data;
	private ProgressDialog mPgDialog;
	private AjaxCallback<JSONObject> chooseCancelOrderReasonCallback;
	/**
	 * Key of the JSON array in a successful reply whose elements carry REASONTYPENAME and
	 * REASONTYPEID.
	 */
	private String REASON_NODE = "REASON";
	/**
	 * Index of the row last highlighted, or -1 while no row has been tapped yet.
	 */
	private int oldPosition = -1;

	AdapterView.OnItemClickListener mListOnItemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View v, int position, long id) {
			adapter.notifyDataSetInvalidated();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_cancel_order_reason);
		res = getResources();
		session = mAppContext.getSession();
		data = getIntent().getExtras();
		initControls();
		// Runs after initControls because the reply handler sets its adapter on mListView, which
		// must already be found.
		doQuery();
	}

	private void initControls() {
		mListView = (ListView)findViewById(R.id.choose_cancel_order_reason_list);
		mListView.setOnItemClickListener(this);
		mListView.setOnScrollListener(this);	
		mCancelBtn = (Button)findViewById(R.id.choose_cancel_order_reason_cancel_btn);
		mCancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ChooseCancelOrderReasonActivity.this.finish();
				ChooseCancelOrderReasonActivity.this.setResult(RESULT_CANCELED);
			}
		});
	}

	@Override
	public void onScrollStateChanged(AbsListView arg0, int arg1) {
		
	}
	
	// Highlights the chosen row and returns the selected reason to the caller
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Rows use android.R.layout.simple_expandable_list_item_1, whose root is a single
		// TextView, so the row itself holds the reason name.
		TextView tv=(TextView) view;
		if(oldPosition != -1){
		parent.getChildAt(oldPosition).setBackgroundColor(Color.TRANSPARENT);
		}
		oldPosition = position;
		view.setBackgroundColor(Color.GRAY);
		
		Intent intent=new Intent();
		// The intent only carries the result back through setResult; nothing here starts
		// CancelOrderActivity.
		intent.setClass(this, CancelOrderActivity.class);  
	  	Bundle bundle = new Bundle();	  	
	  	// The tapped position indexes reasonIds the same way it indexes the adapter, so tapping
	  	// the third row (position 2) returns the third id read from the reply.
	  	bundle.putString("REASONTYPEID", reasonIds.get(position));  
	  	bundle.putString("REASONTYPENAME", tv.getText().toString());  
	  	intent.putExtras(bundle);
		setResult(RESULT_OK, intent);
		this.finish();
	}

	@Override
	public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
	}
	
	private void doQuery() {
		JSONObject json = new JSONObject();
		try {
			json.put("workOrderId", data.get("workOrderId"));
			json.put("orderId", data.get("orderId"));
			json.put("style", data.get("style"));
			// The same URL and JSON produce the parameter map that is passed to aQuery.ajax below.
			Map<String, Object> params = ParamHelper.buildJSONParam("http://203.0.113.12:9001/MOBILE/api/client/choose/cancelOrderReasonType/query", json);
			mPgDialog = createPgDialog();
			mPgDialog.show();
			chooseCancelOrderReasonCallback = new JsonAjaxCallback<JSONObject>() {
				@Override
				public void callback(String url, JSONObject json, AjaxStatus status) {
					// Dismissed before parsing, so the dialog closes whether the reply is a
					// success or a failure.
					mPgDialog.dismiss();
					parseResult(url, json, status);
				}
			};
			aQuery.ajax("http://203.0.113.12:9001/MOBILE/api/client/choose/cancelOrderReasonType/query", params, JSONObject.class, chooseCancelOrderReasonCallback);
		} catch (JSONException e) {
			AlertUtils.showAlert(ChooseCancelOrderReasonActivity.this, R.string.opt_prompt, R.string.json_parser_failed);
			e.printStackTrace();
		} catch (Exception ex) {
			AlertUtils.showAlert(ChooseCancelOrderReasonActivity.this, R.string.opt_prompt, R.string.unknown_error);
			ex.printStackTrace();
		}
	}
	
	private ProgressDialog createPgDialog() {
		ProgressDialog mPgDialog = new ProgressDialog(ChooseCancelOrderReasonActivity.this);
		mPgDialog.setTitle(R.string.opt_prompt);
		mPgDialog.setMessage("正在请求服务器");
		mPgDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// Cancelling the dialog aborts the request held in the field.
				chooseCancelOrderReasonCallback.abort();
				dialog.dismiss();
			}
		});
		return mPgDialog;
	}
	
	private void parseResult(String url, JSONObject json, AjaxStatus status) {
		// Only the success hook is overridden here. JsonCallbackHandler is given the raw reply,
		// its status and this parser, and decides which outcome applies.
		JsonResultParser parser = new JsonResultParser(ChooseCancelOrderReasonActivity.this) {
			@Override
			protected void onSuccess(JSONObject json) throws Exception {
				// optJSONArray yields null when REASON is missing or not an array, and getData
				// then returns an empty list.
				JSONArray personArr = json.optJSONArray(REASON_NODE); 
				adapter = new ArrayAdapter(ChooseCancelOrderReasonActivity.this,
						android.R.layout.simple_expandable_list_item_1, getData(personArr));  
		        mListView.setAdapter(adapter); 
			}
		};
		new JsonCallbackHandler(ChooseCancelOrderReasonActivity.this).handle(url, json, status, parser);
	}
	
	/**
	 * Reads each element's name into the returned list and appends its id to reasonIds. If an
	 * element lacks either field, reading stops there and entries read before it are kept.
	 */
	private List<String> getData (JSONArray reasonArr) {
		List<String> data = new ArrayList<String>();
		if ( reasonArr != null ) {
			try	{
				for (int i=0; i<reasonArr.length(); i++) {
					JSONObject reason = reasonArr.getJSONObject(i);
					data.add(reason.getString( "REASONTYPENAME"));
					reasonIds.add(reason.getString( "REASONTYPEID"));
				}
			} catch (Exception e)  {
				e.printStackTrace();
			}
		}
		return data;
	}
}
