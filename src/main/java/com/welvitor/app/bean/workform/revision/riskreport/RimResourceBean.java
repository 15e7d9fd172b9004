/*
 * Holds the string keys for one resource tree record on top of WorkOrder: equipment id, resource
 * id and name, tree level, leaf flag, parent id and equipment type.
 */
package com.welvitor.app.bean.workform.revision.riskreport;

import com.welvitor.app.bean.workform.revision.WorkOrder;

public class RimResourceBean extends WorkOrder {

	private static final long serialVersionUID = -2133632630677010675L;
	
	public static final String RIM_EQP_ID = "RimEqpId";
	public static final String RESOURCE_NAME = "ResourceName";
	public static final String RESOURCE_ID = "ResourceId";
	public static final String TREE_LEVEL = "TreeLevel";
	public static final String IS_LEAF = "IsLeaf";
	public static final String PARENT_ID = "ParentId";//父类ID
	public static final String EQP_TYPE = "EqpType";
}
