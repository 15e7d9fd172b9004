package com.welvitor.app.util;

/**
 * 当前时间
 */
public final class DateTimeUtils {

	private DateTimeUtils() {
	}

	public static String now() {
		return DateUtils.getCurrentDateStr();
	}
}
