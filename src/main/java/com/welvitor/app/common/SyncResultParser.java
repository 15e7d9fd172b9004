/*
 * Parses the sync reply. A successful result is accepted and ignored, and onFailure is not
 * overridden here.
 */
package com.welvitor.app.common;

import android.content.Context;

import com.welvitor.app.core.JsonResultParser;

import org.json.JSONObject;

class SyncResultParser extends JsonResultParser {

	final SyncCallback owner;

	SyncResultParser(final SyncCallback owner, Context resultContext) {
		super(resultContext);
		this.owner = owner;
	}

	@Override
	protected void onSuccess(JSONObject result) throws Exception {
	}
}
