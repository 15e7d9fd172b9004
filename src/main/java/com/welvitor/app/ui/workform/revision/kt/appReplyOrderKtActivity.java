package com.welvitor.app.ui.workform.revision.kt;

import android.content.Intent;
import android.os.Bundle;

/**
 * The reply (回单) of an installation order at the on-site construction step ("APP上门施工"),
 * opened from WorkOrderKtListAdapter's 上门施工 button. It is ReplyOrderKtActivity's form; the
 * button sends only the order's ids, alert state, position and username, so the customer,
 * IPTV old MAC and step extras that form reads are empty here.
 */
public class appReplyOrderKtActivity extends ReplyOrderKtActivity {

	private static final String[] ORDER_EXTRAS = {"iptvOldMac", "tacheDefineId", "CustName", "ContactPhone", "Address"};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Intent intent = getIntent();
		for (String key : ORDER_EXTRAS) {
			if (intent.getStringExtra(key) == null) {
				intent.putExtra(key, "");
			}
		}
		super.onCreate(savedInstanceState);
		setTitle("APP上门施工回单");
	}
}
