/*
 * Shows a notice with a title, a message and two buttons, fading its content in on show and out on
 * dismiss. Both constructors run initBaseLayout, so the views exist immediately and the chained
 * setters can be called right after construction. By default it sets a notice title, a width of
 * 80% of the screen, and a close action on both buttons.
 */
package com.welvitor.app.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvitor.app.R;

public class NoticeDialog extends Dialog {
    Context context;
    /**
     * Public so callers can reach the views directly; initBaseLayout assigns them.
     */
    public TextView title, cancel, msgText, next_btn;
    View contentView = null;


    /**
     * Default action for both buttons. It goes through the overridden dismiss, so closing fades
     * out.
     */
    private View.OnClickListener closeDialogListener =
            new View.OnClickListener() {
                public void onClick(View v) {
                    dismiss();
                }
            };


    public NoticeDialog(Context context) {
        super(context, R.style.BaseDialog);
        this.context = context;
        initBaseLayout();
    }

    public NoticeDialog(Context context, int theme) {
        super(context, R.style.BaseDialog);
        this.context = context;
        initBaseLayout();
    }


    private void initBaseLayout() {
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_notice, null);
        setContentView(contentView);
        title = (TextView) findViewById(R.id.title);
        next_btn = (TextView) findViewById(R.id.next_btn);
        cancel = (TextView) findViewById(R.id.cancel);
        msgText = (TextView) findViewById(R.id.content);
        cancel.setOnClickListener(closeDialogListener);
        // Default state: both buttons only close the dialog, and empty text keeps the layout's
        // labels.
        setTitle(getContext().getResources().getString(R.string.notice_message))
                .setWidth(0.8)
                .setConfirmBtn("", closeDialogListener)
                .setCancelBtn("", closeDialogListener);
    }

    public NoticeDialog setTitle(String title) {
        this.title.setText(title);
        return this;
    }

    public NoticeDialog setMessage(String msg) {
        msgText.setText(msg);
        return this;
    }

    public NoticeDialog setConfirmBtn(String text, View.OnClickListener listener) {
        if (text != null && !"".equals(text)) {
            next_btn.setText(text);
        }
        if (listener != null) {
            next_btn.setOnClickListener(listener);
        }

        return this;
    }

    public NoticeDialog setCancelBtn(String text, View.OnClickListener listener) {
        if (text != null && !"".equals(text)) {
            cancel.setText(text);
        }
        if (listener != null) {
            cancel.setOnClickListener(listener);
        }
        return this;
    }

    /**
     * false hides cancel and gives the confirm button the fully rounded background; true shows
     * cancel again and switches confirm to the left-rounded background.
     */
    public NoticeDialog cancelable(Boolean b) {
        if (!b) {
            cancel.setVisibility(View.GONE);
            next_btn.setBackground(getContext().getResources().getDrawable(R.drawable.all_round_btn_bg));
        } else {
            cancel.setVisibility(View.VISIBLE);
            next_btn.setBackground(getContext().getResources().getDrawable(R.drawable.left_round_btn_bg));
        }
        return this;
    }

    /**
     * Sets an absolute window width in pixels.
     */
    public NoticeDialog setWidth(int width){
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = width;
        getWindow().setAttributes(lp);
        return this;
    }

    /**
     * Width as a fraction of the display width, truncated to an int: on a display 1080 pixels
     * wide, 0.8 gives 864.
     */
    public NoticeDialog setWidth(double width_percent){
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        double width = wm.getDefaultDisplay().getWidth()*width_percent;
        lp.width = Double.valueOf(width).intValue();
        getWindow().setAttributes(lp);
        return this;
    }

    private void removeView(LinearLayout center) {
        center.removeAllViews();
        if (center.getChildCount() > 0) {
            removeView(center);
        }
    }

    /**
     * Replaces only the stored field; the buttons wired in initBaseLayout keep the listener they
     * were given.
     */
    public void setCloseDialogListener(View.OnClickListener closeDialogListener) {
        this.closeDialogListener = closeDialogListener;
    }

    public View.OnClickListener getCloseDialogListener() {
        return closeDialogListener;
    }

    @Override
    public void show(){
        // Alpha is set to 0 before the window appears, then animated to 1 over 500 ms. Clearing
        // the listener removes the end callback that an earlier fade-out left on the view's
        // animator.
        contentView.setAlpha(0f);
        super.show();
        contentView.animate()
                .alpha(1f)
                .setDuration(500)
                .setListener(null);
    }

    @Override
    public void dismiss(){
        // The real dismiss waits until the 500 ms fade-out ends, so the dialog is still showing
        // during the fade.
        contentView.animate()
                .alpha(0f)
                .setDuration(500)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        NoticeDialog.super.dismiss();
                    }
                });
    }
}
