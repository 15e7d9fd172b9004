package com.welvitor.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 个人工作计划的列表（WorkOrderPersonalFragment / WorkOrderPersonalFragment2 的布局中使用）。
 * 调用方只用到 ListView 的功能。
 */
public class DragListView extends ListView {

	public DragListView(Context context) {
		super(context);
	}

	public DragListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
