/*
 * Shows a single line of text per row, taken from the "onuInfo" value of each map in a list of
 * string maps. The constructors keep the given list by reference; the add and remove methods
 * mutate it and call notifyDataSetChanged so the view rebinds. getView recycles rows with a holder
 * held in the view tag, and setAccepted and isAccepted read and write WorkOrderState in the same
 * maps.
 */
package com.welvitor.app.adapter.workform.revision.onu;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welvitor.app.AppContext;
import com.welvitor.app.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * Title: PrivateONUMACAdapter.java
 * </p>
 * <p>
 * Description:自定义工单列表适配器
 * </p>
 *
 */
public class PrivateONUMACAdapter extends BaseAdapter {

    private static final String TAG = "PrivateONUMacAdapter";

    /**
     * 工单数据
     */
    private List<Map<String, String>> mList = new ArrayList<Map<String, String>>();

    private Context mContext;
    private Resources res;
    private LayoutInflater mInflater;
    private boolean isLeft = false;
    private AppContext mAppContext;
    private Handler handler;
    private GestureDetector mGestureDetector;

    public PrivateONUMACAdapter(Context context) {
        this.mContext = context;
        this.mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        initAQuery();
    }
    /**
     * Uses the caller's list directly, so edits through this adapter are visible to the caller;
     * null keeps the empty default.
     */
    public PrivateONUMACAdapter(Context context, AppContext app,
                                List<Map<String, String>> list) {
        this.mContext = context;
        this.mAppContext = app;
        this.mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (list != null) {
            this.mList = list;
        }
        initAQuery();
    }

    public PrivateONUMACAdapter(Context context, AppContext app,
                                List<Map<String, String>> list, Handler handler,
                                GestureDetector gestureDetector) {
        this.mContext = context;
        this.mAppContext = app;
        this.handler = handler;
        this.mGestureDetector = gestureDetector;
        this.mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (list != null) {
            this.mList = list;
        }
        initAQuery();
    }

    public PrivateONUMACAdapter(Context context, List<Map<String, String>> list) {
        this.mContext = context;
        this.mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (list != null) {
            this.mList = list;
        }
    }

    private void initAQuery() {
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
        // Position doubles as id, so ids move when addFromHeader inserts rows before existing
        // ones.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        WorkformItemViewHolder holder;
        // Inflates and caches the single TextView only when no recycled row is offered; reused
        // rows get their holder back from the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.tj_onu_mac_item, null);
            holder = new WorkformItemViewHolder();
            convertView.setTag(holder);

            //文本
            holder.tvONUInfo = (TextView) convertView
                    .findViewById(R.id.onu_info_tv);
        } else {
            holder = (WorkformItemViewHolder) convertView.getTag();
        }

        // A map without "onuInfo" gives null, which TextView shows as empty.
        String onuKw = mList.get(position).get("onuInfo");

        holder.tvONUInfo.setText(onuKw);

        return convertView;
    }

    /**
     * Sets the colour of the row's only text view.
     */
    public void setColor(WorkformItemViewHolder holder, int color) {
        holder.tvONUInfo.setTextColor(color);
    }

    /**
     * 从头部添加数据
     *
     * @param list
     */
    public synchronized void addFromHeader(List<Map<String, String>> list) {
        // New maps land before the old ones in their given order: [A] plus [X, Y] becomes [X, Y,
        // A].
        mList.addAll(0, list);
        notifyDataSetChanged();
    }

    /**
     * 从尾部添加数据
     *
     * @param list
     */
    public synchronized void addFromFooter(List<Map<String, String>> list) {
        mList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * 更新采单状态
     *
     * @param position
     */
    public synchronized void setAccepted(int position, String isAccepted) {
        // Stores the flag in the row map without notifying; the row text does not show it.
        mList.get(position).put("WorkOrderState", isAccepted);
    }

    /**
     * 判断是否已经采单
     *
     * @param position
     * @return
     */
    public boolean isAccepted(int position) {
        // Anything but "N" reads as accepted; the key must be present, or get returns null and
        // equals throws NullPointerException.
        return !mList.get(position).get("WorkOrderState").equals("N");
    }

    /**
     * 删除全部数据项.
     */
    public synchronized void removeAllItems() {
        // Empties the caller's list too, since it is shared.
        mList.clear();
        notifyDataSetChanged();
    }

    public class WorkformItemViewHolder {
        TextView tvONUInfo;
    }
}
