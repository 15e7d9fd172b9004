package com.welvitor.app.treelist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 可折叠的树形列表：点击有子节点的行展开/收起，点击末级节点回调 LastLevelItemClickListener
 */
public class TreeView extends ListView implements AdapterView.OnItemClickListener {

	/** 全部节点 */
	private List<TreeElement> allElements = new ArrayList<TreeElement>();
	/** 当前显示的节点 */
	private List<TreeElement> visibleElements = new ArrayList<TreeElement>();

	private TreeViewAdapter adapter;

	private LastLevelItemClickListener lastLevelItemClickCallBack;

	public TreeView(Context context) {
		super(context);
		setOnItemClickListener(this);
	}

	public TreeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnItemClickListener(this);
	}

	public TreeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOnItemClickListener(this);
	}

	/**
	 * 装载节点：顶层节点（无父节点或父节点不在列表中）先显示，已展开节点的子节点跟在其后
	 */
	public void initData(Context context, List<TreeElement> treeElements) {
		allElements = new ArrayList<TreeElement>(treeElements);
		visibleElements = new ArrayList<TreeElement>();
		for (TreeElement element : allElements) {
			if (!element.isHasParent() || findById(element.getParentId()) == null) {
				visibleElements.add(element);
				if (element.isFold()) {
					addExpandedChildren(element, visibleElements.size());
				}
			}
		}
		adapter = new TreeViewAdapter(context, visibleElements, allElements);
		setAdapter(adapter);
	}

	public void setLastLevelItemClickCallBack(LastLevelItemClickListener lastLevelItemClickCallBack) {
		this.lastLevelItemClickCallBack = lastLevelItemClickCallBack;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (position < 0 || position >= visibleElements.size()) {
			return;
		}
		TreeElement element = visibleElements.get(position);
		if (hasLoadedChildren(element, allElements)) {
			if (element.isFold()) {
				collapse(position);
			} else {
				element.setFold(true);
				addExpandedChildren(element, position + 1);
			}
			adapter.notifyDataSetChanged();
		} else if (lastLevelItemClickCallBack != null) {
			lastLevelItemClickCallBack.onLastLevelItemClick(position, adapter);
		}
	}

	/** 收起：去掉其后所有层级更深的行（即整棵子树） */
	private void collapse(int position) {
		TreeElement element = visibleElements.get(position);
		element.setFold(false);
		int i = position + 1;
		while (i < visibleElements.size() && visibleElements.get(i).getLevel() > element.getLevel()) {
			visibleElements.remove(i);
		}
	}

	/** 在 index 处插入 parent 的子节点，子节点本身已展开的连同其子节点一起插入；返回插入后的下一个位置 */
	private int addExpandedChildren(TreeElement parent, int index) {
		for (TreeElement child : allElements) {
			if (child != parent && parent.getId() != null && parent.getId().equals(child.getParentId())) {
				visibleElements.add(index++, child);
				if (child.isFold()) {
					index = addExpandedChildren(child, index);
				}
			}
		}
		return index;
	}

	private TreeElement findById(String id) {
		if (id == null) {
			return null;
		}
		for (TreeElement element : allElements) {
			if (id.equals(element.getId())) {
				return element;
			}
		}
		return null;
	}

	/** 节点标记了有子节点，并且子节点已在数据中 */
	static boolean hasLoadedChildren(TreeElement element, List<TreeElement> elements) {
		if (!element.isHasChild() || element.getId() == null) {
			return false;
		}
		for (TreeElement other : elements) {
			if (other != element && element.getId().equals(other.getParentId())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 末级节点（或没有已加载子节点的节点）被点击时的回调
	 */
	public interface LastLevelItemClickListener {
		void onLastLevelItemClick(int position, TreeViewAdapter adapter);
	}
}
