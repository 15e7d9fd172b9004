/*
 * Lets a logged-in staff member choose which of their jobs to work under. The list of jobs arrives
 * as a JSON array string in the intent extras, is parsed into JobInfo objects, and is shown
 * through JobListItemAdapter. Tapping a row stores that job in the session as the current job and
 * asks MenuHelper for that job's menu. When the menu is fetched, this screen closes and the main
 * screen opens. Parsing copies the session's staff name fields onto each job, so the session must
 * already hold staff info before this screen is created.
 */
package com.welvitor.app.ui.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.welvitor.app.AppContext;
import com.welvitor.app.R;
import com.welvitor.app.adapter.base.JobListItemAdapter;
import com.welvitor.app.bean.base.JobInfo;
import com.welvitor.app.bean.base.Session;
import com.welvitor.app.common.MenuHelper;
import com.welvitor.app.common.UIHelper;
import com.welvitor.app.ui.BaseActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * 工号选择页面
 * 
 * @file JobListActivity.java
 * @package com.welvitor.app.ui.base
 */

public class JobListActivity extends BaseActivity {

	private static final String TAG			= "JobListActivity";

	/**
	 * Starts as an empty list and is replaced by the parsed jobs, and the adapter is built from
	 * this same list, so a clicked row position indexes the matching job here.
	 */
	private List<JobInfo> jobList			= Collections.emptyList();

	private JobListItemAdapter mAdapter;

	private Resources res;

	private ListView mJobSelListView;

	private Session session;

	private ProgressDialog mPgDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// The theme and support action bar are set up before super.onCreate and setContentView, so
		// they are in place before the layout is inflated.
		setTheme(THEME);
		showSupportActionBar();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.job_list);

		res = getResources();
		session = getAppContext().getSession();
		Bundle bundle = getIntent().getExtras();
		initControls(bundle);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void initControls(Bundle bundle) {
		initActionBar();
		String jobListStr	= bundle.getString("normalJobList");
		
		// Any failure in parsing, whether bad JSON or bad job fields, shows the parse-error alert
		// and returns early, leaving the list without an adapter or click listener.
		try {
			JSONArray arr		= new JSONArray(jobListStr);
			jobList				= toJobList(arr);
		}catch(Exception ex) {
			UIHelper.alertJsonParseError(this);
			return;
		}
		
		mPgDialog		= createPgDialog();
		mJobSelListView = (ListView) findViewById(R.id.job_selector_lt);
		mAdapter		= new JobListItemAdapter(this, jobList);
		mJobSelListView.setAdapter(mAdapter);
		mJobSelListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long id) {
				JobInfo jobInfo	= jobList.get(position);
				AppContext appContext	= (AppContext) getApplication();
				// The selected job is written to the session first, so the jobId read back two
				// lines below is the id of the tapped job.
				appContext.getSession().setCurrentJob(jobInfo);
				Long staffId	= appContext.getSession().getStaffInfo().getStaffId();
				Long jobId		= appContext.getSession().getCurrentJob().getJobId();
				Long defaultJobId	= appContext.getSession().getDefaultJob().getJobId();
				MenuHelper.requestMenu(JobListActivity.this, staffId, jobId, defaultJobId, new MenuHelper.OnMenuFetchedListener(){

					@Override
					public void beforeFetched(Context context) {

						mPgDialog.show();
					}

					@Override
					public void afterFetched(Context context) {

						mPgDialog.dismiss();
						
						// finish is called before showMain, so this screen is no longer there when
						// the user presses back from the main screen.
						finish();
						
						UIHelper.showMain(JobListActivity.this, new Bundle());
					}

					@Override
					public void onFailure(Context context, int resultCode,
							String resultMsg) {

						// On failure the dialog closes and the server's message is shown, while
						// the list stays open for another choice.
						mPgDialog.dismiss();
						
						Toast.makeText(context, resultMsg,Toast.LENGTH_LONG).show();
					}

					@Override
					public void onException(Context context, Exception ex) {
						mPgDialog.dismiss();
						
						Toast.makeText(context, ex.getMessage(),Toast.LENGTH_LONG).show();

					}
					
				});
			}
		});
		
		
	}

	private void initActionBar() {
		ActionBar actionBar		= getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setIcon(R.drawable.icon_titlebar_home);
		actionBar.setTitle(R.string.job_list);

	}

	/**
	 * Parses each array element as its own JSON string into a JobInfo with the shared
	 * objectMapper, then copies username and staffName from the session's staff info onto it; an
	 * array of three strings yields a list of three jobs in the same order.
	 */
	private final List<JobInfo> toJobList(JSONArray arr)
			throws JsonParseException, JsonMappingException, IOException, JSONException {
		
		List<JobInfo> list = new ArrayList<JobInfo>(arr.length());
		JobInfo jobInfo;
		for (int i = 0; i < arr.length(); i++) {
			jobInfo				= objectMapper.readValue(arr.getString(i),
					JobInfo.class);
			jobInfo.setUsername(session.getStaffInfo().getUsername());
			jobInfo.setStaffName(session.getStaffInfo().getStaffName());
			list.add(jobInfo);
		}
		return list;
	}

	

	public void doRefresh() {

	}

	

	/**
	 * Builds the progress dialog shown while a menu is loading; cancelling it only dismisses the
	 * dialog.
	 */
	private ProgressDialog createPgDialog() {
		final ProgressDialog mPgDialog = new ProgressDialog(this);
		mPgDialog.setTitle(R.string.opt_prompt);
		mPgDialog.setMessage(res.getString(R.string.loading_menu_and_wait));
		mPgDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
			}
		});
		return mPgDialog;
	}

	/**
	 * HOME, MENU and SEARCH are consumed by returning true, and every other key goes to the
	 * default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result	= true;
		if (keyCode == KeyEvent.KEYCODE_HOME) {
			// 不处理 HOME按键
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
		} else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
}
