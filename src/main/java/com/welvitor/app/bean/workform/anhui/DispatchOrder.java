/*
 * Holds only string constants, the node names for a dispatch order's dispatch details and receiver
 * details; the class declares no fields or methods beyond what it inherits from Entity, so it is
 * used only through these constants.
 */
package com.welvitor.app.bean.workform.anhui;

import com.welvitor.app.bean.Entity;

public class DispatchOrder extends Entity{

	/**
	 * All twelve values are distinct; an edited value must stay unique so that no two constants
	 * name the same node.
	 */
	public static final String RECEIVE_PERSONS_NODE = "receivePersons";
	
	//派单信息
    public static final String DISPATCH_CONTENT_NODE = "dispatchContent";                                 //派发内容 
    public static final String MISSION_CONTENT_NODE = "missionContent";                                   //任务内容
    public static final String LIMIT_TIME_NODE = "limitTime";                                             //完成时限
    public static final String ALERT_TIME_NODE = "alertTime";                                             //预警时限
    public static final String DISPATCH_STAFF_NAME_NODE = "dispatchStaffName";                            //派发人
    public static final String DISPATCH_STAFF_ID_NODE = "dispatchStaffId";                                //派发人
    public static final String MISSION_STAFF_NAME_NODE = "missionStaffName";                              //履行派发人
    public static final String MISSION_STAFF_ID_NODE = "missionStaffId";
    public static final String RECEIVE_PARTY_TYPE_NODE = "receivePartyType";
    
    //接单人信息
    public static final String RECEIVE_STAFF_ID_NODE = "receiveStaffId";
    public static final String RECEIVE_STAFF_NAME_NODE = "receiveStaffName";		
}
