package com.welvitor.app.kt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.welvitor.app.service.base.RobBaiduLocalService;
import com.welvitor.app.ui.base.BarcodeReturnActivity;
import com.welvitor.app.ui.base.zxing.CaptureActivity;
import com.welvitor.app.ui.workform.revision.kt.EcyyActivity;
import com.welvitor.app.ui.workform.revision.kt.WorkOrderQueryKtActivity;
import com.welvitor.app.ui.workform.revision.procedure.main.KTProcedureActivity;
import com.welvitor.app.ui.workform.revision.publiccontrol.MarkMessageActivity;
import com.welvitor.app.ui.workform.revision.publiccontrol.NewReportOrderActivity;
import com.welvitor.app.ui.workform.revision.signature.SignatureActivity;
import com.welvitor.host.AppDriver;
import com.welvitor.host.Device;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/** The action sheet (OptDialog) of a row of my installation to-do list. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Device.Camera.class)
public class KtSheetTest {

    private AppDriver app;

    @After
    public void tearDown() {
        app.stopServices();
        app.close();
    }

    private void openTodo() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        app = AppDriver.start();
        app.type("username_et", "zhangwei").type("password_et", "123456").click("login_btn");
        app.click("应用").click("装机工单").click("开通待办");
        app.current(WorkOrderQueryKtActivity.class);
    }

    /** Opens the action sheet of the row of the order. */
    private void sheet(String row) {
        app.click(app.inRow(row, "touch"));
    }

    private JsonObject order(long id) {
        return app.backend.state().row("ktOrders", "WorkOrderID", id);
    }

    private static void deviceAt(double latitude, double longitude) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .simulateLocation(fix);
    }

    @Test
    public void scanningAnIptvOrdersBarcodeShowsTheMacForTheOrder() {
        openTodo();
        sheet("KT2016031003 抢单");
        assertFalse(app.shows("扫条形码"));
        app.dialog().dismiss();

        sheet("KT2016031001 派单");
        app.click("扫条形码");
        app.current(CaptureActivity.class);
        app.await(Device::cameraPreviewing);
        Device.cameraSees(Device.frameOf("mac:A8:E5:44:01:02:03"));
        app.await(() -> app.current() instanceof BarcodeReturnActivity);
        assertTrue(app.shows("A8E544010203"));
        assertTrue(app.current().getTitle().toString().endsWith("KT2016031001"));
    }

    @Test
    public void secondAppointmentNeedsThePassedBookingAndAnEndAfterTheStart() {
        openTodo();
        sheet("KT2016031005 派单");
        app.click("二次预约");
        assertEquals("操作失败：预约时间（2099-01-01 09:00:00）未到，不能二次预约", app.toast());
        app.current(WorkOrderQueryKtActivity.class);

        sheet("KT2016031001 派单");
        app.click("二次预约");
        app.current(EcyyActivity.class);
        assertEquals("周杰", text("ecyy_khxm"));
        assertEquals("2016-03-11 09:00:00", text("ecyy_yyysj"));
        app.type("ecyy_sbrdh", "13800001001").type("ecyy_begin_tv", "2098-05-01 14:00:00")
                .type("ecyy_end", "2098-05-01 14:00:00").click("btnEcyyOk").click("确定");
        assertEquals("操作失败：预约结束时间须晚于开始时间", app.toast());

        app.type("ecyy_end", "2098-05-01 16:00:00").click("btnEcyyOk").click("确定");
        app.await(() -> app.shows("二次预约成功")).click("确定");
        app.current(WorkOrderQueryKtActivity.class);
        assertEquals("2098-05-01 14:00:00", text(app.inRow("KT2016031001 派单", "workorder_subscribe_time_tv")));
    }

    @Test
    public void flowHistoryListsTheStepsOfTheOrder() {
        openTodo();
        sheet("KT2016031002 派单");
        app.click("流转过程");
        app.current(KTProcedureActivity.class);
        String screen = app.describe().replaceAll("\\s+", " ");
        assertTrue(screen, screen.contains("环节：派单 处理人：刘洋 | 2016-03-10 08:40:00 | 环节：受理 处理人：10000号客服"));
    }

    @Test
    public void cancelGrabIsOfferedOnlyForAGrabbedOrderAndSendsItsPosition() {
        openTodo();
        sheet("KT2016031001 派单");
        assertFalse(app.shows("取消抢单"));
        app.dialog().dismiss();

        deviceAt(39.91, 116.35);
        sheet("KT2016031003 抢单");
        app.click("取消抢单").click("确定");
        app.await(() -> "取消成功".equals(app.toast()));
        assertTrue(app.shows("当前(4/4) 更多"));
        JsonObject given = order(660103);
        assertEquals("rob", given.get("pool").getAsString());
        assertEquals("116.35", given.get("CancelRobLongitude").getAsString());
    }

    @Test
    public void cancelClaimSendsOnlyAClaimedOrderBackToThePool() {
        openTodo();
        sheet("KT2016031001 派单");
        app.click("取消认领").click("确定");
        assertEquals("操作失败：该工单不是认领的工单", app.toast());

        sheet("KT2016031005 派单");
        app.click("取消认领").click("确定");
        assertEquals("取消认领成功", app.toast());
        assertTrue(app.shows("当前(4/4) 更多"));
        assertEquals("claim", order(660105).get("pool").getAsString());
    }

    @Test
    public void redispatchAndReturnRequestsAreFedBack() {
        openTodo();
        sheet("KT2016031003 抢单");
        app.click("申请重派").click("确定");
        assertEquals("操作成功", app.toast());
        assertEquals("申请重派", order(660103).get("OrderState").getAsString());

        sheet("KT2016031001 派单");
        app.click("申请退单");
        app.current(NewReportOrderActivity.class);
        app.type("report_content_et", "用户地址不在覆盖范围").click("confirm").click("确定");
        app.await(() -> app.shows("工单 GD2016031001 已反馈：请退单"));
        List<JsonObject> feedbacks = app.backend.state().rows("orderFeedbacks");
        assertEquals("请重派", feedbacks.get(0).get("state").getAsString());
        assertEquals("请退单", feedbacks.get(1).get("state").getAsString());
        assertEquals("用户地址不在覆盖范围", feedbacks.get(1).get("reportContent").getAsString());
    }

    @Test
    public void markChangesTheMarkOfTheRow() {
        openTodo();
        assertEquals("1", text(app.inRow("KT2016031003 抢单", "markNumber_tv")));
        sheet("KT2016031003 抢单");
        app.click("标记信息");
        app.current(MarkMessageActivity.class);
        app.type("mark_number", "2").click("Mark_confirm").click("确定");
        app.await(() -> app.shows("工单 KT2016031003 标记已更新为：2")).click("确定");
        app.current(WorkOrderQueryKtActivity.class);
        app.click("search_click_iv");
        assertEquals("2", text(app.inRow("KT2016031003 抢单", "markNumber_tv")));
    }

    @Test
    public void onTheWayThePositionIsPostedEverySecondUntilArrival() {
        openTodo();
        sheet("KT2016031001 派单");
        app.click("我已到达").click("确定");
        assertEquals("操作失败：请先点击我已接单", app.toast());

        deviceAt(39.92, 116.36);
        sheet("KT2016031001 派单");
        app.click("我已接单").click("确定");
        app.await(() -> "操作成功".equals(app.toast()));
        assertEquals("我已接单", order(660101).get("ExtState").getAsString());
        app.startedService(RobBaiduLocalService.class);
        app.await(() -> app.backend.state().rows("staffPositions").size() >= 2);
        JsonObject position = app.backend.state().rows("staffPositions").get(1);
        assertEquals("zhangwei", position.get("UserName").getAsString());
        assertEquals("116.36", position.get("Longitude").getAsString());

        sheet("KT2016031001 派单");
        app.click("我已到达").click("确定");
        app.await(() -> "已到达".equals(order(660101).get("ExtState").getAsString()));
        assertTrue(app.stoppedService(RobBaiduLocalService.class));
        int posted = app.backend.state().rows("staffPositions").size();
        long until = System.currentTimeMillis() + 1500;
        app.await(() -> System.currentTimeMillis() > until, 3000);
        assertEquals(posted, app.backend.state().rows("staffPositions").size());
    }

    @Test
    public void readMacShowsWhatTheNetworkReadsFromTheTerminal() {
        openTodo();
        sheet("KT2016031001 派单");
        app.click("回读MAC").click("确定");
        app.await(() -> app.shows("账号 ad02155502001 终端在线，MAC：A8:E5:44:01:02:03"));
    }

    @Test
    public void signatureUploadsTheSignedPadForTheOrder() {
        openTodo();
        sheet("KT2016031002 派单");
        app.click("电子签单");
        app.current(SignatureActivity.class);
        app.touch(app.view("huaBanView1")).click("btn_ok");
        app.await(() -> app.shows("绘制成功")).click("确定");
        app.current(WorkOrderQueryKtActivity.class);
        JsonObject sig = app.backend.state().rows("signatures").get(0);
        assertEquals(660102, sig.get("WorkOrderID").getAsLong());
        assertEquals("已签名", order(660102).get("SignState").getAsString());
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    private String text(String id) {
        return text(app.view(id));
    }
}
