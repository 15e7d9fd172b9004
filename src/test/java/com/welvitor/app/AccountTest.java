package com.welvitor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TabHost;

import com.google.gson.JsonObject;
import com.welvitor.app.common.SessionManager;
import com.welvitor.app.common.UIHelper;
import com.welvitor.app.ui.base.MainActivity;
import com.welvitor.app.ui.base.SettingsActivity;
import com.welvitor.app.ui.base.SigninHisActivity;
import com.welvitor.backend.Req;
import com.welvitor.host.AppDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Sign-in and its history, password change, feedback, settings, data sync, version check, about, exit. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private AppDriver app;

    @After
    public void tearDown() {
        app.close();
    }

    private void login(String password) {
        app.type("username_et", "zhangwei").type("password_et", password).click("login_btn");
    }

    private Req last(String path) {
        List<Req> all = app.backend.requests();
        for (int i = all.size() - 1; i >= 0; i--) {
            if (all.get(i).path.equals(path)) {
                return all.get(i);
            }
        }
        return null;
    }

    /** Exits from the "more" tab and starts the program again from its launcher. */
    private void exitAndRestart() {
        app.click("更多").click("退出").click("确定");
        assertNull(app.current());
        app.open(RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName()));
    }

    @Test
    public void signinSendsTheDevicesLocationAndShowsInTheStaffsHistory() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.23);
        fix.setLongitude(121.47);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .simulateLocation(fix);
        app = AppDriver.start(false, b -> {
            JsonObject other = new JsonObject();
            other.addProperty("staffId", 1002);
            other.addProperty("staffName", "李娜");
            other.addProperty("username", "lina");
            other.addProperty("signinTime", "2016-03-01 08:00:00");
            b.state().insert("signins", "staffSigninId", other);
        });
        login("123456");
        assertTrue(app.shows("张伟") && app.shows("故障维修员"));

        app.click("签到");
        assertTrue(app.shows("确定签到？\n张伟(zhangwei)"));
        app.click("确定");
        assertEquals("签到成功", app.toast());
        Req sent = last("/MOBILE/api/client/staff/signin");
        assertEquals("121.47", sent.str("longitude"));
        assertEquals("31.23", sent.str("latitude"));
        assertTrue(AppContext.ebizDB.hasTodaySignin(1001L));

        UIHelper.showSigninHis(app.current(), SessionManager.getInstance().getStaffId());
        app.settle().current(SigninHisActivity.class);
        assertTrue(app.shows("张伟(zhangwei)"));
        assertTrue(app.shows("121.47, 31.23"));
        assertFalse(app.shows("李娜(lina)"));
        assertEquals(null, app.dialog());
    }

    @Test
    public void passwordChangeChecksTheOldOneAndTheNextLoginNeedsTheNewOne() {
        app = AppDriver.start();
        login("123456");
        app.click("工具箱").click("修改密码");
        app.type("old_password_et", "111111").type("new_password_et", "abc123").type("confirm_password_et", "abc123");
        app.click("passwd_confirm_btn");
        assertEquals("操作失败：原密码错误", app.toast());
        assertTrue(app.view("passwd_confirm_btn").isShown());

        app.type("old_password_et", "123456").click("passwd_confirm_btn");
        assertEquals("密码修改成功", app.toast());
        assertEquals(null, app.view("passwd_confirm_btn"));

        exitAndRestart();
        login("123456");
        assertEquals("操作失败：密码错误", app.toast());
        login("abc123");
        app.current(MainActivity.class);
    }

    @Test
    public void feedbackNeedsContentAndIsStored() {
        app = AppDriver.start();
        login("123456");
        app.click("更多").click("意见反馈");
        app.click("提交");
        assertEquals("请输入反馈内容", app.toast());
        assertNull(last("/MOBILE/api/client/common/feedback/submit"));

        app.type("feedback_title_et", "工单列表").type("feedback_content_et", "希望按时间排序");
        app.click("提交");
        assertEquals("操作成功", app.toast());
        app.current(MainActivity.class);
        JsonObject stored = app.backend.state().rows("feedbacks").get(0);
        assertEquals("希望按时间排序", stored.get("content").getAsString());
        assertEquals("zhangwei", stored.get("contact").getAsString());
    }

    @Test
    public void startTabChosenInSettingsIsTheOneMainOpens() {
        app = AppDriver.start();
        login("123456");
        app.click("更多").click("设置");
        app.current(SettingsActivity.class);
        app.click("默认页面：首页").click("工具箱");
        assertTrue(app.shows("默认页面：工具箱"));
        app.back();

        exitAndRestart();
        login("123456");
        TabHost tabs = (TabHost) app.current(MainActivity.class).findViewById(android.R.id.tabhost);
        assertEquals("toolbox", tabs.getCurrentTabTag());
    }

    @Test
    public void syncVersionCheckAndAbout() {
        app = AppDriver.start();
        login("123456");
        app.click("更多").click("应用数据同步").click("确定");
        JsonObject sync = app.backend.state().rows("syncs").get(0);
        assertEquals(1001, sync.get("staffId").getAsLong());
        assertEquals(5001, sync.get("jobId").getAsLong());

        app.click("检查更新");
        assertEquals("当前已是最新版本！", app.toast());
        app.backend.state().setVersion("1.1", 2);
        app.click("检查更新");
        assertTrue(app.shows("发现新版本"));
        app.click("以后再说");

        app.click("关于我们");
        assertTrue(app.shows("装维通 1.0"));
        app.click("确定");
        app.current(MainActivity.class);
    }
}
