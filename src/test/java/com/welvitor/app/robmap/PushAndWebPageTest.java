package com.welvitor.app.robmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.welvitor.app.service.base.RobOrderPushService;
import com.welvitor.app.ui.base.MainActivity;
import com.welvitor.app.ui.workform.revision.kt.KtRobOrderActivity;
import com.welvitor.app.web.MyWebViewActivity;
import com.welvitor.host.AppDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The position push (RobOrderPushService) and the web page screen, opened by its host with WebUrl. */
@RunWith(RobolectricTestRunner.class)
public class PushAndWebPageTest {

    private static final String PAGES = "http://203.0.113.10:9001/MOBILE/page/";

    private AppDriver app;

    @After
    public void tearDown() {
        app.stopServices();
        app.close();
    }

    private WebView openPage(String url) {
        app.open(new Intent(RuntimeEnvironment.getApplication(), MyWebViewActivity.class).putExtra("WebUrl", url));
        return (WebView) app.current(MyWebViewActivity.class).findViewById(com.welvitor.app.R.id.webView1);
    }

    @Test
    public void theMapInTheBackgroundPostsThePositionUntilItComesBack() {
        app = RobOrderTest.openMap(b -> { });
        assertNull(app.service(RobOrderPushService.class));
        app.home();
        assertNotNull(app.service(RobOrderPushService.class));
        // the first post comes 5 s after the start, with the device's position
        app.await(() -> !app.backend.state().rows("staffPositions").isEmpty(), 20_000);
        JsonObject posted = app.backend.state().rows("staffPositions").get(0);
        assertEquals("zhangwei", posted.get("UserName").getAsString());
        assertEquals("ZWLocal", posted.get("type").getAsString());
        assertEquals(121.47, posted.get("Longitude").getAsDouble(), 1e-9);
        assertEquals(31.23, posted.get("Latitude").getAsDouble(), 1e-9);
        // the answer names the waiting orders of his org: the notification brings the map back
        app.await(() -> !app.notifications.isEmpty());
        assertEquals("有2张装机工单可抢", shadowOf(app.notifications.get(0)).getContentTitle());
        app.open(shadowOf(app.notifications.get(0).contentIntent).getSavedIntent());
        app.current(KtRobOrderActivity.class);
        assertNull(app.service(RobOrderPushService.class));
    }

    @Test
    public void aPageGetsTheStaffAndItsBridgeAndClosingLinkWork() {
        app = AppDriver.start();
        app.type("username_et", "zhangwei").type("password_et", "123456").click("login_btn");
        WebView web = openPage(PAGES + "staffInfo.html");
        assertEquals(PAGES + "staffInfo.html?staffId=1001&jobId=5001&userName=zhangwei", shadowOf(web).getLastLoadedUrl());
        String page = app.page(web);
        assertTrue(page, page.contains("AndroidWebView.showInfoFromJs('你好，'+q.userName)"));

        app.js(web, "AndroidWebView", "showInfoFromJs", "你好，zhangwei");
        assertEquals("你好，zhangwei", app.toast());
        app.navigate(web, "http://203.0.113.10:18083/EomsMobile/module/phone/eomsurl");
        app.current(MainActivity.class);
    }

    @Test
    public void theAreaPageWaitsForThePushServicesPosition() {
        app = RobOrderTest.openMap(b -> { });
        app.home();
        WebView web = openPage(PAGES + "xiaoquDW.html");
        assertEquals(PAGES + "xiaoquDW.html?Longitude=121.47&Latitude=31.23&userName=zhangwei",
                shadowOf(web).getLastLoadedUrl());
        assertTrue(app.page(web).contains("AndroidWebView.activityFinishJs()"));
        app.js(web, "AndroidWebView", "activityFinishJs");
        app.current(KtRobOrderActivity.class);
    }
}
