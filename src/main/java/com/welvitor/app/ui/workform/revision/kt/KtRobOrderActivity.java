/*
 * Runs the installation-order grabbing screen. A full-screen map tracks the worker's position, and
 * a dialog with its own small map offers one pending order at a time. The first location fix sends
 * a qualification request. When that succeeds, a waiting order is fetched and a walking route to
 * it is planned. The route length then decides whether to show the dialog with an auto-give-up
 * countdown or to give the order up at once. When the server has no waiting order to offer,
 * abandoned orders nearby are drawn as markers on the big map, and tapping one lists it with its
 * close neighbours for grabbing; timers reach the UI only through the Handler, while fields such
 * as workOrderId, orderId, curLatLng and desLatLng carry state between the request, route and
 * submit steps.
 */
package com.welvitor.app.ui.workform.revision.kt;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.format.Time;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMap.OnMapClickListener;
import com.baidu.mapapi.map.BaiduMap.OnMapLoadedCallback;
import com.baidu.mapapi.map.BaiduMap.OnMarkerClickListener;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption.DrivingPolicy;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption.DrivingTrafficPolicy;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.mapapi.utils.SpatialRelationUtil;
import com.welvitor.app.R;
import com.welvitor.app.common.BaseUIHelper;
import com.welvitor.app.common.CustomDialog;
import com.welvitor.app.common.ParamHelper;
import com.welvitor.app.common.SessionManager;
import com.welvitor.app.core.JsonAjaxCallback;
import com.welvitor.app.core.JsonCallbackHandler;
import com.welvitor.app.core.JsonResultParser;
import com.welvitor.app.service.base.RobOrderPushService;
import com.welvitor.app.ui.BaseActivity;
import com.welvitor.app.ui.workform.revision.kt.bean.MapOrderInfo;
import com.welvitor.app.util.AlertUtils;
import com.welvitor.app.util.bdoverlayutil.DrivingRouteOverlay;
import com.welvitor.app.util.bdoverlayutil.OverlayManager;
import com.welvitor.app.util.bdoverlayutil.WalkingRouteOverlay;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 装机工单抢单主界面 包含地图等
 */
public class KtRobOrderActivity extends BaseActivity implements
		OnMapClickListener, OnGetRoutePlanResultListener,
        View.OnClickListener{

	private static final String mTitleName = "装机抢单";
	private static final String TAG = KtRobOrderActivity.class.getSimpleName();

	/**
	 * One progress dialog shared by all requests. Each request method replaces it with a fresh
	 * dialog before showing it, and each Ajax callback dismisses whichever dialog the field holds
	 * at that moment.
	 */
	private Dialog mPgDialog;// 加载数据对话框
	/** 详情框对象 **/
	private Dialog robDialog;
	private ImageButton imgBtnRobDlgCancel;
	private Button btnRobDlgInfo;
	private ImageView ivRobOrder;
	private Button btnRobDlgClose;
	private TextView tvRobDlgDistance;
	private TextView tvRobDlgAddress;// 地址
	private TextView tvRobDlgOrderCode;// 工单号
	private TextView tvRobDlgBusiness;// 业务

	/**
	 * Map inside the grab dialog, showing the walking route to the offered order and the worker's
	 * location. RobMapDialog resumes it when the dialog shows and pauses it when the dialog is
	 * dismissed.
	 */
	private MapView robDialogBmapView = null;
	private BaiduMap robDlgBaiduMap = null;
	private TextView popupText = null; // 气泡view

    private String cellPhone;
	private Resources res;
	/**
	 * One callback per request kind, built once in initAjaxCallback and reused by every call of
	 * the matching request method.
	 */
	private AjaxCallback<JSONObject> queryIfHasQualifyCallback,
            queryWaitRobOrdersCallback, queryGiveUpOrdersCallback,
            giveUpRobCallback, submitRobOrderCallback;

	private MapView mMapView = null;
	private BaiduMap mBaiduMap = null;
	private LocationClient mLocClient;
    /**
     * Route search for the grab dialog; its results arrive at this activity's own
     * OnGetRoutePlanResultListener methods and decide whether the dialog is shown.
     */
    private RoutePlanSearch mSearch = null; // 搜索模块，也可去掉地图模块独立使用
	/**
	 * Kept apart from mSearch so that a walking result for an order picked from the top list goes
	 * to bigMapRoutePlanListener and is submitted at once, instead of going through the dialog
	 * logic.
	 */
	private RoutePlanSearch mSearchInBigMap = null; // 大地图搜索路线变量
	private MyLocationListenner myListener = new MyLocationListenner();
	/**
	 * Cleared on the first successful fix, which is the only fix that recentres the map and starts
	 * the qualification request.
	 */
	private boolean isFirstLoc = true; // 是否首次定位
    private WalkingRouteResult nowResultwalk = null; // 步行算路数据缓存
    private DrivingRouteResult nowResultdrive = null; // 驾车算路数据缓存
    private int nowSearchType = -1; // 当前进行的检索，供判断浏览节点时使用
    /**
     * Currently selected route: the first line of the latest route result. It is cleared before
     * each new search and read by the overlays' node-click handlers.
     */
    private RouteLine route = null; // 临时
    private OverlayManager routeOverlay = null; // 临时
    /**
     * A value of zero means no fix has arrived yet; onClick relies on that to skip recentring.
     */
    private double mCurrentLantitude = 0, mCurrentLongitude = 0;
    private String mCurrentAddress = "", mCurrentCity = "";
	/**
	 * Distance in metres sent as "Distance" when submitting. It stays -1 until a route length or
	 * straight-line distance has been measured for the order.
	 */
	private int curDistance = -1; // 抢单时的距离
    /**
     * Chooses what happens after a successful grab: 1 loads the next waiting order, 2 reloads the
     * abandoned-order markers on the big map.
     */
    private int robSubmitType = 1; // 抢单方式 1抢单弹框中抢单 2大地图列表中抢单
    /**
     * Sent as "IsAuto" with a give-up request. It is set to 1 when the countdown expires, 0 when
     * the user closes the dialog, and 2 when the walking route is longer than RobDistance.
     */
    private int isAuto = 1; // 是否自动放弃
    private int limitDistance;

    /**
     * RobDistance is the longest route in metres for which the dialog is shown, autoGiveUpTime is
     * the countdown in seconds, and Rate is a refresh interval in minutes; all are read from the
     * qualification response.
     */
    private int RobDistance, autoGiveUpTime, Rate; // 抢单距离
	/**
	 * curLatLng is rewritten on each good location fix. desLatLng is set either from the
	 * waiting-order response or from the list row being grabbed.
	 */
	private LatLng curLatLng, desLatLng; // 当前位置和目的的经纬度
	private double desLongitude, desLatitude; // 目的的经纬度
	/**
	 * Identify the order currently offered or grabbed. They are sent with give-up and submit
	 * requests and passed to the detail screen, and the list's buttons overwrite them.
	 */
	private String workOrderId, orderId;
	private Map<String, String> orderInfoMap;
	private String detailParam;

	/**
	 * Abandoned orders from the last non-empty giveup-orders response. Both the markers and the
	 * neighbour search in popUpPanel read from this list.
	 */
	private List<MapOrderInfo> orderList;
	/**
	 * Reads the MapOrderInfo that addOrderInfosOverlay stored in the marker's extras. It shows the
	 * service name in an InfoWindow offset by -46 pixels from the marker and opens the top list;
	 * returning true consumes the click.
	 */
	private OnMarkerClickListener markClickListener = new OnMarkerClickListener() {
		public boolean onMarkerClick(final Marker marker) {
			MapOrderInfo orderInfo = (MapOrderInfo) marker.getExtraInfo().get(
					"OrderInfo");
			View infoView = initViewAndDatas(orderInfo);
			LatLng orderLocation = marker.getPosition();
			mBaiduMap.showInfoWindow(new InfoWindow(infoView, orderLocation,
					-46));
			popUpPanel(orderInfo);
			return true;
		}
	};

	private LinearLayout docenter_layout;
	private LinearLayout line_top;
	private ListView topLineListView;
	private TopLineListAdapter topLineListAdapter;
    private LinearLayout main_robdlg_line;

	// 定时器
	private Timer timer; // 刷新工单定时器
	private Timer autoGpTimer; // 自动放弃抢单定时器
	/**
	 * Holds one timer per refresh period. Each timer runs a daily task that restarts the refresh
	 * timer at the period's start and another that cancels it at the period's end.
	 */
	private Timer[] periodtTimerArray; // 按时段刷新工单

	/**
	 * Receives walking results for orders grabbed from the top list. It closes the progress dialog
	 * opened by the list's grab button and submits straight away, using the first route line's
	 * length as the distance.
	 */
	OnGetRoutePlanResultListener bigMapRoutePlanListener = new OnGetRoutePlanResultListener() {
		@Override
		public void onGetWalkingRouteResult(WalkingRouteResult result) {
            mPgDialog.dismiss();
			if (result == null
					|| result.error != SearchResult.ERRORNO.NO_ERROR) {
				Toast.makeText(KtRobOrderActivity.this, "抱歉，未找到结果",
						Toast.LENGTH_SHORT).show();
				return;
			}
			if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
				// 起终点或途经点地址有岐义
				return;
			}
			if (result.error == SearchResult.ERRORNO.NO_ERROR) {
				// Both branches take the first route line; for example, a 640 m walk sends
				// Distance 640 with robSubmitType 2.
				if (result.getRouteLines().size() > 1) {
					curDistance = ((WalkingRouteLine) result.getRouteLines()
							.get(0)).getDistance();
					robSubmitType = 2;
					submitRobOrder();
				} else if (result.getRouteLines().size() == 1) {
					curDistance = ((WalkingRouteLine) result.getRouteLines()
							.get(0)).getDistance();
					robSubmitType = 2;
					submitRobOrder();
				} else {
					Log.d("route result", "结果数<0");
					// With no route line returned, the straight-line distance between the current
					// position and the destination is sent instead, and robSubmitType keeps its
					// previous value.
					curDistance = (int) DistanceUtil.getDistance(curLatLng, desLatLng);
					submitRobOrder();
				}
			}
		}

		@Override
		public void onGetTransitRouteResult(TransitRouteResult result) {
		}

		@Override
		public void onGetMassTransitRouteResult(MassTransitRouteResult result) {
		}

		@Override
		public void onGetDrivingRouteResult(DrivingRouteResult result) {
		}

		@Override
		public void onGetIndoorRouteResult(IndoorRouteResult result) {
		}

		@Override
		public void onGetBikingRouteResult(BikingRouteResult result) {
		}
	};

	/**
	 * Created on the activity's thread, so Timer tasks, which run on background threads, post here
	 * instead of touching views. Message 1 comes from RefreshTask and message 2 from the
	 * auto-give-up countdown.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				//刷新当前页面数据
                if (robDialog.isShowing()) {
                    robDialog.dismiss();
                }
                refreshData();
				break;
			case 2:
                //自动放弃抢单
                if (robDialog.isShowing()) {
                    robDialog.dismiss();
                }
                // Marks this give-up as caused by the expired countdown before the request reads
                // the field.
                isAuto = 1;
                giveUpOrder();
				break;
			default:
				super.handleMessage(msg);
				break;
			}
		}
	};

	/**
	 * Callbacks and the progress dialog are built before the controls. initControls starts
	 * location, and its first fix begins the request chain that uses them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rob_order_layout);
		res = getResources();
		setTitle(mTitleName);
		showSupportActionBar(mTitleName, true, false, false);
		initAjaxCallback();
		initControls();
	}

	/**
	 * Called from onResume, so the push service is stopped while this screen is in the foreground.
	 */
	private void stopService() {
		Intent i = new Intent(this, RobOrderPushService.class);
		stopService(i);// 停止服务
	}

	/**
	 * Called from onPause, so the push service runs while this screen is in the background.
	 */
	private void startService() {
		Intent i = new Intent(this, RobOrderPushService.class);
		startService(i);// 启动服务
	}

    /**
     * 回调函数
     */
	private void initAjaxCallback() {
		// Each callback closes the progress dialog first, then hands the raw result to its parse
		// method, which separates success from failure through JsonResultParser.
		queryIfHasQualifyCallback = new JsonAjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
                if (mPgDialog.isShowing()) {
                    mPgDialog.dismiss();
                }
				parseIfHasQualifyResult(url, json, status);
			}
		};
		queryWaitRobOrdersCallback = new JsonAjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
                if (mPgDialog.isShowing()) {
                    mPgDialog.dismiss();
                }
				parseWaitRobOrderResult(url, json, status);
			}
		};
		queryGiveUpOrdersCallback = new JsonAjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
                if (mPgDialog.isShowing()) {
                    mPgDialog.dismiss();
                }
				parseGiveUpOrdersResult(url, json, status);
			}
		};
		giveUpRobCallback = new JsonAjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
                if (mPgDialog.isShowing()) {
                    mPgDialog.dismiss();
                }
				parseGiveUpRobResult(url, json, status);
			}
		};
		submitRobOrderCallback = new JsonAjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
                if (mPgDialog.isShowing()) {
                    mPgDialog.dismiss();
                }
				parseSubmitResult(url, json, status);
			}
		};
		// Created here so the isShowing checks in the callbacks have a dialog to test before any
		// request has replaced it.
		mPgDialog = createPgDialog(R.string.load_ing);

	}

    /**
     * 提交抢单判断是否有抢单资格
     */
	private void getIfHasQualify() {
		// Sends the staff and organisation identity with query type "IfHasQualify". Every request
		// in this class posts to the same endpoint and differs only in the "OueryType" value and
		// body fields. A JSON error or any other exception shows an alert instead of sending.
		JSONObject json = new JSONObject();
		try {
			json.put("StaffId", SessionManager.getInstance().getStaffId());
			json.put("UserName", SessionManager.getInstance().getUsername());
			json.put("OrgId", SessionManager.getInstance().getOrgId());
			json.put("OueryType", "IfHasQualify");

			Map<String, Object> params = ParamHelper.buildJSONParam("http://203.0.113.10:9001/MOBILE/api/client/tj/kt/roborder", json);
			mPgDialog = createPgDialog(R.string.judge_ing);
			mPgDialog.show();
			Log.e(TAG, "请求参数json:" + json.toString());
			aQuery.ajax("http://203.0.113.10:9001/MOBILE/api/client/tj/kt/roborder", params, JSONObject.class,
					queryIfHasQualifyCallback);
		} catch (JSONException e) {
			AlertUtils.showAlert(this, R.string.opt_prompt,
					R.string.json_parser_failed);
			e.printStackTrace();
		} catch (Exception ex) {
			AlertUtils
					.showAlert(this, R.string.opt_prompt, R.string.unknown_error);
			ex.printStackTrace();
		}
	}

    /**
     * 提交抢单获取未抢单和待抢单数据
     */
	private void getWaitRobOrderData() {
		// Asks for the next order to offer, sending the worker's address and coordinates. These
		// are empty or zero until a location fix has arrived.
		JSONObject json = new JSONObject();
		try {
			// Clearing the label first stops the previous order's distance from showing while the
			// new route is being planned.
			tvRobDlgDistance.setText("");
			json.put("StaffId", SessionManager.getInstance().getStaffId());
			json.put("JobId", SessionManager.getInstance().getJobId());
			json.put("UserName", SessionManager.getInstance().getUsername());
			json.put("OrgId", SessionManager.getInstance().getOrgId());
			json.put("Address", mCurrentAddress);
			json.put("Longitude", mCurrentLongitude);
			json.put("Latitude", mCurrentLantitude);
			json.put("OueryType", "WaitRobOrder");

			Map<String, Object> params = ParamHelper.buildJSONParam("http://203.0.113.10:9001/MOBILE/api/client/tj/kt/roborder", json);
			mPgDialog = createPgDialog(R.string.load_ing);
			mPgDialog.show();
			Log.e(TAG, "请求参数json:" + json.toString());
			aQuery.ajax("http://203.0.113.10:9001/MOBILE/api/client/tj/kt/roborder", params,
					JSONObject.class, queryWaitRobOrdersCallback);

		} catch (JSONException e) {
			AlertUtils.showAlert(this, R.string.opt_prompt,
					R.string.json_parser_failed);
			e.printStackTrace();
		} catch (Exception ex) {
			AlertUtils
					.showAlert(this, R.string.opt_prompt, R.string.unknown_error);
			ex.printStackTrace();
		}
	}

    /**
     * 获取附近放弃抢单工单
     */
	private void getGiveUpOrdersData() {
		// Uses the same identity and position as the waiting-order query but with type
		// "GiveUpOrders"; the response feeds the abandoned-order markers.
		JSONObject json = new JSONObject();
		try {
			json.put("StaffId", SessionManager.getInstance().getStaffId());
			json.put("JobId", SessionManager.getInstance().getJobId());
			json.put("UserName", SessionManager.getInstance().getUsername());
			json.put("OrgId", SessionManager.getInstance().getOrgId());
			json.put("Address", mCurrentAddress);
			json.put("Longitude", mCurrentLongitude);
			json.put("Latitude", mCurrentLantitude);
			json.put("OueryType", "GiveUpOrders");

			Map<String, Object> params = ParamHelper.buildJSONParam("http://203.0.113.10:9001/MOBILE/api/client/tj/kt/roborder",
					json);
			mPgDialog = createPgDialog(R.string.load_ing);
			mPgDialog.show();
			Log.e(TAG, "请求参数json:" + json.toString());
			aQuery.ajax("http://203.0.113.10:9001/MOBILE/api/client/tj/kt/roborder", params,
					JSONObject.class, queryGiveUpOrdersCallback);

		} catch (JSONException e) {
			AlertUtils.showAlert(this, R.string.opt_prompt,
					R.string.json_parser_failed);
			e.printStackTrace();
		} catch (Exception ex) {
			AlertUtils
					.showAlert(this, R.string.opt_prompt, R.string.unknown_error);
			ex.printStackTrace();
		}
	}

    /**
     * 放弃抢单
     */
	private void giveUpOrder() {
		// Declines the order named by workOrderId and orderId. Callers set isAuto first to record
		// why, and on success parseGiveUpRobResult requests the next waiting order.
		JSONObject json = new JSONObject();
		try {

			json.put("StaffId", SessionManager.getInstance().getStaffId());
			json.put("StaffName", SessionManager.getInstance().getStaffName());
			json.put("UserName", SessionManager.getInstance().getUsername());
			json.put("OrgId", SessionManager.getInstance().getOrgId());
			json.put("WorkOrderId", workOrderId);
			json.put("OrderId", orderId);
			json.put("IsAuto", isAuto);
			json.put("Longitude", mCurrentLongitude);
			json.put("Latitude", mCurrentLantitude);
			json.put("OueryType", "GiveUpRob");

			Map<String, Object> params = ParamHelper.buildJSONParam(
					"http://203.0.113.10:9001/MOBILE/api/client/tj/kt/roborder", json);
			mPgDialog = createPgDialog(R.string.dealing_and_wait);
			mPgDialog.show();
			Log.e(TAG, "请求参数json:" + json.toString());
			aQuery.ajax("http://203.0.113.10:9001/MOBILE/api/client/tj/kt/roborder", params,
					JSONObject.class, giveUpRobCallback);

		} catch (JSONException e) {
			AlertUtils.showAlert(this, R.string.opt_prompt,
					R.string.json_parser_failed);
			e.printStackTrace();
		} catch (Exception ex) {
			AlertUtils
					.showAlert(this, R.string.opt_prompt, R.string.unknown_error);
			ex.printStackTrace();
		}
	}

    /**
     * 提交抢单
     */
	private void submitRobOrder() {
		// Claims the current order. curDistance, cellPhone, workOrderId and orderId must already
		// hold this order's values. They are set either by parseWaitRobOrderResult plus the
		// dialog's route, or by the list's grab button plus bigMapRoutePlanListener.
		JSONObject json = new JSONObject();
		try {

			json.put("StaffId", SessionManager.getInstance().getStaffId());
			json.put("StaffName", SessionManager.getInstance().getStaffName());
			json.put("UserName", SessionManager.getInstance().getUsername());
			json.put("OrgId", SessionManager.getInstance().getOrgId());
			json.put("WorkOrderId", workOrderId);
			json.put("OrderId", orderId);
			json.put("Address", mCurrentAddress);
			json.put("Longitude", mCurrentLongitude);
			json.put("Latitude", mCurrentLantitude);
            json.put("Distance", curDistance);
			json.put("MobileTel", cellPhone);
			json.put("OueryType", "RobOrder");

			Map<String, Object> params = ParamHelper.buildJSONParam(
					"http://203.0.113.10:9001/MOBILE/api/client/tj/kt/roborder", json);
			mPgDialog = createPgDialog(R.string.dealing_and_wait);
			mPgDialog.show();
			Log.e(TAG, "请求参数json:" + json.toString());
			aQuery.ajax("http://203.0.113.10:9001/MOBILE/api/client/tj/kt/roborder", params,
					JSONObject.class, submitRobOrderCallback);

		} catch (JSONException e) {
			AlertUtils.showAlert(this, R.string.opt_prompt,
					R.string.json_parser_failed);
			e.printStackTrace();
		} catch (Exception ex) {
			AlertUtils
					.showAlert(this, R.string.opt_prompt, R.string.unknown_error);
			ex.printStackTrace();
		}
	}
	
	
	private void checkTheDistance() {
		if (route == null) {
			new CustomDialog.Builder(this)
					.setTitle("提示")
					.setMessage("请先选择前往方式！")
					.setPositiveButton(R.string.confirm,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.dismiss();
                                }
                            }).create().show();
		} else if (route.getDistance() > limitDistance) {
			BaseUIHelper.toastMessage(KtRobOrderActivity.this, "当前位置超出限定范围，不能抢单");
		} else {
			submitRobOrder();
		}
	}


    /**
     * 解析抢单资格判断返回
     */
    private void parseIfHasQualifyResult(String url, JSONObject json,
                                         AjaxStatus status) {
		// On failure it only toasts the server message, so nothing further is loaded until the
		// user refreshes.
		JsonResultParser parser = new JsonResultParser(this) {
            @Override
            protected void onFailure(int resultCode, String resultMsg) {
                String msg = KtRobOrderActivity.this.getString(R.string.result_error, resultMsg);
                BaseUIHelper.toastMessage(KtRobOrderActivity.this, msg);
            }


            @Override
			protected void onSuccess(JSONObject json) throws Exception {

				Log.d("抢单资格判断返回:", json.toString());

				// The first waiting order is requested before the limits below are read, but its
				// reply is handled only after this method returns, so RobDistance is already set
				// by then.
				getWaitRobOrderData();

				// JobId 岗位ID
				// JobName 岗位名称
				// IsQualify 是否有抢单资格
				// RobDistance 允许抢单的距离
				// autoGiveUpTime 自动放弃抢单的时间(秒为单位)

				// RefreshTimeList 自动刷新的间隔时间
				// TimeRange 自动刷新的时间段
				// Rate 刷新间隔

				RobDistance = json.optInt("RobDistance");
				autoGiveUpTime = json.optInt("autoGiveUpTime");

				JSONArray refreshTimeArr = json
						.optJSONArray("RefreshTimeList");
				int len = refreshTimeArr != null ? refreshTimeArr.length() : 0;

				if (refreshTimeArr != null && len != 0) {
					periodtTimerArray = new Timer[len];
					for (int i = 0; i < len; i++) {
						JSONObject itemObj = refreshTimeArr.getJSONObject(i);
						// Each "TimeRange" is split on "-". For "08:00-12:00" this gives "08:00"
						// and "12:00"; a range without "-" throws ArrayIndexOutOfBoundsException
						// out of onSuccess.
						String[] TimeRange = itemObj.optString("TimeRange")
								.split("-");
						String startTime = TimeRange[0];
						String endTime = TimeRange[1];
						@SuppressLint("SimpleDateFormat")
						SimpleDateFormat timeFormat = new SimpleDateFormat(
								"HH:mm");
						@SuppressLint("SimpleDateFormat")
						SimpleDateFormat dateFormat = new SimpleDateFormat(
								"yyyy-MM-dd");
						@SuppressLint("SimpleDateFormat")
						SimpleDateFormat dateTimeFormat = new SimpleDateFormat(
								"yyyy-MM-dd HH:mm");

						// Parsing "HH:mm" alone gives a time on the epoch day, so only the hour
						// and minute fields are read from these calendars.
						Calendar startCal = Calendar.getInstance();
						startCal.setTime(timeFormat.parse(startTime));
						int startHour = startCal.get(Calendar.HOUR_OF_DAY);
						int startMin = startCal.get(Calendar.MINUTE);

						Calendar endCal = Calendar.getInstance();
						endCal.setTime(timeFormat.parse(endTime));
						int endHour = endCal.get(Calendar.HOUR_OF_DAY);
						int endMin = endCal.get(Calendar.MINUTE);
						int endSecond = endCal.get(Calendar.SECOND);

						int nowYear = endCal.get(Calendar.YEAR);
						int nowMonth = endCal.get(Calendar.MONTH) + 1;
						int nowDay = endCal.get(Calendar.DAY_OF_MONTH);

						// If the screen opens inside a period, refreshing starts now instead of
						// waiting for the period's next start. With Rate 5 the first refresh comes
						// after 300000 ms and then repeats every 300000 ms.
						if (isCurrentInTimeScope(startHour, startMin, endHour,
								endMin)) {
							// The timer field is shared by all periods, so a later matching entry
							// replaces the reference kept here.
							timer = new Timer();
							Rate = itemObj.optInt("Rate");
							timer.scheduleAtFixedRate(new RefreshTask(), Rate
									* 60 * 1000, Rate * 60 * 1000);
						}

						Date nowDate = new Date(); // 当前时间
						String curDate = dateFormat.format(nowDate);
						String startDateTimeStr = curDate + " " + startTime;
						Log.e("任务理论开始时间", "" + startDateTimeStr);
						Date startDate = dateTimeFormat.parse(startDateTimeStr);

						Calendar taskCal = Calendar.getInstance();

						Date taskDate = null;

						// A start time already passed today moves the first run to tomorrow. At
						// 09:30 with start "08:00", the task first runs tomorrow at 08:00 and then
						// every 86400000 ms (24 hours).
						if (nowDate.getTime() > startDate.getTime()) {
							taskCal.setTime(startDate);
							taskCal.add(Calendar.DATE, 1);
							taskDate = taskCal.getTime();
						} else {
							taskDate = startDate;
						}
						// At each period start, the PeriodTimerTask with this entry's rate
						// replaces whatever refresh timer is running.
						periodtTimerArray[i] = new Timer();
						periodtTimerArray[i].schedule(
								new PeriodTimerTask(itemObj.optInt("Rate")),
                                taskDate, 86400000);
						// 时段结束时停止刷新
						Date endDate = dateTimeFormat.parse(curDate + " " + endTime);
						// The end time is moved to tomorrow the same way. The stop task cancels
						// the refresh timer current at that moment, whichever period started it.
						if (nowDate.getTime() > endDate.getTime()) {
							Calendar endTaskCal = Calendar.getInstance();
							endTaskCal.setTime(endDate);
							endTaskCal.add(Calendar.DATE, 1);
							endDate = endTaskCal.getTime();
						}
						periodtTimerArray[i].schedule(new TimerTask() {
							@Override
							public void run() {
								if (timer != null) {
									timer.cancel();
									timer.purge();
								}
							}
						}, endDate, 86400000);
					}
				}

				// The refresh button in the custom action bar view becomes visible only after
				// qualification succeeds.
				ImageButton ibtnRefresh = (ImageButton) KtRobOrderActivity.this
						.getActionBar().getCustomView()
						.findViewById(R.id.right_btn);
				ibtnRefresh.setVisibility(View.VISIBLE);
			}
		};
		new JsonCallbackHandler(this).handle(url, json, status, parser);
	}

    /**
     * 解析未抢单和待抢单数据返回
     */
	private void parseWaitRobOrderResult(String url, JSONObject json,
			AjaxStatus status) {
		// Result code 1 is handled by loading the abandoned orders nearby instead; other failures
		// use the parser's default handling.
		JsonResultParser parser = new JsonResultParser(this) {
			@Override
			protected void onFailure(int resultCode, String resultMsg) {
				// Comparing the string form gives the same result as resultCode == 1.
				if (("" + resultCode).equals("1")) {
					getGiveUpOrdersData();
				} else {
					super.onFailure(resultCode, resultMsg);
				}
			}

			@Override
			protected void onSuccess(JSONObject json) throws Exception {
				Log.d(TAG, json.toString());

				// These fields become the target of the dialog's give-up and grab buttons and of
				// the detail screen.
				workOrderId = json.optString("WorkOrderId");
				orderId = json.optString("OrderId");
                cellPhone = json.optString("CellPhone");
				desLongitude = json.optDouble("Longitude");
				desLatitude = json.optDouble("Latitude");
				// LatLng takes latitude first; optDouble yields NaN for a missing coordinate.
				desLatLng = new LatLng(desLatitude, desLongitude);
				
				orderInfoMap = new HashMap<String, String>();
				orderInfoMap.put("OrderCode", json.optString("OrderCode"));
				orderInfoMap.put("ServiceName", json.optString("ServiceName"));
				orderInfoMap.put("CustName", json.optString("CustName"));
				orderInfoMap.put("CellPhone", json.optString("CellPhone"));
				orderInfoMap.put("Address", json.optString("Address"));

				tvRobDlgOrderCode.setText(json.optString("OrderCode"));
				tvRobDlgBusiness.setText(json.optString("ServiceName"));
				tvRobDlgAddress.setText(json.optString("Address"));
				// The walking route result, handled in onGetWalkingRouteResult, decides whether
				// the dialog is shown or the order is given up.
				searchWalkRoute();
			}
		};
		new JsonCallbackHandler(this).handle(url, json, status, parser);
	}


    /**
     * 解析放弃抢单工单返回
     */
    private void parseGiveUpOrdersResult(String url, JSONObject json,
                                         AjaxStatus status) {
		JsonResultParser parser = new JsonResultParser(this) {
			@Override
			protected void onFailure(int resultCode, String resultMsg) {
				super.onFailure(resultCode, resultMsg);
			}

			@Override
			protected void onSuccess(JSONObject json) throws Exception {
				Log.e("附近工单数据", json.toString());
				// A missing or empty array leaves orderList and the markers as they were.
				// Coordinates are kept as strings and parsed only when drawing or comparing.
				JSONArray workOrderArr = json.optJSONArray("GiveUpRobOrders");
				int len = workOrderArr != null ? workOrderArr.length() : 0;
				if (workOrderArr != null && len != 0) {
					orderList = new ArrayList<MapOrderInfo>();
					for (int i = 0; i < len; i++) {
						JSONObject itemObj = workOrderArr.getJSONObject(i);
						MapOrderInfo item = new MapOrderInfo();
						item.setWorkOrderId(itemObj.optString("WorkOrderId"));
						item.setOrderId(itemObj.optString("OrderId"));
						item.setOrderCode(itemObj.optString("OrderCode"));
						item.setCustName(itemObj.optString("CustName"));
						item.setTelephone(itemObj.optString("CellPhone"));
						item.setServiceName(itemObj.optString("ServiceName"));
						item.setAddress(itemObj.optString("Address"));
						item.setLongitude(itemObj.optString("Longitude"));
						item.setLatitude(itemObj.optString("Latitude"));
						item.setLimitDistance(itemObj.optString("LimitDistance"));
						orderList.add(item);
					}
					addOrderInfosOverlay();
				}
			}
		};
		new JsonCallbackHandler(this).handle(url, json, status, parser);
	}

    /**
     * 解析放弃抢单返回
     */
	private void parseGiveUpRobResult(String url, JSONObject json,
			AjaxStatus status) {
		JsonResultParser parser = new JsonResultParser(this) {
			@Override
			protected void onSuccess(JSONObject json) throws Exception {
				Log.d(TAG, json.toString());
				getWaitRobOrderData();
			}
		};
		new JsonCallbackHandler(this).handle(url, json, status, parser);
	}

    /**
     * 解析提交抢单返回
     */
	private void parseSubmitResult(String url, JSONObject json,
			AjaxStatus status) {
		JsonResultParser parser = new JsonResultParser(this) {

			@Override
			protected void onFailure(int resultCode, String resultMsg) {
				// Codes 1 and 2 show the server's message. Confirming it closes the dialog and
				// asks for the next waiting order instead of using the default failure handling.
				if (("" + resultCode).equals("1")
						|| ("" + resultCode).equals("2")) {
					BaseUIHelper.showAlertWithListener(
							KtRobOrderActivity.this, "提示", resultMsg,
							new OnClickListener() {
								@Override
								public void onClick(View v) {
									if (robDialog.isShowing()) {
										robDialog.dismiss();
									}
									getWaitRobOrderData();
								}
							});
				} else {
					super.onFailure(resultCode, resultMsg);
				}
			}

			@Override
			protected void onSuccess(JSONObject json) throws Exception {
				// Dismissing through RobMapDialog also cancels the auto-give-up countdown, so the
				// grabbed order cannot be given up afterwards.
				if (robDialog.isShowing()) {
					robDialog.dismiss();
				}
				Log.d("抢单提交返回", json.toString());

				new CustomDialog.Builder(KtRobOrderActivity.this)
						.setTitle("提示")
						.setMessage("抢单成功！")
						.setPositiveButton(R.string.confirm,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										dialog.dismiss();
                                        // Set to 1 by the dialog's grab button and to 2 by
                                        // bigMapRoutePlanListener.
                                        if (robSubmitType == 1) {
                                            getWaitRobOrderData();
                                        } else {
                                            //刷新大地图抢单
                                            refreshOutMapData();
                                        }
									}
								}).create().show();
			}
		};
		new JsonCallbackHandler(this).handle(url, json, status, parser);
	}

	/**
	 * 添加周边工单地址标记点
	 */
	private void addOrderInfosOverlay() {
		// Clearing first removes old markers and any route overlay, so repeated loads do not
		// stack.
		mBaiduMap.clear();
		for (MapOrderInfo info : orderList) {

			Log.e("经纬度：", info.getAddress() + " " + info.getCustName());
			Log.e("经纬度：", info.getLongitude() + " " + info.getLatitude());
            // Double.parseDouble throws NumberFormatException for a non-numeric coordinate string.
            LatLng latLng = new LatLng(Double.parseDouble(info.getLatitude()),
                    Double.parseDouble(info.getLongitude()));
            OverlayOptions overlayOptions = new MarkerOptions().position(latLng)
                    .icon(BitmapDescriptorFactory
                            .fromResource(R.drawable.map_order_icon))
                    .animateType(MarkerOptions.MarkerAnimateType.grow)
                    .zIndex(5);
            Marker marker = (Marker) (mBaiduMap.addOverlay(overlayOptions));
            Bundle bundle = new Bundle();
            // Stored under the key "OrderInfo", which markClickListener reads back when the marker
            // is tapped.
            bundle.putSerializable("OrderInfo", info);
            marker.setExtraInfo(bundle);
		}
	}

	/**
	 * 定义覆盖物视图
	 */
    private View initViewAndDatas(MapOrderInfo orderInfo) {
        // Builds the small label shown above a tapped marker. It contains only the order's service
        // name, with 6 dp horizontal and 4 dp vertical padding.
        TextView tipsText = new TextView(this);
        tipsText.setBackgroundResource(R.drawable.map_pop_bg_corners);
        tipsText.setGravity(Gravity.CENTER);
        tipsText.setPadding(dip2px(this, 6), dip2px(this, 4), dip2px(this, 6),
                dip2px(this, 4));
        tipsText.setTextColor(0xFF5E5E5E);
        tipsText.setTextSize(12);
        tipsText.setText(orderInfo.getServiceName());
        return tipsText;
	}

    /**
     * 点击标记点后，在列表中可以抢单弹出上方列表
     */
	private void popUpPanel(MapOrderInfo orderInfo) {
		// The clicked order heads the list, followed by every other order within 5 metres of it.
		// If A is clicked and B lies 3 m away and C 20 m away, the list is A, B. If the clicked
		// order is not found by OrderCode, an empty list is still shown.
		List<MapOrderInfo> topInfoList = new ArrayList<MapOrderInfo>();
		for (int i = 0; i < orderList.size(); i++) {
			if (orderInfo.getOrderCode().equals(orderList.get(i).getOrderCode())) {
                topInfoList.add(orderInfo);
				// 点击点附近的其他工单一并列出
                LatLng clicklat = new LatLng(Double.parseDouble(orderInfo.getLatitude()), Double.parseDouble(orderInfo.getLongitude()));
                for (int j = 0; j < orderList.size(); j++) {
                    if (!orderInfo.getOrderCode().equals(orderList.get(j).getOrderCode())) {
                        LatLng oneLat = new LatLng(Double.parseDouble(orderList.get(j).getLatitude()), Double.parseDouble(orderList.get(j).getLongitude()));
                        // Radius 5 is in metres, so only orders at practically the same address
                        // are grouped together.
                        if (SpatialRelationUtil.isCircleContainsPoint(clicklat, 5, oneLat)) {
                            topInfoList.add(orderList.get(j));
                        }
                    }
                }
				break;
			}
		}

        ViewGroup.LayoutParams layoutParams = topLineListView.getLayoutParams();
        layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        // Two or more entries get a fixed 240 dp height so the list scrolls; a single entry wraps
        // its content.
        if (topInfoList.size() >= 2) {
            layoutParams.height = dip2px(this, 240);
        } else {
            layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        }

        topLineListView.setLayoutParams(layoutParams);
		topLineListAdapter.updateDatas(topInfoList);
		line_top.setVisibility(View.VISIBLE);
	}

    /**
     * 初始化控件
     */
    private void initControls() {
		mMapView = (MapView) findViewById(R.id.bmapView);
		docenter_layout = (LinearLayout) findViewById(R.id.docenter_layout);
		line_top = (LinearLayout) findViewById(R.id.line_top);
		topLineListView = (ListView) findViewById(R.id.topLineListView);

		List<MapOrderInfo> topLineInfoList = new ArrayList<MapOrderInfo>();
		topLineListAdapter = new TopLineListAdapter(this, topLineInfoList);
		topLineListView.setAdapter(topLineListAdapter);

		docenter_layout.setOnClickListener(this);
		ImageView right_iv = (ImageView) findViewById(R.id.right_iv);
		right_iv.setVisibility(View.VISIBLE);
		right_iv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				refreshData();
			}
		});

		// The dialog and its map are built before the main map, because initBaiduMapView starts
		// location and the location listener writes to robDlgBaiduMap.
		initRobDialog();
		initBaiduMapView();
	}

    /**
     * 上方快速提交抢单
     */
    private PopupWindow robPopUpWin;
	private void initPopUpWindow() {
		View popupView = getLayoutInflater().inflate(
				R.layout.rob_dialog_layout, null);
		robPopUpWin = new PopupWindow(this);

		robPopUpWin.setContentView(popupView);
		// 设置动画
		robPopUpWin.setAnimationStyle(R.style.rob_order_animstyle);
		// 设置背景色
		robPopUpWin.setBackgroundDrawable(new ColorDrawable(Color
				.parseColor("#F8F8F8")));

		imgBtnRobDlgCancel = (ImageButton) popupView
				.findViewById(R.id.rob_dg_cnl_imagebtn);
		btnRobDlgInfo = (Button) popupView.findViewById(R.id.robOrder_info_btn);
		ivRobOrder = (ImageView) popupView.findViewById(R.id.ivRobOrder);
		btnRobDlgClose = (Button) popupView.findViewById(R.id.rob_close_btn);
		tvRobDlgDistance = (TextView) popupView
				.findViewById(R.id.rob_dialog_distance_tv);
		robDialogBmapView = (MapView) popupView
				.findViewById(R.id.robDialogBmapView);

		imgBtnRobDlgCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				robDialog.dismiss();
				getGiveUpOrdersData();
			}
		});

		btnRobDlgClose.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				robDialog.dismiss();
                isAuto = 0;
				giveUpOrder();
			}
		});

		btnRobDlgInfo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		ivRobOrder.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				robSubmitType = 1;
				submitRobOrder();
			}
		});

		initRobDialogBaiduMapView();
	}

    /**
     * 初始化抢单Dialog
     */
	private void initRobDialog() {
		// The dialog is sized to the full display and ignores outside touches, so it closes only
		// through its own buttons, a refresh, the countdown or a submit result.
		robDialog = new RobMapDialog(this, R.style.robDialog);
		robDialog.setContentView(R.layout.rob_dialog_layout);
		Window window = robDialog.getWindow();
		window.setWindowAnimations(R.style.rob_order_animstyle);

		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay(); // 获取屏幕宽、高用
		WindowManager.LayoutParams wl = window.getAttributes();
		// Multiplying by 1 keeps the full screen height; the width below likewise stays the full
		// screen width.
		wl.height = (int) (d.getHeight() * 1); // 高度设置为屏幕高度
		wl.width = (int) (d.getWidth() * 1); // 宽度设置为屏幕宽度

		robDialog.onWindowAttributesChanged(wl);
		// 设置点击屏幕Dialog不消失
		robDialog.setCanceledOnTouchOutside(false);

		imgBtnRobDlgCancel = (ImageButton) robDialog
				.findViewById(R.id.rob_dg_cnl_imagebtn);
		btnRobDlgInfo = (Button) robDialog.findViewById(R.id.robOrder_info_btn);
		ivRobOrder = (ImageView) robDialog.findViewById(R.id.ivRobOrder);
		btnRobDlgClose = (Button) robDialog.findViewById(R.id.rob_close_btn);
		tvRobDlgDistance = (TextView) robDialog
				.findViewById(R.id.rob_dialog_distance_tv);
		tvRobDlgBusiness = (TextView) robDialog
				.findViewById(R.id.rob_dialog_business_tv);
		tvRobDlgAddress = (TextView) robDialog
				.findViewById(R.id.rob_dialog_address_tv);
		tvRobDlgOrderCode = (TextView) robDialog
				.findViewById(R.id.rob_dialog_ordercode_tv);
		robDialogBmapView = (MapView) robDialog
				.findViewById(R.id.robDialogBmapView);


		// Cancel stops the countdown and shows abandoned orders on the big map without giving this
		// order up.
		imgBtnRobDlgCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				robDialog.dismiss();
				if (autoGpTimer != null) {
                    autoGpTimer.cancel();
                    autoGpTimer.purge();
                }
                getGiveUpOrdersData();
            }
        });

        // Close is the manual give-up and sends isAuto 0.
        btnRobDlgClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
				robDialog.dismiss();
                if (autoGpTimer != null) {
                    autoGpTimer.cancel();
                    autoGpTimer.purge();
                }
                isAuto = 0;
				giveUpOrder();
			}
		});

		btnRobDlgInfo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				openDetailActivity();
			}
		});

        // Grabbing from the dialog marks robSubmitType 1 so that success loads the next waiting
        // order, and stops the countdown before submitting.
        ivRobOrder.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
				robSubmitType = 1;
                autoGpTimer.cancel();
				autoGpTimer.purge();
				submitRobOrder();
			}
		});

		initRobDialogBaiduMapView();
	}

    /**
     * 抢单Dialog中地图视图初始化
     */
	private void initRobDialogBaiduMapView() {
		// Map clicks here go to the activity's onMapClick. Once the map has loaded, the scale
		// control is placed 10 px from the left and 43 dp above the bottom.
		robDlgBaiduMap = robDialogBmapView.getMap();
		robDlgBaiduMap.setMyLocationEnabled(true);
		robDlgBaiduMap.setOnMapClickListener(this);
		robDlgBaiduMap.setOnMapLoadedCallback(new OnMapLoadedCallback() {

			@Override
			public void onMapLoaded() {
				robDialogBmapView.setScaleControlPosition(new Point(
						10,
						robDialogBmapView.getHeight()
								- dip2px(KtRobOrderActivity.this, 43)));
				robDlgBaiduMap.getUiSettings().setCompassEnabled(true);
			}
		});
	}

    /**
     * 初始化大地图
     */
	private void initBaiduMapView() {
		// 地图初始化
		mBaiduMap = mMapView.getMap();
		// 开启定位图层
		mBaiduMap.setMyLocationEnabled(true);
		// 定位初始化
		mLocClient = new LocationClient(KtRobOrderActivity.this);
		// The listener is registered before initLocationOption starts the client, so the first fix
		// is not missed.
		mLocClient.registerLocationListener(myListener);
		initLocationOption();

		// 初始化搜索模块，注册事件监听
		mSearch = RoutePlanSearch.newInstance();
		// The two searches report to different listeners. This keeps the dialog route planning
		// apart from grabbing from the top list.
		mSearch.setOnGetRoutePlanResultListener(this);
		mSearchInBigMap = RoutePlanSearch.newInstance();
		mSearchInBigMap
				.setOnGetRoutePlanResultListener(bigMapRoutePlanListener);

        mBaiduMap.setOnMapClickListener(this);
        // Marker taps open order info; a driving route overlay can later replace this listener.
        mBaiduMap.setOnMarkerClickListener(markClickListener);
        mBaiduMap.setOnMapLoadedCallback(new OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                mMapView.setScaleControlPosition(new Point(10, mMapView
                        .getHeight() - dip2px(KtRobOrderActivity.this, 43)));
                mBaiduMap.getUiSettings().setCompassEnabled(true);
            }
        });
    }

	private void initLocationOption() {
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationMode.Hight_Accuracy);// 设置定位模式为高精度
		// bd09ll matches the coordinate system of the Baidu maps that draw these positions.
		option.setCoorType("bd09ll");  // 设置返回的定位结果坐标系
		int span = 30000;
		// With a span of 30000 ms the client reports a fix about every 30 seconds, which keeps
		// curLatLng current.
		option.setScanSpan(span); // 设置发起定位请求的间隔
		// With addresses not requested, mCurrentAddress changes only when a fix still reports one.
		option.setIsNeedAddress(false);  // 设置是否需要地址信息
		option.setOpenGps(true);   // 设置是否使用gps
		option.setLocationNotify(false); // 设置是否当gps有效时按照1S/1次频率输出GPS结果
		option.setIsNeedLocationDescribe(true); // 设置是否需要位置语义化结果
		option.setIsNeedLocationPoiList(false); // 设置是否需要POI结果
		option.setIgnoreKillProcess(false);   // 设置是否在stop的时候杀死定位服务进程
		option.SetIgnoreCacheException(false);   // 设置是否收集CRASH信息
		option.setEnableSimulateGps(false);  // 设置是否需要过滤gps仿真结果
		mLocClient.setLocOption(option);
		mLocClient.start();
	}

    /**
     * 刷新大地图数据
     */
	private void refreshData() {
		// Hides the top list and clears both maps before asking the server for a waiting order.
		// The refresh button and RefreshTask messages use this method.
		line_top.setVisibility(View.GONE);
		mBaiduMap.clear();
        robDlgBaiduMap.clear();
		getWaitRobOrderData();
	}

    /**
     * 大地图下抢单后刷新数据
     */
    private void refreshOutMapData() {
        // Used after a successful grab from the top list: only the big map is cleared and the
        // abandoned orders are reloaded.
        line_top.setVisibility(View.GONE);
        mBaiduMap.clear();
        getGiveUpOrdersData();
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.docenter_layout:
            // Recentres the big map on the last fix, skipping when no fix has arrived yet.
            if (mCurrentLantitude != 0 && mCurrentLongitude != 0) {
                LatLng ll = new LatLng(mCurrentLantitude, mCurrentLongitude);
                MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
                mBaiduMap.animateMapStatus(u);
            }
			break;
		default:
			break;
		}
	}

    /**
     * 初始化一条步行路线规划
     */
    public void searchWalkRouteByBigMap() {
        // Needs curLatLng from a location fix and desLatLng from the chosen list row; the result
        // goes to bigMapRoutePlanListener.
        PlanNode stNode = PlanNode.withLocation(curLatLng);
        PlanNode enNode = PlanNode.withLocation(desLatLng);
        mSearchInBigMap.walkingSearch((new WalkingRoutePlanOption()).from(stNode).to(enNode));
    }

    /**
     * 初始化一条步行路线规划
     */
    public void searchWalkRoute() {
        // Clears the previous route and its overlay so a stale route cannot be read while the new
        // search is pending.
        route = null;
        robDlgBaiduMap.clear();
        PlanNode stNode = PlanNode.withLocation(curLatLng);
        PlanNode enNode = PlanNode.withLocation(desLatLng);
		mSearch.walkingSearch((new WalkingRoutePlanOption()).from(stNode).to(enNode));
        nowSearchType = 1;
    }


    /**
     * 发起路线规划搜索
     */
    public void searchButtonProcessBySegView(int index) {
        // Index 0 plans a driving route that prefers distance and carries traffic data, and index
        // 1 plans a walking route. Any other index only clears the dialog map.
        route = null;
		robDlgBaiduMap.clear();
		// 重置浏览节点的路线数据
		PlanNode stNode = PlanNode.withLocation(curLatLng);
        PlanNode enNode = PlanNode.withLocation(desLatLng);

		if (index == 0) {
			mSearch.drivingSearch((new DrivingRoutePlanOption())
					.from(stNode)
					.to(enNode)
					.policy(DrivingPolicy.ECAR_DIS_FIRST)
					.trafficPolicy(DrivingTrafficPolicy.ROUTE_PATH_AND_TRAFFIC));
			nowSearchType = 0;
		} else if (index == 1) {
			mSearch.walkingSearch((new WalkingRoutePlanOption()).from(stNode)
					.to(enNode));
			nowSearchType = 1;
		}
	}

    public void nodeClick(Object step) {
        // Centres the dialog map on the step's entrance and shows its instruction in a bubble at
        // most 200 dp wide.
        LatLng nodeLocation = null;
        String nodeTitle = null;
        if (step instanceof DrivingRouteLine.DrivingStep) {
            nodeLocation = ((DrivingRouteLine.DrivingStep) step).getEntrance().getLocation();
            nodeTitle = ((DrivingRouteLine.DrivingStep) step).getInstructions();
        } else if (step instanceof WalkingRouteLine.WalkingStep) {
            nodeLocation = ((WalkingRouteLine.WalkingStep) step).getEntrance().getLocation();
            nodeTitle = ((WalkingRouteLine.WalkingStep) step).getInstructions();
        }

		robDlgBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(nodeLocation));
		// 更新浏览节点view位置

		popupText = new TextView(this);
        popupText.setBackgroundResource(R.drawable.map_pop_bg_corners);
        popupText.setMaxWidth(dip2px(this, 200));
        popupText.setGravity(Gravity.CENTER);
        popupText.setPadding(dip2px(this, 6), dip2px(this, 3), dip2px(this, 6), dip2px(this, 3));
        popupText.setTextColor(0xFF5E5E5E);
        popupText.setTextSize(12);

        popupText.setText(nodeTitle);
        robDlgBaiduMap.showInfoWindow(new InfoWindow(popupText, nodeLocation, 0));
    }

    @Override
    public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {

    }

    @Override
    public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {

    }

    @Override
    public void onGetMassTransitRouteResult(MassTransitRouteResult massTransitRouteResult) {

    }

    @Override
    public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {

    }


	@Override
	public void onGetDrivingRouteResult(DrivingRouteResult result) {
		// Failed or empty results only toast.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(KtRobOrderActivity.this, "抱歉，未找到结果",
					Toast.LENGTH_SHORT).show();
			return;
		}
		if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
			// 起终点或途经点地址有岐义
			return;
		}
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			if (result.getRouteLines().size() > 1) {
				nowResultdrive = result;
				for (int i = 0; i < result.getRouteLines().size(); i++) {
					Log.e("第" + (i + 1) + "条路线的路程",
							result.getRouteLines().get(i).getDistance() + "米");
				}
				// The first route line is drawn on the big map with zoom to fit. Its overlay
				// becomes the big map's marker listener, replacing markClickListener.
				route = nowResultdrive.getRouteLines().get(0);
				DrivingRouteOverlay overlay = new MyDrivingRouteOverlay(
						mBaiduMap);
				mBaiduMap.setOnMarkerClickListener(overlay);
				routeOverlay = overlay;
				overlay.setData(nowResultdrive.getRouteLines().get(0));
				overlay.addToMap();
				overlay.zoomToSpan();
			} else if (result.getRouteLines().size() == 1) {
				route = result.getRouteLines().get(0);
				DrivingRouteOverlay overlay = new MyDrivingRouteOverlay(
						mBaiduMap);
				routeOverlay = overlay;
				mBaiduMap.setOnMarkerClickListener(overlay);
				overlay.setData(result.getRouteLines().get(0));
				overlay.addToMap();
				overlay.zoomToSpan();

			} else {
				Log.d("route result", "结果数<0");
				return;
			}

		}
	}

	@Override
	public void onGetWalkingRouteResult(WalkingRouteResult result) {
		// A failed result only toasts, so no dialog appears and no give-up is sent for that order.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			BaseUIHelper.toastMessage(this, "抱歉，未找到相关路径");
			return;
		}
		if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
			// 起终点或途经点地址有岐义
			return;
		}
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			if (result.getRouteLines().size() > 1) {
				nowResultwalk = result;
				route = nowResultwalk.getRouteLines().get(0);
				// Worked case with RobDistance 1000: an 850 m route shows "0.85公里", draws the
				// route, opens the dialog and starts the countdown. A 1500 m route closes the
				// dialog and gives up with isAuto 2.
				curDistance = route.getDistance();
				tvRobDlgDistance.setText(getDistanceText(route.getDistance()));
				if (route.getDistance() <= RobDistance) {
					WalkingRouteOverlay overlay = new MyWalkingRouteOverlay(
							robDlgBaiduMap);
					robDlgBaiduMap.setOnMarkerClickListener(overlay);
					routeOverlay = overlay;
					overlay.setData(nowResultwalk.getRouteLines().get(0));
					overlay.addToMap();
					overlay.zoomToSpan();
					robDialog.show();
                    // 开始自动放弃抢单定时器
                    autoGpTimer = new Timer();
                    autoGpTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            Message message = Message.obtain();
                            message.what = 2;
                            handler.sendMessage(message);
                        }
                    }, autoGiveUpTime * 1000);
				} else {
					if (robDialog.isShowing()) {
						robDialog.dismiss();
					}
					isAuto = 2;
					giveUpOrder();
				}
			} else if (result.getRouteLines().size() == 1) {
				// A single route line is handled exactly like the several-lines case above.
				route = result.getRouteLines().get(0);
				curDistance = route.getDistance();
				tvRobDlgDistance.setText(getDistanceText(route.getDistance()));
				if (route.getDistance() <= RobDistance) {
					WalkingRouteOverlay overlay = new MyWalkingRouteOverlay(
							robDlgBaiduMap);
					robDlgBaiduMap.setOnMarkerClickListener(overlay);
					routeOverlay = overlay;
					overlay.setData(result.getRouteLines().get(0));
					overlay.addToMap();
					overlay.zoomToSpan();
					robDialog.show();
                    // 开始自动放弃抢单定时器
                    autoGpTimer = new Timer();
                    autoGpTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            Message message = Message.obtain();
                            message.what = 2;
                            handler.sendMessage(message);
                        }
                    }, autoGiveUpTime * 1000);
                } else {
					if (robDialog.isShowing()) {
						robDialog.dismiss();
					}
					isAuto = 2;
					giveUpOrder();
				}
			} else {
				Log.d("route result", "结果数<0");
				return;
			}
		}
	}

	@Override
	public void onMapClick(LatLng arg0) {
		// Both maps use this listener, so a tap on either hides the info windows on both and
		// closes the top list.
		mBaiduMap.hideInfoWindow();
		robDlgBaiduMap.hideInfoWindow();
		line_top.setVisibility(View.GONE);
	}

	@Override
	public boolean onMapPoiClick(MapPoi mapPoi) {
		// Returning false leaves point-of-interest taps unhandled by this screen.
		return false;
	}

	/**
	 * Feeds each good fix into both maps and the shared position fields that every request and
	 * route search reads.
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			if (location == null || mMapView == null)
				return;

            Log.e("定位结果编码", location.getLocType() + "");
            // Error fixes only toast and leave the last known position unchanged.
            if (location.getLocType() == BDLocation.TypeServerError) {
                BaseUIHelper.toastMessage(KtRobOrderActivity.this, "服务端网络定位失败");
            } else if (location.getLocType() == BDLocation.TypeNetWorkException) {
                BaseUIHelper.toastMessage(KtRobOrderActivity.this, "定位失败，请检查网络");
            } else if (location.getLocType() == BDLocation.TypeCriteriaException) {
                BaseUIHelper.toastMessage(KtRobOrderActivity.this, "定位失败，请关闭飞行模式");
            } else {
				MyLocationData locData = new MyLocationData.Builder()
						.accuracy(location.getRadius())
						// 此处设置开发者获取到的方向信息，顺时针0-360
						.direction(100).latitude(location.getLatitude())
						.longitude(location.getLongitude()).build();
				mBaiduMap.setMyLocationData(locData);
				robDlgBaiduMap.setMyLocationData(locData);
				mCurrentLantitude = location.getLatitude();
				mCurrentLongitude = location.getLongitude();
				mCurrentCity = location.getCity();
                curLatLng = new LatLng(location.getLatitude(), location.getLongitude());
                if (location.hasAddr()) {
                    mCurrentAddress = location.getAddrStr();
                }
                Log.i(TAG, "mCurrentCity =" + mCurrentCity);
                if (isFirstLoc) {
                    isFirstLoc = false;
                    MapStatus.Builder builder = new MapStatus.Builder();
                    builder.target(curLatLng).zoom(15.0f);
                    mBaiduMap.animateMapStatus(MapStatusUpdateFactory
                            .newMapStatus(builder.build()));
                    // The first good fix starts the request chain; later fixes only update
                    // position.
                    getIfHasQualify();
				}
			}

		}
	}

	/**
	 * Draws a driving route; tapping a node looks up that step in the current route field and
	 * shows its instruction. Returning false leaves the tap for further handling.
	 */
	private class MyDrivingRouteOverlay extends DrivingRouteOverlay {

		public MyDrivingRouteOverlay(BaiduMap baiduMap) {
			super(baiduMap);
		}

		@Override
		public boolean onRouteNodeClick(int i) {
			if (route.getAllStep() != null
					&& route.getAllStep().get(i) != null) {
				Log.i("baidumapsdk", "DrivingRouteOverlay onRouteNodeClick");
				nodeClick(route.getAllStep().get(i));
			}
			return false;
		}

	}

	/**
	 * Walking counterpart of the driving overlay, used on the dialog map; node taps resolve steps
	 * from the current route field in the same way.
	 */
	private class MyWalkingRouteOverlay extends WalkingRouteOverlay {

		public MyWalkingRouteOverlay(BaiduMap baiduMap) {
			super(baiduMap);
		}

		@Override
		public boolean onRouteNodeClick(int i) {
			if (route.getAllStep() != null
					&& route.getAllStep().get(i) != null) {
				Log.i("baidumapsdk", "DrivingRouteOverlay onRouteNodeClick");
				nodeClick(route.getAllStep().get(i));
			}
            return false;
        }

    }

    /**
     * Runs at a period's start and replaces the refresh timer with one at this period's rate. With
     * rate 10, the first refresh comes after 600000 ms and then every 600000 ms.
     */
    public class PeriodTimerTask extends TimerTask {
        private int refreshRate;

        public PeriodTimerTask(int rate) {
            this.refreshRate = rate;
        }

        @Override
        public void run() {
            if (timer != null) {
                timer.cancel();
                timer.purge();
            }
            Log.e("refreshRate", refreshRate + "");
            timer = new Timer();
            timer.scheduleAtFixedRate(new RefreshTask(), refreshRate * 60 * 1000,
                    refreshRate * 60 * 1000);
        }
    }

    /**
     * 周期刷新任务
     */
    public class RefreshTask extends TimerTask {
        @Override
        public void run() {
            Message message = Message.obtain();
            message.what = 1;
            handler.sendMessage(message);
        }
    }

    /**
     * Compares today's start and end times with the current time. For 08:00-14:00 at 10:00 the
     * result is true. When start is not before end (for example 22:00-08:00), start moves back a
     * day: at 07:00, 22:00 yesterday ≤ 07:00 ≤ 08:00 gives true. At 23:00 that check fails, but
     * 23:00 is not before today's 22:00, so the result is still true.
     */
    public static boolean isCurrentInTimeScope(int beginHour, int beginMin,
                                               int endHour, int endMin) {
        Log.i("是否在时间范围：", "开时 " + (beginHour + ":" + beginMin) + "  结时  "
                + (endHour + ":" + endMin));
        boolean result = false;
        final long aDayInMillis = 1000 * 60 * 60 * 24;
        final long currentTimeMillis = System.currentTimeMillis();

        Time now = new Time();
        now.set(currentTimeMillis);

        Time startTime = new Time();
        startTime.set(currentTimeMillis);
        startTime.hour = beginHour;
        startTime.minute = beginMin;

        Time endTime = new Time();
        endTime.set(currentTimeMillis);
        endTime.hour = endHour;
        endTime.minute = endMin;

        if (!startTime.before(endTime)) {
            // 跨天的特殊情况（比如22:00-8:00）
            startTime.set(startTime.toMillis(true) - aDayInMillis);
            // Both bounds are inclusive.
            result = !now.before(startTime) && !now.after(endTime); // startTime <= now <= endTime
            Time startTimeInThisDay = new Time();
            startTimeInThisDay.set(startTime.toMillis(true) + aDayInMillis);
            if (!now.before(startTimeInThisDay)) {
                result = true;
            }
        } else {
            // 普通情况(比如 8:00 - 14:00)
            result = !now.before(startTime) && !now.after(endTime); // startTime <= now <= endTime
        }
        Log.e("是否在时间范围：", "" + result);
        return result;
    }

	private String getDurationText(int time) {
		String timeStr;
		if ((time / 3600) == 0) {
			timeStr = (time / 60) + "分钟";
		} else {
			timeStr = (time / 3600) + "小时" + (time % 3600) / 60 + "分钟";
		}
		return timeStr;
	}

    private String getDistanceText(int distance) {
        // Metres become kilometres rounded half-up to two places: 1234 gives "1.23公里" and 500
        // gives "0.5公里". Only a negative input returns a metre text.
        float kms = (float) distance / 1000;
        BigDecimal b = new BigDecimal(kms);
        double km = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        Log.e(TAG, distance + "米");
        Log.e(TAG, km + "公里");
        if (kms < 0) {
            return distance + "米";
        } else {
			return km + "公里";
		}
	}

	private class ViewHolder {
		TextView tvCustName;
		TextView tvPhone;
		TextView tvServiceName;
		TextView tvAddress;
        Button btnRob;

	}

	/** 打开工单全量详情页 **/
	private void openDetailActivity() {
		// Passes the current workOrderId and orderId under "WorkOrderID" and "OrderID". The list's
		// detail button sets those fields before calling this.
		Bundle bundle = new Bundle();
		Intent intent = new Intent(this, WorkOrderFullDetailActivity.class);
		bundle.putString("WorkOrderID", workOrderId);
		bundle.putString("OrderID", orderId);
		intent.putExtras(bundle);
		startActivity(intent);
	}


	/**
	 * 加载dialog
	 */
	private Dialog createPgDialog(int resId) {
		Dialog mPgDialog = createCommonPgDialog("加载数据中...");
		return mPgDialog;
	}

	@Override
	protected void onPause() {
		Log.i(TAG, "onPause()");
		// Both map views are paused here, and the push service takes over while the screen is
		// hidden.
		mMapView.onPause();
		robDialogBmapView.onPause();
		startService();
		super.onPause();
	}

	@Override
	protected void onResume() {
		Log.i(TAG, "onResume()");
		// Map views resume and the push service is stopped while the screen is visible.
		mMapView.onResume();
		robDialogBmapView.onResume();
		stopService();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		Log.i(TAG, "onDestroy()");
        // Teardown covers location, both map views and the refresh, countdown and period timers,
        // so none of them post to the Handler after the activity is gone.
        if (mSearch != null) {
            mSearch.destroy();
		}
		// 退出时销毁定位
		mLocClient.stop();
		// 关闭定位图层
		mBaiduMap.setMyLocationEnabled(false);
		robDlgBaiduMap.setMyLocationEnabled(false);

		mMapView.onDestroy();
		robDialogBmapView.onDestroy();
		if (timer != null) {
			timer.cancel();
			timer.purge();
		}

        if (autoGpTimer != null) {
            autoGpTimer.cancel();
            autoGpTimer.purge();
        }

		if (periodtTimerArray != null) {
			for (int i = 0; i < periodtTimerArray.length; i++) {
				periodtTimerArray[i].cancel();
				periodtTimerArray[i].purge();
			}
		}
		super.onDestroy();
	}

	/**
	 * Feeds the list of tapped orders shown above the big map. Each row can call the customer,
	 * open details or grab the order.
	 */
	public class TopLineListAdapter extends BaseAdapter {
		private Context mContext;
		private List<MapOrderInfo> mList;
		private LayoutInflater inflater;

		public TopLineListAdapter(Context context, List<MapOrderInfo> list) {
			mContext = context;
			mList = list;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;

			// Rows are recycled through the holder stored in the view's tag. Listeners are rebound
			// on every call so their captured position matches the row's current item.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.rob_order_top_item,
						null);
				holder = new ViewHolder();
				holder.tvCustomName = (TextView) convertView
						.findViewById(R.id.tvCustomName);
				holder.tvPhoneNum = (TextView) convertView
						.findViewById(R.id.tvPhoneNum);
                holder.tvAddress = (TextView) convertView
						.findViewById(R.id.tvAddress);
				holder.tvBusinessName = (TextView) convertView
						.findViewById(R.id.tvBusinessName);
				holder.ivPhoneCall = (ImageView) convertView
						.findViewById(R.id.ivPhoneCall);
				holder.btnOrderDetail = (Button) convertView
						.findViewById(R.id.btnOrderDetail);
				holder.rob_order_btn = (Button) convertView
						.findViewById(R.id.rob_order_btn);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tvCustomName.setText(mList.get(position).getCustName());
			holder.tvPhoneNum.setText(mList.get(position).getTelephone());
			holder.tvBusinessName.setText(mList.get(position).getServiceName());
			holder.tvAddress.setText(mList.get(position).getAddress());

			holder.ivPhoneCall.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					Uri telUrl = Uri.parse("tel:" + mList.get(position).getTelephone());
					// An empty or null phone number only toasts. On Android 6 and later without
					// CALL_PHONE, the permission is requested with code 112 and no call is placed
					// on that tap.
					if (null == mList.get(position).getTelephone() || 0 == mList.get(position).getTelephone().length()) {
						BaseUIHelper.toastMessage(KtRobOrderActivity.this, "联系电话为空");
					} else {
						Intent call = new Intent(Intent.ACTION_CALL, telUrl);
						call.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        //Android 6之后，需要动态添加权限
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (ContextCompat.checkSelfPermission(KtRobOrderActivity.this,
                                    Manifest.permission.CALL_PHONE)
                                    != PackageManager.PERMISSION_GRANTED) {
                                ActivityCompat.requestPermissions(
                                        KtRobOrderActivity.this,
                                        new String[]{Manifest.permission.CALL_PHONE},
                                        112);
                            } else {
                                startActivity(call);
                            }
                        } else {
						    startActivity(call);
                        }
					}
				}
			});
			holder.btnOrderDetail.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					// Overwrites the shared order ids, so the detail screen opens for this row
					// rather than for the dialog's order.
					workOrderId = mList.get(position).getWorkOrderId();
					orderId = mList.get(position).getOrderId();
					openDetailActivity();
				}
			});

			holder.rob_order_btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					// Shows the progress dialog that bigMapRoutePlanListener closes. It then sets
					// this row as the grab target and plans a walking route to it.
					mPgDialog = createPgDialog(R.string.count_distance_ing);
					mPgDialog.show();
					workOrderId = mList.get(position).getWorkOrderId();
					orderId = mList.get(position).getOrderId();
                    cellPhone = mList.get(position).getTelephone();
					desLatLng = new LatLng(Double.parseDouble(mList.get(position).getLatitude()), Double.parseDouble(mList.get(position).getLongitude()));
					searchWalkRouteByBigMap();
				}
			});

			return convertView;
		}

		/**
		 * Replaces the list reference rather than copying its items, then redraws the rows.
		 */
		public void updateDatas(List<MapOrderInfo> list) {
			mList = list;
			this.notifyDataSetChanged();
		}

		/**
		 * Clears the list currently held in place, which is the list last passed to the
		 * constructor or to updateDatas.
		 */
		public synchronized void removeAllItems() {
			mList.clear();
			notifyDataSetChanged();
		}

		private class ViewHolder {
            TextView tvCustomName, tvPhoneNum, tvAddress, tvBusinessName;
			Button btnOrderDetail, rob_order_btn;
			ImageView ivPhoneCall;
		}

	}

	/**
	 * Ties the dialog to its map and countdown: show resumes the map view before displaying, and
	 * every dismiss cancels the auto-give-up timer and pauses the map.
	 */
	public class RobMapDialog extends Dialog {
		private Button mBtnBack = null;
		private Context mContext;
		private MapDialogCallback mCallback;

		public RobMapDialog(Context context, int theme) {
			super(context, theme);
			mContext = context;
		}

		@Override
		public void dismiss() {
			super.dismiss();
			if (autoGpTimer != null) {
				autoGpTimer.cancel();
				autoGpTimer.purge();
			}
	        robDialogBmapView.onPause();
		}

		@Override
		public void show() {
			robDialogBmapView.onResume();
			super.show();
		}

		public void registerCallback(MapDialogCallback callback) {
			mCallback = callback;
		}
	}

	public interface MapDialogCallback {
		void mapback();
	}

}
