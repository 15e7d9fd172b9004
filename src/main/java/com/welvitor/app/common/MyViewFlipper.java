package com.welvitor.app.common;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.List;

/**
 * 公告滚动条：每条公告一行文字，按设定的间隔自动翻动
 */
public class MyViewFlipper extends ViewFlipper {

	public MyViewFlipper(Context context) {
		super(context);
	}

	public MyViewFlipper(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 用公告内容替换当前显示的各行，多于一行时自动翻动
	 */
	public void setData(List<String> data) {
		removeAllViews();
		if (data == null) {
			return;
		}
		for (String text : data) {
			TextView tv = new TextView(getContext());
			tv.setText(text);
			tv.setSingleLine(true);
			tv.setEllipsize(TextUtils.TruncateAt.END);
			tv.setGravity(Gravity.CENTER_VERTICAL);
			addView(tv, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		if (getChildCount() > 1) {
			startFlipping();
		} else {
			stopFlipping();
		}
	}
}
