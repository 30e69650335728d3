/*
 * Registers itself with the SensorManager passed to start and turns accelerometer events into
 * pairs of start and stop callbacks. The sample count, the first and last strong timestamps and
 * the shaking flag live in fields. Only onSensorChanged and stop change them. Each start must be
 * matched by a stop, which unregisters and resets.
 */
package com.velrerel.shopping.list;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Watches the accelerometer. Shaking starts when the acceleration's magnitude exceeds 2.5 g three
 * times within half a second, and stops at the first calm reading half a second after the last
 * strong one.
 */
public class ShakeDetector implements SensorEventListener {

	public interface Callback {
		void onShakingStarted();
		void onShakingStopped();
	}

	private static final float SHAKE_THRESHOLD_G = 2.5f;
	private static final int SHAKE_SAMPLES = 3;
	/**
	 * Nanoseconds, because SensorEvent.timestamp is in nanoseconds: 500000000 ns is 0.5 s.
	 */
	private static final long WINDOW_NS = 500000000L;

	private final Callback mCallback;
	private SensorManager mSensorManager;
	private boolean mShaking;
	private int mStrongSamples;
	private long mFirstStrongTime;
	private long mLastStrongTime;

	public ShakeDetector(Callback callback) {
		mCallback = callback;
	}

	/**
	 * With no accelerometer nothing is registered and mSensorManager stays null, so the next stop
	 * has nothing to unregister.
	 */
	public void start(SensorManager sensorManager) {
		Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (accelerometer != null) {
			mSensorManager = sensorManager;
			sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
		}
	}

	public void stop() {
		if (mSensorManager != null) {
			mSensorManager.unregisterListener(this);
			mSensorManager = null;
		}
		// Resets without calling onShakingStopped, so a callback that saw a start gets no stop if
		// the detector is stopped mid-shake.
		mShaking = false;
		mStrongSamples = 0;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];
		// Magnitude in units of g: at rest it is about 1. A reading of (20,15,10) gives sqrt(725)
		// ≈ 26.93, and dividing by 9.81 gives about 2.75 g, which is strong.
		double gForce = Math.sqrt(x * x + y * y + z * z) / SensorManager.GRAVITY_EARTH;
		long now = event.timestamp;

		if (gForce > SHAKE_THRESHOLD_G) {
			// A strong sample opens a new window when nothing is being counted or the window is
			// over 0.5 s old. Strong samples at 0, 0.2 and 0.4 s reach 3 and start shaking;
			// samples at 0, 0.3 and 0.6 s restart the count at 0.6 s.
			if (mStrongSamples == 0 || now - mFirstStrongTime > WINDOW_NS) {
				mFirstStrongTime = now;
				mStrongSamples = 0;
			}
			mStrongSamples++;
			mLastStrongTime = now;
			// The !mShaking check fires onShakingStarted once per shake, even as more strong
			// samples push the count past 3.
			if (!mShaking && mStrongSamples >= SHAKE_SAMPLES) {
				mShaking = true;
				mCallback.onShakingStarted();
			}
		} else if (mShaking && now - mLastStrongTime > WINDOW_NS) {
			mShaking = false;
			mStrongSamples = 0;
			mCallback.onShakingStopped();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
