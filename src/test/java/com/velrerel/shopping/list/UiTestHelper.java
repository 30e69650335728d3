package com.velrerel.shopping.list;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.preference.ListPreference;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

/** Test helpers shared by the screen tests: idling, tapping, choosing a setting. */
public final class UiTestHelper {
	private UiTestHelper() {}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A finger down and up at the view's centre, sent through the view's activity window. */
	public static void tap(View view) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
			MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
			view.getRootView().dispatchTouchEvent(event);
			event.recycle();
		}
		idle();
	}

	/** Picks the entry shown as {@code label} in the settings screen's list preference {@code key}. */
	public static void chooseSetting(String key, String label) {
		ActivityController<PreferencesActivity> settings = Robolectric.buildActivity(PreferencesActivity.class).setup();
		ListPreference pref = (ListPreference) settings.get().findPreference(key);
		int index = Arrays.asList(pref.getEntries()).indexOf(label);
		pref.setValue(pref.getEntryValues()[index].toString());
		settings.pause().stop().destroy();
		idle();
	}
}
