package com.welvitor.app.service.base;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.welvitor.app.common.ParamHelper;
import com.welvitor.app.common.SessionManager;
import com.welvitor.app.core.JsonAjaxCallback;
import com.welvitor.app.core.JsonCallbackHandler;
import com.welvitor.app.core.JsonResultParser;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class RobBaiduLocalService extends Service {
	public static final String SERVICE_NAME = "com.welvitor.app.service.base.RobBaiduLocalService";
	public static final String TAG = "RobBaiduLocalService";
	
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
		startSetvice();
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
		
		return super.onStartCommand(intent, flags, startId);
	}
	
	public void startSetvice() {
		pushTimer = new Timer();
		pushTimer.schedule(new RefreshTask(), 1 * 1000, 1 * 1000); // 每1秒刷新一次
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
	
    /** 主动到宅定位 */
	private void getZWlocal() {
		JSONObject json = new JSONObject();
		Map<String, Object> params = null;
		try {
			json.put("UserName", userName);   // 当前登录的用户名称
			json.put("Longitude", mCurrentLongitude);   // 当前位置经度
			json.put("Latitude", mCurrentLatitude);     // 当前位置纬度
			json.put("OueryType", "AlwaysZWLocal");          // 查询类型，AlwaysZWLocal，  总是获取员工的轨迹信息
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
	
	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		return null;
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
	
	/**
	 * 定时任务,每1s执行一次， 上报位置信息
	 */
	public class RefreshTask extends TimerTask {
		@Override
		public void run() {
			getZWlocal();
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
			}
		};

		JsonCallbackHandler handler = new JsonCallbackHandler(this);
		handler.handle(url, json, status, parser);
	}
}
