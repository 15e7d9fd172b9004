/*
 * Lets a worker cancel one work order, or a batch of selected work orders, with a reason, a reason
 * type and optional camera photos. onCreate picks single or batch mode from the intent's "type"
 * extra, then builds the form and the photo grid. The camera result is turned into thumbnails, and
 * the handler adds each shot to mAdapter. On confirm, photos are uploaded one at a time: each
 * success callback advances curPhotoPos and appends to photoRecordArr and photoNameArr, and the
 * last one triggers the cancel submission. The server reply is returned to the caller through
 * setResult and finish.
 */
package com.welvitor.app.ui.workform.shanghai;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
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
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.welvitor.android.util.StringUtils;
import com.welvitor.app.AppContext;
import com.welvitor.app.BaseConstants;
import com.welvitor.app.R;
import com.welvitor.app.adapter.base.MultiCaptureItemAdapter;
import com.welvitor.app.bean.base.AppUploadPhoto;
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
import com.welvitor.app.util.ViewUtils;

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
 * 
 *          撤单
 * 
 */
public class CancelOrderActivity extends BaseActivity {
	/**
	 * Order cancelled in single mode; it stays null in batch mode, which is why the visibility and
	 * submit checks test it for null.
	 */
	private WorkOrder workOrder;
	/**
	 * Orders passed in batch mode; only entries whose isSelected() is true are uploaded against,
	 * submitted or matched in the reply.
	 */
	private List<WorkOrder> workOrderList;
	private TextView mCancelOrderWorkOrderId;
	private EditText mReason;
	private EditText mContent;
	private GridView mImageGarlleyView;
	private Button mCancelBtn;
	private Button mConfirmBtn;
	private ProgressDialog mPgDialog;
	private static final String TAG = CancelOrderActivity.class.getName();
	private static final int REQUEST_CANCEL_ORDER = 1;
	/**
	 * Photos captured on this screen; an empty adapter skips the upload phase, and curPhotoPos
	 * indexes into it during upload.
	 */
	private MultiCaptureItemAdapter mAdapter = null;
	private AjaxCallback<JSONObject> cancelOrderCallback;
	private AjaxCallback<JSONObject> cancelReasonCallback;
	/**
	 * File name chosen before the camera opens and read again in onActivityResult and the handler
	 * to build the photo and thumbnail paths; being static, it is shared by every instance of this
	 * activity.
	 */
	private static String currPhotoName;
	private static final String EXTENSION = ".jpg";
	private Resources res;
	private Session session;
	private Context context;
	private EditText edit_reason_type;
	/**
	 * Request code for the reason chooser, matched in onActivityResult; the camera uses the
	 * literal 1001 instead.
	 */
	private static final int REQUEST_CHOOSE_REASON = 0;
	private Button btn_reason;
	private String reasonName;
	private String reasonCode;
	/**
	 * Filled by parseReasonResult in step with reasonNames, so the same index gives a reason's
	 * code and its name.
	 */
	private String[] reasonCodes;
	private String[] reasonNames;

	private Spinner spinner_reason;
	private TextView mCancelReason;
	private Button mTakePhotoBtn;
	/**
	 * Set to "EOMS" in initControls before anything reads it; it decides which reason inputs show,
	 * which checks run in doSubmit and what is sent as "style".
	 */
	protected String style;
	private String type;
	/**
	 * Reason type id returned by the chooser screen and sent as reasonTypeId; it stays null until
	 * a reason type is picked.
	 */
	private String chooseReasonId;
	/**
	 * Reused for the batch submit and for every photo-delete request sent after the batch reply,
	 * so it holds whichever request was created last.
	 */
	private JsonAjaxCallback<JSONObject> batchCancelOrderCallback;
	private AjaxCallback<JSONObject> batchUploadCallback;
	private List<WorkOrder> errorUpPhotoworkOrderList = new ArrayList<WorkOrder>();
	private List<WorkOrder> successWorkOrderList = new ArrayList<WorkOrder>();// 操作成功工单列表
	private List<WorkOrder>errorWorkOrderList=new ArrayList<WorkOrder>();//操作失败工单列表 
	private int count = 0;
	/**
	 * Index of the next photo to upload; reset to 0 after the final submit or when the progress
	 * dialog is cancelled.
	 */
	private int curPhotoPos = 0; // 当前图片位置

	/**
	 * Fixed choices for the reason spinner, whose selection is sent as the reason when the order's
	 * isCpnFault is "Y".
	 */
	private static final String[] reason = new String[] { "非本区域故障", "重复派单",
			"联系不到客户", "客户改约" };
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cancel_order);
		res = this.getResources();
		session = mAppContext.getSession();
		Bundle data = getIntent().getExtras();
		type = getIntent().getStringExtra("type");
		// Batch mode reads a serialized list under "workOrderList"; any other type value reads a
		// single "workOrder" extra.
		if (type != null && type.equals("batch")) {
			workOrderList = (List<WorkOrder>) getIntent().getSerializableExtra(
					"workOrderList");
		} else {
			if (data != null && data.containsKey("workOrder")) {
				workOrder = (WorkOrder) data.getSerializable("workOrder");
			} else {
				// A blank order keeps the later getter calls in initControls and doSubmit from
				// failing when no order was passed.
				workOrder = new WorkOrder();
			}
		}
		initControls();
		initGridViewControls();
	}
	
	/**
	 * 初始化界面控件
	 */
	private void initControls() {
		style = "EOMS";
		mCancelOrderWorkOrderId = (TextView) findViewById(R.id.cancelorder_workorderid_tv);
		if (type != null && type.equals("batch")) {
			mCancelOrderWorkOrderId.setText("订单编码:批量处理");
		} else {
			mCancelOrderWorkOrderId.setText("订单编码:" + workOrder.getOrderCode());
		}
		mTakePhotoBtn = (Button) findViewById(R.id.cancelorder_takephoto_btn);
		mTakePhotoBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				handleTakingPhotos();
			}
		});
		mReason = (EditText) findViewById(R.id.cancelorder_reason_et);

		spinner_reason = (Spinner) findViewById(R.id.CancelReasonSpinner);
		mCancelReason = (TextView) findViewById(R.id.cancel_reason_text);
		adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, reason);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner_reason.setAdapter(adapter);
		// IOM hides the spinner and its label. For EOMS, "Y" hides the free-text reason and "N"
		// hides the spinner, its label and its container; any other value leaves every reason
		// input visible.
		if (style.equals("IOM")) {
			spinner_reason.setVisibility(View.GONE);
			mCancelReason.setVisibility(View.GONE);
		} else if (style.equals("EOMS")) {
			if(workOrder!=null&&"Y".equals(workOrder.getIsCpnFault())){
				mReason.setVisibility(View.GONE);
			}else if(workOrder!=null&&"N".equals(workOrder.getIsCpnFault())){
				spinner_reason.setVisibility(View.GONE);
				mCancelReason.setVisibility(View.GONE);
				findViewById(R.id.linearLayoutCancelReason).setVisibility(View.GONE);
			}
		}
		mConfirmBtn = (Button) findViewById(R.id.cancelorder_confirm_btn);
		mConfirmBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Batch mode checks both the reason type and the reason text before uploading.
				// Single mode defers its checks to doSubmit, which runs once the photos are
				// uploaded.
				if (type != null && type.equals("batch")) {
					if (StringUtils.isBlank(edit_reason_type.getText())) {
						UIHelper.toastMessage(CancelOrderActivity.this,
								R.string.cancelorder_reason_type_null);
					} else if (StringUtils.isBlank(mReason.getText())) {
						UIHelper.toastMessage(CancelOrderActivity.this,
								R.string.cancelorder_reason_null);
					} else {
						doBatchSubmitUpload();
					}
				} else {
					if (style.equals("IOM")) {
						doSubmitUpload();
					} else if (style.equals("EOMS")) {
						doSubmitUpload();
					}
				}
			}
		});
		mCancelBtn = (Button) findViewById(R.id.cancelorder_cancel_btn);
		mCancelBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The result is set before finish; the clearing that follows only affects this
				// instance's copies of the orders.
				setResult(Activity.RESULT_CANCELED, null);
				finish();
				if (type != null && type.equals("batch")) {
					workOrderList.clear();
				} else {
					workOrder = new WorkOrder();
				}
			}
		});

		edit_reason_type = (EditText) findViewById(R.id.edit_reason_type);
		btn_reason = (Button) findViewById(R.id.btn_reason);
		btn_reason.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CancelOrderActivity.this,
						ChooseCancelOrderReasonActivity.class);
				// Batch mode sends the first order's ids to the chooser, so it needs a non-empty
				// list or get(0) throws.
				if (type != null && type.equals("batch")) {
					intent.putExtra("workOrderId", workOrderList.get(0)
							.getWorkOrderId());
					intent.putExtra("orderId", workOrderList.get(0).getOrderId());
				} else {
					intent.putExtra("workOrderId", workOrder.getWorkOrderId());
					intent.putExtra("orderId", workOrder.getOrderId());
				}
				intent.putExtra("style", style);
				startActivityForResult(intent, REQUEST_CHOOSE_REASON);
			}
		});
	}

	/**
	 * 撤单批量提交
	 * 先逐张上传照片，所有照片上传完毕后再提交批量撤单接口，返回结果按成功失败分类。
	 */

	protected void doBatchSubmitUpload() {
		// With no photos, the batch is submitted at once with empty file id and name strings.
		if (mAdapter == null || mAdapter.getCount() == 0) {
			doBatchSubmit("", "");
		} else {
			StringBuilder builder = new StringBuilder();
			try {
				// createPgDialog reads curPhotoPos, so the hint shows the photo about to be sent;
				// for example, the first of three photos shows "(1/3)".
				mPgDialog = createPgDialog(R.string.photo_uploading_and_wait);

				mPgDialog.show();
				batchUploadCallback = new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject json,
							AjaxStatus status) {
						mPgDialog.dismiss();
						parseBatchUploadResult(url, json, status);
					}
				};
				Long staffId = SessionManager.getInstance().getStaffId();
				Map<String, Object> uploadparams = new HashMap<String, Object>();
				// Uploads the thumbnail at curPhotoPos, re-encoded as PNG bytes; a missing file
				// makes Bitmap2Bytes throw, which lands in the catch below.
				uploadparams
						.put("photoFile",
								Bitmap2Bytes(ImageUtils
										.getBitmapByPath(mAdapter.get(
												curPhotoPos).getThumbnailPath())));
				uploadparams.put("staffId", staffId);
				// Joins the selected ids with a trailing comma; for example, selected ids 11 and
				// 12 give "11,12,".
				for (int i = 0; i < workOrderList.size(); i++) {
					if (workOrderList.get(i).isSelected()) {
						builder.append(workOrderList.get(i).getWorkOrderId())
								.append(",");
					}
				}
				uploadparams.put("workOrderIdStr", builder.toString());
				aQuery.ajax("http://203.0.113.10:9001/MOBILE/api/client/upload/batch/photo", uploadparams,
						JSONObject.class, batchUploadCallback);
			} catch (Exception e1) {
				if (mPgDialog != null) {
					mPgDialog.dismiss();
				}
				AlertUtils.showAlert(this, R.string.opt_prompt,
						R.string.unknown_error);
				e1.printStackTrace();
			}
		}
	}

	// 批量工单提交
	private void doBatchSubmit(String photoRecordArr, String photoNameArr) {
		// Builds one request that carries staff, job and reason fields once, plus a "list" entry
		// per selected order.
		JSONArray jsonArray = new JSONArray();
		JSONObject json = new JSONObject();
		try {
			json.put("staffId", session.getStaffInfo().getStaffId());
			json.put("jobId", session.getCurrentJob().getJobId());
			json.put("orgId", session.getCurrentJob().getOrgId());
			json.put("staffName", session.getStaffInfo().getStaffName());
			json.put("username", session.getStaffInfo().getUsername());
			json.put("reason", mReason.getText());
			json.put("reasonTypeId", chooseReasonId);
			json.put("style", style);
			// File ids and names are the ";"-joined strings built during upload, or empty when no
			// photos were attached.
			json.put("fileId", photoRecordArr);
			json.put("fileName", photoNameArr);
			// Each selected order contributes its workOrderId, workOrderState and orderId;
			// unselected orders are left out of the request.
			for (int i = 0; i < workOrderList.size(); i++) {
				if (workOrderList.get(i).isSelected()) {

					JSONObject jsonAll = new JSONObject();
					jsonAll.put("workOrderId", workOrderList.get(i)
							.getWorkOrderId());
					jsonAll.put("workOrderState", workOrderList.get(i)
							.getWorkOrderState());
					jsonAll.put("orderId", workOrderList.get(i).getOrderId());
					jsonArray.put(jsonAll);
				}
			}
			json.put("list", jsonArray);

			Map<String, Object> params = ParamHelper.buildJSONParam(
					"http://203.0.113.10:9001/MOBILE/api/client/cancelorder/batch/submit", json);
			mPgDialog = createPgDialog(R.string.submitting_and_wait);

			mPgDialog.show();
			// The dialog is dismissed before parsing, and JSON errors from parseBatchResult are
			// only printed.
			batchCancelOrderCallback = new JsonAjaxCallback<JSONObject>() {
				@Override
				public void callback(String url, JSONObject json,
						AjaxStatus status) {
					mPgDialog.dismiss();
					try {
						parseBatchResult(url, json, status);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			};
			aQuery.ajax("http://203.0.113.10:9001/MOBILE/api/client/cancelorder/batch/submit", params, JSONObject.class,
					batchCancelOrderCallback);
		} catch (JSONException e) {
			AlertUtils.showAlert(this, R.string.opt_prompt,
					R.string.json_parser_failed);
			e.printStackTrace();
		} catch (Exception ex) {
			AlertUtils.showAlert(this, R.string.opt_prompt,
					R.string.unknown_error);
			ex.printStackTrace();
		}
	}

	/**
	 * Sorts the selected orders by the server's comma-separated id strings, comparing by the
	 * string form of workOrderId. The inner break stops at the first matching order. For example,
	 * a successWorkOrderIds of "11,12" and an errorWorkOrderIds of "13" put two orders in the
	 * success list and one in the error list.
	 */
	protected void parseBatchResult(String url, JSONObject json,
			AjaxStatus status) throws JSONException {
		JsonResultParser parser = new JsonResultParser(this) {
			@Override
			protected void onSuccess(JSONObject json) throws Exception {

				String successWorkOrderIds = json
						.getString("successWorkOrderIds");
				String errorWorkOrderIds = json.getString("errorWorkOrderIds");
				// An empty string means no ids of that kind, so splitting is skipped.
				if (!"".equals(successWorkOrderIds)) {

					String[] workOrderId = successWorkOrderIds.split(",");
					for (int i = 0; i < workOrderId.length; i++) {
						for (int j = 0; j < workOrderList.size(); j++) {
							if (workOrderList.get(j).isSelected()
									&& workOrderList.get(j).getWorkOrderId()
											.toString()
											.equals(workOrderId[i].toString())) {
								successWorkOrderList.add(workOrderList.get(j));
								break;
							} else {
								continue;
							}
						}
					}
				}
				if (!"".equals(errorWorkOrderIds)) {

					String[] workOrderId = errorWorkOrderIds.split(",");
					for (int i = 0; i < workOrderId.length; i++) {
						for (int j = 0; j < workOrderList.size(); j++) {
							if (workOrderList.get(j).isSelected()
									&& workOrderList.get(j).getWorkOrderId()
											.toString()
											.equals(workOrderId[i].toString())) {
								errorWorkOrderList.add(workOrderList.get(j));
								break;
							} else {
								continue;
							}
						}
					}
				}

				// When photos were attached, each selected order the server reported as failed
				// gets its own photo-delete request, with an empty photoName and that order's id.
				if (!(mAdapter == null || mAdapter.getCount() == 0)) {
					if (!"".equals(errorWorkOrderIds)) {
						// 将失败工单的照片从server端删除
						Long staffId = SessionManager.getInstance()
								.getStaffId();
						String[] workOrderId = errorWorkOrderIds.split(",");
						for (int i = 0; i < workOrderId.length; i++) {
							for (int j = 0; j < workOrderList.size(); j++) {
								if (workOrderList.get(j).isSelected()
										&& workOrderList.get(j).getWorkOrderId()
												.toString()
												.equals(workOrderId[i].toString())) {
									try {

										// Each delete callback dismisses mPgDialog, which at this
										// point refers to the submit dialog that was already
										// dismissed.
										batchCancelOrderCallback = new JsonAjaxCallback<JSONObject>() {

											@Override
											public void callback(String url,
													JSONObject json,
													AjaxStatus status) {
												mPgDialog.dismiss();
												try {
													parseDelFileRecordResult(url, json, status);
												} catch (Exception e) {
													e.printStackTrace();
												}
											}
										};

										JSONObject json1 = new JSONObject();
										json1.put("staffId", staffId);
										json1.put(
												"errorWorkOrderId",
												workOrderList.get(j)
														.getWorkOrderId()
														.toString());
										json1.put("photoName", "");
										Map<String, Object> uploadparams = ParamHelper.buildJSONParam(
												"http://203.0.113.10:9001/MOBILE/api/client/upload/batch/photo/cancel",
												json1);
										aQuery.ajax(
												"http://203.0.113.10:9001/MOBILE/api/client/upload/batch/photo/cancel",
												uploadparams, JSONObject.class,
												batchCancelOrderCallback);

									} catch (Exception ex) {
										AlertUtils.showAlert(
												CancelOrderActivity.this,
												R.string.opt_prompt,
												R.string.unknown_error);
										ex.printStackTrace();
									}

								}
							}

						}
					}

				}
				// The result is returned as soon as the delete requests are sent, without waiting
				// for their replies; both lists go back as Serializable extras.
				Intent data = new Intent();
				data.putExtra("successWorkOrderList",
						(Serializable) successWorkOrderList);
				data.putExtra("errorWorkOrderList", (Serializable) errorWorkOrderList);
				setResult(Activity.RESULT_OK, data);
				// Clearing type leaves the activity out of batch mode for any code that runs after
				// finish.
				type = null;
				finish();
			}

			@Override
			protected void onFailure(int resultCode, String resultMsg) {
				// On a failed batch reply with photos attached, a photo-delete request goes out
				// for every order in workOrderList, selected or not, before the default failure
				// handling in super.onFailure runs.
				if (!(mAdapter == null || mAdapter.getCount() == 0)) {
					try {
						// 将失败工单的照片从server端删除
						Long staffId = SessionManager.getInstance().getStaffId();
						for (int m = 0; m < workOrderList.size(); m++) {

							batchCancelOrderCallback = new JsonAjaxCallback<JSONObject>() {

								@Override
								public void callback(String url,
										JSONObject json, AjaxStatus status) {
									mPgDialog.dismiss();
									try {
										parseDelFileRecordResult(url, json,
												status);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							};

							JSONObject json = new JSONObject();
							json.put("staffId", staffId);
							json.put("errorWorkOrderId", workOrderList.get(m)
									.getWorkOrderId().toString());
							json.put("photoName", "");
							Map<String, Object> uploadparams = ParamHelper
									.buildJSONParam(
											"http://203.0.113.10:9001/MOBILE/api/client/upload/batch/photo/cancel",
											json);
							aQuery.ajax("http://203.0.113.10:9001/MOBILE/api/client/upload/batch/photo/cancel",
									uploadparams, JSONObject.class,
									batchCancelOrderCallback);
						}

					} catch (Exception ex) {
						AlertUtils.showAlert(CancelOrderActivity.this,
								R.string.opt_prompt, R.string.unknown_error);
						ex.printStackTrace();
					}
				}
				super.onFailure(resultCode, resultMsg);
			}
		};
		new JsonCallbackHandler(this).handle(url, json, status, parser);
	}

	/**
	 * Handles the photo-delete replies; on success it only logs the workOrderId the server
	 * returns.
	 */
	protected void parseDelFileRecordResult(String url, JSONObject json,
			AjaxStatus status) {
		JsonResultParser parser = new JsonResultParser(this) {
			@Override
			protected void onSuccess(JSONObject json) throws Exception {
				Long workOrderId = json.getLong("workOrderId");
				Log.d(TAG, "操作失败工单已经删除附件。");
				Log.d(TAG, "工单ID为：" + workOrderId);
			}
		};
		new JsonCallbackHandler(this).handle(url, json, status, parser);
	}

	/**
	 * Advances the batch upload chain. For example, with two photos, the reply for photo 0 moves
	 * curPhotoPos to 1, and since 1 < 2 it uploads photo 1. That reply moves it to 2, which
	 * submits "id0;id1;" and the matching names.
	 */
	protected void parseBatchUploadResult(String url, JSONObject json,
			AjaxStatus status) {
		JsonResultParser parser = new JsonResultParser(this) {
			@Override
			protected void onSuccess(JSONObject json) throws Exception {
				Long photoRecordId = json.getLong("photoRecordId");
				String photoName = json.getString("photoName");
				curPhotoPos++;
				UIHelper.toastMessage(CancelOrderActivity.this,
						res.getString(R.string.photo_upload_success));
				photoRecordArr += photoRecordId + ";";
				photoNameArr += photoName + ";";
				// 判断是否所有的照片均已上传完毕，准备提交工单
				// 否则，提交图片
				if (curPhotoPos < mAdapter.getCount()) {
					doBatchSubmitUpload();
				} else {
					// 提交回复
					UIHelper.toastMessage(CancelOrderActivity.this, "照片已经上传完毕");
					Log.d(TAG, "所有图片已经上传完毕，准备提交回单");
					Log.d(TAG, "照片集ID为：" + photoRecordArr);
					Log.d(TAG, "照片集Name为：" + photoNameArr);
					doBatchSubmit(photoRecordArr, photoNameArr);
					// The counters reset after doBatchSubmit, which works from its own arguments
					// rather than these fields, so the next confirm starts from photo 0 with empty
					// strings.
					curPhotoPos = 0;
					photoRecordArr = "";
					photoNameArr = "";
				}
			}
		};
		new JsonCallbackHandler(this).handle(url, json, status, parser);
	}

	/**
	 * 初始化GridView
	 */
	private void initGridViewControls() {
		// The adapter starts empty and is filled by the handler as photos are taken.
		ArrayList<AppUploadPhoto> mList = new ArrayList<AppUploadPhoto>();
		mAdapter = new MultiCaptureItemAdapter(this, mList);
		mImageGarlleyView = (GridView) findViewById(R.id.gridViewPhotos);
		// 预览
		mImageGarlleyView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> paramAdapterView,
							View paramView, int position, long paramLong) {
						// A tap previews the full-size photo, while the upload sends the
						// thumbnail.
						AppUploadPhoto item = mAdapter.get(position);
						String imagePath = item.getPhotoPath();
						UIHelper.showImagePreview(CancelOrderActivity.this,
								imagePath);
					}

				});
		mImageGarlleyView
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View child, final int position, long id) {
						// A long press offers preview (item 0) or delete (item 1); returning true
						// consumes the press so the tap preview does not also fire.
						new AlertDialog.Builder(CancelOrderActivity.this)
								.setTitle(R.string.select_dialog)
								.setItems(
										R.array.reply_order_pic_opt,
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												switch (which) {
												case 0:// 预览
													AppUploadPhoto item = mAdapter
															.get(position);
													String imagePath = item
															.getPhotoPath();
													UIHelper.showImagePreview(
															CancelOrderActivity.this,
															imagePath);
													break;
												case 1:// 删除
													// Removing shifts later positions down; curPhotoPos
													// is not adjusted here.
													mAdapter.remove(position);
													break;
												default:
													break;
												}
											}

										}).create().show();

						return true;
					}
				});
		mImageGarlleyView.setAdapter(mAdapter);
	}
	
	/**
	 * 获取退单原因
	 */
	private void getCancelReason() {
		// Posts the current style to the reason endpoint; the reply is stored by parseReasonResult
		// into reasonCodes and reasonNames.
		JSONObject json = new JSONObject();
		try {
			json.put("style", style);
			Map<String, Object> params = ParamHelper.buildJSONParam(
					"http://203.0.113.10:9001/MOBILE/api/client/cancelorder/reason", json);
			cancelReasonCallback = new JsonAjaxCallback<JSONObject>() {
				@Override
				public void callback(String url, JSONObject json,
						AjaxStatus status) {
					parseReasonResult(url, json, status);
				}
			};
			aQuery.ajax("http://203.0.113.10:9001/MOBILE/api/client/cancelorder/reason", params, JSONObject.class,
					cancelReasonCallback);

		} catch (JSONException e) {
			AlertUtils.showAlert(this, R.string.opt_prompt,
					R.string.json_parser_failed);
			e.printStackTrace();
		} catch (Exception ex) {
			AlertUtils.showAlert(this, R.string.opt_prompt,
					R.string.unknown_error);
			ex.printStackTrace();
		}
	}

	
	/**
	 * 拍照
	 */
	private void doTakePhoto() {
		try {
			// Opens the camera without an output file, under the same request code 1001 that
			// onActivityResult handles with currPhotoName.
			Intent intent = new Intent(
					android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
			startActivityForResult(intent, 1001);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Validation order: IOM needs reason text, EOMS with isCpnFault "N" needs reason text, and
	 * every style then needs a chosen reason type. Only when all pass is the order posted.
	 */
	private void doSubmit(String photoRecordArr, String photoNameArr) {
		if ("IOM".equals(style)&&StringUtils.isBlank(mReason.getText())) {
			UIHelper.toastMessage(this, R.string.cancelorder_reason_null);
		} else if("EOMS".equals(style)&&workOrder!=null&&"N".equals(workOrder.getIsCpnFault())
				&&StringUtils.isBlank(mReason.getText())){
			UIHelper.toastMessage(this, R.string.cancelorder_reason_null);
		}else if (StringUtils.isBlank(edit_reason_type.getText())) {
			UIHelper.toastMessage(this, R.string.cancelorder_reason_type_null);
		} else {
			JSONObject json = new JSONObject();
			try {
				json.put("workOrderId", workOrder.getWorkOrderId());
				json.put("workOrderState", workOrder.getWorkOrderState());
				json.put("staffId", session.getStaffInfo().getStaffId());
				json.put("jobId", session.getCurrentJob().getJobId());
				json.put("orgId", session.getCurrentJob().getOrgId());
				json.put("staffName", session.getStaffInfo().getStaffName());
				json.put("username", session.getStaffInfo().getUsername());
				json.put("orderId", workOrder.getOrderId());
				// EOMS orders with isCpnFault "Y" send the spinner choice, because their free-text
				// field is hidden.
				if("EOMS".equals(style)&&workOrder!=null&&"Y".equals(workOrder.getIsCpnFault())){
					json.put("reason", spinner_reason.getSelectedItem().toString());
				}else{
					json.put("reason", mReason.getText());
				}
				
				json.put("fileId", photoRecordArr);
				json.put("fileName", photoNameArr);
				json.put("reasonTypeId", chooseReasonId);
				json.put("style", style);
				Map<String, Object> params = ParamHelper.buildJSONParam(
						"http://203.0.113.10:9001/MOBILE/api/client/cancelorder/submit", json);
				// The submit dialog replaces the upload dialog in mPgDialog; the callback
				// dismisses it before parsing the reply.
				mPgDialog = createPgDialog(R.string.submitting_and_wait);

				mPgDialog.show();
				cancelOrderCallback = new JsonAjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject json,
							AjaxStatus status) {
						mPgDialog.dismiss();
						parseResult(url, json, status);
					}
				};
				aQuery.ajax("http://203.0.113.10:9001/MOBILE/api/client/cancelorder/submit", params, JSONObject.class,
						cancelOrderCallback);

			} catch (JSONException e) {
				AlertUtils.showAlert(this, R.string.opt_prompt,
						R.string.json_parser_failed);
				e.printStackTrace();
			} catch (Exception ex) {
				AlertUtils.showAlert(this, R.string.opt_prompt,
						R.string.unknown_error);
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Single-order version of the upload step: it sends the thumbnail at curPhotoPos with the
	 * staff id and the order's workOrderId, and parseUploadResult continues the chain.
	 */
	private void doSubmitUpload() {
		if (mAdapter == null || mAdapter.getCount() == 0) {
			doSubmit("", "");
		} else {
			try {
				mPgDialog = createPgDialog(R.string.photo_uploading_and_wait);

				mPgDialog.show();
				uploadCallback = new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject json,
							AjaxStatus status) {
						mPgDialog.dismiss();
						parseUploadResult(url, json, status);
					}
				};
				Long staffId = SessionManager.getInstance().getStaffId();
				Map<String, Object> uploadparams = new HashMap<String, Object>();
				uploadparams
						.put("photoFile",
								Bitmap2Bytes(ImageUtils
										.getBitmapByPath(mAdapter.get(
												curPhotoPos).getThumbnailPath())));
				uploadparams.put("staffId", staffId);
				// Photos are tied to the single order's id here, where the batch upload sends a
				// comma-joined id string.
				uploadparams.put("workOrderId", workOrder.getWorkOrderId());
				aQuery.ajax("http://203.0.113.10:9001/MOBILE/api/client/upload/photo", uploadparams,
						JSONObject.class, uploadCallback);
			} catch (Exception e1) {
				if (mPgDialog != null) {
					mPgDialog.dismiss();
				}
				AlertUtils.showAlert(this, R.string.opt_prompt,
						R.string.unknown_error);
				e1.printStackTrace();
			}
		}
	}

	private AjaxCallback<JSONObject> uploadCallback;

	/**
	 * Same chain as parseBatchUploadResult, except the final step calls doSubmit. A failed reply
	 * stops the chain, leaving curPhotoPos and the accumulated strings as they were.
	 */
	private void parseUploadResult(String url, JSONObject json,
			AjaxStatus status) {
		JsonResultParser parser = new JsonResultParser(this) {
			@Override
			protected void onSuccess(JSONObject json) throws Exception {
				Long photoRecordId = json.getLong("photoRecordId");
				String photoName = json.getString("photoName");
				curPhotoPos++;
				UIHelper.toastMessage(CancelOrderActivity.this,
						res.getString(R.string.photo_upload_success));
				photoRecordArr += photoRecordId + ";";
				photoNameArr += photoName + ";";
				// 判断是否所有的照片均已上传完毕，准备提交工单
				// 否则，提交图片
				if (curPhotoPos < mAdapter.getCount()) {
					doSubmitUpload();
				} else {
					// 提交回复
					UIHelper.toastMessage(CancelOrderActivity.this, "照片已经上传完毕");
					Log.d(TAG, "所有图片已经上传完毕，准备提交回单");
					Log.d(TAG, "照片集ID为：" + photoRecordArr);
					Log.d(TAG, "照片集Name为：" + photoNameArr);
					doSubmit(photoRecordArr, photoNameArr);
					curPhotoPos = 0;
					photoRecordArr = "";
					photoNameArr = "";
				}
			}
		};
		new JsonCallbackHandler(this).handle(url, json, status, parser);
	}

	/**
	 * Accumulate "id;" and "name;" pairs across upload replies in both modes; they are emptied
	 * after the final submit.
	 */
	String photoRecordArr = "";
	String photoNameArr = "";
	/**
	 * Finishes a capture on the main thread. what 1 builds a photo entry from currPhotoName's
	 * three paths and adds it to the grid, and what 0 reports that the thumbnail could not be
	 * saved.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1 && msg.obj != null) {
				AppUploadPhoto item = new AppUploadPhoto();
				item.setPhotoMgrStatus(BaseConstants.PhotoMgrStatus.CAPTURED);
				item.setBuildTime(DateUtils.getCurrentDateStr());
				item.setPhotoName(currPhotoName);

				item.setPhotoPath(AppContext.CURRENT_PHOTOS_FOLDER
						+ currPhotoName);
				item.setThumbnailPath(AppContext.CURRENT_THUMBNAILS_FOLDER
						+ currPhotoName);
				item.setThumbnailSquarePath(AppContext.CURRENT_THUMBNAILS_SQUARE_FOLDER
						+ currPhotoName);
				// The batch number is a yyyyMMddHHmmss timestamp followed by the staff id, built
				// by genBatchNo.
				item.setBatchNo(genBatchNo(session.getStaffInfo().getStaffId()));
				item.setPhotoOwner(session.getStaffInfo().getStaffId());
				item.setPhotoOwnerType(BaseConstants.PhotoOwnerType.PERSONAL);
				mAdapter.add(item);
				// Grows the grid so every row shows after an item is added.
				ViewUtils.setGridViewHeightBasedOnChildren(mImageGarlleyView);
			} else if (msg.what == 0) {
				Toast.makeText(CancelOrderActivity.this,
						R.string.cannot_save_thumbnail, Toast.LENGTH_LONG)
						.show();
			}
		}
	};

	/**
	 * Builds the progress dialog. Only the upload message gets an "(n/total)" hint from
	 * curPhotoPos and the adapter count.
	 */
	private ProgressDialog createPgDialog(int messageResId) {
		ProgressDialog mPgDialog = new ProgressDialog(this);
		mPgDialog.setTitle(R.string.opt_prompt);

		String msg = "";
		if (messageResId == R.string.photo_uploading_and_wait) {
			String hint = "(" + (curPhotoPos + 1) + "/" + mAdapter.getCount()
					+ ")";
			msg = res.getString(messageResId) + hint;
		} else {
			msg = res.getString(messageResId);
		}

		mPgDialog.setMessage(msg);
		// The back key and outside touches do not cancel it, so the cancel listener below runs
		// only if cancel() is called in code.
		mPgDialog.setCancelable(false);
		mPgDialog.setIndeterminate(false);
		mPgDialog.setCanceledOnTouchOutside(false);
		mPgDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// Cancelling resets the upload position and aborts the single-order submit, if one
				// has been created.
				curPhotoPos = 0;
				if (cancelOrderCallback != null) {
					cancelOrderCallback.abort();
				}
				dialog.dismiss();
			}
		});

		return mPgDialog;
	}

	/**
	 * Reads the optional "REASONS" array into the two parallel arrays; a missing array leaves both
	 * at zero length.
	 */
	private void parseReasonResult(String url, JSONObject json,
			AjaxStatus status) {
		JsonResultParser parser = new JsonResultParser(this) {
			@Override
			protected void onSuccess(JSONObject json) throws Exception {
				JSONArray reasonArr = json.optJSONArray("REASONS");
				int len = reasonArr == null ? 0 : reasonArr.length();
				reasonCodes = new String[len];
				reasonNames = new String[len];
				if (reasonArr != null && len != 0) {
					for (int i = 0; i < reasonArr.length(); i++) {
						Map<String, String> map = new HashMap<String, String>();
						map = (Map<String, String>) reasonArr.get(i);
						reasonCodes[i] = map.get("REASON_CODE");
						reasonNames[i] = map.get("REASON_NAME");
					}
				}
			}

		};
		new JsonCallbackHandler(this).handle(url, json, status, parser);
	}

	/**
	 * 处理退单返回结果
	 */
	private void parseResult(String url, JSONObject json, AjaxStatus status) {
		// On success, returns the order's workOrderId and orderCode to the caller and closes the
		// screen; failures go to JsonResultParser's default handling.
		JsonResultParser parser = new JsonResultParser(this) {
			@Override
			protected void onSuccess(JSONObject json) throws Exception {
				Toast.makeText(CancelOrderActivity.this,
						res.getString(R.string.opt_success), Toast.LENGTH_SHORT)
						.show();
				// 回传工单号及订单编码
				Intent data = new Intent();
				data.putExtra("workOrderId", workOrder.getWorkOrderId());
				data.putExtra("orderCode", workOrder.getOrderCode());
				setResult(Activity.RESULT_OK, data);
				finish();
			}
		};
		new JsonCallbackHandler(this).handle(url, json, status, parser);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_CHOOSE_REASON:
			if (resultCode == RESULT_OK) {
				// The chooser returns REASONTYPEID and REASONTYPENAME: the name is shown in the
				// read-only field and the id is kept for submission.
				Bundle bunde = data.getExtras();
				String reasonId = bunde.getString("REASONTYPEID");
				String reasonName = bunde.getString("REASONTYPENAME");
				edit_reason_type.setText(reasonName);
				this.chooseReasonId = reasonId;
			}
			break;
		case 1001: // 拍照返回
			// A null name means no output file was prepared before the camera opened, so there is
			// nothing to scale.
			if (currPhotoName == null) {
				Log.e(TAG, "创建照片失败");
				UIHelper.toastMessage(CancelOrderActivity.this,
						"创建图片失败，请重试！");
			} else {
				// 这个照片存在的话，就进行适当的大小的缩放，保存到本地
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

					// 保存缩放图片
					ImageUtils.createImageThumbnail(CancelOrderActivity.this,
							largeImgPath, thumbnailImgPath,
							thumbnailSquareImgPath, 500, 100);

					// The grid update goes through the handler as a message that carries the
					// thumbnail path.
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
				} catch (Exception e) {
					e.printStackTrace();
					UIHelper.toastMessage(CancelOrderActivity.this, "创建图片缩略图失败，请重试！");
				}
			}
			break;
		}
	}

	/**
	 * Builds a batch number by appending the staff id to the current time; for example, staff id
	 * 57 gives the 14 timestamp digits followed by "57".
	 */
	private static String genBatchNo(Long staffId) {
		SimpleDateFormat dateformat = new SimpleDateFormat("yyyyMMddHHmmss");
		String current = dateformat.format(new Date());
		return current + staffId;
	}

	/**
	 * Encodes the bitmap as PNG, a lossless format for which Android ignores the quality argument;
	 * a null bitmap throws here.
	 */
	private byte[] Bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}

	// 隐藏软键盘
	private void hideIM(View edt) {
		// A view that is not attached has no window token, so nothing is hidden; any error is
		// logged and not rethrown.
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
	 * 拍照
	 * 
	 * @return
	 */
	private boolean handleTakingPhotos() {
		// Returns false, with a toast, when external storage is not mounted; otherwise it starts
		// the camera and returns true.
		boolean result = true;
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		if (!sdCardExist) {
			Toast.makeText(this, R.string.unable_to_open_camera_and_check_sdcard, Toast.LENGTH_LONG).show();
			result = false;
		} else {
			// The name is set before the camera starts so that onActivityResult and the handler
			// can rebuild the same paths.
			currPhotoName = DateUtils.getCurrentDateStr("yyyyMMddHHmmss") + EXTENSION; // 时间命名
			Log.d(TAG, "新建相片文件名: " + currPhotoName);
			
			// EXTRA_OUTPUT makes the camera write the full image into the photos folder under
			// currPhotoName, where onActivityResult looks for it.
			Uri uri = Uri.fromFile(new File(AppContext.CURRENT_PHOTOS_FOLDER
					+ currPhotoName));
			Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, uri);
			startActivityForResult(intent, 1001);
		}
		return result;
	}

}
