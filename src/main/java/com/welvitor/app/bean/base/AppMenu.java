package com.welvitor.app.bean.base;

import com.welvitor.app.bean.Entity;

/**
 * 功能菜单
 */
public class AppMenu extends Entity {
	private static final long serialVersionUID = -158092847045414605L;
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
	 * 菜单目录id
	 */
	private Long menuCatalogId;
	/**
	 * 菜单排序
	 */
	private Integer menuIndex;
	/**
	 * 菜单类型
	 */
	private Integer menuType;
	/**
	 * 工号id
	 */
	private Long staffId;
	/**
	 * 岗位id
	 */
	private Long jobId;

	public AppMenu() {
		super();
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
	public Long getMenuCatalogId() {
		return menuCatalogId;
	}
	public void setMenuCatalogId(Long menuCatalogId) {
		this.menuCatalogId = menuCatalogId;
	}
	public Integer getMenuIndex() {
		return menuIndex;
	}
	public void setMenuIndex(Integer menuIndex) {
		this.menuIndex = menuIndex;
	}
	/**
	 * Returns 0 when no type is set.
	 */
	public int getMenuType() {
		return menuType == null ? 0 : menuType.intValue();
	}
	public void setMenuType(Integer menuType) {
		this.menuType = menuType;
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
