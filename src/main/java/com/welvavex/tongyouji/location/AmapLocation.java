package com.welvavex.tongyouji.location;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.welvavex.tongyouji.base.App;

/**
 * 高德定位: 定位一次, 成功时把结果交给 onLocationInfoClick
 */
public class AmapLocation {

	private AMapLocationClient locationClient;
	private onLocationInfoClick listener;

	public interface onLocationInfoClick {
		void locationInfo(AMapLocation aMapLocation);
	}

	public AmapLocation() {
		locationClient = new AMapLocationClient(App.Appcontext);
		AMapLocationClientOption option = new AMapLocationClientOption();
		option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		option.setOnceLocation(true);
		option.setNeedAddress(true);
		option.setInterval(2000);
		locationClient.setLocationOption(option);
		locationClient.setLocationListener(new AMapLocationListener() {
			@Override
			public void onLocationChanged(AMapLocation aMapLocation) {
				// 监听在 startLocation 之后才设置, 结果到达时再取
				if (aMapLocation != null && aMapLocation.getErrorCode() == 0 && listener != null) {
					listener.locationInfo(aMapLocation);
				}
			}
		});
	}

	public void setOnLocationInfoListener(onLocationInfoClick listener) {
		this.listener = listener;
	}

	public void startLocation() {
		locationClient.startLocation();
	}

	public void stopLocation() {
		locationClient.stopLocation();
	}
}
