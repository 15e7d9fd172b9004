package com.welvitor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.TextView;

import com.welvitor.app.ui.base.FlowCountActivity;
import com.welvitor.app.ui.base.FlowOverUsedActivity;
import com.welvitor.host.AppDriver;
import com.welvitor.host.Device;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/** The data-usage screen (a menu), the monthly plan, the alarms' receiver and its warning. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Device.Traffic.class)
public class FlowCountTest {

    private static final long MB = 1024 * 1024;

    private AppDriver app;

    @After
    public void tearDown() {
        app.close();
    }

    private String text(String id) {
        return ((TextView) app.view(id)).getText().toString();
    }

    @Test
    public void planAlarmsRecordTheUsageAndWarnWhenLessThan5MbAreLeft() {
        Device.appTraffic(90 * MB, 6 * MB);
        app = AppDriver.start();
        app.type("username_et", "zhangwei").type("password_et", "123456").click("login_btn");
        app.click("应用").click("流量统计");
        app.current(FlowCountActivity.class);
        assertEquals("请设置当月流量", text("textViewFlowCountMonthTotal"));

        app.click("设置本月流量").type("editTextMonthFlow", "100").click("确定");
        assertEquals("100M", text("textViewFlowCountMonthTotal"));

        // the device's alarm manager fires what initCheckFlowCountReceiver set: record, then check
        ShadowAlarmManager alarms = shadowOf((AlarmManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ALARM_SERVICE));
        List<ShadowAlarmManager.ScheduledAlarm> set = alarms.getScheduledAlarms();
        assertEquals(2, set.size());
        for (ShadowAlarmManager.ScheduledAlarm alarm : set) {
            alarms.fireAlarm(alarm);
        }
        app.settle();
        assertEquals(Long.valueOf(96 * MB), AppContext.ebizDB.getAppFlowCount(new SimpleDateFormat("yyyyMMdd").format(new Date())));
        Notification warning = shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals("本月流量即将用完", shadowOf(warning).getContentText());

        app.open(shadowOf(warning.contentIntent).getSavedIntent()).current(FlowOverUsedActivity.class);
        assertTrue(app.shows("本月流量即将用完"));
        app.back().back();
        app.click("流量统计");
        assertEquals("96M", text("textViewFlowCountMonthUsed"));
        assertEquals("4M", text("textViewFlowCountMonthLeft"));
    }
}
