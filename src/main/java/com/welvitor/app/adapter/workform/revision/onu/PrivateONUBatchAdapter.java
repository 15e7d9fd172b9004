/*
 * Feeds rows to an AdapterView from a list of string maps, showing the STOCK_ID_NEW, MODEL_DESC
 * and RES_COUNT values of each map in three text views. A list given to a constructor is kept by
 * reference, so the add and remove methods change the caller's list and then call
 * notifyDataSetChanged so the view rebuilds its rows. getView reuses row views through a holder
 * stored in each view's tag, and the acceptance methods read and write a WorkOrderState entry in
 * the same maps.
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
 * Title: PrivateONUBatchAdapter.java
 * </p>
 * <p>
 * Description:自定义工单列表适配器
 * </p>
 *
 */
public class PrivateONUBatchAdapter extends BaseAdapter {

    private static final String TAG = "PrivateONUBatchAdapter";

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

    public PrivateONUBatchAdapter(Context context) {
        this.mContext = context;
        this.mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        initAQuery();
    }
    /**
     * Adopts the given list itself, not a copy; a null list leaves the empty ArrayList from the
     * field initializer in place.
     */
    public PrivateONUBatchAdapter(Context context, AppContext app,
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

    public PrivateONUBatchAdapter(Context context, AppContext app,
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

    public PrivateONUBatchAdapter(Context context, List<Map<String, String>> list) {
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
        // The id is just the position, so it shifts on head inserts: after addFromHeader with
        // three maps, the row that had id 0 reports id 3.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        WorkformItemViewHolder holder;
        // With no row to reuse, a new one is inflated and its text views are looked up once and
        // cached in the holder kept as the view's tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.tj_onu_batch_item, null);
            holder = new WorkformItemViewHolder();
            convertView.setTag(holder);

            //文本
            holder.tvONUKw = (TextView) convertView
                    .findViewById(R.id.onu_kw_tv);//库位
            holder.tvONUZdxh = (TextView) convertView
                    .findViewById(R.id.onu_zdxh_tv);//终端型号
            holder.tvONUSl = (TextView) convertView
                    .findViewById(R.id.onu_sl_tv);//数量
        } else {
            holder = (WorkformItemViewHolder) convertView.getTag();
        }

        // A missing key yields null, which TextView.setText shows as empty text.
        Map<String, String> map_ = mList.get(position);
        String onuKw = map_.get("STOCK_ID_NEW");
        String onuZdxh = map_.get("MODEL_DESC");
        String onuSl = map_.get("RES_COUNT");

        holder.tvONUKw.setText(onuKw);
        holder.tvONUZdxh.setText(onuZdxh);
        holder.tvONUSl.setText(onuSl);

        return convertView;
    }

    /**
     * The holder is the one stored as a row view's tag; color is an ARGB int as
     * TextView.setTextColor expects.
     */
    public void setColor(WorkformItemViewHolder holder, int color) {
        holder.tvONUKw.setTextColor(color);
        holder.tvONUZdxh.setTextColor(color);
        holder.tvONUSl.setTextColor(color);
    }

    /**
     * 从头部添加数据
     *
     * @param list
     */
    public synchronized void addFromHeader(List<Map<String, String>> list) {
        // Keeps the new maps' order ahead of the old ones: [A, B] plus [X, Y] becomes [X, Y, A,
        // B].
        mList.addAll(0, list);
        notifyDataSetChanged();
    }

    /**
     * 从尾部添加数据
     *
     * @param list
     */
    public synchronized void addFromFooter(List<Map<String, String>> list) {
        // Appends after the last row, so [A, B] plus [X] becomes [A, B, X].
        mList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * 更新采单状态
     *
     * @param position
     */
    public synchronized void setAccepted(int position, String isAccepted) {
        // Changes the stored map without notifying observers; none of the columns getView shows
        // reads this key.
        mList.get(position).put("WorkOrderState", isAccepted);
    }

    /**
     * 判断是否已经采单
     *
     * @param position
     * @return
     */
    public boolean isAccepted(int position) {
        // True for any WorkOrderState value other than "N"; the map must hold the key, since a
        // missing one makes get return null and equals then throws NullPointerException.
        return !mList.get(position).get("WorkOrderState").equals("N");
    }

    /**
     * 删除全部数据项.
     */
    public synchronized void removeAllItems() {
        // Clears the shared list in place, so a list supplied by the caller is emptied too.
        mList.clear();
        notifyDataSetChanged();
    }

    public class WorkformItemViewHolder {
        TextView tvONUKw;
        TextView tvONUZdxh;
        TextView tvONUSl;
    }
}
