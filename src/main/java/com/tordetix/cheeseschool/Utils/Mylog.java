/*
 * Android info logging that masks tokens before output and is silent when isDebug is false.
 */
package com.tordetix.cheeseschool.Utils;

import android.util.Log;

/**
 * 日志输出。token 一律以 *** 代替：标签含 token 时整条消息隐去，消息里的 token 值也被替换。
 */
public class Mylog {
	public static boolean isDebug = true;

	public static void i(String tag, String msg) {
		if (isDebug) {
			Log.i(tag, hide(tag, msg));
		}
	}

	private static String hide(String tag, String msg) {
		if (msg == null) {
			return "null";
		} else if (tag != null && tag.toLowerCase().contains("token")) {
			return "***";
		}
		// For example, {"token":"abc"} becomes {"token":"***"}, and token=abc&x=1 becomes
		// token=***&x=1.
		return msg.replaceAll("(?i)(\"?token\"?\\s*[:=]\\s*\"?)[^\",}&\\s]*", "$1***");
	}
}
