package com.welvitor.app.ui.base.fragment;

import android.os.Bundle;

import com.actionbarsherlock.app.SherlockFragment;
import com.androidquery.AQuery;
import com.welvitor.app.AppContext;
import com.welvitor.app.ui.BaseActivity;

import org.codehaus.jackson.map.ObjectMapper;

/**
 * Fragment 基类
 */
public abstract class BaseFragment extends SherlockFragment {

	public static final ObjectMapper objectMapper = BaseActivity.objectMapper;

	protected AQuery aQuery;

	protected AppContext mAppContext;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		aQuery = new AQuery(getActivity());
		mAppContext = (AppContext) getActivity().getApplication();
	}
}
