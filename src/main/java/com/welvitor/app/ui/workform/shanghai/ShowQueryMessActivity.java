package com.welvitor.app.ui.workform.shanghai;

import android.os.Bundle;
import android.widget.TextView;

import com.welvitor.app.R;
import com.welvitor.app.ui.BaseActivity;

/**
 * 客户联系记录详情：显示 QueryMessActivity 传入的联系次数（extra "count"）。
 */
public class ShowQueryMessActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showSupportActionBar("联系记录", true, false, false);
		setContentView(R.layout.show_querymess);

		String count = getIntent().getStringExtra("count");
		TextView tvCount = (TextView) findViewById(R.id.textViewCount);
		tvCount.setText("联系次数：" + (count == null ? "" : count));
	}
}
