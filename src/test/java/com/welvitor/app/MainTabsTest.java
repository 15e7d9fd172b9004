package com.welvitor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.google.gson.JsonArray;
import com.welvitor.app.ui.base.BuiltInWebActivity;
import com.welvitor.app.ui.base.FlowCountActivity;
import com.welvitor.app.ui.base.MainActivity;
import com.welvitor.backend.Req;
import com.welvitor.host.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app-list tab's server menus (built-in, web, integrated app), shortcuts and refresh. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

    private AppDriver app;

    @Before
    public void setUp() {
        app = AppDriver.start();
        app.type("username_et", "zhangwei").type("password_et", "123456").click("login_btn");
        app.click("应用");
    }

    @After
    public void tearDown() {
        app.close();
    }

    private long requests(String path) {
        return app.backend.requests().stream().filter(r -> r.path.equals(path)).count();
    }

    @Test
    public void menusOpenTheirScreensWebPagesOrSayTheClassIsWrong() {
        for (String name : new String[] {"故障工单", "常用工具", "故障待办", "流量统计", "帮助", "旧版功能", "资源核查"}) {
            assertTrue(name, app.shows(name));
        }
        // icons come from the server through the icon cache
        app.await(() -> requests("/MOBILE/icons/menu_201.png") >= 1);
        ImageView icon = (ImageView) ((ViewGroup) app.viewWithText("流量统计").getParent())
                .findViewById(R.id.app_list_item_icon);
        app.await(() -> icon.getDrawable() != null);

        app.click("流量统计");
        app.current(FlowCountActivity.class);
        app.back();

        app.click("帮助");
        WebView web = (WebView) app.current(BuiltInWebActivity.class).findViewById(R.id.embeded_web);
        assertEquals("http://203.0.113.10:9001/MOBILE/demo/help.html", shadowOf(web).getLastLoadedUrl());
        app.back();

        app.click("旧版功能");
        assertEquals("菜单类路径配置不正确", app.toast());
        app.current(MainActivity.class);
    }

    @Test
    public void longPressAddsAShortcutOnlyOnce() {
        app.longClick("流量统计").click("确定");
        assertEquals("已添加到快捷方式", app.toast());
        assertTrue(AppContext.ebizDB.hasShortcutMenuEx(1001L, 5001L, 201L));

        app.longClick("流量统计").click("确定");
        assertEquals("该快捷方式已存在", app.toast());
    }

    @Test
    public void refreshFetchesTheMenusAgain() {
        app.backend.state().update("jobs", "jobId", 5001, job -> {
            JsonArray ids = new JsonArray();
            for (long id : new long[] {101, 201, 202}) {
                ids.add(id);
            }
            job.add("menuIds", ids);
        });
        app.clickAction(1);

        assertEquals(2, requests("/MOBILE/api/client/menu/all"));
        assertEquals(3, AppContext.ebizDB.getMenu(1001L, 5001L).size());
        // the pages already built keep their grids; the tab shows the new menus when it is next built
        app.click("首页").click("应用");
        assertTrue(app.shows("帮助"));
        assertFalse(app.shows("旧版功能"));
        assertFalse(app.shows("故障待认领"));
    }

    @Test
    public void integratedAppIsDownloadedThenOpenedOnceInstalled() {
        app.click("资源核查");
        assertTrue(app.shows("尚未安装“资源核查”，是否下载？"));
        app.click("确定");
        app.await(() -> !app.external.isEmpty());
        Intent install = app.external.remove(0);
        assertEquals("application/vnd.android.package-archive", install.getType());
        Req download = app.backend.requests().stream()
                .filter(r -> r.path.startsWith("/MOBILE/api/client/downloads/")).findFirst().get();
        assertEquals("/MOBILE/api/client/downloads/apps/2/1001", download.path);

        // the device installs the package and tells the app, which keeps the install log
        PackageInfo pkg = new PackageInfo();
        pkg.packageName = "com.welvitor.android";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(pkg);
        app.systemBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.welvitor.android")));
        assertNotNull(AppContext.ebizDB.getApkMgrLog(2L, "1.0", BaseConstants.AppMgrStatus.INSTALLED));

        app.click("资源核查");
        Intent open = app.external.get(0);
        assertEquals("com.welvitor.android.LoginService", open.getComponent().getClassName());
        assertEquals("com.welvitor.android.LoginService", open.getStringExtra("methodName"));
        assertEquals("1001", open.getStringExtra("userId"));
        assertEquals("5001", open.getStringExtra("jobId"));
        assertEquals("3101", open.getStringExtra("orgId"));
        assertEquals("310", open.getStringExtra("areaId"));
    }
}
