/*
 * Test helpers that drive the app's screens through Robolectric the way a finger and keyboard
 * would, then read back what the views and the database hold. Every screen is started through run,
 * which refuses to work unless native graphics are on and makes the window count as shown and
 * focused. After each touch, key or dialog answer, the main looper is idled, often with the clock
 * moved on, so posted clicks, timers and animations finish before the test looks. The main
 * screen's controller is kept in a static field so it can later be sent to the background and
 * back. A local Parse server is reached over HTTP for user setup.
 */
package com.velrerel.shopping.list;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.ListPreference;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.velrerel.shopping.list.DataBase.Element;
import com.velrerel.shopping.list.DataBase.ProductBase;
import com.velrerel.shopping.list.DataBase.UserList;
import com.velrerel.shopping.list.pro.R;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.config.ConfigurationRegistry;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Drives the app's screens in tests as a user would: start, touch, type, confirm, and reads what
 * the screens and the database then hold. The test class needs @GraphicsMode(NATIVE): the windows
 * are drawn, which Robolectric's legacy graphics cannot keep up with.
 */
public final class Screens {
	private Screens() {
	}

	/**
	 * Set only by show, so leaveAndReturn acts on the last main screen made by start or
	 * mainScreenAfter and must not be called before either.
	 */
	private static ActivityController<MainActivity> current;

	/** Starts the main screen in a visible window and lets its start-up steps run. */
	static MainActivity start() {
		return show(Robolectric.buildActivity(MainActivity.class));
	}

	/** Starts the launcher, SplashScreenActivity, in a visible window. */
	static SplashScreenActivity launch() {
		// Idles for 0 ms so the splash screen's timed steps stay pending until mainScreenAfter
		// moves the clock.
		return run(Robolectric.buildActivity(SplashScreenActivity.class), 0);
	}

	/** Lets the splash screen run its time and follows it to the main screen it opens. */
	static MainActivity mainScreenAfter(SplashScreenActivity splash) {
		// One second of clock lets the splash screen's delayed step fire; both a recorded start
		// and a finishing splash are required, so a splash that opens the main screen but stays
		// open still fails.
		idle(1000);
		Intent next = shadowOf(splash).getNextStartedActivity();
		if (next == null || !splash.isFinishing()) {
			throw new AssertionError("the splash screen did not open the main screen");
		}
		return show(Robolectric.buildActivity(MainActivity.class, next));
	}

	private static MainActivity show(ActivityController<MainActivity> controller) {
		// Remembered before running so that leaveAndReturn can drive this same controller later.
		current = controller;
		return run(controller, 1000);
	}

	/**
	 * Runs the activity in a window that is shown and focused, as the front screen is on a device
	 * (Robolectric leaves windows hidden from the app: nothing would be drawn, no suggestions drop
	 * down).
	 */
	private static <T extends Activity> T run(ActivityController<T> controller, long ms) {
		// Checked first so a test class without native graphics fails with a clear message instead
		// of with blank or undrawn views.
		if (ConfigurationRegistry.get(GraphicsMode.Mode.class) != GraphicsMode.Mode.NATIVE) {
			throw new AssertionError("the test class needs @GraphicsMode(GraphicsMode.Mode.NATIVE)");
		}
		// setup runs create, start and resume; visible attaches the decor view to a window, and
		// the focus change makes the window count as focused.
		T activity = controller.setup().visible().windowFocusChanged(true).get();
		// Calls the hidden view-root method reflectively, so the window is reported as shown to
		// the app; without it the views are not drawn and popups such as suggestions do not open.
		ReflectionHelpers.callInstanceMethod(activity.getWindow().getDecorView().getViewRootImpl(),
				"dispatchAppVisibility", ClassParameter.from(boolean.class, true));
		idle(ms);
		return activity;
	}

	/** The main screen goes to the background (another screen or app) and comes back. */
	static void leaveAndReturn() {
		// Runs the full lifecycle from pause to resume in the order a device would, then lets a
		// second of clock pass for whatever resume posts.
		current.pause().stop().restart().start().resume();
		idle(1000);
	}

	/** Runs what is due on the main looper, after moving the clock on by ms. */
	static void idle(long ms) {
		// idleFor advances the main looper's clock and runs tasks that fall due on the way; the
		// plain idle then runs what those tasks posted at the new time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
		shadowOf(Looper.getMainLooper()).idle();
	}

	static ListView list(Activity activity) {
		return (ListView) activity.findViewById(R.id.TouchListView);
	}

	/** The rows (lists or products) shown, top to bottom, without the add row. */
	static List<ItemView> rows(Activity activity) {
		// Only the list's current child views are read, so rows scrolled out of the window are not
		// returned.
		ListView list = list(activity);
		List<ItemView> rows = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			// The add row and any other view that is not an ItemView are skipped by this type
			// check.
			if (list.getChildAt(i) instanceof ItemView) {
				rows.add((ItemView) list.getChildAt(i));
			}
		}
		return rows;
	}

	static List<String> names(Activity activity) {
		List<String> names = new ArrayList<>();
		for (ItemView row : rows(activity)) {
			names.add(row.getText().toString());
		}
		return names;
	}

	static ItemView row(Activity activity, String name) {
		// The first row whose text matches exactly is returned; duplicate names always yield the
		// topmost.
		for (ItemView row : rows(activity)) {
			if (row.getText().toString().equals(name)) {
				return row;
			}
		}
		// The message lists the names on screen to show what was there instead.
		throw new AssertionError("no row " + name + " in " + names(activity));
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static float[] center(View view) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		// Centre in window coordinates, e.g. a 200x100 view at (10, 40) gives (110, 90), which is
		// what the activity's touch dispatch expects.
		return new float[] {at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f};
	}

	private static void touch(View view, int action, long down, float x, float y) {
		// The event time is taken now while the down time is shared by the whole gesture, so down,
		// moves and up are read as one touch.
		MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
		((Activity) view.getContext()).dispatchTouchEvent(event);
		// The obtained event goes back to the system pool once dispatched.
		event.recycle();
	}

	/** A finger's tap on the view's centre, through the activity's touch dispatch. */
	static void tap(View view) {
		float[] c = center(view);
		long down = SystemClock.uptimeMillis();
		touch(view, MotionEvent.ACTION_DOWN, down, c[0], c[1]);
		touch(view, MotionEvent.ACTION_UP, down, c[0], c[1]);
		// A view performs its click only after the up event, through a posted step, so the looper
		// must run before the tap counts.
		idle(0);
	}

	/** Presses the view until the long press fires, then lifts the finger. */
	static void longPress(View view) {
		float[] c = center(view);
		long down = SystemClock.uptimeMillis();
		touch(view, MotionEvent.ACTION_DOWN, down, c[0], c[1]);
		// One second is held between down and up, longer than the long-press timeout, so the long
		// press fires while the finger is still down.
		idle(1000);
		touch(view, MotionEvent.ACTION_UP, down, c[0], c[1]);
		idle(0);
	}

	/** Drags the row sideways by a quarter of its width (an action needs 20%, the drag stops at 30%). */
	static void swipe(View row, boolean right) {
		float[] c = center(row);
		// A twentieth of the width per move, e.g. a 400 px row moves 20 px a step and ends 100 px
		// from its start after five moves.
		float step = (right ? 1 : -1) * row.getWidth() / 20f;
		long down = SystemClock.uptimeMillis();
		touch(row, MotionEvent.ACTION_DOWN, down, c[0], c[1]);
		// Several moves rather than one jump, so the row follows the finger as in a real drag.
		for (int i = 1; i <= 5; i++) {
			touch(row, MotionEvent.ACTION_MOVE, down, c[0] + i * step, c[1]);
		}
		touch(row, MotionEvent.ACTION_UP, down, c[0] + 5 * step, c[1]);
		idle(0);
	}

	/** Presses the back key. */
	static void back(Activity activity) {
		// Down and up are both sent because back handling reacts to the key's release.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle(1000);
	}

	/** Answers the dialog on screen: yes (positive) or no (negative); the dialog's animations run out. */
	static void answer(boolean yes) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The latest dialog may already be gone; a dialog no longer showing counts as no dialog.
		if (dialog == null || !dialog.isShowing()) {
			throw new AssertionError("no dialog on screen");
		}
		dialog.getButton(yes ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
		idle(1000);
	}

	/** The entries of the row menu that a long press opens. */
	static List<String> menu(ItemView row) {
		longPress(row);
		// Only the most recently created popup is read; when none is showing the list stays empty
		// and pickFromMenu then fails with its message.
		ListPopupWindow popup = ShadowListPopupWindow.getLatestListPopupWindow();
		List<String> entries = new ArrayList<>();
		for (int i = 0; popup != null && popup.isShowing() && i < popup.getListView().getCount(); i++) {
			entries.add(popup.getListView().getItemAtPosition(i).toString());
		}
		return entries;
	}

	/** Long-presses the row and picks the menu entry with this text. */
	static void pickFromMenu(ItemView row, String entry) {
		List<String> entries = menu(row);
		if (!entries.contains(entry)) {
			throw new AssertionError("no " + entry + " in " + entries);
		}
		// The position in the entries equals the adapter position the popup list uses.
		click(ShadowListPopupWindow.getLatestListPopupWindow(), entries.indexOf(entry));
		idle(1000);
	}

	/** Clicks an entry of a popup list on screen (row menu, suggestions). */
	private static void click(ListPopupWindow popup, int position) {
		ListView entries = popup.getListView();
		// getChildAt counts visible children only, so the adapter position is shifted by the first
		// visible one, e.g. position 5 with 3 first visible is child 2.
		entries.performItemClick(entries.getChildAt(position - entries.getFirstVisiblePosition()), position,
				entries.getItemIdAtPosition(position));
		idle(0);
	}

	/** Types the name into the row being edited and confirms it with the keyboard's Done key. */
	static void typeAndConfirm(ItemView row, String name) {
		row.setText(name);
		// Sends the Done action through the view's editor-action handling, as the keyboard's key
		// would.
		row.onEditorAction(EditorInfo.IME_ACTION_DONE);
		idle(1000);
	}

	/** Taps the add row at the root, types the name and confirms; a new list then opens. */
	static void createList(MainActivity main, String name) {
		// Child 0 of the list is the add row; tapping it puts a new row into editing.
		tap(list(main).getChildAt(0));
		idle(1000);
		// The first ItemView is taken as the row being edited.
		typeAndConfirm(rows(main).get(0), name);
	}

	/** Opens the list by tapping its row. */
	static void open(MainActivity main, String name) {
		tap(row(main, name));
		idle(1000);
	}

	/** Leaves an open list by tapping the header. */
	static void leave(MainActivity main) {
		tap(main.findViewById(R.id.HeaderLayout));
		idle(1000);
	}

	/** Taps the add row inside a list and returns the product form it opens. */
	static AddProductActivity openProductForm(MainActivity main) {
		tap(list(main).getChildAt(0));
		return opened(main, AddProductActivity.class);
	}

	/** Taps the recycle-bin button at the root and returns the screen it opens. */
	static UndoListsActivity openRecycleBin(MainActivity main) {
		tap(main.findViewById(R.id.ActionBarButton_1));
		return opened(main, UndoListsActivity.class);
	}

	/** The screen that the activity has just started for a result, running in a visible window. */
	static <T extends Activity> T opened(Activity from, Class<T> type) {
		// Takes the recorded start-for-result, which is consumed, and checks it named the expected
		// screen before running it.
		Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
		if (!type.getName().equals(intent.getComponent().getClassName())) {
			throw new AssertionError("opened " + intent.getComponent().getClassName());
		}
		return run(Robolectric.buildActivity(type, intent), 0);
	}

	/** Hands the result of a screen that has closed back to the activity that opened it. */
	static void closed(Activity from, Activity screen) {
		// A screen that has not finished has no result to hand back, so the call fails here.
		if (!screen.isFinishing()) {
			throw new AssertionError(screen.getClass().getSimpleName() + " did not close");
		}
		// Delivers the closed screen's result code and data to the opener with its original
		// intent, as the system does when a screen started for a result finishes.
		shadowOf(from).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		idle(1000);
	}

	/** Types in the form's name field and, when the suggestions offer that name, picks it. */
	static void typeName(AddProductActivity form, String name) {
		AutoCompleteTextView field = (AutoCompleteTextView) form.findViewById(R.id.ProductName);
		// Focus comes first so the text change is treated as the user typing into the active
		// field.
		field.requestFocus();
		field.setText(name);
		// Lets the main looper deliver what the text change posted before the popup's state is
		// read.
		idle(0);
		// Nothing is picked when no suggestions are showing, leaving the typed text in place;
		// suggestions are read as ProductBase and matched on the exact name.
		for (int i = 0; field.isPopupShowing() && i < field.getAdapter().getCount(); i++) {
			if (((ProductBase) field.getAdapter().getItem(i)).getName().equals(name)) {
				click(ShadowListPopupWindow.getLatestListPopupWindow(), i);
			}
		}
	}

	/** Types into the form's other fields, one after the other; null skips a field. */
	static void fill(AddProductActivity form, String quantity, String price, String comment) {
		// The two arrays run in parallel: quantity, price and comment go to their fields in that
		// order.
		int[] ids = {R.id.QuantityEditText, R.id.PriceEditText, R.id.CommentEditText};
		String[] values = {quantity, price, comment};
		for (int i = 0; i < ids.length; i++) {
			if (values[i] != null) {
				TextView field = (TextView) form.findViewById(ids[i]);
				field.requestFocus();
				field.setText(values[i]);
			}
		}
		idle(0);
	}

	/** Picks the entry shown with this text in the form's department or unit spinner. */
	static void pick(AddProductActivity form, int spinnerId, String entry) {
		Spinner spinner = (Spinner) form.findViewById(spinnerId);
		// A hidden spinner cannot be chosen from by a user, so the helper refuses it too.
		if (spinner.getVisibility() != View.VISIBLE) {
			throw new AssertionError("the spinner is hidden");
		}
		for (int i = 0; i < spinner.getCount(); i++) {
			// Each drop-down view is built fresh with no recycled view, so the text compared is
			// what the drop-down list would show for that position.
			View shown = spinner.getAdapter().getDropDownView(i, null, spinner);
			if (((TextView) shown.findViewById(R.id.ProductAdapterItemText)).getText().toString().equals(entry)) {
				spinner.setSelection(i);
				// Lets listeners triggered by the new selection run before returning.
				idle(0);
				return;
			}
		}
		throw new AssertionError("no " + entry + " in the spinner");
	}

	/** Presses Done; the form closes and its result goes back to the main screen. */
	static void done(MainActivity main, AddProductActivity form) {
		tap(form.findViewById(R.id.DoneImageView));
		idle(0);
		// closed checks that Done really finished the form before its result is handed back.
		closed(main, form);
	}

	/** Adds a product through the form: name (picked from the suggestions when it is a known product), quantity, price. */
	static void addProduct(MainActivity main, String name, String quantity, String price) {
		AddProductActivity form = openProductForm(main);
		typeName(form, name);
		fill(form, quantity, price, null);
		done(main, form);
	}

	/** Picks the entry shown as {@code label} in the settings screen's list preference {@code key}. */
	public static void chooseSetting(String key, String label) {
		// The settings screen is built on its own, not opened from the main screen, and is torn
		// down again once the value is set.
		ActivityController<PreferencesActivity> settings = Robolectric.buildActivity(PreferencesActivity.class).setup();
		ListPreference pref = (ListPreference) settings.get().findPreference(key);
		// A label not among the entries gives -1 here, and the array access on the next line then
		// throws.
		int index = Arrays.asList(pref.getEntries()).indexOf(label);
		pref.setValue(pref.getEntryValues()[index].toString());
		settings.pause().stop().destroy();
		idle(0);
	}

	/** The names of the stored lists (not recycled), in their stored order. */
	static List<String> storedLists(Activity activity) {
		List<String> names = new ArrayList<>();
		// Reads straight from the app's database adapter, so the result does not depend on what is
		// drawn.
		for (UserList list : Utils.getDBAdapter(activity).getLists()) {
			names.add(list.getName());
		}
		return names;
	}

	static UserList storedList(Activity activity, String name) {
		for (UserList list : Utils.getDBAdapter(activity).getLists()) {
			if (list.getName().equals(name)) {
				return list;
			}
		}
		// The message lists the stored names to show what was there instead.
		throw new AssertionError("no stored list " + name + " in " + storedLists(activity));
	}

	/** The stored product of that name in that list, or null. */
	static Element storedProduct(Activity activity, String list, String product) {
		// The list must exist, or storedList fails; a product missing from it gives null rather
		// than an error.
		for (Element element : storedList(activity, list).getElements()) {
			if (element.getProduct().getName().equals(product)) {
				return element;
			}
		}
		return null;
	}

	/** Waits, idling the main looper, until the condition holds (Parse answers on the main looper). */
	public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
		// The deadline is wall-clock time, twenty seconds from now, because answers come from
		// another process.
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			// The main looper is run before each check so that answers already delivered to it are
			// handled.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) return;
			assertTrue("timed out", System.currentTimeMillis() < end);
			// A short sleep between checks gives the server's answer time to arrive.
			Thread.sleep(20);
		}
	}

	/** Signs a user up (password "secret") straight through the Parse server's REST API. */
	public static void createUser(String name) throws Exception {
		// The name is used both as the user name and to build the email address.
		server("POST", "users", "{\"username\":\"" + name + "\",\"password\":\"secret\",\"email\":\"" + name + "@example.com\"}");
	}

	/** A request to the Parse server of stubs/parse-server with the master key; returns the answer. */
	public static String server(String method, String path, String json) throws Exception {
		// The path is appended to the local server's Parse endpoint, e.g. "users" for sign-up.
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:1337/parse/" + path).openConnection();
		c.setRequestMethod(method);
		c.setRequestProperty("X-Parse-Application-Id", "YOUR_PARSE_APPLICATION_ID");
		c.setRequestProperty("X-Parse-Master-Key", "localMasterKey");
		// A body is written only when JSON is given; null sends a request with no body.
		if (json != null) {
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/json");
			c.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
		}
		// Any status of 300 or above fails the test before the answer is read.
		assertTrue(c.getResponseCode() < 300);
		try (InputStream in = c.getInputStream()) {
			// The whole answer is read and decoded as UTF-8.
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
