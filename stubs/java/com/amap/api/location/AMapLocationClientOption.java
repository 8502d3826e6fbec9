// Stand-in for the AMap location SDK (com.amap.api.location), not the SDK: own code, only what the app calls.
// The options are kept but change nothing: the stand-in client always gives one fix.
package com.amap.api.location;

public class AMapLocationClientOption {

	public enum AMapLocationMode {
		Battery_Saving, Device_Sensors, Hight_Accuracy
	}

	private AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;
	private boolean onceLocation;
	private boolean needAddress = true;
	private long interval = 2000;

	public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
		locationMode = mode;
		return this;
	}

	public AMapLocationClientOption setOnceLocation(boolean once) {
		onceLocation = once;
		return this;
	}

	public AMapLocationClientOption setNeedAddress(boolean need) {
		needAddress = need;
		return this;
	}

	public AMapLocationClientOption setInterval(long millis) {
		interval = millis;
		return this;
	}
}
