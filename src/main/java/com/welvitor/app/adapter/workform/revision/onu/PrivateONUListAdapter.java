/*
 * Backs a list of stock rows, each taken from one map of strings and shown as five text columns
 * holding the values under ONUKW, ONUQCKC, ONUSYL, ONURKL and ONUDBL. The adapter works on the
 * list handed to its constructor rather than a copy; addFromHeader, addFromFooter and
 * removeAllItems edit it and then call notifyDataSetChanged, which makes the attached view ask
 * getCount and getView again. Row views are recycled with a holder kept in the view tag, and
 * setAccepted and isAccepted share a WorkOrderState entry in the row maps.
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
 * Title: PrivateONUListAdapter.java
 * </p>
 * <p>
 * Description:自定义工单列表适配器
 * </p>
 *
 */
public class PrivateONUListAdapter extends BaseAdapter {

    private static final String TAG = "PrivateONUListAdapter";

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

    public PrivateONUListAdapter(Context context) {
        this.mContext = context;
        this.mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        initAQuery();
    }
    public PrivateONUListAdapter(Context context, AppContext app,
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

    /**
     * Same as the three-argument form, but also keeps a Handler and a GestureDetector; a null list
     * keeps the initial empty ArrayList.
     */
    public PrivateONUListAdapter(Context context, AppContext app,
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

    public PrivateONUListAdapter(Context context, List<Map<String, String>> list) {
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
        // Reads the current size, so every edit made to the shared list shows up here once the
        // view is notified.
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions and are not tied to the data: inserting two maps at the head turns
        // the row with id 5 into id 7.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        WorkformItemViewHolder holder;
        // A fresh row is inflated only when the list view offers none to recycle; the five
        // TextViews are found once here and kept in the holder, so later bindings need no
        // findViewById calls.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.xj_workform_private_query_onu_item,
                    null);
            holder = new WorkformItemViewHolder();
            convertView.setTag(holder);

            //文本
            holder.tvONUKw = (TextView) convertView
                    .findViewById(R.id.onu_kw_tv);//库位
            holder.tvONUQckc = (TextView) convertView
                    .findViewById(R.id.onu_cks_tv);//期初库存
            holder.tvONUSyl = (TextView) convertView
                    .findViewById(R.id.onu_rks_tv);//使用量
            holder.tvONURkl = (TextView) convertView
                    .findViewById(R.id.onu_zdxh_tv);//入库量
            holder.tvONUDbl= (TextView) convertView
                    .findViewById(R.id.onu_zddj_tv);//调拨量
        } else {
            holder = (WorkformItemViewHolder) convertView.getTag();
        }

        // The map at this position must exist; absent keys give null, and TextView.setText(null)
        // leaves that column blank.
        Map<String, String> map_ = mList.get(position);
        String onuKw = map_.get("ONUKW");
        String onuQckc = map_.get("ONUQCKC");
        String onuSyl = map_.get("ONUSYL");
        String onuRkl = map_.get("ONURKL");
        String onuDbl = map_.get("ONUDBL");

        holder.tvONUKw.setText(onuKw);
        holder.tvONUQckc.setText(onuQckc);
        holder.tvONUSyl.setText(onuSyl);
        holder.tvONURkl.setText(onuRkl);
        holder.tvONUDbl.setText(onuDbl);

        return convertView;
    }

    /**
     * Recolours all five columns of the row whose tag holds this holder.
     */
    public void setColor(WorkformItemViewHolder holder, int color) {
        holder.tvONUKw.setTextColor(color);
        holder.tvONUQckc.setTextColor(color);
        holder.tvONUSyl.setTextColor(color);
        holder.tvONURkl.setTextColor(color);
        holder.tvONUDbl.setTextColor(color);
    }

    /**
     * 从头部添加数据
     *
     * @param list
     */
    public synchronized void addFromHeader(List<Map<String, String>> list) {
        // Inserts at index 0 in one step, so [A] plus [X, Y] gives [X, Y, A], not the reversed
        // order.
        mList.addAll(0, list);
        notifyDataSetChanged();
    }

    /**
     * 从尾部添加数据
     *
     * @param list
     */
    public synchronized void addFromFooter(List<Map<String, String>> list) {
        // Appends to the tail, so [A] plus [X, Y] gives [A, X, Y].
        mList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * 更新采单状态
     *
     * @param position
     */
    public synchronized void setAccepted(int position, String isAccepted) {
        // Changes only the stored map and sends no notifyDataSetChanged; getView never displays
        // this key.
        mList.get(position).put("WorkOrderState", isAccepted);
    }

    /**
     * 判断是否已经采单
     *
     * @param position
     * @return
     */
    public boolean isAccepted(int position) {
        // Any value other than "N" counts as accepted; a map without WorkOrderState returns null
        // from get, and calling equals on it throws NullPointerException.
        return !mList.get(position).get("WorkOrderState").equals("N");
    }

    /**
     * 删除全部数据项.
     */
    public synchronized void removeAllItems() {
        // Empties the shared list itself, then refreshes the view to zero rows.
        mList.clear();
        notifyDataSetChanged();
    }

    public class WorkformItemViewHolder {
        TextView tvONUKw;
        TextView tvONUQckc;
        TextView tvONUSyl;
        TextView tvONURkl;
        TextView tvONUDbl;
    }
}
