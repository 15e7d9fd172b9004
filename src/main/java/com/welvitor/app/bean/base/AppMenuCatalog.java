/*
 * Holds one menu catalog row: its id, the staff and job it belongs to, a display name, a sort
 * index and an icon URI. The static strings give the table name and one key per field. The
 * accessors only store and return values, so boxed fields stay null until set.
 */
package com.welvitor.app.bean.base;

import com.welvitor.app.bean.Entity;

/**
 * 菜单目录
 */
public class AppMenuCatalog extends Entity {
	private static final long serialVersionUID = -1827633633898113997L;
	/**
	 * Key for a whole catalog object, distinct from the per-field keys that follow.
	 */
	public static final String MENU_CATALOG_NODE = "menuCatalog";
	public static final String TABLE_NAME = "APP_MENU_CATALOG";
	public static final String MENU_CATALOG_ID_NODE = "menuCatalogId";
	public static final String STAFF_ID_NODE = "staffId";
	public static final String JOB_ID_NODE = "jobId";
	public static final String CATALOG_NAME_NODE = "catalogName";
	public static final String CATALOG_INDEX_NODE = "catalogIndex";
	public static final String CATALOG_ICON_URI_NODE = "catalogIconUri";
	/**
	 * 表主键id
	 */
	private Long menuCatalogId;
	/**
	 * 工号id
	 */
	private Long staffId;
	/**
	 * 岗位id
	 */
	private Long jobId;
	/**
	 * 目录名称
	 */
	private String catalogName;
	/**
	 * 目录排序
	 */
	private Integer catalogIndex;
	/**
	 * 目录图标地址
	 */
	private String catalogIconUri;
	
	public Long getMenuCatalogId() {
		return menuCatalogId;
	}
	public void setMenuCatalogId(Long menuCatalogId) {
		this.menuCatalogId = menuCatalogId;
	}
	public String getCatalogName() {
		return catalogName;
	}
	public void setCatalogName(String catalogName) {
		this.catalogName = catalogName;
	}
	public Integer getCatalogIndex() {
		return catalogIndex;
	}
	/**
	 * Stored as given; nothing here checks its range or uniqueness.
	 */
	public void setCatalogIndex(Integer catalogIndex) {
		this.catalogIndex = catalogIndex;
	}
	public String getCatalogIconUri() {
		return catalogIconUri;
	}
	public void setCatalogIconUri(String catalogIconUri) {
		this.catalogIconUri = catalogIconUri;
	}
	public Long getStaffId() {
		return staffId;
	}
	public void setStaffId(Long staffId) {
		this.staffId = staffId;
	}
	public Long getJobId() {
		return jobId;
	}
	public void setJobId(Long jobId) {
		this.jobId = jobId;
	}
}
