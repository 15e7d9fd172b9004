/*
 * Builds a screen for replying to one work order, or to a batch of selected ones. It collects a
 * finish time, result text, photos, scanned barcodes and, for one order, rows of terminals,
 * materials and recycled terminals. onCreate reads the order or list from the intent, starts two
 * requests that fill static name and unit arrays, and then wires the controls. On confirm, photos
 * are uploaded one at a time, each success triggering the next, and the reply is posted after the
 * last. Instance fields carry the upload position, gathered photo ids and row JSON arrays between
 * these asynchronous steps.
 */
package com.welvitor.app.ui.workform.shanghai;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.MediaStore;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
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
import com.welvitor.app.bean.workform.shanghai.AccurateSubscribe;
import com.welvitor.app.bean.workform.shanghai.HaoCaiItem;
import com.welvitor.app.bean.workform.shanghai.WorkOrder;
import com.welvitor.app.common.ParamHelper;
import com.welvitor.app.common.SessionManager;
import com.welvitor.app.common.UIHelper;
import com.welvitor.app.core.JsonAjaxCallback;
import com.welvitor.app.core.JsonCallbackHandler;
import com.welvitor.app.core.JsonResultParser;
import com.welvitor.app.ui.BaseActivity;
import com.welvitor.app.util.AlertUtils;
import com.welvitor.app.util.DateTimePickDialogUtil;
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
 * 工单回单界面
 */
public class ReplyOrderActivity extends BaseActivity {
	
	/**
	 * PREF_WORKORDER_LIST plus a workOrderId names a preferences file, and PREF is the key inside
	 * it. parseResult removes that key once a single-order reply succeeds.
	 */
	public static final String 		PREF = "WORKORDER_LIST_PREF";
	public static final String PREF_WORKORDER_LIST = "WORKORDER_LIST";
	private static final String TAG = "ReplyOrderActivity";
	
	/**
	 * Appended to the timestamp that handleTakingPhotos uses as the photo file name, so the full
	 * image, both thumbnails and the gallery entry all share one name.
	 */
	private static final String EXTENSION = ".jpg";
	
	/**
	 * Options for spinner_reason. The spinner is only kept visible when isCpnFlag is "Y" and the
	 * appointment lookup in parseResultForBesDate2 reports a missing date.
	 */
	private static final String[] reason = {"客户端问题，指导客户后恢复","局端数据问题，后台处理后恢复","账务问题，前台处理后恢复","多用户故障"};
	/**
	 * Options for spinner_content. That spinner replaces the free-text result field only when
	 * isNetFaultFlag is "Y".
	 */
	private static final String[] content = {"业主停电检修","供电局市电停电","主设备故障","传输设备故障","割接升级引起故障","驻波故障","其他动力故障(蓄电池等)","动环故障","工程项目施工","光缆中断","其他故障"};
	
	/**
	 * choose and danwei_arr are parallel arrays filled by parseResultForHaoCai: index i of one is
	 * the name whose unit sits at index i of the other. They stay null until the first response
	 * arrives, which the add-row buttons check. Being static, they outlive this activity instance
	 * and are shared by the terminal and recycled-terminal rows.
	 */
	private static String[] choose = null;
	private static String[] danwei_arr = null;
	/**
	 * Fixed unit choice offered on rows where the terminal name is typed by hand instead of picked
	 * from choose.
	 */
	private static String[] choose_other_danwei = {"台"};
	/**
	 * Material counterparts of choose and danwei_arr, filled by parseResultForHaoCaiMeti and
	 * indexed the same way.
	 */
	private static String[] choose_meti = null;
	private static String[] danwei_meti_arr = null;
	/**
	 * Unit choices offered on material rows whose name is typed by hand.
	 */
	private static String[] choose_meti_other_danwei = {"个","米"};

	private Button mTakePhotoBtn;
	private Button mTakeBarcodeBtn;
	private Button mConfirmBtn;
	private Button mCancelBtn;
	private Spinner  spinner_reason;
	private Spinner  spinner_content;
	private TextView mReplyReason;
	private TextView mReplyContent;
	private LinearLayout  barcode_ly_bz;
	private Button bt_add_type_reply_bz;
	private Button bt_repl_scanCode_bz; 
	private Button bt_del_type_reply_bz;
	private Spinner sp_reply_work_order;
	private EditText et_reply_work_order;
	private EditText et_QrCode_reply_work_order;
	private EditText et_QrCode_reply_work_order_other;
	private  LinearLayout  barcode_ly_meti_bz; 
	private Button bt_add_type_reply_meti_bz;
	private Button bt_del_type_reply_meti_bz;
	private Spinner sp_reply_work_order_meti;
	private EditText et_reply_work_order_meti;
	private Button bt_other_type_reply_bz;
	private LinearLayout  barcode_ly_other_bz;
	private Spinner sp_reply_work_order_other_danwei;
	private EditText et_reply_name_other;
	private EditText et_reply_work_order_other;
	private TextView tv_danwei;
	private Button bt_other_type_reply_meti_bz;
	private LinearLayout barcode_ly_meti_other_bz;
	private Spinner sp_reply_work_order_meti_other_danwei;
	private EditText et_reply_work_order_meti_other;
	private ArrayAdapter<String> arrayAdapter;
	private ArrayAdapter<String> adapter;
	private ArrayAdapter<String> arrayAdapter_meti_other_danwei;
	private TextView tv_danwei_qita;
	private TextView tv_danwei_meti;
	private TextView tv_reply_work_order_meti_other;
	private RadioButton yes_rb_bz;
	private RadioButton no_rb_bz;
	private RadioButton yes_meti_bz;
	private RadioButton no_mti_bz;
	private EditText mContent;
	private EditText et_reply_name_meti_other;
	

	/**
	 * Holds the captured photos in gallery order. The upload loop walks this adapter by index
	 * through curPhotoPos, so removing a photo shifts which photo a later index refers to.
	 */
	private MultiCaptureItemAdapter   mAdapter = null;
	private  ArrayAdapter<String> arrayAdapter_meti;
	private ProgressDialog mPgDialog;
	private List<WorkOrder>  workOrderList;
	private WorkOrder workOrder;
	private Session session;
	/**
	 * These flags hold "Y" or "N" once initControls has run. In batch mode both are forced to "N".
	 * isBesDate2Exist is set only by the appointment lookup response.
	 */
	private String isCpnFlag = "";
	private String isBesDate2Exist  = "";
	private String isNetFaultFlag = "";
	private Resources res;
	private Bitmap bitmap;
	private ImageView replyOrderImage;
	private GridView  mImageGarlleyView;
	/**
	 * replyOrderCallback is reassigned by the appointment lookup, by both submit paths and by each
	 * photo-cancel request. The progress dialog's cancel listener aborts whichever of these was
	 * assigned last.
	 */
	private AjaxCallback<JSONObject>   replyOrderCallback;
	private AjaxCallback<JSONObject>   uploadCallback;
	private AjaxCallback<JSONObject>   haocaiinfoCallback;
	private AjaxCallback<JSONObject>   haocaiMetiinfoCallback;
	
	private TextView mReplyOrderId;
	private TextView mReplyOrderServiceName;
	private EditText mReplyEndTime;
	private EditText mBarcode;
	private Context context;
	private String  type;
	private   RadioButton   yes_rb_recycle_bz;
	private   RadioButton   no_rb_recycle_bz;
	private LinearLayout barcode_ly_recycle_bz;
	private Button bt_repl_scanCode_recycle_bz;
	private Button bt_add_type_reply_recycle_bz;
	private EditText et_reply_work_order_recycle;
	private TextView tv_danwei_recycle;
	private Spinner sp_reply_work_order_recycle;
	private Button bt_other_type_reply_recycle_bz;
	private Button bt_del_type_reply_recycle_bz;
	private LinearLayout barcode_ly_other_recycle_bz;
	
	/**
	 * Filled by parseBatchResult from the server's comma-separated success and error ids, then
	 * returned to the caller as extras.
	 */
	private List<WorkOrder> successWorkOrderList = new ArrayList<WorkOrder>();
	private List<WorkOrder> errorWorkOrderList = new ArrayList<WorkOrder>();
	private String signinAddr = "";
	private double longitude = 0d;
	private double latitude = 0d;
	/**
	 * isFaul and isPreDate come from intent extras and are sent unchanged for a single order.
	 * doBatchSubmit recomputes isFaul from distance before sending.
	 */
	private String  isFaul = "0";
	private String  isPreDate = "1";
	/**
	 * Distance threshold in metres, read in onCreate from the "configDistance" preferences. The
	 * default "0" makes every batch reply count as far, because a distance is never below zero.
	 */
	private double replyDistance = 0d;
	
	/**
	 * checkHaoCai rebuilds these arrays on every call, one JSON object per valid row. doSubmit
	 * sends whatever the last successful check left in them.
	 */
	private JSONObject  hao_cai_in_one;
	private JSONArray hao_cai_item_num = new JSONArray();
	private String result_hao_cai = "";
	/**
	 * Each added terminal row takes the next spinner tag counting from 100 and the next unit-label
	 * tag counting from 500. The first row gets 100 and 500, the second 101 and 501.
	 * findViewWithTag lookups search one container, so a tag only has to be unique within its own
	 * container.
	 */
	private int TV_TAG = 500;
	private int SPIN_tag = 100;
	/**
	 * Starts at 1, so the terminal section counts as having entries, and checkHaoCai requires at
	 * least one row, until the "no" radio is checked. It is sent as hao_cai_isloss.
	 */
	private int haocai_Radio_isCheck = 1;
	private String result_hao_cai_other = "";
	
	private JSONObject hao_cai_meti_in_one;
	private JSONArray hao_cai_meti_item_num = new JSONArray();
	/**
	 * Material row tags start at 350 for spinners and 650 for unit labels, always 300 apart.
	 * SpinnerSelectedMetiListener relies on that gap: spinner tag 352 finds label tag 652.
	 */
	private int SPIN_tag_meti = 350;
	private int TV_TAG_METI = 650;
	private int haocai_Radio_isCheck_meti = 1;
	
	/** 终端扫码请求码 */
	private static final int BARCODE_SCANNER_REQUEST_CODE_HAO_CAI = 1003;
	/**
	 * Receives thumbnail results posted by onActivityResult. For what 1 with a non-null obj, it
	 * builds a photo record whose three paths all come from the static currPhotoName rather than
	 * from obj, so currPhotoName must still name the photo just processed. For what 0, it only
	 * shows a toast.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1 && msg.obj != null) {
				//成功获取缩略图
				/** 创建图片并且加入gallery */
				AppUploadPhoto item = new AppUploadPhoto();
				item.setPhotoMgrStatus(BaseConstants.PhotoMgrStatus.CAPTURED);
				item.setBuildTime(DateUtils.getCurrentDateStr());
				item.setPhotoName(currPhotoName);
				item.setPhotoPath(AppContext.CURRENT_PHOTOS_FOLDER + currPhotoName);
				item.setThumbnailPath(AppContext.CURRENT_THUMBNAILS_FOLDER + currPhotoName);
				item.setThumbnailSquarePath(AppContext.CURRENT_THUMBNAILS_SQUARE_FOLDER + currPhotoName);
				// Each photo gets its own batch number, generated at the moment it is added. Two
				// photos added within the same second by the same staff share one.
				item.setBatchNo(genBatchNo(session.getStaffInfo().getStaffId()));
				item.setPhotoOwner(session.getStaffInfo().getStaffId());
				item.setPhotoOwnerType(BaseConstants.PhotoOwnerType.PERSONAL);
				mAdapter.add(item);
				ViewUtils.setGridViewHeightBasedOnChildren(mImageGarlleyView);
			}else if (msg.what == 0) {
				Toast.makeText(ReplyOrderActivity.this, R.string.cannot_save_thumbnail, Toast.LENGTH_LONG).show();
			}
		}
	};
	/**
	 * Set by handleTakingPhotos just before the camera starts, and read when the camera returns.
	 * Because it is static, it outlives this activity instance as long as the process lives. It is
	 * null if no photo was started in this process.
	 */
	private static String currPhotoName ;
	/** 其他终端扫码请求码 */
	private static final int BARCODE_SCANNER_REQUEST_CODE_HAO_CAI_OTHER = 1007;
	/**
	 * Recycled-terminal rows take spinner tags counting from 250 and unit-label tags counting from
	 * 550, 300 apart, as SpinnerSelectedRecycleListener expects: 251 finds 551.
	 */
	private int TV_TAG_RECYCLE = 550;
	private int SPIN_tag_recycle = 250;
	private JSONArray hao_cai_item_num_recycle = new JSONArray();
	/**
	 * Starts at 0, unlike the other two sections, so recycled terminals are not required until the
	 * "yes" radio is checked.
	 */
	private int haocai_Radio_isCheck_recycle = 0;
	private JSONObject hao_cai_in_one_recycle;
	private String result_hao_cai_recycle = "";
	/** 回收终端扫码请求码 */
	private static final int BARCODE_SCANNER_REQUEST_CODE_HAO_CAI_RECYCLE = 1006;
	/**
	 * curPhotoPos is the index of the next photo to upload. Each successful upload appends "id;"
	 * and "name;" to the two strings below. Uploads with ids 7 and 9 leave photoRecordArr as
	 * "7;9;".
	 */
	private int curPhotoPos = 0;
	String photoRecordArr = "";//存放照片ID
	String photoNameArr = "";//存放照片文件名
	
	/** 回收其他终端扫码请求码 */
	private static final int BARCODE_SCANNER_REQUEST_CODE_HAO_CAI_RECYCLE_OTHER = 1008;
	/**
	 * Section wrappers kept as fields so that batch mode can hide them in onCreate.
	 */
	private LinearLayout ifHas_bz;
	private LinearLayout ifHas_recycle_bz;
	private LinearLayout lv_linerLayout_bz;
	private LinearLayout lv_linerLayout_recycle_bz;
	private LinearLayout lv_linerLayout_meti_bz;
	private LinearLayout ifHas_ly_meti_bz;
	
	
	private TextView  tv_meet_time;
	private EditText et_tower_meet_time;
	private EditText et_tower_cooper;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters here: the extras must be read, and workOrder set, before initControls,
		// which reads workOrder directly whenever type is not "batch".
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.reply_order);
		this.res = getResources();
		session = mAppContext.getSession();
		//获取配置文件中的数值
		SharedPreferences usersettingSharedPreferences = getSharedPreferences("configDistance", Context.MODE_PRIVATE);
		// The stored value must parse as a double, or Double.parseDouble throws and onCreate
		// fails.
		replyDistance = Double.parseDouble(usersettingSharedPreferences.getString("replyDistance", "0"));
		
		context = ReplyOrderActivity.this;
		ifHas_bz = (LinearLayout) findViewById(R.id.ifHas_bz);
		ifHas_ly_meti_bz = (LinearLayout) findViewById(R.id.ifHas_ly_meti_bz);
		ifHas_recycle_bz = (LinearLayout) findViewById(R.id.ifHas_recycle_bz);
		lv_linerLayout_bz = (LinearLayout) findViewById(R.id.lv_linerLayout_bz);
		lv_linerLayout_meti_bz = (LinearLayout) findViewById(R.id.lv_linerLayout_meti_bz);
		lv_linerLayout_recycle_bz = (LinearLayout) findViewById(R.id.lv_linerLayout_recycle_bz);
		Bundle data = getIntent().getExtras();
		type = getIntent().getStringExtra("type");
		isFaul = data.getString("isFaul");
		isPreDate = data.getString("isPreDate");
		// Batch mode takes the whole selected list, hides all three consumable sections and never
		// collects terminal or material rows.
		if(type != null && type.equals("batch")){
			workOrderList = (List<WorkOrder>) getIntent().getSerializableExtra("workOrder");
			
			ifHas_bz.setVisibility(View.GONE);
			ifHas_ly_meti_bz.setVisibility(View.GONE);
			ifHas_recycle_bz.setVisibility(View.GONE);
			lv_linerLayout_bz.setVisibility(View.GONE);
			lv_linerLayout_meti_bz.setVisibility(View.GONE);
			lv_linerLayout_recycle_bz.setVisibility(View.GONE);
		} else if (data != null && data.containsKey("workOrder")) {
			this.workOrder = (WorkOrder) data.getSerializable("workOrder");
		}
		// Both requests fire before any control exists. Their responses only fill the static
		// arrays, and the add-row buttons refuse to add rows while those arrays are null.
		getNameForHaoCai();
		getNameForHaoCai_Meti();
		
		initControls();
		initGridViewControls();
	}
	
	/**
	 * Posts the staff id and name, and hands the response to parseResultForHaoCai, which fills
	 * choose and danwei_arr. The same pattern with a different endpoint fills the material arrays
	 * below.
	 */
	private void getNameForHaoCai() {
		Map<String, Object> params = null;
		JSONObject json = new JSONObject();
		try {
			json.put("staffId",  session.getStaffInfo().getStaffId());
			json.put("staffName",  session.getStaffInfo().getStaffName());
			params = ParamHelper.buildJSONParam("http://203.0.113.12:9001/MOBILE/api/client/getresult/haocai/info", json);
			haocaiinfoCallback = new JsonAjaxCallback<JSONObject>() {
				@Override
				public void callback(String url, JSONObject json, AjaxStatus status) {
					parseResultForHaoCai(url, json, status);
				}
			};
		} catch (JSONException e) {
			e.printStackTrace();
		}
		aQuery.ajax("http://203.0.113.12:9001/MOBILE/api/client/getresult/haocai/info", params, JSONObject.class, haocaiinfoCallback);
	}
private void getNameForHaoCai_Meti() {
		
		Map<String, Object> params = null;
		JSONObject json = new JSONObject();
		try {
			json.put("staffId",  session.getStaffInfo().getStaffId());
			json.put("staffName",  session.getStaffInfo().getStaffName());
			params = ParamHelper.buildJSONParam("http://203.0.113.12:9001/MOBILE/api/client/getresult/haocai/meti/info", json);
			haocaiMetiinfoCallback = new JsonAjaxCallback<JSONObject>() {
				@Override
				public void callback(String url, JSONObject json, AjaxStatus status) {
					parseResultForHaoCaiMeti(url, json, status);
				}
			};
		} catch (JSONException e) {
			e.printStackTrace();
		}
		aQuery.ajax("http://203.0.113.12:9001/MOBILE/api/client/getresult/haocai/meti/info", params, JSONObject.class, haocaiMetiinfoCallback);
	}
	/**
	 * 初始化照片视图
	 */
	private void initGridViewControls() {
		// The gallery starts empty. Entries arrive only through the handler after each photo is
		// taken.
		ArrayList<AppUploadPhoto> mList = new ArrayList<AppUploadPhoto>();
		mAdapter = new MultiCaptureItemAdapter(this, mList);
		mImageGarlleyView = (GridView) findViewById(R.id.gridViewPhotos);
		// A tap previews the full-size image path, not the thumbnail that gets uploaded.
		mImageGarlleyView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int position, long paramLong) {
				AppUploadPhoto item = mAdapter.get(position);
				String imagePath = item.getPhotoPath();
				UIHelper.showImagePreview(ReplyOrderActivity.this, imagePath);
			}
		});
		mImageGarlleyView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View child, final int position, long id) {
				// Long press offers a menu: entry 0 previews the photo and entry 1 removes it from
				// the adapter. Removing a photo shifts every later photo down by one position.
				new AlertDialog.Builder(ReplyOrderActivity.this)
				.setTitle(R.string.select_dialog)
				.setItems(R.array.reply_order_pic_opt, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						switch(which) {
						case 0:
							/** LOOK */
							AppUploadPhoto item = mAdapter.get(position);
							String imagePath = item.getPhotoPath();
							UIHelper.showImagePreview(ReplyOrderActivity.this, imagePath);
							break;
						case 1:
							/** DELETE */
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
	 * 初始化控件
	 */
	private void initControls() {
		yes_rb_bz = (RadioButton)findViewById(R.id.yes_rb_bz);
		no_rb_bz = (RadioButton)findViewById(R.id.no_rb_bz);
		bt_add_type_reply_bz = (Button)findViewById(R.id.bt_add_type_reply_bz);
		barcode_ly_bz = (LinearLayout)findViewById(R.id.barcode_ly_bz);
		bt_del_type_reply_bz = (Button)findViewById(R.id.bt_del_type_reply_bz);
		
		bt_other_type_reply_bz = (Button)findViewById(R.id.bt_other_type_reply_bz);
		barcode_ly_other_bz = (LinearLayout)findViewById(R.id.barcode_ly_other_bz);
		
		bt_repl_scanCode_bz = (Button)findViewById(R.id.bt_repl_scanCode_bz);
		// Each radio has its own listener, and each listener only reacts when its radio becomes
		// checked. The unchecked event of the partner radio does nothing.
		yes_rb_bz.setOnCheckedChangeListener(listener);
		no_rb_bz.setOnCheckedChangeListener(listener2);
		// Adds one terminal row: inflates the row layout, gives it its own adapter over the
		// current choose array, defaults the quantity to "1" and assigns the next tag pair before
		// appending it. result_hao_cai is cleared so that a scan starts from an empty accumulator.
		bt_add_type_reply_bz.setOnClickListener(new  OnClickListener() {
			@Override
			public void onClick(View v) {
				if (choose == null) {
					UIHelper.toastMessage(ReplyOrderActivity.this, "终端名称加载中，请稍后再试", 1);
					return;
				}
				LinearLayout  convertView =(LinearLayout)LayoutInflater.from(ReplyOrderActivity.this).inflate(R.layout.item_type, null);
				result_hao_cai = "";
				arrayAdapter = new ArrayAdapter<String>(ReplyOrderActivity.this, android.R.layout.simple_spinner_item, choose);
				arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				tv_danwei =   (TextView) convertView.findViewById(R.id.tv_reply_work_order);
					tv_danwei.setTag(TV_TAG);
				TV_TAG++;
				sp_reply_work_order = (Spinner  )convertView.findViewById(R.id.sp_reply_work_order);
				et_reply_work_order = (EditText)convertView.findViewById(R.id.et_reply_work_order);
				et_reply_work_order.setText("1");
				// TYPE_CLASS_PHONE shows a phone keypad, which can still enter characters such as
				// '+'. checkHaoCai later rejects any quantity that is not all digits.
				et_reply_work_order.setInputType( InputType.TYPE_CLASS_PHONE);
				sp_reply_work_order.setAdapter(arrayAdapter);
				sp_reply_work_order.setSelection(0, true);
				sp_reply_work_order.setOnItemSelectedListener(new SpinnerSelectedListener());
				//给spinner一个tag用于区分不同的spinner
				sp_reply_work_order.setTag(SPIN_tag);
				SPIN_tag++;
				
				barcode_ly_bz.addView(convertView);
				
			}
		});
		
		
		
		// One listener serves both scan buttons. It switches on the clicked view's id to choose
		// which containers to inspect and which request code to use.
		bt_repl_scanCode_bz.setOnClickListener(initListeners(mContent));
		// Rows for hand-named terminals need no name list, so this button works before choose has
		// loaded.
		bt_other_type_reply_bz.setOnClickListener(new  OnClickListener() {
			@Override
			public void onClick(View v) {
				LinearLayout  convertView =(LinearLayout)LayoutInflater.from(ReplyOrderActivity.this).inflate(R.layout.item_type_other, null);
				result_hao_cai_other = "";
				 arrayAdapter_meti_other_danwei = new ArrayAdapter<String>(ReplyOrderActivity.this, android.R.layout.simple_spinner_item, choose_other_danwei);
				arrayAdapter_meti_other_danwei.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				sp_reply_work_order_other_danwei =  (Spinner   )convertView.findViewById(R.id.sp_reply_work_order_other_danwei);
				sp_reply_work_order_other_danwei.setAdapter(arrayAdapter_meti_other_danwei);
				tv_danwei_qita =   (TextView) convertView.findViewById(R.id.tv_reply_work_order_other);
				et_reply_name_other = (EditText)convertView.findViewById(R.id.et_reply_name_other);
				et_reply_work_order_other = (EditText)convertView.findViewById(R.id.et_reply_work_order_other);
				et_reply_work_order_other.setText("1");
				et_reply_work_order_other.setInputType( InputType.TYPE_CLASS_PHONE);
				
				barcode_ly_other_bz.addView(convertView);
				
			}
		});
		// Walks both terminal containers from the last child to the first. Removing a child this
		// way never shifts a child that has not been visited yet. The toast appears only when no
		// row in either container was checked.
		bt_del_type_reply_bz.setOnClickListener(new  OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int  num = 0;
				for(int i = barcode_ly_bz.getChildCount() - 1;i >= 0; i--){
					  View v_ter =  barcode_ly_bz.getChildAt(i);
					  if(v_ter instanceof LinearLayout){
						  CheckBox input_barcode_box_bz = (CheckBox) v_ter.findViewById(R.id.input_barcode_box);
						  if(input_barcode_box_bz.isChecked()){
							  barcode_ly_bz.removeView(v_ter);
							  num++;
						  }
					  }
				}
				for(int j = barcode_ly_other_bz.getChildCount() - 1;j >= 0; j--){
					  View v_ter_other =  barcode_ly_other_bz.getChildAt(j);
					  if(v_ter_other instanceof LinearLayout){
						  CheckBox input_barcode_box_bz = (CheckBox) v_ter_other.findViewById(R.id.input_barcode_box_other);
						  if(input_barcode_box_bz.isChecked()){
							  barcode_ly_other_bz.removeView(v_ter_other);
							  num++;
						  }
					  }
				}
				if(num == 0){
					UIHelper.toastMessage(ReplyOrderActivity.this, "请选择需要删除的条目", 1);
				}
			}
		});
		
		yes_meti_bz = (RadioButton)findViewById(R.id.yes_meti_bz);
		no_mti_bz = (RadioButton)findViewById(R.id.no_mti_bz);
		bt_add_type_reply_meti_bz = (Button)findViewById(R.id.bt_add_type_reply_meti_bz);
		barcode_ly_meti_bz = (LinearLayout)findViewById(R.id.barcode_ly_meti_bz);
		bt_other_type_reply_meti_bz = (Button)findViewById(R.id.bt_other_type_reply_meti_bz);
		barcode_ly_meti_other_bz = (LinearLayout) findViewById(R.id.barcode_ly_meti_other_bz);
		bt_del_type_reply_meti_bz = (Button)findViewById(R.id.bt_del_type_reply_meti_bz);
		yes_meti_bz.setOnCheckedChangeListener(listener_meti);
		no_mti_bz.setOnCheckedChangeListener(listener_meti2);
		// Same as the terminal add button, but uses the material name list, the material tag
		// counters and the listener that updates each row's unit label.
		bt_add_type_reply_meti_bz.setOnClickListener(new  OnClickListener() {
			@Override
			public void onClick(View v) {
				if (choose_meti == null) {
					UIHelper.toastMessage(ReplyOrderActivity.this, "终端名称加载中，请稍后再试", 1);
					return;
				}
				LinearLayout  convertView =(LinearLayout)LayoutInflater.from(ReplyOrderActivity.this).inflate(R.layout.item_type_meti, null);
				
				arrayAdapter_meti = new ArrayAdapter<String>(ReplyOrderActivity.this, android.R.layout.simple_spinner_item, choose_meti);
				arrayAdapter_meti.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				sp_reply_work_order_meti= (Spinner  )convertView.findViewById(R.id.sp_reply_work_order_meti);
				sp_reply_work_order_meti.setTag(SPIN_tag_meti);
				SPIN_tag_meti++;
				tv_danwei_meti =   (TextView) convertView.findViewById(R.id.tv_reply_work_order_meti);
				et_reply_work_order_meti = (EditText)convertView.findViewById(R.id.et_reply_work_order_meti);
				
				et_reply_work_order_meti.setText("1");
				et_reply_work_order_meti.setInputType( InputType.TYPE_CLASS_PHONE);
				sp_reply_work_order_meti.setAdapter(arrayAdapter_meti);
				sp_reply_work_order_meti.setSelection(0, true);
				sp_reply_work_order_meti.setOnItemSelectedListener(new SpinnerSelectedMetiListener());
				tv_danwei_meti.setTag(TV_TAG_METI);
				TV_TAG_METI++;
				
				barcode_ly_meti_bz.addView(convertView);
				
			}
		});
		// Unlike the other add buttons, this one leaves the quantity empty. An empty quantity
		// passes isNumeric but then fails the empty-field check in checkHaoCai.
		bt_other_type_reply_meti_bz.setOnClickListener(new   OnClickListener() {
			
			@Override
			public void onClick(View v) {
				LinearLayout   convertView   =    (LinearLayout)LayoutInflater.from(ReplyOrderActivity.this).inflate(R.layout.item_type_meti_other, null);
				arrayAdapter_meti_other_danwei = new ArrayAdapter<String>(ReplyOrderActivity.this, android.R.layout.simple_spinner_item, choose_meti_other_danwei);
				arrayAdapter_meti_other_danwei.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				sp_reply_work_order_meti_other_danwei = (Spinner)convertView.findViewById(R.id.sp_reply_work_order_meti_other_danwei);
				sp_reply_work_order_meti_other_danwei.setAdapter(arrayAdapter_meti_other_danwei);
				et_reply_name_meti_other = (EditText) convertView.findViewById(R.id.et_reply_name_meti_other);
				et_reply_work_order_meti_other = (EditText)convertView.findViewById(R.id.et_reply_work_order_meti_other);
				
				et_reply_work_order_meti_other.setInputType( InputType.TYPE_CLASS_PHONE);
				barcode_ly_meti_other_bz.addView(convertView);
			}
		});
		// Same backward removal as the terminal delete, applied to the two material containers.
		bt_del_type_reply_meti_bz.setOnClickListener(new  OnClickListener() {
			@Override
			public void onClick(View v) {
				int  num= 0;
				for(int i = barcode_ly_meti_bz.getChildCount() -1 ; i >= 0; i--){
					View v_meti =  barcode_ly_meti_bz.getChildAt(i);
					if(v_meti instanceof LinearLayout){
						CheckBox  input_barcode_box = (CheckBox) v_meti.findViewById(R.id.input_barcode_box_meti);
						if(input_barcode_box.isChecked()){
							barcode_ly_meti_bz.removeView(v_meti);
							num++;
						}
					}
				}
				
				for(int i = barcode_ly_meti_other_bz.getChildCount() -1 ; i >=0 ;i--){
					
					View v_meti_other = barcode_ly_meti_other_bz.getChildAt(i);
					if(v_meti_other instanceof LinearLayout){
						CheckBox  input_barcode_box = (CheckBox) v_meti_other.findViewById(R.id.input_barcode_box_meti_other);
						if(input_barcode_box.isChecked()){
							barcode_ly_meti_other_bz.removeView(v_meti_other);
							num++;
						}
					}
				}
				if(num == 0){
					UIHelper.toastMessage(ReplyOrderActivity.this, "请选择需要删除的条目", 1);
				}
			}
		});
		
		
		yes_rb_recycle_bz = (RadioButton)findViewById(R.id.yes_rb_recycle_bz);
		no_rb_recycle_bz = (RadioButton)findViewById(R.id.no_rb_recycle_bz);
		bt_add_type_reply_recycle_bz = (Button)findViewById(R.id.bt_add_type_reply_recycle_bz);
		barcode_ly_recycle_bz = (LinearLayout)findViewById(R.id.barcode_ly_recycle_bz);
		bt_repl_scanCode_recycle_bz = (Button)findViewById(R.id.bt_repl_scanCode_recycle_bz);
		
		
		bt_other_type_reply_recycle_bz = (Button)findViewById(R.id.bt_other_type_reply_recycle_bz);
		barcode_ly_other_recycle_bz = (LinearLayout)findViewById(R.id.barcode_ly_other_recycle_bz);
		
		bt_del_type_reply_recycle_bz = (Button)findViewById(R.id.bt_del_type_reply_recycle_bz);
		yes_rb_recycle_bz.setOnCheckedChangeListener(listener_recycle);
		no_rb_recycle_bz.setOnCheckedChangeListener(listener2_recycle);
		// Recycled-terminal rows reuse the terminal row layout and the choose and danwei_arr
		// arrays. They go into their own container with their own tag counters.
		bt_add_type_reply_recycle_bz.setOnClickListener(new  OnClickListener() {
			@Override
			public void onClick(View v) {
				if (choose == null) {
					UIHelper.toastMessage(ReplyOrderActivity.this, "终端名称加载中，请稍后再试", 1);
					return;
				}
				LinearLayout  convertView =(LinearLayout)LayoutInflater.from(ReplyOrderActivity.this).inflate(R.layout.item_type, null);
				result_hao_cai_recycle = "";
				arrayAdapter = new ArrayAdapter<String>(ReplyOrderActivity.this, android.R.layout.simple_spinner_item, choose);
				arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				tv_danwei_recycle =   (TextView) convertView.findViewById(R.id.tv_reply_work_order);
				tv_danwei_recycle.setTag(TV_TAG_RECYCLE);
				TV_TAG_RECYCLE++;
				sp_reply_work_order_recycle = (Spinner  )convertView.findViewById(R.id.sp_reply_work_order);
				et_reply_work_order_recycle = (EditText)convertView.findViewById(R.id.et_reply_work_order);
				et_reply_work_order_recycle.setText("1");
				et_reply_work_order_recycle.setInputType( InputType.TYPE_CLASS_PHONE);
				sp_reply_work_order_recycle.setAdapter(arrayAdapter);
				sp_reply_work_order_recycle.setSelection(0, true);
				sp_reply_work_order_recycle.setOnItemSelectedListener(new SpinnerSelectedRecycleListener());
				sp_reply_work_order_recycle.setTag(SPIN_tag_recycle);
				SPIN_tag_recycle++;
				
				barcode_ly_recycle_bz.addView(convertView);
				
			}
		});
		
		
		
		
		
		
		bt_repl_scanCode_recycle_bz.setOnClickListener(initListeners(mContent));
		// Same as the hand-named terminal row, but the row is placed in the recycled section's
		// second container.
		bt_other_type_reply_recycle_bz.setOnClickListener(new  OnClickListener() {
			@Override
			public void onClick(View v) {
				LinearLayout  convertView =(LinearLayout)LayoutInflater.from(ReplyOrderActivity.this).inflate(R.layout.item_type_other, null);
				result_hao_cai_other = "";
				arrayAdapter_meti_other_danwei = new ArrayAdapter<String>(ReplyOrderActivity.this, android.R.layout.simple_spinner_item, choose_other_danwei);
				arrayAdapter_meti_other_danwei.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				sp_reply_work_order_other_danwei =  (Spinner   )convertView.findViewById(R.id.sp_reply_work_order_other_danwei);
				sp_reply_work_order_other_danwei.setAdapter(arrayAdapter_meti_other_danwei);
				tv_danwei_qita =   (TextView) convertView.findViewById(R.id.tv_reply_work_order_other);
				et_reply_name_other = (EditText)convertView.findViewById(R.id.et_reply_name_other);
				et_reply_work_order_other = (EditText)convertView.findViewById(R.id.et_reply_work_order_other);
				et_reply_work_order_other.setText("1");
				et_reply_work_order_other.setInputType( InputType.TYPE_CLASS_PHONE);
				
				barcode_ly_other_recycle_bz.addView(convertView);
				
			}
		});
		// Backward removal across the two recycled-terminal containers, with the same toast when
		// nothing is checked.
		bt_del_type_reply_recycle_bz.setOnClickListener(new  OnClickListener() {
			@Override
			public void onClick(View v) {
				int  num= 0;
				for(int i = barcode_ly_recycle_bz.getChildCount() -1 ; i >= 0; i--){
					View v_re =  barcode_ly_recycle_bz.getChildAt(i);
					if(v_re instanceof LinearLayout){
						CheckBox  input_barcode_box = (CheckBox) v_re.findViewById(R.id.input_barcode_box);
						if(input_barcode_box.isChecked()){
							barcode_ly_recycle_bz.removeView(v_re);
							num++;
						}
					}
				}
				
				for(int i = barcode_ly_other_recycle_bz.getChildCount() -1 ; i >=0 ;i--){
					
					View v_re_oth = barcode_ly_other_recycle_bz.getChildAt(i);
					if(v_re_oth instanceof LinearLayout){
						CheckBox  input_barcode_box = (CheckBox) v_re_oth.findViewById(R.id.input_barcode_box_other);
						if(input_barcode_box.isChecked()){
							barcode_ly_other_recycle_bz.removeView(v_re_oth);
							num++;
						}
					}
				}
				if(num == 0){
					UIHelper.toastMessage(ReplyOrderActivity.this, "请选择需要删除的条目", 1);
				}
			}
		});
		tv_meet_time = (TextView)findViewById(R.id.tv_meet_time);
		et_tower_meet_time = (EditText)findViewById(R.id.et_tower_meet_time);
		et_tower_cooper = (EditText)findViewById(R.id.et_tower_cooper);
		if(type != null && type.equals("batch")){
			
			tv_meet_time.setVisibility(View.GONE);
			et_tower_meet_time.setVisibility(View.GONE);
			et_tower_cooper.setVisibility(View.GONE);
		}else {
			// The meeting time and cooperation fields stay visible only for single orders whose
			// code starts with "GZ" or "AGZ". In batch mode they are always hidden, yet both
			// submit paths still send their text.
			if((!workOrder.getOrderCode().startsWith("GZ")) && (!workOrder.getOrderCode().startsWith("AGZ"))){
				tv_meet_time.setVisibility(View.GONE);
				et_tower_meet_time.setVisibility(View.GONE);
				et_tower_cooper.setVisibility(View.GONE);
			}
		}
		// Both time fields start at the current time in yyyy-MM-dd HH:mm:ss form.
		SimpleDateFormat   sdf   = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String defaultDateTime = sdf.format(new Date());
		mReplyEndTime = (EditText)findViewById(R.id.reply_end_time_et);
		// TYPE_NULL keeps the soft keyboard from opening, so the text changes only through the
		// date-time picker.
		mReplyEndTime.setInputType(InputType.TYPE_NULL);
		mReplyEndTime.setText(defaultDateTime);
		mReplyEndTime.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hideIM(v);
				SimpleDateFormat   sdf   = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
				String dateTime = sdf.format(new Date());  
				// The picker is seeded with the current time at each click, not with the value
				// already in the field.
				DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(ReplyOrderActivity.this, dateTime);
				dateTimePicKDialog.dateTimePicKDialogForReply(mReplyEndTime);
			}
		});
		et_tower_meet_time.setInputType(InputType.TYPE_NULL);
		et_tower_meet_time.setText(defaultDateTime);
		et_tower_meet_time.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hideIM(v);
				SimpleDateFormat   sdf   = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
				String dateTime = sdf.format(new Date());  
				DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(ReplyOrderActivity.this, dateTime);
				dateTimePicKDialog.dateTimePicKDialogForReplyTowerMeet(et_tower_meet_time);
			}
		});
		
		mReplyOrderServiceName = (TextView)findViewById(R.id.replyorder_servicename_tv);
		mReplyOrderId = (TextView)findViewById(R.id.replyorder_workorderid_tv);
		//如果当前是批处理操作，则回单界面服务名称则显示为批量回单
		if(type != null && type.equals("batch")){
			mReplyOrderId.setText("订单编码:批量处理");
			mReplyOrderServiceName.setText("业务名称:批量处理");
		}else {
			mReplyOrderId.setText("订单编码:" + workOrder.getOrderCode());
			mReplyOrderServiceName.setText("业务名称:" +   workOrder.getServiceName());
		}
		mBarcode = (EditText)findViewById(R.id.replyorder_barcode_et);
		
		mContent = (EditText)findViewById(R.id.replyorder_content_et);
		mConfirmBtn = (Button)findViewById(R.id.replyorder_confirm_btn);
		// Batch replies skip checkHaoCai entirely. A single order proceeds only when checkHaoCai
		// does not return 1.
		mConfirmBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(type != null && type.equals("batch")){
					doBatchSubmitUpload();
				}else {
					if(1 != checkHaoCai())
					doSubmitUpload();
				}
				
			}
		});
		
		mCancelBtn = (Button)findViewById(R.id.replyorder_cancel_btn);
		mCancelBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		mTakePhotoBtn = (Button)findViewById(R.id.replyorder_takephoto_btn);
		mTakePhotoBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				handleTakingPhotos();
			}
		});
		
		mTakeBarcodeBtn = (Button)findViewById(R.id.replyorder_takebarcode_btn);
		mTakeBarcodeBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Starts the app's own scanner under request code 1002. Its results are appended
				// to mBarcode in onActivityResult.
				Intent intent = new Intent("com.welvitor.app.intent.action.MyCapture");
				startActivityForResult(intent, 1002);
			}
		});
		
		spinner_reason = (Spinner  )findViewById(R.id.Spinner01); 
		mReplyReason = (TextView)findViewById(R.id.reply_reason_text);
		spinner_content = (Spinner  )findViewById(R.id.Spinner02);   
		mReplyContent = (TextView)findViewById(R.id.reply_content_text);
		// Batch mode forces both flags to "N" and hides the reason and content pickers, so batch
		// replies always rely on the free-text result.
		if(type != null && "batch".equals(type)){
			isCpnFlag = "N";
			isNetFaultFlag = "N";
			spinner_reason.setVisibility(View.GONE);
			mReplyReason.setVisibility(View.GONE);
			findViewById(R.id.relativeLayoutReason).setVisibility(View.GONE);
			spinner_content.setVisibility(View.GONE);
			mReplyContent.setVisibility(View.GONE);
			findViewById(R.id.relativeLayoutReplyContent).setVisibility(View.GONE);
		} else {
			//系统自带的Adapter   
			adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, reason); 
			//设置Spinner的下拉选项样式  
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);       
			//将adapter添加到spinner中  
			spinner_reason.setAdapter(adapter);  
			//仅以下地区且IsCpnFault为Y时标记为Y，其他情况默认为N
			if(workOrder.getAreaId() != null && 
					("332".equals(workOrder.getAreaId())
				  || "333".equals(workOrder.getAreaId())
				  || "331".equals(workOrder.getAreaId())
				  || "334".equals(workOrder.getAreaId())
				  || "196".equals(workOrder.getAreaId())
				  || "194".equals(workOrder.getAreaId())
				  || "195".equals(workOrder.getAreaId())
				  || "208".equals(workOrder.getAreaId())
				  || "202".equals(workOrder.getAreaId())
				  || "191".equals(workOrder.getAreaId())
				  || "197".equals(workOrder.getAreaId())
				  || "198".equals(workOrder.getAreaId())
				  || "199".equals(workOrder.getAreaId())
				  || "206".equals(workOrder.getAreaId())
				  || "203".equals(workOrder.getAreaId())
				  || "201".equals(workOrder.getAreaId())
				  || "210".equals(workOrder.getAreaId())
				) 
					&& workOrder.getIsCpnFault() != null && "Y".equals(workOrder.getIsCpnFault())
					){
				  isCpnFlag = "Y";
			  } else {
				  isCpnFlag = "N";
			  }
			//标记为Y时请求接口，根据预约时间是否存在决定是否显示原因选择
			if("Y".equals(isCpnFlag)) {
				isBesDate2Exist();
			} else {
				spinner_reason.setVisibility(View.GONE);
				mReplyReason.setVisibility(View.GONE);
				findViewById(R.id.relativeLayoutReason).setVisibility(View.GONE);
			}
			
			
			//系统自带的Adapter   
			adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, content); 
			//设置Spinner的下拉选项样式  
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);       
			//将adapter添加到spinner中  
			spinner_content.setAdapter(adapter);
			// The same area list, combined with IsNetFault, sets isNetFaultFlag.
			if(workOrder.getAreaId() != null && 
					("332".equals(workOrder.getAreaId())
							  || "333".equals(workOrder.getAreaId())
							  || "331".equals(workOrder.getAreaId())
							  || "334".equals(workOrder.getAreaId())
							  || "196".equals(workOrder.getAreaId())
							  || "194".equals(workOrder.getAreaId())
							  || "195".equals(workOrder.getAreaId())
							  || "208".equals(workOrder.getAreaId())
							  || "202".equals(workOrder.getAreaId())
							  || "191".equals(workOrder.getAreaId())
							  || "197".equals(workOrder.getAreaId())
							  || "198".equals(workOrder.getAreaId())
							  || "199".equals(workOrder.getAreaId())
							  || "206".equals(workOrder.getAreaId())
							  || "203".equals(workOrder.getAreaId())
							  || "201".equals(workOrder.getAreaId())
							  || "210".equals(workOrder.getAreaId())
							) 
					&& workOrder.getIsNetFault() != null && "Y".equals(workOrder.getIsNetFault())
					){
							isNetFaultFlag = "Y";
				}else {
					isNetFaultFlag = "N";
				}
				// With "Y", the content spinner replaces the free-text field, and doSubmitUpload
				// then stops requiring text. With "N", the spinner and its label are hidden.
				if("Y".equals(isNetFaultFlag)){
					findViewById(R.id.replyorder_content_et).setVisibility(View.GONE);
				} else {
					spinner_content.setVisibility(View.GONE);
					//去掉冗余Label
					mReplyContent.setVisibility(View.GONE);
					findViewById(R.id.relativeLayoutReplyContent).setVisibility(View.GONE);
				}
		}
	}
	
	/**
	 * 开启照相机
	 */
	private void doTakePhoto() {
		try {
			//调用android的图像捕获服务
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// Uses request code 1001, the same code whose result handler expects the image at the
			// path built from currPhotoName.
			startActivityForResult(intent, 1001);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	private void doSubmit(String photoRecordArr, String photoNameArr) {
		//强制发起百度定位请求
		if(mAppContext.mLocationClientOfAction != null
				 && mAppContext.mLocationClientOfAction.isStarted()){
				Log.d(TAG,"发起百度定位请求");
				mAppContext.mLocationClientOfAction.requestLocation();
			}
		//读取SharedPreferences中需要存取的数据     
		SharedPreferences usersetting = context.getSharedPreferences("uploadlocation", 0); 
		//获取经度  
		double longitude = Double.parseDouble(usersetting.getString("Location_longitudeOfAction", "0"));
		//获取纬度 
		double latitude = Double.parseDouble(usersetting.getString("Location_latitudeOfAction", "0"));
		
		String address = usersetting.getString("Location_addressOfAction", "");
		Log.e(TAG, "回单定位：经度="+longitude+" 纬度="+latitude+" "+address);
		
		//提示用户
		if(!"".equals(address)){
			UIHelper.toastMessage(context, "当前回单位置："+address, Toast.LENGTH_LONG);
		}
		JSONObject json = new JSONObject();
		try {
			// An empty photo id string only shows the upload_pic_null prompt and sends nothing.
			// That is also the result of the no-photo path in doSubmitUpload.
			if(photoRecordArr.length() == 0){
				/** 提示 */
				UIHelper.toastMessage(this, R.string.upload_pic_null);
			}else {
				json.put("uniquecode", session.getStaffInfo().getUniquecode());
				json.put("staffId",    session.getStaffInfo().getStaffId());
				json.put("staffName",  session.getStaffInfo().getStaffName());
				json.put("orgId",      session.getCurrentJob().getOrgId());
				json.put("jobId",      session.getCurrentJob().getJobId());
				json.put("workOrderId", this.workOrder.getWorkOrderId());
				json.put("workOrderState", workOrder.getWorkOrderState());
				json.put("orderId", this.workOrder.getOrderId());
				// The same semicolon-separated id string is sent as both photoRecordId and fileId.
				json.put("photoRecordId", photoRecordArr);
				json.put("finishDate", mReplyEndTime.getText());
				json.put("dealResult",  mContent.getText().toString());
				json.put("style", "EOMS");
				json.put("fileId", photoRecordArr);
				json.put("fileName",photoNameArr);
				json.put("address",address);
				json.put("isFaul", isFaul);
				json.put("isPreDate", isPreDate);
				json.put("gpsCoordinate", "("+longitude+","+latitude+")");
				json.put("isElectron", "0");
				// These arrays, and the three section flags, are whatever the preceding
				// checkHaoCai call built.
				json.put("hao_cai_item_num",hao_cai_item_num);
				json.put("hao_cai_meti_item_num",hao_cai_meti_item_num);
				json.put("hao_cai_isloss",haocai_Radio_isCheck);
				json.put("haocai_Radio_isCheck_meti",haocai_Radio_isCheck_meti);
				json.put("hao_cai_item_num_recycle",hao_cai_item_num_recycle);
				json.put("haocai_Radio_isCheck_recycle",haocai_Radio_isCheck_recycle);
				json.put("TOWERMEETTIME",et_tower_meet_time.getText());
				json.put("TOWERCOORD",et_tower_cooper.getText());
					
				Map<String, Object> params = ParamHelper.buildJSONParam("http://203.0.113.12:9001/MOBILE/api/client/replyorder/submit", json);
				mPgDialog = createPgDialog(R.string.submitting_and_wait);
				mPgDialog.show();
				replyOrderCallback = new JsonAjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject json, AjaxStatus status) {
						// The dialog is dismissed before parsing, so it closes whatever the result
						// is.
						mPgDialog.dismiss();
						parseResult(url, json, status);
					}
				};
				aQuery.ajax("http://203.0.113.12:9001/MOBILE/api/client/replyorder/submit", params, JSONObject.class, replyOrderCallback);
			}
		} catch (JSONException e2) {
			AlertUtils.showAlert(ReplyOrderActivity.this, R.string.opt_prompt, R.string.json_parser_failed);
			e2.printStackTrace();
		}catch (Exception ex) {
			AlertUtils.showAlert(ReplyOrderActivity.this, R.string.opt_prompt, R.string.unknown_error);
			ex.printStackTrace();
		}
	}
	
	/**
	 * 提交回单及图片
	 */
	private void doSubmitUpload() {
		//验证必输项
		if("N".equals(isNetFaultFlag) && StringUtils.isBlank(mContent.getText())) {
			UIHelper.toastMessage(this, R.string.replyorder_content_null);
			return;
		}
		//如果没有拍照，则直接上报了
		if (mAdapter == null || mAdapter.getCount() == 0) {
			doSubmit("", "");
			return;
		}
		try {
			// The dialog shows progress: with curPhotoPos 0 and three photos, the message ends
			// with "(1/3)".
			mPgDialog = createPgDialog(R.string.photo_uploading_and_wait);
			mPgDialog.show();
			uploadCallback = new AjaxCallback<JSONObject>() {
				@Override
				public void callback(String url, JSONObject json, AjaxStatus status) {
					mPgDialog.dismiss();
					parseUploadResult(url, json, status);
				}
			};
			Long staffId = SessionManager.getInstance().getStaffId();
			Map<String, Object> uploadparams = new HashMap<String, Object>();
			// The thumbnail file, not the full image, is decoded and sent, re-encoded as PNG by
			// Bitmap2Bytes.
			uploadparams.put("photoFile", Bitmap2Bytes(
					ImageUtils.getBitmapByPath(mAdapter.get(curPhotoPos).getThumbnailPath())));
			uploadparams.put("staffId", staffId);
			uploadparams.put("workOrderId", workOrder.getWorkOrderId());
			
			aQuery.ajax("http://203.0.113.12:9001/MOBILE/api/client/upload/photo", uploadparams, JSONObject.class, uploadCallback);
		}catch (Exception e1) {
			// Any failure here leaves curPhotoPos and the gathered ids unchanged, so pressing
			// confirm again retries the same photo.
			if (mPgDialog != null) {
				mPgDialog.dismiss();
			}
			AlertUtils.showAlert(ReplyOrderActivity.this, R.string.opt_prompt, R.string.unknown_error);
			e1.printStackTrace();
		}
	}
	
	/**
	 * 待回单照片上传结果解析
	 * @param url
	 * @param json
	 * @param status
	 */
	private void parseUploadResult(String url, JSONObject json, AjaxStatus status) {
		JsonResultParser parser = new JsonResultParser(this){
			@Override
			protected void onSuccess(JSONObject json) throws Exception {
				// Runs for each successful photo upload: it advances curPhotoPos, appends the
				// returned id and name, and either uploads the next photo or submits the reply.
				Log.i(TAG, "upload success.");
				Log.i(TAG, "curPhoto==>" + curPhotoPos);
				Long photoRecordId = json.getLong("photoRecordId");
				String photoName = json.getString("photoName");
				Log.i(TAG, "photoRecordId==>" + photoRecordId);
				curPhotoPos++;
				UIHelper.toastMessage(ReplyOrderActivity.this, res.getString(R.string.photo_upload_success));
				photoRecordArr += photoRecordId + ";";
				photoNameArr +=  photoName + ";";
				// With two photos, the first success moves curPhotoPos to 1 and uploads again. The
				// second moves it to 2, which equals the count, so the reply is submitted.
				if(curPhotoPos < mAdapter.getCount()){
					//继续上传照片
					doSubmitUpload();
				} else {
					UIHelper.toastMessage(ReplyOrderActivity.this, "照片已经上传完毕");
					Log.d(TAG, "所有图片已经上传完毕，准备提交回单");
					Log.d(TAG, "照片集ID为：" + photoRecordArr);
					Log.d(TAG, "照片集Name为：" + photoNameArr);
					// doSubmit receives the current string values, so clearing the fields
					// afterwards does not affect that call. The clearing readies the next confirm
					// to start from the first photo.
					doSubmit(photoRecordArr, photoNameArr);
					curPhotoPos = 0;
					photoRecordArr = "";
					photoNameArr = "";
				}
			}

		};
	
		// curPhotoPos and the id strings change only inside onSuccess. If onSuccess is not
		// reached, the next confirm resumes at the same photo, keeping the ids gathered so far.
		new JsonCallbackHandler(this).handle(url, json, status, parser);
	}
	
	/**
	 * 获取对话框
	 */
	private ProgressDialog createPgDialog(int messageResId) {
		// A local dialog is built and returned, and callers store it in mPgDialog themselves.
		ProgressDialog mPgDialog = new ProgressDialog(this);
		mPgDialog.setTitle(R.string.opt_prompt);
		String msg;
		if(messageResId == R.string.photo_uploading_and_wait){
			// curPhotoPos is zero-based, hence the +1 in the displayed position.
			String hint = "(" + (this.curPhotoPos + 1) + "/" + mAdapter.getCount() + ")";
			msg = res.getString(messageResId) + hint;
		}else {
			msg = res.getString(messageResId);
		}
		mPgDialog.setMessage(msg);
		// The dialog cannot be dismissed by back or by a touch outside it, so it closes when the
		// request callbacks or the exception handlers dismiss it.
		mPgDialog.setCancelable(false);
		mPgDialog.setIndeterminate(false);
		mPgDialog.setCanceledOnTouchOutside(false);
		mPgDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// The cancel listener resets the upload position and aborts replyOrderCallback,
				// whichever request last assigned it.
				curPhotoPos = 0;// reset the position
				if (replyOrderCallback != null) {
					replyOrderCallback.abort();
				}
				dialog.dismiss();
			}
		});
		return mPgDialog;
	}

	/**
	 * 解析提交回单的结果
	 * @param json
	 * @param status
	 */
	private void parseResult(String url, JSONObject json, AjaxStatus status) {
		JsonResultParser parser = new JsonResultParser(this){
			@Override
			protected void onSuccess(JSONObject json) throws Exception {
				//提交回单成功，则删除SharedPreferences中的数据
				SharedPreferences settings = getSharedPreferences(PREF_WORKORDER_LIST + workOrder.getWorkOrderId(), Context.MODE_PRIVATE);
				 String tmpSaveBase64 = settings.getString(PREF, "");
				 //如果存在数据，则删除数据
				 if(!"".equals(tmpSaveBase64)){
					 settings.edit().remove(PREF).commit(); 
				 }
				//回单成功，关闭本窗口
				 Toast.makeText(ReplyOrderActivity.this, res.getString(R.string.opt_success), Toast.LENGTH_SHORT).show();
				 //返回一个结果
				 Intent data = new Intent(); 
				 data.putExtra("workOrderId", workOrder.getWorkOrderId());
				 data.putExtra("orderCode", workOrder.getOrderCode());
				 // The caller receives the order id and code under RESULT_OK, then this screen
				 // closes.
				 setResult(RESULT_OK, data); 
				finish();
			}
		};
	
		new JsonCallbackHandler(this).handle(url, json, status, parser);
	}
	
	/** 解析回单上查询的终端名称及单位 */
	private void parseResultForHaoCai(String url, JSONObject json, AjaxStatus status) {
		JsonResultParser parser = new JsonResultParser(this){
			@Override
			protected void onSuccess(JSONObject json) throws Exception {
				// One HaoCaiItem is reused as scratch for every entry. The arrays hold the copied
				// strings, so overwriting the item does not change earlier entries.
				HaoCaiItem haoCaiItem = new HaoCaiItem();
				JSONArray response_HaoCai = json.optJSONArray("type_info");
				// Both arrays are replaced wholesale and sized to type_info, so two entries give
				// length 2. Rows added earlier keep adapters over the previous array.
				choose = new String[response_HaoCai.length()];
				danwei_arr = new String[response_HaoCai.length()];
				for(int i = 0; i < response_HaoCai.length(); i++){
					haoCaiItem.setName(((JSONObject) response_HaoCai.get(i)).getString("name"));
					haoCaiItem.setDanwei(((JSONObject) response_HaoCai.get(i)).getString("danwei"));
					choose[i] = haoCaiItem.getName();
					danwei_arr[i] = haoCaiItem.getDanwei();
				}
			}
		};
		new JsonCallbackHandler(this).handle(url, json, status, parser);
	}
	
	/** 解析回单上查询的材料名称及单位 */
	private void parseResultForHaoCaiMeti(String url, JSONObject json, AjaxStatus status) {
		JsonResultParser parser = new JsonResultParser(this){
			
			@Override
			protected void onSuccess(JSONObject json) throws Exception {
				// Mirrors parseResultForHaoCai for the material name and unit arrays.
				HaoCaiItem haoCaiItem = new HaoCaiItem();
				JSONArray response_HaoCaiMeti = json.optJSONArray("type_info");
				choose_meti = new String[response_HaoCaiMeti.length()];
				danwei_meti_arr = new String[response_HaoCaiMeti.length()];
				for(int i = 0; i < response_HaoCaiMeti.length(); i++){
					haoCaiItem.setName(((JSONObject) response_HaoCaiMeti.get(i)).getString("name"));
					haoCaiItem.setDanwei(((JSONObject) response_HaoCaiMeti.get(i)).getString("danwei"));
					choose_meti[i] = haoCaiItem.getName();
					danwei_meti_arr[i] = haoCaiItem.getDanwei();
				}
			}
		};
		
		new JsonCallbackHandler(this).handle(url, json, status, parser);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the photo, barcode and four consumable scan codes are handled. Any other request
		// code skips this method's body, including the super call.
		if(requestCode == 1001 || requestCode == 1002
				//回单耗材扫码部分
				||requestCode ==  BARCODE_SCANNER_REQUEST_CODE_HAO_CAI_OTHER
				||requestCode == BARCODE_SCANNER_REQUEST_CODE_HAO_CAI
				//回收终端扫码部分
				||requestCode ==  BARCODE_SCANNER_REQUEST_CODE_HAO_CAI_RECYCLE
				||requestCode ==  BARCODE_SCANNER_REQUEST_CODE_HAO_CAI_RECYCLE_OTHER
				){
			
			try {
				// The whole dispatch sits in one try, so an exception from any branch is printed
				// and otherwise ignored.
				super.onActivityResult(requestCode, resultCode, data);
				switch (requestCode) {
				case 1001:
					// resultCode is not checked for photos. currPhotoName being null is the only
					// guard, and a missing file is left to createImageThumbnail: its IOException
					// posts message 0, and any other exception shows a toast.
					if (currPhotoName == null) {
						Log.e(TAG, "创建照片失败");
						UIHelper.toastMessage(this, "创建图片失败，请重试！");
					} else {
						//拍照返回
						try {
							String largeImgPath = AppContext.CURRENT_PHOTOS_FOLDER + currPhotoName;
							String thumbnailImgPath = AppContext.CURRENT_THUMBNAILS_FOLDER + currPhotoName;
							String thumbnailSquareImgPath = AppContext.CURRENT_THUMBNAILS_SQUARE_FOLDER + currPhotoName;
							Log.i(TAG, "largeImgPath==>" + largeImgPath);
							Log.i(TAG, "thumbnailImgPath==>" + thumbnailImgPath);
							Log.i(TAG, "thumbnailSquareImgPath==>" + thumbnailSquareImgPath);
							ImageUtils.createImageThumbnail(this, largeImgPath, 
									thumbnailImgPath, thumbnailSquareImgPath,
									500,
									100);
							
							//notify the adapter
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
						}catch (Exception e) {
							e.printStackTrace();
							UIHelper.toastMessage(context, "创建图片缩略图失败，请重试！");
						}
					}
					break;
				case 1002:
					Log.i(TAG, "resultCode==>" + resultCode);
					// -1 is Activity.RESULT_OK. A cancelled scan returns another code and changes
					// nothing.
					if(-1 == resultCode){
						//扫描后返回
						String result = data.getExtras().getString("result");
						Log.i(TAG, "result==>" + result);
						// Scans accumulate in this field. With "A;" already present, scanning "B"
						// gives "A;B;".
						mBarcode.setText(mBarcode.getText().toString() + result + ";");
					}
					
					break;
				case BARCODE_SCANNER_REQUEST_CODE_HAO_CAI:
					if(-1 == resultCode){
						//扫描后返回
						String result = data.getExtras().getString("result");
						// The accumulator is cleared right after use, so each scan replaces the
						// row's field with only the latest code: scanning "B" sets "B;".
						if("".equals(result_hao_cai)){
							result_hao_cai = result + ";";
						}else {
							result_hao_cai = result_hao_cai + result + ";";
						}
						et_QrCode_reply_work_order.setText(result_hao_cai);
						result_hao_cai = "";
					}
					break;
					case BARCODE_SCANNER_REQUEST_CODE_HAO_CAI_RECYCLE:
						if(-1 == resultCode){
							//扫描后返回
							String result = data.getExtras().getString("result");
							if("".equals(result_hao_cai_recycle)){
								result_hao_cai_recycle = result + ";";
							}else {
								result_hao_cai_recycle = result_hao_cai_recycle + result + ";";
							}
							// Writes into et_QrCode_reply_work_order, which the scan listener had
							// pointed at the checked recycled row before launching the scanner.
							et_QrCode_reply_work_order.setText(result_hao_cai_recycle);
							result_hao_cai_recycle = "";
						}
						break;
				case BARCODE_SCANNER_REQUEST_CODE_HAO_CAI_OTHER:
					if(-1 == resultCode){
						//扫描后返回
						String result = data.getExtras().getString("result");
						if("".equals(result_hao_cai)){
							result_hao_cai = result + ";";
						}else {
							result_hao_cai = result_hao_cai + result + ";";
						}
						// et_QrCode_reply_work_order_other refers to the hand-named row whose
						// checkbox was checked when the scan started.
						et_QrCode_reply_work_order_other.setText(result_hao_cai);
						result_hao_cai = "";
					}
					break;
				case BARCODE_SCANNER_REQUEST_CODE_HAO_CAI_RECYCLE_OTHER:
					if(-1 == resultCode){
						//扫描后返回
						String result = data.getExtras().getString("result");
						if("".equals(result_hao_cai_recycle)){
							result_hao_cai_recycle = result + ";";
						}else {
							result_hao_cai_recycle = result_hao_cai_recycle + result + ";";
						}
						et_QrCode_reply_work_order_other.setText(result_hao_cai_recycle);
						result_hao_cai_recycle = "";
					}
					break;
				default:
					break;
				}
			} catch (Exception e) {
				System.out.println(e.getMessage());
			}
		}
	}
	
	
	
	/**
	 * 生成批次号
	 * @param staffId
	 * @return
	 */
	private static String genBatchNo(Long staffId) {
		// Fourteen digits of local time followed by the staff id. Staff 42 yields the timestamp
		// with "42" appended.
		String current = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
		return current + staffId;
	}
	
	private byte[] Bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, so the quality argument of 100 has no effect on the bytes produced.
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}
	
	/*
	 * 调用系统的拍摄功能
	 */
	private boolean handleTakingPhotos() {
		boolean bRet = true;
		// The camera starts only when external storage reports MEDIA_MOUNTED, because the full
		// image is written to a file there.
		boolean sdcardStatus = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
		if (!sdcardStatus) {
			Toast.makeText(this, R.string.unable_to_open_camera_and_check_sdcard, Toast.LENGTH_LONG).show();
			bRet = false;
		} else {
			/** 新建照片文件名 */
			currPhotoName = DateUtils.getCurrentDateStr("yyyyMMddHHmmss") + EXTENSION;
			Log.d(TAG, "新建相片文件名: " + currPhotoName);
			
			// EXTRA_OUTPUT tells the camera to write the full image to this file. The result
			// handler then builds both thumbnails from the same name.
			Uri uri = Uri.fromFile(new File(AppContext.CURRENT_PHOTOS_FOLDER + currPhotoName));
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			startActivityForResult(intent, 1001);
		}

		// Returns false only when storage is not mounted. Otherwise it returns true as soon as the
		// camera is launched.
		return bRet;
	}
	
	/**
	 * 隐藏虚拟键盘
	 * @param edt
	 */
	private void hideIM(View edt) {
	   try {
		    InputMethodManager im = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		    // A detached view has no window token, in which case nothing is hidden. Any error is
		    // only logged.
		    IBinder windowToken = edt.getWindowToken();
		    if (windowToken != null) {
		        im.hideSoftInputFromWindow(windowToken, 0);
		    }
		    
		} catch (Exception e) {
		    Log.e("HideInputMethod", "failed:" + e.getMessage());
		}

	}
	
	/**
	 * 查询精准预约信息，根据预约时间是否存在决定是否显示原因选择
	 */
	private void isBesDate2Exist() {
		JSONObject json = new JSONObject();
		try {
			// Posts the order ids with style "IOM". The response is handled by
			// parseResultForBesDate2. This request also takes over replyOrderCallback.
			json.put("workOrderId", this.workOrder.getWorkOrderId());
			json.put("orderId", this.workOrder.getOrderId());
			json.put("style", "IOM");
			Map<String, Object> params = ParamHelper.buildJSONParam("http://203.0.113.12:9001/MOBILE/api/client/accurateSub/init", json);
			replyOrderCallback = new JsonAjaxCallback<JSONObject>() {
				@Override
				public void callback(String url, JSONObject json, AjaxStatus status) {
					parseResultForBesDate2(url, json, status);
				}
			};
			aQuery.ajax("http://203.0.113.12:9001/MOBILE/api/client/accurateSub/init", params, JSONObject.class, replyOrderCallback);
		} catch (JSONException e2) {
			AlertUtils.showAlert(ReplyOrderActivity.this, R.string.opt_prompt, R.string.json_parser_failed);
			e2.printStackTrace();
		}catch (Exception ex) {
			AlertUtils.showAlert(ReplyOrderActivity.this, R.string.opt_prompt, R.string.unknown_error);
			ex.printStackTrace();
		}
	}
	
	private void parseResultForBesDate2(String url, JSONObject json, AjaxStatus status) {
		JsonResultParser parser = new JsonResultParser(this){
			@Override
			protected void onSuccess(JSONObject json) throws Exception {
				//判断开始时间和结束时间是否存在
				String strAccSub = json.getString("AccurateSubscribe");
				AccurateSubscribe accurateSubscribe = ReplyOrderActivity.objectMapper.readValue(strAccSub, AccurateSubscribe.class);
				String bespDate2 = accurateSubscribe.getBespDate2();
				String eespDate2 = accurateSubscribe.getEespDate2();
				// Both dates must be non-empty for "Y". A null date also counts as present, since
				// "".equals(null) is false.
				if(!"".equals(bespDate2) && !"".equals(eespDate2)) {
					//两个时间都存在
					isBesDate2Exist = "Y";
				} else {
					isBesDate2Exist = "N";
				}
				// The reason picker is shown only when an appointment date is missing, and hidden
				// otherwise.
				if("N".equals(isBesDate2Exist)) {
					spinner_reason.setVisibility(View.VISIBLE);
					mReplyReason.setVisibility(View.VISIBLE);
					findViewById(R.id.relativeLayoutReason).setVisibility(View.VISIBLE);
				} else {
					spinner_reason.setVisibility(View.GONE);
					mReplyReason.setVisibility(View.GONE);
					findViewById(R.id.relativeLayoutReason).setVisibility(View.GONE);
				}
			}
		};	
		new JsonCallbackHandler(this).handle(url, json, status, parser);
	}
	
	/**
	 * 批量回单提交
	 */
	private void doBatchSubmitUpload() {
		StringBuilder builder = new StringBuilder();
		//验证必输项
		if(StringUtils.isBlank(mContent.getText())) {
			UIHelper.toastMessage(this, R.string.replyorder_content_null);
			return;
		}
		//如果没有拍照则直接上报了
		if(mAdapter == null || mAdapter.getCount() == 0){
			doBatchSubmit("", "");
			return;
		}
		try {
			mPgDialog = createPgDialog(R.string.photo_uploading_and_wait);
			mPgDialog.show();
			uploadCallback = new AjaxCallback<JSONObject>() {
				@Override
				public void callback(String url, JSONObject json, AjaxStatus status) {
					mPgDialog.dismiss();
					parseBatchUploadResult(url, json, status);
				}
			};
			Long staffId = SessionManager.getInstance().getStaffId();
			Map<String, Object> uploadparams = new HashMap<String, Object>();
			// Each photo is uploaded once and tagged with every selected order id, not once per
			// order.
			uploadparams.put("photoFile", Bitmap2Bytes(
					ImageUtils.getBitmapByPath(mAdapter.get(curPhotoPos).getThumbnailPath())));
			uploadparams.put("staffId", staffId);
			// Only selected orders are included, each followed by a comma: selecting ids 11 and 12
			// gives "11,12,".
			for (int i = 0; i < workOrderList.size(); i++) {
				if (workOrderList.get(i).isSelected()) {
					builder.append(workOrderList.get(i).getWorkOrderId()).append(",");
				}
			}
			uploadparams.put("workOrderIdStr", builder.toString());
			aQuery.ajax("http://203.0.113.12:9001/MOBILE/api/client/upload/batch/photo", uploadparams, JSONObject.class, uploadCallback);
		}catch (Exception e1) {
			if (mPgDialog != null) {
				mPgDialog.dismiss();
			}
			AlertUtils.showAlert(ReplyOrderActivity.this, R.string.opt_prompt, R.string.unknown_error);
			e1.printStackTrace();
		}
	}
	
	/**
	 * 解析批量回单照片上传结果
	 * @param url
	 * @param json
	 * @param status
	 */
	protected void parseBatchUploadResult(String url, JSONObject json, AjaxStatus status) {
		JsonResultParser parser = new JsonResultParser(this){
			@Override
			protected void onSuccess(JSONObject json) throws Exception {
				// Same chaining as parseUploadResult, but it continues with doBatchSubmitUpload
				// and finishes with doBatchSubmit.
				Long photoRecordId = json.getLong("photoRecordId");
				String photoName = json.getString("photoName");
				curPhotoPos++;
				UIHelper.toastMessage(ReplyOrderActivity.this, res.getString(R.string.photo_upload_success));
				photoRecordArr += photoRecordId + ";";
				photoNameArr +=  photoName + ";";
				if(curPhotoPos < mAdapter.getCount()){
					//继续上传照片
					doBatchSubmitUpload();
				} else {
					UIHelper.toastMessage(ReplyOrderActivity.this, "照片已经上传完毕");
					Log.d(TAG, "所有图片已经上传完毕，准备提交回单");
					Log.d(TAG, "照片集ID为：" + photoRecordArr);
					Log.d(TAG, "照片集Name为：" + photoNameArr);
					doBatchSubmit(photoRecordArr, photoNameArr);
					curPhotoPos = 0;
					photoRecordArr = "";
					photoNameArr = "";
				}
			}
		};
		new JsonCallbackHandler(this).handle(url, json, status, parser);
	}
	
	/**
	 * 批量回单提交
	 * @param photoRecordArr
	 * @param photoNameArr
	 */
	private void doBatchSubmit(String photoRecordArr, String photoNameArr) {
		// lon and lat end up with the coordinates of the last selected order that has both values
		// non-empty. If no selected order has them, they stay 0.
		double lon = 0;
		double lat = 0;
		Log.d(TAG,"百度定位服务是否启动: " +
				(mAppContext.mLocationClientOfAction != null
				 && mAppContext.mLocationClientOfAction.isStarted() ? "是" : "否"));
		if(mAppContext.mLocationClientOfAction != null
		 && mAppContext.mLocationClientOfAction.isStarted()){
		Log.d(TAG,"发起百度定位请求");
		mAppContext.mLocationClientOfAction.requestLocation();
		}
		//读取SharedPreferences中需要存取的数据     
		SharedPreferences usersetting = context.getSharedPreferences("uploadlocation", 0); 
		//获取经度  
		double longitude = Double.parseDouble(usersetting.getString("Location_longitudeOfAction", "0"));
		//获取纬度 
		double latitude = Double.parseDouble(usersetting.getString("Location_latitudeOfAction", "0"));
		
		String address = usersetting.getString("Location_addressOfAction", "");

		Log.e(TAG, "回单定位：经度="+longitude+" 纬度="+latitude+" "+address);
		//提示用户
		if(!"".equals(address)){
			UIHelper.toastMessage(context, "当前回单位置："+address, Toast.LENGTH_LONG);
		}
		JSONObject json = new JSONObject();
		JSONArray jsonArray = new JSONArray();
		try {
			// As in doSubmit, an empty photo id string only shows the prompt and sends nothing.
			if(photoRecordArr.length() == 0){
				/** 提示 */
				UIHelper.toastMessage(this, R.string.upload_pic_null);
			}else {
				json.put("staffId", session.getStaffInfo().getStaffId());
				json.put("staffName", session.getStaffInfo().getStaffName());
				json.put("orgId", session.getCurrentJob().getOrgId());
				json.put("jobId", session.getCurrentJob().getJobId());
				for (int i = 0; i < workOrderList.size(); i++) {
					if(workOrderList.get(i).isSelected()){
						JSONObject jsonAll = new JSONObject();
						jsonAll.put("workOrderId", workOrderList.get(i).getWorkOrderId());
						jsonAll.put("workOrderState", workOrderList.get(i).getWorkOrderState());
						jsonAll.put("orderId", workOrderList.get(i).getOrderId());
						if(!workOrderList.get(i).getLon().equals("") && !workOrderList.get(i).getLat().equals("")){
							lon = Double.parseDouble(workOrderList.get(i).getLon());
							lat = Double.parseDouble(workOrderList.get(i).getLat());
						}
						jsonArray.put(jsonAll);
					}
				}
				// Compares that order position with the stored device position. With replyDistance
				// 500, a distance of 320 gives isFaul "0" and 620 gives "1".
				double distance = GetDistance(lon, lat);
				if(distance < replyDistance){
					isFaul = "0";
				}else {
					isFaul = "1";
				}
				json.put("isFaul", isFaul);
				json.put("isPreDate", isPreDate);
				// One object per selected order, carrying its id, state and order id.
				json.put("list", jsonArray);
				json.put("photoRecordId", photoRecordArr);
				json.put("finishDate", mReplyEndTime.getText());
				json.put("dealResult",  mContent.getText().toString());
				json.put("style", "EOMS");
				json.put("fileId", photoRecordArr);
				json.put("fileName",photoNameArr);
				json.put("address",address);
				json.put("uniquecode", session.getStaffInfo().getUniquecode());
				json.put("gpsCoordinate", "("+longitude+","+latitude+")");
				json.put("isElectron", "0");
				json.put("TOWERMEETTIME",et_tower_meet_time.getText());
				json.put("TOWERCOORD",et_tower_cooper.getText());
					
				Map<String, Object> params = ParamHelper.buildJSONParam("http://203.0.113.12:9001/MOBILE/api/client/replyorder/batch/submit", json);
				mPgDialog = createPgDialog(R.string.submitting_and_wait);
				mPgDialog.show();
				replyOrderCallback = new JsonAjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject json, AjaxStatus status) {
						mPgDialog.dismiss();
						// parseBatchResult declares JSONException, so the callback catches it and
						// only prints it.
						try {
							parseBatchResult(url, json, status);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				};
				aQuery.ajax("http://203.0.113.12:9001/MOBILE/api/client/replyorder/batch/submit", params, JSONObject.class, replyOrderCallback);
			}
		} catch (JSONException e2) {
			AlertUtils.showAlert(ReplyOrderActivity.this, R.string.opt_prompt, R.string.json_parser_failed);
			e2.printStackTrace();
		}catch (Exception ex) {
			AlertUtils.showAlert(ReplyOrderActivity.this, R.string.opt_prompt, R.string.unknown_error);
			ex.printStackTrace();
		}
	}
	
	/**
	 * 计算指定位置与已保存定位位置之间的直线距离
	 * @param x1	经度
	 * @param y1	纬度
	 * @return 距离，单位为米
	 */
	private double GetDistance(double x1, double y1) {
		// Reads the "Location_longitude" and "Location_latitude" keys, not the "OfAction" keys
		// that the submit paths send as gpsCoordinate. Missing values default to 0.
		SharedPreferences usersetting = context.getSharedPreferences("uploadlocation", 0); 
		//获取经度  
		double longitude = Double.parseDouble(usersetting.getString("Location_longitude", "0"));
		//获取纬度 
		double latitude = Double.parseDouble(usersetting.getString("Location_latitude", "0"));
		// The empty provider name only serves to hold coordinates. distanceTo returns the distance
		// in metres as a float, widened here to double.
		Location locationA = new Location("");
		locationA.setLatitude(y1);
		locationA.setLongitude(x1);
		
		Location locationB = new Location("");
		locationB.setLatitude(latitude);
		locationB.setLongitude(longitude);
		//单位为米
		double distance = locationA.distanceTo(locationB);
		return distance;
	}
	
	/**
	 * 回单提示对话框
	 */
	@SuppressWarnings("unused")
	private void checkReplyOrder(){
		new AlertDialog.Builder(this)
		.setTitle(R.string.depart_prompt)
		.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		})
		.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {

			}
		})
		.create()//创建
		.show();
	}
	
	protected void parseBatchResult(String url, JSONObject json, AjaxStatus status) throws JSONException {
		JsonResultParser parser = new JsonResultParser(this) {
			@Override
			protected void onSuccess(JSONObject json) throws Exception {
				// Both fields hold comma-separated ids. Each id is matched to the first selected
				// order with the same id: "11,13" collects orders 11 and 13 if they were selected.
				// An empty string skips its list.
				String successWorkOrderIds = json.getString("successWorkOrderIds");
				String errorWorkOrderIds = json.getString("errorWorkOrderIds");
				if (!"".equals(successWorkOrderIds)) {
					String[] workOrderId = successWorkOrderIds.split(",");
					for (int i = 0; i < workOrderId.length; i++) {
						for (int j = 0; j < workOrderList.size(); j++) {
							if (workOrderList.get(j).isSelected()
								&& workOrderList.get(j).getWorkOrderId().toString().equals(workOrderId[i].toString())) {
								successWorkOrderList.add(workOrderList.get(j));
								break;
							}
						}
					}
				}
				if (!"".equals(errorWorkOrderIds)) {
					String[] workOrderId = errorWorkOrderIds.split(",");
					for (int i = 0; i < workOrderId.length; i++) {
						for (int j = 0; j < workOrderList.size(); j++) {
							if (workOrderList.get(j).isSelected()
								&& workOrderList.get(j).getWorkOrderId().toString().equals(workOrderId[i].toString())) {
								errorWorkOrderList.add(workOrderList.get(j));
								break;
							}
						}
					}
				}
				
				//处理上传的照片
				if(mAdapter != null && mAdapter.getCount() != 0 && !"".equals(errorWorkOrderIds)) {
					Long staffId = SessionManager.getInstance().getStaffId();
					//删除失败工单上传的照片记录
					String[] workOrderId = errorWorkOrderIds.split(",");
					for (int i = 0; i < workOrderId.length; i++) {
						for (int j = 0; j < workOrderList.size(); j++) {
							if (workOrderList.get(j).isSelected()
								&& workOrderList.get(j).getWorkOrderId().toString().equals(workOrderId[i].toString())) {
								try {
									// Each iteration builds a new callback and stores it in
									// replyOrderCallback. Every request still keeps its own
									// callback object.
									replyOrderCallback = new JsonAjaxCallback<JSONObject>() {
										@Override
										public void callback(String url, JSONObject json, AjaxStatus status) {
											mPgDialog.dismiss();
											try {
												parseDelFileRecordResult(url, json, status);
											}catch(Exception e) {
												e.printStackTrace();
											}
										}
									};
									JSONObject json1 = new JSONObject();
									json1.put("staffId", staffId);
									json1.put("errorWorkOrderId", workOrderList.get(j).getWorkOrderId().toString());
									json1.put("photoName", "");
									Map<String, Object> uploadparams = ParamHelper.buildJSONParam("http://203.0.113.12:9001/MOBILE/api/client/upload/batch/photo/cancel", json1);
									aQuery.ajax("http://203.0.113.12:9001/MOBILE/api/client/upload/batch/photo/cancel", uploadparams, JSONObject.class, replyOrderCallback);
								}catch(Exception ex) {
									AlertUtils.showAlert(ReplyOrderActivity.this, R.string.opt_prompt, R.string.unknown_error);
									ex.printStackTrace();
								}
							}
						}
					}
				}
				// Both lists go back as Serializable extras, and this screen then closes without
				// waiting for the cancel responses.
				Intent data = new Intent();
				data.putExtra("successWorkOrderList", (Serializable) successWorkOrderList);
				data.putExtra("errorWorkOrderList", (Serializable) errorWorkOrderList);
				setResult(RESULT_OK, data);
				type = null;
				finish();
			}

			@Override
			protected void onFailure(int result, String resultMsg) {
				// When the whole batch fails and photos were uploaded, a cancel request goes out
				// for every order in workOrderList, selected or not, before the default failure
				// handling runs.
				if(mAdapter != null && mAdapter.getCount() != 0) {
					try {
						Long staffId = SessionManager.getInstance().getStaffId();
						for(int m = 0; m < workOrderList.size(); m++) {
							replyOrderCallback = new JsonAjaxCallback<JSONObject>() {
								@Override
								public void callback(String url, JSONObject json, AjaxStatus status) {
									mPgDialog.dismiss();
									try {
										parseDelFileRecordResult(url, json, status);
									}catch(Exception e) {
										e.printStackTrace();
									}
								}
							};
							JSONObject json1 = new JSONObject();
							json1.put("staffId", staffId);
							json1.put("errorWorkOrderId", workOrderList.get(m).getWorkOrderId().toString());
							json1.put("photoName", "");
							Map<String, Object> uploadparams = ParamHelper.buildJSONParam("http://203.0.113.12:9001/MOBILE/api/client/upload/batch/photo/cancel", json1);
							aQuery.ajax("http://203.0.113.12:9001/MOBILE/api/client/upload/batch/photo/cancel", uploadparams, JSONObject.class, replyOrderCallback);
						}
					}catch(Exception ex) {
						AlertUtils.showAlert(ReplyOrderActivity.this, R.string.opt_prompt, R.string.unknown_error);
						ex.printStackTrace();
					}
				}
				super.onFailure(result, resultMsg);
			}
		};
		new JsonCallbackHandler(this).handle(url, json, status, parser);
		
	}
	
	/**
	 * 对应失败工单附件删除的解析
	 * @param url
	 * @param json
	 * @param status
	 */
	protected void parseDelFileRecordResult(String url, JSONObject json, AjaxStatus status) {
		JsonResultParser parser = new JsonResultParser(this){
			@Override
			protected void onSuccess(JSONObject json) throws Exception {
				// The response only confirms which order's attachments were removed. It is logged
				// and changes no state.
				Long workOrderId = json.getLong("workOrderId");
				Log.d(TAG, "操作失败工单已经删除附件。" );
				Log.d(TAG, "工单ID为：" + workOrderId);
			}
		};
		new JsonCallbackHandler(this).handle(url, json, status, parser);
	}
	
	/**
	 * 耗材物料上报
	 * 初始化扫码监听方法
	 */
	private View.OnClickListener initListeners(View convertView) { 
		// 调用自己提供的二维码扫描界面 
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Before scanning, exactly one row must be checked across the section's two
				// containers. Two checked rows, or none, only show a toast.
				Intent intent = new Intent("com.welvitor.app.intent.action.MyCapture");
				switch (v.getId()){
				case R.id.bt_repl_scanCode_bz:
					int j = 0;
					for(int i = 0; i < barcode_ly_bz.getChildCount(); i++){
						 View  v_scan =  barcode_ly_bz.getChildAt(i);
						 if(v_scan instanceof LinearLayout){
							 CheckBox   input_barcode_box= (CheckBox) v_scan.findViewById(R.id.input_barcode_box);
							 if(input_barcode_box.isChecked()){
								 j++;
							 }
						 }
					}
					
					for(int i = 0; i < barcode_ly_other_bz.getChildCount(); i++){
						 View  v_scan =  barcode_ly_other_bz.getChildAt(i);
						 if(v_scan instanceof LinearLayout){
							 CheckBox   input_barcode_box= (CheckBox) v_scan.findViewById(R.id.input_barcode_box_other);
							 if(input_barcode_box.isChecked()){
								 j++;
							 }
						 }
					}
					if(j > 1){
						UIHelper.toastMessage(context, "一次只能扫描一条", 1);
						break;
					}else if (j == 0) {
						UIHelper.toastMessage(context, "请选择需要扫的条目", 1);
						break;
					}else{
						if(barcode_ly_bz.getChildCount()!= 0){
							for(int i = 0; i < barcode_ly_bz.getChildCount(); i++){
								View  v_scan =  barcode_ly_bz.getChildAt(i);
								 if(v_scan instanceof LinearLayout){
									 CheckBox   input_barcode_box= (CheckBox) v_scan.findViewById(R.id.input_barcode_box);
									 // The field is repointed at each row visited. The loop breaks
									 // at the checked row, so the field refers to that row when
									 // the scan result comes back.
									 et_QrCode_reply_work_order =(EditText) v_scan.findViewById(R.id.et_QrCode_reply_work_order);
									 if(input_barcode_box.isChecked()){
										 startActivityForResult(intent, BARCODE_SCANNER_REQUEST_CODE_HAO_CAI);
										 break;
									 }
								 }
							}
						}
						// This second loop also runs, but with exactly one row checked in total,
						// only one of the two loops launches the scanner. Its request code tells
						// onActivityResult which field to fill.
						if(barcode_ly_other_bz.getChildCount() != 0){
							for(int i =0 ; i< barcode_ly_other_bz.getChildCount(); i++){
								View  v_scan =  barcode_ly_other_bz.getChildAt(i);
								 if(v_scan instanceof LinearLayout){
									 CheckBox   input_barcode_box= (CheckBox) v_scan.findViewById(R.id.input_barcode_box_other);
									 et_QrCode_reply_work_order_other = (EditText) v_scan.findViewById(R.id.et_QrCode_reply_work_order_other);
									 if(input_barcode_box.isChecked()){
										 startActivityForResult(intent, BARCODE_SCANNER_REQUEST_CODE_HAO_CAI_OTHER);
										 break;
									 }
								 }
							}
						}
					}
				break;
					case R.id.bt_repl_scanCode_recycle_bz:
					int k = 0;
					// Same rules for the recycled section, using the recycled request codes.
					for(int i = 0; i < barcode_ly_recycle_bz.getChildCount(); i++){
						 View  v_scan =  barcode_ly_recycle_bz.getChildAt(i);
						 if(v_scan instanceof LinearLayout){
							 CheckBox   input_barcode_box= (CheckBox) v_scan.findViewById(R.id.input_barcode_box);
							 if(input_barcode_box.isChecked()){
								 k++;
							 }
						 }
					}
					
					for(int i = 0; i < barcode_ly_other_recycle_bz.getChildCount(); i++){
						 View  v_scan =  barcode_ly_other_recycle_bz.getChildAt(i);
						 if(v_scan instanceof LinearLayout){
							 CheckBox   input_barcode_box= (CheckBox) v_scan.findViewById(R.id.input_barcode_box_other);
							 if(input_barcode_box.isChecked()){
								 k++;
							 }
						 }
					}
					if(k > 1){
						UIHelper.toastMessage(context, "一次只能扫描一条", 1);
						break;
					}else if (k == 0) {
						UIHelper.toastMessage(context, "请选择需要扫的条目", 1);
						break;
					}else{
						if(barcode_ly_recycle_bz.getChildCount()!= 0){
							for(int i = 0; i < barcode_ly_recycle_bz.getChildCount(); i++){
								View  v_scan =  barcode_ly_recycle_bz.getChildAt(i);
								 if(v_scan instanceof LinearLayout){
									 CheckBox   input_barcode_box= (CheckBox) v_scan.findViewById(R.id.input_barcode_box);
									 // The recycled rows reuse et_QrCode_reply_work_order, so this
									 // scan result lands in the checked recycled row.
									 et_QrCode_reply_work_order =(EditText) v_scan.findViewById(R.id.et_QrCode_reply_work_order);
									 if(input_barcode_box.isChecked()){
										 startActivityForResult(intent, BARCODE_SCANNER_REQUEST_CODE_HAO_CAI_RECYCLE);
										 break;
									 }
								 }
							}
						}
						if(barcode_ly_other_recycle_bz.getChildCount() != 0){
							for(int i =0 ; i< barcode_ly_other_recycle_bz.getChildCount(); i++){
								View  v_scan =  barcode_ly_other_recycle_bz.getChildAt(i);
								 if(v_scan instanceof LinearLayout){
									 CheckBox   input_barcode_box= (CheckBox) v_scan.findViewById(R.id.input_barcode_box_other);
									 et_QrCode_reply_work_order_other = (EditText) v_scan.findViewById(R.id.et_QrCode_reply_work_order_other);
									 if(input_barcode_box.isChecked()){
										 startActivityForResult(intent, BARCODE_SCANNER_REQUEST_CODE_HAO_CAI_RECYCLE_OTHER);
										 break;
									 }
								 }
							}
						}
					}
					
					break;
				default:
					break;
				}
			}
		};
	}

	/**
	 * Marks the terminal section as having entries and shows its list and both row containers.
	 */
	CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			if (buttonView instanceof RadioButton) {
				if (isChecked){
					haocai_Radio_isCheck = 1;
					lv_linerLayout_bz.setVisibility(View.VISIBLE);
					barcode_ly_bz.setVisibility(View.VISIBLE);
					barcode_ly_other_bz.setVisibility(View.VISIBLE);
				}
			}
		}

	};
	/**
	 * Marks the terminal section as empty and hides it. checkHaoCai then neither requires nor
	 * reads its rows.
	 */
	CompoundButton.OnCheckedChangeListener listener2 = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			if (buttonView instanceof RadioButton) {
				if (isChecked){
					haocai_Radio_isCheck = 0;
					lv_linerLayout_bz.setVisibility(View.GONE);
					barcode_ly_bz.setVisibility(View.GONE);
					barcode_ly_other_bz.setVisibility(View.GONE);
				}
			}
		}

	};
	
	/**
	 * Enables the recycled section, whose rows checkHaoCai then requires and collects.
	 */
	CompoundButton.OnCheckedChangeListener listener_recycle = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			if (buttonView instanceof RadioButton) {
				if (isChecked){
					haocai_Radio_isCheck_recycle = 1;
					lv_linerLayout_recycle_bz.setVisibility(View.VISIBLE);
					barcode_ly_recycle_bz.setVisibility(View.VISIBLE);
				}
			}
		}

	};
	/**
	 * Disables the recycled section and hides its list.
	 */
	CompoundButton.OnCheckedChangeListener listener2_recycle = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			if (buttonView instanceof RadioButton) {
				if (isChecked){
					haocai_Radio_isCheck_recycle = 0;
					lv_linerLayout_recycle_bz.setVisibility(View.GONE);
					barcode_ly_recycle_bz.setVisibility(View.GONE);
				}
			}
		}

	};
	
		/**
		 * Attached to each terminal row's spinner. Both callbacks are empty, so a new selection
		 * changes nothing else on the row.
		 */
		class SpinnerSelectedListener implements OnItemSelectedListener {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				
			}

			

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		}
		
	
	
	/**
	 * Enables the material section, whose rows checkHaoCai then requires.
	 */
	CompoundButton.OnCheckedChangeListener listener_meti = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			if (buttonView instanceof RadioButton) {
				if (isChecked){
					haocai_Radio_isCheck_meti = 1;
					lv_linerLayout_meti_bz.setVisibility(View.VISIBLE);
					barcode_ly_meti_bz.setVisibility(View.VISIBLE);
					barcode_ly_meti_other_bz.setVisibility(View.VISIBLE);
				}
			}
		}

	};
	/**
	 * Disables the material section and hides both of its containers.
	 */
	CompoundButton.OnCheckedChangeListener listener_meti2 = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			if (buttonView instanceof RadioButton) {
				if (isChecked){
					haocai_Radio_isCheck_meti = 0;
					lv_linerLayout_meti_bz.setVisibility(View.GONE);
					barcode_ly_meti_bz.setVisibility(View.GONE);
					barcode_ly_meti_other_bz.setVisibility(View.GONE);
				}
			}
		}

	};
	
	
	
	//当物料选项切换时，切换单位
	
	class SpinnerSelectedMetiListener implements OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// parent is the spinner itself, and findViewById also matches the view it is called
			// on. Its tag plus 300 finds the unit label of the same row in the material container:
			// tag 351 finds label 651.
			Spinner sp = (Spinner)parent.findViewById(R.id.sp_reply_work_order_meti);
			TextView tv = (TextView)barcode_ly_meti_bz.findViewWithTag( (Integer) sp.getTag() + 300);
			// position indexes danwei_meti_arr, which is parallel to the choose_meti array behind
			// this spinner.
			tv.setText(danwei_meti_arr[position]);
			
		}
		

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			
		}
	}
	
	
	//当回收终端选项切换时，切换单位
	class SpinnerSelectedRecycleListener implements OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			Spinner sp = (Spinner)parent.findViewById(R.id.sp_reply_work_order);
			// The same lookup in the recycled container: spinner tag 250 finds label 550, and the
			// unit comes from danwei_arr.
			TextView tv = (TextView) barcode_ly_recycle_bz.findViewWithTag( (Integer) sp.getTag() + 300);
			tv.setText(danwei_arr[position]);
			
		}

		

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			
		}
	}
	
	
	
	/**
	 * 上报数据校验
	 * 
	 */
	public int  checkHaoCai(){
		// Returns 1 when the reply must not be sent, after showing a toast, and 0 otherwise. The
		// three arrays are emptied first, so each call rebuilds them from the current rows.
		int flag = 0;
		hao_cai_item_num = new JSONArray();
		hao_cai_meti_item_num = new JSONArray();
		hao_cai_item_num_recycle = new JSONArray();
		// Only the first failing section in this chain is reported. A section counts as empty only
		// when its enabled flag is 1 and both of its containers have no rows.
		if(barcode_ly_bz.getChildCount() == 0  && haocai_Radio_isCheck == 1   && barcode_ly_other_bz.getChildCount() == 0
				){
			//选择了有终端但没有添加任何终端条目
				UIHelper.toastMessage(ReplyOrderActivity.this, "回单失败,请增加终端信息", 1);
				flag = 1;
			}else if(barcode_ly_meti_bz.getChildCount() == 0 && haocai_Radio_isCheck_meti == 1  && barcode_ly_meti_other_bz.getChildCount() == 0){
				//选择了有材料但没有添加任何材料条目
				UIHelper.toastMessage(ReplyOrderActivity.this, "回单失败,请增加材料信息", 1);
				flag = 1;
			}else if(barcode_ly_recycle_bz.getChildCount() == 0 && haocai_Radio_isCheck_recycle == 1   && barcode_ly_other_recycle_bz.getChildCount() == 0
					){
				//选择了有回收终端但没有添加任何回收终端条目
					UIHelper.toastMessage(ReplyOrderActivity.this, "回单失败,请增加回收终端信息", 1);
					flag = 1;
				}else 
			
		{	
		// Each terminal row is checked in order. The first invalid row returns 1 at once, leaving
		// the arrays partly filled until the next call rebuilds them.
		if(haocai_Radio_isCheck == 1 ){
			for(int i= 0 ;i < barcode_ly_bz.getChildCount(); i++ ){
				View v = barcode_ly_bz.getChildAt(i);
				if(v instanceof LinearLayout){
					 hao_cai_in_one = new JSONObject();
					 sp_reply_work_order = (Spinner)v.findViewById(R.id.sp_reply_work_order);
					 et_reply_work_order = (EditText)v.findViewById(R.id.et_reply_work_order);
					 tv_danwei =  (TextView) v.findViewById(R.id.tv_reply_work_order);
					et_QrCode_reply_work_order =(EditText) v.findViewById(R.id.et_QrCode_reply_work_order);
					// An empty quantity passes isNumeric, so the empty check after it is the one
					// that catches it.
					if(!isNumeric(et_reply_work_order.getText().toString())){
						UIHelper.toastMessage(ReplyOrderActivity.this, "回单失败,终端数量必须为整数", 1);
						flag = 1;
						return 1;
					}else if("".equals(et_reply_work_order.getText().toString()) ||  "".equals(et_QrCode_reply_work_order.getText().toString())){
						UIHelper.toastMessage(ReplyOrderActivity.this, "回单失败,终端数量、条形码不能为空", 1);
						flag =1;
						return 1;
					}else {
						try {
							hao_cai_in_one.put("name", sp_reply_work_order.getSelectedItem().toString());
							hao_cai_in_one.put("danwei", tv_danwei.getText().toString());
							hao_cai_in_one.put("num", et_reply_work_order.getText().toString());
							hao_cai_in_one.put("qrcode",et_QrCode_reply_work_order.getText().toString() );
							hao_cai_item_num.put(hao_cai_in_one);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}
			//其他终端：名称手工输入
			for(int i= 0 ;i < barcode_ly_other_bz.getChildCount(); i++ ){
				View v = barcode_ly_other_bz.getChildAt(i);
				if(v instanceof LinearLayout){
					hao_cai_in_one = new JSONObject();
					et_reply_name_other = (EditText)v.findViewById(R.id.et_reply_name_other);
					et_reply_work_order = (EditText)v.findViewById(R.id.et_reply_work_order_other);
					tv_danwei_qita = (TextView)v.findViewById(R.id.tv_reply_work_order_other);
					 et_QrCode_reply_work_order =(EditText) v.findViewById(R.id.et_QrCode_reply_work_order_other);
					if(!isNumeric(et_reply_work_order.getText().toString())){
						UIHelper.toastMessage(ReplyOrderActivity.this, "回单失败,终端数量必须为整数", 1);
						flag = 1;
						return 1;
					}else if("".equals(et_reply_work_order.getText().toString()) || "".equals(et_reply_name_other.getText().toString()) || "".equals(et_QrCode_reply_work_order.getText().toString())){

						UIHelper.toastMessage(ReplyOrderActivity.this, "回单失败,终端名称、数量、条形码不能为空", 1);
						flag = 1;
						return 1;
					}else {
						try {
							hao_cai_in_one.put("name", et_reply_name_other.getText().toString());
							hao_cai_in_one.put("danwei", tv_danwei_qita.getText().toString());
							hao_cai_in_one.put("num", et_reply_work_order.getText().toString());
							hao_cai_in_one.put("qrcode", et_QrCode_reply_work_order.getText().toString());
							hao_cai_item_num.put(hao_cai_in_one);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
		
		// Material rows carry no barcode. Only a numeric, non-empty quantity is required.
		if(haocai_Radio_isCheck_meti == 1 ){
			for(int i= 0 ;i < barcode_ly_meti_bz.getChildCount(); i++ ){
				View v = barcode_ly_meti_bz.getChildAt(i);
				
				if(v instanceof LinearLayout){
					hao_cai_meti_in_one = new JSONObject();
					sp_reply_work_order_meti = (Spinner)v.findViewById(R.id.sp_reply_work_order_meti);
					tv_danwei_meti =  (TextView) v.findViewById(R.id.tv_reply_work_order_meti);
					et_reply_work_order_meti = (EditText)v.findViewById(R.id.et_reply_work_order_meti);
					if(!isNumeric(et_reply_work_order_meti.getText().toString())){
						UIHelper.toastMessage(ReplyOrderActivity.this, "回单失败,耗材数量必须为整数", 1);
						flag = 1;
						return 1;
					}else if("".equals(et_reply_work_order_meti.getText().toString())){
						UIHelper.toastMessage(ReplyOrderActivity.this, "回单失败,耗材数量不能为空", 1);
						flag =1;
						return 1;
					}else {
						try {
							hao_cai_meti_in_one.put("name", sp_reply_work_order_meti.getSelectedItem().toString());
							hao_cai_meti_in_one.put("danwei", tv_danwei_meti.getText().toString());
							hao_cai_meti_in_one.put("num", et_reply_work_order_meti.getText().toString());
							hao_cai_meti_item_num.put(hao_cai_meti_in_one);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}
			
			// Hand-named material rows require a name and a quantity, and take the unit from the
			// row's label text.
			for(int i= 0 ;i < barcode_ly_meti_other_bz.getChildCount(); i++ ){
				
				View v = barcode_ly_meti_other_bz.getChildAt(i);
				
				if(v instanceof LinearLayout){
					hao_cai_meti_in_one = new JSONObject();
					
					et_reply_name_meti_other = (EditText)v.findViewById(R.id.et_reply_name_meti_other);
					
					tv_reply_work_order_meti_other = (TextView)v.findViewById(R.id.tv_reply_work_order_meti_other);
					
					et_reply_work_order_meti_other = (EditText)v.findViewById(R.id.et_reply_work_order_meti_other);
					
					if(!isNumeric(et_reply_work_order_meti_other.getText().toString())){
						
						UIHelper.toastMessage(ReplyOrderActivity.this, "回单失败,材料数量必须为整数", 1);
						
						flag = 1;
						return 1;
						
					}else if("".equals(et_reply_name_meti_other.getText().toString()) || "".equals(et_reply_work_order_meti_other.getText().toString())){
						
						UIHelper.toastMessage(ReplyOrderActivity.this, "回单失败,材料名称、数量不能为空", 1);
						
						flag = 1;
						
						return 1;
						
					}else {
						
						try {
							
							hao_cai_meti_in_one.put("name", et_reply_name_meti_other.getText().toString());
							
							hao_cai_meti_in_one.put("danwei", tv_reply_work_order_meti_other.getText().toString());
							
							hao_cai_meti_in_one.put("num", et_reply_work_order_meti_other.getText().toString());
							
							hao_cai_meti_item_num.put(hao_cai_meti_in_one);
							
						} catch (JSONException e) {
							
							e.printStackTrace();
							
						}
						
					}
					
					
				}
			
			}
			
		}
		
		
		// Recycled rows require a numeric quantity and a barcode, like terminal rows, and fill
		// hao_cai_item_num_recycle.
		if(haocai_Radio_isCheck_recycle == 1 ){
			
			for(int i= 0 ;i < barcode_ly_recycle_bz.getChildCount(); i++ ){
				
				View v = barcode_ly_recycle_bz.getChildAt(i);
				
				if(v instanceof LinearLayout){
					
					hao_cai_in_one_recycle = new JSONObject();
					sp_reply_work_order_recycle = (Spinner)v.findViewById(R.id.sp_reply_work_order);
					
					et_reply_work_order_recycle = (EditText)v.findViewById(R.id.et_reply_work_order);
					
					tv_danwei_recycle =  (TextView) v.findViewById(R.id.tv_reply_work_order);
					
					et_QrCode_reply_work_order =(EditText) v.findViewById(R.id.et_QrCode_reply_work_order);
					
					if(!isNumeric(et_reply_work_order_recycle.getText().toString())){
						
						UIHelper.toastMessage(ReplyOrderActivity.this, "回单失败,回收终端数量必须为整数", 1);
						
						flag = 1;
						return 1;
						
					}else if("".equals(et_reply_work_order_recycle.getText().toString()) ||  "".equals(et_QrCode_reply_work_order.getText().toString())){
						
						UIHelper.toastMessage(ReplyOrderActivity.this, "回单失败,回收终端数量、条形码不能为空", 1);
						
						flag =1;
						return 1;
						
					}else {
						
						try {
							
							hao_cai_in_one_recycle.put("name", sp_reply_work_order_recycle.getSelectedItem().toString());
							
							hao_cai_in_one_recycle.put("danwei", tv_danwei_recycle.getText().toString());
							
							hao_cai_in_one_recycle.put("num", et_reply_work_order_recycle.getText().toString());
							
							hao_cai_in_one_recycle.put("qrcode",et_QrCode_reply_work_order.getText().toString() );
							
							hao_cai_item_num_recycle.put(hao_cai_in_one_recycle);
							
						} catch (JSONException e) {
							
							e.printStackTrace();
							
						}
					}
				}
			}
			//其他回收终端：名称手工输入
			for(int i= 0 ;i < barcode_ly_other_recycle_bz.getChildCount(); i++ ){
				
				// For hand-named recycled rows, only quantity and barcode are checked, so an empty
				// name passes here.
				View v = barcode_ly_other_recycle_bz.getChildAt(i);
				
				if(v instanceof LinearLayout){
					
					hao_cai_in_one_recycle = new JSONObject();
					
					et_reply_name_other = (EditText)v.findViewById(R.id.et_reply_name_other);
					
					et_reply_work_order_recycle = (EditText)v.findViewById(R.id.et_reply_work_order_other);
					
					tv_danwei_recycle = (TextView)v.findViewById(R.id.tv_reply_work_order_other);
					
					et_QrCode_reply_work_order =(EditText) v.findViewById(R.id.et_QrCode_reply_work_order_other);
					
					if(!isNumeric(et_reply_work_order_recycle.getText().toString())){
						
						UIHelper.toastMessage(ReplyOrderActivity.this, "回单失败,终端数量必须为整数", 1);
						
						flag = 1;
						return 1;
						
					}else if("".equals(et_reply_work_order_recycle.getText().toString()) || "".equals(et_QrCode_reply_work_order.getText().toString())){

						UIHelper.toastMessage(ReplyOrderActivity.this, "回单失败,终端数量、条形码不能为空", 1);
						
						flag = 1;
						return 1;
						
					}else {
						
						try {
							
							hao_cai_in_one_recycle.put("name", et_reply_name_other.getText().toString());
							
							hao_cai_in_one_recycle.put("danwei", tv_danwei_qita.getText().toString());
							
							hao_cai_in_one_recycle.put("num", et_reply_work_order_recycle.getText().toString());
							
							hao_cai_in_one_recycle.put("qrcode", et_QrCode_reply_work_order.getText().toString());
							
							hao_cai_item_num_recycle.put(hao_cai_in_one_recycle);
							
						} catch (JSONException e) {
							
							e.printStackTrace();
							
						}
						
					}
					
				}
			}
		}
		
		}
		// Stays 0 only when no section check failed. Every row-level failure has already returned
		// 1.
		return flag;
	}
	
	 /**  
     * 判断一个字符串是否都为数字  
     * @param str  
     * @return  
     */  
    public static boolean isNumeric(String str){   
          // Scans from the last character to the first, and fails on the first non-digit. "" and
          // "12" pass, while "1.5" and "-3" fail. Character.isDigit also accepts digits from other
          // scripts.
          int i=str.length();   
          while(--i >= 0)  
          {   
              if(!Character.isDigit(str.charAt(i)))   
              {
                  return false;   
              }   
          }   
      return true;   
    } 

}
