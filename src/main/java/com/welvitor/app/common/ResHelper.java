/*
 * Maps an image path to a drawable resource id by reflecting on the generated R.drawable class.
 */
package com.welvitor.app.common;

import android.util.Log;

import com.welvitor.android.util.StringUtils;
import com.welvitor.app.R;

import java.lang.reflect.Field;

/**
 * 资源操作类
 */
public class ResHelper {
	private static final String TAG = "ResHelper";
	
	/**
	 * 通过图片的文件名级扩展名获取资源ID.
	 * @param imagePath
	 * @return
	 */
	public static int getDrawableId(String imagePath) {
		// -1 means not found. It is also returned for blank input and for paths that lack either a
		// '/' or a '.'.
		int resId = -1;
		if(StringUtils.isBlank(imagePath)) {
			return resId;
		}
		int start = imagePath.lastIndexOf('/');
		int end = imagePath.lastIndexOf('.');
		if(start != -1 && end != -1) {
			try {
				Class<?> drawable = (Class<?>) R.drawable.class;
				// The text between the last '/' and the last '.' names the field, so
				// img/icon_home.png gives R.drawable.icon_home. If the '.' comes before the '/',
				// substring throws and the catch returns -1.
				Field field = drawable.getField(imagePath.substring(start + 1, end));
				resId = field.getInt(new R.drawable());
			} catch (Exception ex) {
				Log.d(TAG, "\u6839\u636e\u5b57\u7b26\u4e32\u53cd\u5411\u83b7\u53d6ID\u5931\u8d25");
			}
		}
		return resId;
	}
	
}
