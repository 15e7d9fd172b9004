/*
 * Holds the server endpoint addresses for the mobile client. The scheme, host, module name and API
 * path are joined once into URL_API_HOST, and each endpoint constant or builder method appends
 * slash-separated segments to it. All of them are static finals built from other constants, so
 * changing IP, HOST, MODULE or API_URI moves every endpoint at once. Builder methods make
 * addresses whose last segments come from arguments, and formatURL adds a scheme to bare paths.
 * BusiURLs and URLs inherit all of these members, so callers can reach them through any of the
 * three class names.
 */
package com.welvitor.app;

import com.welvitor.android.util.StringUtils;

import java.io.Serializable;

/**
 * 定义 OAM APP URI常量
 */
public class BaseURLs implements Serializable {

    /**
     * Only static members are declared here, so a serialized instance carries no state of its own;
     * the id only fixes the stream format.
     */
    private static final long serialVersionUID = 3204491065739769831L;

    public static final int XMPP_PORT = 9002;

    /** APP平台 */
    public static final String MODULE = "MOBILE";

    public static final String IP = "203.0.113.12";

    /**
     * HOST is IP followed by ':9001', because the DEBUG test gives that port in either case.
     */
    public static final String HOST = IP + ":" + ((BuildConfig.DEBUG) ? 9001 : 9001);

    public static final String HTTP = "http://";

    public static final String HTTPS = "https://";

    public static final String URL_SPLITTER = "/";

    public static final String URL_UNDERLINE = "_";

    public static final String URL_HOST = HTTP + HOST;

    public static final String VERSION = "v2";

    public static final String API_URI = "/api/client";

    public static final String URL_API_HOST = HTTP + HOST + URL_SPLITTER + MODULE + API_URI;

    /** 系统平台 */
    /** IOS OS TYPE **/
    public static final String IOS_OS_TYPE = "2";

    /** Windows Phone OS TYPE **/
    public static final String WP_OS_TYPE = "3";

    /** Android OS TYPE **/
    public static final String ANDROID_OS_TYPE = "1";

    /** APP版本检查 */
    public static final String CHECK_VERSION_API = URL_API_HOST + "/common/" + "version"
            + URL_SPLITTER + "check" + URL_SPLITTER + "android";

    /** 验证修改密码 */
    public static final String UPDATE_PASSWD_API = URL_API_HOST + "/staff" + URL_SPLITTER + "passwd" + URL_SPLITTER
            + "update";

    public static final String MOBILE_DISTANCE_CONFIG_API = URL_API_HOST + URL_SPLITTER + "distance" + URL_SPLITTER
            + "config";

    public static final String MOBILE_WEB_CONFIG_API = URL_API_HOST + URL_SPLITTER + "mobile" + URL_SPLITTER
            + "config";

    /** 获取系统配置参数列表 */
    public static final String PARAM_LIST_API = URL_API_HOST + URL_SPLITTER + "param" + URL_SPLITTER + "list";

    /** 反馈提交 */
    public static final String FEEDBACK_SUBMIT_API = URL_API_HOST + "/common" + URL_SPLITTER + "feedback"
            + URL_SPLITTER + "submit";

    /** 带条件公告查询 */
    public static final String NOTICE_QUERY_API = URL_API_HOST + "/common/" + "notice" + URL_SPLITTER + "list";

    public static final String NOTICE_PAGE_QUERY_API(String startNoticeTime, String endNoticeTime, int pageIndex, int pageSize) {

        // Page size comes before page index, so pageIndex 2 and pageSize 20 give
        // .../common/notice/page/20/2.
        StringBuilder sb = new StringBuilder(URL_API_HOST + URL_SPLITTER + "common" + URL_SPLITTER + "notice"
                + URL_SPLITTER + "page" + URL_SPLITTER + pageSize + URL_SPLITTER + pageIndex);
        // A time is appended only when StringUtils.isNotBlank accepts it; start "s" and end "e"
        // give .../page/20/2/s/e.
        if (StringUtils.isNotBlank(startNoticeTime)) {
            sb.append(URL_SPLITTER + startNoticeTime);
        }
        // With a blank start and end "e" the address ends .../page/20/2/e, so the end value sits
        // where a start value would otherwise be.
        if (StringUtils.isNotBlank(endNoticeTime)) {
            sb.append(URL_SPLITTER + endNoticeTime);
        }

        return sb.toString();
    }

    /** 查询登录成员的能力 */
    public static final String STAFF_AUTHENICATE_API = URL_API_HOST + "/staff" + URL_SPLITTER + "authenicate";

    /** 返回当前人员所在的组织机构 所拥有的岗位 */
    public static final String JOB_LIST_API = URL_API_HOST + "/staff" + URL_SPLITTER + "job" + URL_SPLITTER + "list"
            + URL_SPLITTER + "all";

    /** 普通线人员，返回所在的组织机构下 的人为普通角色 */
    public static final String NORMAL_JOB_LIST_API = URL_API_HOST + "/staff" + URL_SPLITTER + "job" + URL_SPLITTER + "list"
            + URL_SPLITTER + "normal";

    /**
     * Resolves to .../staff/job/default, alongside the 'all' and 'normal' job list paths under
     * .../staff/job/list.
     */
    public static final String DEFAULT_JOB_API = URL_API_HOST + "/staff" + URL_SPLITTER + "job" + URL_SPLITTER
            + "default";

    /** 员工登录 账号、密码、设备信息 */
    public static final String STAFF_LOGIN_API = URL_API_HOST + "/staff" + URL_SPLITTER + "login";

    /** 员工登出 企信 */
    public static final String STAFF_LOGOUT_API = URL_API_HOST + "/staff" + URL_SPLITTER + "logout";

    /** 查首页菜单目录 岗位、上次缓存时间、设备信息 */
    public static final String MENU_CATALOG_API = URL_API_HOST + "/menu" + URL_SPLITTER + "catalog";

    /** 查主菜单 */
    public static final String MENU_API = URL_API_HOST + "/menu" + URL_SPLITTER + "all";

    /** 查子菜单 父目录id、时间戳、设备信息 */
    public static final String SUB_MENU_API = URL_API_HOST + "/menu" + URL_SPLITTER + "sub";

    /** 校验手机号码,账号和IMEI唯一性 IMEI,账号,手机号码,设备id,设备类型 */
    public static final String STAFF_AUTOSIGN_API = URL_API_HOST + "/staff" + URL_SPLITTER + "autosign";

    /** 签到：放号+持久化定位信息 */
    public static final String STAFF_SIGNIN_API = URL_API_HOST + "/staff" + URL_SPLITTER + "signin";

    /** 签退：签退操作 */
    public static final String STAFF_EXIT_API = URL_API_HOST + "/staff" + URL_SPLITTER + "exit";

    /** 退签：回收号码 */
    public static final String STAFF_UNSIGN_API = URL_API_HOST + "/staff" + URL_SPLITTER + "unsign";

    /** 根据菜单uri拼接菜单资源地址 */
    public final String MENU_ICON_API(String menuUri) {
        return URL_API_HOST + URL_SPLITTER + MODULE + URL_SPLITTER + menuUri;
    }

    /** 上传文件 */
    public static final String UPLOAD_FILE = URL_API_HOST + URL_SPLITTER + "upload" + URL_SPLITTER + "file";

    /** 上传照片api */
    public static final String UPLOAD_PHOTO = URL_API_HOST + URL_SPLITTER + "upload" + URL_SPLITTER + "photo";

    /** 批量上传照片api */
    public static final String BATCH_UPLOAD_PHOTO = URL_API_HOST + URL_SPLITTER + "upload" + URL_SPLITTER + "batch"
            + URL_SPLITTER + "photo";

    /** 批量上传照片取消 */
    public static final String BATCH_UPLOAD_PHOTO_CANCEL = URL_API_HOST + URL_SPLITTER + "upload" + URL_SPLITTER
            + "batch" + URL_SPLITTER + "photo" + URL_SPLITTER + "cancel";

    /** 下载管家+安全证书 */
    public static final String DOWNLOAD_APP_API(Long appId, Long staffId) {
        // The ids are concatenated as they are, so a null Long becomes the text 'null' in the
        // path; appId 7 and staffId 9 yield .../downloads/apps/7/9.
        return URL_API_HOST + URL_SPLITTER + "downloads" + URL_SPLITTER + "apps" + URL_SPLITTER + appId + URL_SPLITTER + staffId;
    }

    /** 框架升级 */
    public static final String DOWNLOAD_FRAME_APP_API(Long appId, Long staffId) {
        // Same layout as DOWNLOAD_APP_API, but under .../downloads/frame/app, with appId and then
        // staffId as the last two segments.
        return URL_API_HOST + URL_SPLITTER + "downloads" + URL_SPLITTER + "frame" + URL_SPLITTER + "app" + URL_SPLITTER + appId + URL_SPLITTER
                + staffId;
    }

    /**
     * Resolves to .../staff/location; SIGNIN_QUERY_API and PARAM_ONE_API follow the same pattern
     * with .../staff/signin/list and .../param/one.
     */
    public static final String STAFF_LOCATION_API = URL_API_HOST + URL_SPLITTER + "staff" + URL_SPLITTER + "location";

    public static final String SIGNIN_QUERY_API = URL_API_HOST + URL_SPLITTER + "staff" + URL_SPLITTER + "signin"
            + URL_SPLITTER + "list";

    public static final String PARAM_ONE_API = URL_API_HOST + URL_SPLITTER + "param" + URL_SPLITTER + "one";

    /** 应用基础配置参数 初始化 */
    public static final String APP_INIT_API = URL_API_HOST + URL_SPLITTER + "common" + URL_SPLITTER + "app"
            + URL_SPLITTER + "init" + URL_SPLITTER + "android";

    /** 应用基础配置参数 每天同步 */
    public static final String APP_SYNC_API = URL_API_HOST + URL_SPLITTER + "common" + URL_SPLITTER + "app"
            + URL_SPLITTER + "sync" + URL_SPLITTER + "android";

    /**
     * 格式化URL，合成完整的 url
     * 
     * @param path
     * @return
     */
    public static final String formatURL(String path) {
        return (path.startsWith(HTTP) || path.startsWith(HTTPS)) ? path : HTTP + path;
    }
}
