package com.welvitor.app.treelist;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * 文本资源读取：先找 res/raw/&lt;resName&gt;，没有则找 assets/&lt;resName&gt;（或加 .txt），按行返回
 */
public class ResManager {

	private static final String TAG = "ResManager";

	public static List<String> loadTextRes(String resName, Context context) {
		List<String> lines = new ArrayList<String>();
		InputStream in = null;
		try {
			int resId = context.getResources().getIdentifier(resName, "raw", context.getPackageName());
			if (resId != 0) {
				in = context.getResources().openRawResource(resId);
			} else {
				try {
					in = context.getAssets().open(resName);
				} catch (IOException e) {
					in = context.getAssets().open(resName + ".txt");
				}
			}
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				if (line.trim().length() > 0) {
					lines.add(line.trim());
				}
			}
		} catch (IOException e) {
			Log.e(TAG, "无法读取文本资源：" + resName, e);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return lines;
	}
}
