package com.welvitor.app.bean;

/**
 * 资源树节点
 */
public class ResTreeBean extends Entity {
	private static final long serialVersionUID = -278890086618821674L;
	/**
	 * 资源设备id
	 */
	private Long rimEqpId;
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
	 * 设备类型
	 */
	private String eqpType;

	public ResTreeBean() {
		super();
	}

	public ResTreeBean(Long rimEqpId, String id, String name, boolean mhasParent,
			boolean mhasChild, String parent, int level, boolean expanded, String eqpType) {
		super();
		this.rimEqpId = rimEqpId;
		this.id = id;
		this.name = name;
		this.mhasParent = mhasParent;
		this.mhasChild = mhasChild;
		this.parent = parent;
		this.level = level;
		this.expanded = expanded;
		this.eqpType = eqpType;
	}

	/**
	 * Returns 0 when no id is set.
	 */
	public long getRimEqpId() {
		return rimEqpId == null ? 0L : rimEqpId.longValue();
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
	public String getEqpType() {
		return eqpType;
	}
}
