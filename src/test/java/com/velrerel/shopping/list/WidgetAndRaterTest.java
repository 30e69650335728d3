/*
 * Covers the rate dialog shown on launches of MainActivity and the home-screen widget's count. A
 * network is connected before each test, and launch() tears down the previous main screen and
 * clears recorded dialogs, so each call is a fresh launch that returns only its own dialog.
 * launchFiveTimes() requires the first four launches to show nothing and returns the fifth
 * launch's dialog. Button presses are followed by idle so their effects run before the asserts.
 */
package com.velrerel.shopping.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import com.velrerel.shopping.list.pro.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.concurrent.TimeUnit;

/** The home-screen widget and the rate dialog. */
@RunWith(RobolectricTestRunner.class)
public class WidgetAndRaterTest {
	/**
	 * Held between launches so the next launch can pause, stop and destroy the previous screen.
	 */
	private ActivityController<MainActivity> main;

	@Before
	public void connect() {
		// A connected Wi-Fi network, which the rate dialog needs before it appears.
		setNetwork(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	private static void setNetwork(NetworkInfo network) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Passing null leaves the device with no active network.
		shadowOf(cm).setActiveNetworkInfo(network);
	}

	/** Closes the main screen if open and starts it anew; returns the rate dialog it shows, or null. */
	private AlertDialog launch() {
		if (main != null) main.pause().stop().destroy();
		// Clears recorded dialogs so the check below sees only a dialog from this launch.
		ShadowAlertDialog.reset();
		main = Robolectric.buildActivity(MainActivity.class).setup();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	private AlertDialog launchFiveTimes() {
		for (int i = 1; i < 5; i++) assertNull(launch());
		return launch();
	}

	private static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		Screens.idle(0);
	}

	@Test
	public void fifthLaunchOffersTheRateDialogAndLaterStartsTheCountAgain() {
		AlertDialog dialog = launchFiveTimes();
		assertNotNull(dialog);
		assertEquals("Rate Shopping List", shadowOf(dialog).getTitle().toString());
		// "Later" restarts the count, so the next launch shows nothing.
		press(dialog, AlertDialog.BUTTON_NEUTRAL);
		assertNull(launch());
	}

	@Test
	public void neverStopsTheRateDialogForGood() {
		// "Never" means the dialog is not shown on the next launch.
		press(launchFiveTimes(), AlertDialog.BUTTON_NEGATIVE);
		assertNull(launch());
	}

	@Test
	public void rateNowOpensTheStorePage() {
		press(launchFiveTimes(), AlertDialog.BUTTON_POSITIVE);
		Intent store = shadowOf(main.get()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("https://play.google.com/store/apps/details?id=com.velrerel.shopping.list.pro", store.getDataString());
		assertNull(launch());
	}

	@Test
	public void rateDialogWaitsForANetworkAndComesSevenDaysAfterInstall() {
		setNetwork(null);
		// Five launches without a network show nothing, yet the count is kept: the first launch
		// with a network shows the dialog.
		assertNull(launchFiveTimes());
		connect();
		assertNotNull(launch());
		press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEUTRAL);

		// After "later", only moving the recorded install date back a week brings the dialog back
		// on the next launch.
		assertNull(launch());
		// AppRater's own record of the install date, moved back as if installed a week ago.
		RuntimeEnvironment.getApplication().getSharedPreferences("AppRater", Context.MODE_PRIVATE).edit()
				.putLong("rate_install_date", System.currentTimeMillis() - TimeUnit.DAYS.toMillis(7)).commit();
		assertNotNull(launch());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void widgetShowsTheUnboughtCountAndOpensTheSplashScreen() {
		MainActivity main = Screens.start();
		Screens.createList(main, "Weekend");
		Screens.addProduct(main, "Bread", null, null);
		Screens.addProduct(main, "Milk", null, null);

		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(main));
		// Builds a widget from the real provider and layout, then gets its rendered view.
		View widget = widgets.getViewFor(widgets.createWidget(ListWidgetProvider.class, R.layout.widget_layout));
		TextView count = (TextView) widget.findViewById(R.id.WidgetCountTextView);
		// Two unbought products give "2". The count updates as products are bought and is hidden
		// once it reaches zero.
		assertEquals("2", count.getText().toString());
		assertEquals(View.VISIBLE, count.getVisibility());
		Screens.swipe(Screens.row(main, "Bread"), true);
		assertEquals("1", count.getText().toString());
		Screens.swipe(Screens.row(main, "Milk"), true);
		assertEquals(View.INVISIBLE, count.getVisibility());

		widget.findViewById(R.id.WidgetIconView).performClick();
		// The widget starts its activity through the application, so the started intent is read
		// from there.
		Intent opened = shadowOf(main.getApplication()).getNextStartedActivity();
		assertEquals("com.velrerel.shopping.list.SplashScreenActivity", opened.getComponent().getClassName());
	}
}
