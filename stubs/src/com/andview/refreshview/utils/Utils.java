// Stand-in for XRefreshView's Utils (com.andview.refreshview.utils): formats a refresh-time text.
package com.andview.refreshview.utils;

public class Utils {
	public static String format(String pattern, int value) {
		return String.format(pattern, value);
	}
}
