package com.welvitor.app.service.base;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.welvitor.app.R;
import com.welvitor.app.common.ParamHelper;
import com.welvitor.app.common.SessionManager;
import com.welvitor.app.core.JsonAjaxCallback;
import com.welvitor.app.core.JsonCallbackHandler;
import com.welvitor.app.core.JsonResultParser;
import com.welvitor.app.ui.workform.revision.kt.KtRobOrderActivity;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class RobOrderPushService extends Service {
	public static final String SERVICE_NAME = "com.welvitor.app.service.base.RobOrderPushService";
	public static final String TAG = "RobOrderPushService";
	
	private LocationClient mLocClient;

	NotificationCompat.Builder notifyBuilder;
	private NotificationManager notiNanager;
	private Timer pushTimer;
	
	private static String userName = null;
	private MyLocationListenner myListener = new MyLocationListenner();
	private double mCurrentLatitude = 0.0;
	private double mCurrentLongitude = 0.0;
	private String mCurrentAddress = "";
	
	private int serviceStartId;
	protected AQuery aQuery;
	
	// 主线程接收信息，处理开启通知
	Handler handler = new Handler()
	{
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 1:
				android.os.Bundle bundle = msg.getData();
				String title = bundle.getString("Titile");
				String content = bundle.getString("Content");
				showNotification(title,  content);
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	
	@Override
	public void onCreate() {
		super.onCreate();
		Log.i(TAG, "onCreate() executed");
		
		if (SessionManager.getInstance().getUsername() != null) {
			userName = SessionManager.getInstance().getUsername();
		}
		
		aQuery = new AQuery(this);
		notiNanager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		initAjaxCallBack();
		initBaiduLocation();
	}
	
	/** 状态回调 */
	private AjaxCallback<JSONObject> ifHasOrderCallback;
	private void initAjaxCallBack() {
		ifHasOrderCallback = new JsonAjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				parseIfHasRobOrderResult(url, json, status);
			}
		};
	}
	
	private void initBaiduLocation(){
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setScanSpan(60*1000); // 设置发起定位请求的间隔为1分钟,重复请求
		option.setOpenGps(true);
		option.setIgnoreKillProcess(false); // 设置退出时是否停止定位。（退出时会取消重复请求）
		option.SetIgnoreCacheException(false); // 是否忽略缓存异常
		
		mLocClient.setLocOption(option);
		mLocClient.start();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i(TAG, "onStartCommand() executed");
		serviceStartId = startId;
		
		//发送位置广播
		Intent intent1=new Intent(SERVICE_NAME);				
		intent1.putExtra("mCurrentLatitude", mCurrentLatitude);
		intent1.putExtra("mCurrentLongitude", mCurrentLongitude);
		sendBroadcast(intent1);	
		
		if (pushTimer != null) {
			pushTimer.cancel();
		}
		pushTimer = new Timer();
		pushTimer.schedule(new RefreshTask(), 5 * 1000, 5 * 60 * 1000); // 每5分钟一次
		
		return super.onStartCommand(intent, flags, startId);		
	}
	
	/** 是否有可抢工单 */
	private void getIfHasOrder() {
		JSONObject json = new JSONObject();
		Map<String, Object> params = null;
		try {
			json.put("JobId", SessionManager.getInstance().getJobId());   // 岗位
			json.put("StaffId", SessionManager.getInstance().getStaffId());  // 员工id
			json.put("UserName", SessionManager.getInstance().getUsername());  // 当前登录的用户名称
			json.put("OrgId", SessionManager.getInstance().getOrgId());   // 部门Id
			json.put("Longitude", mCurrentLongitude);   // 当前位置经度
			json.put("Latitude", mCurrentLatitude);     // 当前位置纬度
			json.put("OueryType", "RobOrderPush");          // 查询类型，RobOrderPush
			String  url = "http://203.0.113.10:9001/MOBILE/api/client/tj/kt/roborder";
			params = ParamHelper.buildJSONParam(url, json);
			Log.e(TAG, "请求参数json:" + json.toString());
			aQuery.ajax(url, params, JSONObject.class, ifHasOrderCallback);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/** 解析是否有可抢工单返回结果 */
	private void parseIfHasRobOrderResult(String url, JSONObject json, AjaxStatus status) {
		JsonResultParser parser = new JsonResultParser(this) {
			@Override
			protected void onFailure(int resultCode, String resultMsg) {
				Log.d(TAG, "工单可抢推送失败: resultCode:" + resultCode + " resultMsg:" + resultMsg);
			}

			@Override
			protected void onSuccess(JSONObject json) throws Exception {
				Log.d("工单推送请求返回:", json.toString());
				
				int IfHasOrder = json.optInt("IfHasOrder");
				if(IfHasOrder == 1)
				{
					android.os.Message message = android.os.Message.obtain();  
                    message.what = 1;  
                    android.os.Bundle bundleData = new android.os.Bundle();  
                    bundleData.putString("Titile", json.optString("Titile"));
                    bundleData.putString("Content", json.optString("Content"));
                    message.setData(bundleData);
                    handler.sendMessage(message);
				}
			}
		};

		JsonCallbackHandler handler = new JsonCallbackHandler(this);
		handler.handle(url, json, status, parser);
	}

	/** 状态栏显示通知 */
	private void showNotification(String title, String content) {
		Intent resultIntent = new Intent(this, KtRobOrderActivity.class);
		resultIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		BitmapFactory.decodeResource(getResources(), R.drawable.app_icon);
		notifyBuilder = new NotificationCompat.Builder(this)
						.setSmallIcon(R.drawable.app_icon)
						.setContentTitle(title).setContentText(content)
						.setWhen(System.currentTimeMillis()).setTicker(title)
						.setOngoing(false)
						.setAutoCancel(true)
						.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
						.setContentIntent(resultPendingIntent);
		notiNanager.notify(1, notifyBuilder.build());

	}
	
	@Override
	public void onDestroy() {
		Log.i(TAG, "onDestroy() executed");
		if (pushTimer != null) {
			pushTimer.cancel();
			pushTimer.purge();
		}
		
		if (notiNanager != null) {
			notiNanager.cancelAll();
		}

		if (mLocClient != null) {
			mLocClient.stop();
		}

		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	/** 主动到宅定位 */
	private void getZWlocal() {
		JSONObject json = new JSONObject();
		Map<String, Object> params = null;
		try {
			json.put("UserName", userName);   // 当前登录的用户名称
			json.put("Longitude", mCurrentLongitude);   // 当前位置经度
			json.put("Latitude", mCurrentLatitude);     // 当前位置纬度
			json.put("OueryType", "ZWLocal");          // 查询类型，ZWLocal
			String  url = "http://203.0.113.10:9001/MOBILE/api/client/tj/kt/roborder";
			params = ParamHelper.buildJSONParam(url, json);
			Log.e(TAG, "请求参数json:" + json.toString());
			aQuery.ajax(url, params, JSONObject.class, ifHasOrderCallback);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 定时任务,每5分钟执行一次， 上报位置信息
	 */
	public class RefreshTask extends TimerTask {
		@Override
		public void run() {
			getZWlocal();
		}
	}
	
		
	/**
	 * 定位监听器
	 *
	 */
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null || location.getLocType() == BDLocation.TypeServerError
					|| location.getLocType() == BDLocation.TypeNetWorkException
					|| location.getLocType() == BDLocation.TypeCriteriaException) 
				return ;
			Log.e("定位结果编码", location.getLocType() + "");
					
			mCurrentLatitude = location.getLatitude();
			mCurrentLongitude = location.getLongitude(); 
			if (location.hasAddr()) {
				mCurrentAddress = location.getAddrStr();
			}
		}
	}
	
}
