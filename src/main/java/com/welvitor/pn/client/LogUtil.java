package com.welvitor.pn.client;

public class LogUtil {
	/**
	 * Don't use this when obfuscating class names!
	 */
	public static String makeLogTag(Class cls) {
		// The simple name drops the package, so classes in different packages with the same name
		// share one tag.
		return cls.getSimpleName();
	}
}
