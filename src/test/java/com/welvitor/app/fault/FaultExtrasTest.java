package com.welvitor.app.fault;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.welvitor.app.ui.workform.revision.bz.WorkOrderQueryFaultBzActivity;
import com.welvitor.app.ui.workform.revision.bz.changIptvActivity;
import com.welvitor.app.ui.workform.revision.bz.changOnuActivity;
import com.welvitor.app.ui.workform.revision.kt.NewBigDataActivity;
import com.welvitor.app.ui.workform.revision.kt.WorkOrderWriteCallTimeActivity;
import com.welvitor.app.ui.workform.revision.signature.SignatureActivity;
import com.welvitor.host.AppDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.Base64;
import java.util.List;

import javax.imageio.ImageIO;

/** E-signature, call log, marketing page and the ONU/IPTV pages of a fault order. */
@RunWith(RobolectricTestRunner.class)
public class FaultExtrasTest {

    private AppDriver app;

    @After
    public void tearDown() {
        app.close();
    }

    private void openTodo() {
        app = AppDriver.start();
        app.type("username_et", "zhangwei").type("password_et", "123456").click("login_btn");
        app.click("应用").click("故障待办");
        app.current(WorkOrderQueryFaultBzActivity.class);
    }

    private void sheet(String code) {
        app.click(app.inRow(code, "touch"));
    }

    private String loadedUrl() {
        return shadowOf((WebView) app.view(app.current() instanceof changOnuActivity ? "changOnu" : "changIptv"))
                .getLastLoadedUrl();
    }

    @Test
    public void signatureUploadsTheSignedPadAsAJpeg() throws Exception {
        openTodo();
        sheet("GZ2016031002");
        app.click("电子签单");
        app.current(SignatureActivity.class);
        View pad = app.view("huaBanView1");
        app.touch(pad).click("btn_ok");
        app.await(() -> app.shows("绘制成功")).click("确定");
        app.current(WorkOrderQueryFaultBzActivity.class);

        List<JsonObject> signatures = app.backend.state().rows("signatures");
        assertEquals(1, signatures.size());
        assertEquals(880102, signatures.get(0).get("WorkOrderID").getAsLong());
        BufferedImage jpeg = ImageIO.read(new ByteArrayInputStream(
                Base64.getDecoder().decode(signatures.get(0).get("jpeg").getAsString())));
        assertEquals(pad.getWidth(), jpeg.getWidth());
        assertEquals("已签名", app.backend.state().row("faultOrders", "WorkOrderID", 880102)
                .get("SignState").getAsString());
    }

    @Test
    public void callingTheCustomerLogsTheCallAndDials() {
        openTodo();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        app.click(app.inRow("GZ2016031001", "ivPhoneCall")).click("确定");
        app.current(WorkOrderWriteCallTimeActivity.class);
        app.await(() -> !app.backend.state().rows("callLogs").isEmpty());
        JsonObject call = app.backend.state().rows("callLogs").get(0);
        assertEquals(880101, call.get("WorkOrderID").getAsLong());
        assertEquals("13912340001", call.get("callPhone").getAsString());

        app.back();
        Intent dial = app.external.get(app.external.size() - 1);
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:13912340001", dial.getDataString());
    }

    @Test
    public void marketingPageSendsTheOffersAndShowsTheAnswer() {
        openTodo();
        app.click("营销任务(2)");
        app.current(NewBigDataActivity.class);
        app.await(() -> app.shows("已向 02155501001 发送 2 条营销推荐"));
        assertTrue(loadedUrl().endsWith("/MOBILE/changeOnu/page/NewBigData.html?orderCodeBig=GZ2016031001"));
        assertEquals(1, app.backend.state().rows("smsLogs").size());
    }

    @Test
    public void actionSheetOpensTheOnuAndIptvPagesForTheOrder() {
        openTodo();
        sheet("GZ2016031002");
        app.click("更ONU");
        app.current(changOnuActivity.class);
        assertTrue(loadedUrl(), loadedUrl().contains("changeOnu.html?workOrderId=880102&workOrderCode=GZ2016031002"));
        app.key(android.view.KeyEvent.KEYCODE_BACK).click("确定");

        sheet("GZ2016031002");
        app.click("更Iptv");
        app.current(changIptvActivity.class);
        assertTrue(loadedUrl(), loadedUrl().contains("changeIptv.html?workOrderId=880102"));
    }
}
