package com.welvitor.app.inspect;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

import com.welvitor.app.common.CustomListDialog;
import com.welvitor.app.treelist.DescReasonActivity;
import com.welvitor.app.treelist.TreeViewActivity;
import com.welvitor.app.ui.base.MainActivity;
import com.welvitor.app.ui.workform.revision.bz.ChooseAuthNewStaffActivity;
import com.welvitor.app.ui.workform.revision.bz.ChooseAuthOrgActivity;
import com.welvitor.app.ui.workform.revision.bz.ChooseAuthOrgJobStaffActivity;
import com.welvitor.app.ui.workform.revision.bz.ChooseJobActivity;
import com.welvitor.app.ui.workform.revision.bz.ChooseNewStaffActivity;
import com.welvitor.app.ui.workform.revision.bz.ChooseOrgActivity;
import com.welvitor.app.ui.workform.revision.bz.ChooseOrgJobStaffActivity;
import com.welvitor.app.ui.workform.revision.bz.ChooseOrgTabHostActivity;
import com.welvitor.host.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The org / job / staff pickers and the reason trees and list dialog, and what they return. */
@RunWith(RobolectricTestRunner.class)
public class PickerTest {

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

    private void menu(String name) {
        app.click("应用").click("巡检隐患").click(name);
    }

    private Intent screen(Class<?> type) {
        return new Intent(RuntimeEnvironment.getApplication(), type);
    }

    /** Asserts what a finished screen returned: RESULT_OK and its choice. */
    private void returned(Activity done, long[] ids, String[] names, int type) {
        assertTrue(done.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(done).getResultCode());
        Intent data = shadowOf(done).getResultIntent();
        assertArrayEquals(ids, data.getLongArrayExtra("objIds"));
        assertArrayEquals(names, data.getStringArrayExtra("objNames"));
        assertEquals(type, data.getIntExtra("objType", 0));
    }

    @Test
    public void fromItsMenuTheOrgPickerDrillsDownAndCancelReturns10086() {
        menu("选择组织人员");
        ChooseOrgJobStaffActivity entry = app.onStack(ChooseOrgJobStaffActivity.class);
        ChooseOrgActivity top = app.current(ChooseOrgActivity.class);
        assertTrue(app.shows("东城区维护中心"));
        assertFalse(app.shows("南区网络调度中心"));

        app.click("西城区维护中心");
        ChooseOrgActivity child = app.current(ChooseOrgActivity.class);
        assertTrue(app.shows("选择组织-父组织: 西城区维护中心"));
        app.click("西城装维一班");
        assertEquals("没有下级组织", app.toast());
        app.click("取消");
        assertEquals(10086, shadowOf(child).getResultCode());
        app.current(ChooseOrgActivity.class);

        app.click("取消");
        assertEquals(10086, shadowOf(top).getResultCode());
        assertTrue(entry.isFinishing());
        app.current(MainActivity.class);
    }

    @Test
    public void aStaffPickedUnderAnOrgComesBackThroughTheEntry() {
        app.open(screen(ChooseOrgJobStaffActivity.class).putExtra("confJobButtonType", 1)
                .putExtra("confStaffSelectType", 1).putExtra("confStaffSingle", true));
        ChooseOrgJobStaffActivity entry = app.onStack(ChooseOrgJobStaffActivity.class);
        app.click(app.inRow("西城区维护中心", "staff_btn"));
        app.current(ChooseNewStaffActivity.class);
        assertTrue(app.shows("张伟"));
        assertTrue(app.shows("赵敏"));
        assertFalse(app.shows("李娜"));

        app.click(app.inRow("王强", "new_staff_checkbox"));
        app.click(app.inRow("赵敏", "new_staff_checkbox"));
        assertTrue(app.shows("只能选择一个人员"));
        app.click("确定");
        app.click("confirm");
        assertTrue(app.shows("确定要选择王强?"));
        app.click("确定");
        returned(entry, new long[] {1003}, new String[] {"王强"}, 3);
        app.current(MainActivity.class);
    }

    @Test
    public void theTabPickerReturnsAStaffOfTheCurrentOrgAndItsSecondTabTheAuthorisedStaff() {
        app.open(screen(ChooseOrgTabHostActivity.class).putExtra("type", "queryDoDesignateForEBiz")
                .putExtra("isRoot", true).putExtra("orgId", 3101L).putExtra("confJobButtonType", 1)
                .putExtra("confStaffSelectType", 1).putExtra("confStaffSingle", true));
        ChooseOrgTabHostActivity tabs = app.current(ChooseOrgTabHostActivity.class);
        assertTrue(app.shows("西城区维护中心"));
        assertFalse(app.shows("东城区维护中心"));

        app.click("授权组织");
        assertTrue(app.shows("赵敏"));
        assertFalse(app.shows("王强"));
        app.click("本组织");
        app.click("西城区维护中心");
        app.current(ChooseOrgActivity.class);
        app.click(app.inRow("西城装维一班", "staff_btn"));
        assertFalse(app.shows("赵敏"));
        app.click(app.inRow("王强", "new_staff_checkbox")).click("confirm").click("确定");
        returned(tabs, new long[] {1003}, new String[] {"王强"}, 3);
        app.current(MainActivity.class);
    }

    @Test
    public void jobsOfAnOrgAndTheStaffOfAJob() {
        app.open(screen(ChooseJobActivity.class).putExtra("orgId", 3101L).putExtra("orgName", "西城区维护中心")
                .putExtra("confJobSelectType", 1));
        ChooseJobActivity jobs = app.current(ChooseJobActivity.class);
        assertTrue(app.shows("故障维修员"));
        assertFalse(app.shows("装维班组长"));
        app.click(app.inRow("故障维修员", "staff_btn"));
        app.current(ChooseNewStaffActivity.class);
        assertTrue(app.shows("张伟"));
        assertFalse(app.shows("王强"));
        app.back();

        app.click(app.inRow("故障维修员", "job_checkbox")).click("confirm").click("确定");
        returned(jobs, new long[] {5001}, new String[] {"故障维修员"}, 2);
    }

    @Test
    public void authorisedPickersOfferOnlyTheOrgsAndStaffOfTheirKind() {
        app.open(screen(ChooseAuthOrgJobStaffActivity.class).putExtra("type", "queryAddDispatchForEBiz")
                .putExtra("confOrgSelectType", 1).putExtra("confJobButtonType", 1));
        ChooseAuthOrgJobStaffActivity entry = app.onStack(ChooseAuthOrgJobStaffActivity.class);
        app.current(ChooseAuthOrgActivity.class);
        assertTrue(app.shows("西城装维一班"));
        assertTrue(app.shows("东城区维护中心"));
        assertFalse(app.shows("西城区维护中心"));
        app.click(app.inRow("东城区维护中心", "org_checkbox")).click("confirm").click("确定");
        returned(entry, new long[] {3102}, new String[] {"东城区维护中心"}, 1);

        app.open(screen(ChooseAuthOrgJobStaffActivity.class).putExtra("type", "queryDoDesignateForEBiz")
                .putExtra("orgId", 3101L).putExtra("confStaffSelectType", 1));
        app.current(ChooseAuthNewStaffActivity.class);
        assertTrue(app.shows("赵敏"));
        assertFalse(app.shows("王强"));
        // the staff list's cancel returns no 10086, so the entry stays until back is pressed
        app.click("取消");
        app.current(ChooseAuthOrgJobStaffActivity.class);
        app.key(KeyEvent.KEYCODE_BACK);
        app.current(MainActivity.class);
    }

    @Test
    public void reasonTreesReturnTheirLeaf() {
        menu("修复原因");
        TreeViewActivity recover = app.current(TreeViewActivity.class);
        assertFalse(app.shows("光猫故障"));
        app.click("设备故障").click("光猫故障").click("光猫重新配置");
        assertEquals(Activity.RESULT_OK, shadowOf(recover).getResultCode());
        assertEquals("020102", shadowOf(recover).getResultIntent().getStringExtra("RecoverReasonId"));
        assertEquals("光猫重新配置", shadowOf(recover).getResultIntent().getStringExtra("RecoverReasonName"));
        app.current(MainActivity.class);

        app.click("故障原因");
        DescReasonActivity desc = app.current(DescReasonActivity.class);
        app.click("自然原因");
        assertTrue(app.shows("雷击"));
        app.click("自然原因");
        assertFalse(app.shows("雷击"));
        app.click("设备老化");
        assertEquals("设备老化", shadowOf(desc).getResultIntent().getStringExtra("DescReasonName"));
    }

    @Test
    public void listDialogReturnsANewChoiceOnly() {
        menu("列表选择");
        app.current(CustomListDialog.class);
        app.click("positiveButton");
        assertTrue(app.shows("当前选择没有发生变更!"));
        app.click("确定");
        app.back();

        app.open(screen(CustomListDialog.class).putExtra("PropertyStrArr", new String[] {"宽带", "固话", "IPTV"})
                .putExtra("position", 0).putExtra("mTitleName", "业务类型"));
        CustomListDialog list = app.current(CustomListDialog.class);
        app.click("IPTV").click("positiveButton");
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        assertEquals(2, shadowOf(list).getResultIntent().getIntExtra("position", -1));
    }
}
