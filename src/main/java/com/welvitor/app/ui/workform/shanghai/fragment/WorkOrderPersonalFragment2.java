/*
 * Same list screen as the personal work-order fragment, but every request passes OUT_THREE_DAYS.
 * The footer is detached from any earlier parent and re-added as a load-more button. The first
 * view creation builds adapter, callback and dialog and loads page one. Later ones reuse the
 * adapter, so fetched rows survive view recreation.
 */
package com.welvitor.app.ui.workform.shanghai.fragment;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welvitor.app.BusiConstants;
import com.welvitor.app.R;
import com.welvitor.app.adapter.workform.shanghai.WorkOrderPersonalItemAdapter;
import com.welvitor.app.bean.base.Session;
import com.welvitor.app.bean.workform.shanghai.WorkOrder;
import com.welvitor.app.widget.DragListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人超三天
 *
 */
public class WorkOrderPersonalFragment2 extends WorkOrderPersonalBaseFragment {
    private final static String TAG = "WorkOrderPersonalFragment";

    private DragListView listView;

    private Resources res;
    private Session session;
    private Activity mActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        res = getResources();
        session = mAppContext.getSession();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.workform_personal_fragment, container, false);
        listView = (DragListView) view.findViewById(R.id.listViewPersonalPlan);
        // The footer kept from onCreate may still belong to the previous list view; a view with a
        // parent cannot be added again.
        if (list_footer.getParent() instanceof ViewGroup) {
            ((ViewGroup) list_footer.getParent()).removeViewInLayout(list_footer);
        }
        listView.addFooterView(list_footer);
        // adapter is null only the first time a view is created for this instance.
        if (adapter == null) {
            initControls();
        } else {
            listView.setAdapter(adapter);
        }
        list_footer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 加载下一页数据
                Log.i(TAG, "list_footer clicked. loadRemoteData request.");
                // Loads the next page with only the footer animation, not the progress dialog.
                loadRemoteData(BusiConstants.PlanTimeType.OUT_THREE_DAYS);
                showLoadingBar();
            }
        });

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
    }

    /**
     * The adapter must exist for the page math, the callback before the request, and mPgDialog
     * before the reply dismisses it.
     */
    private void initControls() {
        initDataList();
        initAjaxCallback();
        mPgDialog = createPgDialog();
        mPgDialog.show();
        loadRemoteData(BusiConstants.PlanTimeType.OUT_THREE_DAYS);
    }

    /**
     * 初始化界面列表数据
     * adapter WorkOrderPersonalItemAdapter  是内容展示的主要类
     */
    private void initDataList() {
        List<WorkOrder> tmpList = new ArrayList<WorkOrder>();
        adapter = new WorkOrderPersonalItemAdapter(getSherlockActivity(), tmpList);
        listView.setAdapter(adapter);
    }

}
