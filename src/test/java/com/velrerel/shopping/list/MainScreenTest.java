/*
 * Each test starts a fresh main screen and works only through taps, swipes, menus and forms. It
 * then checks both what the screen shows (row names, header text, price bar) and what the
 * DBAdapter stored. A right swipe marks a product bought or completes a list; a left swipe
 * deletes. Deleting a list asks first and moves it to the recycle bin, where UndoListsActivity
 * restores it or empties the bin. Activities the main screen starts are built by hand from the
 * intent it fired, since Robolectric does not launch them.
 */
package com.velrerel.shopping.list;

import static com.velrerel.shopping.list.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.velrerel.shopping.list.DataBase.CustomProduct;
import com.velrerel.shopping.list.DataBase.Element;
import com.velrerel.shopping.list.DataBase.ProductBase;
import com.velrerel.shopping.list.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The main screen's lists, products, prices and recycle bin, each driven through the running screens (the start is AppStartTest). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainScreenTest {

	@Test
	public void createListStoresAndOpensItAndAnEmptyNameDiscardsIt() {
		MainActivity main = start();
		// createList types the name into a new row and opens the list, so the header shows the
		// name at once.
		createList(main, "Weekend");
		assertEquals("Weekend", text(main, R.id.headerTextView));
		assertEquals(Arrays.asList("Weekend"), storedLists(main));

		leave(main);
		// Child 0 at the root is the add row; tapping it puts a blank row at the top, still being
		// edited.
		tap(list(main).getChildAt(0));
		idle(1000);
		assertEquals(Arrays.asList("", "Weekend"), names(main));
		// Tapping the price bar ends the edit with an empty name, which drops the row and stores
		// nothing.
		tap(main.findViewById(R.id.MainPriceLayout));
		idle(1000);
		assertEquals(Arrays.asList("Weekend"), names(main));
		assertEquals(Arrays.asList("Weekend"), storedLists(main));

		// A name confirmed within the edit's first second: the list still opens and takes touches.
		tap(list(main).getChildAt(0));
		// Only half a second passes, which falls inside the edit's first second described above.
		idle(500);
		typeAndConfirm(rows(main).get(0), "Party");
		assertEquals("Party", text(main, R.id.headerTextView));
		// A product can be added, which proves the opened list takes touches.
		addProduct(main, "Milk", null, null);
		assertEquals(Arrays.asList("Milk"), names(main));
	}

	@Test
	public void openAListAndComeBackByHeaderAndBackKey() {
		MainActivity main = start();
		createList(main, "Weekend");
		leave(main);
		assertEquals("My lists", text(main, R.id.headerTextView));
		assertEquals(Arrays.asList("Weekend"), names(main));

		open(main, "Weekend");
		assertEquals("Weekend", text(main, R.id.headerTextView));
		// Inside a list the header shows a back arrow.
		assertEquals(View.VISIBLE, main.findViewById(R.id.headerBackImageView).getVisibility());
		// Back in a list returns to the root instead of closing the activity.
		back(main);
		assertEquals("My lists", text(main, R.id.headerTextView));
		assertEquals(Arrays.asList("Weekend"), names(main));
		assertFalse(main.isFinishing());
	}

	@Test
	public void renameAListFromItsMenu() {
		MainActivity main = start();
		createList(main, "Weekend");
		leave(main);
		// The list menu's Rename puts the row into edit, and typing confirms the new name.
		pickFromMenu(row(main, "Weekend"), "Rename");
		typeAndConfirm(row(main, "Weekend"), "Party");
		assertEquals(Arrays.asList("Party"), names(main));
		assertEquals(Arrays.asList("Party"), storedLists(main));
	}

	@Test
	public void moveListsUpAndDownStoresTheOrder() {
		MainActivity main = start();
		for (String name : new String[] {"A", "B", "C"}) {
			createList(main, name);
			leave(main);
		}
		// New lists go on top, so creating A, B and C in turn shows C, B, A.
		assertEquals(Arrays.asList("C", "B", "A"), names(main));
		// The top row has no Move up and the bottom row no Move down; Rename is always offered.
		assertEquals(Arrays.asList("Move down", "Rename"), menu(row(main, "C")));
		assertEquals(Arrays.asList("Move up", "Rename"), menu(row(main, "A")));

		// B moves up to give B, C, A; then C moves down to give B, A, C.
		pickFromMenu(row(main, "B"), "Move up");
		assertEquals(Arrays.asList("B", "C", "A"), names(main));
		pickFromMenu(row(main, "C"), "Move down");
		assertEquals(Arrays.asList("B", "A", "C"), names(main));
		assertEquals(Arrays.asList("B", "A", "C"), storedLists(main));
		// The stored index is zero-based: C at the bottom of three lists is 2.
		assertEquals(2, storedList(main, "C").getListIndex());
	}

	@Test
	public void deleteAListToTheRecycleBinOrDecline() {
		MainActivity main = start();
		createList(main, "Weekend");
		leave(main);
		// The recycle button stays disabled while the bin is empty.
		assertFalse(main.findViewById(R.id.ActionBarButton_1).isEnabled());

		swipe(row(main, "Weekend"), false);
		// Declining the dialog keeps the list and puts its row back to None.
		answer(false);
		assertEquals(Arrays.asList("Weekend"), names(main));
		assertEquals(ActionState.None, row(main, "Weekend").getActionState());

		swipe(row(main, "Weekend"), false);
		answer(true);
		assertEquals(Collections.emptyList(), names(main));
		assertEquals(Collections.emptyList(), storedLists(main));
		// The deleted list is kept among the old lists, which enables the recycle button.
		assertEquals("Weekend", Utils.getDBAdapter(main).getOldLists().get(0).getName());
		assertTrue(main.findViewById(R.id.ActionBarButton_1).isEnabled());
	}

	@Test
	public void recycleBinRestoresAListAndEmptiesForGood() {
		MainActivity main = start();
		for (String name : new String[] {"A", "B"}) {
			createList(main, name);
			leave(main);
			swipe(row(main, name), false);
			answer(true);
		}
		UndoListsActivity bin = openRecycleBin(main);
		ListView binList = (ListView) bin.findViewById(R.id.UndolistView);
		// The bin's adapter has one entry beyond its lists, so the count minus one is the number
		// of lists.
		assertEquals(2, binList.getAdapter().getCount() - 1);
		// Restoring the first row brings back A, the list deleted first.
		tap(binList.getChildAt(0).findViewById(R.id.UndoListItemButton));
		assertEquals(1, binList.getAdapter().getCount() - 1);
		// The header closes the bin, and the main screen then shows the restored list.
		tap(bin.findViewById(R.id.UndoListsHeader));
		closed(main, bin);
		assertEquals(Arrays.asList("A"), names(main));

		bin = openRecycleBin(main);
		// The footer empties the bin for good and closes it.
		tap(bin.findViewById(R.id.UndoListFooterButton));
		assertTrue(bin.isFinishing());
		closed(main, bin);
		assertEquals(0, Utils.getDBAdapter(main).getOldLists().size());
		assertFalse(main.findViewById(R.id.ActionBarButton_1).isEnabled());
		// A stays stored; only B, which was still in the bin, is gone for good.
		assertEquals(Arrays.asList("A"), storedLists(main));
	}

	@Test
	public void completeAndReopenAList() {
		MainActivity main = start();
		createList(main, "Weekend");
		addProduct(main, "Milk", null, null);
		addProduct(main, "Bread", null, null);
		leave(main);

		// A right swipe on a list asks first; yes marks all its products bought.
		swipe(row(main, "Weekend"), true);
		answer(true);
		assertTrue(storedProduct(main, "Weekend", "Milk").getIsBought());
		assertTrue(storedProduct(main, "Weekend", "Bread").getIsBought());

		// The same swipe on a fully bought list, answered yes, clears every mark.
		swipe(row(main, "Weekend"), true);
		answer(true);
		assertFalse(storedProduct(main, "Weekend", "Milk").getIsBought());
		assertFalse(storedProduct(main, "Weekend", "Bread").getIsBought());
	}

	@Test
	public void addProductsThroughTheForm() {
		MainActivity main = start();
		createList(main, "Weekend");
		addProduct(main, "Milk", "2", "1.5");
		Element milk = storedProduct(main, "Weekend", "Milk");
		// A known name takes its seed entry: product 11, department 3, unit 3.
		assertEquals(Arrays.asList(11L, 3L, 3L), Arrays.asList(milk.getProductID(), milk.getDepartmentID(), milk.getQuantityUnitID()));
		assertEquals(2.0, milk.getQuantity(), 0);

		AddProductActivity form = openProductForm(main);
		typeName(form, "Sea salt");
		fill(form, "1", null, null);
		pick(form, R.id.DepartmentList, "Pantry");
		pick(form, R.id.QuantityUnitsSpinner, "pack");
		// Adds the product and clears the form, so another one can be typed.
		tap(form.findViewById(R.id.AddItemImageView));
		assertEquals("", text(form, R.id.ProductName));
		typeName(form, "Milk");
		// A known name brings back its remembered price, 1.5.
		assertEquals("1.5", text(form, R.id.PriceEditText));
		typeName(form, "");
		// Done is disabled while the name is empty.
		assertFalse(form.findViewById(R.id.DoneImageView).isEnabled());
		// Back before Sea salt's overlay has gone: the form is destroyed and the system closes its
		// windows.
		form.onBackPressed();
		ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(form);
		WindowManagerGlobal.getInstance().closeAll(form.getActivityToken(), null, null);
		idle(1000);
		closed(main, form);

		// Sea salt was stored when it was added, so leaving the form by Back keeps it.
		assertEquals(Arrays.asList("Milk", "Sea salt"), names(main));
		CustomProduct salt = Utils.getDBAdapter(main).getCustomProduct("Sea salt");
		// Pantry, picked above, is department 6.
		assertEquals(6, salt.getDepartmentID());
		Element stored = storedProduct(main, "Weekend", "Sea salt");
		// A custom product's ID in a list is 100000 plus its custom row ID; the pack unit is 11.
		assertEquals(Arrays.asList(100000 + salt.getID(), 11L), Arrays.asList(stored.getProductID(), stored.getQuantityUnitID()));

		// Its name starts with the typed letter and so does a later word: it is offered once.
		form = openProductForm(main);
		typeName(form, "s");
		ListAdapter offered = ((AutoCompleteTextView) form.findViewById(R.id.ProductName)).getAdapter();
		int salts = 0;
		// Counts how often Sea salt appears among the suggestions.
		for (int i = 0; i < offered.getCount(); i++) {
			salts += ((ProductBase) offered.getItem(i)).getName().equals("Sea salt") ? 1 : 0;
		}
		assertEquals(1, salts);
	}

	@Test
	public void editAProductInTheForm() {
		MainActivity main = start();
		createList(main, "Weekend");
		addProduct(main, "Milk", "2", null);
		// A long press opens the form filled with that product's current values.
		longPress(row(main, "Milk"));
		AddProductActivity form = opened(main, AddProductActivity.class);
		assertEquals("Milk", text(form, R.id.ProductName));
		assertEquals("2", text(form, R.id.QuantityEditText));

		fill(form, "3", null, "skimmed");
		done(main, form);
		// Milk's unit is shown as gal, so a quantity of 3 reads "3 gal".
		assertEquals("3 gal", row(main, "Milk").getItem().getData().getQuantityString());
		assertEquals(3.0, storedProduct(main, "Weekend", "Milk").getQuantity(), 0);
		assertEquals("skimmed", storedProduct(main, "Weekend", "Milk").getComment());
		// The row holds its top padding, the name, the comment and its bottom padding.
		ItemView row = row(main, "Milk");
		// params is private, so the test reads it by reflection.
		ItemParams shown = ReflectionHelpers.getField(row, "params");
		assertEquals(row.getPaddingTop() + shown.NameLayout.getHeight() + shown.CommentBounds.height() + row.getPaddingBottom(), row.getHeight());
	}

	@Test
	public void aTypedPriceIsStoredOverTheRememberedOne() {
		MainActivity main = start();
		createList(main, "Weekend");
		// Milk gets price 1.5 in the first list, and the form remembers it.
		addProduct(main, "Milk", null, "1.5");
		leave(main);
		createList(main, "Party");
		AddProductActivity form = openProductForm(main);
		// Typing Milk here brings back the remembered 1.5, which the typed 1.75 below must
		// replace.
		typeName(form, "Milk");
		fill(form, null, "1.75", "skimmed");
		done(main, form);
		assertEquals(1.75, storedProduct(main, "Party", "Milk").getPrice(), 0);

		// A second edit, with price 2, overwrites the stored price as well.
		longPress(row(main, "Milk"));
		form = opened(main, AddProductActivity.class);
		fill(form, null, "2", "whole");
		done(main, form);
		assertEquals(2.0, storedProduct(main, "Party", "Milk").getPrice(), 0);
	}

	@Test
	public void markAProductBoughtReordersAndChangesTheTotals() {
		MainActivity main = start();
		createList(main, "Weekend");
		addProduct(main, "Bread", null, "2");
		addProduct(main, "Milk", null, "1.5");
		assertEquals(Arrays.asList("Bread", "Milk"), names(main));
		// The total is 2 + 1.5 = 3.50, with nothing in the cart yet.
		assertEquals("$3.50", text(main, R.id.MainTotalPriceTextView));
		assertEquals("$0.00", text(main, R.id.MainCartPriceTextView));

		List<Intent> broadcasts = shadowOf(main.getApplication()).getBroadcastIntents();
		int sent = broadcasts.size();
		// Bought products go below unbought ones, so Bread drops under Milk.
		swipe(row(main, "Bread"), true);
		assertEquals(Arrays.asList("Milk", "Bread"), names(main));
		assertEquals("$3.50", text(main, R.id.MainTotalPriceTextView));
		// The total stays 3.50 while Bread's 2 now also counts as in the cart.
		assertEquals("$2.00", text(main, R.id.MainCartPriceTextView));
		assertTrue(storedProduct(main, "Weekend", "Bread").getIsBought());
		// Exactly one broadcast, an app widget update, follows the change.
		assertEquals(sent + 1, broadcasts.size());
		assertEquals(AppWidgetManager.ACTION_APPWIDGET_UPDATE, broadcasts.get(sent).getAction());
	}

	@Test
	public void deleteAProductBySwipingLeft() {
		MainActivity main = start();
		createList(main, "Weekend");
		addProduct(main, "Bread", null, null);
		addProduct(main, "Milk", null, null);
		// A left swipe on a product deletes it at once, with no dialog.
		swipe(row(main, "Milk"), false);
		assertEquals(Arrays.asList("Bread"), names(main));
		assertNull(storedProduct(main, "Weekend", "Milk"));
	}

	@Test
	public void removeBoughtProductsWithThePurgeButton() {
		MainActivity main = start();
		createList(main, "Weekend");
		addProduct(main, "Bread", null, null);
		addProduct(main, "Milk", null, null);
		View purge = main.findViewById(R.id.ActionBarButton_3);
		// Purge stays disabled while nothing is bought.
		assertFalse(purge.isEnabled());

		swipe(row(main, "Bread"), true);
		assertTrue(purge.isEnabled());
		// Asks first; yes removes the bought products from the screen and from storage.
		tap(purge);
		answer(true);
		assertEquals(Arrays.asList("Milk"), names(main));
		assertNull(storedProduct(main, "Weekend", "Bread"));
		assertFalse(purge.isEnabled());
	}

	@Test
	public void sendAListSharesItsUnboughtProductsByDepartment() {
		MainActivity main = start();
		createList(main, "Weekend");
		AddProductActivity form = openProductForm(main);
		typeName(form, "Milk");
		fill(form, "2", null, "skimmed");
		done(main, form);
		addProduct(main, "Cheese", null, null);
		addProduct(main, "Bread", null, null);
		addProduct(main, "Apples", null, null);
		// Apples is bought, so the shared text leaves it out.
		swipe(row(main, "Apples"), true);

		// Inside a list ActionBarButton_1 shares the list rather than opening the bin.
		tap(main.findViewById(R.id.ActionBarButton_1));
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("Weekend", send.getStringExtra(Intent.EXTRA_SUBJECT));
		// Products are grouped by department and numbered from 1 in each group. Cheese comes
		// before Milk even though Milk was added first. A quantity follows an en dash, and a
		// comment goes in parentheses on the next line.
		assertEquals("Bakery\n\n      1. Bread\n\nDairy & Eggs\n\n      1. Cheese\n      2. Milk \u2013 2 gal\n          (skimmed)",
				send.getCharSequenceExtra(Intent.EXTRA_TEXT).toString());
	}

	@Test
	public void priceBarShowsTotalsInTheCurrencyAndHidesBySetting() {
		Context app = RuntimeEnvironment.getApplication();
		// Currency "2" writes the euro sign after the amount.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString(app.getString(R.string.pref_currency_button_key), "2").commit();
		MainActivity main = start();
		createList(main, "Weekend");
		// 2 × 1.25 = 2.50.
		addProduct(main, "Milk", "2", "1.25");
		assertEquals("2.50 \u20ac", text(main, R.id.MainTotalPriceTextView));
		leave(main);
		// The root shows the same total, since Weekend is the only list.
		assertEquals("2.50 \u20ac", text(main, R.id.MainTotalPriceTextView));
		assertEquals(View.VISIBLE, main.findViewById(R.id.MainPriceLayout).getVisibility());

		// Hiding the price bar takes effect only once the screen comes back.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(app.getString(R.string.pref_show_price_key), false).commit();
		leaveAndReturn();
		assertEquals(View.GONE, main.findViewById(R.id.MainPriceLayout).getVisibility());
	}
}
