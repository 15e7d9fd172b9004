/*
 * Names the inspection work order's data elements as string constants, on top of whatever
 * WorkOrder supplies. Apart from the serialization stamp, the class adds no instance fields or
 * methods, so code dealing with inspection data can use these constants instead of repeating the
 * literal names. The values are case-sensitive Java strings: ORDERID_INS is "OrderID" with a
 * capital "ID", which String.equals does not treat as equal to a lower-case "orderId".
 */
package com.welvitor.app.bean.workform.revision.bz;

import com.welvitor.app.bean.workform.revision.WorkOrder;

/**
 * Extends WorkOrder rather than Entity, so instances carry whatever state WorkOrder defines. Every
 * constant here is static and shared, not per-instance data.
 */
public class InspectBean extends WorkOrder {
	/**
	 * Fixed version stamp for Java serialization; changing it makes instances serialized under the
	 * old value fail to deserialize.
	 */
	private static final long serialVersionUID = 7820623558004321456L;

	/**
	 * 工单流水号
	 */
	public static final String ORDERID_INS = "OrderID";

	/**
	 * 工单id节点
	 */
	public static final String WORKORDERID_INS = "WorkOrderID";

	/**
	 * 工单执行日期(需要巡检的日期)----------- 开始日期
	 */
	public static final String BEGINDATE_INS = "BeginDate";

	/**
	 * 工单执行日期(需要巡检的日期)----------- 结束日期
	 */
	public static final String ENDDATE_INS = "EndDate";

	/**
	 * 巡检计划ID
	 */
	public static final String PLANID_INS = "InsPlanId";

	/**
	 * 巡检计划名称
	 */
	public static final String INSPLANNAME_INS = "InsPlanName";

	/**
	 * 巡检计划周期名称
	 */
	public static final String PERIOD_INS = "InsCircleName";

	/**
	 * 执行结果
	 */
	public static final String INSRESULT_INS = "InsResult";

	/**
	 * 实例化巡检计划ID
	 */
	public static final String DETAILPROJID_INS = "DetailProjId";

	/**
	 * 实例化巡检计划名称
	 */
	public static final String DETAILPROJNAME_INS = "DetailProjName";

	/**
	 * 输入类型ID
	 */
	public static final String INPUTTYPEID_INS = "InputTypeId";

	/**
	 * 输入类型名称
	 */
	public static final String INPUTTYPENAME_INS = "InputTypeName";

	/**
	 * 实例化巡检内容参数（说明信息）
	 */
	public static final String INPUTOPTIONS_INS = "InputOptions";

	/**
	 * 巡检内容
	 */
	public static final String INSCONTENT_INS = "InsContent";

	/**
	 * 巡检工单标识Id
	 */
	public static final String PLANDETAILID_INS = "PlanDetailId";

	/**
	 * 巡检执行对象
	 */
	public static final String PARTYID_INS = "PartyId";

	/**
	 * 工单巡检资料id
	 */
	public static final String RESOURCEID_INS = "ResourceId";

	/**
	 * 巡检资料名称
	 */
	public static final String RESOURCENAME_INS = "ResourceName";

	/**
	 * 巡检计划说明
	 */
	public static final String DES_INS = "PlanComments";

	/**
	 * 执行对象类型
	 */
	public static final String PARTYTYPE_INS = "PartyType";

	/**
	 * 执行对象名称
	 */
	public static final String PARTYNAME_INS = "PartyName";

	/**
	 * 异常状况id
	 */
	public static final String ABNORMALCONDITION_INS = "AbnormalCondition";

	/**
	 * 其它内容
	 */
	public static final String CONTENT_INS = "Content";

	/**
	 * 备注
	 */
	public static final String REMARK_INS = "Remark";

	/**
	 * 完成日期
	 */
	public static final String FINISHDATE_INS = "FinishDate";

	/**
	 * 工单状态
	 */
	public static final String ORDERSTATE_INS = "OrderState";

	/**
	 * 执行对象类型名称
	 */
	public static final String PARTYTYPE_NAME_INS = "PartyTypeName";

	/**
	 * "OrderStateName" and the "OrderState" of ORDERSTATE_INS are different strings, so they name
	 * two separate elements.
	 */
	public static final String ORDERSTATENAME_INS = "OrderStateName";

	/**
	 * This constant, the next one and ORDERSTATENAME_INS have no descriptive comment; their string
	 * value is the only definition of the element they name.
	 */
	public static final String OBJECTTYPENAME_INS = "ObjectTypeName";

	/**
	 * The _INS suffix is only on the Java name; the value "FinishStaffName" has no suffix.
	 */
	public static final String FINISH_STAFFNAME_INS = "FinishStaffName";

	/**
	 * 巡检反馈人
	 */
	public static final String FBSTAFFID_INS = "FbStaffId";

	/**
	 * 巡检执行描述
	 */
	public static final String FBCONTENT_INS = "FbContent";

	/**
	 * 巡检反馈状态
	 */
	public static final String FBSTATE_INS = "FbState";

	/**
	 * 巡检反馈明细项ID
	 */
	public static final String FBID_INS = "FbId";

	/**
	 * 巡检反馈的时间
	 */
	public static final String FBDATE_INS = "FbDate";

	/**
	 * 巡检反馈人姓名
	 */
	public static final String FBSTAFFNAME_INS = "FbStaffName";

	/**
	 * 正常范围
	 */
	public static final String NORMALRANGE_INS = "NormalRange";

}
