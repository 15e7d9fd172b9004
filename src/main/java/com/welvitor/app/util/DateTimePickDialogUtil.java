package com.welvitor.app.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.welvitor.app.widget.DateTimeDialog;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 日期时间选择：选定后写入输入框；起止时间先选开始再选结束
 */
public class DateTimePickDialogUtil {

	private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

	private final Activity activity;
	private final String initDateTime;

	public DateTimePickDialogUtil(Activity activity, String initDateTime) {
		this.activity = activity;
		this.initDateTime = initDateTime;
	}

	public Dialog dateTimePicKDialogForReply(EditText target) {
		if (target.getText().length() == 0) {
			target.setText(initDateTime);
		}
		return new DateTimeDialog(activity, target, new SimpleDateFormat(PATTERN));
	}

	public void dateTimePicKDialogForTec(EditText target) {
		dateTimePicKDialogForReply(target).show();
	}

	public void dateTimePicKDialogForReplyTowerMeet(EditText target) {
		dateTimePicKDialogForReply(target).show();
	}

	public void dateTimePicKDialog(EditText begin, final EditText end, String bespDate, String eespDate, String style) {
		pickRange(begin, end);
	}

	public void dateTimePicKDialogForBatch(EditText begin, EditText end, List<String> bespDateList,
			List<String> eespDateList, String style) {
		pickRange(begin, end);
	}

	private void pickRange(EditText begin, final EditText end) {
		Dialog first = dateTimePicKDialogForReply(begin);
		first.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				dateTimePicKDialogForReply(end).show();
			}
		});
		first.show();
	}
}
