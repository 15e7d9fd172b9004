/*
 * Describes one menu configuration entry: the menu it points to, the URI and parameter string used
 * to open it, a config code, a type, a main-page flag and a title, plus creation and update times.
 * Key constants exist for the id, menu, URI, parameter, code, type and main-flag fields, but not
 * for the times or the title. Every accessor is a plain store or return.
 */
package com.welvitor.app.bean.base;

import com.welvitor.app.bean.Entity;

/**
 * 菜单配置表
 */
public class AppMenuConfig extends Entity {
	/**
	 * Key naming a whole config object; the table name and the per-field keys follow.
	 */
	public static final String MENU_CONFIG_NODE = "menuConfig";
	public static final String TABLE_NAME = "APP_MENU_CONFIG";
	public static final String MENU_CONFIG_ID_NODE = "menuConfigId";
	public static final String MENU_ID_NODE = "menuId";
	public static final String MENU_URI_NODE = "menuUri";
	public static final String MENU_PARAM_NODE = "menuParam";
	public static final String CONFIG_CODE_NODE = "configCode";
	public static final String MENU_TYPE_NODE = "menuType";
	public static final String IS_MAIN_NODE = "isMain";
	private static final long serialVersionUID = 3555172611780460626L;
	/**
	 * 主键ID
	 */
	private Long menuConfigId;
	/**
	 * 菜单ID
	 */
	private Long menuId;
	/**
	 * 菜单uri
	 */
	private String menuUri;
	/**
	 * 菜单参数
	 */
	private String menuParam;
	/**
	 * 创建时间
	 */
	private String buildTime;
	/**
	 * 修改时间
	 */
	private String updateTime;
	/**
	 * 配置的编码
	 */
	private String configCode;
	/**
	 * 菜单类型
	 */
	private Integer menuType;
	/**
	 * 是否主页弹出
	 */
	private Integer isMain;//1是
	/**
	 * 菜单标题
	 */
	private String menuTitle;

	public Long getMenuConfigId() {
		return menuConfigId;
	}
	public void setMenuConfigId(Long menuConfigId) {
		this.menuConfigId = menuConfigId;
	}
	public Long getMenuId() {
		return menuId;
	}
	public void setMenuId(Long menuId) {
		this.menuId = menuId;
	}
	public String getMenuUri() {
		return menuUri;
	}
	public void setMenuUri(String menuUri) {
		this.menuUri = menuUri;
	}
	public String getMenuParam() {
		return menuParam;
	}
	public void setMenuParam(String menuParam) {
		this.menuParam = menuParam;
	}
	/**
	 * Both timestamps are plain strings; no format is parsed or enforced here.
	 */
	public String getBuildTime() {
		return buildTime;
	}
	public void setBuildTime(String buildTime) {
		this.buildTime = buildTime;
	}
	public String getUpdateTime() {
		return updateTime;
	}
	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
	public String getConfigCode() {
		return configCode;
	}
	public void setConfigCode(String configCode) {
		this.configCode = configCode;
	}
	public Integer getMenuType() {
		return menuType;
	}
	public void setMenuType(Integer menuType) {
		this.menuType = menuType;
	}
	/**
	 * Returns the stored flag unchanged; values other than 1 are not interpreted in this class,
	 * and null means unset.
	 */
	public Integer getIsMain() {
		return isMain;
	}
	public void setIsMain(Integer isMain) {
		this.isMain = isMain;
	}
	public String getMenuTitle() {
		return menuTitle;
	}
	public void setMenuTitle(String menuTitle) {
		this.menuTitle = menuTitle;
	}
}
