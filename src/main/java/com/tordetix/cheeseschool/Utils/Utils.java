/*
 * Formats an AMap location result as a single log line.
 */
package com.tordetix.cheeseschool.Utils;

import com.amap.api.location.AMapLocation;

public class Utils {
	/**
	 * 定位结果转成可读文本（供日志使用），从不返回 null。
	 */
	public static String getLocationStr(AMapLocation location) {
		if (location == null) {
			return "定位失败";
		}
		// A nonzero code means the fix failed, so the address fields are not read.
		if (location.getErrorCode() != 0) {
			return "定位失败 错误码:" + location.getErrorCode() + " 错误信息:" + location.getErrorInfo();
		}
		return "定位成功 省:" + location.getProvince() + " 市:" + location.getCity() + " 区:" + location.getDistrict()
				+ " 地址:" + location.getAddress();
	}
}
