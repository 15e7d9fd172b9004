// Part of the replacement backend that stands in for the real server (which can't be had),
// for tests and the start command.
package com.welvitor.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * The installation orders of the dedicated lists: broadband private-line (KDZX) orders,
 * uncompleted (未竣工) orders and resource-survey (资源勘察) orders. They are rows of KtEndpoints'
 * table "ktOrders" (seeded under "ktLineOrders" and added to it at start), so detail, flow, claim,
 * feedback, mark and signature work on them as on every installation order. Each carries "line":
 * "kdzx" (pools "claim" and "private" as usual), "unfinish" (pool "unfinish", owner in staffId) or
 * "survey" (pool "survey", owner in staffId). A survey order names the address it waits on
 * ("addrId", a row of "ktAddresses"), what its survey found ("workResult") and the change that
 * fixes it ("surveyNeed", one of the MethodTypes of PAK_APP_FISHORDER.change_rim_base).
 */
final class KtLineEndpoints {

    private static final String ORDERS = KtEndpoints.ORDERS;
    private static final String ADDRESSES = "ktAddresses";
    private static final String API = "/MOBILE/api/client/";
    private static final String PC_STEP = "2999";

    private static final String[] LIST_ITEM = {"WorkOrderID", "OrderCode", "ServiceName", "AccNbr", "CustName",
        "OrderID", "ContactPhone", "Address", "WorkOrderType", "BokTime", "ExtState", "CreateDate", "AlertState",
        "WorkOrderCode", "iptvExists", "OrderSourceCode", "OrderSourceDesc", "bigDataCount", "tacheDefineId",
        "tacheDefineName", "iptvOldMac", "markNumber", "acceptDate", "onlineOrNot"};

    private KtLineEndpoints() {
    }

    static void register(BackendServer s) {
        BackendState st = s.state();
        for (JsonObject o : st.rows("ktLineOrders")) {
            st.insert(ORDERS, "WorkOrderID", o);
        }
        s.on(API + "xj/workdzxorder/list", r -> kdzxList(st, r));
        s.on(API + "xj/workdzxClaimOrder/list", r -> kdzxClaimList(st, r));
        s.on(API + "xj/kdzxAppReportSubmit/list", r -> kdzxReply(st, r));
        s.on(API + "xj/kt/UnFinish/page", r -> ownList(st, r, "unfinish"));
        s.on(API + "xj/kt/ZYHPFalse/page", r -> ownList(st, r, "survey"));
        s.on(API + "xj/cust/private/page", r -> custPage(st, r));
        s.on(API + "xj/kt/private/getretinfo", r -> retInfo(st, r));
    }

    // ------------------------------------------------------------------ lists

    /** My open private-line orders; ywNumber (the search box) keeps those whose service number holds it. */
    private static JsonObject kdzxList(BackendState st, Req r) throws Fail {
        JsonObject staff = FaultEndpoints.staffByUsername(st, r.str("username"));
        FaultEndpoints.ownJob(st, staff, r.lng("jobId"));
        String search = FaultEndpoints.blankOr(r.str("ywNumber"), "").trim();
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject o : st.rows(ORDERS)) {
            if ("kdzx".equals(FaultEndpoints.str(o, "line")) && "private".equals(FaultEndpoints.str(o, "pool")) && isOwner(o, staff)
                    && !KtEndpoints.isClosed(o) && FaultEndpoints.str(o, "AccNbr").contains(search)) {
                items.add(Json.pick(o, LIST_ITEM));
            }
        }
        return FaultEndpoints.page(items, r);
    }

    /** The private-line claim pool of the job's org (QueryType QueryClaimWorkOrder). */
    private static JsonObject kdzxClaimList(BackendState st, Req r) throws Fail {
        if (!"QueryClaimWorkOrder".equals(r.str("QueryType"))) {
            throw new Fail(2007, "未知的操作类型: " + r.str("QueryType"));
        }
        JsonObject staff = FaultEndpoints.staffByUsername(st, r.str("username"));
        long orgId = FaultEndpoints.ownJob(st, staff, r.lng("jobId")).get("orgId").getAsLong();
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject o : st.rows(ORDERS)) {
            if ("kdzx".equals(FaultEndpoints.str(o, "line")) && "claim".equals(FaultEndpoints.str(o, "pool")) && o.get("orgId").getAsLong() == orgId) {
                items.add(Json.pick(o, LIST_ITEM));
            }
        }
        return FaultEndpoints.page(items, r);
    }

    /** My uncompleted or survey orders (the pool names the list); survey rows add addrId and workResult. */
    private static JsonObject ownList(BackendState st, Req r, String pool) throws Fail {
        JsonObject staff = FaultEndpoints.staffByUsername(st, r.str("username"));
        FaultEndpoints.ownJob(st, staff, r.lng("jobId"));
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject o : st.rows(ORDERS)) {
            if (pool.equals(FaultEndpoints.str(o, "pool")) && isOwner(o, staff)) {
                JsonObject item = Json.pick(o, LIST_ITEM);
                if ("survey".equals(pool)) {
                    item.add("addrId", o.get("addrId"));
                    item.add("workResult", o.get("workResult"));
                }
                items.add(item);
            }
        }
        return FaultEndpoints.page(items, r);
    }

    /** The orders of a service number in the orgs of the logged-in staff, whatever list they are in. */
    private static JsonObject custPage(BackendState st, Req r) throws Fail {
        String accNbr = FaultEndpoints.blankOr(r.str("accNbr"), "").trim();
        if (accNbr.isEmpty()) {
            throw new Fail(1001, "请输入业务号码");
        }
        Set<Long> orgs = FaultEndpoints.orgsOf(st, loggedIn(st, r).get("staffId").getAsLong());
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject o : st.rows(ORDERS)) {
            if (accNbr.equals(FaultEndpoints.str(o, "AccNbr")) && orgs.contains(o.get("orgId").getAsLong())) {
                items.add(Json.pick(o, LIST_ITEM));
            }
        }
        return FaultEndpoints.page(items, r);
    }

    // ------------------------------------------------------------------ private-line reply, step text

    /**
     * The private-line reply: closes an open private-line order of the logged-in staff. It is
     * refused while the completion data is not correct, and at the PC step (2999) when no PC work
     * was done and no reason is given.
     */
    private static JsonObject kdzxReply(BackendState st, Req r) throws Fail {
        if (!"kdzxAppReportSubmit".equals(r.str("QueryType"))) {
            throw new Fail(2007, "未知的操作类型: " + r.str("QueryType"));
        }
        JsonObject staff = loggedIn(st, r);
        JsonObject o = KtEndpoints.order(st, r.lng("WorkOrderID"));
        if (!"kdzx".equals(FaultEndpoints.str(o, "line")) || !"private".equals(FaultEndpoints.str(o, "pool")) || !isOwner(o, staff) || KtEndpoints.isClosed(o)) {
            throw new Fail(1001, "该工单不在您的宽带专线待办中");
        }
        if (!FaultEndpoints.str(o, "OrderID").equals(r.str("OrderID"))) {
            throw new Fail(1001, "工单与订单不符");
        }
        if ("否".equals(r.str("jgzlsfzqString"))) {
            throw new Fail(1001, "竣工资料不正确，请核实后再回单");
        }
        boolean pcStep = PC_STEP.equals(FaultEndpoints.str(o, "tacheDefineId"));
        if (pcStep && "否".equals(r.str("sfgpcsgString")) && "无".equals(r.str("dxpcsgyyString"))) {
            throw new Fail(1001, "未做PC施工，请选择电信PC施工原因");
        }
        StringBuilder info = new StringBuilder();
        info.append("竣工资料是否正确：").append(r.str("jgzlsfzqString"))
                .append("\r\n硬件施工：").append(r.str("yjsgString"))
                .append("\r\n相关工作原因：").append(r.str("xgzyyyString"));
        if ("10V".equals(FaultEndpoints.str(o, "AlertState"))) {
            info.append("\r\n超时责任方：").append(r.str("KDZXTIMEOUT4String"));
        }
        if (pcStep) {
            info.append("\r\n是否PC施工：").append(r.str("sfgpcsgString"))
                    .append("\r\n电信PC施工原因：").append(r.str("dxpcsgyyString"));
        }
        String other = FaultEndpoints.blankOr(r.str("workorder_KDZXOTHER4Text_tv"), "").trim();
        if (!other.isEmpty()) {
            info.append("\r\n其他：").append(other);
        }
        KtEndpoints.update(st, o, row -> {
            row.addProperty("WorkOrderState", "C");
            row.addProperty("OrderState", "已回单");
            row.addProperty("ReplyTime", AccountEndpoints.now());
            row.addProperty("RetInfo", info.toString());
            KtEndpoints.log(st, row, "宽带专线回单", staff);
        });
        JsonObject out = new JsonObject();
        out.addProperty("speedResult", "工单 " + FaultEndpoints.str(o, "WorkOrderCode") + " 回单成功，专线带宽 " + FaultEndpoints.str(o, "bandwidth"));
        return out;
    }

    /** The back-filled text of an order's reply (wo_work_id is the order's WorkOrderID). */
    private static JsonObject retInfo(BackendState st, Req r) throws Fail {
        JsonObject o = KtEndpoints.order(st, r.lng("wo_work_id"));
        String info = FaultEndpoints.str(o, "RetInfo");
        if (info == null && o.has("HandleResult")) {
            info = "处理结果：" + FaultEndpoints.str(o, "HandleResult") + "\r\n施工人员：" + FaultEndpoints.str(o, "BuilderName")
                    + "\r\n执行时间：" + FaultEndpoints.str(o, "ExecuteTime");
        }
        if (info == null) {
            throw new Fail(1001, "该环节无回填信息");
        }
        JsonObject out = new JsonObject();
        out.addProperty("RETINFO", info);
        return out;
    }

    // ------------------------------------------------------------------ PAK_APP_FISHORDER procedures

    /** The survey procedures of the stored-procedure gateway; the answer carries resultCode and resultMessage. */
    static JsonObject procedure(BackendState st, Req r, String name) throws Fail {
        String message;
        switch (name) {
            case "PAK_APP_FISHORDER.turn_to_send":
                message = turnToSend(st, r);
                break;
            case "PAK_APP_FISHORDER.re_execution":
                message = reexecute(st, r);
                break;
            case "PAK_APP_FISHORDER.change_rim_base":
                message = changeRimBase(st, r);
                break;
            default:
                throw new Fail(1001, "未知的存储过程: " + name);
        }
        JsonObject out = new JsonObject();
        out.addProperty("resultCode", "0");
        out.addProperty("resultMessage", message);
        return out;
    }

    /**
     * Transfer a survey order of mine to the branch's resource (fg) or network-build (wj) station;
     * an address problem goes to the resource station only.
     */
    private static String turnToSend(BackendState st, Req r) throws Fail {
        JsonObject staff = FaultEndpoints.staffByUsername(st, r.str("p_3_app_telephone"));
        JsonObject o = mySurvey(st, r.lng("p_1_workOrderId"), staff);
        String type = r.str("p_2_where_type");
        String station = "fg".equals(type) ? "分公司资源管理员" : "wj".equals(type) ? "分公司网建管理员" : null;
        if (station == null) {
            throw new Fail(2007, "请选择转派工位");
        }
        String need = FaultEndpoints.blankOr(FaultEndpoints.str(o, "surveyNeed"), "");
        if ("wj".equals(type) && ("UPAddrByAddr".equals(need) || "appSegm".equals(need))) {
            throw new Fail(1001, "工单 " + FaultEndpoints.str(o, "WorkOrderCode") + " 为地址问题，请转派资源工位");
        }
        KtEndpoints.update(st, o, row -> {
            row.addProperty("pool", "transfer");
            row.addProperty("TransferTo", station);
            row.addProperty("OrderState", "已转派");
            KtEndpoints.log(st, row, "转派" + station, staff);
        });
        return "工单 " + FaultEndpoints.str(o, "WorkOrderCode") + " 已转派给" + station;
    }

    /** Re-execute a survey order of mine once the change its survey asked for has been made. */
    private static String reexecute(BackendState st, Req r) throws Fail {
        JsonObject staff = FaultEndpoints.staff(st, r.lng("p_2_staffId"));
        JsonObject o = mySurvey(st, r.lng("p_1_workOrderId"), staff);
        if (!o.has("surveyFixed")) {
            throw new Fail(1001, "资源仍不满足（" + FaultEndpoints.str(o, "workResult") + "），请先修改地址或资源");
        }
        String reason = FaultEndpoints.blankOr(r.str("p_4_reason"), "").trim();
        KtEndpoints.update(st, o, row -> {
            row.addProperty("pool", "reexecuted");
            row.addProperty("OrderState", "重执行");
            row.addProperty("ReexecuteReason", reason);
            KtEndpoints.log(st, row, "重执行", staff);
        });
        return "工单 " + FaultEndpoints.str(o, "WorkOrderCode") + " 已重新执行";
    }

    /**
     * One change of a survey address (p_2_method_type): UPAddrByAddr sets its standard address,
     * appSegm finds the address served by a DB box, onePos / twoPos add a first / second level
     * splitter, DBbOX binds it to another DB box with a free port. The orders waiting on the
     * address show the new address, and the one whose survey asked for this change is fixed.
     */
    private static String changeRimBase(BackendState st, Req r) throws Fail {
        FaultEndpoints.staffByUsername(st, r.str("p_5_app_telephone"));
        String addrId = FaultEndpoints.blankOr(r.str("p_1_addrId"), "");
        JsonObject addr = address(st, addrId);
        if (addr == null) {
            throw new Fail(1001, "地址不存在: " + addrId);
        }
        String method = FaultEndpoints.blankOr(r.str("p_2_method_type"), "");
        String value = FaultEndpoints.blankOr(r.str("p_3_value"), "").trim();
        if (value.isEmpty()) {
            throw new Fail(2007, "请填写修改内容");
        }
        String message;
        switch (method) {
            case "UPAddrByAddr":
                setAddress(st, addrId, value);
                message = "地址 " + addrId + " 的标准地址已修正为：" + value;
                break;
            case "appSegm": {
                JsonObject served = null;
                for (JsonObject a : st.rows(ADDRESSES)) {
                    if (value.equals(FaultEndpoints.str(a, "dbBox"))) {
                        served = a;
                    }
                }
                if (served == null) {
                    throw new Fail(1001, "未找到DB盒 " + value + " 覆盖的地址");
                }
                setAddress(st, addrId, FaultEndpoints.str(served, "standardAddress"));
                message = "DB盒 " + value + " 反查地址：" + FaultEndpoints.str(served, "standardAddress");
                break;
            }
            case "onePos":
            case "twoPos": {
                String key = "onePos".equals(method) ? "pos1" : "pos2";
                if ("twoPos".equals(method) && addr.getAsJsonArray("pos1").size() == 0) {
                    throw new Fail(1001, "请先增加一级pos");
                }
                for (JsonElement p : addr.getAsJsonArray(key)) {
                    if (p.getAsString().equals(value)) {
                        throw new Fail(1001, "pos " + value + " 已存在");
                    }
                }
                st.update(ADDRESSES, "addrNo", addr.get("addrNo").getAsLong(), a -> a.getAsJsonArray(key).add(value));
                message = "地址 " + addrId + " 已增加" + ("pos1".equals(key) ? "一级" : "二级") + "pos：" + value;
                break;
            }
            case "DBbOX": {
                JsonObject box = null;
                for (JsonObject b : st.rows("ktDbBoxes")) {
                    if (value.equals(FaultEndpoints.str(b, "boxCode"))) {
                        box = b;
                    }
                }
                if (box == null) {
                    throw new Fail(1001, "DB盒 " + value + " 不存在");
                }
                if (box.get("freePorts").getAsInt() <= 0) {
                    throw new Fail(1001, "DB盒 " + value + " 无空闲端口");
                }
                st.update("ktDbBoxes", "boxNo", box.get("boxNo").getAsLong(),
                        b -> b.addProperty("freePorts", b.get("freePorts").getAsInt() - 1));
                st.update(ADDRESSES, "addrNo", addr.get("addrNo").getAsLong(), a -> a.addProperty("dbBox", value));
                message = "地址 " + addrId + " 已改绑定DB盒 " + value;
                break;
            }
            default:
                throw new Fail(2007, "未知的修改类型: " + method);
        }
        for (JsonObject o : st.rows(ORDERS)) {
            if (addrId.equals(FaultEndpoints.str(o, "addrId")) && method.equals(FaultEndpoints.str(o, "surveyNeed"))) {
                KtEndpoints.update(st, o, row -> {
                    row.addProperty("surveyFixed", true);
                    row.addProperty("workResult", "已处理：" + message);
                });
            }
        }
        return message;
    }

    private static void setAddress(BackendState st, String addrId, String standard) {
        JsonObject addr = address(st, addrId);
        st.update(ADDRESSES, "addrNo", addr.get("addrNo").getAsLong(), a -> a.addProperty("standardAddress", standard));
        for (JsonObject o : st.rows(ORDERS)) {
            if (addrId.equals(FaultEndpoints.str(o, "addrId"))) {
                KtEndpoints.update(st, o, row -> row.addProperty("Address", standard));
            }
        }
    }

    private static JsonObject address(BackendState st, String addrId) {
        for (JsonObject a : st.rows(ADDRESSES)) {
            if (FaultEndpoints.str(a, "addrId").equals(addrId)) {
                return a;
            }
        }
        return null;
    }

    private static JsonObject mySurvey(BackendState st, long workOrderId, JsonObject staff) throws Fail {
        JsonObject o = KtEndpoints.order(st, workOrderId);
        if (!"survey".equals(FaultEndpoints.str(o, "pool")) || !isOwner(o, staff)) {
            throw new Fail(1001, "工单 " + FaultEndpoints.str(o, "WorkOrderCode") + " 不在您的资源勘察工单中（" + FaultEndpoints.str(o, "OrderState") + "）");
        }
        return o;
    }

    private static boolean isOwner(JsonObject o, JsonObject staff) {
        return FaultEndpoints.isOwner(o, staff.get("staffId").getAsLong());
    }

    /** The staff of the request's appToken (the logged-in staffId). */
    private static JsonObject loggedIn(BackendState st, Req r) throws Fail {
        try {
            return FaultEndpoints.staff(st, Long.parseLong(r.appToken == null ? "" : r.appToken));
        } catch (NumberFormatException e) {
            throw new Fail(1001, "未登录");
        }
    }
}
