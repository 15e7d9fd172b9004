package com.welvitor.app.legacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.provider.MediaStore;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.welvitor.app.bean.workform.shanghai.WorkOrder;
import com.welvitor.app.ui.base.zxing.CaptureActivity;
import com.welvitor.app.ui.workform.shanghai.AccurateSubscribeActivity;
import com.welvitor.app.ui.workform.shanghai.AssistantPersonActivity;
import com.welvitor.app.ui.workform.shanghai.CancelOrderActivity;
import com.welvitor.app.ui.workform.shanghai.ChooseAssistantPersonActivity;
import com.welvitor.app.ui.workform.shanghai.ChooseCancelOrderReasonActivity;
import com.welvitor.app.ui.workform.shanghai.DelayOrderActivity;
import com.welvitor.app.ui.workform.shanghai.PhaseFeedBackActivity;
import com.welvitor.app.ui.workform.shanghai.ReplyOrderActivity;
import com.welvitor.app.ui.workform.shanghai.TecSupportActivity;
import com.welvitor.app.ui.workform.shanghai.kt.AssistantPersonKtActivity;
import com.welvitor.app.ui.workform.shanghai.kt.CancelOrderKtActivity;
import com.welvitor.app.ui.workform.shanghai.kt.PhaseFeedBackKtActivity;
import com.welvitor.app.ui.workform.shanghai.kt.ReplyOrderKtActivity;
import com.welvitor.app.ui.workform.shanghai.kt.TecSupportKtActivity;
import com.welvitor.backend.BackendServer;
import com.welvitor.backend.Req;
import com.welvitor.host.AppDriver;
import com.welvitor.host.Device;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.util.List;
import java.util.function.Consumer;

/**
 * The legacy order actions and the tech-support request: the legacy order action screens, opened from their host
 * with the stored order (or a batch of them) as the program hands them on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Device.Geocoding.class, Device.Camera.class})
public class LegacyActionsTest {

    private AppDriver app;

    @After
    public void tearDown() {
        app.close();
    }

    /** At the seeded orders' spot, logged in as zhangwei. */
    private void login(Consumer<BackendServer> prepare) {
        Device.locatedAt(31.23, 121.47, "黄浦区人民大道200号");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        app = AppDriver.start(false, prepare);
        app.type("username_et", "zhangwei").type("password_et", "123456").click("login_btn");
    }

    private Activity open(Class<? extends Activity> screen, String... extras) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), screen);
        for (int k = 0; k < extras.length; k += 2) {
            i.putExtra(extras[k], extras[k + 1]);
        }
        return app.open(i).current(screen);
    }

    private Activity open(Class<? extends Activity> screen, long workOrderId, String... extras) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("workOrder", app.legacyOrder(workOrderId));
        for (int k = 0; k < extras.length; k += 2) {
            i.putExtra(extras[k], extras[k + 1]);
        }
        return app.open(i).current(screen);
    }

    private Activity openBatch(Class<? extends Activity> screen, String key, String... workOrderIds) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra(key, app.legacyOrders(workOrderIds)).putExtra("type", "batch");
        return app.open(i).current(screen);
    }

    private JsonObject order(long id) {
        return app.backend.state().row("legacyOrders", "workOrderId", id);
    }

    private String state(long id) {
        return order(id).get("workOrderState").getAsString();
    }

    private Req last(String path) {
        Req found = null;
        for (Req r : app.backend.requests()) {
            if (r.path.equals("/MOBILE/api/client/" + path)) {
                found = r;
            }
        }
        return found;
    }

    /** The camera app takes a picture for the screen's photo button. */
    private void takePhoto(String button) throws IOException {
        app.click(button);
        Intent request = app.external.remove(app.external.size() - 1);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.getAction());
        Bitmap picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        Device.cameraAppSaves(request.getParcelableExtra(MediaStore.EXTRA_OUTPUT), picture);
        app.answer(request, Activity.RESULT_OK, null);
    }

    @SuppressWarnings("unchecked")
    private static List<WorkOrder> resultList(Activity done, String key) {
        return (List<WorkOrder>) shadowOf(done).getResultIntent().getSerializableExtra(key);
    }

    // ------------------------------------------------------------------ reply

    @Test
    public void faultReplyNeedsItsTerminalsAndAPhotoThenClosesTheOrderAndAnswersTheCaller() throws IOException {
        login(b -> { });
        Activity reply = open(ReplyOrderActivity.class, 960105, "isFaul", "0", "isPreDate", "0");
        assertTrue(app.shows("订单编码:SH2016031005"));
        app.type("replyorder_content_et", "更换机顶盒后恢复");
        app.click("replyorder_confirm_btn");
        assertEquals("回单失败,请增加终端信息", app.toast());
        // a terminal from the backend's consumables, its barcode scanned; no metal materials
        app.click("bt_add_type_reply_bz");
        assertEquals("皮线光缆", ((Spinner) app.view("sp_reply_work_order")).getSelectedItem());
        ((CheckBox) app.view("input_barcode_box")).setChecked(true);
        app.click("bt_repl_scanCode_bz").current(CaptureActivity.class);
        app.await(Device::cameraPreviewing);
        Device.cameraSees(Device.frameOf("SN20160310A"));
        app.await(() -> app.current() instanceof ReplyOrderActivity);
        assertEquals("SN20160310A;", ((EditText) app.view("et_QrCode_reply_work_order")).getText().toString());
        app.click("no_mti_bz");
        app.click("replyorder_confirm_btn");
        assertEquals("请先上传照片", app.toast());
        assertEquals("10G", state(960105));

        takePhoto("replyorder_takephoto_btn");
        app.click("replyorder_confirm_btn");
        assertEquals("10F", state(960105));
        assertEquals("更换机顶盒后恢复", order(960105).get("dealResult").getAsString());
        assertEquals(1, order(960105).getAsJsonArray("replyPhotos").size());
        assertTrue(order(960105).get("hao_cai_item_num").getAsString().contains("SN20160310A"));
        assertEquals(Activity.RESULT_OK, shadowOf(reply).getResultCode());
        assertEquals(960105L, shadowOf(reply).getResultIntent().getLongExtra("workOrderId", 0));
    }

    @Test
    public void batchReplyFartherThanTheReplyDistanceIsMarkedAndReportsTheOrderThatFailed() throws IOException {
        login(b -> b.state().update("legacyOrders", "workOrderId", 960107, o -> o.addProperty("workOrderState", "10F")));
        RuntimeEnvironment.getApplication().getSharedPreferences("configDistance", 0).edit()
                .putString("replyDistance", "1000").commit();
        Activity reply = openBatch(ReplyOrderActivity.class, "workOrder", "960107", "960102", "960104");
        assertTrue(app.shows("订单编码:批量处理"));
        app.type("replyorder_content_et", "批量处理完成");
        takePhoto("replyorder_takephoto_btn");
        app.click("replyorder_confirm_btn");

        // the batch is placed at its last order with a position, 960104 at the device: near
        assertEquals("0", last("replyorder/batch/submit").str("isFaul"));
        assertEquals("10F", state(960102));
        assertEquals("10F", state(960104));
        assertEquals(1, resultList(reply, "errorWorkOrderList").size());
        assertEquals(960107L, resultList(reply, "errorWorkOrderList").get(0).getWorkOrderId().longValue());
        assertEquals(2, resultList(reply, "successWorkOrderList").size());
        // the failed order's photo is dropped again
        assertTrue(last("upload/batch/photo/cancel") != null);

        // far from the device (960102 is at 31.30, 121.55)
        app.backend.state().update("legacyOrders", "workOrderId", 960102, o -> o.addProperty("workOrderState", "10A"));
        openBatch(ReplyOrderActivity.class, "workOrder", "960102");
        app.type("replyorder_content_et", "远端回单");
        takePhoto("replyorder_takephoto_btn");
        app.click("replyorder_confirm_btn");
        assertEquals("1", last("replyorder/batch/submit").str("isFaul"));
        assertEquals("1", order(960102).get("replyIsFaul").getAsString());
    }

    @Test
    public void installationReplyTakesTheFtthRateAndClosesTheOrder() throws IOException {
        login(b -> { });
        open(ReplyOrderKtActivity.class, 960308, "isFaul", "0");
        app.click("ftth_rate_btn");
        assertEquals("85M", ((TextView) app.view("avg_rate_et")).getText().toString());
        assertEquals("98M", ((TextView) app.view("max_rate_et")).getText().toString());
        assertTrue(app.view("unreach_reason_et").isEnabled());

        app.type("unreach_reason_et", "用户终端限速");
        app.type("replyorder_content_et", "装机完成");
        app.click("no_rb").click("no_mti");
        takePhoto("replyorder_takephoto_btn");
        app.click("replyorder_confirm_btn");
        assertEquals("10F", state(960308));
        assertEquals("85M", order(960308).get("avgSpeed").getAsString());
        assertEquals("用户终端限速", order(960308).get("noFinishReason").getAsString());
    }

    @Test
    public void installationBatchReplyNeedsAPhotoAndReportsTheOrderThatFailed() throws IOException {
        login(b -> { });
        Activity reply = openBatch(ReplyOrderKtActivity.class, "workOrder", "960308", "960307");
        app.type("replyorder_content_et", "批量装机完成");
        app.click("replyorder_confirm_btn");
        assertEquals("请先拍摄照片", app.toast());
        takePhoto("replyorder_takephoto_btn");
        app.click("replyorder_confirm_btn");
        assertEquals("10F", state(960308));
        // 960307 is already completed
        assertEquals(960307L, resultList(reply, "errorWorkOrderList").get(0).getWorkOrderId().longValue());
    }

    // ------------------------------------------------------------------ cancel

    @Test
    public void cancelTakesAReasonTypeFromTheChooserAndLeavesTheOpenList() {
        login(b -> { });
        Activity cancel = open(CancelOrderActivity.class, 960101);
        app.click("cancelorder_confirm_btn");
        assertEquals("请选择撤单原因类型", app.toast());

        app.click("btn_reason");
        app.current(ChooseCancelOrderReasonActivity.class);
        assertEquals("EOMS", last("choose/cancelOrderReasonType/query").str("style"));
        assertFalse(app.shows("资源不足"));
        app.click("派单错误");
        app.current(CancelOrderActivity.class);
        assertEquals("派单错误", ((EditText) app.view("edit_reason_type")).getText().toString());
        ((Spinner) app.view("CancelReasonSpinner")).setSelection(1);
        app.click("cancelorder_confirm_btn");

        assertEquals("10C", state(960101));
        assertEquals("派单错误", order(960101).get("cancelReasonType").getAsString());
        assertEquals("重复派单", order(960101).get("cancelReason").getAsString());
        assertEquals(Activity.RESULT_OK, shadowOf(cancel).getResultCode());
    }

    @Test
    public void installationBatchCancelReportsTheOrderThatFailed() {
        login(b -> { });
        Activity cancel = openBatch(CancelOrderKtActivity.class, "workOrderList", "960302", "960401");
        app.click("btn_reason");
        assertEquals("IOM", last("choose/cancelOrderReasonType/query").str("style"));
        app.click("用户撤销");
        app.type("cancelorder_reason_et", "用户不装了");
        app.click("cancelorder_confirm_btn");

        assertEquals("10C", state(960302));
        assertEquals("10N", state(960401));
        assertEquals(960401L, resultList(cancel, "errorWorkOrderList").get(0).getWorkOrderId().longValue());
        assertEquals(960302L, resultList(cancel, "successWorkOrderList").get(0).getWorkOrderId().longValue());
    }

    // ------------------------------------------------------------------ delay, feedback

    @Test
    public void delayNeedsTimeAndReasonAndIsStoredWithTheOrder() {
        login(b -> { });
        Activity delay = open(DelayOrderActivity.class, 960102);
        app.type("delayorder_reason_et", "用户出差");
        app.click("delayorder_confirm_btn");
        assertEquals("请选择延期时间", app.toast());
        assertNull(last("delayorder/submit"));

        app.type("delayorder_delaytime_et", "2030-01-02 09:00:00").click("delayorder_confirm_btn");
        assertEquals("2030-01-02 09:00:00", order(960102).get("delayTime").getAsString());
        assertEquals("用户出差", order(960102).get("delayReason").getAsString());
        assertEquals(Activity.RESULT_OK, shadowOf(delay).getResultCode());
    }

    @Test
    public void phaseFeedbackUploadsItsPhotoAndIsAddedToTheOrder() throws IOException {
        login(b -> { });
        open(PhaseFeedBackActivity.class, 960104);
        app.click("phasefeedback_confirm_btn");
        assertEquals("请填写反馈意见", app.toast());

        app.type("phasefeedback_comments_et", "等待物业开门");
        takePhoto("phasefeedback_takephoto_btn");
        app.click("phasefeedback_confirm_btn");
        assertEquals("操作成功", app.toast());
        JsonObject f = order(960104).getAsJsonArray("feedbacks").get(0).getAsJsonObject();
        assertTrue(f.get("comments").getAsString().startsWith("等待物业开门"));
        assertFalse(f.get("photo").getAsString().isEmpty());
    }

    @Test
    public void installationBatchPhaseFeedbackGoesToEachOrder() {
        login(b -> { });
        Activity feedback = openBatch(PhaseFeedBackKtActivity.class, "workOrder", "960303", "960304");
        app.type("phasefeedback_comments_et", "光缆未到位");
        app.click("phasefeedback_confirm_btn");
        assertEquals("光缆未到位", order(960303).getAsJsonArray("feedbacks").get(0).getAsJsonObject().get("comments").getAsString());
        assertEquals(1, order(960304).getAsJsonArray("feedbacks").size());
        assertEquals(2, resultList(feedback, "successWorkOrderList").size());
    }

    // ------------------------------------------------------------------ assistant

    @Test
    public void assistantIsChosenFromTheStyleAssistantsAndNeedsALimitAfterTheAlert() {
        login(b -> { });
        open(AssistantPersonActivity.class, 960104);
        app.click("chooseassistantperson_btn");
        app.current(ChooseAssistantPersonActivity.class);
        assertTrue(app.shows("黄河"));
        app.click("赵磊");
        app.current(AssistantPersonActivity.class);
        assertEquals("赵磊", ((EditText) app.view("assistantperson_person_et")).getText().toString());

        app.type("assistantperson_alerttime_et", "2030-01-02 12:00:00");
        app.type("assistantperson_limittime_et", "2030-01-02 10:00:00");
        app.type("assistantperson_reason_et", "需要熔纤");
        app.click("assistantperson_confirm_btn");
        assertEquals("完成时间必须大于预警时间", app.toast());

        app.type("assistantperson_limittime_et", "2030-01-02 18:00:00").click("assistantperson_confirm_btn");
        assertEquals("2102", order(960104).get("assistantStaffId").getAsString());
        assertEquals("需要熔纤", order(960104).get("assistantComments").getAsString());
    }

    @Test
    public void installationBatchAssistantReportsTheOrderThatFailed() {
        login(b -> { });
        Activity assistant = openBatch(AssistantPersonKtActivity.class, "workOrder", "960305", "960401");
        app.click("chooseassistantperson_btn");
        app.click("黄河").current(AssistantPersonKtActivity.class);
        app.type("assistantperson_alerttime_et", "2030-01-02 12:00:00");
        app.type("assistantperson_limittime_et", "2030-01-02 18:00:00");
        app.type("assistantperson_reason_et", "协助布线");
        app.click("assistantperson_confirm_btn");
        assertEquals("黄河", order(960305).get("assistantStaffName").getAsString());
        assertEquals(960401L, resultList(assistant, "errorWorkOrderList").get(0).getWorkOrderId().longValue());
    }

    // ------------------------------------------------------------------ tech support

    @Test
    public void techSupportRequestIsStoredWithTheOrderAndItsStyle() {
        login(b -> { });
        Activity request = open(TecSupportActivity.class, 960104);
        app.type("tecsupport_alerttime_et", "2030-01-02 12:00:00");
        app.type("tecsupport_limittime_et", "2030-01-02 18:00:00");
        app.click("tecsupport_confirm_btn");
        assertEquals("请填写协助内容", app.toast());
        app.type("tecsupport_comments_et", "OLT端口无光，需机房协助").click("tecsupport_confirm_btn");
        assertEquals(Activity.RESULT_OK, shadowOf(request).getResultCode());
        JsonObject stored = app.backend.state().rows("legacyTecSupports").get(0);
        assertEquals(960104L, stored.get("workOrderId").getAsLong());
        assertEquals("EOMS", last("tecSupport/submit").str("style"));

        open(TecSupportKtActivity.class, 960301);
        app.type("tecsupport_alerttime_et", "2030-01-02 12:00:00");
        app.type("tecsupport_limittime_et", "2030-01-02 18:00:00");
        app.type("tecsupport_comments_et", "分光器满").click("tecsupport_confirm_btn");
        assertEquals("IOM", last("tecSupport/submit").str("style"));
        assertEquals(2, app.backend.state().rows("legacyTecSupports").size());
    }
}
