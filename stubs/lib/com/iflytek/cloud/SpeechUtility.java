/*
 * Stand-in for the iFlytek MSC speech SDK (a cloud speech service that can't be had here):
 * createUtility registers the application's appid; SpeechSynthesizer needs it to have been
 * called first (as with the real SDK, which otherwise reports an init error).
 */
package com.iflytek.cloud;

import android.content.Context;
import android.util.Log;

public class SpeechUtility {
	private static final String TAG = "SpeechUtility";

	private static SpeechUtility utility;

	private SpeechUtility() {
	}

	public static synchronized SpeechUtility createUtility(Context context, String params) {
		if (utility == null) {
			Log.i(TAG, "speech utility created: " + params);
			utility = new SpeechUtility();
		}
		return utility;
	}

	static synchronized SpeechUtility getUtility() {
		return utility;
	}
}
