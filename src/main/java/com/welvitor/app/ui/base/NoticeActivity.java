/*
 * Shows a list of notices, filled first from the local database and, when that is empty or on
 * pull-to-refresh, from a server request. onCreate loads the first page of up to LIMIT notices
 * from AppContext.ebizDB and starts a remote fetch only when that page is empty. A notice passed
 * in the launching intent is stamped with the current date, shown and saved. Remote results arrive
 * in noticeCallback and pass through parseResult, which puts them at the top of the adapter,
 * stores them in the database and records the response's endNoticeTime in shared preferences. The
 * loading flag keeps a second request from starting while one is outstanding.
 */
package com.welvitor.app.ui.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.welvitor.app.AppContext;
import com.welvitor.app.R;
import com.welvitor.app.adapter.base.NoticeItemAdapter;
import com.welvitor.app.bean.base.AppNotice;
import com.welvitor.app.common.ParamHelper;
import com.welvitor.app.core.JsonAjaxCallback;
import com.welvitor.app.core.JsonCallbackHandler;
import com.welvitor.app.core.JsonResultParser;
import com.welvitor.app.ui.BaseActivity;
import com.welvitor.app.util.DateUtils;
import com.welvitor.app.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoticeActivity extends BaseActivity {
    private static final String TAG     = "NoticeActivity";
    /**
     * Page size for database reads; onCreate asks for offset 0 with this limit.
     */
    private static final int LIMIT = 10;

    private View mNoticeFooter;
    private TextView mFooterMore;
    private ProgressBar mFooterPgBar;

    private NoticeItemAdapter mAdapter;
    private Resources res;
    /**
     * Built once in initAjaxCallback and passed to every request that loadRemoteData sends.
     */
    private AjaxCallback<JSONObject> noticeCallback;
    
    private PullToRefreshListView mNoticeListView;
    /**
     * Written only through setLodingStatus; it is true from the start of loadRemoteData until
     * parseResult finishes, and any loadRemoteData call in that span returns at once.
     */
    private boolean loading = false;
    private int currentOffset = 0;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notice);
        
        res = getResources();
        // The callback is created before any loadRemoteData call below, since every request is
        // handed noticeCallback.
        initAjaxCallback();
        // initControls creates mAdapter and the list view, which every line below relies on.
        initControls();
        
        //获取本地的通告列表
        List<AppNotice> newDataList = AppContext.ebizDB.getNoticeByPage(0, LIMIT);
        
        //没有本地数据，从服务器获取；否则显示本地数据
        if(newDataList == null || newDataList.size() == 0){
            // With nothing stored locally, "-1" is sent for both bounds, the same value the
            // preference getters return when nothing has been saved.
            loadRemoteData("-1", "-1", 2);
        }else{
            mAdapter.addNoticeListFromFooter(newDataList);
        }
        
        //处理传入的通告
        Bundle bundle = getIntent().getExtras();
        // The extra is cast to AppNotice, so any value stored under "notice" must be an AppNotice.
        if (bundle != null && bundle.containsKey("notice")) {
            AppNotice fromOnlineItem = (AppNotice) bundle.get("notice");
            // The notice's time is replaced with the current date before it is shown and saved, so
            // the stored time is when this screen received it.
            fromOnlineItem.setNoticeTime(DateUtils.getCurrentDateStr());
            mAdapter.addNotice(fromOnlineItem);
            
            //添加到本地库
            AppContext.ebizDB.addNotice(fromOnlineItem);
        }
    }

    /**
     * 初始化控件
     */
    private void initControls() {
        // The footer holds a progress bar and a text; hideLoadingBar hides both when a response
        // comes back.
        mNoticeFooter   	= getLayoutInflater().inflate(R.layout.listview_footer, null);
        mFooterPgBar    	= (ProgressBar) mNoticeFooter.findViewById(R.id.listview_foot_progress);
        mFooterMore     	= (TextView) mNoticeFooter.findViewById(R.id.listview_foot_more);
        
        List<AppNotice> lstNotice = new ArrayList<AppNotice>();
        mAdapter = new NoticeItemAdapter(this, lstNotice);

        mNoticeListView = (PullToRefreshListView) findViewById(R.id.notice_list);
        // Older ListView versions accept footers only before setAdapter is called, so this order
        // is kept.
        mNoticeListView.addFooterView(mNoticeFooter);
        mNoticeListView.setAdapter(mAdapter);
        mNoticeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
                if (position == 0 || view == mNoticeFooter) return;
            }
        });
        
		mNoticeListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			public void onRefresh() {
			    // A pull-to-refresh asks the server for notices between the two times saved in
			    // preferences; each is "-1" until a value has been stored.
			    loadRemoteData(getPrefStartNoticeTime(), getPrefEndNoticeTime(), 2);
			}
		});
    }
    
    /**
     * 回调接口
     */
    private void initAjaxCallback(){
        noticeCallback = new JsonAjaxCallback<JSONObject>(){
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                // Parsing comes first; the pull-to-refresh header and footer progress are reset
                // after parseResult returns.
                parseResult(url, json, status);
                mNoticeListView.onRefreshComplete();
                hideLoadingBar();
            }
        };
    }
    
    /**
     * 从SQLITE中获取数据
     */
    private void loadLocalData(int offset, int limit, int action){
        Log.d(TAG, "调用loadLocalData, 获取SQLITE的数据");
        // Reads one page starting at offset with at most limit notices and appends it below the
        // current items.
        List<AppNotice> newDataList = AppContext.ebizDB.getNoticeByPage(offset, limit);
        mAdapter.addNoticeListFromFooter(newDataList);
    }

    /**
     * 从服务器中获取数据
     */
    private void loadRemoteData(String startNoticeTime, String endNoticeTime, int action){
        Log.d(TAG, "调用loadRemoteData, 获取服务器的数据");

        // A request made while another is in flight is dropped without any message to the caller.
        if (loading) return;

        setLodingStatus(true);
        //参数
        Map<String, Object> paramAllMap = new HashMap<String, Object>();
        paramAllMap.put("startNoticeTime", startNoticeTime);
        paramAllMap.put("endNoticeTime", endNoticeTime);
        
        Map<String, Object> paramsMap;
        try {
            // ParamHelper turns the URL and parameters into the request map; if it throws
            // JSONException, a toast is shown and no request is sent.
            paramsMap = ParamHelper
                    .buildJSONParam("http://203.0.113.12:9001/MOBILE/api/client/common/notice/list", paramAllMap);
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(this, R.string.json_parser_failed, Toast.LENGTH_LONG).show();
            return;
        }
        
        //AJAX
        aQuery.ajax("http://203.0.113.12:9001/MOBILE/api/client/common/notice/list", paramsMap, JSONObject.class, noticeCallback);
    }

    /**
     * 解析返回的数据
     */
    private void parseResult(String url, JSONObject json, AjaxStatus status){
	    JsonResultParser parser = new JsonResultParser(this) {

	        @Override
	        protected void onSuccess(JSONObject json) throws Exception {
	           // The response's endNoticeTime is saved under the start-time key, so the next
	           // pull-to-refresh starts from where this response ended; this happens even when no
	           // notices came back.
	           String endNoticeTime = json.optString("endNoticeTime");
	           doPrefStartNoticeTime(endNoticeTime);
	            
	           JSONArray arr = json.optJSONArray("noticeList");
	           // A missing noticeList counts as length zero, so a missing and an empty list both
	           // return here without touching the adapter or database.
	           int len = arr == null ? 0 : arr.length();
	           if(arr == null || len == 0){
	               return;
	           }
	            
        	   List<AppNotice> lst = new ArrayList<AppNotice>(len);
	           for(int i=0 ; i<len; i++){
	               // Each element is read as a JSON string and mapped to an AppNotice; a mapping
	               // failure leaves onSuccess, which may throw Exception, before anything is added
	               // to the adapter or database.
	               AppNotice an = objectMapper.readValue(arr.getString(i), AppNotice.class);
	               lst.add(an);
	           }

	           //从顶部添加
	           mAdapter.addNoticeListFromHeader(lst);
	                
	           //更新本地数据库
	           AppContext.ebizDB.addNotice(lst);
	        }
	    };
	            
	    // JsonCallbackHandler receives the raw url, json and status together with the parser
	    // defined above.
	    JsonCallbackHandler handler = new JsonCallbackHandler(this);
	    handler.handle(url, json, status, parser);
	    // Clearing the flag after handling lets the next loadRemoteData proceed.
	    setLodingStatus(false);
    }

    
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private synchronized void updateCurrentOffset(){
    }

    private synchronized void setLodingStatus(boolean status){
        loading = status;
    }
    
    private void showLoadingBar(){
        mFooterPgBar.setVisibility(View.VISIBLE);
        mFooterMore.setVisibility(View.VISIBLE);
    }

    private void hideLoadingBar(){
        mFooterPgBar.setVisibility(View.GONE);
        mFooterMore.setVisibility(View.GONE);
    }

    /**
     * Every preference helper here uses the private file named by R.string.preferences_key; commit
     * writes synchronously.
     */
    private void doPrefStartNoticeTime(String startNoticeTime){
        SharedPreferences settings = getSharedPreferences(res.getString(R.string.preferences_key), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(res.getString(R.string.preferences_start_notice_time), startNoticeTime);                 
        // Commit the edits! 
        editor.commit();
    }
    
    private String getPrefStartNoticeTime(){
        SharedPreferences settings = getSharedPreferences(res.getString(R.string.preferences_key), Context.MODE_PRIVATE);
        // Returns "-1" when nothing has been stored, the same value onCreate sends on a first
        // fetch.
        String val = settings.getString(res.getString(R.string.preferences_start_notice_time), "-1");
        return val;
    }
    
	private void doPrefEndNoticeTime(String endNoticeTime){
		SharedPreferences settings = getSharedPreferences(res.getString(R.string.preferences_key), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(res.getString(R.string.preferences_end_notice_time), endNoticeTime);				
		// Commit the edits! 
		editor.commit();
	}

	private String getPrefEndNoticeTime(){
		SharedPreferences settings = getSharedPreferences(res.getString(R.string.preferences_key), Context.MODE_PRIVATE);
		String val = settings.getString(res.getString(R.string.preferences_end_notice_time), "-1");
		return val;
	}
	
	private void doPrefFirstFlag(Integer firstFlag){
		SharedPreferences settings = getSharedPreferences(res.getString(R.string.preferences_key), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(res.getString(R.string.preferences_first_flag), firstFlag);				
		// Commit the edits! 
		editor.commit();
	}
	
	private Integer getPrefFirstFlag(){
		SharedPreferences settings = getSharedPreferences(res.getString(R.string.preferences_key), Context.MODE_PRIVATE);
		// Defaults to 1 when the flag has never been stored.
		Integer val = settings.getInt(res.getString(R.string.preferences_first_flag), 1);
		return val;
	}
}
