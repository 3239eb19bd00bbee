/*
 * Turns the camera torch on when ambient light is 45 lux or below, and off at 450 lux or above.
 * Readings between the two leave the torch as it is, so small changes do not toggle it. Events
 * that arrive before setCameraManager are ignored.
 */
package com.zxing.widget;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import com.zxing.camera.CameraManager;

/**
 * 根据环境光强度开关闪光灯
 */
public final class LightSensorListener implements SensorEventListener {

	private CameraManager cameraManager;

	public final void setCameraManager(CameraManager cameraManager) {
		this.cameraManager = cameraManager;
	}

	@Override
	public final void onAccuracyChanged(Sensor sensor, int accuracy) {}

	@Override
	public final void onSensorChanged(SensorEvent evt) {
		float lux = evt.values[0];
		if (this.cameraManager != null) {
			if (lux <= 45f) {
				this.cameraManager.setTorch(true);
			} else if (lux >= 450f) {
				this.cameraManager.setTorch(false);
			}
		}
	}
}
