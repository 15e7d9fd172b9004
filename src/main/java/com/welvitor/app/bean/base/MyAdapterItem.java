/*
 * Describes one list entry by resource ids for its title, description and image, plus an optional
 * click handler. The shorter constructors chain into the four-argument one, filling the gaps with
 * 0 or null.
 */
package com.welvitor.app.bean.base;

import android.view.View;

import com.welvitor.app.bean.Entity;

/**
 * 列表项
 */
public class MyAdapterItem extends Entity {
	private static final long serialVersionUID = -1695733886332764454L;
	private int textId;//标题
	private int subtextId;//描述
	private int drawableId;//图片
	private ItemHandler handler;//事件
	
	public MyAdapterItem(int textId, int subtextId, int drawableId,
			ItemHandler handler) {
		super();
		this.textId = textId;
		this.subtextId = subtextId;
		this.drawableId = drawableId;
		this.handler = handler;
	}
	/**
	 * The subtext id becomes 0 when omitted.
	 */
	public MyAdapterItem(int textId, int drawableId, ItemHandler handler) {
		this(textId, 0, drawableId, handler);
	}
	/**
	 * No handler: getHandler returns null for items built this way.
	 */
	public MyAdapterItem(int textId, int drawableId) {
		this(textId, drawableId, null);
	}
	/**
	 * All three ids default to 0 and the handler to null.
	 */
	public MyAdapterItem() {
		super();
	}
	public int getTextId() {
		return textId;
	}
	public void setTextId(int textId) {
		this.textId = textId;
	}
	public int getSubtextId() {
		return subtextId;
	}
	public void setSubtextId(int subtextId) {
		this.subtextId = subtextId;
	}
	public int getDrawableId() {
		return drawableId;
	}
	public void setDrawableId(int drawableId) {
		this.drawableId = drawableId;
	}
	public ItemHandler getHandler() {
		return handler;
	}
	public void setHandler(ItemHandler handler) {
		this.handler = handler;
	}
	
	/**
	 * Receives the clicked view and its position.
	 */
	public static interface ItemHandler {
        public void handle(View view, int position);
    }

}
