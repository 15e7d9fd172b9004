package com.welvitor.app.bean.base;

import com.welvitor.app.bean.Entity;

/**
 * 常用功能菜单（含目录信息）
 */
public class ShortcutMenuEx extends Entity {
	private static final long serialVersionUID = -2765670983550582840L;
	/**
	 * 菜单目录id
	 */
	private Long menuCatalogId;
	/**
	 * 目录名称
	 */
	private String catalogName;
	/**
	 * 目录图标地址
	 */
	private String catalogIconUri;
	/**
	 * 目录排序
	 */
	private Integer catalogIndex;
	/**
	 * 菜单id
	 */
	private Long menuId;
	/**
	 * 菜单名称
	 */
	private String menuName;
	/**
	 * 菜单图标地址
	 */
	private String menuIconUri;
	/**
	 * 菜单类型
	 */
	private Integer menuType;
	/**
	 * 菜单排序
	 */
	private Integer menuIndex;
	/**
	 * 岗位id
	 */
	private Long jobId;
	/**
	 * 工号id
	 */
	private Long staffId;

	public ShortcutMenuEx() {
		super();
	}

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
	public String getCatalogIconUri() {
		return catalogIconUri;
	}
	public void setCatalogIconUri(String catalogIconUri) {
		this.catalogIconUri = catalogIconUri;
	}
	public Integer getCatalogIndex() {
		return catalogIndex;
	}
	public void setCatalogIndex(Integer catalogIndex) {
		this.catalogIndex = catalogIndex;
	}
	public Long getMenuId() {
		return menuId;
	}
	public void setMenuId(Long menuId) {
		this.menuId = menuId;
	}
	public String getMenuName() {
		return menuName;
	}
	public void setMenuName(String menuName) {
		this.menuName = menuName;
	}
	public String getMenuIconUri() {
		return menuIconUri;
	}
	public void setMenuIconUri(String menuIconUri) {
		this.menuIconUri = menuIconUri;
	}
	public Integer getMenuType() {
		return menuType;
	}
	public void setMenuType(Integer menuType) {
		this.menuType = menuType;
	}
	public Integer getMenuIndex() {
		return menuIndex;
	}
	public void setMenuIndex(Integer menuIndex) {
		this.menuIndex = menuIndex;
	}
	public Long getJobId() {
		return jobId;
	}
	public void setJobId(Long jobId) {
		this.jobId = jobId;
	}
	public Long getStaffId() {
		return staffId;
	}
	public void setStaffId(Long staffId) {
		this.staffId = staffId;
	}
}
