/*
 * Robolectric tests for the settings screen opened from the main screen: which choices each list
 * setting offers, and what picking one changes on the screens and in the product form. Each test
 * builds state through the Screens helpers, opens settings with the root's settings button, picks
 * an entry in a setting's choice dialog, and then either closes settings and cycles the main
 * screen or checks the settings screen itself. Colours are checked by drawing a view into a bitmap
 * and reading single pixels, and prices are checked both as formatted totals and as values stored
 * in the database. The last test also goes through the custom products editor, renaming a product
 * and swiping one away.
 */
package com.velrerel.shopping.list;

import static com.velrerel.shopping.list.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Instrumentation;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.preference.Preference;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.velrerel.shopping.list.DataBase.DBAdapter;
import com.velrerel.shopping.list.DataBase.ProductBase;
import com.velrerel.shopping.list.DataBase.ProductOverride;
import com.velrerel.shopping.list.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowInstrumentation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The settings screen opened from the main screen, with its effect on prices, and the custom products editor. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest {
	/** Taps the settings button at the root; the settings screen opens. */
	private static PreferencesActivity openSettings(MainActivity main) {
		// The third action-bar button at the root opens settings for a result, which opened checks
		// by class.
		tap(main.findViewById(R.id.ActionBarButton_3));
		return opened(main, PreferencesActivity.class);
	}

	/** Closes the settings screen by its header; the main screen comes back to the front. */
	private static void close(MainActivity main, PreferencesActivity settings) {
		// The header closes the settings screen; the main screen then goes through pause, stop,
		// restart, start and resume, as it does when the settings screen goes away on a device.
		tap(settings.findViewById(R.id.PreferensesHeader));
		assertTrue(settings.isFinishing());
		leaveAndReturn();
	}

	/** Taps the setting's row; returns the dialog on screen then (a list setting's choices). */
	private static AlertDialog tapSetting(PreferencesActivity settings, String key) {
		Preference pref = settings.findPreference(key);
		// Preferences are located by reference in the settings list, since only the list knows the
		// row position.
		ListView list = settings.getListView();
		for (int i = 0; i < list.getCount(); i++) {
			if (list.getItemAtPosition(i) == pref) {
				// Selecting the position scrolls the row into view so that a child view exists to
				// tap.
				list.setSelection(i);
				idle(0);
				// Child index is the adapter position less the first visible position.
				tap(list.getChildAt(i - list.getFirstVisiblePosition()));
				idle(1000);
				// Returns whatever AlertDialog was last shown; for a setting that opens a screen
				// instead, the caller ignores it.
				return ShadowAlertDialog.getLatestAlertDialog();
			}
		}
		throw new AssertionError("no setting " + key);
	}

	private static List<String> entries(AlertDialog dialog) {
		List<String> entries = new ArrayList<>();
		for (int i = 0; i < dialog.getListView().getCount(); i++) {
			entries.add(dialog.getListView().getItemAtPosition(i).toString());
		}
		return entries;
	}

	/** The entries the setting's dialog offers (the dialog is then cancelled). */
	private static List<String> offered(PreferencesActivity settings, String key) {
		AlertDialog dialog = tapSetting(settings, key);
		List<String> entries = entries(dialog);
		// Cancelling leaves the setting as it was and clears the dialog before the next
		// tapSetting.
		dialog.cancel();
		idle(1000);
		return entries;
	}

	/** Taps the setting's row and picks the entry shown as label in its dialog. */
	private static void choose(PreferencesActivity settings, String key, String label) {
		AlertDialog dialog = tapSetting(settings, key);
		ListView list = dialog.getListView();
		// A label the dialog does not offer gives -1, and no entry is clicked for it.
		int i = entries(dialog).indexOf(label);
		list.performItemClick(list.getChildAt(i - list.getFirstVisiblePosition()), i, list.getItemIdAtPosition(i));
		idle(1000);
	}

	/** The colour the view shows at (x, y), drawn on its own: the parent's layout animation plays only in drawn frames. */
	private static int colorAt(View view, int x, int y) {
		// The bitmap has the view's own size; pixels are ARGB ints, compared directly with a
		// skin's colour values.
		Bitmap picture = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(picture));
		return picture.getPixel(x, y);
	}

	/** The names the suggestions under the form's name field show. */
	private static List<String> suggestions(AddProductActivity form) {
		AutoCompleteTextView field = (AutoCompleteTextView) form.findViewById(R.id.ProductName);
		List<String> names = new ArrayList<>();
		// When no suggestions are showing the result is empty.
		for (int i = 0; field.isPopupShowing() && i < field.getAdapter().getCount(); i++) {
			names.add(((ProductBase) field.getAdapter().getItem(i)).getName());
		}
		return names;
	}

	/** The entries a spinner of the form drops down. */
	private static List<String> shown(AddProductActivity form, int spinnerId) {
		Spinner spinner = (Spinner) form.findViewById(spinnerId);
		List<String> entries = new ArrayList<>();
		for (int i = 0; i < spinner.getCount(); i++) {
			View entry = spinner.getAdapter().getDropDownView(i, null, spinner);
			entries.add(((TextView) entry.findViewById(R.id.ProductAdapterItemText)).getText().toString());
		}
		return entries;
	}

	private static String selected(AddProductActivity form, int spinnerId) {
		// The selected view is what the closed spinner shows, not a drop-down entry.
		View shown = ((Spinner) form.findViewById(spinnerId)).getSelectedView();
		return ((TextView) shown.findViewById(R.id.ProductAdapterItemText)).getText().toString();
	}

	private static List<Double> rememberedPrices(DBAdapter db) {
		List<Double> prices = new ArrayList<>();
		// One price per stored override, in the order the database returns them.
		for (ProductOverride override : db.getProductsOverride()) {
			prices.add(override.getPrice());
		}
		return prices;
	}

	@Test
	public void settingsListAutoAndTheSeedsLanguagesMeasureSystemsThemesAndCurrencies() {
		PreferencesActivity settings = openSettings(start());
		// Each call opens the setting's dialog, reads its entries and cancels it, so the settings
		// stay unchanged between checks.
		assertEquals(Arrays.asList("Auto", "English", "Deutsch"), offered(settings, "CultureID"));
		assertEquals(Arrays.asList("Auto", "Imperial", "Metric"), offered(settings, "MeasureSystemID"));
		assertEquals(Arrays.asList("Orange", "Blue", "Green", "Pink", "Dark"), offered(settings, "ThemeType"));
		// The currency setting's key comes from a string resource; the other keys are written out.
		assertEquals(Arrays.asList("Auto", "$", "\u20ac", "\u00a3", "\u00a5"), offered(settings, settings.getString(R.string.pref_currency_button_key)));
	}

	@Test
	public void choosingAThemeRecoloursTheMainScreenBehindAndTheSettings() {
		MainActivity main = start();
		// Two lists are made so that both the odd and the even row colours can be checked.
		createList(main, "Weekend");
		leave(main);
		createList(main, "Party");
		leave(main);
		PreferencesActivity settings = openSettings(main);
		choose(settings, "ThemeType", "Pink");

		Skin pink = new PinkSkin();
		assertEquals(pink.getHeaderBackgroundColor(), colorAt(main.findViewById(R.id.HeaderLayout), 1, 1));
		// The pixel one above the bottom edge of the list lies below the two rows, so it shows the
		// list background.
		assertEquals(pink.getBackgroundColor(), colorAt(list(main), 1, list(main).getHeight() - 1));
		// The later list is shown above the earlier one, so Party takes the odd colour and Weekend
		// the even.
		assertEquals(Arrays.asList("Party", "Weekend"), names(main));
		assertEquals(pink.getOddItemBgColor(), colorAt(row(main, "Party"), 20, 5));
		assertEquals(pink.getEvenItemBgColor(), colorAt(row(main, "Weekend"), 20, 5));
		// The settings screen is checked too, since it stays open after the choice.
		assertEquals(pink.getHeaderBackgroundColor(), colorAt(settings.findViewById(R.id.PreferensesHeader), 1, 1));
		assertEquals(pink.getBackgroundColor(), colorAt(settings.getListView(), 1, settings.getListView().getHeight() - 1));
	}

	@Test
	public void theSettingsScreenStillFollowsAThemeAfterAVisitToTheCustomProductsEditor() {
		PreferencesActivity settings = openSettings(start());
		tapSetting(settings, settings.getString(R.string.custom_product_editor_pref_button_key));
		CustomProductsEditorActivity editor = opened(settings, CustomProductsEditorActivity.class);
		// These instrumentation calls make the settings screen go to the background while the
		// editor is in front and come back after it closes, as on a device.
		Instrumentation screens = ShadowInstrumentation.getInstrumentation();
		screens.callActivityOnPause(settings);
		screens.callActivityOnStop(settings);
		back(editor);
		screens.callActivityOnRestart(settings);
		screens.callActivityOnStart(settings);
		screens.callActivityOnResume(settings);
		choose(settings, "ThemeType", "Pink");
		assertEquals(new PinkSkin().getHeaderBackgroundColor(), colorAt(settings.findViewById(R.id.PreferensesHeader), 1, 1));
	}

	@Test
	public void choosingTheSecondLanguageShowsItsProductsDepartmentsAndMeasureSystems() {
		MainActivity main = start();
		PreferencesActivity settings = openSettings(main);
		choose(settings, "CultureID", "Deutsch");
		// The measure-system labels change with the language while settings is still open.
		assertEquals(Arrays.asList("Auto", "Angloamerikanisch", "Metrisch"), offered(settings, "MeasureSystemID"));
		close(main, settings);

		createList(main, "Wochenende");
		AddProductActivity form = openProductForm(main);
		// A new product starts in the uncategorised department in the chosen language.
		assertEquals("Ohne Kategorie", selected(form, R.id.DepartmentList));
		assertTrue(shown(form, R.id.DepartmentList).contains("Obst & Gem\u00fcse"));
		// A prefix typed with a special letter brings exactly one suggestion, the full product
		// name.
		typeName(form, "\u00c4p");
		assertEquals(Arrays.asList("\u00c4pfel"), suggestions(form));
		// Typing the full name picks the suggestion, which moves the department to that product's.
		typeName(form, "\u00c4pfel");
		assertEquals("Obst & Gem\u00fcse", selected(form, R.id.DepartmentList));
	}

	@Test
	public void choosingMetricOffersMetricUnits() {
		MainActivity main = start();
		PreferencesActivity settings = openSettings(main);
		choose(settings, "MeasureSystemID", "Metric");
		close(main, settings);

		createList(main, "Weekend");
		AddProductActivity form = openProductForm(main);
		typeName(form, "Milk");
		// The units spinner is visible once a known product is chosen.
		assertEquals(View.VISIBLE, form.findViewById(R.id.QuantityUnitsSpinner).getVisibility());
		assertEquals(Arrays.asList("bottle", "gram", "kilogram", "liter", "milliliter", "pack", "piece"), shown(form, R.id.QuantityUnitsSpinner));
		// Milk is preselected with its litre unit under the metric system.
		assertEquals("liter", selected(form, R.id.QuantityUnitsSpinner));
	}

	@Test
	public void choosingACurrencyFormatsTheTotalsOfTheMainScreen() {
		MainActivity main = start();
		createList(main, "Weekend");
		addProduct(main, "Milk", "2", "1.25");
		leave(main);
		// Two at 1.25 each gives a total of 2.50, shown with the dollar sign in front under the
		// starting Auto currency.
		assertEquals("$2.50", text(main, R.id.MainTotalPriceTextView));

		// Choosing English keeps the Auto currency of the start.
		PreferencesActivity settings = openSettings(main);
		choose(settings, "CultureID", "English");
		close(main, settings);
		assertEquals("$2.50", text(main, R.id.MainTotalPriceTextView));

		settings = openSettings(main);
		choose(settings, settings.getString(R.string.pref_currency_button_key), "\u20ac");
		close(main, settings);
		// With the euro chosen the symbol follows the amount after a space.
		assertEquals("2.50 \u20ac", text(main, R.id.MainTotalPriceTextView));
		// The cart total stays at zero because nothing has been put in the cart.
		assertEquals("0.00 \u20ac", text(main, R.id.MainCartPriceTextView));
	}

	@Test
	public void customProductsEditorListsAToZRenamesAndDeletesWithItsOverride() {
		MainActivity main = start();
		createList(main, "Weekend");
		// Only Apples and Quinoa are given prices, so only they can have remembered prices.
		addProduct(main, "Apples", null, "2.5");
		addProduct(main, "Quinoa", null, "3");
		addProduct(main, "Couscous", null, null);
		addProduct(main, "Bulgur", null, null);
		AddProductActivity form = openProductForm(main);
		typeName(form, "Quinoa");
		// The stored price of 3 comes back formatted as a double, hence "3.0".
		assertEquals("3.0", text(form, R.id.PriceEditText));
		typeName(form, "Apples");
		assertEquals("2.5", text(form, R.id.PriceEditText));
		// Back closes the form without adding anything; closed still hands its result to the main
		// screen.
		back(form);
		closed(main, form);
		leave(main);
		DBAdapter db = Utils.getDBAdapter(main);
		// The ID is taken now because the name lookup is not used for Quinoa once it is removed.
		long quinoa = db.getCustomProduct("Quinoa").getID();

		PreferencesActivity settings = openSettings(main);
		tapSetting(settings, settings.getString(R.string.custom_product_editor_pref_button_key));
		CustomProductsEditorActivity editor = opened(settings, CustomProductsEditorActivity.class);
		// The editor lists custom products alphabetically; Apples is absent from it though it was
		// added.
		assertEquals(Arrays.asList("Bulgur", "Couscous", "Quinoa"), names(editor));

		pickFromMenu(row(editor, "Couscous"), "Rename");
		typeAndConfirm(row(editor, "Couscous"), "Millet");
		assertEquals(Arrays.asList("Bulgur", "Millet", "Quinoa"), names(editor));
		// Renaming replaces the stored name, so the old name is no longer found.
		assertNull(db.getCustomProduct("Couscous"));
		assertFalse(db.getCustomProduct("Millet").getIsRemoved());

		// A left swipe removes the row from the editor and marks the product as removed in the
		// database.
		swipe(row(editor, "Quinoa"), false);
		assertEquals(Arrays.asList("Bulgur", "Millet"), names(editor));
		assertTrue(db.getCustomProduct(quinoa).getIsRemoved());
		// Quinoa's remembered price goes with it, leaving only the price for Apples.
		assertEquals(Arrays.asList(2.5), rememberedPrices(db));
	}
}
