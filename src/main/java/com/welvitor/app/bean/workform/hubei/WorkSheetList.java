/*
 * Wraps a list of WorkSheet under the workSheetList node name.
 */
package com.welvitor.app.bean.workform.hubei;

import com.welvitor.app.bean.Entity;

import java.util.List;

/**
 * workSheetList为根节点信息
 */
public class WorkSheetList extends Entity{

	public static final String WORK_SHEET_LIST_NODE= "workSheetList";

	private List<WorkSheet> mlist;

	/**
	 * Keeps the given reference rather than a copy; null is stored as is.
	 */
	public WorkSheetList(List<WorkSheet> list) {
		mlist = list;
	}

	public List<WorkSheet> getList() {
		return mlist;
	}
}
