// Part of the replacement backend that stands in for the real server (which can't be had),
// for tests and the start command.
package com.welvitor.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Fault ("bz", project ums) work orders, kept in the list "faultOrders". An order sits in one
 * pool: "claim" (waiting to be claimed by a staff of its org), "public" (its org's shared pool)
 * or "private" (a staff's own to-do list, owner in staffId). WorkOrderState is "N" (not accepted),
 * "2" (accepted), "C" (replied, closed) or "X" (withdrawn, closed); OrderState is the text the
 * screens show ("待受理", "处理中", "已挂起", "已到达", ...).
 */
final class FaultEndpoints {

    static final String ORDERS = "faultOrders";
    private static final String API = "/MOBILE/api/client/";
    private static final String SUSPENDED = "已挂起";
    private static final String NOT_ACCEPTED = "N";
    private static final String ACCEPTED = "2";

    private FaultEndpoints() {
    }

    static void register(BackendServer s) {
        BackendState st = s.state();
        s.on(API + "xj/bz/faultorder/private/page", r -> privatePage(st, r));
        s.on(API + "xj/bz/faultorder/public/page", r -> publicPage(st, r));
        s.on(API + "xj/bz/faultorder/private/detail", r -> detail(st, r));
        s.on(API + "xj/bz/faultorder/accept", r -> accept(st, r));
        s.on(API + "xj/bz/faultorder/reply", r -> reply(st, r));
        s.on(API + "xj/bz/claim/page", r -> claimPage(st, r));
        s.on(API + "xj/bz/claim/testspeed", r -> testSpeed(st, r));
        s.on(API + "xj/kt/workorder/reason/query", r -> timeoutReasons(st, r));
        s.on(API + "xj/bz/cancelorder/reason/query", r -> cancelReasons(st, r));
        s.on(API + "xj/bz/cancelorder/submit", r -> cancelOrder(st, r));
        s.on(API + "xj/bz/workorder/page", r -> workOrderPage(st, r));
    }

    // ------------------------------------------------------------------ lists

    private static final String[] PRIVATE_ITEM = {"WorkOrderID", "WorkOrderCode", "ProfType", "AccNbr",
        "CustLinkPerson", "CustLinkPhone", "Address", "BokTime", "FaultPhenomenaComment", "OrderTitle",
        "WorkOrderState", "OrderState", "FirstDealTime", "AlertState", "BookState", "HurryState", "PauseState",
        "bigDataCount", "guaQiEndTime", "markNumber", "orderId"};

    private static final String[] CLAIM_ITEM = {"WorkOrderID", "WorkOrderCode", "ProfType", "AccNbr",
        "CustLinkPerson", "CustLinkPhone", "Address", "BokTime", "FaultPhenomenaComment", "OrderTitle",
        "WorkOrderState", "OrderState", "FirstDealTime", "AlertState", "BookState", "HurryState", "PauseState"};

    /** My to-do list: the staff's open orders. */
    private static JsonObject privatePage(BackendState st, Req r) throws Fail {
        JsonObject staff = staff(st, r.lng("staffId"));
        ownJob(st, staff, r.lng("jobId"));
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject o : openOrdersOf(st, staff)) {
            items.add(Json.pick(o, PRIVATE_ITEM));
        }
        return page(items, r);
    }

    /** The older list: the same open orders of the staff named by username, in its own fields. */
    private static JsonObject workOrderPage(BackendState st, Req r) throws Fail {
        JsonObject staff = staffByUsername(st, r.str("username"));
        ownJob(st, staff, r.lng("jobId"));
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject o : openOrdersOf(st, staff)) {
            JsonObject item = Json.pick(o, "WorkOrderID", "ServiceName", "AccNbr", "CustName", "CustLinkPerson",
                    "CustLinkPhone", "TacheName", "TacheCode", "Address", "WorkOrderType", "CreateDate");
            item.add("OrderCode", o.get("WorkOrderCode"));
            item.add("SlaTime", o.get("LimitTime"));
            items.add(item);
        }
        return page(items, r);
    }

    /** The public pool of the job's org. */
    private static JsonObject publicPage(BackendState st, Req r) throws Fail {
        JsonObject staff = staffByUsername(st, r.str("username"));
        long orgId = ownJob(st, staff, r.lng("jobId")).get("orgId").getAsLong();
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject o : st.rows(ORDERS)) {
            if ("public".equals(str(o, "pool")) && o.get("orgId").getAsLong() == orgId) {
                JsonObject item = Json.pick(o, "WorkOrderID", "ProfType", "AccNbr", "FaultPhenomenaComment",
                        "OrderTitle", "FirstDealTime", "AlertState");
                item.add("OrderCode", o.get("WorkOrderCode"));
                item.add("ContactName", o.get("CustLinkPerson"));
                item.add("ContactTel", o.get("CustLinkPhone"));
                items.add(item);
            }
        }
        return page(items, r);
    }

    /** The claim pool of the job's org (QueryType QueryClaimWorkOrder). */
    private static JsonObject claimList(BackendState st, Req r) throws Fail {
        JsonObject staff = staff(st, r.lng("UserID"));
        long orgId = ownJob(st, staff, r.lng("jobId")).get("orgId").getAsLong();
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject o : st.rows(ORDERS)) {
            if ("claim".equals(str(o, "pool")) && o.get("orgId").getAsLong() == orgId) {
                items.add(Json.pick(o, CLAIM_ITEM));
            }
        }
        return page(items, r);
    }

    static JsonObject page(List<JsonObject> items, Req r) throws Fail {
        int pageIndex = Math.max(1, r.intOr("pageIndex", 1));
        int pageSize = Math.max(1, r.intOr("pageSize", 10));
        int from = Math.min(items.size(), (pageIndex - 1) * pageSize);
        int to = Math.min(items.size(), from + pageSize);
        JsonObject out = new JsonObject();
        out.addProperty("totalCount", (long) items.size());
        out.add("WorkOrderList", Json.array(items.subList(from, to)));
        return out;
    }

    private static List<JsonObject> openOrdersOf(BackendState st, JsonObject staff) {
        long staffId = staff.get("staffId").getAsLong();
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject o : st.rows(ORDERS)) {
            if ("private".equals(str(o, "pool")) && isOwner(o, staffId) && !isClosed(o)) {
                mine.add(o);
            }
        }
        return mine;
    }

    // ------------------------------------------------------------------ one order

    private static JsonObject detail(BackendState st, Req r) throws Fail {
        JsonObject staff = staff(st, r.lng("staffId"));
        JsonObject o = order(st, r.lng("WorkOrderID"));
        long staffId = staff.get("staffId").getAsLong();
        if (!isOwner(o, staffId) && !orgsOf(st, staffId).contains(o.get("orgId").getAsLong())) {
            throw new Fail(1001, "无权查看该工单");
        }
        JsonObject d = new JsonObject();
        d.addProperty("workOrderId", o.get("WorkOrderID").getAsString());
        d.add("workOrderCode", o.get("WorkOrderCode"));
        d.add("workOrderTitle", o.get("OrderTitle"));
        d.add("workOrderPhenomenon", o.get("FaultPhenomenaComment"));
        d.add("workOrderLimitTime", o.get("LimitTime"));
        d.add("workOrderLimitTag", o.get("LimitTag"));
        d.add("isSerious", o.get("isSerious"));
        d.addProperty("workOrderHangup", SUSPENDED.equals(str(o, "OrderState"))
                ? "是（至 " + str(o, "guaQiEndTime") + "）" : "否");
        d.add("workOrderDesc", o.get("FaultDesc"));
        d.add("workOrderServiceName", o.get("ServiceName"));
        d.add("workOrderServiceNbr", o.get("AccNbr"));
        d.add("workOrderCustName", o.get("CustName"));
        d.add("workOrderCustTel", o.get("CustTel"));
        d.add("workOrderTacheName", o.get("TacheName"));
        d.add("workOrderTacheCode", o.get("TacheCode"));
        d.add("workOrderAddress", o.get("Address"));
        d.add("workOrderSubscribeTime", o.get("BokTime"));
        d.add("workOrderAccount", o.get("AccNbr"));
        d.addProperty("workOrderAcceptTime", o.has("AcceptTime") ? str(o, "AcceptTime") : "");
        d.add("workOrderType", o.get("WorkOrderType"));
        d.add("workOrderCustLinkPerson", o.get("CustLinkPerson"));
        d.add("workOrderCustLinkPhone", o.get("CustLinkPhone"));
        JsonObject owner = o.get("staffId").isJsonNull() ? null : st.staff(o.get("staffId").getAsLong());
        d.addProperty("workOrderDealMan", owner == null ? "" : owner.get("staffName").getAsString());
        d.add("workOrderState", o.get("OrderState"));
        d.addProperty("workOrderUrgeNum", o.get("UrgeNum").getAsString());
        d.add("workOrderAcceptStaff", o.get("AcceptStaff"));
        d.add("workOrderAcceptStaffPhone", o.get("AcceptStaffPhone"));
        d.add("workOrderReportStaff", o.get("ReportStaff"));
        d.add("workOrderReportStaffPhone", o.get("ReportStaffPhone"));
        d.add("workOrderCustGrade", o.get("CustGrade"));
        d.add("workOrderServGrade", o.get("ServGrade"));
        d.add("prodstate", o.get("prodstate"));
        d.add("riminfo", o.get("riminfo"));
        JsonObject out = new JsonObject();
        out.add("workorderDetail", d);
        return out;
    }

    /** Accept: only a not-accepted order of my list or of my org's public pool. */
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
        String acceptTime = blankOr(r.str("AcceptTime"), AccountEndpoints.now());
        update(st, o, row -> {
            row.addProperty("pool", "private");
            row.addProperty("staffId", staffId);
            row.addProperty("WorkOrderState", ACCEPTED);
            row.addProperty("OrderState", "处理中");
            row.addProperty("AcceptTime", acceptTime);
            row.addProperty("FirstDealTime", acceptTime);
            row.addProperty("AcceptComment", blankOr(r.str("AcceptComment"), ""));
        });
        return new JsonObject();
    }

    /** Reply (回单): closes an accepted, not suspended order of my list. */
    private static JsonObject reply(BackendState st, Req r) throws Fail {
        long staffId = staff(st, r.lng("trackHelpId")).get("staffId").getAsLong();
        JsonObject o = mineOpen(st, r.lng("workOrderId"), staffId);
        if (SUSPENDED.equals(str(o, "OrderState"))) {
            throw new Fail(1001, "挂起状态工单不能回单");
        }
        if (NOT_ACCEPTED.equals(str(o, "WorkOrderState"))) {
            throw new Fail(1001, "工单未受理，不能回单");
        }
        JsonObject reason = TreeEndpoints.faultReason(st, r.str("recoverReasonId"));
        if (reason == null || !reason.get("leaf").getAsBoolean()) {
            throw new Fail(1001, "请选择末级故障修复原因");
        }
        String recoverTime = required(r, "recoverTime", "恢复时间不能为空");
        String arriveTime = required(r, "arriveTime", "到达现场时间不能为空");
        String timeOutReasonId = r.str("timeOutReasonId");
        String timeOutReasonName = "";
        if ("10V".equals(str(o, "AlertState"))) {
            JsonObject t = timeoutReason(st, timeOutReasonId);
            if (t == null) {
                throw new Fail(1001, "超时工单请选择超时原因");
            }
            timeOutReasonName = t.get("ReasonName").getAsString();
        }
        JsonObject maintainer = TreeEndpoints.staffNode(st, r.lng("maintainStaffId"));
        if (maintainer == null) {
            throw new Fail(1001, "维护人员不存在");
        }
        String reasonName = reason.get("name").getAsString();
        String timeOutName = timeOutReasonName;
        update(st, o, row -> {
            row.addProperty("WorkOrderState", "C");
            row.addProperty("OrderState", "已回单");
            row.addProperty("ReplyTime", AccountEndpoints.now());
            row.addProperty("RecoverTime", recoverTime);
            row.addProperty("ArriveTime", arriveTime);
            row.addProperty("RecoverReasonId", r.str("recoverReasonId"));
            row.addProperty("RecoverReasonName", reasonName);
            row.add("MaintainStaffId", maintainer.get("id"));
            row.add("MaintainStaffName", maintainer.get("name"));
            row.addProperty("IsVisit", "1".equals(r.str("isVisit")) ? "1" : "0");
            row.addProperty("AutoReturnVisit", "1".equals(r.str("autoReturnVisit")) ? "1" : "0");
            row.addProperty("ReplyDesc", blankOr(r.str("desc"), ""));
            row.addProperty("ReplyRemark", blankOr(r.str("remark"), ""));
            row.addProperty("ReliefRemark", blankOr(r.str("reliefRemark"), ""));
            row.addProperty("ResChangeDes", blankOr(r.str("resChangeDes"), ""));
            row.addProperty("OnuRemark", blankOr(r.str("mRecoverconfirmonubj"), ""));
            row.addProperty("TimeOutReasonId", blankOr(timeOutReasonId, ""));
            row.addProperty("TimeOutReasonName", timeOutName);
        });
        return new JsonObject();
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
            case "FaultPauseApply":
                return pauseApply(st, r);
            case "sendMes":
                return sendMes(st, r);
            case "weatherForecast":
                return weather(st, r);
            default:
                throw new Fail(2007, "未知的操作类型: " + type);
        }
    }

    /** Claim: the order leaves the claim pool and goes, not yet accepted, to the staff's list. */
    private static JsonObject claim(BackendState st, Req r) throws Fail {
        long staffId = staff(st, r.lng("StaffId")).get("staffId").getAsLong();
        JsonObject o = order(st, r.lng("WorkOrderID"));
        if (!"claim".equals(str(o, "pool"))) {
            throw new Fail(1001, "工单已被认领");
        }
        if (!orgsOf(st, staffId).contains(o.get("orgId").getAsLong())) {
            throw new Fail(1001, "不能认领其他单位的工单");
        }
        update(st, o, row -> {
            row.addProperty("pool", "private");
            row.addProperty("staffId", staffId);
            row.addProperty("WorkOrderState", NOT_ACCEPTED);
            row.addProperty("OrderState", "待受理");
            row.addProperty("ClaimTime", AccountEndpoints.now());
        });
        return new JsonObject();
    }

    /** Cancel a claim: a not yet accepted order of my list goes back to the claim pool. */
    private static JsonObject cancelClaim(BackendState st, Req r) throws Fail {
        long staffId = staff(st, r.lng("StaffId")).get("staffId").getAsLong();
        JsonObject o = mineOpen(st, r.lng("WorkOrderID"), staffId);
        if (!NOT_ACCEPTED.equals(str(o, "WorkOrderState"))) {
            throw new Fail(1001, "已受理的工单不能取消认领");
        }
        update(st, o, row -> {
            row.addProperty("pool", "claim");
            row.add("staffId", com.google.gson.JsonNull.INSTANCE);
            row.addProperty("OrderState", "待认领");
            row.remove("ClaimTime");
        });
        return new JsonObject();
    }

    /** Suspend (挂起) an open order of my list until feedbackDate. */
    private static JsonObject pauseApply(BackendState st, Req r) throws Fail {
        long staffId = staff(st, r.lng("staffId")).get("staffId").getAsLong();
        JsonObject o = mineOpen(st, r.lng("WorkOrderID"), staffId);
        if (SUSPENDED.equals(str(o, "OrderState"))) {
            throw new Fail(1001, "挂起状态工单不能申请挂起");
        }
        String end = required(r, "feedbackDate", "请填写挂起结束时间");
        Date endDate;
        try {
            endDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(end);
        } catch (ParseException e) {
            throw new Fail(2007, "挂起结束时间格式错误");
        }
        if (!endDate.after(new Date())) {
            throw new Fail(1001, "挂起结束时间必须晚于当前时间");
        }
        String reasonId = r.str("pauseReasonId");
        if (!"1".equals(reasonId) && !"2".equals(reasonId) && !"3".equals(reasonId)) {
            throw new Fail(2007, "挂起原因错误");
        }
        update(st, o, row -> {
            row.addProperty("PrevOrderState", str(row, "OrderState"));
            row.addProperty("OrderState", SUSPENDED);
            row.addProperty("PauseState", "1");
            row.addProperty("PauseReasonId", reasonId);
            row.addProperty("guaQiEndTime", end);
            row.addProperty("PauseApplyTime", AccountEndpoints.now());
        });
        return new JsonObject();
    }

    /** The marketing text message of an order (fault or installation): sent to phoneNum, logged in "smsLogs". */
    private static JsonObject sendMes(BackendState st, Req r) throws Fail {
        JsonObject o = KtEndpoints.byOrderCode(st, r.str("workOrderCode"));
        if (o == null) {
            o = orderByCode(st, r.str("workOrderCode"));
        }
        JsonObject staff = staffByUsername(st, r.str("userName"));
        String phone = r.str("phoneNum");
        JsonObject out = new JsonObject();
        if (phone == null || phone.trim().isEmpty()) {
            out.addProperty("respCode", "-1");
            out.addProperty("respDesc", "号码为空");
            return out;
        }
        int count = o.get("bigDataCount").getAsInt();
        JsonObject log = new JsonObject();
        log.add("WorkOrderCode", o.get("WorkOrderCode"));
        log.addProperty("phoneNum", phone);
        log.add("staffId", staff.get("staffId"));
        log.addProperty("sendTime", AccountEndpoints.now());
        st.insert("smsLogs", "smsId", log);
        out.addProperty("respCode", "0");
        out.addProperty("respDesc", "已向 " + phone + " 发送 " + count + " 条营销推荐");
        return out;
    }

    /** Today's weather of the area of the logged-in staff's default job. */
    private static JsonObject weather(BackendState st, Req r) throws Fail {
        long staffId;
        try {
            staffId = Long.parseLong(r.appToken == null ? "" : r.appToken);
        } catch (NumberFormatException e) {
            throw new Fail(1001, "未登录");
        }
        JsonObject staff = staff(st, staffId);
        long areaId = st.org(st.job(staff.get("defaultJobId").getAsLong()).get("orgId").getAsLong())
                .get("areaId").getAsLong();
        for (JsonObject w : st.rows("weather")) {
            if (w.get("areaId").getAsLong() == areaId) {
                w.remove("areaId");
                return w;
            }
        }
        throw new Fail(1001, "无该地区天气");
    }

    // ------------------------------------------------------------------ reasons, speed test, withdraw

    private static JsonObject testSpeed(BackendState st, Req r) throws Fail {
        JsonObject o = order(st, r.lng("WorkOrderID"));
        String bandwidth = str(o, "bandwidth");
        String result;
        if (bandwidth == null || bandwidth.isEmpty()) {
            result = "该工单业务（" + str(o, "ProfType") + "）无需测速";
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

    private static JsonObject timeoutReasons(BackendState st, Req r) throws Fail {
        order(st, r.lng("WorkOrderID"));
        JsonObject out = new JsonObject();
        out.add("CANCEL_REASON_LIST", Json.array(st.rows("timeoutReasons")));
        return out;
    }

    private static JsonObject timeoutReason(BackendState st, String code) {
        for (JsonObject t : st.rows("timeoutReasons")) {
            if (t.get("ReasonCode").getAsString().equals(code)) {
                return t;
            }
        }
        return null;
    }

    private static JsonObject cancelReasons(BackendState st, Req r) throws Fail {
        order(st, r.lng("WorkOrderID"));
        JsonObject out = new JsonObject();
        out.add("CANCEL_REASON_LIST", Json.array(st.rows("faultCancelReasons")));
        return out;
    }

    /**
     * Withdraw (撤单) an open order of my list: a reason whose target is "派单" sends it back to the
     * claim pool for another dispatch, any other target closes it.
     */
    private static JsonObject cancelOrder(BackendState st, Req r) throws Fail {
        long staffId = staff(st, r.lng("staffId")).get("staffId").getAsLong();
        JsonObject o = mineOpen(st, r.lng("workOrderID"), staffId);
        String text = required(r, "cancelReason", "请填写撤单原因");
        JsonObject reason = null;
        for (JsonObject c : st.rows("faultCancelReasons")) {
            if (c.get("ErrorCode").getAsString().equals(r.str("cancelReasonId"))) {
                reason = c;
            }
        }
        if (reason == null) {
            throw new Fail(1001, "撤单原因无效");
        }
        String target = reason.get("TargetTache").getAsString();
        String reasonName = reason.get("ErrorName").getAsString();
        update(st, o, row -> {
            row.addProperty("CancelReasonId", r.str("cancelReasonId"));
            row.addProperty("CancelReasonName", reasonName);
            row.addProperty("CancelReason", text);
            row.addProperty("CancelTime", AccountEndpoints.now());
            row.addProperty("TacheName", target);
            if ("派单".equals(target)) {
                row.addProperty("pool", "claim");
                row.add("staffId", com.google.gson.JsonNull.INSTANCE);
                row.addProperty("WorkOrderState", NOT_ACCEPTED);
                row.addProperty("OrderState", "待认领");
            } else {
                row.addProperty("WorkOrderState", "X");
                row.addProperty("OrderState", "已撤单");
            }
        });
        return new JsonObject();
    }

    // ------------------------------------------------------------------ shared per-order actions (ums)

    private static final Set<String> FEEDBACK_STATES = Set.of("已接收", "请退单", "可回单", "请重派", "已到达");

    /** Feedback on an open order of my list; the state shows in the lists unless it is suspended. */
    static JsonObject feedback(BackendState st, Req r) throws Fail {
        long staffId = staff(st, r.lng("staffId")).get("staffId").getAsLong();
        JsonObject o = mineOpen(st, r.lng("workOrderId"), staffId);
        String state = r.str("state");
        if (state == null || !FEEDBACK_STATES.contains(state)) {
            throw new Fail(2007, "反馈状态错误");
        }
        String content = required(r, "reportContent", "反馈内容不能为空");
        String date = blankOr(r.str("feedbackDate"), AccountEndpoints.now());
        JsonObject fb = new JsonObject();
        fb.add("WorkOrderID", o.get("WorkOrderID"));
        fb.addProperty("project", "ums");
        fb.addProperty("staffId", staffId);
        fb.addProperty("state", state);
        fb.addProperty("reportContent", content);
        fb.addProperty("constructor", blankOr(r.str("constructor"), ""));
        fb.addProperty("feedbackDate", date);
        st.insert("orderFeedbacks", "feedbackId", fb);
        update(st, o, row -> {
            row.addProperty("FeedbackCount", intOf(row, "FeedbackCount") + 1);
            row.addProperty("LastFeedback", state);
            if ("已到达".equals(state)) {
                row.addProperty("ArriveTime", date);
            }
            if (!SUSPENDED.equals(str(row, "OrderState"))) {
                row.addProperty("OrderState", "请重派".equals(state) ? "申请重派"
                        : "请退单".equals(state) ? "申请退单" : state);
            }
        });
        return new JsonObject();
    }

    /** Lift the suspension of an order of my list. */
    static JsonObject remove(BackendState st, Req r) throws Fail {
        long staffId = staff(st, r.lng("staffId")).get("staffId").getAsLong();
        JsonObject o = mineOpen(st, r.lng("workOrderId"), staffId);
        if (!SUSPENDED.equals(str(o, "OrderState"))) {
            throw new Fail(1001, "工单未挂起，不能解挂");
        }
        String content = required(r, "reportContent", "请填写解挂原因");
        update(st, o, row -> {
            String prev = str(row, "PrevOrderState");
            row.addProperty("OrderState", prev == null || prev.isEmpty() || SUSPENDED.equals(prev) ? "处理中" : prev);
            row.remove("PrevOrderState");
            row.addProperty("PauseState", "");
            row.addProperty("guaQiEndTime", "");
            row.addProperty("LiftReason", content);
            row.addProperty("LiftTime", AccountEndpoints.now());
        });
        return new JsonObject();
    }

    /** The business mark of an order, found by its code (or its order id). */
    static JsonObject mark(BackendState st, Req r) throws Fail {
        JsonObject o = null;
        String code = r.str("orderCode");
        for (JsonObject row : st.rows(ORDERS)) {
            if (row.get("WorkOrderCode").getAsString().equals(code)
                    || (code == null && row.get("orderId").getAsString().equals(r.str("orderId")))) {
                o = row;
            }
        }
        if (o == null) {
            throw new Fail(1001, "工单不存在");
        }
        String mark = required(r, "mark", "标记信息不能为空");
        update(st, o, row -> {
            row.addProperty("markNumber", mark);
            row.addProperty("MarkTime", AccountEndpoints.now());
        });
        JsonObject out = new JsonObject();
        out.addProperty("Message", "工单 " + str(o, "WorkOrderCode") + " 标记已更新为：" + mark);
        return out;
    }

    /** The customer's signature of an order of my list ("9900" + WorkOrderID), a JPEG. */
    static JsonObject signature(BackendState st, Req r, long workOrderId, byte[] jpeg) throws Fail {
        long staffId = staff(st, r.lng("staffId")).get("staffId").getAsLong();
        JsonObject o = mineOpen(st, workOrderId, staffId);
        if (jpeg == null || jpeg.length < 4 || (jpeg[0] & 0xFF) != 0xFF || (jpeg[1] & 0xFF) != 0xD8) {
            throw new Fail(2007, "签名图片无效");
        }
        JsonObject sig = new JsonObject();
        sig.add("WorkOrderID", o.get("WorkOrderID"));
        sig.addProperty("staffId", staffId);
        sig.addProperty("signTime", AccountEndpoints.now());
        sig.addProperty("jpeg", Base64.getEncoder().encodeToString(jpeg));
        JsonObject stored = st.insert("signatures", "signatureId", sig);
        update(st, o, row -> {
            row.addProperty("SignState", "已签名");
            row.add("SignTime", stored.get("signTime"));
            row.add("SignatureId", stored.get("signatureId"));
        });
        return new JsonObject();
    }

    /** A call to the customer of an order (by its code): logged in "callLogs", counted on the order. */
    static void callLog(BackendState st, String orderCode, String phone, String username) throws Fail {
        JsonObject o = orderByCode(st, orderCode);
        JsonObject staff = staffByUsername(st, username);
        JsonObject log = new JsonObject();
        log.add("WorkOrderID", o.get("WorkOrderID"));
        log.addProperty("callPhone", blankOr(phone, ""));
        log.add("staffId", staff.get("staffId"));
        log.addProperty("callTime", AccountEndpoints.now());
        JsonObject stored = st.insert("callLogs", "callId", log);
        update(st, o, row -> {
            row.addProperty("CallCount", intOf(row, "CallCount") + 1);
            row.add("LastCallTime", stored.get("callTime"));
        });
    }

    // ------------------------------------------------------------------ helpers

    private static JsonObject order(BackendState st, long workOrderId) throws Fail {
        JsonObject o = st.row(ORDERS, "WorkOrderID", workOrderId);
        if (o == null) {
            throw new Fail(1001, "工单不存在");
        }
        return o;
    }

    private static JsonObject orderByCode(BackendState st, String code) throws Fail {
        for (JsonObject o : st.rows(ORDERS)) {
            if (o.get("WorkOrderCode").getAsString().equals(code)) {
                return o;
            }
        }
        throw new Fail(1001, "工单不存在");
    }

    /** An open order in staffId's own list. */
    private static JsonObject mineOpen(BackendState st, long workOrderId, long staffId) throws Fail {
        JsonObject o = order(st, workOrderId);
        if (!"private".equals(str(o, "pool")) || !isOwner(o, staffId)) {
            throw new Fail(1001, "该工单不在您的待办中");
        }
        if (isClosed(o)) {
            throw new Fail(1001, "工单已" + ("C".equals(str(o, "WorkOrderState")) ? "回单" : "撤单"));
        }
        return o;
    }

    private static void update(BackendState st, JsonObject o, java.util.function.Consumer<JsonObject> change) {
        st.update(ORDERS, "WorkOrderID", o.get("WorkOrderID").getAsLong(), change);
    }

    static boolean isOwner(JsonObject o, long staffId) {
        JsonElement owner = o.get("staffId");
        return owner != null && !owner.isJsonNull() && owner.getAsLong() == staffId;
    }

    private static boolean isClosed(JsonObject o) {
        String s = str(o, "WorkOrderState");
        return "C".equals(s) || "X".equals(s);
    }

    static JsonObject staff(BackendState st, long staffId) throws Fail {
        JsonObject staff = st.staff(staffId);
        if (staff == null) {
            throw new Fail(1001, "员工不存在");
        }
        return staff;
    }

    static JsonObject staffByUsername(BackendState st, String username) throws Fail {
        JsonObject staff = username == null ? null : st.staffByUsername(username);
        if (staff == null) {
            throw new Fail(1001, "员工不存在");
        }
        return staff;
    }

    /** The job, when it is one of the staff's jobs. */
    static JsonObject ownJob(BackendState st, JsonObject staff, long jobId) throws Fail {
        for (JsonObject job : st.jobsOf(staff.get("staffId").getAsLong())) {
            if (job.get("jobId").getAsLong() == jobId) {
                return job;
            }
        }
        throw new Fail(1001, "岗位不存在");
    }

    static Set<Long> orgsOf(BackendState st, long staffId) {
        Set<Long> orgs = new HashSet<>();
        for (JsonObject job : st.jobsOf(staffId)) {
            orgs.add(job.get("orgId").getAsLong());
        }
        return orgs;
    }

    static String required(Req r, String key, String msg) throws Fail {
        String v = r.str(key);
        if (v == null || v.trim().isEmpty()) {
            throw new Fail(2007, msg);
        }
        return v;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static int intOf(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    static String blankOr(String v, String def) {
        return v == null || v.trim().isEmpty() ? def : v;
    }
}
