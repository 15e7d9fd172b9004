package com.welvitor.app.ktline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.google.gson.JsonObject;
import com.welvitor.app.ui.workform.revision.cust.WorkOrderQueryCustOrderActivity;
import com.welvitor.app.ui.workform.revision.kt.NewBigDataActivity;
import com.welvitor.app.ui.workform.revision.kt.ReplyOrderKtActivity;
import com.welvitor.app.ui.workform.revision.kt.WorkOrderFullDetailActivity;
import com.welvitor.app.ui.workform.revision.kt.appReplyOrderKtActivity;
import com.welvitor.app.ui.workform.revision.procedure.main.KTProcedureActivity;
import com.welvitor.app.ui.workform.revision.publiccontrol.ReportOrderActivity;
import com.welvitor.host.AppDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The customer order query by service number and the actions of the orders it finds. */
@RunWith(RobolectricTestRunner.class)
public class CustOrderTest {

    private AppDriver app;

    @After
    public void tearDown() {
        app.close();
    }

    private void search(String accNbr) {
        app.type("search_value_et", accNbr).click("search_click_iv");
    }

    private void openQuery() {
        app = AppDriver.start();
        app.type("username_et", "zhangwei").type("password_et", "123456").click("login_btn");
        app.click("应用").click("装机工单").click("订单查询");
        app.current(WorkOrderQueryCustOrderActivity.class);
    }

    private JsonObject order(long id) {
        return app.backend.state().row("ktOrders", "WorkOrderID", id);
    }

    @Test
    public void searchFindsTheOrdersOfTheNumberAndOpensDetailFlowCallAndMarketing() {
        openQuery();
        search("zx02155500000");
        assertTrue(app.shows("当前(0/0) 更多"));
        search("zx02155503002");
        assertTrue(app.shows("当前(2/2) 更多"));

        app.click(app.inRow("ZX2016031002", "linearLayout"));
        app.current(WorkOrderFullDetailActivity.class);
        assertTrue(app.shows("华信科技公司"));
        app.back();

        app.click(app.inRow("ZX2016031002", "touch")).click("流转过程");
        app.current(KTProcedureActivity.class);
        assertTrue(app.shows("环节：派单\r\n处理人：刘洋"));
        app.back();

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        app.click(app.inRow("ZX2016031002", "ivPhoneCall")).click("确定");
        assertEquals("tel:13912360002", app.external.get(app.external.size() - 1).getDataString());

        app.click(app.inRow("ZX2016031002", "btnWorkOrderBigData"));
        app.current(NewBigDataActivity.class);
        app.await(() -> app.shows("已向 zx02155503002 发送 1 条营销推荐"));
    }

    @Test
    public void replyFeedbackAndOnSiteReplyOfTheFoundOrders() {
        openQuery();
        search("zx02155503002");
        app.click(app.inRow("ZX2016031002", "btnWorkOrderReply"));
        app.current(ReplyOrderKtActivity.class);
        app.type("showmac1_et", "A8E544060606").type("process_result_et", "专线开通，测试正常");
        app.click("confirm").click("确定");
        app.await(() -> app.shows("工单 GD2016032002 回单成功")).click("确定");
        app.current(WorkOrderQueryCustOrderActivity.class);
        assertEquals("C", order(670102).get("WorkOrderState").getAsString());

        app.click(app.inRow("ZX2016031003", "btnWorkOrderFeedBack"));
        app.current(ReportOrderActivity.class);
        app.click("report_state_sp").click("可回单");
        app.type("report_content_et", "已到客户机房").click("confirm").click("确定");
        app.await(() -> app.shows("反馈成功")).click("确定");
        assertEquals("可回单", order(670103).get("ExtState").getAsString());

        app.click(app.inRow("ZX2016031003", "tacheDefineButton"));
        app.current(appReplyOrderKtActivity.class);
        app.type("showmac1_et", "A8E544070707").type("process_result_et", "上门施工完成");
        app.click("confirm").click("确定");
        app.await(() -> app.shows("工单 GD2016032003 回单成功")).click("确定");
        app.current(WorkOrderQueryCustOrderActivity.class);
        assertEquals("C", order(670103).get("WorkOrderState").getAsString());
    }
}
