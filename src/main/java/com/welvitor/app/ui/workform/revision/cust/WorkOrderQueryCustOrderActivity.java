/*
 * Lets a user search orders by a service number typed into a search field and page through the
 * results in a list. Pressing search calls refreshList, which resets the page to 1, installs an
 * empty adapter and posts a JSON request. The shared workOrderCallback hides the progress dialog,
 * turns each WorkOrderList entry into a string map appended to the adapter, and updates a footer
 * that shows the loaded and total counts and fetches the next page when tapped. The four callbacks
 * are built once in onCreate and reused by every request. Returning screens either reload the list
 * or, after a barcode scan, open the barcode return screen; ifCanEcyy posts a check and opens
 * EcyyActivity on success.
 */
package com.welvitor.app.ui.workform.revision.cust;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.callback.AjaxStatus;
import com.welvitor.app.AppContext;
import com.welvitor.app.BaseConstants;
import com.welvitor.app.R;
import com.welvitor.app.adapter.workform.revision.kt.WorkOrderCustListAdapter;
import com.welvitor.app.bean.base.OptDialogInfo;
import com.welvitor.app.common.CustomDialog;
import com.welvitor.app.common.ParamHelper;
import com.welvitor.app.core.JsonAjaxCallback;
import com.welvitor.app.core.JsonCallbackHandler;
import com.welvitor.app.core.JsonResultParser;
import com.welvitor.app.ui.BaseActivity;
import com.welvitor.app.ui.base.BarcodeReturnActivity;
import com.welvitor.app.ui.workform.revision.kt.EcyyActivity;
import com.welvitor.app.util.workorder.PrivilegeManager;
import com.welvitor.app.widget.view.OptDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 改版 - 工单查询
 */
public class WorkOrderQueryCustOrderActivity extends BaseActivity {

    /**
     * Public request constant; the shown code does not use it itself.
     */
    public static final int PROCEDURE = 99;
	private static final String TAG = WorkOrderQueryCustOrderActivity.class.getSimpleName();
	/**
	 * Request code whose result goes through handleBarcodeScannerResponse in onActivityResult.
	 */
	private static final int BARCODE_SCANNER_REQUEST_CODE = 1002;
	public static final int FANKUI = 302;
    private static final int SELECT_REQUEST = 231;
    private static final int OPEN_REPLY_ORDER_REQUEST = 232;
    private static final int OPEN_CANCEL_ORDER_REQUEST = 237;
    private static final int OPEN_ECYY_ORDER_REQUEST = 238;
	private static final int SIGNATURE_REQUEST_CODE = 1003;
	private static final String mTitleName = "订单查询";
	/**
	 * Remembers a selected row position, with -1 meaning none; nothing in the shown code changes
	 * it.
	 */
	private int prevSelectedPos =-1;
	private String operId = "";
	private String operName = "";
	private String ipProperty = null;
	private String newIpProperty = null;
	private boolean changeIpProperty = false;

	private Resources res;

	/**
	 * 1-based page number sent as pageIndex; parseResult advances it only after a non-empty page,
	 * and refreshList sets it back to 1.
	 */
	private int pageIndex = 1; // 当前页
	private int PAGE_SIZE = 10; // 每页工单数量
	private LinearLayout linearLayoutReply;
	private ImageView prevImage = null;
	private ImageView curImage = null;
	private Button search;
	private EditText editText; // 业务号码
	private String accNbr ;

	private ListView listView;

	private WorkOrderCustListAdapter adapter;

	/** 员工工号 */
	private String staffId ;
	private boolean loadMore;

    private String orderId;
	/**
	 * Total reported by the server, read from totalCount with 0 as default; with currCount it
	 * decides whether a footer tap loads another page.
	 */
	private long totalCount;
	private int currCount;
	private boolean resetIndex;
	private String iptvExists;
	private int clickCount = 0;
	private String contactPhone;
	private String orderCode;
	private String workOrderCode;
	private String workOrderId;
	private Map dataMap;

    private Dialog mPgDialog;
    private CustomDialog.Builder mPgDialogOper;
    private LinearLayout rightLayout;
    private PopupWindow sPopWindow;

    private JsonAjaxCallback<JSONObject> workOrderCallback;
    private JsonAjaxCallback<JSONObject> iptvLoadCallback;
    private JsonAjaxCallback<JSONObject> smgCallback;
    private JsonAjaxCallback<JSONObject> isOverTimeCallback;
    private LinearLayout listFooter;
	private LinearLayout loading;
	private TextView tvMsg;
	private LinearLayout btn_procedure;

	/**
	 * Holds the bundle given to ifCanEcyy so parseIsOverTimeResult can pass it on to EcyyActivity
	 * once the asynchronous check succeeds.
	 */
	Bundle data = new Bundle();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tj_pnet_workform_private_query_cust);

		res = getResources();

		String mTitle = getIntent().getStringExtra("mTitle");
		setTitle(mTitle);

		// Appending an empty string turns the staff id into text whatever its declared type.
		staffId = mAppContext.getSession().getStaffInfo().getStaffId() + "" ;

		// Callbacks are created first because every request method hands one of them to aQuery,
		// and initControls must run before initSearchView because initSearchByOpt sets a hint on
		// editText. No list data loads here; the first request is sent only when the search button
		// is pressed.
		initAjaxCallback();
		initControls();
		initSearchView();
	}

	public void initMenuBtn(int position){
		// Returns quietly if the list or its adapter is not ready yet, so a tap arriving before
		// the first search does nothing.
		if(listView ==null ||listView.getAdapter() ==null) return;
		// The row is read through the ListView's own adapter, which also has the footer view added
		// to it.
		Map<String,String> map=(Map<String, String>) listView.getAdapter().getItem(position);
		OptDialog dialog =new OptDialog(this);
		List<OptDialogInfo> list =new ArrayList<OptDialogInfo>();
		// The dialog offers a single action, the order procedure entry, bound to the row's data
		// map.
		list.add(PrivilegeManager.getOrderProcedure());
		dialog.initDialog(list, map);
	}


	/**
	 * 初始化列表
	 */
	private void initDataList() {
		List<Map<String, String>> tmpList = new ArrayList<Map<String, String>>();
		// A new adapter over an empty list drops every row from an earlier search before the first
		// page of the new one arrives.
		adapter = new WorkOrderCustListAdapter(this, mAppContext, tmpList);
		listView.setAdapter(adapter);

		// Sends the request for the current pageIndex, which refreshList has just set to 1.
		loadRemoteData();
	}

	/**
	 * 初始化界面元素
	 */
	private void initControls(){
		// The footer is inflated without a parent and then added to the list, so it stays below
		// the last row and doubles as the load-more button.
		listFooter = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.list_footer, null);
		editText = (EditText) findViewById(R.id.search_value_et);
		tvMsg = (TextView) listFooter.findViewById(R.id.tv_msg);
		loading = (LinearLayout) listFooter.findViewById(R.id.loading);
		listView = (ListView) findViewById(R.id.listViewWorkOrder);
		listView.addFooterView(listFooter);
		listFooter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Loads another page only while fewer rows are shown than the server total. For
				// example, with 10 per page and a total of 23, taps fetch pages 2 and 3 (showing
				// 20, then 23), and after that currCount equals totalCount and further taps do
				// nothing. A total of 0 never triggers a request.
				if (currCount < totalCount && totalCount != 0) {
					loadRemoteData();
				}
			}
		});
	}


    // 单选对话框列表适配器
    public class DialogListItemAdapter extends BaseAdapter {
        private Context mContext;
        private List<Map<Integer, String>> mList;
        private LayoutInflater mInflater;
        /**
         * Index of the checked radio row; -1 leaves every row unchecked.
         */
        private int selectedPosition = -1;

        public DialogListItemAdapter(Context context, AppContext appContext,
                                     List<Map<Integer, String>> list) {
            mContext = context;
            if (list != null)
                mList = list;
            mInflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Only stores the index; the rows are re-checked the next time getView binds them after a
         * data-set change.
         */
        public void setSelectedPosition(int position) {
            selectedPosition = position;
        }

        public int getCount() {
            return mList.size();
        }

        public Object getItem(int position) {
            return mList.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            Map<Integer, String> item = mList.get(position);
            ViewHolder viewHolder = null;

            // A recycled view is reused only when its id matches tree_ListView01; otherwise a new
            // row is inflated and its text and radio listeners are attached once.
            if ((convertView == null)
                    || (convertView.getId() != R.id.tree_ListView01)) {
                viewHolder = new ViewHolder();

                convertView = mInflater.inflate(R.layout.dialog_list, null);

                viewHolder.icon = (RadioButton) convertView
                        .findViewById(R.id.is_choose); // 选择框控件

                viewHolder.title = (TextView) convertView
                        .findViewById(R.id.is_text); // 标题文本控件
                viewHolder.title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.e(TAG, "Click:" + position);
                        setSelectedPosition(position);
                        adapter.notifyDataSetChanged();
                    }
                });

                // 选择框点击事件处理
                viewHolder.icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.e(TAG, "Click:" + position);
                        setSelectedPosition(position);
                        adapter.notifyDataSetChanged();
                    }
                });
            } else {
                // Reuses the holder stored as the view's tag by an earlier call, which skips the
                // findViewById lookups.
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // 列表文本
            viewHolder.title.setText(item.get(position));

            // Exactly one row shows as checked, the one whose position equals selectedPosition;
            // all others are cleared so recycled views do not keep a stale check.
            if (selectedPosition == position) {
                viewHolder.icon.setChecked(true);
            } else {
                viewHolder.icon.setChecked(false);
            }
            // The holder is stored after every bind so a later recycle of this view can fetch it
            // from getTag.
            convertView.setTag(viewHolder);

            return convertView;
        }

        public List<Map<Integer, String>> getList() {
            return mList;
        }

        public void setList(List<Map<Integer, String>> list) {
            mList = list;
        }

        // 用新数据替换列表内容
        public synchronized void addFromFooter(List<Map<Integer, String>> list) {
            // Clears and refills the same list object, so the rows are replaced rather than
            // appended, then redraws.
            mList.clear();
            mList.addAll(list);
            notifyDataSetChanged();
        }

        class ViewHolder {
            RadioButton icon;
            TextView title;
        }
    }

    @SuppressLint("InflateParams")
    private void initSearchView() {

	       ImageView search_type_iv = (ImageView) findViewById(R.id.search_type_iv);
	        ImageView search_click_iv = (ImageView) findViewById(R.id.search_click_iv);
	        // The popup must exist before the listeners below run, because both of them read
	        // sPopWindow.
	        initSearchViewPopWindow();
	        search_click_iv.setOnClickListener(new View.OnClickListener() {
	    		
	    		@Override
	    		public void onClick(View view) {
	    			// Closes the search-type popup if it is open, then starts a fresh search from
	    			// page 1.
	    			if (sPopWindow.isShowing()){
	    				sPopWindow.dismiss();
	    			}
	    			refreshList();
	    		}
	    	});
        search_type_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sPopWindow != null && sPopWindow.isShowing()) {
                    sPopWindow.dismiss();
                } else if (sPopWindow != null) {
                    // Shows the popup under the tapped icon and dims the activity window to 40%
                    // opacity; the dismiss listener set in initSearchViewPopWindow restores it.
                    sPopWindow.showAsDropDown(view);
                    WindowManager.LayoutParams lp = getWindow().getAttributes();
                    lp.alpha = 0.4f;
                    getWindow().setAttributes(lp);
                }
            }

        });
	}

    @SuppressLint("InflateParams")
    private void initSearchViewPopWindow() {
        // The layout is measured with UNSPECIFIED specs so its natural height is known before the
        // popup is sized.
        LayoutInflater factory = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View layout = factory.inflate(R.layout.cust_popwindow_search_list, null);
        initSearchByOpt(layout);
        sPopWindow = new PopupWindow(layout);
        sPopWindow.setFocusable(true);
        layout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels; // 屏幕宽度（像素）
        // The popup spans the full screen width in pixels and takes the measured layout height.
        sPopWindow.setWidth(width);
        sPopWindow.setHeight(layout.getMeasuredHeight());
        sPopWindow.setBackgroundDrawable(ContextCompat.getDrawable(getAppContext(), R.drawable.popwindow_white_bg));
        sPopWindow.setOutsideTouchable(true);
        // Every way of closing the popup (outside touch, the service-number option, or the search
        // button) passes through here, so the window's opacity always goes back to 1.
        sPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
    }

    private void initSearchByOpt(View layout) {
        // The only search option shown is by service number, so the hint is set up front.
        editText.setHint("请输入业务号码");
        layout.findViewById(R.id.acc_nbr_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editText.setText("");
                // Picking the service-number option clears the search field, shows its check mark
                // and closes the popup.
                layout.findViewById(R.id.acc_nbr_correct).setVisibility(View.VISIBLE);
                sPopWindow.dismiss();
            }
        });
    }

    /**
     * Shows the progress dialog, builds a JSON body of the search text, page index and page size,
     * wraps it with ParamHelper and posts it; workOrderCallback hides the dialog and passes the
     * reply to parseResult.
     */
    private void loadRemoteData(){
	    	loading(true);
	        // 设置请求参数
		JSONObject json = new JSONObject();
	       Map<String, Object> params = null;
	       try {
			// The field text is sent as typed; an empty field still sends a request.
			json.put("accNbr",editText.getText().toString());
			json.put("pageIndex",pageIndex);
			json.put("pageSize",PAGE_SIZE);
			params = ParamHelper.buildJSONParam("http://203.0.113.10:9001/MOBILE/api/client/xj/cust/private/page",json);
		} catch (JSONException e) {
			e.printStackTrace();
			loading(false);
		}
		Log.e(TAG, "请求参数json1:" + json.toString());

		// If building the parameters threw, the error has been printed and the dialog hidden, and
		// the call is still made with whatever params holds.
		aQuery.ajax("http://203.0.113.10:9001/MOBILE/api/client/xj/cust/private/page", params, JSONObject.class, workOrderCallback);
     }

    private void loadIPTVRemoteData(){
    	loading(true);
        // 设置请求参数
	JSONObject json = new JSONObject();
       Map<String, Object> params = null;
       try {
		// Sends the orderId field as OrderID; the reply sets iptvExists in parseIPTVLoadResult.
		json.put("OrderID",orderId);
		params = ParamHelper.buildJSONParam("http://203.0.113.10:9001/MOBILE/api/client/xj/workorder/iptv",json);
    	} catch (JSONException e) {
		e.printStackTrace();
		loading(false);
    	}
	Log.e(TAG, "请求参数json2:" + json.toString());

	aQuery.ajax("http://203.0.113.10:9001/MOBILE/api/client/xj/workorder/iptv", params, JSONObject.class, iptvLoadCallback);
    }


	/**
	 * Each callback hides the progress dialog before parsing, so the dialog closes whatever the
	 * result of the request.
	 */
	private void initAjaxCallback() {

        workOrderCallback = new JsonAjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                loading(false);
                parseResult(url, json, status);
            }
        };

        iptvLoadCallback = new JsonAjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                loading(false);
                parseIPTVLoadResult(url, json, status);
            }
        };

        smgCallback = new JsonAjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                loading(false);
                parseMsgResult(url, json, status);
            }
        };

		isOverTimeCallback = new JsonAjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				loading(false);
				parseIsOverTimeResult(url, json, status);
			}
		};
    }

    private void parseIPTVLoadResult(String url,JSONObject json,AjaxStatus status){
	       new JsonCallbackHandler(this){

	            @Override
	            protected void onFailure(String url, JSONObject result,
	                    AjaxStatus status) {
	                super.onFailure(url, result, status);
	            }
	       }.handle(url, json, status, new JsonResultParser(this) {

	            @Override
	            protected void onSuccess(JSONObject result) throws Exception {
	            	//获取返回参数信息
	    			Log.e("返回数据",result.toString());
	    			// Stores the IPTV flag from the reply, defaulting to "N" when the key is
	    			// absent.
	    			iptvExists = result.optString("IPTVEXISTS","N");
	    			}

	            @Override
	            protected void onException(Exception e) {
	                super.onException(e);
	            }

	            @Override
	            protected void onFailure(int statusCode, String message) {
	                super.onFailure(statusCode, message);
	            }
	        });
    }

    private void parseMsgResult(String url,JSONObject json,AjaxStatus status){
	       new JsonCallbackHandler(this){

	            @Override
	            protected void onFailure(String url, JSONObject result,
	                    AjaxStatus status) {
	                super.onFailure(url, result, status);
	            }
	       }.handle(url, json, status, new JsonResultParser(this) {

	            @Override
	            protected void onSuccess(JSONObject result) throws Exception {
	            	//获取返回参数信息
	    			Log.e("返回数据",result.toString());
	    			// Any successful reply is reported as a sent text message; the reply body is
	    			// only logged.
	    			Toast.makeText(WorkOrderQueryCustOrderActivity.this,"短信发送成功",Toast.LENGTH_LONG).show();
	    		}

	            @Override
	            protected void onException(Exception e) {
	                super.onException(e);
	            }

	            @Override
	            protected void onFailure(int statusCode, String message) {
	                super.onFailure(statusCode, message);
	            }
	        });
    }

    /**
     * Handles one page of order results: on success it appends the mapped rows and refreshes the
     * counters, and on failure it empties the list.
     */
    private void parseResult(String url, JSONObject json, AjaxStatus status) {
        new JsonCallbackHandler(this) {

            @Override
            protected void onFailure(String url, JSONObject result, AjaxStatus status) {
                super.onFailure(url, result, status);
            }
        }.handle(url, json, status, new JsonResultParser(this) {

            @Override
            protected void onSuccess(JSONObject result) throws Exception {
                Log.e("返回数据", "" + result);
                // 获取返回参数信息

                JSONArray workOrderArr = result.optJSONArray("WorkOrderList");
                // A missing WorkOrderList counts as length 0, so an empty page adds no rows and
                // leaves pageIndex unchanged, letting the next footer tap ask for the same page
                // again.
                final int len = workOrderArr == null ? 0 : workOrderArr.length();
                // 当没有内容时
                if (workOrderArr == null || len == 0) {

                } else { // 有内容时
                    // 页码递增一
                    pageIndex++;
                    // 生成信息列表
                    List<Map<String, String>> list = new ArrayList<Map<String, String>>(len);
                    // Each entry becomes a map of fixed keys, with "" for absent fields except
                    // iptvExists, which defaults to "N", so the list adapter never reads a null
                    // value.
                    for (int i = 0; i < len; i++) {
                        JSONObject itemObj = workOrderArr.getJSONObject(i);
                        // 生成单条工单数据
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("WorkOrderID", itemObj.optString("WorkOrderID", ""));// 工单ID
                        map.put("OrderCode", itemObj.optString("OrderCode",""));// 单号
                        map.put("ServiceName", itemObj.optString("ServiceName",""));// 业务列表
                        map.put("AccNbr", itemObj.optString("AccNbr",""));// 电话
                        map.put("CustName", itemObj.optString("CustName",""));// 客户名称
                        map.put("OrderID", itemObj.optString("OrderID",""));
                        map.put("ContactPhone", itemObj.optString("ContactPhone",""));//联系手机
                        map.put("Address", itemObj.optString("Address",""));//地址
                        map.put("WorkOrderType", itemObj.optString("WorkOrderType",""));//处理类型
                        map.put("BokTime", itemObj.optString("BokTime",""));//预约时间
                        map.put("ExtState", itemObj.optString("ExtState",""));//工单状态名称
                        map.put("CreateDate", itemObj.optString("CreateDate",""));//创建时间
                        map.put("AlertState", itemObj.optString("AlertState",""));
                        map.put("WorkOrderCode", itemObj.optString("WorkOrderCode",""));
                        map.put("iptvExists", itemObj.optString("iptvExists","N"));
                        map.put("tacheDefineName", itemObj.optString("tacheDefineName",""));
                        map.put("tacheDefineId", itemObj.optString("tacheDefineId",""));
                        map.put("iptvOldMac", itemObj.optString("iptvOldMac",""));
                        map.put("bigDataCount", itemObj.optString("bigDataCount",""));
                        // 将单条工单数据插入列表
                        list.add(map);
                    }
                    // 填充信息列表
                    inputListData(list);
                }
                // 当前显示的条数
                currCount = adapter.getCount();
                // 总共的条数
                totalCount = result.optLong("totalCount", 0L);
                // The footer shows loaded/total, for example "当前(10/23) 更多" after the first page
                // of a 23-row result.
                tvMsg.setText("当前(" + currCount + "/" + totalCount + ") 更多");
                // 当前页中号重置为否
                resetIndex = false;
            }

            @Override
            protected void onException(Exception e) {
                super.onException(e);
            }

            @Override
            protected void onFailure(int statusCode, String message) {
                super.onFailure(statusCode, message);
                // On a server failure all rows are removed and the footer loses its count.
                adapter.removeAllItems();
                tvMsg.setText("更多");
            }
        });
        // 将是否加载更多设为否
        if (loadMore)
            loadMore = false;
        // 将当前页中号重置为否
        if (resetIndex)
            resetIndex = false;
    }

    /**
     * The progress dialog is created on first use and reused afterwards; hiding it before it was
     * ever created does nothing.
     */
    private void loading(boolean flag) {
        if (flag) {
            if (mPgDialog == null)
                mPgDialog = createCommonPgDialog("加载数据中...");
            mPgDialog.show();
        } else if (mPgDialog != null) {
            mPgDialog.dismiss();
        }
    }

    private void inputListData(List<Map<String, String>> list) {
        // 重置当前页时，简单初始化并重新设置适配器
        if (resetIndex) {
            // When resetIndex is set, a fresh empty adapter is installed first, so the incoming
            // rows replace the old list instead of being appended.
            initAdapter();
            setListAdapter();
        }
        // 将加载的数据插入到 Adapter 中
        adapter.addFromFooter(list);
    }

    private void setListAdapter() {
        listView.setAdapter(adapter);
    }

    private void initAdapter() {
        List<Map<String, String>> tmpList = new ArrayList<Map<String, String>>();
        adapter = new WorkOrderCustListAdapter(this, mAppContext, tmpList);
    }


    private void refreshList(){
        // Page 1 must be set before initDataList sends its request, or the query would continue
        // from the previous page number.
        pageIndex = 1;
        initDataList();
    }


    private void handleBarcodeScannerResponse(int request, int resultCode, Intent data) {
        // Reads the scanned text from the "result" extra only when the scanner returned RESULT_OK;
        // other results are ignored.
        if (Activity.RESULT_OK == resultCode) {
            Bundle extras = data.getExtras();
            String result = extras.getString("result");
            showBarcodeResult(this,result);
        }
    }

    private void showBarcodeResult(Context context,String result) {
        Bundle bundle = new Bundle();
        // Every "mac" substring and every colon are stripped, so "AA:BB:CC" becomes "AABBCC",
        // before the value is passed with the current order code and work-order id.
        bundle.putString("barcodeResult", result.replace("mac", "").replace(":", ""));
        bundle.putString("OrderCode", orderCode);
        bundle.putString("WorkOrderID", workOrderId);
        Intent intent = new Intent(context, BarcodeReturnActivity.class);

        intent.putExtras(bundle);
        startActivityForResult(intent, FANKUI);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The checks below are independent; a REFRESH result, or a result code equal to FANKUI or
        // SIGNATURE_REQUEST_CODE, reloads the list from page 1.
        if (resultCode == BaseConstants.ActivityCallbackOpt.REFRESH) {
            refreshList();
        }
        if (resultCode == FANKUI || resultCode == SIGNATURE_REQUEST_CODE) {
            refreshList();
        }

        // A barcode-scanner return is routed by request code and may open BarcodeReturnActivity.
        if (requestCode == BARCODE_SCANNER_REQUEST_CODE) {
            handleBarcodeScannerResponse(requestCode, resultCode, data);
        }

        // The base class handles the result last, after this screen's own handling.
        super.onActivityResult(requestCode, resultCode, data);
    }

public void ifCanEcyy(Bundle bubble) {
	// The bundle is stored in a field because the reply arrives later in parseIsOverTimeResult,
	// which forwards it; a second call before the reply replaces what will be forwarded.
	data = bubble;
	loading(true);
	// 设置请求参数
	JSONObject json = new JSONObject();
	Map<String, Object> params = null;
	try {
		json.put("WorkOrderID",bubble.getString("WorkOrderID"));
		// Asks the entry endpoint for the isOverTime operation on the given work order; only a
		// successful reply opens the next screen.
		json.put("operName","isOverTime");
		params = ParamHelper.buildJSONParam("http://203.0.113.10:9001/MOBILE/api/client/tj/kt/entry",json);

	} catch (JSONException e) {
		e.printStackTrace();
		loading(false);
	}
	Log.e(TAG, "请求参数json3:" + json.toString());

	aQuery.ajax("http://203.0.113.10:9001/MOBILE/api/client/tj/kt/entry", params, JSONObject.class, isOverTimeCallback);
}
	private void parseIsOverTimeResult(String url,JSONObject json,AjaxStatus status){
		new JsonCallbackHandler(this){

			@Override
			protected void onFailure(String url, JSONObject result,
									 AjaxStatus status) {
				super.onFailure(url, result, status);
			}
		}.handle(url, json, status, new JsonResultParser(this) {

			@Override
			protected void onSuccess(JSONObject result) throws Exception {
				//获取返回参数信息
				Log.e("返回数据",result.toString());
				// Opens EcyyActivity with the bundle saved by ifCanEcyy, under
				// OPEN_ECYY_ORDER_REQUEST; failures are left to the base handlers and open
				// nothing.
				Intent intent = new Intent(WorkOrderQueryCustOrderActivity.this, EcyyActivity.class);
				intent.putExtras(data);
				startActivityForResult(intent,OPEN_ECYY_ORDER_REQUEST);
			}

			@Override
			protected void onException(Exception e) {
				super.onException(e);
			}

			@Override
			protected void onFailure(int statusCode, String message) {
				super.onFailure(statusCode, message);
			}
		});
	}

}
