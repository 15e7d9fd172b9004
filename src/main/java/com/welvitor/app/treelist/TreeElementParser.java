package com.welvitor.app.treelist;

import java.util.ArrayList;
import java.util.List;

/**
 * 把文本行解析为树节点。每行一个节点，逗号分隔：
 * id,title,hasParent,hasChild,parentId,level,fold
 * 例如 "01,线路故障,false,true,,0,false"；以 # 开头的行为注释
 */
public class TreeElementParser {

	private static final int FIELD_COUNT = 7;

	public static List<TreeElement> getTreeElements(List<String> lines) {
		List<TreeElement> elements = new ArrayList<TreeElement>();
		if (lines == null) {
			return elements;
		}
		for (String line : lines) {
			if (line == null || line.trim().length() == 0 || line.trim().startsWith("#")) {
				continue;
			}
			String[] fields = line.split(",", -1);
			if (fields.length < FIELD_COUNT) {
				continue;
			}
			TreeElement element = new TreeElement();
			element.setId(fields[0].trim());
			element.setTitle(fields[1].trim());
			element.setHasParent(Boolean.parseBoolean(fields[2].trim()));
			element.setHasChild(Boolean.parseBoolean(fields[3].trim()));
			element.setParentId(fields[4].trim());
			try {
				element.setLevel(Integer.parseInt(fields[5].trim()));
			} catch (NumberFormatException e) {
				element.setLevel(0);
			}
			element.setFold(Boolean.parseBoolean(fields[6].trim()));
			elements.add(element);
		}
		return elements;
	}
}
