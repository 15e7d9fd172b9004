package com.welvitor.app.inspect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.welvitor.app.ui.base.MainActivity;
import com.welvitor.app.ui.workform.revision.publiccontrol.ChangeAppointApplyActivity;
import com.welvitor.app.ui.workform.revision.publiccontrol.ChangeAppointOrderActivity;
import com.welvitor.host.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Reschedule (改约) forms, from their menus (no order) and with the extras of an order. */
@RunWith(RobolectricTestRunner.class)
public class ChangeAppointTest {

    private AppDriver app;

    @Before
    public void setUp() {
        app = AppDriver.start();
        app.type("username_et", "zhangwei").type("password_et", "123456").click("login_btn");
    }

    @After
    public void tearDown() {
        app.close();
    }

    /** Opens the form with an order's extras, as the fault to-do list's 改约 button does. */
    private void openFor(Class<?> screen, String workOrderId, String code) {
        app.open(new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("WorkOrderID", workOrderId)
                .putExtra("WorkOrderCode", code).putExtra("BokTime", "").putExtra("OrderClass", "1SA"));
    }

    private JsonArray changes(long workOrderId) {
        JsonObject o = app.backend.state().row("faultOrders", "WorkOrderID", workOrderId);
        return o.has("changeAppoints") ? o.getAsJsonArray("changeAppoints") : new JsonArray();
    }

    @Test
    public void fromItsMenuTheApplicationHasNoOrderAndAsksForATime() {
        app.click("应用").click("巡检隐患").click("改约申请");
        app.current(ChangeAppointApplyActivity.class);
        assertEquals("", ((TextView) app.view("workorder_code_content_tv")).getText().toString());
        assertEquals("用户要求改约", ((Spinner) app.view("sp_change_appoint_reason")).getSelectedItem());
        app.click("confirm").click("确定");
        assertTrue(app.shows("请选择改约时间!"));
    }

    @Test
    public void anApplicationIsStoredOnTheOrder() {
        openFor(ChangeAppointApplyActivity.class, "880104", "GZ2016031004");
        assertTrue(app.shows("GZ2016031004"));
        assertTrue(app.shows("张伟"));
        app.type("appoint_date_et", "2016-03-15 14:00:00").type("return_order_comment", "用户周二在家");
        app.click("confirm").click("确定");
        assertTrue(app.shows("操作成功"));
        app.click("确定");
        app.current(MainActivity.class);

        JsonObject apply = changes(880104).get(0).getAsJsonObject();
        assertEquals("apply", apply.get("kind").getAsString());
        assertEquals("CA01", apply.get("ChangeReasonId").getAsString());
        assertEquals("用户周二在家", apply.get("ChangeComments").getAsString());
        assertEquals("0", app.backend.state().row("faultOrders", "WorkOrderID", 880104).get("BookState").getAsString());
    }

    @Test
    public void aChangeBooksTheOrderAtTheNewTimeButNotAnOrderNotYetAccepted() {
        app.click("应用").click("巡检隐患").click("改约");
        app.current(ChangeAppointOrderActivity.class);
        assertEquals("用户要求改约", ((Spinner) app.view("sp_change_appoint_reason")).getSelectedItem());
        app.back();

        openFor(ChangeAppointOrderActivity.class, "880101", "GZ2016031001");
        app.type("appoint_date_et", "2016-03-16 09:30:00").click("confirm").click("确定");
        assertTrue(app.toast().contains("工单未受理，不能改约"));
        assertEquals(0, changes(880101).size());
        app.back();

        openFor(ChangeAppointOrderActivity.class, "880104", "GZ2016031004");
        Spinner reasons = (Spinner) app.view("sp_change_appoint_reason");
        reasons.setSelection(2);
        app.settle();
        app.type("appoint_date_et", "2016-03-16 09:30:00").click("confirm").click("确定");
        assertTrue(app.shows("操作成功"));
        app.click("确定");

        JsonObject o = app.backend.state().row("faultOrders", "WorkOrderID", 880104);
        assertEquals("2016-03-16 09:30:00", o.get("BokTime").getAsString());
        assertEquals("1", o.get("BookState").getAsString());
        assertEquals("CA03", changes(880104).get(0).getAsJsonObject().get("ChangeReasonId").getAsString());
    }
}
