/*
 * Captures one photo and submits a work order completion in two network steps. The user types a
 * reason comment and takes a photo with the camera app. onActivityResult builds thumbnails from
 * the saved file and posts to the handler, which loads the thumbnail into the bitmap field and
 * shows it. On confirm, doSubmitUpload requires both the comment and that bitmap and uploads the
 * bitmap as PNG bytes. Only after the server returns a photo record id does doSubmit send the
 * completion JSON carrying that id; a successful submit returns the work order id and order code
 * to the caller with RESULT_OK.
 */
package com.welvitor.app.ui.workform.shanghai;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.welvitor.android.util.StringUtils;
import com.welvitor.app.AppContext;
import com.welvitor.app.R;
import com.welvitor.app.adapter.base.MultiCaptureItemAdapter;
import com.welvitor.app.bean.base.Session;
import com.welvitor.app.bean.workform.shanghai.WorkOrder;
import com.welvitor.app.common.ParamHelper;
import com.welvitor.app.common.SessionManager;
import com.welvitor.app.common.UIHelper;
import com.welvitor.app.core.JsonAjaxCallback;
import com.welvitor.app.core.JsonCallbackHandler;
import com.welvitor.app.core.JsonResultParser;
import com.welvitor.app.ui.BaseActivity;
import com.welvitor.app.util.AlertUtils;
import com.welvitor.app.util.DateUtils;
import com.welvitor.app.util.ImageUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 竣工界面
 * 
 */
public class NetCompletionActivity extends BaseActivity {
	private static final String TAG = NetCompletionActivity.class.getName();
	private static final String EXTENSION = ".jpg";
	/**
	 * The only entry in the reason spinner; its text is sent as the "reason" field by doSubmit.
	 */
	private static final String reason[] = {"网络报竣"};
	/**
	 * Its value 0 equals Activity.RESULT_CANCELED, so the cancel button reports a cancelled result
	 * to the caller.
	 */
	private static final int REQUEST_CHOOSE_REASON = 0;
	
	private Session session;
	private Context context;
	private Resources res;
	private WorkOrder workOrder;
	private int curPhotoPos = 0;
	/**
	 * Set by doTakePhoto before the camera starts, and read back in onActivityResult and the
	 * handler to rebuild the photo and thumbnail paths, because the camera result carries no file
	 * name.
	 */
	private static String currPhotoName;
	private MultiCaptureItemAdapter mAdapter = null;
	private String type;
	private GridView mImageGarlleyView;
	private Button btncomtf;
	private Button btncomcancel;
	private Button btncomok;
	private ProgressDialog mPgDialog;

	private TextView netcompletionorder_workorderid_tv;
	private Spinner netcompletionReasonSpinner;
	private EditText netcompletionorder_reason_et;
	private ArrayAdapter<String> adapter;

	/**
	 * Sent as fileId and fileName by doSubmit.
	 */
	String photoRecordArr = "";
	String photoNameArr = "";
	/**
	 * Thumbnail loaded by the handler after a capture; doSubmitUpload refuses to upload until it
	 * is non-null, and it is this thumbnail, not the full photo, that gets uploaded.
	 */
	private Bitmap bitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.completion);
		res = this.getResources();
		session = mAppContext.getSession();
		Bundle bundle = getIntent().getExtras();
		type = getIntent().getStringExtra("type");

		// Falls back to an empty WorkOrder so the later getters in initcontrol and doSubmit are
		// called on an object rather than on null.
		if (bundle != null && bundle.containsKey("workOrder"))
			workOrder = (WorkOrder) bundle.getSerializable("workOrder");
		else
			workOrder = new WorkOrder();

		initcontrol();
	}

	private void initcontrol() {
		netcompletionorder_workorderid_tv = (TextView) findViewById(R.id.netcompletionorder_workorderid_tv);
		netcompletionReasonSpinner = (Spinner) findViewById(R.id.netcompletionReasonSpinner);
		netcompletionorder_reason_et = (EditText) findViewById(R.id.netcompletionorder_reason_et);
		btncomtf = (Button) findViewById(R.id.netcompletionorder_takephoto_btn);
		btncomcancel = (Button) findViewById(R.id.completionorder_cancel_btn);
		btncomok = (Button) findViewById(R.id.netcompletionorder_confirm_btn);

		netcompletionorder_workorderid_tv.setText("订单编码:"
				+ workOrder.getOrderCode());

		adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, reason);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		netcompletionReasonSpinner.setAdapter(adapter);
		netcompletionReasonSpinner.setSelection(0, true);

		btncomtf.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				doTakePhoto();
			}
		});

		btncomcancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setResult(REQUEST_CHOOSE_REASON, null);
				finish();
			}
		});

		btncomok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				doSubmitUpload();
			}
		});

	}

	/**
	 * 拍照
	 */
	protected boolean doTakePhoto() {
		// The camera is told to write into CURRENT_PHOTOS_FOLDER, so it is launched only when
		// external storage reports MEDIA_MOUNTED.
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Toast.makeText(this, R.string.unable_to_open_camera_and_check_sdcard,
					Toast.LENGTH_LONG).show();
			return false;
		} else {
			// 新建当前照片文件名
			currPhotoName = DateUtils.getCurrentDateStr("yyyyMMddHHmmss")
					+ EXTENSION;
			Log.d(TAG, "新建相片文件名: " + currPhotoName);

			Uri uri = Uri.fromFile(new File(AppContext.CURRENT_PHOTOS_FOLDER
					+ currPhotoName)); // 传递路径

			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// EXTRA_OUTPUT makes the camera write the full image to this file, which is why
			// onActivityResult ignores data and rebuilds the paths from currPhotoName.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			// Request code 1001 is the value onActivityResult matches on.
			startActivityForResult(intent, 1001);// 采用ForResult打开
			return true;
		}

	}

	/**
	 * Builds a progress dialog with the given message; since it cannot be cancelled by the back
	 * key or an outside touch, it stays up until a network callback dismisses it.
	 */
	private ProgressDialog createPgDialog(int messageResId) {
		ProgressDialog mPgDialog = new ProgressDialog(this);
		mPgDialog.setTitle(R.string.opt_prompt);
		mPgDialog.setMessage(res.getString(messageResId));
		mPgDialog.setCancelable(false);
		mPgDialog.setIndeterminate(false);
		mPgDialog.setCanceledOnTouchOutside(false);
		mPgDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				feedbackCallback.abort();
				dialog.dismiss();
			}

		});
		return mPgDialog;
	}

	/**
	 * 选择图片拍照后上传照片
	 */
	protected void doSubmitUpload() {
		// The comment is checked before the photo, so only one toast appears even when both are
		// missing.
		if (StringUtils.isBlank(netcompletionorder_reason_et.getText()))
			UIHelper.toastMessage(NetCompletionActivity.this, R.string.cancelorder_reason_null);
		else if (bitmap == null) {
			UIHelper.toastMessage(NetCompletionActivity.this, R.string.replyorder_photo_null);
		} else {
			try {
				mPgDialog = createPgDialog(R.string.photo_uploading_and_wait);
				mPgDialog.show();
				String uploadphotourl = "http://203.0.113.12:9001/MOBILE/api/client/upload/photo";
				// Runs when the upload response arrives: it dismisses the dialog first, then hands
				// the response to parseUploadResult.
				uploadCallback = new AjaxCallback<JSONObject>() {
					public void callback(String url, JSONObject json,
							AjaxStatus status) {
						mPgDialog.dismiss();
						parseUploadResult(url, json, status);
					}
				};

				Long staffId = SessionManager.getInstance()
						.getStaffId();
				Map<String, Object> uploadparams = new HashMap<String, Object>();
				// The bitmap is sent as PNG bytes from Bitmap2Bytes, together with the staff id
				// from SessionManager and the work order id.
				uploadparams.put("photoFile", Bitmap2Bytes(bitmap));
				uploadparams.put("staffId", staffId);
				uploadparams.put("workOrderId", workOrder.getWorkOrderId());
				aQuery.ajax(uploadphotourl, uploadparams, JSONObject.class,
						uploadCallback);
			} catch (Exception e) {
				AlertUtils.showAlert(NetCompletionActivity.this,
						R.string.opt_prompt, R.string.unknown_error);
				e.printStackTrace();
			}
		}
	}

	private AjaxCallback<JSONObject> uploadCallback;
	private AjaxCallback<JSONObject> feedbackCallback;

	private void parseUploadResult(String url, JSONObject json,
			AjaxStatus status) {
		// onSuccess reads photoRecordId from the response and passes it to doSubmit, so the
		// completion request is sent only after the parser accepts the upload result.
		JsonResultParser parser = new JsonResultParser(this) {
			@Override
			protected void onSuccess(JSONObject json) throws Exception {
				Log.i(TAG, "Upload photo success.");
				Long photoRecordId = json.getLong("photoRecordId");
				Log.i(TAG, "PhotoRecordId==>" + photoRecordId);
				UIHelper.toastMessage(NetCompletionActivity.this, res.getString(R.string.photo_upload_success),
						Toast.LENGTH_SHORT);
				doSubmit(photoRecordId);
			}
		};
		JsonCallbackHandler callbackHandler = new JsonCallbackHandler(this);
		callbackHandler.handle(url, json, status, parser);
	}

	private void doSubmit(Long photoRecordId) {
		// A record id of 0 counts as no uploaded photo, so the method stops here with a toast and
		// sends nothing.
		if (photoRecordId == 0)
			UIHelper.toastMessage(NetCompletionActivity.this, R.string.upload_pic_null);
		else {
			String url = "http://203.0.113.12:9001/MOBILE/api/client/completionorder/submit";// 地址
			JSONObject json = new JSONObject();

			try {
				// Builds the completion payload from the work order, the session's staff and
				// current job, the spinner reason, and the typed comment.
				json.put("workOrderId", workOrder.getWorkOrderId());
				json.put("workOrderState", workOrder.getWorkOrderState());
				json.put("staffId", session.getStaffInfo().getStaffId());
				json.put("jobId", session.getCurrentJob().getJobId());
				json.put("orgId", session.getCurrentJob().getOrgId());
				json.put("orgId", session.getCurrentJob().getOrgId());
				json.put("reason", netcompletionReasonSpinner.getSelectedItem()
						.toString());
				json.put("reson_comment", netcompletionorder_reason_et.getText());
				json.put("staffName", session.getStaffInfo().getStaffName());
				json.put("username", session.getStaffInfo().getUsername());
				json.put("orderId", workOrder.getOrderId());
				json.put("fileId", photoRecordArr);
				json.put("fileName", photoNameArr);
				// Carries the record id returned by the photo upload, which links the completion
				// to that photo.
				json.put("picUserId", photoRecordId);
				Map<String, Object> params = ParamHelper.buildJSONParam(url, json);

				mPgDialog = createPgDialog(R.string.submitting_and_wait);
				mPgDialog.show();

				// Dismisses the submitting dialog, then passes the response to parseResult.
				cancelOrderCallback = new JsonAjaxCallback<JSONObject>() {
					public void callback(String url, JSONObject json,
							AjaxStatus status) {
						mPgDialog.dismiss();
						parseResult(url, json, status);
					}
				};
				aQuery.ajax(url, params, JSONObject.class, cancelOrderCallback);
			} catch (JSONException e) {
				AlertUtils.showAlert(NetCompletionActivity.this,
						R.string.opt_prompt, R.string.json_parser_failed);
				e.printStackTrace();
			} catch (Exception ex) {
				AlertUtils.showAlert(NetCompletionActivity.this,
						R.string.opt_prompt, R.string.unknown_error);
				ex.printStackTrace();
			}
		}
	}

	private AjaxCallback<JSONObject> cancelOrderCallback;

	/**
	 * On success it shows a toast, returns workOrderId and orderCode to the calling activity with
	 * RESULT_OK, and finishes.
	 */
	private void parseResult(String url, JSONObject json, AjaxStatus status) {
		JsonResultParser parser = new JsonResultParser(this) {
			@Override
			protected void onSuccess(JSONObject json) throws Exception {
				Toast.makeText(NetCompletionActivity.this,
						res.getString(R.string.opt_success), Toast.LENGTH_SHORT)
						.show();
				Intent data = new Intent();
				data.putExtra("workOrderId", workOrder.getWorkOrderId());
				Log.e(TAG, "return" + workOrder.getOrderCode());
				data.putExtra("orderCode", workOrder.getOrderCode());
				setResult(Activity.RESULT_OK, data);
				finish();
			}
		};

		JsonCallbackHandler callbackHandler = new JsonCallbackHandler(this);
		callbackHandler.handle(url, json, status, parser);
	}

	/**
	 * Takes the same steps as doTakePhoto with the same request code 1001, so its result goes
	 * through the same branch of onActivityResult.
	 */
	@SuppressWarnings("unused")
	private boolean handleTakingPhotos() {
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Toast.makeText(this, R.string.unable_to_open_camera_and_check_sdcard,
					Toast.LENGTH_LONG).show();
			return false;
		} else {

			currPhotoName = DateUtils.getCurrentDateStr("yyyyMMddHHmmss")
					+ EXTENSION;
			Log.d(TAG, "新建相片文件名: " + currPhotoName);

			Uri uri = Uri.fromFile(new File(AppContext.CURRENT_PHOTOS_FOLDER
					+ currPhotoName)); 

			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			startActivityForResult(intent, 1001);

			return true;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the camera request 1001 is handled; the image is read from the file named by
		// currPhotoName, since EXTRA_OUTPUT keeps it out of data.
		if (requestCode == 1001) {
			try {

				super.onActivityResult(requestCode, resultCode, data);
				switch (requestCode) {
				case 1001:
					// A null name means no capture was started through doTakePhoto, so there is no
					// file to read.
					if (currPhotoName == null) {
						Log.e(TAG, "创建照片失败");
						UIHelper.toastMessage(this, "创建图片失败，请重试！");
						return;
					}

					try {
						String largeImgPath = AppContext.CURRENT_PHOTOS_FOLDER
								+ currPhotoName;
						String thumbnailImgPath = AppContext.CURRENT_THUMBNAILS_FOLDER
								+ currPhotoName;
						String thumbnailSquareImgPath = AppContext.CURRENT_THUMBNAILS_SQUARE_FOLDER
								+ currPhotoName;
						Log.i(TAG, "largeImgPath==>" + largeImgPath);
						Log.i(TAG, "thumbnailImgPath==>" + thumbnailImgPath);
						Log.i(TAG, "thumbnailSquareImgPath==>"
								+ thumbnailSquareImgPath);
						// Writes a plain thumbnail and a square thumbnail from the full photo; a
						// failure ends up in one of the catch blocks below.
						ImageUtils.createImageThumbnail(this, largeImgPath,
								thumbnailImgPath, thumbnailSquareImgPath, 1000, 100); 

						// what = 1 tells the handler that the thumbnail exists, so it can load and
						// show it.
						Message msg = new Message(); 
						msg.what = 1;
						msg.obj = thumbnailImgPath; 
						handler.sendMessage(msg); 
					} catch (IOException e) {
						e.printStackTrace();
						// what = 0 makes the handler show the cannot_save_thumbnail toast.
						Message msg = new Message(); 
						msg.what = 0;
						msg.obj = null; 
						handler.sendMessage(msg); 
					} catch (Exception e) {
						e.printStackTrace();
						UIHelper.toastMessage(this, "创建图片缩略图失败，请重试！");
					}
				default:
					break;
				}
			} catch (Exception e) {
				System.out.println(e.getMessage());
			}
		}
	}

	// what == 1: thumbnail saved, what == 0: saving the thumbnail failed
	private Handler handler = new Handler() {
		// For what = 1, the bitmap is reloaded from CURRENT_THUMBNAILS_FOLDER plus currPhotoName;
		// msg.obj is only checked for null, not used as the path.
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				if (msg.obj != null) {
					ImageView imageview_i_chageIcon = (ImageView) NetCompletionActivity.this
							.findViewById(R.id.netcompletiongridViewPhotos);
					// This assignment is what allows doSubmitUpload to proceed, and it is also the
					// image that gets uploaded.
					bitmap = ImageUtils
							.getBitmapByPath(AppContext.CURRENT_THUMBNAILS_FOLDER
									+ currPhotoName); 
					imageview_i_chageIcon.setImageBitmap(bitmap);
				}
			} else if (msg.what == 0) {
				Toast.makeText(NetCompletionActivity.this, R.string.cannot_save_thumbnail, Toast.LENGTH_LONG)
						.show();
			}
		};
	};

	/**
	 * Appends the staff id's decimal text to the 14-digit timestamp; for example, staff id 42
	 * yields the timestamp followed by "42", and a null id appends "null".
	 */
	private static String genBatchNo(Long staffId) {
		String current = new SimpleDateFormat("yyyyMMddHHmmss")
				.format(new Date());
		String bitNo = current + staffId;
		return bitNo;
	}

	/**
	 * PNG is lossless, so the quality argument of 100 has no effect on the output bytes.
	 */
	private byte[] Bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}
}
