package com.welvitor.app.common;

import android.content.Context;

/**
 * 应用信息
 */
public final class AppHelper {

	private AppHelper() {
	}

	public static int getUid(Context context) {
		return context.getApplicationInfo().uid;
	}
}
