// Stand-in for AMap's AMapLocationClientOption (com.amap.api.location): location mode and whether to
// report once.
package com.amap.api.location;

public class AMapLocationClientOption {
	public enum AMapLocationMode { Battery_Saving, Device_Sensors, Hight_Accuracy }

	private AMapLocationMode mode = AMapLocationMode.Hight_Accuracy;
	private boolean once;

	public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
		this.mode = mode;
		return this;
	}

	public AMapLocationClientOption setOnceLocation(boolean once) {
		this.once = once;
		return this;
	}

	public AMapLocationMode getLocationMode() { return mode; }
	public boolean isOnceLocation() { return once; }
}
