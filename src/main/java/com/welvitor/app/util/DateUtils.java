package com.welvitor.app.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期工具
 */
public final class DateUtils {

	public static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";

	private DateUtils() {
	}

	public static String getCurrentDateStr() {
		return getCurrentDateStr(DEFAULT_PATTERN);
	}

	public static String getCurrentDateStr(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}

	/** 昨天 */
	public static String getLatestDateStr(String pattern) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, -1);
		return new SimpleDateFormat(pattern).format(c.getTime());
	}

	public static String getCurrentMonthFirstDay(String pattern) {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.DAY_OF_MONTH, 1);
		return new SimpleDateFormat(pattern).format(c.getTime());
	}

	public static String getCurrentMonthLastDay(String pattern) {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
		return new SimpleDateFormat(pattern).format(c.getTime());
	}

	public static Date getDate(String date, String pattern) {
		try {
			return new SimpleDateFormat(pattern).parse(date);
		} catch (ParseException e) {
			return null;
		}
	}
}
