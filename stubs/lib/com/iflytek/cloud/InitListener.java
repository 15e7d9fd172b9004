/*
 * Stand-in for the iFlytek MSC speech SDK (a cloud speech service that can't be had here):
 * callback that receives the result code of creating a synthesizer (0 = success).
 */
package com.iflytek.cloud;

public interface InitListener {
	void onInit(int code);
}
