/*
 * Builds the screen for filing a hazard work order: the user fills required text fields, picks a
 * resource through a selection tree opened for a result, and captures photos with the camera app,
 * which are thumbnailed and shown in a grid. On confirmation, doSubmit starts a chain of
 * single-photo uploads, where each success in parseUploadResult advances curPhotoPos and sends the
 * next photo. It then posts the order JSON without waiting for that chain. The order's success
 * dialog sets a REFRESH result and closes the screen. The fields currPhotoName, photoRecordArr,
 * resourceId, curPhotoPos and mPgDialog carry state between the camera, tree, grid and network
 * callbacks.
 */
package com.welvitor.app.ui.workform.revision.riskreport;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.welvitor.app.AppContext;
import com.welvitor.app.BaseConstants;
import com.welvitor.app.R;
import com.welvitor.app.adapter.base.MultiCaptureItemAdapter;
import com.welvitor.app.bean.base.AppUploadPhoto;
import com.welvitor.app.common.CustomDialog;
import com.welvitor.app.common.ParamHelper;
import com.welvitor.app.common.SessionManager;
import com.welvitor.app.common.UIHelper;
import com.welvitor.app.core.JsonAjaxCallback;
import com.welvitor.app.core.JsonCallbackHandler;
import com.welvitor.app.core.JsonResultParser;
import com.welvitor.app.ui.BaseActivity;
import com.welvitor.app.ui.workform.revision.eoms.deal.DialogFactory;
import com.welvitor.app.util.AlertUtils;
import com.welvitor.app.util.DateUtils;
import com.welvitor.app.util.ImageUtils;
import com.welvitor.app.util.ViewUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建隐患工单Activity
 */
public class CreateOrderRiskActivity extends BaseActivity {
	
	private final static String TAG = "CreateOrderRiskActivity";
	/**
	 * Request code passed to startActivityForResult for the resource tree; onActivityResult
	 * matches it with the literal 6001, not with this constant.
	 */
	protected static final int OPEN_SELECT_RES_REQUEST = 6001;//打开资源选择树
	
	private static final String mTitleName = "创建隐患工单";
	
	private EditText orderTitle_et,createStaffTel_et,
		degree_et,address_et,riskDes_et,res_et;
	private TextView createStaff_tv,createStaffDepart_tv;
	private GridView mImageGarlleyView;

	private Button chooseRes_btn,take_photo_btn;
	private Button mConfirmBtn,mCancelBtn;

	private MultiCaptureItemAdapter mAdapter = null;//多照片采集grild的Adapter
	private Resources res;
	private Dialog mPgDialog;

	private AjaxCallback<JSONObject> replyOrderCallback;
	private AjaxCallback<JSONObject> uploadCallback;
	
	/**
	 * Index into the adapter of the photo being uploaded; doSubmit resets it and parseUploadResult
	 * advances it on each success.
	 */
	private int curPhotoPos = 0; 
	
	/**
	 * Static, so every instance shares it; handleTakingPhotos sets it before launching the camera,
	 * and onActivityResult and the handler rebuild that shot's paths from it.
	 */
	private static String currPhotoName;
	private static final String EXTENSION = ".jpg";//图片类型
	/**
	 * Full-size photo paths, each followed by ';', sent as AttachText with the order.
	 */
	String photoRecordArr="";
	String photoNameArr = "";
	/**
	 * Filled from the tree's result and sent with both the order and every photo upload; stays
	 * empty until a resource is chosen.
	 */
	String resourceId="";//资源ID
	
	public Toast toast=null;

	/**
	 * Created on the main thread, so grid updates run there. For what 1 it builds the item from
	 * the static currPhotoName and the folder constants, and msg.obj is only checked for null,
	 * never read. What 0 shows an alert instead.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1 && msg.obj != null) {//缩略图创建成功，加入照片列表
				AppUploadPhoto item = new AppUploadPhoto();
				item.setPhotoMgrStatus(BaseConstants.PhotoMgrStatus.CAPTURED);
				item.setBuildTime(DateUtils.getCurrentDateStr());
				item.setPhotoName(currPhotoName);
				item.setPhotoPath(AppContext.CURRENT_PHOTOS_FOLDER + currPhotoName);
				item.setThumbnailPath(AppContext.CURRENT_THUMBNAILS_FOLDER + currPhotoName);
				item.setThumbnailSquarePath(AppContext.CURRENT_THUMBNAILS_SQUARE_FOLDER + currPhotoName);
				// genBatchNo reads the clock at this moment, so each photo gets its own batch
				// number.
				item.setBatchNo(genBatchNo(SessionManager.getInstance().getStaffId()));
				item.setPhotoOwner(SessionManager.getInstance().getStaffId());
				item.setPhotoOwnerType(BaseConstants.PhotoOwnerType.PERSONAL);
				mAdapter.add(item);
				// Recomputes the grid's height from its children so it grows with each added
				// photo.
				ViewUtils.setGridViewHeightBasedOnChildren(mImageGarlleyView);
			} else if (msg.what == 0) {//缩略图创建失败
				(new DialogFactory()).createAlertDialog(CreateOrderRiskActivity.this, "提示", "创建微缩图失败！", "确定").show();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xj_workorder_create_risk);

		res = getResources();
		mAppContext.getSession();
		showSupportActionBar(mTitleName, true, false, false);//显示ActionBar

		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		
		initControls();
	}
	
	/**
	 * 初始化界面控件
	 */
	private void initControls() {
		initGridViewControls();
		
		orderTitle_et = (EditText) findViewById(R.id.orderTitle_et);
		createStaff_tv = (TextView) findViewById(R.id.createStaff_tv);
		createStaffDepart_tv = (TextView) findViewById(R.id.createStaffDepart_tv);
		// The view IDs are replaced with the staff and org IDs narrowed from Long to int, so these
		// views no longer match their layout IDs afterwards.
		createStaff_tv.setId(SessionManager.getInstance().getStaffId().intValue());
		createStaff_tv.setText(SessionManager.getInstance().getUsername());
		//部门硬控为当前登录人的部门
		createStaffDepart_tv.setId(SessionManager.getInstance().getOrgId().intValue());
		createStaffDepart_tv.setText(SessionManager.getInstance().getDefaultJob().getOrgName());
		
		createStaffTel_et = (EditText) findViewById(R.id.createStaffTel_et);
		res_et = (EditText) findViewById(R.id.res_et);
		degree_et = (EditText) findViewById(R.id.degree_et);
		address_et = (EditText) findViewById(R.id.address_et);
		riskDes_et = (EditText) findViewById(R.id.riskDes_et);
		photoRecordArr="";
		
		take_photo_btn = (Button) findViewById(R.id.takePhoto_btn);
		take_photo_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handleTakingPhotos();
			}
		});
		
		//资源
		res_et.setEnabled(false);
		// res_et is disabled for typing, so it only gets text from the tree's result in
		// onActivityResult.
		chooseRes_btn = (Button) findViewById(R.id.chooseRes_btn);
		chooseRes_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Appending "" turns the current job's org ID into the string extra the tree
				// reads.
				intent.putExtra("OrgId",mAppContext.getSession().getCurrentJob().getOrgId()+"");
				intent.putExtra("PartyType", "STA");//根据机构id从后台取该机构资源
				intent.setClass(CreateOrderRiskActivity.this, com.welvitor.app.ui.workform.revision.riskreport.ResSelectTreeView.class);//资源选择树
				startActivityForResult(intent, OPEN_SELECT_RES_REQUEST);
			}
		});
		
		// 创建按钮
		mConfirmBtn = (Button) findViewById(R.id.confirm);
		mConfirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Fields are checked in screen order and only the first one that is empty after
				// trimming is reported; the confirm dialog appears only when all six pass.
				if("".equalsIgnoreCase(orderTitle_et.getText().toString().trim())){//不能为空
					AlertUtils.showAlert(CreateOrderRiskActivity.this, R.string.opt_prompt, "标题不能为空！");
				}else if("".equalsIgnoreCase(createStaffTel_et.getText().toString().trim())){//不能为空
					AlertUtils.showAlert(CreateOrderRiskActivity.this, R.string.opt_prompt, "发起人电话不能为空！");
				}else if("".equalsIgnoreCase(res_et.getText().toString().trim())){//不能为空
					AlertUtils.showAlert(CreateOrderRiskActivity.this, R.string.opt_prompt, "巡检资源不能为空！");
				}else if("".equalsIgnoreCase(degree_et.getText().toString().trim())){//不能为空
					AlertUtils.showAlert(CreateOrderRiskActivity.this, R.string.opt_prompt, "严重程度不能为空！");
				}else if("".equalsIgnoreCase(address_et.getText().toString().trim())){//不能为空
					AlertUtils.showAlert(CreateOrderRiskActivity.this, R.string.opt_prompt, "隐患地址不能为空！");
				}else if("".equalsIgnoreCase(riskDes_et.getText().toString().trim())){//不能为空
					AlertUtils.showAlert(CreateOrderRiskActivity.this, R.string.opt_prompt, "隐患描述不能为空！");
				}else{
					CustomDialog.Builder builder = new CustomDialog.Builder(CreateOrderRiskActivity.this);
					builder.setMessage("确定要创建隐患单吗?");
					builder.setPositiveButton(R.string.confirm, new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// The confirm dialog closes first, then doSubmit shows its own
							// progress dialog.
							doSubmit();
						}
					});
					builder.setNegativeButton(R.string.cancel, new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					builder.create().show();
				}
				
			}
		});
		
		// 取消按钮
		mCancelBtn = (Button) findViewById(R.id.cancel);
		mCancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	/**
	 * 拍照
	 */
	private boolean handleTakingPhotos() {
		// "mounted" is the value of Environment.MEDIA_MOUNTED; without it no camera intent is sent
		// and false is returned, which the click handler ignores.
		if (!Environment.getExternalStorageState().equals("mounted")) {//SD卡不存在
			(new DialogFactory()).createAlertDialog(this, "提示", "无法打开拍照，请检查SD卡是否挂载！","确定").show();
			return false;
		} else {
			// The file name is a 14-digit timestamp to the second followed by .jpg.
			currPhotoName = DateUtils.getCurrentDateStr("yyyyMMddHHmmss") + EXTENSION;
			Log.e(TAG, "新建相片文件名: "+currPhotoName);
			Uri imageUri = Uri.fromFile(new File(AppContext.CURRENT_PHOTOS_FOLDER+ currPhotoName));
			Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
			// EXTRA_OUTPUT makes the camera app write the full image to this file, so
			// onActivityResult reads it back from the same path rebuilt from currPhotoName rather
			// than from the returned Intent.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			// Request code 1001 is matched by the first case of onActivityResult.
			startActivityForResult(intent, 1001);
			return true;
		}
	}
	
	/**
	 * 提交数据
	 */
	private void doSubmit() {
		JSONObject json = new JSONObject();
		try {
			//添加请求的参数
			json.put("OperName", "createRiskOrder");//具体接口
			json.put("OrderTitle", orderTitle_et.getText().toString().trim());//标题
			json.put("UserName", createStaff_tv.getText().toString().trim());//反馈人
			json.put("RiskDes", riskDes_et.getText().toString().trim());//隐患描述
			json.put("Severity", degree_et.getText().toString().trim());//严重程度
			json.put("ResourceId", resourceId);//巡检资源id
			json.put("ResourceName", res_et.getText().toString().trim());//巡检资源名称
			json.put("Address", address_et.getText().toString().trim());//地址
			// Carries the local paths gathered in photoRecordArr, not anything returned by the
			// photo uploads.
			json.put("AttachText", photoRecordArr.trim());//图片路径数组
			
			Map<String, Object> params = ParamHelper.buildJSONParam("http://203.0.113.10:9001/MOBILE/api/client/xj/risk/operations", json);
			// mPgDialog is reassigned by doSubmitUpload right after this show, so when photos
			// exist the field ends up pointing at the upload dialog; the order callback dismisses
			// its own dialog through submitDialog.
			final Dialog submitDialog = createPgDialog(R.string.submitting_and_wait);
			mPgDialog = submitDialog;
			mPgDialog.show();
			replyOrderCallback = new JsonAjaxCallback<JSONObject>() {
				public void callback(String url, JSONObject json,AjaxStatus status) {
					submitDialog.dismiss();
					parseResult(url, json, status);
				}
			};
			Log.e(TAG, "请求参数json:"+json.toString());
			
			//先进行照片上传
			curPhotoPos = 0;
			// Only the first photo's request is sent here; later ones are sent one at a time from
			// parseUploadResult. With no photos this returns at once.
			doSubmitUpload();
			
			// Issued right after the first upload request, without waiting for the upload chain,
			// so the order and upload callbacks may arrive in either order.
			aQuery.ajax("http://203.0.113.10:9001/MOBILE/api/client/xj/risk/operations", //请求路由
				params,//参数
				JSONObject.class,//解析的JSON类型
				replyOrderCallback //回调函数
			);
		} catch (JSONException e) {
			// JSONObject.put fails only on a null key or a non-finite number, and every value here
			// is a string.
			AlertUtils.showAlert(this, R.string.opt_prompt,R.string.json_parser_failed);
			e.printStackTrace();
		} catch (Exception ex){
			AlertUtils.showAlert(this, R.string.opt_prompt, R.string.unknown_error);
			ex.printStackTrace();
		}
	}
	
	/**
	 * 创建进度对话框
	 * @param resId 提示信息资源ID（未使用，固定显示加载提示）
	 * @return Dialog
	 */
	private Dialog createPgDialog(int resId) {
		// The local variable shadows the field; doSubmit stores the returned dialog in the field
		// itself.
		Dialog mPgDialog = new DialogFactory().createProgressDialog(CreateOrderRiskActivity.this,
				res.getString(R.string.loading_and_wait));
		mPgDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// Reads the field when the user cancels; doSubmit assigns it on the same thread
				// right after showing this dialog, so it is set before any cancel can happen.
				replyOrderCallback.abort();
				dialog.dismiss();
			}
		});
		return mPgDialog;
	}
	
	/**
	 * 处理返回结果
	 * @param url
	 * @param json
	 * @param status
	 */
	private void parseResult(String url, JSONObject json, AjaxStatus status) {
		// Only the success path is overridden; error outcomes are left to JsonResultParser and
		// JsonCallbackHandler.
		JsonResultParser parser = new JsonResultParser(this){
			@Override
			protected void onSuccess(JSONObject json) throws Exception {
				CustomDialog.Builder builder = new CustomDialog.Builder(CreateOrderRiskActivity.this);
				builder.setMessage(res.getString(R.string.opt_success));
				builder.setPositiveButton(R.string.confirm, new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The result is set before finish so the caller receives REFRESH.
						setResult(BaseConstants.ActivityCallbackOpt.REFRESH.intValue());
						dialog.dismiss();
						finish();
					}
				});
				builder.create().show();
			}
		};
		JsonCallbackHandler handler = new JsonCallbackHandler(this);
		handler.handle(url, json, status, parser);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		// Any exception, such as a missing extra from the tree, is only logged.
		try {
			super.onActivityResult(requestCode, resultCode, data);
			switch (requestCode) {
			case 1001: // 拍摄控件生成的照片
				// currPhotoName is null only if no shot was ever started; the result code is not
				// checked, so a cancelled capture still enters this branch.
				if (currPhotoName != null) {
					try{
						// The three paths share the file name and differ only in folder. An
						// IOException while thumbnailing skips the path record and sends what 0,
						// while any other exception shows an alert directly.
						String largeImgPath = AppContext.CURRENT_PHOTOS_FOLDER + currPhotoName;//原图(1)
						String thumbnailImgPath = AppContext.CURRENT_THUMBNAILS_FOLDER + currPhotoName; //缩略图(4:3)
						String thumbnailSquareImgPath = AppContext.CURRENT_THUMBNAILS_SQUARE_FOLDER + currPhotoName; //缩略图(1:1)
						Log.i(TAG,"largeImgPath==>"+largeImgPath);
						Log.i(TAG,"thumbnailImgPath==>"+thumbnailImgPath);
						Log.i(TAG,"thumbnailSquareImgPath==>"+thumbnailSquareImgPath);
						//创建缩略图
						ImageUtils.createImageThumbnail(this, largeImgPath,thumbnailImgPath, thumbnailSquareImgPath,1000,100);
						// Paths are joined with a trailing ';' each, e.g. two photos give
						// "a.jpg;b.jpg;". Deleting a photo from the grid removes its path
						// from this string.
						photoRecordArr+= largeImgPath+";";//拼图片路径数组记录
						
						// thumbnailImgPath is sent only so the handler's null check passes.
						Message msg = new Message();
						msg.what = 1;
						msg.obj = thumbnailImgPath;
						handler.sendMessage(msg);
					}catch (IOException e) {
						e.printStackTrace();
						Message msg = new Message();
						msg.what = 0;
						msg.obj = null;
						handler.sendMessage(msg);
					}catch (Exception e) {
						e.printStackTrace();
						(new DialogFactory()).createAlertDialog(this, "提示", "创建图片缩略图失败，请重试！","确定").show();
					}
				} else {
					Log.e(TAG, "创建照片失败");
					UIHelper.toastMessage(this, "创建图片失败，请重试！");
				}
				break;
			case 6001://资源树返回
				// -1 is Activity.RESULT_OK; any other result, such as a back press, keeps the
				// previous selection.
				if(-1 == resultCode){
					Bundle extras = data.getExtras();
					// getLong returns 0 when the key is absent; this value is only used as
					// res_et's view ID after narrowing to int.
					Long id = extras.getLong("RimEqpId");	
					resourceId = extras.getString("ResourceId");
					String resourceName = extras.getString("ResourceName");
					res_et.setId(id.intValue());
					res_et.setText(resourceName);
				}
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Joins a 14-digit timestamp with the staff ID, e.g. staff 42 gives the timestamp followed by
	 * "42"; a null ID appends the text "null".
	 */
	private static String genBatchNo(Long staffId){
		String current = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
		return current+staffId;
	}
	
	/**
	 * Bitmap 转 bytes
	 */
	private byte[] Bitmap2Bytes(Bitmap bm){
		// PNG is lossless, so the quality argument 100 has no effect; the whole image is encoded
		// in memory.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}

	
	/**
	 * 初始化多照片采集GridView控件
	 */
	private void initGridViewControls() {
		// 绑定图片容器的相关内容
		ArrayList<AppUploadPhoto> mList = new ArrayList<AppUploadPhoto>();
		// Items are added and removed through the adapter, not through mList directly.
		mAdapter = new MultiCaptureItemAdapter(this,mList);
		mImageGarlleyView = (GridView) findViewById(R.id.gridViewPhotos);
		mImageGarlleyView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> paramAdapterView,View paramView, int position,long paramLong) {
				// A tap previews the full-size photo, not the thumbnail.
				AppUploadPhoto item = (AppUploadPhoto) mAdapter.get(position);
				String imagePath = item.getPhotoPath();
				UIHelper.showImagePreview(CreateOrderRiskActivity.this, imagePath);
			}
		});

		mImageGarlleyView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View child,final int position, final long id) {
				// Index 0 of reply_order_pic_opt previews and index 1 deletes, so the array's
				// order must match these cases.
				new AlertDialog.Builder(CreateOrderRiskActivity.this).setItems(R.array.reply_order_pic_opt,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								switch (which) {
								case 0: // 查看图片
									AppUploadPhoto item = (AppUploadPhoto) mAdapter.get(position);
									String imagePath = item.getPhotoPath();
									UIHelper.showImagePreview(CreateOrderRiskActivity.this, imagePath);
									break;
								case 1: // 删除图片
									// Removing shifts later positions down; its path is also
									// taken out of photoRecordArr.
									String removedPath = ((AppUploadPhoto) mAdapter.get(position)).getPhotoPath() + ";";
									// Only the first matching entry is removed. If the path is not
									// found, the string stays as it is but the grid item is still
									// removed.
									int at = photoRecordArr.indexOf(removedPath);
									if (at >= 0) {
										photoRecordArr = photoRecordArr.substring(0, at) + photoRecordArr.substring(at + removedPath.length());
									}
									mAdapter.remove(position);
									break;
								default:
									break;
								}
							}
						}).create().show();
				// Returning true consumes the long press, so the tap listener does not also fire.
				return true;
			}
		});
		mImageGarlleyView.setAdapter(mAdapter);
	}

	/**
	 * 提交多照片上传
	 */
	private void doSubmitUpload() {
		// With a null or empty adapter the chain ends here, so a submission without photos sends
		// only the order.
		if (mAdapter == null || mAdapter.getCount() == 0) 
			return;
		try {
			mPgDialog = createPhotoDialog(R.string.photo_uploading_and_wait);
			mPgDialog.show();
			// Captured per call so the callback can tell whether parseUploadResult advanced
			// curPhotoPos and chained the next upload.
			final int sentPos = curPhotoPos;
			uploadCallback = new AjaxCallback<JSONObject>() {
				public void callback(String url, JSONObject json,AjaxStatus status) {
					// Dismissed before parseUploadResult runs, so the field still holds this
					// call's dialog; the next dialog is only created inside that chained call.
					mPgDialog.dismiss();
					parseUploadResult(url, json, status);
					// The adapter is emptied only when parseUploadResult did not chain another
					// upload, i.e. after a failed response or once the last photo is sent.
					if (curPhotoPos == sentPos || curPhotoPos >= mAdapter.getCount()) {
						// Removing from the end keeps every index valid while the count shrinks.
						for (int i = mAdapter.getCount(); i > 0; i--) {//清空photoGridView数据
							mAdapter.remove(i-1);
						}
					}
				}
			};

			Long staffId = SessionManager.getInstance().getStaffId();
			Map<String, Object> uploadparams = new HashMap<String, Object>();
	
			// Sends the 4:3 thumbnail of the photo at curPhotoPos, re-encoded as PNG bytes, not
			// the full-size image.
			uploadparams.put("photoFile2",Bitmap2Bytes(ImageUtils.getBitmapByPath(mAdapter.get(curPhotoPos).getThumbnailPath())));//缩略图数据
			uploadparams.put("StaffId",staffId);//员工ID
			uploadparams.put("UploadStaffName",SessionManager.getInstance().getStaffName());//员工名字
			// This screen always sends FbId as null.
			uploadparams.put("FbId",null);//服务单号
			uploadparams.put("ResourceId",resourceId);//隐患资源ID
			uploadparams.put("ResourceName",res_et.getText());//隐患资源名称
			
			aQuery.ajax("http://203.0.113.10:9001/MOBILE/api/client/upload/risk/photo",//图片上传路由
					uploadparams,
					JSONObject.class,
					uploadCallback);
		} catch (Exception e) {
			AlertUtils.showAlert(this, R.string.opt_prompt, R.string.unknown_error);
			e.printStackTrace();
		}
	}
	
	/**
	 * 创建照片进度对话框
	 * 
	 * @param messageResId
	 *            提示信息资源ID
	 * @return ProgressDialog
	 */
	private ProgressDialog createPhotoDialog(int messageResId) {
		// Shadows the field; doSubmitUpload stores the returned dialog in mPgDialog.
		ProgressDialog mPgDialog = new ProgressDialog(this);
		String msg = null;
		if (messageResId == R.string.photo_uploading_and_wait) {
			// Shows 1-based progress, e.g. curPhotoPos 1 with three photos gives "(2/3)".
			String hint = "(" + (curPhotoPos + 1) + "/" + mAdapter.getCount() + ")";
			msg = res.getString(messageResId) + hint;
		} else {
			msg = res.getString(messageResId);
		}
		mPgDialog.setMessage(msg);
		mPgDialog.setCancelable(true);
		mPgDialog.setIndeterminate(false);
		mPgDialog.setCanceledOnTouchOutside(false);
		mPgDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// Resets the index so the next submission starts with the first photo; the upload
				// request already sent is not aborted here.
				curPhotoPos = 0;
				dialog.dismiss();
			}
		});
		return mPgDialog;
	}
	
	
	/**
	 * 处理图片上传返回结果
	 * 
	 * @param url
	 * @param json
	 * @param status
	 */
	private void parseUploadResult(String url, JSONObject json, AjaxStatus status) {
		JsonResultParser parser = new JsonResultParser(this){
			@Override
			protected void onSuccess(JSONObject json) throws Exception {
				// curPhotoPos indexes the next photo to send; it is reset to 0 at each submission
				// and when the upload dialog is cancelled, so after a full run it stays at the photo count.
				curPhotoPos++;
				Toast.makeText(CreateOrderRiskActivity.this, "照片上传成功", Toast.LENGTH_SHORT).show();
				// The next upload is chained only on success; a failed response leaves curPhotoPos
				// unchanged and ends the chain.
				if (curPhotoPos < mAdapter.getCount()) {
					doSubmitUpload();
				} else {
					Toast.makeText(CreateOrderRiskActivity.this, "照片上传完成", Toast.LENGTH_SHORT).show();
					Log.d(TAG, "所有图片已经上传完毕");
				}
			}
		};
		JsonCallbackHandler handler = new JsonCallbackHandler(this);
		handler.handle(url, json, status, parser);
	}

}
