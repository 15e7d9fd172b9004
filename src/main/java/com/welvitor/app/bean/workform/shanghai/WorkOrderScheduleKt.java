/*
 * Holds the progress of one work order as mutable strings: a state, receive times, and for the
 * deal, iomQxsg, iomSzxsg, wfmSg, orderDispatch and orderConfirm step groups an -or field, phone,
 * time and mark each, plus order ID, code, access number, customer, current node, acceptance data
 * and style. Every getter and setter reads or writes a single field, so an instance is filled in
 * any order and unset fields read as null. The static constants are key names for the order, its
 * identifiers and three lists. Unlike WorkOrderSchedule it does not itself declare Serializable,
 * so it is serializable only if Entity is.
 */
package com.welvitor.app.bean.workform.shanghai;

import com.welvitor.app.bean.Entity;

import java.util.List;

public class WorkOrderScheduleKt extends Entity {
    /**
     * Key names; "workOrder", "serviceNo", "custName", "workOrderList" and "dealInfoList" repeat
     * values defined in WorkOrderSchedule, so each copy must be edited separately.
     */
    public static final String ORDER_NODE = "workOrder";
    public static final String SERVICE_NO_NODE = "serviceNo";
    public static final String CUST_NAME_NODE = "custName";
    public static final String ORDER_CODE_NODE = "worderCode";
    public static final String ORDER_ID_NODE = "orderId";
    public static final String ORDER_LIST_NODE = "workOrderList";
    public static final String DEAL_LIST_NODE = "dealInfoList";
    /**
     * These two list keys have no counterpart in WorkOrderSchedule, whose other lists use verify
     * and confirm keys instead.
     */
    public static final String ZYDD_LIST_NODE = "zyddInfoList";
    public static final String SGQR_LIST_NODE = "sgqrInfoList";

    /**
     * 核查回访时间
     */
    private String orderConfirmGetTime;
    /**
     * Receive times are raw strings; nothing here parses or validates them, so ordering and
     * formatting fall to callers.
     */
    private String dealGetTime;
    private String orderDispatchGetTime;
    /**
     * orderDispatchGTime is a separate field from orderDispatchGetTime with its own accessors;
     * setting one leaves the other unchanged.
     */
    private String orderDispatchGTime;
    /**
     * 工单状态
     */
    private String state;



    // 终结
    private String dealFlag;
    /**
     * Each step group below has the same four strings, an -or field, Phone, Time and Mark, with
     * independent accessors, so filling one group never fills another.
     */
    private String dealor;
    /**
     * Phone numbers stay strings, so leading zeros and separators are kept exactly as given.
     */
    private String dealPhone;
    private String dealTime;
    private String dealMark;
    // 区县施工
    private String iomQxsgor;
    private String iomQxsgPhone;
    private String iomQxsgTime;
    private String iomQxsgMark;
    // 市施工确认
    private String iomSzxsgor;
    private String iomSzxsgPhone;
    private String iomSzxsgTime;
    private String iomSzxsgMark;
    // 外分覆盖
    private String wfmSgor;
    private String wfmSgPhone;
    private String wfmSgTime;
    private String wfmSgMark;
    // 派单
    private String orderDispatchor;
    private String orderDispatchTime;
    private String orderDispatchPhone;
    private String orderDispatchMark;
    // 核查回访
    private String orderConfirmor;
    private String orderConfirmTime;
    private String orderConfirmPhone;
    private String orderConfirmMark;
    /**
     * 工单ID
     */
    private String workOrderId;
    /**
     * 工单编码
     */
    private String orderCode;
    /**
     * 接入号码
     */
    private String accNbr;
    /**
     * 客户名称
     */
    private String custName;
    /**
     * 所处流程节点
     */
    private String orderCurrentTacheOrder;
    /**
     * 上门接单日期（工单接收时间）
     */
    private String acceptTime;
    /**
     * 上门接单人员ID
     */
    private String acceptor;
    /**
     * style is an unchecked string; no accessor limits it to a fixed set of values.
     */
    private String style;

    /**
     * 处理列表
     */
    private List dealInfoList;

    /**
     * Accessors read and write their field directly with no validation or side effects; setters
     * accept null and replace any earlier value.
     */
    public String getOrderConfirmGetTime() {
        return orderConfirmGetTime;
    }

    public void setOrderConfirmGetTime(String orderConfirmGetTime) {
        this.orderConfirmGetTime = orderConfirmGetTime;
    }

    public String getDealGetTime() {
        return dealGetTime;
    }

    public void setDealGetTime(String dealGetTime) {
        this.dealGetTime = dealGetTime;
    }

    public String getOrderDispatchGetTime() {
        return orderDispatchGetTime;
    }

    public void setOrderDispatchGetTime(String orderDispatchGetTime) {
        this.orderDispatchGetTime = orderDispatchGetTime;
    }

    /**
     * Returns the GTime field, which is independent of getOrderDispatchGetTime.
     */
    public String getOrderDispatchGTime() {
        return orderDispatchGTime;
    }

    public void setOrderDispatchGTime(String orderDispatchGTime) {
        this.orderDispatchGTime = orderDispatchGTime;
    }

    /**
     * The state is a free string, so any value is accepted; compare it with equals rather than ==.
     */
    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    /**
     * dealFlag is a string, not a boolean, so null, empty and any text are all possible; callers
     * decide what counts as set.
     */
    public String getDealFlag() {
        return dealFlag;
    }

    public void setDealFlag(String dealFlag) {
        this.dealFlag = dealFlag;
    }

    public String getDealor() {
        return dealor;
    }

    public void setDealor(String dealor) {
        this.dealor = dealor;
    }

    public String getDealPhone() {
        return dealPhone;
    }

    public void setDealPhone(String dealPhone) {
        this.dealPhone = dealPhone;
    }

    public String getDealTime() {
        return dealTime;
    }

    /**
     * Stored as given; there is no check that it falls after dealGetTime or any other time.
     */
    public void setDealTime(String dealTime) {
        this.dealTime = dealTime;
    }

    public String getDealMark() {
        return dealMark;
    }

    public void setDealMark(String dealMark) {
        this.dealMark = dealMark;
    }

    public String getIomQxsgor() {
        return iomQxsgor;
    }

    public void setIomQxsgor(String iomQxsgor) {
        this.iomQxsgor = iomQxsgor;
    }

    public String getIomQxsgPhone() {
        return iomQxsgPhone;
    }

    public void setIomQxsgPhone(String iomQxsgPhone) {
        this.iomQxsgPhone = iomQxsgPhone;
    }

    public String getIomQxsgTime() {
        return iomQxsgTime;
    }

    public void setIomQxsgTime(String iomQxsgTime) {
        this.iomQxsgTime = iomQxsgTime;
    }

    public String getIomQxsgMark() {
        return iomQxsgMark;
    }

    public void setIomQxsgMark(String iomQxsgMark) {
        this.iomQxsgMark = iomQxsgMark;
    }

    public String getIomSzxsgor() {
        return iomSzxsgor;
    }

    public void setIomSzxsgor(String iomSzxsgor) {
        this.iomSzxsgor = iomSzxsgor;
    }

    public String getIomSzxsgPhone() {
        return iomSzxsgPhone;
    }

    public void setIomSzxsgPhone(String iomSzxsgPhone) {
        this.iomSzxsgPhone = iomSzxsgPhone;
    }

    public String getIomSzxsgTime() {
        return iomSzxsgTime;
    }

    public void setIomSzxsgTime(String iomSzxsgTime) {
        this.iomSzxsgTime = iomSzxsgTime;
    }

    public String getIomSzxsgMark() {
        return iomSzxsgMark;
    }

    public void setIomSzxsgMark(String iomSzxsgMark) {
        this.iomSzxsgMark = iomSzxsgMark;
    }

    public String getWfmSgor() {
        return wfmSgor;
    }

    public void setWfmSgor(String wfmSgor) {
        this.wfmSgor = wfmSgor;
    }

    public String getWfmSgPhone() {
        return wfmSgPhone;
    }

    public void setWfmSgPhone(String wfmSgPhone) {
        this.wfmSgPhone = wfmSgPhone;
    }

    public String getWfmSgTime() {
        return wfmSgTime;
    }

    public void setWfmSgTime(String wfmSgTime) {
        this.wfmSgTime = wfmSgTime;
    }

    public String getWfmSgMark() {
        return wfmSgMark;
    }

    public void setWfmSgMark(String wfmSgMark) {
        this.wfmSgMark = wfmSgMark;
    }

    public String getOrderDispatchor() {
        return orderDispatchor;
    }

    public void setOrderDispatchor(String orderDispatchor) {
        this.orderDispatchor = orderDispatchor;
    }

    public String getOrderDispatchTime() {
        return orderDispatchTime;
    }

    /**
     * No check ties this to orderDispatchGetTime or orderDispatchGTime; the three are stored
     * independently.
     */
    public void setOrderDispatchTime(String orderDispatchTime) {
        this.orderDispatchTime = orderDispatchTime;
    }

    public String getOrderDispatchPhone() {
        return orderDispatchPhone;
    }

    public void setOrderDispatchPhone(String orderDispatchPhone) {
        this.orderDispatchPhone = orderDispatchPhone;
    }

    public String getOrderDispatchMark() {
        return orderDispatchMark;
    }

    public void setOrderDispatchMark(String orderDispatchMark) {
        this.orderDispatchMark = orderDispatchMark;
    }

    public String getOrderConfirmor() {
        return orderConfirmor;
    }

    public void setOrderConfirmor(String orderConfirmor) {
        this.orderConfirmor = orderConfirmor;
    }

    public String getOrderConfirmTime() {
        return orderConfirmTime;
    }

    public void setOrderConfirmTime(String orderConfirmTime) {
        this.orderConfirmTime = orderConfirmTime;
    }

    public String getOrderConfirmPhone() {
        return orderConfirmPhone;
    }

    public void setOrderConfirmPhone(String orderConfirmPhone) {
        this.orderConfirmPhone = orderConfirmPhone;
    }

    public String getOrderConfirmMark() {
        return orderConfirmMark;
    }

    public void setOrderConfirmMark(String orderConfirmMark) {
        this.orderConfirmMark = orderConfirmMark;
    }

    /**
     * The ID key constant is "orderId" while this field is workOrderId; nothing in the class links
     * the two.
     */
    public String getWorkOrderId() {
        return workOrderId;
    }

    public void setWorkOrderId(String workOrderId) {
        this.workOrderId = workOrderId;
    }

    /**
     * The code key constant reads "worderCode" while the field is orderCode; the class does not
     * map one to the other.
     */
    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    /**
     * accNbr is kept as a string, so leading zeros survive unchanged.
     */
    public String getAccNbr() {
        return accNbr;
    }

    public void setAccNbr(String accNbr) {
        this.accNbr = accNbr;
    }

    public String getCustName() {
        return custName;
    }

    public void setCustName(String custName) {
        this.custName = custName;
    }

    /**
     * The current node is stored as text, so no ordering between nodes can be derived here.
     */
    public String getOrderCurrentTacheOrder() {
        return orderCurrentTacheOrder;
    }

    public void setOrderCurrentTacheOrder(String orderCurrentTacheOrder) {
        this.orderCurrentTacheOrder = orderCurrentTacheOrder;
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

    /**
     * acceptor holds whatever string is passed; nothing here looks it up or checks it.
     */
    public void setAcceptor(String acceptor) {
        this.acceptor = acceptor;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }
}
