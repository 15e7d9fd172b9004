/*
 * Stand-in for kobjects' Base64 (a library no registry serves): hands on to the platform's
 * android.util.Base64. Only the member the app calls.
 */
package org.kobjects.base64;

public class Base64 {

	/** The data as Base64 text, in one line. */
	public static String encode(byte[] data) {
		return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
	}
}
