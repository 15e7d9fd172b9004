package com.welvitor.app.util;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * 字体工具：按assets中的字体文件名加载字体，加载过的字体缓存起来重复使用
 */
public class FontUtils {
	private static final String TAG = "FontUtils";

	private static final Map<String, Typeface> cache = new HashMap<String, Typeface>();

	/**
	 * 取assets下的字体，文件不存在时返回默认字体
	 *
	 * @param assetPath assets下的字体文件路径，如 "Square721-Cn-BT-Bold.ttf"
	 */
	public static Typeface getTypeface(String assetPath, Context context) {
		synchronized (cache) {
			Typeface typeface = cache.get(assetPath);
			if (typeface == null) {
				try {
					typeface = Typeface.createFromAsset(context.getAssets(), assetPath);
				} catch (RuntimeException e) {
					Log.e(TAG, "无法加载字体: " + assetPath, e);
					typeface = Typeface.DEFAULT;
				}
				cache.put(assetPath, typeface);
			}
			return typeface;
		}
	}
}
