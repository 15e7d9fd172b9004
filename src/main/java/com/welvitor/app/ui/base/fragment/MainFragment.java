/*
 * Builds the home screen: a grid of menu shortcuts, work-order counters, a rotating notice strip,
 * a weather card and a sound toggle. onCreateView binds the views and then runs the setup in a
 * fixed order. initData loads the saved shortcut list. getData builds the menu tree from the local
 * database and may seed the shortcuts. initView wires the adapter, click handlers and JSON
 * callbacks. Only then are the order-count, menu-count, notice and weather requests sent. Each
 * reply passes through JsonCallbackHandler into a JsonResultParser that writes into the shared
 * list field and the counter views. A receiver registered on the activity re-runs the order-count
 * query, and onDestroyView unregisters it.
 */
package com.welvitor.app.ui.base.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.welvitor.app.AppContext;
import com.welvitor.app.R;
import com.welvitor.app.adapter.base.MainAdapter;
import com.welvitor.app.bean.base.AppMenu;
import com.welvitor.app.bean.base.AppMenuCatalog;
import com.welvitor.app.bean.base.AppMenuConfig;
import com.welvitor.app.bean.base.AppNotice;
import com.welvitor.app.bean.base.MenuInfo;
import com.welvitor.app.common.BaseUIHelper;
import com.welvitor.app.common.MyViewFlipper;
import com.welvitor.app.common.ParamHelper;
import com.welvitor.app.common.SessionManager;
import com.welvitor.app.common.UIHelper;
import com.welvitor.app.core.JsonAjaxCallback;
import com.welvitor.app.core.JsonCallbackHandler;
import com.welvitor.app.core.JsonResultParser;
import com.welvitor.app.service.base.RobSpeechService;
import com.welvitor.app.ui.base.NoticeActivity;
import com.welvitor.app.ui.base.zxing.CaptureActivity;
import com.welvitor.app.ui.workform.revision.eoms.deal.DialogFactory;
import com.welvitor.app.util.AppInterfaceContext;
import com.welvitor.app.util.FontUtils;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = "AppListGridFragment";
    /**
     * Created in initData, so every request method needs initData to have run first.
     */
    protected AQuery aQuery;
    private Activity mActivity;
    /**
     * Root of the inflated layout. The weather callbacks capture it to find the weather views
     * after a reply arrives.
     */
    private View view;//保存Fragment视图
    private GridView gridView;
    private MainAdapter mainAdapter;
    /**
     * Shortcut entries shown by the grid. initData replaces this list with a fresh one, so count
     * updates only reach the screen after they are pushed with mainAdapter.setData.
     */
    private List<MenuInfo> list = new ArrayList<MenuInfo>();
    // 当前登陆人员职责菜单是否存在于本地数据库，且不为空，默认没有
    private boolean isNullData = true;
    /**
     * Sound state shown by the notice icon. It starts true, so the first tap switches to the muted
     * icon and stops the speech service.
     */
    private boolean isVoice = true;
    private TextView main_timeout_tv, main_soon_timeout_tv, main_vip_tv;
    private TextView fault_timeout_tv, fault_soon_timeout_tv, fault_vip_tv;
    private TextView complaint_urge_tv, complaint_timeout_tv,
            complaint_soon_timeout_tv, complaint_vip_tv;
    private LinearLayout main_timeout_ly, main_soon_timeout_ly, main_vip_ly;
    private LinearLayout fault_timeout_ly, fault_soon_timeout_ly, fault_vip_ly;
    private LinearLayout complaint_urge_ly, complaint_timeout_ly,
            complaint_soon_timeout_ly, complaint_vip_ly;
    private LinearLayout topOne_ly, topTwo_ly;

    private JsonAjaxCallback<JSONObject> workOrderCallback;
    private JsonAjaxCallback<JSONObject> menuCallback;
    private JsonAjaxCallback<JSONObject> noticeCallback;
    private TextView area_name;
    private ImageView scan_code, notice, gis_icon;
    private EditText search;
    public final static int REQUESTCODE = 1001;
    public static final int REQUESTCODE_SCAN = 1002;
    private Context mContext;
    private MyViewFlipper mMyFlip;
    /**
     * Totals kept from the last Gson reply, so updateMenu can reapply them after initData rebuilds
     * the list. They stay null until parseResultData or parseHomePageNumData has run.
     */
    private String faultTotal, complainTotal, installNum, unInstallNum;
    /**
     * Kept so onDestroyView can unregister the exact instance registered in initBroadCastRecever.
     */
    private BroadcastReceiver receiver;
    private TextView notice_num_tv;
    private Resources res;
    private TextView fault_main_drl, iom_main_drl;

    /**
     * Action that makes the registered receiver re-run queryHomePageNum.
     */
    public final static String REFRESH_MENU_BROADCAST_ACTION = "com.refresh.menu";

    /**
     * Has the same value as REQUESTCODE_SCAN, so a result started with either constant is routed
     * to handleBarcodeScannerResponse.
     */
    private static final int BARCODE_SCANNER_REQUEST_CODE = 1002;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        res = getResources();
        mActivity = getActivity();

        // Taken from the inflater rather than the activity. It is used for the adapter, fonts,
        // dialogs, AQuery and starting services.
        mContext = inflater.getContext();
        view = inflater.inflate(R.layout.fragment_main, container, false);
        // Installs a first weatherCallback. initView, which runs later, replaces it before
        // weatherResult sends the request.
        initAjaxCallback(inflater, container, savedInstanceState, view);
        area_name = (TextView) view.findViewById(R.id.area_name);
        area_name.setText(SessionManager.getInstance().getAreaName());
        search = (EditText) view.findViewById(R.id.main_search);
        notice = (ImageView) view.findViewById(R.id.main_notice);
        scan_code = (ImageView) view.findViewById(R.id.scan_code);
        gis_icon = (ImageView) view.findViewById(R.id.gis_icon);
        gridView = (GridView) view.findViewById(R.id.gridView);
        fault_main_drl = (TextView) view.findViewById(R.id.fault_drl_tv);
        iom_main_drl = (TextView) view.findViewById(R.id.main_drl_te);
        main_timeout_tv = (TextView) view.findViewById(R.id.main_timeout_tv);
        main_soon_timeout_tv = (TextView) view
                .findViewById(R.id.main_soon_timeout_tv);
        main_vip_tv = (TextView) view.findViewById(R.id.main_vip_tv);
        fault_timeout_tv = (TextView) view.findViewById(R.id.fault_timeout_tv);
        fault_soon_timeout_tv = (TextView) view
                .findViewById(R.id.fault_soon_timeout_tv);
        fault_vip_tv = (TextView) view.findViewById(R.id.fault_vip_tv);
        complaint_urge_tv = (TextView) view
                .findViewById(R.id.complaint_urge_tv);
        complaint_timeout_tv = (TextView) view
                .findViewById(R.id.complaint_timeout_tv);
        complaint_soon_timeout_tv = (TextView) view
                .findViewById(R.id.complaint_soon_timeout_tv);
        complaint_vip_tv = (TextView) view
                .findViewById(R.id.complaint_vip_tv);
        main_timeout_ly = (LinearLayout) view.findViewById(R.id.main_timeout_ly);
        main_soon_timeout_ly = (LinearLayout) view
                .findViewById(R.id.main_soon_timeout_ly);
        main_vip_ly = (LinearLayout) view.findViewById(R.id.main_vip_ly);
        fault_timeout_ly = (LinearLayout) view
                .findViewById(R.id.fault_timeout_ly);
        fault_soon_timeout_ly = (LinearLayout) view
                .findViewById(R.id.fault_soon_timeout_ly);
        fault_vip_ly = (LinearLayout) view.findViewById(R.id.fault_vip_ly);
        complaint_urge_ly = (LinearLayout) view
                .findViewById(R.id.complaint_urge_ly);
        complaint_timeout_ly = (LinearLayout) view
                .findViewById(R.id.complaint_timeout_ly);
        complaint_soon_timeout_ly = (LinearLayout) view
                .findViewById(R.id.complaint_soon_timeout_ly);
        complaint_vip_ly = (LinearLayout) view
                .findViewById(R.id.complaint_vip_ly);
        topOne_ly = (LinearLayout) view.findViewById(R.id.topOne_ly);
        topTwo_ly = (LinearLayout) view.findViewById(R.id.topTwo_ly);
        weather_dayLay = (LinearLayout) view.findViewById(R.id.weather_dayLay);
        // One typeface loaded from the app's font helper is shared by every counter label below.
        Typeface type = FontUtils.getTypeface("Square721-Cn-BT-Bold.ttf",mContext);
        // 设置字体
        main_timeout_tv.setTypeface(type);
        main_soon_timeout_tv.setTypeface(type);
        main_vip_tv.setTypeface(type);
        fault_main_drl.setTypeface(type);
        iom_main_drl.setTypeface(type);
        fault_timeout_tv.setTypeface(type);
        fault_soon_timeout_tv.setTypeface(type);
        fault_vip_tv.setTypeface(type);
        complaint_urge_tv.setTypeface(type);
        complaint_timeout_tv.setTypeface(type);
        complaint_soon_timeout_tv.setTypeface(type);
        complaint_vip_tv.setTypeface(type);
        notice_num_tv = (TextView) view.findViewById(R.id.notice_num_tv);
        mMyFlip = (MyViewFlipper) view.findViewById(R.id.my_flip);
        // Must come before getData, because getData reads isNullData, which initData sets. It must
        // also come before any request, because it creates aQuery.
        initData();
        mMyFlip.startFlipping();
        // getData may save a new shortcut list and call initData again. That is why the adapter is
        // only built afterwards in initView.
        getData();
        // Creates the adapter and the three result callbacks. It has to run before the queries
        // below, because they pass those callback fields to aQuery.
        initView();

        // 获取公告数据
        loadRemoteData();

        // 获取并显示天气
        weatherResult();
        //任务信息查询。
        queryHomePageNum();
        //菜单信息查询
        queryMenuNum();
        //注册菜单广播
        initBroadCastRecever();
        return view;
    }


    /**
     * Connects the grid to the current list. It routes clicks from the scan icon, search box,
     * sound icon, map icon and the ten counter rows to onClick, whose switch acts only on the scan
     * and sound icon ids.
     */
    private void initView() {
        mainAdapter = new MainAdapter(mContext, list);
        gridView.setAdapter(mainAdapter);
        scan_code.setOnClickListener(this);
        search.setOnClickListener(this);
        notice.setOnClickListener(this);
        gis_icon.setOnClickListener(this);
        main_timeout_ly.setOnClickListener(this);
        main_soon_timeout_ly.setOnClickListener(this);
        main_vip_ly.setOnClickListener(this);
        fault_timeout_ly.setOnClickListener(this);
        fault_soon_timeout_ly.setOnClickListener(this);
        fault_vip_ly.setOnClickListener(this);
        complaint_urge_ly.setOnClickListener(this);
        complaint_timeout_ly.setOnClickListener(this);
        complaint_soon_timeout_ly.setOnClickListener(this);
        complaint_vip_ly.setOnClickListener(this);
        topOne_ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        topTwo_ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        weather_dayLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the weather day row opens NoticeActivity.
                Intent intent2 = new Intent(mContext, NoticeActivity.class);
                startActivity(intent2);
            }
        });


        // Each callback hides the shared progress dialog before parsing, so a parse error cannot
        // leave it showing.
        workOrderCallback = new JsonAjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                loading(false);
                parseResult(url, json, status);
            }

        };

        menuCallback = new JsonAjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                loading(false);
                parseMenuResult(url, json, status);
            }

        };
        noticeCallback = new JsonAjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                loading(false);
                noticeJX(url, json, status);
            }

        };
        // This replaces the callback set in initAjaxCallback. Unlike that one, it returns early on
        // a null reply, so WratherResult is never handed null here.
        weatherCallback = new JsonAjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                if (json == null) {
                    return;
                }
                System.out.println(json.toString() + status);
                Log.e("returnJson", json.toString());
                WratherResult(url, json, status, null, null, view);
            }

        };


        // Notices change every 2000 ms.
        mMyFlip.setFlipInterval(2000);

        AlphaAnimation inAlpha = new AlphaAnimation(0, 1);

        // Slides the incoming notice up from one full own-height below its place. fromY 1 with
        // RELATIVE_TO_SELF means an offset of 100% of the view height, ending at 0. It plays
        // together with the 0-to-1 fade.
        TranslateAnimation inTrans = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);

        AnimationSet inSet = new AnimationSet(false);

        inSet.addAnimation(inAlpha);
        inSet.addAnimation(inTrans);
        // Applies 500 ms to both parts of the set, so the slide and the fade finish together
        // within each 2000 ms interval.
        inSet.setDuration(500);

        mMyFlip.setInAnimation(inSet);
        mMyFlip.setOutAnimation(mContext, R.anim.flipper_out);
    }

    /**
     * Reads the staff member's catalogs for the current job from the local database. For each
     * catalog it builds a MenuInfo whose children are that catalog's menus, each with the URI from
     * its menu config. The local list here shadows the grid's list field.
     */
    private void getData() {
        List<MenuInfo> allMenu = new ArrayList<MenuInfo>();
        List<MenuInfo> mainMenu = new ArrayList<MenuInfo>();

        List<AppMenuCatalog> list = AppContext.ebizDB.getMenuCatalog(
                SessionManager.getInstance().getStaffId(), SessionManager
                        .getInstance().getCurrentJob().getJobId());
        //主菜单获取不到，只能从菜单目录中且只能获取本地菜单
        if (isNullData && list != null && list.size() != 0) {
            List<AppMenu> menuList = AppContext.ebizDB.getMenu(list.get(0).getMenuCatalogId(), SessionManager.getInstance().getStaffId(), SessionManager.getInstance().getCurrentJob().getJobId());

            for (int i = 0; i < menuList.size(); i++) {
                AppMenu appMenu = (AppMenu) menuList.get(i);
                AppMenuConfig appMenuConfig = AppContext.ebizDB.getMainMenuConfigById(appMenu.getMenuId());
                if ("com.welvitor.app.ui.workform.revision.bz.WorkOrderQueryFaultBzActivity".equals(appMenuConfig.getMenuUri()) ||
                        "com.welvitor.app.ui.workform.revision.kt.WorkOrderQueryKtActivity".equals(appMenuConfig.getMenuUri())) {
                    MenuInfo menuinfo = new MenuInfo();
                    menuinfo.setCatalogId(appMenu.getMenuCatalogId());
                    menuinfo.setIconUri(appMenu.getMenuIconUri());
                    menuinfo.setId(appMenu.getMenuId());
                    menuinfo.setIndex(appMenu.getMenuIndex());
                    menuinfo.setName(appMenu.getMenuName());
                    menuinfo.setUri(appMenuConfig.getMenuUri());
                    mainMenu.add(menuinfo);
                }
            }
        }

        // Each catalog becomes one parent entry. Its child list is attached before it is filled,
        // so every child added below ends up in allMenu.
        for (int i = 0; i < list.size(); i++) {
            AppMenuCatalog appMenuCatalog = (AppMenuCatalog) list.get(i);
            MenuInfo menuInfo = new MenuInfo();
            Long pCataId = appMenuCatalog.getMenuCatalogId();
            menuInfo.setId(pCataId);
            menuInfo.setName(appMenuCatalog.getCatalogName());
            List<MenuInfo> childrenList = new ArrayList<MenuInfo>();
            menuInfo.setChildren(childrenList);
            List<AppMenu> aList2 = AppContext.ebizDB.getMenu(pCataId, SessionManager.getInstance().getStaffId(), SessionManager.getInstance().getCurrentJob().getJobId());
            for (int j = 0; j < aList2.size(); j++) {
                AppMenu appMenu = (AppMenu) aList2.get(j);
                AppMenuConfig appMenuConfig = AppContext.ebizDB.getMainMenuConfigById(appMenu.getMenuId());
                MenuInfo menuinfo2 = new MenuInfo();
                menuinfo2.setCatalogId(appMenu.getMenuCatalogId());
                menuinfo2.setIconUri(appMenu.getMenuIconUri());
                menuinfo2.setId(appMenu.getMenuId());
                menuinfo2.setIndex(appMenu.getMenuIndex());
                menuinfo2.setName(appMenu.getMenuName());
                menuinfo2.setUri(appMenuConfig.getMenuUri());
                childrenList.add(menuinfo2);
            }
            allMenu.add(menuInfo);
        }
        //主菜单获取不到，只能从菜单目录中且只能获取本地菜单
        if (mainMenu.size() > 0) {
            BaseUIHelper.setMenuList(mContext, mainMenu);
            initData();
        }
        // Publishes the whole catalog tree under the key "menuList" in the shared
        // AppInterfaceContext.appParams map.
        AppInterfaceContext.appParams.put("menuList", allMenu);
    }

    /**
     * Reloads the saved shortcut list, records whether it was empty, and appends a synthetic "更多"
     * entry with id -1 and icon key "add_more". For example, 3 saved shortcuts give isNullData
     * false and a 4-entry list.
     */
    private void initData() {
        aQuery = new AQuery(mContext);

        list = BaseUIHelper.getMenuList(mContext);
        // Checked before the "more" entry is appended, so it reflects only the saved shortcuts.
        isNullData = (list.size() == 0);

        MenuInfo menuInfo = new MenuInfo();
        menuInfo.setId(-1L);
        menuInfo.setIconUri("add_more");
        menuInfo.setName("更多");
        list.add(menuInfo);
    }

    /**
     * 重新加载菜单并填入各类工单数量
     */
    public void updateMenu() {
        // Rebuilds the list before the counts are filled in, so counts set on the old list are
        // lost unless they are reapplied here from the cached totals.
        initData();
        for (int i = 0; i < list.size(); i++) {
            MenuInfo menu = list.get(i);
            // Counts are matched by icon key, not by menu id. Switching on a String throws
            // NullPointerException when the key is null, so every entry needs an icon key; the
            // "more" entry has "add_more".
            switch (menu.getIconUri()) {
                case "complaint_order":
                    list.get(i).setNum(complainTotal);
                    break;
                case "fault_order":
                    list.get(i).setNum(faultTotal);
                    break;
                case "install_order":
                    list.get(i).setNum(installNum);
                    break;
                case "dismantle_order":
                    list.get(i).setNum(unInstallNum);
                    break;
                default:
                    break;
            }
        }
        // Pushes the rebuilt list to the grid, since the adapter still holds the list from before
        // initData ran.
        mainAdapter.setData(list);
    }

    /**
     * Sends the staff id, job id and the query method "queryHomeOrderNumTJ" to the order-count
     * endpoint. The reply feeds the counter rows through workOrderCallback and parseResult.
     */
    private void queryHomePageNum() {
        loading(true);
        JSONObject jobj = new JSONObject();
        Map<String, Object> params = null;
        try {
        	jobj.put("StaffId", SessionManager.getInstance().getStaffId());
        	jobj.put("JobId", SessionManager.getInstance().getCurrentJob().getJobId());
        	jobj.put("QueryMethod", "queryHomeOrderNumTJ");
            // The endpoint is given once to build the parameters and again as the request target.
            // The two strings must stay the same.
            params = ParamHelper.buildJSONParam(
                    "http://203.0.113.10:9001/MOBILE/api/client/param/list/newAppInterface/queryOrderNumTJ",
                    jobj);
        } catch (JSONException e) {
            e.printStackTrace();
            loading(false);
        }
        aQuery.ajax("http://203.0.113.10:9001/MOBILE/api/client/param/list/newAppInterface/queryOrderNumTJ", params, JSONObject.class,
                workOrderCallback);
    }
    /**
     * Same endpoint and parameters as queryHomePageNum, but the method is "queryMenuOrderNumTJ".
     * The reply goes through menuCallback to the JSONObject version of parseMenuResult, which
     * fills in per-shortcut counts.
     */
    private void queryMenuNum() {
        loading(true);
        JSONObject jobj = new JSONObject();
        Map<String, Object> params = null;
        try {
        	jobj.put("StaffId", SessionManager.getInstance().getStaffId());
        	jobj.put("JobId", SessionManager.getInstance().getCurrentJob().getJobId());
        	jobj.put("QueryMethod", "queryMenuOrderNumTJ");
            params = ParamHelper.buildJSONParam(
                    "http://203.0.113.10:9001/MOBILE/api/client/param/list/newAppInterface/queryOrderNumTJ",
                    jobj);
        } catch (JSONException e) {
            e.printStackTrace();
            loading(false);
        }
        aQuery.ajax("http://203.0.113.10:9001/MOBILE/api/client/param/list/newAppInterface/queryOrderNumTJ", params, JSONObject.class,
                menuCallback);
    }
    /**
     * Matches each count entry to a grid entry by comparing the entry's numeric id as text with
     * the MenuId field. For example, MenuId "12" matches the entry with id 12L because
     * String.valueOf(12L) is "12". Only the first match gets the OrderNum value.
     */
    private void parseMenuResult(String url, JSONObject json, AjaxStatus status) {
        JsonResultParser parser = new JsonResultParser(mContext) {
            @Override
            protected void onException(Exception ex) {
                super.onException(ex);
            }

            @Override
            protected void onFailure(int errcode, String msg) {
                super.onFailure(errcode, msg);
            }

            @Override
            protected void onSuccess(JSONObject json) throws Exception {
                Log.e("返回数据", "" + json);
                // getJSONArray throws JSONException when the key is absent. That exception escapes
                // onSuccess, which is declared to throw Exception.
                JSONArray menuOrderNum = json.getJSONArray("menuOrderNum");
                if (menuOrderNum != null) {
                    if(menuOrderNum.length()>0){
                        for(int i = 0;i<menuOrderNum.length();i++){
                            JSONObject t_json = menuOrderNum.getJSONObject(i);
                            for (int j = 0; j < list.size(); j++) {
                                MenuInfo menu = list.get(j);
                                if(String.valueOf(menu.getId()).equals(t_json.optString("MenuId", ""))){
                                    list.get(j).setNum(t_json.optString("OrderNum", ""));
                                    break;
                                }
                            }

                        }
                        // Refreshes the grid once after all counts are applied, and only when the
                        // array is non-empty.
                        mainAdapter.setData(list);
                    }
                }
            }
        };
        new JsonCallbackHandler(mContext).handle(url, json, status, parser);
    }
    /**
     * Fills the two counter rows from two objects in the reply. In each, orderNumber1 goes to the
     * urge label, 2 to timeout, 3 to soon-to-time-out and 4 to VIP. umsHomeOrderNumber feeds the
     * fault row and iomHomeOrderNumber feeds the main row. getString throws if any of these keys
     * is missing.
     */
    private void parseResult(String url, JSONObject json, AjaxStatus status) {
        JsonResultParser parser = new JsonResultParser(mContext) {
            @Override
            protected void onException(Exception ex) {
                super.onException(ex);
            }

            @Override
            protected void onFailure(int errcode, String msg) {
                super.onFailure(errcode, msg);
            }

            @Override
            protected void onSuccess(JSONObject json) throws Exception {
                Log.e("返回数据", "" + json);
                JSONObject umsHomeOrderNumber = json.getJSONObject("umsHomeOrderNumber");
                String urgeNums = umsHomeOrderNumber.getString("orderNumber1");
                String overNums = umsHomeOrderNumber.getString("orderNumber2");
                String imOverNums = umsHomeOrderNumber.getString("orderNumber3");
                String importNums = umsHomeOrderNumber.getString("orderNumber4");
                fault_timeout_tv.setText(overNums);
                fault_soon_timeout_tv.setText(imOverNums);
                fault_vip_tv.setText(importNums);
                fault_main_drl.setText(urgeNums);

                JSONObject iomHomeOrderNumber = json.getJSONObject("iomHomeOrderNumber");
                String urgeNum = iomHomeOrderNumber.getString("orderNumber1");
                String overNum = iomHomeOrderNumber.getString("orderNumber2");
                String imNum = iomHomeOrderNumber.getString("orderNumber3");
                String importNum = iomHomeOrderNumber.getString("orderNumber4");
                main_timeout_tv.setText(overNum);
                main_soon_timeout_tv.setText(imNum);

                main_vip_tv.setText(importNum);
                iom_main_drl.setText(urgeNum);
            }
        };
        new JsonCallbackHandler(mContext).handle(url, json, status, parser);
    }

    /**
     * Turns the reply's noticeList into plain text lines for the flipper. Each array element is
     * read as a string and mapped to AppNotice with the shared objectMapper from BaseFragment.
     */
    private void noticeJX(String url, JSONObject json, AjaxStatus status) {
        JsonResultParser parser = new JsonResultParser(mContext) {
            @Override
            protected void onException(Exception ex) {
                super.onException(ex);
            }

            @Override
            protected void onFailure(int errcode, String msg) {
                super.onFailure(errcode, msg);
            }

            @Override
            protected void onSuccess(JSONObject json) throws Exception {
                Log.e("返回数据", "" + json);
                //当前的服务器执行时间  endNoticeTime
                String endNoticeTime = json.optString("endNoticeTime");

                JSONArray noticeArray = json.optJSONArray("noticeList");

                // A missing or empty list returns early, so the flipper keeps whatever notices it
                // already shows.
                if (noticeArray == null || noticeArray.length() == 0) {
                    return;
                }
                int size = noticeArray.length();

                List<String> noticeContents = new ArrayList<String>(size);
                for (int i = 0; i < size; i++) {
                    AppNotice notice = BaseFragment.objectMapper.readValue(noticeArray.getString(i), AppNotice.class);
                    noticeContents.add(notice.getContent());
                }
                // The contents are passed in server order, one line per notice.
                mMyFlip.setData(noticeContents);

            }
        };
        new JsonCallbackHandler(mContext).handle(url, json, status, parser);
    }

    /**
     * Reads complaint and fault counters from a Gson object and shows them in the complaint and
     * fault rows. It keeps complainTotal and faultTotal for the complaint_order and fault_order
     * grid entries. get returns null for an absent key, so a missing field fails at getAsString.
     */
    public void parseResultData(JsonObject jsonObject) {
        String complainUrge = jsonObject.get("complainUrge").getAsString();
        String complainOvertime = jsonObject.get("complainOvertime")
                .getAsString();
        String complainWarn = jsonObject.get("complainWarn").getAsString();
        String complainVip = jsonObject.get("complainVip").getAsString();
        complainTotal = jsonObject.get("complainTotal").getAsString();

        String faultUrge = jsonObject.get("faultUrge").getAsString();
        String faultOvertime = jsonObject.get("faultOvertime").getAsString();
        String faultWarn = jsonObject.get("faultWarn").getAsString();
        String faultVip = jsonObject.get("faultVip").getAsString();
        faultTotal = jsonObject.get("faultTotal").getAsString();

        fault_timeout_tv.setText(faultOvertime);
        fault_soon_timeout_tv.setText(faultWarn);
        // The fault VIP label is set to the literal "0" here; faultVip is read above but not
        // shown.
        fault_vip_tv.setText("0");

        complaint_urge_tv.setText(complainUrge);
        complaint_timeout_tv.setText(complainOvertime);
        complaint_soon_timeout_tv.setText(complainWarn);
        complaint_vip_tv.setText(complainVip);

        for (int i = 0; i < list.size(); i++) {
            MenuInfo menu = list.get(i);
            if (menu.getIconUri().equals("complaint_order")) {
                list.get(i).setNum(complainTotal);
            } else if (menu.getIconUri().equals("fault_order")) {
                list.get(i).setNum(faultTotal);
            }
        }
        mainAdapter.setData(list);

    }

    /**
     * Reads counters from the nested "data" object into the main row. It keeps installNum and
     * unInstallNum, which updateMenu also reuses, for the install_order and dismantle_order grid
     * entries.
     */
    public void parseHomePageNumData(JsonObject jsonObject) {
        JsonObject data = jsonObject.get("data").getAsJsonObject();
        String urgeNum = data.get("urgeNum").getAsString();
        String overNum = data.get("overNum").getAsString();
        String imOverNum = data.get("imOverNum").getAsString();

        String importNum = data.get("importNum").getAsString();
        installNum = data.get("installNum").getAsString();
        unInstallNum = data.get("unInstallNum").getAsString();
        main_timeout_tv.setText(overNum);
        main_soon_timeout_tv.setText(imOverNum);
        main_vip_tv.setText(importNum);
        for (int i = 0; i < list.size(); i++) {
            MenuInfo menu = list.get(i);
            if (menu.getIconUri().equals("install_order")) {
                list.get(i).setNum(installNum);
            } else if (menu.getIconUri().equals("dismantle_order")) {
                list.get(i).setNum(unInstallNum);
            }
        }
        mainAdapter.setData(list);

    }

    /**
     * Builds a catalog tree from three flat arrays. For each catalog it takes every menu with the
     * same menuCatalogId, and each menu takes menuUri from the first config with the same menuId.
     * The nested scans cost catalogs × menus × configs steps, and a menu with no matching config
     * keeps no URI.
     */
    public void parseMenuResult(JsonObject jsonObject) {
        JsonArray jsonMenuconfig = jsonObject.get("menuConfig")
                .getAsJsonArray();
        JsonArray jsonMenu = jsonObject.get("menu").getAsJsonArray();
        JsonArray jsonMenucatalog = jsonObject.get("menuCatalog")
                .getAsJsonArray();

        List<MenuInfo> allMenu = new ArrayList<MenuInfo>();
        List<MenuInfo> mainMenu = new ArrayList<MenuInfo>();

        for (int i = 0; i < jsonMenucatalog.size(); i++) {
            MenuInfo menuInfo = new MenuInfo();
            List<MenuInfo> childrenList = new ArrayList<MenuInfo>();
            menuInfo.setChildren(childrenList);

            JsonObject jsonObjectMenucatalog = jsonMenucatalog
                    .get(i).getAsJsonObject();
            Long pCataId = jsonObjectMenucatalog.get("menuCatalogId")
                    .getAsLong();
            menuInfo.setId(jsonObjectMenucatalog.get("menuCatalogId")
                    .getAsLong());
            menuInfo.setName(jsonObjectMenucatalog.get("catalogName")
                    .getAsString());
            for (int j = 0; j < jsonMenu.size(); j++) {
                JsonObject jsonObjectMenu = jsonMenu.get(j).getAsJsonObject();
                Long cCataId = jsonObjectMenu.get("menuCatalogId").getAsLong();
                if (pCataId.longValue() == cCataId.longValue()) {
                    MenuInfo children = new MenuInfo();
                    Long menuId = jsonObjectMenu.get("menuId").getAsLong();
                    children.setId(menuId);
                    children.setName(jsonObjectMenu.get("menuName")
                            .getAsString());
                    children.setCatalogId(jsonObjectMenu.get("menuCatalogId")
                            .getAsLong());
                    children.setIconUri(jsonObjectMenu.get("menuIconUri")
                            .getAsString());
                    for (int k = 0; k < jsonMenuconfig.size(); k++) {
                        JsonObject jsonObjectMenuconfig = jsonMenuconfig
                                .get(k).getAsJsonObject();
                        Long menuConfigId = jsonObjectMenuconfig
                                .get("menuId").getAsLong();
                        if (menuConfigId.longValue() == menuId.longValue()) {
                            children.setUri(jsonObjectMenuconfig
                                    .get("menuUri").getAsString());
                            break;
                        }
                    }
                    childrenList.add(children);
                    //主菜单获取不到，只能从菜单目录中且只能获取本地菜单
                    if (isNullData
                            && (children.getIconUri().equals("complaint_order")
                            || children.getIconUri().equals("fault_order")
                            || children.getIconUri().equals("install_order") || children
                            .getIconUri().equals("dismantle_order"))) {
                        mainMenu.add(children);
                    }
                }
            }
            allMenu.add(menuInfo);
        }
    }

    /**
     * Shows the unread-notice badge with the server count, or hides it when the count is exactly
     * "0". The test compares text, so "00" would still show the badge.
     */
    public void parseNoticeNum(JsonObject jsonObject) {
        String num = jsonObject.get("count").getAsString();
        if (num.equals("0")) {
            notice_num_tv.setVisibility(View.GONE);
        } else {
            notice_num_tv.setText(num);
            notice_num_tv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the barcode request code is handled. Other results are left to the superclass call
        // above.
        switch (requestCode) {
            case BARCODE_SCANNER_REQUEST_CODE:
                this.handleBarcodeScannerResponse(requestCode, resultCode, data);
                break;

            default:
                break;
        }
    }

    /**
     * 处理barcode的返回结果，并打开显示扫描结果的Activity
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    private void handleBarcodeScannerResponse(int requestCode, int resultCode, Intent data) {
        if (Activity.RESULT_OK == resultCode) {
            String result = data.getExtras().getString("result");
            UIHelper.showBarcodeResult(mContext, result);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.scan_code: {
                // Started for a result so the scanned text comes back through onActivityResult.
                Intent intent = new Intent(getActivity(), CaptureActivity.class);
                startActivityForResult(intent, BARCODE_SCANNER_REQUEST_CODE);
                break;
            }
            case R.id.main_notice: {
                System.out.print("点击声音按钮");
                try {
                    int res_Id;
                    Field field;
                    // The drawable id is looked up by field name on R.drawable through reflection.
                    // getInt ignores its argument for a static field. isVoice is flipped before
                    // the lookup, and any reflection exception is only printed.
                    if (isVoice) {
                        isVoice = false;
                        field = R.drawable.class.getField("mute");
                        res_Id = field.getInt(field.getName());
                        notice.setImageResource(res_Id);
                        //关闭服务
                        stopRobBaiduLocalService();
                    } else {
                        isVoice = true;
                        field = R.drawable.class.getField("loud");
                        res_Id = field.getInt(field.getName());
                        notice.setImageResource(res_Id);
                        //开启服务
                        startRobBaiduLocalService();

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * One dialog is shared by all requests. It is created the first time it is shown, and
     * whichever callback returns first dismisses it, even while other requests are still pending.
     */
    private void loading(boolean loading) {
        if (loading) {
            if (mPgDialog == null) {
                mPgDialog = createPgDialog();
            }
            mPgDialog.show();
        } else {
            if (mPgDialog != null)
                mPgDialog.dismiss();
        }
    }

    private Dialog mPgDialog;// 查询加载框

    /**
     * Builds the progress dialog with the message "查询数据中...". Cancelling it, for example with the
     * back key, only dismisses the dialog; the request keeps going.
     */
    protected Dialog createPgDialog() {
        DialogFactory proDialog = new DialogFactory();
        Dialog mPgDialog = proDialog.createProDialog(mContext, "查询数据中...");
        mPgDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }
        });

        return mPgDialog;
    }

    // --------------- 获取服务器 公告数据------------------------------
    private List<AppNotice> mDataList = new ArrayList<AppNotice>();
    private List<String> NoticeList = new ArrayList<String>();

    /**
     * <p>Description: (从远端查询数据)</p>
     */
    private void loadRemoteData() {
        // Shows the shared dialog; noticeCallback hides it when the reply arrives.
        loading(true);
        Map<String, Object> params;
        JSONObject jobj = new JSONObject();

        try {
            // Both notice-time bounds are sent as "-1".
            jobj.put("startNoticeTime", "-1");
            jobj.put("endNoticeTime", "-1");
            params = ParamHelper.buildJSONParam("http://203.0.113.10:9001/MOBILE/api/client/param/list/newAppInterface/queryOrderNumTJ", jobj);
            System.out.print("公告入参" + jobj + "\n");
        } catch (JSONException e1) {
            e1.printStackTrace();
            return;
        }
        // The reply is parsed by noticeJX, which fills the notice flipper.
        aQuery.ajax("http://203.0.113.10:9001/MOBILE/api/client/common/notice/list", params, JSONObject.class, noticeCallback);

    }

    //-------------------- 查询天气、生活指数-----------------------------
    private JsonAjaxCallback<JSONObject> weatherCallback;
    private String city, img, weather, templow, temphigh, updatetime, week, windpower, temp, quality, aqiinfo, winddirect, tishi;
    private LinearLayout weather_dayLay;

    /**
     * Requests the forecast with QueryType "weatherForecast". No progress dialog is shown, and
     * parameter errors end the method before any request is sent.
     */
    private void weatherResult() {
        JSONObject jobj = new JSONObject();
        try {
            jobj.put("QueryType", "weatherForecast");
        } catch (Exception e1) {
            e1.printStackTrace();
            return;
        }

        Map<String, Object> params;
        try {
            params = ParamHelper.buildJSONParam("http://203.0.113.10:9001/MOBILE/api/client/xj/bz/claim/page", jobj);

        } catch (Exception e1) {
            e1.printStackTrace();
            return;
        }


        aQuery.ajax("http://203.0.113.10:9001/MOBILE/api/client/xj/bz/claim/page", params, JSONObject.class, weatherCallback);
    }

    /**
     * Copies the forecast fields from "resultData" into fields and fills the weather card inside
     * the given root view. getString throws on a missing key, and the outer catch only prints it,
     * so views set before the failing step keep their new values.
     */
    private void WratherResult(String url, JSONObject jojo, AjaxStatus status, final LayoutInflater inflater, final ViewGroup container, final View view) {

        System.out.println(jojo.toString() + status);
        try {

            JSONObject obj = jojo.getJSONObject("resultData");
            city = obj.optString("city");
            temp = obj.getString("temp").toString();
            temphigh = obj.getString("temphigh").toString();
            templow = obj.getString("templow").toString();
            img = obj.getString("img").toString();
            weather = obj.getString("weather").toString();
            quality = obj.getString("quality").toString();
            aqiinfo = obj.getString("aqiinfo").toString();
            updatetime = obj.getString("updatetime").toString();
            week = obj.getString("week").toString();
            winddirect = obj.getString("winddirect").toString();
            windpower = obj.getString("windpower").toString();
            tishi = obj.getString("tiShi").toString();

            int res_Id;
            Field field;

            ImageView mMonitorInfoImg = (ImageView) view.findViewById(R.id.todayinfo2_weatherStatusImg);

            // 按天气编号查找对应的图片资源
            field = R.drawable.class.getField("weather" + img);
            res_Id = field.getInt(field.getName());
            mMonitorInfoImg.setImageResource(res_Id);

            TextView weather_dayWeek = (TextView) view.findViewById(R.id.weather_dayWeek);
            Date date = new Date();
            // The date shown is the device's current date in yyyy/MM/dd form, not updatetime from
            // the reply; the weekday comes from the reply.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd");
            String sysDate = formatter.format(date);
            weather_dayWeek.setText("今天  " + sysDate + "  " + week);

            TextView weather_window = (TextView) view.findViewById(R.id.weather_window);
            // Example: winddirect "N", windpower "3", templow "10", temphigh "18" give "N 3
            // 10/18°C".
            weather_window.setText(winddirect + " " + windpower + "  " + templow + "/" + temphigh + "°C");

            TextView nowtemp = (TextView) view.findViewById(R.id.nowTemp);
            nowtemp.setText(temp + "°C " + weather);

            LinearLayout home_profile_layout_zw = (LinearLayout) view.findViewById(R.id.home_profile_layout_zw);
            // The listener is attached again each time a weather reply is parsed, replacing the
            // previous one.
            home_profile_layout_zw.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent buddyGlossaryIntent = new Intent(v.getContext(), ToolboxFragment.class);
                    startActivity(buddyGlossaryIntent);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets a weather callback that captures the given root view. It does not check the reply for
     * null before calling toString.
     */
    private void initAjaxCallback(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState, final View view) {

        weatherCallback = new JsonAjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject jojo, AjaxStatus status) {

                System.out.println(jojo.toString() + status);
                Log.e("returnJson", jojo.toString());
                WratherResult(url, jojo, status, inflater, container, view);
            }

        };
    }


    // 自动朗读功能服务
    private void startRobBaiduLocalService() {
        // Starts RobSpeechService; calling it again while the service runs does not start a second
        // instance.
        Intent i = new Intent(mContext, RobSpeechService.class);
        mContext.startService(i);
    }

    private void stopRobBaiduLocalService() {
        Intent i = new Intent(mContext, RobSpeechService.class);
        mContext.stopService(i);
    }

    /**
     * 注册菜单广播
     */
    private void initBroadCastRecever() {
        Log.e("注册菜单广播", "test");
        IntentFilter intentfilter = new IntentFilter(REFRESH_MENU_BROADCAST_ACTION);
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                queryHomePageNum();
            }
        };
        mActivity.registerReceiver(receiver, intentfilter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The null check and reset stop a second unregister, which would throw
        // IllegalArgumentException. They also let the next onCreateView register a new receiver.
        if (receiver != null) {
            mActivity.unregisterReceiver(receiver);
            receiver = null;
        }
    }
}
