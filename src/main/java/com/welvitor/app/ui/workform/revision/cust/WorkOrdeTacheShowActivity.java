/*
 * Shows a work order's backfilled step information, fetched from a server. onCreate reads the work
 * order id from the launching intent, builds the response callback, finds the text view and starts
 * one request. The isLoading flag keeps a second request from starting while one is running, and
 * loading() swaps the message view for a progress dialog during the request. When the reply
 * arrives, parseResult writes either the RETINFO text or a "no backfill info" message into the
 * view, then clears the loading state. The touch and gesture callbacks consume no events.
 */
package com.welvitor.app.ui.workform.revision.cust;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.androidquery.callback.AjaxStatus;
import com.welvitor.app.R;
import com.welvitor.app.common.ParamHelper;
import com.welvitor.app.core.JsonAjaxCallback;
import com.welvitor.app.core.JsonCallbackHandler;
import com.welvitor.app.core.JsonResultParser;
import com.welvitor.app.ui.BaseActivity;
import com.welvitor.app.ui.workform.revision.cust.procedure.view.CustomTextView;
import com.welvitor.app.ui.workform.revision.eoms.deal.DialogFactory;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WorkOrdeTacheShowActivity extends BaseActivity implements
		GestureDetector.OnGestureListener, View.OnTouchListener {
	public static final int PROCEDURE = 99;
	public static final int FANKUI = 302;
	private static final String mTitleName = "环节回填信息展示";
	private static final String TAG = WorkOrdeTacheShowActivity.class.getSimpleName();
	private Resources res;
	/**
	 * Set true just before a request and false once its reply is handled; while true,
	 * loadRemoteData does nothing.
	 */
	private boolean isLoading;
	/**
	 * Created on the first loading(true) and reused after that; cancelling it aborts the running
	 * request.
	 */
	private Dialog mPgDialog;
	
	private CustomTextView tvMsg;
	private String  workOrderId;//工单id
	Bundle data = new Bundle();
	
	/*Callback*/
	private JsonAjaxCallback<JSONObject> workOrderCallback;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tj_tache_show);
		res = getResources();
		showSupportActionBar(mTitleName,true,false,false);
		Intent intent = getIntent();
		// The id is read from the intent extra "wo_work_id" and sent under the same key in the
		// request body.
		workOrderId = intent.getExtras().getString("wo_work_id");
		// The order matters: workOrderCallback must exist before loadRemoteData passes it to
		// aQuery.ajax, and tvMsg must be found before loading(true) calls showLoadingBar.
		initAjaxCallback();
		initControls();
		loadRemoteData();
	}
	/** 初始化控件 */
	private void initControls(){
		tvMsg =(CustomTextView) findViewById(R.id.info_txt);
	}
	
	/**组装参数，获取服务端的数据*/
	private void loadRemoteData() {
		Log.d(TAG, "调用loadRemoteData, 获取服务器的数据");
		// A second call made before parseResult resets the flag is ignored, so only one request
		// runs at a time.
		if (!isLoading) {
			setLodingStatus(true);
			loading(true);
			JSONObject json = new JSONObject();
			Map<String, Object> params = null;
			try {
				json.put("wo_work_id", workOrderId);
				params = ParamHelper.buildJSONParam(
						"http://203.0.113.10:9001/MOBILE/api/client/xj/kt/private/getretinfo", json);
			} catch (JSONException e) {
				e.printStackTrace();
				setLodingStatus(false);
				loading(false);
			}
			String url ="http://203.0.113.10:9001/MOBILE/api/client/xj/kt/private/getretinfo";
			Log.e(TAG, "请求参数json:" + json.toString());
			// The reply is delivered to workOrderCallback, which hands it to parseResult.
			aQuery.ajax(url, params, JSONObject.class, workOrderCallback);
		}
	}
	
	/**获取返回数据*/
	private void initAjaxCallback() {
		workOrderCallback = new JsonAjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				parseResult(url, json, status);
				if (mPgDialog.isShowing()) {
					mPgDialog.dismiss();
				}
			}
		};
	}
	/**
	 * The parser fills tvMsg with the text of the outcome, and the handler receives the url, json
	 * and status together with that parser. The loading state is cleared afterwards whatever the
	 * outcome, so loadRemoteData can run again.
	 */
	private void parseResult(String url, JSONObject json, AjaxStatus status) {
		JsonResultParser parser = new JsonResultParser(mAppContext) {
			@Override
			protected void onException(Exception ex) {

				super.onException(ex);
			}

			@Override
			protected void onFailure(int resultCode, String resultMsg) {

				super.onFailure(resultCode, resultMsg);
				tvMsg.setText("无回填信息");
			}

			@Override
			protected void onSuccess(JSONObject json) throws Exception {
				// 发送成功
				Log.e("返回数据",json.toString());
				// optString returns "" when RETINFO is missing, so the view is then blank and no
				// exception is thrown.
				String msg = json.optString("RETINFO");
				tvMsg.setText(msg);
			}
		};
		JsonCallbackHandler handler = new JsonCallbackHandler(this) {
			@Override
			protected void onFailure(String url, JSONObject json,
					AjaxStatus status) {

				super.onFailure(url, json, status);
			}
		};
		handler.handle(url, json, status, parser);
		setLodingStatus(false);
		loading(false);
	}
	
	
	/**
	 * For example, loading(true) hides tvMsg and shows the dialog, and loading(false) makes tvMsg
	 * visible again and dismisses the dialog.
	 */
	private void loading(boolean isStart) {
		if (isStart) {
			showLoadingBar();
			if (mPgDialog == null) {
				mPgDialog = createPgDialog();
			}
			mPgDialog.show();
		} else {
			hideLoadingBar();
			mPgDialog.dismiss();
		}
	}
	
	private Dialog createPgDialog() {
		Dialog mPgDialog = new DialogFactory().createProgressDialog(this, res
				.getString(R.string.loading_and_wait));
		mPgDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {

				// Cancelling, for example with the back key, stops the pending request as well as
				// closing the dialog.
				workOrderCallback.abort();
				dialog.dismiss();
			}

		});
		return mPgDialog;
	}
	
	/**
	 * Synchronized so that each write to the flag happens under the activity's lock.
	 */
	private synchronized void setLodingStatus(boolean status) {
		isLoading = status;
	}

	/**
	 * Hides the message while a request runs; hideLoadingBar shows it again.
	 */
	private void showLoadingBar() {
		tvMsg.setVisibility(View.GONE);
	}

	private void hideLoadingBar() {
		tvMsg.setVisibility(View.VISIBLE);
	}

	/**
	 * Every touch and gesture callback returns false or does nothing, so no event is consumed
	 * here.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}
	@Override
	public void onShowPress(MotionEvent e) {

	}
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}
	@Override
	public void onLongPress(MotionEvent e) {

	}
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}
}
