package com.tordetix.cheeseschool.Models;

import android.content.Context;

/**
 * 定位权限检查所用的 context 持有者（调用方只构造它）。
 */
public class PermissionsChecker {
	private final Context mContext;

	public PermissionsChecker(Context context) {
		mContext = context.getApplicationContext();
	}
}
