/*
 * Hosts two tabs for choosing an organization. The first tab runs ChooseOrgActivity; the second
 * runs a screen picked from the "type" extra, ChooseAuthNewStaffActivity for
 * queryDoDesignateForEBiz or ChooseAuthOrgActivity for queryAddDispatchForEBiz and
 * queryTransDestionForEBiz. Both tabs receive the caller's extras unchanged. An OK result reaching
 * this host is passed on as-is and the host finishes.
 */
package com.welvitor.app.ui.workform.revision.bz;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.TabHost;

import com.welvitor.app.R;

public class ChooseOrgTabHostActivity extends TabActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		TabHost tabHost = this.getTabHost();// 获得TabHostActivity的引用
		// The tab layout is inflated into the tab content area before any tab is added.
		LayoutInflater.from(this).inflate(R.layout.xj_choose_new_staff_tab,
				tabHost.getTabContentView(), true);
		Intent intent1 = new Intent(this, ChooseOrgActivity.class);

		String type=this.getIntent().getStringExtra("type");
		Intent intent2 = null;
		// The "type" extra must be present; it is compared ignoring case.
		if(type.equalsIgnoreCase("queryDoDesignateForEBiz")){
			intent2 = new Intent(this, ChooseAuthNewStaffActivity.class);
		}else if(type.equalsIgnoreCase("queryAddDispatchForEBiz") ||
				type.equalsIgnoreCase("queryTransDestionForEBiz")){
			intent2 = new Intent(this, ChooseAuthOrgActivity.class);
		}
		
		Bundle vBundle=this.getIntent().getExtras();
		intent1.putExtras(vBundle);
		intent2.putExtras(vBundle);
		// 1,Tab实例,设置Tab的名称
		tabHost.addTab(tabHost
				.newTabSpec("tab1")
				.setIndicator(
						this.getResources().getString(
								R.string.current_organization))
				// 3,Tab内容
				.setContent(intent1));

		tabHost.addTab(tabHost
				.newTabSpec("tab2")
				.setIndicator(
						this.getResources().getString(
								R.string.authorized_organization))
				// 3,Tab内容
				.setContent(intent2));

		// The current-organization tab is shown first.
		tabHost.setCurrentTab(0);
		tabHost.setBackgroundColor(Color.WHITE);

	}

	/**
	 * A tab's screen asks through this screen, so that the answer comes to onActivityResult below;
	 * asked for the tab, it would go to the tab's screen, whose finish ends this one without it.
	 */
	@Override
	public void startActivityFromChild(Activity child, Intent intent, int requestCode) {
		startActivityForResult(intent, requestCode);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.ActivityGroup#onActivityResult(int, int,
	 * android.content.Intent)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i("TAG", "resultCode====choooseOrgTab====="+resultCode);
		// Any other result code leaves the host and its tabs open.
		if (RESULT_OK == resultCode) {

			ChooseOrgTabHostActivity.this.setResult(RESULT_OK, data);
			ChooseOrgTabHostActivity.this.finish();
		}

	}

}
