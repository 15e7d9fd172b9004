/*
 * Fetches and shows user habit records for one phone number. onCreate shows a progress dialog,
 * reads the "phoneNumber" extra, builds the response callback and then posts the number. The
 * callback joins every record from the "ListDara" array into the shared data string. showData_tj
 * then turns that string into plain lines in a TextView and the dialog is dismissed. A toggle
 * button separately shows or hides the extra-info table, and opening it calls rebuildResponseList.
 */
package com.welvitor.app.ui.workform.revision.kt;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.welvitor.app.R;
import com.welvitor.app.common.ParamHelper;
import com.welvitor.app.core.JsonAjaxCallback;
import com.welvitor.app.ui.BaseActivity;
import com.welvitor.app.ui.workform.revision.eoms.deal.DialogFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户习惯数据展示
 */
public class BigDataActivity extends BaseActivity{

	private static final String TAG = "WorkOrderFullDetailActivity";
	
	private static HashMap<String, Object> responseObjMap;
	
	private TableLayout install_other_info;
	
	private ListView response_install_list_view;
	
	private LinearLayout ly;
	
	private String orderId;
	private String workOrderId;
	private String phoneNumber;
	private String orderCode;
	
	//隐藏标签
	private String otherInfoTag = "0";
	
	private Button btn_install_other_info;
	/**
	 * Starts as a single newline. The callback appends each record's JSON text followed by a
	 * comma, and showData_tj later turns those commas into line breaks.
	 */
	private String data="\n";
	private Map dataMap;
	
	private Dialog mPgDialog;
	private Resources res;
	
	//工单详情回调
	private AjaxCallback<JSONObject> workOrderDetailCallback;
	private AjaxCallback<JSONObject> workOrderCallback;
	private ArrayList<HashMap<String, Object>> FeedbackList;
	private static final String mTitleName = "用户习惯";
	private String staffId;
	
	protected String[] mFeedbackArr;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		showSupportActionBar(mTitleName, true, false, false);
		this.res = this.getResources();
		//创建进度对话框。
		this.mPgDialog = this.createPgDialog();
		// The dialog is shown before the layout is set. Only the request callback dismisses it,
		// after the data has been displayed.
		this.mPgDialog.show();
		

		
		setContentView(R.layout.work_order_data);
		ly = (LinearLayout) findViewById(R.id.tempinstallLayout);
		btn_install_other_info = (Button) findViewById(R.id.btn_install_other_info);
        Bundle bundle = this.getIntent().getExtras();			
		if (bundle != null) {
			this.phoneNumber = bundle.getString("phoneNumber");
			Log.i(TAG, "workOrderId=" + workOrderId);
			Log.i(TAG, "orderId=" + orderId);
			// initAjaxCallback must run before loadData, because loadData passes
			// workOrderDetailCallback to the request and that field is only assigned here.
			initAjaxCallback();
			 loadData();
		}
		install_other_info = (TableLayout) findViewById(R.id.install_other_info);

        View.OnClickListener clickListener=new  View .OnClickListener() {
            public void onClick(View v) {
                // otherInfoTag "0" means the table is hidden and "1" means it is shown. Each click
                // flips the flag, the button label and the table visibility together.
                if(otherInfoTag.equals("0")){
                    otherInfoTag = "1";
                    btn_install_other_info.setText("隐藏其他信息");
                    install_other_info.setVisibility(View.VISIBLE);
                    rebuildResponseList();
                }else{
                    otherInfoTag = "0";
                    btn_install_other_info.setText("显示其他信息");
                    install_other_info.setVisibility(View.GONE);
                }
            }
        };
        btn_install_other_info.setOnClickListener(clickListener);
	}

	
	private void loadData(){
		    JSONObject json =  new JSONObject();
		    // If building the parameters throws, the empty map is kept and the request is still
		    // sent without parameters.
		    Map<String,Object> params = Collections.emptyMap();
		    try {
		    	json.put("Number", phoneNumber);
		    	params = ParamHelper.buildJSONParam(json);
			} catch (Exception e) {
				e.printStackTrace();
			}
		    Log.e(TAG,"请求参数json:"+json.toString());
		    aQuery.ajax("http://203.0.113.1:9001/MOBILE/api/frame/app/ZhuangWeiApp", params, JSONObject.class, workOrderDetailCallback);
		
	}
	
	private void initAjaxCallback(){
		
		workOrderDetailCallback = new  JsonAjaxCallback<JSONObject>(){

			public void callback(String url, JSONObject json,
					AjaxStatus status) {
			    System.out.println(json.toString()+status);
			    Log.e("returnJson",json.toString());
			    
			    try {
			    	// When flag is "success", each array element is appended. Any other flag
			    	// replaces the whole text with a not-found message. A JSONException, such as a
			    	// missing "flag" key, leaves data unchanged.
			    	if(json.getString("flag").equals("success")){
			    		JSONArray ListDara = json.getJSONArray("ListDara");

			    	   for (int i = 0; i < ListDara.length(); i++) {
			    		   
						    JSONObject userJObject = (JSONObject) ListDara.get(i);
						    // Example: data "\n" plus element {"a":"1"} gives "\n{"a":"1"}," after
						    // the first pass.
						    data = data+userJObject.toString()+",";
			    	   }
			    	   }
			    	   else{
			    		   data="未查到相应信息";
			    	   }
				} catch (JSONException e) {
					e.printStackTrace();
				}
			    
			    // Display and dialog dismissal sit outside the try, so they still run when parsing
			    // fails.
			    showData_tj();
			    if (mPgDialog.isShowing())
			    	mPgDialog.dismiss();
			}
		};
	}
	
	
	public void rebuildResponseList(){
		
	    response_install_list_view = (ListView) findViewById(R.id.response_install_list_view);
			getResponseList(staffId,workOrderId);
	}
	
	@Override
	protected void onResume() {
	    super.onResume();
	}

	public void getResponseList(String staffId,String workOrderId){
		// No request is sent unless staffId is non-null.
		if(staffId!=null){
			JSONObject json =  new JSONObject();
			Map<String,Object> params = Collections.emptyMap();
		            try {
		            	json.put("StaffId", staffId);
		            	json.put("WorkOrderID", workOrderId);
		                params = ParamHelper.buildJSONParam(json);
			        } catch (Exception e) {
				        e.printStackTrace();
			        }		
		            Log.e(TAG,"请求参数json:"+json.toString());
		            aQuery.ajax("http://203.0.113.1:9001/MOBILE/api/client/xj/zy/feedback/query", params, JSONObject.class, workOrderCallback);
		}
	}

	
	
	private Dialog createPgDialog() {		
		DialogFactory factory = new DialogFactory();
		Dialog pgdialog = factory.createProgressDialog(this, res.getString(R.string.loading_and_wait));
		pgdialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			public void onCancel(DialogInterface dialog) {
				// Cancelling only closes the dialog; the request in flight is not stopped here.
				dialog.dismiss();
			}
		});
		return pgdialog;
	}
	private void showData_tj() {
		TextView xxlxx_text = (TextView) findViewById(R.id.jxlxx_tv);
		// Commas become newlines and quotes and braces are dropped. For example "\n{"a":"1"},"
		// becomes "\na:1\n". Commas inside values are split onto new lines too.
		String d = data.replace(",", "\n").replace("\"", "").replace("}", "").replace("{", "");
		System.out.print(d);
		xxlxx_text.setText(d);
		xxlxx_text.setTextSize(20.0F);
	}


}
