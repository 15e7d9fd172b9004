/*
 * Stores the app's local data in one private SQLite database and turns its rows into bean objects.
 * The constructor opens the database and runs a "create table if not exists" statement for every
 * table, so each method can assume its table is there. The tables cover menus and catalogs,
 * shortcuts, parameters, stored passwords, notices, menu configs, integrated apps, staff mappings,
 * sign-ins, APK logs and traffic counts. Every insert and update runs inside synchronized(this).
 * Passwords go through encryptString and decryptString, and getCacheParam puts a file cache in
 * front of the parameter table. Build an instance, use it, then call close(); after that the
 * database handle can no longer be used.
 */
package com.welvitor.app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import com.welvitor.android.util.StringUtils;
import com.welvitor.app.BaseConstants;
import com.welvitor.app.bean.base.AppApkMgrLog;
import com.welvitor.app.bean.base.AppFlowCount;
import com.welvitor.app.bean.base.AppIntegrApp;
import com.welvitor.app.bean.base.AppMenu;
import com.welvitor.app.bean.base.AppMenuCatalog;
import com.welvitor.app.bean.base.AppMenuConfig;
import com.welvitor.app.bean.base.AppNotice;
import com.welvitor.app.bean.base.AppParam;
import com.welvitor.app.bean.base.AppShortcut;
import com.welvitor.app.bean.base.AppStaffMapping;
import com.welvitor.app.bean.base.AppStaffSignin;
import com.welvitor.app.bean.base.ShortcutMenuEx;
import com.welvitor.app.common.ParamsCache;
import com.welvitor.app.util.Base64;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * Declared abstract so it is only ever built through a subclass. Every member shown here has a
 * body, and all of them share the single db handle opened in the constructor.
 */
public abstract class BaseEBizDB {

    private static final String TAG = BaseEBizDB.class.getSimpleName();
    // 数据库名称
    protected static final String DATABASE_NAME = "ebizdb.db";
    /**
     * The constructor does not read this value. Because the schema is built with "create table if
     * not exists", editing a CREATE statement below does not change a table that already exists on
     * a device.
     */
    public static final int DATABASE_VERSION = 1;

    /**
     * These names are used by the query and write methods. The upload-photo table has no constant;
     * its name appears only inside its CREATE statement.
     */
    private static final String APP_SHORTCUT_TABLE = "APP_SHORTCUT";
    private static final String APP_MENU_TABLE = "APP_MENU";
    private static final String APP_MENU_CATALOG_TABLE = "APP_MENU_CATALOG";
    private static final String APP_PARAM_TABLE = "APP_PARAM";
    private static final String APP_STAFF_PASSWORD_TABLE = "APP_STAFF_PASSWORD";
    private static final String APP_NOTICE_TABLE = "APP_NOTICE";
    private static final String APP_MENU_CONFIG_TABLE = "APP_MENU_CONFIG";
    private static final String APP_INTEGR_APP_TABLE = "APP_INTEGR_APP";
    private static final String APP_STAFF_SIGNIN_TABLE = "APP_STAFF_SIGNIN";
    private static final String APP_STAFF_MAPPING_TABLE = "APP_STAFF_MAPPING";
    private static final String APP_APK_MGR_LOG_TABLE = "APP_APK_MGR_LOG";
    private static final String APP_FLOW_COUNT = "APP_FLOW_COUNT";

    /**
     * Opened once in the constructor and shared by every method. Writes hold the instance lock
     * around it, while reads and deletes use it directly.
     */
    protected SQLiteDatabase db;

    /**
     * DESKeySpec keys on the first eight bytes of this string's UTF-8 form. If the value changes,
     * passwords stored under the old key no longer decrypt, and decryptString then hands back the
     * stored Base64 text unchanged.
     */
    protected static final String PASSWORD_SECRET = "nottherealpasscode";

    /**
     * Decided once in the constructor from the external-storage state and never checked again.
     * While it is false, paramsCache stays null and getCacheParam reads only the database.
     */
    private boolean cached = false;
    private ParamsCache paramsCache;
    private Context mContext;

    public BaseEBizDB(Context ctx) {

        this.mContext = ctx;
        // The storage state is read only at construction, so if the storage is mounted later this
        // instance still runs without the parameter cache.
        String status = Environment.getExternalStorageState();
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            cached = true;
            // The cache lives under the shared caches folder. It is created only when the cache
            // can be written, which is why every use of it first checks cached.
            paramsCache = new ParamsCache(
                    new File(BaseConstants.BaseFolder.CACHES_FOLDER), null, 100);
        }

        // Creates the database file if it does not exist, with MODE_PRIVATE so only this app can
        // open it. The CREATE_TABLE_* strings used below are static constants, so they are set
        // before any constructor runs even though they are declared further down.
        db = ctx.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE,
                null);

        // 创建常用功能表
        db.execSQL(CREATE_TABLE_SHORTCUT);

        // 创建菜单表
        db.execSQL(CREATE_TABLE_MENU);

        // 创建菜单分类表
        db.execSQL(CREATE_TABLE_MENU_CATALOG);

        // 创建参数表
        db.execSQL(CREATE_TABLE_PARAM);

        // 创建用户密码表
        db.execSQL(CREATE_TABLE_STAFF_PASSWORD);

        // 创建通知消息公告表
        db.execSQL(CREATE_TABLE_NOTICE);

        // 创建功能菜单配置表
        db.execSQL(CREATE_TABLE_MENU_CONFIG);

        // 创建集成应用列表表
        db.execSQL(CREATE_TABLE_INTEGR_APP);

        // 创建用户签到表
        db.execSQL(CREATE_TABLE_STAFF_SIGNIN);

        // 创建集成员工映射表
        db.execSQL(CREATE_TABLE_STAFF_MAPPING);

        // As with every statement here, "if not exists" makes this a no-op after the first run, so
        // building a new instance never wipes existing rows.
        db.execSQL(CREATE_TABLE_APK_MGR_LOG);

        // 创建照片上传表
        db.execSQL(CREATE_TABLE_UPLOAD_PHOTO);

        // This is the last table created. A later failing execSQL would throw out of the
        // constructor and leave db open without an owner to close it.
        db.execSQL(CREATE_TABLE_FLOW_COUNT);

    }

    // 最常用菜单《=》员工关联表
    private static final String CREATE_TABLE_SHORTCUT = "create table if not exists APP_SHORTCUT("
            + "SHORTCUT_ID INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "STAFF_ID integer,"
            + "JOB_ID integer," + "MENU_ID integer)";

    /**
     * This table has no primary key. The same MENU_ID can occur once per STAFF_ID/JOB_ID pair, and
     * every per-user query filters on both columns.
     */
    private static final String CREATE_TABLE_MENU = "create table if not exists APP_MENU("
            + "MENU_ID integer,"
            + "MENU_NAME text,"
            + "MENU_ICON_URI text,"
            + "MENU_TYPE text,"
            + "MENU_INDEX integer,"
            + "MENU_CATALOG_ID integer,"
            + "STAFF_ID integer," + "JOB_ID integer)";

    /**
     * Catalog rows are scoped per staff and job like menus, and getMenuCatalog sorts them by
     * CATALOG_INDEX.
     */
    private static final String CREATE_TABLE_MENU_CATALOG = "create table if not exists APP_MENU_CATALOG("
            + "MENU_CATALOG_ID integer,"
            + "CATALOG_NAME text,"
            + "CATALOG_INDEX integer,"
            + "CATALOG_ICON_URI text,"
            + "STAFF_ID integer," + "JOB_ID integer)";

    /**
     * Lookups use the GCODE plus MCODE pair. Nothing here makes that pair unique, so getParam
     * returns whichever matching row SQLite yields first.
     */
    private static final String CREATE_TABLE_PARAM = "create table if not exists APP_PARAM("
            + "PARAM_ID integer," + "GCODE text, " + "MCODE integer, " + "MNAME text)";

    /**
     * USERNAME carries no unique constraint. addOrUpdatePassword keeps one row per user by
     * checking before it writes, and calling addPassword directly can add a duplicate that reads
     * will not see.
     */
    private static final String CREATE_TABLE_STAFF_PASSWORD = "create table if not exists APP_STAFF_PASSWORD("
            + "USERNAME text,"
            + "ENCRYPTED_PASSWORD text,"
            + "RANDOM_CODE text,"
            + "OPT_TIME text" + ")";

    /**
     * Encrypts with DES using the provider's default mode and padding and no IV, then
     * Base64-encodes the result. With no IV, the same input always gives the same output. Any
     * exception, including a null argument, returns the input unchanged, so the result alone does
     * not show whether encryption took place.
     */
    public static String encryptString(String clearText) {
        try {
            DESKeySpec keySpec;

            // DESKeySpec throws if it gets fewer than eight key bytes. That exception would send
            // every call to the fallback that returns clear text.
            keySpec = new DESKeySpec(PASSWORD_SECRET.getBytes("UTF-8"));
            javax.crypto.SecretKeyFactory keyFactory;
            SecretKey key;

            keyFactory = SecretKeyFactory.getInstance("DES");
            key = keyFactory.generateSecret(keySpec);

            Cipher cipher = Cipher.getInstance("DES");

            cipher.init(Cipher.ENCRYPT_MODE, key);
            // Base64 turns the cipher bytes into text so they fit the ENCRYPTED_PASSWORD text
            // column.
            return Base64.encodeBytes(cipher.doFinal(clearText
                    .getBytes("UTF-8")));
        } catch (Exception e) {
            return clearText;
        }

    }

    /**
     * Reverses encryptString with the same key: it Base64-decodes, then runs DES in decrypt mode.
     * It only succeeds on values that encryptString actually encrypted.
     */
    public static String decryptString(String encryptedString) {
        try {
            DESKeySpec keySpec;

            keySpec = new DESKeySpec(PASSWORD_SECRET.getBytes("UTF-8"));
            SecretKeyFactory keyFactory;
            SecretKey key;

            keyFactory = SecretKeyFactory.getInstance("DES");

            key = keyFactory.generateSecret(keySpec);
            // The Base64 decode runs before any cipher work. Input that is not Base64 goes
            // straight to the catch below.
            byte[] encryptedWithoutB64 = Base64.decode(encryptedString);
            Cipher cipher = Cipher.getInstance("DES");

            cipher.init(Cipher.DECRYPT_MODE, key);

            byte[] plainTextPwdBytes = cipher.doFinal(encryptedWithoutB64);
            // Uses the platform default charset, which is UTF-8 on Android and so matches the
            // UTF-8 bytes encryptString encrypted.
            return new String(plainTextPwdBytes);

        } catch (Exception e) {
            // not decryptable: hand back the stored value unchanged
            return encryptedString;
        }

    }

    /**
     * NOTICE_TIME is stored as text. The newest-first ordering in getLatestNoticeTime and
     * getNoticeByPage is therefore a string comparison, and it matches time order only when every
     * value uses the same fixed-width format.
     */
    private static final String CREATE_TABLE_NOTICE = "create table if not exists APP_NOTICE("
            + "NOTICE_ID integer,"
            + "TITLE text,"
            + "CONTENT text,"
            + "SOURCE text,"
            + "STATUS integer, "
            + "TYPE integer,"
            + "PRIORITY integer,"
            + "NOTICE_TIME text,"
            + "OBJECT_ID integer,"
            + "OBJECT_NAME text,"
            + "OBJECT_TYPE integer"
            + ")";

    /**
     * getMainMenuConfigById selects a menu's main entry with IS_MAIN = 1. Any other value counts
     * as not main.
     */
    private static final String CREATE_TABLE_MENU_CONFIG = "create table if not exists APP_MENU_CONFIG("
            + "MENU_CONFIG_ID integer,"
            + "MENU_ID integer,"
            + "MENU_TYPE integer,"
            + "MENU_URI text,"
            + "MENU_PARAM text,"
            + "IS_MAIN integer," + "CONFIG_CODE text)";

    /**
     * ACCESS_PACKAGE is the lookup key for getIntegrApp(String). BUSI_SYS_ID links these rows to
     * APP_STAFF_MAPPING in STAFF_MAPPING_QUERY_SQL_1.
     */
    private static final String CREATE_TABLE_INTEGR_APP = "create table if not exists APP_INTEGR_APP("
            + "APP_ID integer, "
            + "APP_NAME text, "
            + "VERSION_CODE integer, "
            + "VERSION_NAME text, "
            + "DOWNLOAD_URL text, "
            + "ACCESS_PACKAGE text, "
            + "BUSI_SYS_ID integer)";

    /**
     * SIGNIN_TIME is text that hasTodaySignin searches with LIKE. LONGITUDE and LATITUDE are
     * stored as text, so no precision is lost between the bean and the row.
     */
    private static final String CREATE_TABLE_STAFF_SIGNIN = "create table if not exists APP_STAFF_SIGNIN("
            + "STAFF_SIGNIN_ID integer,"
            + "USERNAME text,"
            + "STAFF_ID integer,"
            + "STAFF_NAME text,"
            + "SIGNIN_STATUS integer,"
            + "SIGNIN_TIME text,"
            + "LONGITUDE TEXT,"
            + "LATITUDE TEXT,"
            + "SIGNIN_TYPE integer,"
            + "SIGNIN_ADDR text," + "CROODS_TYPE integer)";

    /**
     * Rows are linked to integrated apps only through BUSI_SYS_ID, which the join in
     * getStaffMapping relies on.
     */
    private static final String CREATE_TABLE_STAFF_MAPPING = "create table if not exists "
            + APP_STAFF_MAPPING_TABLE
            + "("
            + "STAFF_MAPPING_ID integer,"
            + "BUSI_SYS_ID integer,"
            + "STAFF_ID integer,"
            + "MAPPING_STAFF_ID mappingStaffId,"
            + "MAPPING_STAFF_NAME text,"
            + "MAPPING_JOB_ID integer,"
            + "MAPPING_JOB_NAME text,"
            + "MAPPING_ROLE_ID integer, "
            + "MAPPING_ROLE_NAME text, "
            + "MAPPING_USERNAME text"
            + ")";

    /**
     * The autoincrement key is the APK_MGR_LOG_ID that updateApkMgrLogStatus targets. addApkMgrLog
     * leaves it out so SQLite assigns it.
     */
    private static final String CREATE_TABLE_APK_MGR_LOG = "create table if not exists "
            + APP_APK_MGR_LOG_TABLE
            + "("
            + "APK_MGR_LOG_ID integer primary key autoincrement, "
            + "APP_ID integer, "
            + "PACKAGE_NAME text, "
            + "APP_MGR_STATUS integer,"
            + "OPT_TIME text, "
            + "VERSION_CODE integer, " + "VERSION_NAME text)";

    /**
     * This table is created here, but its name is written inline rather than through a constant.
     */
    private static final String CREATE_TABLE_UPLOAD_PHOTO = "create table if not exists "
            + "APP_UPLOAD_PHOTO"
            + "("
            + "UPLOAD_PHOTO_ID integer primary key autoincrement, "
            + "PHOTO_PATH text,"
            + "BUILD_TIME text" + ")";

    /**
     * Holds one byte total per date string. addAppFlowCount adds a row, updateAppFlowCount
     * replaces the total, and getAppFlowMonthCount sums a range of dates compared as text.
     */
    private static final String CREATE_TABLE_FLOW_COUNT = "create table if not exists "
            + APP_FLOW_COUNT
            + "("
            + "FLOW_COUNT_ID integer primary key autoincrement, "
            + "FLOW_COUNT_BYTES integer,"
            + "FLOW_COUNT_DATE text" + ")";

    /**
     * Closes the shared handle. The instance cannot be reopened, so any later call on it fails.
     */
    public void close() {
        db.close();
    }

    /**
     * Leaves APK_MGR_LOG_ID out so SQLite assigns the next autoincrement value. insert returns the
     * new row id or -1, so the result is true only when a row was written.
     */
    public boolean addApkMgrLog(AppApkMgrLog apkMgrLog) {
        Log.d(TAG, "Call addApkMgrLog(AppApkMgrLog apkMgrLog) method");

        ContentValues values = new ContentValues();
        values.put("APP_ID", apkMgrLog.getAppId());
        values.put("PACKAGE_NAME", apkMgrLog.getPackageName());
        values.put("APP_MGR_STATUS", apkMgrLog.getAppMgrStatus());
        values.put("OPT_TIME", apkMgrLog.getOptTime());
        values.put("VERSION_CODE", apkMgrLog.getVersionCode());
        values.put("VERSION_NAME", apkMgrLog.getVersionName());
        // The instance lock serialises writes made through this object. It does not cover other
        // objects that open the same database file.
        synchronized (this) {
            return db.insert(APP_APK_MGR_LOG_TABLE, null, values) > 0;
        }
    }

    /**
     * Adds a new row even if the date already has one. Callers that keep one row per date should
     * check with getAppFlowCount first and use updateAppFlowCount on a hit.
     */
    public boolean addAppFlowCount(AppFlowCount appFlowCount) {
        Log.d(TAG, "Call addAppFlowCount(AppFlowCount appFlowCount) method");

        ContentValues values = new ContentValues();
        values.put("FLOW_COUNT_BYTES", appFlowCount.getFlowCountBytes());
        values.put("FLOW_COUNT_DATE", appFlowCount.getFlowCountDate());
        synchronized (this) {
            return db.insert(APP_FLOW_COUNT, null, values) > 0;
        }
    }

    /**
     * Replaces FLOW_COUNT_BYTES with the given total; it does not add to the old value. The update
     * count is thrown away, so the caller cannot tell whether any row matched the date.
     */
    public void updateAppFlowCount(AppFlowCount appFlowCount) {
        Log.d(TAG, "Call updateAppFlowCount(AppFlowCount appFlowCount) method");
        ContentValues values = new ContentValues();
        values.put("FLOW_COUNT_BYTES", appFlowCount.getFlowCountBytes());
        synchronized (this) {
            db.update(APP_FLOW_COUNT, values, "FLOW_COUNT_DATE="
                    + appFlowCount.getFlowCountDate(), null);
        }
    }

    /**
     * Returns null when no row exists for the date, which lets a caller decide between add and
     * update. If the date has several rows, it returns the first one's bytes.
     */
    public Long getAppFlowCount(String date) {
        Log.d(TAG, "Call getAppFlowCount(String date) method");

        Cursor c = db.query(APP_FLOW_COUNT,
                new String[]{"FLOW_COUNT_BYTES"}, " FLOW_COUNT_DATE=" + date,
                null, null, null, null);
        Long appFlowCount = null;

        if (c.moveToFirst()) {
            appFlowCount = c.getLong(0);
        }
        c.close();
        return appFlowCount;
    }

    /**
     * Both bounds are inclusive and compared as text. The aggregate always gives one row, so
     * moveToFirst succeeds. For example, rows holding 100 and 250 in range return 350, and a range
     * with no rows gives a NULL sum that the SQLite cursor reads as 0.
     */
    public Long getAppFlowMonthCount(String startDate, String endDate) {
        Log.d(TAG, "Call getAppFlowCount(String date) method");

        Cursor c = db.rawQuery(
                "select sum(FLOW_COUNT_BYTES) FROM APP_FLOW_COUNT WHERE FLOW_COUNT_DATE >= ? AND FLOW_COUNT_DATE <= ?",
                new String[]{startDate, endDate});

        Long appFlowCountMonth = null;

        if (c.moveToFirst()) {
            appFlowCountMonth = c.getLong(0);
        }
        c.close();
        return appFlowCountMonth;
    }

    /**
     * Removes every log row for the app, whatever its version or status. It returns true when at
     * least one row went and false when none matched.
     */
    public boolean deleteApkMgrLog(Long appId) {
        boolean returnValue = false;
        int result = db.delete(APP_APK_MGR_LOG_TABLE, " APP_ID = " + appId,
                null);
        Log.d(TAG, "deleteApkMgrLog delete: (" + result + ") records");
        if (result > 0) {
            returnValue = true;
        }
        return returnValue;
    }

    /**
     * Matches on the primary key through a bound argument. A null id throws NullPointerException
     * at toString before the update runs.
     */
    public boolean updateApkMgrLogStatus(Long apkMgrLogId,
                                         Integer appMgrStatus) {
        ContentValues values = new ContentValues();
        values.put("APP_MGR_STATUS", appMgrStatus);
        synchronized (this) {
            int i = db.update(APP_APK_MGR_LOG_TABLE, values,
                    " APK_MGR_LOG_ID = ?", new String[]{apkMgrLogId.toString()});
            // update returns the number of rows changed, so a missing log id gives false.
            return i <= 0 ? false : true;
        }
    }

    /**
     * Returns the first matching row or null. The appId and versionCode on the returned item come
     * from the arguments, not from the row.
     */
    public AppApkMgrLog getApkMgrLog(Long appId, Integer versionCode,
                                     Integer apkMgrStatus) {
        Log.d(TAG, "Call getApkMgrLog(Long apkMgrLogId) method");
        Cursor c = db.query(APP_APK_MGR_LOG_TABLE, new String[]{
                        "APK_MGR_LOG_ID", "APP_ID", "PACKAGE_NAME",
                        "APP_MGR_STATUS", "OPT_TIME", "VERSION_CODE",
                        "VERSION_NAME"}, " APK_MGR_LOG_ID = " + appId
                + " AND VERSION_CODE=" + versionCode + " AND APP_MGR_STATUS="
                + apkMgrStatus, null, null, null, null);
        AppApkMgrLog item = null;

        if (c.moveToFirst()) {
            Long vApkMgrLogId;
            vApkMgrLogId = c.getLong(0);
            String packageName = c.getString(2);
            Integer appMgrStatus = c.getInt(3);
            String optTime = c.getString(4);
            String versionName = c.getString(6);

            item = new AppApkMgrLog();
            item.setApkMgrLogId(vApkMgrLogId);
            item.setAppId(appId);
            item.setAppMgrStatus(appMgrStatus);
            item.setOptTime(optTime);
            item.setPackageName(packageName);
            item.setVersionCode(versionCode);
            item.setVersionName(versionName);
        }
        c.close();
        return item;
    }

    /**
     * The version name is bound as an argument, and String.valueOf turns a null into the text
     * "null". The id and status are joined into the clause, and versionCode is read back from the
     * row.
     */
    public AppApkMgrLog getApkMgrLog(Long appId, String versionName,
                                     Integer apkMgrStatus) {
        Log.d(TAG, "Call getApkMgrLog(Long apkMgrLogId) method");
        Cursor c = db.query(APP_APK_MGR_LOG_TABLE, new String[]{
                        "APK_MGR_LOG_ID", "APP_ID", "PACKAGE_NAME",
                        "APP_MGR_STATUS", "OPT_TIME", "VERSION_CODE",
                        "VERSION_NAME"}, " APP_ID = " + appId + " AND VERSION_NAME=?"
                        + " AND APP_MGR_STATUS=" + apkMgrStatus, new String[]{String.valueOf(versionName)},
                null, null, null);
        AppApkMgrLog item = null;

        if (c.moveToFirst()) {
            Long vApkMgrLogId;
            vApkMgrLogId = c.getLong(0);
            String packageName = c.getString(2);
            Integer appMgrStatus = c.getInt(3);
            String optTime = c.getString(4);
            Integer versionCode = c.getInt(5);

            item = new AppApkMgrLog();
            item.setApkMgrLogId(vApkMgrLogId);
            item.setAppId(appId);
            item.setAppMgrStatus(appMgrStatus);
            item.setOptTime(optTime);
            item.setPackageName(packageName);
            item.setVersionCode(versionCode);
            item.setVersionName(versionName);
        }
        c.close();
        return item;
    }

    /**
     * Adds a row with no duplicate check, so calling it twice lists the menu twice. Check
     * hasShortcutMenuEx first when the same menu should appear only once.
     */
    public boolean addShortcut(Long staffId, Long jobId, Long menuId) {
        ContentValues values = new ContentValues();
        values.put("STAFF_ID", staffId);
        values.put("JOB_ID", jobId);
        values.put("MENU_ID", menuId);
        synchronized (this) {
            return db.insert(APP_SHORTCUT_TABLE, null, values) > 0;
        }
    }

    /**
     * Writes one mapping row per call. deleteAllStaffMapping is the only bulk removal, and it
     * suits a full reload.
     */
    public boolean addStaffMapping(AppStaffMapping item) {
        ContentValues values = new ContentValues();
        values.put("STAFF_MAPPING_ID", item.getStaffMappingId());
        values.put("BUSI_SYS_ID", item.getBusiSysId());
        values.put("STAFF_ID", item.getStaffId());
        values.put("MAPPING_STAFF_ID", item.getMappingStaffId());
        values.put("MAPPING_STAFF_NAME", item.getMappingStaffName());
        values.put("MAPPING_JOB_ID", item.getMappingJobId());
        values.put("MAPPING_JOB_NAME", item.getMappingJobName());
        values.put("MAPPING_ROLE_ID", item.getMappingRoleId());
        values.put("MAPPING_ROLE_NAME", item.getMappingRoleName());
        values.put("MAPPING_USERNAME", item.getMappingUsername());
        synchronized (this) {
            return db.insert(APP_STAFF_MAPPING_TABLE, null, values) > 0;
        }
    }

    /**
     * Joins mappings to integrated apps on BUSI_SYS_ID and filters by the app's ACCESS_PACKAGE. A
     * mapping whose business system has no app row is never returned.
     */
    private static final String STAFF_MAPPING_QUERY_SQL_1 = "select MAPPING_STAFF_ID, MAPPING_STAFF_NAME, MAPPING_USERNAME, MAPPING_JOB_ID,"
            + "MAPPING_JOB_NAME,  MAPPING_ROLE_ID,"
            + "MAPPING_ROLE_NAME  from APP_STAFF_MAPPING A, APP_INTEGR_APP B  where A.BUSI_SYS_ID = B.BUSI_SYS_ID AND B.ACCESS_PACKAGE = ? ";

    /**
     * Returns null when the package has no mapped staff. With several matches it returns only the
     * first, in whatever order SQLite yields them, because the query has no ORDER BY.
     */
    public AppStaffMapping getStaffMapping(String packageName) {
        Cursor c = db.rawQuery(STAFF_MAPPING_QUERY_SQL_1,
                new String[]{packageName});

        AppStaffMapping item = null;

        if (c.moveToFirst()) {
            Long mappingStaffId = c.getLong(0);
            String mappingStaffName = c.getString(1);
            String mappingUsername = c.getString(2);
            Long mappingJobId = c.getLong(3);
            String mappingJobName = c.getString(4);
            Long mappingRoleId = c.getLong(5);
            String mappingRoleName = c.getString(6);
            item = new AppStaffMapping();
            item.setMappingStaffId(mappingStaffId);
            item.setMappingStaffName(mappingStaffName);
            item.setMappingUsername(mappingUsername);
            item.setMappingJobId(mappingJobId);
            item.setMappingJobName(mappingJobName);
            item.setMappingRoleId(mappingRoleId);
            item.setMappingRoleName(mappingRoleName);
        }
        c.close();
        return item;
    }

    /**
     * Returns false both for an empty table and for a delete that removed nothing, so false does
     * not mean the delete failed.
     */
    public boolean deleteAllStaffMapping() {
        boolean returnValue = false;
        int result = db.delete(APP_STAFF_MAPPING_TABLE, null, null);
        Log.d(TAG, "deleteAllStaffMapping删除: " + result + "记录");
        if (result > 0) {
            returnValue = true;
        }
        return returnValue;
    }

    /**
     * Deletes by the autoincrement key. This is the only shortcut delete that touches exactly one
     * row.
     */
    public boolean deleteShortcut(Long shortcutId) {
        boolean returnValue = false;
        if (db.delete(APP_SHORTCUT_TABLE, "SHORTCUT_ID=" + shortcutId, null) > 0) {
            returnValue = true;
        }
        return returnValue;
    }

    /**
     * Removes every shortcut of one staff and job pair, which a caller can use before rewriting
     * that list.
     */
    public boolean deleteShortcut(Long staffId, Long jobId) {
        boolean returnValue = false;
        if (db.delete(APP_SHORTCUT_TABLE, "STAFF_ID=" + staffId + " AND JOB_ID="
                + jobId, null) > 0) {
            returnValue = true;
        }
        return returnValue;
    }

    /**
     * The menu id comes first here, while the filter puts it last. Swapping the arguments silently
     * deletes nothing.
     */
    public boolean deleteShortcut(Long menuId, Long staffId, Long jobId) {
        boolean returnValue = false;
        if (db.delete(APP_SHORTCUT_TABLE, "STAFF_ID=" + staffId + " AND JOB_ID="
                + jobId + " AND MENU_ID=" + menuId, null) > 0) {
            returnValue = true;
        }
        return returnValue;
    }

    /**
     * A null in any id returns false without a query. Otherwise the result is whether at least one
     * row matches all three ids.
     */
    public boolean hasShortcutMenuEx(Long staffId, Long jobId, Long menuId) {
        boolean flag = false;
        if (staffId == null || jobId == null || menuId == null) {
            return flag;
        }

        Log.d(TAG,
                "Call hasShortcutMenuEx(Long staffId, Long jobId, Long menuId) method");

        Cursor c = db.query(APP_SHORTCUT_TABLE, new String[]{"MENU_ID"},
                " STAFF_ID=" + staffId + " AND JOB_ID=" + jobId
                        + " AND MENU_ID = " + menuId, null, null, null, null);

        flag = c.moveToFirst();
        c.close();

        return flag;
    }

    /**
     * Takes an inner join across menu, shortcut and catalog, so a shortcut whose menu or catalog
     * row is missing for that staff and job drops out. Results are ordered by catalog position,
     * then by position inside the catalog.
     */
    private static final String SHORTCUT_MENU_QUERY_SQL_1 = "SELECT G.MENU_CATALOG_ID, G.CATALOG_NAME, G.CATALOG_ICON_URI, G.CATALOG_INDEX, "
            + " A.MENU_ID, A.MENU_NAME, A.MENU_ICON_URI, A.MENU_TYPE, A.MENU_INDEX, A.STAFF_ID, A.JOB_ID "
            + " FROM APP_MENU A, APP_SHORTCUT C, APP_MENU_CATALOG G "
            + " WHERE A.MENU_ID = C.MENU_ID AND A.STAFF_ID = C.STAFF_ID AND A.JOB_ID = C.JOB_ID AND A.MENU_CATALOG_ID = G.MENU_CATALOG_ID "
            + " AND C.STAFF_ID = ? AND C.JOB_ID = ? ORDER BY G.CATALOG_INDEX ASC, A.MENU_INDEX ASC ";

    /**
     * A null staff or job id returns Collections.emptyList(), which cannot be modified. Callers
     * that add to the result must copy it first.
     */
    public List<ShortcutMenuEx> getShortcutMenuEx(Long staffId, Long jobId) {

        if (staffId == null || jobId == null) {
            return Collections.emptyList();
        }

        Log.d(TAG, "Call getShortcutMenuEx(Long staffId, Long jobId) method");

        Cursor c = db.rawQuery(SHORTCUT_MENU_QUERY_SQL_1, new String[]{
                staffId.toString(), jobId.toString()});

        // The loop runs getCount() times and steps forward after each row. With zero rows the loop
        // body never runs, so the failed moveToFirst does no harm.
        c.moveToFirst();
        int count = c.getCount();
        List<ShortcutMenuEx> resultList = new ArrayList<ShortcutMenuEx>(count);
        for (int i = 0; i < count; i++) {
            Long menuCatalogId;
            String catalogName;
            String catalogIconUri;
            Integer catalogIndex;

            menuCatalogId = c.getLong(0);
            catalogName = c.getString(1);
            catalogIconUri = c.getString(2);
            catalogIndex = c.getInt(3);

            Long menuId;
            String menuName;
            String menuIconUri;
            Integer menuType;
            Integer menuIndex;

            menuId = c.getLong(4);
            menuName = c.getString(5);
            menuIconUri = c.getString(6);
            menuType = c.getInt(7);
            menuIndex = c.getInt(8);

            ShortcutMenuEx item = new ShortcutMenuEx();

            item.setMenuCatalogId(menuCatalogId);
            item.setCatalogName(catalogName);
            item.setCatalogIconUri(catalogIconUri);
            item.setCatalogIndex(catalogIndex);
            item.setMenuId(menuId);
            item.setMenuName(menuName);
            item.setMenuIconUri(menuIconUri);
            item.setMenuType(menuType);
            item.setMenuIndex(menuIndex);
            // The staff and job ids are taken from the arguments. The cursor's A.STAFF_ID and
            // A.JOB_ID columns equal them anyway because of the WHERE clause.
            item.setJobId(jobId);
            item.setStaffId(staffId);

            resultList.add(item);
            c.moveToNext();
        }

        c.close();
        return resultList;
    }

    /**
     * Unlike SHORTCUT_MENU_QUERY_SQL_1, this query has no ORDER BY, so its result order is
     * whatever SQLite produces.
     */
    private static final String SHORTCUT_QUERY_SQL_1 = "SELECT M.MENU_ID, M.MENU_NAME, M.MENU_ICON_URI, M.MENU_INDEX "
            + " FROM APP_MENU M, APP_SHORTCUT C WHERE C.MENU_ID = M.MENU_ID "
            + " AND C.STAFF_ID = M.STAFF_ID AND C.JOB_ID = M.JOB_ID "
            + " AND M.MENU_CATALOG_ID = ? AND C.STAFF_ID = ? AND C.JOB_ID = ? ";

    /**
     * There is no null guard. Each id is turned into a string for binding, so all three must be
     * non-null or toString throws.
     */
    public List<AppMenu> getShortcutMenu(Long menuCatalogId, Long staffId,
                                         Long jobId) {
        Log.d(TAG,
                "Call getShortcutMenu(Long menuCatalogId, Long staffId, Long jobId) method");

        Cursor c = db.rawQuery(SHORTCUT_QUERY_SQL_1, new String[]{
                menuCatalogId.toString(), staffId.toString(), jobId.toString()});

        c.moveToFirst();
        int count = c.getCount();
        List<AppMenu> resultList = new ArrayList<AppMenu>(count);
        for (int i = 0; i < count; i++) {

            Long menuId;
            String menuName;
            String menuIconUri;
            Integer menuIndex;

            menuId = c.getLong(0);
            menuName = c.getString(1);
            menuIconUri = c.getString(2);
            menuIndex = c.getInt(3);

            AppMenu item = new AppMenu();
            item.setMenuId(menuId);
            item.setMenuName(menuName);
            item.setMenuIconUri(menuIconUri);
            item.setMenuIndex(menuIndex);
            item.setMenuCatalogId(menuCatalogId);
            item.setJobId(jobId);
            item.setStaffId(staffId);

            resultList.add(item);
            c.moveToNext();
        }

        c.close();
        return resultList;
    }

    /**
     * Sorted by SHORTCUT_ID, so the list follows insertion order. For example, ids 12, 3 and 7
     * come back as 3, 7, 12 with shortcutIndex 0, 1, 2.
     */
    public List<AppShortcut> getShortcut(Long staffId, Long jobId) {
        Log.d(TAG, "Call getShortcut(Long staffId, Long jobId) method");

        Cursor c = db.query(APP_SHORTCUT_TABLE, new String[]{"SHORTCUT_ID",
                        "MENU_ID"},
                " STAFF_ID=" + staffId + " AND JOB_ID=" + jobId, null, null,
                null, "SHORTCUT_ID");

        c.moveToFirst();
        int count = c.getCount();
        List<AppShortcut> resultList = new ArrayList<AppShortcut>(count);
        for (int i = 0; i < count; i++) {
            Long shortcutId;
            Long menuId;
            Integer shortcutIndex;

            shortcutId = c.getLong(0);
            menuId = c.getLong(1);
            // The index is only the position in this result. It is not stored, so after a delete
            // the remaining shortcuts are renumbered from 0.
            shortcutIndex = i;

            AppShortcut item = new AppShortcut();
            item.setShortcutId(shortcutId);
            item.setMenuId(menuId);
            item.setStaffId(staffId);
            item.setJobId(jobId);
            item.setShortcutIndex(shortcutIndex);
            resultList.add(item);
            c.moveToNext();
        }
        c.close();
        return resultList;
    }

    /**
     * @param gcode
     * @param mcode
     * @param mname
     * @return add param
     */
    public boolean addParam(String gcode, int mcode, String mname) {
        // These lower-case keys still match the upper-case columns because SQLite column names
        // ignore case.
        ContentValues values = new ContentValues();
        values.put("gcode", gcode);
        values.put("mcode", mcode);
        values.put("mname", mname);
        synchronized (this) {
            return db.insert(APP_PARAM_TABLE, null, values) > 0;
        }
    }

    /**
     * A blank gcode or a null mcode returns null without a query. gcode is bound as an argument,
     * and mcode is an Integer, so only digits are joined into the clause.
     */
    public String getParam(String gcode, Integer mcode) {
        if (StringUtils.isBlank(gcode) || mcode == null) {
            return null;
        } else {
            String mname = null;
            Cursor c = db.query(APP_PARAM_TABLE, new String[]{"MNAME"},
                    " GCODE = ? AND MCODE = " + mcode, new String[]{gcode},
                    null, null, null);

            if (c.moveToFirst()) {
                mname = c.getString(0);
            }

            c.close();

            return mname;
        }
    }

    /**
     * Checks the cache first under the key gcode#mcode, for example GENDER#1, and on a miss reads
     * the table. Only non-null names are cached, so a pair with no row queries the database on
     * every call.
     */
    public String getCacheParam(String gcode, Integer mcode) {
        if (StringUtils.isBlank(gcode) || mcode == null) {
            return null;
        } else {
            String mname = null;
            if (cached) {
                mname = paramsCache.get(gcode + "#" + mcode);
            }

            if (mname == null) {
                Cursor c = db.query(APP_PARAM_TABLE, new String[]{"MNAME"},
                        " GCODE = ? AND MCODE = " + mcode, new String[]{gcode},
                        null, null, null);

                if (c.moveToFirst()) {
                    mname = c.getString(0);
                }

                c.close();
                // Cached names are not removed by deleteAllParam or updateParam. After those
                // calls, this method can keep returning the old text while getParam returns the
                // new one.
                if (cached && mname != null) {
                    paramsCache.put(gcode + "#" + mcode, mname);
                }
            }

            return mname;
        }
    }

    /**
     * Passes the bean's fields to the three-argument insert, so the same case-insensitive column
     * mapping applies.
     */
    public boolean addParam(AppParam param) {
        return addParam(param.getGcode(), param.getMcode(), param.getMname());
    }

    /**
     * @param paramList insert param list
     */
    public void addParam(List<AppParam> paramList) {
        // Null or empty input returns at once. Each item is inserted on its own, with no
        // transaction and the results ignored, so a failure partway leaves the earlier rows in
        // place.
        if (paramList == null || paramList.size() == 0) {
            return;
        }
        for (int i = 0; i < paramList.size(); i++) {
            addParam(paramList.get(i));
        }
    }

    /**
     * @param paramId
     * @param paramHash
     */
    public void updateParam(int paramId, HashMap<?, ?> paramHash) {
        // paramHash must contain gcode, mcode and mname. A missing key throws NullPointerException
        // at toString before any update runs. mcode is written as text, and the column's integer
        // affinity stores numeric text as an integer.
        ContentValues values = new ContentValues();
        values.put("gcode", paramHash.get("gcode").toString());
        values.put("mcode", paramHash.get("mcode").toString());
        values.put("mname", paramHash.get("mname").toString());
        synchronized (this) {
            db.update(APP_PARAM_TABLE, values, "param_id=" + paramId, null);
        }
    }

    /**
     * @param paramId
     * @return boolean result
     */
    public boolean deleteParam(int paramId) {
        boolean returnValue = false;
        // Returns true only when exactly one row was removed. If two rows match, both are deleted
        // and the method still returns false.
        if (db.delete(APP_PARAM_TABLE, "param_id=" + paramId, null) == 1) {
            returnValue = true;
        }
        return returnValue;
    }

    public boolean deleteAllParam() {
        boolean returnValue = false;
        // Clears the whole table. Cached values from getCacheParam survive this.
        int result = db.delete(APP_PARAM_TABLE, null, null);
        Log.d(TAG, "deleteAllParam删除: " + result + "记录");
        if (result > 0) {
            returnValue = true;
        }
        return returnValue;
    }

    /**
     * @param item
     * @return boolean result
     */
    public boolean addMenu(AppMenu item) {

        // MENU_TYPE is written from the bean, while the readers load it with getInt. A non-numeric
        // type would come back as 0.
        ContentValues values = new ContentValues();
        values.put("MENU_ID", item.getMenuId());
        values.put("MENU_NAME", item.getMenuName());
        values.put("MENU_TYPE", item.getMenuType());
        values.put("MENU_INDEX", item.getMenuIndex());
        values.put("MENU_ICON_URI", item.getMenuIconUri());
        values.put("MENU_CATALOG_ID", item.getMenuCatalogId());
        values.put("STAFF_ID", item.getStaffId());
        values.put("JOB_ID", item.getJobId());

        synchronized (this) {
            return db.insert(APP_MENU_TABLE, null, values) > 0;
        }
    }

    /**
     * @param menuId
     * @return true if exactly one menu was deleted
     */
    public boolean deleteMenu(Long menuId) {
        boolean returnValue = false;
        // MENU_ID repeats across staff and job pairs. Deleting a menu held by two pairs removes
        // both rows and returns false because the count is 2, not 1.
        if (db.delete(APP_MENU_TABLE, "MENU_ID=" + menuId, null) == 1) {
            returnValue = true;
        }
        return returnValue;
    }

    public boolean deleteAllMenu() {
        Log.d(TAG, "删除所有菜单");
        boolean returnValue = false;
        // Menus, catalogs and configs are cleared by separate calls. Clearing only one leaves the
        // shortcut join queries with rows that no longer match.
        int result = db.delete(APP_MENU_TABLE, null, null);
        Log.d(TAG, "deleteAllMenu删除: " + result + "记录");
        if (result > 0) {
            returnValue = true;
        }
        return returnValue;
    }

    /**
     * Filters only on the catalog, so it returns menus for every staff and job pair. The staff and
     * job ids on each item are read from the row.
     */
    public List<AppMenu> getMenu(Long catalogId) {
        Log.d(TAG, "Call getMenu(Long catalogId) method");

        Cursor c = db.query(APP_MENU_TABLE, new String[]{"MENU_ID",
                        "MENU_NAME", "MENU_ICON_URI", "MENU_TYPE", "MENU_INDEX",
                        "MENU_CATALOG_ID", "STAFF_ID", "JOB_ID"},
                " MENU_CATALOG_ID=" + catalogId, null, null, null, "MENU_INDEX");

        c.moveToFirst();
        int count = c.getCount();
        List<AppMenu> resultList = new ArrayList<AppMenu>(count);

        for (int i = 0; i < count; i++) {
            Long menuId;
            String menuName;
            String menuIconUri;
            Integer menuType;
            Integer menuIndex;
            Long menuCatalogId;
            Long staffId;
            Long jobId;

            menuId = c.getLong(0);
            menuName = c.getString(1);
            menuIconUri = c.getString(2);
            menuType = c.getInt(3);
            menuIndex = c.getInt(4);
            menuCatalogId = c.getLong(5);
            staffId = c.getLong(6);
            jobId = c.getLong(7);

            AppMenu item = new AppMenu();
            item.setMenuId(menuId);
            item.setMenuName(menuName);
            item.setMenuType(menuType);
            item.setMenuIndex(menuIndex);
            item.setMenuIconUri(menuIconUri);
            item.setMenuCatalogId(menuCatalogId);
            item.setStaffId(staffId);
            item.setJobId(jobId);

            resultList.add(item);
            c.moveToNext();
        }

        c.close();
        return resultList;
    }

    /**
     * Returns one user's menus in a single catalog, sorted by MENU_INDEX. The staff and job ids on
     * each item come from the arguments.
     */
    public List<AppMenu> getMenu(Long menuCatalogId, Long staffId, Long jobId) {
        Log.d(TAG,
                "Call getMenu(Long menuCatalogId, Long staffId, Long jobId) method");

        Cursor c = db.query(APP_MENU_TABLE, new String[]{"MENU_ID",
                        "MENU_NAME", "MENU_ICON_URI", "MENU_TYPE", "MENU_INDEX",
                        "MENU_CATALOG_ID"},
                " STAFF_ID=" + staffId + " AND JOB_ID=" + jobId
                        + " AND MENU_CATALOG_ID=" + menuCatalogId, null, null,
                null, "MENU_INDEX");

        c.moveToFirst();
        int count = c.getCount();
        List<AppMenu> resultList = new ArrayList<AppMenu>(count);

        for (int i = 0; i < count; i++) {
            Long vMenuId;
            String vMenuName;
            String vMenuIconUri;
            Integer vMenuType;
            Integer vMenuIndex;
            Long vMenuCatalogId;

            vMenuId = c.getLong(0);
            vMenuName = c.getString(1);
            vMenuIconUri = c.getString(2);
            vMenuType = c.getInt(3);
            vMenuIndex = c.getInt(4);
            vMenuCatalogId = c.getLong(5);

            AppMenu item = new AppMenu();
            item.setMenuId(vMenuId);
            item.setMenuName(vMenuName);
            item.setMenuType(vMenuType);
            item.setMenuIndex(vMenuIndex);
            item.setMenuIconUri(vMenuIconUri);
            item.setMenuCatalogId(vMenuCatalogId);
            item.setStaffId(staffId);
            item.setJobId(jobId);

            resultList.add(item);
            c.moveToNext();
        }

        c.close();
        return resultList;
    }

    /**
     * Returns all of one user's menus across catalogs, sorted only by MENU_INDEX, so menus from
     * different catalogs that share an index end up next to each other.
     */
    public List<AppMenu> getMenu(Long staffId, Long jobId) {
        Log.d(TAG, "Call getMenu(Long staffId, Long jobId) method");

        Cursor c = db.query(APP_MENU_TABLE, new String[]{"MENU_ID",
                        "MENU_NAME", "MENU_ICON_URI", "MENU_TYPE", "MENU_INDEX",
                        "MENU_CATALOG_ID"},
                " STAFF_ID=" + staffId + " AND JOB_ID=" + jobId, null, null,
                null, "MENU_INDEX");

        c.moveToFirst();
        int count = c.getCount();
        List<AppMenu> resultList = new ArrayList<AppMenu>(count);

        for (int i = 0; i < count; i++) {
            Long menuId;
            String menuName;
            String menuIconUri;
            Integer menuType;
            Integer menuIndex;
            Long menuCatalogId;

            menuId = c.getLong(0);
            menuName = c.getString(1);
            menuIconUri = c.getString(2);
            menuType = c.getInt(3);
            menuIndex = c.getInt(4);
            menuCatalogId = c.getLong(5);

            AppMenu item = new AppMenu();
            item.setMenuId(menuId);
            item.setMenuName(menuName);
            item.setMenuType(menuType);
            item.setMenuIndex(menuIndex);
            item.setMenuIconUri(menuIconUri);
            item.setMenuCatalogId(menuCatalogId);
            item.setStaffId(staffId);
            item.setJobId(jobId);

            resultList.add(item);
            c.moveToNext();
        }

        c.close();
        return resultList;
    }

    /**
     * @param catalog
     * @return boolean result
     */
    public boolean addMenuCatalog(AppMenuCatalog catalog) {

        // Catalog rows carry their own staff and job ids. A catalog meant for several users needs
        // one row per user.
        ContentValues values = new ContentValues();
        values.put("MENU_CATALOG_ID", catalog.getMenuCatalogId());
        values.put("CATALOG_NAME", catalog.getCatalogName());
        values.put("CATALOG_INDEX", catalog.getCatalogIndex());
        values.put("CATALOG_ICON_URI", catalog.getCatalogIconUri());
        values.put("STAFF_ID", catalog.getStaffId());
        values.put("JOB_ID", catalog.getJobId());

        synchronized (this) {
            return db.insert(APP_MENU_CATALOG_TABLE, null, values) > 0;
        }
    }

    /**
     * @param menuCatalogId
     * @return boolean result
     */
    public boolean deleteMenuCatalog(Long menuCatalogId) {
        boolean returnValue = false;
        // Like deleteMenu, this returns true only when exactly one row matched. A catalog shared
        // by several users deletes them all and returns false.
        if (db.delete(APP_MENU_CATALOG_TABLE, "MENU_CATALOG_ID="
                + menuCatalogId, null) == 1) {
            returnValue = true;
        }
        return returnValue;
    }

    public boolean deleteAllMenuCatalog() {
        Log.d(TAG, "删除所有菜单分类");
        boolean returnValue = false;
        int result = db.delete(APP_MENU_CATALOG_TABLE, null, null);
        Log.d(TAG, "deleteAllMenuCatalog删除: " + result + "记录");
        if (result > 0) {
            returnValue = true;
        }
        return returnValue;
    }

    /**
     * Sorted by CATALOG_INDEX. The staff and job ids on each item come from the arguments.
     */
    public List<AppMenuCatalog> getMenuCatalog(Long staffId, Long jobId) {
        Log.d(TAG, "Call getMenuCatalog(Long staffId, Long jobId) method");

        Cursor c = db.query(APP_MENU_CATALOG_TABLE, new String[]{
                        "MENU_CATALOG_ID", "CATALOG_NAME", "CATALOG_INDEX",
                        "CATALOG_ICON_URI"}, " STAFF_ID=" + staffId + " AND JOB_ID="
                        + jobId, null, null, null, "CATALOG_INDEX");

        c.moveToFirst();
        int count = c.getCount();
        List<AppMenuCatalog> resultList = new ArrayList<AppMenuCatalog>(count);
        for (int i = 0; i < count; i++) {
            Long menuCatalogId;
            String catalogName;
            Integer catalogIndex;
            String catalogIconUri;

            menuCatalogId = c.getLong(0);
            catalogName = c.getString(1);
            catalogIndex = c.getInt(2);
            catalogIconUri = c.getString(3);

            AppMenuCatalog item = new AppMenuCatalog();
            item.setMenuCatalogId(menuCatalogId);
            item.setCatalogName(catalogName);
            item.setCatalogIndex(catalogIndex);
            item.setCatalogIconUri(catalogIconUri);
            item.setStaffId(staffId);
            item.setJobId(jobId);

            resultList.add(item);
            c.moveToNext();
        }

        c.close();
        return resultList;
    }

    /**
     * Reads the first stored ciphertext for the user and decrypts it. A null username is bound as
     * the text "null". If decryption fails, the stored text is returned as it is.
     */
    public String getPassword(String username) {
        String encryptedPasswd = null;

        Cursor c = db.query(APP_STAFF_PASSWORD_TABLE,
                new String[]{"ENCRYPTED_PASSWORD"}, " USERNAME = ? ",
                new String[]{String.valueOf(username)}, null, null, null);

        if (c.moveToFirst()) {
            encryptedPasswd = c.getString(0);
        }

        c.close();

        String decryptedStr = decryptString(encryptedPasswd);

        return decryptedStr;
    }

    /**
     * Works as an existence check. It returns the stored username for a match and null when the
     * user has no row.
     */
    public String getUsername(String username) {
        String tUsername = null;

        Cursor c = db.query(APP_STAFF_PASSWORD_TABLE,
                new String[]{"USERNAME"}, " USERNAME=? ",
                new String[]{String.valueOf(username)}, null, null, null);

        if (c.moveToFirst()) {
            tUsername = c.getString(0);
        }

        c.close();

        return tUsername;
    }

    /**
     * add password encrypted
     * @param username
     * @param password
     * @return
     */
    public boolean addPassword(String username, String password) {

        // Any exception inside encryptString makes it return its input, so this column holds
        // whatever encryptString returned.
        String encryptedStr = encryptString(password);

        ContentValues values = new ContentValues();
        values.put("USERNAME", username);
        values.put("ENCRYPTED_PASSWORD", encryptedStr);
        synchronized (this) {
            return db.insert(APP_STAFF_PASSWORD_TABLE, null, values) > 0;
        }
    }

    /**
     * update password encrypted
     * @param username
     * @param password
     */
    public void updatePassword(String username, String password) {

        // Changes every row for the username. When no row exists, nothing is written and no error
        // is raised.
        String encryptedStr = encryptString(password);

        ContentValues values = new ContentValues();
        values.put("ENCRYPTED_PASSWORD", encryptedStr);
        synchronized (this) {
            db.update(APP_STAFF_PASSWORD_TABLE, values, " USERNAME = ? ",
                    new String[]{String.valueOf(username)});
        }
    }

    /**
     * Looks up the user, then updates or inserts. The lookup and the write are separate calls with
     * no lock across them, so two threads can both take the insert path.
     */
    public void addOrUpdatePassword(String username, String password) {

        String tUsername = null;
        tUsername = getUsername(username);
        // A stored username that is blank counts as missing, so a new row is inserted next to it.
        if (StringUtils.isNotBlank(tUsername)) {
            updatePassword(username, password);
        } else {
            addPassword(username, password);
        }

    }

    /**
     * Uses the same steps as addOrUpdatePassword: an existing non-blank username is updated, and
     * otherwise a row is added.
     */
    public void keepPassword(String username, String password) {

        String tUsername = null;
        tUsername = getUsername(username);
        if (StringUtils.isNotBlank(tUsername)) {
            updatePassword(username, password);
        } else {
            addPassword(username, password);
        }

    }

    /**
     * @param notice
     * @return boolean result
     */
    public boolean addNotice(AppNotice notice) {

        // Does not check for an existing NOTICE_ID, so re-adding a notice creates a duplicate row.
        ContentValues values = new ContentValues();

        values.put("NOTICE_ID", notice.getNoticeId());
        values.put("TITLE", notice.getTitle());
        values.put("CONTENT", notice.getContent());
        values.put("SOURCE", notice.getSource());
        values.put("STATUS", notice.getStatus());
        values.put("PRIORITY", notice.getPriority());
        values.put("TYPE", notice.getType());
        values.put("NOTICE_TIME", notice.getNoticeTime());
        values.put("OBJECT_ID", notice.getObjectId());
        values.put("OBJECT_NAME", notice.getObjectName());
        values.put("OBJECT_TYPE", notice.getObjectType());

        synchronized (this) {
            return db.insert(APP_NOTICE_TABLE, null, values) > 0;
        }
    }

    /**
     * There is no null guard, unlike addParam(List), so a null list throws. Each notice is
     * inserted separately.
     */
    public void addNotice(List<AppNotice> noticeList) {
        for (int i = 0; i < noticeList.size(); i++) {
            addNotice(noticeList.get(i));
        }
    }

    /**
     * Returns the largest NOTICE_TIME by text order, or null when the table is empty.
     */
    public String getLatestNoticeTime() {
        Log.d(TAG, "Call getLatestNoticeTime()");

        Cursor c = db.query(APP_NOTICE_TABLE, new String[]{"NOTICE_TIME"},
                null, null, null, null, "NOTICE_TIME desc");

        String noticeTime = null;

        if (c.moveToFirst()) {
            noticeTime = c.getString(0);
        }
        c.close();
        return noticeTime;
    }

    public long getLatestNoticeTimestamp() {
        Log.d(TAG, "Call getLatestNoticeTimestamp()");

        long noticeTimestamp = -1;
        String noticeTime = getLatestNoticeTime();

        return noticeTimestamp;
    }

    /**
     * The LIMIT placeholder comes before the OFFSET placeholder, which fixes the order of the
     * bound arguments.
     */
    private static final String NOTICE_QUERY_SQL_1 = "select notice_id, title, content, source, status, "
            + " type, priority, notice_time, "
            + " object_id, object_name, object_type from app_notice order by notice_time desc limit ? offset ? ";

    /**
     * The arguments arrive as offset then limit but are bound as limit then offset to match the
     * SQL. For example, offset 20 and limit 10 return the 21st to 30th newest notices.
     */
    public List<AppNotice> getNoticeByPage(int offset, int limit) {
        Log.d(TAG, "Call getNoticeByPage(int offset, int limit)");

        Cursor c = db.rawQuery(NOTICE_QUERY_SQL_1, new String[]{
                String.valueOf(limit), String.valueOf(offset)});

        c.moveToFirst();
        int count = c.getCount();
        List<AppNotice> resultList = new ArrayList<AppNotice>(count);
        for (int i = 0; i < count; i++) {
            Long noticeId;
            String title;
            String content;
            String source;
            Integer status;
            Integer type;
            Integer priority;
            String noticeTime;
            Long objectId;
            String objectName;
            Integer objectType;

            noticeId = c.getLong(0);
            title = c.getString(1);
            content = c.getString(2);
            source = c.getString(3);
            status = c.getInt(4);
            type = c.getInt(5);
            priority = c.getInt(6);
            noticeTime = c.getString(7);
            objectId = c.getLong(8);
            objectName = c.getString(9);
            objectType = c.getInt(10);

            AppNotice item = new AppNotice();
            item.setNoticeId(noticeId);
            item.setTitle(title);
            item.setContent(content);
            item.setSource(source);
            item.setStatus(status);
            item.setType(type);
            item.setPriority(priority);
            item.setNoticeTime(noticeTime);
            item.setObjectId(objectId);
            item.setObjectName(objectName);
            item.setObjectType(objectType);

            resultList.add(item);
            c.moveToNext();
        }

        c.close();
        return resultList;
    }

    public boolean deleteNotice(Long noticeId) {
        boolean returnValue = false;
        // Returns true only when exactly one row was deleted. Duplicate notices with the same id
        // are all removed but report false.
        if (db.delete(APP_NOTICE_TABLE, "NOTICE_ID = " + noticeId, null) == 1) {
            returnValue = true;
        }
        return returnValue;
    }

    /**
     * @param config
     * @return boolean result
     */
    public boolean addMenuConfig(AppMenuConfig config) {

        // IS_MAIN marks the entry that getMainMenuConfigById returns for a menu. The caller
        // decides how many main entries a menu has.
        ContentValues values = new ContentValues();
        values.put("MENU_CONFIG_ID", config.getMenuConfigId());
        values.put("MENU_ID", config.getMenuId());
        values.put("MENU_TYPE", config.getMenuType());
        values.put("MENU_URI", config.getMenuUri());
        values.put("MENU_PARAM", config.getMenuParam());
        values.put("CONFIG_CODE", config.getConfigCode());
        values.put("IS_MAIN", config.getIsMain());

        synchronized (this) {
            return db.insert(APP_MENU_CONFIG_TABLE, null, values) > 0;
        }
    }

    /**
     * Rewrites every column of rows whose MENU_CONFIG_ID equals the bean's id, including that id
     * itself with the same value. It reports nothing when no row matches.
     */
    public void updateMenuConfig(AppMenuConfig config) {
        ContentValues values = new ContentValues();
        values.put("MENU_CONFIG_ID", config.getMenuConfigId());
        values.put("MENU_ID", config.getMenuId());
        values.put("MENU_TYPE", config.getMenuType());
        values.put("MENU_URI", config.getMenuUri());
        values.put("MENU_PARAM", config.getMenuParam());
        values.put("IS_MAIN", config.getIsMain());
        values.put("CONFIG_CODE", config.getConfigCode());

        synchronized (this) {
            db.update(APP_MENU_CONFIG_TABLE, values, " MENU_CONFIG_ID = "
                    + config.getMenuConfigId(), null);
        }
    }

    public boolean deleteMenuConfig(Long menuConfigId) {
        boolean returnValue = false;
        // Returns true only when exactly one config row was deleted.
        if (db.delete(APP_MENU_CONFIG_TABLE, "MENU_CONFIG_ID = " + menuConfigId,
                null) == 1) {
            returnValue = true;
        }
        return returnValue;
    }

    /**
     * The argument is a menu id, not a config id. It returns the first config with IS_MAIN = 1, or
     * null when the menu has no main entry.
     */
    public AppMenuConfig getMainMenuConfigById(Long menuId) {
        Log.d(TAG, "Call getMainMenuConfigById(Long menuId) method");
        final String[] cols = {"MENU_CONFIG_ID", "MENU_ID", "MENU_TYPE",
                "IS_MAIN", "MENU_URI", "CONFIG_CODE", "MENU_PARAM"};

        Cursor c = db.query(APP_MENU_CONFIG_TABLE, cols, "MENU_ID = "
                        + menuId + " AND IS_MAIN = 1 ", null, null, null, null);
        AppMenuConfig config = null;

        if (c.moveToFirst()) {
            config = new AppMenuConfig();

            Long vMenuConfigId;
            Long vMenuId;
            Integer vMenuType;
            Integer vIsMain;
            String vMenuUri;
            String vConfigCode;
            String vMenuParam;

            vMenuConfigId = c.getLong(0);
            vMenuId = c.getLong(1);
            vMenuType = c.getInt(2);
            vIsMain = c.getInt(3);
            vMenuUri = c.getString(4);
            vConfigCode = c.getString(5);
            vMenuParam = c.getString(6);

            config.setMenuConfigId(vMenuConfigId);
            config.setMenuId(vMenuId);
            config.setMenuType(vMenuType);
            config.setIsMain(vIsMain);
            config.setMenuUri(vMenuUri);
            config.setConfigCode(vConfigCode);
            config.setMenuParam(vMenuParam);
        }
        c.close();
        return config;
    }

    public boolean deleteAllMenuConfig() {
        boolean returnValue = false;
        // Clears all menu configs in one call.
        int result = db.delete(APP_MENU_CONFIG_TABLE, null, null);
        Log.d(TAG, "deleteAllMenuConfig删除: " + result + "记录");
        if (result > 0) {
            returnValue = true;
        }
        return returnValue;
    }

    /**
     * The only reader that also selects ACCESS_PACKAGE. It returns null when no app has that
     * package, and a null name is bound as the text "null".
     */
    public AppIntegrApp getIntegrApp(String packageName) {
        Log.d(TAG, "Call getLatestIntegrApp(Long appId) method");
        Cursor c = db.query(APP_INTEGR_APP_TABLE, new String[]{"APP_ID",
                        "APP_NAME", "VERSION_CODE", "VERSION_NAME",
                        "DOWNLOAD_URL", "BUSI_SYS_ID", "ACCESS_PACKAGE"},
                " ACCESS_PACKAGE=? ", new String[]{String.valueOf(packageName)},
                null, null, null);

        AppIntegrApp item = null;

        if (c.moveToFirst()) {
            item = new AppIntegrApp();

            item.setAppId((c.getLong(0)));
            item.setAppName(c.getString(1));
            item.setVersionCode((c.getInt(2)));
            item.setVersionName(c.getString(3));
            item.setDownloadUrl(c.getString(4));
            item.setBusiSysId(c.getLong(5));
            item.setAccessPackage(c.getString(6));
        }
        c.close();
        return item;
    }

    /**
     * Does not select ACCESS_PACKAGE, so the returned item's access package is never set.
     */
    public AppIntegrApp getIntegrApp(Long appId) {
        Log.d(TAG, "Call getLatestIntegrApp(Long appId) method");
        Cursor c = db.query(APP_INTEGR_APP_TABLE, new String[]{"APP_ID",
                        "APP_NAME", "VERSION_CODE", "VERSION_NAME",
                        "DOWNLOAD_URL", "BUSI_SYS_ID"}, " APP_ID=" + appId,
                null, null, null, null);

        AppIntegrApp item = null;

        if (c.moveToFirst()) {
            item = new AppIntegrApp();

            item.setAppId((c.getLong(0)));
            item.setAppName(c.getString(1));
            item.setVersionCode((c.getInt(2)));
            item.setVersionName(c.getString(3));
            item.setDownloadUrl(c.getString(4));
            item.setBusiSysId(c.getLong(5));
        }
        c.close();
        return item;
    }

    /**
     * Picks the row with the highest APP_ID, not the most recently inserted one. It returns null
     * when the table is empty.
     */
    public AppIntegrApp getLatestIntegrApp() {
        Log.d(TAG, "Call getLatestIntegrApp() method");
        Cursor c = db.query(APP_INTEGR_APP_TABLE, new String[]{"APP_ID",
                        "APP_NAME", "VERSION_CODE", "VERSION_NAME",
                        "DOWNLOAD_URL", "BUSI_SYS_ID"}, null, null, null, null,
                "APP_ID desc");

        AppIntegrApp item = null;

        if (c.moveToFirst()) {
            item = new AppIntegrApp();

            item.setAppId((c.getLong(0)));
            item.setAppName(c.getString(1));
            item.setVersionCode((c.getInt(2)));
            item.setVersionName(c.getString(3));
            item.setDownloadUrl(c.getString(4));
            item.setBusiSysId(c.getLong(5));
        }
        c.close();
        return item;
    }

    /**
     * @param item
     * @return boolean result
     */
    public boolean addIntegrApp(AppIntegrApp item) {

        // There is no uniqueness check on APP_ID or ACCESS_PACKAGE. The single-row readers return
        // only the first match.
        ContentValues values = new ContentValues();
        values.put("APP_ID", item.getAppId());
        values.put("APP_NAME", item.getAppName());
        values.put("VERSION_CODE", item.getVersionCode());
        values.put("VERSION_NAME", item.getVersionName());
        values.put("DOWNLOAD_URL", item.getDownloadUrl());
        values.put("ACCESS_PACKAGE", item.getAccessPackage());
        values.put("BUSI_SYS_ID", item.getBusiSysId());

        synchronized (this) {
            return db.insert(APP_INTEGR_APP_TABLE, null, values) > 0;
        }
    }

    public boolean deleteIntegrApp(Long appId) {
        boolean returnValue = false;
        // Removes every row with the app id and reports true when at least one went.
        int result = db.delete(APP_INTEGR_APP_TABLE, " APP_ID = " + appId, null);
        Log.d(TAG, "deleteIntegrApp delete: (" + result + ") records");
        if (result > 0) {
            returnValue = true;
        }
        return returnValue;
    }

    public boolean deleteAllIntegrApp() {
        boolean returnValue = false;

        // Used before reloading the app list. Staff mappings are kept, so getStaffMapping returns
        // nothing until apps with matching BUSI_SYS_ID rows are added again.
        int result = db.delete(APP_INTEGR_APP_TABLE, null, null);

        Log.d(TAG, "集成应用列表删除: " + result + "记录");
        if (result > 0) {
            returnValue = true;
        }
        return returnValue;
    }

    public boolean addStaffSignin(AppStaffSignin staffSignin) {
        Log.d(TAG, "添加用户签到记录到sqlite");

        ContentValues values = new ContentValues();

        // STAFF_SIGNIN_ID comes from the bean, because this table has no autoincrement key.
        // updateStaffSignin and deleteStaffSignin find rows by it.
        values.put("STAFF_SIGNIN_ID", staffSignin.getStaffSigninId());
        values.put("STAFF_ID", staffSignin.getStaffId());
        values.put("STAFF_NAME", staffSignin.getStaffName());
        values.put("USERNAME", staffSignin.getUsername());
        values.put("SIGNIN_TIME", staffSignin.getSigninTime());
        values.put("LONGITUDE", staffSignin.getLongitude());
        values.put("LATITUDE", staffSignin.getLatitude());
        values.put("SIGNIN_TYPE", staffSignin.getSigninType());
        values.put("SIGNIN_STATUS", staffSignin.getSigninStatus());
        values.put("SIGNIN_ADDR", staffSignin.getSigninAddr());
        values.put("CROODS_TYPE", staffSignin.getCroodsType());
        synchronized (this) {
            return db.insert(APP_STAFF_SIGNIN_TABLE, null, values) > 0;
        }
    }

    /**
     * Changes only SIGNIN_ADDR; every other field on the bean is ignored. It returns true when at
     * least one row with the id was updated.
     */
    public boolean updateStaffSignin(AppStaffSignin staffSignin) {
        ContentValues values = new ContentValues();
        values.put("SIGNIN_ADDR", staffSignin.getSigninAddr());
        synchronized (this) {
            int i = db.update(APP_STAFF_SIGNIN_TABLE, values,
                    "STAFF_SIGNIN_ID=?",
                    new String[]{String.valueOf(staffSignin.getStaffSigninId())});
            return i > 0 ? true : false;

        }
    }

    public boolean deleteStaffSignin(Long id) {
        // A null id is bound as the text "null", which matches no integer id, so the call returns
        // false.
        return db.delete(APP_STAFF_SIGNIN_TABLE, "STAFF_SIGNIN_ID=?",
                new String[]{String.valueOf(id)}) > 0;

    }

    public boolean hasTodaySignin(Long staffId) {
        // Formats today's date in the device's default time zone. Near midnight the result depends
        // on that zone, not on the time stored in SIGNIN_TIME.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        String nowStr = formatter.format(new Date());
        // A substring LIKE match, so SIGNIN_TIME only has to contain today's yyyy-MM-dd text
        // somewhere, for example followed by a time of day.
        Cursor c = db.query(APP_STAFF_SIGNIN_TABLE,
                new String[]{"SIGNIN_TIME"}, " SIGNIN_TIME like '%" + nowStr
                        + "%' AND STAFF_ID = " + staffId, null, null, null, null);
        boolean flag = c.moveToFirst();
        c.close();
        return flag;
    }

    public List<AppStaffSignin> querySigninHisList(Long staffId) {
        // Selects every column and reads each one by name, so a change in column order does not
        // affect it. There is no ORDER BY, so history comes back in SQLite's row order.
        Cursor cursor = db.query(APP_STAFF_SIGNIN_TABLE, new String[]{"*"},
                "STAFF_ID = " + staffId, null, null, null, null);

        List<AppStaffSignin> list = new ArrayList<AppStaffSignin>();

        // A new cursor starts before the first row, so moveToNext both moves to each row and ends
        // the loop. An empty result gives an empty list.
        while (cursor.moveToNext()) {
            Long staffSigninId = cursor.getLong(cursor
                    .getColumnIndex("STAFF_SIGNIN_ID"));
            Long vStaffId = cursor.getLong(cursor.getColumnIndex("STAFF_ID"));
            String staffName = cursor.getString(cursor
                    .getColumnIndex("STAFF_NAME"));
            String username = cursor.getString(cursor
                    .getColumnIndex("USERNAME"));
            String signinTime = cursor.getString(cursor
                    .getColumnIndex("SIGNIN_TIME"));
            String signinAddr = cursor.getString(cursor
                    .getColumnIndex("SIGNIN_ADDR"));
            String longitude = cursor.getString(cursor
                    .getColumnIndex("LONGITUDE"));
            String latitude = cursor
                    .getString(cursor.getColumnIndex("LATITUDE"));
            Integer signinType = cursor.getInt(cursor
                    .getColumnIndex("SIGNIN_TYPE"));
            Integer signinStatus = cursor.getInt(cursor
                    .getColumnIndex("SIGNIN_STATUS"));
            Integer croodsType = cursor.getInt(cursor
                    .getColumnIndex("CROODS_TYPE"));

            AppStaffSignin item = new AppStaffSignin();

            item.setLongitude(longitude);
            item.setLatitude(latitude);
            item.setSigninAddr(signinAddr);
            item.setSigninStatus(signinStatus);
            item.setSigninType(signinType);
            item.setCroodsType(croodsType);
            item.setStaffId(vStaffId);
            item.setStaffName(staffName);
            item.setUsername(username);
            item.setStaffSigninId(staffSigninId);
            item.setSigninTime(signinTime);

            list.add(item);
        }

        cursor.close();
        return list;
    }
}
