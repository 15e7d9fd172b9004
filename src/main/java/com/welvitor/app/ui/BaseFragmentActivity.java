package com.welvitor.app.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.androidquery.AQuery;
import com.welvitor.app.R;

import org.codehaus.jackson.map.ObjectMapper;

/**
 * 带 Fragment 的界面基类
 */
public abstract class BaseFragmentActivity extends SherlockFragmentActivity {

	protected final ObjectMapper objectMapper = BaseActivity.objectMapper;

	protected AQuery aQuery;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		aQuery = new AQuery(this);
	}

	/** 退出确认：确定后执行 onOk */
	public void showExitDialog(String msg, final View.OnClickListener onOk) {
		new AlertDialog.Builder(this).setTitle(R.string.opt_prompt).setMessage(msg)
				.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						onOk.onClick(null);
					}
				}).setNegativeButton(R.string.cancel, null).show();
	}
}
