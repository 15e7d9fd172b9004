/*
 * Records one shortcut a staff member has under a given job: it links the staff id and job id to a
 * menu id and gives the shortcut a position index. The constants supply the table name and one key
 * per field.
 */
package com.welvitor.app.bean.base;

import com.welvitor.app.bean.Entity;

/**
 * 工号快捷操作
 */
public class AppShortcut extends Entity {
	private static final long serialVersionUID = 6462850843028747137L;
	public static final String APP_SHORTCUT_NODE = "appShortcut";
	public static final String TABLE_NAME = "APP_SHORTCUT";
	public static final String SHORTCUT_ID_NODE = "shortcutId";
	public static final String STAFF_ID_NODE = "staffId";
	public static final String MENU_ID_NODE = "menuId";
	public static final String JOB_ID_NODE = "jobId";
	public static final String SHORTCUT_INDEX_NODE = "shortcutIndex";
	/**
	 * 主键ID
	 */
	private Long shortcutId;
	/**
	 * 工号id
	 */
	private Long staffId;
	/**
	 * 菜单id
	 */
	private Long menuId;
	/**
	 * 岗位id
	 */
	private Long jobId;
	/**
	 * 快捷操作序列号
	 */
	private Integer shortcutIndex;
	
	/**
	 * All fields start null, and the setters store any value, including a repeated index.
	 */
	public AppShortcut(){}

	public Long getShortcutId() {
		return shortcutId;
	}

	public void setShortcutId(Long shortcutId) {
		this.shortcutId = shortcutId;
	}

	public Long getStaffId() {
		return staffId;
	}

	public void setStaffId(Long staffId) {
		this.staffId = staffId;
	}

	public Long getMenuId() {
		return menuId;
	}

	public void setMenuId(Long menuId) {
		this.menuId = menuId;
	}

	public Long getJobId() {
		return jobId;
	}

	public void setJobId(Long jobId) {
		this.jobId = jobId;
	}

	/**
	 * Boxed, so null is a possible result when no index was set.
	 */
	public Integer getShortcutIndex() {
		return shortcutIndex;
	}

	public void setShortcutIndex(Integer shortcutIndex) {
		this.shortcutIndex = shortcutIndex;
	}

}
