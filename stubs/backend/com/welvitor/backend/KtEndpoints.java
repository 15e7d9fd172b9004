// Part of the replacement backend that stands in for the real server (which can't be had),
// for tests and the start command.
package com.welvitor.backend;

import static com.welvitor.backend.FaultEndpoints.blankOr;
import static com.welvitor.backend.FaultEndpoints.intOf;
import static com.welvitor.backend.FaultEndpoints.isOwner;
import static com.welvitor.backend.FaultEndpoints.orgsOf;
import static com.welvitor.backend.FaultEndpoints.ownJob;
import static com.welvitor.backend.FaultEndpoints.page;
import static com.welvitor.backend.FaultEndpoints.required;
import static com.welvitor.backend.FaultEndpoints.staff;
import static com.welvitor.backend.FaultEndpoints.staffByUsername;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Set;

/**
 * Installation ("kt", project iom) work orders, kept in the list "ktOrders" under the field names
 * the app reads. An order sits in one pool: "claim" (waiting to be claimed by a staff of its org),
 * "public" (its org's shared pool), "private" (a staff's own to-do list, owner in staffId) or
 * "rob" (back in the grab queue after a grabbed order was given back). WorkOrderState is "N"
 * (not accepted), "2" (accepted), "C" (replied, closed) or "X" (returned, closed); OrderState is
 * the text the lists show. Each order carries its customer order ("orderInfo"), its steps
 * ("steps"), its resources ("resources"), the MAC fields its reply asks for ("macs") and its flow
 * history ("procedure"), to which every action adds a step. A seeded order may give its
 * CreateDate as "createdMinutesAgo" instead; it is fixed when the state is first read.
 * Orders of the dedicated lists (those with a "line", kept by KtLineEndpoints) stay out of the
 * to-do, older, public and claim lists here.
 */
final class KtEndpoints {

    static final String ORDERS = "ktOrders";
    private static final String API = "/MOBILE/api/client/";
    private static final String NOT_ACCEPTED = "N";
    private static final String ACCEPTED = "2";
    private static final String IPTV_STEP = "1818";
    private static final Set<String> SEGMENT_STATES = Set.of("我已接单", "已到达");

    private static final String[] LIST_ITEM = {"WorkOrderID", "OrderCode", "ServiceName", "AccNbr", "CustName",
        "OrderID", "ContactPhone", "Address", "WorkOrderType", "BokTime", "ExtState", "CreateDate", "AlertState",
        "WorkOrderCode", "iptvExists", "OrderSourceCode", "OrderSourceDesc", "bigDataCount", "tacheDefineId",
        "tacheDefineName", "iptvOldMac", "markNumber", "acceptDate", "onlineOrNot"};

    private KtEndpoints() {
    }

    static void register(BackendServer s) {
        BackendState st = s.state();
        fixCreateDates(st);
        s.on(API + "xj/kt/private/page", r -> privatePage(st, r));
        s.on(API + "xj/kt/public/page", r -> publicPage(st, r));
        s.on(API + "xj/kt/workorder/page", r -> workOrderPage(st, r));
        s.on(API + "xj/kt/workorder/detail", r -> detail(st, r));
        s.on(API + "xj/kt/workorder/barrier/detail", r -> shortDetail(st, r));
        s.on(API + "xj/kt/private/procedure", r -> procedure(st, r));
        s.on(API + "xj/kt/claim/page", r -> claimPage(st, r));
        s.on(API + "xj/kt/order/accept", r -> accept(st, r));
        s.on(API + "xj/kt/replyorder/submit", r -> reply(st, r));
        s.on(API + "xj/kt/cancelorder/reason/query", r -> reasons(st, r, "ktCancelReasons", "CANCEL_REASON_LIST"));
        s.on(API + "xj/kt/cancelorder/submit", r -> cancelOrder(st, r));
        s.on(API + "xj/kt/jiankong/reason/query", r -> reasons(st, r, "ktMonitorReasons", "ReasonList"));
        s.on(API + "xj/kt/workorder/return", r -> returnOrder(st, r));
        s.on(API + "xj/WorkOrderKtReadMac/readMac", r -> readMac(st, r));
        s.on(API + "xj/zy/feedback/query", r -> feedbackList(st, r));
        s.on(API + "tj/kt/entry", r -> entry(st, r));
        s.onBare("/MOBILE/api/frame/app/ZhuangWeiApp", r -> usage(st, r));
    }

    private static void fixCreateDates(BackendState st) {
        for (JsonObject o : st.rows(ORDERS)) {
            if (o.has("createdMinutesAgo")) {
                String created = format(new Date(System.currentTimeMillis() - o.get("createdMinutesAgo").getAsLong() * 60000));
                update(st, o, row -> {
                    row.remove("createdMinutesAgo");
                    row.addProperty("CreateDate", created);
                });
            }
        }
    }

    // ------------------------------------------------------------------ lists

    /** My to-do list; ywNumber (the search box) keeps the orders whose service number holds it. */
    private static JsonObject privatePage(BackendState st, Req r) throws Fail {
        JsonObject staff = staffByUsername(st, r.str("username"));
        ownJob(st, staff, r.lng("jobId"));
        String search = blankOr(r.str("ywNumber"), "").trim();
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject o : openOrdersOf(st, staff)) {
            if (str(o, "AccNbr").contains(search)) {
                items.add(Json.pick(o, LIST_ITEM));
            }
        }
        return page(items, r);
    }

    /** The older list: the same open orders, in the fields its screen reads. */
    private static JsonObject workOrderPage(BackendState st, Req r) throws Fail {
        JsonObject staff = staffByUsername(st, r.str("username"));
        ownJob(st, staff, r.lng("jobId"));
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject o : openOrdersOf(st, staff)) {
            items.add(Json.pick(o, "WorkOrderID", "OrderCode", "ServiceName", "AccNbr", "CustName", "CustLinkPerson",
                    "CustLinkPhone", "TacheName", "TacheCode", "Address", "SlaTime", "WorkOrderType", "CreateDate"));
        }
        return page(items, r);
    }

    /** The public pool of the job's org. */
    private static JsonObject publicPage(BackendState st, Req r) throws Fail {
        JsonObject staff = staffByUsername(st, r.str("username"));
        long orgId = ownJob(st, staff, r.lng("jobId")).get("orgId").getAsLong();
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject o : poolOf(st, "public", orgId)) {
            JsonObject item = Json.pick(o, "WorkOrderID", "OrderCode", "ServiceName", "AccNbr", "CustName",
                    "CustLinkPerson", "CustLinkPhone", "TacheName", "TacheCode", "Address", "SlaTime", "WorkOrderType",
                    "CreateDate", "AlertState");
            item.add("OrderId", o.get("OrderID"));
            items.add(item);
        }
        return page(items, r);
    }

    private static List<JsonObject> openOrdersOf(BackendState st, JsonObject staff) {
        long staffId = staff.get("staffId").getAsLong();
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject o : st.rows(ORDERS)) {
            if ("private".equals(str(o, "pool")) && isOwner(o, staffId) && !isClosed(o) && !o.has("line")) {
                mine.add(o);
            }
        }
        return mine;
    }

    private static List<JsonObject> poolOf(BackendState st, String pool, long orgId) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject o : st.rows(ORDERS)) {
            if (pool.equals(str(o, "pool")) && o.get("orgId").getAsLong() == orgId && !o.has("line")) {
                rows.add(o);
            }
        }
        return rows;
    }

    // ------------------------------------------------------------------ one order

    /** The full detail: the customer order, the order's steps and its resources. */
    private static JsonObject detail(BackendState st, Req r) throws Fail {
        JsonObject o = order(st, r.lng("WorkOrderID"));
        if (!str(o, "OrderID").equals(r.str("OrderID"))) {
            throw new Fail(1001, "工单与订单不符");
        }
        JsonObject info = o.getAsJsonObject("orderInfo").deepCopy();
        info.addProperty("gdzt", str(o, "OrderState"));
        JsonArray orders = new JsonArray();
        orders.add(info);
        JsonArray resources = new JsonArray();
        resources.add(o.getAsJsonObject("resources"));
        JsonObject out = new JsonObject();
        out.add("OrderList", orders);
        out.add("WorkOrderList", o.getAsJsonArray("steps"));
        out.add("ResourceList", resources);
        return out;
    }

    /** The short detail (WorkOrderDetailKtActivity). */
    private static JsonObject shortDetail(BackendState st, Req r) throws Fail {
        staff(st, r.lng("staffId"));
        JsonObject o = order(st, r.lng("WorkOrderID"));
        JsonObject d = Json.pick(o, "OrderCode", "ServiceName", "AccNbr", "CustName", "ContactPhone", "Address",
                "BokTime", "CustLinkPerson", "CustLinkPhone");
        d.add("CustOrderCode", o.getAsJsonObject("orderInfo").get("khddbm"));
        d.addProperty("AcceptDate", blankOr(str(o, "acceptDate"), ""));
        d.addProperty("Comments", blankOr(str(o, "AcceptComment"), ""));
        JsonObject owner = o.get("staffId").isJsonNull() ? null : st.staff(o.get("staffId").getAsLong());
        d.addProperty("AcceptStaff", owner == null ? "" : owner.get("staffName").getAsString());
        JsonObject out = new JsonObject();
        out.add("workorderDetail", d);
        return out;
    }

    /** The flow history of the customer order OrderCode. */
    private static JsonObject procedure(BackendState st, Req r) throws Fail {
        JsonObject o = byOrderCode(st, r.str("OrderCode"));
        if (o == null) {
            throw new Fail(1001, "订单不存在");
        }
        JsonObject out = new JsonObject();
        out.add("OrderProcedureList", o.getAsJsonArray("procedure"));
        return out;
    }

    /** The feedback given on the order (xj/workorder/feedback), oldest first. */
    private static JsonObject feedbackList(BackendState st, Req r) throws Fail {
        staff(st, r.lng("StaffId"));
        JsonObject o = order(st, r.lng("WorkOrderID"));
        JsonArray list = new JsonArray();
        for (JsonObject fb : st.rows("orderFeedbacks")) {
            if ("iom".equals(str(fb, "project")) && fb.get("WorkOrderID").getAsLong() == o.get("WorkOrderID").getAsLong()) {
                JsonObject item = new JsonObject();
                item.addProperty("TrackContent", str(fb, "state") + "：" + str(fb, "reportContent"));
                item.add("TrackStaffName", st.staff(fb.get("staffId").getAsLong()).get("staffName"));
                item.add("TrackDate", fb.get("feedbackDate"));
                list.add(item);
            }
        }
        JsonObject out = new JsonObject();
        out.add("RETURN_LIST", list);
        return out;
    }

    /**
     * 用户习惯 (not enveloped): the usage records stored for the service number Number, without
     * the number, as {flag:"success", ListDara:[...]}; flag "fail" when it has none.
     */
    private static JsonObject usage(BackendState st, Req r) {
        String number = blankOr(r.str("Number"), "").trim();
        JsonArray records = new JsonArray();
        for (JsonObject u : st.rows("usageRecords")) {
            if (number.equals(str(u, "Number"))) {
                u.remove("Number");
                records.add(u);
            }
        }
        JsonObject out = new JsonObject();
        out.addProperty("flag", records.size() == 0 ? "fail" : "success");
        out.add("ListDara", records);
        return out;
    }

    /** What the network reads back from the order's ONU. */
    private static JsonObject readMac(BackendState st, Req r) throws Fail {
        JsonObject o = order(st, r.lng("WorkOrderID"));
        String mac = blankOr(str(o, "onuMac"), "");
        JsonObject out = new JsonObject();
        out.addProperty("speedResult", mac.isEmpty() ? "未读取到终端MAC，请检查光猫是否上线"
                : "账号 " + str(o, "AccNbr") + " 终端在线，MAC：" + mac);
        return out;
    }

    // ------------------------------------------------------------------ claim/page operations

    private static JsonObject claimPage(BackendState st, Req r) throws Fail {
        String type = r.str("QueryType");
        if (type == null) {
            throw new Fail(2007, "参数错误: QueryType");
        }
        switch (type) {
            case "QueryClaimWorkOrder":
                return claimList(st, r);
            case "CalimOper":
                return claim(st, r);
            case "CancelClaimOper":
                return cancelClaim(st, r);
            case "ktReturnOrder":
                return speedTest(st, r);
            default:
                throw new Fail(2007, "未知的操作类型: " + type);
        }
    }

    /** The claim pool of the job's org, oldest first. */
    private static JsonObject claimList(BackendState st, Req r) throws Fail {
        JsonObject staff = staffByUsername(st, r.str("username"));
        long orgId = ownJob(st, staff, r.lng("jobId")).get("orgId").getAsLong();
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject o : poolOf(st, "claim", orgId)) {
            items.add(Json.pick(o, LIST_ITEM));
        }
        items.sort((a, b) -> str(a, "CreateDate").compareTo(str(b, "CreateDate")));
        return page(items, r);
    }

    /** Claim: the order leaves the claim pool and goes, not yet accepted, to the staff's list. */
    private static JsonObject claim(BackendState st, Req r) throws Fail {
        JsonObject staff = staff(st, r.lng("StaffId"));
        long staffId = staff.get("staffId").getAsLong();
        JsonObject o = order(st, r.lng("WorkOrderID"));
        if (!"claim".equals(str(o, "pool"))) {
            throw new Fail(1001, "工单已被认领");
        }
        if (!orgsOf(st, staffId).contains(o.get("orgId").getAsLong())) {
            throw new Fail(1001, "非本班组工单，不能认领");
        }
        update(st, o, row -> {
            row.addProperty("pool", "private");
            row.addProperty("staffId", staffId);
            row.addProperty("WorkOrderState", NOT_ACCEPTED);
            row.addProperty("OrderState", "已认领");
            row.addProperty("ClaimTime", AccountEndpoints.now());
            log(st, row, "认领", staff);
        });
        return new JsonObject();
    }

    /** Cancel a claim: a claimed order of my list that is not under way goes back to the pool. */
    private static JsonObject cancelClaim(BackendState st, Req r) throws Fail {
        JsonObject staff = staff(st, r.lng("StaffId"));
        JsonObject o = mineOpen(st, r.lng("WorkOrderID"), staff.get("staffId").getAsLong());
        if (!o.has("ClaimTime")) {
            throw new Fail(1001, "该工单不是认领的工单");
        }
        if (!NOT_ACCEPTED.equals(str(o, "WorkOrderState"))) {
            throw new Fail(1001, "工单已在处理中，不能取消认领");
        }
        update(st, o, row -> {
            row.addProperty("pool", "claim");
            row.add("staffId", JsonNull.INSTANCE);
            row.addProperty("OrderState", "待认领");
            row.remove("ClaimTime");
            log(st, row, "取消认领", staff);
        });
        return new JsonObject();
    }

    /** The speed test the reply screen asks for: the signed bandwidth against what was measured. */
    private static JsonObject speedTest(BackendState st, Req r) throws Fail {
        JsonObject o = order(st, r.lng("WorkOrderID"));
        String bandwidth = blankOr(str(o, "bandwidth"), "");
        String result;
        if (bandwidth.isEmpty()) {
            result = "不需要测速";
        } else {
            double signed = Double.parseDouble(bandwidth.replace("M", ""));
            double measured = Double.parseDouble(str(o, "measuredSpeed").replace("M", ""));
            result = "账号 " + str(o, "AccNbr") + " 签约带宽 " + bandwidth + "，实测下行 " + str(o, "measuredSpeed")
                    + "，" + (measured >= signed * 0.8 ? "速率达标" : "速率不达标");
        }
        JsonObject log = new JsonObject();
        log.add("WorkOrderID", o.get("WorkOrderID"));
        log.addProperty("phoneNum", blankOr(r.str("phoneNum"), ""));
        log.addProperty("result", result);
        log.addProperty("testTime", AccountEndpoints.now());
        st.insert("speedTests", "testId", log);
        JsonObject out = new JsonObject();
        out.addProperty("speedResult", result);
        return out;
    }

    // ------------------------------------------------------------------ accept, reply, return

    /** Accept: a not-accepted order of my list or of my org's public pool. */
    private static JsonObject accept(BackendState st, Req r) throws Fail {
        JsonObject staff = staff(st, r.lng("staffId"));
        long staffId = staff.get("staffId").getAsLong();
        JsonObject o = order(st, r.lng("WorkOrderID"));
        boolean mine = "private".equals(str(o, "pool")) && isOwner(o, staffId);
        boolean fromPublic = "public".equals(str(o, "pool")) && orgsOf(st, staffId).contains(o.get("orgId").getAsLong());
        if (!mine && !fromPublic) {
            throw new Fail(1001, "该工单不在您的待办或公有池中");
        }
        if (!NOT_ACCEPTED.equals(str(o, "WorkOrderState"))) {
            throw new Fail(1001, "工单当前状态（" + str(o, "OrderState") + "）不能受理");
        }
        String acceptTime = blankOr(r.str("finishTime"), AccountEndpoints.now());
        update(st, o, row -> {
            row.addProperty("pool", "private");
            row.addProperty("staffId", staffId);
            row.addProperty("WorkOrderState", ACCEPTED);
            row.addProperty("OrderState", "处理中");
            row.addProperty("acceptDate", acceptTime);
            row.addProperty("AcceptComment", blankOr(r.str("AcceptComment"), ""));
            log(st, row, "受理", staff);
        });
        return new JsonObject();
    }

    /**
     * Reply (回单): closes an open order of my list. The IPTV step (1818) needs the old set-top
     * box MAC, and each MAC field of the order (its "macs") that the form sends needs a value.
     */
    private static JsonObject reply(BackendState st, Req r) throws Fail {
        JsonObject staff = staff(st, r.lng("trackHelpId"));
        JsonObject o = mineOpen(st, r.lng("WorkOrderID"), staff.get("staffId").getAsLong());
        String iptvMac = blankOr(r.str("iptvMac"), "").trim();
        if (IPTV_STEP.equals(str(o, "tacheDefineId")) && iptvMac.isEmpty()) {
            throw new Fail(1001, "IPTV换机工单须填写旧机顶盒MAC");
        }
        JsonObject macs = new JsonObject();
        for (String key : o.getAsJsonObject("macs").keySet()) {
            String mac = blankOr(r.str(key), "").trim();
            if (r.str(key) == null) {
                continue;
            }
            if (mac.isEmpty()) {
                throw new Fail(1001, "请填写" + o.getAsJsonObject("macs").get(key).getAsString());
            }
            macs.addProperty(key, mac);
        }
        String result = required(r, "handleResult", "处理结果不能为空");
        JsonObject builder = TreeEndpoints.staffNode(st, r.lng("builderId"));
        if (builder == null) {
            throw new Fail(1001, "施工人员不存在");
        }
        String executeTime = required(r, "executeTime", "执行时间不能为空");
        update(st, o, row -> {
            row.addProperty("WorkOrderState", "C");
            row.addProperty("OrderState", "已回单");
            row.addProperty("ReplyTime", AccountEndpoints.now());
            row.addProperty("ExecuteTime", executeTime);
            row.addProperty("HandleResult", result);
            row.add("BuilderId", builder.get("id"));
            row.add("BuilderName", builder.get("name"));
            row.addProperty("ReplyIptvMac", iptvMac);
            row.add("ReplyMacs", macs);
            row.addProperty("OverTimeReasonId", blankOr(r.str("overTimeReasonId"), ""));
            log(st, row, "回单", staff);
        });
        JsonObject out = new JsonObject();
        out.addProperty("ErrorDesc", "工单 " + str(o, "WorkOrderCode") + " 回单成功");
        return out;
    }

    private static JsonObject reasons(BackendState st, Req r, String list, String key) throws Fail {
        order(st, r.lng("WorkOrderID"));
        JsonObject out = new JsonObject();
        out.add(key, Json.array(st.rows(list)));
        return out;
    }

    /**
     * Return (退单) an open order of my list: a reason whose target is "派单" sends it back to the
     * claim pool for another dispatch, any other target closes it.
     */
    private static JsonObject cancelOrder(BackendState st, Req r) throws Fail {
        JsonObject staff = staff(st, r.lng("staffId"));
        JsonObject o = mineOpen(st, r.lng("workOrderID"), staff.get("staffId").getAsLong());
        JsonObject reason = null;
        for (JsonObject c : st.rows("ktCancelReasons")) {
            if (c.get("ReasonCode").getAsString().equals(r.str("cancelReasonId"))) {
                reason = c;
            }
        }
        if (reason == null) {
            throw new Fail(1001, "退单原因无效");
        }
        String desc = required(r, "cancelReasonDesc", "请填写退单原因说明");
        String target = reason.get("TargetTache").getAsString();
        String reasonName = reason.get("ReasonName").getAsString();
        update(st, o, row -> {
            row.addProperty("CancelReasonId", r.str("cancelReasonId"));
            row.addProperty("CancelReasonName", reasonName);
            row.addProperty("CancelReasonDesc", desc);
            row.addProperty("CancelTime", AccountEndpoints.now());
            log(st, row, "退单（" + reasonName + "）", staff);
            if ("派单".equals(target)) {
                row.addProperty("pool", "claim");
                row.add("staffId", JsonNull.INSTANCE);
                row.addProperty("WorkOrderState", NOT_ACCEPTED);
                row.addProperty("OrderState", "待认领");
            } else {
                row.addProperty("WorkOrderState", "X");
                row.addProperty("OrderState", "已退单");
            }
        });
        return new JsonObject();
    }

    /** The monitoring return (TuiDanActivity): closes an open order of the staff named UseName. */
    private static JsonObject returnOrder(BackendState st, Req r) throws Fail {
        JsonObject staff = staffByUsername(st, r.str("UseName"));
        JsonObject o = mineOpen(st, r.lng("WorkOrderID"), staff.get("staffId").getAsLong());
        String code = r.str("ReasonCode");
        String reasonName = "";
        if (code != null) {
            for (JsonObject c : st.rows("ktMonitorReasons")) {
                if (c.get("ReasonId").getAsString().equals(code)) {
                    reasonName = c.get("ReasonName").getAsString();
                }
            }
            if (reasonName.isEmpty()) {
                throw new Fail(1001, "退单原因无效");
            }
        }
        String name = reasonName;
        update(st, o, row -> {
            row.addProperty("WorkOrderState", "X");
            row.addProperty("OrderState", "已退单");
            row.addProperty("ReturnReasonId", blankOr(code, ""));
            row.addProperty("ReturnReasonName", name);
            row.addProperty("ReturnComments", blankOr(r.str("Comments"), ""));
            row.addProperty("ReturnTime", AccountEndpoints.now());
            log(st, row, "退单", staff);
        });
        return new JsonObject();
    }

    // ------------------------------------------------------------------ tj/kt/entry (operName)

    private static JsonObject entry(BackendState st, Req r) throws Fail {
        String op = r.str("operName");
        if (op == null) {
            throw new Fail(2007, "参数错误: operName");
        }
        switch (op) {
            case "isOverTime":
                return isOverTime(st, r);
            case "getEcyy":
                return getEcyy(st, r);
            case "insertEcyyTable":
                return insertEcyy(st, r);
            case "responseMac":
                return responseMac(st, r);
            default:
                throw new Fail(2007, "未知的操作: " + op);
        }
    }

    /** A second appointment may be made once the booked time (BokTime) has passed. */
    private static JsonObject isOverTime(BackendState st, Req r) throws Fail {
        JsonObject o = order(st, r.lng("WorkOrderID"));
        String bok = blankOr(str(o, "BokTime"), "");
        if (!bok.isEmpty() && parse(bok).after(new Date())) {
            throw new Fail(1001, "预约时间（" + bok + "）未到，不能二次预约");
        }
        return new JsonObject();
    }

    private static JsonObject getEcyy(BackendState st, Req r) throws Fail {
        JsonObject o = order(st, r.lng("WorkOrderID"));
        if (!str(o, "OrderID").equals(r.str("OrderID"))) {
            throw new Fail(1001, "工单与订单不符");
        }
        JsonObject e = new JsonObject();
        e.add("staff_name", o.get("CustName"));
        e.add("staff_num", o.get("ContactPhone"));
        e.addProperty("accept_date", blankOr(str(o, "acceptDate"), str(o, "CreateDate")));
        e.addProperty("old_res_date", blankOr(str(o, "BokTime"), ""));
        e.add("area", o.getAsJsonObject("orderInfo").get("area"));
        e.add("exch_name", o.getAsJsonObject("resources").get("Exch_Name"));
        JsonArray list = new JsonArray();
        list.add(e);
        JsonObject out = new JsonObject();
        out.add("ECYY_LIST", list);
        return out;
    }

    /** The second appointment: a future period within one day; it becomes the order's BokTime. */
    private static JsonObject insertEcyy(BackendState st, Req r) throws Fail {
        JsonObject o = order(st, r.lng("workOrderId"));
        if (o.get("staffId").isJsonNull()) {
            throw new Fail(1001, "工单未分派，不能二次预约");
        }
        isOverTime(st, new Req(r.path, Json.pick(o, "WorkOrderID"), r.appToken, r.files));
        Date start = parse(required(r, "start_date", "请选择预约开始时间"));
        Date end = parse(required(r, "end_date", "请选择预约结束时间"));
        if (!end.after(start)) {
            throw new Fail(1001, "预约结束时间须晚于开始时间");
        }
        if (!start.after(new Date())) {
            throw new Fail(1001, "预约时间须晚于当前时间");
        }
        if (!r.str("start_date").substring(0, 10).equals(r.str("end_date").substring(0, 10))) {
            throw new Fail(1001, "预约开始与结束须在同一天");
        }
        required(r, "res_num", "申报人电话不能为空");
        JsonObject e = Json.pick(r.data, "staff_name", "staff_num", "res_name", "res_code", "res_num", "accept_date",
                "old_res_date", "area", "exch_name", "start_date", "end_date", "accept");
        e.add("WorkOrderID", o.get("WorkOrderID"));
        e.addProperty("createTime", AccountEndpoints.now());
        st.insert("ktEcyy", "ecyyId", e);
        update(st, o, row -> {
            row.addProperty("BokTime", r.str("start_date"));
            row.addProperty("OrderState", "二次预约");
            JsonObject owner = st.staff(row.get("staffId").getAsLong());
            log(st, row, "二次预约（" + r.str("start_date") + " 至 " + r.str("end_date") + "）", owner);
        });
        return new JsonObject();
    }

    /** The MAC fields the reply of the customer order OrderID asks for, with their labels. */
    private static JsonObject responseMac(BackendState st, Req r) throws Fail {
        JsonObject o = null;
        for (JsonObject row : st.rows(ORDERS)) {
            if (str(row, "OrderID").equals(r.str("OrderID"))) {
                o = row;
            }
        }
        if (o == null) {
            throw new Fail(1001, "订单不存在");
        }
        JsonArray list = new JsonArray();
        list.add(o.getAsJsonObject("macs"));
        JsonObject out = new JsonObject();
        out.add("MAC_LIST", list);
        return out;
    }

    // ------------------------------------------------------------------ tj/kt/roborder (OueryType; RobOrderEndpoints dispatches)

    /** Give a grabbed order (OrderSourceCode 1) back: it leaves my list for the grab queue. */
    static JsonObject cancelRob(BackendState st, Req r) throws Fail {
        JsonObject staff = staff(st, r.lng("StaffId"));
        JsonObject o = mineOpen(st, r.lng("WorkOrderId"), staff.get("staffId").getAsLong());
        if (!"1".equals(str(o, "OrderSourceCode"))) {
            throw new Fail(1001, "该工单不是抢单工单");
        }
        update(st, o, row -> {
            row.addProperty("pool", "rob");
            row.add("staffId", JsonNull.INSTANCE);
            row.addProperty("WorkOrderState", NOT_ACCEPTED);
            row.addProperty("OrderState", "待抢单");
            row.addProperty("CancelRobTime", AccountEndpoints.now());
            row.addProperty("CancelRobLongitude", blankOr(r.str("Longitude"), ""));
            row.addProperty("CancelRobLatitude", blankOr(r.str("Latitude"), ""));
            log(st, row, "取消抢单", staff);
        });
        return new JsonObject();
    }

    /** A position the app posts while the staff is on the way: kept in "staffPositions". */
    static JsonObject position(BackendState st, Req r, String type) throws Fail {
        staffByUsername(st, r.str("UserName"));
        JsonObject p = new JsonObject();
        p.addProperty("UserName", r.str("UserName"));
        p.addProperty("Longitude", r.str("Longitude"));
        p.addProperty("Latitude", r.str("Latitude"));
        p.addProperty("type", type);
        p.addProperty("time", AccountEndpoints.now());
        return st.insert("staffPositions", "positionId", p);
    }

    // ------------------------------------------------------------------ shared per-order actions (iom)

    private static final Set<String> FEEDBACK_STATES = Set.of("已接收", "请退单", "可回单", "请重派", "已到达");

    /** Feedback on an open order of my list; its state shows in the list. */
    static JsonObject feedback(BackendState st, Req r) throws Fail {
        JsonObject staff = staff(st, r.lng("staffId"));
        JsonObject o = mineOpen(st, r.lng("workOrderId"), staff.get("staffId").getAsLong());
        String state = r.str("state");
        if (state == null || !FEEDBACK_STATES.contains(state)) {
            throw new Fail(2007, "反馈状态错误");
        }
        String content = required(r, "reportContent", "反馈内容不能为空");
        JsonObject fb = new JsonObject();
        fb.add("WorkOrderID", o.get("WorkOrderID"));
        fb.addProperty("project", "iom");
        fb.add("staffId", staff.get("staffId"));
        fb.addProperty("state", state);
        fb.addProperty("reportContent", content);
        fb.addProperty("constructor", blankOr(r.str("constructor"), ""));
        fb.addProperty("feedbackDate", blankOr(r.str("feedbackDate"), AccountEndpoints.now()));
        st.insert("orderFeedbacks", "feedbackId", fb);
        update(st, o, row -> {
            row.addProperty("FeedbackCount", intOf(row, "FeedbackCount") + 1);
            row.addProperty("OrderState", "请重派".equals(state) ? "申请重派" : "请退单".equals(state) ? "申请退单" : state);
            row.addProperty("ExtState", state);
            log(st, row, "反馈：" + state, staff);
        });
        JsonObject out = new JsonObject();
        out.addProperty("Message", "工单 " + str(o, "WorkOrderCode") + " 已反馈：" + state);
        return out;
    }

    /** The business mark of an order, found by its customer order code. */
    static JsonObject mark(BackendState st, Req r) throws Fail {
        JsonObject o = byOrderCode(st, r.str("orderCode"));
        if (o == null) {
            throw new Fail(1001, "工单不存在");
        }
        String mark = required(r, "mark", "标记信息不能为空");
        update(st, o, row -> {
            row.addProperty("markNumber", mark);
            row.addProperty("MarkTime", AccountEndpoints.now());
        });
        JsonObject out = new JsonObject();
        out.addProperty("Message", "工单 " + str(o, "OrderCode") + " 标记已更新为：" + mark);
        return out;
    }

    /** The customer's signature (a JPEG) of an order of my list. */
    static JsonObject signature(BackendState st, Req r, long workOrderId, byte[] jpeg) throws Fail {
        JsonObject staff = staff(st, r.lng("staffId"));
        JsonObject o = mineOpen(st, workOrderId, staff.get("staffId").getAsLong());
        if (jpeg == null || jpeg.length < 4 || (jpeg[0] & 0xFF) != 0xFF || (jpeg[1] & 0xFF) != 0xD8) {
            throw new Fail(2007, "签名图片无效");
        }
        JsonObject sig = new JsonObject();
        sig.add("WorkOrderID", o.get("WorkOrderID"));
        sig.addProperty("project", "iom");
        sig.add("staffId", staff.get("staffId"));
        sig.addProperty("signTime", AccountEndpoints.now());
        sig.addProperty("jpeg", Base64.getEncoder().encodeToString(jpeg));
        JsonObject stored = st.insert("signatures", "signatureId", sig);
        update(st, o, row -> {
            row.addProperty("SignState", "已签名");
            row.add("SignatureId", stored.get("signatureId"));
        });
        return new JsonObject();
    }

    /** A call to the customer of an order (by its WorkOrderID): logged in "callLogs". */
    static void callLog(BackendState st, long workOrderId, String phone, String username) throws Fail {
        JsonObject o = order(st, workOrderId);
        JsonObject staff = staffByUsername(st, username);
        JsonObject log = new JsonObject();
        log.add("WorkOrderID", o.get("WorkOrderID"));
        log.addProperty("project", "iom");
        log.addProperty("callPhone", blankOr(phone, ""));
        log.add("staffId", staff.get("staffId"));
        log.addProperty("callTime", AccountEndpoints.now());
        st.insert("callLogs", "callId", log);
        update(st, o, row -> row.addProperty("CallCount", intOf(row, "CallCount") + 1));
    }

    /** The app_insert_appSegment procedure: 我已接单 (on the way) or 已到达 on an order of my list. */
    static void segment(BackendState st, Req r) throws Fail {
        JsonObject staff = staff(st, r.lng("p_4_staffId"));
        JsonObject o = mineOpen(st, r.lng("p_2_workOrderId"), staff.get("staffId").getAsLong());
        String state = r.str("p_3_orderstate");
        if (state == null || !SEGMENT_STATES.contains(state) || !str(o, "OrderID").equals(r.str("p_1_orderId"))) {
            throw new Fail(2007, "参数错误");
        }
        if ("已到达".equals(state) && !"我已接单".equals(str(o, "ExtState"))) {
            throw new Fail(1001, "请先点击我已接单");
        }
        JsonObject seg = new JsonObject();
        seg.add("WorkOrderID", o.get("WorkOrderID"));
        seg.addProperty("state", state);
        seg.add("staffId", staff.get("staffId"));
        seg.addProperty("time", AccountEndpoints.now());
        st.insert("ktSegments", "segmentId", seg);
        update(st, o, row -> {
            row.addProperty("ExtState", state);
            row.addProperty("OrderState", state);
            if (NOT_ACCEPTED.equals(str(row, "WorkOrderState"))) {
                row.addProperty("WorkOrderState", ACCEPTED);
                row.addProperty("acceptDate", seg.get("time").getAsString());
            }
            log(st, row, state, staff);
        });
    }

    /** The order whose customer order code is code, or null. */
    static JsonObject byOrderCode(BackendState st, String code) {
        for (JsonObject o : st.rows(ORDERS)) {
            if (str(o, "OrderCode").equals(code)) {
                return o;
            }
        }
        return null;
    }

    // ------------------------------------------------------------------ helpers

    /** Adds a step to the order's flow history (row is the stored order being changed). */
    static void log(BackendState st, JsonObject row, String tache, JsonObject staff) {
        JsonObject step = new JsonObject();
        step.addProperty("tache_name", tache);
        step.addProperty("finish_time", AccountEndpoints.now());
        step.add("oper_name", staff.get("staffName"));
        JsonObject job = st.job(staff.get("defaultJobId").getAsLong());
        step.add("oper_depart", st.org(job.get("orgId").getAsLong()).get("orgName"));
        step.add("work_order_type", row.get("WorkOrderType"));
        step.add("work_order_id", row.get("WorkOrderID"));
        row.getAsJsonArray("procedure").add(step);
    }

    static JsonObject order(BackendState st, long workOrderId) throws Fail {
        JsonObject o = st.row(ORDERS, "WorkOrderID", workOrderId);
        if (o == null) {
            throw new Fail(1001, "工单不存在");
        }
        return o;
    }

    /** An open order in staffId's own list. */
    private static JsonObject mineOpen(BackendState st, long workOrderId, long staffId) throws Fail {
        JsonObject o = order(st, workOrderId);
        if (!"private".equals(str(o, "pool")) || !isOwner(o, staffId)) {
            throw new Fail(1001, "该工单不在您的待办中");
        }
        if (isClosed(o)) {
            throw new Fail(1001, "工单已" + ("C".equals(str(o, "WorkOrderState")) ? "回单" : "退单"));
        }
        return o;
    }

    static void update(BackendState st, JsonObject o, java.util.function.Consumer<JsonObject> change) {
        st.update(ORDERS, "WorkOrderID", o.get("WorkOrderID").getAsLong(), change);
    }

    static boolean isClosed(JsonObject o) {
        String s = str(o, "WorkOrderState");
        return "C".equals(s) || "X".equals(s);
    }

    private static Date parse(String time) throws Fail {
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            f.setLenient(false);
            return f.parse(time.trim());
        } catch (ParseException e) {
            throw new Fail(2007, "时间格式错误: " + time);
        }
    }

    private static String format(Date d) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(d);
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

}
