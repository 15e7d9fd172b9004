package com.welvitor.app.ui.workform.revision.eoms.deal;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.widget.EditText;

import com.welvitor.app.widget.DateTimeDialog;

import java.text.SimpleDateFormat;

/**
 * 常用对话框工厂：提示框、加载框、时间选择框
 */
public class DialogFactory {

	public Dialog createAlertDialog(Context context, String title, String message, String buttonText) {
		return new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(buttonText, null).create();
	}

	public Dialog createProgressDialog(Context context, String message) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(message);
		return dialog;
	}

	public Dialog createProDialog(Context context, String message) {
		return createProgressDialog(context, message);
	}

	/** 时间选择：选定后按 yyyy-MM-dd HH:mm:ss 写入输入框 */
	public Dialog createTimeSelDialog(Activity activity, EditText target, String initTime) {
		if (target.getText().length() == 0) {
			target.setText(initTime);
		}
		return new DateTimeDialog(activity, target, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"));
	}
}
