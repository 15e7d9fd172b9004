package com.welvitor.app.util;

import java.util.HashMap;
import java.util.Map;

/**
 * 应用内共享的参数(如首页整理出的菜单目录"menuList")
 */
public class AppInterfaceContext {

	public static Map<String, Object> appParams = new HashMap<String, Object>();

}
