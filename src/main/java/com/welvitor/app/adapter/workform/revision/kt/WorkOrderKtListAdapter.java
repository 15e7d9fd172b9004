/*
 * Binds a list of work orders, each one a map from field name to string, into ListView rows, and
 * sends each row's buttons to the screens that act on that order. getView inflates or recycles a
 * row and caches its widgets in WorkformItemViewHolder. It then fills the texts from map keys,
 * chooses which reply button and whether the overtime icon show, and attaches fresh click
 * listeners that pack the row's values into Bundles for Intents. Several listeners cast the
 * context to WorkOrderQueryKtActivity and use startActivityForResult, so the adapter must be built
 * with that activity as its context. The synchronized add and clear methods change the backing
 * list and call notifyDataSetChanged so the ListView asks for its rows again.
 */
package com.welvitor.app.adapter.workform.revision.kt;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.welvitor.app.AppContext;
import com.welvitor.app.R;
import com.welvitor.app.bean.base.Session;
import com.welvitor.app.common.BaseUIHelper;
import com.welvitor.app.common.CustomDialog;
import com.welvitor.app.common.SessionManager;
import com.welvitor.app.ui.workform.revision.kt.NewBigDataActivity;
import com.welvitor.app.ui.workform.revision.kt.ReplyOrderKtActivity;
import com.welvitor.app.ui.workform.revision.kt.WorkOrderFullDetailActivity;
import com.welvitor.app.ui.workform.revision.kt.WorkOrderQueryKtActivity;
import com.welvitor.app.ui.workform.revision.kt.WorkOrderWriteCallTimeActivity;
import com.welvitor.app.ui.workform.revision.kt.appReplyOrderKtActivity;
import com.welvitor.app.ui.workform.revision.publiccontrol.ReportOrderActivity;
import com.welvitor.app.util.ZoomTextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Adapter whose rows each come from one map in mList; the position in mList is both the row index
 * and its id.
 */
public class WorkOrderKtListAdapter extends BaseAdapter {


    /**
     * 工单正常限时标识
     */
    public static final String WORK_ORDER_LIMIT_NORMAL = "10N";
    /**
     * 工单预警限时标识
     */
    public static final String WORK_ORDER_LIMIT_ALERT = "10A";
    /**
     * 工单超时限时标识
     */
    public static final String WORK_ORDER_LIMIT_OVERTIME = "10V";

    private static final String TAG = "WorkformItemKtAdapter";


    private AjaxCallback<JSONObject> workOrderOptCallback;
    private int curSelectedPos;

    private RelativeLayout mainLayout;
    private ListView listView;

    private Context mContext;

    private ProgressDialog mPgDialog;
    private CustomDialog.Builder mPgDialogOper;
    private LayoutInflater mInflater;

    private Resources res;

    /**
     * Scale handed to every ZoomTextView that getView builds around the address text.
     */
    float zoomScale = 4.0f;
    private boolean isLeft = false;

    private AQuery aQuery;
    /**
     * Backing list. It starts as an empty ArrayList, so getCount returns 0 when no list is given.
     * A non-null list from a constructor replaces it by reference, so adapter and caller then
     * share one list.
     */
    private List<Map<String, String>> mList = new ArrayList<Map<String, String>>();
    private AppContext mAppContext;
    /**
     * Filled only by the two constructors that receive an AppContext; the other constructors leave
     * it null.
     */
    private Session session;

    private Handler handler;

    private GestureDetector mGestureDetector;

    private boolean isLoading;

    /**
     * Reads the session from appContext, so appContext must be non-null. The caller's list is kept
     * as the same object, so later changes the caller makes show on the next redraw; a null list
     * leaves the empty default.
     */
    public WorkOrderKtListAdapter(Context context, AppContext appContext,
                                  List<Map<String, String>> mList) {
        this.mContext = context;
        this.mAppContext = appContext;
        this.session = mAppContext.getSession();

        mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (mList != null) {
            this.mList = mList;
        }

        this.initAQuery();
    }

    /**
     * Same as the first constructor, but it also stores the Handler and GestureDetector passed in;
     * in this file those two fields are only assigned.
     */
    public WorkOrderKtListAdapter(Context context, AppContext appContext,
                                  List<Map<String, String>> mList,Handler handler,GestureDetector mGestureDetector) {
        this.mContext = context;
        this.mAppContext = appContext;
        this.session = mAppContext.getSession();
        this.handler = handler;
        this.mGestureDetector = mGestureDetector;

        mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (mList != null) {
            this.mList = mList;
        }

        this.initAQuery();
    }

    /**
     * Lighter constructor: it neither calls initAQuery nor reads a session, so aQuery, res and
     * session stay null when the adapter is built this way.
     */
    public WorkOrderKtListAdapter(Context context, List<Map<String, String>> list) {
        this.mContext = context;
        this.mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (list != null) {
            this.mList = list;
        }
    }

    /**
     * Keeps the empty default list; rows can arrive later through addFromHeader or addFromFooter.
     */
    public WorkOrderKtListAdapter(Context context) {
        this.mContext = context;
        this.mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.initAQuery();
    }

    /**
     * Builds the AQuery helper and caches the context's Resources; every caller sets mContext
     * before calling this, which both lines depend on.
     */
    private void initAQuery() {
        aQuery = new AQuery(mContext);
        res = mContext.getResources();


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
        // The id is just the position, so a row's id changes whenever rows are inserted ahead of
        // it by addFromHeader.
        return position;
    }

    /**
     * The ListView calls this for each visible row, passing a recycled row or null. View lookups
     * run only when a row is inflated; the holder is stored as the view's tag, so a recycled row
     * reuses its cached widgets instead of calling findViewById again.
     */
    @SuppressWarnings("unchecked")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Map<String, String> item = mList.get(position);

        WorkformItemViewHolder holder = null;
        if (convertView == null) {
            // Inflated with a null parent, so the row is not attached here; the ListView attaches
            // the view this method returns.
            convertView = mInflater.inflate(R.layout.xj_workform_query_kt_item, null);
            holder = new WorkformItemViewHolder();
            convertView.setTag(holder);
            holder.btnWorkOrderReply = (Button) convertView
                    .findViewById(R.id.btnWorkOrderReply);
            holder.tacheDefineButton=(Button)convertView
                    .findViewById(R.id.tacheDefineButton);
            holder.tvWorkOrderCode = (TextView) convertView
                    .findViewById(R.id.workorder_ordercode_tv);
            holder.tvOrderSource = (TextView) convertView
                    .findViewById(R.id.order_source_tv);

            holder.tvContactLinkPhone = (TextView) convertView
                    .findViewById(R.id.workorder_contact_tel_tv);
            holder.tvCustName = (TextView) convertView
                    .findViewById(R.id.workorder_contact_name_tv);
            holder.tvServiceName = (TextView) convertView
                    .findViewById(R.id.workorder_service_name_tv);
            holder.tvAccNbr = (TextView) convertView
                    .findViewById(R.id.workorder_service_nbr_tv);
            holder.isOverTime = (ImageView) convertView
                    .findViewById(R.id.isOverTime);
            holder.ivPhoneCall = (ImageView) convertView
                    .findViewById(R.id.ivPhoneCall);
            holder.tvAddress = (TextView) convertView
                    .findViewById(R.id.workorder_address_tv);
            holder.tvSingleTime = (TextView) convertView
                    .findViewById(R.id.workorder_order_daodantime_tv);
            holder.btnWorkOrderDetail = (LinearLayout) convertView
                    .findViewById(R.id.linearLayout);
            holder.markNumber = (TextView) convertView
                    .findViewById(R.id.markNumber_tv);
            holder.tacheDefine = (TextView) convertView
                    .findViewById(R.id.tacheDefine_tv);
            holder.acceptDate= (TextView) convertView
                    .findViewById(R.id.workorder_order_acceptDate_tv);
            holder.onlineOrNot= (TextView) convertView
                    .findViewById(R.id.order_type_tv);
            holder.subscribeTime=(TextView) convertView
                    .findViewById(R.id.workorder_subscribe_time_tv);
            holder.btnWorkOrderFeedBack = (Button) convertView
                    .findViewById(R.id.btnWorkOrderFeedBack);

            holder.btnWorkOrderBigData = (Button) convertView
                    .findViewById(R.id.btnWorkOrderBigData);

            holder.touch = (Button) convertView
                    .findViewById(R.id.touch);

        } else {
            holder = (WorkformItemViewHolder) convertView.getTag();
        }
        // Both branches set both visibilities because a recycled row keeps whatever the previous
        // row set. A name equal to APP上门施工 shows only tacheDefineButton; any other value,
        // including null, shows only btnWorkOrderReply.
        String tacheDefineName=item.get("tacheDefineName");
        if("APP上门施工".equals(tacheDefineName)){
            holder.btnWorkOrderReply.setVisibility(View.GONE);
            holder.tacheDefineButton.setVisibility(View.VISIBLE);
        }else {
            holder.tacheDefineButton.setVisibility(View.GONE);
            holder.btnWorkOrderReply.setVisibility(View.VISIBLE);
        }

        // Listeners are replaced on every bind so they capture this call's position and item, not
        // those of the row the view showed before it was recycled. The clicked view's context is
        // cast, so the list must sit inside WorkOrderQueryKtActivity or the click throws
        // ClassCastException.
        holder.touch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WorkOrderQueryKtActivity queryKtActivity = (WorkOrderQueryKtActivity) v.getContext();
                queryKtActivity.initMenuBtn(position);
            }
        });


        // Values are read by exact, case-sensitive key, and the keys mix styles (WorkOrderID,
        // markNumber, BokTime); a missing key gives null.
        final String workOrderId = item.get("WorkOrderID");
        String serviceName = item.get("ServiceName");
        final String orderCode = item.get("OrderCode");
        String accNbr = item.get("AccNbr");
        String custName = item.get("CustName");
        String custLinkPerson = item.get("CustLinkPerson");
        final String custPhone = item.get("ContactPhone");
        String tacheName = item.get("TacheName");
        String tacheCode = item.get("TacheCode");
        String address = item.get("Address");
        String slaTime = item.get("SlaTime");
        String workOrderType = item.get("WorkOrderType");
        String createDate = item.get("CreateDate");
        String markNumber = item.get("markNumber");
        String acceptDate = item.get("acceptDate");
        String onlineOrNot = item.get("onlineOrNot");

        // The icon shows only for WORK_ORDER_LIMIT_OVERTIME. Null and the normal and alert markers
        // all hide it, and the else branch also clears an icon left on a recycled row.
        final String alertState = item.get("AlertState");
        if (alertState != null
                && alertState.equals(WORK_ORDER_LIMIT_OVERTIME)) {

            holder.isOverTime.setVisibility(View.VISIBLE);

        } else {
            holder.isOverTime.setVisibility(View.GONE);
        }


        // String concatenation prints a missing value as the word null. For example, OrderCode
        // A123 with no OrderSourceDesc shows "A123 null".
        holder.tvWorkOrderCode.setText(orderCode + " "
                + item.get("OrderSourceDesc"));
        holder.tvOrderSource.setText(item.get("OrderSourceDesc"));
        holder.tvContactLinkPhone.setText(custPhone);
        holder.tvCustName.setText(custName);
        holder.tvServiceName.setText(serviceName);
        holder.tvAccNbr.setText(accNbr);
        holder.tvAddress.setText(address);
        holder.tvSingleTime.setText(createDate);
        holder.markNumber.setText(markNumber);
        holder.tacheDefine.setText(tacheDefineName);
        holder.acceptDate.setText(acceptDate);
        holder.onlineOrNot.setText(onlineOrNot);
        holder.subscribeTime.setText(item.get("BokTime"));
        // A new ZoomTextView is built around tvAddress on each bind, with zoomScale 4.0.
        new ZoomTextView(holder.tvAddress, zoomScale);
        /* 联系ta */
        holder.ivPhoneCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                // The number is read from the map again when clicked. A null or empty ContactPhone
                // stops here with a toast, and no dialog opens.
                if (item == null || item.get("ContactPhone") == null
                        || item.get("ContactPhone").length() <= 0) {
                    BaseUIHelper.toastMessage(v.getContext(), "联系电话为空");
                    return;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
                builder.setTitle("提示");
                builder.setMessage("确定要联系用户？");
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                });
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        /**
                         * 联系ta之后，进入详单填写界面
                         */
                        Bundle bundle = new Bundle();
                        // When confirmed, WorkOrderWriteCallTimeActivity is started first, with
                        // the contact number and the WorkOrderID stored under the key
                        // WorkOrderCode. The dial intent is only built and started after it.
                        bundle.putSerializable("project", "iom");
                        bundle.putSerializable("contactLinkPhone", item.get("ContactPhone"));
                        bundle.putSerializable("WorkOrderCode", item.get("WorkOrderID"));

                        Intent intent = new Intent(v.getContext(), WorkOrderWriteCallTimeActivity.class);
                        intent.putExtras(bundle);
                        intent.putExtra("OrderClass","1SA");
                        v.getContext().startActivity(intent);
                        dialog.dismiss();

                        // ACTION_CALL dials at once and needs CALL_PHONE, which is granted at
                        // runtime from Android 6.0. If it is missing, the request goes to the
                        // activity with code 112 and this click places no call; the outcome
                        // arrives in the activity's onRequestPermissionsResult.
                        Uri localUri = Uri.parse("tel:" + item.get("ContactPhone"));
                        Intent call = new Intent(Intent.ACTION_CALL, localUri);
                        call.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//判断当前版本是否大于Android 6.0
                            if (ContextCompat.checkSelfPermission(v.getContext(), android.Manifest.permission.CALL_PHONE)
                                    != PackageManager.PERMISSION_GRANTED) {
                                ActivityCompat.requestPermissions((WorkOrderQueryKtActivity) v.getContext(),
                                        new String[]{android.Manifest.permission.CALL_PHONE},
                                        112);

                            } else {
                                v.getContext().startActivity(call);
                            }
                        } else {//不用检查权限
                            v.getContext().startActivity(call);
                        }
                    }
                });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
                // The button colours are set after show() because AlertDialog.getButton returns
                // null until the dialog has been created.
                alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                        .setTextColor(ContextCompat
                                .getColor(v.getContext(), R.color.color_1e96f7));
                alertDialog.getButton(DialogInterface.BUTTON_POSITIVE)
                        .setTextColor(ContextCompat
                                .getColor(v.getContext(), R.color.color_1e96f7));
            }
        });


        // Opens the full detail screen with WorkOrderID and OrderID as plain strings; it uses
        // startActivity, so no result comes back to the list.
        holder.btnWorkOrderDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                Intent intent = new Intent(v.getContext(),
                        WorkOrderFullDetailActivity.class);

                bundle.putString("WorkOrderID", workOrderId);
                bundle.putString("OrderID", item.get("OrderID"));

                intent.putExtras(bundle);
                v.getContext().startActivity(intent);
            }
        });

		/*工单回复  直接回复*/
        holder.btnWorkOrderReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                // phoneNumber here is the logged-in username from SessionManager, not the
                // customer's number; the customer's name, phone and address travel under their own
                // keys. Request code 256 sends the reply screen's outcome, with the row position,
                // to WorkOrderQueryKtActivity's onActivityResult. That needs mContext to be that
                // activity.
                Bundle bundleParam = new Bundle();
                bundleParam.putSerializable("WorkOrderID",
                        item.get("WorkOrderID"));
                bundleParam.putSerializable("OrderID", item.get("OrderID"));
                bundleParam.putSerializable("OrderCode", item.get("OrderCode"));
                bundleParam.putSerializable("AlertState",
                        item.get("AlertState"));
                // This carries this row's adapter position.
                bundleParam.putInt("position", position);
                bundleParam.putSerializable("phoneNumber", SessionManager.getInstance().getUsername());
                bundleParam.putSerializable("iptvOldMac",item.get("iptvOldMac"));
                bundleParam.putSerializable("tacheDefineId",item.get("tacheDefineId"));

                bundleParam.putSerializable("CustName",item.get("CustName"));
                bundleParam.putSerializable("ContactPhone",item.get("ContactPhone"));
                bundleParam.putSerializable("Address",item.get("Address"));

                Intent intent = new Intent(v.getContext(),
                        ReplyOrderKtActivity.class);
                intent.putExtras(bundleParam);

                ((WorkOrderQueryKtActivity) mContext).startActivityForResult(intent,256);
            }
        });

        /*APP上门施工工单*/
        holder.tacheDefineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v){
                // Sends the same identity keys and position as the reply button, but leaves out
                // iptvOldMac, tacheDefineId, CustName, ContactPhone and Address. It targets
                // appReplyOrderKtActivity and uses the same request code 256, so the activity
                // cannot tell the two results apart by code alone.
                Bundle bundleParam = new Bundle();
                bundleParam.putSerializable("WorkOrderID",
                        item.get("WorkOrderID"));
                bundleParam.putSerializable("OrderID", item.get("OrderID"));
                bundleParam.putSerializable("OrderCode", item.get("OrderCode"));
                bundleParam.putSerializable("AlertState",
                        item.get("AlertState"));
                bundleParam.putInt("position", position);
                bundleParam.putSerializable("phoneNumber", SessionManager.getInstance().getUsername());

                Intent intent = new Intent(v.getContext(),
                        appReplyOrderKtActivity.class);
                intent.putExtras(bundleParam);
                System.out.print("app上门施工参数"+bundleParam);
                ((WorkOrderQueryKtActivity) mContext).startActivityForResult(intent,256);
            }
        });

        /*工单反馈*/
        holder.btnWorkOrderFeedBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The feedback screen gets WorkOrderCode from the map's own WorkOrderCode key,
                // while the other buttons read OrderCode. project is fixed to iom, as in the call
                // flow. The result also returns under request code 256.
                Intent intent = new Intent(v.getContext(), ReportOrderActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("WorkOrderID", workOrderId);
                bundle.putSerializable("ContactPhone", item.get("ContactPhone"));
                bundle.putSerializable("WorkOrderCode",item.get("WorkOrderCode"));
                bundle.putSerializable("OrderID", item.get("OrderID"));
                bundle.putSerializable("project", "iom");

                intent.putExtras(bundle);
                ((WorkOrderQueryKtActivity) mContext).startActivityForResult(intent,256);
            }
        });


        // "0", null or "" all give a disabled, selected button labelled with 0. Any other value is
        // shown as is and enables the button; for example, "3" becomes 营销任务(3). Both branches set
        // text, enabled and selected so that a recycled row never keeps the previous row's state.
        String bigDataCount = item.get("bigDataCount");
        System.out.println("bigDataCount-----"+bigDataCount+"!!");
        if ("0".equals(bigDataCount)||bigDataCount==null||"".equals(bigDataCount)) {
            holder.btnWorkOrderBigData.setText("营销任务(0)");
            holder.btnWorkOrderBigData.setEnabled(false);
            holder.btnWorkOrderBigData.setSelected(true);
        }else {
            holder.btnWorkOrderBigData.setText("营销任务("+bigDataCount+")");
            holder.btnWorkOrderBigData.setEnabled(true);
            holder.btnWorkOrderBigData.setSelected(false);
        }

        /*大数据营销推荐*/
        holder.btnWorkOrderBigData
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Here phoneNumber carries the row's AccNbr, unlike the reply buttons,
                        // which send the session username. OrderCode is sent under both
                        // orderCodeBig and WorkOrderCode.
                        Bundle bundleParam = new Bundle();
                        bundleParam.putSerializable("phoneNumber", accNbr);
                        bundleParam.putSerializable("orderCodeBig",item.get("OrderCode"));
                        bundleParam.putSerializable("WorkOrderCode", item.get("OrderCode"));
                        Intent intent = new Intent(v.getContext(), NewBigDataActivity.class);
                        intent.putExtras(bundleParam);
                        v.getContext().startActivity(intent);
                    }
                });


        return convertView;
    }

    /**
     * Cached widgets for one inflated row, filled once when the row is inflated and read back from
     * the view tag on every reuse.
     */
    public class WorkformItemViewHolder {
        TextView tvWorkOrderCode, tvAddress, tvContactLinkPhone, tvCustName,
                tvOrderSource, tvSingleTime, tacheDefine, tvServiceName, tvAccNbr,markNumber,subscribeTime,onlineOrNot,acceptDate;
        Button btnWorkOrderFeedBack, btnWorkOrderReply, btnWorkOrderBigData, touch, tacheDefineButton;
        LinearLayout btnWorkOrderDetail;
        ImageView isOverTime, ivPhoneCall;
    }

    /**
     * Inserts the new rows in front, keeping their order: [a, b] plus [x, y] gives [x, y, a, b].
     * Every existing row's position, and so its id, shifts by the number added. Like the other
     * list changers it locks on the adapter and also changes the caller's list if one was shared
     * through a constructor.
     */
    public synchronized void addFromHeader(List<Map<String, String>> addItems) {
        mList.addAll(0, addItems);
        notifyDataSetChanged();
    }

    /**
     * Appends at the end, so existing positions and ids stay the same; a null addItems throws from
     * addAll before the list redraws.
     */
    public synchronized void addFromFooter(List<Map<String, String>> addItems) {
        mList.addAll(addItems);
        notifyDataSetChanged();
    }

    /**
     * Empties the backing list, including a list shared with the caller, and redraws with no rows;
     * removeAllItems behaves identically.
     */
    public synchronized void clear() {
        mList.clear();
        notifyDataSetChanged();
    }

    public synchronized void removeAllItems() {
        mList.clear();
        notifyDataSetChanged();
    }

    /**
     * Only records the flag in isLoading, under the adapter's lock.
     */
    private synchronized void setLodingStatus(boolean isLoading) {
        this.isLoading = isLoading;
    }

    private  static final int ACTION_BACK = 232;



}
