package com.welvitor.app.ui;

import com.actionbarsherlock.app.SherlockPreferenceActivity;

/**
 * 设置界面基类
 */
public abstract class BasePreferenceActivity extends SherlockPreferenceActivity {
}
