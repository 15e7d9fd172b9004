package com.welvitor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.welvitor.app.ui.base.NoticeActivity;
import com.welvitor.backend.Req;
import com.welvitor.host.AppDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.stream.Collectors;

/** Notices from the toolbox, kept locally; pull to refresh asks only for newer ones. */
@RunWith(RobolectricTestRunner.class)
public class NoticeTest {

    private static final String NOTICE_LIST = "/MOBILE/api/client/common/notice/list";

    private AppDriver app;

    @After
    public void tearDown() {
        app.close();
    }

    private List<Req> noticeRequests() {
        return app.backend.requests().stream().filter(r -> r.path.equals(NOTICE_LIST)).collect(Collectors.toList());
    }

    @Test
    public void noticesAreKeptLocallyAndRefreshAsksOnlyForNewerOnes() {
        app = AppDriver.start();
        app.type("username_et", "zhangwei").type("password_et", "123456").click("login_btn");
        app.click("工具箱").click("公告");
        app.current(NoticeActivity.class);
        assertTrue(app.shows("系统升级通知"));
        assertTrue(app.shows("安全提醒"));
        assertEquals("-1", noticeRequests().get(0).str("startNoticeTime"));
        app.back();

        JsonObject newer = new JsonObject();
        newer.addProperty("title", "设备巡检安排");
        newer.addProperty("content", "下周一起开展光交箱巡检。");
        newer.addProperty("noticeTime", "2016-03-10 09:00:00");
        app.backend.state().insert("notices", "noticeId", newer);

        // stored notices are shown without asking the server
        app.click("公告");
        assertEquals(1, noticeRequests().size());
        assertTrue(app.shows("安全提醒"));

        app.pull("notice_list");
        assertEquals(2, noticeRequests().size());
        assertEquals("2016-03-08 08:00:00", noticeRequests().get(1).str("startNoticeTime"));
        assertTrue(app.shows("设备巡检安排"));
        assertEquals(4, AppContext.ebizDB.getNoticeByPage(0, 10).size());
    }
}
