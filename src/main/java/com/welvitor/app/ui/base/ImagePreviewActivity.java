/*
 * Shows a full-screen preview of the image file whose path arrives in the launching intent under
 * IMAGE_PATH. It reads the file's stored rotation, decodes a reduced copy, rotates that copy by
 * the same angle so it displays upright, and puts the result into the layout's image view.
 */
package com.welvitor.app.ui.base;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;

import com.welvitor.app.R;
import com.welvitor.app.ui.BaseActivity;
import com.welvitor.app.util.ImageUtils;

/**
 * 图片预览显示
 * 
 * @file ImagePreviewActivity.java
 * @package com.welvitor.app.ui.base
 */
public class ImagePreviewActivity extends BaseActivity {

	private static final String TAG = "ImagePreviewActivity";

	private Resources res;
 

	public static final String IMAGE_PATH = "imagePath";
 
	private ImageView preImageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_preview);
		res = getResources();
		initControls();
	}

	private void initControls() {
		preImageView = (ImageView) findViewById(R.id.preview_image_view);
		String imagePath	= getIntent().getExtras().getString(IMAGE_PATH);
		int degree	= ImageUtils.readPictureDegree(imagePath);
		Log.i(TAG, TAG + ".degree==>" + degree); 
		
		final BitmapFactory.Options opts = new BitmapFactory.Options();
		// A sample size of 4 keeps every fourth pixel in each direction, so a 4000x3000 photo
		// decodes to about 1000x750, one sixteenth of the pixels.
		opts.inSampleSize = 4;
		
		Bitmap bitmap = BitmapFactory.decodeFile(imagePath, opts);
		int width	= bitmap.getWidth();
		int height	= bitmap.getHeight();
		Log.d(TAG, "width=>" + width + ",height=>" + height);
		
		// 按照片的旋转角度校正显示方向
		Matrix matrix	= new Matrix();
		matrix.postRotate(degree);
		
		
		// The rotation matrix is applied while the bitmap is copied, so a 90 degree turn makes a
		// 1000x750 input come out 750x1000; true turns on filtering for a smoother result.
		Bitmap newbmp	= Bitmap.createBitmap(bitmap	, 0, 0, width, height, matrix,true);
		
		preImageView.setImageBitmap(newbmp);
	}
}
