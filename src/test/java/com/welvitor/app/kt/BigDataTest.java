package com.welvitor.app.kt;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.welvitor.app.R;
import com.welvitor.app.ui.workform.revision.kt.BigDataActivity;
import com.welvitor.host.AppDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 用户习惯 shows the usage records stored for a service number, or that there are none. */
@RunWith(RobolectricTestRunner.class)
public class BigDataTest {

    private AppDriver app;

    @After
    public void tearDown() {
        app.close();
    }

    private String shown() {
        return ((TextView) app.current(BigDataActivity.class).findViewById(R.id.jxlxx_tv)).getText().toString();
    }

    @Test
    public void showsTheRecordsOfANumberAndNotFoundWithoutOne() {
        app = AppDriver.start();
        app.type("username_et", "zhangwei").type("password_et", "123456").click("login_btn");
        app.click("应用").click("装机工单").click("用户习惯");
        assertEquals("未查到相应信息", shown());

        app.back().open(new Intent(RuntimeEnvironment.getApplication(), BigDataActivity.class)
                .putExtra("phoneNumber", "ad02155502002"));
        assertEquals("\n类别:IPTV\n习惯:每日收看体育直播\n时段:19:00-23:00\n推荐业务:体育高清包\n", shown());

        app.back().open(new Intent(RuntimeEnvironment.getApplication(), BigDataActivity.class)
                .putExtra("phoneNumber", "ad02155502004"));
        assertEquals("未查到相应信息", shown());
    }
}
