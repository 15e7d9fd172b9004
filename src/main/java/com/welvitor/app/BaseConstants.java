/*
 * App-wide constants shared by other classes: encodings and header values for JSON requests,
 * storage folder paths, and groups of integer codes for menus, tabs, server results, app install
 * state, photo state, timeouts, request codes and sign-in state. Each group is a nested interface,
 * so its fields are implicitly public static final and are read as, for example,
 * BaseConstants.OptCode.OPT_SUCCESS.
 */
package com.welvitor.app;

import android.os.Environment;

import java.io.Serializable;

public class BaseConstants implements Serializable {
	
	private static final long serialVersionUID = -7258692665757150449L;
	
	public static final String NA = "N/A";
	
	public static final String GBK_ENCODING = "GBK";
	
	public static final String UTF8_ENCODING = "UTF-8";
	
	/**
	 * Refers to UTF8_ENCODING, so changing that constant changes the default too.
	 */
	public static final String DEFAULT_ENCODING = UTF8_ENCODING;
	
	/**
	 * Header name and value meant to be used together for JSON request bodies.
	 */
	public static final String CONTENT_TYPE = "Content-Type";
	
	public static final String APPLICATION_JSON_VALUES = "application/json";
	
	public interface BaseFolder {
		
		/**
		 * Computed once, when this interface is first initialized, from the external storage
		 * directory; every folder below appends to it and ends in a slash, so a file name can be
		 * concatenated directly.
		 */
		public static final String ROOT_FOLDER = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ebiz/";
		
		public static final String APKS_FOLDER = ROOT_FOLDER + "apks/";
		
		public static final String THUMBNAILS_FOLDER = ROOT_FOLDER + "thumbnails/";
		
		public static final String IMAGES_FOLDER = ROOT_FOLDER + "images/";
		
		public static final String LOGS_FOLDER = ROOT_FOLDER + "logs/";
		
		public static final String CACHES_FOLDER = ROOT_FOLDER + "caches/";

		public static final String PHOTOS_FOLDER = ROOT_FOLDER + "photos/";
		
		public static final String UPLOAD_TMP_FOLDER = ROOT_FOLDER + "uploads/tmp/";
		
		public static final String ARCHIVES_FOLDER = ROOT_FOLDER + "archived/";
		
	}
	
	public interface PhotoOwnerType {
		
		public static final Integer PERSONAL = 0;
		
	}
	
	public interface YesOrNo {
		
		public static final Integer YES = 1;
		
		public static final Integer NO = 0;
		
	}
	
	/**
	 * Boxed Integer codes; compare with equals or intValue rather than ==, since two Integer
	 * objects are only guaranteed identical for small values.
	 */
	public interface MenuType {
		
		public static final Integer BUILTIN_TYPE_MENU = Integer.valueOf(0);
		
		public static final Integer INTEGR_TYPE_MENU = Integer.valueOf(1);
		
		public static final Integer WEB_TYPE_MENU = Integer.valueOf(2);
		
		@Deprecated
		public static final Integer CONFIG_TYPE_MENU = Integer.valueOf(3);
		
	}
	
	public interface MenuTab {
		
		public static final Integer HOME_TAB = Integer.valueOf(0);
		
		public static final Integer SHORTCUT_TAB = Integer.valueOf(1);
		
		public static final Integer APPLIST_TAB = Integer.valueOf(2);
		
		public static final Integer TOOLBOX_TAB = Integer.valueOf(3);
		
		public static final Integer MORE_TAB = Integer.valueOf(4);
		
	}
	
	/**
	 * Result codes fall outside the small-integer cache (1000 and up), so == between two Integer
	 * objects may be false even for equal values; AppSplash compares OPT_SUCCESS.intValue()
	 * against the parsed int.
	 */
	public interface OptCode {
		
		public static final Integer OPT_SUCCESS = Integer.valueOf(1000);
		public static final Integer OPT_FAILURE = Integer.valueOf(1001);
		
		public static final Integer USERNAME_NULL = Integer.valueOf(2001);
		public static final Integer PASSWORD_NULL = Integer.valueOf(2002);
		
		public static final Integer USERNAME_ERROR = Integer.valueOf(2003);
		public static final Integer PASSWORD_ERROR = Integer.valueOf(2004);
		public static final Integer MOBILE_ERROR = Integer.valueOf(2005);
		public static final Integer IMSI_ERROR = Integer.valueOf(2006);
		
		public static final Integer PARAMETER_ERROR = Integer.valueOf(2007);
		public static final Integer UNKNOWN_ERROR = Integer.valueOf(2008);
		public static final Integer SERVER_INTERNAL_ERROR = Integer.valueOf(2009);
		public static final Integer DATABASE_CONNECTION_ERROR = Integer.valueOf(2010);
		
	}
	
	/**
	 * Some names match OptCode entries (OPT_SUCCESS, OPT_FAILURE, SERVER_INTERNAL_ERROR,
	 * PARAMETER_ERROR); most codes have no message here.
	 */
	public interface OptMsg {
		
		public static final String OPT_SUCCESS = "成功";
		public static final String OPT_FAILURE = "失败";
		
		public static final String SERVER_INTERNAL_ERROR = "服务器内部错误";
		public static final String PARAMETER_ERROR = "参数错误";
		
		public static final String TEST_GET_SUCCESS = "GET测试成功";
		public static final String TEST_POST_SUCCESS = "POST测试成功";
		
	}
	
	public interface OptFlag {
		
		/**
		 * Bundle key; AppSplash stores true under it only when it also stores versionInfo.
		 */
		public static final String UPDATE_FLAG = "updateFlag";
		
	}
	
	public interface OptType {
		
		public static final Integer INSERT = Integer.valueOf(0);
		
		public static final Integer UPDATE = Integer.valueOf(1);
		
		public static final Integer DELETE = Integer.valueOf(2);
		
		public static final Integer QUERY = Integer.valueOf(3);
		
	}
	
	public interface AppStatus {
		
		public static final Integer UNINSTALL = Integer.valueOf(0);
		
		public static final Integer INSTALL = Integer.valueOf(1);
		
	}
	
	public interface AppOsType {
		
		public static final Integer ANDROID = Integer.valueOf(1);
		
		public static final Integer IOS = Integer.valueOf(2);
		
		public static final Integer WP = Integer.valueOf(3);
		
	}
	
	/**
	 * Same 0/1 values as AppStatus; AppSplash uses INSTALLED when looking up the install log for
	 * the server's latest version.
	 */
	public interface AppMgrStatus {
		
		public static final Integer UNINSTALLED = Integer.valueOf(0);
		
		public static final Integer INSTALLED = Integer.valueOf(1);
		
	}
	
	public interface AppOptType {
		
		public static final Integer ROLLBACK = Integer.valueOf(0);
		
		public static final Integer UPDATE = Integer.valueOf(1);
		
	}
	
	public interface PhotoMgrStatus {
		
		public static final Integer UNUPLOADED = Integer.valueOf(0);
		
		public static final Integer UPLOADED = Integer.valueOf(1);
		
		public static final Integer UNCAPTURED = Integer.valueOf(2);
		
		public static final Integer CAPTURED = Integer.valueOf(3);
		
	}
	
	public interface UpdateFlag {
		
		public static final Integer REMAIN_VERSION = Integer.valueOf(0);
		
		public static final Integer UPDATE_VERSION = Integer.valueOf(1);
		
		public static final Integer ROLLBACK_VERSION = Integer.valueOf(2);
		
	}
	
	/**
	 * Values are milliseconds, for example 15000 for fifteen seconds.
	 */
	public interface TimeOutUnit {
		
		public static final long IN_15SECOND = 15000L;
		
		public static final long IN_30SECOND = 30000L;
		
		public static final long IN_45SECOND = 45000L;
		
		public static final long IN_60SECOND = 60000L;
		
		/**
		 * A separate literal equal to IN_60SECOND, not a reference, so changing one leaves the
		 * other as is.
		 */
		public static final long DEFAULT_TIMEOUT = 60000L;
		
	}
	
	/**
	 * Plain int compile-time constants, unlike most groups here, so they can serve as switch case
	 * labels.
	 */
	public interface CameraRequestCode {
		
		public static final int CAMERA_REQUEST_CODE = 1001;
		
		public static final int BARCODE_SCANNER_REQUEST_CODE = 1002;
		
	}
	
	/**
	 * Also plain ints, so they compare directly with == and work in switch statements.
	 */
	public interface SigninStatus {
		
		public static final int NOT_SIGNED = 0;
	
		public static final int SIGNED = 1;
		
		public static final int SUSPEND_SIGNIN = 2;
		
	}
	
	public interface SigninType {
		
		public static final int AUTO_SIGNIN_TYPE = 0;
		
		public static final int MANUAL_SIGNIN_TYPE = 1;
		
	}
	
	public interface ActivityCallbackOpt {
		
		public static final Integer REFRESH = Integer.valueOf(10);
		
	}
	
	public interface SelectType {
		
		public static final Integer NONE = Integer.valueOf(0);
		
		public static final Integer CHECKBOX = Integer.valueOf(1);
		
	}
	
	public interface CroodsType {
		
		public static final int BD_CROODS_TYPE = 1;
		
		public static final int GG_CROODS_TYPE = 2;
		
	}
	
}
