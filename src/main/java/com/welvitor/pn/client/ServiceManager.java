/*
 * Stand-in for the push-notification client's service manager. The push server (XMPP, port
 * BaseURLs.XMPP_PORT) can't be had here and is not rebuilt: this keeps the client's settings
 * in its preferences file as the real client does and tracks whether the push service runs,
 * without opening any connection.
 */
package com.welvitor.pn.client;

import android.content.Context;
import android.content.SharedPreferences;

import com.welvitor.app.BaseURLs;

public class ServiceManager {

	private final SharedPreferences sharedPrefs;
	private boolean started;

	public ServiceManager(Context context) {
		sharedPrefs = context.getSharedPreferences(Constants.SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
		sharedPrefs.edit()
				.putString(Constants.API_KEY, Constants.API_KEY_VALUE)
				.putString(Constants.XMPP_HOST, BaseURLs.IP)
				.putInt(Constants.XMPP_PORT, BaseURLs.XMPP_PORT)
				.putString(Constants.CALLBACK_ACTIVITY_PACKAGE_NAME, context.getPackageName())
				.commit();
	}

	public void startService() {
		started = true;
	}

	public void stopService() {
		started = false;
	}
}
