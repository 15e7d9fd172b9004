package com.welvitor.app.ui.workform.revision.kt;

import android.os.Bundle;

/**
 * The reply (回单) of an installation order at the on-site construction step ("APP上门施工"),
 * opened from WorkOrderKtListAdapter's 上门施工 button with the order's ids, alert state,
 * position and username: ReplyOrderKtActivity's form under its own title.
 */
public class appReplyOrderKtActivity extends ReplyOrderKtActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("APP上门施工回单");
	}
}
