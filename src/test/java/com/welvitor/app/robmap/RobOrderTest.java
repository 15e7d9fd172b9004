package com.welvitor.app.robmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.welvitor.app.ui.workform.revision.kt.KtRobOrderActivity;
import com.welvitor.app.ui.workform.revision.kt.WorkOrderFullDetailActivity;
import com.welvitor.app.ui.workform.revision.kt.WorkOrderQueryKtActivity;
import com.welvitor.backend.BackendServer;
import com.welvitor.host.AppDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/** Grabbing installation orders on the map, from the seeded menu, at a device position in Shanghai. */
@RunWith(RobolectricTestRunner.class)
public class RobOrderTest {

    private AppDriver app;

    @After
    public void tearDown() {
        app.stopServices();
        app.close();
    }

    /** The device stands at 31.23 N, 121.47 E; zhangwei opens the grab map from his menu. */
    static AppDriver openMap(Consumer<BackendServer> prepare) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.CALL_PHONE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.23);
        fix.setLongitude(121.47);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .simulateLocation(fix);
        AppDriver app = AppDriver.start(false, prepare);
        app.type("username_et", "zhangwei").type("password_et", "123456").click("login_btn");
        app.click("应用").click("装机工单").click("装机抢单");
        app.current(KtRobOrderActivity.class);
        return app;
    }

    private JsonObject order(long id) {
        return app.backend.state().row("ktOrders", "WorkOrderID", id);
    }

    private List<JsonObject> giveUps() {
        return app.backend.state().rows("robGiveUps");
    }

    /** The markers the big map shows. */
    private List<View> markers() {
        ViewGroup map = (ViewGroup) app.view("bmapView");
        List<View> pins = new ArrayList<>();
        for (int i = 0; i < map.getChildCount(); i++) {
            if (map.getChildAt(i) instanceof ImageView) {
                pins.add(map.getChildAt(i));
            }
        }
        return pins;
    }

    @Test
    public void grabsTheNearOrderGivesUpTheFarOneAndShowsItAsAMarker() {
        app = openMap(b -> { });
        assertTrue(app.shows("KT2016031401") && app.shows("宽带新装") && app.shows("0.73公里"));

        app.click("ivRobOrder");
        assertTrue(app.shows("抢单成功！"));
        JsonObject robbed = order(660501);
        assertEquals("private", robbed.get("pool").getAsString());
        assertEquals("1", robbed.get("OrderSourceCode").getAsString());
        assertEquals(1001, robbed.get("staffId").getAsLong());
        assertEquals(731, robbed.get("RobDistance").getAsInt(), 5);

        // the next order lies 11 km away, past the 3 km grab distance: it is given up at once
        app.click("确定");
        assertEquals(1, giveUps().size());
        assertEquals(660502, giveUps().get(0).get("WorkOrderId").getAsLong());
        assertEquals("超出抢单距离", giveUps().get(0).get("reason").getAsString());
        // nothing is left to grab: the given-up order shows as a marker; tapping it lists it
        assertEquals(1, markers().size());
        app.click(markers().get(0));
        assertTrue(app.shows("IPTV新装") && app.shows("钱伟") && app.shows("13912350402"));

        // the grabbed order is in the installation to-do list
        app.back().click("开通待办");
        app.current(WorkOrderQueryKtActivity.class);
        assertTrue(app.shows("KT2016031401 抢单"));
    }

    @Test
    public void aGrabTheBackendRefusesShowsItsMessageAndTheNextOrderComes() {
        app = openMap(b -> { });
        assertTrue(app.shows("KT2016031401"));
        app.click("robOrder_info_btn");
        app.current(WorkOrderFullDetailActivity.class);
        assertTrue(app.shows("KH2016031401") && app.shows("待抢单"));
        app.back().current(KtRobOrderActivity.class);
        app.backend.state().update("ktOrders", "WorkOrderID", 660501, o -> {
            o.addProperty("pool", "private");
            o.addProperty("staffId", 1002);
        });
        app.click("ivRobOrder");
        assertTrue(app.shows("该工单已被抢，请抢其他工单"));
        assertEquals(1002, order(660501).get("staffId").getAsLong());
        app.click("确定");
        assertEquals(660502, giveUps().get(0).get("WorkOrderId").getAsLong());
        assertEquals(1, markers().size());

        // from the marker's list the far order is grabbed: the backend measures the distance
        app.click(markers().get(0)).click("rob_order_btn");
        assertTrue(app.describe(), app.shows("您距离该工单10893米，超出抢单距离3000米"));
        assertEquals("rob", order(660502).get("pool").getAsString());
    }

    @Test
    public void theUserAndTheTimerGiveUpWithTheirReasons() {
        app = openMap(b -> b.state().update("robQualifications", "staffId", 1001, q -> q.addProperty("autoGiveUpTime", 1)));
        assertTrue(app.shows("KT2016031401"));
        // the dialog waits autoGiveUpTime seconds, then gives the order up by itself
        app.await(() -> !giveUps().isEmpty());
        app.settle();
        assertEquals(660501, giveUps().get(0).get("WorkOrderId").getAsLong());
        assertEquals(1, giveUps().get(0).get("IsAuto").getAsInt());
        assertEquals(2, giveUps().get(1).get("IsAuto").getAsInt());
        assertEquals(2, markers().size());
    }

    @Test
    public void closingTheDialogGivesTheOrderUpAndTheListDialsTheCustomer() {
        app = openMap(b -> { });
        app.click("rob_close_btn");
        assertEquals(0, giveUps().get(0).get("IsAuto").getAsInt());
        assertEquals("用户放弃", giveUps().get(0).get("reason").getAsString());
        assertEquals(2, markers().size());

        app.click(markers().get(0)).click("ivPhoneCall");
        Intent call = app.external.get(app.external.size() - 1);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertTrue(call.getDataString().startsWith("tel:139123504"));
        assertNull(app.dialog());
    }

    @Test
    public void aStaffWithoutQualificationIsToldSoAndGetsNoOrder() {
        app = openMap(b -> b.state().update("robQualifications", "staffId", 1001, q -> q.addProperty("staffId", 0)));
        assertEquals("操作失败：您没有抢单资格", app.toast());
        assertNull(app.dialog());
        for (com.welvitor.backend.Req r : app.backend.requests()) {
            assertTrue(r.toString(), !r.toString().contains("WaitRobOrder"));
        }
    }
}
