package com.welvitor.app.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.androidquery.AQuery;
import com.welvitor.app.AppContext;
import com.welvitor.app.R;
import com.welvitor.app.ui.workform.revision.eoms.deal.DialogFactory;
import com.welvitor.app.util.ViewUtils;

import java.text.SimpleDateFormat;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * 所有界面的基类：AQuery、Application、JSON 映射器与 ActionBar 辅助方法
 */
public abstract class BaseActivity extends SherlockActivity {

	public static final int THEME = R.style.Theme_EBiz;

	public static final ObjectMapper objectMapper = new ObjectMapper();
	static {
		objectMapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
	}

	protected AQuery aQuery;

	protected AppContext mAppContext;

	protected SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		aQuery = new AQuery(this);
		mAppContext = (AppContext) getApplication();
	}

	public AppContext getAppContext() {
		return (AppContext) getApplication();
	}

	/** 在 onCreate 之前调用：要求窗口带 ActionBar */
	public void showSupportActionBar() {
		requestWindowFeature(Window.FEATURE_ACTION_BAR);
	}

	public void hideSupportActionBar() {
		getSupportActionBar().hide();
	}

	/**
	 * 自定义 ActionBar：标题，左侧返回按钮，右侧刷新按钮（R.id.right_btn，由界面绑定）和关闭按钮
	 */
	public void showSupportActionBar(String title, boolean showBack, boolean showRefresh, boolean showClose) {
		ActionBar actionBar = getSupportActionBar();
		View custom = LayoutInflater.from(this).inflate(R.layout.action_bar_custom, null);
		((TextView) custom.findViewById(R.id.action_bar_title)).setText(title);
		bindFinish(custom.findViewById(R.id.left_btn), showBack);
		custom.findViewById(R.id.right_btn).setVisibility(showRefresh ? View.VISIBLE : View.GONE);
		bindFinish(custom.findViewById(R.id.close_btn), showClose);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setCustomView(custom);
		actionBar.show();
	}

	private void bindFinish(View button, boolean visible) {
		button.setVisibility(visible ? View.VISIBLE : View.GONE);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	public Dialog createCommonPgDialog(String message) {
		return new DialogFactory().createProgressDialog(this, message);
	}

	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	public static void hideIM(Activity activity, EditText edit) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
	}

	public static void setListViewHeightBasedOnChildren(GridView gridView) {
		ViewUtils.setGridViewHeightBasedOnChildren(gridView);
	}

}
