/*
 * Runs when the sync progress dialog is cancelled. It only dismisses the dialog and does nothing
 * to the request.
 */
package com.welvitor.app.common;

import android.content.DialogInterface;

class SyncCancelListener implements DialogInterface.OnCancelListener {

	final SyncClickListener owner;

	SyncCancelListener(SyncClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		dialog.dismiss();
	}
}
