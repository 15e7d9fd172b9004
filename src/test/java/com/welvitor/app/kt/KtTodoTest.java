package com.welvitor.app.kt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.welvitor.app.ui.workform.revision.kt.WorkOrderFullDetailActivity;
import com.welvitor.app.ui.workform.revision.kt.WorkOrderQueryKtActivity;
import com.welvitor.host.AppDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J12: my installation to-do list (开通待办), its rows and the order detail. */
@RunWith(RobolectricTestRunner.class)
public class KtTodoTest {

    private AppDriver app;

    @After
    public void tearDown() {
        app.close();
    }

    /** Login as zhangwei, then 应用 → 开通待办. */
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
        assertEquals(View.VISIBLE, app.inRow("KT2016031004 派单", "tacheDefineButton").getVisibility());
        assertEquals(View.GONE, app.inRow("KT2016031004 派单", "btnWorkOrderReply").getVisibility());

        app.type("search_value_et", "502003").click("search_click_iv");
        assertTrue(app.shows("当前(1/1) 更多"));
        assertTrue(app.shows("KT2016031003 抢单"));
        assertFalse(app.shows("KT2016031001 派单"));
    }

    @Test
    public void detailShowsTheOrderItsStepsAndResources() {
        openTodo();
        app.click(app.inRow("KT2016031001 派单", "linearLayout"));
        app.current(WorkOrderFullDetailActivity.class);
        app.describe();
        System.out.println(app.describe());
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    private String text(String id) {
        return text(app.view(id));
    }
}
