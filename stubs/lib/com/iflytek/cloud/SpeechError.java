/*
 * Stand-in for the iFlytek MSC speech SDK (a cloud speech service that can't be had here):
 * the error a synthesis ends with, carrying an error code and description.
 */
package com.iflytek.cloud;

public class SpeechError extends Exception {
	private static final long serialVersionUID = 1L;

	private final int errorCode;

	public SpeechError(int errorCode, String description) {
		super(description);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
