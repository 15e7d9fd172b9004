// Part of the replacement backend that stands in for the real server (which can't be had),
// for tests and the start command.
package com.welvitor.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.List;

/**
 * The actions on legacy ("shanghai") orders, on the orders LegacyEndpoints keeps: reply, cancel,
 * delay, phase feedback, assistant, batch precise appointment (one order's is LegacyEndpoints'),
 * network completion, resource change and tech-support requests change the stored order or are
 * stored with it (a replied order gets state
 * "10F", a cancelled one "10C", and so leaves the open lists); photos uploaded for an order are
 * kept in "legacyPhotos". Consumables, cancel reason types, assistants, equipment and ports, line
 * states, FTTH speed tests, contact history and earlier orders come from their seeded lists.
 * Batch submissions carry "list" [{workOrderId ...}] and answer the comma-separated
 * successWorkOrderIds and errorWorkOrderIds.
 */
final class LegacyActionEndpoints {

    private static final String API = "/MOBILE/api/client/";
    private static final String PHOTOS = "legacyPhotos";
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private LegacyActionEndpoints() {
    }

    /** One order's part of an action; throws Fail when that order can't take it. */
    private interface Action {
        void apply(JsonObject order) throws Fail;
    }

    static void register(BackendServer s) {
        BackendState st = s.state();
        s.on(API + "upload/photo", r -> uploadPhoto(st, r, List.of(r.lng("workOrderId"))));
        s.on(API + "upload/batch/photo", r -> uploadPhoto(st, r, ids(r.str("workOrderIdStr"))));
        s.on(API + "upload/batch/photo/cancel", r -> cancelPhotos(st, r));
        s.on(API + "getresult/haocai/info", r -> consumables(st, r, "legacyConsumables"));
        s.on(API + "getresult/haocai/meti/info", r -> consumables(st, r, "legacyMetalConsumables"));
        s.on(API + "replyorder/submit", r -> single(st, r, reply(st, r)));
        s.on(API + "replyorder/batch/submit", r -> batch(st, r, reply(st, r)));
        s.on(API + "ftthRate/submit", r -> ftthRate(st, r));
        s.on(API + "choose/cancelOrderReasonType/query", r -> cancelReasonTypes(st, r));
        s.on(API + "cancelorder/submit", r -> single(st, r, cancel(st, r)));
        s.on(API + "cancelorder/batch/submit", r -> batch(st, r, cancel(st, r)));
        s.on(API + "delayorder/submit", r -> single(st, r, delay(st, r)));
        s.on(API + "phasefeedback/submit", r -> single(st, r, feedback(st, r)));
        s.on(API + "phasefeedback/batch/submit", r -> batch(st, r, feedback(st, r)));
        s.on(API + "chooseassistantperson/query", r -> assistants(st, r));
        s.on(API + "submitassistantperson/submit", r -> single(st, r, assistant(st, r)));
        s.on(API + "submitassistantperson/batch/submit", r -> batch(st, r, assistant(st, r)));
        s.on(API + "batch/accurateSub/init", r -> appointmentBatchInit(st, r));
        s.on(API + "accurateSub/batch/submit", r -> batch(st, r, appointment(st, r)));
        s.on(API + "completionorder/submit", r -> single(st, r, completion(st, r)));
        s.on(API + "res/equip/port/select", r -> equipment(st, r));
        s.on(API + "res/port/select", r -> freePorts(st, r));
        s.on(API + "res/change", r -> resChange(st, r));
        s.on(API + "getresult/smartant", r -> diagnose(st, r));
        s.on(API + "query/message/select", r -> contacts(st, r));
        s.on(API + "query/pro/con", r -> previousOrders(st, r));
        s.on(API + "tecSupport/submit", r -> single(st, r, tecSupport(st, r)));
    }

    // ------------------------------------------------------------------ single and batch

    /** The request's own order (workOrderId) takes the action. */
    private static JsonObject single(BackendState st, Req r, Action a) throws Fail {
        JsonObject o = mineOpen(st, r.lng("staffId"), r.lng("workOrderId"));
        a.apply(o);
        JsonObject out = new JsonObject();
        out.addProperty("workOrderId", o.get("workOrderId").getAsLong());
        return out;
    }

    /** Each listed order takes the action on its own; the answer names those that did and didn't. */
    private static JsonObject batch(BackendState st, Req r, Action a) throws Fail {
        long staffId = r.lng("staffId");
        JsonElement list = r.data.get("list");
        if (list == null || !list.isJsonArray() || list.getAsJsonArray().size() == 0) {
            throw new Fail(2007, "请选择工单");
        }
        List<String> success = new ArrayList<>();
        List<String> error = new ArrayList<>();
        for (JsonElement e : list.getAsJsonArray()) {
            long id = e.getAsJsonObject().get("workOrderId").getAsLong();
            try {
                a.apply(mineOpen(st, staffId, id));
                success.add(String.valueOf(id));
            } catch (Fail f) {
                error.add(String.valueOf(id));
            }
        }
        JsonObject out = new JsonObject();
        out.addProperty("successWorkOrderIds", String.join(",", success));
        out.addProperty("errorWorkOrderIds", String.join(",", error));
        return out;
    }

    // ------------------------------------------------------------------ photos

    /** One stored photo per order it is uploaded for; the answer names the last record. */
    private static JsonObject uploadPhoto(BackendState st, Req r, List<Long> workOrderIds) throws Fail {
        long staffId = r.lng("staffId");
        byte[] file = r.files.get("photoFile");
        if (file == null || file.length == 0) {
            throw new Fail(2007, "照片不能为空");
        }
        if (workOrderIds.isEmpty()) {
            throw new Fail(2007, "请选择工单");
        }
        for (long id : workOrderIds) {
            mine(st, staffId, id);
        }
        String name = "P" + LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmssSSS")) + ".png";
        JsonObject stored = null;
        for (long id : workOrderIds) {
            JsonObject photo = new JsonObject();
            photo.addProperty("workOrderId", id);
            photo.addProperty("staffId", staffId);
            photo.addProperty("photoName", name);
            photo.addProperty("size", file.length);
            photo.addProperty("cancelled", false);
            stored = st.insert(PHOTOS, "photoRecordId", photo);
        }
        JsonObject out = new JsonObject();
        out.addProperty("photoRecordId", stored.get("photoRecordId").getAsLong());
        out.addProperty("photoName", name);
        return out;
    }

    /** Drops the order's batch photos (of that name, or all when the name is blank). */
    private static JsonObject cancelPhotos(BackendState st, Req r) throws Fail {
        long staffId = r.lng("staffId");
        long workOrderId = r.lng("errorWorkOrderId");
        String name = blankOr(r.str("photoName"), "");
        for (JsonObject p : st.rows(PHOTOS)) {
            if (p.get("workOrderId").getAsLong() == workOrderId && p.get("staffId").getAsLong() == staffId
                    && (name.isEmpty() || name.equals(p.get("photoName").getAsString()))) {
                st.update(PHOTOS, "photoRecordId", p.get("photoRecordId").getAsLong(), row -> row.addProperty("cancelled", true));
            }
        }
        JsonObject out = new JsonObject();
        out.addProperty("workOrderId", workOrderId);
        return out;
    }

    /** Checks that each record named in fileId ("id;id;") is a photo uploaded for the order. */
    private static JsonArray photosOf(BackendState st, JsonObject o, String fileIds) throws Fail {
        JsonArray names = new JsonArray();
        for (String id : blankOr(fileIds, "").split(";")) {
            if (id.trim().isEmpty()) {
                continue;
            }
            JsonObject p;
            try {
                p = st.row(PHOTOS, "photoRecordId", Long.parseLong(id.trim()));
            } catch (NumberFormatException e) {
                throw new Fail(2007, "参数错误: fileId");
            }
            long workOrderId = o.get("workOrderId").getAsLong();
            JsonObject own = p;
            if (p != null && p.get("workOrderId").getAsLong() != workOrderId) {
                // a batch upload stores one record per order under the same name
                own = null;
                for (JsonObject q : st.rows(PHOTOS)) {
                    if (q.get("workOrderId").getAsLong() == workOrderId && q.get("photoName").equals(p.get("photoName"))) {
                        own = q;
                    }
                }
            }
            if (own == null || own.get("cancelled").getAsBoolean()) {
                throw new Fail(1001, "照片不存在");
            }
            names.add(own.get("photoName").getAsString());
        }
        return names;
    }

    // ------------------------------------------------------------------ reply

    private static JsonObject consumables(BackendState st, Req r, String list) throws Fail {
        r.lng("staffId");
        JsonArray items = new JsonArray();
        for (JsonObject c : st.rows(list)) {
            items.add(Json.pick(c, "name", "danwei"));
        }
        JsonObject out = new JsonObject();
        out.add("type_info", items);
        return out;
    }

    /** Closes the order as replied, with the result, finish time, photos and consumables. */
    private static Action reply(BackendState st, Req r) throws Fail {
        String finish = required(r, "finishDate");
        time(finish, "finishDate");
        return o -> {
            JsonArray photos = photosOf(st, o, r.str("fileId"));
            LegacyEndpoints.update(st, o, row -> {
                row.addProperty("workOrderState", "10F");
                row.addProperty("workOrderStateName", "已回单");
                row.addProperty("finishDate", finish);
                row.addProperty("dealResult", blankOr(r.str("dealResult"), ""));
                row.addProperty("replyIsFaul", blankOr(r.str("isFaul"), "0"));
                row.addProperty("replyAddress", blankOr(r.str("address"), ""));
                for (String key : new String[] {"hao_cai_item_num", "hao_cai_meti_item_num", "hao_cai_item_num_recycle",
                    "avgSpeed", "maxSpeed", "avgminpercent", "noFinishReason"}) {
                    if (r.str(key) != null) {
                        row.addProperty(key, r.str(key));
                    }
                }
                row.add("replyPhotos", photos);
            });
        };
    }

    /** The order's last speed test; a rate below 90% of the subscribed speed is short ("1"). */
    private static JsonObject ftthRate(BackendState st, Req r) throws Fail {
        JsonObject o = LegacyEndpoints.order(st, r.lng("workOrderId"));
        JsonObject test = null;
        for (JsonObject t : st.rows("legacyFtthRates")) {
            if (t.get("orderId").getAsLong() == o.get("orderId").getAsLong()) {
                test = t;
            }
        }
        if (test == null) {
            throw new Fail(1001, "未查询到测速记录");
        }
        double speed = test.get("speed").getAsDouble();
        JsonObject out = Json.pick(test, "avgRate", "maxRate", "avgminpercent");
        out.addProperty("avgIsScart", megabits(test, "avgRate") < speed * 0.9 ? "1" : "0");
        out.addProperty("maxIsScart", megabits(test, "maxRate") < speed * 0.9 ? "1" : "0");
        return out;
    }

    private static double megabits(JsonObject test, String key) {
        return Double.parseDouble(test.get(key).getAsString().replace("M", ""));
    }

    // ------------------------------------------------------------------ cancel

    private static JsonObject cancelReasonTypes(BackendState st, Req r) throws Fail {
        String style = required(r, "style");
        JsonArray out = new JsonArray();
        for (JsonObject t : st.rows("legacyCancelReasonTypes")) {
            if (style.equals(t.get("style").getAsString())) {
                out.add(Json.pick(t, "REASONTYPEID", "REASONTYPENAME"));
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("REASON", out);
        return answer;
    }

    private static Action cancel(BackendState st, Req r) throws Fail {
        String typeId = required(r, "reasonTypeId");
        String reason = required(r, "reason");
        String typeName = null;
        for (JsonObject t : st.rows("legacyCancelReasonTypes")) {
            if (typeId.equals(t.get("REASONTYPEID").getAsString()) && t.get("style").getAsString().equals(r.str("style"))) {
                typeName = t.get("REASONTYPENAME").getAsString();
            }
        }
        if (typeName == null) {
            throw new Fail(1001, "退单原因类型不存在");
        }
        String name = typeName;
        return o -> {
            JsonArray photos = photosOf(st, o, r.str("fileId"));
            LegacyEndpoints.update(st, o, row -> {
                row.addProperty("workOrderState", "10C");
                row.addProperty("workOrderStateName", "已退单");
                row.addProperty("cancelReasonType", name);
                row.addProperty("cancelReason", reason);
                row.add("cancelPhotos", photos);
            });
        };
    }

    // ------------------------------------------------------------------ delay, feedback, assistant

    private static Action delay(BackendState st, Req r) throws Fail {
        String delayTime = required(r, "delayTime");
        String reason = required(r, "reason");
        if (!time(delayTime, "delayTime").isAfter(LocalDateTime.now())) {
            throw new Fail(1001, "延期时间必须晚于当前时间");
        }
        return o -> LegacyEndpoints.update(st, o, row -> {
            row.addProperty("delayTime", delayTime);
            row.addProperty("delayReason", reason);
        });
    }

    /** Each feedback is added to the order's list with its time and photo. */
    private static Action feedback(BackendState st, Req r) throws Fail {
        String comments = required(r, "comments");
        return o -> {
            String photo = blankOr(r.str("picUserId"), "");
            if (!photo.isEmpty() && !"-1".equals(photo)) {
                photosOf(st, o, photo);
            }
            LegacyEndpoints.update(st, o, row -> {
                JsonArray list = row.has("feedbacks") ? row.getAsJsonArray("feedbacks") : new JsonArray();
                JsonObject f = new JsonObject();
                f.addProperty("time", AccountEndpoints.now());
                f.addProperty("comments", comments);
                f.addProperty("photo", photo);
                list.add(f);
                row.add("feedbacks", list);
            });
        };
    }

    /** The assistants whose name holds the text asked for. */
    private static JsonObject assistants(BackendState st, Req r) throws Fail {
        String name = blankOr(r.str("assistantperson"), "");
        JsonArray out = new JsonArray();
        for (JsonObject a : st.rows("legacyAssistants")) {
            if (a.get("STAFFNAME").getAsString().contains(name)) {
                out.add(Json.pick(a, "STAFFID", "STAFFNAME"));
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("PERSON", out);
        return answer;
    }

    private static Action assistant(BackendState st, Req r) throws Fail {
        String missionStaffId = required(r, "missionStaffId");
        JsonObject helper = null;
        for (JsonObject a : st.rows("legacyAssistants")) {
            if (missionStaffId.equals(a.get("STAFFID").getAsString())) {
                helper = a;
            }
        }
        if (helper == null) {
            throw new Fail(1001, "协同人员不存在");
        }
        LocalDateTime alert = time(required(r, "alterDate"), "alterDate");
        LocalDateTime limit = time(required(r, "limitDate"), "limitDate");
        if (!limit.isAfter(alert)) {
            throw new Fail(1001, "完成时间必须大于预警时间");
        }
        String name = helper.get("STAFFNAME").getAsString();
        return o -> LegacyEndpoints.update(st, o, row -> {
            row.addProperty("assistantStaffId", missionStaffId);
            row.addProperty("assistantStaffName", name);
            row.addProperty("assistantComments", blankOr(r.str("comments"), ""));
            row.addProperty("assistantAlertDate", r.str("alterDate"));
            row.addProperty("assistantLimitDate", r.str("limitDate"));
        });
    }

    // ------------------------------------------------------------------ precise appointment

    /**
     * The customer's contact and the visit window, the fields LegacyEndpoints answers for one
     * order's accurateSub/init: the order's appointment and the booked one.
     */
    private static JsonObject appointmentOf(JsonObject o) {
        JsonObject a = new JsonObject();
        a.addProperty("custName", str(o, "custName"));
        a.addProperty("addrName", str(o, "custAddress"));
        a.addProperty("phone", blankOr(str(o, "custPhone"), ""));
        a.addProperty("bespDate", str(o, "bespDate"));
        a.addProperty("eespDate", blankOr(str(o, "eespDate"), ""));
        if (!blankOr(str(o, "preBespDate"), "").isEmpty()) {
            a.addProperty("bespDate2", str(o, "preBespDate"));
            a.addProperty("eespDate2", str(o, "preEespDate"));
        }
        return a;
    }

    private static JsonObject appointmentBatchInit(BackendState st, Req r) throws Fail {
        JsonElement list = r.data.get("list");
        if (list == null || !list.isJsonArray()) {
            throw new Fail(2007, "请选择工单");
        }
        JsonArray out = new JsonArray();
        for (JsonElement e : list.getAsJsonArray()) {
            out.add(appointmentOf(LegacyEndpoints.order(st, e.getAsJsonObject().get("workOrderId").getAsLong())));
        }
        JsonObject answer = new JsonObject();
        answer.add("list", out);
        return answer;
    }

    private static Action appointment(BackendState st, Req r) throws Fail {
        String start = required(r, "besStartDate");
        String end = required(r, "besEndDate");
        if (!time(end, "besEndDate").isAfter(time(start, "besStartDate"))) {
            throw new Fail(1001, "预约结束时间必须晚于开始时间");
        }
        return o -> LegacyEndpoints.update(st, o, row -> {
            row.addProperty("preBespDate", start);
            row.addProperty("preEespDate", end);
        });
    }

    // ------------------------------------------------------------------ completion, resources

    private static Action completion(BackendState st, Req r) throws Fail {
        String comment = required(r, "reson_comment");
        return o -> {
            JsonArray photos = photosOf(st, o, r.str("picUserId"));
            if (photos.size() == 0) {
                throw new Fail(1001, "请上传照片");
            }
            LegacyEndpoints.update(st, o, row -> {
                row.addProperty("completionReason", blankOr(r.str("reason"), ""));
                row.addProperty("completionComment", comment);
                row.add("completionPhotos", photos);
            });
        };
    }

    /** The equipment of the number's area; the one whose port holds the number is current. */
    private static JsonObject equipment(BackendState st, Req r) throws Fail {
        String number = required(r, "queryNumber");
        JsonObject home = null;
        String port = null;
        for (JsonObject e : st.rows("legacyEquipment")) {
            for (JsonElement p : e.getAsJsonArray("ports")) {
                if (number.equals(str(p.getAsJsonObject(), "number"))) {
                    home = e;
                    port = p.getAsJsonObject().get("port").getAsString();
                }
            }
        }
        JsonArray out = new JsonArray();
        if (home != null) {
            for (JsonObject e : st.rows("legacyEquipment")) {
                if (e.get("areaId").equals(home.get("areaId"))) {
                    boolean current = e.get("equip").equals(home.get("equip"));
                    JsonObject item = new JsonObject();
                    item.addProperty("equip", e.get("equip").getAsString());
                    item.addProperty("port", current ? port : "");
                    item.addProperty("isCurrent", current ? "1" : "0");
                    out.add(item);
                }
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("res_equip_info", out);
        return answer;
    }

    private static JsonObject equip(BackendState st, String name) throws Fail {
        for (JsonObject e : st.rows("legacyEquipment")) {
            if (e.get("equip").getAsString().equals(name)) {
                return e;
            }
        }
        throw new Fail(1001, "设备不存在: " + name);
    }

    private static JsonObject freePorts(BackendState st, Req r) throws Fail {
        JsonArray out = new JsonArray();
        for (JsonElement p : equip(st, required(r, "new_equip")).getAsJsonArray("ports")) {
            if (blankOr(str(p.getAsJsonObject(), "number"), "").isEmpty()) {
                out.add(Json.pick(p.getAsJsonObject(), "port"));
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("res_port_info", out);
        return answer;
    }

    /** Moves the number from its old port to a free port of the new equipment; the order is marked. */
    private static JsonObject resChange(BackendState st, Req r) throws Fail {
        JsonObject o = LegacyEndpoints.orderByOrderId(st, r.lng("ORDERID"));
        if (LegacyEndpoints.isClosed(o) || Boolean.TRUE.equals(bool(o, "resChanged"))) {
            throw new Fail(1001, "该工单不能资源变更");
        }
        String number = required(r, "QUERYNUMBER");
        JsonObject oldEquip = equip(st, required(r, "OLDRESEQUIP"));
        String oldPort = required(r, "OLDRESPORT");
        JsonObject newEquip = equip(st, required(r, "NEWRESEQUIP"));
        String newPort = required(r, "NEWRESPORT");
        if (!number.equals(portNumber(oldEquip, oldPort))) {
            throw new Fail(1001, "原资源端口与号码不符");
        }
        if (!portNumber(newEquip, newPort).isEmpty()) {
            throw new Fail(1001, "新端口已被占用");
        }
        movePort(st, oldEquip, oldPort, "");
        movePort(st, newEquip, newPort, number);
        LegacyEndpoints.update(st, o, row -> {
            row.addProperty("resChanged", true);
            row.addProperty("resChangeReason", blankOr(r.str("UPDATEREASON"), ""));
            row.addProperty("resChangeComments", blankOr(r.str("COMMENTS"), ""));
        });
        return new JsonObject();
    }

    private static String portNumber(JsonObject equip, String port) throws Fail {
        for (JsonElement p : equip.getAsJsonArray("ports")) {
            if (port.equals(p.getAsJsonObject().get("port").getAsString())) {
                return blankOr(str(p.getAsJsonObject(), "number"), "");
            }
        }
        throw new Fail(1001, "端口不存在: " + port);
    }

    private static void movePort(BackendState st, JsonObject equip, String port, String number) {
        st.update("legacyEquipment", "equipId", equip.get("equipId").getAsLong(), row -> {
            for (JsonElement p : row.getAsJsonArray("ports")) {
                if (port.equals(p.getAsJsonObject().get("port").getAsString())) {
                    p.getAsJsonObject().addProperty("number", number);
                }
            }
        });
    }

    // ------------------------------------------------------------------ diagnostics, history

    /** The account's line: "1" up / "0" interrupted, diagnosed normal "0" or faulty "1" for the type asked. */
    private static JsonObject diagnose(BackendState st, Req r) throws Fail {
        String account = required(r, "account");
        String type = required(r, "diagnoseType");
        JsonObject line = null;
        for (JsonObject l : st.rows("legacyLineStates")) {
            if (account.equals(l.get("account").getAsString())) {
                line = l;
            }
        }
        boolean up = line != null && line.get("linkUp").getAsBoolean();
        JsonObject out = new JsonObject();
        out.addProperty("isExist", line == null ? "0" : "1");
        out.addProperty("lineState", up ? "1" : "0");
        out.addProperty("diagnoseResult", up ? "0" : "1");
        out.addProperty("diagnoseDesc", type + "：" + (line == null ? "未找到该账号" : line.get("desc").getAsString()));
        return out;
    }

    private static JsonObject contacts(BackendState st, Req r) throws Fail {
        long orderId = r.lng("orderId");
        JsonArray out = new JsonArray();
        for (JsonObject c : st.rows("legacyContacts")) {
            if (c.get("orderId").getAsLong() == orderId) {
                out.add(Json.pick(c, "name", "apartment", "time", "count"));
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("list", out);
        return answer;
    }

    /** The customer's earlier orders: those on the same service number, newest first. */
    private static JsonObject previousOrders(BackendState st, Req r) throws Fail {
        JsonObject o = LegacyEndpoints.orderByOrderId(st, r.lng("orderId"));
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject h : st.rows("legacyOrderHistory")) {
            if (h.get("accNbr").getAsString().equals(str(o, "accNbr"))) {
                found.add(h);
            }
        }
        found.sort((a, b) -> b.get("create_date").getAsString().compareTo(a.get("create_date").getAsString()));
        JsonArray out = new JsonArray();
        for (JsonObject h : found) {
            out.add(Json.pick(h, "tache_define", "party_name", "work_order_state", "create_date", "finish_date", "work_result"));
        }
        JsonObject answer = new JsonObject();
        answer.add("list", out);
        return answer;
    }

    /** A technical-assistance request is stored with the order and the order it came from. */
    private static Action tecSupport(BackendState st, Req r) throws Fail {
        String comments = required(r, "comments");
        LocalDateTime alert = time(required(r, "alterDate"), "alterDate");
        LocalDateTime limit = time(required(r, "limitDate"), "limitDate");
        if (!limit.isAfter(alert)) {
            throw new Fail(1001, "完成时间必须大于提醒时间");
        }
        return o -> {
            JsonObject req = new JsonObject();
            req.addProperty("workOrderId", o.get("workOrderId").getAsLong());
            req.addProperty("style", str(o, "style"));
            req.addProperty("staffId", r.lng("staffId"));
            req.addProperty("comments", comments);
            req.addProperty("alterDate", r.str("alterDate"));
            req.addProperty("limitDate", r.str("limitDate"));
            req.addProperty("time", AccountEndpoints.now());
            st.insert("legacyTecSupports", "tecSupportId", req);
        };
    }

    // ------------------------------------------------------------------ helpers

    private static JsonObject mine(BackendState st, long staffId, long workOrderId) throws Fail {
        JsonObject o = LegacyEndpoints.order(st, workOrderId);
        JsonElement owner = o.get("staffId");
        if (owner == null || owner.getAsLong() != staffId) {
            throw new Fail(1001, "该工单不在您的工单中");
        }
        return o;
    }

    private static JsonObject mineOpen(BackendState st, long staffId, long workOrderId) throws Fail {
        JsonObject o = mine(st, staffId, workOrderId);
        if (LegacyEndpoints.isClosed(o)) {
            throw new Fail(1001, "工单已结束");
        }
        return o;
    }

    private static List<Long> ids(String csv) throws Fail {
        List<Long> ids = new ArrayList<>();
        for (String s : blankOr(csv, "").split(",")) {
            if (!s.trim().isEmpty()) {
                try {
                    ids.add(Long.parseLong(s.trim()));
                } catch (NumberFormatException e) {
                    throw new Fail(2007, "参数错误: workOrderIdStr");
                }
            }
        }
        return ids;
    }

    private static LocalDateTime time(String s, String key) throws Fail {
        try {
            return LocalDateTime.parse(s.trim(), TIME);
        } catch (DateTimeParseException e) {
            throw new Fail(2007, "时间格式错误: " + key);
        }
    }

    private static String required(Req r, String key) throws Fail {
        String v = r.str(key);
        if (v == null || v.trim().isEmpty()) {
            throw new Fail(2007, "参数错误: " + key);
        }
        return v.trim();
    }

    private static Boolean bool(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsBoolean();
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static String blankOr(String s, String def) {
        return s == null || s.trim().isEmpty() ? def : s;
    }
}
