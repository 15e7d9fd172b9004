/*
 * Turns a version check result into a VersionInfo and decides what to show. A null result shows an
 * alert. If the server's version name equals AppContext.versionName, a toast is shown. Otherwise
 * UpdateManager shows the update dialog with the VersionInfo.
 */
package com.welvitor.app.common;

import android.content.Context;

import com.welvitor.app.AppContext;
import com.welvitor.app.R;
import com.welvitor.app.URLs;
import com.welvitor.app.bean.base.VersionInfo;
import com.welvitor.app.core.JsonResultParser;
import com.welvitor.app.util.AlertUtils;

import org.json.JSONObject;

class VersionCheckParser extends JsonResultParser {

	private final VersionCheckCallback owner;
	private final Context context;
	private final Long staffId;

	VersionCheckParser(VersionCheckCallback owner, Context resultContext, Context context, Long staffId) {
		super(resultContext);
		this.owner = owner;
		this.context = context;
		this.staffId = staffId;
	}

	@Override
	protected void onSuccess(JSONObject result) throws Exception {
		if (null == result) {
			AlertUtils.showAlert(context, R.string.opt_prompt, R.string.fail_to_check_version);
		} else {
			VersionInfo versionInfo = new VersionInfo();

			JSONObject frameJson = result.optJSONObject("frameApp");
			Long appId = frameJson.optLong("appId");
			versionInfo.setAppId(appId);
			// A null staffId is sent as -1 in the download address.
			versionInfo.setDownloadUrl(URLs.DOWNLOAD_FRAME_APP_API(appId, staffId == null ? -1L : staffId));
			versionInfo.setAppName(frameJson.optString("appName"));
			// When the field is absent, versionName defaults to an empty string and versionCode to
			// -1. This keeps the name used in the equality check below non-null.
			versionInfo.setVersionName(frameJson.optString("versionName", ""));
			versionInfo.setVersionCode(frameJson.optInt("versionCode", -1));
			versionInfo.setUpdateLog(frameJson.optString("updateLog", ""));
			versionInfo.setOptType(frameJson.optString("optType"));

			// Only the version name is compared, using exact string equality, and versionCode
			// plays no part. For example, "1.2" from the server against "1.2.0" locally opens the
			// update dialog.
			if (versionInfo.getVersionName().equals(AppContext.versionName))
				UIHelper.toastMessage(context, "当前已是最新版本！");
			else {
				UpdateManager.getUpdateManager().showNoticeDialog(context, versionInfo);
			}
		}
	}
}
