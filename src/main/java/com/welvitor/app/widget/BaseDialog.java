/*
 * Builds a reusable dialog shell from a fixed layout: a title bar with a close button, a center
 * container that subclasses or callers fill, and a bottom row with confirm and cancel buttons. The
 * constructor inflates the layout, keeps the views in public fields and applies defaults. The
 * setters then return the dialog so calls can be chained. show and dismiss wrap the platform calls
 * in fade animations, and the close, confirm and cancel buttons all end in that animated dismiss
 * by default.
 */
package com.welvitor.app.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.joanzapata.iconify.widget.IconTextView;
import com.welvitor.app.R;

public class BaseDialog extends Dialog {
    Context context;
    public TextView title;
    public ImageButton closeBtn;
    public IconTextView confirm;
    public IconTextView  cancel;
    public RelativeLayout top;
    public LinearLayout center;
    public LinearLayout bottom;
    public TextView msgText;
    /**
     * Inflated root; show and dismiss animate its alpha.
     */
    View contentView = null;
    public BaseDialog(Context context) {
        super(context,R.style.BaseDialog);
        this.context = context;
        initBaseLayout();
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, R.style.BaseDialog);
        this.context = context;
        initBaseLayout();
    }

    /**
     * Field initializers have already run when this is called, so closeDialogListener is non-null
     * when it is attached.
     */
    private void initBaseLayout(){
        contentView = LayoutInflater.from(context).inflate(R.layout.base_dialog_layout,null);
        setContentView(contentView);
        title = findViewById(R.id.base_dialog_title);
        closeBtn = findViewById(R.id.base_dialog_close_btn);
        confirm = findViewById(R.id.base_dialog_confirm);
        cancel = findViewById(R.id.base_dialog_cancel);
        top = findViewById(R.id.base_dialog_top);
        center = findViewById(R.id.base_dialog_center);
        bottom = findViewById(R.id.base_dialog_bottom);
        msgText = findViewById(R.id.base_dialog_msg);
        closeBtn.setOnClickListener(closeDialogListener);
        // Defaults: a title from a string resource and 80% of the display width. The button labels
        // are empty, so the layout's own button text stays, while both buttons get the closing
        // listener.
        this.setTitle(getContext().getResources().getString(R.string.base_dialog_title)).setWidth(0.8).setConfirmBtn("",closeDialogListener).setCancelBtn("",closeDialogListener);
    }

    public BaseDialog setTitle(String title){
        this.title.setText(title);
        return this;
    }

    public BaseDialog setMessage(String msg){
        msgText.setText(msg);
        return this;
    }

    /**
     * Null or empty text keeps the current label, and a null listener keeps the current handler,
     * so either one can be changed alone.
     */
    public BaseDialog setConfirmBtn(String text , View.OnClickListener listener) {
        if(text!=null&&!"".equals(text)){
            this.confirm.setText(text);
        }
        if(listener!=null){
            confirm.setOnClickListener(listener);
        }
        return this;
    }

    public BaseDialog setCancelBtn(String text, View.OnClickListener listener) {
        if(text!=null&&!"".equals(text)){
            this.cancel.setText(text);
        }
        if(listener!=null){
            cancel.setOnClickListener(listener);
        }
        return this;
    }

    /**
     * With cancel hidden, confirm fills the row and takes the fully rounded background; otherwise
     * it takes the left-rounded one. A null argument fails on unboxing.
     */
    public BaseDialog cancelable(Boolean b) {
        if(!b){
            cancel.setVisibility(View.GONE);
            confirm.setBackground(getContext().getResources().getDrawable(R.drawable.all_round_btn_bg));
        }else{
            cancel.setVisibility(View.VISIBLE);
            confirm.setBackground(getContext().getResources().getDrawable(R.drawable.left_round_btn_bg));
        }
        return this;
    }

    public BaseDialog setWidth(int width){
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = width;
        getWindow().setAttributes(lp);
        return this;
    }

    /**
     * Fraction of the default display width, truncated to whole pixels: on a 1080-pixel display
     * 0.92 gives 993.6, stored as 993.
     */
    public BaseDialog setWidth(double width_percent){
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        WindowManager wm = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
        double width =wm.getDefaultDisplay().getWidth() * width_percent;
        lp.width =  Double.valueOf(width).intValue();
        getWindow().setAttributes(lp);
        return this;
    }

    //删除重添加
    public BaseDialog setCenter(LinearLayout center) {
        // Clears the existing center container, then adds the supplied layout as its only child.
        removeView(this.center);
        this.center.addView(center);
        return this;
    }

    public LinearLayout getCenter() {
        return center;
    }

    private void removeView(LinearLayout center) {
        center.removeAllViews();
        if (center.getChildCount() > 0) {
            removeView(center);
        }
    }

    /**
     * Shared by the close, confirm and cancel buttons; it runs the animated dismiss.
     */
    private View.OnClickListener closeDialogListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            dismiss();
        }
    };
    /**
     * Only replaces the field; buttons wired during construction keep the original listener.
     */
    public void setCloseDialogListener(View.OnClickListener closeDialogListener) {
        this.closeDialogListener = closeDialogListener;
    }

    public View.OnClickListener getCloseDialogListener() {
        return closeDialogListener;
    }

    @Override
    public void show() {
        // Set to zero before the window appears so the fade starts from invisible.
        contentView.setAlpha(0f);
        super.show();
        // Clearing the listener keeps the one set by dismiss from closing the dialog when this
        // fade ends.
        contentView.animate().alpha(1f)
                //动画时长,单位毫秒
                .setDuration(1000)
                //动画事件监听
                .setListener(null);
    }

    @Override
    public void dismiss() {
        // Calls Dialog.dismiss through BaseDialog.super once the 1.5-second fade ends; calling
        // this.dismiss there would start another fade.
        contentView.animate().alpha(0f)
        //动画时长,单位毫秒
        .setDuration(1500)
        //动画事件监听
            .setListener(new AnimatorListenerAdapter() {
        //在执行动画结束时回调的方法
        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            // 当动画结束后，再真正的关闭Dialog
            BaseDialog.super.dismiss();
        }
    });
    }
}
