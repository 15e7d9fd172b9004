/*
 * Reads login data handed to an Activity through its launch Intent, checks it against the app's
 * own manifest and asks an auth server for an access token, reporting the outcome to one
 * registered listener. The expected call order is getInstance, then init, then
 * registerAccessStateListener, which decodes and validates the Intent data, then connect, which
 * posts the form request. Fields filled by init and initData, including the status code, are
 * shared by all later steps. The server's reply is merged into the same result map that already
 * holds the decoded login data. backToBUP separately opens whatever Activity handles a fixed URI.
 */
package com.velmero;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;

import com.velmero.net.GetAccessToken;
import com.velmero.utils.AnalysisUtils;
import com.velmero.utils.SignatureUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLSocketFactory;

import okhttp3.FormBody;
import okhttp3.RequestBody;

public class BRegionSDKManager {
    /**
     * Static, so the last app id decoded by initData is visible through getAppId on the shared
     * instance.
     */
    private static String app_id;
    private String TAG = BRegionSDKManager.class.getSimpleName();
    private String client_version;
    private String server_ip;
    private String secret_key;
    private String package_name;
    private String authenticationCode;
    private Activity ctx;
    /**
     * Starts as the endpoint path; initData prefixes the server address once, giving the full
     * request URL.
     */
    private String PLATFORM = "/bomp/auth/get_access_token";
    private String signature;
    static BRegionSDKManager manager;
    AccessStateListener mAccessStateListener;

    /**
     * Negative codes mark failures; connect only sends the request while code is not negative.
     */
    private static final int ERROR_INIT = -1;
    private static final int ERROR_FAIL = -2;
    private static final int ERROR_CATCH = -3;
    /**
     * Full decoded login map; result holds the same entries minus the three credential keys, plus
     * the server reply later.
     */
    private Map<String, Object> map;
    private int code;
    private HashMap<String, Object> result = new HashMap<>();
    private SSLSocketFactory factory;

    public String getAppId() {
        return app_id;
    }

    //单例方法
    public static BRegionSDKManager getInstance() {
        if (manager == null) {
            manager = new BRegionSDKManager();
        }
        return manager;
    }

    /**
     * 对象初始化
     * Object init each param
     *
     * @param ctx            上下文环境
     *                       context
     * @param http           服务器地址或者验证服务地址
     *                       server url
     * @param secret_key     私有锁
     *                       private key
     * @param clientVersion  客户端版本号
     *                       client version
     */
    public void init(Context ctx, String http, String secret_key, String clientVersion) {
        // Throws when getInstance has never been called, since manager is only set there.
        if (manager == null) {
            throw new IllegalStateException("出错了，请调用UMSDKManager.getInstance().init(Context)方法！");
        }
        if (ctx == null) {
            throw new IllegalArgumentException("出错了，参数Context不能为空！");
        }
        if (TextUtils.isEmpty(http)) {
            throw new IllegalArgumentException("出错了，参数http不能为空！");
        }
        if (secret_key == null) {
            throw new IllegalArgumentException("出错了，参数secretKy不能为空！");
        }
        if (TextUtils.isEmpty(clientVersion)) {
            throw new IllegalArgumentException("出错了，客户端版本不能为空！");
        }
        // The Activity is kept because initData reads its package manager and
        // registerAccessStateListener reads its Intent.
        if (!(ctx instanceof Activity)) {
            throw new IllegalArgumentException("出错了，参数类型必须是Activity的Context！");
        }
        this.client_version = clientVersion;
        this.ctx = (Activity) ctx;
        this.secret_key = secret_key;
        this.server_ip = http;
    }

    /**
     * Public entry to validate data from an Intent other than the Activity's own.
     */
    public void setData(Intent findView){
        initData(findView);
    }

    /**
     * 数据初始化方法
     * Data initialization method
     *
     * @param intent  意图对象
     *                intent object
     */
    void initData(Intent intent) {

        //info中保存了登陆数据，已编码,通过解码获得详细信息
        String info = intent.getStringExtra("info");
        // A missing "info" extra means the screen was not opened with login data; the failure is
        // reported and code becomes -1.
        if (info == null) {
            setError(ERROR_INIT, "非法进入");
        } else {
            //解码后从结果中移除authentication_code、app_id与bundle_id,然后本地验证app_id是否一致
            result.clear();
            // The extra is Base64 text whose decoded form AnalysisUtils parses into a key/value
            // map.
            String s = new String(Base64.decode(info, Base64.DEFAULT));
            map = (Map<String, Object>) AnalysisUtils.getValue(s);
            // Keeps every other login field for the listener but drops the credentials, which go
            // into fields and the request body instead.
            result.putAll(map);
            result.remove("authentication_code");
            result.remove("app_id");
            result.remove("bundle_id");
            package_name = (String) map.get("bundle_id");
            authenticationCode = (String) map.get("authentication_code");
            app_id = (String) map.get("app_id");
            String appid = "";
            try {
                // The expected app id comes from the "BRegionAPPID" meta-data entry in this app's
                // manifest.
                ApplicationInfo appInfo = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
                appid = appInfo.metaData.getString("BRegionAPPID");
            } catch (PackageManager.NameNotFoundException e) {
                // appid stays empty here, so the local-appid check below also fires and the
                // listener gets a second error.
                setError(ERROR_INIT, "操作非法,读取本地appid非法！");
                e.printStackTrace();
            }
            // Checks run in order and only the first failure is reported; code is set to 1 only
            // when all pass.
            if (TextUtils.isEmpty(package_name)) {
                setError(ERROR_INIT, "操作非法,应用包名不正确！");
            } else if (TextUtils.isEmpty(appid)) {
                setError(ERROR_INIT, "操作非法,本地appid不正确！");
            } else if (TextUtils.isEmpty(app_id)) {
                setError(ERROR_INIT, "操作非法,应用appid不正确！");
            } else if (!TextUtils.equals(appid,app_id)) {
                setError(ERROR_INIT, "操作非法,appid验证失败！");
            } else if (TextUtils.isEmpty(authenticationCode)) {
                setError(ERROR_INIT, "操作非法,认证代码有误！");
            } else {
                signature = SignatureUtils.parseSignature(ctx, package_name);
                // The literal "signature" and empty results are sent as is; any other signature is
                // URL-encoded for the form body.
                if (!TextUtils.isEmpty(signature) && !signature.equals("signature")) {
                    try {
                        signature = URLEncoder.encode(signature, "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                if (!PLATFORM.contains(server_ip)) {
                    PLATFORM = server_ip + PLATFORM;
                }
                code = 1;
            }
        }
    }

    /**
     * Records the error code so connect refuses to send, then notifies the listener if one is
     * registered.
     */
    void setError(int id, String error) {
        this.code = id;
        if (mAccessStateListener != null) {
            mAccessStateListener.onError(id, error);
        }
    }

    /**
     * 网络请求方法
     * Network request method
     */
    void httpClient() {
        // String concatenation turns any null field into the text "null" instead of failing the
        // builder.
        RequestBody body = new FormBody.Builder().add("code", "" + authenticationCode)
                .add("app_id",""+app_id)
                .add("secret_key", "" + secret_key)
                .add("client_type", "Android")
                .add("bundle_id", "" + package_name)
                .add("client_version", "" + client_version)
                .add("signature", "" + signature)
                .build();

        // The no-argument Handler is bound to the looper of the thread calling httpClient, so
        // replies reach the listener on that thread.
        new GetAccessToken(PLATFORM, body, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // A listener removed while the request was in flight gets no callback.
                if (mAccessStateListener == null) {
                    return;
                }
                // Negative what is a transport failure, 0 is success, and positive values carry a
                // server error map.
                if (msg.what < 0) {
                    if (msg.obj != null) {
                        mAccessStateListener.onError(msg.what, (String) msg.obj);
                    } else {
                        mAccessStateListener.onError(msg.what, "网络请求失败");
                    }
                } else if (msg.what == 0) {
                    Map map = (Map) msg.obj;
                    // The server reply is added to the decoded login fields, overwriting any keys
                    // they share.
                    result.putAll(map);
                    mAccessStateListener.onComplete(result);
                } else {
                    if (msg.obj != null && msg.obj instanceof Map) {
                        Map obj = (Map) msg.obj;
                        // Server-side errors use the reply's "ret" and "msg" entries instead of
                        // the message code.
                        mAccessStateListener.onError((Integer) obj.get("ret"),(String)obj.get("msg"));
                    } else {
                        mAccessStateListener.onError(msg.what, "网络请求失败");
                    }
                }
            }
        }).execute(true);
    }

    public void registerAccessStateListener(AccessStateListener accessStateListener) {
        mAccessStateListener = accessStateListener;
        // Registering re-runs validation on the Activity's launch Intent, so init must have run
        // first to set ctx.
        if (mAccessStateListener != null) {
            Intent in = ctx.getIntent();
            if (in != null) {
                initData(in);
            }
        }
    }

    public void connect() {
        // Needs a listener so the reply has somewhere to go; code is negative after any validation
        // failure.
        if (code >= 0&&mAccessStateListener!=null) {
            httpClient();
        }
    }

    public void unRegisterAccessStateListener() {
        // Later replies are dropped by the null check in the Handler.
        mAccessStateListener = null;
    }


    /**
     * 状态监听类
     * Status monitoring class
     */
    public interface AccessStateListener {
        /**
         * 返回数值与错误
         *
         * @param hashMap 返回参数
         *                Return value
         */
        void onComplete(HashMap hashMap);

        /**
         * 错误方法
         *
         * @param error_id 错误数值
         * @param error    错误描述
         *                 Error code
         */
        void onError(int error_id, String error);
    }

    /**
     * 获取自定义的SSLSocketFactory
     * @return  目前总是返回null
     */
    public SSLSocketFactory getCustomizedSSLSocketFactory() {
        // Builds the factory on first use through the private initializer.
        if (factory == null)
            initCustomizedSSLSocketFactory();
        return null;
    }

    /**
     * 初始化自定义的SSLSocketFactory
     */
    private void initCustomizedSSLSocketFactory() {

    }
    /*************************************  BUP跳转  *********************************************/

    public static void backToBUP(Context context){
        try {
            //跳转到BUP
            Uri uri=Uri.parse("region://main.app");
            Intent intent=new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(uri);
            final PackageManager packageManager = context.getPackageManager();
            ComponentName cn = intent.resolveActivity(packageManager);
            if (cn != null) {
                context.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
