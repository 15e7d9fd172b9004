package com.welvitor.app.ui.workform.revision.procedure.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 流转过程的时间轴列表：去掉行间分隔线，让各行的节点连线首尾相接
 */
public class CustomNodeListView extends ListView {

	public CustomNodeListView(Context context) {
		super(context);
		init();
	}

	public CustomNodeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CustomNodeListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setDivider(null);
		setDividerHeight(0);
	}
}
