package com.welvavex.tongyouji.pedometer;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

/**
 * 计步: 加速度的模超过阈值后回落, 记为一步(一个波峰)
 */
public class StepDetector implements SensorEventListener {

	/** 未保存的步数, MainActivity 保存后清零 */
	public static int CURRENT_SETP = 0;

	private static final float THRESHOLD = 11.5f; // m/s², 略高于重力
	private static final long MIN_INTERVAL = 250; // 两步最短间隔(ms)

	private boolean above = false;
	private long lastStepTime = 0;

	@Override
	public void onSensorChanged(SensorEvent event) {
		if (event.sensor.getType() != Sensor.TYPE_ACCELEROMETER) {
			return;
		}
		float x = event.values[0], y = event.values[1], z = event.values[2];
		float a = (float) Math.sqrt(x * x + y * y + z * z);
		if (a > THRESHOLD) {
			above = true;
		} else if (above) {
			// 波峰结束
			above = false;
			long now = System.currentTimeMillis();
			if (now - lastStepTime >= MIN_INTERVAL) {
				lastStepTime = now;
				CURRENT_SETP++;
			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
