// Part of the replacement backend that stands in for the real server (which can't be had),
// for tests and the start command.
package com.welvitor.backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The field screens: ONU stock by batch ("onuStock") and ONU state by MAC ("onuInfo",
 * each record in the area of an org); hazard (risk) reports ("riskOrders", each of the org of its
 * creator's job) on resources ("rimResources", a tree per district) of the branch companies and
 * their districts ("riskRegions"), with the photos uploaded for them ("riskPhotos"); inspection
 * orders ("inspectOrders", each of a plan with its check items in "inspectItems", given to a
 * staff or to an org) and their objects ("inspectObjects": FbState "100" once fed back, with the
 * results of each check item and the photos in "inspectPhotos"); rescheduling (改约) of a fault
 * order: the reasons ("changeAppointReasons"), and each application or change kept on the order
 * under "changeAppoints" (a change also moves its BokTime); the org, job and staff pickers over
 * the org tree ("orgTree"), the jobs and the staff, where an authorised list of a kind ("type")
 * holds the orgs of "pickerAuth" under that kind and their sub-orgs.
 */
final class InspectEndpoints {

    private static final String API = "/MOBILE/api/client/";
    private static final String RISKS = "riskOrders";
    private static final String INSPECTS = "inspectOrders";
    private static final String OBJECTS = "inspectObjects";
    private static final String FED_BACK = "100";

    private InspectEndpoints() {
    }

    static void register(BackendServer s) {
        BackendState st = s.state();
        s.on(API + "xj/kt/private/onustock", r -> onuStock(st, r));
        s.on(API + "xj/kt/private/onumac", r -> onuMac(st, r));
        s.on(API + "xj/risk/operations", r -> risk(st, r));
        s.on(API + "xj/inspect/operations", r -> inspect(st, r));
        s.on(API + "upload/inspect/photo", r -> inspectPhoto(st, r));
        s.on(API + "xj/kt/changeappoint/reason/query", r -> changeReasons(st, r));
        s.on(API + "xj/workorder/changeappoint/apply", r -> changeAppoint(st, r, false));
        s.on(API + "xj/workorder/changeappoint/submit", r -> changeAppoint(st, r, true));
        s.on(API + "xj/org/query", r -> orgs(st, r, null));
        s.on(API + "xj/org/auth/query", r -> orgs(st, r, authRoots(st, r)));
        s.on(API + "xj/job/query", r -> jobs(st, r));
        s.on(API + "xj/staff/query", r -> staffList(st, r, null));
        s.on(API + "xj/staff/auth/query", r -> staffList(st, r, authRoots(st, r)));
        s.on(API + "upload/risk/photo", r -> riskPhoto(st, r));
    }

    // ------------------------------------------------------------------ ONU

    /** The stock rows whose batch id holds stockId. */
    private static JsonObject onuStock(BackendState st, Req r) throws Fail {
        String stockId = FaultEndpoints.required(r, "stockId", "请填写批次信息").trim();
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
        JsonObject staff = FaultEndpoints.staff(st, r.lng("staffId"));
        if (!staff.get("username").getAsString().equals(r.str("username"))) {
            throw new Fail(1001, "员工不存在");
        }
        long areaId = st.org(FaultEndpoints.ownJob(st, staff, r.lng("jobId")).get("orgId").getAsLong()).get("areaId").getAsLong();
        String mac = macKey(FaultEndpoints.required(r, "mac", "请填写MAC"));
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

    // ------------------------------------------------------------------ hazard reports

    private static JsonObject risk(BackendState st, Req r) throws Fail {
        String op = r.str("OperName");
        switch (op == null ? "" : op) {
            case "queryRiskOrderForEbiz":
                return riskList(st, r);
            case "queryRiskOrderDetailForEbiz":
                return riskDetail(st, r);
            case "createRiskOrder":
                return createRisk(st, r);
            case "queryRegion":
                return regions(st, r);
            case "queryRimResource":
                return resources(st, r);
            default:
                throw new Fail(2007, "参数错误: OperName");
        }
    }

    /** The reports of the job's org, newest first. */
    private static JsonObject riskList(BackendState st, Req r) throws Fail {
        long orgId = FaultEndpoints.ownJob(st, FaultEndpoints.staffByUsername(st, r.str("UserName")), r.lng("JobId")).get("orgId").getAsLong();
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject o : st.rows(RISKS)) {
            if (o.get("orgId").getAsLong() == orgId) {
                items.add(0, Json.pick(o, "OrderId", "OrderTitle", "RiskDes", "Severity", "OrderStateName",
                        "CreateDate", "CreateStaffName", "orderCode"));
            }
        }
        return page(items, r, "WorkOrderList");
    }

    private static JsonObject riskDetail(BackendState st, Req r) throws Fail {
        JsonObject o = st.row(RISKS, "OrderId", r.lng("OrderId"));
        if (o == null) {
            throw new Fail(1001, "工单不存在");
        }
        com.google.gson.JsonArray detail = new com.google.gson.JsonArray();
        detail.add(Json.pick(o, "OrderTitle", "CreateDate", "CreateStaffName", "CreateOrgName", "Tel",
                "ResourceName", "Severity", "Address", "RiskDes", "OrderId"));
        JsonObject out = new JsonObject();
        out.add("workorderDetail", detail);
        return out;
    }

    /** A new report of the creator (UserName) on a known resource, in the org of the creator's default job. */
    private static JsonObject createRisk(BackendState st, Req r) throws Fail {
        JsonObject staff = FaultEndpoints.staffByUsername(st, r.str("UserName"));
        JsonObject resource = resource(st, r.str("ResourceId"));
        if (resource == null) {
            throw new Fail(1001, "巡检资源不存在");
        }
        JsonObject job = st.job(staff.get("defaultJobId").getAsLong());
        JsonObject org = st.org(job.get("orgId").getAsLong());
        String attach = r.str("AttachText") == null ? "" : r.str("AttachText");
        JsonObject o = new JsonObject();
        o.addProperty("OrderTitle", FaultEndpoints.required(r, "OrderTitle", "标题不能为空！"));
        o.addProperty("RiskDes", FaultEndpoints.required(r, "RiskDes", "隐患描述不能为空！"));
        o.addProperty("Severity", FaultEndpoints.required(r, "Severity", "严重程度不能为空！"));
        o.addProperty("Address", FaultEndpoints.required(r, "Address", "隐患地址不能为空！"));
        o.add("ResourceId", resource.get("ResourceId"));
        o.add("ResourceName", resource.get("ResourceName"));
        o.addProperty("OrderStateName", "待处理");
        o.addProperty("CreateDate", AccountEndpoints.now());
        o.add("CreateStaffId", staff.get("staffId"));
        o.add("CreateStaffName", staff.get("staffName"));
        o.add("orgId", org.get("orgId"));
        o.add("CreateOrgName", org.get("orgName"));
        o.add("Tel", staff.get("mobile"));
        o.addProperty("AttachCount", attach.isEmpty() ? 0 : attach.split(";").length);
        JsonObject stored = st.insert(RISKS, "OrderId", o);
        st.update(RISKS, "OrderId", stored.get("OrderId").getAsLong(),
                row -> row.addProperty("orderCode", String.format("YH%08d", row.get("OrderId").getAsLong())));
        return new JsonObject();
    }

    /** QueryLevel 1: the branch companies; 2: the districts of ParentOrgCode. */
    private static JsonObject regions(BackendState st, Req r) throws Fail {
        int level = r.intOr("QueryLevel", 0);
        if (level != 1 && level != 2) {
            throw new Fail(2007, "参数错误: QueryLevel");
        }
        String parent = level == 1 ? "" : FaultEndpoints.required(r, "ParentOrgCode", "参数错误: ParentOrgCode");
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject g : st.rows("riskRegions")) {
            if (g.get("ParentOrgCode").getAsString().equals(parent)) {
                items.add(Json.pick(g, "OrgId", "OrgCode", "OrgName"));
            }
        }
        JsonObject out = new JsonObject();
        out.add("RETURN_LIST", Json.array(items));
        return out;
    }

    /** The resources of the district RegionFjId (of company RegionFgsId) under ParentId ("": the top ones). */
    private static JsonObject resources(BackendState st, Req r) throws Fail {
        String district = FaultEndpoints.required(r, "RegionFjId", "请选择分局");
        boolean inCompany = false;
        for (JsonObject g : st.rows("riskRegions")) {
            inCompany |= g.get("OrgCode").getAsString().equals(district)
                    && g.get("ParentOrgCode").getAsString().equals(r.str("RegionFgsId"));
        }
        if (!inCompany) {
            throw new Fail(1001, "分局不属于该分公司");
        }
        String parent = r.str("ParentId") == null || r.str("ParentId").isEmpty() ? "0" : r.str("ParentId");
        List<JsonObject> rows = st.rows("rimResources");
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject n : rows) {
            if (n.get("region").getAsString().equals(district) && n.get("ParentId").getAsString().equals(parent)) {
                JsonObject item = Json.pick(n, "ResourceId", "RimEqpId", "ResourceName", "ParentId", "EqpType");
                boolean leaf = true;
                for (JsonObject k : rows) {
                    leaf &= !k.get("ParentId").getAsString().equals(n.get("ResourceId").getAsString());
                }
                item.addProperty("IsLeaf", leaf ? "1" : "0");
                int depth = 0;
                for (JsonObject p = n; !"0".equals(p.get("ParentId").getAsString()); p = resource(st, p.get("ParentId").getAsString())) {
                    depth++;
                }
                item.addProperty("TreeLevel", depth);
                items.add(item);
            }
        }
        JsonObject out = new JsonObject();
        out.add("Listdata", Json.array(items));
        return out;
    }

    private static JsonObject resource(BackendState st, String resourceId) {
        for (JsonObject n : st.rows("rimResources")) {
            if (n.get("ResourceId").getAsString().equals(resourceId)) {
                return n;
            }
        }
        return null;
    }

    /** One photo of a report being made, kept with its resource and uploader. */
    private static JsonObject riskPhoto(BackendState st, Req r) throws Fail {
        byte[] png = r.files.get("photoFile2");
        if (png == null || png.length == 0) {
            throw new Fail(2007, "参数错误: photoFile2");
        }
        JsonObject staff = FaultEndpoints.staff(st, r.lng("StaffId"));
        JsonObject photo = new JsonObject();
        photo.add("StaffId", staff.get("staffId"));
        photo.addProperty("UploadStaffName", r.str("UploadStaffName"));
        photo.addProperty("ResourceId", r.str("ResourceId"));
        photo.addProperty("ResourceName", r.str("ResourceName"));
        photo.addProperty("size", png.length);
        st.insert("riskPhotos", "photoId", photo);
        return new JsonObject();
    }

    // ------------------------------------------------------------------ inspection plans

    private static JsonObject inspect(BackendState st, Req r) throws Fail {
        String op = r.str("operName");
        switch (op == null ? "" : op) {
            case "queryInspectForEBiz":
                return inspectList(st, r);
            case "queryInspectOrderDetailForEBiz":
                return inspectDetail(st, r);
            case "queryInspectFbForEBiz":
                return inspectObjects(st, r);
            case "queryPorjectDetailForEBiz":
                return checkItems(st, r);
            case "returnFbForEBiz":
                return feedback(st, r);
            case "queryInsObjDetailFb":
                return objectResults(st, r);
            case "returnInsOrderForEBiz":
                return closeInspect(st, r);
            default:
                throw new Fail(2007, "参数错误: operName");
        }
    }

    /** The open orders given to the staff (UseName) or to the org of the job. */
    private static JsonObject inspectList(BackendState st, Req r) throws Fail {
        JsonObject staff = FaultEndpoints.staffByUsername(st, r.str("UseName"));
        long orgId = FaultEndpoints.ownJob(st, staff, r.lng("JobId")).get("orgId").getAsLong();
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject o : st.rows(INSPECTS)) {
            boolean mine = "STA".equals(o.get("PartyType").getAsString())
                    ? o.get("partyId").getAsLong() == staff.get("staffId").getAsLong()
                    : o.get("partyId").getAsLong() == orgId;
            if (mine && !FED_BACK.equals(o.get("OrderState").getAsString())) {
                items.add(Json.pick(o, "workOrderId", "OrderID", "InsPlanName", "BeginDate", "EndDate", "PartyName",
                        "PartyType", "PartyTypeName", "OrderState", "OrderStateName"));
            }
        }
        return page(items, r, "WorkOrderList");
    }

    private static JsonObject inspectDetail(BackendState st, Req r) throws Fail {
        JsonObject o = inspectOrder(st, r.lng("OrderID"));
        JsonObject d = Json.pick(o, "InsPlanName", "BeginDate", "EndDate", "InsCircleName", "PartyName", "PartyType",
                "PlanComments", "Content", "FinishStaffName", "FinishDate", "InsPlanId", "OrderID");
        d.add("OrderState", o.get("OrderStateName"));
        com.google.gson.JsonArray detail = new com.google.gson.JsonArray();
        detail.add(d);
        JsonObject out = new JsonObject();
        out.add("workorderDetail", detail);
        return out;
    }

    private static JsonObject inspectObjects(BackendState st, Req r) throws Fail {
        long orderId = inspectOrder(st, r.lng("OrderID")).get("OrderID").getAsLong();
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject b : st.rows(OBJECTS)) {
            if (b.get("OrderID").getAsLong() == orderId) {
                items.add(Json.pick(b, "FbId", "OrderID", "ResourceId", "ResourceName", "ObjectTypeName", "FbStaffName",
                        "FbContent", "FbDate", "FbState"));
            }
        }
        return page(items, r, "WorkOrderList");
    }

    private static List<JsonObject> itemsOf(BackendState st, long planId) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject i : st.rows("inspectItems")) {
            if (i.get("InsPlanId").getAsLong() == planId) {
                items.add(i);
            }
        }
        return items;
    }

    private static JsonObject checkItems(BackendState st, Req r) throws Fail {
        List<JsonObject> items = itemsOf(st, r.lng("InsPlanId"));
        if (items.isEmpty()) {
            throw new Fail(1001, "巡检计划不存在");
        }
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject i : items) {
            out.add(Json.pick(i, "DetailProjName", "InsContent", "NormalRange", "InputTypeId", "InputOptions",
                    "PlanDetailId", "DetailProjId"));
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("totalCount", (long) out.size());
        answer.add("WorkOrderList", Json.array(out));
        return answer;
    }

    /** Feeds back an object once: a result for every check item of its plan. */
    private static JsonObject feedback(BackendState st, Req r) throws Fail {
        JsonObject b = inspectObject(st, r.lng("FbId"));
        if (FED_BACK.equals(b.get("FbState").getAsString())) {
            throw new Fail(1001, "已反馈，不允许再次反馈");
        }
        JsonObject staff = FaultEndpoints.staff(st, r.lng("FbStaffId"));
        String content = FaultEndpoints.required(r, "FbContent", "反馈内容不能为空！");
        List<JsonObject> items = itemsOf(st, inspectOrder(st, b.get("OrderID").getAsLong()).get("InsPlanId").getAsLong());
        com.google.gson.JsonElement list = r.data.get("DetailFbList");
        com.google.gson.JsonArray given = list != null && list.isJsonArray() ? list.getAsJsonArray() : new com.google.gson.JsonArray();
        com.google.gson.JsonArray results = new com.google.gson.JsonArray();
        for (JsonObject item : items) {
            JsonObject result = null;
            for (com.google.gson.JsonElement e : given) {
                JsonObject g = e.getAsJsonObject();
                if (g.has("PlanDetailId") && g.get("PlanDetailId").getAsString().equals(item.get("PlanDetailId").getAsString())) {
                    result = g;
                }
            }
            if (result == null || !result.has("InsResult") || result.get("InsResult").getAsString().trim().isEmpty()) {
                throw new Fail(1001, "检查结果不能为空：" + item.get("DetailProjName").getAsString());
            }
            JsonObject stored = Json.pick(item, "DetailProjName", "InsContent", "NormalRange");
            stored.add("InsResult", result.get("InsResult"));
            stored.addProperty("AbnormalCondition", result.has("AbnormalCondition") ? result.get("AbnormalCondition").getAsString() : "");
            stored.addProperty("Remark", result.has("Remark") ? result.get("Remark").getAsString() : "");
            results.add(stored);
        }
        st.update(OBJECTS, "FbId", b.get("FbId").getAsLong(), row -> {
            row.addProperty("FbState", FED_BACK);
            row.add("FbStaffName", staff.get("staffName"));
            row.addProperty("FbContent", content);
            row.addProperty("FbDate", AccountEndpoints.now());
            row.add("results", results);
        });
        return new JsonObject();
    }

    private static JsonObject objectResults(BackendState st, Req r) throws Fail {
        JsonObject b = inspectObject(st, r.lng("FbId"));
        JsonObject out = new JsonObject();
        out.add("WorkOrderList", b.has("results") ? b.get("results") : new com.google.gson.JsonArray());
        return out;
    }

    /** Closes (回单) an open order of its assignee. */
    private static JsonObject closeInspect(BackendState st, Req r) throws Fail {
        JsonObject o = inspectOrder(st, r.lng("OrderID"));
        JsonObject staff = FaultEndpoints.staff(st, r.lng("FbStaffId"));
        if (FED_BACK.equals(o.get("OrderState").getAsString())) {
            throw new Fail(1001, "工单已回单");
        }
        String content = FaultEndpoints.required(r, "Content", "回单内容不能为空！");
        st.update(INSPECTS, "OrderID", o.get("OrderID").getAsLong(), row -> {
            row.addProperty("OrderState", FED_BACK);
            row.addProperty("OrderStateName", "已回单");
            row.add("FinishStaffName", staff.get("staffName"));
            row.addProperty("FinishDate", AccountEndpoints.now());
            row.addProperty("Content", content);
        });
        return new JsonObject();
    }

    /** One photo of an object being fed back. */
    private static JsonObject inspectPhoto(BackendState st, Req r) throws Fail {
        byte[] png = r.files.get("photoFile2");
        if (png == null || png.length == 0) {
            throw new Fail(2007, "参数错误: photoFile2");
        }
        JsonObject b = inspectObject(st, r.lng("FbId"));
        if (FED_BACK.equals(b.get("FbState").getAsString())) {
            throw new Fail(1001, "已反馈，不允许再次反馈");
        }
        JsonObject photo = new JsonObject();
        photo.add("FbId", b.get("FbId"));
        photo.add("StaffId", FaultEndpoints.staff(st, r.lng("StaffId")).get("staffId"));
        photo.addProperty("ResourceId", r.str("ResourceId"));
        photo.addProperty("size", png.length);
        st.insert("inspectPhotos", "photoId", photo);
        return new JsonObject();
    }

    private static JsonObject inspectOrder(BackendState st, long orderId) throws Fail {
        JsonObject o = st.row(INSPECTS, "OrderID", orderId);
        if (o == null) {
            throw new Fail(1001, "工单不存在");
        }
        return o;
    }

    private static JsonObject inspectObject(BackendState st, long fbId) throws Fail {
        JsonObject b = st.row(OBJECTS, "FbId", fbId);
        if (b == null) {
            throw new Fail(1001, "巡检对象不存在");
        }
        return b;
    }

    // ------------------------------------------------------------------ reschedule

    /** The reasons, for an existing order when one is named. */
    private static JsonObject changeReasons(BackendState st, Req r) throws Fail {
        if (r.str("WorkOrderID") != null && !r.str("WorkOrderID").isEmpty()) {
            faultOrder(st, r.lng("WorkOrderID"));
        }
        JsonObject out = new JsonObject();
        out.add("CANCEL_REASON_LIST", Json.array(st.rows("changeAppointReasons")));
        return out;
    }

    /**
     * An application (apply) or a change (submit) of the appointment of an accepted, open order
     * of the staff; a change books the order at the new time.
     */
    private static JsonObject changeAppoint(BackendState st, Req r, boolean change) throws Fail {
        JsonObject o = faultOrder(st, r.lng("WorkOrderID"));
        JsonObject staff = FaultEndpoints.staff(st, r.lng("ChangeStaffId"));
        if (o.get("staffId").isJsonNull() || o.get("staffId").getAsLong() != staff.get("staffId").getAsLong()) {
            throw new Fail(1001, "该工单不在您的待办中");
        }
        String state = o.get("WorkOrderState").getAsString();
        if (!"2".equals(state)) {
            throw new Fail(1001, "N".equals(state) ? "工单未受理，不能改约" : "工单已关闭，不能改约");
        }
        JsonObject reason = null;
        for (JsonObject c : st.rows("changeAppointReasons")) {
            if (c.get("ReasonCode").getAsString().equals(r.str("ChangeReasonId"))) {
                reason = c;
            }
        }
        if (reason == null) {
            throw new Fail(1001, "请选择改约原因");
        }
        String date = FaultEndpoints.required(r, "ChangeDate", "请选择改约时间!");
        try {
            java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            f.setLenient(false);
            f.parse(date);
        } catch (java.text.ParseException e) {
            throw new Fail(2007, "改约时间格式不正确");
        }
        JsonObject record = new JsonObject();
        record.addProperty("kind", change ? "submit" : "apply");
        record.add("ChangeStaffId", staff.get("staffId"));
        record.add("ChangeReasonId", reason.get("ReasonCode"));
        record.add("ChangeReasonName", reason.get("ReasonName"));
        record.addProperty("ChangeDate", date);
        record.addProperty("ChangeComments", r.str("ChangeComments") == null ? "" : r.str("ChangeComments"));
        record.addProperty("OrderClass", r.str("OrderClass"));
        record.addProperty("time", AccountEndpoints.now());
        st.update(FaultEndpoints.ORDERS, "WorkOrderID", o.get("WorkOrderID").getAsLong(), row -> {
            if (!row.has("changeAppoints")) {
                row.add("changeAppoints", new com.google.gson.JsonArray());
            }
            row.getAsJsonArray("changeAppoints").add(record);
            if (change) {
                row.addProperty("BokTime", date);
                row.addProperty("BookState", "1");
            }
        });
        return new JsonObject();
    }

    private static JsonObject faultOrder(BackendState st, long workOrderId) throws Fail {
        JsonObject o = st.row(FaultEndpoints.ORDERS, "WorkOrderID", workOrderId);
        if (o == null) {
            throw new Fail(1001, "工单不存在");
        }
        return o;
    }

    // ------------------------------------------------------------------ pickers

    /**
     * isRoot: the top orgs of the area (orgId 0; with auth: the authorised orgs of the area) or the
     * org orgId itself; else the sub-orgs of orgId. With auth, only the authorised orgs (an
     * authorised org's sub-orgs are all authorised).
     */
    private static JsonObject orgs(BackendState st, Req r, List<Long> auth) throws Fail {
        long orgId = r.intOr("orgId", 0);
        long areaId = r.lng("areaId");
        boolean root = "true".equals(r.str("isRoot"));
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject n : st.rows("orgTree")) {
            long id = n.get("id").getAsLong();
            boolean wanted = root && orgId != 0 ? id == orgId
                    : root && auth != null ? auth.contains(id) : n.get("parent").getAsLong() == orgId;
            if (wanted && "ORG".equals(n.get("partyType").getAsString()) && areaOf(st, id) == areaId
                    && (auth == null || under(st, id, auth))) {
                JsonObject item = new JsonObject();
                item.addProperty("orgId", id);
                item.add("orgName", n.get("name"));
                item.addProperty("isLeaf", subOrgs(st, id) ? "N" : "Y");
                items.add(item);
            }
        }
        JsonObject out = new JsonObject();
        out.add("ORG_LIST", Json.array(items));
        return out;
    }

    /** The jobs of the org, when it is in the area. */
    private static JsonObject jobs(BackendState st, Req r) throws Fail {
        long orgId = r.lng("orgId");
        List<JsonObject> items = new ArrayList<>();
        if (areaOf(st, orgId) == r.lng("areaId")) {
            for (JsonObject j : st.rows("jobs")) {
                if (j.get("orgId").getAsLong() == orgId) {
                    items.add(Json.pick(j, "jobId", "jobName"));
                }
            }
        }
        JsonObject out = new JsonObject();
        out.add("JOB_LIST", Json.array(items));
        return out;
    }

    /** staffQueryType 0: the staff in the org and its sub-orgs; 1: the staff holding the job (of the area). */
    private static JsonObject staffList(BackendState st, Req r, List<Long> auth) throws Fail {
        int type = r.intOr("staffQueryType", 0);
        List<JsonObject> items = new ArrayList<>();
        if (type == 0) {
            long orgId = r.lng("orgId");
            for (JsonObject n : st.rows("orgTree")) {
                long parent = n.get("parent").getAsLong();
                if ("STA".equals(n.get("partyType").getAsString()) && under(st, parent, List.of(orgId))
                        && (auth == null || under(st, parent, auth))) {
                    items.add(staffItem(n.get("id").getAsLong(), n.get("name").getAsString()));
                }
            }
        } else if (type == 1) {
            JsonObject job = st.job(r.lng("jobId"));
            if (job == null || areaOf(st, job.get("orgId").getAsLong()) != r.lng("areaId")) {
                throw new Fail(1001, "岗位不存在");
            }
            for (JsonObject staff : st.rows("staff")) {
                boolean holds = false;
                for (com.google.gson.JsonElement id : staff.getAsJsonArray("jobIds")) {
                    holds |= id.getAsLong() == job.get("jobId").getAsLong();
                }
                if (holds && (auth == null || under(st, job.get("orgId").getAsLong(), auth))) {
                    items.add(staffItem(staff.get("staffId").getAsLong(), staff.get("staffName").getAsString()));
                }
            }
        } else {
            throw new Fail(2007, "参数错误: staffQueryType");
        }
        JsonObject out = new JsonObject();
        out.add("STAFF_LIST", Json.array(items));
        return out;
    }

    private static JsonObject staffItem(long id, String name) {
        JsonObject item = new JsonObject();
        item.addProperty("staffId", id);
        item.addProperty("staffName", name);
        return item;
    }

    /** The authorised top orgs of the request's kind (type). */
    private static List<Long> authRoots(BackendState st, Req r) throws Fail {
        String type = r.str("type");
        for (JsonObject a : st.rows("pickerAuth")) {
            if (a.get("type").getAsString().equals(type)) {
                List<Long> roots = new ArrayList<>();
                for (com.google.gson.JsonElement id : a.getAsJsonArray("orgIds")) {
                    roots.add(id.getAsLong());
                }
                return roots;
            }
        }
        throw new Fail(1001, "无此授权类型");
    }

    /** Whether org id is one of roots or below one of them. */
    private static boolean under(BackendState st, long id, List<Long> roots) {
        for (long at = id; at != 0; ) {
            if (roots.contains(at)) {
                return true;
            }
            JsonObject n = st.row("orgTree", "id", at);
            at = n == null ? 0 : n.get("parent").getAsLong();
        }
        return false;
    }

    private static boolean subOrgs(BackendState st, long id) {
        for (JsonObject n : st.rows("orgTree")) {
            if (n.get("parent").getAsLong() == id && "ORG".equals(n.get("partyType").getAsString())) {
                return true;
            }
        }
        return false;
    }

    /** The area of the top org above org id (-1 when unknown). */
    private static long areaOf(BackendState st, long id) {
        long top = id;
        for (JsonObject n = st.row("orgTree", "id", id); n != null && n.get("parent").getAsLong() != 0;
                n = st.row("orgTree", "id", top)) {
            top = n.get("parent").getAsLong();
        }
        JsonObject org = st.org(top);
        return org == null ? -1 : org.get("areaId").getAsLong();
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
}
