/*
 * Declares only string constants naming the keys of a work plan record, from its work order and
 * order code to its execution time, and adds no instance fields to Entity.
 */
package com.welvitor.app.bean.workform.revision;

import com.welvitor.app.bean.Entity;

/**
 * 清单信息
 * 
 */

public class PersonalPlan extends Entity {

	 
	public static final String WORK_ORDER_NODE = "workOrder";

	/** 工单标题 */

	public static final String SERVICE_NAME_NODE = "serviceName";

	/** 工单编号 */

	public static final String ORDER_CODE_NODE = "orderCode";

	/** 工作计划 */

	public static final String PERSONAL_PLAN_NODE = "personalPlan";

	/** 业务名称 */

	public static final String PROD_NAME_NODE = "prodName";

	/** 工作计划执行时间 */

	public static final String ACTIVITE_TIME_NODE = "activiteTime";
 
}
