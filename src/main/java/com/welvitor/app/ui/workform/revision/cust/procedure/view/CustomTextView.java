package com.welvitor.app.ui.workform.revision.cust.procedure.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 环节回填信息的文本控件（WorkOrdeTacheShowActivity 的 info_txt）：按多行文本显示服务端返回的回填内容。
 */
public class CustomTextView extends TextView {

	public CustomTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
