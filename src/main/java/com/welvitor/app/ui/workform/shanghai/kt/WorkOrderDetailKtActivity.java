package com.welvitor.app.ui.workform.shanghai.kt;

import android.os.Bundle;

import com.welvitor.app.ui.workform.shanghai.WorkOrderDetailActivity;

/**
 * 开通（IOM）工单详情：与 WorkOrderDetailActivity 同一界面，按 IOM 工单取详情。
 */
public class WorkOrderDetailKtActivity extends WorkOrderDetailActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 在 super.onCreate 之前设置，父类建立 ActionBar 和请求详情时即用这些值
		title = "开通工单详情";
		style = "IOM";
		super.onCreate(savedInstanceState);
	}
}
