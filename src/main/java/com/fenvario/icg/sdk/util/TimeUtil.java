/*
 * Returns the current time as epoch milliseconds when no pattern is given, and otherwise formats
 * it with the pattern in the China locale.
 */
package com.fenvario.icg.sdk.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {
	/**
	 * 当前时间戳
	 *
	 * @param format 时间格式，为空时返回毫秒数
	 */
	public static String getTimestamp(String format) {
		if (format == null || format.length() == 0) {
			return String.valueOf(System.currentTimeMillis());
		}
		return new SimpleDateFormat(format, Locale.CHINA).format(new Date());
	}
}
