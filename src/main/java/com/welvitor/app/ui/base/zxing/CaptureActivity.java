package com.welvitor.app.ui.base.zxing;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.welvitor.app.R;
import com.welvitor.app.ui.BaseActivity;

import java.io.IOException;

/**
 * 二维码/条码扫描(action com.welvitor.app.intent.action.MyCapture)：打开摄像头预览，在后台线程用zxing逐帧识别，
 * 识别成功后以RESULT_OK返回，扫描内容放在extra "result"中
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	private static final String TAG = CaptureActivity.class.getSimpleName();

	public static final String RESULT = "result";

	private static final int CAMERA_PERMISSION_REQUEST_CODE = 1;

	private SurfaceView mPreviewView;
	private boolean hasSurface = false;

	private Camera mCamera;
	private int mPreviewWidth;
	private int mPreviewHeight;

	private final MultiFormatReader mReader = new MultiFormatReader();
	private HandlerThread mDecodeThread;
	private Handler mDecodeHandler;
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	/** 正在识别一帧时，后来的帧直接丢弃 */
	private volatile boolean decoding = false;
	private volatile boolean finished = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.capture);
		hideSupportActionBar();

		mPreviewView = (SurfaceView) findViewById(R.id.capture_preview_view);
		mPreviewView.getHolder().addCallback(this);

		mDecodeThread = new HandlerThread("CaptureDecode");
		mDecodeThread.start();
		mDecodeHandler = new Handler(mDecodeThread.getLooper());
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
			openCamera();
		} else {
			ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.CAMERA },
					CAMERA_PERMISSION_REQUEST_CODE);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == CAMERA_PERMISSION_REQUEST_CODE) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				openCamera();
			} else {
				cameraFailed();
			}
		}
	}

	@Override
	protected void onPause() {
		closeCamera();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		mDecodeThread.quit();
		super.onDestroy();
	}

	private void openCamera() {
		if (mCamera != null) {
			return;
		}
		try {
			mCamera = Camera.open();
		} catch (RuntimeException e) {
			Log.e(TAG, "打开摄像头失败", e);
			mCamera = null;
		}
		if (mCamera == null) {
			cameraFailed();
			return;
		}
		Camera.Size size = mCamera.getParameters().getPreviewSize();
		mPreviewWidth = size.width;
		mPreviewHeight = size.height;
		mCamera.setDisplayOrientation(90);
		mCamera.setPreviewCallback(this);
		if (hasSurface) {
			startPreview(mPreviewView.getHolder());
		}
	}

	private void startPreview(SurfaceHolder holder) {
		if (mCamera == null) {
			return;
		}
		try {
			mCamera.setPreviewDisplay(holder);
			mCamera.startPreview();
		} catch (IOException e) {
			Log.e(TAG, "无法显示摄像头预览", e);
		}
	}

	private void closeCamera() {
		if (mCamera != null) {
			mCamera.setPreviewCallback(null);
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}

	private void cameraFailed() {
		Toast.makeText(this, R.string.unable_to_open_camera, Toast.LENGTH_LONG).show();
		setResult(RESULT_CANCELED);
		finish();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		hasSurface = true;
		startPreview(holder);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	/**
	 * 每一帧预览数据(NV21)交给后台线程识别
	 */
	@Override
	public void onPreviewFrame(final byte[] data, Camera camera) {
		if (decoding || finished || data == null) {
			return;
		}
		decoding = true;
		final int width = mPreviewWidth;
		final int height = mPreviewHeight;
		mDecodeHandler.post(new Runnable() {
			@Override
			public void run() {
				final String text = decode(data, width, height);
				if (text != null) {
					finished = true;
					mMainHandler.post(new Runnable() {
						@Override
						public void run() {
							returnResult(text);
						}
					});
				}
				decoding = false;
			}
		});
	}

	private String decode(byte[] data, int width, int height) {
		if (width <= 0 || height <= 0 || data.length < width * height) {
			return null;
		}
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height,
				false);
		BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
		try {
			Result result = mReader.decode(bitmap);
			return result.getText();
		} catch (ReaderException e) {
			return null;
		} finally {
			mReader.reset();
		}
	}

	private void returnResult(String text) {
		Log.d(TAG, "扫描结果: " + text);
		Intent data = new Intent();
		data.putExtra(RESULT, text);
		setResult(RESULT_OK, data);
		finish();
	}
}
