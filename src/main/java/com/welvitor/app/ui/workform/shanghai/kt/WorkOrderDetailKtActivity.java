package com.welvitor.app.ui.workform.shanghai.kt;

import android.os.Bundle;

import com.welvitor.app.ui.workform.shanghai.WorkOrderDetailActivity;

/**
 * 开通（IOM）工单详情：与 WorkOrderDetailActivity 同一界面，只换标题。
 */
public class WorkOrderDetailKtActivity extends WorkOrderDetailActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 在 super.onCreate 之前设置，父类建立 ActionBar 时即用此标题
		title = "开通工单详情";
		super.onCreate(savedInstanceState);
	}
}
