/*
 * Builds the settings screen from R.xml.preferences, placed inside the custom R.layout.settings
 * layout, and binds two entries to values kept in the private preferences file named by
 * R.string.preferences_key. The keep-username checkbox is loaded from and written back to a stored
 * boolean, and its summary follows its state. The start-tab list reads a stored zero-based index
 * and shows the matching entry of R.array.main_tab_catalog in its title. When the tab changes, it
 * stores the new index and announces it with a toast.
 */
package com.welvitor.app.ui.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.welvitor.app.R;
import com.welvitor.app.ui.BasePreferenceActivity;

public class SettingsActivity extends BasePreferenceActivity {
	private static final String TAG = "SettingsActivity";

	/**
	 * Public and static, so other code can change the theme that onCreate applies; it is read each
	 * time the screen is created.
	 */
	public static int THEME = R.style.Theme_EBiz;
	
    private Resources res;
    private SharedPreferences mPreferences;
	private CheckBoxPreference prefKeepUsername;
    private ListPreference prefSelectedTab;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// setTheme comes before super.onCreate so the theme is in place before any view is built.
		setTheme(THEME);
		super.onCreate(savedInstanceState);
		
		res = getResources();
		
		addPreferencesFromResource(R.xml.preferences);
        
        // Holds the default shared preferences, while the helpers below read and write the file
        // named by preferences_key.
        mPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        
		initControls();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	
	/**
	 * 初始化控件
	 */
	private void initControls(){
	    setTitle(R.string.settings);
        ListView localListView = getListView();
        // Color 0 is fully transparent, and a zero cache color hint stops the list painting a
        // solid color while scrolling, so the layout's background shows through.
        localListView.setBackgroundColor(0);
        localListView.setCacheColorHint(0);
        ((ViewGroup)localListView.getParent()).removeView(localListView);
        // The preference list is taken out of its default parent and re-added into setting_content
        // of the inflated layout, filling it; only then is that layout made the content view.
        ViewGroup localViewGroup = (ViewGroup)getLayoutInflater().inflate(R.layout.settings, null);
        ((ViewGroup)localViewGroup.findViewById(R.id.setting_content)).addView(localListView, 
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(localViewGroup);
        
        prefKeepUsername = (CheckBoxPreference)findPreference("prefKeepUsername");
        boolean kuFlag = getPrefKeepUsername();
        prefKeepUsername.setChecked(kuFlag);
        // The summary is chosen from the stored flag so it agrees with the checkbox when the
        // screen opens.
        if(kuFlag){
            prefKeepUsername.setSummary(res.getString(R.string.already_keep_username));
        }else{
            prefKeepUsername.setSummary(res.getString(R.string.blank_string));
        }
        prefKeepUsername.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener(){
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // The checkbox toggles itself before this listener runs, so isChecked already
                // gives the new state, which is stored and shown in the summary.
                if(prefKeepUsername.isChecked()){
                    doPrefKeepUsername(true);
                    prefKeepUsername.setSummary(res.getString(R.string.already_keep_username));
                }else{
                    doPrefKeepUsername(false);
                    prefKeepUsername.setSummary(res.getString(R.string.blank_string));
                }
                
                // Returning true marks the click as handled.
                return true;
            }
        });

        // Stored zero-based index, 0 if never saved; it must lie within main_tab_catalog or the
        // lookup below throws ArrayIndexOutOfBoundsException.
        int index = getPrefSelectedTab();
        prefSelectedTab = (ListPreference)findPreference("prefSelectedTab");
        
        String val = res.getStringArray(R.array.main_tab_catalog)[index];
        prefSelectedTab.setTitle(res.getString(R.string.current_selected_tab, val));
        prefSelectedTab.setValue(val);
        // setValueIndex sets the value to the entry value at index, replacing the value set on the
        // line before.
        prefSelectedTab.setValueIndex(index);
        prefSelectedTab.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){

            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                Log.d(TAG, "新的值: "+newValue);
                // newValue is the selected entry's 1-based value string; i-1 is the tab index,
                // both stored and used to index the catalog array, e.g. value "2" stores 1 and
                // shows entry 1.
                int i = Integer.valueOf((String)newValue);
                doPrefSelectedTab(i-1);
                String curr = res.getStringArray(R.array.main_tab_catalog)[i-1];
                prefSelectedTab.setTitle(res.getString(R.string.current_selected_tab, curr));
                Toast.makeText(SettingsActivity.this, res.getString(R.string.current_selected_tab_toast, curr), Toast.LENGTH_LONG).show();
                // Returning true lets the ListPreference accept the new value.
                return true;
            }
            
        });
        
        // The title is also set on the support action bar, besides the window title set at the
        // start of this method.
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(R.string.settings);
	}
	
	/**
	 * Writes to the same private file and key that getPrefKeepUsername reads; commit blocks until
	 * the write is done and reports whether it succeeded.
	 */
	private void doPrefKeepUsername(boolean flag){
		SharedPreferences settings = getSharedPreferences(res.getString(R.string.preferences_key), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(res.getString(R.string.preferences_keep_username), flag);				
		// Commit the edits! 
		editor.commit();
	}

    private boolean getPrefKeepUsername(){
        SharedPreferences settings = getSharedPreferences(res.getString(R.string.preferences_key), Context.MODE_PRIVATE);
        boolean flag = settings.getBoolean(res.getString(R.string.preferences_keep_username), false);
        return flag;
    }

	private void doPrefSelectedTab(int tabId){
		SharedPreferences settings = getSharedPreferences(res.getString(R.string.preferences_key), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(res.getString(R.string.preferences_current_tab), tabId);				
		// Commit the edits! 
		editor.commit();
	}
	
	/**
	 * Returns 0, the first tab, when no index has been stored.
	 */
	private int getPrefSelectedTab(){
		SharedPreferences settings = getSharedPreferences(res.getString(R.string.preferences_key), Context.MODE_PRIVATE);
		int val = settings.getInt(res.getString(R.string.preferences_current_tab), 0);
		return val;
	}

}
