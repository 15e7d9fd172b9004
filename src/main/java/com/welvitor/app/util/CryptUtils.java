package com.welvitor.app.util;

import com.welvitor.app.db.BaseEBizDB;

/**
 * 密码加密工具：与本地密码表使用同一 DES 方案
 */
public final class CryptUtils {

	private CryptUtils() {
	}

	public static String encryptString(String clearText) {
		return BaseEBizDB.encryptString(clearText);
	}
}
