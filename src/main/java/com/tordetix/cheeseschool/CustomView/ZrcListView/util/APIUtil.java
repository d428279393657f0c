package com.tordetix.cheeseschool.CustomView.ZrcListView.util;

import android.os.Build;

public class APIUtil {
	
	/**
	 * <br>功能：判断API版本是否支持
	 * @param judgeLevel 限定的API等级
	 * @return 是否支持该API的特性
	 */
	public static boolean isSupport(int judgeLevel) {
		// True when the device's API level is at least judgeLevel; an equal level counts as
		// supported.
		return Build.VERSION.SDK_INT >= judgeLevel;
	}

}
