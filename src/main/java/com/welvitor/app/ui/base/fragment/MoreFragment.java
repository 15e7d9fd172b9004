/*
 * Builds the "more" screen: a fixed list of five entries (feedback, settings, data sync, version
 * check and about) plus an exit button. onCreate fills mMoreList through initData. onCreateView
 * then inflates the layout, and initControls hands that same list to a MoreItemAdapter, so the
 * data must exist before the view is built. Each entry carries its own ItemHandler; the list's
 * click listener looks the entry up by position and runs its handler, which keeps rows and actions
 * paired by index. The other lifecycle overrides only log and call the superclass.
 */
package com.welvitor.app.ui.base.fragment;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.welvitor.app.AppContext;
import com.welvitor.app.R;
import com.welvitor.app.adapter.base.MoreItemAdapter;
import com.welvitor.app.bean.base.MyAdapterExItem;
import com.welvitor.app.bean.base.MyAdapterItem;
import com.welvitor.app.common.SessionManager;
import com.welvitor.app.common.UIHelper;
import com.welvitor.app.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class MoreFragment extends BaseFragment 
{
	
	private static final String TAG = MoreFragment.class.getSimpleName();
	
	private Activity mActivity;
	private Resources res;
	
	private ListView mMoreListView;
	private Button mExitBtn;
	/**
	 * The adapter and the click listener share this list, and the position the ListView reports is
	 * used as a direct index into it, so its order must match the on-screen order.
	 */
	private List<MyAdapterExItem> mMoreList = new ArrayList<MyAdapterExItem>();
	private MoreItemAdapter mAdapter;

	private boolean isInitData = false;
	
	@Override  
    public void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "call onCreate() method");
        super.onCreate(savedInstanceState);  
        mActivity = getActivity();  
        res = mActivity.getResources();
        // Runs before onCreateView, so initControls finds the list already filled.
        initData();
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d(TAG, "call onCreateView() method");
		View viewTest = inflater.inflate(R.layout.more_fragment, container, false);
		
		initControls(viewTest);
		return viewTest;
	}
	
	@Override  
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Log.d(TAG, "call onCreateView() method");  
        super.onViewCreated(view, savedInstanceState);  
    }  
  
    @Override  
    public void onAttach(Activity activity) {  
    	Log.d(TAG, "call onAttach() method");
        super.onAttach(activity);  
    }  
  
    @Override  
    public void onDetach() {  
    	Log.d(TAG, "call onDetach() method");
        super.onDetach();  
    }  
  
    @Override  
    public void onStart() {  
    	Log.d(TAG, "call onStart() method");
        super.onStart();  
    }  
  
    @Override  
    public void onResume() {  
    	Log.d(TAG, "call onResume() method");
        super.onResume();  
    }  
  
    @Override  
    public void onPause() {  
    	Log.d(TAG, "call onPause() method");
        super.onPause();  
    }  
  
    @Override  
    public void onStop() {  
    	Log.d(TAG, "call onStop() method");
        super.onStop();  
    }  
  
    @Override  
    public void onDestroyView() {  
    	Log.d(TAG, "call onDestroyView() method");
        super.onDestroyView();  
    }  
  
    @Override  
    public void onDestroy() {  
    	Log.d(TAG, "call onDestroy() method");
        super.onDestroy();  
    }
	
	private void initData() {
		
		// Fills the list only while it is empty, so a second call on the same instance does not
		// add the five entries again.
		if(mMoreList.size() <= 0)
		{	
			MyAdapterExItem feedbackItem = new MyAdapterExItem(res.getString(R.string.feedback),
							res.getString(R.string.feedback_memo),
							R.drawable.ic_menu_compose,
							new MyAdapterItem.ItemHandler() {
								@Override
								public void handle(View view, int position) {
									UIHelper.showFeedback(view.getContext());
								}
					});
			MyAdapterExItem settingsItem = new MyAdapterExItem(res.getString(R.string.settings),
					res.getString(R.string.settings_memo),
					R.drawable.ic_menu_settings2,
					new MyAdapterItem.ItemHandler() {
						@Override
						public void handle(View view, int position) {
							UIHelper.showSettings(view.getContext());
						}
			});
			MyAdapterExItem appSyncItem = new MyAdapterExItem(res.getString(R.string.app_data_sync),
					res.getString(R.string.app_sync_memo),
					R.drawable.ic_menu_sync,
					new MyAdapterItem.ItemHandler() {
						@Override
						public void handle(View view, int position) {
							Long staffId = SessionManager.getInstance().getStaffId();
							Long jobId = SessionManager.getInstance().getJobId();
							Long defaultJobId = SessionManager.getInstance().getDefaultJobId();
							//设置参数
							Bundle bundle = new Bundle();
							// Each id is a Long unboxed by putLong; a null from SessionManager
							// would throw NullPointerException here instead of opening the sync
							// screen.
							bundle.putLong("staffId", staffId);
							bundle.putLong("jobId", jobId);
							bundle.putLong("defaultJobId", defaultJobId);
							
							UIHelper.showAppSync(view.getContext(),bundle);
						}
			});
			String versionName = AppContext.versionName;
			// The resource string is formatted with the version name. Any $1$ and $2$ markers then
			// become opening and closing red font tags, so the text between them shows highlighted
			// once Html.fromHtml parses it.
			String str = res.getString(R.string.check_version_memo,versionName)
					.replace("$1$", "<font color='#ff0000'><bold>")
					.replace("$2$", "</bold></font>");
			Spanned chekVersionMemo = Html.fromHtml(str);
			
			MyAdapterExItem checkVerItem = new MyAdapterExItem(res.getString(R.string.check_version),
			        chekVersionMemo,
					R.drawable.ic_menu_refresh,
					new MyAdapterItem.ItemHandler() {
						@Override
						public void handle(View view, int position) {
							Long staffId = SessionManager.getInstance().getStaffId();
							UIHelper.showCheckVersion(view.getContext(),staffId);
						}
			});
			MyAdapterExItem aboutusItem = new MyAdapterExItem(res.getString(R.string.aboutus),
					res.getString(R.string.aboutus_memo),
					R.drawable.ic_menu_about,
					new MyAdapterItem.ItemHandler() {
						@Override
						public void handle(View view, int position) {
							UIHelper.showAbout(view.getContext());
						}
			});
			
			// The order of insertion here is both the display order and the order the click
			// listener's positions map to.
			mMoreList.add(feedbackItem); 
			mMoreList.add(settingsItem);
			mMoreList.add(appSyncItem);
			mMoreList.add(checkVerItem);
			mMoreList.add(aboutusItem);
			isInitData = true;
		}
	}
	
	private void initControls(View view) {
		mExitBtn = (Button) view.findViewById(R.id.more_exit_btn);
		// The exit button passes UIHelper.exit the hosting activity captured in onCreate.
		mExitBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				UIHelper.exit(mActivity);
			}
		});
		
		// The adapter is built on the same mMoreList that the click listener indexes, so a row and
		// its handler always come from the same entry.
		mAdapter = new MoreItemAdapter(mActivity, mMoreList);
		mMoreListView = (ListView) view.findViewById(R.id.more_list_lv);
		//设置适配器
		mMoreListView.setAdapter(mAdapter);
		//设置ListView的高度
	    ViewUtils.setListViewHeightBasedOnChildren(mMoreListView);
	    
		mMoreListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long arg3) {
				
				// The position comes straight from the ListView; for example, tapping the fourth
				// row gives 3 and selects the version-check entry.
				MyAdapterExItem item = mMoreList.get(position);
				MyAdapterItem.ItemHandler handler = item.getHandler();
				// An entry without a handler is skipped and the tap does nothing.
				if(handler != null)
				{
					handler.handle(view, position);
				}
				
			}
		});
	}
}
