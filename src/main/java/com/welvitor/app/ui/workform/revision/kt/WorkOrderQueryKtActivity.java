/*
 * Shows a paged list of work orders fetched from the server for the current user and job,
 * optionally filtered by the service number typed in the search box, and offers per-row actions
 * through an option dialog. onCreate must build the request callbacks before the first load,
 * because loadRemoteData and every action hand one of those callback fields to aQuery.ajax. Each
 * callback first hides the shared progress dialog, then passes the response to a parse method
 * built on JsonResultParser and JsonCallbackHandler. Many of those success paths call refreshList,
 * which resets paging to page 1 and reloads. initMenuBtn copies the chosen row's identifiers into
 * fields, and later steps read them: the barcode result, the cancel, claim, resend, visit and MAC
 * requests. Those fields therefore always describe the row whose menu was opened most recently.
 */
package com.welvitor.app.ui.workform.revision.kt;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.welvitor.app.BaseConstants;
import com.welvitor.app.R;
import com.welvitor.app.adapter.workform.revision.kt.WorkOrderKtListAdapter;
import com.welvitor.app.bean.base.OptDialogInfo;
import com.welvitor.app.common.BaseUIHelper;
import com.welvitor.app.common.ParamHelper;
import com.welvitor.app.common.SessionManager;
import com.welvitor.app.core.JsonAjaxCallback;
import com.welvitor.app.core.JsonCallbackHandler;
import com.welvitor.app.core.JsonResultParser;
import com.welvitor.app.service.base.RobBaiduLocalService;
import com.welvitor.app.ui.BaseActivity;
import com.welvitor.app.ui.base.BarcodeReturnActivity;
import com.welvitor.app.util.workorder.PrivilegeManager;
import com.welvitor.app.widget.view.OptDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkOrderQueryKtActivity extends BaseActivity {
    private static final String TAG = WorkOrderQueryKtActivity.class
            .getSimpleName();
    private ImageView ibtnBack;
    private ListView listView;
    private LinearLayout listFooter;
    private LinearLayout viewHeader;
    private Dialog mPgDialog;
    private String staffId;
    private TextView tvMsg;
    private ImageView search_type_iv;
    String isDial = "0";
    private String orderCode;
    /**
     * Request codes given to startActivityForResult. onActivityResult handles only
     * BARCODE_SCANNER_REQUEST_CODE by name, and any other returning screen has an effect only when
     * it sends the REFRESH result code.
     */
    private static final int OPEN_REPLY_ORDER_REQUEST = 232;
    private static final int OPEN_CANCEL_ORDER_REQUEST = 237;
    private static final int OPEN_ECYY_ORDER_REQUEST = 238;
    private static final int BARCODE_SCANNER_REQUEST_CODE = 1002;
    private static final String OPER_NAME = "EBIZ";
    private LinearLayout loading;
    private ImageView search_click_iv;
    private static final String mTitleName = "开通待办";
    private Resources res;
    /**
     * Request code used when BarcodeReturnActivity is opened with a scanned value. Its result
     * comes back through onActivityResult, where only a REFRESH result code does anything.
     */
    public static final int FANKUI = 302;
    public static final int PROCEDURE = 99;
    private static final int mark_number = 0x100;
    private EditText et;
    private WorkOrderKtListAdapter adapter;
    private String ywNumber;
    private PopupWindow sPopWindow;
    private boolean bIsLeft = true;
    private static final int SIGNATURE_REQUEST_CODE = 1003;
    //分页专用
    private boolean isLoading;
    private boolean loadMore;
    private boolean resetIndex;
    /**
     * totalCount is read from the server's totalCount field and currCount from adapter.getCount()
     * after each page. The footer compares the two to decide whether another page can be
     * requested.
     */
    private long totalCount;
    /**
     * Next page number to request. It starts at 1, goes up by one only when a response holds at
     * least one row, and refreshList sets it back to 1.
     */
    private int pageIndex = 1;
    private int currCount;
    /**
     * Rows asked for per request. It is sent as pageSize together with pageIndex in
     * loadRemoteData.
     */
    private int PAGE_SIZE = 10;
    private int clickCount = 0;
    /**
     * Text shown by showCustomDia. bigDetailCallback clears it and rebuilds it from the response
     * before each display, so this starting value is replaced before it is ever shown.
     */
    private String bigdataStr = "\n";
    /*安装代办参数判定*/
    private String accNbr;
    /**
     * Holds the extras for the ecyy screen between the menu tap and the server's overtime check.
     * It must be a field because parseIsOverTimeResult builds the Intent later, inside an
     * asynchronous callback.
     */
    Bundle data = new Bundle();
    /**
     * These values are copied from the row passed to initMenuBtn and are overwritten each time a
     * menu is opened. Every action and the barcode flow reads them, so they always refer to the
     * latest opened row.
     */
    private String iptvExists;
    private String markNumber;
    private String workOrderCode;
    private String workOrderId;
    private String orderId;
    private double mCurrentLantitude = 0;
    private double mCurrentLongitude = 0;
    private Button image;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xj_pnet_workform_private_query_kt);
        String mTitle = getIntent().getStringExtra("mTitle");
        setTitle(mTitle);

        ywNumber = "";
        res = getResources();
        // The order matters. The callbacks must exist before initDataList sends its first request.
        // initControls assigns listView, which initDataList uses. initSearchView assigns et, which
        // loadRemoteData reads for the search text.
        initAjaxCallback();
        initControls();
        initSearchView();
        initDataList();
    }

    /**
     * Wires the search bar. The type icon toggles the option popup and dims the window while it is
     * open. The search icon closes the popup and reloads from page 1 using whatever is in the text
     * field.
     */
    @SuppressLint("InflateParams")
    private void initSearchView() {
        search_type_iv = (ImageView) findViewById(R.id.search_type_iv);
        search_click_iv=(ImageView)findViewById(R.id.search_click_iv);
        et = (EditText) findViewById(R.id.search_value_et);
        initSearchViewPopWindow();

        search_click_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is closed first so its dismiss listener restores full window opacity
                // before the list reloads.
                if (sPopWindow.isShowing()) {
                    sPopWindow.dismiss();
                }
                refreshList();
            }
        });

        search_type_iv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the icon again while the popup is open closes it instead of showing it a
                // second time.
                if (sPopWindow != null && sPopWindow.isShowing()) {
                    sPopWindow.dismiss();
                } else if (sPopWindow != null) {
                    sPopWindow.showAsDropDown(v);
                    // Dims the activity window to 40% opacity behind the popup. The dismiss
                    // listener set in initSearchViewPopWindow sets it back to 1.0.
                    WindowManager.LayoutParams lp = getWindow().getAttributes();
                    lp.alpha = 0.4f;
                    getWindow().setAttributes(lp);
                }
            }
        });
    }

    @SuppressLint("InflateParams")
    private void initSearchViewPopWindow() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(
                R.layout.kt_popwindow_search_list, null);
        // initSearchByOpt only registers a listener that reads sPopWindow when it is clicked.
        // Calling it before sPopWindow is assigned on the next line therefore works.
        initSearchByOpt(layout);
        sPopWindow = new PopupWindow(layout);
        sPopWindow.setFocusable(true);

        // Measuring with 0 for both specs means MeasureSpec.UNSPECIFIED, so the layout reports its
        // natural height. That height becomes the popup height below.
        layout.measure(0, 0);
        DisplayMetrics metric = new DisplayMetrics();
        WindowManager wm = this.getWindowManager();
        wm.getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels;

        // The popup spans the full display width in pixels, taken from the default display's
        // metrics.
        sPopWindow.setWidth(width);
        sPopWindow.setHeight(layout.getMeasuredHeight());

        // A background drawable together with setOutsideTouchable(true) lets a touch outside the
        // popup dismiss it.
        sPopWindow.setBackgroundDrawable(ContextCompat.getDrawable(getAppContext(),
                R.drawable.popwindow_white_bg));

        sPopWindow.setOutsideTouchable(true);
        // Each way of closing the popup runs this listener: an outside touch, the option button,
        // the search icon or the type icon. So the 0.4 dim applied when it opens is always undone.
        sPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1.0f;
                getWindow().setAttributes(lp);
            }
        });
    }

    /**
     * Sets the search hint to the service number. The account number option clears the typed text,
     * shows its check mark and closes the popup. No search starts here; that happens only on the
     * search icon.
     */
    private void initSearchByOpt(final View layout) {
        et.setHint("请输入业务号码");
        layout.findViewById(R.id.acc_nbr_btn).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                et.setText("");
                layout.findViewById(R.id.acc_nbr_correct).setVisibility(View.VISIBLE);
                sPopWindow.dismiss();
            }
        });
    }

    /**
     * Attaches a new, empty adapter so all previously shown rows disappear, then requests the page
     * at pageIndex. Both onCreate and refreshList use this, so a reload always starts from an
     * empty list.
     */
    private void initDataList() {
        List<Map<String, String>> tmpList = new ArrayList<>();
        adapter = new WorkOrderKtListAdapter(this, mAppContext,
                tmpList);
        listView.setAdapter(adapter);
        loadRemoteData();
    }

    /**
     * Creates the "more" footer and attaches it to the list. The footer holds the count text and
     * the loading view that the paging code updates.
     */
    private void initControls() {
        listFooter = (LinearLayout) LayoutInflater.from(this).inflate(
                R.layout.list_footer, null);
        tvMsg = (TextView) listFooter.findViewById(R.id.tv_msg);
        loading = (LinearLayout) listFooter.findViewById(R.id.loading);
        listView = (ListView) this.findViewById(R.id.listViewWorkOrder);
        listView.addFooterView(listFooter);
        // 监听listView footer的点击事件
        listFooter.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Loads only while rows remain. For example, with 10 of 25 loaded a tap requests
                // the next page, while at 25 of 25, or when the server reported 0, the tap does
                // nothing.
                if (currCount < totalCount && totalCount != 0) {
                    loadMore = true;
                    Log.i(TAG, "list_footer clicked. loadRemoteData request.");
                    loadRemoteData();
                }
            }
        });
    }

    /**
     * Builds the option dialog for the row at position and shows it through OptDialog.initDialog.
     * It returns quietly if the list or its adapter is not set up yet. Every action below reads
     * either the captured row map or the fields copied from it.
     */
    public void initMenuBtn(int position) {
        if (listView == null || listView.getAdapter() == null) {
            return;
        }
        // Because a footer was added, the ListView wraps the adapter in a HeaderViewListAdapter.
        // getItem on the wrapper forwards data positions to the WorkOrderKtListAdapter rows.
        final Map<String, String> map_ = (Map) listView.getAdapter().getItem(position);
        iptvExists = map_.get("iptvExists");
        markNumber =map_.get("markNumber");
        workOrderId = map_.get("WorkOrderID");
        workOrderCode=map_.get("WorkOrderCode");
        orderCode = map_.get("OrderCode");
        orderId=map_.get("OrderID");
        accNbr= map_.get("AccNbr");
        markNumber=map_.get("markNumber");

        // Decides below whether the cancel-rob entry is offered. Only the exact string "1" adds
        // it.
        String OrderSourceCode = map_.get("OrderSourceCode");
        OptDialog dialog = new OptDialog(this);
        List<OptDialogInfo> list = new ArrayList<>();
        // The scan entry appears unless the row's iptvExists is exactly "N". parseResult stores
        // "N" when the server omits the value, so such rows get no scan entry.
        if (!"N".equals(iptvExists)) {
            list.add(PrivilegeManager.scanBarCode(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A local Bundle that shadows the data field. Only OrderCode goes to the
                    // scanner, and its result returns under BARCODE_SCANNER_REQUEST_CODE.
                    Bundle data = new Bundle();
                    data.putSerializable("OrderCode", orderCode);
                    Intent intent = new Intent("com.welvitor.app.intent.action.MyCapture");
                    intent.putExtras(data);
                    startActivityForResult(intent, BARCODE_SCANNER_REQUEST_CODE);
                }
            }));
        }
        // This action reads from the captured row map rather than the shared fields. It stores the
        // bundle in the data field so parseIsOverTimeResult can pass it to EcyyActivity once the
        // server check succeeds.
        list.add(PrivilegeManager.ecyyOrderPriv(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                data = new Bundle();// 工单实例包
                data.putSerializable("WorkOrderID", map_.get("WorkOrderID"));
                data.putSerializable("OrderID", map_.get("OrderID"));
                data.putSerializable("OrderCode", map_.get("OrderCode"));
                data.putSerializable("AlertState", map_.get("AlertState"));
                ifCanEcyy(data);
            }
        }));
        // No listener is passed for these two entries, so their behaviour comes from
        // PrivilegeManager and from the row map given to initDialog.
        list.add(PrivilegeManager.getOrderProcedure());
        list.add(PrivilegeManager.signOrderSignature());
        if ("1".equals(OrderSourceCode)) {
            //OrderSourceCode=1 时才显示取消抢单菜单。
            list.add(PrivilegeManager.giveUpRobOrderPriv(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same confirm pattern as the other actions: Cancel only closes the dialog,
                    // and OK shows the progress dialog and starts the request.
                    AlertDialog.Builder builder = new AlertDialog.Builder(WorkOrderQueryKtActivity.this);
                    builder.setTitle("提示");
                    builder.setMessage("确定取消该已抢的工单？");
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // The progress dialog stays up through the location fix.
                            // cancelRobCallback hides it when the server answers.
                            loading(true);
                            /*百度地图定位*/
                            final LocationClient mLocClient = new LocationClient(WorkOrderQueryKtActivity.this);
                            mLocClient.registerLocationListener(new BDLocationListener() {
                                @Override
                                public void onReceiveLocation(BDLocation bdLocation) {
                                    // With a null location no request is sent.
                                    if (bdLocation != null) {

                                        //获取定位类型、定位错误返回码
                                        int errorCode = bdLocation.getLocType();
                                        Log.e("取消抢单定位结果编码", "" + errorCode);
                                        double latitude = bdLocation.getLatitude();//获取纬度信息
                                        double longitude = bdLocation.getLongitude();//获取经度信息
                                        JSONObject json = new JSONObject();
                                        Map<String, Object> params = null;
                                        try {
                                            // This request spells its keys WorkOrderId and
                                            // OueryType, while the claim request uses WorkOrderID
                                            // and QueryType. Keep each spelling as it stands when
                                            // editing.
                                            json.put("WorkOrderId", workOrderId);
                                            json.put("StaffId", SessionManager.getInstance().getStaffId());
                                            json.put("StaffName", SessionManager.getInstance().getStaffName());
                                            json.put("UserName", SessionManager.getInstance().getUsername());
                                            json.put("OrgId", SessionManager.getInstance().getOrgId());
                                            json.put("Longitude", longitude);
                                            json.put("Latitude", latitude);
                                            json.put("OueryType", "CancelRobOrder");
                                            String URL = "http://203.0.113.10:9001/MOBILE/api/client/tj/kt/roborder";
                                            // ParamHelper.buildJSONParam turns the URL and JSON
                                            // object into the parameter map that aQuery.ajax
                                            // posts.
                                            params = ParamHelper.buildJSONParam(URL, json);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            loading(false);
                                        }
                                        Log.e(TAG, "请求参数json:" + json.toString());
                                        aQuery.ajax("http://203.0.113.10:9001/MOBILE/api/client/tj/kt/roborder", params, JSONObject.class, cancelRobCallback);
                                        // The client is stopped right after the request is sent,
                                        // so later location updates do not post the cancel again.
                                        mLocClient.stop();
                                    }

                                }
                            });
                            /*声明LocationClient类实例并配置定位参数 */
                            LocationClientOption locationOption = new LocationClientOption();
                            // Asks for latitude and longitude in the location library's BD-09
                            // coordinate system, which is what gets sent as Longitude and
                            // Latitude.
                            locationOption.setCoorType("bd09ll");
                            locationOption.setOpenGps(true);
                            locationOption.setIgnoreKillProcess(false);
                            locationOption.SetIgnoreCacheException(false);

                            mLocClient.setLocOption(locationOption);
                            // Starts locating only after the listener and options are set. The
                            // answer arrives in onReceiveLocation above.
                            mLocClient.start();
                        }
                    });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                    // getButton returns the dialog's buttons only after show() has created them,
                    // so the colours are applied after showing.
                    dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                            .setTextColor(ContextCompat.getColor(WorkOrderQueryKtActivity.this, R.color.color_1e96f7));
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                            .setTextColor(ContextCompat.getColor(WorkOrderQueryKtActivity.this, R.color.color_1e96f7));

                }
            }));

        }
        // Releases the claim on the row whose menu was opened. On success cancelClaimCallback
        // shows a toast and reloads from page 1.
        list.add(PrivilegeManager.cancelClaimOrderPriv(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(WorkOrderQueryKtActivity.this);
                builder.setTitle("提示");
                builder.setMessage("确定要取消认领吗？");
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        loading(true);
                        JSONObject json = new JSONObject();
                        Map<String, Object> params = null;
                        try {
                            // Uses the workOrderId field, which initMenuBtn set from the row that
                            // opened this menu.
                            json.put("WorkOrderID", workOrderId);
                            json.put("StaffId", SessionManager.getInstance().getStaffId());
                            json.put("StaffName", SessionManager.getInstance().getStaffName());
                            json.put("UserName", SessionManager.getInstance().getUsername());
                            json.put("QueryType", "CancelClaimOper");
                            String URL = "http://203.0.113.10:9001/MOBILE/api/client/xj/kt/claim/page";
                            params = ParamHelper.buildJSONParam(URL, json);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            loading(false);
                        }

                        Log.e(TAG, "请求参数json:" + json.toString());
                        aQuery.ajax("http://203.0.113.10:9001/MOBILE/api/client/xj/kt/claim/page", params, JSONObject.class, cancelClaimCallback);
                    }

                });
                AlertDialog dialog = builder.create();
                dialog.show();
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                        .setTextColor(ContextCompat.getColor(WorkOrderQueryKtActivity.this, R.color.color_1e96f7));
                dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                        .setTextColor(ContextCompat.getColor(WorkOrderQueryKtActivity.this, R.color.color_1e96f7));
            }
        }));
        // Sends a feedback record asking for the order to be reassigned. The answer goes through
        // reportOrderCallback and applyChangeResult.
        list.add(PrivilegeManager.applyResendOrderPriv(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(WorkOrderQueryKtActivity.this);
                builder.setTitle("提示");
                builder.setMessage("确定要申请重派吗？");
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        loading(true);
                        JSONObject json = new JSONObject();
                        Map<String, Object> params = null;
                        try {
                            // Current device time, formatted with the given pattern in the default
                            // locale, and sent as feedbackDate.
                            String now = DateToString(new Date(), "yyyy-MM-dd HH:mm:ss");
                            json.put("project", "iom");
                            // Staff data is read from several SessionManager accessors. The id
                            // here comes from getStaffInfo(), and the organisation name comes from
                            // the default job.
                            json.put("staffId", SessionManager.getInstance().getStaffInfo().getStaffId());
                            json.put("staff_org_id", SessionManager.getInstance().getOrgId());
                            json.put("staff_org", SessionManager.getInstance().getDefaultJob().getOrgName());
                            json.put("reportContent", "短信已收!");
                            json.put("workOrderId", workOrderId);
                            json.put("orderId", orderId);
                            json.put("workOrderCode", workOrderCode);
                            json.put("constructor", SessionManager.getInstance().getStaffName().toString());
                            json.put("feedbackDate", now);
                            json.put("state", "请重派");
                            String url = "http://203.0.113.10:9001/MOBILE/api/client/xj/workorder/feedback";
                            params = ParamHelper.buildJSONParam(url, json);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            loading(false);
                        }
                        Log.e(TAG, "请求参数json:" + json.toString());
                        // reportOrderCallback is shared by the resend, go-home and arrived
                        // actions. All three show the same 操作成功 toast and reload the list on
                        // success.
                        aQuery.ajax("http://203.0.113.10:9001/MOBILE/api/client/xj/workorder/feedback", params, JSONObject.class, reportOrderCallback);
                    }

                });
                AlertDialog dialog = builder.create();
                dialog.show();
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                        .setTextColor(ContextCompat.getColor(WorkOrderQueryKtActivity.this, R.color.color_1e96f7));
                dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                        .setTextColor(ContextCompat.getColor(WorkOrderQueryKtActivity.this, R.color.color_1e96f7));
            }

        }));
        list.add(PrivilegeManager.applReturnOrderPriv());
        list.add(PrivilegeManager.markMessage());
        // Records that the worker is setting out, and starts RobBaiduLocalService before sending.
        // The arrived action stops that service, so it runs between these two steps.
        list.add(PrivilegeManager.hasGoHomeButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(WorkOrderQueryKtActivity.this);
                builder.setTitle("提示");
                builder.setMessage("您确定准备上门施工？");
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        loading(true);
                        startRobBaiduLocalService();
                        JSONObject json = new JSONObject();
                        Map<String, Object> params = null;
                        try {
                            // There are five numbered p_N keys, matching p_p_paramsSize "5". The
                            // p_p_ keys name the project and the procedure. The insertion order
                            // differs from the arrived request, which does not matter for a JSON
                            // object.
                            json.put("p_2_workOrderId", workOrderId);
                            json.put("p_1_orderId", orderId);
                            json.put("p_3_orderstate", "我已接单");
                            json.put("p_4_staffId", SessionManager.getInstance().getStaffInfo().getStaffId());
                            json.put("p_5_staffName", SessionManager.getInstance().getStaffInfo().getUsername());
                            json.put("p_p_project", "iom");
                            json.put("p_p_proceduresName", "app_insert_appSegment");
                            json.put("p_p_paramsSize", "5");
                            String URL = "http://203.0.113.10:9001/MOBILE/api/client/param/list/changeOnuMac";
                            params = ParamHelper.buildJSONParam(URL, json);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            loading(false);
                        }
                        Log.e(TAG, "请求参数json:" + json.toString());
                        aQuery.ajax("http://203.0.113.10:9001/MOBILE/api/client/param/list/changeOnuMac", params, JSONObject.class, reportOrderCallback);
                    }

                });
                AlertDialog dialog = builder.create();
                dialog.show();
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                        .setTextColor(ContextCompat.getColor(WorkOrderQueryKtActivity.this, R.color.color_1e96f7));
                dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                        .setTextColor(ContextCompat.getColor(WorkOrderQueryKtActivity.this, R.color.color_1e96f7));
            }
        }));
        // Records arrival. The location service started by the go-home action is stopped before
        // the request is sent.
        list.add(PrivilegeManager.hasArrivedListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(WorkOrderQueryKtActivity.this);
                builder.setTitle("提示");
                builder.setMessage("您确定已经到达？");
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        loading(true);
                        stopRobBaiduLocalService();
                        JSONObject json = new JSONObject();
                        Map<String, Object> params = null;
                        try {
                            json.put("p_1_orderId", orderId);
                            json.put("p_2_workOrderId", workOrderId);
                            json.put("p_3_orderstate", "已到达");
                            json.put("p_4_staffId", SessionManager.getInstance().getStaffInfo().getStaffId());
                            json.put("p_5_staffName", SessionManager.getInstance().getStaffInfo().getUsername());
                            json.put("p_p_project", "iom");
                            json.put("p_p_proceduresName", "app_insert_appSegment");
                            json.put("p_p_paramsSize", "5");
                            String URL = "http://203.0.113.10:9001/MOBILE/api/client/param/list/changeOnuMac";
                            params = ParamHelper.buildJSONParam(URL, json);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            loading(false);
                        }
                        Log.e(TAG, "请求参数json:" + json.toString());
                        aQuery.ajax("http://203.0.113.10:9001/MOBILE/api/client/param/list/changeOnuMac", params, JSONObject.class, reportOrderCallback);
                    }

                });
                AlertDialog dialog = builder.create();
                dialog.show();
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                        .setTextColor(ContextCompat.getColor(WorkOrderQueryKtActivity.this, R.color.color_1e96f7));
                dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                        .setTextColor(ContextCompat.getColor(WorkOrderQueryKtActivity.this, R.color.color_1e96f7));
            }
        }));
        // Asks the server to read back the device MAC for the current work order.
        // readMacOrderCallback shows the result and then closes this screen.
        list.add(PrivilegeManager.readMac(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(WorkOrderQueryKtActivity.this);
                builder.setTitle("提示");
                builder.setMessage("确定要回读MAC？");
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        loading(true);
                        JSONObject json = new JSONObject();
                        Map<String, Object> params = null;
                        try {
                            json.put("WorkOrderID", workOrderId);
                            String URL = "http://203.0.113.10:9001/MOBILE/api/client/xj/WorkOrderKtReadMac/readMac";
                            params = ParamHelper.buildJSONParam(URL, json);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            loading(false);
                        }
                        Log.e(TAG, "请求参数json:" + json.toString());
                        aQuery.ajax("http://203.0.113.10:9001/MOBILE/api/client/xj/WorkOrderKtReadMac/readMac", params, JSONObject.class, readMacOrderCallback);
                    }

                });
                AlertDialog dialog = builder.create();
                dialog.show();
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                        .setTextColor(ContextCompat.getColor(WorkOrderQueryKtActivity.this, R.color.color_1e96f7));
                dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                        .setTextColor(ContextCompat.getColor(WorkOrderQueryKtActivity.this, R.color.color_1e96f7));

            }

        }));
        // The entries appear in the order they were added: scan (optional), ecyy, procedure,
        // signature, cancel-rob (optional), cancel-claim, resend, return, mark, go-home, arrived
        // and read-MAC.
        dialog.initDialog(list, map_);
    }

    /**
     * Requests page pageIndex of PAGE_SIZE rows for the session user and current job.
     * workOrderCallback and parseResult append the result to the adapter.
     */
    private void loadRemoteData() {
        Log.d(TAG, "调用loadRemoteData, 获取服务器的数据");
        loading(true);
        JSONObject json = new JSONObject();
        Map<String, Object> params = null;
        try {
            json.put("username", SessionManager.getInstance().getUsername());
            json.put("jobId", SessionManager.getInstance().getCurrentJob().getJobId());
            json.put("pageIndex", pageIndex);
            json.put("pageSize", PAGE_SIZE);
            // The search text is sent exactly as typed. An empty field sends an empty ywNumber.
            json.put("ywNumber", et.getText().toString());
            String URL = "http://203.0.113.10:9001/MOBILE/api/client/xj/kt/private/page";
            params = ParamHelper.buildJSONParam(URL, json);
        } catch (JSONException e) {
            e.printStackTrace();
            loading(false);
        }
        Log.e(TAG, "请求参数json:" + json.toString());
        aQuery.ajax("http://203.0.113.10:9001/MOBILE/api/client/xj/kt/private/page", params, JSONObject.class, workOrderCallback);
    }



    /**
     * Asks the server for the IPTV status of the orderId field. iptvLoadCallback stores the answer
     * in iptvExists, which the next initMenuBtn call overwrites from its row.
     */
    private void loadIPTVRemoteData() {
        Log.d(TAG, "调用loadRemoteData, 获取服务器的数据");
        loading(true);
        JSONObject json = new JSONObject();
        Map<String, Object> params = null;
        try {
            json.put("OrderID", orderId);
            String URL = "http://203.0.113.10:9001/MOBILE/api/client/xj/workorder/iptv";
            params = ParamHelper.buildJSONParam(URL, json);
        } catch (JSONException e) {
            e.printStackTrace();
            loading(false);
        }
        Log.e(TAG, "请求参数json:" + json.toString());
        aQuery.ajax("http://203.0.113.10:9001/MOBILE/api/client/xj/workorder/iptv", params, JSONObject.class, iptvLoadCallback);
    }

    /**
     * Request callbacks shared by the whole screen. They are created once in initAjaxCallback, and
     * any request made before that would receive a null callback.
     */
    private AjaxCallback<JSONObject> bigDetailCallback;
    private JsonAjaxCallback<JSONObject> smgCallback;
    private JsonAjaxCallback<JSONObject> workOrderCallback;
    private JsonAjaxCallback<JSONObject> iptvLoadCallback;
    private JsonAjaxCallback<JSONObject> isOverTimeCallback;
    private AjaxCallback<JSONObject> reportOrderCallback;
    private AjaxCallback<JSONObject> readMacOrderCallback;
    private JsonAjaxCallback<JSONObject> cancelRobCallback;
    private JsonAjaxCallback<JSONObject> cancelClaimCallback;

    /**
     * Builds every callback. Each hides the progress dialog before doing anything else, so a
     * request's spinner ends when its answer arrives, whether it succeeded or failed.
     */
    private void initAjaxCallback() {
        workOrderCallback = new JsonAjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                loading(false);
                parseResult(url, json, status);
            }
        };

        iptvLoadCallback = new JsonAjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                loading(false);
                parseIPTVLoadResult(url, json, status);
            }
        };
        smgCallback = new JsonAjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                loading(false);
                parseMsgResult(url, json, status);
            }
        };
        isOverTimeCallback = new JsonAjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                loading(false);
                parseIsOverTimeResult(url, json, status);
            }
        };
        cancelRobCallback = new JsonAjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                loading(false);
                parseCancelRobResult(url, json, status);
            }
        };
        cancelClaimCallback = new JsonAjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                loading(false);
                parseCancelClaimResult(url, json, status);
            }
        };
        // Builds the text for the recommended-business dialog and shows it. The dialog appears
        // even when parsing throws, showing whatever text had been built by then.
        bigDetailCallback = new JsonAjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                loading(false);
                Log.e("returnJson", json.toString());
                try {
                    String flag = json.getString("flag");
                    // The old text is cleared before appending, so results from earlier calls
                    // never mix into the new text.
                    bigdataStr = "";
                    if (flag.equals("success")) {
                        JSONArray ListDara = json.getJSONArray("ListDara");
                        for (int i = 0; i < ListDara.length(); i++) {
                            JSONObject userJObject = (JSONObject) ListDara.get(i);
                            // Each item's JSON is appended with a trailing comma. For example, two
                            // items {"a":"1"} and {"b":"2"} give {"a":"1"},{"b":"2"}, which
                            // showCustomDia later turns into one line per field.
                            bigdataStr += userJObject.toString() + ",";
                        }
                    } else {
                        // A flag other than "success" replaces the text with a not-found message.
                        bigdataStr = "未查到相应信息";
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                showCustomDia();
            }
        };
        reportOrderCallback = new JsonAjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                loading(false);
                applyChangeResult(url, json, status);
            }
        };
        readMacOrderCallback = new JsonAjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                loading(false);
                readMacOrder(url, json, status);
            }
        };
    }

    /**
     * Handles the IPTV status answer. On success only the iptvExists field changes, and a missing
     * IPTVEXISTS value is stored as "N".
     */
    private void parseIPTVLoadResult(String url, JSONObject json,
                                     AjaxStatus status) {

        JsonResultParser parser = new JsonResultParser(this) {
            @Override
            protected void onSuccess(JSONObject json) throws Exception {
                Log.e("返回数据", json.toString());
                iptvExists = json.optString("IPTVEXISTS", "N");

            }

            @Override
            protected void onFailure(int resultCode, String resultMsg) {
                super.onFailure(resultCode, resultMsg);
            }

            @Override
            protected void onException(Exception ex) {
                super.onException(ex);
            }
        };

        // The handler is given the URL, response, status and parser. The parser's overrides below
        // only call super, so default handling applies to failures and exceptions.
        new JsonCallbackHandler(this) {
            @Override
            protected void onFailure(String url, JSONObject json,
                                     AjaxStatus status) {
                super.onFailure(url, json, status);
            }
        }.handle(url, json, status, parser);
    }

    /**
     * Handles the answer to an SMS request by showing a success toast. Failure and exception
     * handling fall through to the base classes.
     */
    private void parseMsgResult(String url, JSONObject json, AjaxStatus status) {

        JsonResultParser parser = new JsonResultParser(this) {
            @Override
            protected void onSuccess(JSONObject json) throws Exception {
                Log.e("返回数据", json.toString());

                BaseUIHelper.toastMessage(WorkOrderQueryKtActivity.this, "短信发送成功");
            }

            @Override
            protected void onFailure(int resultCode, String resultMsg) {
                super.onFailure(resultCode, resultMsg);
            }

            @Override
            protected void onException(Exception ex) {
                super.onException(ex);
            }
        };

        new JsonCallbackHandler(this) {
            @Override
            protected void onFailure(String url, JSONObject json,
                                     AjaxStatus status) {
                super.onFailure(url, json, status);
            }
        }.handle(url, json, status, parser);
    }

    /**
     * Turns one page of WorkOrderList into row maps and appends them. It then updates the counters
     * that the footer's "more" check uses.
     */
    private void parseResult(String url, JSONObject json,
                             AjaxStatus status) {

        JsonResultParser parser = new JsonResultParser(this) {
            @Override
            protected void onSuccess(JSONObject json) throws Exception {
                Log.e("返回数据", json.toString());
                JSONArray workOrderArr = json.optJSONArray("WorkOrderList");

                // A missing WorkOrderList counts as zero rows.
                int len = workOrderArr == null ? 0 : workOrderArr.length();

                // An empty page appends nothing and leaves pageIndex unchanged, but the counts and
                // footer text below are still updated.
                if (workOrderArr != null && len != 0) {
                    // Advances to the next page only after a non-empty page. For example, after
                    // pages 1 and 2 arrive, pageIndex is 3.
                    pageIndex++;
                    List<Map<String, String>> list = new ArrayList<>(len);
                    for (int i = 0; i < len; i++) {
                        JSONObject itemObj = workOrderArr.getJSONObject(i);
                        Map<String, String> map_ = new HashMap<>();

                        map_.put("WorkOrderID", itemObj.optString("WorkOrderID", ""));

                        map_.put("OrderCode", itemObj.optString("OrderCode", ""));

                        map_.put("ServiceName", itemObj.optString("ServiceName", ""));

                        map_.put("AccNbr", itemObj.optString("AccNbr", ""));

                        map_.put("CustName", itemObj.optString("CustName", ""));

                        map_.put("OrderID", itemObj.optString("OrderID", ""));

                        map_.put("ContactPhone", itemObj.optString("ContactPhone", ""));

                        map_.put("Address", itemObj.optString("Address", ""));

                        map_.put("WorkOrderType", itemObj.optString("WorkOrderType", ""));

                        map_.put("BokTime", itemObj.optString("BokTime", ""));

                        map_.put("ExtState", itemObj.optString("ExtState", ""));

                        map_.put("CreateDate", itemObj.optString("CreateDate", ""));

                        map_.put("AlertState", itemObj.optString("AlertState", ""));
                        //工单编号
                        map_.put("WorkOrderCode", itemObj.optString("WorkOrderCode", ""));
                        // Defaults to "N", which hides the scan entry in initMenuBtn when the
                        // server omits the value.
                        map_.put("iptvExists", itemObj.optString("iptvExists", "N"));
                        // optString without a default returns an empty string for a missing key,
                        // so these entries are never null.
                        map_.put("OrderSourceCode", itemObj.optString("OrderSourceCode"));
                        map_.put("OrderSourceDesc", itemObj.optString("OrderSourceDesc"));
                        map_.put("bigDataCount", itemObj.optString("bigDataCount"));
                        map_.put("project", "iom");
                        map_.put("tacheDefineId", itemObj.optString("tacheDefineId"));
                        map_.put("tacheDefineName", itemObj.optString("tacheDefineName"));
                        map_.put("iptvOldMac", itemObj.optString("iptvOldMac"));
                        map_.put("markNumber", itemObj.optString("markNumber"));
                        // Copies of existing values under the other key names that the adapter or
                        // OptDialog may read. They stay equal to AccNbr, markNumber and OrderCode.
                        map_.put("phoneNumber",map_.get("AccNbr"));
                        map_.put("markMessage",map_.get("markNumber"));
                        map_.put("orderCodeBig",map_.get("OrderCode"));
                        map_.put("orderCode",map_.get("OrderCode"));
                        map_.put("acceptDate",itemObj.optString("acceptDate"));
                        map_.put("onlineOrNot",itemObj.optString("onlineOrNot"));
                        list.add(map_);
                    }

                    inputListData(list);
                }

                // Counts the rows the adapter actually holds. For example, after two full pages
                // currCount is 20, and with a server total of 25 the footer reads 当前(20/25) 更多.
                currCount = adapter.getCount();
                totalCount = json.optLong("totalCount", 0);
                tvMsg.setText("当前(" + currCount + '/' + totalCount + ") 更多");

            }

            @Override
            protected void onFailure(int resultCode, String resultMsg) {
                super.onFailure(resultCode, resultMsg);
                // If the first page fails, the old rows are removed so results from an earlier
                // search do not stay on screen. If a later page fails, the rows already loaded are
                // kept.
                if (pageIndex == 1) {
                    adapter.removeAllItems();
                }
                tvMsg.setText("更多");
            }

            @Override
            protected void onException(Exception ex) {
                super.onException(ex);
            }
        };

        new JsonCallbackHandler(this) {
            @Override
            protected void onFailure(String url, JSONObject json,
                                     AjaxStatus status) {
                super.onFailure(url, json, status);
            }
        }.handle(url, json, status, parser);
    }

    /**
     * Handles the cancel-rob answer. On success it shows a toast and reloads from page 1, so the
     * list reflects the order's new state.
     */
    private void parseCancelRobResult(String url, JSONObject json, AjaxStatus status) {

        JsonResultParser parser = new JsonResultParser(this) {
            @Override
            protected void onSuccess(JSONObject json) throws Exception {
                Log.e("返回数据", json.toString());

                BaseUIHelper.toastMessage(WorkOrderQueryKtActivity.this, "取消成功");
                refreshList();
            }

            @Override
            protected void onFailure(int resultCode, String resultMsg) {
                super.onFailure(resultCode, resultMsg);
            }

            @Override
            protected void onException(Exception ex) {
                super.onException(ex);
            }
        };

        new JsonCallbackHandler(this) {
            @Override
            protected void onFailure(String url, JSONObject json,
                                     AjaxStatus status) {
                super.onFailure(url, json, status);
            }
        }.handle(url, json, status, parser);
    }

    /**
     * Handles the cancel-claim answer. On success it shows a toast and reloads from page 1.
     */
    private void parseCancelClaimResult(String url, JSONObject json, AjaxStatus status) {

        JsonResultParser parser = new JsonResultParser(this) {
            @Override
            protected void onSuccess(JSONObject json) throws Exception {
                Log.e("返回数据", json.toString());

                BaseUIHelper.toastMessage(WorkOrderQueryKtActivity.this, "取消认领成功");
                refreshList();
            }

            @Override
            protected void onFailure(int resultCode, String resultMsg) {
                super.onFailure(resultCode, resultMsg);
            }

            @Override
            protected void onException(Exception ex) {
                super.onException(ex);
            }
        };

        new JsonCallbackHandler(this) {
            @Override
            protected void onFailure(String url, JSONObject json,
                                     AjaxStatus status) {
                super.onFailure(url, json, status);
            }
        }.handle(url, json, status, parser);
    }


    /**
     * When resetIndex is true, a new empty adapter replaces the current one before the rows are
     * appended. Otherwise the rows are added after those already shown.
     */
    private void inputListData(List<Map<String, String>> list) {
        if (resetIndex) {
            initAdapter();
            setListAdapter();
        }
        adapter.addFromFooter(list);
    }

    private void setListAdapter() {
        listView.setAdapter(adapter);
    }

    /**
     * Creates an empty adapter but does not attach it. setListAdapter must follow for the list to
     * show it.
     */
    private void initAdapter() {
        List<Map<String, String>> tmpList = new ArrayList<>();
        adapter = new WorkOrderKtListAdapter(this,
                mAppContext, tmpList);
    }

    /**
     * Restarts paging. For example, with pageIndex at 4, it becomes 1, initDataList clears the
     * list, and a successful answer moves pageIndex to 2.
     */
    private void refreshList() {
        pageIndex = 1;
        initDataList();
    }

    /**
     * 处理不同的条码扫描结果
     *
     * @param requestCode
     *            请求码
     * @param resultCode
     *            返回码
     * @param data
     *            条码扫描返回的数据
     */
    private void handleBarcodeScannerResponse(int requestCode, int resultCode,
                                              Intent data) {
        // Only a RESULT_OK return is read. The scanned text is expected in the "result" extra of
        // the returned Intent.
        if (Activity.RESULT_OK == resultCode) {
            String result = data.getExtras().getString("result");
            showBarcodeResult(this, result);
        }
    }

    private void showBarcodeResult(Context context, String result) {

        Bundle bundle = new Bundle();
        // Removes every "mac" substring and every colon from the scan. For example, "mac:AA:BB"
        // becomes "AABB", which is passed on with the current row's OrderCode and WorkOrderID.
        bundle.putString("barcodeResult", result.replace("mac", "").replace(":", ""));
        bundle.putString("OrderCode", orderCode);
        bundle.putString("WorkOrderID", workOrderId);
        Intent intent = new Intent(context, BarcodeReturnActivity.class);
        intent.putExtras(bundle);
        // Opened with the FANKUI request code, so a REFRESH result from that screen reloads this
        // list.
        startActivityForResult(intent, FANKUI);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The REFRESH result code is checked before the request code. Any returning screen that
        // sends REFRESH, including the scanner, triggers a reload instead of its own handling.
        if (resultCode == BaseConstants.ActivityCallbackOpt.REFRESH.intValue()) {
            refreshList();
        } else if (requestCode == BARCODE_SCANNER_REQUEST_CODE) {
            // 二维码扫描返回
            handleBarcodeScannerResponse(requestCode, resultCode, data);
        }
        // The base class still receives every result after this screen's handling.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Asks the server whether the work order is over time, sending only the WorkOrderID from the
     * bundle. The rest of the bundle waits in the data field until parseIsOverTimeResult uses it.
     */
    public void ifCanEcyy(Bundle bubble) {
        Log.d(TAG, "判断工单是否超时中...");
        loading(true);
        JSONObject json = new JSONObject();
        Map<String, Object> params = null;
        try {
            json.put("WorkOrderID", bubble.getString("WorkOrderID"));
            json.put("operName", "isOverTime");
            String URL = "http://203.0.113.10:9001/MOBILE/api/client/tj/kt/entry";
            params = ParamHelper.buildJSONParam(URL, json);
        } catch (JSONException e) {
            e.printStackTrace();
            loading(false);
        }
        Log.e(TAG, "请求参数json:" + json.toString());
        aQuery.ajax("http://203.0.113.10:9001/MOBILE/api/client/tj/kt/entry", params, JSONObject.class, isOverTimeCallback);


    }

    /**
     * On success it opens EcyyActivity with the data field's extras. Any other outcome goes to the
     * default parser and handler behaviour, and the screen is not opened.
     */
    private void parseIsOverTimeResult(String url, JSONObject json, AjaxStatus status) {

        JsonResultParser parser = new JsonResultParser(this) {
            @Override
            protected void onSuccess(JSONObject json) throws Exception {
                Log.e("返回数据", json + "");

                Intent intent5 = new Intent(WorkOrderQueryKtActivity.this,
                        EcyyActivity.class);
                // Reads the data field at response time. If the menu action ran again before this
                // answer, the newer bundle is the one that gets sent.
                intent5.putExtras(data);
                startActivityForResult(intent5, OPEN_ECYY_ORDER_REQUEST);
            }

            @Override
            protected void onFailure(int resultCode, String resultMsg) {
                super.onFailure(resultCode, resultMsg);
            }

            @Override
            protected void onException(Exception ex) {
                super.onException(ex);
            }
        };

        new JsonCallbackHandler(this) {
            @Override
            protected void onFailure(String url, JSONObject json,
                                     AjaxStatus status) {
                super.onFailure(url, json, status);
            }
        }.handle(url, json, status, parser);
    }



    /**
     * Shows bigdataStr in a dialog. Every comma becomes a line break, and quotes and braces are
     * removed. For example, {"a":"1","b":"2"}, becomes a:1, b:2 and an empty line, each on its own
     * line.
     */
    private void showCustomDia() {
        AlertDialog.Builder customDia = new AlertDialog.Builder(this);
        View viewDia = LayoutInflater.from(this).inflate(
                R.layout.bigdata_dialog, null);
        customDia.setTitle("推荐业务");
        customDia.setView(viewDia);
        TextView xxlxx_text = (TextView) viewDia.findViewById(R.id.jxlxx_tv);
        String d = bigdataStr.replace(",", "\n").replace("\"", "").replace("}", "").replace("{", "");
        System.out.print(d);
        xxlxx_text.clearFocus();
        xxlxx_text.setText(d);
        // Without a unit, setTextSize uses scaled pixels, so 20 follows the user's font size
        // setting.
        xxlxx_text.setTextSize(20);
        customDia.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        customDia.create().show();
    }


    /**
     * Formats a date with the given SimpleDateFormat pattern. A new formatter is made on each
     * call, so no formatter instance is shared between callers.
     */
    public String DateToString(Date date, String dateFormatType) {
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormatType);
        return sdf.format(date);
    }

    /**
     * Runs the standard handler with a parser whose success and failure steps do nothing, so only
     * the handler's and parser's own processing takes place.
     */
    private void parseIfHasRobOrderResult(String url, JSONObject json, AjaxStatus status) {

        JsonResultParser parser = new JsonResultParser(this) {
            @Override
            protected void onSuccess(JSONObject json) throws Exception {

            }

            @Override
            protected void onFailure(int resultCode, String resultMsg) {

            }
        };

        new JsonCallbackHandler(this).handle(url, json, status, parser);
    }

    /**
     * Shared result step for the resend, go-home and arrived requests. On success it shows 操作成功
     * and reloads from page 1. Failures use the handler's default behaviour.
     */
    private void applyChangeResult(String url, JSONObject json,
                                   AjaxStatus status) {

        JsonResultParser parser = new JsonResultParser(this) {
            @Override
            protected void onSuccess(JSONObject json) throws Exception {
                Log.e("返回数据", json.toString());
                BaseUIHelper.toastMessage(WorkOrderQueryKtActivity.this, "操作成功");
                refreshList();
            }
        };

        new JsonCallbackHandler(this) {
            @Override
            protected void onFailure(String url, JSONObject json,
                                     AjaxStatus status) {
                super.onFailure(url, json, status);
            }
        }.handle(url, json, status, parser);
    }

    /**
     * On success it shows the speedResult text in an alert. Closing that alert ends this screen
     * rather than reloading it.
     */
    private void readMacOrder(String url, JSONObject json, AjaxStatus status) {

        JsonResultParser parser = new JsonResultParser(this) {
            @Override
            protected void onSuccess(JSONObject json) throws Exception {
                BaseUIHelper.showAlertWithListener(WorkOrderQueryKtActivity.this, "回读MAC结果", json.optString("speedResult"), new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Hands REFRESH back to whichever screen started this one, then finishes.
                        setResult(BaseConstants.ActivityCallbackOpt.REFRESH.intValue());
                        finish();
                    }
                });
            }
        };

        new JsonCallbackHandler(this) {
            @Override
            protected void onFailure(String url, JSONObject json,
                                     AjaxStatus status) {
                super.onFailure(url, json, status);
            }
        }.handle(url, json, status, parser);
    }

    /**
     * 显示或关闭加载进度框。
     *
     * @param flag true 显示，false 关闭
     */
    private void loading(boolean flag) {
        // The progress dialog is created once and reused by every request. Hiding it does nothing
        // if it was never created.
        if (flag) {
            if (mPgDialog == null) {
                mPgDialog = createCommonPgDialog("加载数据中...");
            }
            mPgDialog.show();
        } else {
            if (mPgDialog != null)
                mPgDialog.dismiss();
        }
    }





    /**
     * Starts RobBaiduLocalService by explicit Intent. The go-home action calls this before sending
     * its state.
     */
    private void startRobBaiduLocalService() {
        Intent i = new Intent(this, RobBaiduLocalService.class);
        startService(i);
    }

    /**
     * Stops the service started by the go-home action. The arrived action calls this before
     * sending its state.
     */
    private void stopRobBaiduLocalService() {
        Intent i = new Intent(this, RobBaiduLocalService.class);
        stopService(i);
    }
}
