// Stand-in for the AMap location SDK (com.amap.api.location), not the SDK: own code, only what the app calls.
// startLocation gives the listener one fix, posted to the main thread. The city is a setting:
// system properties "amap.city" (default 北京市) and "amap.citycode" (default 010).
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
	private AMapLocationListener listener;
	private AMapLocationClientOption option;
	private Handler handler = new Handler(Looper.getMainLooper());

	private Runnable deliver = new Runnable() {
		@Override
		public void run() {
			if (listener == null)
				return;
			String city = System.getProperty("amap.city", "北京市");
			AMapLocation loc = new AMapLocation("lbs");
			loc.setLatitude(39.9042);
			loc.setLongitude(116.4074);
			loc.setTime(System.currentTimeMillis());
			loc.province = city;
			loc.city = city;
			loc.cityCode = System.getProperty("amap.citycode", "010");
			loc.district = "";
			loc.address = city;
			listener.onLocationChanged(loc);
		}
	};

	public AMapLocationClient(Context context) {
	}

	public void setLocationOption(AMapLocationClientOption option) {
		this.option = option;
	}

	public void setLocationListener(AMapLocationListener listener) {
		this.listener = listener;
	}

	public void startLocation() {
		handler.removeCallbacks(deliver);
		handler.post(deliver);
	}

	public void stopLocation() {
		handler.removeCallbacks(deliver);
	}

	public void onDestroy() {
		stopLocation();
		listener = null;
	}
}
