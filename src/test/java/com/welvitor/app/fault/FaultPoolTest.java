package com.welvitor.app.fault;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.welvitor.app.ui.base.MainActivity;
import com.welvitor.app.ui.workform.revision.bz.AcceptOrderFaultBzActivity;
import com.welvitor.app.ui.workform.revision.bz.BzWorkOrderWaiClaimActivity;
import com.welvitor.app.ui.workform.revision.bz.CancelOrderBzActivity;
import com.welvitor.app.ui.workform.revision.bz.PublicWorkOrderQueryBzActivity;
import com.welvitor.app.ui.workform.revision.bz.ReplyOrderFaultBzActivity;
import com.welvitor.app.ui.workform.revision.bz.WorkOrderDetailFaultBzActivity;
import com.welvitor.app.ui.workform.revision.bz.WorkOrderQueryFaultBzActivity;
import com.welvitor.app.ui.workform.revision.bz.WorkformQueryBzActivity;
import com.welvitor.host.AppDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The claim pool, the public pool and the older fault list with its withdraw screen. */
@RunWith(RobolectricTestRunner.class)
public class FaultPoolTest {

    private AppDriver app;

    @After
    public void tearDown() {
        app.close();
    }

    /** Login as zhangwei, then 应用 → the menu. */
    private void openMenu(String menu) {
        app = AppDriver.start();
        app.type("username_et", "zhangwei").type("password_et", "123456").click("login_btn");
        app.click("应用").click(menu);
    }

    private JsonObject order(long id) {
        return app.backend.state().row("faultOrders", "WorkOrderID", id);
    }

    @Test
    public void claimingMovesTheOrderFromThePoolToMyToDoList() {
        openMenu("故障待认领");
        app.current(BzWorkOrderWaiClaimActivity.class);
        assertTrue(app.shows("当前(3/3) 更多"));
        assertFalse(app.shows("GZ2016031104"));

        app.click(app.inRow("GZ2016031102", "linearLayout"));
        app.current(WorkOrderDetailFaultBzActivity.class);
        assertEquals("待认领", ((TextView) app.view("workOrderStateName_tv")).getText().toString());
        app.back();

        app.click(app.inRow("GZ2016031103", "ivPhoneCall"));
        assertEquals("联系电话为空", app.toast());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        app.click(app.inRow("GZ2016031102", "ivPhoneCall")).click("确定");
        assertEquals("tel:13912341102", app.external.get(app.external.size() - 1).getDataString());

        app.click(app.inRow("GZ2016031101", "btnClaim"));
        assertEquals("认领成功", app.toast());
        assertTrue(app.shows("当前(2/2) 更多"));
        assertFalse(app.shows("GZ2016031101"));

        app.back();
        app.current(MainActivity.class);
        app.click("故障待办");
        app.current(WorkOrderQueryFaultBzActivity.class);
        app.click("当前(10/13) 更多");
        app.click(app.inRow("GZ2016031101", "touch"));
        assertTrue(app.shows("接单"));
    }

    @Test
    public void acceptingFromThePublicPoolTakesTheOrder() {
        openMenu("故障公有池");
        app.current(PublicWorkOrderQueryBzActivity.class);
        assertTrue(app.shows("当前(3/3) 更多"));
        assertTrue(app.shows("韩梅"));

        app.touch(app.inRow("GZ2016031202", "touch"));
        app.click("linearLayoutAcceptOrder");
        app.current(AcceptOrderFaultBzActivity.class);
        assertEquals("GZ2016031202", ((TextView) app.view("workorder_code_content_tv")).getText().toString());
        app.click("confirm").click("确定");
        app.await(() -> app.shows("操作成功")).click("确定");

        app.current(PublicWorkOrderQueryBzActivity.class);
        assertTrue(app.shows("当前(2/2) 更多"));
        assertFalse(app.shows("GZ2016031202"));
        JsonObject taken = order(880302);
        assertEquals(1001, taken.get("staffId").getAsLong());
        assertEquals("处理中", taken.get("OrderState").getAsString());
    }

    @Test
    public void olderListRepliesAndWithdrawsAnOrderWithAReason() {
        openMenu("故障工单查询");
        app.current(WorkformQueryBzActivity.class);
        // this list has no side menu: touching a row's arrow leaves the list as it is
        app.touch(app.inRow("ad02155501006", "touch"));
        app.current(WorkformQueryBzActivity.class);
        app.click("ad02155501006").click("故障回复");
        app.current(ReplyOrderFaultBzActivity.class);
        assertTrue(app.shows("账号 ad02155501006 签约带宽 50M，实测下行 48.9M，速率达标"));
        app.click("确定").back();

        app.click("ad02155501002").click("申请撤单");
        app.current(CancelOrderBzActivity.class);
        app.click("confirm");
        assertEquals("请填写原因", app.toast());
        app.click("cancel_reason_type_sp").click("重复报障");
        app.type("cancel_reason_et", "与 GZ2016031001 重复").click("confirm").click("确定");

        app.current(WorkformQueryBzActivity.class);
        assertFalse(app.shows("ad02155501002"));
        JsonObject withdrawn = order(880102);
        assertEquals("已撤单", withdrawn.get("OrderState").getAsString());
        assertEquals("CR03", withdrawn.get("CancelReasonId").getAsString());
    }
}
