/*
 * Shows the weather_forcast layout and adds no behavior beyond inflating it.
 */
package com.welvitor.app.ui.base;

import android.os.Bundle;

import com.welvitor.app.R;
import com.welvitor.app.ui.BaseActivity;

public class WeatherForcastActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weather_forcast);
	}
}
