/*
 * Builds a three-column grid of tool shortcuts and runs the handler of whichever entry is tapped.
 * onCreate fills mToolList with four entries (camera, QR scan, password change, notice). The
 * grid's click listener looks up the tapped position in that same list, so list order is grid
 * order. The camera and QR entries start activities for a result, and onActivityResult routes each
 * reply by request code. The camera path depends on openCamera having set tmpImgName before the
 * photo app returns.
 */
package com.welvitor.app.ui.base.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.TrafficStats;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.welvitor.app.BaseConstants;
import com.welvitor.app.R;
import com.welvitor.app.adapter.base.ToolItemAdapter;
import com.welvitor.app.bean.base.MyAdapterItem;
import com.welvitor.app.common.BaseUIHelper;
import com.welvitor.app.common.SessionManager;
import com.welvitor.app.common.UIHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * <p>
 * 说明: Toolbox界面<br>
 * </p>
 */
public class ToolboxFragment extends BaseFragment {
	private static final String TAG = "ToolboxFragment";

	/** 拍照请求码 */
	private static final int CAMERA_REQUEST_CODE = 1001;
	/** 二维码扫描请求码 */
	private static final int BARCODE_SCANNER_REQUEST_CODE = 1002;

	private ToolItemAdapter mAdapter;
	/**
	 * Shared by the adapter and the click listener; an entry's index in this list is its position
	 * in the grid.
	 */
	private List<MyAdapterItem> mToolList = new ArrayList<MyAdapterItem>();
	private GridView mToolboxGrid;
	private static final int NUMBER_OF_COLUMNS = 3;
	private Activity mActivity;
	private boolean isInitData = false;
	/**
	 * Path of the photo file requested by the latest openCamera call; handleCameraResponse reads
	 * it to report where the image went, so it must be set before the camera result arrives.
	 */
	private String tmpImgName;
	private Resources res;

	/** {@inheritDoc} */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "call onCreate() method");

		super.onCreate(savedInstanceState);
		// Kept because the item handlers and result callbacks use mActivity as their context.
		mActivity = this.getActivity();

		// 设置菜单的工具数据

		mAdapter = new ToolItemAdapter(mActivity, mToolList);
		initData();
	}

	/** {@inheritDoc} */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.toolbox_fragment, container,
				false);
		initControls(view);
		return view;
	}

	/**
	 * 初始化UI界面
	 * 
	 * @param view
	 *            引用
	 */
	private void initControls(View view) {
		mToolboxGrid = (GridView) view.findViewById(R.id.toolbox_grid_view);
		mToolboxGrid.setNumColumns(NUMBER_OF_COLUMNS);
		mToolboxGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			/**
			 * 工具集Item点击事件 <br>
			 * {@inheritDoc}
			 */
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// The position indexes mToolList directly, which lines up because the grid's
				// adapter is built on this list; each entry's own handler decides the action.
				Log.d(TAG, "Click on " + position);
				((MyAdapterItem) mToolList.get(position)).getHandler().handle(
						view, position);
			}
		});

		mToolboxGrid.setAdapter(mAdapter);
	}

	/**
     * 初始化菜单数据
     */
	private void initData() {
		// Fills only an empty list, so a repeated call on the same instance does not add the
		// entries twice.
		if (mToolList.size() <= 0) {
			MyAdapterItem signinHisItem = new MyAdapterItem(
					R.string.signin_his_query, R.drawable.icon_1014, new MyAdapterItem.ItemHandler() {
						/**
						 * 签到查询 <br>
						 * {@inheritDoc}
						 */
						public void handle(View view, int position) {
							Long staffId= SessionManager.getInstance().getStaffId();
							UIHelper.showSigninHis(view.getContext(), staffId);
						}
					});
			 
			MyAdapterItem cameraItem = new MyAdapterItem(R.string.taking_photos,
					R.drawable.icon_1013, new MyAdapterItem.ItemHandler() {
						/**
						 * 拍照 <br>
						 * {@inheritDoc}
						 */
						public void handle(View view, int position) {
							openCamera();
						}
					});

			MyAdapterItem qrcodeScannerItem = new MyAdapterItem(
					R.string.qrcode_scanner, R.drawable.icon_1007,
					new MyAdapterItem.ItemHandler() {
						/**
						 * 二维码扫描事件<br>
						 * {@inheritDoc}
						 */
						public void handle(View view, int position) {
							// The scanner is started through a custom action; its reply carries
							// BARCODE_SCANNER_REQUEST_CODE, which onActivityResult routes to
							// handleBarcodeScannerResponse.
							Intent intent = new Intent("com.welvitor.app.intent.action.MyCapture");  
							startActivityForResult(intent, BARCODE_SCANNER_REQUEST_CODE);
						}
					});
			
			MyAdapterItem updatePasswdItem = new MyAdapterItem(
					R.string.update_password, R.drawable.icon_1017,
					new MyAdapterItem.ItemHandler() {
						@Override
						public void handle(View view, int position) {
							// The popup is anchored to the fragment's root view; a successful
							// change shows a confirmation toast and cancelling does nothing.
							UIHelper.showUpdatePasswdWin(mActivity, getView(), new BaseUIHelper.PasswdPopWindowHandler(){
								@Override
								public void onSuccess(JSONObject json) {
									Toast.makeText(mActivity, R.string.update_password_ok, Toast.LENGTH_LONG).show();
								}

								@Override
								public void onCancel(View popWin) {
								}});
						}
					});
			
			MyAdapterItem noticeItem = new MyAdapterItem(
					R.string.notice, R.drawable.icon_1001,
					new MyAdapterItem.ItemHandler() {
						/**
						 * 公告事件<br>
						 * {@inheritDoc}
						 */
						public void handle(View view, int position) {
							// An empty Bundle is passed, so the notice screen gets no extra
							// arguments.
							Bundle bundle=new Bundle();
							UIHelper.showNotice(view.getContext(), bundle);
						}
					});
			
		 
			MyAdapterItem multiCaptureItem=new MyAdapterItem(R.string.photo_set,
					R.drawable.icon_1002,new MyAdapterItem.ItemHandler() {
						@Override
						public void handle(View view, int position) {
							//多类型拍照
							UIHelper.showMultiCapture(view.getContext());
						}
					});
			
			// The order of these adds fixes the grid order: camera, QR scan, password change,
			// notice.
			mToolList.add(cameraItem);
			mToolList.add(qrcodeScannerItem);
			mToolList.add(updatePasswdItem);
			mToolList.add(noticeItem);
			
		
			isInitData = true;
		}
	}

	/** {@inheritDoc} */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results with any other request code get only the base class handling above.
		if (requestCode == CAMERA_REQUEST_CODE) {
			handleCameraResponse(requestCode, resultCode, data);
		} else if (requestCode == BARCODE_SCANNER_REQUEST_CODE) {
			handleBarcodeScannerResponse(requestCode, resultCode, data);
		}
	}

	/**
	 * 打开摄像头拍照，照片保存到临时文件
	 */
	private void openCamera() {
		// Without mounted external storage no temp file path can be used, so only a toast is shown
		// and no camera intent is sent.
		boolean mounted = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
		if(!mounted){
			Toast.makeText(mActivity, R.string.unable_to_open_camera_and_check_sdcard, Toast.LENGTH_LONG).show();
		}else{
			// A millisecond timestamp keeps names distinct between shots; for example, time 123456
			// gives IMAGES_FOLDER followed by tmp_123456.jpg.
			tmpImgName = BaseConstants.BaseFolder.IMAGES_FOLDER + "tmp_"+System.currentTimeMillis() + ".jpg";
			File vTmpFile = new File(tmpImgName); 
			Uri uri = Uri.fromFile(vTmpFile);
			
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// EXTRA_OUTPUT asks the camera app to write the full image to this file URI.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			startActivityForResult(intent, CAMERA_REQUEST_CODE);
		}
	}

	/**
	 * 处理二维码响应
	 * 
	 * @param request
	 *            请求码
	 * @param resultCode
	 *            响应码
	 * @param data
	 *            消息内容
	 */
	private void handleBarcodeScannerResponse(int request, int resultCode,
			Intent data) {
		if (Activity.RESULT_OK == resultCode) {
			// The scanner puts its decoded text under the "result" extra; a cancelled scan shows
			// nothing.
			String result = data.getExtras().getString("result");
			UIHelper.showBarcodeResult(mActivity, result);
		}
	}

	/**
	 * 处理拍照的响应
	 * 
	 * @param requestCode
	 *            请求代码
	 * @param resultCode
	 *            响应代码
	 * @param data
	 *            数据内容
	 */
	private void handleCameraResponse(int requestCode, int resultCode,
			Intent data) {
		if (Activity.RESULT_OK == resultCode) {
			// Only a successful capture is reported, using the path that openCamera stored in
			// tmpImgName.
			UIHelper.toastMessage(mActivity, "图片已保存在："
					+ tmpImgName, 1);
		}
	}
	
	//----------------------------------------------
	// 查看流量
	//----------------------------------------------
	private void FlowCount(){
		 AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		 builder.setTitle("流量使用情况：");
		PackageManager pms = mAppContext.getPackageManager(); 
		//获取该程序被安装之后的 包名 以及userId  
		List<ApplicationInfo> infos = pms.getInstalledApplications(0); 
		int PackageUid=0;
		for(ApplicationInfo info: infos){  
			//获取该程序被安装之后的 userId（uid）
			int uid = info.uid; 
			//拿到包名  
			String name = info.packageName; 
			if(name.equals("com.welvitor.app"))
				PackageUid=uid;
		}
		//查看该 uid所在包名的流量使用情况  byte
		long recv = TrafficStats.getUidRxBytes(PackageUid);
		Log.d(TAG, "recv==>"+recv);
		//查看该 uid所在包名的流量使用情况
		long sent = TrafficStats.getUidTxBytes(PackageUid);
		Log.d(TAG, "sent==>"+sent);
		long Rec=0;
		long  Sent=0;
		if(sent>0) Sent+=sent/1024;
		if(recv>0) Rec+=recv/1024;
		long Total=Rec+Sent;
		Log.d(TAG, "totalFlow==>"+Total);
		if(Total>=1024){
			Total/=1024;
			builder.setMessage("总使用流量："+Total+"M");
	     }else{
	    	 builder.setMessage("总使用流量："+Total+"K");
	     }
		 builder.create();
	     builder.show();
	}
}
