package com.welvitor.app;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.commonsware.cwac.cache.SimpleWebImageCache;
import com.welvitor.app.bean.base.Session;
import com.welvitor.app.common.SessionManager;
import com.welvitor.app.db.EBizDB;
import com.welvitor.app.receiver.base.FlowCountBroadcastReceiver;
import com.welvitor.app.ui.base.icon.AppIconBus;
import com.welvitor.app.ui.base.icon.AppIconMessage;

import java.io.File;

/**
 * 应用程序：本地数据库、会话、照片目录、菜单图标缓存、定位与流量检测
 */
public class AppContext extends Application {

	public static EBizDB ebizDB;

	public static String versionName;

	public static int versionCode;

	public static String CURRENT_PHOTOS_FOLDER;

	public static String CURRENT_THUMBNAILS_FOLDER;

	public static String CURRENT_THUMBNAILS_SQUARE_FOLDER;

	public static SimpleWebImageCache<AppIconBus, AppIconMessage> mCache;

	/** 业务操作（签到、回单）时使用的定位客户端 */
	public LocationClient mLocationClientOfAction;

	/** 定时定位任务 */
	private LocationClient mLocationTask;

	private static final int LOCATION_TASK_SPAN = 60 * 1000;

	@Override
	public void onCreate() {
		super.onCreate();
		ebizDB = new EBizDB(this);
		try {
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
			versionName = info.versionName;
			versionCode = info.versionCode;
		} catch (Exception e) {
			versionName = "";
		}
		CURRENT_PHOTOS_FOLDER = folder(BaseConstants.BaseFolder.PHOTOS_FOLDER);
		CURRENT_THUMBNAILS_FOLDER = folder(BaseConstants.BaseFolder.THUMBNAILS_FOLDER);
		CURRENT_THUMBNAILS_SQUARE_FOLDER = folder(BaseConstants.BaseFolder.THUMBNAILS_FOLDER + "square/");
		mCache = new SimpleWebImageCache<AppIconBus, AppIconMessage>(
				new File(BaseConstants.BaseFolder.CACHES_FOLDER), null, 100, new AppIconBus());
	}

	private static String folder(String path) {
		new File(path).mkdirs();
		return path;
	}

	public Session getSession() {
		return SessionManager.getInstance().getSession();
	}

	public void openLocationClient() {
		mLocationClientOfAction = startLocationClient(0, "Location_longitudeOfAction",
				"Location_latitudeOfAction", "Location_addressOfAction");
	}

	public void closeLocationClient() {
		if (mLocationClientOfAction != null) {
			mLocationClientOfAction.stop();
			mLocationClientOfAction = null;
		}
	}

	public void openLocationTask() {
		mLocationTask = startLocationClient(LOCATION_TASK_SPAN, "Location_longitude",
				"Location_latitude", "Location_address");
	}

	public void closeLocationTask() {
		if (mLocationTask != null) {
			mLocationTask.stop();
			mLocationTask = null;
		}
	}

	/** 定位结果写入 uploadlocation 配置，供签到与回单读取 */
	private LocationClient startLocationClient(int scanSpan, final String lonKey, final String latKey,
			final String addrKey) {
		LocationClient client = new LocationClient(this);
		LocationClientOption option = new LocationClientOption();
		option.setScanSpan(scanSpan);
		option.setIsNeedAddress(true);
		client.setLocOption(option);
		client.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				if (location == null || location.getLocType() == BDLocation.TypeServerError
						|| location.getLocType() == BDLocation.TypeNetWorkException
						|| location.getLocType() == BDLocation.TypeCriteriaException) {
					return;
				}
				SharedPreferences.Editor editor = getSharedPreferences("uploadlocation", Context.MODE_PRIVATE).edit();
				editor.putString(lonKey, String.valueOf(location.getLongitude()));
				editor.putString(latKey, String.valueOf(location.getLatitude()));
				editor.putString(addrKey, location.hasAddr() ? location.getAddrStr() : "");
				editor.commit();
			}
		});
		client.start();
		return client;
	}

	/**
	 * 定时更新流量记录并检查当月剩余流量
	 */
	public void initCheckFlowCountReceiver() {
		AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		long now = System.currentTimeMillis();
		am.setRepeating(AlarmManager.RTC, now, AlarmManager.INTERVAL_HOUR,
				flowPending(FlowCountBroadcastReceiver.ACTION));
		am.setRepeating(AlarmManager.RTC, now, AlarmManager.INTERVAL_HOUR,
				flowPending(FlowCountBroadcastReceiver.CHECK_FLOW_ACTION));
	}

	private PendingIntent flowPending(String action) {
		Intent intent = new Intent(action);
		intent.setClass(this, FlowCountBroadcastReceiver.class);
		return PendingIntent.getBroadcast(this, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}
}
