package com.welvitor.app.inspect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.provider.MediaStore;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.welvitor.app.AppContext;
import com.welvitor.app.ui.base.MainActivity;
import com.welvitor.app.ui.workform.revision.riskreport.CreateOrderRiskActivity;
import com.welvitor.app.ui.workform.revision.riskreport.ResSelectTreeView;
import com.welvitor.app.ui.workform.revision.riskreport.RiskReportQueryActivity;
import com.welvitor.app.ui.workform.revision.riskreport.WorkOrderDetailRiskReportActivity;
import com.welvitor.host.AppDriver;
import com.welvitor.host.Device;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

/** Hazard reports: create one on a resource from the tree, with a photo; list and detail. */
@RunWith(RobolectricTestRunner.class)
public class RiskReportTest {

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
        // the photos taken here stay out of the next tests' photo folders
        for (String dir : new String[] {AppContext.CURRENT_PHOTOS_FOLDER, AppContext.CURRENT_THUMBNAILS_FOLDER,
                AppContext.CURRENT_THUMBNAILS_SQUARE_FOLDER}) {
            File[] files = new File(dir).listFiles();
            for (File f : files == null ? new File[0] : files) {
                f.delete();
            }
        }
    }

    private String text(String id) {
        return ((TextView) app.view(id)).getText().toString();
    }

    @Test
    public void newReportOnAPickedResourceShowsInTheListWithItsDetail() throws Exception {
        app.click("创建隐患工单");
        app.current(CreateOrderRiskActivity.class);
        app.click("选择资源");
        app.current(ResSelectTreeView.class);
        // (the spinners are read, not scrolled: scrolling a spinner picks another item)
        assertEquals("西城分公司", ((Spinner) app.view("company_sp")).getSelectedItem());
        assertEquals("金融街分局", ((Spinner) app.view("region_sp")).getSelectedItem());
        assertNull(app.viewWithText("西城-OLT01"));
        // the first touch of the icon opens the node
        app.click(app.inRow("金融街机房", "icon"));
        app.click("西城-OLT01");
        app.current(CreateOrderRiskActivity.class);
        // (the resource field takes the resource's RimEqpId as its view id)
        assertEquals("西城-OLT01", ((TextView) app.current().findViewById(61002)).getText().toString());

        app.click("拍照");
        Intent request = app.external.remove(app.external.size() - 1);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.getAction());
        Bitmap picture = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        Device.cameraAppSaves(request.getParcelableExtra(MediaStore.EXTRA_OUTPUT), picture);
        app.answer(request, Activity.RESULT_OK, null);

        app.type("orderTitle_et", "OLT机柜门锁损坏").type("createStaffTel_et", "13800001001")
                .type("degree_et", "一般").type("address_et", "西城区金融街8号").type("riskDes_et", "机柜门无法上锁");
        app.click("创建").click("确定");
        assertTrue(app.shows("操作成功"));
        app.click("确定");
        app.current(MainActivity.class);
        List<JsonObject> photos = app.backend.state().rows("riskPhotos");
        assertEquals(1, photos.size());
        assertEquals("R1002", photos.get(0).get("ResourceId").getAsString());

        app.click("隐患工单");
        app.current(RiskReportQueryActivity.class);
        assertTrue(app.shows("金融街机房漏水"));
        assertFalse(app.shows("王府井机房空调故障"));
        app.click(app.inRow("OLT机柜门锁损坏", "btnWorkOrderDetail"));
        app.current(WorkOrderDetailRiskReportActivity.class);
        assertEquals("西城-OLT01", text("res_tv"));
        assertEquals("西城区维护中心", text("createDepart_tv"));
        assertEquals("张伟", text("createStaff_tv"));
        assertEquals("机柜门无法上锁", text("faultDesc_tv"));
    }

    @Test
    public void aRequiredFieldLeftEmptyIsNamedAndNothingIsSent() {
        app.click("创建隐患工单");
        app.type("orderTitle_et", "光缆交接箱破损");
        app.click("创建");
        assertTrue(app.shows("发起人电话不能为空！"));
        app.click("确定");
        app.current(CreateOrderRiskActivity.class);
        assertEquals(2, app.backend.state().rows("riskOrders").size());
    }
}
