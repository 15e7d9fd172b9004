/*
 * Shows the flow_over_used layout and has no controls or logic of its own.
 */
package com.welvitor.app.ui.base;

import android.os.Bundle;

import com.welvitor.app.R;
import com.welvitor.app.ui.BaseActivity;

public class FlowOverUsedActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.flow_over_used);
	}
}
