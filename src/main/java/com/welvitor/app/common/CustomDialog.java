package com.welvitor.app.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welvitor.app.R;

/**
 * 自定义提示框：标题、内容、确定/取消按钮；也可作为加载框
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context) {
		super(context);
	}

	public static class Builder {

		private final Activity activity;
		private String title;
		private String message;
		private String positiveText;
		private String negativeText;
		private DialogInterface.OnClickListener positiveListener;
		private DialogInterface.OnClickListener negativeListener;

		public Builder(Activity activity) {
			this.activity = activity;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
			return setPositiveButton(activity.getString(textId), listener);
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			this.positiveText = text;
			this.positiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
			return setNegativeButton(activity.getString(textId), listener);
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			this.negativeText = text;
			this.negativeListener = listener;
			return this;
		}

		public CustomDialog create() {
			final CustomDialog dialog = build(false);
			bind(dialog, R.id.custom_dialog_positive, positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
			bind(dialog, R.id.custom_dialog_negative, negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
			return dialog;
		}

		/** 加载框：只有内容与进度条 */
		public CustomDialog createProcessDialog() {
			CustomDialog dialog = build(true);
			dialog.findViewById(R.id.custom_dialog_positive).setVisibility(View.GONE);
			dialog.findViewById(R.id.custom_dialog_negative).setVisibility(View.GONE);
			return dialog;
		}

		private CustomDialog build(boolean process) {
			CustomDialog dialog = new CustomDialog(activity);
			dialog.setContentView(R.layout.custom_dialog);
			TextView titleView = (TextView) dialog.findViewById(R.id.custom_dialog_title);
			titleView.setText(title == null ? activity.getString(R.string.opt_prompt) : title);
			((TextView) dialog.findViewById(R.id.custom_dialog_message)).setText(message);
			dialog.findViewById(R.id.custom_dialog_progress).setVisibility(process ? View.VISIBLE : View.GONE);
			return dialog;
		}

		private void bind(final CustomDialog dialog, int buttonId, String text,
				final DialogInterface.OnClickListener listener, final int which) {
			Button button = (Button) dialog.findViewById(buttonId);
			if (text == null) {
				button.setVisibility(View.GONE);
				return;
			}
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onClick(dialog, which);
					} else {
						dialog.dismiss();
					}
				}
			});
		}
	}
}
