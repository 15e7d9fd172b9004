/*
 * Backs a list view with inspection work orders, where each row is a map of strings. getView
 * reuses a row's cached views, fills six text fields from the row's map and attaches two
 * listeners. Releasing the arrow image posts a Message to the optional Handler and flips the arrow
 * between two drawables. The detail button opens WorkOrderDetailInspectActivity with the row's two
 * ids. When a list is passed to a constructor, the adapter keeps that same list object, so the
 * add, clear and accept methods change the caller's list and, except setAccepted, refresh the
 * view.
 */
package com.welvitor.app.adapter.workform.revision.inspect;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvitor.app.AppContext;
import com.welvitor.app.R;
import com.welvitor.app.ui.workform.revision.inspectplan.WorkOrderDetailInspectActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PrivateWorkOrderInspectListAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private Context mContext;
    private AppContext mAppContext;

    /**
     * Starts as an empty list, so a null list argument still gives getCount a value of 0 rather
     * than failing.
     */
    private List<Map<String,String>> mList = new ArrayList<Map<String,String>>();
    private static final String TAG = "PrivateWorkOrderInspectListAdapter";
    private Resources res;
    /**
     * One flag shared by every row, not kept per row: releasing row 0's arrow shows arrow02, and
     * then releasing row 3's arrow shows arrow2.
     */
    private boolean isLeft = false;
    private Handler handler;
    private GestureDetector mGestureDetector;

    /**
     * Leaves mAppContext, handler and mGestureDetector null, so arrow touches send no message and
     * every touch event is consumed.
     */
    public PrivateWorkOrderInspectListAdapter(Context context) {
        mContext = context;
        mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        initAQuery();
    }

    /**
     * A non-null list becomes the backing list itself, not a copy, so later changes through this
     * adapter are visible to the caller.
     */
    public PrivateWorkOrderInspectListAdapter(Context context, AppContext appContext,List<Map<String,String>> list) {
        mContext = context;
        mAppContext = appContext;
        mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if(null!= list) mList = list;
        initAQuery();
    }

    /**
     * The Handler receives the arrow release messages, and the detector is given every touch event
     * on the arrow.
     */
    public PrivateWorkOrderInspectListAdapter(Context context, AppContext appContext,List<Map<String,String>> list,Handler handler,GestureDetector mGestureDetector) {
        mContext = context;
        mAppContext = appContext;
        this.handler = handler;
        this.mGestureDetector = mGestureDetector;
        mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if(null!= list) mList = list;

        initAQuery();
    }

    /**
     * This constructor never calls initAQuery, so res stays null; it also leaves handler and
     * mGestureDetector null, so touching the arrow only toggles its image.
     */
    public PrivateWorkOrderInspectListAdapter(Context context,List<Map<String,String>> list) {
        mContext = context;
        mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if(null!= list) mList = list;

    }

    /**
     * 初始化资源
     */
    private void initAQuery() {
        res =  mContext.getResources();
    }

    /**
     * The row count is the size of the backing list, so it changes as soon as that list is
     * changed.
     */
    public int getCount() {
        return mList.size();
    }

    public Object getItem(int position) {
        return mList.get(position);
    }

    /**
     * Ids equal positions, so inserting rows at the top gives every existing row a new id.
     */
    public long getItemId(int position) {
        return position;
    }

    /**
     * Listeners are set again on every bind, so a recycled row drops the listeners that captured
     * its earlier position and map.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        WorkformItemViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.inspect_workform_private_query_item, null);
            holder = new WorkformItemViewHolder();
            // The holder is stored in the tag so that recycled rows skip the findViewById lookups
            // in the else branch.
            convertView.setTag(holder);

            holder.tvName = (TextView) convertView.findViewById(R.id.name_tv);//检查名称
            holder.tvBeginDate = (TextView) convertView.findViewById(R.id.beginDate_tv);//检查开始时间
            holder.tvEndDate = (TextView) convertView.findViewById(R.id.endDate_tv);//检查结束时间
            holder.tvPartyName = (TextView) convertView.findViewById(R.id.partyName_tv);//被分配人员
            holder.tvPartyType = (TextView) convertView.findViewById(R.id.partyType_tv);//被分配人员类型
            holder.tvOrderState = (TextView) convertView.findViewById(R.id.orderState_tv);//进展状态
            holder.btnWorkOrderDetail = (Button) convertView.findViewById(R.id.btnWorkOrderDetail);//巡检详情

            holder.touch=(ImageView)convertView.findViewById(R.id.touch);
        } else {
            holder = (WorkformItemViewHolder) convertView.getTag();
        }
        // A final copy of the holder is needed because the anonymous touch listener reads it.
        final WorkformItemViewHolder touchHolder=holder;
        //初始化点击箭头事件
        holder.touch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action=event.getAction();
                int index=position;
                // Action 1 is MotionEvent.ACTION_UP, so only the finger release sends the message
                // and flips the arrow; down and move events skip this block.
                if(1==action){
                    Message msg=new Message();
                    msg.what=1;
                    msg.obj=touchHolder.touch;
                    // what is 1, obj is the arrow view and arg1 is the row position, so the
                    // handler can tell which row was tapped.
                    msg.arg1=index;
                    if(null!=handler) handler.sendMessage(msg);

                    if(!isLeft){
                        touchHolder.touch.setImageResource(R.drawable.arrow02);
                        isLeft=true;
                    }else{
                        touchHolder.touch.setImageResource(R.drawable.arrow2);
                        isLeft=false;
                    }

                }


                // The gesture detector still sees every event, including the up event already
                // handled above; without a detector every event is consumed.
                return null==mGestureDetector || mGestureDetector.onTouchEvent(event);
            }
        });

        //设置数据
        final Map<String,String> map = mList.get(position);
        final String workOrderId = map.get("workOrderId");//工单id
        final String orderId = map.get("OrderID");//业务id
        String name = map.get("InsPlanName");
        String beginDate = map.get("BeginDate");
        String endDate = map.get("EndDate");
        String partyName = map.get("PartyName");
        String partyType = map.get("PartyTypeName");
        String orderState = map.get("OrderStateName");

        holder.tvName.setText(name);
        holder.tvBeginDate.setText(beginDate);
        holder.tvEndDate.setText(endDate);
        holder.tvPartyName.setText(partyName);
        holder.tvPartyType.setText(partyType);
        holder.tvOrderState.setText(orderState);

        //打开巡检详情页面
        holder.btnWorkOrderDetail.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The view's own context starts the activity, so the adapter's stored context
                // plays no part here.
                Intent intent = new Intent(v.getContext(), WorkOrderDetailInspectActivity.class);//巡检工单详情
                bundle.putString("WorkOrderID", workOrderId);
                bundle.putString("OrderID", orderId);
                intent.putExtras(bundle);
                v.getContext().startActivity(intent);
            }
        });

        return convertView;
    }

    public class WorkformItemViewHolder {
        TextView tvName,tvBeginDate,tvEndDate,tvPartyName,tvPartyType,tvOrderState;//巡检计划名称、开始时间、结束时间、被分配人员、被分配人员类型、进展状态
        Button btnWorkOrderDetail;//巡检详情
        ImageView touch;
    }

    /**
     * Takes a holder obtained from a row's tag and gives one color to all six text views and the
     * detail button.
     */
    public void setColor(WorkformItemViewHolder holder,int colorPurple){
        holder.tvName.setTextColor(colorPurple);//检查名称
        holder.tvBeginDate.setTextColor(colorPurple);//检查开始时间
        holder.tvEndDate.setTextColor(colorPurple);//检查结束时间
        holder.tvPartyName.setTextColor(colorPurple);//被分配人员
        holder.tvPartyType.setTextColor(colorPurple);//被分配人员类型
        holder.tvOrderState.setTextColor(colorPurple);//进展状态
        holder.btnWorkOrderDetail.setTextColor(colorPurple);//巡检详情
    }

    /**
     * 添加list中的节点到mlist的顶部
     * @param list
     */
    public synchronized void addFromHeader(List<Map<String,String>> list) {
        mList.addAll(0, list);
        notifyDataSetChanged();
    }

    /**
     * 添加list中的节点到mlist的底部
     * @param list
     */
    public synchronized void addFromFooter(List<Map<String,String>> list) {
        // Appends the items after the last row, so the positions of existing rows stay the same.
        mList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * 设置是否受理的状态保存本地
     * @param position
     */
    public synchronized void setAccepted(int position, String isAccepted) {
        Map<String,String> map = mList.get(position);
        map.put("WorkOrderState", isAccepted);
    }

    /**
     * 判断是否受理
     * @param position
     */
    public boolean isAccepted(int position) {
        // Any value other than "N" counts as accepted. The row must hold a WorkOrderState value,
        // because a missing key makes equals be called on null.
        Map<String,String> map = mList.get(position);
        return !map.get("WorkOrderState").equals("N");
    }

    /**
     * 移除所有adapter中的数据
     */
    public synchronized void removeAllItems() {
        // Empties the backing list, which is the caller's own list when one was passed to a
        // constructor.
        mList.clear();
        notifyDataSetChanged();
    }

}
