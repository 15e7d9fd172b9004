package com.welvitor.app.kt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.welvitor.app.service.base.RobSpeechService;
import com.welvitor.app.ui.base.MainActivity;
import com.welvitor.app.ui.workform.revision.kt.AcceptOrderKtActivity;
import com.welvitor.app.ui.workform.revision.kt.BigDataActivity;
import com.welvitor.app.ui.workform.revision.kt.CancelOrderKtActivity;
import com.welvitor.app.ui.workform.revision.kt.KtWorkOrderWaitClaimActivity;
import com.welvitor.app.ui.workform.revision.kt.ReplyOrderKtActivity;
import com.welvitor.app.ui.workform.revision.kt.WorkOrderFullDetailActivity;
import com.welvitor.app.ui.workform.revision.kt.WorkOrderQueryKtActivity;
import com.welvitor.app.ui.workform.revision.kt.WorkformQueryKtActivity;
import com.welvitor.app.ui.workform.revision.kt.contorl.TuiDanActivity;
import com.welvitor.app.ui.workform.revision.kt.contorl.WorkOrderDetailKtActivity;
import com.welvitor.host.AppDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The claim pool with its voice reminder; the older installation list and the menu-only screens. */
@RunWith(RobolectricTestRunner.class)
public class KtPoolTest {

    private AppDriver app;

    @After
    public void tearDown() {
        app.stopServices();
        app.close();
    }

    private void login() {
        app = AppDriver.start();
        app.type("username_et", "zhangwei").type("password_et", "123456").click("login_btn");
    }

    private void openMenu(String menu) {
        app.click("应用").click("装机工单").click(menu);
    }

    private JsonObject order(long id) {
        return app.backend.state().row("ktOrders", "WorkOrderID", id);
    }

    @Test
    public void claimMovesTheOrderFromThePoolToMyToDoList() {
        login();
        openMenu("开通待认领");
        app.current(KtWorkOrderWaitClaimActivity.class);
        assertTrue(app.shows("KT2016031101"));
        assertTrue(app.shows("KT2016031102"));
        assertFalse(app.shows("KT2016031201"));

        app.click(app.inRow("KT2016031102", "btnClaim"));
        app.await(() -> "认领成功".equals(app.toast()));
        assertFalse(app.shows("KT2016031102"));
        JsonObject claimed = order(660202);
        assertEquals("private", claimed.get("pool").getAsString());
        assertEquals(1001, claimed.get("staffId").getAsLong());

        app.click(app.inRow("KT2016031101", "linearLayout"));
        app.current(WorkOrderFullDetailActivity.class);
        assertTrue(app.shows("孙强"));
        app.back();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        app.click(app.inRow("KT2016031101", "ivPhoneCall")).click("确定");
        assertEquals("tel:13912350101", app.external.get(app.external.size() - 1).getDataString());
        app.back().current(MainActivity.class);
        openMenu("开通待办");
        app.current(WorkOrderQueryKtActivity.class);
        assertTrue(app.shows("KT2016031102 派单"));
    }

    /**
     * MainFragment's mute toggle starts the service with this intent; no screen of the program
     * hosts MainFragment, so the test sends the same intent after login.
     */
    @Test
    public void voiceReminderSpeaksWhenAnOrderWaitsLongerThanHalfAnHour() {
        login();
        RuntimeEnvironment.getApplication().startService(new Intent(RuntimeEnvironment.getApplication(), RobSpeechService.class));
        app.startedService(RobSpeechService.class);
        app.await(() -> spoken("您有2条订单待认领,请及时认领!"), 40_000);
    }

    private static boolean spoken(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SpeechSynthesizer")) {
            if (item.msg.endsWith(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void olderListReturnsAnOrderWithAReasonAndRepliesAndCalls() {
        login();
        openMenu("开通工单");
        app.current(WorkformQueryKtActivity.class);
        app.click("KT2016031003 null");
        app.click("退单");
        app.current(CancelOrderKtActivity.class);
        app.click("cancel_reason_type_sp").click("非本区域工单");
        app.type("cancel_reason_et", "地址属东城区").click("confirm").click("确定");
        app.await(() -> app.shows("操作成功")).click("确定");
        app.current(WorkformQueryKtActivity.class);
        assertFalse(app.shows("KT2016031003 null"));
        JsonObject returned = order(660103);
        assertEquals("claim", returned.get("pool").getAsString());
        assertEquals("KR01", returned.get("CancelReasonId").getAsString());

        app.click("KT2016031005 null");
        app.click("工单回复");
        app.current(ReplyOrderKtActivity.class);
        app.type("process_result_et", "装机完成").click("confirm").click("确定");
        app.await(() -> app.shows("工单 GD2016031005 回单成功")).click("确定");
        app.current(WorkformQueryKtActivity.class);
        assertEquals("C", order(660105).get("WorkOrderState").getAsString());

        app.click("KT2016031001 null");
        app.click("联系客户");
        Intent dial = app.external.get(app.external.size() - 1);
        assertEquals("tel:13912350001", dial.getDataString());
    }

    @Test
    public void menuOnlyScreensOpenFromTheirMenus() {
        login();
        openMenu("用户习惯");
        app.current(BigDataActivity.class);
        app.back();
        openMenu("开通退单");
        app.current(TuiDanActivity.class);
        app.back();
        openMenu("开通工单详情");
        app.current(WorkOrderDetailKtActivity.class);
        app.back();
        openMenu("开通工单受理");
        app.current(AcceptOrderKtActivity.class);
    }
}
