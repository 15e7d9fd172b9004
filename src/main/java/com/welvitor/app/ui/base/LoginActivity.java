/*
 * Runs the login screen. It checks that a username and password were entered, and can remember the
 * username in shared preferences. It then posts the username and the CryptUtils-encrypted password
 * as JSON through aQuery. A successful response is handled by a JsonResultParser, which stores the
 * password and staff mappings in the local database and puts staff info and the default job in the
 * session. It then picks the next step from the number of normal jobs returned. With exactly one
 * job, it sets that job as current, loads its menu and opens the main screen. With several, it
 * hands the raw job array to the job list screen. With none, it uses the default job as current,
 * then loads the menu and opens the main screen. A single progress dialog is reused for both the
 * login and the menu fetch.
 */
package com.welvitor.app.ui.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.welvitor.android.util.StringUtils;
import com.welvitor.app.AppContext;
import com.welvitor.app.R;
import com.welvitor.app.bean.base.AppMenuConfig;
import com.welvitor.app.bean.base.AppStaffMapping;
import com.welvitor.app.bean.base.JobInfo;
import com.welvitor.app.bean.base.StaffInfo;
import com.welvitor.app.common.MenuHelper;
import com.welvitor.app.common.ParamHelper;
import com.welvitor.app.common.UIHelper;
import com.welvitor.app.core.JsonAjaxCallback;
import com.welvitor.app.core.JsonCallbackHandler;
import com.welvitor.app.core.JsonResultParser;
import com.welvitor.app.ui.BaseActivity;
import com.welvitor.app.util.CryptUtils;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登陆功能界面
 *
 * @file LoginActivity.java
 * @package com.welvitor.app.ui.base
 */
public class LoginActivity extends BaseActivity {

	private static final String TAG         = LoginActivity.class.getSimpleName();

	// 按钮
	private Button mLoginButton;

	private EditText mUsername;

	private EditText mPassword;

	private CheckBox mKeepUsername;

	private ProgressDialog mPgDialog;

	/**
	 * Filled once by getUnique during onCreate and copied onto the staff info after a successful
	 * login; it stays null if the lookup throws.
	 */
	private String DEVICE_ID ;

	private Resources res;

	/**
	 * Replaced on every login attempt; the progress dialog's cancel handler aborts whichever
	 * request this holds.
	 */
	private AjaxCallback<JSONObject> loginCallback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		getSupportActionBar().hide();
		res	= getResources();
		initControls();
		getUnique();
	}

	private void initControls() {
		mPgDialog		= createPgDialog(R.string.login_ing);
		mUsername		= (EditText) findViewById(R.id.username_et);
		mPassword		= (EditText) findViewById(R.id.password_et);
		mKeepUsername	= (CheckBox) findViewById(R.id.keep_username_cb);
		// Each toggle writes the new state to preferences at once, so the choice is kept even if
		// no login follows.
		mKeepUsername.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				doPrefKeepUsername(isChecked);
			}
		});

		// When the remember flag is set, the saved username is filled in and focus moves to the
		// password, so only the password needs typing.
		boolean flag	= getPrefKeepUsername();
		if (flag) {
			mKeepUsername.setChecked(true);
			String tUsername = getPrefUsername();
			mUsername.setText(tUsername);
			mPassword.requestFocus();
		} else {
			mUsername.requestFocus();
		}
		mLoginButton	= (Button) findViewById(R.id.login_btn);

		// 登陆
		mLoginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doLogin();
			}
		});
	}

	/**
	 * Opens a fixed menu entry directly through MenuHelper, using a fresh AppMenuConfig whose only
	 * field set is the menu URI, and an empty bundle.
	 */
	private void doLoginService() {
		AppMenuConfig appMenuConfig = new AppMenuConfig();
		appMenuConfig.setMenuUri("com.welvitor.android.manager.ressearch.ResourceSearch");
		MenuHelper.handleIntegrMenu2(this, new Bundle(), appMenuConfig);
	}

	/**
	 * 登陆
	 */
	private void doLogin() {
		// 用户名为空
		if (StringUtils.isBlank(mUsername.getText()) ) {
			Toast.makeText(this, R.string.username_null,Toast.LENGTH_LONG).show();
			
		// 密码为空
		} else if (StringUtils.isBlank(mPassword.getText())) {
			Toast.makeText(this, R.string.password_null,Toast.LENGTH_LONG).show();
			
		} else {
			
			boolean checked	= mKeepUsername.isChecked();
			// The username is saved only when the box is checked; unchecking does not erase a
			// stored name, but getPrefUsername is read only while the flag is set.
			if (checked) {
				doPrefUsername(mUsername.getText().toString());
			}
			
			JSONObject json = new JSONObject();
			Map<String,Object> params	= null;
			// If building the JSON throws, the trace is printed and params is still null when the
			// request is sent below.
			try {
				json.put("username", mUsername.getText());
				json.put("password", CryptUtils.encryptString(mPassword.getText().toString()));
				params	= ParamHelper.buildJSONParam("http://203.0.113.12:9001/MOBILE/api/client/staff/login", json);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			mPgDialog.show();
			
			// The dialog is dismissed before parsing, because a success path may show it again
			// with the menu-loading message.
			loginCallback	= new JsonAjaxCallback<JSONObject>(){
				@Override
				public void callback(String url, JSONObject json, AjaxStatus status) {
					mPgDialog.dismiss();
					parseResult(url, json, status);
				}
			};
			
			aQuery.ajax("http://203.0.113.12:9001/MOBILE/api/client/staff/login", params, JSONObject.class, loginCallback);

		}
	}

	@Override
	protected void onResume() {
		Log.d(TAG, "调用onResume");
		super.onResume();
	}

	@Override
	protected void onPause() {
		Log.d(TAG, "调用onPause");
		super.onPause();
	}

	@Override
	protected void onStop() {
		Log.d(TAG, "调用onStop");
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		Log.d(TAG, "LoginActivity 调用onDestroy");
		super.onDestroy();
	}

	/**
	 * Back exits through UIHelper.exit, not by just closing this screen; HOME, MENU and SEARCH are
	 * consumed, and every other key goes to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			UIHelper.exit(this);
		} else if (keyCode == KeyEvent.KEYCODE_HOME) {
			// 不处理HOME按键
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
		} else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/**
	 * Reads the device id from the telephony service; any exception is printed and leaves
	 * DEVICE_ID unchanged.
	 */
	private void getUnique() {
		TelephonyManager tm;
		try{
			tm = (TelephonyManager) this
			        .getSystemService(Context.TELEPHONY_SERVICE);
			    DEVICE_ID = tm.getDeviceId();   
		}
		 catch (Exception e) {
		         e.printStackTrace();
     }
	}

	/**
	 * 登录处理
	 * @param url
	 * @param json
	 * @param status
	 */
	private void parseResult(String url, JSONObject json, AjaxStatus status) {
		// JsonCallbackHandler at the end of this method gets this parser along with the response,
		// and onSuccess holds the steps that follow a good login.
		JsonResultParser parser	= new JsonResultParser(this) {

			@Override
			protected void onSuccess(JSONObject json) throws Exception {

				// 登陆成功进行保存密码 操作	
				AppContext.ebizDB.addOrUpdatePassword(mUsername.getText().toString(), CryptUtils.encryptString(mPassword.getText().toString()));

				JSONObject jStaffInfo		= json.optJSONObject("staffInfo");
				JSONObject jDefaultJob		= json.optJSONObject("defaultJob");
				JSONArray jNormalJobList	= json.optJSONArray("normalJobList");


				// staffInfo and defaultJob must be present, since optJSONObject gives null for a
				// missing key and calling toString on it throws out of onSuccess.
				StaffInfo bStaffInfo = objectMapper.readValue(jStaffInfo.toString(), StaffInfo.class);
				bStaffInfo.setUniquecode(DEVICE_ID);  //设置手机唯一标识
				JobInfo bDefaultJob	= objectMapper.readValue(jDefaultJob.toString(),JobInfo.class);
				JSONArray jStaffMappingList = json.optJSONArray("staffMappingList");
				JobInfo bCurrentJob;

				AppContext appContext	= (AppContext) getApplication();
				// Default job and staff info go into the session before any menu request or job
				// list, because JobListActivity reads the session's staff info while it parses
				// jobs.
				appContext.getSession().setDefaultJob(bDefaultJob);
				appContext.getSession().setStaffInfo(bStaffInfo);
				
				// 保存人员映射
				if (jStaffMappingList != null && jStaffMappingList.length() != 0) {  
					for (int i = 0; i < jStaffMappingList.length(); i++) {
						
						AppStaffMapping item = objectMapper.readValue(jStaffMappingList.getString(i), AppStaffMapping.class);
						AppContext.ebizDB.addStaffMapping(item);
					}
					
				}
				
				if (jNormalJobList != null && jNormalJobList.length() != 0) {
					// Exactly one normal job becomes the current job without asking the user;
					// with, say, three jobs, the array is passed as a string under
					// "normalJobList", which JobListActivity parses.
					if (1 == jNormalJobList.length()) {
						bCurrentJob = objectMapper.readValue(jNormalJobList.getString(0), JobInfo.class);
						appContext.getSession().setCurrentJob(bCurrentJob);
						
						MenuHelper.requestMenu(LoginActivity.this, bStaffInfo.getStaffId(), bCurrentJob.getJobId(), bDefaultJob.getJobId(), new MenuHelper.OnMenuFetchedListener() {

							@Override
							public void beforeFetched(Context context) {
								// The login dialog is reused here with its message swapped to the
								// menu-loading text.
								mPgDialog.setMessage(res.getString(R.string.loading_menu_and_wait));
								mPgDialog.show();
							}

							@Override
							public void afterFetched(Context context) {
								mPgDialog.dismiss();

								finish();
								UIHelper.showMain(LoginActivity.this, new Bundle());
							}

						});
						
					} else {
						Bundle bundle = new Bundle();
						bundle.putString("normalJobList", jNormalJobList.toString());
						UIHelper.showJobList(LoginActivity.this, bundle);
					}
				} else {
					// With no normal jobs, the default job serves as the current job, so the
					// current and default job ids passed to requestMenu are equal.
					bCurrentJob	= bDefaultJob;
					appContext.getSession().setCurrentJob(bCurrentJob);
					MenuHelper.requestMenu(LoginActivity.this, bStaffInfo.getStaffId(), bCurrentJob.getJobId(), bDefaultJob.getJobId(), new MenuHelper.OnMenuFetchedListener() {

						@Override
						public void beforeFetched(Context context) {
							mPgDialog.setMessage(res.getString(R.string.loading_menu_and_wait));
							mPgDialog.show();
						}

						@Override
						public void afterFetched(Context context) {
							mPgDialog.dismiss();

							UIHelper.showMain(LoginActivity.this, new Bundle());
						}

					});
					
				}
			}

		};
		
		new JsonCallbackHandler(this).handle(url, json, status, parser);
	}


	/* 保存和读取用户名 */
	private void doPrefUsername(String username) {
		// Stored under the preferences_key file with the preferences_username key, which is the
		// same pair getPrefUsername reads.
		UIHelper.setPreference(this, res.getString(R.string.preferences_key),
				res.getString(R.string.preferences_username), username);
	}

	/**
	 * Returns null when no username has been saved yet.
	 */
	private String getPrefUsername() {
		SharedPreferences settings = getSharedPreferences(
				res.getString(R.string.preferences_key), Context.MODE_PRIVATE);
		String mUsername	= settings.getString(
				res.getString(R.string.preferences_username), null);
		return mUsername;
	}
	private void doPrefKeepUsername(boolean flag) {
		UIHelper.setPreference(this, res.getString(R.string.preferences_key), res
				.getString(R.string.preferences_keep_username), flag);
	}

	private boolean getPrefKeepUsername() {
		SharedPreferences settings = getSharedPreferences(
				res.getString(R.string.preferences_key), Context.MODE_PRIVATE);
		// Defaults to false, so on first launch the box starts unchecked and focus goes to the
		// username field.
		boolean flag = settings.getBoolean(res
				.getString(R.string.preferences_keep_username), false);
		return flag;
	}

	/**
	 * Builds the shared progress dialog with the given message; cancelling it aborts the current
	 * login request and then dismisses the dialog.
	 */
	private ProgressDialog createPgDialog(int resId) {
		ProgressDialog mPgDialog	= new ProgressDialog(this);
		mPgDialog.setTitle(R.string.opt_prompt);
		mPgDialog.setMessage(res.getString(resId));
		mPgDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				loginCallback.abort();
				dialog.dismiss();
			}
		});
		return mPgDialog;
	}

	private static final int FEEDBACK_TAG_ID    = 1;

	private static final int SETTINGS_TAG_ID    = 2;

	private static final int ABOUT_TAG_ID       = 3;

	private static final int EXIT_TAG_ID        = 4;

	/**
	 * Every option item is added in group -1, and onOptionsItemSelected acts only on items in this
	 * group.
	 */
	private static final int ROOT_ID            = -1;

	/**
	 * Adds four items in order 1 to 4, each with an icon and shown with text when there is room.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		MenuItem feedbackItem	= menu.add(ROOT_ID, FEEDBACK_TAG_ID, 1,
				R.string.feedback);
		feedbackItem.setIcon(R.drawable.ic_menu_email);
		feedbackItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_WITH_TEXT
				| MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);

		MenuItem settingsItem	= menu.add(ROOT_ID, SETTINGS_TAG_ID, 2,
				R.string.settings);
		settingsItem.setIcon(R.drawable.ic_menu_setting1);
		settingsItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_WITH_TEXT
				| MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);

		MenuItem aboutItem	= menu.add(ROOT_ID, ABOUT_TAG_ID, 3, R.string.about);
		aboutItem.setIcon(R.drawable.ic_menu_about);
		aboutItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_WITH_TEXT
				| MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);

		MenuItem exitItem	= menu.add(ROOT_ID, EXIT_TAG_ID, 4, R.string.exit);
		exitItem.setIcon(R.drawable.ic_menu_exit);
		exitItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_WITH_TEXT
				| MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);

		return true;
	}

	/**
	 * The item id picks the screen to open, or exit for the last item; true is returned for every
	 * item, whether or not it matched.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int groupId	= item.getGroupId();
		int itemId	= item.getItemId();
		if (ROOT_ID == groupId) {
			switch (itemId) {
			case FEEDBACK_TAG_ID:
				UIHelper.showFeedback(this);
				break;
			case SETTINGS_TAG_ID:
				UIHelper.showSettings(this);
				break;
			case ABOUT_TAG_ID:
				UIHelper.showAbout(this);
				break;
			case EXIT_TAG_ID:
				UIHelper.exit(this);
				break;
			}
		}

		return true;
	}
}
