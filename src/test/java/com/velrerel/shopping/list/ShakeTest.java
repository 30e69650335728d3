/*
 * Checks that shaking the phone offers to restore the last deleted product, using fake
 * accelerometer readings sent through Robolectric's shadow sensor manager. move() stamps each
 * reading from a clock that keeps rising across calls, so a sequence of calls reads as one
 * continuous timeline. shake() builds a burst of hard jolts followed by stillness. The tests drive
 * MainActivity through Screens helpers, or drive ShakeDetector directly, and check the dialog, the
 * stored products and whether a sensor listener is registered.
 */
package com.velrerel.shopping.list;

import static com.velrerel.shopping.list.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.velrerel.shopping.list.pro.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A shake offers to restore the last deleted product (ShakeDetector). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShakeTest {
	/**
	 * Nanoseconds per millisecond, because sensor event timestamps are in nanoseconds.
	 */
	private static final long MS = 1000000L;
	private ShadowSensorManager sensors;
	private Sensor accelerometer;
	/**
	 * Starts at zero in each test, because JUnit makes a new instance per test, and only ever
	 * grows, so readings from later calls always come after earlier ones.
	 */
	private long clock;

	/** Robolectric's device has no accelerometer until one is added: before the main screen resumes. */
	@Before
	public void addAccelerometer() {
		sensors = shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE));
		accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		sensors.addSensor(accelerometer);
	}

	/** Sends accelerometer readings of this many g along x, each `stepMs` after the one before. */
	private void move(float g, long stepMs, int readings) {
		for (int i = 0; i < readings; i++) {
			// For example, stepMs 100 moves the clock forward by 100,000,000 ns for each reading.
			clock += stepMs * MS;
			sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
					.setValues(new float[] {g * SensorManager.GRAVITY_EARTH, 0, 0}).setTimestamp(clock).build());
		}
		idle(0);
	}

	/** Three hard jolts within half a second, then the phone held still. */
	private void shake() {
		// Three 3 g readings 100 ms apart fall inside half a second, and three 1 g readings 300 ms
		// apart then span 900 ms of stillness.
		move(3, 100, 3);
		move(1, 300, 3);
	}

	private static AlertDialog dialogShown() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// A dialog that was created but has since been dismissed counts as no dialog, so the
		// asserts see only what is still on screen.
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	@Test
	public void shakeOffersToRestoreTheDeletedProduct() {
		MainActivity main = start();
		createList(main, "Weekend");
		addProduct(main, "Bread", null, null);
		addProduct(main, "Milk", null, null);
		swipe(row(main, "Milk"), false);
		// Ten 2 g readings 100 ms apart, a full second of movement, must not open the restore
		// dialog.
		move(2, 100, 10);
		assertNull(dialogShown());

		shake();
		assertEquals("Restore the deleted product\n\"Milk\"", shadowOf(dialogShown()).getTitle().toString());
		dialogShown().onBackPressed(); // the dialog waits for an answer
		// Declining leaves Milk deleted both on screen and in storage.
		answer(false);
		assertEquals(Arrays.asList("Bread"), names(main));
		assertNull(storedProduct(main, "Weekend", "Milk"));

		shake();
		answer(true);
		assertEquals(Arrays.asList("Bread", "Milk"), names(main));
		assertNotNull(storedProduct(main, "Weekend", "Milk"));

		// Pausing the main screen must unregister the shake listener.
		assertFalse(sensors.getListeners().isEmpty());
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(main);
		assertTrue(sensors.getListeners().isEmpty());
	}

	@Test
	public void aProductRestoredAtTheRootGoesBackToItsOwnList() {
		MainActivity main = start();
		createList(main, "Weekend");
		addProduct(main, "Milk", null, null);
		swipe(row(main, "Milk"), false);
		// The shake happens on the root screen, and restoring must reopen Weekend, as the header
		// check shows.
		back(main);
		shake();
		answer(true);
		assertNotNull(storedProduct(main, "Weekend", "Milk"));
		assertEquals("Weekend", text(main, R.id.headerTextView));
		assertEquals(Arrays.asList("Milk"), names(main));
	}

	/** Strong readings spread over more than half a second start nothing; a shake is told once each way. */
	@Test
	public void shakeDetectorRule() {
		final List<String> told = new ArrayList<>();
		ShakeDetector detector = new ShakeDetector(new ShakeDetector.Callback() {
			public void onShakingStarted() {
				told.add("started");
			}

			public void onShakingStopped() {
				told.add("stopped");
			}
		});
		detector.start((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE));
		// Six 3 g readings 300 ms apart put at most two strong readings in any half second, so
		// nothing starts.
		move(3, 300, 6);
		move(1, 600, 1);
		assertTrue(told.isEmpty());

		// Three 3 g readings 200 ms apart fit in 400 ms, and the next 500 ms of stillness reports
		// only the start.
		move(3, 200, 3);
		move(1, 100, 5);
		assertEquals(Arrays.asList("started"), told);
		// A further second of stillness reports the stop, once.
		move(1, 200, 5);
		assertEquals(Arrays.asList("started", "stopped"), told);
		detector.stop();
		assertTrue(sensors.getListeners().isEmpty());
	}
}
