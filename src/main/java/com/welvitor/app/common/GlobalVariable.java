/*
 * Process-wide holder of fixed configuration (server paths, endpoints, file paths, page size,
 * versions) and of mutable static state such as the current activity and context, device size, tab
 * indices and a shared string map. initAPP fills the activity and context, which stay null until
 * it is called. The mutable fields are plain statics, so every caller in the process sees the
 * value that was written last.
 */
package com.welvitor.app.common;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 全局变量这样写： public static int MY_VAR = 1;这样的话在此文件中把它们改为常量（常量名大写）
 */
public class GlobalVariable {
	private static final String TAG = "GlobalVariable";
	/**
	 * 获取位置链接
	 */
	public static final String TROCHOID = "";
	public static int TROCHOID_TIME = 5;
	/**
	 * Null until initAPP runs; each initAPP call replaces both this and currentACTIVITY.
	 */
	public static Context currentCONTEXT = null;
	public static Activity currentACTIVITY = null;
	/**
	 * Both tab indices start at 0 and keep whatever value is written last.
	 */
	public static int mainCurrentMainTab = 0;
	public static int subMainCurrentMainTab = 0;
	/**
	 * 初始化全局变量
	 * 
	 * @param aActivity
	 * @param aMain
	 */
	public static void initAPP(Activity aActivity, Context aMain) {
		currentCONTEXT = aMain;
		currentACTIVITY = aActivity;
	}
	/**
	 * 资源库版本号
	 */
	public static String RES_VERSION = "0";
	/**
	 * 应用首页的一页上最大的控件数,可以按照需要修改.
	 */
	public static int maxScreenCount = 6;
	/**
	 * 当前版本，与升级有关
	 */
	public static String UPDATE_Edition = "";

	// 设置临时数据,正式接网正式设为true
	public static boolean IS_INIT = false;

	/**
	 * Defaults of 480 by 800 that hold until some code overwrites them.
	 */
	public static int DEVICE_WIDTH = 480, DEVICE_HEIGHT = 800;
	public static float DEVICE_WIDTH_DIP = 480;
	/**
	 * Build.DEVICE is read once, when this class is first initialized.
	 */
	public static final String DEVICE_MODEL = Build.DEVICE;

	/** 所有图片的目录相对路径 */
	public static final String RES_PATH = "wmres/";

	/**
	 * Defaults to 0.0f, so dividing by it before it is set gives Infinity or NaN instead of
	 * throwing.
	 */
	public static float DEVICE_DENSITY;

	/** 程序全局缓存图片目录 */
	public static final String DATA_PATH = File.separator + "data"
			+ File.separator + "local" + File.separator + "tmp"
			+ File.separator;

	/** 程序区块分隔符号 */
	public static final String SYS_SEPARATE = "/MOBILE/";

	/** 程序包名 */
	public static final String PACKAGE_NAME = "com.welvitor.android";

	/** 图片路径 */
	public static final String SYS_SEPARATE_PIC = "/MOBILE/imagesmob/";

	/** 版本路径 */
	public static final String SYS_SEPARATE_VERSION = "/MOBILE/version/";

	/** 链接单路径分隔符 */
	public static final String CLIENT_LINK_SINGLE = "/MOBILE/AndrServlet";
	/** 链接单路径分隔符 */
	public static final String CLIENT_LINK_REST = "/MOBILE/rest/mobileService/directserv/";
	/** 链接单路径分隔符 */
	public static final String CLIENT_LINK_REST2 = "/MOBILE/rest/mobileService/appserv/";
	/**
	 * Unlike the paths above it has no leading "/MOBILE/"; SYS_SEPARATE + SYS_REST_SERVICE gives
	 * "/MOBILE/rest/mobileService/", the prefix that every *_NEW path below starts with.
	 */
	public static final String SYS_REST_SERVICE = "rest/mobileService/";

	/**
	 * SYS_ADDRESS holds scheme, host and port in one string, while SYS_IP and SYS_POST hold the
	 * host and a different port separately.
	 */
	public static final String SYS_ADDRESS = "http://10.45.47.172:18042";
	public static final String SYS_IP = "10.45.47.172";
	public static final String SYS_POST = "9009";
	public static final String CLIENT_LINK_NEW = "/MOBILE/rest/mobileService/andrmob";
	public static final String COMMON_ADDRESS_NEW = "/MOBILE/rest/mobileService/centerautomob";
	public static final String CHOICEJOB_NEW = "/MOBILE/rest/mobileService/mobilemunemob";
	public static final String LOGIN_ADDRESS_NEW = "/MOBILE/rest/mobileService/logonmob";
	public static final String UPDATE_ADDRESS_NEW = "/MOBILE/rest/mobileService/updatemob";
	public static final String IMAGESDIR = "images/";
	/**
	 * 每页显示的记录数
	 */
	public static final int PAGESIZE = 10;

	public static final String DEST_URL = "DestURL";

	/** sd卡相应路径 */
	public final static String SD_PATH = File.separator + "sdcard"
			+ File.separator + "pxpic";
	/** 客户端版本号 */
	public final static String CLIENT_VERSION = "1.0.0";
	/** 图片资源版本号 */
	public final static String PIC_VERSION = "1.0.0";

	/**
	 * Starts empty and is shared by the whole process, so an entry put here replaces any earlier
	 * value under the same key.
	 */
	public static Map<String, String> mCommonMap = new HashMap<String, String>();

	// IGIS配置SIGN扫描
	public static final String GIS_GETSIGN = "http://203.0.113.62:7001/sign/signQueryServlet";
	public static final String GIS_IDENTIFY_URL = "http://sampleserver3.arcgisonline.com/ArcGIS/rest/services/szyw/MapServer/identify";
	/**
	 * Ends with "?", so query parameters can be appended directly.
	 */
	public static final String GIS_SIGN = "http://10.45.31.99:7001/sign/signServlet?";
	public static final String GIS_SEARCH = "http://sampleserver3.arcgisonline.com/ArcGIS/rest/services/Petroleum/KSFields/FeatureServer/0"; // 属性查询
}
