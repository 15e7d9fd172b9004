package com.welvitor.app.inspect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.welvitor.app.R;
import com.welvitor.app.ui.workform.revision.onu.SearchONUByBatchIdActivity;
import com.welvitor.app.ui.workform.revision.onu.SearchONUByMacActivity;
import com.welvitor.host.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** ONU stock by batch and ONU state by MAC, from the 巡检隐患 menus. */
@RunWith(RobolectricTestRunner.class)
public class OnuLookupTest {

    private AppDriver app;

    @Before
    public void setUp() {
        app = AppDriver.start();
        app.type("username_et", "zhangwei").type("password_et", "123456").click("login_btn");
        app.click("应用").click("巡检隐患");
    }

    @After
    public void tearDown() {
        app.close();
    }

    private String footer() {
        return ((TextView) app.current().findViewById(R.id.tv_msg)).getText().toString();
    }

    @Test
    public void batchSearchListsTheBatchModelsPageByPage() {
        app.click("ONU批次记录");
        app.current(SearchONUByBatchIdActivity.class);
        app.click("查询");
        assertEquals("请填写批次信息", app.toast());

        app.type("onu_batch_id", "PC20160303").click("查询");
        assertTrue(app.shows("华为 HG8245H"));
        assertFalse(app.shows("中兴 F650"));
        assertEquals("当前(10/12) 更多", footer());
        app.click("当前(10/12) 更多");
        assertEquals("当前(12/12) 更多", footer());
        assertTrue(app.shows("创维 DT541"));

        // a new search starts again from page 1 with a fresh list
        app.type("onu_batch_id", "PC20160301").click("查询");
        assertEquals("当前(2/2) 更多", footer());
        assertTrue(app.shows("中兴 F650"));
        assertFalse(app.shows("华为 HG8245H"));

        // a batch with no stock empties the list
        app.type("onu_batch_id", "PC20991231").click("查询");
        assertEquals("当前(0/0) 更多", footer());
        assertFalse(app.shows("中兴 F650"));
    }

    @Test
    public void macSearchFindsTheOnuOfTheJobsAreaOrNothing() {
        app.click("ONU状态查询");
        app.current(SearchONUByMacActivity.class);
        app.type("onu_mac", "9f0011").click("查询");
        assertEquals("当前(0/0) 更多", footer());

        app.type("onu_mac", "4d01").click("查询");
        assertTrue(app.shows("00:1A:2B:3C:4D:01 华为 HG8346R 在线 西城-OLT01 1/0/5"));
        assertEquals("当前(1/1) 更多", footer());

        // a new search shows only its own rows
        app.type("onu_mac", "2b3c4d0").click("查询");
        assertEquals("当前(2/2) 更多", footer());
        app.type("onu_mac", "4d:02").click("查询");
        assertEquals("当前(1/1) 更多", footer());
        assertTrue(app.shows("00:1A:2B:3C:4D:02 中兴 F650 离线 西城-OLT01 1/0/6"));
        assertFalse(app.shows("00:1A:2B:3C:4D:01 华为 HG8346R 在线 西城-OLT01 1/0/5"));
    }
}
