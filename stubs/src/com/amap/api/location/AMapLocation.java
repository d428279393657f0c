// Stand-in for AMap's AMapLocation (com.amap.api.location): one fix with its province, city and
// district; error code 0 means a fix.
package com.amap.api.location;

public class AMapLocation {
	private final String province, city, district;
	private final int errorCode;
	private final String errorInfo;

	AMapLocation(String province, String city, String district, int errorCode, String errorInfo) {
		this.province = province;
		this.city = city;
		this.district = district;
		this.errorCode = errorCode;
		this.errorInfo = errorInfo;
	}

	public String getProvince() { return province; }
	public String getCity() { return city; }
	public String getDistrict() { return district; }
	public int getErrorCode() { return errorCode; }
	public String getErrorInfo() { return errorInfo; }

	public String getAddress() {
		return errorCode != 0 ? "" : province + (city.equals(province) ? "" : city) + district;
	}
}
