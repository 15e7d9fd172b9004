/*
 * Binds a list of work-order records, each a map of string fields, to rows of a list view, and
 * connects each row's controls to the detail, reply, feedback, marketing-task and phone-call
 * flows. getView inflates a row or reuses a recycled one, keeps its child views in a
 * WorkformItemViewHolder stored as the view tag, fills the text fields from the row's map, and
 * attaches click listeners that capture that map. The reply, app-reply and feedback buttons, the
 * touch button and the call-permission request cast a context to WorkOrderQueryCustOrderActivity,
 * so the adapter has to be hosted by that activity. The synchronized add and clear methods change
 * the backing list and then call notifyDataSetChanged so the list view redraws.
 */
package com.welvitor.app.adapter.workform.revision.kt;

import android.Manifest;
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
import android.view.View.OnClickListener;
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
import com.welvitor.app.ui.workform.revision.cust.WorkOrderQueryCustOrderActivity;
import com.welvitor.app.ui.workform.revision.kt.NewBigDataActivity;
import com.welvitor.app.ui.workform.revision.kt.ReplyOrderKtActivity;
import com.welvitor.app.ui.workform.revision.kt.WorkOrderFullDetailActivity;
import com.welvitor.app.ui.workform.revision.kt.WorkOrderQueryKtActivity;
import com.welvitor.app.ui.workform.revision.kt.appReplyOrderKtActivity;
import com.welvitor.app.ui.workform.revision.publiccontrol.ReportOrderActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Rows are addressed by index: getItemId returns the position, so the ids of existing rows change
 * whenever addFromHeader inserts rows in front of them.
 */
public class WorkOrderCustListAdapter extends BaseAdapter {


    private AQuery aQuery;
    private AppContext mAppContext;
    private Session session;
    private Resources res;
    private Context mContext;
    private LayoutInflater mInflater;

    /**
     * getView compares a row's AlertState with WORK_ORDER_LIMIT_OVERTIME to decide whether the
     * overtime icon is shown.
     */
    public static final String WORK_ORDER_LIMIT_NORMAL = "10N";
    public static final String WORK_ORDER_LIMIT_ALERT = "10A";
    public static final String WORK_ORDER_LIMIT_OVERTIME = "10V";

    /**
     * Starts empty, so getCount is 0 until data arrives. When a constructor receives a non-null
     * list it keeps that same object, so the caller and this adapter's add and clear methods all
     * change one shared list.
     */
    private List<Map<String, String>> mList = new ArrayList<Map<String, String>>();
    //Activity request code
    private final static int OPEN_REPLY_ORDER_REQUEST = 0xE8;
    private static final String TAG = "WorkformItemKtAdapter";
    private RelativeLayout mainLayout;
    private ProgressDialog mPgDialog;
    private CustomDialog.Builder mPgDialogOper;
    private ListView listView;
    private Handler handler;
    private GestureDetector mGestureDetector;
    private int curSelectedPos;
    private AjaxCallback<JSONObject> workOrderOptCallback;
    private boolean isLoading;
    private boolean isLeft = false;

    /**
     * Sets no AppContext or session and starts with the empty list; rows come later through
     * addFromHeader or addFromFooter.
     */
    public WorkOrderCustListAdapter(Context context) {
        mContext = context;
        mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        initAQuery();
    }

    /**
     * A null list is ignored and the empty list from the field initializer stays in place.
     */
    public WorkOrderCustListAdapter(Context context, List<Map<String, String>> list) {
        mContext = context;
        mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if(list!=null){
            mList = list;
        }
    }

    /**
     * The session is read from appContext here, so appContext must be non-null or getSession
     * throws a NullPointerException.
     */
    public WorkOrderCustListAdapter(Context context, AppContext appContext, List<Map<String, String>> list) {
        mContext = context;
        mAppContext = appContext;
        session = mAppContext.getSession();
        mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if(list != null){
            mList = list;
        }

        initAQuery();
    }

    /**
     * Same set-up as the three-argument constructor, and also keeps the host's handler and gesture
     * detector.
     */
    public WorkOrderCustListAdapter(Context context, AppContext appContext, List<Map<String, String>> list,Handler handler,GestureDetector mGestureDetector) {
        mContext = context;
        mAppContext = appContext;
        session = mAppContext.getSession();
        this.handler = handler;
        this.mGestureDetector = mGestureDetector;
        mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if(list != null){
            mList = list;
        }

        initAQuery();
    }

    /**
     * Builds the AQuery helper on mContext and caches its resources, so it has to run after
     * mContext is assigned, which is why the constructors that call it do so last.
     */
    private void initAQuery() {
        aQuery = new AQuery(mContext);
        res = mContext.getResources();
    }

    public int getCount() {
        return mList.size();
    }

    /**
     * Returns the row's map itself; a position outside 0 to getCount()-1 throws
     * IndexOutOfBoundsException.
     */
    public Object getItem(int position) {
        return mList.get(position);
    }

    public long getItemId(int position) {

        return position;
    }

    /**
     * Called by the list view for each visible row. It reads the row's map, binds fields to a new
     * or recycled view, and replaces every listener so that a recycled view never acts on the data
     * of the row it showed before.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {

        WorkformItemViewHolder holder = null;
        // Read before the view is bound so that every listener below captures this row's map
        // rather than looking it up again later by position.
        Map<String, String> itemObj = mList.get(position);
        String bigDataCount;
        // With no recycled view, the row layout is inflated and each child is looked up once and
        // kept in the holder. Recycled rows take the holder from the tag and skip findViewById.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.xj_workform_query_kt_item, null);
            holder = new WorkformItemViewHolder();
            convertView.setTag(holder);

            holder.btnWorkOrderReply = (Button) convertView.findViewById(R.id.btnWorkOrderReply);
            holder.tacheDefineButton = (Button) convertView.findViewById(R.id.tacheDefineButton);
            holder.tvWorkOrderCode = (TextView) convertView.findViewById(R.id.workorder_ordercode_tv);
            holder.tvOrderSource = (TextView) convertView.findViewById(R.id.order_source_tv);
            holder.tvContactLinkPhone = (TextView) convertView
                    .findViewById(R.id.workorder_contact_tel_tv);
            holder.tvCustName = (TextView) convertView.findViewById(R.id.workorder_contact_name_tv);
            holder.tvServiceName = (TextView) convertView.findViewById(R.id.workorder_service_name_tv);
            holder.tvAccNbr = (TextView) convertView.findViewById(R.id.workorder_service_nbr_tv);
            holder.isOverTime = (ImageView)convertView.findViewById(R.id.isOverTime);
            holder.ivPhoneCall = (ImageView)convertView.findViewById(R.id.ivPhoneCall);
            holder.tvAddress = (TextView) convertView.findViewById(R.id.workorder_address_tv);
            holder.tvSingleTime = (TextView) convertView.findViewById(R.id.workorder_order_daodantime_tv);
            holder.btnWorkOrderDetail = (LinearLayout) convertView.findViewById(R.id.linearLayout);
            holder.markNumber = (TextView) convertView.findViewById(R.id.markNumber_tv);
            holder.tacheDefine = (TextView) convertView.findViewById(R.id.tacheDefine_tv);
            holder.btnWorkOrderFeedBack = (Button) convertView.findViewById(R.id.btnWorkOrderFeedBack);
            holder.btnWorkOrderBigData = (Button) convertView.findViewById(R.id.btnWorkOrderBigData);
            holder.touch = (Button) convertView.findViewById(R.id.touch);
        } else {
            holder = (WorkformItemViewHolder) convertView.getTag();
        }
        // APP on-site construction orders get their own reply button
        String tacheDefineName = itemObj.get("tacheDefineName");
        // tacheDefineName must be present in the map, or equals throws a NullPointerException.
        // Exactly one of the two reply buttons is shown, and both branches set both visibilities
        // because a recycled row may still show the other button. The else-if condition is just
        // the negation, so it behaves as a plain else.
        if(tacheDefineName.equals("APP上门施工")){
            holder.btnWorkOrderReply.setVisibility(View.GONE);
            holder.tacheDefineButton.setVisibility(View.VISIBLE);

        }else if(!tacheDefineName.equals("APP上门施工")){
            holder.tacheDefineButton.setVisibility(View.GONE);
            holder.btnWorkOrderReply.setVisibility(View.VISIBLE);
        }

        // Passes this row's position to the host's initMenuBtn. The cast uses the clicked view's
        // context, so it fails unless that context is WorkOrderQueryCustOrderActivity.
        holder.touch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ((WorkOrderQueryCustOrderActivity)view.getContext()).initMenuBtn(position);

            }
        });


        // Map keys are case-sensitive, and a missing key gives null.
        final String workOrderId = itemObj.get("WorkOrderID");
        final String serviceName = itemObj.get("ServiceName");
        final String orderCode = itemObj.get("OrderCode");
        final String accNbr = itemObj.get("AccNbr");
        final String custName = itemObj.get("CustName");
        final String custLinkPerson = itemObj.get("CustLinkPerson");
        final String custPhone = itemObj.get("ContactPhone");
        final String tacheName = itemObj.get("TacheName");
        final String tacheCode = itemObj.get("TacheCode");
        final String address = itemObj.get("Address");
        final String slaTime = itemObj.get("SlaTime");
        final String workOrderType = itemObj.get("WorkOrderType");
        final String createDate = itemObj.get("CreateDate");
        final String markNumber = itemObj.get("markNumber");
        final String alertState = itemObj.get("AlertState");

        // Compares with a null check first, so a row without AlertState simply hides the icon. The
        // else branch matters because a recycled view may still show the icon from an overtime
        // row.
        if(alertState != null && alertState.equals(WORK_ORDER_LIMIT_OVERTIME)) {
            holder.isOverTime.setVisibility(View.VISIBLE);

        }else {
            holder.isOverTime.setVisibility(View.GONE);
        }
        holder.tvWorkOrderCode.setText(orderCode);
        holder.tvOrderSource.setText(itemObj.get("OrderSourceDesc"));
        holder.tvContactLinkPhone.setText(custPhone);
        holder.tvCustName.setText(custName);
        holder.tvServiceName.setText(serviceName);
        holder.tvAccNbr.setText(accNbr);

        holder.tvAddress.setText(address);

        holder.tvSingleTime.setText(createDate);
        holder.markNumber.setText(markNumber);
        holder.tacheDefine.setText(tacheDefineName);
        // Asks for confirmation only when ContactPhone is non-empty; otherwise a toast is shown.
        // On confirm it builds a CALL intent on a tel: URI, for example ContactPhone "12345" gives
        // "tel:12345".
        holder.ivPhoneCall.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(itemObj != null && itemObj.get("ContactPhone") != null && itemObj.get("ContactPhone").length() > 0){
                    AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
                    builder.setTitle("提示");
                    builder.setMessage("确定要联系用户？");
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,int which) {
                            dialog.dismiss();
                            Uri localUri =Uri.parse("tel:" + itemObj.get("ContactPhone"));
                            Intent call=new Intent("android.intent.action.CALL",localUri);
                            // The new-task flag lets startActivity work from a context that is not
                            // an activity.
                            call.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                                // From API 23 CALL_PHONE is a runtime permission. If it is not
                                // granted, the host activity is asked for it with request code 112
                                // and no call is placed, so the user has to confirm again once
                                // permission is granted. Below API 23 the call starts at once.
                                if(Build.VERSION.SDK_INT>=23){
                                if(ContextCompat.checkSelfPermission(v.getContext(),
                                        Manifest.permission.CALL_PHONE)!=PackageManager.PERMISSION_GRANTED){
                                    ActivityCompat.requestPermissions((WorkOrderQueryCustOrderActivity)v.getContext(),new String[]{Manifest.permission.CALL_PHONE},112);
                                }else{
                                    v.getContext().startActivity(call);

                                }
                            }else{
                                    v.getContext().startActivity(call);
                                    }
                        }
                    });
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                    // The button colours are set after show() because AlertDialog's getButton
                    // returns the buttons only once the dialog has been created.
                    alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(v.getContext(),R.color.color_1e96f7));
                    alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(v.getContext(),R.color.color_1e96f7));
                }
                else{
                    BaseUIHelper.toastMessage(v.getContext(),"联系电话为空");
                }
            }
        });
        // Opens the full detail screen with WorkOrderID and OrderID through plain startActivity,
        // so no result comes back to the host.
        holder.btnWorkOrderDetail.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bd = new Bundle();
                Intent it = new Intent(v.getContext(),
                        WorkOrderFullDetailActivity.class);

                bd.putString("WorkOrderID", workOrderId);
                bd.putString("OrderID", itemObj.get("OrderID"));
                it.putExtras(bd);
                v.getContext().startActivity(it);
            }
        });

        // Sends the reply screen the order identifiers, the alert state, the logged-in username as
        // phoneNumber, and the IPTV and tache-definition fields it needs.
        holder.btnWorkOrderReply.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                // 回复工单：打开回复工单界面;
                Bundle b = new Bundle();
                b.putSerializable("WorkOrderID",itemObj.get("WorkOrderID"));
                b.putSerializable("OrderID",itemObj.get("OrderID"));

                b.putSerializable("OrderCode",itemObj.get("OrderCode"));
                b.putSerializable("AlertState",itemObj.get("AlertState"));
                b.putInt("position", curSelectedPos);
                b.putSerializable("phoneNumber", SessionManager
                        .getInstance().getUsername());
                b.putSerializable("iptvOldMac",itemObj.get("iptvOldMac"));
                b.putSerializable("tacheDefineId",itemObj.get("tacheDefineId"));
                Intent it = new Intent(v.getContext(), ReplyOrderKtActivity.class);
                it.putExtras(b);
                // The adapter is hosted by WorkOrderQueryCustOrderActivity, which this cast
                // expects. The result comes back through that activity's onActivityResult under
                // request code 256, not OPEN_REPLY_ORDER_REQUEST.
                WorkOrderQueryCustOrderActivity workformQueryKtActivity = (WorkOrderQueryCustOrderActivity) mContext;
                workformQueryKtActivity
                        .startActivityForResult(it, 256);

            }
        });

        // Shown instead of the normal reply button for app on-site construction orders. It sends
        // the same extras without iptvOldMac and tacheDefineId and opens appReplyOrderKtActivity.
        // Because it uses request code 256 like reply and feedback, the host cannot tell these
        // results apart by request code alone.
        holder.tacheDefineButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle b = new Bundle();
                b.putSerializable("WorkOrderID",itemObj.get("WorkOrderID"));
                b.putSerializable("OrderID",itemObj.get("OrderID"));
                b.putSerializable("OrderCode",itemObj.get("OrderCode"));
                b.putSerializable("AlertState",itemObj.get("AlertState"));
                b.putInt("position", curSelectedPos);
                b.putSerializable("phoneNumber", SessionManager
                        .getInstance().getUsername());


                Intent it = new Intent(v.getContext(), appReplyOrderKtActivity.class);
                it.putExtras(b);
                WorkOrderQueryCustOrderActivity workformQueryKtActivity = (WorkOrderQueryCustOrderActivity) mContext;
                workformQueryKtActivity
                        .startActivityForResult(it, 256);
            }
        });


        // Opens ReportOrderActivity with the order identifiers, the contact phone and project
        // "iom", and the host receives its result under request code 256.
        holder.btnWorkOrderFeedBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle b = new Bundle();
                b.putSerializable("WorkOrderID", workOrderId);
                b.putSerializable("ContactPhone",itemObj.get("ContactPhone"));
                b.putSerializable("WorkOrderCode",itemObj.get("WorkOrderCode"));
                b.putSerializable("OrderID",itemObj.get("OrderID"));
                b.putSerializable("project","iom");

                Intent it = new Intent(v.getContext(),
                        ReportOrderActivity.class);
                it.putExtras(b);
                WorkOrderQueryCustOrderActivity workformQueryKtActivity = (WorkOrderQueryCustOrderActivity)mContext;
                workformQueryKtActivity
                        .startActivityForResult(it, 256);
            }
        });

         // A missing, empty or "0" count shows a zero label and disables the button; any other
         // value is shown as it is. For example "3" gives the label with (3) and an enabled
         // button. The "0".equals check comes first and cannot throw on null.
         bigDataCount = itemObj.get("bigDataCount");
        System.out.println("bigDataCount"+"-----" + bigDataCount + "!!");
        if("0".equals(bigDataCount) || null == bigDataCount || "".equals(bigDataCount)){
            holder.btnWorkOrderBigData.setText("营销任务(0)");
            holder.btnWorkOrderBigData.setEnabled(false);
            holder.btnWorkOrderBigData.setSelected(true);
        }else {
            holder.btnWorkOrderBigData.setText("营销任务(" + bigDataCount +")");
            holder.btnWorkOrderBigData.setEnabled(true);
            holder.btnWorkOrderBigData.setSelected(false);
        }
        // The listener is set on every row, but a disabled button does not deliver clicks, so only
        // rows with a non-zero count reach NewBigDataActivity.
        holder.btnWorkOrderBigData.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle b = new Bundle();
                // The service number travels as phoneNumber, and OrderCode is sent under two keys,
                // orderCodeBig and WorkOrderCode.
                b.putSerializable("phoneNumber",accNbr);
                b.putSerializable("orderCodeBig",itemObj.get("OrderCode"));
                b.putSerializable("WorkOrderCode",itemObj.get("OrderCode"));


                Intent it = new Intent(v.getContext(),
                        NewBigDataActivity.class);
                it.putExtras(b);
                v.getContext().startActivity(it);


            }
        });

        return convertView;
    }

    /**
     * Inserts the new rows at the front, so existing rows move down by list.size(); with 5 rows,
     * adding 2 moves old row 0 to position 2. A null list throws a NullPointerException. The lock
     * covers only this adapter's own methods, and notifyDataSetChanged has to run on the UI
     * thread.
     */
    public synchronized void addFromHeader(List<Map<String, String>> list) {

        mList.addAll(0,
                list);
        notifyDataSetChanged();
    }

    /**
     * Appends after the last row and leaves the positions of existing rows unchanged.
     */
    public synchronized void addFromFooter(List<Map<String, String>> list) {
        mList.addAll(
                list);
        notifyDataSetChanged();
    }

    /**
     * Because the list may be the caller's own object, clearing it here also empties the caller's
     * list.
     */
    public synchronized void clear() {
        mList.clear();

        notifyDataSetChanged();
    }

    /**
     * Has the same effect as clear: it empties the shared list and refreshes the view.
     */
    public synchronized void removeAllItems() {
        mList.clear();
        notifyDataSetChanged();
    }

    /**
     * Changes isLoading while holding the same adapter lock that guards the list methods.
     */
    private synchronized void setLodingStatus(boolean status) {

        isLoading = status;
    }


    /**
     * Holds the child views of one row layout so that recycled rows can be bound without further
     * lookups. One holder belongs to each inflated row and is stored as that row's tag.
     */
    public class WorkformItemViewHolder {

        TextView tvWorkOrderCode;
        TextView tvOrderSource;
        TextView tvContactLinkPhone;
        TextView tvCustName;
        TextView tvServiceName;
        TextView tvAddress;
        TextView tvSingleTime;
        TextView tvAccNbr;
        TextView markNumber;
        TextView tacheDefine;
        Button btnWorkOrderReply;
        ImageView isOverTime;
        LinearLayout btnWorkOrderDetail;
        Button btnWorkOrderFeedBack;
        Button  btnWorkOrderBigData;
        Button tacheDefineButton;
        Button touch;
        ImageView ivPhoneCall;

    }
}
