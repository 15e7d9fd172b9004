package com.welvitor.app.legacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.welvitor.app.ui.workform.shanghai.ResChangeActivity;
import com.welvitor.app.ui.workform.shanghai.WorkOrderDetailActivity;
import com.welvitor.app.ui.workform.shanghai.WorkformQueryActivity;
import com.welvitor.backend.Req;
import com.welvitor.host.AppDriver;
import com.welvitor.host.Device;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The legacy order query (工单查询) through WorkformItemAdapter and its row actions. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Device.Geocoding.class)
public class LegacyQueryTest {

    private AppDriver app;

    @After
    public void tearDown() {
        app.close();
    }

    /** At the seeded orders' spot, login as zhangwei, then 应用 → 工单查询. */
    private void openQuery(java.util.function.Consumer<com.welvitor.backend.BackendServer> prepare) {
        Device.locatedAt(31.23, 121.47, "黄浦区人民大道200号");
        app = AppDriver.start(false, prepare);
        app.type("username_et", "zhangwei").type("password_et", "123456").click("login_btn");
        app.click("应用").click("上海工单").click("工单查询");
        app.current(WorkformQueryActivity.class);
    }

    private void openQuery() {
        openQuery(b -> { });
    }

    private JsonObject order(long id) {
        return app.backend.state().row("legacyOrders", "workOrderId", id);
    }

    private String button(String code, String id) {
        return ((TextView) app.inRow(code, id)).getText().toString();
    }

    /** The last request to path that names an order (the same-village check, on the depart path, does not). */
    private Req last(String path) {
        Req found = null;
        for (Req r : app.backend.requests()) {
            if (r.path.equals("/MOBILE/api/client/" + path) && (r.data.has("workOrderId") || !path.contains("depart"))) {
                found = r;
            }
        }
        return found;
    }

    @Test
    public void listsTheStaffsOpenOrdersPageByPageWithTheirStates() {
        openQuery();
        for (String code : new String[] {"SH2016031001", "SH2016031002", "GK2016031003", "SH2016031004", "SH2016031005"}) {
            assertTrue(code, app.shows(code));
        }
        assertFalse(app.shows("EO2016031006"));
        assertFalse(app.shows("SH2016030901"));
        assertFalse(app.shows("SH2016031101"));
        assertEquals("签单", button("SH2016031001", "btnAcceptOrder"));
        assertEquals("已签单", button("SH2016031002", "btnAcceptOrder"));
        assertEquals("已出发", button("SH2016031004", "btnDeparture"));
        assertEquals("已签到", button("SH2016031005", "buttonWorkOrderSignin"));
        assertEquals(View.GONE, app.inRow("GK2016031003", "buttonResChange").getVisibility());

        app.click("更多");
        assertTrue(app.shows("SH2016031007"));
        assertEquals(View.VISIBLE, app.inRow("EO2016031006", "linearLayoutSecondDispatchType").getVisibility());
        assertEquals("施工确认退单", button("EO2016031006", "textViewSecondDispatchTypeName"));

        app.click("排序").click("按预约时间");
        assertEquals("1", last("workorder/page").str("orderByType"));
        assertTrue(app.shows("SH2016031001"));
        assertFalse(app.shows("SH2016031007"));
    }

    @Test
    public void anEmptyQueryResultSaysThereIsNothingMore() {
        openQuery(b -> {
            for (long id = 960101; id <= 960107; id++) {
                b.state().update("legacyOrders", "workOrderId", id, o -> o.addProperty("hangup", "1"));
            }
        });
        assertEquals("无更多记录", app.toast());
        assertFalse(app.shows("SH2016031001"));
    }

    @Test
    public void acceptDepartSigninAndTheirCancelsChangeTheStoredOrderAndTheDetailShowsThem() {
        openQuery(b -> b.state().update("legacyOrders", "workOrderId", 960202L, o -> o.addProperty("xiaoQuId", "XQ09")));
        app.click(app.inRow("SH2016031001", "btnDeparture"));
        assertEquals("请先签单！", app.toast());
        app.click(app.inRow("SH2016031001", "buttonWorkOrderSignin"));
        assertEquals("请先出发！", app.toast());

        app.click(app.inRow("SH2016031001", "btnAcceptOrder"));
        assertEquals("操作成功", app.toast());
        assertEquals("10A", order(960101).get("workOrderState").getAsString());
        assertEquals("已签单", button("SH2016031001", "btnAcceptOrder"));

        // the order is where the device is: departing asks first and is sent as a near departure
        app.click(app.inRow("SH2016031001", "btnDeparture"));
        assertTrue(app.shows("确定出发？"));
        app.click("确定");
        assertEquals("1", last("workorder/depart").str("isFaul"));
        assertTrue(order(960101).get("departed").getAsBoolean());
        assertEquals("已出发", button("SH2016031001", "btnDeparture"));

        app.click(app.inRow("SH2016031001", "buttonWorkOrderSignin"));
        assertTrue(app.shows("确定签到？"));
        app.click("确定");
        assertEquals("签到成功", app.toast());
        assertEquals("黄浦区人民大道200号", order(960101).get("signinAddress").getAsString());
        assertEquals("已签到", button("SH2016031001", "buttonWorkOrderSignin"));

        app.click(app.inRow("SH2016031001", "btnWorkOrderDetail"));
        app.current(WorkOrderDetailActivity.class);
        assertTrue(app.shows("处理过程"));
        assertTrue(app.shows("王芳"));
        assertTrue(app.shows("已签到"));
        assertTrue(app.shows("黄浦区人民大道200号"));
        app.back();

        app.click(app.inRow("SH2016031001", "buttonWorkOrderSignin"));
        assertTrue(app.shows("确定要取消签到？"));
        app.type("editTextCancelSign", "走错小区").click("确定");
        assertEquals("10D", order(960101).get("workOrderState").getAsString());
        assertEquals("签到", button("SH2016031001", "buttonWorkOrderSignin"));

        app.click(app.inRow("SH2016031001", "btnDeparture"));
        assertTrue(app.shows("确定撤销出发？"));
        app.type("editTextCancelDepart", "用户改约").click("确定");
        assertEquals("10A", order(960101).get("workOrderState").getAsString());
        assertEquals("用户改约", order(960101).get("cancelDepartReason").getAsString());
        assertEquals("出发", button("SH2016031001", "btnDeparture"));
    }

    @Test
    public void departureTakesTheGongKePathAndSkipsTheConfirmationInAVillageAlreadyDepartedTo() {
        openQuery(b -> b.state().update("legacyOrders", "workOrderId", 960202L, o -> o.addProperty("xiaoQuId", "XQ09")));
        app.click(app.inRow("GK2016031003", "btnDeparture"));
        assertEquals("0", last("workorder/depart/for/gongke").str("isFaul"));
        assertTrue(order(960103).get("departed").getAsBoolean());

        // far from the device: departs at once
        app.click(app.inRow("SH2016031002", "btnDeparture"));
        assertNull(app.dialog());
        assertEquals("0", last("workorder/depart").str("isFaul"));
        assertTrue(order(960102).get("departed").getAsBoolean());

        // this order's own check finds the staff already gone to village XQ01 (SH2016031002), so
        // the departure goes without the distance confirmation, though the order is near
        app.click(app.inRow("SH2016031001", "btnAcceptOrder"));
        app.click(app.inRow("SH2016031001", "btnDeparture"));
        assertNull(app.dialog());
        assertEquals("1", last("workorder/depart").str("isSame"));
        assertTrue(order(960101).get("departed").getAsBoolean());

        app.click("更多");
        app.click(app.inRow("SH2016031007", "btnDeparture"));
        assertTrue(order(960107).get("departed").getAsBoolean());
    }

    @Test
    public void batchDepartureRefusesNonCpnOrdersAndReportsTheOrderThatFailed() {
        openQuery();
        app.click("更多");
        app.click("批量选择");
        assertEquals(View.GONE, app.inRow("SH2016031001", "btnWorkOrderDetail").getVisibility());
        app.click(app.inRow("EO2016031006", "btnWorkOrderSelect"));
        assertEquals("非CPN类工单不能进行批量处理！", app.toast());
        app.click(app.inRow("SH2016031001", "btnWorkOrderSelect"));
        app.click(app.inRow("SH2016031002", "btnWorkOrderSelect"));
        app.click(app.inRow("SH2016031007", "btnWorkOrderSelect"));
        assertTrue(app.inRow("SH2016031002", "btnWorkOrderSelect").isSelected());

        app.click("批量出发");
        assertEquals("失败操作1条，请继续操作！", app.toast());
        assertTrue(order(960102).get("departed").getAsBoolean());
        assertTrue(order(960107).get("departed").getAsBoolean());
        assertFalse(order(960101).get("departed").getAsBoolean());
        assertEquals("已出发", button("SH2016031002", "btnDeparture"));
        assertTrue(app.inRow("SH2016031001", "btnWorkOrderSelect").isSelected());

        // with a departure distance stored, near the one order left: the request waits for the
        // confirmation, and a cancel sends none
        RuntimeEnvironment.getApplication().getSharedPreferences("configDistance", 0).edit()
                .putString("departDistance", "100").commit();
        app.click(app.inRow("SH2016031001", "btnAcceptOrder"));
        app.click("批量出发");
        assertTrue(app.shows("确定出发？"));
        app.click("取消");
        assertFalse(order(960101).get("departed").getAsBoolean());
        app.click("批量出发").click("确定");
        assertEquals("操作成功！", app.toast());
        assertTrue(order(960101).get("departed").getAsBoolean());
    }

    @Test
    public void resourceChangeOpensOnlyForAnOrderNotChangedYet() {
        openQuery();
        app.click(app.inRow("SH2016031004", "buttonResChange"));
        assertEquals("该单子已经资源变更过，不能再次变更", app.toast());
        app.current(WorkformQueryActivity.class);

        app.click(app.inRow("SH2016031001", "buttonResChange"));
        app.current(ResChangeActivity.class);
    }
}
