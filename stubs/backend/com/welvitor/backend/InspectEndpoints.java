// Part of the replacement backend that stands in for the real server (which can't be had),
// for tests and the start command.
package com.welvitor.backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The field screens of issue 10: ONU stock by batch ("onuStock") and ONU state by MAC ("onuInfo",
 * each record in the area of an org).
 */
final class InspectEndpoints {

    private static final String API = "/MOBILE/api/client/";

    private InspectEndpoints() {
    }

    static void register(BackendServer s) {
        BackendState st = s.state();
        s.on(API + "xj/kt/private/onustock", r -> onuStock(st, r));
        s.on(API + "xj/kt/private/onumac", r -> onuMac(st, r));
    }

    // ------------------------------------------------------------------ ONU

    /** The stock rows whose batch id holds stockId. */
    private static JsonObject onuStock(BackendState st, Req r) throws Fail {
        String stockId = required(r, "stockId", "请填写批次信息").trim();
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject row : st.rows("onuStock")) {
            if (row.get("STOCK_ID_NEW").getAsString().contains(stockId)) {
                items.add(row);
            }
        }
        return page(items, r, "ONU_STOCK_LIST");
    }

    /** The ONUs of the job's area whose MAC holds mac (case and separators aside). */
    private static JsonObject onuMac(BackendState st, Req r) throws Fail {
        JsonObject staff = staff(st, r.lng("staffId"));
        if (!staff.get("username").getAsString().equals(r.str("username"))) {
            throw new Fail(1001, "员工不存在");
        }
        long areaId = st.org(ownJob(st, staff, r.lng("jobId")).get("orgId").getAsLong()).get("areaId").getAsLong();
        String mac = macKey(required(r, "mac", "请填写MAC"));
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject row : st.rows("onuInfo")) {
            if (row.get("areaId").getAsLong() == areaId && macKey(row.get("mac").getAsString()).contains(mac)) {
                items.add(Json.pick(row, "onuInfo"));
            }
        }
        return page(items, r, "ONU_INFO_LIST");
    }

    private static String macKey(String mac) {
        return mac.replaceAll("[^0-9A-Za-z]", "").toUpperCase(Locale.ROOT);
    }

    // ------------------------------------------------------------------ helpers

    /** One page of items under listKey, with totalCount. */
    private static JsonObject page(List<JsonObject> items, Req r, String listKey) throws Fail {
        int pageIndex = Math.max(1, r.intOr("pageIndex", 1));
        int pageSize = Math.max(1, r.intOr("pageSize", 10));
        int from = Math.min(items.size(), (pageIndex - 1) * pageSize);
        int to = Math.min(items.size(), from + pageSize);
        JsonObject out = new JsonObject();
        out.addProperty("totalCount", (long) items.size());
        out.add(listKey, Json.array(items.subList(from, to)));
        return out;
    }

    private static JsonObject staff(BackendState st, long staffId) throws Fail {
        JsonObject staff = st.staff(staffId);
        if (staff == null) {
            throw new Fail(1001, "员工不存在");
        }
        return staff;
    }

    private static JsonObject staffByUsername(BackendState st, String username) throws Fail {
        JsonObject staff = username == null ? null : st.staffByUsername(username);
        if (staff == null) {
            throw new Fail(1001, "员工不存在");
        }
        return staff;
    }

    /** The job, when it is one of the staff's jobs. */
    private static JsonObject ownJob(BackendState st, JsonObject staff, long jobId) throws Fail {
        for (JsonObject job : st.jobsOf(staff.get("staffId").getAsLong())) {
            if (job.get("jobId").getAsLong() == jobId) {
                return job;
            }
        }
        throw new Fail(1001, "岗位不存在");
    }

    private static String required(Req r, String key, String msg) throws Fail {
        String v = r.str(key);
        if (v == null || v.trim().isEmpty()) {
            throw new Fail(2007, msg);
        }
        return v;
    }
}
