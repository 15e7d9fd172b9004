package com.welvitor.app.fault;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.welvitor.app.treelist.RecoverReasonTreeViewActivity;
import com.welvitor.app.ui.workform.revision.OrgStaffTreeView;
import com.welvitor.app.ui.workform.revision.bz.ReplyOrderFaultBzActivity;
import com.welvitor.host.AppDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The staff tree and the repair reason tree the fault reply screen opens. */
@RunWith(RobolectricTestRunner.class)
public class PickerTreeTest {

    private AppDriver app;

    @After
    public void tearDown() {
        app.close();
    }

    /** Login as zhangwei, 应用 → 故障待办, the reply screen of an order, speed result closed. */
    private void openReply(String code) {
        app = AppDriver.start();
        app.type("username_et", "zhangwei").type("password_et", "123456").click("login_btn");
        app.click("应用").click("故障待办");
        app.click(app.inRow(code, "btnWorkOrderReply"));
        app.current(ReplyOrderFaultBzActivity.class);
        app.click("确定");
    }

    private String text(String id) {
        return ((TextView) app.view(id)).getText().toString();
    }

    @Test
    public void staffTreeExpandsOrgsLevelByLevelAndReturnsOnlyAStaff() {
        openReply("GZ2016031002");
        app.click("选择人员");
        app.current(OrgStaffTreeView.class);
        assertTrue(app.shows("西城装维二班"));
        assertFalse(app.shows("赵敏"));

        app.click("西城装维二班");
        assertTrue(app.shows("只能选择人员"));
        app.click("确定");
        app.click(app.inRow("西城装维二班", "icon"));
        assertTrue(app.shows("赵敏"));
        app.click(app.inRow("西城装维二班", "icon"));
        assertFalse(app.shows("赵敏"));

        app.click(app.inRow("西城装维二班", "icon")).click("赵敏");
        app.current(ReplyOrderFaultBzActivity.class);
        assertEquals("赵敏", text("maintenance_staff_et"));
    }

    @Test
    public void reasonTreeFitsTheFaultKindFoldsAndReturnsALeaf() {
        openReply("GZ2016031007");
        app.click("选择原因");
        app.current(RecoverReasonTreeViewActivity.class);
        assertTrue(app.shows("话机故障"));
        assertFalse(app.shows("设备故障"));

        app.click("话机故障");
        assertTrue(app.shows("话机损坏"));
        app.click("话机故障");
        assertFalse(app.shows("话机损坏"));

        app.click("用户原因").click("用户误报");
        app.current(ReplyOrderFaultBzActivity.class);
        assertEquals("用户误报", text("recover_reason_et"));
    }
}
