// Part of the replacement backend that stands in for the real server (which can't be had),
// for tests and the start command.
package com.welvitor.backend;

import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Per-order actions that several order kinds share (xj/workorder/*, the signature upload and the
 * stored-procedure gateway). Each request names its order kind ("project": ums = fault orders,
 * kept by FaultEndpoints; iom = installation orders, kept by KtEndpoints); a kind this backend
 * does not keep is refused.
 */
final class WorkOrderActionEndpoints {

    private static final String API = "/MOBILE/api/client/";

    private WorkOrderActionEndpoints() {
    }

    static void register(BackendServer s) {
        BackendState st = s.state();
        s.on(API + "xj/workorder/feedback", r -> {
            if ("iom".equals(r.str("project"))) {
                return KtEndpoints.feedback(st, r);
            }
            ums(r.str("project"));
            return FaultEndpoints.feedback(st, r);
        });
        s.on(API + "xj/workorder/remove", r -> {
            ums(r.str("project"));
            return FaultEndpoints.remove(st, r);
        });
        s.on(API + "xj/workorder/mark", r -> {
            if ("iom".equals(r.str("project"))) {
                return KtEndpoints.mark(st, r);
            }
            ums(r.str("project"));
            return FaultEndpoints.mark(st, r);
        });
        s.on(API + "upload/signature", r -> signature(st, r));
        s.on(API + "param/list/changeOnuMac", r -> procedure(st, r));
    }

    private static void ums(String project) throws Fail {
        if (!"ums".equals(project)) {
            throw new Fail(1001, "不支持的工单专业: " + project);
        }
    }

    /** workOrderId is "9900" + WorkOrderID for a fault order, the WorkOrderID for an installation order. */
    private static JsonObject signature(BackendState st, Req r) throws Fail {
        String id = r.str("workOrderId");
        if (id != null && !id.startsWith("9900") && st.row(KtEndpoints.ORDERS, "WorkOrderID", r.lng("workOrderId")) != null) {
            return KtEndpoints.signature(st, r, r.lng("workOrderId"), r.files.get("photoFile"));
        }
        if (id == null || !id.startsWith("9900") || id.length() <= 4) {
            throw new Fail(1001, "工单不存在");
        }
        long workOrderId;
        try {
            workOrderId = Long.parseLong(id.substring(4));
        } catch (NumberFormatException e) {
            throw new Fail(2007, "参数错误: workOrderId");
        }
        return FaultEndpoints.signature(st, r, workOrderId, r.files.get("photoFile"));
    }

    /**
     * The stored-procedure gateway: p_p_proceduresName names the procedure, p_p_paramsSize the
     * number of its positional parameters p_1_..p_n_.
     */
    private static JsonObject procedure(BackendState st, Req r) throws Fail {
        String name = r.str("p_p_proceduresName");
        int size = r.intOr("p_p_paramsSize", -1);
        int given = 0;
        for (Map.Entry<String, com.google.gson.JsonElement> e : r.data.entrySet()) {
            if (e.getKey().matches("p_[0-9]+_.*")) {
                given++;
            }
        }
        if (size != given) {
            throw new Fail(2007, "参数个数不符: " + given + "/" + size);
        }
        if ("app_pro_callPhone_time".equals(name) && "iom".equals(r.str("p_2_systype"))) {
            KtEndpoints.callLog(st, r.lng("p_1_orderId"), r.str("p_3_callPhone"), r.str("p_4_userName"));
            return new JsonObject();
        }
        if ("app_insert_appSegment".equals(name) && "iom".equals(r.str("p_p_project"))) {
            KtEndpoints.segment(st, r);
            return new JsonObject();
        }
        if ("app_pro_callPhone_time".equals(name)) {
            ums(r.str("p_2_systype"));
            FaultEndpoints.callLog(st, r.str("p_1_orderId"), r.str("p_3_callPhone"), r.str("p_4_userName"));
            return new JsonObject();
        }
        if (name != null && name.startsWith("PAK_APP_FISHORDER.") && "iom".equals(r.str("p_p_project"))) {
            return KtLineEndpoints.procedure(st, r, name);
        }
        throw new Fail(1001, "未知的存储过程: " + name);
    }
}
