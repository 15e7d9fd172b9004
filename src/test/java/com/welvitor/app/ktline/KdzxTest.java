package com.welvitor.app.ktline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;
import com.welvitor.app.ui.workform.revision.cust.WorkOrdeTacheShowActivity;
import com.welvitor.app.ui.workform.revision.kt.KtWorkOrderKdzxWaitClaimActivity;
import com.welvitor.app.ui.workform.revision.kt.ReplyOrderKDZXActivity;
import com.welvitor.app.ui.workform.revision.kt.WorkOrderFullDetailActivity;
import com.welvitor.app.ui.workform.revision.kt.fragment.WorkOrderQueryKDZXActivity;
import com.welvitor.app.ui.workform.revision.procedure.main.KTProcedureActivity;
import com.welvitor.app.ui.workform.revision.signature.SignatureActivity;
import com.welvitor.host.AppDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The broadband private-line (KDZX) to-do list, its reply screen and its claim pool. */
@RunWith(RobolectricTestRunner.class)
public class KdzxTest {

    private AppDriver app;

    @After
    public void tearDown() {
        app.close();
    }

    private void openMenu(String menu) {
        app = AppDriver.start();
        app.type("username_et", "zhangwei").type("password_et", "123456").click("login_btn");
        app.click("应用").click("装机工单").click(menu);
    }

    private JsonObject order(long id) {
        return app.backend.state().row("ktOrders", "WorkOrderID", id);
    }

    @Test
    public void claimingMovesTheOrderIntoTheKdzxToDoList() {
        openMenu("宽带专线待认领");
        app.current(KtWorkOrderKdzxWaitClaimActivity.class);
        assertTrue(app.shows("ZX2016031101"));
        assertFalse(app.shows("ZX2016031102"));

        app.click(app.inRow("ZX2016031101", "linearLayout"));
        app.current(WorkOrderFullDetailActivity.class);
        assertTrue(app.shows("恒通物流公司"));
        app.back();

        app.click(app.inRow("ZX2016031101", "btnClaim"));
        assertEquals("认领成功", app.toast());
        assertFalse(app.shows("ZX2016031101"));
        app.back().click("宽带专线");
        app.current(WorkOrderQueryKDZXActivity.class);
        assertTrue(app.shows("ZX2016031101 派单"));
    }

    @Test
    public void toDoListSearchesAndItsRowAndSheetActionsWork() {
        openMenu("宽带专线");
        app.current(WorkOrderQueryKDZXActivity.class);
        assertTrue(app.shows("当前(3/3) 更多"));
        app.type("search_value_et", "zx02155503002").click("search_click_iv");
        assertTrue(app.shows("当前(2/2) 更多"));
        assertFalse(app.shows("ZX2016031001 派单"));

        app.click(app.inRow("ZX2016031002 派单", "linearLayout"));
        app.current(WorkOrderFullDetailActivity.class);
        assertTrue(app.shows("华信科技公司"));
        app.back();

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        app.click(app.inRow("ZX2016031002 派单", "ivPhoneCall")).click("确定");
        assertEquals("tel:13912360002", app.external.get(app.external.size() - 1).getDataString());

        app.click(app.inRow("ZX2016031002 派单", "OrderProcedure"));
        app.current(KTProcedureActivity.class);
        assertTrue(app.shows("环节：派单\r\n处理人：刘洋"));
        app.back();

        app.click(app.inRow("ZX2016031003 派单", "signOrderSignature"));
        app.current(SignatureActivity.class);
        app.touch(app.view("huaBanView1")).click("btn_ok");
        app.await(() -> app.shows("绘制成功")).click("确定");
        assertEquals("已签名", order(670103).get("SignState").getAsString());

        app.type("search_value_et", "").click("search_click_iv");
        app.click(app.inRow("ZX2016031001 派单", "touch"));
        app.click("取消认领").click("确定");
        assertEquals("取消认领成功", app.toast());
        assertFalse(app.shows("ZX2016031001 派单"));
        assertEquals("claim", order(670101).get("pool").getAsString());
    }

    @Test
    public void replyIsRefusedForWrongCompletionDataOrAMissingPcReasonThenClosesTheOrder() {
        openMenu("宽带专线");
        app.click(app.inRow("ZX2016031002 派单", "btnWorkOrderReply"));
        app.current(ReplyOrderKDZXActivity.class);
        assertEquals("ZX2016031002", ((android.widget.TextView) app.view("workorder_code_tv")).getText().toString());
        assertEquals(View.VISIBLE, app.view("sfgpcsg").getVisibility());
        ((android.widget.Spinner) app.view("workorder_jgzlsfzq_tv")).setSelection(1);
        app.click("confirm").click("确定");
        assertEquals("操作失败：竣工资料不正确，请核实后再回单", app.toast());

        ((android.widget.Spinner) app.view("workorder_jgzlsfzq_tv")).setSelection(0);
        ((android.widget.Spinner) app.view("workorder_sfgpcsgText_tv")).setSelection(1);
        app.click("confirm").click("确定");
        assertEquals("操作失败：未做PC施工，请选择电信PC施工原因", app.toast());

        ((android.widget.Spinner) app.view("workorder_dxpcsgyyText_tv")).setSelection(1);
        app.type("workorder_KDZXOTHER4Text_tv", "机房已验收");
        app.click("confirm").click("确定");
        app.await(() -> app.shows("工单 GD2016032002 回单成功，专线带宽 100M")).click("确定");
        app.current(WorkOrderQueryKDZXActivity.class);
        assertFalse(app.shows("ZX2016031002 派单"));
        JsonObject replied = order(670102);
        assertEquals("C", replied.get("WorkOrderState").getAsString());
        assertTrue(replied.get("RetInfo").getAsString().contains("其他：机房已验收"));

        // The step screen, which nothing in the app starts, shows the text the reply filled in.
        app.open(new Intent(RuntimeEnvironment.getApplication(), WorkOrdeTacheShowActivity.class)
                .putExtra("wo_work_id", "670102"));
        assertTrue(app.shows(replied.get("RetInfo").getAsString()));
        app.open(new Intent(RuntimeEnvironment.getApplication(), WorkOrdeTacheShowActivity.class)
                .putExtra("wo_work_id", "670103"));
        assertTrue(app.shows("无回填信息"));
    }
}
