/*
 * Declares a WorkOrder subtype that adds no fields or methods, only seven public String constants
 * naming staff, role, organisation, work time, work content, begin time and end time entries.
 */
package com.welvitor.app.bean.workform.revision.bz;

import com.welvitor.app.bean.workform.revision.WorkOrder;

/**
 * 施工计划工单数据
 */
public class WorkOrderWorkplan extends WorkOrder{

	public static final String WORK_STAFF_NAME = "StaffName";
	    
	    public static final String WORK_ROLE_NAME = "RoleName";
	    
	    public static final String WORK_ORG_NAME  = "OrgName";
	    
	    public static final String WORK_WORK_TIME  = "WorkTime";
	    
	    public static final String WORK_CONTENT  = "WorkContent";
	    
	    public static final String BEGIN_TIME_NODE  = "BeginTime";

	    public static final String END_TIME_NODE  = "EndTime";
	    
	   
}
