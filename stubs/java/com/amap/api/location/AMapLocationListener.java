// Stand-in for the AMap location SDK (com.amap.api.location), not the SDK: own code, only what the app calls.
package com.amap.api.location;

public interface AMapLocationListener {
	void onLocationChanged(AMapLocation location);
}
