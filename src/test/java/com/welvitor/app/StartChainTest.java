package com.welvitor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TabHost;

import com.welvitor.app.common.SessionManager;
import com.welvitor.app.ui.base.JobListActivity;
import com.welvitor.app.ui.base.LoginActivity;
import com.welvitor.app.ui.base.MainActivity;
import com.welvitor.backend.Req;
import com.welvitor.host.AppDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

/** Splash, self-update offer, login, job choice, main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartChainTest {

    private AppDriver app;

    @After
    public void tearDown() {
        app.close();
    }

    private void login(String username, String password) {
        app.type("username_et", username).type("password_et", password).click("login_btn");
    }

    private Req lastRequest(String path) {
        List<Req> all = app.backend.requests();
        for (int i = all.size() - 1; i >= 0; i--) {
            if (all.get(i).path.equals(path)) {
                return all.get(i);
            }
        }
        return null;
    }

    @Test
    public void oneJobStaffReachesMainWithFourTabs() {
        app = AppDriver.start();
        app.current(LoginActivity.class);
        login("zhangwei", "123456");

        MainActivity main = app.current(MainActivity.class);
        TabHost tabs = (TabHost) main.findViewById(android.R.id.tabhost);
        assertEquals("home", tabs.getCurrentTabTag());
        for (String name : new String[] {"首页", "应用", "工具箱", "更多"}) {
            assertTrue(name, app.shows(name));
        }
        assertEquals(Long.valueOf(1001), SessionManager.getInstance().getStaffId());
        assertEquals(Long.valueOf(5001), SessionManager.getInstance().getJobId());
        assertEquals(app.backend.state().menusOf(5001L).size(), AppContext.ebizDB.getMenu(1001L, 5001L).size());
        // after login the request envelope carries the staff id as its token
        assertEquals("1001", lastRequest("/MOBILE/api/client/menu/all").appToken);
    }

    @Test
    public void twoJobStaffPicksAJobAndGetsItsMenus() {
        app = AppDriver.start();
        login("lina", "654321");

        app.current(JobListActivity.class);
        assertTrue(app.shows("装维班组长"));
        app.click("网络调度员");

        app.current(MainActivity.class);
        assertEquals(Long.valueOf(5003), SessionManager.getInstance().getJobId());
        assertEquals(Long.valueOf(5002), SessionManager.getInstance().getDefaultJobId());
        assertEquals(5003, lastRequest("/MOBILE/api/client/menu/all").data.get("jobId").getAsInt());
        assertEquals(3, AppContext.ebizDB.getMenu(1002L, 5003L).size());
    }

    @Test
    public void emptyUsernameAndWrongPasswordStayOnLogin() {
        app = AppDriver.start();
        app.click("login_btn");
        assertEquals("请输入用户名", app.toast());
        app.current(LoginActivity.class);
        assertEquals(null, lastRequest("/MOBILE/api/client/staff/login"));

        login("zhangwei", "000000");
        assertEquals("操作失败：密码错误", app.toast());
        app.current(LoginActivity.class);
    }

    @Test
    public void newerVersionIsOfferedAndCanBeDownloadedOrPostponed() {
        app = AppDriver.start(false, b -> b.state().setVersion("2.0", 2));
        assertNotNull(app.dialog());
        assertTrue(app.shows("发现新版本"));
        app.click("立即更新");
        app.await(() -> !app.external.isEmpty());
        Intent install = app.external.get(0);
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(new File(install.getData().getPath()).length() > 0);

        app.close();
        app = AppDriver.start(false, b -> b.state().setVersion("2.0", 2));
        app.click("以后再说");
        app.current(LoginActivity.class);
    }

    @Test
    public void versionNameWithTwoDotsIsOfferedToo() {
        app = AppDriver.start(false, b -> b.state().setVersion("2.0.1", 2));
        assertTrue(app.shows("发现新版本"));
    }
}
