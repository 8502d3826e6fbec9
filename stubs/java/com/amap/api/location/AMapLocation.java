// Stand-in for the AMap location SDK (com.amap.api.location), not the SDK: own code, only what the app calls.
package com.amap.api.location;

import android.location.Location;

/** 一次定位结果: 坐标(Location) 加上地址 */
public class AMapLocation extends Location {
	int errorCode;
	String errorInfo = "success";
	String province;
	String city;
	String cityCode;
	String district;
	String address;

	public AMapLocation(String provider) {
		super(provider);
	}

	/** 0 表示定位成功 */
	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorInfo() {
		return errorInfo;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getCityCode() {
		return cityCode;
	}

	public String getDistrict() {
		return district;
	}

	public String getAddress() {
		return address;
	}
}
