// Stand-in for AMap's AMapLocationClientOption (com.amap.api.location): whether to report once; the
// location mode is taken and has no effect on the stand-in device.
package com.amap.api.location;

public class AMapLocationClientOption {
	public enum AMapLocationMode { Battery_Saving }

	private boolean once;

	public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
		return this;
	}

	public AMapLocationClientOption setOnceLocation(boolean once) {
		this.once = once;
		return this;
	}

	public boolean isOnceLocation() { return once; }
}
