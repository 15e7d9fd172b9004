package com.welvitor.app.ktline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.welvitor.app.ui.workform.revision.bz.changeRimBaseActivity;
import com.welvitor.app.ui.workform.revision.kt.WorkOrderFullDetailActivity;
import com.welvitor.app.ui.workform.revision.kt.WorkOrderQueryWJGActivity;
import com.welvitor.app.ui.workform.revision.kt.WorkOrderQueryZYHPActivity;
import com.welvitor.app.ui.workform.revision.procedure.main.KTProcedureActivity;
import com.welvitor.app.ui.workform.revision.publiccontrol.MarkMessageActivity;
import com.welvitor.app.ui.workform.revision.publiccontrol.TurnToSendFGWJ;
import com.welvitor.app.ui.workform.revision.publiccontrol.reexecutionActivity;
import com.welvitor.host.AppDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Uncompleted orders and resource-survey orders with transfer, re-execute and address changes. */
@RunWith(RobolectricTestRunner.class)
public class UnfinishedAndSurveyTest {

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

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    @Test
    public void uncompletedListOpensDetailFlowCallAndReloadsWithTheNewMark() {
        openMenu("未竣工工单");
        app.current(WorkOrderQueryWJGActivity.class);
        assertTrue(app.shows("当前(2/2) 更多"));

        app.click(app.inRow("KT2016032001", "linearLayout"));
        app.current(WorkOrderFullDetailActivity.class);
        assertTrue(app.shows("孙丽"));
        app.back();

        app.click(app.inRow("KT2016032001", "btn_procedure"));
        app.current(KTProcedureActivity.class);
        assertTrue(app.shows("环节：派单\r\n处理人：刘洋"));
        app.back();

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        app.click(app.inRow("KT2016032002", "ivPhoneCall")).click("确定");
        assertEquals("tel:13912370002", app.external.get(app.external.size() - 1).getDataString());

        app.click(app.inRow("KT2016032001", "btnWorkOrderMark"));
        app.current(MarkMessageActivity.class);
        app.type("mark_number", "3").click("Mark_confirm").click("确定");
        app.await(() -> app.shows("工单 KT2016032001 标记已更新为：3")).click("确定");
        app.current(WorkOrderQueryWJGActivity.class);
        assertEquals("3", text(app.inRow("KT2016032001", "markNumber_tv")));
    }

    @Test
    public void surveyRowCallsAndOpensDetailAndAnAddressProblemGoesToTheResourceStationOnly() {
        openMenu("资源勘察工单");
        app.current(WorkOrderQueryZYHPActivity.class);
        assertEquals("DB盒DB-0101无空闲端口", text(app.inRow("KT2016033001", "zyhpMeaage_tv")));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        app.click(app.inRow("KT2016033001", "ivPhoneCall")).click("确定");
        assertEquals("tel:13912380001", app.external.get(app.external.size() - 1).getDataString());
        app.click(app.inRow("KT2016033001", "linearLayout"));
        app.current(WorkOrderFullDetailActivity.class);
        assertTrue(app.shows("黄磊"));
        app.back();

        app.click(app.inRow("KT2016033002", "turnToSendWJButton"));
        app.current(TurnToSendFGWJ.class);
        assertEquals("网建工位", text(app.view("returnType_tv")));
        app.click("confirm").click("确定");
        assertEquals("操作失败：工单 GD2016034002 为地址问题，请转派资源工位", app.toast());
        app.back();

        app.click(app.inRow("KT2016033002", "turnToSendFGButton"));
        assertEquals("资源工位", text(app.view("returnType_tv")));
        app.click("confirm").click("确定");
        app.await(() -> app.shows("转派成功")).click("确定");
        app.current(WorkOrderQueryZYHPActivity.class);
        assertFalse(app.shows("KT2016033002"));
        assertEquals("分公司资源管理员", order(670402).get("TransferTo").getAsString());
    }

    @Test
    public void reexecuteIsRefusedUntilTheDbBoxIsRebound() {
        openMenu("资源勘察工单");
        app.click(app.inRow("KT2016033001", "reexecution"));
        app.current(reexecutionActivity.class);
        app.click("confirm").click("确定");
        assertEquals("操作失败：资源仍不满足（DB盒DB-0101无空闲端口），请先修改地址或资源", app.toast());
        app.back();

        app.click(app.inRow("KT2016033001", "touch"));
        app.click("改绑定DB盒");
        app.current(changeRimBaseActivity.class);
        assertEquals("ADDR1001", text(app.view("addr_id_tv")));
        app.type("value_et", "DB-0101").click("confirm");
        assertEquals("操作失败：DB盒 DB-0101 无空闲端口", app.toast());
        app.type("value_et", "DB-0102").click("confirm");
        app.await(() -> app.shows("地址 ADDR1001 已改绑定DB盒 DB-0102")).click("确定");
        app.current(WorkOrderQueryZYHPActivity.class);
        assertEquals("已处理：地址 ADDR1001 已改绑定DB盒 DB-0102", text(app.inRow("KT2016033001", "zyhpMeaage_tv")));

        app.click(app.inRow("KT2016033001", "reexecution"));
        app.type("report_content_et", "已换DB盒").click("confirm").click("确定");
        app.await(() -> app.shows("工单 GD2016034001 已重新执行")).click("确定");
        assertEquals("reexecuted", order(670401).get("pool").getAsString());
    }

    @Test
    public void addressChangesOfTheSheetShowInTheList() {
        openMenu("资源勘察工单");
        app.click(app.inRow("KT2016033002", "touch"));
        app.click("DB盒反查地址");
        app.type("value_et", "DB-0301").click("confirm");
        app.await(() -> app.shows("DB盒 DB-0301 反查地址：西城区真武庙路3号院2号楼1单元101")).click("确定");
        app.current(WorkOrderQueryZYHPActivity.class);
        assertEquals("西城区真武庙路3号院2号楼1单元101", text(app.inRow("KT2016033002", "workorder_address_tv")));

        app.click(app.inRow("KT2016033002", "touch"));
        app.click("增加二级pos");
        app.type("value_et", "POS-B01-1").click("confirm");
        assertEquals("操作失败：请先增加一级pos", app.toast());
        app.back();
        app.click(app.inRow("KT2016033002", "touch"));
        app.click("增加一级pos");
        app.type("value_et", "POS-B01").click("confirm");
        app.await(() -> app.shows("地址 ADDR1002 已增加一级pos：POS-B01")).click("确定");

        app.click(app.inRow("KT2016033002", "touch"));
        app.click("修正标准地址");
        app.type("value_et", "西城区真武庙路3号院1号楼").click("confirm");
        app.await(() -> app.shows("地址 ADDR1002 的标准地址已修正为：西城区真武庙路3号院1号楼")).click("确定");
        assertEquals("西城区真武庙路3号院1号楼", text(app.inRow("KT2016033002", "workorder_address_tv")));
        assertTrue(order(670402).get("surveyFixed").getAsBoolean());
    }
}
