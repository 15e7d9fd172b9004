package com.welvitor.app.legacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welvitor.app.ui.workform.shanghai.AccurateSubscribeActivity;
import com.welvitor.app.ui.workform.shanghai.WorkOrderDetailActivity;
import com.welvitor.app.ui.workform.shanghai.WorkformHangupActivity;
import com.welvitor.app.ui.workform.shanghai.kt.WorkOrderDetailKtActivity;
import com.welvitor.app.ui.workform.shanghai.kt.WorkOrderPersonalActivity;
import com.welvitor.host.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The hang-up list (挂起工单) and the personal plan (个人工作计划). */
@RunWith(RobolectricTestRunner.class)
public class LegacyListsTest {

    private AppDriver app;

    @Before
    public void setUp() {
        app = AppDriver.start();
        app.type("username_et", "zhangwei").type("password_et", "123456").click("login_btn");
        app.click("应用").click("上海工单");
    }

    @After
    public void tearDown() {
        app.close();
    }

    @Test
    public void hangupListShowsOnlyHungUpOrdersAndOpensTheirDetail() {
        app.click("挂起工单");
        app.current(WorkformHangupActivity.class);
        assertTrue(app.shows("SH2016030901"));
        assertTrue(app.shows("SH2016030902"));
        assertFalse(app.shows("SH2016031001"));
        app.click("更多");
        assertEquals("无更多记录", app.toast());

        app.click(app.inRow("SH2016030901", "btnWorkOrderDetail"));
        app.current(WorkOrderDetailActivity.class);
        assertTrue(app.shows("用户外出，挂起至3月20日"));
        assertTrue(app.shows("长宁区定西路1000号"));
    }

    @Test
    public void personalPlanPagesTheInstallationOrdersAndABookingUpdatesTheRow() {
        app.click("个人工作计划");
        app.current(WorkOrderPersonalActivity.class);
        assertTrue(app.shows("KT2016031001"));
        assertTrue(app.shows("KT2016031005"));
        assertFalse(app.shows("KT2016031006"));
        assertFalse(app.shows("SH2016031001"));
        app.click("更多");
        assertTrue(app.shows("KT2016031006"));
        // the last page is partly filled: asking for more again adds none of its rows twice
        View row = app.viewWithText("KT2016031006");
        while (!(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        ListView list = (ListView) row.getParent();
        int rows = list.getCount();
        app.click("更多");
        assertEquals(rows, list.getCount());

        app.click(app.inRow("KT2016031002", "btnSubscribe"));
        app.current(AccurateSubscribeActivity.class);
        assertTrue(app.shows("高雪"));
        assertTrue(app.shows("浦东新区张杨路101号"));
        app.type("accurate_subscribe_starttime_et", "2016-03-14 10:00")
                .type("accurate_subscribe_endtime_et", "2016-03-14 12:00").click("accurate_subscribe_confirm_btn");
        app.current(WorkOrderPersonalActivity.class);
        assertEquals("2016-03-14 10:00", ((TextView) app.inRow("KT2016031002", "textViewEespDate")).getText().toString());
        assertEquals("2016-03-14 12:00", app.backend.state().row("legacyOrders", "workOrderId", 960302)
                .get("preEespDate").getAsString());

        app.click("个人超三天");
        assertTrue(app.shows("KT2016031001"));
    }

    /** Nothing in the app opens the IOM detail; Android starts it with the order's ids. */
    @Test
    public void installationDetailIsTheSameScreenAndRefusesAnotherStaffsOrder() {
        app.open(new Intent(RuntimeEnvironment.getApplication(), WorkOrderDetailKtActivity.class)
                .putExtra("workOrderId", 960301L).putExtra("orderId", 860301L));
        app.current(WorkOrderDetailKtActivity.class);
        assertTrue(app.shows("新装宽带 100M"));
        assertTrue(app.shows("浦东新区张杨路100号"));
        assertTrue(app.backend.requests().stream().anyMatch(
                r -> r.path.endsWith("/workorder/detail") && "IOM".equals(r.str("style"))));
        app.back();

        app.open(new Intent(RuntimeEnvironment.getApplication(), WorkOrderDetailActivity.class)
                .putExtra("workOrderId", 960401L).putExtra("orderId", 860401L));
        assertEquals("操作失败：无权查看该工单", app.toast());
        assertFalse(app.shows("钱进"));
    }
}
