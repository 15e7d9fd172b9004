// Part of the replacement backend that stands in for the real server (which can't be had),
// for tests and the start command.
package com.welvitor.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Grabbing installation orders on the map (/tj/kt/roborder, dispatched by "OueryType") and the
 * pages the app's web screen loads.
 *
 * "robQualifications" holds, per staff, the grab distance (m), the auto give-up time (s) and the
 * refresh windows; a staff without a row may not grab. The grab queue is the installation orders
 * (KtEndpoints' "ktOrders") in pool "rob", each with its Longitude and Latitude; a grab moves the
 * order, not yet accepted and marked as grabbed (OrderSourceCode 1), to the staff's own list
 * (pool "private"), where the installation to-do list shows it. "robGiveUps" records each give-up
 * (the order, the staff, IsAuto and its reason); a staff is not offered an order he gave up
 * again, it shows among his given-up orders instead. Giving a grabbed order back
 * (CancelRobOrder) and the posted positions (ZWLocal, AlwaysZWLocal, kept in "staffPositions")
 * are KtEndpoints' work; the answer to ZWLocal also tells whether there are orders to grab.
 */
final class RobOrderEndpoints {

    static final String GIVE_UPS = "robGiveUps";
    private static final String QUEUE = "rob";
    private static final String[] GIVE_UP_REASONS = {"用户放弃", "超时自动放弃", "超出抢单距离"};

    private RobOrderEndpoints() {
    }

    static void register(BackendServer s) {
        BackendState st = s.state();
        s.on("/MOBILE/api/client/tj/kt/roborder", r -> robOrder(st, r));
        s.onGet("/MOBILE/page/", path -> page(st, path));
        s.onGet("/MOBILE/demo/help.html", path -> page(st, path));
    }

    private static JsonObject robOrder(BackendState st, Req r) throws Fail {
        String type = r.str("OueryType");
        if (type == null) {
            throw new Fail(2007, "参数错误: OueryType");
        }
        synchronized (st) {
            switch (type) {
                case "IfHasQualify":
                    return qualification(st, staffId(st, r));
                case "WaitRobOrder":
                    return nextOrder(st, r);
                case "GiveUpOrders":
                    return givenUpOrders(st, r);
                case "RobOrder":
                    return rob(st, r);
                case "GiveUpRob":
                    return giveUp(st, r);
                case "CancelRobOrder":
                    return KtEndpoints.cancelRob(st, r);
                case "ZWLocal":
                    return pushed(st, r);
                case "AlwaysZWLocal":
                    return KtEndpoints.position(st, r, type);
                default:
                    throw new Fail(2007, "不支持的查询类型: " + type);
            }
        }
    }

    private static long staffId(BackendState st, Req r) throws Fail {
        long staffId = r.lng("StaffId");
        if (st.staff(staffId) == null) {
            throw new Fail(1001, "员工不存在");
        }
        return staffId;
    }

    /** The staff's grab distance, auto give-up time and refresh windows. */
    private static JsonObject qualification(BackendState st, long staffId) throws Fail {
        JsonObject q = st.row("robQualifications", "staffId", staffId);
        if (q == null) {
            throw new Fail(1001, "您没有抢单资格");
        }
        q.remove("staffId");
        q.addProperty("IsQualify", 1);
        return q;
    }

    /** The first waiting order of the org that the staff hasn't given up; code 1 when there is none. */
    private static JsonObject nextOrder(BackendState st, Req r) throws Fail {
        long staffId = staffId(st, r);
        qualification(st, staffId);
        List<JsonObject> waiting = waiting(st, staffId, r.lng("OrgId"));
        if (waiting.isEmpty()) {
            throw new Fail(1, "暂无可抢工单");
        }
        return item(waiting.get(0));
    }

    /** The waiting orders of the org that the staff hasn't given up, in the queue's order. */
    private static List<JsonObject> waiting(BackendState st, long staffId, long orgId) {
        List<JsonObject> waiting = new ArrayList<>();
        for (JsonObject o : st.rows(KtEndpoints.ORDERS)) {
            if (QUEUE.equals(FaultEndpoints.str(o, "pool")) && o.get("orgId").getAsLong() == orgId
                    && !gaveUp(st, staffId, o)) {
                waiting.add(o);
            }
        }
        return waiting;
    }

    /**
     * The position the push service posts (stored as KtEndpoints does), answered with IfHasOrder 1
     * and the notification's Titile and Content when the staff may grab and his job's org has
     * waiting orders for him; IfHasOrder 0 otherwise.
     */
    private static JsonObject pushed(BackendState st, Req r) throws Fail {
        JsonObject out = KtEndpoints.position(st, r, "ZWLocal");
        long staffId = FaultEndpoints.staffByUsername(st, r.str("UserName")).get("staffId").getAsLong();
        JsonObject q = st.row("robQualifications", "staffId", staffId);
        List<JsonObject> waiting = q == null ? new ArrayList<>()
                : waiting(st, staffId, st.job(q.get("JobId").getAsLong()).get("orgId").getAsLong());
        out.addProperty("IfHasOrder", waiting.isEmpty() ? 0 : 1);
        if (!waiting.isEmpty()) {
            out.addProperty("Titile", "有" + waiting.size() + "张装机工单可抢");
            out.addProperty("Content", "待抢：" + FaultEndpoints.str(waiting.get(0), "OrderCode") + " "
                    + FaultEndpoints.str(waiting.get(0), "Address"));
        }
        return out;
    }

    /** The waiting orders of the org that the staff gave up, with the staff's grab distance. */
    private static JsonObject givenUpOrders(BackendState st, Req r) throws Fail {
        long staffId = staffId(st, r);
        JsonObject q = qualification(st, staffId);
        long orgId = r.lng("OrgId");
        JsonArray list = new JsonArray();
        for (JsonObject o : st.rows(KtEndpoints.ORDERS)) {
            if (QUEUE.equals(FaultEndpoints.str(o, "pool")) && o.get("orgId").getAsLong() == orgId
                    && gaveUp(st, staffId, o)) {
                JsonObject item = item(o);
                item.add("LimitDistance", q.get("RobDistance"));
                list.add(item);
            }
        }
        JsonObject out = new JsonObject();
        out.add("GiveUpRobOrders", list);
        return out;
    }

    /** Assigns a waiting order to the staff; 1: it is gone, 2: the staff is farther than allowed. */
    private static JsonObject rob(BackendState st, Req r) throws Fail {
        long staffId = staffId(st, r);
        JsonObject q = qualification(st, staffId);
        JsonObject o = order(st, r.lng("WorkOrderId"));
        if (!QUEUE.equals(FaultEndpoints.str(o, "pool"))) {
            throw new Fail(1, "该工单已被抢，请抢其他工单");
        }
        int distance = r.intOr("Distance", -1);
        if (distance < 0 || distance > q.get("RobDistance").getAsInt()) {
            throw new Fail(2, "您距离该工单" + distance + "米，超出抢单距离" + q.get("RobDistance").getAsInt() + "米");
        }
        String now = AccountEndpoints.now();
        JsonObject staff = st.staff(staffId);
        st.update(KtEndpoints.ORDERS, "WorkOrderID", o.get("WorkOrderID").getAsLong(), row -> {
            row.addProperty("pool", "private");
            row.addProperty("staffId", staffId);
            row.addProperty("WorkOrderState", "N");
            row.addProperty("OrderState", "待处理");
            row.addProperty("OrderSourceCode", "1");
            row.addProperty("OrderSourceDesc", "抢单");
            row.addProperty("RobTime", now);
            row.addProperty("RobDistance", distance);
            row.addProperty("RobMobileTel", r.str("MobileTel"));
            KtEndpoints.log(st, row, "抢单", staff);
        });
        JsonObject out = new JsonObject();
        out.add("WorkOrderId", o.get("WorkOrderID"));
        out.addProperty("RobTime", now);
        return out;
    }

    /** Records that the staff gave the order up, and why (IsAuto 0 by hand, 1 timed out, 2 too far). */
    private static JsonObject giveUp(BackendState st, Req r) throws Fail {
        long staffId = staffId(st, r);
        JsonObject o = order(st, r.lng("WorkOrderId"));
        int isAuto = r.intOr("IsAuto", 0);
        if (isAuto < 0 || isAuto >= GIVE_UP_REASONS.length) {
            throw new Fail(2007, "参数错误: IsAuto");
        }
        JsonObject g = new JsonObject();
        g.add("WorkOrderId", o.get("WorkOrderID"));
        g.addProperty("staffId", staffId);
        g.addProperty("IsAuto", isAuto);
        g.addProperty("reason", GIVE_UP_REASONS[isAuto]);
        g.addProperty("Longitude", r.str("Longitude"));
        g.addProperty("Latitude", r.str("Latitude"));
        g.addProperty("time", AccountEndpoints.now());
        return st.insert(GIVE_UPS, "giveUpId", g);
    }

    private static boolean gaveUp(BackendState st, long staffId, JsonObject o) {
        for (JsonObject g : st.rows(GIVE_UPS)) {
            if (g.get("staffId").getAsLong() == staffId
                    && g.get("WorkOrderId").getAsLong() == o.get("WorkOrderID").getAsLong()) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject order(BackendState st, long workOrderId) throws Fail {
        JsonObject o = st.row(KtEndpoints.ORDERS, "WorkOrderID", workOrderId);
        if (o == null) {
            throw new Fail(1001, "工单不存在");
        }
        return o;
    }

    /** An order as the grab screen reads it. */
    private static JsonObject item(JsonObject o) {
        JsonObject item = Json.pick(o, "OrderCode", "ServiceName", "CustName", "Address", "Longitude", "Latitude");
        item.add("WorkOrderId", o.get("WorkOrderID"));
        item.add("OrderId", o.get("OrderID"));
        item.add("CellPhone", o.get("ContactPhone"));
        return item;
    }

    /** A page of "webPages" by its file name. */
    private static byte[] page(BackendState st, String path) {
        String name = path.substring(path.lastIndexOf('/') + 1);
        for (JsonObject p : st.rows("webPages")) {
            if (p.get("name").getAsString().equals(name)) {
                return p.get("html").getAsString().getBytes(StandardCharsets.UTF_8);
            }
        }
        return null;
    }
}
