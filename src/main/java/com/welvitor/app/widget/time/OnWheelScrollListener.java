package com.welvitor.app.widget.time;

/**
 * 数字转轮滚动事件监听器
 */
public interface OnWheelScrollListener {
	
	/**
	 * 数字转轮滚动开始时触发此方法
	 * 
	 * @param wheel 数字转轮
	 */
	void onScrollingStarted(WheelView wheel);
	
	/**
	 * 数字转轮滚动停止时触发此方法
	 * 
	 * @param wheel 数字转轮
	 */
	void onScrollingFinished(WheelView wheel);
}
