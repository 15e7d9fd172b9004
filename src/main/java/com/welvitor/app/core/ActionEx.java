/*
 * Holds the app's custom intent action strings as constants in a nested interface, so callers
 * refer to them as ActionEx.Intent.ACTION_ names.
 */
package com.welvitor.app.core;

/**
 * 扩展公用内容常量类
 * 
 *
 */
public class ActionEx {

	public interface Intent {
		String ACTION_NOTICE = "com.welvitor.app.intent.action.NOTICE";
		String ACTION_MY_CAMERA = "com.welvitor.app.intent.action.MY_CAMERA";
		String ACTION_CAPTURE = "com.welvitor.app.intent.action.MyCapture";
		String ACTION_MULTI_CAPTURE = "com.welvitor.app.intent.action.MultiCapture";
		String ACTION_IMAGE_PREVIEW = "com.welvitor.app.intent.action.ImagePreview";
	}
}
