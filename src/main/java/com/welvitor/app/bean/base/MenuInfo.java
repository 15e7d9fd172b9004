package com.welvitor.app.bean.base;

import com.welvitor.app.bean.Entity;
import java.util.List;

/**
 * 菜单项
 */
public class MenuInfo extends Entity {
	private static final long serialVersionUID = 2806351219169253942L;
	/**
	 * 菜单id
	 */
	private Long id;
	/**
	 * 菜单名称
	 */
	private String name;
	/**
	 * 图标地址
	 */
	private String iconUri;
	/**
	 * 跳转地址
	 */
	private String uri;
	/**
	 * 菜单目录id
	 */
	private Long catalogId;
	/**
	 * 排序
	 */
	private Integer index;
	/**
	 * 角标数量
	 */
	private String num;
	/**
	 * 子菜单
	 */
	private List<MenuInfo> children;

	public MenuInfo() {
		super();
	}

	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getIconUri() {
		return iconUri;
	}
	public void setIconUri(String iconUri) {
		this.iconUri = iconUri;
	}
	public String getUri() {
		return uri;
	}
	public void setUri(String uri) {
		this.uri = uri;
	}
	public Long getCatalogId() {
		return catalogId;
	}
	public void setCatalogId(Long catalogId) {
		this.catalogId = catalogId;
	}
	public Integer getIndex() {
		return index;
	}
	public void setIndex(Integer index) {
		this.index = index;
	}
	public String getNum() {
		return num;
	}
	public void setNum(String num) {
		this.num = num;
	}
	public List<MenuInfo> getChildren() {
		return children;
	}
	public void setChildren(List<MenuInfo> children) {
		this.children = children;
	}
}
