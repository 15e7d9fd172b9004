package com.welvitor.app.legacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.welvitor.app.R;
import com.welvitor.app.ui.workform.shanghai.ScheduleQueryActivity;
import com.welvitor.app.ui.workform.shanghai.ScheduleQueryDetailActivity;
import com.welvitor.app.ui.workform.shanghai.WorkOrderScheduleQueryConfirmListActivity;
import com.welvitor.app.ui.workform.shanghai.WorkOrderScheduleQueryDealListActivity;
import com.welvitor.app.ui.workform.shanghai.WorkOrderScheduleQueryVerifyListActivity;
import com.welvitor.app.ui.workform.shanghai.kt.ScheduleQueryDetailKtActivity;
import com.welvitor.app.ui.workform.shanghai.kt.ScheduleQueryKtActivity;
import com.welvitor.app.ui.workform.shanghai.kt.WorkOrderScheduleQueryKtDealListActivity;
import com.welvitor.app.ui.workform.shanghai.kt.WorkOrderScheduleQuerySgqrListActivity;
import com.welvitor.app.ui.workform.shanghai.kt.WorkOrderScheduleQueryZyddListActivity;
import com.welvitor.host.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The fault (EOMS) and installation (IOM) progress queries, their detail and stage lists. */
@RunWith(RobolectricTestRunner.class)
public class LegacyScheduleTest {

    private AppDriver app;

    @Before
    public void setUp() {
        app = AppDriver.start();
        app.type("username_et", "zhangwei").type("password_et", "123456").click("login_btn");
        app.click("应用").click("上海工单");
    }

    @After
    public void tearDown() {
        app.close();
    }

    @Test
    public void faultQueryNeedsAConditionFiltersByPeriodAndShowsEachStage() {
        app.click("故障进度查询");
        app.current(ScheduleQueryActivity.class);
        app.click("BtnSearch");
        assertEquals("请输入故障单号、业务号码或客户名称", app.toast());

        app.type("scheduleQueryCustName_et", "王芳").click("BtnSearch");
        assertEquals("无更多记录", app.toast());
        assertFalse(app.shows("SH2016031001"));

        app.click("Spinner01").click("全部").click("BtnSearch");
        assertTrue(app.shows("SH2016031001"));
        assertTrue(app.shows("SH2016030501"));
        assertFalse(app.shows("SH2016031002"));

        app.click("SH2016030501");
        app.current(ScheduleQueryDetailActivity.class);
        assertTrue(app.shows("10000号客服"));
        assertTrue(app.shows("签到"));
        assertTrue(app.shows("更换光猫后恢复"));
        app.click("更换光猫后恢复");
        app.current(WorkOrderScheduleQueryDealListActivity.class);
        assertTrue(app.shows("更换光猫后恢复"));
        app.back();
        app.click("确认修复");
        app.current(WorkOrderScheduleQueryConfirmListActivity.class);
        app.back();
        app.click("用户满意");
        app.current(WorkOrderScheduleQueryVerifyListActivity.class);
    }

    @Test
    public void installationQueryFiltersByBusinessTypeAndOpensEachStageList() {
        app.click("开通进度查询");
        app.current(ScheduleQueryKtActivity.class);
        app.type("scheduleQueryOrderCode_et", "KT2016").click("Spinner01").click("全部");
        app.click("BtnSearch");
        assertTrue(app.shows("KT2016031001"));
        app.click("Spinner02").click("变更").click("BtnSearch");
        assertTrue(app.shows("KT2016030201"));
        assertFalse(app.shows("KT2016031001"));

        app.click("KT2016030201");
        app.current(ScheduleQueryDetailKtActivity.class);
        assertTrue(app.shows("更换端口"));
        assertTrue(app.shows("测速达标"));
        app.click("tache03");
        app.current(WorkOrderScheduleQueryKtDealListActivity.class);
        assertTrue(app.shows("市政施工队【主责】"));
        app.back();
        // 装维施工 holds the staff's own sign-for and sign-in; 区县施工 had no one and stays hidden
        assertEquals(View.GONE, app.current().findViewById(R.id.tache01).getVisibility());
        app.click("tache02");
        app.current(WorkOrderScheduleQueryKtDealListActivity.class);
        assertTrue(app.shows("张伟【主责】"));
        app.back();
        app.click("更换端口");
        app.current(WorkOrderScheduleQueryZyddListActivity.class);
        app.back();
        app.click("测速达标");
        app.current(WorkOrderScheduleQuerySgqrListActivity.class);
    }
}
