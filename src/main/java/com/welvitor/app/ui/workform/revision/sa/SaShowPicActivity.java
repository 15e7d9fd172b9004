/*
 * Lets the user attach up to four photos to a work order, from the camera or the gallery, preview
 * them in four image buttons, and upload the chosen one to an FTP server. Tapping a button stores
 * its slot in imageBtnNum and opens a choice dialog. Camera and gallery results arrive in
 * onActivityResult, which records the local path and file name for that slot and shows a
 * scaled-down preview. Uploads run on a background Looper thread: the UI thread posts an
 * "uploadFile" message to mChildHandler, which compresses the photo, sends it with ftpUpload,
 * deletes the local files on success and posts the result back to mMainHandler. The slot, paths
 * and names are plain fields that both threads read.
 */
package com.welvitor.app.ui.workform.revision.sa;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;

import com.welvitor.app.R;
import com.welvitor.app.ui.BaseActivity;
import com.welvitor.app.ui.workform.revision.eoms.deal.DialogFactory;
import com.welvitor.app.util.FileUtil;
import com.welvitor.app.zxing.camera.PicCompressUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;
import org.kobjects.base64.Base64;

public class SaShowPicActivity extends BaseActivity{
	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult:
	 * SELECT_CAMERA comes from takePicture and SELECT_IMAGE from selectPicture.
	 */
	private final static int SELECT_CAMERA =1;
	private final static int SELECT_UPLOAD =2;
	private final static int SELECT_IMAGE =3;
	/**
	 * mMainHandler is bound to the UI thread and receives upload results. mChildHandler is created
	 * inside ChildThread.run and stays null until that thread has prepared its Looper.
	 */
	private Handler mMainHandler;
	private Handler mChildHandler;
	private String orderCode;
	private String staffId;
	private String workOrderId;
	/**
	 * Sent only as fields of the upload parameter map; nothing in this class assigns them after
	 * initialization.
	 */
	private String operationAccount="";//操作人员
	private String operationName="";//操作人员姓名
	private String operationMobile="";//操作人员手机
	/**
	 * FTP connection settings handed to ftpUpload and copied into the upload parameter map.
	 */
	private String ftp_serverIp = "203.0.113.23";//ftp服务器地址
	private String ftp_port = "21";//ftp端口，默认21
	private String ftp_userName = "<FTP_USERNAME>";//ftp用户名
	private String ftp_password = "<FTP_PASSWORD>";//ftp密码
	/**
	 * Reset to "sabk/" at the start of every upload, so this initial value is never used for a
	 * transfer.
	 */
	private String ftp_remotePath = "";
	/**
	 * Local folder where camera shots are written and gallery picks are copied; the upload reads
	 * both the original and the compressed file from here.
	 */
	private String ftp_localPath = Environment.getExternalStorageDirectory() + "/DCIM/Camera/";
	/**
	 * Holds "1" while an upload is running. The progress dialog's dismiss listener uses it to tell
	 * a result-driven dismissal from any other dismissal.
	 */
	private String isInDeal="0";
	
	private ProgressDialog progressDialog = null;//进度条
	private ImageButton imageBtn01,imageBtn02,imageBtn03,imageBtn04;
	/**
	 * Slot "1" to "4" of the button tapped last. The camera result, the gallery copy, the upload
	 * and the clearing of the preview each pick their fields by this value.
	 */
	private String imageBtnNum;
	/**
	 * Full local path of each slot's photo, checked for existence before an upload is allowed.
	 */
	private String uriStr01,uriStr02,uriStr03,uriStr04;
	private Timer  timer =null ;
    /**
     * Millisecond timestamp that forms the file name "<picNum>-<orderCode>.jpg". takePicture sets
     * it, and the camera branch of onActivityResult rebuilds the same path from it.
     */
    private Long picNum;
	
    /**
     * Dialog ids for showDialog: DIALOG1 is the upload progress dialog and DIALOG2 is the take,
     * choose or upload choice.
     */
    private final static int DIALOG1 = 1;
    private final static int DIALOG2 = 2;
    /**
     * File name of each slot's photo inside ftp_localPath; ChildThread uploads and deletes the
     * file by this name.
     */
    private String picName01;
    private String picName02;
    private String picName03;
    private String picName04;
	/**
	 * The managed-dialog mechanism calls this the first time an id is shown and reuses the built
	 * dialog on later showDialog calls, so progressDialog keeps pointing at the first instance.
	 */
	@Override
	protected Dialog onCreateDialog(int id){
		Dialog dialog = null;
		switch (id){
		case DIALOG1://上传状态
			dialog = buildDialog1(SaShowPicActivity.this);
			break;
		case DIALOG2://选择拍照或从相册选择
			dialog = buildDialog2(SaShowPicActivity.this);
			break;
		}
		return dialog;
	}
	
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
	}
	 /**
	  * Builds the progress dialog. Its dismiss listener shows a timeout alert only while isInDeal
	  * is still "1", because mMainHandler clears the flag before it dismisses the dialog after a
	  * real result.
	  */
	 private Dialog buildDialog1(Context context) {
		progressDialog = new ProgressDialog(context);
		progressDialog.setTitle("请稍候……");
		progressDialog.setMessage("正在上传中，请稍候");
		OnDismissListener dismissListener = new OnDismissListener()
		{
			public void onDismiss(DialogInterface dialog){
			// Reached when the dialog closes while an upload is still marked as running. The flag
			// is reset and any timer is cancelled, so the state matches a finished upload.
			if((SaShowPicActivity.this.isInDeal).equals("1")){
				new DialogFactory().createAlertDialog(SaShowPicActivity.this, "提示", "连接超时，请重试!", "确定").show();
				SaShowPicActivity.this.isInDeal="0";
				if(timer !=null){
					timer.cancel();
				}
			}
		}};
		progressDialog.setOnDismissListener(dismissListener);
	return progressDialog;
	}
	 /**
	  * Builds the three-button choice shown after a slot is tapped; every button acts on the slot
	  * stored in imageBtnNum.
	  */
	 private Dialog buildDialog2(Context context) {
			 AlertDialog.Builder builder = new AlertDialog.Builder(context);  
			 builder.setMessage("请选择图片操作");
			 builder.setPositiveButton("上传图片", new DialogInterface.OnClickListener() {
				 public void onClick(DialogInterface dialog, int whichButton){
					// isOnNet shows its own alert when the device is offline, so this branch does
					// nothing more in that case.
					if(isOnNet()){
					//查看图片是否存在
					int caseNum=Integer.parseInt(imageBtnNum);
					// imageBtnNum was set by the tap that opened this dialog. A value outside 1 to
					// 4 skips the existence checks and goes straight to the upload.
					switch(caseNum){
						case 1:
							// An empty or null path means no photo was taken or picked for this
							// slot. The return stops here, before the upload is started.
							if(uriStr01==null||uriStr01.equals("")){
								new DialogFactory().createAlertDialog(SaShowPicActivity.this, "提示", "没有图片，请先拍照!", "确定").show();
								return;
							}
							else{
								File file=new File(uriStr01);
								if(!file.exists()){
									new DialogFactory().createAlertDialog(SaShowPicActivity.this, "提示", "图片不存在，请先拍照!", "确定").show();
									return;
								}
							}
							break;
						case 2:
							if(uriStr02==null||uriStr02.equals("")){
								new DialogFactory().createAlertDialog(SaShowPicActivity.this, "提示", "图片不存在，请先拍照!", "确定").show();
								return;
							}
							else{
								File file=new File(uriStr02);
								if(!file.exists()){
									new DialogFactory().createAlertDialog(SaShowPicActivity.this, "提示", "图片不存在，请先拍照!", "确定").show();
									return;
								}
							}
							break;
						case 3:
							if(uriStr03==null||uriStr03.equals("")){
								new DialogFactory().createAlertDialog(SaShowPicActivity.this, "提示", "没有图片，请先拍照!", "确定").show();
								return;
							}
							else{
								File file=new File(uriStr03);
								if(!file.exists()){
									new DialogFactory().createAlertDialog(SaShowPicActivity.this, "提示", "图片不存在，请先拍照!", "确定").show();
									return;
								}
							}
							break;
						case 4:
							if(uriStr04==null||uriStr04.equals("")){
								new DialogFactory().createAlertDialog(SaShowPicActivity.this, "提示", "没有图片，请先拍照!", "确定").show();
								return;
							}
							else{
								File file=new File(uriStr04);
								if(!file.exists()){
									new DialogFactory().createAlertDialog(SaShowPicActivity.this, "提示", "图片不存在，请先拍照!", "确定").show();
									return;
								}
							}
							break;
						default:
							break;
					}
						// The flag is raised before the progress dialog appears, so the dialog's
						// dismiss listener can tell a finished upload from an early dismissal.
						isInDeal="1";
                        showDialog(DIALOG1);
        				// The upload runs on ChildThread. The message carries only the method
        				// name, and the child reads the slot, file name and FTP settings from this
        				// activity's fields.
        				Message paraMsg = mChildHandler.obtainMessage();
        				Bundle paraBun = new Bundle();
        				paraBun.putString("method", "uploadFile");	
        				paraMsg.setData(paraBun);
        				mChildHandler.sendMessage(paraMsg);
			 
						dialog.dismiss();
				   
				}
				}
			});
			 builder.setNeutralButton("从相册选择", new DialogInterface.OnClickListener() {
				 public void onClick(DialogInterface dialog, int whichButton){
					selectPicture();
					dialog.dismiss();
				}
			});			
			 builder.setNegativeButton("拍照", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					takePicture();
					dialog.dismiss();
				}
			});			
			 AlertDialog alert = builder.create();
			return alert;
		}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.sa_show_pic);
		//接受参数
        Bundle bundle = this.getIntent().getExtras();
		// The extras must be present. orderCode becomes part of every local and remote file name.
		orderCode= bundle.getString("orderCode");
		staffId= bundle.getString("staffId");
		workOrderId= bundle.getString("workOrderId");
        Log.i("SaShowPicActivity", "orderCode=" + orderCode);
        Log.i("SaShowPicActivity", "staffId=" + staffId);
        Log.i("SaShowPicActivity", "workOrderId=" + workOrderId);
		imageBtn01=(ImageButton)this.findViewById(R.id.saShowPicImage01);
		imageBtn02=(ImageButton)this.findViewById(R.id.saShowPicImage02);
		imageBtn03=(ImageButton)this.findViewById(R.id.saShowPicImage03);
		imageBtn04=(ImageButton)this.findViewById(R.id.saShowPicImage04);
		// Each button only records its slot number. The dialog's buttons read that number on a
		// later click, so its position after showDialog makes no difference.
		imageBtn01.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View arg0) {
				showDialog(DIALOG2);
				imageBtnNum="1";
				
			}
		});
		imageBtn02.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View arg0) {
				showDialog(DIALOG2);
				imageBtnNum="2";
				
			}
		});
		imageBtn03.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View arg0) {
				showDialog(DIALOG2);
				imageBtnNum="3";
			}
		});
		imageBtn04.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View arg0) {
				showDialog(DIALOG2);
				imageBtnNum="4";
				
			}
		});
		//开启子线程
		ChildThread childThread = new ChildThread();
		// Started here so that mChildHandler exists before an upload can be requested. The thread
		// lives until onDestroy quits its Looper.
		childThread.start();
		// Created on the UI thread, so result messages from ChildThread are handled where views
		// may be changed.
		mMainHandler=new Handler(){
			public void handleMessage(Message msg){
				// Any result ends the upload. The flag is cleared before the dismiss, so the
				// dismiss listener does not report a timeout.
				if (SaShowPicActivity.this.timer != null){
					SaShowPicActivity.this.timer.cancel();
				}
				isInDeal="0";
				if (progressDialog.isShowing())	{
					progressDialog.dismiss();
					}
				Bundle resultBundle = msg.getData();
				String method = resultBundle.getString("method");
				String returnValue = resultBundle.getString("returnValue");
				if (method != null && method.equals("uploadFile")){
					// Only a "1" from ChildThread empties the current slot's preview; it means the
					// photo was uploaded and both local files were deleted.
					if (returnValue != null && returnValue.equals("1"))	{
						//上传成功，清理图片
						if (SaShowPicActivity.this.imageBtnNum != null && "1".equals(SaShowPicActivity.this.imageBtnNum)){	
							SaShowPicActivity.this.imageBtn01.setImageBitmap(null);
						}
						if (SaShowPicActivity.this.imageBtnNum != null && "2".equals(SaShowPicActivity.this.imageBtnNum))	{
							SaShowPicActivity.this.imageBtn02.setImageBitmap(null);
						}
						if (SaShowPicActivity.this.imageBtnNum != null && "3".equals(SaShowPicActivity.this.imageBtnNum))	{
							SaShowPicActivity.this.imageBtn03.setImageBitmap(null);
						}
						if (SaShowPicActivity.this.imageBtnNum != null && "4".equals(SaShowPicActivity.this.imageBtnNum)){	
							SaShowPicActivity.this.imageBtn04.setImageBitmap(null);
						}
					}
				}
			}
		};
	}
	
	@Override
	protected void onDestroy() {
		// Quitting the child Looper makes Looper.loop in ChildThread.run return, which lets that
		// thread finish.
		if (mChildHandler != null) {
			mChildHandler.getLooper().quit();
		}
		super.onDestroy();
	}
	
	/**
	 * Handles both capture results. For either one, the slot chosen by imageBtnNum gets a stored
	 * path and a preview scaled to roughly a sixteenth of the screen's pixel count.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == SELECT_CAMERA) {
			if (resultCode == RESULT_OK) {
					try {
							DisplayMetrics dm = new DisplayMetrics();
							getWindowManager().getDefaultDisplay().getMetrics(dm);
							int width = dm.widthPixels;//屏幕宽
							int height= dm.heightPixels;//屏幕高
							//对图片进行处理
							File picture = new File(Environment.getExternalStorageDirectory()+ "/DCIM/Camera/" +picNum+"-"+orderCode+".jpg");
							// The camera wrote to the file named in takePicture, so the path is
							// rebuilt from the same picNum and orderCode.
							Uri uri = Uri.fromFile(picture);
							//保存照片url
							String uriStr = picture.getPath();
							if (imageBtnNum != null && "1".equals(imageBtnNum)){
								uriStr01=uriStr;
							}
							if (imageBtnNum != null && "2".equals(imageBtnNum)){	
								uriStr02=uriStr;
							}
							if (imageBtnNum != null && "3".equals(imageBtnNum)){	
								uriStr03=uriStr;
							}
							if (imageBtnNum != null && "4".equals(imageBtnNum)){	
								uriStr04=uriStr;
							}
							//处理图片改变大小、按比例缩放及其控制内存，进行处理
							getContentResolver().openInputStream(uri);
							//先读出图像的尺寸，计算缩放比例后再把图像加载到内存
							BitmapFactory.Options opts = new BitmapFactory.Options();
							// The openInputStream call above throws FileNotFoundException if no
							// photo was written, and the outer catch turns that into the error
							// alert. This first decode pass reads only outWidth and outHeight and
							// allocates no pixels.
							opts.inJustDecodeBounds = true;
							//当设置为true时,decode的时候会在所有状态下返回null,不分配内存，只将数据边界按照option中的设置输出，
							BitmapFactory.decodeFile(picture.getPath(), opts);
							//计算压缩比例
							opts.inSampleSize = computeSampleSize(opts,width*height/16,width*height/16);
							opts.inJustDecodeBounds = false;
							try {
								Bitmap bitMap = BitmapFactory.decodeFile(picture.getPath(),opts);
								if (imageBtnNum != null && "1".equals(imageBtnNum))	{
									imageBtn01.setImageBitmap(bitMap);
								}
								if (imageBtnNum != null && "2".equals(imageBtnNum))	{
									imageBtn02.setImageBitmap(bitMap);
								}
								if (imageBtnNum != null && "3".equals(imageBtnNum))	{
									imageBtn03.setImageBitmap(bitMap);
								}
								if (imageBtnNum != null && "4".equals(imageBtnNum))	{
									imageBtn04.setImageBitmap(bitMap);
								}
							} catch (OutOfMemoryError e) {
								// An out-of-memory decode only leaves the preview unchanged. The
								// path is already stored, so the upload can still go ahead.
								e.fillInStackTrace();
							}
					}
					catch (Exception e) {
						e.printStackTrace();
						new DialogFactory().createAlertDialog(SaShowPicActivity.this, "提示", "照相出错，请重新选择!", "确定").show();
					}
				}
			}
			else if(requestCode==SELECT_IMAGE) {
				if (resultCode == RESULT_OK) {
						try {
								//图片 url
								Uri uri = data.getData();
								// The picked content URI is turned into a file path through the
								// MediaStore DATA column. A cursor with no row, or a null path,
								// ends in the catch and its alert.
								String[] projection = {MediaStore.Images.Media.DATA};
								Cursor cursor = managedQuery(uri, projection, null, null, null);
								int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
								cursor.moveToFirst();
								String filePath= cursor.getString(column_index);
								Log.i("SaShowPicActivity", "SELECT_IMAGE filePath="+filePath);
								File fromFile =new File(filePath);
								// A fresh timestamp names the copy, so the gallery original stays
								// where it is. Only the copy in ftp_localPath is later uploaded
								// and deleted.
								picNum=System.currentTimeMillis();
								String toFilePath =ftp_localPath+"/"+picNum+"-"+orderCode+".jpg";
								File toFile =new File(toFilePath);
								FileUtil.copyfile(fromFile, toFile, true);
								if (imageBtnNum != null && "1".equals(imageBtnNum)){
									uriStr01=toFilePath;
									picName01=picNum+"-"+orderCode+".jpg";
								}
								if (imageBtnNum != null && "2".equals(imageBtnNum)){	
									uriStr02=toFilePath;
									picName02=picNum+"-"+orderCode+".jpg";
								}
								if (imageBtnNum != null && "3".equals(imageBtnNum)){	
									uriStr03=toFilePath;
									picName03=picNum+"-"+orderCode+".jpg";
								}
								if (imageBtnNum != null && "4".equals(imageBtnNum)){	
									uriStr04=toFilePath;
									picName04=picNum+"-"+orderCode+".jpg";
								}
								//缩放
								DisplayMetrics dm = new DisplayMetrics();
								getWindowManager().getDefaultDisplay().getMetrics(dm);
								int width = dm.widthPixels;//屏幕宽
								int height= dm.heightPixels;//屏幕高
								BitmapFactory.Options opts = new BitmapFactory.Options();
								opts.inJustDecodeBounds = true;
								//当设置为true时,decode的时候会在所有状态下返回null,不分配内存，只将数据边界按照option中的设置输出，
								BitmapFactory.decodeFile(fromFile.getPath(), opts);
								//计算压缩比例
								opts.inSampleSize = computeSampleSize(opts,width*height/16,width*height/16);
								opts.inJustDecodeBounds = false;
								// The preview is decoded from the gallery original, which holds
								// the same image as the copy.
								Bitmap bitMap = BitmapFactory.decodeFile(fromFile.getPath(),opts);
								if (imageBtnNum != null && "1".equals(imageBtnNum))	{
									imageBtn01.setImageBitmap(bitMap);
									
								}
								if (imageBtnNum != null && "2".equals(imageBtnNum))	{
									imageBtn02.setImageBitmap(bitMap);
									
								}
								if (imageBtnNum != null && "3".equals(imageBtnNum))	{
									imageBtn03.setImageBitmap(bitMap);
									
								}
								if (imageBtnNum != null && "4".equals(imageBtnNum))	{
									imageBtn04.setImageBitmap(bitMap);
									
								}
						}
						catch (Exception e) {
							e.printStackTrace();
							new DialogFactory().createAlertDialog(SaShowPicActivity.this, "提示", "选择相片出错，请重新选择!", "确定").show();
						}
					}
				}
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * Opens a chooser for any openable image; the result arrives in onActivityResult as
	 * SELECT_IMAGE.
	 */
	private void selectPicture(){
		Intent getImage = new Intent(Intent.ACTION_GET_CONTENT);
		getImage.addCategory(Intent.CATEGORY_OPENABLE);
		getImage.setType("image/*");
		startActivityForResult(Intent.createChooser(getImage, "选择图片"), SELECT_IMAGE);	
	}
	/**
	 * Sets picNum and the slot's file name before the camera starts, and passes the same path as
	 * EXTRA_OUTPUT so the camera writes the full-size photo there.
	 */
	private void takePicture(){
		Intent mIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		picNum=System.currentTimeMillis();
		if (imageBtnNum != null && "1".equals(imageBtnNum)){
			picName01=picNum+"-"+orderCode+".jpg";
		}
		if (imageBtnNum != null && "2".equals(imageBtnNum)){	
			picName02=picNum+"-"+orderCode+".jpg";
		}
		if (imageBtnNum != null && "3".equals(imageBtnNum)){	
			picName03=picNum+"-"+orderCode+".jpg";
		}
		if (imageBtnNum != null && "4".equals(imageBtnNum)){	
			picName04=picNum+"-"+orderCode+".jpg";
		}
		mIntent.putExtra( MediaStore.EXTRA_OUTPUT, Uri.fromFile( new File(Environment.getExternalStorageDirectory() + "/DCIM/Camera",picNum+"-"+orderCode+".jpg")));
		startActivityForResult(mIntent, SELECT_CAMERA);
	}
	/**
	 * 上传子线程
	 */
	class ChildThread extends Thread{
		/**
		 * run gives this background thread its own Looper. Uploads are then handled one message at
		 * a time, which keeps network and file work off the UI thread.
		 */
		@Override
		public void run() {
			// Looper.prepare must come before the Handler is created, otherwise the Handler has no
			// queue to bind to.
			Looper.prepare();
            mChildHandler = new Handler() {
				public void handleMessage(Message msg){
					Bundle bundle = msg.getData();
					String method = bundle.getString("method");
					String allReturnValue = "";
            		if (method != null && method.equals("uploadFile"))	{
            			Calendar tempData= Calendar.getInstance();
            			int year = tempData.get(Calendar.YEAR);//获取年
            			int month = tempData.get(Calendar.MONTH) + 1;//获取月
            			int day = tempData.get(Calendar.DAY_OF_MONTH);//获取日
            			ftp_remotePath="sabk/";
            			
            			String tempFileName="";
            			// Only the slot named by imageBtnNum is used. If that slot's name is null,
            			// tempFileName stays an empty string.
            			if (SaShowPicActivity.this.imageBtnNum != null && "1".equals(SaShowPicActivity.this.imageBtnNum)&&SaShowPicActivity.this.picName01 !=null){
            				tempFileName=SaShowPicActivity.this.picName01;
            			}
            			if (SaShowPicActivity.this.imageBtnNum != null && "2".equals(SaShowPicActivity.this.imageBtnNum)&&SaShowPicActivity.this.picName02 !=null){
            				tempFileName =SaShowPicActivity.this.picName02;
            			}
            			if (SaShowPicActivity.this.imageBtnNum != null && "3".equals(SaShowPicActivity.this.imageBtnNum)&&SaShowPicActivity.this.picName03 !=null){
            				tempFileName =SaShowPicActivity.this.picName03;
            			}
            			if (SaShowPicActivity.this.imageBtnNum != null && "4".equals(SaShowPicActivity.this.imageBtnNum)&&SaShowPicActivity.this.picName04 !=null){
            				tempFileName =SaShowPicActivity.this.picName04;
            			}
            			//文件存放地址，相对主目录
            			String graphStorageAddr= ftp_remotePath+tempFileName;
        				// graphStorageAddr is relative to the FTP home directory, for example
        				// "sabk/<picNum>-<orderCode>.jpg". It goes into this parameter map
        				// together with the connection settings and the file name.
        				Map<String, Object>inputParam = new HashMap<String, Object>();
        				inputParam.put("ORDERCODE",orderCode);
        				inputParam.put("OPERATIONACCOUNT",operationAccount);
        				inputParam.put("OPERATIONNAME",operationName);
        				inputParam.put("OPERATIONMOBILE",operationMobile);
        				inputParam.put("GRAPHSTORAGEADDR",graphStorageAddr);
        				inputParam.put("SERVERIP",ftp_serverIp);
        				inputParam.put("FTPPORT",ftp_port);
        				inputParam.put("FTPUSERNAME",ftp_userName);
        				inputParam.put("FTPPASSWORD",ftp_password);
        				inputParam.put("FTPREMOTEPATH",ftp_remotePath);
        				inputParam.put("FILENAME",tempFileName);
        				//压缩 picCompress
        				PicCompressUtil compUtils =new  PicCompressUtil(ftp_localPath);
						// Compresses the slot's file inside ftp_localPath and returns the
						// compressed file's name in that folder. After a successful upload both
						// files are deleted.
						String  compressFileName=compUtils.compress(tempFileName);
        				//生成base64  img
        				String imgStrEncodeBase64="";
						// The compressed file is read in 1024-byte chunks and Base64 encoded. A
						// read failure is only logged and leaves the string empty.
						try {
							FileInputStream inputStream;
		    				inputStream=new FileInputStream(ftp_localPath+compressFileName);
							ByteArrayOutputStream  outputStream=new ByteArrayOutputStream();
						    byte[] buffer = new byte[1024];
							int count;
							while ((count =inputStream.read(buffer)) >= 0) {
								  outputStream.write(buffer, 0,count);  
								  }  
							imgStrEncodeBase64 = new String(Base64.encode(outputStream.toByteArray()));
				              inputStream.close();
				              outputStream.close();
					        } catch (Exception e) {
					            e.printStackTrace();
					        }
						
                        Log.i("SaShowPicActivity","tempFileName"+tempFileName);
            			String returnMessage;
            			try {
            				// ftpUpload receives tempFileName, so the original file in
            				// ftp_localPath is what gets sent. A RuntimeException from it becomes
            				// the error text shown to the user below.
            				returnMessage = ftpUpload(ftp_serverIp, ftp_port, ftp_userName, ftp_password, ftp_remotePath, ftp_localPath, tempFileName);
            			} catch (RuntimeException e) {
            				e.printStackTrace();
            				returnMessage = String.valueOf(e.getMessage());
            			}
            			//根据结果做处理：成功则删除客户端图片，失败则提示错误
            			
                        if (returnMessage!=""&&returnMessage.equals("1")){
       					 // On success the user is told, then the original and the compressed copy
       					 // are deleted. A failed delete changes the result to "0", so the preview
       					 // is not cleared.
       					 allReturnValue = "1";
                       	    //提示上传成功
                       	    new DialogFactory().createAlertDialog(SaShowPicActivity.this, "提示", "上传成功!", "确定").show();
	                   	    //删除原相片
	        				File   fileOriginal    =new File(ftp_localPath+tempFileName);
	        				 if (!fileOriginal.exists() && fileOriginal.isDirectory()){
								new DialogFactory().createAlertDialog(SaShowPicActivity.this, "提示", "没有找到客户端图片!", "确定").show();
	        					return;
	        				}
	        				else{
	        					if(!fileOriginal.delete()){
	        						allReturnValue = "0";
	                        		new DialogFactory().createAlertDialog(SaShowPicActivity.this, "提示", "图片删除失败，请联系管理员!", "确定").show();
	        					}
	        				}
	                   	    //删除压缩比图片
	        				File   fileComp    =new File(ftp_localPath+compressFileName);
	        				 if (!fileComp.exists() && fileComp.isDirectory()){
								new DialogFactory().createAlertDialog(SaShowPicActivity.this, "提示", "没有找到客户端图片!", "确定").show();
	        					return;
	        				}
	        				else{
	        					if(!fileComp.delete()){
	        						allReturnValue = "0";
	                        		new DialogFactory().createAlertDialog(SaShowPicActivity.this, "提示", "图片删除失败，请联系管理员!", "确定").show();
	        					}
	        				}
                    } else{
                        	// Any other return value, "0" or an exception message, is shown to the
                        	// user and reported as "0".
                        	allReturnValue = "0";
                        	String  errorMsg=returnMessage;
                        	new DialogFactory().createAlertDialog(SaShowPicActivity.this, "提示", "上传失败,原因如下："+errorMsg+",请联系管理员!", "确定").show();
                      }

               }
            		//回传主线程
            		Message toMain = mMainHandler.obtainMessage();
            		// Every handled message is answered on the UI thread with the same method name
            		// and a result of "1", "0", or "" for an unknown method. That reply is what
            		// closes the progress dialog.
            		Bundle returnBundle = new Bundle();
            		returnBundle.putString("method", method);
            		returnBundle.putString("returnValue", allReturnValue);
            		toMain.setData(returnBundle);
            		mMainHandler.sendMessage(toMain);
            		
            		}
            	};  //handler
        // Blocks here and processes messages until onDestroy quits this Looper.
        Looper.loop();//必须要添加的
            		}//run()
		}
	/**
	 * Connects, logs in, makes sure remotePath exists, then stores fileNamePath+fileName under
	 * fileName. Returns "1" only when storeFile reports success and "0" when login or directory
	 * creation fails; I/O errors come out as a RuntimeException.
	 */
	public String ftpUpload(String url,String port,String username,String password,String remotePath,String fileNamePath,String fileName){
			FTPClient ftpClient =new FTPClient();
			String returnMessage1 ="1";//0表示上传失败；1表示上传成功
			try {
				//设置上传超时时间
				ftpClient.setDefaultTimeout(300000);
				ftpClient.connect(url,Integer.parseInt(port));
				boolean loginResult =ftpClient.login(username,password);
				int returnCode =ftpClient.getReplyCode();
				// Both the login result and the last reply code must show success.
				if (loginResult&&FTPReply.isPositiveCompletion(returnCode)){
					//登陆成功
					//先创建文件夹
					String returnValue = CreateDirecroty(remotePath,ftpClient);
					if(returnValue!=null&&returnValue.equals("1")){
						//文件夹创建成功或已存在
						//切换到上传目录
						ftpClient.setFileType(FTPClient.BINARY_FILE_TYPE);
						ftpClient.changeWorkingDirectory(remotePath);
						//设置缓冲区
						ftpClient.setBufferSize(2048);
						//设置编码
						ftpClient.setControlEncoding("UTF-8");
						//被动模式
						ftpClient.enterLocalPassiveMode(); 
						//上传文件
						FileInputStream fis = new FileInputStream(fileNamePath+fileName);
						boolean stored = false;
						// The finally closes the local file whether or not the transfer throws.
						try {
							stored = ftpClient.storeFile(fileName, fis);
						} finally {
							fis.close();
						}
						//成功后返回标记
						returnMessage1 = stored ? "1" : "0";
					}else {
						returnMessage1 ="0";
					}
				}else{
					returnMessage1 ="0";
				}
			}
			catch (IOException e){
				e.printStackTrace();
			    throw new RuntimeException("FTP客户端出错！",e);
			}
			finally{
				try {
					ftpClient.disconnect();
				}
				catch (IOException e) {
					e.printStackTrace();
					throw new RuntimeException("关闭FTP连接发生异常！", e);
				}
			}
			return returnMessage1;
		}
/**
 * Works on the directory part of remote, up to its last "/". If that directory cannot be entered,
 * each level is entered in turn, or created and then entered. Returns "0" if any makeDirectory
 * fails, but still tries the remaining levels.
 */
public String CreateDirecroty(String remote,FTPClient ftpClient) throws IOException{
	String  returnMessage2 ="1";
    String directory =remote.substring(0, remote.lastIndexOf("/")+1);
    // Names are turned from GBK bytes into ISO-8859-1 characters, so an ISO-8859-1 control
    // encoding sends the GBK bytes unchanged. If the whole directory can be entered directly,
    // nothing is created.
    if(!directory.equalsIgnoreCase("/")&&!ftpClient.changeWorkingDirectory(new String(directory.getBytes("GBK"),"iso-8859-1"))){
    	//如果远程目录不存在，则逐级创建远程服务器目录
    	int start=0;
    	int end =0;
        // A leading "/" is skipped so that the first segment is not empty.
        if(directory.startsWith("/")){
            start=1;
        }else{
            start=0;
        }
        // Example with "sabk/": start is 0 and end is 4, so the segment "sabk" is entered or
        // created. Then start becomes 5 and end becomes -1, so the loop stops after one level.
        end =directory.indexOf("/",start);
        while(true){
            String subDirectory =new String(remote.substring(start,end).getBytes("GBK"),"iso-8859-1");
            if(!ftpClient.changeWorkingDirectory(subDirectory)){
                if(ftpClient.makeDirectory(subDirectory)){
                    ftpClient.changeWorkingDirectory(subDirectory);
                }else {
                	returnMessage2 ="0";
                }
            }
 
            start=end+1;
            end =directory.indexOf("/",start);
 
            //检查所有目录是否创建完毕
            if(end<=start){
                break;
        }
       }
    }
    return returnMessage2;
}
	/**
	 * Returns false and shows its own alert when there is no active network or it is not
	 * available, so callers need not show a message.
	 */
	public boolean isOnNet(){
		boolean returnValue =true;
		ConnectivityManager cwjManager = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo info = cwjManager.getActiveNetworkInfo();
		if(info == null || !info.isAvailable()){
			new DialogFactory().createAlertDialog(this, "提示", "网络中断，请连接网络再使用本软件!", "确定").show();
			returnValue =false;
		}
		return returnValue;
	}
	/**
	 * Rounds the raw factor from computeInitialSampleSize. Up to 8 it becomes the next power of
	 * two, so 3 gives 4 and 5 gives 8. Above 8 it is rounded up to a multiple of 8, so 12 gives
	 * 16.
	 */
	public static int computeSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels){
			int initialSize = computeInitialSampleSize(options, minSideLength,maxNumOfPixels);
			int roundedSize;
			if (initialSize <= 8) {
				roundedSize = 1;
				while (roundedSize < initialSize){
					roundedSize <<= 1;
				}
			}
			else{
			roundedSize = (initialSize + 7) / 8 * 8;
			}
		return roundedSize;
		}
	/**
	 * lowerBound is the smallest factor that brings outWidth*outHeight, divided by the factor
	 * squared, under maxNumOfPixels. upperBound is the largest factor that keeps both sides at
	 * least minSideLength. A value of -1 turns either limit off.
	 */
	private static int computeInitialSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels){
			double w = options.outWidth;
			double h = options.outHeight;
			// Example: a 3264x2448 photo against 57600 gives ceil(sqrt(7990272/57600)) =
			// ceil(11.78) = 12.
			int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math.sqrt(w* h / maxNumOfPixels));
			int upperBound = (minSideLength == -1) ? 128 : (int) Math.min(Math.floor(w / minSideLength), Math.floor(h / minSideLength));

			// When the two limits conflict, lowerBound wins. With 57600 passed as minSideLength,
			// upperBound for the 3264x2448 photo is 0, so 12 is returned here.
			if (upperBound < lowerBound){
			return lowerBound;
		}
			if ((maxNumOfPixels == -1) && (minSideLength == -1)){
				return 1;
			}
			else if (minSideLength == -1){
				return lowerBound;
			}
			else{
				return upperBound;
			}
	}
}
