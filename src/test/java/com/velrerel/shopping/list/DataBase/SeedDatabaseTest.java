/*
 * Checks the seeded database through the application's shared DBAdapter and, where the stored text
 * matters, through the raw file. It reads the seed in English, then in German, and checks that
 * localized names follow the CultureID setting. Other tests check that a removal flag reloads,
 * that writing localized rows leaves English base names in the file, and that tables read by
 * position list their columns in class order.
 */
package com.velrerel.shopping.list.DataBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velrerel.shopping.list.TotebagApplication;
import com.velrerel.shopping.list.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Function;

@RunWith(RobolectricTestRunner.class)
public class SeedDatabaseTest {

	/**
	 * Maps each item through the getter and String.valueOf, so a null name becomes the text "null"
	 * and the lists compare as plain strings.
	 */
	private static <T> List<String> names(List<T> items, Function<T, Object> name) {
		List<String> result = new ArrayList<String>();
		for (T item : items) result.add(String.valueOf(name.apply(item)));
		return result;
	}

	@Test
	public void freshInstallReadsTheSeedAndFollowsTheChosenCulture() {
		// The application builds the adapter at start, so the seed is already loaded here.
		DBAdapter db = ((TotebagApplication) RuntimeEnvironment.getApplication()).getDBAdapter();
		assertEquals(Arrays.asList("en", "de"), names(db.getCultures(), Culture::getName));
		assertEquals(Arrays.asList("Imperial", "Metric"), names(db.getMeasureSystems(), MeasureSystem::getName));
		List<String> departments = names(db.getDepartments(), d -> d.getName() + ":" + d.getOrder());
		// Ten departments, one of them Uncategorized with order 999.
		assertEquals(10, departments.size());
		assertTrue(departments.contains("Uncategorized:999"));
		// IDs jump from 6 to 11, so unit IDs are not contiguous and cannot serve as indexes.
		assertEquals(Arrays.asList("1", "2", "3", "4", "5", "6", "11", "12"), names(db.getQuantityUnits(), QuantityUnit::getID));
		List<String> products = names(db.getProducts(), TemplateProduct::getName);
		assertEquals(39, products.size());
		// Each culture has its own product set: Peanut butter appears only in English, and
		// Pretzels is not among the English names.
		assertTrue(products.contains("Apples") && products.contains("Peanut butter") && !products.contains("Pretzels"));

		// Picks Deutsch for CultureID on the settings screen; every read below comes from the same
		// adapter.
		Screens.chooseSetting("CultureID", "Deutsch");

		assertTrue(names(db.getDepartments(), Department::getName).contains("Ohne Kategorie"));
		// Seven units under German, against eight IDs under English.
		assertEquals(Arrays.asList("Stk.", "kg", "g", "l", "ml", "Pck.", "Fl."), names(db.getQuantityUnits(), QuantityUnit::getShortName));
		products = names(db.getProducts(), TemplateProduct::getName);
		assertEquals(39, products.size());
		// Still 39 products, and none of them carries an English-only name.
		assertTrue(products.contains("Äpfel") && products.contains("Brezeln") && !products.contains("Apples") && !products.contains("Peanut butter"));
	}

	/** A removed culture loads as removed, so restoring it is stored. */
	@Test
	public void aRemovedCultureLoadsAsRemovedAndCanBeRestored() {
		DBAdapter db = ((TotebagApplication) RuntimeEnvironment.getApplication()).getDBAdapter();
		// Culture 2 is the one found as de below; the flag must reach storage for that lookup to
		// see it.
		db.getCulture(2).setIsRemoved(true);
		Culture german = db.getCulture("de");
		assertTrue(german.getIsRemoved());
		german.setIsRemoved(false);
		// de is listed again after the restore, so the restore was stored as well.
		assertEquals(Arrays.asList("en", "de"), names(db.getCultures(), Culture::getName));
	}

	/** Rows loaded under German carry German names; writing them back keeps the stored base names. */
	@Test
	public void updatingLocalizedRowsKeepsTheirBaseNames() {
		DBAdapter db = ((TotebagApplication) RuntimeEnvironment.getApplication()).getDBAdapter();
		Screens.chooseSetting("CultureID", "Deutsch");
		// Each row was loaded under German, and marking it removed writes it back.
		db.getDepartment(1).setIsRemoved(true);
		db.getMeasureSystem(1).setIsRemoved(true);
		db.getQuantityUnit(6).setIsRemoved(true);
		db.getProduct(1).setIsRemoved(true);
		// Opens the file read-only beside the adapter, to see the stored columns rather than the
		// adapter's localized view.
		SQLiteDatabase file = SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication().getDatabasePath(DBAdapter.DATABASE_NAME).getPath(), null, SQLiteDatabase.OPEN_READONLY);
		Cursor c = file.rawQuery("SELECT d.Name, m.Name, q.ShortName, q.FullName, p.Name FROM Departments d, MeasureSystems m, QuantityUnits q, Products p"
				+ " WHERE d.ID = 1 AND m.ID = 1 AND q.ID = 6 AND p.ID = 1", null);
		c.moveToFirst();
		// The stored names are still English: the German text is shown to the user but never
		// written back.
		assertEquals(Arrays.asList("Fruits & Vegetables", "Imperial", "pcs", "piece", "Apples"),
				Arrays.asList(c.getString(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4)));
		c.close();
		file.close();
	}

	/** Cultures, currencies, lists and custom products are read with SELECT * by column position. */
	@Test
	public void positionallyReadTablesHaveTheColumnsOfTheirTableClassesInOrder() {
		((TotebagApplication) RuntimeEnvironment.getApplication()).getDBAdapter();
		SQLiteDatabase file = SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication().getDatabasePath(DBAdapter.DATABASE_NAME).getPath(), null, SQLiteDatabase.OPEN_READONLY);
		// The four tables whose rows are read with SELECT * by column position.
		for (TableBase table : new TableBase[] {new CulturesTable(), new CurrencyTable(), new ListsTable(), new CustomProductsTable()}) {
			List<String> schema = new ArrayList<String>();
			// LIMIT 0 returns no rows but still reports the column names in table order.
			Cursor c = file.rawQuery("SELECT * FROM " + table.getName() + " LIMIT 0", null);
			schema.addAll(Arrays.asList(c.getColumnNames()));
			c.close();
			// The table name is the failure message; the class's columns must match the file's
			// exactly and in order, or positional reads shift to the wrong columns.
			assertEquals(table.getName(), names(table.GetColumns(), TableColumn::GetName), schema);
		}
		file.close();
	}
}
