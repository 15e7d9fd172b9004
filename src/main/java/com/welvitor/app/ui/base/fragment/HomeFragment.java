/*
 * Shows the signed-in staff member's name and job on the home screen and adds a sign-in action to
 * the action bar. onCreate caches the activity and resources. onCreateView inflates the layout and
 * fills two text views from SessionManager. onActivityCreated turns on the options menu so that
 * onCreateOptionsMenu runs, and tapping the action calls doSignin, which passes the staff id, name
 * and username to UIHelper.showSignin.
 */
package com.welvitor.app.ui.base.fragment;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.welvitor.app.R;
import com.welvitor.app.bean.base.Session;
import com.welvitor.app.common.SessionManager;
import com.welvitor.app.common.UIHelper;

public class HomeFragment extends BaseFragment {
	private static final String TAG = "HomeFragment";
	
	private Activity mActivity;
	private Resources res;
	private Session session;
	
	boolean started = false;
	  
	@Override  
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = getActivity();
		// onCreateOptionsMenu reads res for the menu title, so res must be set here, before the
		// menu is built.
		res = getResources();
		session = mAppContext.getSession();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.home_fragment, container, false);
		initControls(view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Without this call the framework never invokes onCreateOptionsMenu, and the sign-in
		// action does not appear.
		setHasOptionsMenu(true);
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Id 1 is the value the click listener below tests for, so changing it here means changing
		// that check too.
		MenuItem signinItem = menu.add(Menu.NONE, 1, Menu.NONE, res.getString(R.string.signin));
		signinItem.setIcon(R.drawable.location_place);
		signinItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS
				| MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		signinItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener()
		{
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				boolean bFlag = true;
				int id = item.getItemId();
				if (id == 1)
				{//签到
					Log.d(TAG, "点击了签到按钮");
					doSignin();
				}
				else
					bFlag = false;
				// Returning true marks the click as consumed; for any id other than 1 it returns
				// false and the click passes on.
				return bFlag;
			}
			
		});
	}
	private void initControls(View view) {
		
		TextView staffNameText = (TextView) view.findViewById(R.id.home_profile_staffname);
		staffNameText.setText(SessionManager.getInstance().getStaffName());
		
		TextView jobNameText = (TextView) view.findViewById(R.id.home_profile_jobname);
		jobNameText.setText(SessionManager.getInstance().getJobName());
	}
	/**
	 * Reads the three values from SessionManager at click time, not when the view was built, so
	 * the screen opens with the current session values.
	 */
	private void doSignin() {
		//进入签到页面
		Long staffId = SessionManager.getInstance().getStaffId();
		String staffName = SessionManager.getInstance().getStaffName();
		String username = SessionManager.getInstance().getUsername();
		UIHelper.showSignin(mActivity, staffId, staffName, username);
	}
}
