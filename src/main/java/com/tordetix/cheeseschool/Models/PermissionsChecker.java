/*
 * Accepts a context and discards it; it has no state and no checks.
 */
package com.tordetix.cheeseschool.Models;

import android.content.Context;

/**
 * 定位权限检查。调用方只构造它、不调用任何方法，所以它什么也不保存。
 */
public class PermissionsChecker {
    public PermissionsChecker(Context context) {
    }
}
