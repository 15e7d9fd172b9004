package com.welvitor.app.util;

import android.app.AlertDialog;
import android.content.Context;

import com.welvitor.app.R;

/**
 * 单按钮提示框
 */
public final class AlertUtils {

	private AlertUtils() {
	}

	public static void showAlert(Context context, int titleId, int messageId) {
		showAlert(context, titleId, context.getString(messageId));
	}

	public static void showAlert(Context context, int titleId, String message) {
		new AlertDialog.Builder(context).setTitle(titleId).setMessage(message)
				.setPositiveButton(R.string.confirm, null).show();
	}
}
