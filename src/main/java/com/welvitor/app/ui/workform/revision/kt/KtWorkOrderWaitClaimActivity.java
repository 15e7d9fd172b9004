/*
 * Shows a paged list of work orders waiting to be claimed, and lets the user claim one, open its
 * detail or call its contact. onCreate wires the refresh icon, builds the callbacks and the list
 * footer, then installs an empty WorkOrderKtClaimListAdapter and fetches page 1. Each list reply
 * goes through parseResult, which appends rows, advances pageIndex and updates the footer counter;
 * a footer tap fetches the next page while fewer rows than totalCount are shown. A claim posts to
 * the same endpoint with a different QueryType and, on success, reloads from page 1. One shared
 * progress dialog is shown before each request and dismissed in both callbacks.
 */
package com.welvitor.app.ui.workform.revision.kt;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.welvitor.app.AppContext;
import com.welvitor.app.BaseConstants;
import com.welvitor.app.R;
import com.welvitor.app.bean.base.Session;
import com.welvitor.app.common.BaseUIHelper;
import com.welvitor.app.common.ParamHelper;
import com.welvitor.app.common.SessionManager;
import com.welvitor.app.core.JsonAjaxCallback;
import com.welvitor.app.core.JsonCallbackHandler;
import com.welvitor.app.core.JsonResultParser;
import com.welvitor.app.ui.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KtWorkOrderWaitClaimActivity extends BaseActivity {
	private static final String TAG = KtWorkOrderWaitClaimActivity.class.getSimpleName ();
	/**
	 * Progress dialog created lazily by loading(true) and reused for every later request, both
	 * list pages and claims.
	 */
	private Dialog mPgDialog;
	/**
	 * Replaced by a fresh empty instance on every refresh, so rows from earlier loads are dropped
	 * rather than cleared.
	 */
	private WorkOrderKtClaimListAdapter adapter;
	private ListView listView;
	private JsonAjaxCallback <JSONObject> workOrderCallback;
	private JsonAjaxCallback <JSONObject> ktCliamCallback;
	private static final String OPER_NAME = "EBIZ";
	private String staffId;
	private static final String mTitleName = "开通待认领";
	/**
	 * Total row count reported by the server in the last successful list reply (0 when absent);
	 * with currCount it decides whether a footer tap may load another page.
	 */
	private long totalCount;
	/**
	 * Rows currently in the adapter, read back after each successful page so it counts everything
	 * appended so far.
	 */
	private int currCount;
	private Resources res;
	private  LinearLayout loading;
	private LinearLayout listFooter;
	private TextView tvMsg;
	private static final int BARCODE_SCANNER_REQUEST_CODE = 1002;
	private static final int SIGNATURE_REQUEST_CODE = 1003;
	public static final int FANKUI = 302;
	/**
	 * Cleared after each list reply in parseResult; nothing in this class sets it to true.
	 */
	private boolean loadMore;
	/**
	 * When true, inputListData swaps in a new empty adapter before appending, so the incoming page
	 * replaces the list instead of extending it.
	 */
	private boolean resetIndex;
	private static final int DIALOG_CHANGE_IP_PROPERTY = 13;
	String isDial = "0";
	// 页数
	private int pageIndex = 1;
	// 每页10条数据
	private int PAGE_SIZE = 10;
	
	private ImageView prevImage =null;
	private ImageView curImage  = null;
	private int clickCount = 0;
	
	Bundle data = new Bundle();

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order of the three init calls at the end matters: callbacks must exist before
		// loadRemoteData passes workOrderCallback, and listView must be found and given its footer
		// before initDataList sets the adapter.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.workorder_kt_wait_claim); // 绑定布局
		this.res=this.getResources();
		// 数据绑定
		String mTitle = getIntent().getStringExtra("mTitle");
		setTitle(mTitle); // 改标题
		// 实现刷新功能
		ImageView right_iv = (ImageView) findViewById(R.id.right_iv);
		right_iv.setVisibility(View.VISIBLE);
		right_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				refreshList();
			}
		});
		// Staff id from the session, turned into a String by concatenating it with an empty
		// string.
		staffId=mAppContext.getSession().getStaffInfo().getStaffId()+"";
		initAjaxCallback(); // 初始化回调函数。
		initControls(); // 初始化当前组件
		initDataList(); // 加载数据列表。
	}
	
	/**
	 * 初始化数据列表。
	 */
	private void initDataList() {
		// The list starts empty; rows arrive only through loadRemoteData and parseResult appending
		// to this adapter.
		List<Map<String,String>> tmpList = new ArrayList<Map<String,String>>();
		adapter = new WorkOrderKtClaimListAdapter(KtWorkOrderWaitClaimActivity.this, mAppContext, tmpList);
        listView.setAdapter(adapter);
		loadRemoteData();
	}

	/**
	 * 初始化组件。
	 */
	private void initControls() {
		// Footer holds a status text and a loading view; it is added before setAdapter, which
		// older ListView versions require for footers to appear.
		listFooter = (LinearLayout) LayoutInflater.from (this).inflate (
				R.layout.list_footer, null);
		tvMsg = (TextView)listFooter.findViewById (R.id.tv_msg);
		loading = (LinearLayout)listFooter.findViewById (R.id.loading);
		listView = (ListView) findViewById(R.id.listViewWorkOrder);
		listView.addFooterView (listFooter);
		listFooter.setOnClickListener (new View.OnClickListener () {
			@Override
	        public void onClick (View v) {
	            // Loads another page only while more rows exist on the server; for example
	            // currCount 10 and totalCount 35 loads page 2, while 35/35 or a totalCount of 0
	            // does nothing.
	            if (currCount < totalCount && totalCount != 0) {
	            	loadRemoteData();
				}
			}
		});
	}

	private void loadRemoteData() {
		// Shows the progress dialog first; workOrderCallback dismisses it when the reply arrives.
		loading (true);
		JSONObject json = new JSONObject ();
		Map <String, Object> params = null;
		try {
			json.put ("username", SessionManager.getInstance ().getUsername ());
			json.put ("jobId", SessionManager.getInstance ().getCurrentJob ().getJobId ());
			// pageIndex is the next page to fetch: 1 after a refresh, and parseResult increments
			// it after each non-empty page.
			json.put ("pageIndex", pageIndex);
			json.put ("pageSize", PAGE_SIZE);
			// This QueryType asks the endpoint for the claimable list; the claim button posts to
			// the same URL with QueryType CalimOper instead.
			json.put ("QueryType", "QueryClaimWorkOrder");

			params = ParamHelper.buildJSONParam ("http://203.0.113.10:9001/MOBILE/api/client/xj/kt/claim/page", json);
		} catch (JSONException e) {
			e.printStackTrace ();
			loading (false);
		}
		Log.e (TAG, "请求参数json:" + json.toString ());
		
		// 参数 后台业务URL 参数 请求参数数据对象 回调函数
		aQuery.ajax ("http://203.0.113.10:9001/MOBILE/api/client/xj/kt/claim/page", params, JSONObject.class,
				this.workOrderCallback);
	}

	/**
	 * Builds the two reply handlers once: workOrderCallback for list pages and ktCliamCallback for
	 * claim actions. Both dismiss the progress dialog before parsing, so it closes whether the
	 * result is success or failure.
	 */
	private void initAjaxCallback() {
		this.workOrderCallback = new JsonAjaxCallback <JSONObject> () {
			@Override
			public void callback(String url, JSONObject json,
					AjaxStatus status) {
				loading (false);
				parseResult(url, json, status);
			}
		};
		ktCliamCallback = new JsonAjaxCallback <JSONObject> () {
			@Override
    		public void callback(String url, JSONObject json, AjaxStatus status) {
				loading (false);
				parseKtClaimResult (url, json, status);
	    	}
		};
	}

	/**
	 * Turns a list-page reply into rows. The parser's hooks decide what happens, and
	 * JsonCallbackHandler.handle receives the raw url, json and status together with the parser.
	 */
	private void parseResult(String url, JSONObject json, AjaxStatus status) {
		JsonResultParser parser = new JsonResultParser (mAppContext) {
			@Override
			protected void onException (Exception ex) {
				super.onException (ex);
			}

			@Override
			protected void onFailure (int resultCode, String resultMsg) {
				super.onFailure(resultCode, resultMsg);
				// A failure on the first page empties the list so rows from a previous load are
				// not left on screen; a failure on a later page keeps the rows already shown.
				if (pageIndex == 1) {
					adapter.removeAllItems();
				}
				tvMsg.setText ("更多");
			}

			@Override
			protected void onSuccess (JSONObject json) throws Exception {
				Log.e("返回数据",json+"");
				JSONArray workOrderArr = json.optJSONArray("WorkOrderList");
				// A missing or empty WorkOrderList adds no rows and leaves pageIndex unchanged, so
				// the next footer tap asks for the same page again.
				int len = workOrderArr != null ? workOrderArr.length () : 0;
				if ((workOrderArr != null) && (len != 0)) {
					// Advanced only when the page held rows, so pages are requested one after
					// another: 1, 2, 3 and so on.
					pageIndex++;
					List<Map<String, String>> list = new ArrayList<Map<String, String>>(len);
					for (int i = 0; i < len ;i++) {
						JSONObject item = workOrderArr.getJSONObject(i);
						Map<String, String> item_ = new HashMap<String, String>();
						
						// Each field is copied into a String map, defaulting to an empty string,
						// so the adapter can call setText on it without a null check.
						item_.put("WorkOrderID",item.optString("WorkOrderID",""));
						item_.put("OrderCode",item.optString("OrderCode",""));
						item_.put("ServiceName",item.optString("ServiceName",""));
						item_.put("AccNbr",item.optString("AccNbr",""));
						item_.put("CustName",item.optString("CustName",""));
						item_.put("OrderID",item.optString("OrderID",""));
						item_.put("ContactPhone",item.optString("ContactPhone",""));
						item_.put("Address",item.optString("Address",""));
						item_.put("WorkOrderType",item.optString("WorkOrderType",""));
						item_.put("BokTime",item.optString("BokTime",""));
						item_.put("ExtState",item.optString("ExtState",""));
						item_.put("CreateDate",item.optString("CreateDate",""));
						item_.put("AlertState",item.optString("AlertState",""));
						item_.put("WorkOrderCode", item.optString("WorkOrderCode", ""));
						// Defaults to "N" when the server omits the flag, unlike the other fields,
						// which default to an empty string.
						item_.put("iptvExists", item.optString("iptvExists", "N"));
						// 订单来源
						item_.put("OrderSourceCode", item.optString("OrderSourceCode"));
						item_.put("OrderSourceDesc", item.optString("OrderSourceDesc"));
						list.add(item_);
					}
					inputListData(list);
				}
				// Counts are refreshed even when the page was empty, so the footer shows the
				// current total, e.g. 当前(20/35) 更多 after two pages of a 35-row result.
				currCount = adapter.getCount ();
				totalCount = json.optLong ("totalCount", 0);
				tvMsg.setText ("当前(" + currCount + "/" + totalCount + ") 更多");
				resetIndex = false;
			}
		};
		new JsonCallbackHandler(this) {
			@Override
			protected void onFailure (String url, JSONObject json, AjaxStatus status) {
				super.onFailure (url, json, status);
			}
		}.handle(url, json, status, parser);
		// Both flags are reset after every reply, whichever parser hook ran.
		if (loadMore) {
			loadMore = false;
		}
		if (resetIndex) {
			resetIndex = false;
		}
	}

	@SuppressWarnings ("unchecked")
	private void parseCancelRobResult (String url, JSONObject json, AjaxStatus status) {
		JsonResultParser parser = new JsonResultParser (mAppContext) {
			@Override
			protected void onException (Exception ex) {
				super.onException (ex);
			}

			@Override
			protected void onFailure (int resultCode, String resultMsg) {
				super.onFailure (resultCode, resultMsg);
			}

			@Override
			protected void onSuccess (JSONObject json) throws Exception {
				BaseUIHelper.toastMessage (KtWorkOrderWaitClaimActivity.this, "取消成功");
				refreshList ();
			}
		};
		new JsonCallbackHandler(this) {
			@Override
			protected void onFailure (String url, JSONObject json, AjaxStatus status) {
				super.onFailure (url, json, status);
			}
		}.handle(url, json, status, parser);
	}

	/**
	 * Handles the reply to a claim from a row's claim button. On success it shows a toast and
	 * calls refreshList, so the list is reloaded from page 1 with whatever the server now returns.
	 */
	private void parseKtClaimResult (String url, JSONObject json, AjaxStatus status) {
		JsonResultParser parser = new JsonResultParser (KtWorkOrderWaitClaimActivity.this) {
			@Override
			protected void onException (Exception ex) {
				super.onException (ex);
			}

			@Override
			protected void onFailure (int resultCode, String resultMsg) {
				super.onFailure (resultCode, resultMsg);
			}

			@Override
			protected void onSuccess (JSONObject json) throws Exception {
				BaseUIHelper.toastMessage (KtWorkOrderWaitClaimActivity.this, "认领成功");
				refreshList ();
			}
		};
		new JsonCallbackHandler(this) {
			@Override
			protected void onFailure (String url, JSONObject json, AjaxStatus status) {
				super.onFailure (url, json, status);
			}
		}.handle(url, json, status, parser);
	}

	/**
	 * true shows the shared dialog, creating it on first use; false dismisses it if it was ever
	 * created, so a reply arriving before any show does no harm.
	 */
	private void loading(boolean flag) {
		if (flag) {
			if (mPgDialog == null) {
				mPgDialog = createCommonPgDialog("加载数据中...");
			}
			mPgDialog.show();
		} else {
			if (mPgDialog != null) {
				mPgDialog.dismiss();
			}
		}
	}

	/**
	 * 填充数据。
	 */
	private void inputListData(List<Map<String, String>> list) {
		// When resetIndex is set, a new empty adapter is bound first, so this page becomes the
		// whole list.
		if (this.resetIndex) {
			this.initAdapter();
			this.setListAdapter();
		}
		// Otherwise the rows are appended to the existing adapter, which is how later pages extend
		// the list.
		this.adapter.addFromFooter(list);
	}

	/**
	 * 绑定适配器。
	 */
	private void setListAdapter() {
		this.listView.setAdapter(this.adapter);
	}

	/**
	 * 初始化适配器。
	 */
	private void initAdapter() {
		List<Map<String, String>> tmpList = new ArrayList<Map<String, String>>();
		adapter = new WorkOrderKtClaimListAdapter(
				KtWorkOrderWaitClaimActivity.this, mAppContext, tmpList);
	}

	private void refreshList() {
		// Resets paging to the first page; initDataList then installs a new empty adapter and
		// fetches it.
		pageIndex = 1;
		initDataList();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reloads the list when a started screen returns the REFRESH code, or returns FANKUI (302)
		// or SIGNATURE_REQUEST_CODE (1003) as its result code.
		if (resultCode == BaseConstants.ActivityCallbackOpt.REFRESH.intValue()) {
			refreshList();
		}

		if (resultCode == FANKUI|| resultCode == SIGNATURE_REQUEST_CODE) {
			refreshList();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Single-choice adapter for a dialog list: each row shows a radio button and a text, and
	 * selectedPosition marks the checked row, with -1 meaning none.
	 */
	public class DialogListItemAdapter extends BaseAdapter{
		private int selectedPosition = -1;
		private Context mContext;
		private List<Map<Integer,String>> mList;
		private LayoutInflater mInflater;
		public DialogListItemAdapter(Context context,
				AppContext appContext, List<Map<Integer,String>> list) {
			mContext = context;
			if (list != null) {
				// mList is assigned only from a non-null argument; otherwise it stays unset.
				mList = list;
			}
			mInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		
		public void setSelectedPosition(int pos){  
			selectedPosition = pos;  
		}  
		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			final int index = position;
			Map<Integer,String> curr = null;
			ViewHolder viewHolder = null;
			//判断是否缓存中存在当前行  
            if (convertView!=null && convertView.getId()==R.id.tree_ListView01){  
                    viewHolder = (ViewHolder)convertView.getTag();  
            }else{  
            	viewHolder = new ViewHolder();  
            	convertView = mInflater.inflate(R.layout.dialog_list, null);
            	viewHolder.icon = (RadioButton) convertView.findViewById(R.id.is_choose);
            	viewHolder.title = (TextView) convertView.findViewById(R.id.is_text);                 
            	// Tapping either the text or the radio button records this row as selected and
            	// calls notifyDataSetChanged on the activity's adapter field.
            	viewHolder.title.setOnClickListener(new View.OnClickListener() {
            		@Override
            		public void onClick(View v) {
            			Log.e(TAG, "Click:" + index);
            			setSelectedPosition(index);
            			adapter.notifyDataSetChanged();
            		}
            	});
            	viewHolder.icon.setOnClickListener(new View.OnClickListener() {
            		@Override
            		public void onClick(View v) {
            			Log.e(TAG, "Click:" + index);
            			setSelectedPosition(index);
            			adapter.notifyDataSetChanged();
            		}
            	});
            }  
            curr = mList.get(index); 

            // Each row's map is keyed by Integer, and the text is looked up with the row position
            // as key; row 2, for example, shows the value stored under key 2 in the third map.
            viewHolder.title.setText(curr.get(index)); 
            // Only the row equal to selectedPosition is checked; every other bound row is
            // explicitly unchecked, so recycled rows do not keep a stale check.
            if(selectedPosition == index){  
                viewHolder.icon.setChecked(true);  
            }else{  
                viewHolder.icon.setChecked(false);  
            } 
            
            convertView.setTag(viewHolder);  
			return convertView;
		}


		public List<Map<Integer,String>> getList() {
			return mList;
		}
		
		public void setList(List<Map<Integer,String>> list) {
			mList = list;
		}


		class ViewHolder{  
            RadioButton icon;

            TextView  title; 
        }  

		/**
		 * Despite its name, this replaces the whole list: it clears it, copies in the given rows
		 * and redraws.
		 */
		public synchronized void addFromFooter(List<Map<Integer,String>> list) {
			mList.clear();
			mList.addAll(list);
			notifyDataSetChanged();
		}	
	}
	
	/**
	 * 工单列表。
	 */
	public class WorkOrderKtClaimListAdapter extends BaseAdapter {
        private static final String TAG = "WorkformItemKtAdapter";
		private Context mContext;
		private List<Map<String, String>> mList = new ArrayList<Map<String, String>>();
		private LayoutInflater mInflater;
		private Handler handler;
		private GestureDetector mGestureDetector;// 手势监控对象
		private AppContext mAppContext;
		private Session session;
		private boolean isLeft = false;
		private ProgressDialog mPgDialog;
		private AQuery aQuery;
		private Resources res;
		private AjaxCallback <JSONObject> workOrderOptCallback;
		/**
		 * Alert-state codes; getView compares only WORK_ORDER_LIMIT_OVERTIME, showing the overtime
		 * icon for rows whose AlertState is 10V.
		 */
		public final static String WORK_ORDER_LIMIT_NORMAL = "10N";
		public final static String WORK_ORDER_LIMIT_ALERT = "10A";
		public final static String WORK_ORDER_LIMIT_OVERTIME = "10V";

		public WorkOrderKtClaimListAdapter(Context context) {
			mContext = context;
			mInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			initAQuery();
		}
	
		public WorkOrderKtClaimListAdapter(Context context, AppContext appContext,
				List<Map<String, String>> list, Handler handler,
				GestureDetector mGestureDetector) {
			mContext = context;
			mAppContext = appContext;
			session = mAppContext.getSession();
			this.handler = handler;
			this.mGestureDetector = mGestureDetector;
			mInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			if (list != null) {
				mList = list;
			}
			initAQuery();
		}

		/**
		 * The constructor the activity uses: it keeps the given list as the backing list (not a
		 * copy) and reads the session from appContext.
		 */
		public WorkOrderKtClaimListAdapter(Context context, AppContext appContext,
				List<Map<String, String>> list ) {
			mContext = context;
			mAppContext = appContext;
			session = mAppContext.getSession();
			mInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			if (list != null) {
				mList = list;
			}
			initAQuery();
		}

		/**
		 * Unlike the other constructors, this one does not call initAQuery, so aQuery and res stay
		 * unset.
		 */
		public WorkOrderKtClaimListAdapter(Context context, List<Map<String, String>> list) {
			mContext = context;
			mInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			if (list != null) {
				mList = list;
			}
		}

		private void initAQuery() {
			aQuery = new AQuery(mContext);
			res=mContext.getResources();
		}


		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			WorkformItemViewHolder holder = null;
			
			// Standard holder reuse: child views are looked up once per inflated row and cached in
			// the tag.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.workorder_kt_claim_item, null);
				holder = new WorkformItemViewHolder ();
				convertView.setTag(holder);
				holder.tvWorkOrderCode = (TextView) convertView.findViewById(R.id.workorder_ordercode_tv);
				holder.tvOrderSource = (TextView) convertView.findViewById(R.id.order_source_tv);
				
				holder.tvContactLinkPhone = (TextView) convertView.findViewById(R.id.workorder_contact_tel_tv);
				holder.tvCustName = (TextView) convertView.findViewById(R.id.workorder_contact_name_tv);
				holder.tvServiceName = (TextView) convertView.findViewById(R.id.workorder_service_name_tv);
				holder.tvAccNbr= (TextView) convertView.findViewById(R.id.workorder_service_nbr_tv);
				holder.tvAddress = (TextView) convertView.findViewById(R.id.workorder_address_tv);
				holder.tvSingleTime = (TextView) convertView.findViewById(R.id.workorder_order_daodantime_tv);
				holder.btnWorkOrderDetail = (LinearLayout) convertView.findViewById(R.id.linearLayout);
				holder.btnClaim=(Button) convertView.findViewById(R.id.btnClaim);
				holder.isOverTime = (ImageView)convertView.findViewById(R.id.isOverTime);
				holder.ivPhoneCall = (ImageView)convertView.findViewById(R.id.ivPhoneCall);
			} else {
				holder = (WorkformItemViewHolder)convertView.getTag();
			}
			// Row values come from the map built in parseResult; keys that parseResult does not
			// store, such as TacheName or SlaTime, come back as null.
			final Map<String,String> map_ = mList.get (position);
			final String workOrderId = map_.get ("WorkOrderID");
			final String serviceName = map_.get ("ServiceName");
			String orderCode = map_.get ("OrderCode");
			String accNbr = map_.get ("AccNbr");
			String custName = map_.get("CustName");
			String custLinkPerson = map_.get ("CustLinkPerson");
			String custPhone = map_.get ("ContactPhone");
			final String tacheName = map_.get ("TacheName");
			final String tacheCode = map_.get ("TacheCode");
			final String address = map_.get ("Address");
			String slaTime = map_.get ("SlaTime");
			final String workOrderType =map_.get ("WorkOrderType");
			final String  createDate = map_.get ("CreateDate");
			final String alertState = map_.get ("AlertState");
			// Shows the overtime marker only for 10V; any other value, or null, hides it, so a
			// recycled row never keeps an earlier row's marker.
			if(alertState != null && alertState.equals(WORK_ORDER_LIMIT_OVERTIME)) {
				holder.isOverTime.setVisibility(View.VISIBLE);
			}else {
				holder.isOverTime.setVisibility(View.GONE);
			}
			holder.tvWorkOrderCode.setText (orderCode);
			holder.tvOrderSource.setText(map_.get("OrderSourceDesc"));
			holder.tvContactLinkPhone.setText (custPhone);
			holder.tvCustName.setText(custName);
			holder.tvServiceName.setText(serviceName);
			holder.tvAccNbr.setText(accNbr);
			holder.tvAddress.setText(address);
			holder.tvSingleTime.setText(createDate);
			
			// Listeners are replaced on every bind, so on a recycled row they act on the current
			// row's map and not on the one it showed before.
			holder.btnWorkOrderDetail.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    // Opens the detail screen, passing only WorkOrderID and OrderID.
                    Intent intent = new Intent(v.getContext(), WorkOrderFullDetailActivity.class);
                    bundle.putString("WorkOrderID", workOrderId);
                    bundle.putString("OrderID", map_.get("OrderID"));
                    intent.putExtras(bundle);
                    v.getContext().startActivity(intent);
                }
            });
			holder.btnClaim.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View stv) {
					
					// loading and ktCliamCallback belong to the enclosing activity, so a claim
					// shares its progress dialog, and the reply goes to parseKtClaimResult.
					loading(true);
					JSONObject json = new JSONObject ();
					Map <String, Object> params = null;
					try {
						json.put ("WorkOrderID", workOrderId);
						json.put ("StaffId", SessionManager.getInstance().getStaffId());
						json.put ("StaffName", SessionManager.getInstance().getStaffName());
						json.put ("UserName", SessionManager.getInstance().getUsername());
						json.put ("QueryType", "CalimOper");
						
						
						params = ParamHelper.buildJSONParam ("http://203.0.113.10:9001/MOBILE/api/client/xj/kt/claim/page", json);
					} catch (JSONException e) {
						e.printStackTrace ();
						loading (false);
					}
					Log.e (TAG, "请求参数json:" + json.toString ());
					
					// 参数 后台业务URL 参数 请求参数数据对象 回调函数
					KtWorkOrderWaitClaimActivity.this.aQuery.ajax ("http://203.0.113.10:9001/MOBILE/api/client/xj/kt/claim/page", params, JSONObject.class,
							ktCliamCallback);
				
				
				}
				
			});
			holder.ivPhoneCall.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    // A confirmation dialog appears only for a non-empty ContactPhone; otherwise a
                    // toast reports that the number is empty.
                    if(map_ != null && map_.get("ContactPhone") != null && map_.get("ContactPhone").length() > 0) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
                        builder.setTitle("提示");
                        builder.setMessage("确定要联系用户？");
                        builder.setNegativeButton("取消",
                                new DialogInterface.OnClickListener() {

                                    public void onClick(DialogInterface dialog,
                                            int which) {
                                        dialog.dismiss();
                                    }
                                });
                        builder.setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {

                                    public void onClick(DialogInterface dialog,
                                            int which) {
                                        dialog.dismiss();
                                        
                                        Uri telUri = Uri.parse ("tel:"
                                                + map_.get ("ContactPhone"));
                                        Intent callIntent = new Intent (Intent.ACTION_CALL, telUri);
                                        callIntent.setFlags (Intent.FLAG_ACTIVITY_NEW_TASK);
                                        
                                      //android 6.0运行时权限处理
                                        int currentApiVersion = Build.VERSION.SDK_INT;
                                        // On API 23 and above, CALL_PHONE must be granted at
                                        // runtime; when it is missing, the permission is requested
                                        // with code 112 and no call is placed, so the user has to
                                        // tap again after granting it.
                                        if(currentApiVersion >= 23){
                                            if(ContextCompat.checkSelfPermission(v.getContext(),
                                                    Manifest.permission.CALL_PHONE)!= PackageManager.PERMISSION_GRANTED) {
                                                ActivityCompat.requestPermissions(KtWorkOrderWaitClaimActivity.this,
                                                        new String[]{Manifest.permission.CALL_PHONE}, 112);
                                            }else {
                                                //执行拨打电话功能
                                                v.getContext().startActivity (callIntent);
                                            }
                                        }else {
                                            v.getContext().startActivity (callIntent);
                                        }
                                    }
                                });

                        AlertDialog dialog = builder.create();
                        dialog.show();
                        // Button colors are set after show(), because AlertDialog.getButton
                        // returns null until the dialog has been created.
                        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(v.getContext(),R.color.color_1e96f7));
                        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(v.getContext(),R.color.color_1e96f7));
                    }else {
                        BaseUIHelper.toastMessage (v.getContext(), "联系电话为空");
                    }
                }
                
            });

			return convertView;
		}

		/**
		 * Recolors the seven text fields of a row; tvOrderSource is not included.
		 */
		public void setColor(WorkformItemViewHolder holder, int color) {
			holder.tvWorkOrderCode.setTextColor(color);
			holder.tvContactLinkPhone.setTextColor(color);
			holder.tvCustName.setTextColor(color);
			holder.tvServiceName.setTextColor(color);
			holder.tvAccNbr.setTextColor(color);
			holder.tvAddress.setTextColor(color);
			holder.tvSingleTime.setTextColor(color);
			
		}


		/**
		 * Inserts the rows at the top and redraws; addFromFooter appends at the end instead, which
		 * is how parseResult adds later pages.
		 */
		public synchronized void addFromHeader(List<Map<String,String>> list) {
			mList.addAll(0,list);
			notifyDataSetChanged();
		}
				
		public synchronized void addFromFooter(List<Map<String,String>> list) {
			mList.addAll(list);
			notifyDataSetChanged();
		}

		/**
		 * 清除数据
		 * 
		 */
		public synchronized void clear() {
			mList.clear();
			notifyDataSetChanged();
		}

		/**
		 * Same effect as clear(); parseResult calls this one when the first page fails.
		 */
		public synchronized void removeAllItems() {
			mList.clear();
			notifyDataSetChanged();
		}

        /**
         * Caches one row's views so getView does not call findViewById on each bind.
         */
        public class WorkformItemViewHolder {
			// 订单编号
	    	TextView  tvWorkOrderCode ;
			TextView  tvOrderSource ;
			
			// 联系人
	    	TextView  tvCustName;
			// 业务/号码
	    	TextView  tvServiceName;
			TextView  tvAccNbr;
		
			// 装机地址
	    	TextView  tvAddress;
			
	    	TextView  tvSingleTime;
	    	
	    	TextView  tvContactLinkPhone;
	    	
	    	LinearLayout btnWorkOrderDetail;
	    	
	    	ImageView isOverTime;
	    	
	    	ImageView ivPhoneCall;
	    	
			Button btnClaim;
		}
	}
}
