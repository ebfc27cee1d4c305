/*
 * Detects shakes from the accelerometer, and the constructor already registers for updates.
 * onSensorChanged accepts at most one reading per 70 ms, going by the event timestamp. It computes
 * a speed from how far the three axis values moved since the last accepted reading, and calls the
 * registered OnShakeListener when that speed reaches the threshold. Call stop() to unregister;
 * start() registers again.
 */
package com.zenretro.wahuasuan.view;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 摇一摇监听器：监听加速度传感器，晃动速度超过阈值时回调 onShake。构造时即开始监听。
 */
public class ShakeListener implements SensorEventListener {
	// 速度阈值，超过即视为摇一摇
	private static final int SPEED_THRESHOLD = 3000;
	// 两次检测的时间间隔（毫秒）
	private static final int UPDATE_INTERVAL_TIME = 70;
	private SensorManager sensorManager;
	private Sensor sensor;
	private OnShakeListener onShakeListener;
	private Context mContext;
	/**
	 * The previous accepted reading, zero until the first accepted event.
	 */
	private float lastX;
	private float lastY;
	private float lastZ;
	private long lastUpdateTime;

	public ShakeListener(Context c) {
		mContext = c;
		start();
	}

	// 开始监听
	public void start() {
		sensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
		if (sensorManager != null) {
			sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		}
		// On a device without an accelerometer, sensor stays null, no events ever arrive and no
		// error is reported.
		if (sensor != null) {
			sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
		}
	}

	// 停止监听
	public void stop() {
		// Only a null manager is skipped, so this also works when no sensor was found.
		if (sensorManager != null) {
			sensorManager.unregisterListener(this);
		}
	}

	public void setOnShakeListener(OnShakeListener listener) {
		onShakeListener = listener;
	}

	// 传感器数据变化时，按两次读数之差与间隔算出晃动速度
	public void onSensorChanged(SensorEvent event) {
		// event.timestamp is in nanoseconds; dividing by 1,000,000 gives milliseconds to compare
		// with UPDATE_INTERVAL_TIME.
		long currentUpdateTime = event.timestamp / 1000000;
		long timeInterval = currentUpdateTime - lastUpdateTime;
		// Early events are dropped without updating lastX/Y/Z, so each delta spans at least 70 ms.
		if (timeInterval < UPDATE_INTERVAL_TIME) {
			return;
		}
		lastUpdateTime = currentUpdateTime;
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];
		float deltaX = x - lastX;
		float deltaY = y - lastY;
		float deltaZ = z - lastZ;
		lastX = x;
		lastY = y;
		lastZ = z;
		// This is the distance between readings per millisecond, times 10000. For example, a
		// change of (3, 4, 0) over 100 ms gives 5 / 100 * 10000 = 500, while a combined change of
		// 21 within 70 ms gives exactly 3000.
		double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ) / timeInterval * 10000;
		// Every qualifying reading fires, so a sustained shake calls onShake once per accepted
		// reading.
		if (speed >= SPEED_THRESHOLD && onShakeListener != null) {
			onShakeListener.onShake();
		}
	}

	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	// 摇一摇回调
	public interface OnShakeListener {
		public void onShake();
	}
}
