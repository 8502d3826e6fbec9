package com.welvavex.stridecalculation.model;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.welvavex.stridecalculation.task.AsyncMainTask;
import com.welvavex.tongyouji.activity.StepsActivity;

import java.util.List;

public class SensorsModel{

	public Sensor sensor;
	public SensorManager sensorManager;


	public void sensorInit(StepsActivity homeActivity, AsyncMainTask mainTask){
		sensorManager=(SensorManager) 
				homeActivity.getSystemService(Context.SENSOR_SERVICE);
		List<Sensor> list = sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);
		// The sensor stays null when the device lists no accelerometer, so callers must check it
		// before registering a listener.
		if (list.size()!=0) {
			sensor=sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		}
	}
}
