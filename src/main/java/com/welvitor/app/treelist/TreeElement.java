package com.welvitor.app.treelist;

/**
 * 树节点：编号、标题、父节点编号、层级、是否有父/子节点、是否展开
 */
public class TreeElement {

	/** 节点编号 */
	private String id;
	/** 节点标题 */
	private String title;
	/** 是否有父节点 */
	private boolean hasParent;
	/** 是否有子节点 */
	private boolean hasChild;
	/** 父节点编号 */
	private String parentId;
	/** 层级，0 为顶层 */
	private int level;
	/** 是否处于展开状态 */
	private boolean fold;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public boolean isHasParent() {
		return hasParent;
	}

	public void setHasParent(boolean hasParent) {
		this.hasParent = hasParent;
	}

	public boolean isHasChild() {
		return hasChild;
	}

	public void setHasChild(boolean hasChild) {
		this.hasChild = hasChild;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public boolean isFold() {
		return fold;
	}

	public void setFold(boolean fold) {
		this.fold = fold;
	}
}
