package com.welvitor.app.bean.workform.revision.bz;

import com.welvitor.app.bean.Entity;

/**
 * 语音障碍单元素名
 */
public class BarrierOrderControlBean extends Entity {

    /**
     * 故障流转根接点
     */
    public static final String WORKORDER_ID_NODE = "WorkOrderID";

    /**
     * 流水号
     */
    public static final String ORDERID = "OrderID";

    /**
     * 派单理由ID
     */
    public static final String DISPREASONID = "DispReasonId";

    /**
     * 派单员工标识
     */
    public static final String DISPPARTYID = "DispPartyId";

    /**
     * 派单员工名称
     */
    public static final String DISPPARTYNAME = "DispPartyName";

    /**
     * 派单人员类型
     */
    public static final String DISPPARTYTYPE = "DispPartyType";

    /**
     * 派单部门标识
     */
    public static final String DISPORGID = "DispOrgId";

    /**
     * 派单说明
     */
    public static final String DISPCOMMENTS = "DispComments";

    /**
     * 接单部门标识
     */
    public static final String ADDORGID = "AddOrgId";

    /**
     * 接单理由ID
     */
    public static final String ADDREASONID = "AddReasonId";

    /**
     * 接单员工标识
     */
    public static final String ADDPARTYID = "AddPartyId";

    /**
     * 接单员工名称
     */
    public static final String ADDPARTYNAME = "AddPartyName";

    /**
     * 接单人员类型
     */
    public static final String ADDPARTYTYPE = "AddPartyType";

    /**
     * 接单说明
     */
    public static final String ADDCOMMENTS = "AddComments";

    /**
     * 变更时间
     */
    public static final String CHANGEDATE = "ChangeDate";

    /**
     * 变更理由
     */
    public static final String CHANGEREASONID = "ChangeReasonId";

    /**
     * 变更员工标识
     */
    public static final String CHANGESTAFFID = "ChangeStaffId";

    /**
     * 转派理由ID
     */
    public static final String TRANSREASONID = "TransReasonId";

    /**
     * 转派员工标识
     */
    public static final String TRANSPARTYID = "TransPartyId";

    /**
     * 转派员工名称
     */
    public static final String TRANSPARTYNAME = "TransPartyName";

    /**
     * 转派人员类型
     */
    public static final String TRANSPARTYTYPE = "TransPartyType";

    /**
     * 转派部门标识
     */
    public static final String TRANSORGID = "TransOrgId";

    /**
     * 转派说明
     */
    public static final String TRANSCOMMENTS = "TransComments";

    /**
     * 挂起时间
     */
    public static final String PAUSETIME = "PauseTime";

    /**
     * 挂起说明
     */
    public static final String PAUSECOMMENTS = "PauseComments";

    /**
     * 解挂时间
     */
    public static final String UNPAUSETIME = "UnPauseTime";

    /**
     * 解挂说明
     */
    public static final String UNPAUSECOMMENTS = "UnpauseComments";

    /**
     * 用户名
     */
    public static final String USENAME = "UseName";
}
