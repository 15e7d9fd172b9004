package com.welvitor.app.ui.base;

import android.os.Bundle;

import com.welvitor.app.R;

/**
 * The barcode scanned for an installation order (WorkOrderQueryKtActivity's 扫条形码): the caller
 * hands over the code as "barcodeResult" (a MAC, with "mac" and ":" taken out) and the order's
 * "OrderCode"; it is shown for copying, as BarcodeResultActivity shows any scan.
 */
public class BarcodeReturnActivity extends BarcodeResultActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String orderCode = getIntent().getStringExtra("OrderCode");
		if (orderCode != null) {
			setTitle(getString(R.string.barcode_result) + " " + orderCode);
		}
	}
}
