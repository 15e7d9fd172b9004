/*
 * Stand-in for the iFlytek MSC speech SDK's text-to-speech synthesizer (the cloud synthesis
 * service can't be had here). It keeps the parameters set on it and, for each text to speak,
 * logs it and reports the job to the listener on the main thread as the SDK does: speak begin,
 * full buffer/speak progress, then completed (with an error if SpeechUtility was never created
 * or the text is empty). No sound is produced: what it says is printed ("speech: <text>").
 */
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class SpeechSynthesizer {
	private static final String TAG = "SpeechSynthesizer";

	/** 未初始化 (SDK error code ERROR_ENGINE_INIT_FAIL) */
	private static final int ERROR_NOT_INIT = 21003;
	/** 文本为空 (SDK error code ERROR_EMPTY_UTTERANCE) */
	private static final int ERROR_EMPTY_TEXT = 20009;

	private static SpeechSynthesizer synthesizer;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Map<String, String> params = new HashMap<String, String>();

	private SpeechSynthesizer() {
	}

	public static synchronized SpeechSynthesizer createSynthesizer(Context context, final InitListener listener) {
		if (synthesizer == null) {
			synthesizer = new SpeechSynthesizer();
		}
		final int code = SpeechUtility.getUtility() == null ? ERROR_NOT_INIT : 0;
		if (listener != null) {
			synthesizer.handler.post(new Runnable() {
				@Override
				public void run() {
					listener.onInit(code);
				}
			});
		}
		return synthesizer;
	}

	public boolean setParameter(String key, String value) {
		if (value == null) {
			params.remove(key);
		} else {
			params.put(key, value);
		}
		return true;
	}

	public int startSpeaking(final String text, final SynthesizerListener listener) {
		final int code;
		if (SpeechUtility.getUtility() == null) {
			code = ERROR_NOT_INIT;
		} else if (text == null || text.length() == 0) {
			code = ERROR_EMPTY_TEXT;
		} else {
			code = 0;
		}
		if (code == 0) {
			Log.i(TAG, "speak [" + params.get("voice_name") + "]: " + text);
			System.out.println("speech: " + text);
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener == null) {
					return;
				}
				if (code != 0) {
					listener.onCompleted(new SpeechError(code, "synthesis not started"));
					return;
				}
				listener.onSpeakBegin();
				listener.onBufferProgress(100, 0, text.length(), null);
				listener.onSpeakProgress(100, 0, text.length());
				listener.onCompleted(null);
			}
		});
		return code;
	}
}
