package com.welvitor.app.inspect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.provider.MediaStore;
import android.widget.GridView;

import com.google.gson.JsonObject;
import com.welvitor.app.AppContext;
import com.welvitor.app.ui.workform.revision.inspectplan.InspectObjectDetailActivity;
import com.welvitor.app.ui.workform.revision.inspectplan.InspectObjectFeedBackActivity;
import com.welvitor.app.ui.workform.revision.inspectplan.InspectQueryActivity;
import com.welvitor.app.ui.workform.revision.inspectplan.ReplyOrderInspectActivity;
import com.welvitor.app.ui.workform.revision.inspectplan.WorkOrderDetailInspectActivity;
import com.welvitor.host.AppDriver;
import com.welvitor.host.Device;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** Inspection plans: objects fed back with check items and a photo, results, closing the order. */
@RunWith(RobolectricTestRunner.class)
public class InspectPlanTest {

    private static final String PLAN = "金融街机房月度巡检";

    private AppDriver app;

    @Before
    public void setUp() {
        app = AppDriver.start();
        app.type("username_et", "zhangwei").type("password_et", "123456").click("login_btn");
        app.click("应用").click("巡检隐患").click("巡检待办");
        app.current(InspectQueryActivity.class);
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

    private JsonObject object(long fbId) {
        return app.backend.state().row("inspectObjects", "FbId", fbId);
    }

    /** The plan's detail with its object list opened. */
    private void openObjects() {
        app.click(app.inRow(PLAN, "btnWorkOrderDetail"));
        app.current(WorkOrderDetailInspectActivity.class);
        app.click("巡检对象");
    }

    @Test
    public void anObjectIsFedBackWithItsCheckItemsAndPhotoThenItsResultsShow() throws Exception {
        openObjects();
        assertTrue(app.shows("处理中"));
        app.click(app.inRow("金融街机房", "feedback_btn"));
        app.current(InspectObjectFeedBackActivity.class);
        assertTrue(app.shows("机房温度"));
        assertTrue(app.shows("OLT运行状态"));

        app.click("提交反馈").click("确定");
        assertTrue(app.shows("请拍照上传图片！"));
        app.click("确定");

        app.click("拍照");
        Intent request = app.external.remove(app.external.size() - 1);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.getAction());
        Bitmap picture = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.GREEN);
        Device.cameraAppSaves(request.getParcelableExtra(MediaStore.EXTRA_OUTPUT), picture);
        app.answer(request, Activity.RESULT_OK, null);
        GridView photos = (GridView) app.view("gridViewPhotos");
        app.await(() -> photos.getAdapter().getCount() == 1);

        app.type("input", "24℃").type("FbContent_et", "机房温度正常");
        app.click("提交反馈").click("确定");
        assertTrue(app.shows("操作成功"));
        app.click("确定");
        app.current(WorkOrderDetailInspectActivity.class);
        assertEquals("100", object(9101).get("FbState").getAsString());
        assertEquals(1, app.backend.state().rows("inspectPhotos").size());

        app.click("巡检对象");
        assertTrue(app.shows("机房温度正常"));
        app.click(app.inRow("金融街机房", "detail_btn"));
        app.current(InspectObjectDetailActivity.class);
        assertTrue(app.shows("24℃"));
        assertTrue(app.shows("正常"));
        assertTrue(app.shows("张伟"));
    }

    @Test
    public void anObjectAlreadyFedBackIsNotFedBackAgain() {
        openObjects();
        app.click(app.inRow("西城-OLT01", "feedback_btn"));
        assertTrue(app.shows("已反馈，不允许再次反馈"));
        app.click("确定");
        app.current(WorkOrderDetailInspectActivity.class);

        app.click(app.inRow("西城-OLT01", "detail_btn"));
        app.current(InspectObjectDetailActivity.class);
        assertTrue(app.shows("22℃"));
    }

    @Test
    public void theStaffsAndItsOrgsPlansAreListedAndClosingOneTakesItOff() {
        assertTrue(app.shows("西城光交箱季度巡检"));
        assertFalse(app.shows("东城光交箱季度巡检"));
        assertTrue(app.shows("当前(2/2) 更多"));

        app.touch(app.inRow(PLAN, "touch"));
        app.click("linearLayoutReplyOrder");
        app.current(ReplyOrderInspectActivity.class);
        assertTrue(app.shows(PLAN));
        app.click("confirm");
        assertEquals("回单内容不能为空！", app.toast());

        app.type("content_et", "本月巡检完成").click("confirm").click("确定");
        assertTrue(app.shows("操作成功"));
        app.click("确定");
        app.current(InspectQueryActivity.class);
        assertTrue(app.shows("当前(1/1) 更多"));
        assertFalse(app.shows(PLAN));
        assertEquals("已回单", app.backend.state().row("inspectOrders", "OrderID", 7101).get("OrderStateName").getAsString());
    }
}
