/*
 * Carries the schedule of one fault work order as mutable strings: for each of the verify, confirm
 * and deal steps it keeps a time, an -or field, a phone and a mark, plus four GetTime strings, a
 * state, the current node, acceptance data, customer and order identifiers. Every getter and
 * setter touches exactly one field, so an instance is filled field by field in any order, and
 * unset fields read as null, or 0 for icon. The static constants are key names kept next to the
 * fields. Because the class declares Serializable, every instance field must stay serializable for
 * default serialization to work.
 */
package com.welvitor.app.bean.workform.shanghai;

import com.welvitor.app.bean.Entity;

import java.io.Serializable;

public class WorkOrderSchedule extends Entity implements Serializable {
    /**
     * Key names; "workOrder", "serviceNo" and "custName" repeat values also defined in
     * PersonalPlan or WorkOrderScheduleKt, so changing a key here does not change the others.
     */
    public static final String CUST_NAME_NODE = "custName";
    public static final String SERVICE_NO_NODE = "serviceNo";
    public static final String WORK_ORDER_CODE_NODE = "workOrderCode";
    public static final String WORK_ORDER_ID_NODE = "workOrderId";
    public static final String WORK_ORDER_NODE = "workOrder";
    /**
     * The workOrderList and dealInfoList keys match WorkOrderScheduleKt, while the verify and
     * confirm list keys have no counterpart there.
     */
    public static final String WORK_ORDER_LIST_NODE = "workOrderList";
    public static final String DEAL_LIST_NODE = "dealInfoList";
    public static final String VERIFY_LIST_NODE = "verifyInfoList";
    public static final String CONFIRM_LIST_NODE = "confirmInfoList";
    /**
     * Each timestamp is a raw string; no parsing or format check happens here, so comparisons and
     * formatting are up to callers.
     */
    private String faultOrderGetTime;
    private String faultOrderDealGetTime;
    private String faultOrderConfirmGetTime;
    private String faultOrderVerifyGetTime;
    private String faultOrderVerifyTime;
    /** 故障工作人员ID */
    private String faultOrderVerifyor;
    /** 故障工作人员联系电话 */
    private String faultOrderVerifyPhone;
    /**
     * The mark fields are free text with no length or content rule.
     */
    private String faultOrderVerifyMark;
    /** 故障回访时间 */
    private String faultOrderConfirmTime;
    /** 故障回访核查人员ID */
    private String faultOrderConfirmor;
    /** 故障回访核查人员联系电话 */
    private String faultOrderConfirmPhone;
    private String faultOrderConfirmMark;
    /** 故障终结时间 */
    private String faultOrderDealTime;
    /** 故障核查终结人员ID */
    private String faultOrderDealor;
    /** 故障核查终结人员联系电话 */
    private String faultOrderDealPhone;
    private String faultOrderDealMark;
    /**
     * The state is a free string, not an enum, so any value is accepted; compare it with equals
     * rather than ==.
     */
    private String faultOrderState;
    /** 当前节点工单 */
    private String faultOrderCurrentTacheOrder;

    /** 上门接单日期（工单接收时间） */
    private String acceptTime;
    /** 上门接单人员ID */
    private String acceptor;
    /**
     * content, serviceNo and style are plain strings with no documented format and no checks.
     */
    private String content;
    private String serviceNo;
    /**
     * icon is a primitive int, so an instance whose setIcon was never called reports 0, which
     * cannot be told apart from a real 0.
     */
    private int icon;
    private String style;

    /** 客户名称 */

    private String custName;

    /** 工单ID */
    private String workOrderId;
    /** 工单编码 */
    private String workOrderCode;

    /**
     * Accessors read and write their field directly with no validation or side effects; each
     * setter accepts null and replaces any earlier value.
     */
    public String getFaultOrderVerifyGetTime() {
        return faultOrderVerifyGetTime;
    }

    public void setFaultOrderVerifyGetTime(String faultOrderVerifyGetTime) {
        this.faultOrderVerifyGetTime = faultOrderVerifyGetTime;
    }

    public String getFaultOrderConfirmGetTime() {
        return faultOrderConfirmGetTime;
    }

    public void setFaultOrderConfirmGetTime(String faultOrderConfirmGetTime) {
        this.faultOrderConfirmGetTime = faultOrderConfirmGetTime;
    }

    public String getFaultOrderDealGetTime() {
        return faultOrderDealGetTime;
    }

    public void setFaultOrderDealGetTime(String faultOrderDealGetTime) {
        this.faultOrderDealGetTime = faultOrderDealGetTime;
    }

    public String getFaultOrderGetTime() {
        return faultOrderGetTime;
    }

    public void setFaultOrderGetTime(String faultOrderGetTime) {
        this.faultOrderGetTime = faultOrderGetTime;
    }

    public String getFaultOrderVerifyor() {
        return faultOrderVerifyor;
    }

    public void setFaultOrderVerifyor(String faultOrderVerifyor) {
        this.faultOrderVerifyor = faultOrderVerifyor;
    }

    public String getFaultOrderVerifyTime() {
        return faultOrderVerifyTime;
    }

    public void setFaultOrderVerifyTime(String faultOrderVerifyTime) {
        this.faultOrderVerifyTime = faultOrderVerifyTime;
    }

    public String getFaultOrderVerifyPhone() {
        return faultOrderVerifyPhone;
    }

    /**
     * Phone numbers stay strings, so leading zeros and separators are kept exactly as given.
     */
    public void setFaultOrderVerifyPhone(String faultOrderVerifyPhone) {
        this.faultOrderVerifyPhone = faultOrderVerifyPhone;
    }

    public String getFaultOrderVerifyMark() {
        return faultOrderVerifyMark;
    }

    public void setFaultOrderVerifyMark(String faultOrderVerifyMark) {
        this.faultOrderVerifyMark = faultOrderVerifyMark;
    }

    public String getFaultOrderConfirmor() {
        return faultOrderConfirmor;
    }

    public void setFaultOrderConfirmor(String faultOrderConfirmor) {
        this.faultOrderConfirmor = faultOrderConfirmor;
    }

    public String getFaultOrderConfirmTime() {
        return faultOrderConfirmTime;
    }

    public void setFaultOrderConfirmTime(String faultOrderConfirmTime) {
        this.faultOrderConfirmTime = faultOrderConfirmTime;
    }

    public String getFaultOrderConfirmPhone() {
        return faultOrderConfirmPhone;
    }

    public void setFaultOrderConfirmPhone(String faultOrderConfirmPhone) {
        this.faultOrderConfirmPhone = faultOrderConfirmPhone;
    }

    public String getFaultOrderConfirmMark() {
        return faultOrderConfirmMark;
    }

    public void setFaultOrderConfirmMark(String faultOrderConfirmMark) {
        this.faultOrderConfirmMark = faultOrderConfirmMark;
    }

    public String getFaultOrderDealor() {
        return faultOrderDealor;
    }

    public void setFaultOrderDealor(String faultOrderDealor) {
        this.faultOrderDealor = faultOrderDealor;
    }

    public String getFaultOrderDealTime() {
        return faultOrderDealTime;
    }

    public void setFaultOrderDealTime(String faultOrderDealTime) {
        this.faultOrderDealTime = faultOrderDealTime;
    }

    public String getFaultOrderDealPhone() {
        return faultOrderDealPhone;
    }

    public void setFaultOrderDealPhone(String faultOrderDealPhone) {
        this.faultOrderDealPhone = faultOrderDealPhone;
    }

    public String getFaultOrderDealMark() {
        return faultOrderDealMark;
    }

    public void setFaultOrderDealMark(String faultOrderDealMark) {
        this.faultOrderDealMark = faultOrderDealMark;
    }

    public String getFaultOrderState() {
        return faultOrderState;
    }

    public void setFaultOrderState(String faultOrderState) {
        this.faultOrderState = faultOrderState;
    }

    public String getAcceptTime() {
        return acceptTime;
    }

    public void setAcceptTime(String acceptTime) {
        this.acceptTime = acceptTime;
    }

    public String getAcceptor() {
        return acceptor;
    }

    public void setAcceptor(String acceptor) {
        this.acceptor = acceptor;
    }

    /**
     * The current node is a string too, so no ordering of nodes can be derived from it here.
     */
    public String getFaultOrderCurrentTacheOrder() {
        return faultOrderCurrentTacheOrder;
    }

    public void setFaultOrderCurrentTacheOrder(String faultOrderCurrentTacheOrder) {
        this.faultOrderCurrentTacheOrder = faultOrderCurrentTacheOrder;
    }

    public int getIcon() {
        return icon;
    }

    /**
     * Any int is stored, negative or zero included.
     */
    public void setIcon(int icon) {
        this.icon = icon;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getServiceNo() {
        return serviceNo;
    }

    public void setServiceNo(String serviceNo) {
        this.serviceNo = serviceNo;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    /**
     * custName, workOrderId and workOrderCode have matching key constants above, but nothing in
     * this class connects a key to its field.
     */
    public String getCustName() {
        return custName;
    }

    public void setCustName(String custName) {
        this.custName = custName;
    }

    public String getWorkOrderId() {
        return workOrderId;
    }

    public void setWorkOrderId(String workOrderId) {
        this.workOrderId = workOrderId;
    }

    public String getWorkOrderCode() {
        return workOrderCode;
    }

    public void setWorkOrderCode(String workOrderCode) {
        this.workOrderCode = workOrderCode;
    }
}
