/*
 * Fetches a staff member's menu catalog, menus and menu configurations from the server and stores
 * them in the local database, then launches a chosen menu according to its configured type.
 * requestMenu wraps its parameters through ParamHelper, sends them with AQuery, and lets
 * JsonCallbackHandler pass the reply to an anonymous parser that rewrites the local tables and
 * reports through OnMenuFetchedListener. handleMenu dispatches on the menu type to the built-in,
 * web or integrated-app handler, and each handler reads menuUri in its own format. The
 * integrated-app handler also reads the current staff, job, area and org from SessionManager, and
 * shows a download dialog when the target app is not recorded as installed.
 */
package com.welvitor.app.common;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.webkit.URLUtil;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.welvitor.app.AppContext;
import com.welvitor.app.BaseConstants;
import com.welvitor.app.R;
import com.welvitor.app.URLs;
import com.welvitor.app.bean.base.AppApkMgrLog;
import com.welvitor.app.bean.base.AppIntegrApp;
import com.welvitor.app.bean.base.AppMenu;
import com.welvitor.app.bean.base.AppMenuCatalog;
import com.welvitor.app.bean.base.AppMenuConfig;
import com.welvitor.app.core.JsonAjaxCallback;
import com.welvitor.app.core.JsonCallbackHandler;
import com.welvitor.app.core.JsonResultParser;
import com.welvitor.app.ui.base.BuiltInWebActivity;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能菜单工具类
 */
public final class MenuHelper {
	private static final String TAG = "MenuHelper";
	private static boolean isDownload = false;
	
	/**
	 * Shared by every parse in this class. Unknown JSON fields are ignored, so extra fields in the
	 * server reply do not make menu parsing fail.
	 */
	private static ObjectMapper objectMapper = new ObjectMapper();
    static {
    	objectMapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    }
	
	/**
	 * beforeFetched runs at once, and afterFetched runs only after a reply has been fully stored.
	 * onFailure or onException is called otherwise. A null listener is allowed and is skipped.
	 * AQuery sends the request asynchronously, so this method returns before any data is stored.
	 */
	public static void requestMenu(final Context context, final Long staffId,final Long jobId,final Long defaultJobId,
			final OnMenuFetchedListener listener) {
		if (null != listener) {
			listener.beforeFetched(context);
		}
		// Turns the server reply into local rows and forwards failures and exceptions to the
		// listener.
		final JsonResultParser parser = new JsonResultParser() {
			
			@Override
			protected void onFailure(int resultCode, String resultMsg) {
				if (null != listener) {
					listener.onFailure(context, resultCode, resultMsg);
				}
			}
			
			@Override
			protected void onException(Exception ex) {
				if (null != listener) {
					listener.onException(context, ex);
				}
			}

			@Override
			public void onSuccess(JSONObject json) throws Exception {
				// Each of the three arrays is handled on its own. An absent key leaves that table
				// untouched. A present but empty array clears the table, because the delete runs
				// before the loop.
				JSONArray jsonCatalogArr = json.optJSONArray("menuCatalog");
				JSONArray jsonMenuArr = json.optJSONArray("menu");
				JSONArray jsonMenuConfigArr = json.optJSONArray("menuConfig");
				if (jsonCatalogArr != null) {
					// 清除用户的所有目录菜单信息
					AppContext.ebizDB.deleteAllMenuCatalog();
					// 解析目录菜单JSON
					for (int i = 0; i < jsonCatalogArr.length(); i++) {
						// Each element is read as a JSON string and bound to the bean. A parse
						// error is thrown out of onSuccess after the table was already cleared,
						// which leaves the table partly filled.
						String catalogStr = (String) jsonCatalogArr.optString(i);
						AppMenuCatalog catalog = objectMapper.readValue(catalogStr, AppMenuCatalog.class);
						// Catalog and menu rows take the staff and job ids from this method's
						// arguments, not from the reply. Config rows below are stored without
						// them.
						catalog.setStaffId(staffId);
						catalog.setJobId(jobId);
						AppContext.ebizDB.addMenuCatalog(catalog);
					}
				}
				if (jsonMenuArr != null) {
					// 清除用户的所有二级菜单信息
					AppContext.ebizDB.deleteAllMenu();
					// 解析二级菜单JSON
					for (int i = 0; i < jsonMenuArr.length(); i++) {
						String menuStr = (String) jsonMenuArr.optString(i);
						AppMenu menu = objectMapper.readValue(menuStr, AppMenu.class);
						menu.setStaffId(staffId);
						menu.setJobId(jobId);
						AppContext.ebizDB.addMenu(menu);
					}
				}
				if (jsonMenuConfigArr != null) {
					// 清除用户的所有菜单配置信息
					AppContext.ebizDB.deleteAllMenuConfig();
					// 解析菜单配置JSON
					for (int i = 0; i < jsonMenuConfigArr.length(); i++) {
						String menuConfigStr = (String) jsonMenuConfigArr.optString(i);
						AppMenuConfig menuConfig = objectMapper.readValue(menuConfigStr, AppMenuConfig.class);
						AppContext.ebizDB.addMenuConfig(menuConfig);
					}
				}
				// Reached only when all present arrays were stored without an exception.
				if (null != listener) {
					listener.afterFetched(context);
				}
			}
			
		};
		
		// 回调响应方法的选择器
		final JsonAjaxCallback<JSONObject> menuCallback = new JsonAjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				JsonCallbackHandler handler = new JsonCallbackHandler(context);
				handler.handle(url, json, status, parser);
			}
		};
		// 创建请求参数Map
		Map<String, Object> params = new HashMap<String, Object>();
		// defaultJobId may be null. The Jackson mapper in ParamHelper writes it as a JSON null.
		params.put("staffId", staffId);
		params.put("osType", BaseConstants.AppOsType.ANDROID);
		params.put("jobId", jobId);
		params.put("defaultJobId", defaultJobId);
		// 创建JSONObject请求
		Map<String, Object> paramMap = Collections.emptyMap();
		try {
			// The request URL also serves as the envelope's method field. The result is a
			// one-entry map holding a StringEntity, which AQuery posts as the request body.
			paramMap = ParamHelper.buildJSONParam("http://203.0.113.10:9001/MOBILE/api/client/menu/all", params);
		} catch (JSONException e1) {
			e1.printStackTrace();
			UIHelper.toastMessage(context, R.string.json_parser_failed);
			// If serialization fails, the user sees a toast and no request is sent. The listener
			// gets neither afterFetched nor a failure callback, even though beforeFetched already
			// ran.
			return;
		}
		AQuery aq = new AQuery(context);
		// 发起请求
		aq.ajax("http://203.0.113.10:9001/MOBILE/api/client/menu/all", paramMap, JSONObject.class, menuCallback);
	}
	
	/**
	 * 功能菜单处理器
	 * @param context
	 * @param bundle
	 * @param menuConfig
	 */
	public static void handleMenu(Context context, Bundle bundle, AppMenuConfig menuConfig) {
		// Dispatch is on the Integer menu type. A null config, a null type or an unknown value all
		// end in the same toast.
		if (menuConfig == null) {
			UIHelper.toastMessage(context, R.string.menu_config_not_setup);
		} else {
			Integer type = menuConfig.getMenuType();
			if (BaseConstants.MenuType.BUILTIN_TYPE_MENU.equals(type)) {
				handleBuiltInMenu(context, bundle, menuConfig);
			} else if (BaseConstants.MenuType.WEB_TYPE_MENU.equals(type)) {
				handleWebMenu(context, bundle, menuConfig);
			} else if (BaseConstants.MenuType.INTEGR_TYPE_MENU.equals(type)) {
				handleIntegrMenu(context, bundle, menuConfig);
			} else {
				UIHelper.toastMessage(context, R.string.menu_config_not_setup);
			}
		}
	}
	
	/**
	 * 内置功能菜单处理器
	 * @param context
	 * @param bundle
	 * @param menuConfig
	 */
	public static void handleBuiltInMenu(Context context, Bundle bundle, AppMenuConfig menuConfig) {
		if (menuConfig == null || menuConfig.getMenuUri() == null) {
			UIHelper.toastMessage(context, R.string.menu_config_not_setup);
		} else {
			try {
				// menuUri holds a fully qualified class name. The class is loaded by reflection
				// and started as an activity, with the caller's bundle copied into the intent
				// extras.
				Class<?> clazz = Class.forName(menuConfig.getMenuUri());
	            Intent intent = new Intent(context, clazz);
	    		intent.putExtras(bundle);
	    		context.startActivity(intent);
			} catch (ClassNotFoundException e) {
	            e.printStackTrace();
				UIHelper.toastMessage(context, R.string.menu_class_path_not_correct);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Web应用菜单处理器
	 * @param context
	 * @param bundle
	 * @param menuConfig
	 */
	public static void handleWebMenu(Context context, Bundle bundle, AppMenuConfig menuConfig) {
		if (menuConfig == null || menuConfig.getMenuUri() == null) {
			UIHelper.toastMessage(context, R.string.menu_config_not_setup);
		} else {
			String web_url = "";
			//判断菜单URL是否为网络URL
			boolean isNetworkUrl = URLUtil.isNetworkUrl(menuConfig.getMenuUri());
			if (!isNetworkUrl) { //无效网络URL
				UIHelper.toastMessage(context, R.string.menu_url_not_correct);
			}else{
				// For menu id 1010 the session username is appended as a query string. For
				// example, a URI ending in /page becomes /page?loginName=abc. With no logged-in
				// staff, the text null is appended instead.
				web_url = menuConfig.getMenuUri();
				//菜单1010需附加登录名
				if("1010".equals(menuConfig.getMenuId().toString())){
					String  loginName = SessionManager.getInstance().getUsername();
					// 封装URL
					web_url += "?loginName="+loginName;
				}
				try {
					Intent intent = new Intent(context, BuiltInWebActivity.class);
					// loadUrl is written into the caller's own bundle, so the bundle still holds
					// it after this method returns.
					bundle.putString("loadUrl", web_url);
					intent.putExtras(bundle);
		            context.startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	/**
	 * 测试集成应用菜单处理器
	 * @param context
	 * @param bundle
	 * @param menuConfig
	 */
	public static void handleIntegrMenu2(Context context, Bundle bundle, AppMenuConfig menuConfig) {
		if (menuConfig == null || menuConfig.getMenuUri() == null) {
			UIHelper.toastMessage(context, R.string.menu_config_not_setup);
		} else {
			Log.i(TAG, "remote LoginService.");
			// The passed bundle is not used. A new one is built with menuUri as methodName plus
			// fixed identity values, then handed to openOtherApk with no system id.
			String methodName = menuConfig.getMenuUri();//拿到具体方法名
			Bundle vBundle = new Bundle();
			vBundle.putString("methodName", methodName);//集团应用第三方功能方法名
			
			vBundle.putString("userId", "201333");//用户
			vBundle.putString("areaId", "33");
			vBundle.putString("jobId", "24213");
			vBundle.putString("sessionId", "201305150422");
			
			String appPackageName = "com.welvitor.android";
			String serviceClassName = "com.welvitor.android.LoginService";//LoginService服务类名
			String activityClassName = "com.welvitor.android.LoginService";//具体调用功能类名.
			Long busiSysId = null;//应用在集团系统标识
			//直接尝试打开登录窗口
			openOtherApk(context, vBundle, appPackageName,serviceClassName,activityClassName,busiSysId);
		}
	}

	/**
	 * 集成应用菜单处理器
	 * @param context
	 * @param bundle
	 * @param menuConfig
	 */
	public static void handleIntegrMenu(Context context, Bundle bundle, AppMenuConfig menuConfig) {
		if (menuConfig == null || menuConfig.getMenuUri() == null) {
			UIHelper.toastMessage(context, R.string.menu_config_not_setup);
		} else {
			// menuUri is expected as five @-separated parts: package, service class, activity
			// class, a numeric field and the numeric system id, for example pkg@svc@act@1@2.
			String menuUri = menuConfig.getMenuUri();
			Long staffId = SessionManager.getInstance().getStaffId();
			if (-1 == menuUri.indexOf('@')) {
				Toast.makeText(context, R.string.menu_class_path_not_correct, Toast.LENGTH_LONG).show();
				return;
			}
			// Only the presence of one @ is checked above. Fewer than five parts throws
			// ArrayIndexOutOfBoundsException, and split drops trailing empty parts, so
			// pkg@svc@act@1@ counts as four. An empty leading part, as in @svc@act@1@2, survives
			// the split and is caught by the blank checks below.
			String[] params = menuUri.split("@");
			String appPackageName = params[0]; //应用包名
			String serviceClassName = params[1];//LoginService服务类名
			String activityClassName = params[2];//具体调用功能类名.
			// A non-numeric fourth or fifth part throws NumberFormatException here, before the
			// blank checks run.
			Long.valueOf(params[3]);
			Long busiSysId = Long.valueOf(params[4]);//应用在集团系统标识
			//----------------------参数验证---------------
			if(StringUtils.isBlank(appPackageName)){
				UIHelper.toastMessage(context, R.string.menu_package_not_correct);
				return;
			}
			if(StringUtils.isBlank(serviceClassName)){
				UIHelper.toastMessage(context, R.string.menu_class_path_not_correct);
				return;
			}
			if(StringUtils.isBlank(activityClassName)){
				UIHelper.toastMessage(context, R.string.menu_class_path_not_correct);
				return;
			}
			//----------------------参数验证---------------
			
			//------------------------判断集成应用是否已经安装----------
			PackageInfo gdcrmAbp = null;
			// The most recent integrated-app record in the local database drives both the version
			// check and the download. Without a record, nothing is launched or offered.
			AppIntegrApp gdcrmApp = AppContext.ebizDB.getLatestIntegrApp();
			if(gdcrmApp == null){
				Toast.makeText(context, R.string.no_integr_app_info, Toast.LENGTH_LONG).show();
				return ;
			}else {
				try {
					// Looks up a fixed package name with PackageManager. NameNotFoundException
					// leaves the info null, which means the package is not installed.
					gdcrmAbp = context.getPackageManager().getPackageInfo("com.welvitor.android", 0);
				} catch (PackageManager.NameNotFoundException e) {
					gdcrmAbp = null;
					e.printStackTrace();
				}
			}
			// Only logs. The launch decision below also needs the database log.
			if(gdcrmAbp == null){
				Log.e(TAG,"\u96c6\u6210\u5e94\u7528\u672a\u5b89\u88c5\u6216\u5df2\u5378\u8f7d");
			} else {
				Log.e(TAG,"\u96c6\u6210\u5e94\u7528\u5df2\u7ecf\u5b89\u88c5");
			}
			
			String versionName = gdcrmApp.getVersionName();
			// The app is launched only when the package is on the device and the database holds an
			// INSTALLED log for the latest recorded version. If either is missing, the download
			// dialog is shown.
			AppApkMgrLog apkLog = AppContext.ebizDB.getApkMgrLog(gdcrmApp.getAppId(),versionName,BaseConstants.AppMgrStatus.INSTALLED);
			
			//------------------打开第三方程序----------------------------------------
			if(apkLog != null && gdcrmAbp != null){
				// These extras need a staff id and a current job with area and org ids in the
				// session. If any is missing, a NullPointerException is thrown from toString or
				// from SessionManager.
				Bundle vBundle = new Bundle();
				vBundle.putString("methodName", serviceClassName);//集团应用第三方功能方法名
				vBundle.putString("userId", SessionManager.getInstance().getStaffId().toString());//用户
				vBundle.putString("areaId", SessionManager.getInstance().getAreaId().toString());
				vBundle.putString("jobId", SessionManager.getInstance().getJobId().toString());
				vBundle.putString("orgId", SessionManager.getInstance().getOrgId().toString());
				openOtherApk(context, vBundle, appPackageName,serviceClassName,activityClassName,busiSysId);
			} else { //未安装则提示下载
				// The download URL is built from the integrated app's id and the session staff id.
				Log.d(TAG,"APPID==>"+gdcrmApp.getAppId()+",staffId==>"+staffId);
				DownloadManager.getUpdateManager().showDownloadDialog(context,gdcrmApp,gdcrmApp.getAppName(),URLs.DOWNLOAD_APP_API(gdcrmApp.getAppId(), staffId));
			}
			
		}
	}
	/**
	 * Builds an explicit intent for a fixed package and class and starts it with the given bundle
	 * as extras. Any failure, including the component not being present on the device, shows a
	 * toast instead of propagating.
	 */
	private static void openOtherApk(Context context,Bundle bundle,String appPackageName,String serviceClassName,String activityClassName,Long busiSysId){
		Log.d(TAG,"\u6253\u5f00\u5305\u540d" + appPackageName+"\u7684\u7b2c\u4e09\u65b9\u5e94\u7528");
		try {
			//----------------------打开应用--------------------
			ComponentName componetName = new ComponentName(
				"com.welvitor.android",
				"com.welvitor.android.LoginService");
			Intent intent = new Intent();
			intent.putExtras(bundle);
			intent.setComponent(componetName);
			context.startActivity(intent);
		} catch (Exception ex) { //未安装该模块
			UIHelper.toastMessage(context,R.string.fail_to_open_other_apks_activity);
			ex.printStackTrace();
		}
	}
	
	/**
	 * Subclasses must implement the before and after hooks. The failure and exception hooks do
	 * nothing by default, so errors pass silently unless overridden.
	 */
	public static abstract class OnMenuFetchedListener {
		
		public abstract void beforeFetched(Context context);
		
		public abstract void afterFetched(Context context);
		
		public void onFailure(Context context, int resultCode, String resultMsg) {
		}

		public void onException(Context context, Exception ex) {
		}

	}

}
