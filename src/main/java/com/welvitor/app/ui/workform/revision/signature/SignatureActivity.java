/*
 * Captures a hand-drawn signature on a HuaBanView and uploads it as a JPEG for a work order. The
 * intent extras supply project, WorkOrderID and OrderCode; for project "ums" the id is prefixed
 * with "9900". Tapping OK snapshots the view's drawing cache, compresses it to bytes and posts it
 * with the session staff id and the numeric work order id; tapping reset clears the board. A
 * progress dialog covers the upload, and cancelling it calls aQuery.ajaxCancel. On success, the
 * click on an alert sets the REFRESH result and finishes. A seek bar in a separately inflated
 * layout records a pen width.
 */
package com.welvitor.app.ui.workform.revision.signature;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.welvitor.app.BaseConstants;
import com.welvitor.app.R;
import com.welvitor.app.common.BaseUIHelper;
import com.welvitor.app.common.SessionManager;
import com.welvitor.app.core.JsonCallbackHandler;
import com.welvitor.app.core.JsonResultParser;
import com.welvitor.app.ui.BaseActivity;
import com.welvitor.app.ui.workform.revision.eoms.deal.DialogFactory;
import com.welvitor.app.ui.workform.revision.procedure.adapter.LogisticsAdapter;
import com.welvitor.app.ui.workform.revision.procedure.view.CustomNodeListView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 电子签名界面
 */
public class SignatureActivity extends BaseActivity {

    // 定义标题
    private static final String mTitleName = "电子签名";
    private static final String TAG = "SignatureActivity";
    /**
     * This directory sits under the external storage root. saveScreen creates it when storage is
     * mounted and the directory is absent.
     */
    private static final File rootDir = new File(Environment
            .getExternalStorageDirectory()+File.separator+"wzw/");

    private String project;
    /**
     * Must hold only digits, because both onCreate and saveScreen run Long.parseLong on it.
     */
    private String workOrderId;
    private String ordercode;
    private HuaBanView hbView;
    private Button buttonOk,buttonCancel;


    //画笔宽度设置
    private TextView  shouWidth;
    private SeekBar widthSb ;
    /**
     * Always progress + 1, so seek bar position 0 means width 1.
     */
    private int paintWidth;//画笔宽度
    private RelativeLayout mainLayout;
    /**
     * Inflated once in initView; it holds the width label and the seek bar.
     */
    private View dialogView;
    private AlertDialog dialog;

    private AjaxCallback<JSONObject> workOrderCallback;
    private AjaxCallback<JSONObject> uploadCallback;
    private CustomNodeListView listView;

    private View headView;
    private LogisticsAdapter adapter;

    private boolean isLoading = false;
    private TextView tvMsg;
    private Resources res;
    private Dialog mPgDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.signature_main);
        res = getResources();
        setTitle(mTitleName);
        // 初始化
        initView();
        // Extras must be present, and "project" must be non-null because equals is called on it.
        Bundle data = getIntent().getExtras();
        project=data.getString("project");
        workOrderId=data.getString("WorkOrderID");
        if(project.equals("ums")){
            // Example: WorkOrderID "123" becomes "9900123", which later parses to the long
            // 9900123.
            workOrderId="9900"+data.getString("WorkOrderID");
        }
        ordercode=data.getString("OrderCode");
        // Long.parseLong throws NumberFormatException here for a non-numeric id, so such an id
        // fails while the activity is being created.
        System.out.println(Long.parseLong(workOrderId));

    }

    private void initView() {

        // 初始画板
        hbView = (HuaBanView) findViewById(R.id.huaBanView1);
        buttonOk = (Button) findViewById(R.id.btn_ok);
        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveScreen(hbView);
            }
        });
        buttonCancel = (Button) findViewById(R.id.btn_reset);
        buttonCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hbView.clearScreen();
            }
        });

        // Inflated with no parent; the seek bar and label inside it are wired below.
        dialogView=getLayoutInflater().inflate(R.layout.dialog_width_set,null);
        // 初始拖动条
        shouWidth = (TextView) dialogView.findViewById(R.id.textView1);
        widthSb = (SeekBar) dialogView.findViewById(R.id.seekBar1);
        widthSb
                .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar,
                                                  int progress, boolean fromUser) {
                        // Example: progress 4 shows "5" and stores paintWidth 5.
                        shouWidth.setText("当前选中宽度：" + (progress + 1));
                        paintWidth = progress + 1;
                    }
                });

    }

    private boolean saveScreen(View view) {
        // Without mounted external storage nothing is captured or sent, and the method returns
        // false.
        if (Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState())) {
            if (!rootDir.exists()) {
                rootDir.mkdir();
            }
            // 设置当前view可以获取图像
            view.setDrawingCacheEnabled(true);
            // 创建view的图像
            view.buildDrawingCache();
            // 得到cache之后的Bitmap
            Bitmap bitmap = view.getDrawingCache();
            try {
                mPgDialog = createPhotoDialog(R.string.photo_uploading_and_wait);
                System.out.println(mPgDialog.isShowing());
                mPgDialog.show();
                //上传电子签名回调
                uploadCallback = new AjaxCallback<JSONObject>() {
                    @Override
                    public void callback(String url, JSONObject json,
                                         AjaxStatus status) {
                        mPgDialog.dismiss();
                        parseUploadResult(url, json, status);
                    }
                };
                Long staffId = SessionManager.getInstance().getStaffId();
                Map<String, Object> uploadparams = new HashMap<String, Object>();
                uploadparams.put("photoFile", Bitmap2Bytes(bitmap));
                uploadparams.put("staffId", staffId);
                // The id is sent as a Long, not a string, using the value possibly prefixed in
                // onCreate.
                uploadparams.put("workOrderId",
                        Long.parseLong(workOrderId));
                aQuery.ajax("http://203.0.113.10:9001/MOBILE/api/client/upload/signature", uploadparams,
                        JSONObject.class, uploadCallback);
                // True only means the request was issued. Success or failure arrives later in
                // uploadCallback.
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // 释放资源
                view.setDrawingCacheEnabled(false);
            }
        }
        return false;
    }

    private void parseUploadResult(String url, JSONObject json,
                                   AjaxStatus status) {
        JsonResultParser parser = new JsonResultParser(this) {
            @Override
            protected void onSuccess(JSONObject json) throws Exception {

                // The activity closes only after the user clicks the alert. The REFRESH result
                // code tells the caller the signature was stored.
                BaseUIHelper.showAlertWithListener(
                        SignatureActivity.this,
                        SignatureActivity.this.res
                                .getString(R.string.opt_success), "绘制成功",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                setResult(BaseConstants.ActivityCallbackOpt.REFRESH.intValue());
                                finish();
                            }
                        });
            }
        };
        new JsonCallbackHandler(this).handle(url, json, status, parser);
    }

    private byte[] Bitmap2Bytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // JPEG at quality 100; the whole encoded image is buffered in memory before being
        // returned.
        bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        return baos.toByteArray();
    }

    //创建对话框
    private Dialog createPhotoDialog(int resId) {
        Dialog mPgDialog = new DialogFactory().createProgressDialog(this, res
                .getString(R.string.photo_uploading_and_wait));
        // Cancelling the dialog calls aQuery.ajaxCancel, which stops this activity's pending
        // AQuery requests, and then dismisses the dialog.
        mPgDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                aQuery.ajaxCancel();
                dialog.dismiss();
            }
        });
        return mPgDialog;
    }
}
