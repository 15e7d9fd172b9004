/*
 * Runs a phase-feedback form for either one work order or a batch of them: the user enters
 * comments, can pick an option from a three-entry spinner and can take one photo, and confirm
 * sends everything to the server. When a photo exists it is uploaded first, and the reply feeds
 * the follow-up submit call: a photo record id in single mode, a photo name in batch mode. Without
 * a photo the submit goes out directly. The camera result reaches onActivityResult, which builds
 * thumbnails and posts a message to the handler; the handler loads the thumbnail into the bitmap
 * field, and that field decides whether an upload happens. In batch mode, orders the server
 * reports as failed get a photo-cancel request, or every order does if the server call fails. The
 * success and error lists go back to the caller as the activity result.
 */
package com.welvitor.app.ui.workform.shanghai;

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
import android.os.IBinder;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.welvitor.android.util.StringUtils;
import com.welvitor.app.AppContext;
import com.welvitor.app.R;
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
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Relies on BaseActivity for mAppContext, which supplies the session, and for aQuery, which
 * carries every network request made here.
 */
public class PhaseFeedBackActivity extends BaseActivity {
	
	private static final String TAG = "PhaseFeedBackActivity";
	private static final String EXTENSION = ".jpg";
	
	private ProgressDialog mPgDialog;
	private AjaxCallback<JSONObject> feedbackCallback;
	private AjaxCallback<JSONObject> uploadCallback;
	private AjaxCallback<JSONObject> batchUploadCallback;
	private AjaxCallback<JSONObject> batchFeedbackCallback;
	private Resources res;
	private Session session;
	protected String style;
	private Button mTakePhotoBtn;
	private Button mConfirmBtn;
	private EditText mFeedbackComments;
	private TextView mFeedbackWorkOrderId;
	private Button mCancelBtn;
	/**
	 * Set from the batch upload reply and sent with each batch photo-cancel request. It stays null
	 * when no photo was uploaded, but cancels are only sent when bitmap is non-null.
	 */
	private String photoName;
	/**
	 * Thumbnail bitmap, set only by the handler after a photo is taken. Null means no photo, so
	 * confirm skips the upload and submits directly.
	 */
	private Bitmap bitmap;
	private Spinner needCheckSpinner;
	/**
	 * Static and set by doTakePhoto, so the chosen name is still available when the camera result
	 * and the handler message arrive. It follows the yyyyMMddHHmmss pattern, giving fourteen
	 * digits followed by .jpg.
	 */
	private static String currPhotoName;
	/**
	 * Spinner entries, with index 0 as the default selection. Only the second entry changes the
	 * comments sent by doSubmit; the batch submit ignores the spinner.
	 */
	private static final String choose[] = { "无", "是", "否",};
	private ArrayAdapter<String> adapter;
	
	private WorkOrder workOrder;
	//定义批处理集合
	private List<WorkOrder> workOrderList;
	/**
	 * The value "batch" selects the batch path for the header text and the confirm button; null or
	 * any other value means a single order. It is reset to null after a successful batch submit.
	 */
	private String type;
	
	private List<WorkOrder> errorUpPhotoworkOrderList = new ArrayList<WorkOrder>();
	/**
	 * Filled by parseBatchResult from the server-reported ids and handed back to the caller in the
	 * result intent.
	 */
	private List<WorkOrder> successWorkOrderList = new ArrayList<WorkOrder>();
	private List<WorkOrder> errorWorkOrderList = new ArrayList<WorkOrder>();
	
	/**
	 * Created without an explicit looper, so it runs on the thread that builds the activity. what
	 * 1 with a non-null obj loads the thumbnail, and what 0 shows a toast saying the thumbnail
	 * could not be saved.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 1 && msg.obj != null) {
				ImageView imageView = (ImageView)findViewById(R.id.phasefeedback_image);
				// Reads the file path from currPhotoName rather than from msg.obj; obj only has to
				// be non-null. Storing the result in bitmap is what later makes confirm upload a
				// photo.
				bitmap = ImageUtils.getBitmapByPath(AppContext.CURRENT_THUMBNAILS_FOLDER+ currPhotoName);
				
				imageView.setImageBitmap(bitmap);
			}
			else if(msg.what == 0) {
				Toast.makeText(PhaseFeedBackActivity.this, R.string.cannot_save_thumbnail, Toast.LENGTH_LONG).show();
			}
		}
	};
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phase_feedback);
		res = this.getResources();
		session = mAppContext.getSession();
		
		Bundle data = getIntent().getExtras();
		type = getIntent().getStringExtra("type");
		// Batch mode reads the whole list from the intent. Single mode takes the work order from
		// the extras, or falls back to an empty WorkOrder so that initControls can still call
		// getOrderCode.
		if(type != null && type.equals("batch")) {
			workOrderList = (List<WorkOrder>)getIntent().getSerializableExtra("workOrder");
		} else if (data != null && data.containsKey("workOrder")) {
			workOrder = (WorkOrder) data.getSerializable("workOrder");
		} else {
			workOrder = new WorkOrder();
		}
		initControls();
	}
	
	private void initControls() {
		// Fixed value sent as "style" in both the single and the batch submit payloads.
		style = "EOMS";
		
		mFeedbackWorkOrderId  = (TextView) findViewById(R.id.phasefeedback_workorderid_tv);
		if(type != null && type.equals("batch")) {
			mFeedbackWorkOrderId.setText("订单编码:" + "批量处理");
		} else {
			mFeedbackWorkOrderId.setText("订单编码:" + workOrder.getOrderCode());
		}
		
		needCheckSpinner = (Spinner)findViewById(R.id.needCheckSpinner);
		
		mFeedbackComments = (EditText) findViewById(R.id.phasefeedback_comments_et);

		mTakePhotoBtn = (Button) this.findViewById(R.id.phasefeedback_takephoto_btn);
		mConfirmBtn = (Button) this.findViewById(R.id.phasefeedback_confirm_btn);
		
		 //将可选内容与ArrayAdapter连接起来  
        adapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, choose);  
        //设置下拉列表的风格  
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);  
        //将adapter 添加到spinner中  
        needCheckSpinner.setAdapter(adapter);  
        //设置默认值  
        needCheckSpinner.setSelection(0, true);  
		
		mTakePhotoBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				doTakePhoto();
			}
		});
		
		// Chooses the batch or single upload flow from type. Each flow validates the comments
		// first and then uploads the photo or submits directly.
		mConfirmBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(type != null && type.equals("batch")) {
					doBatchSubmitUpload();
				} else {
					doSubmitUpload();
				}
				
			}
		});
		
		mCancelBtn = (Button) this.findViewById(R.id.phasefeedback_cancel_btn);
		mCancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PhaseFeedBackActivity.this.finish();
			}
		});
	}

	/**
	 * 批量提交阶段反馈的照片
	 */
	protected void doBatchSubmitUpload() {
		// A blank comment stops the batch flow with a toast before any request or progress dialog
		// is started.
		if (StringUtils.isBlank(mFeedbackComments.getText())) {
			UIHelper.toastMessage(this, R.string.phasefeedback_comments_null);
		} else {
			// Without a photo there is nothing to upload, so the batch submit runs at once and
			// photoName stays null.
			if(bitmap == null){
				doBatchSubmit();
			}else{
				StringBuilder sb = new StringBuilder();
				try {
					
					mPgDialog = createPgDialog(R.string.photo_uploading_and_wait);
					mPgDialog.show();
					
					// Dismisses the progress dialog before parsing, so the dialog is closed
					// whatever the parser then does.
					batchUploadCallback = new AjaxCallback<JSONObject>() {
						public void callback(String url, JSONObject json,
								AjaxStatus status) {
							mPgDialog.dismiss();
							parseBatchUploadResult(url, json, status);
						}
					};
					Long staffId = SessionManager.getInstance().getStaffId();
					
					Map<String, Object> uploadparams = new HashMap<String, Object>();
					// Sends the thumbnail bitmap, not the full-size photo, encoded as PNG bytes by
					// Bitmap2Bytes.
					uploadparams.put("photoFile", Bitmap2Bytes(bitmap));
					uploadparams.put("staffId", staffId);
					// Joins the ids with a trailing comma and sends them as one string; for
					// example, orders 5 and 7 produce "5,7,".
					for (int i = 0; i < workOrderList.size(); i++) {
						sb.append((workOrderList.get(i).getWorkOrderId())).append(",");
					}
					uploadparams.put("workOrderIdStr", sb.toString());
					
					aQuery.ajax("http://203.0.113.12:9001/MOBILE/api/client/upload/batch/photo",
							uploadparams, JSONObject.class, batchUploadCallback);
				} catch (Exception e) {
					AlertUtils.showAlert(PhaseFeedBackActivity.this,
							R.string.opt_prompt, R.string.unknown_error);
					e.printStackTrace();
				}
			}		
		}
		
	}
	
	/**
	 * 解析上传照片返回结果
	 * 
	 * @param url
	 * @param json
	 * @param status
	 */
	protected void parseBatchUploadResult(String url, JSONObject json, AjaxStatus status) {
		// On success, stores the returned photoName for later cancel requests and chains into
		// doBatchSubmit. If the photoName key is missing, getString throws inside the try block,
		// the exception is only printed, and the batch submit is never sent.
		JsonResultParser parser = new JsonResultParser(this) {
			@Override
			protected void onSuccess(JSONObject json) throws Exception {
				
				Log.d(TAG, "批量图片上传返回报文:" + json.toString());
				
				try {
					
					photoName = json.getString("photoName");
					doBatchSubmit();
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		JsonCallbackHandler handler = new JsonCallbackHandler(this);
		handler.handle(url, json, status, parser);
	}
	
	private void doBatchSubmit(){
		try {

			mPgDialog = createPgDialog(R.string.submitting_and_wait);
			mPgDialog.show();
			
			// Builds one shared header (staff, organisation, comments and style) plus a "list"
			// array with one entry per order, holding its workOrderId, its orderId and an empty
			// picUserId.
			JSONArray jsonArray = new JSONArray();
			JSONObject json_ = new JSONObject();
			json_.put("staffId", session.getStaffInfo().getStaffId());
			json_.put("staffName", session.getStaffInfo().getStaffName());
			json_.put("username", session.getStaffInfo().getUsername());
			json_.put("orgName", session.getCurrentJob().getOrgName());
			json_.put("comments", mFeedbackComments.getText());
			
			json_.put("style", style);
			
			for (int i = 0; i < workOrderList.size(); i++) {
				
				JSONObject json = new JSONObject();
				json.put("workOrderId", workOrderList.get(i).getWorkOrderId());
				json.put("orderId", workOrderList.get(i).getOrderId());
				json.put("picUserId", "");
				
				jsonArray.put(json);
			}
			json_.put("list", jsonArray);
			
			// Passes the same URL both to the parameter builder and to the ajax call.
			Map<String, Object> params = ParamHelper.buildJSONParam(
					"http://203.0.113.12:9001/MOBILE/api/client/phasefeedback/batch/submit", json_);
			
			batchFeedbackCallback = new JsonAjaxCallback<JSONObject>() {
				public void callback(String url, JSONObject json,
						AjaxStatus status) {
					mPgDialog.dismiss();
					parseBatchResult(url, json, status);
				}
			};

			aQuery.ajax("http://203.0.113.12:9001/MOBILE/api/client/phasefeedback/batch/submit", params, JSONObject.class,
					batchFeedbackCallback);
		} catch (JSONException e) {
			AlertUtils.showAlert(PhaseFeedBackActivity.this, R.string.opt_prompt,
					R.string.json_parser_failed);
			e.printStackTrace();
		} catch (Exception ex) {
			AlertUtils.showAlert(PhaseFeedBackActivity.this, R.string.opt_prompt,
					R.string.unknown_error);
			ex.printStackTrace();
		}
	}
	
	/**
	 * 解析结果
	 * 
	 * @param url
	 * @param json
	 * @param status
	 */
	protected void parseBatchResult(String url, JSONObject json, AjaxStatus status) {
		JsonResultParser parser = new JsonResultParser(this) {
			@Override
			protected void onSuccess(JSONObject json) throws Exception {
				
				// getString throws if either key is missing, in which case neither list is filled.
				String successWorkOrderIds = json.getString("successWorkOrderIds");
				String errorWorkOrderIds = json.getString("errorWorkOrderIds");
				
				// An empty string means no ids of that kind. Otherwise the ids are split on
				// commas, and split drops a trailing empty piece, so "5,7," yields 5 and 7. Each
				// id is compared with the string form of each selected order's id, and the first
				// match is added, so one id adds at most one order.
				if(!"".equals(successWorkOrderIds)) {
					String [] workOrderId = successWorkOrderIds.split(",");
					for (int i = 0; i < workOrderId.length; i++) {
						for (int j = 0; j < workOrderList.size(); j++) {
							if(workOrderList.get(j).isSelected() && workOrderList.get(j).getWorkOrderId().toString().equals(workOrderId[i].toString())) {
								
								successWorkOrderList.add(workOrderList.get(j));
								break;
							}
						}
					}
				}
				
				if(!"".equals(errorWorkOrderIds)) {
					String [] workOrderId = errorWorkOrderIds.split(",");
					for (int i = 0; i < workOrderId.length; i++) {
						for (int j = 0; j < workOrderList.size(); j++) {
							if(workOrderList.get(j).isSelected() && workOrderList.get(j).getWorkOrderId().toString().equals(workOrderId[i].toString())) {
								
								errorWorkOrderList.add(workOrderList.get(j));
								break;
							}
						}
					}
				}
				
				//调用批量回滚图片接口
				if(bitmap != null) {
					// For each failed id that matches a selected order, sends one cancel request
					// with that order's id and photoName; each reply goes to
					// parseDelFileRecordResult. Every pass replaces batchFeedbackCallback, so the
					// field ends up holding the last callback.
					if(!"".equals(errorWorkOrderIds)) {
						Long staffId = SessionManager.getInstance().getStaffId();
						String [] workOrderId = errorWorkOrderIds.split(",");
						for (int i = 0; i < workOrderId.length; i++) {
							for (int j = 0; j < workOrderList.size(); j++) {
								if(workOrderList.get(j).isSelected() && workOrderList.get(j).getWorkOrderId().toString().equals(workOrderId[i].toString())) {

									try {
										batchFeedbackCallback = new JsonAjaxCallback<JSONObject>() {
											public void callback(String url, JSONObject json,
													AjaxStatus status) {
												mPgDialog.dismiss();
												try {
													parseDelFileRecordResult(url, json, status);
												} catch (Exception e) {
													e.printStackTrace();
												}
											}
										};
										JSONObject json_ = new JSONObject();
										json_.put("staffId", staffId);
										json_.put("errorWorkOrderId", workOrderList.get(j).getWorkOrderId().toString());
										json_.put("photoName", photoName);
										
										Map<String, Object> uploadparams = ParamHelper.buildJSONParam(
												"http://203.0.113.12:9001/MOBILE/api/client/upload/batch/photo/cancel", json_);
											
										aQuery.ajax("http://203.0.113.12:9001/MOBILE/api/client/upload/batch/photo/cancel",
												uploadparams, JSONObject.class, batchFeedbackCallback);
									
									} catch (Exception ex) {
										AlertUtils.showAlert(PhaseFeedBackActivity.this, R.string.opt_prompt,
												R.string.unknown_error);
										ex.printStackTrace();
									}
								}
							}
						}
					}
				}
				
				// The cancel requests have only been dispatched at this point; the result intent
				// is set and the activity finishes without waiting for their replies.
				Intent data = new Intent();
				data.putExtra("successWorkOrderList", (Serializable)successWorkOrderList);
				data.putExtra("errorWorkOrderList", (Serializable)errorWorkOrderList);
				PhaseFeedBackActivity.this.setResult(RESULT_OK, data);
				
				type = null; //reset type;
				PhaseFeedBackActivity.this.finish();
			}
			
			// When the batch call fails and a photo was uploaded, every order in the list,
			// selected or not, gets a cancel request. The parser's default failure handling then
			// runs.
			@Override
			protected void onFailure(int resultCode, String resultMsg) {
				//服务器报错 调用批量回滚照片接口
				if(bitmap != null) {
					try {
						Long staffId = SessionManager.getInstance().getStaffId();
						for (int m = 0; m < workOrderList.size(); m++) {
							batchFeedbackCallback = new JsonAjaxCallback<JSONObject>() {
								public void callback(String url, JSONObject json,
										AjaxStatus status) {
									mPgDialog.dismiss();
									try {
										parseDelFileRecordResult(url, json, status);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							};
							JSONObject json_ = new JSONObject();
							json_.put("staffId", staffId);
							json_.put("errorWorkOrderId", workOrderList.get(m).getWorkOrderId().toString());
							json_.put("photoName", photoName);
							
							Map<String, Object> uploadparams = ParamHelper.buildJSONParam(
									"http://203.0.113.12:9001/MOBILE/api/client/upload/batch/photo/cancel", json_);
								
							aQuery.ajax("http://203.0.113.12:9001/MOBILE/api/client/upload/batch/photo/cancel",
									uploadparams, JSONObject.class, batchFeedbackCallback);
						}
					} catch (Exception ex) {
						AlertUtils.showAlert(PhaseFeedBackActivity.this, R.string.opt_prompt,
								R.string.unknown_error);
						ex.printStackTrace();
					}
				}
				super.onFailure(resultCode, resultMsg);
			}
		
		};
		JsonCallbackHandler handler = new JsonCallbackHandler(this);
		handler.handle(url, json, status, parser);
	}

	/**
	 * Returns false only when external storage is not mounted; in that case a toast is shown and
	 * no camera is started.
	 */
	private boolean doTakePhoto() {
		boolean rel = true;

		boolean sdCardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED); // Determine whether storage card
		if (!sdCardExist) {
			Toast.makeText(this, R.string.unable_to_open_camera_and_check_sdcard ,Toast.LENGTH_LONG)
					.show();
			rel = false;
		} else {
			currPhotoName = DateUtils.getCurrentDateStr("yyyyMMddHHmmss") + EXTENSION;
			
			Log.d(TAG, "新建相片文件名: " + currPhotoName);

			// The camera writes the full-size image to the photos folder under currPhotoName, and
			// request code 1001 routes the result to onActivityResult.
			Uri imageUri = Uri.fromFile(new File(AppContext.CURRENT_PHOTOS_FOLDER + currPhotoName));
			// capture
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			startActivityForResult(intent, 1001);
		}

		return rel;
	}
	
	/**
	 * Only a photoRecordId of 0 is rejected. doSubmitUpload passes -1 when there is no photo, and
	 * -1 is not 0, so the submit goes ahead with picUserId -1.
	 */
	private void doSubmit(Long photoRecordId) {
		try {
			if (photoRecordId == 0l) {
				UIHelper.toastMessage(this, R.string.upload_pic_null);
			} else {
				mPgDialog = createPgDialog(R.string.submitting_and_wait);
				mPgDialog.show();
				
				JSONObject json_ = new JSONObject();
				json_.put("workOrderId", workOrder.getWorkOrderId());
				json_.put("staffId", session.getStaffInfo().getStaffId());
				json_.put("staffName", session.getStaffInfo().getStaffName());
				json_.put("username", session.getStaffInfo().getUsername());
				json_.put("orderId", workOrder.getOrderId());
				json_.put("orgName", session.getCurrentJob().getOrgName());
				// With the second spinner entry chosen, comments "abc" are sent as
				// "abc(是否需要区局配合:是)"; with either other entry the comments are sent unchanged.
				if(needCheckSpinner.getSelectedItem().toString().equalsIgnoreCase("是")){
					json_.put("comments", mFeedbackComments.getText()+"(是否需要区局配合:"+needCheckSpinner.getSelectedItem().toString()+")" );
				} else {
					json_.put("comments", mFeedbackComments.getText() );
				}
				
				json_.put("picUserId", photoRecordId);
				json_.put("style", style);
				Map<String, Object> params = ParamHelper.buildJSONParam(
						"http://203.0.113.12:9001/MOBILE/api/client/phasefeedback/submit", json_);
				
				feedbackCallback = new JsonAjaxCallback<JSONObject>() {
					public void callback(String url, JSONObject json,
							AjaxStatus status) {
						mPgDialog.dismiss();
						parseResult(url, json, status);
					}
				};

				aQuery.ajax("http://203.0.113.12:9001/MOBILE/api/client/phasefeedback/submit", params, JSONObject.class,
						feedbackCallback);
			}
		} catch (JSONException e) {
			AlertUtils.showAlert(PhaseFeedBackActivity.this, R.string.opt_prompt,
					R.string.json_parser_failed);
			e.printStackTrace();
		} catch (Exception ex) {
			AlertUtils.showAlert(PhaseFeedBackActivity.this, R.string.opt_prompt,
					R.string.unknown_error);
			ex.printStackTrace();
		}
	}

	/**
	 * Single-order counterpart of doBatchSubmitUpload. It uploads the photo with one workOrderId
	 * and continues in parseUploadResult, or calls doSubmit(-1) when there is no photo.
	 */
	private void doSubmitUpload() {
		if (StringUtils.isBlank(mFeedbackComments.getText())) {
			UIHelper.toastMessage(this, R.string.phasefeedback_comments_null);
		} else {
			if(bitmap == null){
				doSubmit(-1l);
			}else{
				
				try {
					mPgDialog = createPgDialog(R.string.photo_uploading_and_wait);
					mPgDialog.show();
					
					uploadCallback = new AjaxCallback<JSONObject>() {
						public void callback(String url, JSONObject json,
								AjaxStatus status) {
							mPgDialog.dismiss();
							parseUploadResult(url, json, status);
						}
					};
					Long staffId = SessionManager.getInstance().getStaffId();
					
					Map<String, Object> uploadparams = new HashMap<String, Object>();
					uploadparams.put("photoFile", Bitmap2Bytes(bitmap));
					uploadparams.put("staffId", staffId);
					uploadparams.put("workOrderId", workOrder.getWorkOrderId());
					
					aQuery.ajax("http://203.0.113.12:9001/MOBILE/api/client/upload/photo",
							uploadparams, JSONObject.class, uploadCallback);
				} catch (Exception e) {
					AlertUtils.showAlert(PhaseFeedBackActivity.this,
							R.string.opt_prompt, R.string.unknown_error);
					e.printStackTrace();
				}
			}		
		}
		
	}

	/**
	 * On success, reads photoRecordId, shows a toast and chains into doSubmit. A returned id of 0
	 * makes doSubmit show the upload_pic_null toast instead of submitting.
	 */
	private void parseUploadResult(String url, JSONObject json,	AjaxStatus status) {
		JsonResultParser parser = new JsonResultParser(this) {
			@Override
			protected void onSuccess(JSONObject json) throws Exception {
				
				Log.i(TAG, "Upload photo success.");
				Long photoRecordId = json.getLong("photoRecordId");
				
				Log.i(TAG, "PhotoRecordId==>" + photoRecordId);
				
				UIHelper.toastMessage(PhaseFeedBackActivity.this, res.getString(R.string.photo_upload_success), Toast.LENGTH_SHORT);
				
				doSubmit(photoRecordId);
			}
		};
		JsonCallbackHandler handler = new JsonCallbackHandler(this);
		handler.handle(url, json, status, parser);
	}
	
	/**
	 * Builds a fresh dialog on each call, and callers store it in mPgDialog. Because it is not
	 * cancelable by the back key or by touching outside, the cancel listener runs only if cancel
	 * is called from code.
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
	 * 解析结果
	 * 
	 * @param url
	 * @param json
	 * @param status
	 */
	private void parseResult(String url, JSONObject json, AjaxStatus status) {
		// On success, shows a toast and finishes. No setResult is called here, so the caller
		// receives the default activity result.
		JsonResultParser parser = new JsonResultParser(this) {
			@Override
			protected void onSuccess(JSONObject json) throws Exception {
				Toast.makeText(PhaseFeedBackActivity.this,res.getString(R.string.opt_success),Toast.LENGTH_SHORT).show();
				
				PhaseFeedBackActivity.this.finish();
			}
		};
		JsonCallbackHandler handler = new JsonCallbackHandler(this);
		handler.handle(url, json, status, parser);
	}
	
	/**
	 * PNG is lossless, so the quality argument 100 has no effect on the output.
	 */
	private byte[] Bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request 1001, the camera request from doTakePhoto, is handled. The inner switch
		// repeats the same check.
		if (requestCode == 1001) {
			
			try {
				super.onActivityResult(requestCode, resultCode, data);

				switch (requestCode) {
				case 1001:
					if (currPhotoName == null) {
						Log.e(TAG, "创建照片失败");
						UIHelper.toastMessage(PhaseFeedBackActivity.this, "创建图片失败，请重试！");
						return;
					}
					else {

						try {
							String largeImgPath = AppContext.CURRENT_PHOTOS_FOLDER + currPhotoName;
							String thumbnailImgPath = AppContext.CURRENT_THUMBNAILS_FOLDER + currPhotoName;
							String thumbnailSquareImgPath = AppContext.CURRENT_THUMBNAILS_SQUARE_FOLDER + currPhotoName;
							Log.i(TAG, "largeImgPath==>" + largeImgPath);
							Log.i(TAG, "thumbnailImgPath==>" + thumbnailImgPath);
							Log.i(TAG, "thumbnailSquareImgPath==>" + thumbnailSquareImgPath);

							// Derives the plain and the square thumbnails from the full-size
							// photo, and both keep the name currPhotoName. The two numeric
							// arguments are passed to ImageUtils exactly as written.
							ImageUtils.createImageThumbnail(this, largeImgPath, thumbnailImgPath, thumbnailSquareImgPath,
									1000, 100);
							//create thumbnail and display

							//show thumbnail
							Message msg = new Message();
							// what 1 tells the handler to load the thumbnail; obj carries the path
							// only to satisfy the handler's non-null check.
							msg.what = 1;
							msg.obj = thumbnailImgPath;
							handler.sendMessage(msg);
							
						} catch (IOException e) {
							e.printStackTrace();
							// An IOException from thumbnail creation is reported through the
							// handler as what 0; any other exception shows a toast directly.
							Message msg = new Message();
							msg.what = 0;
							msg.obj = null;
							handler.sendMessage(msg);
						}catch (Exception e) {
							e.printStackTrace();
							UIHelper.toastMessage(PhaseFeedBackActivity.this, "创建图片缩略图失败，请重试！");
						}
						return;
					}
				}
			} catch (Exception e) {
				// Exceptions not caught by the inner blocks, including any thrown by the super
				// call, are printed to standard output.
				System.out.println(e.getMessage());
			}
		}
	}
	
	/**
	 * Hides the soft keyboard for the window that holds the given view. It does nothing when the
	 * view has no window token, meaning it is not attached, and it logs any failure.
	 */
	private void hideIM(View edt) {
		try {
			InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			IBinder windowToken = edt.getWindowToken();
			if (windowToken != null) {
				im.hideSoftInputFromWindow(windowToken, 0);
			}
		} catch (Exception e) {
			Log.e("HideInputMethod", "failed:" + e.getMessage());
		}
	}
	
	/**
	 * Appends the staff id to a fourteen-digit timestamp, so staff 42 gives the timestamp followed
	 * by "42". A null staffId is appended as the text "null".
	 */
	private static String genBatchNo(Long staffId) {
		String current=new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
		return current+staffId;
	}
	
	/**
	 * 解析结果
	 * 
	 * @param url
	 * @param json
	 * @param status
	 */
	protected void parseDelFileRecordResult(String url, JSONObject json, AjaxStatus status) {
		// Handles replies to the photo-cancel requests. It reads and logs the returned workOrderId
		// and changes no state in this activity.
		JsonResultParser parser = new JsonResultParser(this) {
			@Override
			protected void onSuccess(JSONObject json) throws Exception {
				
				Long workOrderId = json.getLong("workOrderId");
				Log.d(TAG, "操作失败工单已经删除附件。");
				Log.d(TAG, "工单ID为：" + workOrderId);

			}
		};
		JsonCallbackHandler handler = new JsonCallbackHandler(this);
		handler.handle(url, json, status, parser);
		
	}
	
}
