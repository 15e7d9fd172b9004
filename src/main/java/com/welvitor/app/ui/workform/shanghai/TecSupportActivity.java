package com.welvitor.app.ui.workform.shanghai;

import android.os.Bundle;
import android.widget.TextView;

import com.welvitor.app.R;
import com.welvitor.app.ui.BaseActivity;

/**
 * 技术支持：显示调用方传入的工单（"workOrder"）及其工单类别（style：EOMS 故障单，IOM 开通单）。
 */
public class TecSupportActivity extends BaseActivity {

	protected String style = "EOMS";

	private TextView tvStyle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showSupportActionBar("技术支持", true, false, false);
		setContentView(R.layout.tec_support);

		tvStyle = (TextView) findViewById(R.id.textViewStyle);
		TextView tvInfo = (TextView) findViewById(R.id.textViewWorkOrderInfo);
		tvInfo.setText(WorkOrderDetailActivity.describe(getIntent().getExtras()));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// style 在 onResume 中读取：子类可在自身 onCreate 中改写它
		String styleName = style;
		if ("EOMS".equals(style)) {
			styleName = "故障单 (EOMS)";
		} else if ("IOM".equals(style)) {
			styleName = "开通单 (IOM)";
		}
		tvStyle.setText("工单类别：" + styleName);
	}
}
