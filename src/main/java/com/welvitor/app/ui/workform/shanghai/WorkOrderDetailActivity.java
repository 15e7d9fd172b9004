package com.welvitor.app.ui.workform.shanghai;

import android.os.Bundle;
import android.widget.TextView;

import com.welvitor.app.R;
import com.welvitor.app.bean.workform.shanghai.WorkOrder;
import com.welvitor.app.ui.BaseActivity;

/**
 * 工单详情：显示调用方传入的工单（"workOrder"），或只传入的工单ID / 订单ID（"workOrderId"、"orderId"）。
 */
public class WorkOrderDetailActivity extends BaseActivity {

	protected String title = "工单详情";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showSupportActionBar(title, true, false, false);
		setContentView(R.layout.workorder_shanghai_detail);

		TextView tvInfo = (TextView) findViewById(R.id.textViewWorkOrderInfo);
		tvInfo.setText(describe(getIntent().getExtras()));
	}

	/**
	 * 把 Bundle 中的工单整理成逐行的“名称：值”文本；没有工单时只列出传入的工单ID、订单ID。
	 */
	static String describe(Bundle bundle) {
		StringBuilder sb = new StringBuilder();
		if (bundle != null && bundle.getSerializable("workOrder") instanceof WorkOrder) {
			WorkOrder workOrder = (WorkOrder) bundle.getSerializable("workOrder");
			appendLine(sb, "工单ID", workOrder.getWorkOrderId());
			appendLine(sb, "订单ID", workOrder.getOrderId());
			appendLine(sb, "订单编号", workOrder.getOrderCode());
			appendLine(sb, "工单标题", workOrder.getOrderTitle());
			appendLine(sb, "工单类型", workOrder.getWorkOrderTypeName());
			appendLine(sb, "业务类型", workOrder.getServiceName());
			appendLine(sb, "环节", workOrder.getTacheName());
			appendLine(sb, "状态", workOrder.getWorkOrderStateName());
			appendLine(sb, "客户名称", workOrder.getCustName());
			appendLine(sb, "业务号码", workOrder.getAccNbr());
			appendLine(sb, "宽带账号", workOrder.getAccount());
			appendLine(sb, "创建时间", workOrder.getCreateDate());
			appendLine(sb, "预约时间", workOrder.getBespDate());
			appendLine(sb, "精准预约时间", workOrder.getPreBespDate());
		} else if (bundle != null) {
			if (bundle.containsKey("workOrderId")) {
				appendLine(sb, "工单ID", bundle.get("workOrderId"));
			}
			if (bundle.containsKey("orderId")) {
				appendLine(sb, "订单ID", bundle.get("orderId"));
			}
		}
		return sb.toString();
	}

	private static void appendLine(StringBuilder sb, String name, Object value) {
		if (value == null || "".equals(value.toString())) {
			return;
		}
		if (sb.length() > 0) {
			sb.append('\n');
		}
		sb.append(name).append("：").append(value);
	}
}
