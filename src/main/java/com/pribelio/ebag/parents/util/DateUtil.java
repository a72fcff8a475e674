/*
 * Formats the current date or date-time through TimeUtil's patterns, or formats a given Date with
 * a caller-supplied SimpleDateFormat pattern.
 */
package com.pribelio.ebag.parents.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期格式化，格式与 TimeUtil 相同
 */
public class DateUtil {

	/** 当前日期 yyyy-MM-dd */
	public static String getCurrentDate() {
		return TimeUtil.getTime(TimeUtil.PATTERN_DATE);
	}

	/** 当前时间 yyyy-MM-dd HH:mm:ss */
	public static String getCurrentTime() {
		return TimeUtil.getTime(TimeUtil.PATTERN_DATE_TIME);
	}

	public static String getFormatDateTime(Date date, String pattern) {
		// A new formatter is built on each call, using the default locale.
		return new SimpleDateFormat(pattern).format(date);
	}
}
