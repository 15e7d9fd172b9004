/*
 * Extends the list item with a title and description given directly as CharSequence, while the
 * base keeps resource ids, a drawable id and a click handler.
 */
package com.welvitor.app.bean.base;

import android.view.View;

/**
 * 自定义列表项
 */
public class MyAdapterExItem extends MyAdapterItem {
	private static final long serialVersionUID = -1695733886332764454L;
	private CharSequence textStr;//标题
	private CharSequence subtextStr;//描述
	/**
	 * Sets only the drawable and handler on the base, so its text and subtext ids stay 0. The
	 * other constructors leave both CharSequence fields null.
	 */
	public MyAdapterExItem(CharSequence textStr, CharSequence subtextStr,
			int drawableId, MyAdapterItem.ItemHandler handler) {
		super();
		this.textStr = textStr;
		this.subtextStr = subtextStr;
		this.setDrawableId(drawableId);
		this.setHandler(handler);
	}
	
	public MyAdapterExItem(int textId, int subtextId, int drawableId,
			MyAdapterItem.ItemHandler handler){
		super(textId, subtextId, drawableId, handler);
	}

	public MyAdapterExItem(int textId, int drawableId,
			MyAdapterItem.ItemHandler handler) {
		super(textId, drawableId, handler);
	}

	public MyAdapterExItem(int textId, int drawableId) {
		super(textId, drawableId);
	}

	public MyAdapterExItem() {
		super();
	}
	public CharSequence getTextStr() {
		return textStr;
	}
	public void setTextStr(CharSequence textStr) {
		this.textStr = textStr;
	}
	public CharSequence getSubtextStr() {
		return subtextStr;
	}
	public void setSubtextStr(CharSequence subtextStr) {
		this.subtextStr = subtextStr;
	}
	
	/**
	 * Has the same method shape as MyAdapterItem.ItemHandler but is a separate type, so it cannot
	 * be passed to these constructors.
	 */
	public static interface ItemHandler {
        public void handle(View view, int position);
    }

}
