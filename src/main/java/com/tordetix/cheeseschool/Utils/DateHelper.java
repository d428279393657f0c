/*
 * Turns a Date or a server time string into a yyyy-MM-dd day string, so days can be compared as
 * text or parsed back. One shared formatter in the default time zone does all formatting.
 */
package com.tordetix.cheeseschool.Utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 以天为单位比较日期：getDateByDate / getDateByString 都返回 yyyy-MM-dd，可用 getDateFormat 解析。
 */
public class DateHelper {
	private static DateHelper instance;
	private final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

	public static synchronized DateHelper getInstance() {
		if (instance == null) {
			instance = new DateHelper();
		}
		return instance;
	}

	public DateFormat getDateFormat() {
		return dateFormat;
	}

	public String getDateByDate(Date date) {
		return dateFormat.format(date);
	}

	/**
	 * 接受毫秒数、"yyyy-MM-dd HH:mm:ss" 或 "yyyy-MM-dd"；空值按 1970-01-01 处理（即早于今天）。
	 */
	public String getDateByString(String str) throws ParseException {
		if (str == null || str.trim().length() == 0 || str.equals("null")) {
			return dateFormat.format(new Date(0));
		}
		str = str.trim();
		// Nine or more digits are read as epoch milliseconds; shorter digit runs fall through to
		// the date parser.
		if (str.matches("\\d{9,}")) {
			return dateFormat.format(new Date(Long.parseLong(str)));
		}
		// parse reads from the start and ignores trailing text, so a date with a time part keeps
		// only its day.
		return dateFormat.format(dateFormat.parse(str));
	}
}
