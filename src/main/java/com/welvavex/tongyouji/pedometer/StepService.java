package com.welvavex.tongyouji.pedometer;

import android.app.Service;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.IBinder;

/**
 * 计步服务: 在加速度传感器上注册 StepDetector
 */
public class StepService extends Service {

	private SensorManager sensorManager;
	private StepDetector detector;

	@Override
	public void onCreate() {
		super.onCreate();
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		detector = new StepDetector();
		Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		sensorManager.registerListener(detector, sensor, SensorManager.SENSOR_DELAY_UI);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		sensorManager.unregisterListener(detector);
	}
}
