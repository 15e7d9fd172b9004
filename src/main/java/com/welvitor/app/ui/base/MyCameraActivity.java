/*
 * Opens the system camera with no output file, so the camera returns only a small bitmap in the
 * result's data extra. On success it shows that bitmap and starts the MultiCapture action with the
 * bitmap as the new_image extra. Any exception in this path is printed and ignored.
 */
package com.welvitor.app.ui.base;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.welvitor.app.R;
import com.welvitor.app.bean.base.AppUploadPhoto;
import com.welvitor.app.ui.BaseActivity;

import java.util.ArrayList;

public class MyCameraActivity extends BaseActivity {
	
	private static final String TAG = MyCameraActivity.class.getSimpleName();
	
	private static final int CAREMA_REQUEST_CODE = 100;
	private static final int CAPTURE_HANDLER_REQUEST_CODE = 101;
	
	private Button openBtn;
	private ArrayList<AppUploadPhoto> uploadPhotoList = new ArrayList<AppUploadPhoto>();

	/** Called when the activity is first created. */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_camera);
		
		openBtn = (Button) this.findViewById(R.id.open_camera_btn);
		
		openBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openCamera();
			}
		});
	}

	private void openCamera(){
		// 调用系统的拍照功能　　
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		startActivityForResult(intent, CAREMA_REQUEST_CODE);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "Request Code: " + requestCode );
		
		// Only results for the camera request code are handled; others are logged and dropped.
		if(requestCode == CAREMA_REQUEST_CODE){
			if(resultCode == Activity.RESULT_OK){
				try{
					// Without EXTRA_OUTPUT the camera puts a bitmap under the data key; a null
					// intent or extra throws here and is caught below.
					Bitmap bmap = (Bitmap) data.getExtras().get("data");
					
					ImageView mResult = (ImageView) this .findViewById(R.id.result_iv);
					mResult.setImageBitmap( bmap );
					
					AppUploadPhoto item = new AppUploadPhoto();
					item.setUploadPhotoId( (long)bmap.hashCode() );
					
					Intent intent = new Intent("com.welvitor.app.intent.action.MultiCapture");
					intent.putExtra("new_image", bmap);
					startActivityForResult( intent, CAPTURE_HANDLER_REQUEST_CODE );
	                 
				}catch(Exception e){
					System.out.println(e.getMessage() );
					
				}
			}
		}
	}
}
