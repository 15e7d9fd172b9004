package com.welvitor.app.legacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.welvitor.app.bean.workform.shanghai.WorkOrder;
import com.welvitor.app.ui.workform.shanghai.NetCompletionActivity;
import com.welvitor.app.ui.workform.shanghai.QueryMessActivity;
import com.welvitor.app.ui.workform.shanghai.ResChangeActivity;
import com.welvitor.app.ui.workform.shanghai.ShowQueryMessActivity;
import com.welvitor.app.ui.workform.shanghai.SmartAntActivity;
import com.welvitor.app.ui.workform.shanghai.SmartAntBusiActivity;
import com.welvitor.app.ui.workform.shanghai.WorkformQueryActivity;
import com.welvitor.app.ui.workform.shanghai.kt.AccurateSubscribeKtActivity;
import com.welvitor.app.ui.workform.shanghai.kt.ProConActivity;
import com.welvitor.host.AppDriver;
import com.welvitor.host.Device;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.util.List;

/**
 * Batch precise appointment (one order's runs from the personal plan, in
 * LegacyListsTest), network completion, resource change, diagnostics, contact
 * history and previous orders, from the screens that open them or from their host.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Device.Geocoding.class)
public class LegacyOrderServicesTest {

    private AppDriver app;

    @Before
    public void setUp() {
        Device.locatedAt(31.23, 121.47, "黄浦区人民大道200号");
        app = AppDriver.start();
        app.type("username_et", "zhangwei").type("password_et", "123456").click("login_btn");
    }

    @After
    public void tearDown() {
        app.close();
    }

    private Activity open(Class<? extends Activity> screen, long workOrderId) {
        return app.open(new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("workOrder", app.legacyOrder(workOrderId))).current(screen);
    }

    private JsonObject order(long id) {
        return app.backend.state().row("legacyOrders", "workOrderId", id);
    }

    private String text(String id) {
        return ((TextView) app.view(id)).getText().toString();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void installationBatchAppointmentBooksEachOrderAndReportsTheOrderThatFailed() {
        Activity booking = app.open(new Intent(RuntimeEnvironment.getApplication(), AccurateSubscribeKtActivity.class)
                .putExtra("workOrder", app.legacyOrders("960303", "960304", "960401")).putExtra("type", "batch"))
                .current(AccurateSubscribeKtActivity.class);
        assertEquals("订单编码:批量处理", text("accurate_subscribe_ordercode_tv"));
        assertEquals("梁宇", text("accurate_subscribe_contact_name_tv"));
        assertEquals("2016-03-14 09:00:00", text("accurate_subscribe_visittime_tv"));
        app.click("imageButtonDialer");
        assertEquals(Uri.parse("tel:13912340303"), app.external.get(app.external.size() - 1).getData());
        app.type("accurate_subscribe_starttime_et", "2016-03-14 09:30:00");
        app.type("accurate_subscribe_endtime_et", "2016-03-14 10:30:00");
        app.click("accurate_subscribe_confirm_btn");
        assertEquals("2016-03-14 10:30:00", order(960304).get("preEespDate").getAsString());
        assertEquals("2016-03-14 09:30:00", order(960303).get("preBespDate").getAsString());
        List<WorkOrder> failed = (List<WorkOrder>) shadowOf(booking).getResultIntent().getSerializableExtra("errorWorkOrderList");
        assertEquals(960401L, failed.get(0).getWorkOrderId().longValue());
    }

    @Test
    public void networkCompletionNeedsACommentAndAPhoto() throws IOException {
        Activity done = open(NetCompletionActivity.class, 960104);
        app.click("netcompletionorder_confirm_btn");
        assertEquals("请填写原因", app.toast());
        app.type("netcompletionorder_reason_et", "网络侧已恢复");
        app.click("netcompletionorder_confirm_btn");
        assertEquals("请先拍摄照片", app.toast());

        app.click("netcompletionorder_takephoto_btn");
        Intent request = app.external.remove(app.external.size() - 1);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.getAction());
        Bitmap picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.GREEN);
        Device.cameraAppSaves(request.getParcelableExtra(MediaStore.EXTRA_OUTPUT), picture);
        app.answer(request, Activity.RESULT_OK, null);
        app.click("netcompletionorder_confirm_btn");
        assertEquals("网络侧已恢复", order(960104).get("completionComment").getAsString());
        assertEquals("网络报竣", order(960104).get("completionReason").getAsString());
        assertEquals(Activity.RESULT_OK, shadowOf(done).getResultCode());
    }

    @Test
    public void resourceChangeFromTheQueryListMovesTheNumberToAFreePort() {
        app.click("应用").click("上海工单").click("工单查询");
        app.click(app.inRow("SH2016031001", "buttonResChange"));
        app.current(ResChangeActivity.class);
        assertEquals("ad02166601001", text("et_num_select"));
        app.click("bt_num_select");
        assertEquals("OLT-HP-01", text("et_equip"));
        assertEquals("1/0/1", text("et_port"));

        Spinner equip = (Spinner) app.view("sp_new_equip");
        app.click("bt_res_commit");
        assertEquals("更新后端口不能为空", app.toast());
        for (int i = 0; i < equip.getCount(); i++) {
            if ("OLT-HP-02".equals(equip.getItemAtPosition(i))) {
                equip.setSelection(i);
            }
        }
        app.settle();
        Spinner port = (Spinner) app.view("sp_new_port");
        assertEquals(2, port.getCount());
        assertEquals("2/0/1", port.getSelectedItem());
        ((EditText) app.view("remark")).setText("原端口损坏");
        app.click("bt_res_commit");

        app.current(WorkformQueryActivity.class);
        assertTrue(order(960101).get("resChanged").getAsBoolean());
        JsonObject moved = app.backend.state().row("legacyEquipment", "equipId", 2);
        assertEquals("ad02166601001", moved.getAsJsonArray("ports").get(0).getAsJsonObject().get("number").getAsString());
        app.click(app.inRow("SH2016031001", "buttonResChange"));
        assertEquals("该单子已经资源变更过，不能再次变更", app.toast());
    }

    @Test
    public void lineDiagnosisShowsTheLineStateAndOpensTheDetailInTheBrowser() {
        open(SmartAntActivity.class, 960101);
        assertEquals("ad02166601001", text("et_tel_smart_ant"));
        app.click("bt_ok_smart_ant");
        assertEquals("用户账号是否存在：成功关联账号", text("tv_isExist_smart_ant"));
        assertEquals("链路状态：中断", text("tv_lineState_smart_ant"));
        assertEquals("诊断结果：故障", text("tv_result_smart_ant"));
        assertEquals("诊断描述:无法上网：光功率过低，疑似皮线断纤", text("tv_diagnoseDesc_smart_ant"));

        app.type("et_tel_smart_ant", "ad09999999999").click("bt_ok_smart_ant");
        assertEquals("用户账号是否存在：无法关联账号", text("tv_isExist_smart_ant"));

        app.click("btn_detail_smart_ant");
        Intent browser = app.external.get(app.external.size() - 1);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.getData().toString().contains("account=ad02166601001"));
    }

    @Test
    public void businessDialTestDiagnosesTheOrdersAccountAtOnce() {
        open(SmartAntBusiActivity.class, 960102);
        assertEquals("链路状态：链路状态正常", text("tv_lineState_smart_ant_busi"));
        assertEquals("诊断结果：正常", text("tv_result_smart_ant_busi"));
        assertEquals("诊断描述：无法上网：线路正常，认证成功", text("tv_diagnoseDesc_smart_ant_busi"));
    }

    @Test
    public void contactHistoryListsTheOrdersContactsAndShowsOne() {
        open(QueryMessActivity.class, 960101);
        assertTrue(app.shows("李客服"));
        assertTrue(app.shows("黄浦区局调度"));
        app.click("李客服");
        app.current(ShowQueryMessActivity.class);
        assertTrue(app.shows("联系次数：2"));

        app.back();
        open(QueryMessActivity.class, 960102);
        assertFalse(app.shows("李客服"));
    }

    @Test
    public void previousOrdersAreTheCustomersEarlierOrdersNewestFirst() {
        open(ProConActivity.class, 960301);
        assertTrue(app.shows("更换光猫"));
        assertTrue(app.shows("新装完成"));
        assertFalse(app.shows("重做接头"));
        TextView first = (TextView) ((android.widget.ListView) app.view("lv_detail")).getChildAt(0)
                .findViewById(com.welvitor.app.R.id.tv_workresult);
        assertEquals("更换光猫", first.getText().toString());
    }
}
