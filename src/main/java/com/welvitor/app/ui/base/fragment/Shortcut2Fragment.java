/*
 * Lists the shortcut menus saved for the current staff member and job, opens a menu on tap, and
 * offers removal on long press. The staff and job ids are read from SessionManager once, when the
 * fragment object is constructed, and every database query here uses them. initControls loads the
 * shortcuts, shows either the list panel or the empty-info panel, and sets up both listeners.
 * After a confirmed removal, reloadData queries again, swaps the adapter's list and applies the
 * same panel choice. The remaining lifecycle overrides only log.
 */
package com.welvitor.app.ui.base.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.welvitor.app.AppContext;
import com.welvitor.app.R;
import com.welvitor.app.adapter.base.Shortcut2ItemAdapter;
import com.welvitor.app.bean.base.AppMenuConfig;
import com.welvitor.app.bean.base.ShortcutMenuEx;
import com.welvitor.app.common.BaseUIHelper;
import com.welvitor.app.common.MenuHelper;
import com.welvitor.app.common.SessionManager;
import com.welvitor.app.common.UIHelper;

import java.util.List;

public class Shortcut2Fragment extends BaseFragment 
{
	
	private static final String TAG = Shortcut2Fragment.class.getSimpleName();
	
	private Activity mActivity;
	private Resources res;
	
	private View listView;
	private View infoView;
	private ListView mShortcutListView;

	private Shortcut2ItemAdapter mAdapter;
	
	/**
	 * Field initialisers run at construction, so these two ids do not follow a later session
	 * change while this instance lives.
	 */
	private Long staffId = SessionManager.getInstance().getStaffId();
	private Long jobId  = SessionManager.getInstance().getJobId();
	
	@Override  
    public void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "call onCreate() method");
        super.onCreate(savedInstanceState);  
        mActivity = getActivity();  
        res = mActivity.getResources();
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d(TAG, "call onCreateView() method");
		View viewTest = inflater.inflate(R.layout.shortcut2_fragment, container, false);
		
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
	
	private void initControls(View view) {
		// Both panels must be found before setVisibility runs, because that method only toggles
		// these two views.
		listView = view.findViewById(R.id.main_shortcut2_list_panel);
		infoView = view.findViewById(R.id.main_shortcut2_info_panel);
		
		//获取个人首页对应的快捷菜单
		List<ShortcutMenuEx> mMenuExList = AppContext.ebizDB.getShortcutMenuEx(staffId,jobId);

		//根据快捷菜单个数设置显示面板
		setVisibility(mMenuExList.size());
		
		mAdapter = new Shortcut2ItemAdapter(mActivity, mMenuExList);
		mShortcutListView = (ListView )view.findViewById(R.id.shortcut2_list_lv);
		
		mShortcutListView.setAdapter(mAdapter);
		//处理快捷菜单点击时业务操作
		mShortcutListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position,
					long arg3) {
				
				// Reads the list back from the adapter instead of keeping a local reference, so
				// after reloadData swaps the list, the tapped position still maps to the data
				// currently shown.
				Shortcut2ItemAdapter adapter = (Shortcut2ItemAdapter)mShortcutListView.getAdapter();
				ShortcutMenuEx item = (ShortcutMenuEx)adapter.getList().get(position);
				Long menuId = item.getMenuId();
				//根据当前点击的快捷菜单找到配置项
				AppMenuConfig menuConfig = AppContext.ebizDB.getMainMenuConfigById(menuId);
				// The config is looked up by the tapped shortcut's menu id, and MenuHelper decides
				// from it what to open; the empty Bundle means no extra arguments are passed.
				MenuHelper.handleMenu(mActivity, new Bundle(), menuConfig);
			}
		});
		
		//处理长按快捷菜单事件,是否删除该快捷方式
		mShortcutListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				
				Shortcut2ItemAdapter adapter = (Shortcut2ItemAdapter)mShortcutListView.getAdapter();
				ShortcutMenuEx item = (ShortcutMenuEx)adapter.getList().get(arg2);
				
				//同样把菜单Id传递过去
				UIHelper.showRemoveShortcut(mActivity, staffId, jobId, item.getMenuId(), item.getMenuName(),
						new BaseUIHelper.ShortcutHandler() {
							@Override
							public void afterRemove(Context view,boolean isRemoved) {
								// Only a confirmed removal triggers the toast and the reload;
								// otherwise the list is left as it is.
								if(isRemoved)
								{
									Toast.makeText(mActivity, res.getString(R.string.already_remove_shortcut), Toast.LENGTH_LONG).show();
									
									reloadData();
								}
							}
						});
				return true;//处理长按事件,并返回true让ListView不触发点击事件
			}
			
		});
	}
	//重新加载快收藏的菜单项
	private void reloadData() {
		// Queries again with the ids captured at construction, then hands the new list to the
		// adapter and tells it to redraw.
		List<ShortcutMenuEx> mMenuExList = AppContext.ebizDB.getShortcutMenuEx(staffId,jobId);
		mAdapter.setList(mMenuExList);
		mAdapter.notifyDataSetChanged();
		// Re-checked after each reload, so removing the last shortcut switches the screen to the
		// info panel.
		setVisibility(mMenuExList.size());
	}
	/**
	 * A count of 0 hides the list panel and shows the info panel; any other count, such as 2, does
	 * the reverse, so exactly one of the two is visible.
	 */
	private void setVisibility(int count) {
		if (count == 0) {
			listView.setVisibility(View.GONE);
			infoView.setVisibility(View.VISIBLE);
		}
		else
		{
			listView.setVisibility(View.VISIBLE);
			infoView.setVisibility(View.GONE);
		}
	}
}
