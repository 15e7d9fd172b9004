/*
 * Lets a field worker reply to one work order, or to a batch of selected work orders, with a
 * result text, an end time, photos and, for a single order, rows of consumables, metal materials
 * and recycled terminals that are inflated at run time. onCreate reads the order or orders from
 * the intent, asks the server for the consumable and metal name lists, wires every control and,
 * for a single reply, fetches line speed figures. On confirm, a single reply is checked and turned
 * into JSON by checkHaoCai. It then uploads photos one at a time through doSubmitUpload and
 * parseUploadResult and posts the reply with doSubmit. A batch reply chains doBatchSubmitUpload,
 * parseBatchUploadResult and doBatchSubmit instead. Both chains share curPhotoPos and the
 * semicolon-joined id and name strings, and each ends by handing results to the caller through
 * setResult and finishing.
 */
package com.welvitor.app.ui.workform.shanghai.kt;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.MediaStore;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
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
 * Screen state lives in fields that the click handlers, the network callbacks and onActivityResult
 * all share. These are the row containers of each section, the three section flags sent in the
 * single-reply payload, the JSON arrays rebuilt at validation, and the tag counters that pair each
 * row's name spinner with its unit label. Field references such as et_QrCode_reply_work_order are
 * reused as cursors and are repointed at whichever row is being scanned or validated.
 */
public class ReplyOrderKtActivity extends BaseActivity{
	private static final  String EXTENSION = ".jpg";
	private static final  String TAG = "ReplyOrderKtActivity";
	/**
	 * Together with PREF_WORKORDER_LIST this names the cached-order preference. The file name is
	 * PREF_WORKORDER_LIST followed by the work order id and the key inside it is PREF. parseResult
	 * clears that key after a successful single reply.
	 */
	public static final String PREF = "WORKORDER_LIST_PREF";
	public static final String PREF_WORKORDER_LIST = "WORKORDER_LIST";
	/**
	 * Request codes for startActivityForResult. onActivityResult returns at once for any code
	 * outside this set, and each HAO_CAI code tells it which row field should receive the scanned
	 * code.
	 */
	private static final int CAMERA_REQUEST_CODE = 1001;
	private static final int BARCODE_SCANNER_REQUEST_CODE = 1002;
	private static final int BARCODE_SCANNER_REQUEST_CODE_HAO_CAI = 1003;
	private static final int BARCODE_SCANNER_REQUEST_CODE_HAO_CAI_RECYCLE = 1006;
	private static final int BARCODE_SCANNER_REQUEST_CODE_HAO_CAI_OTHER = 1007;
	private static final int BARCODE_SCANNER_REQUEST_CODE_HAO_CAI_RECYCLE_OTHER = 1008;
	
	/**
	 * Set only for a single reply, from the "workOrder" extra when type is not "batch".
	 * Single-reply code such as initControls, doSubmit, doSubmitUpload and parseResult reads it
	 * without a null check.
	 */
	private WorkOrder workOrder;
	/**
	 * Set only in batch mode. Only entries whose isSelected() is true get photos attached, appear
	 * in the submitted list, and are matched against the ids the server returns.
	 */
	private List<WorkOrder> workOrderList;
	/**
	 * Filled by parseBatchResult by matching the returned success and error ids against the
	 * selected orders. Both lists go back to the caller as Serializable result extras.
	 */
	private List<WorkOrder> successWorkOrderList = new ArrayList<WorkOrder>();
	private List<WorkOrder> errorWorkOrderList = new ArrayList<WorkOrder>();
	/**
	 * Replaced by every createPgDialog call. Each callback therefore dismisses whichever dialog
	 * was created last, which is the one shown for its own request while requests do not overlap.
	 */
	private ProgressDialog mPgDialog;
	private Resources res;
	
	private Context context;
	private EditText mContent;
	private EditText mBarcode;
	private EditText mMaxrate;
	private EditText mAvgrate;
	private EditText mAvgminpercent;
	private EditText mUnreachReason;
	private EditText mReplyEndTime;
	private Button mFtthRateBtn;
	private GridView mImageGarlleyView;
	private Button mConfirmBtn;
	private Button mCancelBtn;
	private Button mTakeBarcodeBtn;
	private Button mTakePhotoBtn;
	private TextView mReplyOrderId;
	private TextView mReplyOrderServiceName;
	private ImageView replyOrderImage;
	private boolean isAllSuccess;
	
	/**
	 * Holds the captured photos. initGridViewControls creates it during onCreate, so it is
	 * non-null afterwards. Its count drives both upload loops and the progress hint, and its items
	 * give the thumbnail path of each upload.
	 */
	private MultiCaptureItemAdapter mAdapter = null;
	private Session session;
	private String signinAddr = "";
	private double longitude = 0.0;
	private double latitude = 0.0;
	
	/**
	 * Copied unchanged into both submit payloads. It comes from the "isFaul" extra in batch mode,
	 * or from the same key in the extras bundle for a single order.
	 */
	private String isFaul = "0";
	private double replyDistance = 0.0;
	private String type;
	/**是否有无耗材**/
	private LinearLayout ifHas;
	/**
	 * Accumulator for a scanned consumable code. It is cleared when a row is added and again right
	 * after each scan result is written into the row's field.
	 */
	private String result_hao_cai = "";
	
	/**耗材部分**/
	private Spinner sp_reply_work_order;
	private Button replyorder_confirm_btn,bt_repl_scanCode,bt_add_type_reply,bt_del_type_reply,bt_other_type_reply;
	private LinearLayout barcode_ly,lv_linerLayout,barcode_ly_other;
	private RadioButton yes_rb,no_rb;
	private EditText et_reply_work_order,et_QrCode_reply_work_order;
	private TextView tv_danwei;
	private ArrayAdapter<String> arrayAdapter;
	/**
	 * Consumable names and their units, index-aligned: danwei_arr[i] is the unit for choose[i].
	 * Both are static, so they outlive this activity instance, and they stay null until the first
	 * name-list response succeeds.
	 */
	private static String[] choose = null;
	private static String[] danwei_arr = null;
	/**
	 * Rebuilt by checkHaoCai from the consumable rows and sent as hao_cai_item_num. Each element
	 * carries name, danwei, num and qrcode strings.
	 */
	private JSONArray hao_cai_item_num = new JSONArray();
	private JSONObject hao_cai_in_one;
	/**
	 * Sent as hao_cai_isloss. It starts at 1, so unless the "no" button is chosen, checkHaoCai
	 * requires at least one consumable row.
	 */
	private int haocai_Radio_isCheck = 1;//1：添加耗材 ；0：未使用耗材 ；
	
	//其他物料
	private EditText et_QrCode_reply_work_order_other,et_reply_work_order_other,et_reply_name_other;
	private Spinner sp_reply_work_order_other_danwei;
	private ArrayAdapter<String> arrayAdapter_meti_other_danwei;
	/**
	 * Fixed unit choices for the free-text terminal rows, used by both the consumable and the
	 * recycle sections.
	 */
	private static String[] choose_other_danwei = {"台"};
	private TextView tv_danwei_qita;
	private String result_hao_cai_other = "";
	
	/**
	 * Next tags for a consumable name spinner and for its unit label. Both advance together in the
	 * add handler, so the n-th row added (from 0) gets spinner 100+n and label 500+n.
	 * SpinnerSelectedListener relies on that constant gap of 400.
	 */
	private int SPIN_tag = 100;//标记
	private int TV_TAG = 500;//标记
	//金属耗材
	private LinearLayout ifHas_ly_meti,lv_linerLayout_meti,barcode_ly_meti,barcode_ly_meti_other;
	private RadioButton yes_meti,no_mti;
	private Button bt_add_type_reply_meti,bt_del_type_reply_meti,bt_other_type_reply_meti;
	/**
	 * Rebuilt by checkHaoCai from the metal rows and sent as hao_cai_meti_item_num. Elements carry
	 * name, danwei and num but no qrcode, since metal rows have no code field.
	 */
	private JSONArray hao_cai_meti_item_num = new JSONArray();
	private JSONObject hao_cai_meti_in_one;
	private Spinner sp_reply_work_order_meti;
	private TextView tv_danwei_meti;
	private EditText et_reply_work_order_meti;
	private ArrayAdapter<String> arrayAdapter_meti;
	/**
	 * Metal names and units, index-aligned the same way as choose and danwei_arr. They are static
	 * and stay null until parseResultForHaoCaiMeti succeeds.
	 */
	private static String[] choose_meti = null;
	private static String[] danwei_meti_arr = null;
	/**
	 * Sent as haocai_Radio_isCheck_meti. It also starts at 1, so a metal row is required until the
	 * metal "no" button is chosen.
	 */
	private int haocai_Radio_isCheck_meti = 1;//1：添加耗材 ；0：未使用耗材 ；
	
	//其他物料
	private EditText et_reply_name_meti_other,et_reply_work_order_meti_other;
	private Spinner sp_reply_work_order_meti_other_danwei;
	/**
	 * Unit choices offered in each free-text metal row.
	 */
	private static String[] choose_meti_other_danwei = {"个","米"};
	private TextView tv_reply_work_order_meti_other;
	
	/**
	 * Metal row tags: spinner 350+n and label 650+n, a gap of 300 that SpinnerSelectedMetiListener
	 * adds back to find the label.
	 */
	private int SPIN_tag_meti = 350;//标记
	private int TV_TAG_METI = 650;//标记
	
	//回收终端
	private LinearLayout ifHas_recycle;
	private LinearLayout barcode_ly_recycle,lv_linerLayout_recycle,barcode_ly_other_recycle;
	private Button bt_add_type_reply_recycle,bt_del_type_reply_recycle,bt_other_type_reply_recycle,bt_repl_scanCode_recycle;
	private RadioButton yes_rb_recycle,no_rb_recycle;
	private EditText et_reply_work_order_recycle;
	private Spinner sp_reply_work_order_recycle;
	private TextView tv_danwei_recycle;
	/**
	 * Rebuilt by checkHaoCai from both recycle containers and sent as hao_cai_item_num_recycle,
	 * with the same four keys as the consumable array.
	 */
	private JSONArray hao_cai_item_num_recycle = new JSONArray();
	private JSONObject hao_cai_in_one_recycle;
	/**
	 * Starts at 0, unlike the other two flags, so the recycle section needs rows only after its
	 * "yes" button is chosen.
	 */
	private int haocai_Radio_isCheck_recycle = 0;//1：有回收终端 ；0：无回收终端 ；
	private String result_hao_cai_recycle = "";
	/**
	 * Recycle row tags: spinner 250+n and label 550+n, a gap of 300 matching
	 * SpinnerSelectedRecycleListener.
	 */
	private int SPIN_tag_recycle = 250;//标记
	private int TV_TAG_RECYCLE = 550;//标记
	
	/**
	 * Index of the photo now uploading. Both upload parsers advance it, and it returns to 0 after
	 * the last photo is handed to a submit method or when the progress dialog is cancelled.
	 * createPgDialog also shows it in the hint.
	 */
	private int curPhotoPos = 0;
	/**
	 * Accumulate "id;" and "name;" from each successful upload, in upload order. For example,
	 * record ids 11 and 12 give "11;12;". The strings are passed to doSubmit or doBatchSubmit as
	 * fileId and fileName.
	 */
	String photoRecordArr = "";
	String photoNameArr = "";
	private AjaxCallback<JSONObject> haocaiinfoCallback;
	private AjaxCallback<JSONObject> haocaiMetiinfoCallback;
	private AjaxCallback<JSONObject> batchUploadCallback;
	private JsonAjaxCallback<JSONObject> batchReplyOrderCallback;
	/**
	 * @Fields replyOrderCallback : replyOrder async http client interface callback对象
	 */
	private AjaxCallback<JSONObject> replyOrderCallback;
	private AjaxCallback<JSONObject> ftthRateCallback;
	private AjaxCallback<JSONObject> uploadCallback;
	
	/**
	 * Static file name of the photo being captured. handleTakingPhotos sets it before the camera
	 * starts, and onActivityResult and the handler later rebuild the photo, thumbnail and square
	 * thumbnail paths from it.
	 */
	private static String  currPhotoName;
	private Bitmap bitmap;
	/**
	 * The order of steps matters. The intent is read first so that type, workOrder and
	 * workOrderList are set before initControls uses them. The name-list requests start before the
	 * controls are wired, so their responses can arrive while the user fills in the form.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reply_order_kt);
		res = getResources();
		context = this;
		session = mAppContext.getSession();
		// A missing preference falls back to "0". A stored value that is not a number would make
		// parseDouble throw here.
		replyDistance = Double.parseDouble(getSharedPreferences("configDistance", MODE_PRIVATE).getString("replyDistance","0"));
		/**根据是否耗材选择**/
		ifHas = (LinearLayout)findViewById(R.id.ifHas);//是否有耗材
		ifHas_ly_meti = (LinearLayout)findViewById(R.id.ifHas_ly_meti);//是否有金属耗材
		ifHas_recycle = (LinearLayout)findViewById(R.id.ifHas_recycle);//是否有回收终端
		
		lv_linerLayout = (LinearLayout)findViewById(R.id.lv_linerLayout);
		lv_linerLayout_meti = (LinearLayout)findViewById(R.id.lv_linerLayout_meti);
		lv_linerLayout_recycle = (LinearLayout)findViewById(R.id.lv_linerLayout_recycle);
		// The bundle can be null when the activity is started without extras; only the
		// single-order branch reads it.
		Bundle data = getIntent().getExtras();
		type = getIntent().getStringExtra("type");
		// Batch mode hides every consumable section. The batch confirm path never calls
		// checkHaoCai, and doBatchSubmit sends no row data.
		if(type != null && type.equals("batch")){
			workOrderList = (List<WorkOrder>)getIntent().getSerializableExtra("workOrder");
			ifHas.setVisibility(View.GONE);
			ifHas_ly_meti.setVisibility(View.GONE);
			ifHas_recycle.setVisibility(View.GONE);
			lv_linerLayout.setVisibility(View.GONE);//耗材
			lv_linerLayout_meti.setVisibility(View.GONE);//金属耗材
			lv_linerLayout_recycle.setVisibility(View.GONE);//回收终端
			isFaul = getIntent().getStringExtra("isFaul");
		}else{
			// A single reply needs the "workOrder" extra: initControls reads workOrder for the
			// header, and changeVisibility reads its service name.
			if(data != null && data.containsKey("workOrder")){
				workOrder = (WorkOrder)data.getSerializable("workOrder");
				isFaul = data.getString("isFaul");
			}	
		}
		
		// Both requests are asynchronous. Until their responses fill choose and choose_meti, the
		// add-row buttons for named items return without adding anything.
		getNameForHaoCai();
		getNameForHaoCai_Meti();
		
		initControls();
		initGridViewControls();
		
		// Speed figures are fetched on open only for a single reply. doSubmitFttHRate itself also
		// skips orders whose service name lacks "CPN".
		if(type == null || type.equals("")){
			doSubmitFttHRate();//获取速率信息
		}
	}
	
	/**获取非金属耗材名字**/
	private void getNameForHaoCai(){
		// Posts the staff id and name as JSON to the consumable info endpoint. The response is
		// handled asynchronously by parseResultForHaoCai, which fills choose and danwei_arr for
		// the consumable and recycle rows.
		StringBuffer showViewResId = new StringBuffer();
		String url = showViewResId.append("http://203.0.113.10:9001/MOBILE").append("/api/client/getresult/haocai/info").toString();
		Map<String, Object> params = null;
		JSONObject json = new JSONObject();
		try {
			json.put("staffId", session.getStaffInfo().getStaffId());
			json.put("staffName", session.getStaffInfo().getStaffName());
			params = ParamHelper.buildJSONParam(url, json);
			
			haocaiinfoCallback = new JsonAjaxCallback<JSONObject>() {
				@Override
				public void callback(String url, JSONObject json, AjaxStatus status) {
					parseResultForHaoCai(url, json, status);
				}
			};
		} catch (JSONException e) {
			e.printStackTrace();
		}
		aQuery.ajax(url, params, JSONObject.class, haocaiinfoCallback);
	}
	
	/**获取金属耗材名字**/
	private void getNameForHaoCai_Meti(){
		// Same request shape as getNameForHaoCai but for metal materials. parseResultForHaoCaiMeti
		// fills choose_meti and danwei_meti_arr for the metal rows.
		StringBuffer showViewResId = new StringBuffer();
		String url = showViewResId.append("http://203.0.113.10:9001/MOBILE").append("/api/client/getresult/haocai/meti/info").toString();
		Map<String, Object> params = null;
		JSONObject json = new JSONObject();
		try {
			json.put("staffId", session.getStaffInfo().getStaffId());
			json.put("staffName", session.getStaffInfo().getStaffName());
			params = ParamHelper.buildJSONParam(url, json);
			
			haocaiMetiinfoCallback = new JsonAjaxCallback<JSONObject>() {
				@Override
				public void callback(String url, JSONObject json, AjaxStatus status) {
					parseResultForHaoCaiMeti(url, json, status);
				}
			};
		} catch (JSONException e) {
			e.printStackTrace();
		}
		aQuery.ajax(url, params, JSONObject.class, haocaiMetiinfoCallback);
	}
	/**
	 * @Title: initControls 
	 * @Description: 初始化控件
	 * @return void
	 */
	private void initControls(){
		/**
		 * 非金属耗材
		 */
		bt_add_type_reply = (Button)findViewById(R.id.bt_add_type_reply);
		// The three sections follow one pattern: a container for rows picked from a name list, a
		// container for free-text rows, and add, delete and sometimes scan buttons that act on
		// both containers together.
		barcode_ly = (LinearLayout)findViewById(R.id.barcode_ly);
		barcode_ly_other = (LinearLayout)findViewById(R.id.barcode_ly_other);
		bt_del_type_reply = (Button)findViewById(R.id.bt_del_type_reply);//删除扫描条目
		replyorder_confirm_btn = (Button)findViewById(R.id.replyorder_confirm_btn);
		yes_rb = (RadioButton)findViewById(R.id.yes_rb);//有耗材
		no_rb = (RadioButton)findViewById(R.id.no_rb);//无耗材
		bt_other_type_reply = (Button)findViewById(R.id.bt_other_type_reply);
		bt_repl_scanCode = (Button)findViewById(R.id.bt_repl_scanCode);
		
		/**
		 * 金属耗材
		 */
		bt_add_type_reply_meti = (Button)findViewById(R.id.bt_add_type_reply_meti);
		barcode_ly_meti = (LinearLayout)findViewById(R.id.barcode_ly_meti);
		barcode_ly_meti_other = (LinearLayout)findViewById(R.id.barcode_ly_meti_other);
		bt_del_type_reply_meti = (Button)findViewById(R.id.bt_del_type_reply_meti);//删除扫描条目
		yes_meti = (RadioButton)findViewById(R.id.yes_meti);
		bt_other_type_reply_meti = (Button)findViewById(R.id.bt_other_type_reply_meti);
		no_mti = (RadioButton)findViewById(R.id.no_mti);
		/**
		 * 回收终端
		 */
		//有无单选按钮
		yes_rb_recycle = (RadioButton)findViewById(R.id.yes_rb_recycle);
		no_rb_recycle = (RadioButton)findViewById(R.id.no_rb_recycle);
		bt_add_type_reply_recycle = (Button)findViewById(R.id.bt_add_type_reply_recycle);
		barcode_ly_recycle = (LinearLayout)findViewById(R.id.barcode_ly_recycle);
		barcode_ly_other_recycle = (LinearLayout)findViewById(R.id.barcode_ly_other_recycle);
		bt_del_type_reply_recycle = (Button)findViewById(R.id.bt_del_type_reply_recycle);//删除扫描条目
		bt_repl_scanCode_recycle = (Button)findViewById(R.id.bt_repl_scanCode_recycle);
		bt_other_type_reply_recycle = (Button)findViewById(R.id.bt_other_type_reply_recycle);//其他添加按钮
		
		// Each radio button has its own listener, and only the button that becomes checked changes
		// the flag and the section's visibility. The flag is read later by checkHaoCai and sent by
		// doSubmit.
		yes_rb.setOnCheckedChangeListener(listener);
		no_rb.setOnCheckedChangeListener(listener2);
		
		//添加按钮事件
		bt_add_type_reply.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Inflates one named consumable row. If the name list has not loaded yet, the row
				// is dropped without being added, so rows never hold an empty spinner.
				LinearLayout ll = (LinearLayout) LayoutInflater.from(ReplyOrderKtActivity.this).inflate(R.layout.item_type, null);
				result_hao_cai = "";//增加条目的时候 先清空条形码
				if (choose == null) {
					return;
				}
				
				// Each row gets its own adapter over the shared static name array, so a later
				// reload of choose does not change rows already on screen.
				arrayAdapter = new ArrayAdapter<String>(ReplyOrderKtActivity.this, android.R.layout.simple_spinner_item, choose);
				arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				tv_danwei = (TextView)ll.findViewById(R.id.tv_reply_work_order);
				// Label and spinner take the current counters and both then advance. This keeps
				// spinner tag + 400 equal to the label tag; the first row gets 100 and 500, the
				// second 101 and 501.
				tv_danwei.setTag(TV_TAG);//写入标记 用来选择时计算
				TV_TAG++;
				sp_reply_work_order = (Spinner)ll.findViewById(R.id.sp_reply_work_order);
				et_reply_work_order = (EditText)ll.findViewById(R.id.et_reply_work_order);
				et_reply_work_order.setText("1");
				et_reply_work_order.setInputType(InputType.TYPE_CLASS_PHONE);
				sp_reply_work_order.setAdapter(arrayAdapter);
				sp_reply_work_order.setSelection(0, true);
				// The listener fills this row's unit label from danwei_arr whenever a name is
				// selected. The quantity starts at "1" so a row passes checkHaoCai once it has a
				// code.
				sp_reply_work_order.setOnItemSelectedListener(new SpinnerSelectedListener());
				sp_reply_work_order.setTag(SPIN_tag);//写入标记 用来选择时计算
				SPIN_tag++;
				barcode_ly.addView(ll);
			}
		});
		
		//其他添加事件
		bt_other_type_reply.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Inflates a free-text terminal row with name, quantity, unit spinner and code
				// fields. It needs no loaded list, so it can be added at any time.
				LinearLayout ll = (LinearLayout) LayoutInflater.from(ReplyOrderKtActivity.this).inflate(R.layout.item_type_other, null);
				result_hao_cai_other = "";//增加条目的时候 先清空条形码
				arrayAdapter_meti_other_danwei = new ArrayAdapter<String>(ReplyOrderKtActivity.this, android.R.layout.simple_spinner_item, choose_other_danwei);
				arrayAdapter_meti_other_danwei.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				sp_reply_work_order_other_danwei = (Spinner)ll.findViewById(R.id.sp_reply_work_order_other_danwei);
				sp_reply_work_order_other_danwei.setAdapter(arrayAdapter_meti_other_danwei);
				tv_danwei_qita = (TextView)ll.findViewById(R.id.tv_reply_work_order_other);
				
				et_reply_name_other = (EditText)ll.findViewById(R.id.et_reply_name_other);
				et_reply_work_order_other = (EditText)ll.findViewById(R.id.et_reply_work_order_other);
				et_reply_work_order_other.setText("1");
				et_reply_work_order_other.setInputType(InputType.TYPE_CLASS_PHONE);
				
				barcode_ly_other.addView(ll);
			}
		});
		
		//动态添加扫描按钮事件
		bt_repl_scanCode.setOnClickListener(initListeners(mContent));
		
		//删除扫描条目
		bt_del_type_reply.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Removes every checked row from both consumable containers. Walking the indexes
				// downward keeps the children not yet visited at their positions after a removal,
				// and j counts removals so an empty selection shows a prompt.
				int j = 0;
				CheckBox input_barcode_box ;
				for (int i = barcode_ly.getChildCount()-1; i >=0; i--) {
					View v = barcode_ly.getChildAt(i);
					if (v instanceof LinearLayout) {
						input_barcode_box = (CheckBox)v.findViewById(R.id.input_barcode_box);
						if (input_barcode_box.isChecked()) {
							barcode_ly.removeView(v);
							j++;
						}
						
					}
				}
				for (int i = barcode_ly_other.getChildCount()-1; i >=0; i--) {
					View v = barcode_ly_other.getChildAt(i);
					if (v instanceof LinearLayout) {
						input_barcode_box = (CheckBox)v.findViewById(R.id.input_barcode_box_other);
						if (input_barcode_box.isChecked()) {
							barcode_ly_other.removeView(v);
							j++;
						}
					}
				}
				if (j == 0) {
					UIHelper.toastMessage(ReplyOrderKtActivity.this, "请选择需要删除的条目", Toast.LENGTH_LONG);
				}
				
			}
		});
		
		/**
		 * 金属耗材
		 */
		yes_meti.setOnCheckedChangeListener(listener_meti);
		no_mti.setOnCheckedChangeListener(listener_meti2);
		//添加金属耗材按钮
		bt_add_type_reply_meti.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Metal rows have no code field. Their tags pair spinner 350+n with label 650+n,
				// and the quantity starts at "1".
				LinearLayout ll = (LinearLayout) LayoutInflater.from(ReplyOrderKtActivity.this).inflate(R.layout.item_type_meti, null);
				if (choose_meti == null) {
					return;
				}
				arrayAdapter_meti = new ArrayAdapter<String>(ReplyOrderKtActivity.this, android.R.layout.simple_spinner_item, choose_meti);
				arrayAdapter_meti.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				sp_reply_work_order_meti = (Spinner)ll.findViewById(R.id.sp_reply_work_order_meti);//名字
				sp_reply_work_order_meti.setTag(SPIN_tag_meti);//写入标记 用来选择时计算
				SPIN_tag_meti++;
				tv_danwei_meti = (TextView)ll.findViewById(R.id.tv_reply_work_order_meti);//单位
				et_reply_work_order_meti = (EditText)ll.findViewById(R.id.et_reply_work_order_meti);//耗材数量
				et_reply_work_order_meti.setText("1");
				et_reply_work_order_meti.setInputType(InputType.TYPE_CLASS_PHONE);
				sp_reply_work_order_meti.setAdapter(arrayAdapter_meti);
				sp_reply_work_order_meti.setSelection(0, true);
				sp_reply_work_order_meti.setOnItemSelectedListener(new SpinnerSelectedMetiListener());
				tv_danwei_meti.setTag(TV_TAG_METI);//写入标记 用来选择时计算
				TV_TAG_METI++;
				barcode_ly_meti.addView(ll);
			}
		});
		
		//其他添加事件
		bt_other_type_reply_meti.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Free-text metal row. Unlike the terminal rows its quantity starts empty, so
				// checkHaoCai rejects the row until a name and quantity are typed.
				LinearLayout ll = (LinearLayout) LayoutInflater.from(ReplyOrderKtActivity.this).inflate(R.layout.item_type_meti_other, null);
				arrayAdapter_meti_other_danwei = new ArrayAdapter<String>(ReplyOrderKtActivity.this, android.R.layout.simple_spinner_item, choose_meti_other_danwei);
				arrayAdapter_meti_other_danwei.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				sp_reply_work_order_meti_other_danwei = (Spinner)ll.findViewById(R.id.sp_reply_work_order_meti_other_danwei);
				sp_reply_work_order_meti_other_danwei.setAdapter(arrayAdapter_meti_other_danwei);
				
				et_reply_name_meti_other = (EditText)ll.findViewById(R.id.et_reply_name_meti_other);//名称
				et_reply_work_order_meti_other = (EditText)ll.findViewById(R.id.et_reply_work_order_meti_other);//数量
				et_reply_work_order_meti_other.setInputType(InputType.TYPE_CLASS_PHONE);
				
				barcode_ly_meti_other.addView(ll);
			}
		});
		
		//删除扫描条目------删除金属耗材
		bt_del_type_reply_meti.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Same downward removal as the consumable delete, applied to the two metal
				// containers.
				int j = 0;
				CheckBox input_barcode_box ;
				for (int i = barcode_ly_meti.getChildCount()-1; i >=0; i--) {
					View v = barcode_ly_meti.getChildAt(i);
					if (v instanceof LinearLayout) {
						input_barcode_box = (CheckBox)v.findViewById(R.id.input_barcode_box_meti);
						if (input_barcode_box.isChecked()) {
							barcode_ly_meti.removeView(v);
							j++;
						}
						
					}
				}
				for (int i = barcode_ly_meti_other.getChildCount()-1; i >=0; i--) {
					View v = barcode_ly_meti_other.getChildAt(i);
					if (v instanceof LinearLayout) {
						input_barcode_box = (CheckBox)v.findViewById(R.id.input_barcode_box_meti_other);
						if (input_barcode_box.isChecked()) {
							barcode_ly_meti_other.removeView(v);
							j++;
						}
					}
				}
				if (j == 0) {
					UIHelper.toastMessage(ReplyOrderKtActivity.this, "请选择需要删除的条目", Toast.LENGTH_LONG);
				}
			}
		});
		
		/**
		 * 回收终端
		 */
		//回收终端有无的选择按钮
		yes_rb_recycle.setOnCheckedChangeListener(listener_recycle);
		no_rb_recycle.setOnCheckedChangeListener(listener2_recycle);
		
		//添加回收终端按钮
		bt_add_type_reply_recycle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Recycle rows reuse the consumable row layout and the consumable name list. Their
				// view ids therefore match consumable rows, but they sit in a separate container
				// and take their own tag range.
				LinearLayout convertView = (LinearLayout) LayoutInflater.from(ReplyOrderKtActivity.this).inflate(R.layout.item_type, null);
				result_hao_cai_recycle = "";//增加条目的时候 先清空条形码
				if (choose == null) {
					return;
				}
				
				arrayAdapter = new ArrayAdapter<String>(ReplyOrderKtActivity.this, android.R.layout.simple_spinner_item, choose);
				arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				tv_danwei_recycle = (TextView)convertView.findViewById(R.id.tv_reply_work_order);
				// Recycle tags start at 550 for the label and 250 for the spinner, keeping the 300
				// gap that SpinnerSelectedRecycleListener adds back.
				tv_danwei_recycle.setTag(TV_TAG_RECYCLE);//写入标记 用来选择时计算
				TV_TAG_RECYCLE++;
				
				sp_reply_work_order_recycle = (Spinner)convertView.findViewById(R.id.sp_reply_work_order);
				et_reply_work_order_recycle = (EditText)convertView.findViewById(R.id.et_reply_work_order);
				et_reply_work_order_recycle.setText("1");
				et_reply_work_order_recycle.setInputType(InputType.TYPE_CLASS_PHONE);
				sp_reply_work_order_recycle.setAdapter(arrayAdapter);
				sp_reply_work_order_recycle.setSelection(0, true);
				sp_reply_work_order_recycle.setOnItemSelectedListener(new SpinnerSelectedRecycleListener());
				sp_reply_work_order_recycle.setTag(SPIN_tag_recycle);//写入标记 用来选择时计算
				SPIN_tag_recycle++;
				barcode_ly_recycle.addView(convertView);
			}
		});
		
		//动态添加扫描按钮事件--------扫描条形码 回收终端
		bt_repl_scanCode_recycle.setOnClickListener(initListeners(mContent));
		
		//回收终端 其他添加事件
		bt_other_type_reply_recycle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Free-text recycle row. It uses the same layout and the same field references as
				// the consumable free-text rows, but is added to the recycle container.
				LinearLayout ll_other = (LinearLayout) LayoutInflater.from(ReplyOrderKtActivity.this).inflate(R.layout.item_type_other, null);
				result_hao_cai_other = "";//增加条目的时候 先清空条形码
				arrayAdapter_meti_other_danwei = new ArrayAdapter<String>(ReplyOrderKtActivity.this, android.R.layout.simple_spinner_item, choose_other_danwei);
				arrayAdapter_meti_other_danwei.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				sp_reply_work_order_other_danwei = (Spinner)ll_other.findViewById(R.id.sp_reply_work_order_other_danwei);
				sp_reply_work_order_other_danwei.setAdapter(arrayAdapter_meti_other_danwei);
				tv_danwei_qita = (TextView)ll_other.findViewById(R.id.tv_reply_work_order_other);
				et_reply_name_other = (EditText)ll_other.findViewById(R.id.et_reply_name_other);
				et_reply_work_order_other = (EditText)ll_other.findViewById(R.id.et_reply_work_order_other);
				et_reply_work_order_other.setText("1");
				et_reply_work_order_other.setInputType(InputType.TYPE_CLASS_PHONE);
				
				barcode_ly_other_recycle.addView(ll_other);
			}
		});
		
		//删除扫描条目------回收终端内删除
		bt_del_type_reply_recycle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Same downward removal over the two recycle containers, with the same prompt when
				// nothing was checked.
				int j = 0;
				CheckBox input_barcode_box ;
				for (int i = barcode_ly_recycle.getChildCount()-1; i >=0; i--) {
					View v = barcode_ly_recycle.getChildAt(i);
					if (v instanceof LinearLayout) {
						input_barcode_box = (CheckBox)v.findViewById(R.id.input_barcode_box);
						if (input_barcode_box.isChecked()) {
							barcode_ly_recycle.removeView(v);
							j++;
						}
						
					}
				}
				for (int i = barcode_ly_other_recycle.getChildCount()-1; i >=0; i--) {
					View v = barcode_ly_other_recycle.getChildAt(i);
					if (v instanceof LinearLayout) {
						input_barcode_box = (CheckBox)v.findViewById(R.id.input_barcode_box_other);
						if (input_barcode_box.isChecked()) {
							barcode_ly_other_recycle.removeView(v);
							j++;
						}
					}
				}
				if (j == 0) {
					UIHelper.toastMessage(ReplyOrderKtActivity.this, "请选择需要删除的条目", Toast.LENGTH_LONG);
				}
			}
		});
		
		/**
		 * 工单回复部分
		 */
		replyorder_confirm_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				doSubmitUpload();//工单回复
			}
		});
		
		//如果耗材有数据才进行适配
		if (choose != null) {
			arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, choose);
			arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			arrayAdapter_meti = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, choose_meti);
			arrayAdapter_meti.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		}
		
		mReplyOrderId = (TextView) findViewById(R.id.replyorder_workorderid_tv);
		mReplyOrderServiceName = (TextView) findViewById(R.id.replyorder_servicename_tv);
		if(type != null && type.equals("batch")){
			mReplyOrderId.setText("订单编码:批量处理");
			mReplyOrderServiceName.setText("业务名称:批量处理");
		}else{
			mReplyOrderId.setText("订单编码:" + workOrder.getOrderCode());
			mReplyOrderServiceName.setText("业务名称:" + workOrder.getServiceName());
		}
		
		mBarcode = (EditText) findViewById(R.id.replyorder_barcode_et);
		
		mContent = (EditText) findViewById(R.id.replyorder_content_et);
		
		mMaxrate = (EditText) findViewById(R.id.max_rate_et);
		// The speed fields are read-only. TYPE_NULL suppresses the keyboard, and
		// parseFtthRateResult fills them.
		mMaxrate.setInputType(InputType.TYPE_NULL);
		mAvgrate = (EditText) findViewById(R.id.avg_rate_et);
		mAvgrate.setInputType(InputType.TYPE_NULL);
		
		mAvgminpercent = (EditText) findViewById(R.id.avgminpercent_et);
		mAvgminpercent.setInputType(InputType.TYPE_NULL);
		
		mUnreachReason = (EditText) findViewById(R.id.unreach_reason_et);
		// Enabled only when parseFtthRateResult sees either rate flagged "1".
		mUnreachReason.setEnabled(false);
		
		mFtthRateBtn = (Button) findViewById(R.id.ftth_rate_btn);
		// In batch mode every order is checked, so one order whose service name lacks "CPN" hides
		// the speed fields for the whole batch.
		if(type != null && type.equals("batch")){
			for(int i = 0; i< workOrderList.size(); i++){
				changeVisibility(workOrderList.get(i));
			}
		} else {
			changeVisibility(workOrder);
		}
		
		mFtthRateBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doSubmitFttHRate();//获取网络测速信息
			}
		});
		
		// The end time defaults to the current time in "yyyy-MM-dd HH:mm:ss" and can only be
		// changed through the picker, since TYPE_NULL blocks typing.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String defaultDateTime = sdf.format(new Date());
		mReplyEndTime = (EditText) findViewById(R.id.reply_end_time_et);
		mReplyEndTime.setInputType(InputType.TYPE_NULL);
		mReplyEndTime.setText(defaultDateTime);
		mReplyEndTime.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideIM(v);
				
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				String dateTime = sdf.format(new Date());
				DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil( ReplyOrderKtActivity.this, dateTime);
				dateTimePicKDialog.dateTimePicKDialogForReply(mReplyEndTime);
			}
		});
		
		// Looked up by the same id as replyorder_confirm_btn. Setting this listener replaces the
		// one attached earlier, so the branching below is what runs on confirm.
		mConfirmBtn = (Button) findViewById(R.id.replyorder_confirm_btn);
		mConfirmBtn.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				//批量
				if(type != null && type.equals("batch")){
					// Batch path: the content text is required. The first order's type name then
					// decides the route for the whole batch. "正常工单" needs at least one photo and
					// starts the batch upload chain, "拆单" and "追单" submit with empty photo
					// strings, and any other type name does nothing.
					if(StringUtils.isBlank(mContent.getText())) {
						UIHelper.toastMessage(ReplyOrderKtActivity.this, R.string.replyorder_content_null);
					}else {
						//正常工单：图片批量上传
						if("正常工单".equals(workOrderList.get(0).getWorkOrderTypeName())) {
							if(mAdapter == null || mAdapter.getCount() == 0) {
								UIHelper.toastMessage(ReplyOrderKtActivity.this, R.string.replyorder_photo_null);
							}else {
								doBatchSubmitUpload();
							}
						}
						//拆单、追单：直接批量提交
						else if("拆单".equals(workOrderList.get(0).getWorkOrderTypeName()) || "追单".equals(workOrderList.get(0).getWorkOrderTypeName())) {
							doBatchSubmit("","");
						}
					}
				}else{
					// Single path: first the content text, then checkHaoCai, which shows its own
					// toast on failure and also rebuilds the three arrays doSubmit sends, then the
					// same type-based routing.
					if(StringUtils.isBlank(mContent.getText())) {
						UIHelper.toastMessage(ReplyOrderKtActivity.this, R.string.replyorder_content_null);
					}else {
						if (1 == checkHaoCai()) {
							//回单失败
						}else{
							if("正常工单".equals(workOrder.getWorkOrderTypeName())) {
								doSubmitUpload();
							}else if("拆单".equals(workOrder.getWorkOrderTypeName()) || "追单".equals(workOrder.getWorkOrderTypeName())){
								doSubmit("","");
							}
						}
					}
				}
			}
		});
		
		mCancelBtn = (Button) findViewById(R.id.replyorder_cancel_btn);
		mCancelBtn.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		mTakePhotoBtn = (Button) findViewById(R.id.replyorder_takephoto_btn);
		mTakePhotoBtn.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				handleTakingPhotos();//拍照
			}
		}); 
		
		mTakeBarcodeBtn = (Button) findViewById(R.id.replyorder_takebarcode_btn);
		mTakeBarcodeBtn.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Implicit action handled by the app's own scanner screen. onActivityResult
				// appends the code it returns under "result" to the barcode field.
				Intent intent = new Intent("com.welvitor.app.intent.action.MyCapture");
				startActivityForResult(intent,BARCODE_SCANNER_REQUEST_CODE);
			}
		}); 
	}
	
	//某些业务不需要获取网络测速信息
	private void changeVisibility(WorkOrder workOrder){
		// Hides the speed inputs and their containers when the service name is present and lacks
		// "CPN". A null service name leaves them visible.
		if(workOrder.getServiceName() != null && workOrder.getServiceName().indexOf("CPN") < 0) {
			mMaxrate.setVisibility(View.GONE);
			mFtthRateBtn.setVisibility(View.GONE);
			findViewById(R.id.relativeLayoutMaxRate).setVisibility(TextView.GONE);
			mAvgrate.setVisibility(View.GONE);
			findViewById(R.id.linearLayoutAvgRate).setVisibility(TextView.GONE);
			mUnreachReason.setVisibility(View.GONE);
			findViewById(R.id.linearLayoutUnreachReason).setVisibility(TextView.GONE);
			mAvgminpercent.setVisibility(View.GONE);
			findViewById(R.id.linearLayoutAvgminpercent).setVisibility(TextView.GONE);
		}
	}
	
	/**
	 * 批量上传照片
	 * @Title: doBatchSubmitUpload 
	 * @return void
	 */
	protected void doBatchSubmitUpload() {
		// Uploads the photo at curPhotoPos once for all selected orders. parseBatchUploadResult
		// calls back into this method until every photo has been sent.
		StringBuilder builder = new StringBuilder();
		Map<String, Object> uploadparams;
		
		try {
			mPgDialog = createPgDialog(R.string.photo_uploading_and_wait);
			mPgDialog.show();
			
			batchUploadCallback = new AjaxCallback<JSONObject>() {
				@Override
				public void callback(String url, JSONObject json, AjaxStatus status) {
					mPgDialog.dismiss();
					parseBatchUploadResult(url, json, status);
				}
			};
			
			Long staffId = SessionManager.getInstance().getStaffId();
			String batchNo = genBatchNo(staffId);
			String photoName = DateUtils.getCurrentDateStr("yyyyMMddHHmmss") + EXTENSION ;
			uploadparams = new HashMap<String, Object>();
			// The thumbnail, not the full image, is decoded and sent as PNG bytes. Any failure in
			// reading or encoding it lands in the catch below, which shows an unknown-error alert.
			uploadparams.put("photoFile", Bitmap2Bytes(ImageUtils.getBitmapByPath(mAdapter.get(curPhotoPos).getThumbnailPath())));
			uploadparams.put("photoName",photoName);
			uploadparams.put("batchNo",batchNo);
			uploadparams.put("staffId",staffId);
			// Selected order ids are joined with a comma after each one; ids 5 and 9 give "5,9,".
			for(int i=0; i<workOrderList.size(); i++){
				if(workOrderList.get(i).isSelected()){
					builder.append(workOrderList.get(i).getWorkOrderId()).append(",");
				}
			}
			uploadparams.put("workOrderIdStr",builder.toString());
			aQuery.ajax("http://203.0.113.10:9001/MOBILE" + "/api/client/upload/batch/photo", uploadparams, JSONObject.class, batchUploadCallback);
		} catch (Exception e1) {
			AlertUtils.showAlert(this, R.string.opt_prompt,R.string.unknown_error);
			e1.printStackTrace();
		}
		
	}
	
	/**
	 * 解析批量上传照片  结果JSON
	 * 上传照片执行模式: 顺序执行
	 * @Title: parseBatchUploadResult 
	 * @param url
	 * @param json
	 * @param status
	 * @return void
	 */
	protected void parseBatchUploadResult(String url, JSONObject json,
			AjaxStatus status) {
		// On success, the returned record id and photo name are appended to the accumulators. If
		// photos remain, the next upload starts; otherwise doBatchSubmit gets the joined strings
		// and curPhotoPos returns to 0. On failure this parser leaves curPhotoPos unchanged.
		JsonResultParser parser = new JsonResultParser(this) {
			@Override
			protected void onSuccess(JSONObject json)  throws Exception{
				Long photoRecordId = json.getLong("photoRecordId");
				String photoName = json.getString("photoName");
				++curPhotoPos;
				
				UIHelper.toastMessage(ReplyOrderKtActivity.this, res.getString(R.string.photo_upload_success));
				photoRecordArr = photoRecordArr + photoRecordId + ";";
				photoNameArr = photoNameArr + photoName + ";";
				if(curPhotoPos < mAdapter.getCount()) {
					doBatchSubmitUpload();
				}else {
					UIHelper.toastMessage(ReplyOrderKtActivity.this, "照片已经上传完毕");
					Log.d(TAG, "所有图片已经上传完毕，准备提交回单");
					Log.d(TAG, "照片集ID为："+photoRecordArr);
					Log.d(TAG, "照片集Name为："+photoNameArr);
					doBatchSubmit(photoRecordArr,photoNameArr);
					// doBatchSubmit only queues the request and returns, so this reset runs before
					// the reply arrives.
					curPhotoPos = 0;
				}
			}
		};
		new JsonCallbackHandler(this).handle(url, json, status, parser);
	}
	
	private void doBatchSubmit(String photoRecordArr, String photoNameArr) {
		// Asks the location client for a new fix when it is running. The coordinates read right
		// after are whatever was last stored under the "uploadlocation" keys, falling back to 0
		// and an empty address.
		if(mAppContext.mLocationClientOfAction != null && mAppContext.mLocationClientOfAction.isStarted()) {
			Log.d(TAG, "发起百度定位请求");
			mAppContext.mLocationClientOfAction.requestLocation();
		}
		SharedPreferences usersetting = context.getSharedPreferences("uploadlocation",ReplyOrderKtActivity.MODE_PRIVATE);
		double longitude = Double.parseDouble(usersetting.getString("Location_longitudeOfAction", "0"));
		double latitude = Double.parseDouble(usersetting.getString("Location_latitudeOfAction", "0"));
		String address =usersetting.getString("Location_addressOfAction", "");
		Log.e(TAG, "回单定位：经度=" +  longitude + " 纬度=" + latitude + " " + address);
		// The address toast appears only when an address was stored.
		if (!"".equals(address)) {
			UIHelper.toastMessage(context, "当前回单位置：" + address, Toast.LENGTH_LONG);
		}
		
		JSONObject json = new JSONObject();
		JSONArray jsonArray = new JSONArray();
		JSONObject jsonAll;
		try {
			json.put("staffId", session.getStaffInfo().getStaffId());
			json.put("staffName", session.getStaffInfo().getStaffName());
			json.put("uniquecode", session.getStaffInfo().getUniquecode());
			json.put("orgId", session.getCurrentJob().getOrgId());
			json.put("jobId", session.getCurrentJob().getJobId());
			json.put("finishDate", mReplyEndTime.getText());
			json.put("avgSpeed", mAvgrate.getText());
			json.put("maxSpeed", mMaxrate.getText());
			json.put("avgminpercent", mAvgminpercent.getText());
			json.put("noFinishReason", mUnreachReason.getText());
			json.put("dealResult", mContent.getText().toString());
			json.put("style", "IOM");	
			json.put("fileId", photoRecordArr);	
			json.put("fileName", photoNameArr);	
			json.put("address", address);	
			json.put("isElectron", "0");	
			// Sent as "(longitude,latitude)". With no stored fix this becomes "(0.0,0.0)", since
			// both values default to 0 and print as doubles.
			json.put("gpsCoordinate", "(" + longitude + "," + latitude + ")");	
			// Only selected orders go into "list", each with its work order id, state and order
			// id.
			for(int i= 0; i< workOrderList.size(); i++){
				if(workOrderList.get(i).isSelected()){
					jsonAll = new JSONObject();
					jsonAll.put("workOrderId", workOrderList.get(i).getWorkOrderId());
					jsonAll.put("workOrderState", workOrderList.get(i).getWorkOrderState());
					jsonAll.put("orderId", workOrderList.get(i).getOrderId());
					// A lon or lat that is not a number makes parseDouble throw. The generic catch
					// then shows an unknown-error alert before any request is sent or any dialog
					// is shown.
					if(!workOrderList.get(i).getLon().equals("") && !workOrderList.get(i).getLat().equals("")){
						double lon = Double.parseDouble(workOrderList.get(i).getLon());
						double lat = Double.parseDouble(workOrderList.get(i).getLat());
					}
					jsonArray.put(jsonAll);
				}
			}
			json.put("isFaul", isFaul);	
			json.put("list", jsonArray);	
			json.put("isPreDate", "1");	
			json.put("TOWERMEETTIME", "");	
			json.put("TOWERCOORD", "");	
			
			Map<String, Object> params = ParamHelper.buildJSONParam("http://203.0.113.10:9001/MOBILE" + "/api/client/replyorder/batch/submit", json);
					
			// The submit dialog is created after the payload is complete, so a failure while
			// building the payload never leaves a dialog open.
			mPgDialog = createPgDialog(R.string.submitting_and_wait);
			mPgDialog.show();
			batchReplyOrderCallback = new JsonAjaxCallback<JSONObject>(){
				@Override
				public void callback(String url, JSONObject json, AjaxStatus status) {
					// The dialog is dismissed before parsing, so it closes whatever the outcome.
					mPgDialog.dismiss();
					try {
						parseBatchResult(url, json, status);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			};
			aQuery.ajax("http://203.0.113.10:9001/MOBILE"  + "/api/client/replyorder/batch/submit", params, JSONObject.class, batchReplyOrderCallback);
		}catch (JSONException e2) {
			AlertUtils.showAlert(this, R.string.opt_prompt,R.string.json_parser_failed);
			e2.printStackTrace();
		}catch (Exception ex) {
			AlertUtils.showAlert(this, R.string.opt_prompt,R.string.unknown_error);
			ex.printStackTrace();
		}
	}
	
	protected void parseBatchResult(String url, JSONObject json, AjaxStatus status) throws JSONException {
		JsonResultParser parser = new JsonResultParser(this) {
			@Override
			protected void onSuccess(JSONObject json) throws Exception  {
				// Both fields are comma-separated id strings and may be empty. Each id is compared
				// as text with the selected orders' work order ids, and the first match is added
				// to the success or error list.
				String successWorkOrderIds = json.getString("successWorkOrderIds");
				String errorWorkOrderIds = json.getString("errorWorkOrderIds");
				String[] workOrderId = null;
				if(!"".equals(successWorkOrderIds)){
					workOrderId = successWorkOrderIds.split(",");
					for(int i=0; i< workOrderId.length; i++){
						for(int j=0; j< workOrderList.size(); j++){
							if(workOrderList.get(j).isSelected() && (workOrderList.get(j).getWorkOrderId().toString().equals(workOrderId[i].toString()))){
								successWorkOrderList.add(workOrderList.get(j));
								break;
							}
						}
					}
				}
				if(!"".equals(errorWorkOrderIds)){
					workOrderId = errorWorkOrderIds.split(",");
					for(int i=0; i< workOrderId.length; i++){
						for(int j=0; j< workOrderList.size(); j++){
							if(workOrderList.get(j).isSelected() && (workOrderList.get(j).getWorkOrderId().toString().equals(workOrderId[i].toString()))){
								errorWorkOrderList.add(workOrderList.get(j));
								break;
							}
						}
					}
				}
				
				// When photos were attached and some orders failed, one request per failed
				// selected order posts the staff id and that order's id to the batch photo cancel
				// endpoint. The callbacks only log the returned id.
				if(mAdapter != null && mAdapter.getCount() != 0 && !"".equals(errorWorkOrderIds)) {
					Map<String, Object> uploadparams;
					Long staffId = SessionManager.getInstance().getStaffId();
					workOrderId = errorWorkOrderIds.split(",");
					for(int i=0; i< workOrderId.length; i++){
						for(int j=0; j< workOrderList.size(); j++){
							if(workOrderList.get(j).isSelected() && (workOrderList.get(j).getWorkOrderId().toString().equals(workOrderId[i].toString()))){
								try {
									//删除图片
									batchReplyOrderCallback = new JsonAjaxCallback<JSONObject>() {
										@Override
										public void callback(String url, JSONObject json, AjaxStatus status) {
											mPgDialog.dismiss();
											try {
												parseDelFileRecordResult(url, json, status);
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
									};
									JSONObject json1 = new JSONObject();
									json1.put("staffId",staffId);
									json1.put("errorWorkOrderId",workOrderList.get(j).getWorkOrderId().toString());
									json1.put("photoName","");
									uploadparams = ParamHelper.buildJSONParam("http://203.0.113.10:9001/MOBILE" + "/api/client/upload/batch/photo/cancel", json1);
									aQuery.ajax("http://203.0.113.10:9001/MOBILE" + "/api/client/upload/batch/photo/cancel", uploadparams, JSONObject.class, batchReplyOrderCallback);
								} catch (Exception ex) {
									AlertUtils.showAlert(ReplyOrderKtActivity.this, R.string.opt_prompt,R.string.unknown_error);
									ex.printStackTrace();
								}
							}
						}
					}
				}
				// The lists go back as Serializable extras, and finish runs right away without
				// waiting for any cancel request to complete.
				Intent data = new Intent();
				data.putExtra("successWorkOrderList", (Serializable)successWorkOrderList);
				data.putExtra("errorWorkOrderList", (Serializable)errorWorkOrderList);
				setResult(RESULT_OK, data);
				type = null;
				finish();
			}
			
			@Override
			protected void onFailure(int resultCode, String resultMsg) {
				// On an overall failure with photos attached, a cancel request goes out for every
				// order in the list, selected or not. The default failure handling runs
				// afterwards.
				if(mAdapter != null && mAdapter.getCount() != 0) { 
					Map<String, Object> uploadparams;
					try {
						Long staffId = SessionManager.getInstance().getStaffId();
						for(int j=0; j< workOrderList.size(); j++){
							//删除图片
							batchReplyOrderCallback = new JsonAjaxCallback<JSONObject>() {
								@Override
								public void callback(String url, JSONObject json, AjaxStatus status) {
									mPgDialog.dismiss();
									try {
										parseDelFileRecordResult(url, json, status);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							};
							JSONObject json1 = new JSONObject();
							json1.put("staffId",staffId);
							json1.put("errorWorkOrderId",workOrderList.get(j).getWorkOrderId().toString());
							json1.put("photoName","");
							uploadparams = ParamHelper.buildJSONParam("http://203.0.113.10:9001/MOBILE" + "/api/client/upload/batch/photo/cancel", json1);
							aQuery.ajax("http://203.0.113.10:9001/MOBILE" + "/api/client/upload/batch/photo/cancel", uploadparams, JSONObject.class, batchReplyOrderCallback);
						}
					} catch (Exception ex) {
						AlertUtils.showAlert(ReplyOrderKtActivity.this, R.string.opt_prompt,R.string.unknown_error);
						ex.printStackTrace();
					}
				}
				super.onFailure(resultCode, resultMsg);
			}
		};
		new JsonCallbackHandler(this).handle(url, json, status, parser);
	}

	private void initGridViewControls() {
		// Starts with an empty photo list. Photos enter only through the handler after each
		// capture and leave only through the long-press remove option.
		ArrayList<AppUploadPhoto> mList = new ArrayList<AppUploadPhoto>();
		mAdapter = new MultiCaptureItemAdapter(this, mList);
		mImageGarlleyView = (GridView) findViewById(R.id.gridViewPhotos);
		mImageGarlleyView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> paramAdapterView,
					View paramView, int position, long paramLong) {
				AppUploadPhoto item = mAdapter.get(position);
				String imagePath = item.getPhotoPath();
				UIHelper.showImagePreview(ReplyOrderKtActivity.this, imagePath);
			}
		});
		
		// Long press offers preview or removal. Returning true consumes the long press, so the
		// single-tap preview does not also fire.
		mImageGarlleyView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View child,
					final int position, long id) {
				new AlertDialog.Builder(ReplyOrderKtActivity.this)
				.setTitle(R.string.select_dialog)
				.setItems(R.array.reply_order_pic_opt,
						new DialogInterface.OnClickListener() {// 设置列表显示
							public void onClick(
									DialogInterface dialog,
									int which) {
								// Item 0 of the options array previews the photo and item 1
								// removes it from the adapter, which also removes it from the
								// upload loop.
								switch(which) {
								case 0:
									AppUploadPhoto item = mAdapter.get(position);
									String imagePath = item.getPhotoPath();
									UIHelper.showImagePreview(ReplyOrderKtActivity.this, imagePath);
									
									break;
								case 1:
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
	 * @Title: doTakePhoto 
	 * @return void
	 */
	private void doTakePhoto() {
		// Starts the camera with no output location, unlike handleTakingPhotos. The result still
		// arrives under CAMERA_REQUEST_CODE and is handled with whatever currPhotoName holds.
		try {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			startActivityForResult(intent, CAMERA_REQUEST_CODE);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 提交业务回复的基本信息
	 * @Title: doSubmit 
	 * @return void
	 */
	private void doSubmit(String photoRecordArr, String photoNameArr) {
		//发起百度定位操作
		if(mAppContext.mLocationClientOfAction != null && mAppContext.mLocationClientOfAction.isStarted()) {
			Log.d(TAG, "发起百度定位请求");
			mAppContext.mLocationClientOfAction.requestLocation();
		}
		// The location handling matches doBatchSubmit: a new fix is requested, and the values
		// stored earlier under "uploadlocation" are used, or 0 when absent.
		SharedPreferences usersetting = context.getSharedPreferences("uploadlocation",ReplyOrderKtActivity.MODE_PRIVATE);
		double longitude = Double.parseDouble(usersetting.getString("Location_longitudeOfAction", "0"));
		double latitude = Double.parseDouble(usersetting.getString("Location_latitudeOfAction", "0"));
		String address =usersetting.getString("Location_addressOfAction", "");
		Log.e(TAG, "回单定位：经度=" +  longitude + " 纬度=" + latitude + " " + address);
		if (!"".equals(address)) {
			UIHelper.toastMessage(context, "当前回单位置：" + address, Toast.LENGTH_LONG);
		}
		
		JSONObject json = new JSONObject();
				
		try{
			// The photo-id check applies only in batch mode. A single reply of type "拆单" or "追单"
			// arrives here with empty strings and is still submitted.
			if(type != null && type.equals("batch") && photoRecordArr.length() == 0) {
				UIHelper.toastMessage(this, R.string.upload_pic_null);
			}else {
				json.put("uniquecode", session.getStaffInfo().getUniquecode());
				json.put("staffId", session.getStaffInfo().getStaffId());
				json.put("staffName", session.getStaffInfo().getStaffName());
				json.put("orgId", session.getCurrentJob().getOrgId());
				json.put("jobId", session.getCurrentJob().getJobId());
				json.put("workOrderId", workOrder.getWorkOrderId());
				json.put("workOrderState", workOrder.getWorkOrderState());
				json.put("orderId", workOrder.getOrderId());
				json.put("fileId", photoRecordArr);
				json.put("fileName", photoNameArr);
				json.put("finishDate", mReplyEndTime.getText());
				json.put("avgSpeed", mAvgrate.getText());
				json.put("maxSpeed", mMaxrate.getText());
				json.put("avgminpercent", mAvgminpercent.getText());
				json.put("noFinishReason", mUnreachReason.getText());
				json.put("dealResult", mContent.getText().toString());
				
				json.put("address", address);
				json.put("gpsCoordinate", "(" + longitude + "," + latitude + ")");
				json.put("style", "IOM");	
				json.put("isFaul", isFaul);	
				json.put("isElectron", "0");	
				json.put("isPreDate", "1");
				json.put("TOWERMEETTIME", "");
				json.put("TOWERCOORD", "");
				/**
				 * 添加耗材字段
				 * hao_cai_item_num 非金属耗材条目
				 * hao_cai_meti_item_num 金属耗材条目
				 */
				//非金属耗材
				json.put("hao_cai_item_num", hao_cai_item_num);
				//金属耗材条目
				json.put("hao_cai_meti_item_num", hao_cai_meti_item_num);
				//是否使用耗材 1：使用 0：未使用
				json.put("hao_cai_isloss", haocai_Radio_isCheck);
				//是否使用金属耗材 1：使用 0：未使用
				json.put("haocai_Radio_isCheck_meti", haocai_Radio_isCheck_meti);
				
				//回收终端
				json.put("hao_cai_item_num_recycle", hao_cai_item_num_recycle);
				//是否有回收终端 1：有
				json.put("haocai_Radio_isCheck_recycle", haocai_Radio_isCheck_recycle);
				
				// The three arrays and flags come from the last checkHaoCai run, which the confirm
				// handler performs just before routing here. Sections whose flag is 0 send empty
				// arrays.
				Map<String, Object> params = ParamHelper.buildJSONParam("http://203.0.113.10:9001/MOBILE" + "/api/client/replyorder/submit", json);
				
				mPgDialog = createPgDialog(R.string.submitting_and_wait);
				mPgDialog.show();
				// The callback dismisses the dialog before parsing, so the dialog closes whether
				// the reply succeeds or fails.
				replyOrderCallback = new JsonAjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject json, AjaxStatus status) {
						mPgDialog.dismiss();
						parseResult(url, json, status);
					}
				};
				aQuery.ajax("http://203.0.113.10:9001/MOBILE" + "/api/client/replyorder/submit", params, JSONObject.class, replyOrderCallback);
			}
			
		}catch (JSONException e2) {
			AlertUtils.showAlert(context, R.string.opt_prompt,R.string.json_parser_failed);
			e2.printStackTrace();
		}catch (Exception ex) {
			AlertUtils.showAlert(context, R.string.opt_prompt,R.string.unknown_error);
			ex.printStackTrace();
		}
	}
	
	/**
	 * 
	 * @Title: doSubmitUpload 
	 * @return void
	 */
	private void doSubmitUpload() {
		// Without any photo this only shows a toast. Otherwise it uploads the photo at curPhotoPos
		// for the single work order, and parseUploadResult chains the next upload and finally
		// calls doSubmit.
		if(mAdapter == null || mAdapter.getCount() == 0) {
			UIHelper.toastMessage(this, R.string.replyorder_photo_null);
		}else {
			try {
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
				String batchNo = genBatchNo(staffId);
				String photoName = DateUtils.getCurrentDateStr("yyyyMMddHHmmss") + EXTENSION;
				Map<String, Object> uploadparams = new HashMap<String, Object>();
				// Each upload gets a new batch number and a photo name made from the current
				// second plus ".jpg", while the bytes come from the adapter item's thumbnail.
				uploadparams.put("photoFile", Bitmap2Bytes(ImageUtils.getBitmapByPath(mAdapter.get(curPhotoPos).getThumbnailPath())));
				uploadparams.put("photoName",photoName);
				uploadparams.put("batchNo",batchNo);
				uploadparams.put("staffId",staffId);
				uploadparams.put("workOrderId",workOrder.getWorkOrderId());
				
				aQuery.ajax("http://203.0.113.10:9001/MOBILE" + "/api/client/upload/photo", uploadparams, JSONObject.class, uploadCallback);
				
			} catch (Exception e1) {
				AlertUtils.showAlert(this, R.string.opt_prompt,R.string.unknown_error);
				e1.printStackTrace();
			}			
		}
	}
	
	/**
	 * 解析上传照片  结果JSON
	 * 上传照片执行模式: 顺序执行
	 * @Title: parseUploadResult 
	 * @return void
	 */
	private void parseUploadResult(String url, JSONObject json, AjaxStatus status) {
		// Sequencing matches parseBatchUploadResult. With three photos, the callbacks advance
		// curPhotoPos to 1, 2 and 3; at 3 the strings, such as "11;12;13;", go to doSubmit and the
		// position returns to 0.
		JsonResultParser parser = new JsonResultParser(this) {
			@Override
			protected void onSuccess(JSONObject json)  throws Exception{
				Long photoRecordId = json.getLong("photoRecordId");
				String photoName = json.getString("photoName");
				++curPhotoPos;
				UIHelper.toastMessage(ReplyOrderKtActivity.this, res.getString(R.string.photo_upload_success));
				photoRecordArr = photoRecordArr + photoRecordId + ";";
				photoNameArr = photoNameArr + photoName + ";";
				if(curPhotoPos < mAdapter.getCount()) {
					doSubmitUpload();
				}else {
					UIHelper.toastMessage(ReplyOrderKtActivity.this, "照片已经上传完毕");
					Log.d(TAG, "所有图片已经上传完毕，准备提交回单");
					Log.d(TAG, "照片集ID为："+photoRecordArr);
					Log.d(TAG, "照片集Name为："+photoNameArr);
					doSubmit(photoRecordArr,photoNameArr);
					curPhotoPos = 0;
				}
			}
		};
		
		new JsonCallbackHandler(this).handle(url, json, status, parser);
		
	}
	
	/**
	 * @Title: createPgDialog 
	 * @param messageResId
	 * @return ProgressDialog
	 */
	private ProgressDialog createPgDialog(int messageResId) {
		// Builds the dialog but does not show it. Callers store it in the mPgDialog field and show
		// it themselves.
		ProgressDialog mPgDialog = new ProgressDialog(this);
		mPgDialog.setTitle(R.string.opt_prompt);
		
		String msg;
		// Photo uploads get a 1-based position appended to the message. The second of three photos
		// reads "(2/3)".
		if(messageResId == R.string.photo_uploading_and_wait) {
			String hint = "(" + (curPhotoPos+1) + "/" + mAdapter.getCount() + ")";
			msg = res.getString(messageResId) + hint;
		}else {
			msg = res.getString(messageResId);
		}
		
		mPgDialog.setMessage(msg );
		// With cancelable set to false the back key does not cancel the dialog. The cancel
		// listener resets curPhotoPos and aborts a pending reply request only when cancel() is
		// called on it.
		mPgDialog.setCancelable(false);
		mPgDialog.setIndeterminate(false);
		mPgDialog.setCanceledOnTouchOutside(false);
		mPgDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				curPhotoPos = 0;//Cancel时，初始化photo position
				if(replyOrderCallback != null) {
					replyOrderCallback.abort();
				}
				dialog.dismiss();
			}
		});
		
		return mPgDialog;
	}
	
	/**
	 * 解析提交业务回复  结果JSON
	 * @Title: parseResult 
	 * @param url
	 * @param json
	 * @param status
	 * @return void
	 */
	private void parseResult(String url, JSONObject json, AjaxStatus status) {
		JsonResultParser parser = new JsonResultParser(this) {
			@Override
			protected void onSuccess(JSONObject json)  throws Exception{
				// 尝试删除缓存文件
				SharedPreferences settings = getSharedPreferences(PREF_WORKORDER_LIST + workOrder.getWorkOrderId(), Context.MODE_PRIVATE);
				// Removes this order's cached entry only when one exists. For order 42 the file is
				// "WORKORDER_LIST42" and the key is "WORKORDER_LIST_PREF".
				String tmpSaveBase64 = settings.getString(PREF, "");
				if(!"".equals(tmpSaveBase64)) {
					settings.edit().remove(PREF).commit();
				}
				Toast.makeText(ReplyOrderKtActivity.this, res.getString(R.string.opt_success) , Toast.LENGTH_SHORT).show();
				// The caller receives the order id and order code as result extras, then the
				// activity finishes.
				Intent data = new Intent();
				data.putExtra("workOrderId", workOrder.getWorkOrderId());
				data.putExtra("orderCode", workOrder.getOrderCode());
				setResult(RESULT_OK, data);
				finish();
			}
		};
		
		new JsonCallbackHandler(this).handle(url, json, status, parser);
	}
	
	/**
	 * 解析非金属耗材名字
	 * @Title: parseResultForHaoCai 
	 * @param url
	 * @param json
	 * @param status
	 * @return void
	 */
	private void parseResultForHaoCai(String url, JSONObject json, AjaxStatus status) {
		JsonResultParser parser = new JsonResultParser(this) {
			@Override
			protected void onSuccess(JSONObject json)  throws Exception{
				// One scratch item is reused for every entry. Both arrays are rebuilt at the
				// response's length, so index i of each describes the same entry, which the
				// spinner listeners need when mapping a position to its unit.
				HaoCaiItem haoCaiItem = new HaoCaiItem();
				JSONArray response_HaoCai = json.optJSONArray("type_info");
				choose = new String[response_HaoCai.length()];
				danwei_arr = new String[response_HaoCai.length()];
				for(int i =0; i < response_HaoCai.length(); i++){
					haoCaiItem.setName(((JSONObject)response_HaoCai.get(i)).getString("name"));
					haoCaiItem.setDanwei(((JSONObject)response_HaoCai.get(i)).getString("danwei"));
					choose[i] = haoCaiItem.getName();
					danwei_arr[i] = haoCaiItem.getDanwei();
				}
			}
		};
		new JsonCallbackHandler(this).handle(url, json, status, parser);
	}
	
	/**
	 * 解析金属耗材名字
	 * @Title: parseResultForHaoCaiMeti 
	 * @param url
	 * @param json
	 * @param status
	 * @return void
	 */
	private void parseResultForHaoCaiMeti(String url, JSONObject json, AjaxStatus status) {
		JsonResultParser parser = new JsonResultParser(this) {
			@Override
			protected void onSuccess(JSONObject json)  throws Exception{
				// Same parsing as the consumable list, filling the metal arrays used by the metal
				// rows and SpinnerSelectedMetiListener.
				HaoCaiItem haoCaiItem = new HaoCaiItem();
				JSONArray response_HaoCaiMeti = json.optJSONArray("type_info");
				choose_meti = new String[response_HaoCaiMeti.length()];
				danwei_meti_arr = new String[response_HaoCaiMeti.length()];
				for(int i =0; i < response_HaoCaiMeti.length(); i++){
					haoCaiItem.setName(((JSONObject)response_HaoCaiMeti.get(i)).getString("name"));
					haoCaiItem.setDanwei(((JSONObject)response_HaoCaiMeti.get(i)).getString("danwei"));
					choose_meti[i] = haoCaiItem.getName();
					danwei_meti_arr[i] = haoCaiItem.getDanwei();
				}
			}
		};
		new JsonCallbackHandler(this).handle(url, json, status, parser);
	}
	
	private void parseFtthRateResult(String url, JSONObject json, AjaxStatus status) {
		// Reads the figures straight from "resultData" without the shared result parser. All five
		// reads come before any field is touched, so a missing key throws and leaves the fields as
		// they were.
		try {
			String maxRate = json.getJSONObject("resultData").getString("maxRate");
			String avgRate = json.getJSONObject("resultData").getString("avgRate");
			String avgIsScart = json.getJSONObject("resultData").getString("avgIsScart");
			String maxIsScart = json.getJSONObject("resultData").getString("maxIsScart");
			String avgminpercent = json.getJSONObject("resultData").getString("avgminpercent");
			// Blank rates are shown as "0M".
			if(avgRate == null || "".equals(avgRate.trim())) {
				avgRate = "0M";
			}
			if(maxRate == null || "".equals(maxRate.trim())) {
				maxRate = "0M";
			}
			// A flag of "1" on either rate enables the reason field, and each flagged rate is
			// painted red across its whole text.
			if("1".equals(avgIsScart) || "1".equals(maxIsScart)) {
				mUnreachReason.setEnabled(true);
			}else {
				mUnreachReason.setEnabled(false);
			}
			if("1".equals(avgIsScart)) {
				SpannableString ssAvgRate = new SpannableString(avgRate);
				ssAvgRate.setSpan(new ForegroundColorSpan(Color.RED), 0, avgRate.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				mAvgrate.setText(ssAvgRate);
			}else {
				mAvgrate.setText(avgRate);
			}
			if("1".equals(maxIsScart)) {
				SpannableString ssMaxRate = new SpannableString(maxRate);
				ssMaxRate.setSpan(new ForegroundColorSpan(Color.RED), 0, maxRate.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				mMaxrate.setText(ssMaxRate);
			}else {
				mMaxrate.setText(maxRate);		
			}
			if(avgminpercent == null || "".equals(avgminpercent)) {
				avgminpercent = "0%";
			}
			// The number before "%" is compared with 90, so "85.5%" is shown red and "95%" plain.
			// A value without "%" makes substring throw after the rate fields have already been
			// set.
			Float avgFloat = new Float(avgminpercent.substring(0, avgminpercent.indexOf("%")));
			if(avgFloat < 90) {
				SpannableString ssTemp = new SpannableString(avgminpercent);
				ssTemp.setSpan(new ForegroundColorSpan(Color.RED), 0, avgminpercent.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				mAvgminpercent.setText(ssTemp);
			}else {
				mAvgminpercent.setText(avgminpercent);	
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)  {//requestCode 请求码 //resultCode 结果码
		// Results for request codes outside this set return before super is called.
		if (!(requestCode == CAMERA_REQUEST_CODE || requestCode == BARCODE_SCANNER_REQUEST_CODE || requestCode == BARCODE_SCANNER_REQUEST_CODE_HAO_CAI 
				|| requestCode == BARCODE_SCANNER_REQUEST_CODE_HAO_CAI_RECYCLE 
				|| requestCode == BARCODE_SCANNER_REQUEST_CODE_HAO_CAI_OTHER 
				|| requestCode == BARCODE_SCANNER_REQUEST_CODE_HAO_CAI_RECYCLE_OTHER)) {
			return;
		}
		
		try{
			super.onActivityResult(requestCode, resultCode, data);
			switch (requestCode) {
			case CAMERA_REQUEST_CODE:
				// handleTakingPhotos sets currPhotoName before the camera starts. Null means no
				// file name was prepared, so there is nothing to build thumbnails from.
				if(currPhotoName == null) {
					Log.e(TAG, "创建照片失败");
					UIHelper.toastMessage(this, "创建图片失败，请重试！");
				}else {
					try {
						String largeImgPath = AppContext.CURRENT_PHOTOS_FOLDER + currPhotoName;
						String thumbnailImgPath = AppContext.CURRENT_THUMBNAILS_FOLDER + currPhotoName;
						String thumbnailSquareImgPath = AppContext.CURRENT_THUMBNAILS_SQUARE_FOLDER + currPhotoName;
						
						Log.i(TAG, "largeImgPath==>"+largeImgPath);
						Log.i(TAG, "thumbnailImgPath==>"+thumbnailImgPath);
						Log.i(TAG, "thumbnailSquareImgPath==>"+thumbnailSquareImgPath);
						
						// Writes thumbnails from the large image into the two thumbnail folders
						// under the same name. Message 1 then makes the handler add the photo to
						// the grid, and message 0 after an IOException makes it show a toast.
						ImageUtils.createImageThumbnail(this, largeImgPath, thumbnailImgPath, thumbnailSquareImgPath, 1000, 100);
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
						UIHelper.toastMessage(context, "创建图片缩略图失败，请重试！");
					}
				}
				break;
			case BARCODE_SCANNER_REQUEST_CODE:
				Log.i(TAG, "resultCode==>"+resultCode);
				// The data intent is read only when the scanner returns RESULT_OK, and the code
				// comes back under "result".
				if (Activity.RESULT_OK == resultCode) {
	                Bundle bundle = data.getExtras();
	                String result = bundle.getString("result");
	                Log.i(TAG, "result==>"+result);
	                // Codes accumulate with a ';' after each one; scanning A then B gives "A;B;".
	                mBarcode.setText(mBarcode.getText().toString() + result+ ";");
				} 
				break;
			case BARCODE_SCANNER_REQUEST_CODE_HAO_CAI: // 耗材
				if (Activity.RESULT_OK == resultCode) {
	                Bundle bundle = data.getExtras();
	                String result = bundle.getString("result");
	                // result_hao_cai is reset to empty after each write, so this always takes the
	                // first branch. The row's field is overwritten with only the latest code plus
	                // ';'.
	                if("".equals(result_hao_cai)){
	                	result_hao_cai =  result + ";";
	                }else{
	                	result_hao_cai = result_hao_cai + result + ";";
	                }	                
	                et_QrCode_reply_work_order.setText(result_hao_cai);
	                result_hao_cai = "";//重置一下  在第几个条目弹出摄像头
				} 
				break;
			case BARCODE_SCANNER_REQUEST_CODE_HAO_CAI_RECYCLE: // 扫描回收终端
				if (Activity.RESULT_OK == resultCode) {
	                Bundle bundle = data.getExtras();
	                String result = bundle.getString("result");
	                if("".equals(result_hao_cai_recycle)){
	                	result_hao_cai_recycle =  result + ";";
	                }else{
	                	result_hao_cai_recycle = result_hao_cai_recycle + result + ";";
	                }	                
	                // The target field is the recycle row picked in initListeners, which leaves
	                // et_QrCode_reply_work_order pointing at that row.
	                et_QrCode_reply_work_order.setText(result_hao_cai_recycle);
	                result_hao_cai_recycle = "";//重置一下  在第几个条目弹出摄像头
				} 
				break;
			case BARCODE_SCANNER_REQUEST_CODE_HAO_CAI_OTHER: // 扫描其他终端
				if (Activity.RESULT_OK == resultCode) {
	                Bundle bundle = data.getExtras();
	                String result = bundle.getString("result");
	                if("".equals(result_hao_cai)){
	                	result_hao_cai =  result + ";";
	                }else{
	                	result_hao_cai = result_hao_cai + result + ";";
	                }	                
	                et_QrCode_reply_work_order_other.setText(result_hao_cai);
	                result_hao_cai = "";//重置一下  在第几个条目弹出摄像头
				} 
				break;
			case BARCODE_SCANNER_REQUEST_CODE_HAO_CAI_RECYCLE_OTHER: // 扫描回收其他终端
				if (Activity.RESULT_OK == resultCode) {
	                Bundle bundle = data.getExtras();
	                String result = bundle.getString("result");
	                if("".equals(result_hao_cai_recycle)){
	                	result_hao_cai_recycle =  result + ";";
	                }else{
	                	result_hao_cai_recycle = result_hao_cai_recycle + result + ";";
	                }	                
	                et_QrCode_reply_work_order_other.setText(result_hao_cai_recycle);
	                result_hao_cai_recycle = "";//重置一下  在第几个条目弹出摄像头
				} 
				break;
			default:
				break;
			}
		}catch(Exception e){
			// Exceptions in any case, including a missing data intent, are printed and swallowed,
			// so a failed result leaves the form unchanged.
			System.out.println(e.getMessage());
		}
		
	}
	
	/**
	 * @Title: handleTakingPhotos 
	 * @return boolean
	 */
	private boolean handleTakingPhotos() {
		// Returns whether the camera was started. The name and path are fixed before the camera
		// runs because the camera writes straight to that file.
		boolean isReadyForTaking;
		//检查SD卡是否可用
		boolean isSdcardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		// Without mounted external storage only a toast appears and false is returned.
		if(!isSdcardExist) {
			Toast.makeText(this, R.string.unable_to_open_camera_and_check_sdcard, Toast.LENGTH_LONG).show();
			isReadyForTaking =  false;
		}else {
			// The name has one-second resolution plus ".jpg". The camera writes to this path
			// through EXTRA_OUTPUT, and onActivityResult rebuilds the paths from the same static
			// name.
			currPhotoName = DateUtils.getCurrentDateStr("yyyyMMddHHmmss") + EXTENSION;
			Log.d(TAG, "新建相片文件名: "+currPhotoName);
			//定义Uri
			Uri uri = Uri.fromFile(new File( AppContext.CURRENT_PHOTOS_FOLDER + currPhotoName)); 
			
			Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
	        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
	        startActivityForResult(intent, CAMERA_REQUEST_CODE);
			isReadyForTaking =  true;
		}
		return isReadyForTaking;
	}

	private static String genBatchNo(Long staffId) {
		// Fourteen timestamp digits followed by the staff id; staff 7 gives the timestamp with "7"
		// appended. A null id appends "null".
		String current = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
		return current + staffId;
	}
	
	private byte[] Bitmap2Bytes(Bitmap bm) {
		// Encodes as PNG. PNG is lossless, so the quality argument of 100 has no effect, and a
		// null bitmap throws.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}
	
	/**
	 * Created during activity construction on the main thread, so messages from onActivityResult
	 * are handled on that thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only message 1 with a path adds a photo. The record's paths are rebuilt from
			// currPhotoName, matching the files onActivityResult just wrote.
			if (msg.what == 1 && msg.obj != null) {
				AppUploadPhoto item = new AppUploadPhoto();
				item.setPhotoMgrStatus(BaseConstants.PhotoMgrStatus.CAPTURED);
				item.setBuildTime(DateUtils.getCurrentDateStr());
				item.setPhotoName(currPhotoName);
				item.setPhotoPath(AppContext.CURRENT_PHOTOS_FOLDER + currPhotoName);
				item.setThumbnailPath(AppContext.CURRENT_THUMBNAILS_FOLDER + currPhotoName);
				item.setThumbnailSquarePath(AppContext.CURRENT_THUMBNAILS_SQUARE_FOLDER + currPhotoName);
				item.setBatchNo(genBatchNo(session.getStaffInfo().getStaffId()));
				item.setPhotoOwner(session.getStaffInfo().getStaffId());
				item.setPhotoOwnerType(BaseConstants.PhotoOwnerType.PERSONAL);
				mAdapter.add(item);
				ViewUtils.setGridViewHeightBasedOnChildren(mImageGarlleyView);
			} else if (msg.what == 0) {
				Toast.makeText(ReplyOrderKtActivity.this, R.string.cannot_save_thumbnail, Toast.LENGTH_LONG).show();
			}
		}
	};
	
	/**
	 * 隐藏软键盘
	 * @Title: hideIM 
	 * @param edt
	 * @return void
	 */
	private void hideIM(View edt) {
		// Hides the soft keyboard before the picker opens. A view that is not attached has no
		// window token and is skipped, and any failure is only logged.
		try { 
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE); 
            IBinder windowToken = edt.getWindowToken();
            if (windowToken != null) { 
                imm.hideSoftInputFromWindow(windowToken, 0);
            } 
        } catch (Exception e) { 
            Log.e("HideInputMethod", "failed:"+e.getMessage()); 
        } 
	}
	
	/**
	 * 获取网络测速
	 * @Title: doSubmitFttHRate 
	 * @return boolean
	 */
	private boolean doSubmitFttHRate() {
		// Returns false without sending a request when there is no single work order or the
		// service name lacks "CPN". Otherwise it posts the order ids and returns true, even when
		// building the request failed.
		if(workOrder == null) {
			return false;
		}
		// A null service name does not stop the request, matching changeVisibility, which keeps
		// the fields visible in that case.
		if(workOrder.getServiceName() != null && workOrder.getServiceName().indexOf("CPN") < 0) {
			//业务名称不含CPN时不获取网络测速信息
			return false;
		}
		
		// The dialog is shown only after the parameters are built. A failure here shows an alert
		// with no dialog left open.
		JSONObject json = new JSONObject();
		try {
			json.put("workOrderId", workOrder.getWorkOrderId());
			json.put("orderId", workOrder.getOrderId());
			json.put("style", "IOM");
			Map<String, Object> params = ParamHelper.buildJSONParam("http://203.0.113.10:9001/MOBILE" + "/api/client/ftthRate/submit", json);
			mPgDialog = createPgDialog(R.string.submitting_and_wait);
			mPgDialog.show();
			ftthRateCallback = new JsonAjaxCallback<JSONObject>() {
				@Override
				public void callback(String url, JSONObject json, AjaxStatus status) {
					mPgDialog.dismiss();
					parseFtthRateResult(url, json, status);
				}
			};
			aQuery.ajax("http://203.0.113.10:9001/MOBILE" + "/api/client/ftthRate/submit", params, JSONObject.class, ftthRateCallback);
		}catch (JSONException e) {
			AlertUtils.showAlert(this, R.string.opt_prompt,R.string.json_parser_failed);
			e.printStackTrace();
		}catch (Exception ex) {
			AlertUtils.showAlert(this, R.string.opt_prompt,R.string.unknown_error);
			ex.printStackTrace();
		}
		return true;
	}
	
	protected void parseDelFileRecordResult(String url, JSONObject json, AjaxStatus status) {
		// Only logs the work order id returned by a successful cancel request.
		JsonResultParser parser = new JsonResultParser(this) {
			@Override
			protected void onSuccess(JSONObject json)  throws Exception{
				Long workOrderId = json.getLong("workOrderId");
				Log.d(TAG, "操作失败工单已经删除附件。");
				Log.d(TAG, "工单ID为："+workOrderId);
			}
		};
		new JsonCallbackHandler(this).handle(url, json, status, parser);
	}
	//计算两点间距离，单位为米
	/**
        * @param longitudeA 第一点经度
        * @param latitudeA  第一点纬度
        * @param longitudeB 第二点经度
        * @param latitudeB  第二点纬度
        * @return
        */
      private double GetDistance(double longitudeA, double latitudeA,
              double longitudeB, double latitudeB) {
          // Builds two Location objects only to call distanceTo, which gives the distance in
          // meters as a float widened to double.
          Location locationA = new Location("");
          locationA.setLatitude(latitudeA);
          locationA.setLongitude(longitudeA);
          Location locationB = new Location("");
          locationB.setLatitude(latitudeB);
          locationB.setLongitude(longitudeB);
          double distance = locationA.distanceTo(locationB); //计算两点位置
          return distance;    //返回两点的距离

      }
	
      private void checkReplyOrder() {
    	// Shows a prompt with confirm and cancel buttons whose handlers do nothing beyond the
    	// default dismissal.
    	new AlertDialog.Builder(this).setTitle(R.string.depart_prompt)
    	.setPositiveButton(R.string.confirm,new DialogInterface.OnClickListener() {
    		@Override
			public void onClick(DialogInterface dialog, int whichButton) {
    			
    		}
    	}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {           
    		@Override
    		public void onClick(DialogInterface dialog, int whichButton) {
    		}
    	}).create().show();
   }
      
      
      
   /**
    * 动态添加的控件监听 
    * @param convertView 
    * @return
    */
   private View.OnClickListener initListeners(final View convertView){
   	// The returned listener opens the scanner for exactly one checked row. It counts checked rows
   	// across both containers of the clicked section and shows a toast when the count is 0 or above
   	// 1. Otherwise it starts the scan with a request code that tells onActivityResult which row
   	// field to fill.
   	return new View.OnClickListener(){
   		@Override
   		public void onClick(View v) {
   			Intent intent = new Intent("com.welvitor.app.intent.action.MyCapture");
   			switch (v.getId()) {
			case R.id.bt_repl_scanCode://终端扫描按钮事件
				CheckBox input_barcode_box;
				int j= 0;
				for(int k = 0; k < barcode_ly.getChildCount(); k++){
	   				View v_scan = barcode_ly.getChildAt(k);
	   				if (v_scan instanceof LinearLayout) {
	   					input_barcode_box = (CheckBox)v_scan.findViewById(R.id.input_barcode_box);
	   					if (input_barcode_box.isChecked()) {
	   						j++;
						}
	   				}
   				}
				for(int k = 0; k < barcode_ly_other.getChildCount(); k++){
	   				View v_scan = barcode_ly_other.getChildAt(k);
	   				if (v_scan instanceof LinearLayout) {
	   					input_barcode_box = (CheckBox)v_scan.findViewById(R.id.input_barcode_box_other);
	   					if (input_barcode_box.isChecked()) {
	   						j++;
						}
	   				}
   				}
				// More than one checked row is refused, because onActivityResult writes into a
				// single field reference.
				if (j > 1) {//每次只能扫描一条
					UIHelper.toastMessage(context, "一次只能扫描一条", Toast.LENGTH_LONG);
				}else{
					if (j == 0) {
						UIHelper.toastMessage(context, "请选择需要扫的条目", Toast.LENGTH_LONG);
					}else{
						//选中的条目 退出循环
						if(barcode_ly.getChildCount() != 0){
							// The code field reference is repointed at each row visited, and the
							// loop stops at the checked one. This leaves the field pointing at
							// that row for onActivityResult.
							for(int k = 0; k < barcode_ly.getChildCount(); k++){
				   				View v_scan = barcode_ly.getChildAt(k);
				   				if (v_scan instanceof LinearLayout) {
				   					input_barcode_box = (CheckBox)v_scan.findViewById(R.id.input_barcode_box);
				   					et_QrCode_reply_work_order = (EditText)v_scan.findViewById(R.id.et_QrCode_reply_work_order);
				   					if (input_barcode_box.isChecked()) {
				   						startActivityForResult(intent, BARCODE_SCANNER_REQUEST_CODE_HAO_CAI);
				   						break;
									}
				   				}
				   			}
						}
						// The free-text loop runs as well. With exactly one checked row, at most
						// one of the two loops starts the scanner.
						if(barcode_ly_other.getChildCount() != 0){
							for(int k = 0; k < barcode_ly_other.getChildCount(); k++){
				   				View v_scan = barcode_ly_other.getChildAt(k);
				   				if (v_scan instanceof LinearLayout) {
				   					input_barcode_box = (CheckBox)v_scan.findViewById(R.id.input_barcode_box_other);
				   					et_QrCode_reply_work_order_other = (EditText)v_scan.findViewById(R.id.et_QrCode_reply_work_order_other);
				   					if (input_barcode_box.isChecked()) {
				   						startActivityForResult(intent, BARCODE_SCANNER_REQUEST_CODE_HAO_CAI_OTHER);
				   						break;
									}
				   				}
				   			}
						}
					}
				}
				
				break;
			case R.id.bt_repl_scanCode_recycle://有回收
						// Same count-then-scan logic for the recycle containers. Named recycle
						// rows reuse the consumable checkbox and code ids, so the lookups match
						// those of the consumable branch.
						int k = 0;
						CheckBox input_barcode_box_recycle;
						for(int m = 0; m < barcode_ly_recycle.getChildCount(); m++){
			   				View v_scan = barcode_ly_recycle.getChildAt(m);
			   				if (v_scan instanceof LinearLayout) {
			   					input_barcode_box_recycle = (CheckBox)v_scan.findViewById(R.id.input_barcode_box);
			   					if (input_barcode_box_recycle.isChecked()) {
			   						k++;
								}
			   				}
			   			}
						for(int m = 0; m < barcode_ly_other_recycle.getChildCount(); m++){
			   				View v_scan = barcode_ly_other_recycle.getChildAt(m);
			   				if (v_scan instanceof LinearLayout) {
			   					input_barcode_box_recycle = (CheckBox)v_scan.findViewById(R.id.input_barcode_box_other);
			   					if (input_barcode_box_recycle.isChecked()) {
			   						k++;
								}
			   				}
			   			}
						if (k > 1) {//每次只能扫描一条
							UIHelper.toastMessage(context, "一次只能扫描一条", Toast.LENGTH_LONG);
						}else{
							if (k == 0) {
								UIHelper.toastMessage(context, "请选择需要扫的条目", Toast.LENGTH_LONG);
							}else{
								//选中的条目 退出循环
								if(barcode_ly_recycle.getChildCount() != 0){
									// The field reference stops at the checked recycle row, and
									// the RECYCLE request code makes onActivityResult use the
									// recycle accumulator.
									for(int m = 0; m < barcode_ly_recycle.getChildCount(); m++){
						   				View v_scan = barcode_ly_recycle.getChildAt(m);
						   				if (v_scan instanceof LinearLayout) {
						   					input_barcode_box_recycle = (CheckBox)v_scan.findViewById(R.id.input_barcode_box);
						   					et_QrCode_reply_work_order = (EditText)v_scan.findViewById(R.id.et_QrCode_reply_work_order);
						   					if (input_barcode_box_recycle.isChecked()) {
						   						startActivityForResult(intent, BARCODE_SCANNER_REQUEST_CODE_HAO_CAI_RECYCLE);
						   						break;
											}
						   				}
						   			}
								}
								if(barcode_ly_other_recycle.getChildCount() != 0){
									for(int m = 0; m < barcode_ly_other_recycle.getChildCount(); m++){
						   				View v_scan = barcode_ly_other_recycle.getChildAt(m);
						   				if (v_scan instanceof LinearLayout) {
						   					input_barcode_box_recycle = (CheckBox)v_scan.findViewById(R.id.input_barcode_box_other);
						   					et_QrCode_reply_work_order_other = (EditText)v_scan.findViewById(R.id.et_QrCode_reply_work_order_other);
						   					if (input_barcode_box_recycle.isChecked()) {
						   						startActivityForResult(intent, BARCODE_SCANNER_REQUEST_CODE_HAO_CAI_RECYCLE_OTHER);
						   						break;
											}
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
    * 回单判断校验
    * @Title: checkHaoCai 
    * @return int 1：校验失败 0：校验通过
    */
   public int checkHaoCai(){
   	// Returns 1 on the first failed check, after showing a toast, and 0 when every enabled section
   	// passed.
   	int i;
   	// Clearing the arrays first means each call rebuilds them from the rows now on screen. A call
   	// that fails partway leaves them partly filled.
   	hao_cai_item_num = new JSONArray();
   	hao_cai_meti_item_num = new JSONArray();
   	hao_cai_item_num_recycle =new JSONArray();
   	
   	// Checks run in order and the first failure decides the toast. With the defaults (consumables
   	// 1, metal 1, recycle 0) and no rows added, the consumable check fails first.
   	if (haocai_Radio_isCheck == 2 || haocai_Radio_isCheck_meti == 2) {
   		UIHelper.toastMessage(ReplyOrderKtActivity.this, "回单失败,请选择是否有无耗材", Toast.LENGTH_LONG);
			i = 1;
		}else if((barcode_ly.getChildCount() == 0) && haocai_Radio_isCheck == 1 && barcode_ly_other.getChildCount() == 0){//有耗材及 扫描条形码非空判断
			UIHelper.toastMessage(ReplyOrderKtActivity.this, "回单失败,请增加终端信息", Toast.LENGTH_LONG);
			i = 1;
		}else if((barcode_ly_meti.getChildCount() == 0) && haocai_Radio_isCheck_meti == 1 && barcode_ly_meti_other.getChildCount() == 0){//金属耗材
			UIHelper.toastMessage(ReplyOrderKtActivity.this, "回单失败,请增加材料信息", Toast.LENGTH_LONG);
			i = 1;
		}else if((barcode_ly_recycle.getChildCount() == 0) && haocai_Radio_isCheck_recycle == 1 && barcode_ly_other_recycle.getChildCount() == 0){//回收终端及 扫描条形码非空判断
			UIHelper.toastMessage(ReplyOrderKtActivity.this, "回单失败,请增加回收终端信息", Toast.LENGTH_LONG);
			i = 1;
		}else{
			//非金属耗材
			if (haocai_Radio_isCheck == 1) {
				// Each row is checked and then added to the array, and the first bad row returns 1
				// at once. isNumeric accepts an empty string, so an empty quantity is caught by
				// the next check instead.
				for (int j2 = 0; j2 < barcode_ly.getChildCount(); j2++) {
					View v = barcode_ly.getChildAt(j2);
					if (v instanceof LinearLayout) {
						hao_cai_in_one = new JSONObject();
						sp_reply_work_order = (Spinner)v.findViewById(R.id.sp_reply_work_order);
						et_reply_work_order = (EditText)v.findViewById(R.id.et_reply_work_order);
						tv_danwei = (TextView)v.findViewById(R.id.tv_reply_work_order);
						et_QrCode_reply_work_order = (EditText)v.findViewById(R.id.et_QrCode_reply_work_order);
						// A quantity such as "2" passes, while "2.5" or "-1" fails here.
						if (!isNumeric(et_reply_work_order.getText().toString())) {
							UIHelper.toastMessage(ReplyOrderKtActivity.this, "回单失败,终端数量必须为整数", Toast.LENGTH_LONG);
			    			return 1;
						}
						//耗材数量不能为空
						if ("".equals(et_reply_work_order.getText().toString()) || "".equals(et_QrCode_reply_work_order.getText().toString())) {
							UIHelper.toastMessage(ReplyOrderKtActivity.this, "回单失败,终端数量、条形码不能为空", Toast.LENGTH_LONG);
			    			return 1;
						}else{
							try {
								hao_cai_in_one.put("name", sp_reply_work_order.getSelectedItem().toString());//名字
								hao_cai_in_one.put("danwei", tv_danwei.getText().toString());//单位
								hao_cai_in_one.put("num", et_reply_work_order.getText().toString());//耗材数量
								hao_cai_in_one.put("qrcode", et_QrCode_reply_work_order.getText().toString());//条形码
								hao_cai_item_num.put(hao_cai_in_one);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				}
				
				//非金属耗材--------------->其他转台类型
				for (int j2 = 0; j2 < barcode_ly_other.getChildCount(); j2++) {
					// Free-text rows also need a name. Their unit is read from the row's unit
					// label, not from a name list.
					View v = barcode_ly_other.getChildAt(j2);
					if (v instanceof LinearLayout) {
						hao_cai_in_one = new JSONObject();
			    		et_reply_name_other = (EditText)v.findViewById(R.id.et_reply_name_other);//其他名字
			    		et_reply_work_order = (EditText)v.findViewById(R.id.et_reply_work_order_other);//数量
			    		tv_danwei_qita = (TextView)v.findViewById(R.id.tv_reply_work_order_other);//单位
			    		et_QrCode_reply_work_order = (EditText)v.findViewById(R.id.et_QrCode_reply_work_order_other);
			    		if (!isNumeric(et_reply_work_order.getText().toString())) {
							UIHelper.toastMessage(ReplyOrderKtActivity.this, "回单失败,终端数量必须为整数", Toast.LENGTH_LONG);
			    			return 1;
						}
			    		//耗材数量不能为空
						if ("".equals(et_reply_work_order.getText().toString()) || "".equals(et_reply_name_other.getText().toString()) || "".equals(et_QrCode_reply_work_order.getText().toString())) {
							UIHelper.toastMessage(ReplyOrderKtActivity.this, "回单失败,终端名称、数量、条形码不能为空", Toast.LENGTH_LONG);
			    			return 1;
						}else{
							try {
								hao_cai_in_one.put("name", et_reply_name_other.getText().toString());//名字
								hao_cai_in_one.put("danwei", tv_danwei_qita.getText().toString());//单位
								hao_cai_in_one.put("num", et_reply_work_order.getText().toString());//耗材数量
								hao_cai_in_one.put("qrcode", et_QrCode_reply_work_order.getText().toString());//条形码
								hao_cai_item_num.put(hao_cai_in_one);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
			
			//金属耗材
			if (haocai_Radio_isCheck_meti == 1) {
				// Metal rows have no code, so only the quantity is checked before name, unit and
				// quantity are stored.
				for (int j2 = 0; j2 < barcode_ly_meti.getChildCount(); j2++) {
					View v = barcode_ly_meti.getChildAt(j2);
					if (v instanceof LinearLayout) {
						hao_cai_meti_in_one = new JSONObject();
			    		sp_reply_work_order_meti = (Spinner)v.findViewById(R.id.sp_reply_work_order_meti);
			    		tv_danwei_meti = (TextView)v.findViewById(R.id.tv_reply_work_order_meti);
			    		et_reply_work_order_meti = (EditText)v.findViewById(R.id.et_reply_work_order_meti);
			    		if (!isNumeric(et_reply_work_order_meti.getText().toString())) {
			    			UIHelper.toastMessage(ReplyOrderKtActivity.this, "回单失败,耗材数量必须为整数", Toast.LENGTH_LONG);
			    			return 1;
						}
			    		//耗材数量不能为空
						if ("".equals(et_reply_work_order_meti.getText().toString())) {
							// An empty quantity is possible here because isNumeric returns true
							// for "".
							UIHelper.toastMessage(ReplyOrderKtActivity.this, "回单失败,耗材数量不能为空", Toast.LENGTH_LONG);
			    			return 1;
						}else{
							try {
								hao_cai_meti_in_one.put("name", sp_reply_work_order_meti.getSelectedItem().toString());//名字
								hao_cai_meti_in_one.put("danwei", tv_danwei_meti.getText().toString());//单位
								hao_cai_meti_in_one.put("num", et_reply_work_order_meti.getText().toString());//耗材数量
								hao_cai_meti_item_num.put(hao_cai_meti_in_one);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				}
				//金属耗材--------------->其他转台类型
				for (int j2 = 0; j2 < barcode_ly_meti_other.getChildCount(); j2++) {
					View v = barcode_ly_meti_other.getChildAt(j2);
					if (v instanceof LinearLayout) {
						hao_cai_meti_in_one = new JSONObject();
			    		et_reply_name_meti_other = (EditText)v.findViewById(R.id.et_reply_name_meti_other);//其他名字
			    		tv_reply_work_order_meti_other = (TextView)v.findViewById(R.id.tv_reply_work_order_meti_other);//单位
			    		et_reply_work_order_meti_other = (EditText)v.findViewById(R.id.et_reply_work_order_meti_other);//数量
			    		// Free-text metal rows start with an empty quantity, so they fail here or
			    		// at the next check until filled in.
			    		if (!isNumeric(et_reply_work_order_meti_other.getText().toString())) {
							UIHelper.toastMessage(ReplyOrderKtActivity.this, "回单失败,材料数量必须为整数", Toast.LENGTH_LONG);
			    			return 1;
						}
			    		//耗材数量不能为空
			    		if ("".equals(et_reply_name_meti_other.getText().toString()) || "".equals(et_reply_work_order_meti_other.getText().toString())) {
							UIHelper.toastMessage(ReplyOrderKtActivity.this, "回单失败,材料名称、数量不能为空", Toast.LENGTH_LONG);
			    			return 1;
						}else{
							try {
								hao_cai_meti_in_one.put("name", et_reply_name_meti_other.getText().toString());//名字
								hao_cai_meti_in_one.put("danwei", tv_reply_work_order_meti_other.getText().toString());//单位
								hao_cai_meti_in_one.put("num", et_reply_work_order_meti_other.getText().toString());//耗材数量
								hao_cai_meti_item_num.put(hao_cai_meti_in_one);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
			
			//回收终端
			if (haocai_Radio_isCheck_recycle == 1) {
				// Recycle rows are checked like consumable rows, each needing a whole-number
				// quantity and a code, and are added to the recycle array.
				for (int j2 = 0; j2 < barcode_ly_recycle.getChildCount(); j2++) {
					View v = barcode_ly_recycle.getChildAt(j2);
					if (v instanceof LinearLayout) {
						hao_cai_in_one_recycle = new JSONObject();
						sp_reply_work_order_recycle = (Spinner)v.findViewById(R.id.sp_reply_work_order);
						et_reply_work_order_recycle = (EditText)v.findViewById(R.id.et_reply_work_order);
						tv_danwei_recycle = (TextView)v.findViewById(R.id.tv_reply_work_order);
						et_QrCode_reply_work_order = (EditText)v.findViewById(R.id.et_QrCode_reply_work_order);
						if (!isNumeric(et_reply_work_order_recycle.getText().toString())) {
							UIHelper.toastMessage(ReplyOrderKtActivity.this, "回单失败,回收终端数量必须为整数", Toast.LENGTH_LONG);
			    			return 1;
						}
						//耗材数量不能为空
						if ("".equals(et_reply_work_order_recycle.getText().toString()) || "".equals(et_QrCode_reply_work_order.getText().toString())) {
							UIHelper.toastMessage(ReplyOrderKtActivity.this, "回单失败,回收终端数量、条形码不能为空", Toast.LENGTH_LONG);
			    			return 1;
						}else{
							try {
								hao_cai_in_one_recycle.put("name", sp_reply_work_order_recycle.getSelectedItem().toString());//名字
								hao_cai_in_one_recycle.put("danwei", tv_danwei_recycle.getText().toString());//单位
								hao_cai_in_one_recycle.put("num", et_reply_work_order_recycle.getText().toString());//耗材数量
								hao_cai_in_one_recycle.put("qrcode", et_QrCode_reply_work_order.getText().toString());//条形码
								hao_cai_item_num_recycle.put(hao_cai_in_one_recycle);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				}
				
				//------------回收终端--------------->回收其他转台类型
				for (int j2 = 0; j2 < barcode_ly_other_recycle.getChildCount(); j2++) {
					// Free-text recycle rows reuse the free-text layout ids, so the same lookups
					// as in the consumable free-text loop find their fields.
					View v = barcode_ly_other_recycle.getChildAt(j2);
					if (v instanceof LinearLayout) {
						hao_cai_in_one_recycle = new JSONObject();
						et_reply_name_other = (EditText)v.findViewById(R.id.et_reply_name_other);//其他名字
						et_reply_work_order_recycle = (EditText)v.findViewById(R.id.et_reply_work_order_other);//数量
						tv_danwei_recycle = (TextView)v.findViewById(R.id.tv_reply_work_order_other);//单位
						et_QrCode_reply_work_order = (EditText)v.findViewById(R.id.et_QrCode_reply_work_order_other);
						if (!isNumeric(et_reply_work_order_recycle.getText().toString())) {
							UIHelper.toastMessage(ReplyOrderKtActivity.this, "回单失败,终端数量必须为整数", Toast.LENGTH_LONG);
			    			return 1;
						}
						//耗材数量不能为空
						if ("".equals(et_reply_work_order_recycle.getText().toString()) || "".equals(et_QrCode_reply_work_order.getText().toString())) {
							UIHelper.toastMessage(ReplyOrderKtActivity.this, "回单失败,终端数量、条形码不能为空", Toast.LENGTH_LONG);
			    			return 1;
						}else{
							try {
								hao_cai_in_one_recycle.put("name", et_reply_name_other.getText().toString());//名字
								hao_cai_in_one_recycle.put("danwei", tv_danwei_qita.getText().toString());//单位
								hao_cai_in_one_recycle.put("num", et_reply_work_order_recycle.getText().toString());//耗材数量
								hao_cai_in_one_recycle.put("qrcode", et_QrCode_reply_work_order.getText().toString());//条形码
								hao_cai_item_num_recycle.put(hao_cai_in_one_recycle);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
			
			// Reached only when every enabled section's rows passed and were serialized.
			i = 0;
		}
		return i;
   }
   
   	/**
   	 * 判断字符串是否为数字
   	 * @param str
   	 * @return
   	 */
   	public static boolean isNumeric(String str){ 
   	   // Walks backward from the last character, and reaching index -1 means every character was a
   	   // digit. "12" gives true, "1.5" stops at '.', "-3" stops at '-', and "" returns true at
   	   // once. Character.isDigit also accepts non-ASCII digits.
   	   int i = str.length();
   	   do{
   		   if (--i < 0) {
   			   return true;
   		   }
   	   }
   	   while (Character.isDigit(str.charAt(i))); //判断是否是数字 
   	   return false; 
   	}   
   
   /**
    * 耗材选择事件监听
    */
   class SpinnerSelectedListener implements AdapterView.OnItemSelectedListener{
   	/**
   	 * Finds the unit label by tag, as the row's spinner tag plus 400, searched within barcode_ly.
   	 * It then shows danwei_arr at the chosen position; spinner 103 maps to label 503.
   	 */
   	@Override
   	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
   		// parent is the spinner itself, and findViewById matches a view's own id first, so this
   		// returns that spinner and its tag identifies the row.
   		Spinner spinner = (Spinner)parent.findViewById(R.id.sp_reply_work_order);
   		TextView tv_item_span = (TextView)barcode_ly.findViewWithTag(((Integer) spinner.getTag())+400);//耗材单位
   		tv_item_span.setText(danwei_arr[position]);
   	}
   	@Override
   	public void onNothingSelected(AdapterView<?> parent) {
   		
   	}
   }
   
   /**
    * 金属耗材选择事件监听
    */
   class SpinnerSelectedMetiListener implements AdapterView.OnItemSelectedListener{
   	@Override
   	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
   		Spinner spinner = (Spinner)parent.findViewById(R.id.sp_reply_work_order_meti);
   		// Metal rows use a gap of 300 within barcode_ly_meti; spinner 352 maps to label 652,
   		// showing danwei_meti_arr at the position.
   		TextView tv_item_span = (TextView)barcode_ly_meti.findViewWithTag(((Integer) spinner.getTag())+300);//耗材单位
   		tv_item_span.setText(danwei_meti_arr[position]);
   	}
   	
   	@Override
   	public void onNothingSelected(AdapterView<?> parent) {
   		
   	}
   }
   
   /**
    * 回收耗材选择事件监听
    */
   class SpinnerSelectedRecycleListener implements AdapterView.OnItemSelectedListener{
   	@Override
   	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
   		Spinner spinner = (Spinner)parent.findViewById(R.id.sp_reply_work_order);
   		// Recycle rows use a gap of 300 within barcode_ly_recycle; spinner 251 maps to label 551.
   		// Units come from danwei_arr because recycle rows use the consumable name list.
   		TextView tv_item_span = (TextView)barcode_ly_recycle.findViewWithTag(((Integer) spinner.getTag())+300);//耗材单位
   		tv_item_span.setText(danwei_arr[position]);
   	}
   	
   	@Override
   	public void onNothingSelected(AdapterView<?> parent) {
   		
   	}
   }
   
   /**
    * A radio pair fires for both buttons. Only the button becoming checked acts, setting the
    * consumable flag to 1 and showing the section's layout and both containers.
    */
   CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() { //动态添加按钮监听器
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (buttonView instanceof RadioButton) {
				if (isChecked) { //是否是选中状态（isChecked代表是否为true）
					haocai_Radio_isCheck = 1;
					lv_linerLayout.setVisibility(View.VISIBLE);
					barcode_ly.setVisibility(View.VISIBLE);
					barcode_ly_other.setVisibility(View.VISIBLE);
				}
			}
		}
	};
	/**
	 * Sets the consumable flag to 0 and hides the section. Rows already added stay in their
	 * containers, but checkHaoCai skips them while the flag is 0.
	 */
	CompoundButton.OnCheckedChangeListener listener2 = new CompoundButton.OnCheckedChangeListener() { //动态添加按钮监听器
		   @Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (buttonView instanceof RadioButton) {
					if (isChecked) { //是否是选中状态（isChecked代表是否为true）
						haocai_Radio_isCheck = 0;
						lv_linerLayout.setVisibility(View.GONE);
						barcode_ly.setVisibility(View.GONE);
						barcode_ly_other.setVisibility(View.GONE);
					}
				}
			}
		};
		
		/**
		 * 金属耗材
		 */
		CompoundButton.OnCheckedChangeListener listener_meti = new CompoundButton.OnCheckedChangeListener() { //动态添加按钮监听器
			// Sets the metal flag to 1 and shows the metal layout and both metal containers.
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (buttonView instanceof RadioButton) {
					if (isChecked) { //是否是选中状态（isChecked代表是否为true）
						haocai_Radio_isCheck_meti = 1;
						lv_linerLayout_meti.setVisibility(View.VISIBLE);
						barcode_ly_meti.setVisibility(View.VISIBLE);
						barcode_ly_meti_other.setVisibility(View.VISIBLE);
					}
				}
			}
		};
		/**
		 * Sets the metal flag to 0 and hides the metal section, so checkHaoCai neither requires
		 * nor serializes metal rows.
		 */
		CompoundButton.OnCheckedChangeListener listener_meti2 = new CompoundButton.OnCheckedChangeListener() { //动态添加按钮监听器
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (buttonView instanceof RadioButton) {
					if (isChecked) { //是否是选中状态（isChecked代表是否为true）
						haocai_Radio_isCheck_meti = 0;
						lv_linerLayout_meti.setVisibility(View.GONE);
						barcode_ly_meti.setVisibility(View.GONE);
						barcode_ly_meti_other.setVisibility(View.GONE);
					}
				}
			}
		};
		
		/**
		 * 回收终端
		 */
		CompoundButton.OnCheckedChangeListener listener_recycle = new CompoundButton.OnCheckedChangeListener() { //动态添加按钮监听器
			// Sets the recycle flag to 1 and shows the recycle section, after which checkHaoCai
			// requires at least one recycle row.
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (buttonView instanceof RadioButton) {
					if (isChecked) { //是否是选中状态（isChecked代表是否为true）
						haocai_Radio_isCheck_recycle = 1;
						lv_linerLayout_recycle.setVisibility(View.VISIBLE);
						barcode_ly_recycle.setVisibility(View.VISIBLE);
						barcode_ly_other_recycle.setVisibility(View.VISIBLE);
					}
				}
			}
		};
		/**
		 * Sets the recycle flag back to 0 and hides the recycle section, so its rows are neither
		 * checked nor sent.
		 */
		CompoundButton.OnCheckedChangeListener listener2_recycle = new CompoundButton.OnCheckedChangeListener() { //动态添加按钮监听器
			   @Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (buttonView instanceof RadioButton) {
						if (isChecked) { //是否是选中状态（isChecked代表是否为true）
							haocai_Radio_isCheck_recycle = 0;
							lv_linerLayout_recycle.setVisibility(View.GONE);
							barcode_ly_recycle.setVisibility(View.GONE);
							barcode_ly_other_recycle.setVisibility(View.GONE);
						}
					}
				}
		};
}
