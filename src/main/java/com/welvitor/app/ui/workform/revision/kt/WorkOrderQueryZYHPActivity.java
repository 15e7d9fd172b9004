/*
 * Shows a paged list of work orders fetched from the server, and lets the user act on the selected
 * row through a sliding side menu or an options dialog. onCreate wires the response callbacks,
 * adds the list footer and starts the first page request. The page response flows through
 * parseResult into the adapter, and a footer tap asks for the next page. A selection message
 * copies the chosen row's fields into activity fields that every action listener reads at click
 * time. Any sub-screen started with the mark_number request code reloads the list from page 1 when
 * it returns. Gesture callbacks and the SlideMenu task move the main and right layouts together by
 * changing their margins.
 */
package com.welvitor.app.ui.workform.revision.kt;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.welvitor.app.AppContext;
import com.welvitor.app.R;
import com.welvitor.app.bean.base.OptDialogInfo;
import com.welvitor.app.common.CustomDialog;
import com.welvitor.app.common.ParamHelper;
import com.welvitor.app.common.SessionManager;
import com.welvitor.app.core.JsonAjaxCallback;
import com.welvitor.app.core.JsonCallbackHandler;
import com.welvitor.app.core.JsonResultParser;
import com.welvitor.app.ui.BaseActivity;
import com.welvitor.app.ui.workform.revision.bz.changeRimBaseActivity;
import com.welvitor.app.ui.workform.revision.eoms.deal.DialogFactory;
import com.welvitor.app.ui.workform.revision.publiccontrol.MarkMessageActivity;
import com.welvitor.app.util.AlertUtils;
import com.welvitor.app.util.workorder.PrivilegeManager;
import com.welvitor.app.widget.view.OptDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own touch and gesture listener, so the drag, tap and release handling for the
 * sliding menu all live in this class and share the scroll fields below.
 */
public class WorkOrderQueryZYHPActivity extends BaseActivity implements GestureDetector.OnGestureListener,
        View.OnTouchListener {
    private static final String TAG = WorkOrderQueryKtActivity.class.getSimpleName();
    private static final String mTitleName = "资源勘察工单";

    private ListView listView;
    private LinearLayout listFooter;
    private TextView tvMsg;
    private LinearLayout loading;

    private AjaxCallback<JSONObject> bigDetailCallback;
    /**
     * Handles page-list responses, routing them through parseResult; the progress dialog's cancel
     * action aborts this callback.
     */
    private JsonAjaxCallback<JSONObject> workOrderCallback;
    private JsonAjaxCallback<JSONObject> cancelClaimCallback;
    private JsonAjaxCallback<JSONObject> iptvLoadCallback;

    /**
     * Receives the reassignment responses sent from the two confirm dialogs built in initMenus.
     */
    private AjaxCallback<JSONObject> reportOrderCallback;

    private LinearLayout zyhpMessageButton;
    private LinearLayout markNumberButton;
    private LinearLayout appOneposButton;
    private LinearLayout appTwoposButton;
    private LinearLayout DBBOXButton;
    private LinearLayout appSegmButton;
    private LinearLayout UPAddrByAddrButton;
    private LinearLayout TurnToSendWJButton;
    private LinearLayout turnToSendFGButton;




    private RelativeLayout mainLayout;
    private LinearLayout rightLayout;

    private Dialog mPgDialog;
    /**
     * Number of the next page to request, starting at 1. It is advanced only when a page comes
     * back non-empty, and refreshList resets it to 1.
     */
    private int pageIndex = 1;
    /**
     * Rows asked for per page, sent as pageSize; the server's totalCount, not this value, decides
     * whether the footer loads more.
     */
    private int PAGE_SIZE = 10;
    /**
     * When true, the next non-empty page replaces the adapter instead of appending to it;
     * parseResult clears it after each successful page.
     */
    private boolean resetIndex;
    private Resources res;
    /**
     * Rows currently held by the adapter, compared with totalCount to decide whether a footer tap
     * may load more.
     */
    private int currCount;
    private long totalCount;
    private boolean loadMore;
    /**
     * Guards the reassignment and IPTV requests against being sent twice while one is in flight;
     * written only through setLodingStatus.
     */
    private boolean isLoading;

    private WorkOrderQueryZYHPAdapter adapter;
    private LinearLayout linearLayoutReply;
    private LinearLayout linearLayoutCancelOrder;
    /**
     * Row map of the last selection, read by the dial listener when it looks up ContactPhone.
     */
    private Map dataMap;
    private String workOrderCode;
    private String accNbr;
    private String iptvExists;
    private String orderCode;
    private LinearLayout install_dial_btn;
    private Button image;
    private String orderId;
    private String markNumber;
    private String workOrderId;
    private String staffId;
    private String addrIdNumber;
    private String zyhpNumber;
    private LinearLayout btn_smg;
    private LinearLayout btn_barcode;
    private LinearLayout btn_signature;
    private LinearLayout cancelClaim_line;
    private LinearLayout giveUpRob_line;
    /**
     * Adapter position of the row most recently reported through the handler, read by initMenus
     * and optListener.
     */
    private int curSelectedPos;
    /**
     * Starts at -1 so that the very first selection, even of row 0, counts as a change.
     */
    private int prevSelectedPos = -1;

    /**
     * Pixels moved per SlideMenu step; a 300 px slide runs as ten 30 px steps.
     */
    private static final int SPEED = 30;
    /**
     * Request code shared by every sub-screen launched here, so that onActivityResult reloads the
     * list whenever any of them returns.
     */
    private static final int mark_number = 0x100;
    public static final int PROCEDURE = 99;
    private static final int OPEN_REPLY_ORDER_REQUEST= 0x000000e8;

    private GestureDetector mGestureDetector;

    /**
     * Set to "1" once the dial action is used; it is not reset here.
     */
    String isDial = "0";

    private String[] ipPropertyStrArr = {"公网单栈", "私网单栈", "公网双栈", "私网双栈", "DS-lite","纯V6"};

    /**
     * OnClickListener of single(install/result)
     */
    View.OnClickListener InstallSingleOnClickListener = null;
    View.OnClickListener resultSingleOnclickListener = null;
    View.OnClickListener changeIpPropertyOnclickListener = null;

    /**
     * scroll flag
     */
    private boolean bIsScrolling = false;
    /**
     * Horizontal distance of the current scroll event after clamping in onScroll.
     */
    private int mScroll = 0;

    /**
     * 1:can not left, -1: can not right
     */
    private int iLimited = 0;

    /**
     * SlideMenu is left
     */
    private boolean bIsLeft = true;
    /**
     * prevImage and curImage hold the row buttons of the previous and current selection; they
     * change only when the selected position changes.
     */
    private Button prevImage = null;
    private Button curImage = null;
    /**
     * Counts selection changes, not raw clicks, because the handler increments it only when the
     * position differs from the previous one.
     */
    private int clickCount = 0;
    private String bigdataStr = "\n";

    /**
     * Holds the selected row's identifiers and position, rebuilt by optListener on each tap.
     */
    Bundle data = new Bundle();

    /**
     * Animates the side menu by splitting a distance into fixed-size margin steps. params[0] is
     * the total distance and params[1] the signed step. The step must be nonzero, since its
     * magnitude is used as a divisor. A negative step moves the layouts left, which opens the
     * menu; a positive step moves them right.
     */
    public class SlideMenu extends AsyncTask<Integer, Integer, Void> {
        @Override
        protected Void doInBackground(Integer... params) {
            if (params.length != 2) {
                Log.e(TAG, "error, params must have 2!");
            }

            // Ceiling division gives the step count: for a distance of 200 and a step of 30,
            // 200/30 is 6 with a remainder of 20, so there are 7 steps.
            int times = (params[0] / Math.abs(params[1]));
            if (params[0] % Math.abs(params[1]) != 0) {
                times++;
            }

            for (int i = 0; i < times; i++) {
                // Each step publishes the total, the step size and its 1-based index, so
                // onProgressUpdate can work out the size of the last, partial step on the UI
                // thread.
                publishProgress(params[0], params[1], i + 1);
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            if (values.length != 3) {
                Log.e(TAG, "error, values must have 3!");
            }

            // Works out how far this step may move: every step except the last moves a full step,
            // and the last moves only what remains. With total 200, step 30 and index 7, distance
            // is 210 and delta is -10, so the last move is 30 - 10 = 20, and the seven moves add
            // up to exactly 200.
            int distance = Math.abs(values[1]) * values[2];
            int delta = values[0] - distance;
            // The step's sign picks the direction: a negative step yields negative deltas that
            // shift both layouts left, and a positive step shifts them right.
            if (values[1] < 0) {
                if (delta > 0) {
                    delta = values[1];
                } else {
                    delta = -(Math.abs(values[1]) - Math.abs(delta));
                }
                rollLayout(delta);
            } else {
                if (delta > 0) {
                    delta = values[1];
                } else {
                    delta = (Math.abs(values[1]) - Math.abs(delta));
                }
                rollLayout(delta);
            }
        }
    }

    /**
     * handle list item selection
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message code 1 carries a row selection, with the position in arg1 and that row's
            // button in obj.
            if (msg.what == 1) {
                curSelectedPos = msg.arg1;

                image = (Button) msg.obj;
                // Selecting the same row again leaves prevImage, curImage and clickCount
                // unchanged, but the menus are still rebound below.
                if (prevSelectedPos != curSelectedPos) {
                    prevSelectedPos = curSelectedPos;
                    prevImage = curImage;
                    curImage = image;
                    clickCount++;
                }
                // Rebinding the menus here refreshes the row fields the menu actions read; if a
                // drag was still active, onRelease then snaps the menu fully open or closed.
                initMenus();
                if (bIsScrolling) {
                    onRelease();
                }
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Shared by the reply and cancel entries: it packs the selected row's identifiers into data
     * and slides the layouts right by the full menu width.
     */
    private View.OnClickListener optListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A new Bundle on every tap, so keys from an earlier row never remain.
            data = new Bundle();
            Map<String, String> map_ = (Map<String, String>) listView.getAdapter().getItem(curSelectedPos);
            Log.d(TAG, map_.toString());
            data.putSerializable("WorkOrderID", map_.get("WorkOrderID"));
            data.putSerializable("OrderID", map_.get("OrderID"));
            data.putSerializable("OrderCode", map_.get("OrderCode"));
            data.putSerializable("AlertState", map_.get("AlertState"));
            data.putInt("position", curSelectedPos);
            // A positive step moves both layouts right by the menu width, which closes an open
            // menu. bIsLeft is set false here, and the first rollLayout step sets it back to true.
            SlideMenu menu = new SlideMenu();
            menu.execute(rightLayout.getLayoutParams().width, SPEED);
            bIsLeft = false;
        }
    };


    /**
     * Callbacks must exist before initDataList sends the first request, and initControls must add
     * the footer before the adapter is attached, so the order of these calls matters.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xj_pnet_workform_zyhpfalse_query);
        String mTitle = getIntent().getStringExtra("mTitle");
        setTitle(mTitle);
        res = getResources();
        // The staff id is read from the session when the screen is created and kept as a string.
        staffId = "" + mAppContext.getSession().getStaffInfo().getStaffId();
        initAjaxCallback();
        initControls();
        initDataList();
    }

    /**
     * Copies the selected row's values into activity fields and binds every menu button. The
     * listeners read those fields when clicked, not when bound, so they always act on the latest
     * selection. It returns early before the list or adapter exists.
     */
    private void initMenus() {
        if ((listView == null) || (listView.getAdapter() == null)) {
            return;
        }
        // curSelectedPos must be a valid row index in the adapter; getItem on the list view's
        // adapter returns the row map for that position.
        Map<String, String> map_ = (Map<String, String>) listView.getAdapter().getItem(curSelectedPos);
        dataMap = map_;
        linearLayoutReply.setOnClickListener(optListener);
        linearLayoutCancelOrder.setOnClickListener(optListener);
        workOrderId = map_.get("WorkOrderID");
        workOrderCode = map_.get("WorkOrderCode");
        orderCode = map_.get("OrderCode");
        orderId = map_.get("OrderID");
        accNbr = map_.get("AccNbr");
        iptvExists = map_.get("iptvExists");
        markNumber = map_.get("markNumber");
        zyhpNumber = map_.get("workResult");
        addrIdNumber = map_.get("addrId");
        String s = map_.get("OrderSourceCode");
        // Places a call to the row's ContactPhone, or shows a prompt when the number is empty.
        View.OnClickListener dialListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isDial = "1";
                // TextUtils.isEmpty treats both null and "" as empty, so a row without a phone
                // value takes the prompt branch.
                if (dataMap!= null && !TextUtils.isEmpty((String) dataMap.get("ContactPhone"))) {
                    Uri localUri = Uri.parse("tel:" + String.valueOf(dataMap.get("ContactPhone")));
                    startActivity(new Intent("android.intent.action.CALL", localUri).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                } else {
                    new DialogFactory().createAlertDialog(WorkOrderQueryZYHPActivity.this, "提示", "联系电话为空", "确定").show();
                }
            }
        };

        install_dial_btn.setOnClickListener(dialListener);

        // Opens the mark screen with the row's order identifiers and the "iom" project value; its
        // return reloads the list through the mark_number request code.
        View.OnClickListener markNumberListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle data = new Bundle();
                data.putSerializable("workOrderId", workOrderId);
                data.putSerializable("orderId", orderId);
                data.putSerializable("orderCode", orderCode);
                data.putSerializable("markMessage", markNumber);
                data.putSerializable("project", "iom");
                Intent intent = new Intent(WorkOrderQueryZYHPActivity.this, MarkMessageActivity.class);
                intent.putExtras(data);
                startActivityForResult(intent, mark_number);
            }
        };
        markNumberButton.setOnClickListener(markNumberListener);

        // The onePos, twoPos, DBbOX, appSegm and UPAddrByAddr listeners all open the same screen.
        // They differ only in the MethodType string, and the last two also pass workOrderId.
        View.OnClickListener onePos = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle data = new Bundle();
                data.putSerializable("addrIdNumber", addrIdNumber);
                data.putSerializable("MethodType", "onePos");
                Intent intent = new Intent(WorkOrderQueryZYHPActivity.this, changeRimBaseActivity.class);
                intent.putExtras(data);
                startActivityForResult(intent, mark_number);
            }
        };
        appOneposButton.setOnClickListener(onePos);

        View.OnClickListener twoPos = new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Bundle data = new Bundle();
                data.putSerializable("addrIdNumber", addrIdNumber);
                data.putSerializable("MethodType", "twoPos");
                Intent intent = new Intent(WorkOrderQueryZYHPActivity.this, changeRimBaseActivity.class);
                intent.putExtras(data);
                startActivityForResult(intent, mark_number);
            }
        };
        appTwoposButton.setOnClickListener(twoPos);

        View.OnClickListener DBbOX = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle data = new Bundle();
                data.putSerializable("addrIdNumber", addrIdNumber);
                data.putSerializable("MethodType", "DBbOX");
                Intent intent = new Intent(WorkOrderQueryZYHPActivity.this, changeRimBaseActivity.class);
                intent.putExtras(data);
                startActivityForResult(intent, mark_number);
            }
        };
        DBBOXButton.setOnClickListener(DBbOX);

        View.OnClickListener appSegm = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle data = new Bundle();
                data.putSerializable("addrIdNumber", addrIdNumber);
                data.putSerializable("MethodType", "appSegm");
                data.putSerializable("workOrderId",workOrderId);
                Intent intent = new Intent(WorkOrderQueryZYHPActivity.this, changeRimBaseActivity.class);
                intent.putExtras(data);
                startActivityForResult(intent, mark_number);
            }
        };
        appSegmButton.setOnClickListener(appSegm);

        View.OnClickListener UPAddrByAddr = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle data = new Bundle();
                data.putSerializable("addrIdNumber", addrIdNumber);
                data.putSerializable("MethodType", "UPAddrByAddr");
                data.putSerializable("workOrderId",workOrderId);
                Intent intent = new Intent(WorkOrderQueryZYHPActivity.this, changeRimBaseActivity.class);
                intent.putExtras(data);
                startActivityForResult(intent, mark_number);
            }
        };
        UPAddrByAddrButton.setOnClickListener(UPAddrByAddr);

        // Asks for confirmation and then sends a reassignment request of type "fg" for the
        // selected work order; TurnToSendWJGLis below does the same with type "wj".
        View.OnClickListener turnToSendFGLis = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomDialog.Builder applyChangeBuilder = new CustomDialog.Builder(WorkOrderQueryZYHPActivity.this);
                applyChangeBuilder.setMessage("您确定要转派给分公司资源管理员？");
                applyChangeBuilder.setTitle("提示");
                applyChangeBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Skipped entirely while another request is marked as loading;
                                // otherwise it sets the flag and shows progress before sending.
                                if (!isLoading) {
                                    setLodingStatus(true);
                                    loading(true);
                                    JSONObject json = new JSONObject();
                                    Map<String, Object> params = null;
                                    try {
                                        // The request carries three numbered parameters, p_1 to
                                        // p_3, with p_p_paramsSize set to "3", plus the project
                                        // and the server procedure name.
                                        json.put("p_1_workOrderId", workOrderId);
                                        json.put("p_2_where_type", "fg");
                                        json.put("p_3_app_telephone", SessionManager.getInstance().getUsername());
                                        json.put("p_p_project", "iom");
                                        json.put("p_p_proceduresName", "PAK_APP_FISHORDER.turn_to_send");
                                        json.put("p_p_paramsSize", "3");
                                        params = ParamHelper.buildJSONParam("http://203.0.113.1:9001/MOBILE/api/client/param/list/changeOnuMac", json);
                                        Log.e(TAG, "请求参数json:" + json.toString());
                                    } catch (JSONException e) {
                                        // show alert
                                        AlertUtils.showAlert(WorkOrderQueryZYHPActivity.this, R.string.opt_prompt,
                                                R.string.json_parser_failed);
                                        e.printStackTrace();
                                    } catch (Exception e) {
                                        // show alert
                                        AlertUtils.showAlert(WorkOrderQueryZYHPActivity.this, R.string.opt_prompt, R.string.unknown_error);
                                        e.printStackTrace();
                                    }
                                    // The reply goes to reportOrderCallback, which dismisses the
                                    // progress dialog and hands the result to applyChangeResult.
                                    aQuery.ajax("http://203.0.113.1:9001/MOBILE/api/client/param/list/changeOnuMac", params, JSONObject.class, reportOrderCallback);
                                    Log.e(TAG, "请求参数json:" + json.toString());
                                }
                            }
                        }
                );
                applyChangeBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                applyChangeBuilder.create().show();
            }
        };
        turnToSendFGButton.setOnClickListener(turnToSendFGLis);

        // Same flow as turnToSendFGLis, with only the confirm message and the where_type value
        // "wj" changed.
        View.OnClickListener TurnToSendWJGLis = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomDialog.Builder applyChangeBuilder = new CustomDialog.Builder(WorkOrderQueryZYHPActivity.this);
                applyChangeBuilder.setMessage("您确定要转派给分公司网建管理员？");
                applyChangeBuilder.setTitle("提示");
                applyChangeBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                if (!isLoading) {
                                    setLodingStatus(true);
                                    loading(true);
                                    JSONObject json = new JSONObject();
                                    Map<String, Object> params = null;
                                    try {
                                        json.put("p_1_workOrderId", workOrderId);
                                        json.put("p_2_where_type", "wj");
                                        json.put("p_3_app_telephone", SessionManager.getInstance().getUsername());
                                        json.put("p_p_project", "iom");
                                        json.put("p_p_proceduresName", "PAK_APP_FISHORDER.turn_to_send");
                                        json.put("p_p_paramsSize", "3");
                                        params = ParamHelper.buildJSONParam("http://203.0.113.1:9001/MOBILE/api/client/param/list/changeOnuMac", json);
                                    } catch (JSONException e) {
                                        // show alert
                                        AlertUtils.showAlert(WorkOrderQueryZYHPActivity.this, R.string.opt_prompt,
                                                R.string.json_parser_failed);
                                        e.printStackTrace();
                                    } catch (Exception e) {
                                        // show alert
                                        AlertUtils.showAlert(WorkOrderQueryZYHPActivity.this, R.string.opt_prompt, R.string.unknown_error);
                                        e.printStackTrace();
                                    }
                                    aQuery.ajax("http://203.0.113.1:9001/MOBILE/api/client/param/list/changeOnuMac", params, JSONObject.class, reportOrderCallback);
                                    Log.e(TAG, "请求参数json:" + json.toString());
                                }
                            }
                        }
                );
                applyChangeBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                applyChangeBuilder.create().show();
            }
        };
        TurnToSendWJButton.setOnClickListener(TurnToSendWJGLis);
    }

    /**
     * Starts over with an empty adapter and requests pageIndex. Via refreshList it reloads from
     * page 1 and drops the rows already shown.
     */
    private void initDataList() {
        List<Map<String, String>> tmpList = new ArrayList<Map<String, String>>();
        adapter = new WorkOrderQueryZYHPAdapter(this, mAppContext, tmpList);
        listView.setAdapter(adapter);
        loadRemoteData();
    }

    /**
     * Builds the footer that shows progress or the "more" text, and turns a tap on it into a
     * next-page request.
     */
    private void initControls() {
        listFooter = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.list_footer, null);
        tvMsg = (TextView) listFooter.findViewById(R.id.tv_msg);
        loading = (LinearLayout) listFooter.findViewById(R.id.loading);
        listView = (ListView) findViewById(R.id.listViewWorkOrder);
        listView.addFooterView(listFooter);

        listFooter.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // More is loaded only while the server total exceeds the rows held: with 10 rows
                // of 25, a tap requests the page in pageIndex, and at 25 of 25 a tap does nothing.
                if (currCount < totalCount && totalCount != 0) {
                    loadMore = true;
                    Log.i(TAG, "list_footer clicked. loadRemoteData request.");
                    loadRemoteData();
                }
            }
        });

    }

    /**
     * Requests the page numbered by pageIndex for the session user and current job; parseResult
     * handles the answer through workOrderCallback.
     */
    private void loadRemoteData() {
        Log.d(TAG, "调用loadRemoteData, 获取服务器的数据");
        // 1. set loading indicator
        loading(true);

        // 2. create http parameters
        JSONObject json = new JSONObject();
        Map<String, Object> params = null;
        // A JSONException clears the loading state here, but the request below is still sent.
        try {
            json.put("username", SessionManager.getInstance().getUsername());
            json.put("jobId", SessionManager.getInstance().getCurrentJob().getJobId());
            json.put("pageIndex", pageIndex);
            json.put("pageSize", PAGE_SIZE);
            params = ParamHelper.buildJSONParam("http://203.0.113.1:9001/MOBILE/api/client/xj/kt/ZYHPFalse/page", json);
        } catch (JSONException e) {
            e.printStackTrace();
            setLodingStatus(false);
            loading(false);
        }
        // 3. logger
        Log.e(TAG, "请求参数json:" + json.toString());

        // 4. send remote request
        aQuery.ajax("http://203.0.113.1:9001/MOBILE/api/client/xj/kt/ZYHPFalse/page", params, JSONObject.class, workOrderCallback);
    }

    /**
     * Like initMenus, copies the row at the given position into the shared fields, then opens an
     * option dialog. The dialog lists five actions: address update, segment, one-position,
     * two-position and box. All of them open changeRimBaseActivity with mark_number, so any of
     * them reloads the list on return.
     */
    public void initMenuBtn(int position) {
        if ((listView == null) || (listView.getAdapter() == null)) {
            return;
        }
        Map<String, String> map_ = (Map<String, String>) listView.getAdapter().getItem(position);
        iptvExists = map_.get("iptvExists");
        markNumber = map_.get("markNumber");

        workOrderId = map_.get("WorkOrderID");
        workOrderCode = map_.get("WorkOrderCode");
        orderCode = map_.get("OrderCode");
        orderId = map_.get("OrderID");
        accNbr = map_.get("AccNbr");
        iptvExists = map_.get("iptvExists");
        markNumber = map_.get("markNumber");
        zyhpNumber = map_.get("workResult");
        addrIdNumber = map_.get("addrId");
        String s = map_.get("OrderSourceCode");

        // Each listener is handed to a PrivilegeManager factory, and the returned entries are
        // added in this order.
        OptDialog dialog = new OptDialog(this);
        List<OptDialogInfo> list = new ArrayList<OptDialogInfo>();
        list.add(PrivilegeManager.appAddrIdByly(new View.OnClickListener() {
            public void onClick(View view) {
                Bundle data = new Bundle();
                data.putSerializable("addrIdNumber", addrIdNumber);
                data.putSerializable("MethodType", "UPAddrByAddr");
                data.putSerializable("workOrderId",workOrderId);
                Intent intent = new Intent(WorkOrderQueryZYHPActivity.this, changeRimBaseActivity.class);
                intent.putExtras(data);
                startActivityForResult(intent, mark_number);
            }
        }));

        list.add(PrivilegeManager.appSegm(new View.OnClickListener() {
            public void onClick(View view) {
                Bundle data = new Bundle();
                data.putSerializable("addrIdNumber", addrIdNumber);
                data.putSerializable("MethodType", "appSegm");
                data.putSerializable("workOrderId",workOrderId);
                Intent intent = new Intent(WorkOrderQueryZYHPActivity.this, changeRimBaseActivity.class);
                intent.putExtras(data);
                startActivityForResult(intent, mark_number);
            }
        }));

        list.add(PrivilegeManager.onePos(new View.OnClickListener() {
            public void onClick(View view) {
                Bundle data = new Bundle();
                data.putSerializable("addrIdNumber", addrIdNumber);
                data.putSerializable("MethodType", "onePos");
                Intent intent = new Intent(WorkOrderQueryZYHPActivity.this, changeRimBaseActivity.class);
                intent.putExtras(data);
                startActivityForResult(intent, mark_number);
            }
        }));

        list.add(PrivilegeManager.twoPos(new View.OnClickListener() {
            public void onClick(View view) {
                Bundle data = new Bundle();
                data.putSerializable("addrIdNumber", addrIdNumber);
                data.putSerializable("MethodType", "twoPos");
                Intent intent = new Intent(WorkOrderQueryZYHPActivity.this, changeRimBaseActivity.class);
                intent.putExtras(data);
                startActivityForResult(intent, mark_number);
            }
        }));

        list.add(PrivilegeManager.DBbOX(new View.OnClickListener() {
            public void onClick(View view) {
                Bundle data = new Bundle();
                data.putSerializable("addrIdNumber", addrIdNumber);
                data.putSerializable("MethodType", "DBbOX");
                Intent intent = new Intent(WorkOrderQueryZYHPActivity.this, changeRimBaseActivity.class);
                intent.putExtras(data);
                startActivityForResult(intent, mark_number);
            }
        }));

        // The row map goes along with the entries, so the dialog can show details of the selected
        // order.
        dialog.initDialog(list, map_);
    }

    /**
     * Requests IPTV data for the selected order's OrderID, guarded by isLoading like the
     * reassignment requests.
     */
    private void loadIPTVRemoteData() {
        Log.d(TAG, "调用loadRemoteData, 获取服务器的数据");
        if (!isLoading) {
            // 1. set loading indicator
            setLodingStatus(true);
            loading(true);

            // loading(true) has already shown the shared dialog, and mPgDialog is then replaced by
            // a cancellable dialog that aborts workOrderCallback on cancel.
            mPgDialog = createPgDialog();
            mPgDialog.show();

            // 2. create http parameters
            JSONObject json = new JSONObject();
            Map<String, Object> params = null;
            try {
                json.put("OrderID", orderId);
                params = ParamHelper.buildJSONParam("http://203.0.113.1:9001/MOBILE/api/client/xj/workorder/iptv", json);
            } catch (JSONException e) {
                e.printStackTrace();
                setLodingStatus(false);
                loading(false);
            }
            // 3. logger
            Log.e(TAG, "请求参数json:" + json.toString());

            // 4. send remote request
            aQuery.ajax("http://203.0.113.1:9001/MOBILE/api/client/xj/workorder/iptv", params, JSONObject.class, iptvLoadCallback);
        }
    }

    /**
     * Must run before any request is sent, since loadRemoteData and the reassignment actions pass
     * these callbacks to aQuery.
     */
    private void initAjaxCallback() {

        // Runs after every page response, success or not, and closes the progress dialog once the
        // result is parsed.
        workOrderCallback = new JsonAjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                parseResult(url, json, status);
                // mPgDialog is normally set at this point, because loadRemoteData calls
                // loading(true) before sending.
                if (mPgDialog.isShowing()) {
                    mPgDialog.dismiss();
                }
            }
        };

        // The dialog is dismissed before parsing, so the result alert shown by applyChangeResult
        // is not covered by it.
        reportOrderCallback = new JsonAjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                mPgDialog.dismiss();
                applyChangeResult(url, json, status);

            }
        };

    }

    /**
     * Handles a reassignment reply: on success it shows the server's message and reloads the list
     * from page 1. Failures go to JsonCallbackHandler's default handling.
     */
    private void applyChangeResult(String url, JSONObject json, AjaxStatus status) {

        // The server reply is expected to carry resultCode and resultMessage; getString throws if
        // either is missing.
        JsonResultParser parser = new JsonResultParser(this) {

            @Override
            protected void onSuccess(JSONObject json) throws Exception {

                Log.e("返回数据", json.toString());
                String resultcode=json.getString("resultCode");
                String msg=json.getString("resultMessage");
                setLodingStatus(false);
                loading(false);
                new DialogFactory().createAlertDialog(WorkOrderQueryZYHPActivity.this, "提示", msg, "确定").show();
                // Reloading from page 1 drops the reassigned order's stale row.
                refreshList();
            }
        };
        JsonCallbackHandler cb = new JsonCallbackHandler(this) {
            protected void onFailure(String url, JSONObject json, AjaxStatus status) {
                super.onFailure(url, json, status);
            };
        };
        // JsonCallbackHandler decides between success and failure and calls the matching parser or
        // failure method.
        cb.handle(url, json, status, parser);
        // Clears the loading flag and dialog whatever the outcome, so a failed request does not
        // block the next one.
        setLodingStatus(false);
        loading(false);
    }

    /**
     * Turns one page response into row maps and appends them to the adapter, then refreshes the
     * footer counts and text.
     */
    private void parseResult(String url, JSONObject json, AjaxStatus status) {
        JsonResultParser parser = new JsonResultParser(mAppContext) {

            @Override
            protected void onException(Exception ex) {
                super.onException(ex);
            }

            // On a failed first page, stale rows from an earlier load are removed, and the footer
            // falls back to the plain "more" text.
            @Override
            protected void onFailure(int resultCode, String resultMsg) {
                super.onFailure(resultCode, resultMsg);
                if (pageIndex == 1) {
                    adapter.removeAllItems();
                }
                tvMsg.setText("更多");
            }

            // A missing or empty WorkOrderList adds no rows and leaves pageIndex unchanged, so the
            // next footer tap asks for the same page again.
            @Override
            protected void onSuccess(JSONObject json) throws Exception {
                Log.e("返回数据", json.toString());
                // optJSONArray returns null for a missing key, so len falls back to 0 instead of
                // throwing.
                JSONArray workOrderArr = json.optJSONArray("WorkOrderList");
                int len = (workOrderArr == null) ? 0 : workOrderArr.length();
                // Each server item becomes a flat string map, and the adapter and the menu code
                // read these same keys.
                if ((workOrderArr != null) && (len != 0)) {
                    // page index increase 1
                    pageIndex++;

                    List<Map<String, String>> list = new ArrayList<Map<String, String>>(len);
                    for (int i = 0; i < len; i++) {
                        JSONObject itemObj = workOrderArr.getJSONObject(i);
                        Map<String, String> map_ = new HashMap<String, String>();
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
                        map_.put("WorkOrderCode",itemObj.optString("WorkOrderCode",""));
                        // iptvExists defaults to "N" when absent; the other keys default to an
                        // empty string.
                        map_.put("iptvExists", itemObj.optString("iptvExists", "N"));
                        // Keys read with one-argument optString also end up as "" when missing,
                        // since org.json returns an empty string.
                        map_.put("OrderSourceCode", itemObj.optString("OrderSourceCode"));
                        map_.put("OrderSourceDesc", itemObj.optString("OrderSourceDesc"));
                        map_.put("bigDataCount", itemObj.optString("bigDataCount"));
                        map_.put("markNumber", itemObj.optString("markNumber"));
                        map_.put("tacheDefineName", itemObj.optString("tacheDefineName"));
                        map_.put("addrId", itemObj.optString("addrId"));
                        map_.put("workResult",itemObj.optString("workResult"));
                        list.add(map_);

                    }
                    // input data into adapter
                    inputListData(list);
                }

                // The count is taken after appending: 10 rows after page one with a totalCount of
                // 25 shows the footer as (10/25).
                currCount = adapter.getCount();
                // A missing totalCount reads as 0, which keeps the footer from loading more.
                totalCount = json.optLong("totalCount", 0);
                tvMsg.setText("当前(" + currCount + "/" + totalCount + ") 更多");
                // reset flag
                resetIndex = false;
            }
        };
        JsonCallbackHandler cb = new JsonCallbackHandler(this) {
            protected void onFailure(String url, JSONObject json, AjaxStatus status) {
                super.onFailure(url, json, status);
            };
        };
        cb.handle(url, json, status, parser);
    }

    /**
     * Shows or hides the single shared progress dialog, creating the generic loading dialog on
     * first use.
     */
    private void loading(boolean flag) {
        if (flag) {
            // Created only when no dialog exists, so an earlier cancellable dialog from
            // createPgDialog is reused instead.
            if (mPgDialog == null) {
                mPgDialog = createCommonPgDialog("加载数据中...");
            }
            mPgDialog.show();
        } else {
            if (mPgDialog != null) {
                mPgDialog.dismiss();
            }
        }
    }

    /**
     * Appends a page to the adapter, first swapping in a new, empty adapter when resetIndex is
     * set.
     */
    private void inputListData(List<Map<String, String>> list) {
        // list view is already load data
        if (resetIndex) {
            initAdapter();
            setListAdapter();
        }
        // add list data into adapter
        adapter.addFromFooter(list);
    }

    /**
     * Reattaching is needed after initAdapter, because the list view still holds the old adapter
     * instance.
     */
    private void setListAdapter() {
        listView.setAdapter(adapter);
    }

    /**
     * init List adapter
     */
    private void initAdapter() {
        List<Map<String, String>> tmpList = new ArrayList<Map<String, String>>();
        adapter = new WorkOrderQueryZYHPAdapter(this, mAppContext, tmpList);
    }

    /**
     * create progress dialog; cancelling it aborts the work order request
     */
    private Dialog createPgDialog() {
        // Built on each call, so cancelling aborts only the page-list request and not other
        // requests in flight.
        Dialog mPgDialog = new DialogFactory().createProgressDialog(this, res.getString(R.string.loading_and_wait));
        mPgDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                // abort http request
                workOrderCallback.abort();
                dialog.dismiss();
            }
        });
        return mPgDialog;
    }

    /**
     * synchronized so the flag read by the click handlers is written under the activity's lock.
     */
    private synchronized void setLodingStatus(boolean isLoading) {
        this.isLoading = isLoading;
    }

    /**
     * Shows the footer's spinner in place of its message text.
     */
    private void showLoadingBar() {
        loading.setVisibility(View.VISIBLE);
        tvMsg.setVisibility(View.GONE);
    }

    /**
     * Returns the footer to its message text, hiding the spinner.
     */
    private void hideLoadingBar() {
        loading.setVisibility(View.GONE);
        tvMsg.setVisibility(View.VISIBLE);
    }

    /**
     * pageIndex must be reset before initDataList, because that method requests whatever page
     * pageIndex holds.
     */
    private void refreshList() {
        pageIndex = 1;
        initDataList();
    }

    /**
     * A finger lift ends any drag by snapping the menu open or closed. The event still goes to the
     * gesture detector, which must be set before touches arrive.
     */
    public boolean onTouch(View v, MotionEvent event) {
        if (MotionEvent.ACTION_UP == event.getAction() && bIsScrolling) {
            onRelease();
        }
        return mGestureDetector.onTouchEvent(event);
    }

    /**
     * Each new touch resets the drag state and records which way the main layout is already
     * offset, so onScroll can block a drag the wrong way.
     */
    public boolean onDown(MotionEvent e) {
        bIsScrolling = false;
        mScroll = 0;
        iLimited = 0;
        // A positive leftMargin sets iLimited to 1, a negative one to -1, and zero leaves both
        // directions open.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mainLayout.getLayoutParams();
        if (lp.leftMargin > 0) {
            iLimited = 1;
        } else if (lp.leftMargin < 0) {
            iLimited = -1;
        }
        return true;
    }

    /**
     * Flings are ignored; a drag settles through onRelease when the finger lifts.
     */
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    public void onLongPress(MotionEvent e) {
    }

    /**
     * Forwards only the horizontal distance; the gesture detector reports it as the previous x
     * minus the current x, so it is positive when the finger moves left.
     */
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        onScroll(distanceX);
        return false;
    }

    public void onShowPress(MotionEvent e) {
    }

    /**
     * A tap toggles the menu. When it is open (negative leftMargin), a full-width slide with a
     * positive step closes it; otherwise a negative step opens it.
     */
    public boolean onSingleTapUp(MotionEvent e) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mainLayout.getLayoutParams();
        if (lp.leftMargin < 0) {
            SlideMenu menu = new SlideMenu();
            menu.execute(rightLayout.getLayoutParams().width, SPEED);
        } else {
            SlideMenu menu = new SlideMenu();
            menu.execute(rightLayout.getLayoutParams().width, -SPEED);
        }
        return true;
    }

    /**
     * Sizes the main layout to the screen width and parks the right menu just past the right edge.
     * On a 1080 px screen with a 300 px menu, the menu gets leftMargin 1080 and rightMargin -300.
     */
    private void resizeLayout() {
        DisplayMetrics dm;
        dm = getResources().getDisplayMetrics();

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mainLayout.getLayoutParams();
        lp.width = dm.widthPixels;
        mainLayout.setLayoutParams(lp);

        RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) rightLayout.getLayoutParams();
        lp1.leftMargin = dm.widthPixels;
        lp1.rightMargin = -lp1.width;
        rightLayout.setLayoutParams(lp1);
        Log.d(TAG, "right l.margin = " + lp1.leftMargin);
    }

    /**
     * Snaps a partial drag. With a 300 px menu and leftMargin -200, more than half is open, so the
     * remaining 100 px slide left; at -100 the menu slides 100 px right and closes.
     */
    private void onRelease() {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mainLayout.getLayoutParams();
        if (lp.leftMargin < 0) {
            if (Math.abs(lp.leftMargin) > (rightLayout.getLayoutParams().width / 2)) {
                SlideMenu menu = new SlideMenu();
                menu.execute(rightLayout.getLayoutParams().width - Math.abs(lp.leftMargin), -SPEED);
            } else {
                SlideMenu menu = new SlideMenu();
                menu.execute(Math.abs(lp.leftMargin), SPEED);
            }
        }
    }

    /**
     * Moves both layouts by the drag distance, clamped so the menu never opens past its width or
     * closes past its resting position.
     */
    private void onScroll(float distanceX) {
        bIsScrolling = true;
        mScroll = (int) distanceX;
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mainLayout.getLayoutParams();
        RelativeLayout.LayoutParams lpRight = (RelativeLayout.LayoutParams) rightLayout.getLayoutParams();
        int distance = 0;
        // A positive distance opens the menu: the move is capped at the menu width minus the part
        // already shown, so at leftMargin -250 with a 300 px menu an 80 px drag moves only 50.
        if (mScroll > 0) {
            if (lp.leftMargin <= 0) {
                if (iLimited > 0) {
                    return;
                }
                // The drag is blocked when the touch began with the layout already shifted right,
                // as recorded by onDown.
                distance = lpRight.width - Math.abs(lp.leftMargin);
            } else if (lp.leftMargin > 0) {
                // If the main layout sits to the right, the move left is capped at that offset, so
                // it stops at zero.
                distance = lp.leftMargin;
            }
            if (mScroll >= distance) {
                mScroll = distance;
            }
        } else if (mScroll < 0) {
            // A negative distance closes the menu and is capped at the current offset; with
            // leftMargin at zero or above the cap is 0, so nothing moves.
            if (lp.leftMargin < 0) {
                distance = Math.abs(lp.leftMargin);
            }
            if (mScroll <= -distance) {
                mScroll = -distance;
            }
        }
        // Negated because a positive distance means a leftward finger move, which needs a negative
        // margin change.
        if (mScroll != 0) {
            rollLayout(-mScroll);
        }
    }

    /**
     * Hide or show slide menu
     *
     * margin > 0: move to right, margin < 0: move to left
     */
    private void rollLayout(int margin) {
        // Any move marks the menu state as left again, undoing the false set by optListener.
        if (false == bIsLeft) {
            bIsLeft = true;
        }

        // leftMargin and rightMargin change in opposite directions, so the layout's width is kept
        // while it shifts.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mainLayout.getLayoutParams();
        lp.leftMargin += margin;
        lp.rightMargin -= margin;
        mainLayout.setLayoutParams(lp);

        // The right menu moves by the same amount, so it stays attached to the main layout's right
        // edge.
        RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) rightLayout.getLayoutParams();
        lp1.leftMargin += margin;
        lp1.rightMargin -= margin;
        rightLayout.setLayoutParams(lp1);

    }

    /**
     * Adds nothing to the default key handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Shows the cancellable progress dialog and posts the phone number to the server, with the
     * reply going to bigDetailCallback.
     */
    private void loadData(String phoneNum) {
        if (mPgDialog == null) {
            mPgDialog = createPgDialog();
        }
        mPgDialog.show();
        JSONObject json = new JSONObject();
        // Starts as an empty map, so if building the parameters fails the request is sent with no
        // parameters rather than null.
        Map<String, Object> params = Collections.emptyMap();
        try {
            json.put("Number", phoneNum);
            params = ParamHelper.buildJSONParam(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e(TAG, "请求参数json:" + json.toString());
        // The request is sent even if building the parameters failed.
        aQuery.ajax("http://203.0.113.1:9001/MOBILE/api/frame/app/ZhuangWeiApp", params, JSONObject.class, bigDetailCallback);
    }

    /**
     * Any return from a mark_number sub-screen reloads the list from page 1, whatever its result
     * code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mark_number == requestCode) {
            refreshList();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * A new SimpleDateFormat is built on each call with the default locale; a format of
     * "yyyy-MM-dd" gives a date such as 2020-01-31.
     */
    public String DateToString(Date date, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(date);
    }

    /**
     * Cancelling this variant calls aQuery.ajaxCancel(), so all of aQuery's pending requests are
     * stopped, not only the page request.
     */
    private Dialog createPgDialog(int resId) {
        Dialog mPgDialog = new DialogFactory().createProgressDialog(this, res.getString(R.string.loading_and_wait));
        mPgDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                aQuery.ajaxCancel();
                dialog.dismiss();
            }
        });
        return mPgDialog;
    }

    /**
     * Single-choice list adapter drawing a radio button and a label for each entry. The selected
     * row is kept in selectedPosition and redrawn on change.
     */
    public class DialogListItemAdapter extends BaseAdapter {

        /**
         * -1 means no row is selected, so every radio button starts unchecked.
         */
        private int selectedPosition = -1;
        private Context mContext;
        private List<Map<Integer, String>> mList;
        private LayoutInflater mInflater;

        /**
         * The appContext argument is accepted but not stored.
         */
        public DialogListItemAdapter(Context context, AppContext appContext, List<Map<Integer, String>> list) {
            mContext = context;
            // A null list leaves mList unset until setList is called, and getCount depends on it
            // being set.
            if (list != null) {
                this.mList = list;
            }
            mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public void setSelectedPosition(int position) {
            selectedPosition = position;
        }

        public int getCount() {
            return mList.size();
        }

        public Object getItem(int position) {
            return mList.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses convertView only when its id is tree_ListView01; otherwise it inflates a new row
         * and attaches click handlers to it.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            Map<Integer, String> item = mList.get(position);
            ViewHolder viewHolder;
            // The holder is taken from the tag set at the end of an earlier getView call on this
            // view.
            if ((null != convertView) && (R.id.tree_ListView01 == convertView.getId())) {
                viewHolder = (ViewHolder) convertView.getTag();
            } else {
                viewHolder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.dialog_list, null);
                viewHolder.icon = (RadioButton) convertView.findViewById(R.id.is_choose);
                viewHolder.title = (TextView) convertView.findViewById(R.id.is_text);
                // Tapping either the label or the radio button selects this row and requests a
                // redraw.
                viewHolder.title.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {

                        Log.e(TAG, "Click:" + position);
                        setSelectedPosition(position);
                        adapter.notifyDataSetChanged();
                    }
                });
                viewHolder.icon.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View v) {

                        Log.e(TAG, "Click:" + position);
                        setSelectedPosition(position);
                        adapter.notifyDataSetChanged();
                    }
                });
            }
            // Each row's map is looked up by its own position, so the map for row 2 must hold its
            // text under key 2, or the label shows nothing.
            viewHolder.title.setText(item.get(position));
            // Only the row at selectedPosition is checked; every other row is cleared, so one
            // selection shows at a time.
            if (selectedPosition == position) {
                viewHolder.icon.setChecked(true);
            } else {
                viewHolder.icon.setChecked(false);
            }
            // Storing the holder on the view lets a later call reuse its child views without
            // searching for them again.
            convertView.setTag(viewHolder);
            return convertView;
        }

        /**
         * Caches the radio button and label of a row view.
         */
        class ViewHolder {

            RadioButton icon;
            TextView title;
        }

        /**
         * get list
         */
        public List<Map<Integer, String>> getList() {
            return mList;
        }

        /**
         * Replaces the reference without calling notifyDataSetChanged, so the caller must trigger
         * the redraw.
         */
        public void setList(List<Map<Integer, String>> list) {
            mList = list;
        }

        /**
         * replace the list content and refresh
         */
        public synchronized void addFromFooter(List<Map<Integer, String>> list) {
            // The clear runs before addAll, so passing the adapter's own list object in would
            // leave it empty.
            mList.clear();
            mList.addAll(list);
            this.notifyDataSetChanged();
        }
    }
}
