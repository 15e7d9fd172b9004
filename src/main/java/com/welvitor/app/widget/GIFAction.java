/*
 * Callback interface with one method, parseOk, which takes a status flag and a frame index.
 */
package com.welvitor.app.widget;

public interface GIFAction {
	
	//GIF解析完成后执行的方法
	public abstract void parseOk(boolean parseStatus,int frameIndex);

}
