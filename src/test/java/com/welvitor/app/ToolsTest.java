package com.welvitor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ImageView;

import com.welvitor.app.ui.base.BarcodeResultActivity;
import com.welvitor.app.ui.base.ImagePreviewActivity;
import com.welvitor.app.ui.base.MainActivity;
import com.welvitor.app.ui.base.MultiCaptureActivity;
import com.welvitor.app.ui.base.MyCameraActivity;
import com.welvitor.app.ui.base.zxing.CaptureActivity;
import com.welvitor.host.AppDriver;
import com.welvitor.host.Device;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;

/** The toolbox's camera and QR scanner, and the multi-photo, camera demo and preview screens. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Device.Camera.class)
public class ToolsTest {

    private AppDriver app;

    @Before
    public void setUp() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        app = AppDriver.start();
        app.type("username_et", "zhangwei").type("password_et", "123456").click("login_btn");
    }

    @After
    public void tearDown() {
        app.close();
    }

    /** The camera app: takes the picture the request asks for and answers. */
    private Intent takePhoto() {
        Intent request = app.external.remove(app.external.size() - 1);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.getAction());
        return request;
    }

    @Test
    public void photoGoesWhereTheToolboxAskedUnlessThereIsNoCard() {
        app.click("工具箱").click("拍照");
        Intent request = takePhoto();
        Uri out = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        app.answer(request, Activity.RESULT_OK, null);
        assertEquals("图片已保存在：" + out.getPath(), app.toast());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        app.click("拍照");
        assertEquals("无法打开相机，请检查存储卡", app.toast());
        assertTrue(app.external.isEmpty());
    }

    @Test
    public void qrScannerReadsTheCodeTheCameraSeesAndShowsIt() {
        app.click("工具箱").click("二维码扫描");
        app.current(CaptureActivity.class);
        app.await(Device::cameraPreviewing);
        Device.cameraSees(Device.frameOf(null));
        app.settle().current(CaptureActivity.class);

        Device.cameraSees(Device.frameOf("ONU-MAC 00:1A:2B:3C:4D:5E"));
        app.await(() -> app.current() instanceof BarcodeResultActivity);
        assertTrue(app.shows("ONU-MAC 00:1A:2B:3C:4D:5E"));
        app.click("复制内容");
        ClipboardManager clip = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("ONU-MAC 00:1A:2B:3C:4D:5E", clip.getPrimaryClip().getItemAt(0).getText().toString());

        // a scanned web address is opened in the browser
        app.back().current(MainActivity.class);
        app.click("二维码扫描");
        app.await(Device::cameraPreviewing);
        Device.cameraSees(Device.frameOf("http://203.0.113.12:9001/MOBILE/help"));
        app.await(() -> !app.external.isEmpty());
        assertEquals(Uri.parse("http://203.0.113.12:9001/MOBILE/help"), app.external.get(0).getData());
    }

    @Test
    public void cameraDemoHandsThePictureToMultiCaptureWhosePhotosArePreviewed() throws IOException {
        File thumbnails = new File(AppContext.CURRENT_THUMBNAILS_FOLDER);
        int before = thumbnails.list((d, n) -> n.endsWith(".jpg")).length;
        app.open(new Intent("com.welvitor.app.intent.action.MY_CAMERA"));
        app.click("open_camera_btn");
        Bitmap thumb = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        app.answer(takePhoto(), Activity.RESULT_OK, new Intent().putExtra("data", thumb));
        app.current(MultiCaptureActivity.class);

        app.click("拍照");
        Intent request = takePhoto();
        Bitmap picture = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        Device.cameraAppSaves(request.getParcelableExtra(MediaStore.EXTRA_OUTPUT), picture);
        app.answer(request, Activity.RESULT_OK, null);
        GridView grid = (GridView) app.view("image_gallery_view");
        app.await(() -> grid.getAdapter().getCount() == 1);
        assertEquals(before + 1, thumbnails.list((d, n) -> n.endsWith(".jpg")).length);

        app.clickItem("image_gallery_view", 0);
        ImageView preview = (ImageView) app.current(ImagePreviewActivity.class).findViewById(R.id.preview_image_view);
        assertNotNull(preview.getDrawable());

        app.back().back().current(MyCameraActivity.class);
        assertNotNull(((ImageView) app.view("result_iv")).getDrawable());
    }
}
