/*
 * Lets the signed-in staff member send a feedback title and text to the server. doSubmit checks
 * the content, builds a JSON body with the session username as contact, posts it through aQuery
 * and shows a cancellable progress dialog. The response callback closes the dialog and hands the
 * response to parseResult, which closes the screen on success. feedbackCallback and mPgDialog are
 * fields because the dialog's cancel listener and the response callback reach them from other
 * methods.
 */
package com.welvitor.app.ui.base;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.welvitor.android.util.StringUtils;
import com.welvitor.app.R;
import com.welvitor.app.bean.base.Session;
import com.welvitor.app.common.ParamHelper;
import com.welvitor.app.common.UIHelper;
import com.welvitor.app.core.JsonAjaxCallback;
import com.welvitor.app.core.JsonCallbackHandler;
import com.welvitor.app.core.JsonResultParser;
import com.welvitor.app.ui.BaseActivity;
import com.welvitor.app.util.AlertUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackActivity extends BaseActivity {
	
	private Button mConfirmBtn;
	
	private Button mCancelBtn;
	
	private EditText mFeedbackTitle;
	
	private EditText mFeedbackContent;
	
	/**
	 * Held so that the progress dialog's cancel listener can abort the request in flight.
	 */
	private AjaxCallback<JSONObject> feedbackCallback;
	
	private ProgressDialog mPgDialog;
	
	private Resources res;
	
	private Session session;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback);
		res = getResources();
		// The session is read once at creation, and doSubmit takes the contact username from its
		// staff info.
		session = mAppContext.getSession();
		initControls();
	}
	
	private void initControls() {
		setTitle(R.string.feedback);
		
		mFeedbackTitle = (EditText) findViewById(R.id.feedback_title_et);
		mFeedbackContent = (EditText) findViewById(R.id.feedback_content_et);
		
		mConfirmBtn = (Button) findViewById(R.id.feedback_confirm_btn);
		mConfirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doSubmit();
			}
		});
		
		mCancelBtn = (Button) findViewById(R.id.feedback_cancel_btn);
		mCancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FeedbackActivity.this.finish();
				return;
			}
		});
	}
	
	private void doSubmit() {
		// Only the content is required. Blank content shows a toast and returns before any request
		// is built, while the title may be left empty.
		if (StringUtils.isBlank(mFeedbackContent.getText())) {
			UIHelper.toastMessage(this, R.string.feedback_content_null);
			return;
		}
		
		JSONObject json = new JSONObject();
		try {
			json.put("title", mFeedbackTitle.getText());
			json.put("content", mFeedbackContent.getText());
			json.put("contact", session.getStaffInfo().getUsername());
			json.put("contactType", 0);
		
			// The same endpoint string builds the parameters here and is the request target below,
			// so both must change together.
			Map<String, Object> params = ParamHelper.buildJSONParam("http://203.0.113.12:9001/MOBILE/api/client/common/feedback/submit", json);
			// The dialog is shown before the request starts so the user can cancel while waiting.
			mPgDialog = createPgDialog();
			mPgDialog.show();
			feedbackCallback = new JsonAjaxCallback<JSONObject>() {
				@Override
				public void callback(String url, JSONObject json, AjaxStatus status) {
					// Dismissing first closes the dialog even if parsing the result fails.
					mPgDialog.dismiss();
					parseResult(url, json, status);
				}
			};
			aQuery.ajax("http://203.0.113.12:9001/MOBILE/api/client/common/feedback/submit", params, JSONObject.class, feedbackCallback);
		} catch (JSONException e) {
			// Errors while building the JSON get their own alert; any other exception while
			// preparing or sending shows a generic one.
			AlertUtils.showAlert(this, R.string.opt_prompt, R.string.json_parser_failed);
			e.printStackTrace();
		} catch (Exception ex) {
			AlertUtils.showAlert(this, R.string.opt_prompt, R.string.unknown_error);
			ex.printStackTrace();
		}
	}
	
	private ProgressDialog createPgDialog() {
		// This local shadows the field; the caller stores the returned dialog in mPgDialog.
		ProgressDialog mPgDialog = new ProgressDialog(this);
		mPgDialog.setTitle(R.string.opt_prompt);
		mPgDialog.setMessage(res.getString(R.string.submitting_and_wait));
		mPgDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// Aborts the pending request, then closes the dialog.
				feedbackCallback.abort();
				dialog.dismiss();
			}
		});
		return mPgDialog;
	}
	
	private void parseResult(String url, JSONObject json, AjaxStatus status) {
		JsonResultParser parser = new JsonResultParser(this) {
			@Override
			protected void onSuccess(JSONObject json) throws Exception {
				Toast.makeText(FeedbackActivity.this, res.getString(R.string.opt_success), Toast.LENGTH_SHORT).show();
				FeedbackActivity.this.finish();
				return;
			}
		};
		
		// The handler gets the raw url, json and status together with the parser. Only the
		// parser's success path is defined here, and it shows a toast and finishes the activity.
		JsonCallbackHandler cbHandler = new JsonCallbackHandler(this);
		cbHandler.handle(url, json, status, parser);
	}
}
