package com.welvitor.app.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;

import com.welvitor.app.common.ResHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片工具：缩略图、按路径读取、按名称取图标、照片旋转角度
 */
public final class ImageUtils {

	private ImageUtils() {
	}

	/**
	 * 生成长边不超过 maxSide 的缩略图，以及边长为 squareSide 的方形缩略图（取中心）
	 */
	public static void createImageThumbnail(Activity activity, String srcPath, String thumbPath,
			String squareThumbPath, int maxSide, int squareSide) throws IOException {
		Bitmap src = getBitmapByPath(srcPath);
		if (src == null) {
			throw new IOException("cannot read image " + srcPath);
		}
		float scale = Math.min(1f, (float) maxSide / Math.max(src.getWidth(), src.getHeight()));
		Bitmap thumb = Bitmap.createScaledBitmap(src, Math.max(1, Math.round(src.getWidth() * scale)),
				Math.max(1, Math.round(src.getHeight() * scale)), true);
		save(thumb, thumbPath);
		int side = Math.min(src.getWidth(), src.getHeight());
		Bitmap square = Bitmap.createBitmap(src, (src.getWidth() - side) / 2, (src.getHeight() - side) / 2, side, side);
		save(Bitmap.createScaledBitmap(square, squareSide, squareSide, true), squareThumbPath);
	}

	private static void save(Bitmap bitmap, String path) throws IOException {
		File file = new File(path);
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} finally {
			out.close();
		}
	}

	public static Bitmap getBitmapByPath(String path) {
		if (path == null || !new File(path).exists()) {
			return null;
		}
		return BitmapFactory.decodeFile(path);
	}

	/** 按图标名（可带路径与扩展名）取本地图片资源 */
	public static Drawable getDrawable(Context context, String iconUri) {
		int resId = ResHelper.getDrawableId(iconUri);
		if (resId == -1 && iconUri != null) {
			resId = context.getResources().getIdentifier(iconUri, "drawable", context.getPackageName());
		}
		return resId <= 0 ? null : context.getResources().getDrawable(resId);
	}

	public static int readPictureDegree(String path) {
		try {
			int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (IOException e) {
			return 0;
		}
	}
}
