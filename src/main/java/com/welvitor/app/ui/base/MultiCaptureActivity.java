/*
 * Lets the user take several photos with the system camera, one per menu action. Each photo goes
 * under a millisecond-timestamp file name in the current photos folder and is added to a grid as
 * an AppUploadPhoto. Every photo in one activity instance shares a batch number made from the time
 * and the staff id. The pending file name and the batch number are saved with the instance state,
 * so a camera result still matches its file if the activity was recreated. Thumbnails are made on
 * a worker thread, and a Handler adds the grid item back on the UI thread.
 */
package com.welvitor.app.ui.base;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.welvitor.app.AppContext;
import com.welvitor.app.BaseConstants;
import com.welvitor.app.R;
import com.welvitor.app.adapter.base.MultiCaptureItemAdapter;
import com.welvitor.app.bean.base.AppUploadPhoto;
import com.welvitor.app.common.SessionManager;
import com.welvitor.app.common.UIHelper;
import com.welvitor.app.ui.BaseActivity;
import com.welvitor.app.util.DateUtils;
import com.welvitor.app.util.ImageUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MultiCaptureActivity extends BaseActivity {
	private static final String TAG = "MultiCaptureActivity";
	private static final int CAMERA_REQUEST_CODE = 1001;

	private static final int GROUP_ID = 0;
	
	private static final String EXTENSION = ".jpg";

	/**
	 * Menu.FIRST is 1, so the ids run from 1 to 4; onOptionsItemSelected switches on them.
	 */
	private static final int DISCARD_ITEM_ID = Menu.FIRST;// 1
	private static final int OPERATE_ITEM_ID = Menu.FIRST + 1;// 2
	private static final int CONFIRM_ITEM_ID = Menu.FIRST + 2;// 3
	private static final int TAKING_PHOTOS_ITEM_ID = Menu.FIRST + 3;// 4

	private MultiCaptureItemAdapter mAdapter = null;
	
	private GridView mImageGarlleyView;

	/**
	 * Set before each camera launch and read when the result arrives, so it is saved in
	 * onSaveInstanceState.
	 */
	private String currPhotoName;
	private String batchNo = null;
	private Long staffId = null;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.multi_capture);
		staffId = SessionManager.getInstance().getStaffId();
		// One batch number covers every photo taken in this activity, kept across recreation.
		if (savedInstanceState != null) {
			currPhotoName = savedInstanceState.getString("currPhotoName");
			batchNo = savedInstanceState.getString("batchNo");
		}
		if (batchNo == null) {
			// Made only when none was restored, so recreating the activity keeps the same batch.
			batchNo = genBatchNo( staffId );
		}
		
		ArrayList<AppUploadPhoto> mList = new ArrayList<AppUploadPhoto>();
		mAdapter = new MultiCaptureItemAdapter(this, mList);
		
		initControls();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("currPhotoName", currPhotoName);
		outState.putString("batchNo", batchNo);
	}

	private void initControls() {
		mImageGarlleyView = (GridView) findViewById(R.id.image_gallery_view);
		// A tap opens a preview of the photo's full-size path, taken from the adapter at that
		// position.
		mImageGarlleyView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				AppUploadPhoto item = mAdapter.get( position );
				String imagePath = item.getPhotoPath();
				UIHelper.showImagePreview( MultiCaptureActivity.this, imagePath );
			}
		});
		
		mImageGarlleyView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Returning false leaves the long press unconsumed.
				return false;
			}
		});
		
		mImageGarlleyView.setAdapter( mAdapter );
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		// 创建菜单项
		menu.add(GROUP_ID, DISCARD_ITEM_ID, 1, R.string.discard)
				.setIcon(R.drawable.content_discard)
				.setShowAsAction(
						MenuItem.SHOW_AS_ACTION_WITH_TEXT
								| MenuItem.SHOW_AS_ACTION_ALWAYS);

		menu.add(GROUP_ID, OPERATE_ITEM_ID, 2, R.string.operate)
				.setIcon(R.drawable.content_edit)
				.setShowAsAction(
						MenuItem.SHOW_AS_ACTION_WITH_TEXT
								| MenuItem.SHOW_AS_ACTION_ALWAYS);

		menu.add(GROUP_ID, CONFIRM_ITEM_ID, 3, R.string.confirm)
				.setIcon(R.drawable.content_save)
				.setShowAsAction(
						MenuItem.SHOW_AS_ACTION_WITH_TEXT
								| MenuItem.SHOW_AS_ACTION_ALWAYS);

		menu.add(GROUP_ID, TAKING_PHOTOS_ITEM_ID, 4, R.string.taking_photos)
				.setIcon(R.drawable.device_access_camera)
				.setShowAsAction(
						MenuItem.SHOW_AS_ACTION_WITH_TEXT
								| MenuItem.SHOW_AS_ACTION_ALWAYS);

		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		// Discard and take-photo return their handler's result. Operate and confirm fall through
		// with false. Unknown ids go to the base class.
		switch (item.getItemId()) { // 处理菜单项的单击动作
		case DISCARD_ITEM_ID:
			result = handleDiscardOpt(item);
			break;
		case OPERATE_ITEM_ID:
			break;
		case CONFIRM_ITEM_ID:
			break;
		case TAKING_PHOTOS_ITEM_ID:
			result = handleTakingPhotosOpt(item);
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}

	private boolean handleDiscardOpt(MenuItem item) {
		
		return true;
	}
	
	
	private boolean handleConfirmOpt( MenuItem item ){
		
		return true;
	}

	private boolean handleTakingPhotosOpt(MenuItem item) {
		boolean result = true;
		
		// The camera is only launched when external storage is mounted, because the photo file
		// lives there.
		boolean isMusted = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);

		if (!isMusted) {
			Toast.makeText(this, R.string.unable_to_open_camera_and_check_sdcard,
					Toast.LENGTH_LONG).show();
			result = false;
		} else {
			// For example, 1234567890123.jpg. Millisecond names keep photos taken at different
			// moments apart.
			currPhotoName = System.currentTimeMillis() + EXTENSION; // 新建当前照片名称，是时间戳

			Log.d(TAG, "新建相片文件名: " + currPhotoName );

			Uri uri = Uri.fromFile(new File(AppContext.CURRENT_PHOTOS_FOLDER
					+ currPhotoName)); // 新建文件，保存照片

			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);// 打开相机
			// EXTRA_OUTPUT makes the camera write the full image to this file instead of returning
			// a bitmap in the result.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			startActivityForResult(intent, MultiCaptureActivity.CAMERA_REQUEST_CODE);
		}
		
		return result;
	}

	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		boolean isMusted = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		
		// Storage is checked again, because it could have been unmounted while the camera was
		// open.
		if (!isMusted) {
			Toast.makeText(this, R.string.unable_to_save_photo_and_check_sdcard,
					Toast.LENGTH_LONG).show();
		} else {
			if (requestCode == CAMERA_REQUEST_CODE
					&& RESULT_OK == resultCode) {
				final String photoName = currPhotoName;
				// Created on the UI thread, so handleMessage runs there and may change the
				// adapter. what 1 with a path adds the item, and what 0 shows a toast.
				final Handler handler = new Handler() {
					public void handleMessage(Message msg) {
						if (msg.what == 1 && msg.obj != null) {
							AppUploadPhoto item = new AppUploadPhoto();
							item.setPhotoMgrStatus( BaseConstants.PhotoMgrStatus.CAPTURED );
							item.setBuildTime( DateUtils.getCurrentDateStr() );
							item.setPhotoName( photoName );
							item.setPhotoPath( AppContext.CURRENT_PHOTOS_FOLDER + photoName );
							item.setThumbnailPath( AppContext.CURRENT_THUMBNAILS_FOLDER + photoName );
							item.setThumbnailSquarePath( AppContext.CURRENT_THUMBNAILS_SQUARE_FOLDER + photoName );
							item.setBatchNo( batchNo );
							item.setPhotoOwner( staffId );
							item.setPhotoOwnerType( BaseConstants.PhotoOwnerType.PERSONAL );
							
							mAdapter.add( item );
							
						} else if (msg.what == 0) {
							Toast.makeText(MultiCaptureActivity.this,
									R.string.cannot_save_thumbnail,
									Toast.LENGTH_LONG).show();
						}
					}
				};

				// Uses the name captured when this result arrived, so a later capture does not
				// change it.
				new Thread() { // 调用异步线程，生成缩略图
					public void run() {
						try {
							String largeImgPath = AppContext.CURRENT_PHOTOS_FOLDER
									+ photoName;
							String thumbnailImgPath = AppContext.CURRENT_THUMBNAILS_FOLDER
									+ photoName;
							String thumbnailSquareImgPath = AppContext.CURRENT_THUMBNAILS_SQUARE_FOLDER
									+ photoName;

							Log.i(TAG, "largeImgPath==>" + largeImgPath);
							Log.i(TAG, "thumbnailImgPath==>" + thumbnailImgPath);

							// Reads the saved photo and writes the thumbnail and square thumbnail
							// files, passing 400 and 100. An IOException is reported to the
							// handler as what 0, and no item is added.
							ImageUtils.createImageThumbnail(MultiCaptureActivity.this,
									largeImgPath, thumbnailImgPath,
									thumbnailSquareImgPath, 400, 100);

							Message msg = new Message();
							msg.what = 1;
							msg.obj = thumbnailImgPath;
							handler.sendMessage(msg);
						} catch (IOException e) {
							e.printStackTrace();
							Message msg = new Message();
							msg.what = 0;
							msg.obj = null;
							handler.sendMessage(msg);
						}
					}
				}.start();

			}
		}
	}
	
	//yyyyMMddHHmmss+staffId
	private static String genBatchNo( Long staffId ){
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
		String current = df.format(new Date()); 
		return current + staffId;
	}
}
