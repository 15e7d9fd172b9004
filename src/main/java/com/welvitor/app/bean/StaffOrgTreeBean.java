package com.welvitor.app.bean;

/**
 * 组织人员树节点
 */
public class StaffOrgTreeBean extends Entity {
	private static final long serialVersionUID = 7976412956960638048L;
	/**
	 * 节点id
	 */
	private String id;
	/**
	 * 节点名称
	 */
	private String name;
	/**
	 * 是否有父节点
	 */
	private boolean mhasParent;
	/**
	 * 是否有子节点
	 */
	private boolean mhasChild;
	/**
	 * 父节点id
	 */
	private String parent;
	/**
	 * 层级
	 */
	private int level;
	/**
	 * 是否展开
	 */
	private boolean expanded;
	/**
	 * 节点类型
	 */
	private String partyType;
	/**
	 * 是否允许选择，0 为不允许
	 */
	private String allowed;

	public StaffOrgTreeBean() {
		super();
	}

	public StaffOrgTreeBean(String id, String name, boolean mhasParent, boolean mhasChild,
			String parent, int level, boolean expanded, String partyType, String allowed) {
		super();
		this.id = id;
		this.name = name;
		this.mhasParent = mhasParent;
		this.mhasChild = mhasChild;
		this.parent = parent;
		this.level = level;
		this.expanded = expanded;
		this.partyType = partyType;
		this.allowed = allowed;
	}

	public String getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public boolean isMhasParent() {
		return mhasParent;
	}
	public boolean isMhasChild() {
		return mhasChild;
	}
	public String getParent() {
		return parent;
	}
	public int getLevel() {
		return level;
	}
	public void setLevel(int level) {
		this.level = level;
	}
	public boolean isExpanded() {
		return expanded;
	}
	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}
	public String getPartyType() {
		return partyType;
	}
	public String getAllowed() {
		return allowed;
	}
}
