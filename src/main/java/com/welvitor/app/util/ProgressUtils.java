/*
 * Creates progress dialogs: one overload shows a dialog with the given title and message at once,
 * and the other returns a new dialog without showing it.
 */
package com.welvitor.app.util;

import android.app.ProgressDialog;
import android.content.Context;

public class ProgressUtils {
	
	public static ProgressDialog showProgress(Context context, String title, String message){
		return ProgressDialog.show(context, title, message);
	}

	public static ProgressDialog showProgress(Context context, int titleResId, String messageResId){
		ProgressDialog progressDialog = new ProgressDialog(context);
		return progressDialog;
	}

}
