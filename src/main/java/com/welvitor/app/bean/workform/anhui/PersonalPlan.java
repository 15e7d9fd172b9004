/*
 * Holds node-name constants for a personal plan; three values, workOrder, orderCode and
 * serviceName, equal constants in WorkOrder, so the two classes name the same nodes.
 */
package com.welvitor.app.bean.workform.anhui;

import com.welvitor.app.bean.Entity;

public class PersonalPlan extends Entity{

	public static final String PERSONAL_PLAN_NODE = "personalPlan";	
	public static final String WORK_ORDER_NODE = "workOrder";
	public static final String SERVICE_NAME_NODE = "serviceName";
	public static final String PROD_NAME_NODE = "prodName";
	public static final String ORDER_CODE_NODE = "orderCode";
	public static final String ACTIVITE_TIME_NODE = "activiteTime";	
}
