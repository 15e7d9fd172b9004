package com.welvitor.app.report;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageButton;

import com.welvitor.app.ui.workform.revision.sa.SaShowPicActivity;
import com.welvitor.host.AppDriver;
import com.welvitor.host.Device;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.IOException;
import java.nio.file.Files;

/** An SA photo taken with the camera is uploaded to the FTP server. */
@RunWith(RobolectricTestRunner.class)
public class SaPhotoUploadTest {

    private AppDriver app;

    @After
    public void tearDown() {
        app.close();
    }

    /** The photo a slot shows, or null. */
    private Bitmap shownPhoto(String slot) {
        Drawable d = ((ImageButton) app.view(slot)).getDrawable();
        return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
    }

    /** Logs in, opens the SA photo menu and takes a photo for the first slot; the photo's file. */
    private File takePhoto() throws IOException {
        app.type("username_et", "zhangwei").type("password_et", "123456").click("login_btn");
        app.click("应用").click("报表与照片").click("SA照片上传");
        app.current(SaShowPicActivity.class);
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        camera.mkdirs();
        app.click("saShowPicImage01").click("拍照");
        Intent request = app.external.remove(app.external.size() - 1);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.getAction());
        Bitmap picture = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        Device.cameraAppSaves(request.getParcelableExtra(MediaStore.EXTRA_OUTPUT), picture);
        app.answer(request, Activity.RESULT_OK, null);
        File[] taken = camera.listFiles();
        assertEquals(1, taken.length);
        return taken[0];
    }

    @Test
    public void uploadStoresThePhotoOnTheServerAndDeletesTheLocalCopies() throws IOException {
        app = AppDriver.start();
        File photo = takePhoto();
        byte[] taken = Files.readAllBytes(photo.toPath());
        app.click("saShowPicImage01").click("上传图片");
        app.await(() -> app.shows("上传成功!"));
        // the worker deletes the local copies, then the screen clears the slot
        app.await(() -> shownPhoto("saShowPicImage01") == null);
        File stored = new File(app.backend.ftp().folder(), "sabk/" + photo.getName());
        assertArrayEquals(taken, Files.readAllBytes(stored.toPath()));
        assertEquals(0, photo.getParentFile().listFiles().length);
    }

    @Test
    public void refusedLoginShowsTheFailureAndKeepsThePhoto() throws IOException {
        app = AppDriver.start(false, b -> b.ftp().setPassword("<FTP_USERNAME>", "changed"));
        File photo = takePhoto();
        app.click("saShowPicImage01").click("上传图片");
        app.await(() -> app.shows("上传失败,原因如下：0,请联系管理员!"));
        assertTrue(photo.exists());
        assertFalse(new File(app.backend.ftp().folder(), "sabk").exists());
    }

    @Test
    public void refusedStoreShowsTheFailureAndKeepsThePhoto() throws IOException {
        app = AppDriver.start();
        File photo = takePhoto();
        // a folder of the photo's name on the server makes it refuse the file
        new File(app.backend.ftp().folder(), "sabk/" + photo.getName()).mkdirs();
        app.click("saShowPicImage01").click("上传图片");
        app.await(() -> app.shows("上传失败,原因如下：0,请联系管理员!"));
        assertTrue(photo.exists());
    }

    @Test
    public void photoChosenFromTheGalleryIsUploadedAsACopyAndThePickedFileStays() throws IOException {
        app = AppDriver.start();
        app.type("username_et", "zhangwei").type("password_et", "123456").click("login_btn");
        app.click("应用").click("报表与照片").click("SA照片上传");
        File picked = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "site.jpg");
        picked.getParentFile().mkdirs();
        Bitmap picture = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.GREEN);
        try (OutputStream out = new FileOutputStream(picked)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        app.click("saShowPicImage02").click("从相册选择");
        Intent request = app.external.remove(app.external.size() - 1);
        assertEquals(Intent.ACTION_CHOOSER, request.getAction());
        app.answer(request, Activity.RESULT_OK, new Intent().setData(Device.inGallery(picked)));
        app.click("saShowPicImage02").click("上传图片");
        app.await(() -> app.shows("上传成功!"));
        app.await(() -> shownPhoto("saShowPicImage02") == null);
        File[] stored = new File(app.backend.ftp().folder(), "sabk").listFiles();
        assertEquals(1, stored.length);
        assertArrayEquals(Files.readAllBytes(picked.toPath()), Files.readAllBytes(stored[0].toPath()));
        assertEquals(0, new File(Environment.getExternalStorageDirectory(), "DCIM/Camera").listFiles().length);
    }
}
