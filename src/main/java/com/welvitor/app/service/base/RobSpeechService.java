package com.welvitor.app.service.base;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.SynthesizerListener;
import com.welvitor.app.common.ParamHelper;
import com.welvitor.app.common.SessionManager;
import com.welvitor.app.core.JsonAjaxCallback;
import com.welvitor.app.core.JsonCallbackHandler;
import com.welvitor.app.core.JsonResultParser;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RobSpeechService extends Service {
	public static final String SERVICE_NAME = "com.welvitor.app.service.base.RobSpeechService";
	public static final String TAG = "RobSpeechService";
	
	private NotificationManager notiNanager;
	private Timer pushTimer;
	private int serviceStartId;

	protected AQuery aQuery;
	
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.i(TAG, "onCreate() executed");
		aQuery = new AQuery(this);
		notiNanager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		
		initAjaxCallBack();
		SpeechUtility.createUtility(RobSpeechService.this, "appid=YOUR_APP_ID");
		
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i(TAG, "onStartCommand() executed");
		serviceStartId = startId;

		new Thread(new Runnable() {
			@Override
			public void run() {
				Log.d(TAG, "executed at " + new Date().toString());
			}
		}).start();

		if (pushTimer != null) {
			pushTimer.cancel();
		}
		pushTimer = new Timer();
		pushTimer.schedule(new RefreshTask(), 20 * 1000, 10 * 60 * 1000); // 每10分钟刷新一次
		
		return super.onStartCommand(intent, flags, startId);
		
	}
	
	@Override
	public void onDestroy() {
		Log.i(TAG, "onDestroy() executed");
		if (pushTimer != null) {
			pushTimer.cancel();
			pushTimer.purge();
		}
		
		notiNanager.cancelAll();
		super.onDestroy();
	}
	
	
	
	private SpeechSynthesizer mySynthesizer;
	//	合成回调监听
	private SynthesizerListener mTtsListener = new SynthesizerListener() {

		@Override
		public void onSpeakBegin() {

		}

		@Override
		public void onSpeakPaused() {
		}

		@Override
		public void onSpeakResumed() {
		}

		@Override
		public void onBufferProgress(int percent, int beginPos, int endPos, String info) {
		}

		@Override
		public void onSpeakProgress(int percent, int beginPos, int endPos) {
		}

		@Override
		public void onCompleted(SpeechError error) {
			if (error != null) {
				Log.d("mySynthesiezer complete code:", "" + error.getErrorCode());
			} else {
				Log.d("mySynthesiezer complete code:", "0");
			}
		}

		@Override
		public void onEvent(int arg0, int arg1, int arg2, Bundle arg3) {
		}
	};
	
	private InitListener myInitListener = new InitListener() {

		@Override
		public void onInit(int code) {
			Log.d("mySynthesiezer:", "InitListener init() code = " + code);  
			
		}
	};
	public void toSpeech(String SMessage){
		mySynthesizer = SpeechSynthesizer.createSynthesizer(this, myInitListener);//合成
	
		mySynthesizer.setParameter("voice_name", "xiaoyan");
		mySynthesizer.setParameter("pitch", "50");
		mySynthesizer.setParameter("volume", "50");
		
		mySynthesizer.startSpeaking(SMessage, mTtsListener);
	}
	
	/**
	 * 定时任务,每10分钟执行一次， 查询待认领工单
	 */
	public class RefreshTask extends TimerTask {
		@Override
		public void run() {
			loadRemoteData();
		}
	}
	
	/** 加载远程数据 */
	private void loadRemoteData() {
		Log.d(TAG, "调用loadRemoteData, 获取服务器的数据");

		// 获取服务器端的数据
		JSONObject json = new JSONObject();
		Map<String, Object> params = null;
		try {
			json.put("username", SessionManager.getInstance().getUsername());
			json.put("jobId", SessionManager.getInstance().getJobId());
			json.put("pageIndex", "1");
			json.put("pageSize", "10");
			json.put("QueryType", "QueryClaimWorkOrder");

			String url = "http://203.0.113.10:9001/MOBILE/api/client/xj/kt/claim/page";

			params = ParamHelper.buildJSONParam(url, json);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		Log.e(TAG, "请求参数json:" + json.toString());
		aQuery.ajax("http://203.0.113.10:9001/MOBILE/api/client/xj/kt/claim/page", params, JSONObject.class, workOrderCallback);
	}
	
	/** 业务数据回调 */
	private AjaxCallback<JSONObject> workOrderCallback;

	private void initAjaxCallBack() {
		workOrderCallback = new JsonAjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				parseResult(url, json, status);
			}
		};
	}
	
	/** 解析返回结果 */
	private void parseResult(String url, JSONObject json, AjaxStatus status) {
		JsonResultParser parser = new JsonResultParser(null) {
			@Override
			protected void onException(Exception ex) {
				super.onException(ex);
			}

			@Override
			protected void onFailure(int resultCode, String resultMsg) {
				super.onFailure(resultCode, resultMsg);
			}

			@Override
			protected void onSuccess(JSONObject json) throws Exception {
				JSONArray workOrderArr = json.optJSONArray("WorkOrderList");
				int len = workOrderArr == null ? 0 : workOrderArr.length();
				if (workOrderArr != null && len != 0) {
					new ArrayList<JSONObject>(len);
					for (int i = 0; i < len; i++) {
						String createDate = workOrderArr.getJSONObject(i).optString("CreateDate", "");
				        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				        Date accessDate  = df.parse(createDate);
				        long times = (new Date().getTime() - accessDate.getTime()) / 1000 / 60;
				        if(times > 30) {
				        	toSpeech("您有" + len + "条订单待认领,请及时认领!");
				        }
					}
				}
			}
		};

		JsonCallbackHandler handler = new JsonCallbackHandler(RobSpeechService.this) {
			@Override
			protected void onFailure(String url, JSONObject json, AjaxStatus status) {
				super.onFailure(url, json, status);
			}
		};
		handler.handle(url, json, status, parser);
	}

}
