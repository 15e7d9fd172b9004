package com.welvitor.app.bean.workform.shanghai;

/**
 * 工单详情项（名称 + 值），与 revision 的工单详情项同一形状。
 */
public class WorkOrderDetail extends com.welvitor.app.bean.workform.revision.WorkOrderDetail {

	private static final long serialVersionUID = 1L;
}
