// Part of the replacement backend that stands in for the real server (which can't be had),
// for tests and the start command.
package com.welvitor.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Legacy ("shanghai") work orders, kept in the list "legacyOrders" with the field names of the
 * app's bean.workform.shanghai.WorkOrder; style "EOMS" (fault) or "IOM" (installation). Beside
 * those fields a row holds its owner (staffId, orgId), its hang-up flag (hangup "0"/"1"), whether
 * its resources were changed (resChanged), the customer's address and what the staff did to it
 * (acceptTime, departTime, signinTime with their addresses).
 *
 * An order moves through workOrderState "10N" (待签单) → "10A" (已签单) → "10D" (已出发) →
 * "10G" (已签到); the flags accepted / departed / signin say the same for the list screen. A
 * state starting with "10F" (replied) or "10C" (cancelled) closes the order.
 */
final class LegacyEndpoints {

    static final String ORDERS = "legacyOrders";
    private static final String API = "/MOBILE/api/client/";

    private LegacyEndpoints() {
    }

    static void register(BackendServer s) {
        BackendState st = s.state();
        s.on(API + "workorder/page", r -> page(st, r, r.str("isHangup")));
        s.on(API + "workorder/personalplan", r -> page(st, r, "0"));
        s.on(API + "workorder/detail", r -> detail(st, r));
        s.on(API + "workorder/accept", r -> accept(st, r));
        s.on(API + "workorder/depart", r -> r.data.has("workOrderId") ? depart(st, r, false) : sameVillage(st, r));
        s.on(API + "workorder/depart/for/gongke", r -> depart(st, r, true));
        s.on(API + "workorder/depart/cancel", r -> cancelDepart(st, r));
        s.on(API + "workorder/batch/depart", r -> batchDepart(st, r));
        s.on(API + "workorder/signin", r -> signin(st, r));
        s.on(API + "workorder/sign/cancel", r -> cancelSignin(st, r));
        s.on(API + "is/has/res/change", r -> hasResChange(st, r));
        s.on(API + "accurateSub/init", r -> subscribeInit(st, r));
        s.on(API + "accurateSub/submit", r -> subscribe(st, r));
        s.on(API + "workorderSchedule/page/query", r -> schedulePage(st, r));
        s.on(API + "workorderSchedule/detail/query", r -> scheduleDetail(st, r));
    }

    // ------------------------------------------------------------------ lists

    /** The WorkOrder fields a list row carries. */
    private static final String[] ITEM = {"workOrderId", "orderId", "orderCode", "orderTitle", "style",
        "workOrderState", "workOrderStateName", "workOrderTypeName", "tacheName", "serviceName", "accNbr", "account",
        "custName", "areaId", "xiaoQuId", "createDate", "bespDate", "preBespDate", "diagnoseType",
        "secondDispatchType", "isCpnFault", "isFaultPublic", "isNetFault", "lat", "lon", "accepted", "departed",
        "signin"};

    /**
     * The staff's open orders of the style and hang-up flag asked for, in the order orderByType
     * names (0 creation time, 1 appointment time, 2 state), one page of them.
     */
    private static JsonObject page(BackendState st, Req r, String hangup) throws Fail {
        JsonObject staff = staff(st, r.lng("staffId"));
        ownJob(st, staff, r.lng("jobId"));
        String style = required(r, "style");
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject o : st.rows(ORDERS)) {
            if (isOwner(o, staff) && style.equals(str(o, "style")) && !isClosed(o)
                    && ("1".equals(hangup) == "1".equals(str(o, "hangup")))) {
                items.add(o);
            }
        }
        String[] keys = {"createDate", "bespDate", "workOrderState"};
        String key = keys[Math.max(0, Math.min(2, r.intOr("orderByType", 0)))];
        items.sort(Comparator.comparing(o -> String.valueOf(str(o, key))));
        int pageIndex = Math.max(1, r.intOr("pageIndex", 1));
        int pageSize = Math.max(1, r.intOr("pageSize", 10));
        int from = Math.min(items.size(), (pageIndex - 1) * pageSize);
        int to = Math.min(items.size(), from + pageSize);
        JsonArray list = new JsonArray();
        for (JsonObject o : items.subList(from, to)) {
            list.add(Json.pick(o, ITEM));
        }
        JsonObject out = new JsonObject();
        out.addProperty("totalCount", items.size());
        out.add("workOrderList", list);
        return out;
    }

    /** The order's detail in groups of name / value pairs. */
    private static JsonObject detail(BackendState st, Req r) throws Fail {
        JsonObject staff = staff(st, r.lng("staffId"));
        JsonObject o = r.intOr("workOrderId", 0) != 0 ? order(st, r.lng("workOrderId")) : orderByOrderId(st, r.lng("orderId"));
        if (!isOwner(o, staff)) {
            throw new Fail(1001, "无权查看该工单");
        }
        JsonArray groups = new JsonArray();
        groups.add(group("工单信息", o, "订单编号", "orderCode", "工单标题", "orderTitle", "工单类型", "workOrderTypeName",
                "业务类型", "serviceName", "当前环节", "tacheName", "工单状态", "workOrderStateName", "派单时间", "createDate",
                "预约时间", "bespDate", "精准预约时间", "preBespDate"));
        groups.add(group("客户信息", o, "客户名称", "custName", "业务号码", "accNbr", "宽带账号", "account", "装机地址",
                "custAddress"));
        groups.add(group("处理过程", o, "签单时间", "acceptTime", "出发时间", "departTime", "出发位置", "departAddress",
                "签到时间", "signinTime", "签到位置", "signinAddress"));
        JsonObject out = new JsonObject();
        out.add("groups", groups);
        return out;
    }

    private static JsonObject group(String headline, JsonObject o, String... nameKeyPairs) {
        JsonArray details = new JsonArray();
        for (int i = 0; i < nameKeyPairs.length; i += 2) {
            JsonObject d = new JsonObject();
            d.addProperty("name", nameKeyPairs[i]);
            String v = str(o, nameKeyPairs[i + 1]);
            d.addProperty("value", v == null ? "" : v);
            details.add(d);
        }
        JsonObject g = new JsonObject();
        g.addProperty("headline", headline);
        g.add("details", details);
        return g;
    }

    // ------------------------------------------------------------------ actions

    private static JsonObject accept(BackendState st, Req r) throws Fail {
        JsonObject o = mineOpen(st, r);
        if (!"10N".equals(str(o, "workOrderState"))) {
            throw new Fail(1001, "工单已签单");
        }
        update(st, o, row -> {
            state(row, "10A");
            row.addProperty("acceptTime", AccountEndpoints.now());
            row.addProperty("acceptAddress", blankOr(r.str("address"), ""));
        });
        return new JsonObject();
    }

    /** "1" when the staff has already departed for another open order in the order's village. */
    private static JsonObject sameVillage(BackendState st, Req r) throws Fail {
        JsonObject staff = staff(st, r.lng("staffId"));
        JsonObject o = orderByOrderId(st, r.lng("orderId"));
        String village = str(o, "xiaoQuId");
        boolean same = false;
        for (JsonObject other : st.rows(ORDERS)) {
            if (isOwner(other, staff) && !isClosed(other) && bool(other, "departed") && village != null
                    && village.equals(str(other, "xiaoQuId"))
                    && other.get("orderId").getAsLong() != o.get("orderId").getAsLong()) {
                same = true;
            }
        }
        JsonObject out = new JsonObject();
        out.addProperty("isSame", same ? "1" : "0");
        return out;
    }

    /** Departure of an accepted order; the 公客 path takes only orders of diagnose type "3". */
    private static JsonObject depart(BackendState st, Req r, boolean gongKe) throws Fail {
        JsonObject o = mineOpen(st, r);
        if (gongKe != "3".equals(str(o, "diagnoseType"))) {
            throw new Fail(1001, gongKe ? "非公客工单" : "公客工单请走公客出发");
        }
        checkDepart(o);
        update(st, o, row -> departed(row, r));
        return new JsonObject();
    }

    private static void checkDepart(JsonObject o) throws Fail {
        if (!bool(o, "accepted")) {
            throw new Fail(1001, "请先签单");
        }
        if (bool(o, "departed")) {
            throw new Fail(1001, "工单已出发");
        }
    }

    private static void departed(JsonObject row, Req r) {
        state(row, "10D");
        row.addProperty("departTime", AccountEndpoints.now());
        row.addProperty("departAddress", blankOr(r.str("address"), ""));
        row.addProperty("departIsFaul", blankOr(r.str("isFaul"), "0"));
    }

    /** Each listed order departs on its own; the answer names the orders that did and didn't. */
    private static JsonObject batchDepart(BackendState st, Req r) throws Fail {
        JsonObject staff = staff(st, r.lng("staffId"));
        JsonElement list = r.data.get("list");
        if (list == null || !list.isJsonArray() || list.getAsJsonArray().size() == 0) {
            throw new Fail(2007, "请选择工单");
        }
        List<String> success = new ArrayList<>();
        List<String> error = new ArrayList<>();
        for (JsonElement e : list.getAsJsonArray()) {
            long id = e.getAsJsonObject().get("workOrderId").getAsLong();
            JsonObject o = st.row(ORDERS, "workOrderId", id);
            try {
                if (o == null || !isOwner(o, staff) || isClosed(o)) {
                    throw new Fail(1001, "工单不存在");
                }
                checkDepart(o);
                update(st, o, row -> departed(row, r));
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

    private static JsonObject cancelDepart(BackendState st, Req r) throws Fail {
        JsonObject o = mineOpen(st, r);
        if (!bool(o, "departed") || bool(o, "signin")) {
            throw new Fail(1001, bool(o, "signin") ? "已签到，不能撤销出发" : "工单未出发");
        }
        update(st, o, row -> {
            state(row, "10A");
            row.addProperty("cancelDepartReason", blankOr(r.str("cancelReason"), ""));
        });
        return new JsonObject();
    }

    private static JsonObject signin(BackendState st, Req r) throws Fail {
        JsonObject o = mineOpen(st, r);
        if (!bool(o, "departed")) {
            throw new Fail(1001, "请先出发");
        }
        if (bool(o, "signin")) {
            throw new Fail(1001, "工单已签到");
        }
        if (blankOr(r.str("address"), "").isEmpty()) {
            throw new Fail(2007, "签到位置不能为空");
        }
        update(st, o, row -> {
            state(row, "10G");
            row.addProperty("signinTime", AccountEndpoints.now());
            row.addProperty("signinAddress", r.str("address"));
            row.addProperty("signinIsFaul", blankOr(r.str("isFaul"), "0"));
        });
        return new JsonObject();
    }

    private static JsonObject cancelSignin(BackendState st, Req r) throws Fail {
        JsonObject o = mineOpen(st, r);
        if (!bool(o, "signin")) {
            throw new Fail(1001, "工单未签到");
        }
        update(st, o, row -> {
            state(row, "10D");
            row.addProperty("cancelSigninReason", blankOr(r.str("cancelReason"), ""));
        });
        return new JsonObject();
    }

    /** Success while the order's resources have not been changed yet. */
    private static JsonObject hasResChange(BackendState st, Req r) throws Fail {
        JsonObject o = orderByOrderId(st, r.lng("ORDERID"));
        if (bool(o, "resChanged")) {
            throw new Fail(1001, "该工单已资源变更");
        }
        return new JsonObject();
    }

    // ------------------------------------------------------------------ precise appointment (精准预约)

    /** The customer and the order's appointment: asked-for visit, then the booked window if any. */
    private static JsonObject subscribeInit(BackendState st, Req r) throws Fail {
        JsonObject o = order(st, r.lng("workOrderId"));
        JsonObject sub = new JsonObject();
        sub.addProperty("custName", str(o, "custName"));
        sub.addProperty("addrName", str(o, "custAddress"));
        sub.addProperty("phone", blankOr(str(o, "custPhone"), ""));
        sub.addProperty("bespDate", str(o, "bespDate"));
        sub.addProperty("eespDate", blankOr(str(o, "eespDate"), ""));
        if (!blankOr(str(o, "preBespDate"), "").isEmpty()) {
            sub.addProperty("bespDate2", str(o, "preBespDate"));
            sub.addProperty("eespDate2", str(o, "preEespDate"));
        }
        JsonObject out = new JsonObject();
        out.add("AccurateSubscribe", sub);
        return out;
    }

    /** Books the visit window on an open order of the staff. */
    private static JsonObject subscribe(BackendState st, Req r) throws Fail {
        JsonObject o = mineOpen(st, r);
        String start = required(r, "besStartDate");
        String end = required(r, "besEndDate");
        update(st, o, row -> {
            row.addProperty("preBespDate", start);
            row.addProperty("preEespDate", end);
        });
        return new JsonObject();
    }

    // ------------------------------------------------------------------ schedule (progress) query

    private static final String[] BUSSI_TYPES = {"", "新装", "变更", "拆除"};
    private static final int[] PERIOD_MONTHS = {0, 1, 3, 6, 12};

    /**
     * Orders of the style whose code, number and customer name contain what was typed (at least
     * one of them), created within the period (1 one month, 2 three, 3 six, 4 twelve, 5 all) and,
     * for IOM, of the business type (1 新装, 2 变更, 3 拆除, 0 all). An EOMS row is named by its
     * workOrderId, an IOM row by its orderId.
     */
    private static JsonObject schedulePage(BackendState st, Req r) throws Fail {
        String style = required(r, "style");
        String code = blankOr(r.str("faultOrderCode"), "").trim();
        String number = blankOr(r.str("serviceNo"), "").trim();
        String cust = blankOr(r.str("custName"), "").trim();
        if (code.isEmpty() && number.isEmpty() && cust.isEmpty()) {
            throw new Fail(2007, "请输入查询条件");
        }
        int period = r.intOr("faultOrderHappenDate", 5);
        String since = period >= 1 && period <= 4
                ? java.time.LocalDateTime.now().minusMonths(PERIOD_MONTHS[period]).toString().replace('T', ' ') : "";
        int bussiType = r.intOr("bussiType", 0);
        String type = bussiType >= 1 && bussiType <= 3 ? BUSSI_TYPES[bussiType] : null;
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject o : st.rows(ORDERS)) {
            if (style.equals(str(o, "style")) && blankOr(str(o, "orderCode"), "").contains(code)
                    && blankOr(str(o, "accNbr"), "").contains(number) && blankOr(str(o, "custName"), "").contains(cust)
                    && blankOr(str(o, "createDate"), "").compareTo(since) >= 0
                    && (type == null || type.equals(str(o, "workOrderTypeName")))) {
                JsonObject item = new JsonObject();
                item.addProperty("workOrderId", str(o, "IOM".equals(style) ? "orderId" : "workOrderId"));
                item.add("workOrderCode", o.get("orderCode"));
                item.add("serviceNo", o.get("accNbr"));
                item.add("custName", o.get("custName"));
                item.addProperty("style", style);
                items.add(item);
            }
        }
        int pageIndex = Math.max(1, r.intOr("pageIndex", 1));
        int pageSize = Math.max(1, r.intOr("pageSize", 9));
        int from = Math.min(items.size(), (pageIndex - 1) * pageSize);
        JsonObject out = new JsonObject();
        out.add("workOrderList", Json.array(items.subList(from, Math.min(items.size(), from + pageSize))));
        return out;
    }

    /**
     * The order's stages, one array each. EOMS (by workOrderId): current stage, 受理, 处理 (the
     * staff's own sign-for, departure and sign-in, then the stored records), 确认, 回访. IOM (by
     * orderId): current stage, 受理, 资源调度, 区县施工, 市政施工, 装维施工 (the staff's own actions
     * first), 施工确认; each construction stage starts with its state row.
     */
    private static JsonObject scheduleDetail(BackendState st, Req r) throws Fail {
        boolean iom = "IOM".equals(r.str("style"));
        JsonObject o = iom ? orderByOrderId(st, r.lng("orderId")) : order(st, r.lng("workOrderId"));
        JsonObject owner = st.staff(o.get("staffId").getAsLong());
        JsonArray own = new JsonArray();
        String[][] actions = {{"acceptTime", "签单"}, {"departTime", "出发"}, {"signinTime", "签到"}};
        String prefix = iom ? "wfmSg" : "faultOrderDeal";
        for (String[] action : actions) {
            if (str(o, action[0]) != null) {
                JsonObject rec = new JsonObject();
                rec.addProperty(prefix + "or", owner.get("staffName").getAsString());
                rec.addProperty(prefix + "Phone", owner.get("mobile").getAsString());
                rec.addProperty(prefix + "Time", str(o, action[0]));
                rec.addProperty(prefix + "GetTime", str(o, "createDate"));
                rec.addProperty(prefix + "Mark", action[1]);
                if (iom) {
                    rec.addProperty("wfmSgIsMajor", "Y");
                }
                own.add(rec);
            }
        }
        JsonObject accept = new JsonObject();
        accept.addProperty("acceptor", blankOr(str(o, "acceptor"), ""));
        accept.addProperty("acceptTime", str(o, "createDate"));
        JsonArray acceptStage = new JsonArray();
        acceptStage.add(accept);
        JsonArray stages = new JsonArray();
        JsonObject current = new JsonObject();
        JsonArray currentStage = new JsonArray();
        currentStage.add(current);
        stages.add(currentStage);
        stages.add(acceptStage);
        if (!iom) {
            own.addAll(records(o, "dealRecords"));
            stages.add(own);
            stages.add(records(o, "confirmRecords"));
            stages.add(records(o, "verifyRecords"));
            current.addProperty("faultOrderCurrentTacheOrder", records(o, "verifyRecords").size() > 0 ? "4"
                    : records(o, "confirmRecords").size() > 0 ? "3" : "2");
        } else {
            own.addAll(records(o, "wfmSgRecords"));
            JsonArray qxsg = records(o, "qxsgRecords");
            JsonArray szxsg = records(o, "szxsgRecords");
            JsonArray sgqr = records(o, "sgqrRecords");
            stages.add(records(o, "dispatchRecords"));
            stages.add(construction(qxsg, "iomQxsgor", !sgqr.isEmpty()));
            stages.add(construction(szxsg, "iomSzxsgor", !sgqr.isEmpty()));
            stages.add(construction(own, "wfmSgor", !sgqr.isEmpty()));
            stages.add(sgqr);
            current.addProperty("orderCurrentTacheOrder", !sgqr.isEmpty() ? "4"
                    : qxsg.size() + szxsg.size() + own.size() > 0 ? "3"
                    : records(o, "dispatchRecords").size() > 0 ? "2" : "1");
        }
        JsonObject out = new JsonObject();
        out.add("workOrderList", stages);
        return out;
    }

    /** A construction stage: its state row ("1" done, "0" in progress), then its records (a blank one when none). */
    private static JsonArray construction(JsonArray records, String dealorKey, boolean done) {
        JsonArray stage = new JsonArray();
        JsonObject state = new JsonObject();
        state.addProperty("state", done ? "1" : "0");
        stage.add(state);
        if (records.isEmpty()) {
            JsonObject none = new JsonObject();
            none.addProperty(dealorKey, "");
            stage.add(none);
        }
        stage.addAll(records);
        return stage;
    }

    private static JsonArray records(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray().deepCopy() : new JsonArray();
    }

    // ------------------------------------------------------------------ helpers

    private static final String[][] STATES = {{"10N", "待签单"}, {"10A", "已签单"}, {"10D", "已出发"}, {"10G", "已签到"}};

    /** Sets the state code, its name and the list flags that follow from it. */
    private static void state(JsonObject row, String code) {
        int step = 0;
        for (int i = 0; i < STATES.length; i++) {
            if (STATES[i][0].equals(code)) {
                step = i;
            }
        }
        row.addProperty("workOrderState", code);
        row.addProperty("workOrderStateName", STATES[step][1]);
        row.addProperty("accepted", step >= 1);
        row.addProperty("departed", step >= 2);
        row.addProperty("signin", step >= 3);
    }

    static JsonObject order(BackendState st, long workOrderId) throws Fail {
        JsonObject o = st.row(ORDERS, "workOrderId", workOrderId);
        if (o == null) {
            throw new Fail(1001, "工单不存在");
        }
        return o;
    }

    static JsonObject orderByOrderId(BackendState st, long orderId) throws Fail {
        JsonObject o = st.row(ORDERS, "orderId", orderId);
        if (o == null) {
            throw new Fail(1001, "工单不存在");
        }
        return o;
    }

    /** The request's order (workOrderId), when it is an open order of the request's staff. */
    private static JsonObject mineOpen(BackendState st, Req r) throws Fail {
        JsonObject staff = staff(st, r.lng("staffId"));
        JsonObject o = order(st, r.lng("workOrderId"));
        if (!isOwner(o, staff)) {
            throw new Fail(1001, "该工单不在您的工单中");
        }
        if (isClosed(o)) {
            throw new Fail(1001, "工单已结束");
        }
        return o;
    }

    static void update(BackendState st, JsonObject o, java.util.function.Consumer<JsonObject> change) {
        st.update(ORDERS, "workOrderId", o.get("workOrderId").getAsLong(), change);
    }

    private static boolean isOwner(JsonObject o, JsonObject staff) {
        JsonElement owner = o.get("staffId");
        return owner != null && !owner.isJsonNull() && owner.getAsLong() == staff.get("staffId").getAsLong();
    }

    static boolean isClosed(JsonObject o) {
        String s = blankOr(str(o, "workOrderState"), "");
        return s.startsWith("10F") || s.startsWith("10C");
    }

    private static JsonObject staff(BackendState st, long staffId) throws Fail {
        JsonObject staff = st.staff(staffId);
        if (staff == null) {
            throw new Fail(1001, "员工不存在");
        }
        return staff;
    }

    private static void ownJob(BackendState st, JsonObject staff, long jobId) throws Fail {
        for (JsonObject job : st.jobsOf(staff.get("staffId").getAsLong())) {
            if (job.get("jobId").getAsLong() == jobId) {
                return;
            }
        }
        throw new Fail(1001, "岗位不存在");
    }

    private static String required(Req r, String key) throws Fail {
        String v = r.str(key);
        if (v == null || v.trim().isEmpty()) {
            throw new Fail(2007, "参数错误: " + key);
        }
        return v;
    }

    private static boolean bool(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && !e.isJsonNull() && e.getAsBoolean();
    }

    private static String str(JsonObject o, String key) {
        return FaultEndpoints.str(o, key);
    }

    private static String blankOr(String v, String def) {
        return v == null || v.trim().isEmpty() ? def : v;
    }
}
