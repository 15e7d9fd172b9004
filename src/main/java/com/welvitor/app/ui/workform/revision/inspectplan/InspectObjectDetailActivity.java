/*
 * Shows the details of one inspection feedback: three header texts come from the launching intent,
 * and a list of check items is fetched from the server for the intent's FbId. onCreate builds the
 * shared callback, binds the views, then calls initDataList, which resets the list and calls
 * loadRemoteData. The server reply reaches parseResult through workOrderCallback, and parseResult
 * appends rows to MyAdapter. The adapter has no storage of its own and reads the activity's
 * tmpList. The isLoading flag and the single progress dialog are shared by the request and
 * response paths, so the callback must exist and listView must be bound before any load starts.
 */
package com.welvitor.app.ui.workform.revision.inspectplan;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.welvitor.app.R;
import com.welvitor.app.common.ParamHelper;
import com.welvitor.app.core.JsonAjaxCallback;
import com.welvitor.app.core.JsonCallbackHandler;
import com.welvitor.app.core.JsonResultParser;
import com.welvitor.app.ui.BaseActivity;
import com.welvitor.app.ui.workform.revision.eoms.deal.DialogFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InspectObjectDetailActivity extends BaseActivity  {
	private static final String TAG="InspectObjectDetailActivity";
	
	private static final int PAGE_SIZE = 10;
		
	private static final String mTitleName = "巡检详情";

	private Resources res; 

	/**
	 * The one progress dialog, shared by initDataList, loading and the callback; loading(true)
	 * creates it if it is absent.
	 */
	private Dialog mPgDialog;
	
	/**
	 * Created once in initAjaxCallback and reused for every request; cancelling the progress
	 * dialog aborts it.
	 */
	private AjaxCallback<JSONObject> workOrderCallback; 
	
	private TextView ResourceName_tv,FbStaffName_tv,FbContent_tv;
	
	private TextView tvMsg;

	/**
	 * Holds one map per check item, each with six string keys. MyAdapter reads this field
	 * directly, so assigning a new list also changes what the adapter shows.
	 */
	private List<Map<String, String>> tmpList;

	private MyAdapter adapter;
	
	private ListView listView;

	private LinearLayout listFooter,loading;

	private int pageIndex = 1;
	
	/**
	 * isLoading stops loadRemoteData from sending a second request while one is pending; it is set
	 * before the send and cleared in parseResult.
	 */
	private boolean isLoading = false,loadMore;

	private RelativeLayout mainLayout;

	private LinearLayout linearLayoutReply = null;

	private long currCount = 0;

	private long totalCount = 0;
    /**
     * One flag for every row, not one per row; AttentionButtonListener reads and flips it.
     */
    private boolean isShow = true;

	private String fbId,resourceName,feedbackStaffName,feedbackContent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.inspect_workform_detail_query);		
		res = getResources();
		showSupportActionBar(mTitleName, true, false, false);
		ImageButton ibtnRefresh = (ImageButton)getActionBar().getCustomView().findViewById(R.id.right_btn);
		ibtnRefresh.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				refreshList();
			}
		});
		Bundle data = getIntent().getExtras();
		fbId = data.getString("FbId");
	    resourceName = data.getString("ResourceName");
		feedbackStaffName = data.getString("FbStaffName");
		feedbackContent = data.getString("FbContent");
		
		// With a missing or empty id, the method returns before the views are bound, so listView
		// stays null and the refresh button does nothing.
		if(fbId == null || "".equals(fbId)){
			return;
		}
		// The order matters: initDataList sends a request that needs workOrderCallback, and it
		// sets an adapter on the listView that initControls looks up.
		initAjaxCallback();
		initControls();
		initDataList();
	}

	private void refreshList() {
		if (listView == null) {
			return;
		}
		pageIndex = 1;		
		
		initDataList();
	}
	
	/**
	 * Each call replaces the rows instead of adding to them, because both the list and the adapter
	 * are created anew before the request.
	 */
	private void initDataList(){
		tmpList = new ArrayList<Map<String,String>>();
		adapter = new MyAdapter(this);
		listView.setAdapter(adapter);
		
		mPgDialog = createPgDialog();
		mPgDialog.show();

		loadRemoteData();
	}
	
	
	private void initAjaxCallback() {
		// parseResult has already dismissed the dialog through loading(false), so the isShowing
		// check makes this second dismissal a no-op in that case.
		workOrderCallback = new JsonAjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				parseResult(url, json, status);
				
				 if(mPgDialog.isShowing()) {
					mPgDialog.dismiss();
				}
			}
		};
	}
			
	/**
	 * The parser decides between success and failure, and the handler dispatches to it. After the
	 * handler returns, the loading flag and the dialog are both cleared, so the next refresh can
	 * send again.
	 */
	private void parseResult(String url, JSONObject json, AjaxStatus status) {
		
		JsonResultParser parser = new JsonResultParser(mAppContext){
			@Override
			protected void onException(Exception ex) {
				super.onException(ex);
			}
			
			@Override
			protected void onFailure(int resultCode, String resultMsg) {
				super.onFailure(resultCode, resultMsg);
				// A failed reply empties the list, so rows from an earlier load are not left on
				// screen.
				adapter.removeAllItems();
				if (tvMsg != null) {
					tvMsg.setText("更多");
				}
			}
			
			@Override
			protected void onSuccess(JSONObject json) throws Exception {
				
				Log.e(TAG, json.toString());
				
				JSONArray workOrderArr = json.optJSONArray("WorkOrderList");		
				int len = workOrderArr == null ? 0 : workOrderArr.length();
				// A missing or empty WorkOrderList leaves the current rows as they are.
				if(workOrderArr == null || len == 0){
					//说明可能没有更多的数据了
				} else {
					List<Map<String, String>> list = new ArrayList<Map<String, String>>(len);
					for (int i = 0; i < len; i++) {
						JSONObject itemObj = workOrderArr.getJSONObject(i);						
						Map<String, String> itemMap = new HashMap<String, String>();
						// Each key falls back to an empty string when it is absent from the item
						// object, so the row shows blank text for it.
						itemMap.put("DetailProjName", itemObj.optString("DetailProjName", ""));
						itemMap.put("InsContent", itemObj.optString("InsContent", ""));
						itemMap.put("NormalRange", itemObj.optString("NormalRange", ""));
						itemMap.put("InsResult", itemObj.optString("InsResult",""));
						itemMap.put("AbnormalCondition", itemObj.optString("AbnormalCondition",""));
						itemMap.put("Remark", itemObj.optString("Remark", ""));
						list.add(itemMap);
					}
					
					adapter.addFromFooter(list);
				}
				
				// For example, an empty adapter that receives an array of 3 items ends with
				// currCount 3.
				currCount = adapter.getCount();//得到总的条目数量
			}
			
		};
		
		JsonCallbackHandler callbackHandler = new JsonCallbackHandler(this){
			
			@Override
			protected void onFailure(String url, JSONObject json,
					AjaxStatus status) {
				super.onFailure(url, json, status);
			}
			
		};		
		callbackHandler.handle(url,json,status, parser);
		
		setLodingStatus(false);
		loading(false);
	}
	
	private void initControls(){
		listView = (ListView) findViewById(R.id.listViewWorkOrder);
	
		ResourceName_tv = (TextView)findViewById(R.id.ResourceName_tv);
		FbStaffName_tv = (TextView)findViewById(R.id.FbStaffName_tv);
		FbContent_tv = (TextView)findViewById(R.id.FbContent_tv);
		
		ResourceName_tv.setText(resourceName);
		FbStaffName_tv.setText(feedbackStaffName);
		FbContent_tv.setText(feedbackContent);
	}
	
	
	private void loadRemoteData(){
		Log.d(TAG,"调用loadRemoteData, 获取服务器的数据");
		
		// While a request is pending, the whole body is skipped, so quick repeated refreshes do
		// not stack requests.
		if (!isLoading) {
	   
	        setLodingStatus(true);
	        loading(true);
		
		/** 创建请求参数 */
		JSONObject json = new JSONObject();
		Map<String, Object> params = null;
		try {
				// The request body carries only the feedback id and the operation name. The same
				// endpoint is used to build the params and as the ajax target.
				json.put("FbId", fbId);
				json.put("operName", "queryInsObjDetailFb");
				params = ParamHelper.buildJSONParam("http://203.0.113.10:9001/MOBILE/api/client/xj/inspect/operations", json);
		} catch (JSONException e) {
			e.printStackTrace();
		    setLodingStatus(false);
		    loading(false);
		}
		Log.e(TAG, "请求参数json:" + json.toString());
		aQuery.ajax("http://203.0.113.10:9001/MOBILE/api/client/xj/inspect/operations", params, JSONObject.class, workOrderCallback);
		}
	}	
	
	private Dialog createPgDialog(){		
		// Cancelling the dialog, for example with the back key, aborts the shared callback as well
		// as closing the dialog.
		Dialog mPgDialog = new DialogFactory().createProgressDialog(this,res.getString(R.string.loading_and_wait));
		
		mPgDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {				
				workOrderCallback.abort();
				dialog.dismiss();
			}
		});
		
		return mPgDialog;
	}
	  /**
	   * Synchronized because the flag is written both before a request and from the response path.
	   */
	  private synchronized void setLodingStatus(boolean isLoading) {
	        this.isLoading = isLoading;
		}
	  
	/**
	 * true shows the dialog and creates it first if needed. false dismisses it and relies on
	 * initDataList having created it before any request.
	 */
	private void loading(boolean flag){
		if(flag){
			if(mPgDialog == null) {
				mPgDialog = createPgDialog();
			}
			
			mPgDialog.show();
		}else{
			mPgDialog.dismiss();
		}
	}
	  // 展开或收起检查项的详细内容
    private class AttentionButtonListener implements View.OnClickListener {
        private LinearLayout attention;
        private TextView DetailProjName_tv;

        public AttentionButtonListener(LinearLayout attention, TextView DetailProjName_tv) {
            this.attention = attention;
            this.DetailProjName_tv = DetailProjName_tv;
        }

        @Override
        public void onClick(View v) {
            // Because isShow is shared, the action depends on the last click on any row. For
            // example, clicking row A hides A and sets isShow to false; a later click on row B
            // then shows B's details and sets isShow back to true.
            if(isShow) {
                attention.setVisibility(View.GONE);
                isShow = false;
                Drawable add = getResources().getDrawable(R.drawable.more_arrow_ye);
                // setCompoundDrawables draws with the drawable's own bounds, so without setBounds
                // the arrow would have no size and would not appear.
                add.setBounds(0, 0, add.getMinimumWidth(), add.getMinimumHeight());
                DetailProjName_tv.setCompoundDrawables(null, null, add, null);
            } else {
                attention.setVisibility(View.VISIBLE);
                isShow = true;
                Drawable add = getResources().getDrawable(R.drawable.no_arrow_ye);
                add.setBounds(0, 0, add.getMinimumWidth(), add.getMinimumHeight());
                DetailProjName_tv.setCompoundDrawables(null, null, add, null);
            }
        }

    }
	
	/**
	 * Caches the looked-up child views of one inflated row; it is stored with setTag so that
	 * recycled rows skip findViewById.
	 */
	public final class ViewHolder {
		public TextView DetailProjName,InsContent,NormalRange,AbnormalCondition,InsResult,Remark;
    	public LinearLayout name_layout;
	}
	
	/**
	 * Reads and changes the outer tmpList. getItem and getItemId return fixed values, so row data
	 * is reached only through tmpList by position.
	 */
	public class MyAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		
		public MyAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return tmpList.size();
		}
		
		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * A row is inflated only when there is no recycled view. The expand listener is attached
		 * once per inflated view and bound to that view's own item_layout, while the six texts are
		 * set again on every call.
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {				
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.workform_query_inspect_item, null);
			
				holder.DetailProjName = (TextView) convertView.findViewById(R.id.DetailProjName_tv);
				holder.InsContent = (TextView) convertView.findViewById(R.id.InsContent_tv);
				holder.NormalRange = (TextView) convertView.findViewById(R.id.NormalRange_tv);
				holder.InsResult = (TextView) convertView.findViewById(R.id.InsResult_tv);
				holder.AbnormalCondition = (TextView) convertView.findViewById(R.id.AbnormalCondition_tv);
				holder.Remark = (TextView) convertView.findViewById(R.id.Remark_tv);
				holder.name_layout = (LinearLayout) convertView.findViewById(R.id.name_layout);
				TextView DetailProjName_tv = (TextView) convertView.findViewById(R.id.DetailProjName_tv);
                holder.name_layout.setOnClickListener(new AttentionButtonListener((LinearLayout) convertView.findViewById(R.id.item_layout), DetailProjName_tv));
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			holder.DetailProjName.setText(tmpList.get(position).get("DetailProjName"));
			holder.InsContent.setText(tmpList.get(position).get("InsContent"));
			holder.NormalRange.setText(tmpList.get(position).get("NormalRange"));
			holder.InsResult.setText(tmpList.get(position).get("InsResult"));
			holder.AbnormalCondition.setText(tmpList.get(position).get("AbnormalCondition"));
			holder.Remark.setText(tmpList.get(position).get("Remark"));
			
			return convertView;
		}

		/**
		 * Inserts the given items at the front, keeping their order.
		 */
		public synchronized void addFromHeader(List<Map<String,String>> list){
			tmpList.addAll(0,list);
			notifyDataSetChanged();
		}
		
		/**
		 * Appends to the end; notifyDataSetChanged makes the ListView redraw with the new count.
		 */
		public synchronized void addFromFooter(List<Map<String,String>> list){
			tmpList.addAll(list);
			notifyDataSetChanged();
		}
		
		/**
		 * Clears the shared list in place, so the adapter and the field keep referring to the same
		 * list.
		 */
		public synchronized void removeAllItems(){
			tmpList.clear();
			notifyDataSetChanged();
		}

	}
	
}
