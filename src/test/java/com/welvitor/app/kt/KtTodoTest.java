package com.welvitor.app.kt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.welvitor.app.ui.workform.revision.kt.NewBigDataActivity;
import com.welvitor.app.ui.workform.revision.kt.ReplyOrderKtActivity;
import com.welvitor.app.ui.workform.revision.kt.WorkOrderFullDetailActivity;
import com.welvitor.app.ui.workform.revision.kt.WorkOrderQueryKtActivity;
import com.welvitor.app.ui.workform.revision.kt.WorkOrderWriteCallTimeActivity;
import com.welvitor.app.ui.workform.revision.kt.appReplyOrderKtActivity;
import com.welvitor.app.ui.workform.revision.publiccontrol.ReportOrderActivity;
import com.welvitor.host.AppDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** My installation to-do list (开通待办), the buttons of its rows and the order detail. */
@RunWith(RobolectricTestRunner.class)
public class KtTodoTest {

    private AppDriver app;

    @After
    public void tearDown() {
        app.close();
    }

    /** Login as zhangwei, then 应用 → 装机工单 → 开通待办. */
    private void openTodo() {
        app = AppDriver.start();
        app.type("username_et", "zhangwei").type("password_et", "123456").click("login_btn");
        app.click("应用").click("装机工单").click("开通待办");
        app.current(WorkOrderQueryKtActivity.class);
    }

    private JsonObject order(long id) {
        return app.backend.state().row("ktOrders", "WorkOrderID", id);
    }

    @Test
    public void listShowsMyOrdersAndTheSearchKeepsTheMatchingServiceNumber() {
        openTodo();
        assertTrue(app.shows("当前(5/5) 更多"));
        assertTrue(app.shows("KT2016031003 抢单"));
        assertEquals(View.VISIBLE, app.inRow("KT2016031002 派单", "isOverTime").getVisibility());
        assertEquals(View.GONE, app.inRow("KT2016031001 派单", "isOverTime").getVisibility());
        assertEquals(View.VISIBLE, app.inRow("KT2016031004 派单", "tacheDefineButton").getVisibility());
        assertEquals(View.GONE, app.inRow("KT2016031004 派单", "btnWorkOrderReply").getVisibility());

        app.type("search_value_et", "KT").click("search_type_iv").click("业务号码");
        assertEquals("", text("search_value_et"));
        app.type("search_value_et", "502003").click("search_click_iv");
        assertTrue(app.shows("当前(1/1) 更多"));
        assertTrue(app.shows("KT2016031003 抢单"));
        assertFalse(app.shows("KT2016031001 派单"));
    }

    @Test
    public void detailShowsTheCustomerOrderItsResourcesAndFeedbackAndCopiesTheLoid() {
        openTodo();
        JsonObject fb = new JsonObject();
        fb.addProperty("WorkOrderID", 660101);
        fb.addProperty("project", "iom");
        fb.addProperty("staffId", 1001);
        fb.addProperty("state", "已接收");
        fb.addProperty("reportContent", "已联系用户，约定上午上门");
        fb.addProperty("feedbackDate", "2016-03-10 09:10:00");
        app.backend.state().insert("orderFeedbacks", "feedbackId", fb);
        app.click(app.inRow("KT2016031001 派单", "linearLayout"));
        app.current(WorkOrderFullDetailActivity.class);
        assertEquals("KH2016031001", text("khddbm_tv"));
        assertEquals("待处理", text("gdzt_tv"));
        assertEquals("客户要求上午上门", text("crmbeizhu_tv"));
        app.click("复制LOID");
        assertEquals("loid复制成功(新资源)", app.toast());
        ClipboardManager clip = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("1001LOID", clip.getPrimaryClip().getItemAt(0).getText().toString());

        app.click("显示其他信息");
        assertEquals(View.VISIBLE, app.view("install_other_info").getVisibility());
        assertEquals("宽带账号: ad02155502001", text("install_broa_acco"));
        assertEquals("局向名称: 西城局", text("install_exchName"));
        assertTrue(app.shows("已接收：已联系用户，约定上午上门"));
        app.click("隐藏其他信息");
        assertEquals(View.GONE, app.view("install_other_info").getVisibility());
    }

    @Test
    public void replyFillsTheMacFieldsTheServerAsksForAndClosesTheOrder() {
        openTodo();
        app.click(app.inRow("KT2016031001 派单", "btnWorkOrderReply"));
        app.current(ReplyOrderKtActivity.class);
        assertEquals("账号 ad02155502001 签约带宽 200M，实测下行 186.5M，速率达标", app.toast());
        assertEquals(View.GONE, app.view("iptvOld_Mac_ly").getVisibility());
        assertEquals("光猫MAC", text("showmac1"));
        assertEquals("机顶盒MAC", text("showmac11"));
        assertEquals(View.GONE, app.view("showmac2_ll").getVisibility());

        app.type("showmac1_et", "A8E544010203").type("process_result_et", "已装机，网络正常");
        app.click("confirm").click("确定");
        assertEquals("操作失败：请填写机顶盒MAC", app.toast());

        app.type("showmac11_et", "00E0FC112233").click("confirm").click("确定");
        app.await(() -> app.shows("工单 GD2016031001 回单成功")).click("确定");
        app.current(WorkOrderQueryKtActivity.class);
        assertTrue(app.shows("当前(4/4) 更多"));
        JsonObject replied = order(660101);
        assertEquals("已回单", replied.get("OrderState").getAsString());
        assertEquals("00E0FC112233", replied.getAsJsonObject("ReplyMacs").get("showmac11").getAsString());
        assertEquals("张伟", replied.get("BuilderName").getAsString());
    }

    @Test
    public void replyOfTheIptvStepIsRefusedWithoutTheOldMac() {
        openTodo();
        app.click(app.inRow("KT2016031002 派单", "btnWorkOrderReply"));
        app.current(ReplyOrderKtActivity.class);
        assertEquals(View.VISIBLE, app.view("iptvOld_Mac_ly").getVisibility());
        app.type("showmac11_et", "00E0FC445566").type("process_result_et", "已换机");
        app.click("confirm").click("确定");
        assertEquals("MAC信息不能为空", app.toast());
        assertEquals("2", order(660102).get("WorkOrderState").getAsString());

        app.type("Iptv_OldMac", "00E0FC000001").click("confirm").click("确定");
        app.await(() -> app.shows("工单 GD2016031002 回单成功")).click("确定");
        assertEquals("00E0FC000001", order(660102).get("ReplyIptvMac").getAsString());
    }

    @Test
    public void onSiteConstructionButtonRepliesTheOrderOfThatStep() {
        openTodo();
        app.click(app.inRow("KT2016031004 派单", "tacheDefineButton"));
        app.current(appReplyOrderKtActivity.class);
        assertEquals("APP上门施工回单", app.current().getTitle().toString());
        app.type("showmac1_et", "A8E544040404").type("process_result_et", "上门施工完成");
        app.click("confirm").click("确定");
        app.await(() -> app.shows("工单 GD2016031004 回单成功")).click("确定");
        app.current(WorkOrderQueryKtActivity.class);
        assertEquals("C", order(660104).get("WorkOrderState").getAsString());
    }

    @Test
    public void feedbackIsStoredForTheInstallationOrder() {
        openTodo();
        app.click(app.inRow("KT2016031003 抢单", "btnWorkOrderFeedBack"));
        app.current(ReportOrderActivity.class);
        app.click("report_state_sp").click("可回单");
        app.type("report_content_et", "光猫已安装，待用户确认").click("confirm").click("确定");
        app.await(() -> app.shows("反馈成功")).click("确定");
        app.current(WorkOrderQueryKtActivity.class);
        JsonObject fb = app.backend.state().rows("orderFeedbacks").get(0);
        assertEquals("iom", fb.get("project").getAsString());
        assertEquals(660103, fb.get("WorkOrderID").getAsLong());
        assertEquals("可回单", order(660103).get("ExtState").getAsString());
    }

    @Test
    public void callingTheCustomerLogsTheCallAndDials() {
        openTodo();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        app.click(app.inRow("KT2016031001 派单", "ivPhoneCall")).click("确定");
        app.current(WorkOrderWriteCallTimeActivity.class);
        app.await(() -> !app.backend.state().rows("callLogs").isEmpty());
        JsonObject call = app.backend.state().rows("callLogs").get(0);
        assertEquals(660101, call.get("WorkOrderID").getAsLong());
        assertEquals("13912350001", call.get("callPhone").getAsString());
        app.back();
        Intent dial = app.external.get(app.external.size() - 1);
        assertEquals("tel:13912350001", dial.getDataString());
    }

    @Test
    public void marketingPageSendsTheOffersOfTheOrder() {
        openTodo();
        app.click("营销任务(2)");
        app.current(NewBigDataActivity.class);
        app.await(() -> app.shows("已向 ad02155502001 发送 2 条营销推荐"));
        assertEquals("GD2016031001", app.backend.state().rows("smsLogs").get(0).get("WorkOrderCode").getAsString());
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    private String text(String id) {
        return text(app.view(id));
    }
}
