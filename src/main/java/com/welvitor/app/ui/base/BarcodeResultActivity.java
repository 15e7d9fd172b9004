/*
 * Shows scanned barcode text passed in the launching Intent and lets the user copy it to the
 * clipboard. When the text is an http or https URL, it also opens the URL in a browser right away.
 */
package com.welvitor.app.ui.base;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.welvitor.app.R;
import com.welvitor.app.common.UIHelper;
import com.welvitor.app.ui.BaseActivity;

public class BarcodeResultActivity extends BaseActivity {
	
	public final static String BARCODE_RESULT = "barcodeResult";
	
	ClipboardManager cbMgr;
    
	private Resources res;
	
	/**
	 * Suppresses the deprecation warning for the older android.text ClipboardManager used here.
	 */
	@SuppressWarnings("deprecation")    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.barcode_result);
		res = getResources();
		cbMgr = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
		initControls();
	}
	
	private void initControls() {
		setTitle(R.string.barcode_result);
		
		Bundle extras = getIntent().getExtras();
		// Callers must put the text under BARCODE_RESULT. The final local is captured by the copy
		// listener.
		final String result = extras.getString(BARCODE_RESULT);
		
		TextView barcodeResultTv = (TextView) findViewById(R.id.barcode_result_tv);
		barcodeResultTv.setText(result);
		
		Button copyContBtn = (Button) findViewById(R.id.copy_content_btn);
		copyContBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cbMgr.setText(result);
			    Toast.makeText(BarcodeResultActivity.this, R.string.already_copy_content, Toast.LENGTH_LONG).show();
			}
		});
		
		// This check runs once during creation, so the browser opens as soon as the screen is
		// built.
		if (URLUtil.isHttpUrl(result) || URLUtil.isHttpsUrl(result)) {
			UIHelper.openBrowser(this, result);
		}
	}
}
