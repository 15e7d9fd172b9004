package com.welvitor.app.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.welvitor.app.ui.base.ReportWebActivity;
import com.welvitor.app.ui.base.WeatherForcastActivity;
import com.welvitor.app.ui.stat.ConstructionCountActivity;
import com.welvitor.app.ui.workform.revision.report.KTReportActivity;
import com.welvitor.app.ui.stat.UserCountActivity;
import com.welvitor.host.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The report and statistics pages, opened from the seeded menus. */
@RunWith(RobolectricTestRunner.class)
public class ReportPagesTest {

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

    @Test
    public void ktReportShowsTheDistrictTable() {
        app.click("报表与照片").click("开通指标");
        app.current(KTReportActivity.class);
        assertTrue(app.shows("开通指标"));
        for (String row : new String[] {"和平 48.1% 56.4% 15% 10.4% 8.3%", "南开 92.5% 93.8% 8% 3.7% 6.6%",
                "河东 96.4% 98.5% 6.5% 3.8% 4.4%"}) {
            assertTrue(row, app.describe().contains(row.replace(" ", " | ")));
        }
    }

    @Test
    public void userCountShowsTheStaffOfEachOrg() {
        app.click("报表与照片").click("用户统计");
        WebView web = (WebView) app.view("userCountWebView");
        assertEquals("用户统计 用户统计 单位 人数 西城区维护中心 1 东城区维护中心 1 南区网络调度中心 1",
                app.webPage(web));
        app.current(UserCountActivity.class);
        assertNull(app.dialog());
    }

    @Test
    public void constructionCountShowsTheOrdersOfEachOrgByState() {
        app.click("报表与照片").click("施工统计");
        WebView web = (WebView) app.view("constructionCountWebView");
        assertEquals("施工统计 施工统计 单位 工单数 待受理 处理中 已挂起 待认领 西城区维护中心 18 8 6 1 3 "
                + "东城区维护中心 4 2 1 0 1 南区网络调度中心 0 0 0 0 0", app.webPage(web));
        app.current(ConstructionCountActivity.class);
        assertNull(app.dialog());
    }

    @Test
    public void weatherForecastShowsItsPage() {
        app.click("常用工具").click("天气预报");
        WeatherForcastActivity weather = app.current(WeatherForcastActivity.class);
        TextView page = (TextView) ((ViewGroup) weather.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("天气预报", page.getText().toString());
    }

    @Test
    public void reportPageOpensInLandscapeWithoutTheActionBar() {
        // no menu opens it; it runs from the host with the page to load
        app.open(new Intent(RuntimeEnvironment.getApplication(), ReportWebActivity.class)
                .putExtra("loadUrl", "http://203.0.113.10:9001/MOBILE/demo/userCount.html"));
        ReportWebActivity report = app.current(ReportWebActivity.class);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, report.getRequestedOrientation());
        assertFalse(report.getSupportActionBar().isShowing());
        assertTrue(app.view("report_web").isShown());
        assertEquals("用户统计 用户统计 单位 人数 西城区维护中心 1 东城区维护中心 1 南区网络调度中心 1",
                app.webPage((WebView) app.view("report_web")));
    }
}
