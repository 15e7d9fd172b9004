/*
 * Builds the inspection-feedback screen for one plan: it downloads the plan's check items, renders
 * one editable row per item, collects camera photos in a grid, and submits everything. Data flows
 * from loadRemoteData through workOrderCallback into parseResult, which inflates item rows with
 * addFeedbackItemView and finally appends the footer holding the submit buttons. Submitting runs
 * doSubmit (validation), then doSubmitUpload once per photo, chained through parseUploadResult,
 * and only after the last photo doReplySubmit posts the item results. The shared mPgDialog is
 * replaced at each stage, and curPhotoPos tracks which photo is being sent.
 */
package com.welvitor.app.ui.workform.revision.inspectplan;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.welvitor.app.AppContext;
import com.welvitor.app.BaseConstants;
import com.welvitor.app.R;
import com.welvitor.app.adapter.base.MultiCaptureItemAdapter;
import com.welvitor.app.bean.base.AppUploadPhoto;
import com.welvitor.app.bean.base.Session;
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
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity whose item rows live inside object_layout, so every submission step reads its values
 * back from those child views rather than from a model list.
 */
public class InspectObjectFeedBackActivity extends BaseActivity {
	private static final String TAG = "InspectQueryActivity";
	/**
	 * Guards loadRemoteData against issuing a second query while one is still outstanding; it is
	 * cleared in parseResult once the response has been handled.
	 */
	private boolean isLoading = false;
	/**
	 * Filled from the response's totalCount field, defaulting to 0 when the field is absent.
	 */
	private long totalCount = 0L;

	/**
	 * Progress dialog reused by every stage; each stage assigns a new dialog here, so callbacks
	 * dismiss whichever dialog was created last.
	 */
	private Dialog mPgDialog;

	private LinearLayout object_layout;
	private RelativeLayout mainLayout;
	private TextView tvMsg;

	private LinearLayout listFooter;
	private Resources res;
	private ListView object_list_view;

	private AjaxCallback<JSONObject> workOrderCallback;
	private AjaxCallback<JSONObject> feedbackOrderCallback;
	private AjaxCallback<JSONObject> uploadCallback;
	private Session session;

	private static final String EXTENSION = ".jpg";
	/**
	 * Static, so the name of the pending camera shot survives until onActivityResult builds the
	 * paths of the captured and thumbnail files from it.
	 */
	private static String currPhotoName;
	private static final String mTitleName = "巡检反馈";

	private Button take_photo_btn;
	private EditText FbContent;
	private Button cancle_btn, feedback_btn;

	private GridView mImageGarlleyView;
	/**
	 * Rebuilt on each successful load with one map per work-order item, holding the same keys that
	 * addFeedbackItemView reads.
	 */
	private List<Map<String, String>> list;
	//巡检计划ID
	private String planId;
	private String fbId;
	private String resourceId;
	private String resourceName;
	/**
	 * Request parameters for the final feedback submission, built in doReplySubmit.
	 */
	private Map<String, Object> params = null;
	private MultiCaptureItemAdapter mAdapter = null;
	/**
	 * Index into mAdapter of the photo currently being uploaded; it advances after each successful
	 * upload and is reset to 0 after the last one or when the upload dialog is cancelled.
	 */
	private int curPhotoPos = 0;

	String photoRecordArr = "";
	String photoNameArr = "";
	private int position_cur;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The extras bundle must carry InsPlanId, FbId, ResourceName and ResourceId; FbId and the
		// resource fields are echoed back in the upload and submit requests.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.inspect_workform_feedback);
		res = getResources();
		session = mAppContext.getSession();
		showSupportActionBar(mTitleName, true, false, false);
		Bundle data = getIntent().getExtras();
		planId = data.getString("InsPlanId");
		fbId = data.getString("FbId");
		resourceName = data.getString("ResourceName");
		resourceId = data.getString("ResourceId");
		// Without a plan id, no callbacks, views, grid or query are set up, so the screen stays
		// empty.
		if (planId != null && !"".equals(planId)) {
			initAjaxCallback();
			initControls();
			initGridViewControls();
			initDataList();
		}
	}

	private void refreshList() {
		initDataList();
	}

	private void initDataList() {
		mPgDialog = createPgDialog();
		mPgDialog.show();
		loadRemoteData();
	}
	/**
	 * Creates the two JSON callbacks once, before any request is sent; each callback hides the
	 * progress dialog after its parser has run.
	 */
	private void initAjaxCallback() {
		workOrderCallback = new JsonAjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				parseResult(url, json, status);
				// The dialog may already be closed because parseResult calls loading(false) first,
				// so this check avoids dismissing it twice.
				if (mPgDialog.isShowing()) {
					mPgDialog.dismiss();
				}
			}
		};

		feedbackOrderCallback = new JsonAjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				parseReplyResult(url, json, status);
				if (mPgDialog.isShowing()) {
					mPgDialog.dismiss();
				}
			}
		};
	}

	/**
	 * Routes the work-order response through JsonCallbackHandler, which calls the parser's
	 * onSuccess, onFailure or onException. Failures show the server message in a single-button
	 * dialog.
	 */
	private void parseResult(String url, JSONObject json, AjaxStatus status) {
		JsonResultParser parser = new JsonResultParser(mAppContext) {
			@Override
			protected void onException(Exception ex) {
				super.onException(ex);
			}

			@Override
			protected void onFailure(int resultCode, String resultMsg) {
				CustomDialog.Builder builder = new CustomDialog.Builder(
						InspectObjectFeedBackActivity.this);
				builder.setMessage(resultMsg);
				builder.setPositiveButton(R.string.confirm,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});

				builder.create().show();
			}

			@Override
			protected void onSuccess(JSONObject json) throws Exception {

				Log.e(TAG,json.toString());
				JSONArray workOrderArr = json.optJSONArray("WorkOrderList");
				// A missing WorkOrderList array is treated as zero items, so neither rows nor the
				// footer are added.
				int len = workOrderArr != null ? workOrderArr.length() : 0;
				if (workOrderArr != null && len != 0) {
					
				// Each item is stored in the list and also rendered right away, so rows appear in
				// the same order as the server array.
				list = new ArrayList<Map<String, String>>(len);
				Map<String, String> map_;
						for (int i = 0; i < len; i++) {
							JSONObject itemObj = workOrderArr
									.getJSONObject(i);
							map_ = new HashMap<String, String>();
							map_.put("DetailProjName", itemObj.optString("DetailProjName",""));
							map_.put("InsContent", itemObj.optString("InsContent",""));
							map_.put("NormalRange", itemObj.optString("NormalRange",""));
							map_.put("InputTypeId", itemObj.optString("InputTypeId",""));
							map_.put("InputOptions", itemObj.optString("InputOptions",""));
							map_.put("PlanDetailId", itemObj.optString("PlanDetailId",""));
							map_.put("DetailProjId", itemObj.optString("DetailProjId",""));
							list.add(map_);
							addFeedbackItemView(map_);
						}
						// The footer is appended after all item rows; the submit loops rely on it
						// being the last child of object_layout.
						initFooter();
				}
				totalCount = json.optLong("totalCount", 0);
			}
		};
		new JsonCallbackHandler(InspectObjectFeedBackActivity.this) {
			@Override
			protected void onFailure(String url, JSONObject json,
					AjaxStatus status) {
				super.onFailure(url, json, status);
			}

		}.handle(url, json, status, parser);
		// Runs whatever the outcome, so a failed response still releases the isLoading guard and
		// hides the dialog.
		setLodingStatus(false);
		loading(false);
	}

	/**
	 * Handles the feedback submission result. On success, a confirmation dialog is shown, and its
	 * button returns REFRESH to the caller and closes this screen.
	 */
	private void parseReplyResult(String url, JSONObject json, AjaxStatus status) {
		JsonResultParser parser = new JsonResultParser(this) {
			@Override
			protected void onSuccess(JSONObject json) throws Exception {
				//提交完成后，刷新父层数据,回到任务界面
				CustomDialog.Builder builder = new CustomDialog.Builder(
						InspectObjectFeedBackActivity.this);
				builder.setMessage(res.getString(R.string.opt_success));
				builder.setTitle("提示");
				builder.setPositiveButton(R.string.confirm,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// The result code lets the launching screen know it should reload
								// its data.
								setResult(BaseConstants.ActivityCallbackOpt.REFRESH);
								dialog.dismiss();
								finish();
							}
						});
				builder.create().show();
			}
		};
		new JsonCallbackHandler(InspectObjectFeedBackActivity.this).handle(url,
				json, status, parser);
	}

	/**
	 * Handles one photo upload. Success either starts the next upload or, after the last photo,
	 * submits the feedback. On failure the chain stops and curPhotoPos keeps its value.
	 */
	private void parseUploadResult(String url, JSONObject json, AjaxStatus status) {
		JsonResultParser parser = new JsonResultParser(this) {
			@Override
			protected void onSuccess(JSONObject json) throws Exception {

				// With 3 photos, uploads finish at positions 0, 1 and 2; the third success makes
				// curPhotoPos 3, which is not below getCount() = 3, so the reply is submitted.
				curPhotoPos++;

				Toast.makeText(InspectObjectFeedBackActivity.this, "照片上传成功", Toast.LENGTH_SHORT).show();
				if (curPhotoPos < mAdapter.getCount()) {
					doSubmitUpload();
				} else {
					Toast.makeText(InspectObjectFeedBackActivity.this, "照片上传完成", Toast.LENGTH_SHORT).show();
					Log.d(TAG, "所有图片已经上传完毕，准备提交回单");
					// Reset so that a later submission starts again from the first photo.
					curPhotoPos = 0;
					doReplySubmit();
				}

			}
		};
		new JsonCallbackHandler(InspectObjectFeedBackActivity.this).handle(url, json,
				status, parser);
	}
	/**
	 * Binds the header views and the camera button. The staff name comes from SessionManager,
	 * while the resource name comes from the intent.
	 */
	private void initControls() {
		object_layout = (LinearLayout) findViewById(R.id.object_layout);
		object_list_view = (ListView) findViewById(R.id.object_list_view);

		TextView ResourceName = (TextView) findViewById(R.id.ResourceName_tv);
		ResourceName.setText(resourceName);
		TextView FbStaffName = (TextView) findViewById(R.id.FbStaffName_tv);
		FbStaffName.setText(SessionManager.getInstance().getStaffName());
		FbContent = (EditText) findViewById(R.id.FbContent_et);
		take_photo_btn = (Button) findViewById(R.id.take_photo_btn);
		take_photo_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handleTakingPhotos();
			}
		});
	}

	/**
	 * The adapter starts empty and is filled by the handler as photos are taken. A tap previews a
	 * photo; a long press offers preview or delete.
	 */
	private void initGridViewControls() {
		ArrayList<AppUploadPhoto> mList = new ArrayList<AppUploadPhoto>();
		mAdapter = new MultiCaptureItemAdapter(this, mList);
		mImageGarlleyView = (GridView) findViewById(R.id.gridViewPhotos);
		mImageGarlleyView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> paramAdapterView,
									View paramView, int position, long paramLong) {
				AppUploadPhoto item = mAdapter.get(position);
				String imagePath = item.getPhotoPath();
				UIHelper.showImagePreview(InspectObjectFeedBackActivity.this, imagePath);
			}
		});
		mImageGarlleyView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View child,
										   final int position, long id) {

				new AlertDialog.Builder(InspectObjectFeedBackActivity.this)
						.setItems(R.array.reply_order_pic_opt,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
														int which) {
										// Option indexes follow the reply_order_pic_opt array
										// resource: 0 previews the photo and 1 removes it from the
										// adapter.
										switch (which) {
											case 0:
												AppUploadPhoto item = mAdapter
														.get(position);
												String imagePath = item.getPhotoPath();
												UIHelper.showImagePreview(
														InspectObjectFeedBackActivity.this,
														imagePath);
												break;
											case 1:
												// Removing a photo also removes it from the upload
												// queue, because doSubmitUpload reads photos from
												// this adapter by position.
												mAdapter.remove(position);
												break;
											default:
												break;
										}
									}
								}).create().show();
				// Returning true consumes the long press, so the normal item click does not fire
				// as well.
				return true;
			}
		});

		mImageGarlleyView.setAdapter(mAdapter);
	}

	/**
	 * 动态添加反馈项目
	 * 
	 * @param map
	 */
	private void addFeedbackItemView(Map<String, String> map) {
		// Inflated without a parent and then added to object_layout, so the submit loops can later
		// find its fields by id inside each child.
		LinearLayout convertView = (LinearLayout) LayoutInflater.from(this)
				.inflate(R.layout.workform_feedback_inspect_item, null);
		object_layout.addView(convertView);
		TextView DetailProjName = (TextView) convertView.findViewById(R.id.DetailProjName_tv);
		TextView InsContent = (TextView) convertView.findViewById(R.id.InsContent_tv);
		TextView NormalRange = (TextView) convertView.findViewById(R.id.NormalRange_tv);
		TextView InsResult = (TextView) convertView.findViewById(R.id.InsResult_tv);
		Spinner AbnormalCondition = (Spinner) convertView.findViewById(R.id.abnormalCondition);
		// These activity fields are overwritten for every row, so afterwards they refer only to
		// the last row. The submit loops look up each row's own views instead.
		planDetailId = (TextView) convertView.findViewById(R.id.planDetailId);
		detailProjId = (TextView) convertView.findViewById(R.id.detailProjId);
		this.typeId = (TextView) convertView.findViewById(R.id.typeId);
		String[] mItems = getResources().getStringArray(R.array.abnormalCondition);
		ArrayAdapter<String> _Adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, mItems);
		AbnormalCondition.setAdapter(_Adapter);
		EditText remark_et = (EditText) convertView.findViewById(R.id.remark_et);

		EditText input = (EditText) convertView.findViewById(R.id.input);
		EditText textArea = (EditText) convertView.findViewById(R.id.textArea);
		Spinner sp_others = (Spinner) convertView.findViewById(R.id.sp_others);
		
		LinearLayout name_layout = (LinearLayout) convertView.findViewById(R.id.name_layout);
		TextView DetailProjName_tv = (TextView) convertView.findViewById(R.id.DetailProjName_tv);
		//为每个图层布局添加点击事件
		name_layout.setOnClickListener(new AttentionButtonListener((LinearLayout) convertView.findViewById(R.id.item_layout),
				DetailProjName_tv));
		
		DetailProjName.setText(map.get("DetailProjName"));
		InsContent.setText(map.get("InsContent"));
		NormalRange.setText(map.get("NormalRange"));
		planDetailId.setText(map.get("PlanDetailId"));
		detailProjId.setText(map.get("DetailProjId"));
		this.typeId.setText(map.get("InputTypeId"));
		
		// InputTypeId chooses the result widget: 1 shows a spinner of options, 2 a single-line
		// input, and 3 a text area. Any other value leaves the layout's default visibility.
		String typeId = map.get("InputTypeId");
		if ("1".equals(typeId)) {
			input.setVisibility(View.GONE);
			textArea.setVisibility(View.GONE);
			sp_others.setVisibility(View.VISIBLE);
			// InputOptions is comma-separated, so the value "A,B" gives a spinner with the two
			// choices "A" and "B".
			String[] mItem = map.get("InputOptions").split(",");
			ArrayAdapter<String> _Adapter2 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, mItem);
			sp_others.setAdapter(_Adapter2);
		
		}else if ("2".equals(typeId)) {
			input.setVisibility(View.VISIBLE);
			textArea.setVisibility(View.GONE);
			sp_others.setVisibility(View.GONE);
		}else if("3".equals(typeId)){
			input.setVisibility(View.GONE);
			textArea.setVisibility(View.VISIBLE);
			sp_others.setVisibility(View.GONE);
		}
		
	}

	/**
	 * A single flag shared by every row's listener, so each click toggles based on the last state
	 * set by any row.
	 */
	private boolean isShow = true;
	private TextView planDetailId;
	private TextView typeId;
	private TextView detailProjId;

	//为图层添加动态效果
	private class AttentionButtonListener implements View.OnClickListener {
		private LinearLayout attention;
		private TextView DetailProjName_tv;

		public AttentionButtonListener(LinearLayout attention, TextView DetailProjName_tv) {
			this.attention = attention;
			this.DetailProjName_tv = DetailProjName_tv;
		}

		@Override
		public void onClick(View v) {
			if (isShow) {
				attention.setVisibility(View.GONE);
				isShow = false;
				Drawable add = InspectObjectFeedBackActivity.this.getResources()
						.getDrawable(R.drawable.more_arrow_ye);// 获取资源文件下的图片
				// setCompoundDrawables draws nothing unless bounds are set, so the bounds are set
				// from the drawable's own minimum size.
				add.setBounds(0, 0, add.getMinimumWidth(), add.getMinimumHeight());// 调整图片大小，这里的图片大小是按照图片的实际大小设定的
				DetailProjName_tv.setCompoundDrawables(null, null, add, null);// 设置到控件上
			} else {
				attention.setVisibility(View.VISIBLE);
				isShow = true;
				Drawable add = InspectObjectFeedBackActivity.this.getResources().getDrawable(R.drawable.no_arrow_ye);
				add.setBounds(0, 0, add.getMinimumWidth(), add.getMinimumHeight());
				DetailProjName_tv.setCompoundDrawables(null, null, add, null);
			}
		}
	}
	/**
	 * Adds the cancel and submit buttons below the item rows; it runs only when the query returned
	 * at least one item.
	 */
	private void initFooter() {
		listFooter = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.inspect_feedback_list_footer, null);
		object_layout.addView(listFooter);
		cancle_btn = (Button) listFooter.findViewById(R.id.cancle_btn);
		feedback_btn = (Button) listFooter.findViewById(R.id.feedback_btn);
		cancle_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		feedback_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CustomDialog.Builder builder = new CustomDialog.Builder(
						InspectObjectFeedBackActivity.this);
				builder.setTitle("提示");
				builder.setMessage(res.getString(R.string.confirm_to_feedback_order));
				builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Submission starts only after the user confirms, and then goes through
						// doSubmit's validation.
						InspectObjectFeedBackActivity.this.doSubmit();
					}
				});

				builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				});
				builder.create().show();

			}
		});
		
	}

	/**
	 * Posts an operation request named queryPorjectDetailForEBiz carrying InsPlanId; the response
	 * arrives in workOrderCallback and then parseResult.
	 */
	private void loadRemoteData() {
		Log.d(TAG, "调用loadRemoteData, 获取服务器的数据");
		// If a load is already running, the call does nothing, so repeated refreshes cannot stack
		// requests.
		if (isLoading == false) {
			setLodingStatus(true);
			loading(true);
			JSONObject json = new JSONObject();
			Map<String, Object> params = null;
			try {
				json.put("InsPlanId", planId);
				json.put("operName", "queryPorjectDetailForEBiz");
				params = ParamHelper.buildJSONParam(
						"http://203.0.113.10:9001/MOBILE/api/client/xj/inspect/operations", json);
			} catch (JSONException e) {
				e.printStackTrace();
				setLodingStatus(false);
				loading(false);
			}
			aQuery.ajax("http://203.0.113.10:9001/MOBILE/api/client/xj/inspect/operations", params,
					JSONObject.class, workOrderCallback);
		}
	}
	
	/**
	 * Validates before anything is sent. At least one photo is required, the feedback text must be
	 * non-empty, and every item row needs a result. Only then does the photo upload chain start,
	 * and the chain ends in doReplySubmit.
	 */
	private void doSubmit(){
		try {
			//判断是否拍照上传过照片
			if(mAdapter!=null&&mAdapter.getCount()!=0){
				//到服务器的数据拼装
				String content = "";
				if(FbContent.getText()!=null){
					content = FbContent.getText().toString();
				}
				// The photo check comes before the text check, so with no photos the user sees
				// only the photo prompt.
				if(content!=null&&!"".equals(content)){
					JSONArray arrObj = new JSONArray();
					Log.e(TAG, "count="+object_layout.getChildCount());
					// Stops one short of the child count to skip the footer. This validation loop
					// builds JSON only to test it, and the rows are read again in doReplySubmit.
					for (int i = 0; i < object_layout.getChildCount()-1; i++) {
							JSONObject jsonObj = new JSONObject();
							View v = object_layout.getChildAt(i); 
							if(v instanceof LinearLayout){
								TextView view = (TextView)((LinearLayout) v).findViewById(R.id.planDetailId);
								TextView typeId_tv = (TextView)((LinearLayout) v).findViewById(R.id.typeId);
								TextView view1 = (TextView)((LinearLayout) v).findViewById(R.id.detailProjId);
								String typeId = typeId_tv.getText().toString();
								Log.e(TAG, "typeId="+typeId);
								
								// The result source matches the widget that addFeedbackItemView
								// made visible for the same type id.
								if("1".equals(typeId)){
									Spinner re_et = (Spinner)((LinearLayout) v).findViewById(R.id.sp_others);
									jsonObj.put("InsResult", re_et.getSelectedItem().toString());
								}else if ("2".equals(typeId)) {
									EditText re_et = (EditText)((LinearLayout) v).findViewById(R.id.input);
									jsonObj.put("InsResult", (re_et.getText() != null ? re_et.getText().toString() : ""));
								}else if("3".equals(typeId)){
									EditText re_et = (EditText)((LinearLayout) v).findViewById(R.id.textArea);
									jsonObj.put("InsResult", (re_et.getText() != null ? re_et.getText().toString() : ""));
								}
								//校验参数
								if(jsonObj.get("InsResult")==null||"".equals(jsonObj.get("InsResult"))){
									new DialogFactory().createAlertDialog(this, "提示", "检查结果不能为空！", "确定").show();
									return;
								}
							}
					}
					//上传照片
					doSubmitUpload();
					
				}else{
					new DialogFactory().createAlertDialog(this, "提示", "反馈内容不能为空！", "确定").show();
				}
			}else{
				new DialogFactory().createAlertDialog(this, "提示", "请拍照上传图片！", "确定").show();
			}

		} catch (Exception ex) {
			// Any exception in validation is reported as an unknown error, and no upload starts.
			AlertUtils.showAlert(this, R.string.opt_prompt, R.string.unknown_error);
			ex.printStackTrace();
		}

	
	}
	/**
	 * Builds the final payload: the feedback header fields plus a DetailFbList array with one
	 * object per item row. It is posted as the returnFbForEBiz operation after all photos have
	 * been uploaded.
	 */
	private void doReplySubmit() {
		try {
			String url = "http://203.0.113.10:9001/MOBILE/api/client/xj/inspect/operations";
			String content = "";
			if(FbContent.getText()!=null){
				content = FbContent.getText().toString();
			}
			JSONArray arrObj = new JSONArray();
			Log.e(TAG, "count="+object_layout.getChildCount());
			// As in doSubmit, the last child is the footer and is skipped.
			for (int i = 0; i < object_layout.getChildCount()-1; i++) {
					JSONObject jsonObj = new JSONObject();
					View v = object_layout.getChildAt(i);
					Log.e(TAG, "============第"+i+"========");
					if(v instanceof LinearLayout){
						TextView planDetailId_tv = (TextView)((LinearLayout) v).findViewById(R.id.planDetailId);
						TextView typeId_tv = (TextView)((LinearLayout) v).findViewById(R.id.typeId);
						TextView detailProjId_tv = (TextView)((LinearLayout) v).findViewById(R.id.detailProjId);
						
						String typeId = typeId_tv.getText().toString();
						Log.e(TAG, "typeId="+typeId);
						
						if("1".equals(typeId)){
							Spinner re_et = (Spinner)((LinearLayout) v).findViewById(R.id.sp_others);
							jsonObj.put("InsResult", re_et.getSelectedItem().toString());
						}else if ("2".equals(typeId)) {
							EditText re_et = (EditText)((LinearLayout) v).findViewById(R.id.input);
							jsonObj.put("InsResult", (re_et.getText() != null ? re_et.getText().toString() : ""));
						}else if("3".equals(typeId)){
							EditText re_et = (EditText)((LinearLayout) v).findViewById(R.id.textArea);
							jsonObj.put("InsResult", (re_et.getText() != null ? re_et.getText().toString() : ""));
						}
						//校验参数
						if(jsonObj.get("InsResult")==null||"".equals(jsonObj.get("InsResult"))){
							new DialogFactory().createAlertDialog(this, "提示", "检查结果不能为空！", "确定").show();
							return;
						}
						// Each row also sends its abnormal-condition choice and remark, which
						// doSubmit does not check.
						Spinner abnormalCondition = (Spinner) ((LinearLayout) v).findViewById(R.id.abnormalCondition);
						EditText remark_et = (EditText) ((LinearLayout) v).findViewById(R.id.remark_et);
						jsonObj.put("AbnormalCondition", abnormalCondition.getSelectedItem().toString());
						jsonObj.put("Remark", (remark_et.getText() != null ? remark_et.getText().toString() : ""));
						TextView  DetailProjName_tv= (TextView)((LinearLayout) v).findViewById(R.id.DetailProjName_tv);
						TextView  InsContent_tv= (TextView)((LinearLayout) v).findViewById(R.id.InsContent_tv);
						jsonObj.put("DetailProjName", DetailProjName_tv.getText());
						jsonObj.put("InsContent", InsContent_tv.getText());
						
						jsonObj.put("PlanDetailId", planDetailId_tv.getText().toString());
						jsonObj.put("DetailProjId", detailProjId_tv.getText().toString());
						jsonObj.put("InputTypeId", typeId);
						// FbId is written on every detail object as well as on the top-level
						// object.
						jsonObj.put("FbId", fbId);
						arrObj.put(jsonObj);
					}
			}
			
			JSONObject json = new JSONObject();
			json.put("FbId", fbId);
			json.put("FbStaffName", SessionManager.getInstance().getStaffInfo().getStaffName());
			json.put("FbStaffId", SessionManager.getInstance().getStaffInfo().getStaffId());
			json.put("FbContent", content );
			// The state value is sent unchanged, and nothing else in this activity reads it.
			json.put("FbState", "100");
			json.put("DetailFbList", arrObj);
			json.put("operName", "returnFbForEBiz");
			params = ParamHelper.buildJSONParam(url,json);
			// The progress dialog is created before the request, so feedbackOrderCallback has a
			// dialog to dismiss.
			mPgDialog = createPgDialog(R.string.submitting_and_wait);
			mPgDialog.show();
			Log.e(TAG, "请求参数json:"+json.toString());
			aQuery.ajax(url, params, JSONObject.class, feedbackOrderCallback);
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
	 * Uploads only the photo at curPhotoPos; parseUploadResult calls this again for the next
	 * position, so photos go one request at a time, in grid order.
	 */
	private void doSubmitUpload() {

		if(mAdapter!=null&&mAdapter.getCount()!=0){//判断是否拍照上传过照片
			try {
				// The dialog message shows progress; see createPhotoDialog for how the counter is
				// formed.
				mPgDialog = createPhotoDialog(R.string.photo_uploading_and_wait);
				mPgDialog.show();

				// A new callback is made for each photo. It dismisses the dialog before parsing,
				// so the next upload's dialog replaces it cleanly.
				uploadCallback = new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject json, AjaxStatus status) {
						mPgDialog.dismiss();
						parseUploadResult(url, json, status);
					}
				};

				Long staffId = SessionManager.getInstance().getStaffId();

				Map<String, Object> uploadparams = new HashMap<String, Object>();
				// The thumbnail file, not the full-size photo, is loaded and sent as PNG bytes
				// under the photoFile2 key, along with staff and resource identifiers.
				uploadparams.put("photoFile2", 
						Bitmap2Bytes(ImageUtils.getBitmapByPath(mAdapter.get(curPhotoPos).getThumbnailPath())));
				uploadparams.put("StaffId", staffId);
				uploadparams.put("UploadStaffName", SessionManager.getInstance().getStaffName());
				uploadparams.put("FbId", fbId);
				uploadparams.put("ResourceId", resourceId);
				uploadparams.put("ResourceName", resourceName);
				aQuery.ajax("http://203.0.113.10:9001/MOBILE/api/client/upload/inspect/photo", uploadparams,
						JSONObject.class, uploadCallback);
			} catch (Exception ex) {
				AlertUtils.showAlert(this, R.string.opt_prompt, R.string.unknown_error);
				ex.printStackTrace();
			}

		}else{
			new DialogFactory().createAlertDialog(this, "提示", "请拍照上传图片！", "确定").show();
		}
	
	
	}

	/**
	 * Returns false and shows an alert when external storage is not mounted. Otherwise it names
	 * the file after the current second, asks the camera to write there, and waits for request
	 * code 1001.
	 */
	private boolean handleTakingPhotos() {
		boolean sdcardExist = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
		if (!sdcardExist) {
			new DialogFactory().createAlertDialog(this, "提示", "无法打开拍照，请检查SD卡是否挂载！", "确定").show();
			return false;
		} else {
			// Two shots taken within the same second get the same name, and the second overwrites
			// the first file.
			currPhotoName = DateUtils.getCurrentDateStr("yyyyMMddHHmmss") + EXTENSION;
			Log.e(TAG,"新建相片文件名: " + currPhotoName);
			Uri uri = Uri.fromFile(new File(AppContext.CURRENT_PHOTOS_FOLDER + currPhotoName));
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			// The request code must match the 1001 checked in onActivityResult.
			startActivityForResult(intent, 1001);
			return true;
		}
	}

	/**
	 * Receives the thumbnail result from onActivityResult. A message with what = 1 adds a photo
	 * entry built from currPhotoName, and what = 0 reports a failed thumbnail.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1 && msg.obj != null) {
				AppUploadPhoto item = new AppUploadPhoto();
				item.setPhotoMgrStatus(BaseConstants.PhotoMgrStatus.CAPTURED);
				item.setBuildTime(DateUtils.getCurrentDateStr());
				item.setPhotoName(currPhotoName);
				item.setPhotoPath(AppContext.CURRENT_PHOTOS_FOLDER + currPhotoName);
				item.setThumbnailPath(AppContext.CURRENT_THUMBNAILS_FOLDER + currPhotoName);
				item.setThumbnailSquarePath(AppContext.CURRENT_THUMBNAILS_SQUARE_FOLDER + currPhotoName);
				// Batch number is the current time plus the staff id; see genBatchNo.
				item.setBatchNo(genBatchNo(session.getStaffInfo().getStaffId()));
				item.setPhotoOwner(session.getStaffInfo().getStaffId());
				item.setPhotoOwnerType(BaseConstants.PhotoOwnerType.PERSONAL);
				mAdapter.add(item);
				// Resizes the grid to fit all its cells after the new item is added.
				ViewUtils.setGridViewHeightBasedOnChildren(mImageGarlleyView);
			} else if (msg.what == 0){
				new DialogFactory().createAlertDialog(InspectObjectFeedBackActivity.this, "提示", "创建微缩图失败！", "确定").show();
			}
		}
	};

	/**
	 * Handles only request 1001. It makes the regular and square thumbnails for the captured file
	 * and then tells the handler whether that worked.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1001) {
			try {
				super.onActivityResult(requestCode, resultCode, data);
				switch (requestCode) {
					case 1001:
						// A null name means no capture was started in this process, so there is no
						// file to build paths from.
						if (currPhotoName == null) {
							Log.e(TAG, "创建照片失败");
							UIHelper.toastMessage(this, "创建图片失败，请重试！");
							break;
						}

						try {
							String largeImgPath = AppContext.CURRENT_PHOTOS_FOLDER + currPhotoName;
							String thumbnailImgPath = AppContext.CURRENT_THUMBNAILS_FOLDER + currPhotoName;
							String thumbnailSquareImgPath = AppContext.CURRENT_THUMBNAILS_SQUARE_FOLDER + currPhotoName;
							Log.i(TAG,"largeImgPath==>" + largeImgPath);
							Log.i(TAG,"thumbnailImgPath==>" + thumbnailImgPath);
							Log.i(TAG,"thumbnailSquareImgPath==>" + thumbnailSquareImgPath);
							// 生成缩略图
							ImageUtils.createImageThumbnail(this, largeImgPath, thumbnailImgPath, thumbnailSquareImgPath, 1000, 100);
							Message msg = new Message();
							msg.what = 1;
							msg.obj = thumbnailImgPath;
							// Passing the result through the handler means the adapter is updated
							// in handleMessage.
							handler.sendMessage(msg);
						} catch (IOException e) {
							e.printStackTrace();
							Message msg = new Message();
							msg.what = 0;
							msg.obj = null;
							// An IOException maps to the handler's what = 0 branch; any other
							// exception shows its own alert directly.
							handler.sendMessage(msg);
						}catch (Exception e) {
							e.printStackTrace();
							new DialogFactory().createAlertDialog(InspectObjectFeedBackActivity.this, "提示", "创建图片缩略图失败，请重试！", "确定").show();
						}
						break;
					default:
						break;
				}
			} catch (Exception e) {
				Log.e(TAG, e.getMessage());
			}
		}
	}
	
	/**
	 * Timestamp from the yyyyMMddHHmmss pattern followed by the staff id, so id 42 yields fourteen
	 * date digits and then "42".
	 */
	private static String genBatchNo(Long staffId) {
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
		String current = format.format(new Date());
		return current + staffId;
	}
	
	/** 
     * 把bitmap转换成byte 
     */  
	private  byte[] Bitmap2Bytes(Bitmap bm){  
	    // Encodes the whole bitmap into memory as PNG and returns the bytes for the upload
	    // parameter.
	    ByteArrayOutputStream baos = new ByteArrayOutputStream();  
	    bm.compress(Bitmap.CompressFormat.PNG, 100, baos);  
	    return baos.toByteArray();  
	}  

	/**
	 * Loading dialog for the work-order query; cancelling it aborts only workOrderCallback.
	 */
	private Dialog createPgDialog() {
		Dialog mPgDialog = new DialogFactory().createProgressDialog(this,res.getString(R.string.loading_and_wait));
		mPgDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// Aborting stops the pending query request.
				workOrderCallback.abort();
				dialog.dismiss();
			}
		});
		return mPgDialog;
	}

	/**
	 * Synchronized setter for the isLoading guard.
	 */
	private synchronized void setLodingStatus(boolean isLoading) {
		this.isLoading = isLoading;
	}

	/**
	 * Shows the shared dialog, creating one if none exists yet, or dismisses it. Dismissal assumes
	 * a dialog has already been assigned.
	 */
	private void loading(boolean flag) {
		if (flag) {
			if (mPgDialog == null) {
				mPgDialog = createPgDialog();
			}
			mPgDialog.show();
		} else {
			mPgDialog.dismiss();
		}
	}

	/**
	 * Hides the soft keyboard for the given view's window, but only while the view is attached and
	 * has a window token; errors are logged.
	 */
	private void hideIM(View edt) {
		try {
			InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			IBinder windowToken = edt.getWindowToken();
			if (windowToken != null) {
				im.hideSoftInputFromWindow(windowToken, 0);
			}

		} catch (Exception e) {
			Log.e("HideInputMethod", "failed:" + e.getMessage());
		}
	}


	/**
	 * Dialog used while the feedback is submitting; cancelling it calls ajaxCancel on aQuery.
	 */
	private Dialog createPgDialog(int resId) {
		Dialog mPgDialog = new DialogFactory().createProgressDialog(this,res.getString(R.string.loading_and_wait));
		mPgDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				aQuery.ajaxCancel();
				dialog.dismiss();
			}
		});
		return mPgDialog;
	}
	
	/**
	 * Cancelable, but not by touching outside. Cancelling resets curPhotoPos so that the next
	 * submission uploads from the first photo.
	 */
	private ProgressDialog createPhotoDialog(int messageResId) {
		ProgressDialog mPgDialog = new ProgressDialog(this);
		String msg = null;
		if (messageResId == R.string.photo_uploading_and_wait) {
			// The counter is 1-based; with curPhotoPos 1 and three photos, the hint reads "(2/3)".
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
				// The upload already in flight is not cancelled here; only the position is reset.
				curPhotoPos = 0;
				dialog.dismiss();
			}
		});
		return mPgDialog;
	}
}
