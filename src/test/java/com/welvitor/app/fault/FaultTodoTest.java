package com.welvitor.app.fault;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.welvitor.app.ui.workform.revision.bz.AcceptOrderFaultBzActivity;
import com.welvitor.app.ui.workform.revision.bz.ReplyOrderFaultBzActivity;
import com.welvitor.app.ui.workform.revision.bz.WorkOrderDetailFaultBzActivity;
import com.welvitor.app.ui.workform.revision.bz.WorkOrderQueryFaultBzActivity;
import com.welvitor.app.ui.workform.revision.publiccontrol.FaultOrderApplyActivity;
import com.welvitor.app.ui.workform.revision.publiccontrol.MarkMessageActivity;
import com.welvitor.app.ui.workform.revision.publiccontrol.RemoveActivity;
import com.welvitor.app.ui.workform.revision.publiccontrol.ReportOrderActivity;
import com.welvitor.host.AppDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** My fault to-do list (故障待办) and the actions on its rows. */
@RunWith(RobolectricTestRunner.class)
public class FaultTodoTest {

    private AppDriver app;

    @After
    public void tearDown() {
        app.close();
    }

    /** Login as zhangwei, then 应用 → 故障待办. */
    private void openTodo() {
        app = AppDriver.start();
        app.type("username_et", "zhangwei").type("password_et", "123456").click("login_btn");
        app.click("应用").click("故障待办");
        app.current(WorkOrderQueryFaultBzActivity.class);
    }

    /** Opens the action sheet (OptDialog) of a row. */
    private void sheet(String code) {
        app.click(app.inRow(code, "touch"));
    }

    private JsonObject order(long id) {
        return app.backend.state().row("faultOrders", "WorkOrderID", id);
    }

    @Test
    public void listPagesWithTheMoreFooterMarksOvertimeAndRefreshes() {
        openTodo();
        assertTrue(app.shows("当前(10/12) 更多"));
        assertFalse(app.shows("GZ2016031011"));
        app.click("当前(10/12) 更多");
        assertTrue(app.shows("当前(12/12) 更多"));
        assertTrue(app.shows("GZ2016031012"));
        assertEquals(View.VISIBLE, app.inRow("GZ2016031004", "isOverTime").getVisibility());
        assertEquals(View.GONE, app.inRow("GZ2016031002", "isOverTime").getVisibility());
        assertEquals(View.VISIBLE, app.inRow("GZ2016031001", "isCuiDan").getVisibility());

        app.click("right_iv");
        assertTrue(app.shows("当前(10/12) 更多"));
    }

    @Test
    public void onlyANotAcceptedOrderOffersAcceptAndTheDetailShowsTheAcceptance() {
        openTodo();
        sheet("GZ2016031002");
        assertTrue(app.shows("取消认领"));
        assertFalse(app.shows("接单"));
        app.dialog().dismiss();

        sheet("GZ2016031001");
        app.click("接单");
        app.current(AcceptOrderFaultBzActivity.class);
        app.type("accept_order_comment_et", "马上上门").click("confirm").click("确定");
        app.await(() -> app.shows("操作成功")).click("确定");
        app.current(WorkOrderQueryFaultBzActivity.class);
        assertEquals("2", order(880101).get("WorkOrderState").getAsString());

        app.click("right_iv");
        sheet("GZ2016031001");
        assertFalse(app.shows("接单"));
        app.dialog().dismiss();

        app.click(app.inRow("GZ2016031001", "linearLayout"));
        app.current(WorkOrderDetailFaultBzActivity.class);
        assertEquals("处理中", text("workOrderStateName_tv"));
        assertEquals("张伟", text("workorder_process_people_tv"));
        assertEquals(order(880101).get("AcceptTime").getAsString(), text("fault_workorder_accept_time_tv"));
        assertEquals("OLT：西城-OLT01\nPON口：1/0/5\n分光器：FG-101", text("workOrder_riminfo_tv"));
    }

    @Test
    public void replyPicksReasonAndMaintainerClosesTheOverdueOrderAndIsRefusedWhenSuspended() {
        openTodo();
        app.click(app.inRow("GZ2016031003", "btnWorkOrderReply"));
        assertEquals("挂起状态订单不能回单！", app.toast());
        app.current(WorkOrderQueryFaultBzActivity.class);

        app.click(app.inRow("GZ2016031004", "btnWorkOrderReply"));
        app.current(ReplyOrderFaultBzActivity.class);
        assertTrue(app.shows("账号 ad02155501004 签约带宽 100M，实测下行 0M，速率不达标"));
        app.click("确定");
        app.click("confirm");
        assertEquals("修复原因不能为空！", app.toast());

        app.click("选择原因").click("设备故障").click("光猫故障").click("更换光猫");
        assertEquals("更换光猫", text("recover_reason_et"));
        app.click("选择人员").click(app.inRow("西城装维一班", "icon")).click("王强");
        assertEquals("王强", text("maintenance_staff_et"));
        app.click("time_out_reason_sp").click("用户家中无人");
        app.type("desc_et", "光猫损坏，已更换");
        app.click("confirm").click("确定");
        app.await(() -> app.shows("操作成功")).click("确定");

        app.current(WorkOrderQueryFaultBzActivity.class);
        app.click("right_iv");
        assertTrue(app.shows("当前(10/11) 更多"));
        assertFalse(app.shows("GZ2016031004"));
        JsonObject replied = order(880104);
        assertEquals("已回单", replied.get("OrderState").getAsString());
        assertEquals("20101", replied.get("RecoverReasonId").getAsString());
        assertEquals("王强", replied.get("MaintainStaffName").getAsString());
        assertEquals("TO02", replied.get("TimeOutReasonId").getAsString());
    }

    @Test
    public void suspendNeedsAnEndTimeShowsOnTheRowAndIsLiftedAgain() {
        openTodo();
        sheet("GZ2016031002");
        app.click("挂起申请");
        app.current(FaultOrderApplyActivity.class);
        app.click("confirm");
        assertEquals("请填写挂起结束时间", app.toast());
        app.type("report_date_tv", "2099-01-01 18:00:00").click("applyReson_sp").click("3.未联系上客户");
        app.click("confirm").click("确定");
        app.await(() -> app.shows("操作成功")).click("确定");

        app.current(WorkOrderQueryFaultBzActivity.class);
        assertEquals("已挂起", text(app.inRow("GZ2016031002", "workorder_pause_tv")));
        assertEquals("2099-01-01 18:00:00", text(app.inRow("GZ2016031002", "workorder_pause_endTime")));
        assertEquals("3", order(880102).get("PauseReasonId").getAsString());
        sheet("GZ2016031002");
        app.click("挂起申请");
        assertEquals("挂起状态订单不能申请挂起！", app.toast());

        app.click("解挂");
        app.current(RemoveActivity.class);
        app.click("confirm");
        assertEquals("请填写解挂原因", app.toast());
        app.type("report_content_et", "客户已在家").click("confirm").click("确定");
        app.current(WorkOrderQueryFaultBzActivity.class);
        app.click("right_iv");
        assertEquals("处理中", text(app.inRow("GZ2016031002", "workorder_pause_tv")));
        assertEquals("", text(app.inRow("GZ2016031002", "workorder_pause_endTime")));
    }

    @Test
    public void cancelClaimSendsANotAcceptedOrderBackToThePool() {
        openTodo();
        sheet("GZ2016031002");
        app.click("取消认领").click("确定");
        assertEquals("操作失败：已受理的工单不能取消认领", app.toast());

        sheet("GZ2016031001");
        app.click("取消认领").click("确定");
        assertEquals("取消认领成功", app.toast());
        assertTrue(app.shows("当前(10/11) 更多"));
        assertFalse(app.shows("GZ2016031001"));
        assertEquals("claim", order(880101).get("pool").getAsString());
    }

    @Test
    public void redispatchRequestAndArrivalShowOnTheRows() {
        openTodo();
        sheet("GZ2016031006");
        app.click("申请重派").click("确定");
        assertEquals("操作成功", app.toast());
        assertEquals("申请重派", text(app.inRow("GZ2016031006", "workorder_pause_tv")));

        sheet("GZ2016031008");
        app.click("我已到达").click("确定");
        assertEquals("已到达", text(app.inRow("GZ2016031008", "workorder_pause_tv")));
        assertEquals(2, app.backend.state().rows("orderFeedbacks").size());
    }

    @Test
    public void feedbackNeedsContentAndItsStateShowsOnTheRow() {
        openTodo();
        app.click(app.inRow("GZ2016031002", "btnWorkOrderFeedBack"));
        app.current(ReportOrderActivity.class);
        app.click("confirm");
        assertEquals("请填写反馈内容", app.toast());
        app.click("report_state_sp").click("可回单");
        app.type("report_content_et", "故障已排除，待用户确认").click("confirm").click("确定");
        app.await(() -> app.shows("反馈成功")).click("确定");

        app.current(WorkOrderQueryFaultBzActivity.class);
        app.click("right_iv");
        assertEquals("可回单", text(app.inRow("GZ2016031002", "workorder_pause_tv")));
        assertEquals(1, order(880102).get("FeedbackCount").getAsInt());
    }

    @Test
    public void markChangesTheMarkCountOfTheRow() {
        openTodo();
        assertEquals("1", text(app.inRow("GZ2016031003", "workorder_pause_markNumber")));
        sheet("GZ2016031003");
        app.click("标记信息");
        app.current(MarkMessageActivity.class);
        assertEquals("1", text(app.view("mark_number")));
        app.type("mark_number", "2").click("Mark_confirm").click("确定");
        app.await(() -> app.shows("工单 GZ2016031003 标记已更新为：2")).click("确定");

        app.current(WorkOrderQueryFaultBzActivity.class);
        app.click("right_iv");
        assertEquals("2", text(app.inRow("GZ2016031003", "workorder_pause_markNumber")));
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    private String text(String id) {
        return text(app.view(id));
    }
}
