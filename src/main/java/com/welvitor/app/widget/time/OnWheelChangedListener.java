package com.welvitor.app.widget.time;

/**
 * 数字转轮改变事件监听器
 */

public interface OnWheelChangedListener {

	/**
	 * 数字转轮数字改变会触发此方法
	 * @param wheel 数字转轮
	 * @param oldValue 旧值
	 * @param newValue 新值
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
