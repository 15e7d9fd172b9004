/*
 * Holds one GIF frame as a bitmap, its display time and a link to the next frame; nextFrame starts
 * null, so a new frame ends the chain until a later one is assigned.
 */
package com.welvitor.app.widget;

import android.graphics.Bitmap;

public class GIFFrame {
	
	public Bitmap image;// gif每帧图片
	public int delay;// gif每帧持续时间
	public GIFFrame nextFrame = null;// 下一帧
	
	public GIFFrame(Bitmap im,int del){
		this.image = im;
		this.delay = del;
	}
	
}
