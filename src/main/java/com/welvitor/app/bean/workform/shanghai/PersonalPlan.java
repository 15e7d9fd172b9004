/*
 * Holds only string constants that name the keys of a personal plan record, such as
 * "personalPlan", "orderCode" and "workOrder"; it declares no fields or methods beyond those of
 * Entity.
 */
package com.welvitor.app.bean.workform.shanghai;

import com.welvitor.app.bean.Entity;

/**
 * 个人工单日程
 */
public class PersonalPlan extends Entity{
    public static final String PERSONAL_PLAN_NODE = "personalPlan";
    public static final String ACTIVITE_TIME_NODE = "activiteTime";
    public static final String SERVICE_NAME_NODE = "serviceName";
    public static final String PROD_NAME_NODE = "prodName";
    public static final String ORDER_CODE_NODE = "orderCode";
    public static final String WORK_ORDER_NODE = "workOrder";
}
