/*
 * Shrinks a photo in a fixed directory to about 480,000 pixels by decoding it with a sample size,
 * then writes it as a full-quality JPEG next to the original. It returns the new file name.
 */
package com.welvitor.app.zxing.camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;

public class PicCompressUtil {
	private String path = "/sdcard/DCIM/Camera/";

	/**
	 * 图片压缩工具
	 * 
	 * @param path 图片所在目录
	 */
	public PicCompressUtil(String path) {
		this.path = path;
	}

	/**
	 * 图片压缩算法
	 * 
	 * @param filename
	 *            待压缩文件名
	 * @return 压缩后的文件名
	 */
	public String compress(String filename) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// 摄影图片本身的长宽
		options.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, this call only fills outWidth and outHeight and returns no
		// pixels.
		Bitmap bitmap = BitmapFactory.decodeFile(path + filename, options);
		options.inJustDecodeBounds = false;
		// 按像素总数计算采样率
		int be = (int) Math.sqrt(options.outWidth * options.outHeight / 480000f);
		if (be <= 0)
			be = 1;
		options.inSampleSize = be;
		bitmap = BitmapFactory.decodeFile(path + filename, options);
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		System.out.println(w + " " + h);

		// "a.jpg" becomes "a_comp.jpg". Every ".jpg" in the name is removed, not only the last
		// one.
		String filenameNew = filename.replace(".jpg", "");
		String filenameRet = filenameNew + "_comp.jpg";

		File f = new File(path + filenameRet);

		try {
			FileOutputStream out = new FileOutputStream(f);
			if (bitmap
					.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
				out.flush();
				out.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return filenameRet;
	}
}
