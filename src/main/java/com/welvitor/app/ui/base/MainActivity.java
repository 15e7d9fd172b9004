/*
 * Hosts the app's main screen, a tab host whose four tabs (home, app list, toolbox, more) each
 * show a fragment, and starts a push ServiceManager and the location task and client on create.
 * TabManager swaps fragments in one container as tabs change and sets the action bar title for
 * each tab. The tab shown first comes from a saved preference. initData, left in the class, shows
 * a progress dialog, posts a menu request, and on reply stores menu catalogs, menus and menu
 * configs in AppContext.ebizDB through parseResult. onDestroy stops the services that onCreate
 * started.
 */
package com.welvitor.app.ui.base;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TabHost;

import com.actionbarsherlock.app.ActionBar;
import com.androidquery.callback.AjaxStatus;
import com.welvitor.app.AppContext;
import com.welvitor.app.BaseConstants;
import com.welvitor.app.R;
import com.welvitor.app.bean.base.AppMenu;
import com.welvitor.app.bean.base.AppMenuCatalog;
import com.welvitor.app.bean.base.AppMenuConfig;
import com.welvitor.app.bean.base.Session;
import com.welvitor.app.common.ParamHelper;
import com.welvitor.app.common.UIHelper;
import com.welvitor.app.core.JsonAjaxCallback;
import com.welvitor.app.core.JsonCallbackHandler;
import com.welvitor.app.core.JsonResultParser;
import com.welvitor.app.ui.BaseFragmentActivity;
import com.welvitor.app.ui.base.fragment.AppListFragment;
import com.welvitor.app.ui.base.fragment.HomeFragment;
import com.welvitor.app.ui.base.fragment.MoreFragment;
import com.welvitor.app.ui.base.fragment.ToolboxFragment;
import com.welvitor.pn.client.ServiceManager;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseFragmentActivity {
	
	private static final String TAG = MainActivity.class.getSimpleName(); 
	
	/**
	 * Tab tags; TabManager keys its map by them and onTabChanged matches them to pick the action
	 * bar title.
	 */
	public static final String HOME_TAG = "home";
	public static final String APPLIST_TAG = "appList";
	public static final String SEARCH_TAG = "search";
	public static final String TOOLBOX_TAG = "toolbox";
	public static final String MORE_TAG = "more";
	

	private Session session;
	private AppContext mAppContext;
	private Resources res;
	private TabHost mTabHost;
	private TabManager mTabManager;
    /**
     * Must be assigned before any tab is added or selected, because onTabChanged reads it to set
     * the title.
     */
    ActionBar actionBar;
	private ProgressDialog mPgDialog;
	private JsonAjaxCallback<JSONObject> menuCallback;
	/**
	 * Static, so it outlives this instance; it is started in initControls and stopped in onDestroy
	 * only when non-null.
	 */
	public static ServiceManager servMgr;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		this.res = getResources();
		mAppContext = (AppContext) getApplication();
		session = mAppContext.getSession();
		
		// initControls runs before the location calls, so the push service and tabs are set up
		// first.
		initControls();
		initLocationService();
		mAppContext.openLocationClient();
	}
	
	private void initLocationService(){
	    mAppContext.openLocationTask();
	}

	@Override
	protected void onDestroy() {
		// Closing order is the location task, then the push service, then the base class, and the
		// location client last.
		mAppContext.closeLocationTask();
		if( servMgr != null ){
		    servMgr.stopService();
		}
		super.onDestroy();
		//注销定位服务
		mAppContext.closeLocationClient();
	}
	
	/**
	 * 检查流量核减
	 */
	@SuppressWarnings("unused")
	private void initCheckFlowCountReceiver(){
		// Both values are milliseconds. The first trigger is an RTC_WAKEUP wall-clock time, and
		// the repeat interval is 20 s.
		long triggerTime = 10000;
		long interval = 20000; // 20s
		
		AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent("com.welvitor.app.checkFlowCount");
		// FLAG_NO_CREATE returns an existing matching PendingIntent or null, so a pending alarm
		// for this action is cancelled before a new one is set.
		PendingIntent pending = PendingIntent.getBroadcast(this, 0, intent,
				PendingIntent.FLAG_NO_CREATE);
		if (pending != null) {
			// AlarmManager与PendingIntent为一一对应，即无论设置了多少个定时器，只要互相对应，则只会保存一个PendingIntent
			am.cancel(pending);
		}

		pending = PendingIntent.getBroadcast(this, 0, intent, 0);
		am.set(AlarmManager.RTC_WAKEUP, triggerTime, pending);
		// Calling setRepeating with the same PendingIntent replaces the one-shot alarm set just
		// above, so only the repeating alarm remains.
		am.setRepeating(AlarmManager.RTC_WAKEUP, triggerTime, interval, pending);
	}
	
	/**
	 * 更新流量
	 */
	@SuppressWarnings("unused")
	private void initFlowCountReceiver(){
		// Same scheme as the check alarm but with a different action: first trigger 5000 ms as RTC
		// time, then every 30 s.
		long triggerTime = 5000;
		long interval = 30000; // 30s
		
		AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent("com.welvitor.app.updateFlowCount");
		PendingIntent pending = PendingIntent.getBroadcast(this, 0, intent,
				PendingIntent.FLAG_NO_CREATE);
		if (pending != null) {
			// AlarmManager与PendingIntent为一一对应，即无论设置了多少个定时器，只要互相对应，则只会保存一个PendingIntent
			am.cancel(pending);
		}

		pending = PendingIntent.getBroadcast(this, 0, intent, 0);
		am.set(AlarmManager.RTC_WAKEUP, triggerTime, pending);
		am.setRepeating(AlarmManager.RTC_WAKEUP, triggerTime, interval, pending);
	}
	
	private void initControls() {
		Log.d(TAG, "Call initControls() method");
		// Starts the push service each time controls are built, replacing whatever the static
		// field held.
		servMgr = new ServiceManager( this );
		servMgr.startService();
		
		
		actionBar = getSupportActionBar();
		
		mTabHost = (TabHost) findViewById(android.R.id.tabhost);
		mTabHost.setup();
		// The TabManager registers itself as the tab-change listener here, before tabs are added,
		// so every later selection goes through onTabChanged.
		mTabManager = new TabManager( this, mTabHost, R.id.realtabcontent );
		
		View mainTabHomeView = this.getLayoutInflater().inflate(R.layout.main_tab_home_item, null);
		// Tabs are added in a fixed order, so their indexes are home 0, app list 1, toolbox 2 and
		// more 3; the saved preference refers to these indexes.
		mTabManager.addTab( mTabHost.newTabSpec( HOME_TAG ).setIndicator(mainTabHomeView), HomeFragment.class, null );
		
		
		View mainTabApplistView = this.getLayoutInflater().inflate(R.layout.main_tab_applist_item, null);
		mTabManager.addTab( mTabHost.newTabSpec( APPLIST_TAG ).setIndicator(mainTabApplistView), AppListFragment.class, null );
		
        View mainTabToolboxView = this.getLayoutInflater().inflate(R.layout.main_tab_toolbox_item, null);
        mTabManager.addTab( mTabHost.newTabSpec( TOOLBOX_TAG ).setIndicator(mainTabToolboxView), ToolboxFragment.class, null );
		
        View mainTabMoreView = this.getLayoutInflater().inflate(R.layout.main_tab_more_item, null);
		mTabManager.addTab( mTabHost.newTabSpec( MORE_TAG ).setIndicator(mainTabMoreView), MoreFragment.class, null );
		
		// With no saved value this is 0, so the home tab is shown; a stored 3 would open the more
		// tab.
		int currentTab = getPrefSelectedTab();
		// 设置默认的tab
		mTabHost.setCurrentTab( currentTab );
	
	}
	
	@Deprecated
	private void initData(){
		Log.d(TAG, "Call initData() method");
		mPgDialog = createPgDialog();
		mPgDialog.show();
		
		menuCallback = new JsonAjaxCallback<JSONObject>(){
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				mPgDialog.dismiss(); // 隐藏弹出对话框
				parseResult( url, json, status );
				MainActivity.this.initControls();
			}
		};
		
		// These reads assume the session already holds staff info, a current job and a default
		// job.
		Long staffId = session.getStaffInfo().getStaffId();
		Long jobId = session.getCurrentJob().getJobId();
		Long defaultJobId = session.getDefaultJob().getJobId();
		
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("osType", BaseConstants.AppOsType.ANDROID );
        params.put("staffId", staffId );
        params.put("jobId", jobId );
        params.put("defaultJobId", defaultJobId );
		
		Map<String, Object> apParams = Collections.EMPTY_MAP;
		Map<String, Object> jsonParams;
		try {
			// If building the JSON parameters fails, the trace is printed and the method returns
			// with no request sent, leaving the progress dialog open.
			jsonParams = ParamHelper.buildJSONParam( "http://203.0.113.12:9001/MOBILE/api/client/menu/all", params );
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}
		apParams = jsonParams;
		aQuery.ajax("http://203.0.113.12:9001/MOBILE/api/client/menu/all", apParams, JSONObject.class, menuCallback );
	
	}
	
	
	private ProgressDialog createPgDialog(){
		ProgressDialog mPgDialog = new ProgressDialog(this);
		mPgDialog.setTitle( R.string.opt_prompt );
		mPgDialog.setMessage( res.getString( R.string.loading_and_wait ));
		
		// Cancelling the dialog (for example with back) aborts the callback that initData stored
		// in menuCallback. The field is read at cancel time, not when the dialog is built.
		mPgDialog.setOnCancelListener( new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				menuCallback.abort();
				dialog.dismiss();
			}
		});
		
		return mPgDialog;
	}
	
	private void parseResult( String url, JSONObject json, AjaxStatus status ){
		Log.d(TAG, "Menu的Callback返回的JSON字符串是：" + json );
		
		// onSuccess takes three optional arrays from the reply and skips any that are missing.
		// Each element is read back as a string and mapped to its bean. Catalog and menu rows are
		// stamped with the current staff and job ids before being added to the database; config
		// rows are stored as parsed.
		JsonResultParser parser = new JsonResultParser( this ){
			@SuppressWarnings("deprecation")
			@Override
			protected void onSuccess(JSONObject json) throws Exception {
				JSONArray jMenuCatalog = json.optJSONArray("menuCatalog");
				JSONArray jMenu = json.optJSONArray("menu");
				JSONArray jMenuConfig = json.optJSONArray("menuConfig");
				
				Long staffId = session.getStaffInfo().getStaffId();
				Long jobId = session.getCurrentJob().getJobId();
				
				if(jMenuCatalog!=null){
					for(int i=0;i<jMenuCatalog.length();i++){
						String itemJson = jMenuCatalog.optString(i);
						AppMenuCatalog item = objectMapper.readValue(itemJson, AppMenuCatalog.class);
						item.setStaffId(staffId);
						item.setJobId(jobId);
						AppContext.ebizDB.addMenuCatalog(item);
					}
				}
				if(jMenu!=null){
					for(int i=0;i<jMenu.length();i++){
						String itemJson = jMenu.optString(i);
						AppMenu item = objectMapper.readValue(itemJson, AppMenu.class);
						item.setStaffId(staffId);
						item.setJobId(jobId);
						AppContext.ebizDB.addMenu(item);
					}
				}
				if(jMenuConfig!=null){
					for(int i=0;i<jMenuConfig.length();i++){
						String itemJson = jMenuConfig.optString(i);
						AppMenuConfig item = objectMapper.readValue(itemJson, AppMenuConfig.class);
						AppContext.ebizDB.addMenuConfig(item);
					}
				}
			}
		};
		
		// JsonCallbackHandler gets the status and the parser and decides how the reply is handled.
		new JsonCallbackHandler( this ).handle( url, json, status, parser );
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Back exits the app through UIHelper and consumes the key. Search returns false without
		// reaching the base class. Any other key goes to the base class.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			UIHelper.exit( this );
			result = true;
		}else if(KeyEvent.KEYCODE_SEARCH == keyCode){
			result = false;
		}else{
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	
	
	/**
	 * Tracks one TabInfo per tag and the tab now shown. On each change it detaches the old
	 * fragment and attaches or creates the new one, so only one fragment sits in the container at
	 * a time.
	 */
	class TabManager implements TabHost.OnTabChangeListener {
		private final FragmentActivity mActivity;
		private final TabHost mTabHost;
		private final int mContainerId;
		private final HashMap<String, TabInfo> mTabs = new HashMap<String, TabInfo>();
		TabInfo mLastTab;

		final class TabInfo {
			private final String tag;
			private final Class<?> clss;
			private final Bundle args;
			/**
			 * Null until the tab is first shown, unless a fragment with this tag is found in the
			 * fragment manager when the tab is added.
			 */
			private Fragment fragment;

			TabInfo(String _tag, Class<?> _class, Bundle _args) {
				tag = _tag;
				clss = _class;
				args = _args;
			}
		}

		/**
		 * Gives the TabHost an empty zero-size view for each tab, since real content lives in the
		 * fragment container and not in the TabHost.
		 */
		class DummyTabFactory implements TabHost.TabContentFactory {
			private final Context mContext;

			public DummyTabFactory(Context context) {
				mContext = context;
			}

			@Override
			public View createTabContent(String tag) {
				View v = new View(mContext);
				v.setMinimumWidth(0);
				v.setMinimumHeight(0);
				return v;
			}
		}

		public TabManager(FragmentActivity activity, TabHost tabHost,
				int containerId) {
			mActivity = activity;
			mTabHost = tabHost;
			mContainerId = containerId;
			mTabHost.setOnTabChangedListener(this);
		}

		public void addTab(TabHost.TabSpec tabSpec, Class<?> clss, Bundle args) {
			tabSpec.setContent(new DummyTabFactory(mActivity));
			String tag = tabSpec.getTag();

			TabInfo info = new TabInfo(tag, clss, args);

			// Check to see if we already have a fragment for this tab, probably
			// from a previously saved state. If so, deactivate it, because our
			// initial state is that a tab isn't shown.
			info.fragment = mActivity.getSupportFragmentManager()
					.findFragmentByTag(tag);
			if (info.fragment != null && !info.fragment.isDetached()) {
				FragmentTransaction ft = mActivity.getSupportFragmentManager()
						.beginTransaction();
				ft.detach(info.fragment);
				ft.commit();
			}

			// A second tab with the same tag replaces the earlier map entry.
			mTabs.put(tag, info);
			mTabHost.addTab(tabSpec);
		}

		@Override
		public void onTabChanged(String tabId) {
			// An unknown tag gives null: the old fragment is detached, nothing is shown, and
			// mLastTab becomes null.
			TabInfo newTab = mTabs.get(tabId);
			
			//根据当前的Tab设置ActionBar标题
	        if(HOME_TAG.equals(tabId)){
	            actionBar.setTitle(R.string.main_tab_home);
	        }else if(APPLIST_TAG.equals(tabId)){
	            actionBar.setTitle(R.string.main_tab_applist);
	        }else if(TOOLBOX_TAG.equals(tabId)){
	            actionBar.setTitle(R.string.main_tab_toolbox);
	        }else if(MORE_TAG.equals(tabId)){
	            actionBar.setTitle(R.string.main_tab_more);
	        }
			
			// Reselecting the current tab does nothing. Otherwise a new fragment is created from
			// the class and args the first time, then reattached on later visits, which keeps its
			// instance.
			if (mLastTab != newTab) {
				FragmentTransaction ft = mActivity.getSupportFragmentManager()
						.beginTransaction();
				if (mLastTab != null) {
					if (mLastTab.fragment != null) {
						ft.detach(mLastTab.fragment);
					}
				}
				if (newTab != null) {
					if (newTab.fragment == null) {
						newTab.fragment = Fragment.instantiate(mActivity,
								newTab.clss.getName(), newTab.args);
						ft.add(mContainerId, newTab.fragment, newTab.tag);
					} else {
						ft.attach(newTab.fragment);
					}
				}

				mLastTab = newTab;
				ft.commit();
				// Runs the commit at once, so the new fragment is in place before this call
				// returns rather than on a later loop pass.
				mActivity.getSupportFragmentManager()
						.executePendingTransactions();
			}
		}
	}
	
	
	private int getPrefSelectedTab(){
		// Mode 0 is MODE_PRIVATE. Both the file name and the key come from string resources.
		SharedPreferences settings = getSharedPreferences(res.getString(R.string.preferences_key), 0); // 获得SharedPreferences
		int  val = settings.getInt( res.getString(R.string.preferences_current_tab), 0 );
		
		return val;
	}
	
}
