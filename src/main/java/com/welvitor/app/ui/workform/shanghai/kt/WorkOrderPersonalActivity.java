package com.welvitor.app.ui.workform.shanghai.kt;

import android.os.Bundle;

import com.welvitor.app.URLs;
import com.welvitor.app.common.UIHelper;
import com.welvitor.app.ui.workform.shanghai.WorkformQueryActivity;

/**
 * 个人工作计划：开通（IOM）工单的个人计划列表，点一行打开开通工单详情。
 */
public class WorkOrderPersonalActivity extends WorkformQueryActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 在 super.onCreate 之前设置，父类的标题和首次请求即用这些值
		title = "个人工作计划";
		style = "IOM";
		super.onCreate(savedInstanceState);
	}

	@Override
	protected String getQueryUrl() {
		return URLs.WORK_ORDER_PERSONAL_PLAN_API();
	}

	@Override
	protected void showDetail(Bundle data) {
		UIHelper.showKtWorkOrderDetial(this, data);
	}
}
