package com.welvitor.app.ui.workform.shanghai.kt;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.welvitor.app.R;
import com.welvitor.app.adapter.workform.shanghai.WorkOrderPersonalItemAdapter;
import com.welvitor.app.ui.BaseFragmentActivity;
import com.welvitor.app.ui.workform.shanghai.fragment.WorkOrderPersonalFragment;
import com.welvitor.app.ui.workform.shanghai.fragment.WorkOrderPersonalFragment2;

/**
 * 个人工作计划：两页（个人工作单 WorkOrderPersonalFragment、个人超三天 WorkOrderPersonalFragment2），
 * 点页签切换。行上的“预约”打开精准预约（请求码 0），预约成功后把返回的预约时间写回该行。
 */
public class WorkOrderPersonalActivity extends BaseFragmentActivity {

	private static final int REQUEST_ACCURATE_SUBSCRIBE = 0;

	private static final String PAGE_TAG = "personalPage";

	private Fragment[] pages;

	private View[] tabs;

	private int current = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.workorder_personal);
		getSupportActionBar().setTitle("个人工作计划");

		pages = new Fragment[] { new WorkOrderPersonalFragment(), new WorkOrderPersonalFragment2() };
		for (int i = 0; i < pages.length; i++) {
			Fragment restored = getSupportFragmentManager().findFragmentByTag(PAGE_TAG + i);
			if (restored != null) {
				pages[i] = restored;
			}
		}
		tabs = new View[] { findViewById(R.id.textViewPersonalTab0), findViewById(R.id.textViewPersonalTab1) };
		for (int i = 0; i < tabs.length; i++) {
			final int index = i;
			tabs[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showPage(index);
				}
			});
		}
		showPage(0);
	}

	/** 首次显示时加入该页（它即加载第一页数据），之后只在两页之间显示 / 隐藏 */
	private void showPage(int index) {
		if (index == current) {
			return;
		}
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < pages.length; i++) {
			if (i != index && pages[i].isAdded()) {
				ft.hide(pages[i]);
			}
		}
		if (current >= 0) {
			tabs[current].setSelected(false);
		}
		if (pages[index].isAdded()) {
			ft.show(pages[index]);
		} else {
			ft.add(R.id.frameLayoutPersonalPlan, pages[index], PAGE_TAG + index);
		}
		ft.commit();
		tabs[index].setSelected(true);
		current = index;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != REQUEST_ACCURATE_SUBSCRIBE || resultCode != RESULT_OK || data == null
				|| !data.hasExtra("workOrderId")) {
			return;
		}
		ListView listView = (ListView) pages[current].getView().findViewById(R.id.listViewPersonalPlan);
		WorkOrderPersonalItemAdapter adapter = (WorkOrderPersonalItemAdapter) ((HeaderViewListAdapter) listView
				.getAdapter()).getWrappedAdapter();
		int position = adapter.locateWorkOrderById(data.getLongExtra("workOrderId", -1L));
		if (position >= 0) {
			adapter.changeEespDate(position, data.getStringExtra("preBespDate"));
		}
	}
}
