/*
 * Wraps one SQLite database for the shopping-list data and maps its rows to model objects. The
 * constructor registers one descriptor per table under a string key and passes that map to
 * DBHelper. The descriptors build the ContentValues for writes and turn Cursor rows into objects
 * on reads. open() must run before any other call, because it assigns db and loads the current
 * culture and measure system; many queries put their ID or flag into the SQL. Products,
 * departments and quantity units are cached until the culture or measure system changes. Between
 * startSyncMode and stopSyncMode, added objects are queued so that a successful stop raises each
 * one's revision.
 */
package com.velrerel.shopping.list.DataBase;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velrerel.shopping.list.PreferencesHelper;
import com.velrerel.shopping.list.Utils;

import java.io.IOException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Dictionary;
import java.util.Hashtable;

public class DBAdapter {

    /**
     * Schema version handed to DBHelper together with the table map.
     */
    private static final int 	DATABASE_VERSION = 6;
    public static final String 	DATABASE_NAME = "lists.db";

    /**
     * ID that open() passes to updateCurrentCulture through defaultCultureID.
     */
    public static final long    CULTURE_ID_EN = 1;	//	English culture

    /**
     * Read only by open(); no code here assigns it after initialisation.
     */
    private static long			defaultCultureID = CULTURE_ID_EN;

    /**
     * Row IDs compared against mCurrentMeasureSystem.getID(); only the metric value is tested, in
     * isMetricMeasureSystem.
     */
    public static final long    MEASURE_SYSTEM_ID_IMPERIAL = 1;
    public static final long    MEASURE_SYSTEM_ID_METRIC = 2;

    /**
     * Read only by open(), after the culture has been loaded.
     */
    private static long			defaultMeasureSystemID = MEASURE_SYSTEM_ID_IMPERIAL;


    /**
     * Null until open() runs, so any query or write before that throws NullPointerException;
     * clearUserData replaces it with the handle DBHelper returns.
     */
    private SQLiteDatabase db;

    private final Context context;
    private final DBHelper dbHelper;
    /**
     * Every method fetches its descriptor with one of these keys and casts it. A misspelled key
     * yields null, and a descriptor of another class fails the cast.
     */
    private Dictionary<String, TableBase>	mTablesRepository;

    // Cache

    private Culture				mCurrentCulture;
    /**
     * Used by the product, department, quantity-unit and measure-system queries for the
     * localization culture and the product culture bitmask, so it must be set before those are
     * called.
     */
    private MeasureSystem		mCurrentMeasureSystem;
    /**
     * The three lists below are lazily filled caches; null means "not loaded yet", and clearCache
     * resets them all.
     */
    private ArrayList<TemplateProduct> 	mProducts;
    private ArrayList<QuantityUnit>		mQuantityUnits;
    private ArrayList<Department>		mDepartments;

    // Sync

    private boolean					mInSyncMode = false;
    /**
     * Objects queued while mInSyncMode is true; plain list, so the same object can be queued more
     * than once.
     */
    private ArrayList<ISyncObject>	mSyncObjects = new ArrayList<ISyncObject>();

    /**
     * Only builds the descriptors and the helper; no database is created or opened until open().
     */
    public DBAdapter(Context _context, String dbFileName) {
        context = _context;
        mTablesRepository = new Hashtable<String, TableBase>();

        mTablesRepository.put("Cultures", new CulturesTable());
        mTablesRepository.put("Currencies", new CurrencyTable());
        mTablesRepository.put("Products", new ProductsTable());
        mTablesRepository.put("CustomProducts", new CustomProductsTable());
        mTablesRepository.put("Departments", new DepartmentsTable());
        mTablesRepository.put("CustomDepartments", new CustomDepartmentsTable());
        mTablesRepository.put("QuantityUnits", new QuantityUnitsTable());
        mTablesRepository.put("Lists", new ListsTable());
        mTablesRepository.put("Elements", new ElementsTable());
        mTablesRepository.put("Localization", new LocalizationTable());
        mTablesRepository.put("MeasureSystems", new MeasureSystemsTable());
        mTablesRepository.put("ProductOverrides", new ProductOverrideTable());

        // DBHelper receives the same map so it can work with every registered table.
        dbHelper = new DBHelper(_context, dbFileName,  DATABASE_VERSION, mTablesRepository);
    }



    /**
     * Local insert: fromSync is false, so the element is queued when sync mode is on.
     */
    public long addElement(Element element){

        return addElement(element, false);
    }

    /**
     * SQLiteDatabase.insert returns -1 on failure, and that value is still stored as the element's
     * ID. Only non-sync inserts made during sync mode are queued for a revision bump.
     */
    public long addElement(Element element, boolean fromSync) {

        ElementsTable table = (ElementsTable)mTablesRepository.get("Elements");

        long id = db.insert(table.getName(), null, table.createContentValues(element));
        element.setID(id);
        if (mInSyncMode && !fromSync) {

            mSyncObjects.add(element);
        }

        return id;
    }

    //---updates a element---
    public void updateElement(Element element) {

        ElementsTable table = (ElementsTable)mTablesRepository.get("Elements");
        // Matches the row on its ID column only; if no row has that ID, nothing changes and no
        // error is raised.
        db.update(table.getName(), table.createContentValues(element, false), "ID =" + Long.toString(element.getID()), null);
    }

    /**
     * Soft-deleted rows (IsRemoved non-zero) are skipped; with no matching rows moveToFirst is
     * false and an empty collection is returned.
     */
    public ElementCollection getElements(long listID) {

        ElementCollection result = new ElementCollection(this);

        ElementsTable table = (ElementsTable)mTablesRepository.get("Elements");

        String sqlQuery = "SELECT * FROM " + table.getName() + " WHERE IsRemoved = 0 and ListID = " + listID + ";";
        Cursor c = db.rawQuery(sqlQuery, null);

        if (c.moveToFirst()) {

            do {
                Element element = table.createElement(this, c);
                result.add(element);
            } while (c.moveToNext());
        }
        c.close();

        return result;
    }


    /**
     * Strictly greater: with rev 5, a row with CreateRev 6 is returned and one with CreateRev 5 is
     * not. Removed rows are included, so deletions reach the caller too.
     */
    public ElementCollection getNewElements(long rev) {

        ElementCollection result = new ElementCollection(this);

        ElementsTable table = (ElementsTable)mTablesRepository.get("Elements");

        String sqlQuery = "SELECT * FROM " + table.getName() + " WHERE CreateRev > " + Long.toString(rev) + ";";
        Cursor c = db.rawQuery(sqlQuery, null);

        if (c.moveToFirst()) {

            do {
                Element element = table.createElement(this, c);
                result.add(element);
            } while (c.moveToNext());
        }
        c.close();

        return result;
    }


    /**
     * Same strict comparison on LastRev, again without an IsRemoved filter.
     */
    public ElementCollection getUpdatedElements(long rev) {

        ElementCollection result = new ElementCollection(this);

        ElementsTable table = (ElementsTable)mTablesRepository.get("Elements");

        String sqlQuery = "SELECT * FROM " + table.getName() + " WHERE LastRev > " + Long.toString(rev) + ";";
        Cursor c = db.rawQuery(sqlQuery, null);

        if (c.moveToFirst()) {

            do {
                Element element = table.createElement(this, c);
                result.add(element);
            } while (c.moveToNext());
        }
        c.close();

        return result;
    }


    /**
     * The ID is bound as a parameter, not concatenated. Only the first matching row is mapped, and
     * null is returned when none match.
     */
    public Element getElementByServerID(String serverID) {

        Element result = null;

        ElementsTable table = (ElementsTable)mTablesRepository.get("Elements");

        String sqlQuery = "SELECT * FROM " + table.getName() + " WHERE ServerID = ? ;";
        Cursor c = db.rawQuery(sqlQuery, new String[]{String.valueOf(serverID)});

        if (c.moveToFirst()) {

            result = table.createElement(this, c);
        }
        c.close();

        return result;
    }

    /**
     * No IsRemoved filter, so a soft-deleted element is still found by its ID.
     */
    public Element getElement(long id) {

        Element result = null;

        ElementsTable table = (ElementsTable)mTablesRepository.get("Elements");

        String sqlQuery = "SELECT * FROM " + table.getName() + " WHERE ID = " + id + ";";
        Cursor c = db.rawQuery(sqlQuery, null);

        if (c.moveToFirst()) {

            result = table.createElement(this, c);
        }
        c.close();

        return result;
    }

    public long addUserList(UserList list){

        return addUserList(list, false);
    }

    /**
     * Same insert and queueing rule as addElement(Element, boolean).
     */
    public long addUserList(UserList list, boolean fromSync) {

        ListsTable table = (ListsTable)mTablesRepository.get("Lists");

        long id = db.insert(table.getName(), null, table.createContentValues(list));
        list.setID(id);
        if (mInSyncMode && !fromSync) {

            mSyncObjects.add(list);
        }

        return id;
    }

    public void updateUserList(UserList list) {

        ListsTable table = (ListsTable)mTablesRepository.get("Lists");
        db.update(table.getName(), table.createContentValues(list, false), "ID =" + Long.toString(list.getID()), null);
    }


    /**
     * Returns lists that are neither removed nor recycled, in ListIndex order.
     */
    public UserListCollection getLists() {

        UserListCollection result = new UserListCollection(this, false);

        ListsTable table = (ListsTable)mTablesRepository.get("Lists");

        String sqlQuery = "SELECT * FROM " + table.getName() + " WHERE IsRemoved = 0 AND IsRecycled = 0 ORDER BY ListIndex;";
        Cursor c = db.rawQuery(sqlQuery, null);

        if (c.moveToFirst()) {

            do {
                UserList element = table.createList(this, c);
                result.add(element);
            } while (c.moveToNext());
        }
        c.close();

        return result;
    }


    /**
     * Recycled lists are those with IsRecycled above 0; no ORDER BY, so their order is whatever
     * SQLite yields.
     */
    public UserListCollection getOldLists() {

        UserListCollection result = new UserListCollection(this, true);

        ListsTable table = (ListsTable)mTablesRepository.get("Lists");

        String sqlQuery = "SELECT * FROM " + table.getName() + " WHERE IsRemoved = 0 AND IsRecycled > 0;";
        Cursor c = db.rawQuery(sqlQuery, null);

        if (c.moveToFirst()) {

            do {
                UserList element = table.createList(this, c);
                result.add(element);
            } while (c.moveToNext());
        }
        c.close();

        return result;
    }

    /**
     * Any list with LastRev above rev, including removed and recycled ones.
     */
    public UserListCollection getNewAndUpdatedLists(long rev) {

        UserListCollection result = new UserListCollection(this, true);

        ListsTable table = (ListsTable)mTablesRepository.get("Lists");

        String sqlQuery = "SELECT * FROM " + table.getName() + " WHERE LastRev > " + Long.toString(rev) + ";";
        Cursor c = db.rawQuery(sqlQuery, null);

        if (c.moveToFirst()) {

            do {
                UserList element = table.createList(this, c);
                result.add(element);
            } while (c.moveToNext());
        }
        c.close();

        return result;
    }


    /**
     * First list with the given ServerID, or null.
     */
    public UserList getListByServerID(String serverID) {

        UserList result = null;

        ListsTable table = (ListsTable)mTablesRepository.get("Lists");

        String sqlQuery =  "SELECT * FROM " + table.getName() + " WHERE ServerID = ? ;";
        Cursor c = db.rawQuery(sqlQuery, new String[]{String.valueOf(serverID)});

        if (c.moveToFirst()){

            result = table.createList(this, c);
        }
        c.close();

        return result;
    }


    /**
     * Looks up by ID with no removed or recycled filter.
     */
    public UserList getList(long id) {

        UserList result = null;

        ListsTable table = (ListsTable)mTablesRepository.get("Lists");

        String sqlQuery =  "SELECT * FROM " + table.getName() + " WHERE ID = " + id + ";";
        Cursor c = db.rawQuery(sqlQuery, null);

        if (c.moveToFirst()){

            result = table.createList(this, c);
        }
        c.close();

        return result;
    }

    /**
     * Not queued for sync, and mProducts is not updated, so getProducts keeps returning the cached
     * list until clearCache runs.
     */
    public long addProduct(TemplateProduct product) {

        ProductsTable table = (ProductsTable)mTablesRepository.get("Products");

        long id = db.insert(table.getName(), null, table.createContentValues(product));
        product.setID(id);
        return id;
    }

    public void updateProduct(TemplateProduct product) {

        ProductsTable table = (ProductsTable)mTablesRepository.get("Products");
        db.update(table.getName(), table.createContentValues(product, false), "ID =" + Long.toString(product.getID()), null);
    }

    /**
     * Returns the cached list object itself, so changes a caller makes to it change the cache too.
     * On a cache miss the list is assigned before the query runs and then filled row by row.
     */
    public ArrayList<TemplateProduct> getProducts() {


        ArrayList<TemplateProduct> result = null;

        if (mProducts != null) {

            result = mProducts;

        } else {

            mProducts = new ArrayList<TemplateProduct>();

            ProductsTable table = (ProductsTable)mTablesRepository.get("Products");

            // Culture filters sit in the ON clause, so a product with no translation still
            // appears, with a null StringValue. Cultures is a bitmask: with flag 2, Cultures 3
            // gives 3 & 2 = 2 and is kept, while Cultures 1 gives 0 and is dropped.
            String sqlQuery = "SELECT p.ID, p.DepartmentID, p.MetricUnitID, p.ImperialUnitID, p.Name, p.Comment, p.Cultures, p.IsRemoved, l.StringValue FROM " + table.getName()
                    + " p LEFT JOIN Localization l ON p.ID = l.ElementID"
                    + " AND l.CultureID = " + mCurrentCulture.getID()
                    + " AND l.LocalizablePairID = 4"
                    + " WHERE p.IsRemoved = 0"
                    + " AND (p.Cultures & " + mCurrentCulture.getFlag() + " > 0) ;";

            Cursor c = db.rawQuery(sqlQuery, null);

            if (c.moveToFirst()) {

                do {

                    TemplateProduct product = table.createProduct(this, c);
                    mProducts.add(product);

                } while (c.moveToNext());
            }
            c.close();

            result = mProducts;

        }

        return result;
    }

    /**
     * Uses the same column list and translation join as getProducts but filters only on ID, so
     * removed products and products of other cultures are returned as well.
     */
    public TemplateProduct getProduct(long productID) {

        TemplateProduct result = null;

        ProductsTable table = (ProductsTable)mTablesRepository.get("Products");

        String sqlQuery = "SELECT p.ID, p.DepartmentID, p.MetricUnitID, p.ImperialUnitID, p.Name, p.Comment, p.Cultures, p.IsRemoved, l.StringValue FROM " + table.getName()
                + " p LEFT JOIN Localization l ON p.ID = l.ElementID"
                + " AND l.CultureID = " + mCurrentCulture.getID()
                + " AND l.LocalizablePairID = 4"
                + " WHERE p.ID = " + productID + ";";
        Cursor c = db.rawQuery(sqlQuery, null);

        if (c.moveToFirst()) {

            result = table.createProduct(this, c);
        }
        c.close();

        return result;
    }

    public long addCustomProduct(CustomProduct product){

        return addCustomProduct(product, false);
    }

    /**
     * Same insert and queueing rule as the element and list inserts.
     */
    public long addCustomProduct(CustomProduct product, boolean fromSync) {

        CustomProductsTable table = (CustomProductsTable)mTablesRepository.get("CustomProducts");

        long id = db.insert(table.getName(), null, table.createContentValues(product));
        product.setID(id);
        if (mInSyncMode && !fromSync) {

            mSyncObjects.add(product);
        }
        return id;
    }

    public void updateCustomProduct(CustomProduct product) {

        CustomProductsTable table = (CustomProductsTable)mTablesRepository.get("CustomProducts");
        db.update(table.getName(), table.createContentValues(product, false), "ID =" + Long.toString(product.getID()), null);
    }

    /**
     * Not cached: every call queries and builds a new list of the non-removed custom products.
     */
    public ArrayList<CustomProduct> getCustomProducts() {

        ArrayList<CustomProduct> result = new ArrayList<CustomProduct>();
        CustomProductsTable table = (CustomProductsTable)mTablesRepository.get("CustomProducts");

        String sqlQuery = "SELECT * FROM " + table.getName() + " WHERE IsRemoved = 0;";

        Cursor c = db.rawQuery(sqlQuery, null);

        if (c.moveToFirst()) {

            do {

                CustomProduct product = table.createProduct(this, c);
                result.add(product);

            } while (c.moveToNext());
        }
        c.close();

        return result;
    }

    /**
     * Custom products with LastRev above rev, including removed ones.
     */
    public ArrayList<CustomProduct> getNewAndUpdatedCustomProducts(long rev) {

        ArrayList<CustomProduct> result = new ArrayList<CustomProduct>();


        CustomProductsTable table = (CustomProductsTable)mTablesRepository.get("CustomProducts");

        String sqlQuery = "SELECT * FROM " + table.getName() + " WHERE LastRev > " + Long.toString(rev) + ";";

        Cursor c = db.rawQuery(sqlQuery, null);

        if (c.moveToFirst()) {

            do {
                CustomProduct element = table.createProduct(this, c);
                result.add(element);
            } while (c.moveToNext());
        }
        c.close();

        return result;
    }

    public CustomProduct getCustomProduct(long productID) {

        CustomProduct result = null;

        CustomProductsTable table = (CustomProductsTable)mTablesRepository.get("CustomProducts");

        String sqlQuery = "SELECT * FROM " + table.getName() + " WHERE ID = " + productID + ";";

        Cursor c = db.rawQuery(sqlQuery, null);

        if (c.moveToFirst()) {

            result = table.createProduct(this, c);
        }
        c.close();

        return result;
    }


    /**
     * Exact match on the Name column; when names repeat, only the first row returned is used.
     */
    public CustomProduct getCustomProduct(String name) {

        CustomProduct result = null;

        CustomProductsTable table = (CustomProductsTable)mTablesRepository.get("CustomProducts");

        String sqlQuery = "SELECT * FROM " + table.getName()
                + " WHERE Name = ? ;";

        Cursor c = db.rawQuery(sqlQuery, new String[]{name});

        if (c.moveToFirst()) {

            result = table.createProduct(this, c);
        }
        c.close();

        return result;
    }


    /**
     * First custom product with the ServerID, or null.
     */
    public CustomProduct getCustomProductByServerID(String serverID) {

        CustomProduct result = null;

        CustomProductsTable table = (CustomProductsTable)mTablesRepository.get("CustomProducts");

        String sqlQuery = "SELECT * FROM " + table.getName()
                + " WHERE ServerID = ? ;";

        Cursor c = db.rawQuery(sqlQuery, new String[]{serverID});

        if (c.moveToFirst()) {

            result = table.createProduct(this, c);
        }
        c.close();

        return result;
    }


    /**
     * Template products come first, from the cache, followed by a fresh read of the custom
     * products; the result is a new list, so adding to it leaves the cache alone.
     */
    public ArrayList<ProductBase> getAllProducts() {

        ArrayList<ProductBase> result = new ArrayList<ProductBase>();

        result.addAll(getProducts());
        result.addAll(getCustomProducts());

        return result;
    }


    /**
     * The departments cache is not refreshed here.
     */
    public long addDepartment(Department department) {

        DepartmentsTable table = (DepartmentsTable)mTablesRepository.get("Departments");

        long id = db.insert(table.getName(), null, table.createContentValues(department));
        department.setID(id);
        return id;
    }

    public void updateDepartment(Department department) {

        DepartmentsTable table = (DepartmentsTable)mTablesRepository.get("Departments");
        db.update(table.getName(), table.createContentValues(department, false), "ID =" + Long.toString(department.getID()), null);
    }

    /**
     * Cached like getProducts. The CultureID test sits in WHERE, not ON, so departments with no
     * translation row for the current culture are left out. ParentID < 1 keeps only rows with
     * ParentID 0 or below.
     */
    public ArrayList<Department> getDepartments() {

        ArrayList<Department> result = null;

        if (mDepartments != null) {

            result = mDepartments;

        } else {

            mDepartments = new ArrayList<Department>();

            DepartmentsTable table = (DepartmentsTable)mTablesRepository.get("Departments");

            String sqlQuery = "SELECT d.ID, d.Name, d.Color, d.ParentID, d.DepOrder, l.StringValue FROM " + table.getName()
                    + " d LEFT JOIN Localization l ON d.ID = l.ElementID"
                    + " AND l.LocalizablePairID = 1"
                    + " WHERE d.IsRemoved = 0"
                    + " AND l.CultureID = " + mCurrentCulture.getID() + " AND d.ParentID < 1;";

            Cursor c = db.rawQuery(sqlQuery, null);

            if (c.moveToFirst()) {

                do {
                    Department department = table.createDepartment(this, c);
                    mDepartments.add(department);

                } while (c.moveToNext());
            }
            c.close();

            result = mDepartments;
        }

        return result;
    }

    /**
     * Here the culture test is in ON, so the department is returned even without a translation.
     * Neither IsRemoved nor ParentID is checked.
     */
    public Department getDepartment(long departmentID) {

        Department result = null;

        DepartmentsTable table = (DepartmentsTable)mTablesRepository.get("Departments");

        String sqlQuery = "SELECT d.ID, d.Name, d.Color, d.ParentID, d.DepOrder, l.StringValue FROM " + table.getName()
                + " d LEFT JOIN Localization l ON d.ID = l.ElementID"
                + " AND l.CultureID = " + mCurrentCulture.getID()
                + " AND l.LocalizablePairID = 1"
                + " WHERE d.ID = " + departmentID + ";";

        Cursor c = db.rawQuery(sqlQuery, null);

        if (c.moveToFirst()) {

            result = table.createDepartment(this, c);
        }
        c.close();

        return result;
    }

    public long addQuantityUnit(QuantityUnit quantityUnit) {

        QuantityUnitsTable table = (QuantityUnitsTable)mTablesRepository.get("QuantityUnits");

        long id = db.insert(table.getName(), null, table.createContentValues(quantityUnit));
        quantityUnit.setID(id);
        return id;
    }

    public void updateQuantityUnit(QuantityUnit quantityUnit) {

        QuantityUnitsTable table = (QuantityUnitsTable)mTablesRepository.get("QuantityUnits");
        db.update(table.getName(), table.createContentValues(quantityUnit, false), "ID =" + Long.toString(quantityUnit.getID()), null);
    }

    /**
     * Cached like getProducts, with the same rule that callers share the returned list.
     */
    public ArrayList<QuantityUnit> getQuantityUnits() {

        ArrayList<QuantityUnit> result = null;

        if (mQuantityUnits != null) {

            result = mQuantityUnits;

        } else {

            mQuantityUnits = new ArrayList<QuantityUnit>();

            QuantityUnitsTable table = (QuantityUnitsTable)mTablesRepository.get("QuantityUnits");

            // Localization is joined twice: lsn with pair 3 and lfn with pair 2. Both tests sit in
            // ON, so a missing translation gives null instead of dropping the unit. MeasureSystems
            // is a bitmask tested against the current system's flag, which requires
            // mCurrentMeasureSystem to be set.
            String sqlQuery = "SELECT q.ID, q.ShortName, q.FullName, q.MeasureSystems, lsn.StringValue, lfn.StringValue FROM " + table.getName()
                    + " q LEFT JOIN Localization lsn ON q.ID = lsn.ElementID"
                    + " AND lsn.CultureID = " + mCurrentCulture.getID()
                    + " AND lsn.LocalizablePairID = 3"
                    + " LEFT JOIN Localization lfn ON q.ID = lfn.ElementID"
                    + " AND lfn.CultureID = " + mCurrentCulture.getID()
                    + " AND lfn.LocalizablePairID = 2"
                    + " WHERE q.IsRemoved = 0"
                    + " AND (q.MeasureSystems & " + mCurrentMeasureSystem.getFlag() + " > 0);";

            Cursor c = db.rawQuery(sqlQuery, null);

            if (c.moveToFirst()) {

                do {

                    QuantityUnit quantityUnit = table.createQuantityUnit(this, c);
                    mQuantityUnits.add(quantityUnit);

                } while (c.moveToNext());
            }
            c.close();

            result = mQuantityUnits;
        }

        return result;
    }

    /**
     * Same joins as getQuantityUnits but selected by ID only, so removed units and units of other
     * measure systems are also returned.
     */
    public QuantityUnit getQuantityUnit(long quantityUnitID) {

        QuantityUnit result = null;

        QuantityUnitsTable table = (QuantityUnitsTable)mTablesRepository.get("QuantityUnits");

        String sqlQuery = "SELECT q.ID, q.ShortName, q.FullName, q.MeasureSystems, lsn.StringValue, lfn.StringValue FROM " + table.getName()
                + " q LEFT JOIN Localization lsn ON q.ID = lsn.ElementID"
                + " AND lsn.CultureID = " + mCurrentCulture.getID()
                + " AND lsn.LocalizablePairID = 3"
                + " LEFT JOIN Localization lfn ON q.ID = lfn.ElementID"
                + " AND lfn.CultureID = " + mCurrentCulture.getID()
                + " AND lfn.LocalizablePairID = 2"
                + " WHERE q.ID = " + quantityUnitID + ";";

        Cursor c = db.rawQuery(sqlQuery, null);

        if (c.moveToFirst()) {

            result = table.createQuantityUnit(this, c);

        }
        c.close();

        return result;
    }

    public long addCulture(Culture culture) {

        CulturesTable table = (CulturesTable)mTablesRepository.get("Cultures");

        long id = db.insert(table.getName(), null, table.createContentValues(culture));
        culture.setID(id);
        return id;
    }

    public void updateCulture(Culture culture) {

        CulturesTable table = (CulturesTable)mTablesRepository.get("Cultures");
        db.update(table.getName(), table.createContentValues(culture, false), "ID =" + Long.toString(culture.getID()), null);
    }

    /**
     * Not cached; lists the non-removed cultures.
     */
    public ArrayList<Culture> getCultures() {

        ArrayList<Culture> result = new ArrayList<Culture>();


        CulturesTable table = (CulturesTable)mTablesRepository.get("Cultures");

        String sqlQuery = "SELECT * FROM " + table.getName()  + " WHERE IsRemoved = 0;";

        Cursor c = db.rawQuery(sqlQuery, null);

        if (c.moveToFirst()) {

            do {

                Culture culture = table.createCulture(this, c);
                result.add(culture);

            } while (c.moveToNext());
        }
        c.close();

        return result;
    }

    /**
     * Does not depend on mCurrentCulture, which lets open() call it before any culture is loaded.
     */
    public Culture getCulture(long cultureID) {

        Culture result = null;

        CulturesTable table = (CulturesTable)mTablesRepository.get("Cultures");
        String sqlQuery = "SELECT * FROM " + table.getName() + " WHERE ID = " + cultureID + ";";

        Cursor c = db.rawQuery(sqlQuery, null);

        if (c.moveToFirst()) {

            result = table.createCulture(this, c);
        }
        c.close();

        return result;
    }

    /**
     * Name is bound as a parameter; returns the first match or null.
     */
    public Culture getCulture(String name) {

        Culture result = null;

        CulturesTable table = (CulturesTable)mTablesRepository.get("Cultures");
        String sqlQuery = "SELECT * FROM " + table.getName() + " WHERE Name = ? ;";

        Cursor c = db.rawQuery(sqlQuery, new String[]{String.valueOf(name)});

        if (c.moveToFirst()) {

            result = table.createCulture(this, c);
        }
        c.close();

        return result;
    }


    public long addMeasureSystem(MeasureSystem measureSystem) {

        MeasureSystemsTable table = (MeasureSystemsTable)mTablesRepository.get("MeasureSystems");

        long id = db.insert(table.getName(), null, table.createContentValues(measureSystem));
        measureSystem.setID(id);
        return id;
    }

    public void updateMeasureSystem(MeasureSystem measureSystem) {

        MeasureSystemsTable table = (MeasureSystemsTable)mTablesRepository.get("MeasureSystems");
        db.update(table.getName(), table.createContentValues(measureSystem, false), "ID =" + Long.toString(measureSystem.getID()), null);
    }

    /**
     * The CultureID test is in WHERE, so measure systems without a translation in the current
     * culture are not listed.
     */
    public ArrayList<MeasureSystem> getMeasureSystems() {

        ArrayList<MeasureSystem> result = new ArrayList<MeasureSystem>();

        MeasureSystemsTable table = (MeasureSystemsTable)mTablesRepository.get("MeasureSystems");

        String sqlQuery = "SELECT m.ID, m.Name, m.Flag, l.StringValue FROM " + table.getName()
                + " m LEFT JOIN Localization l ON m.ID = l.ElementID"
                + " AND l.LocalizablePairID = 5"
                + " WHERE m.IsRemoved = 0"
                + " AND l.CultureID = " + mCurrentCulture.getID() + ";";

        Cursor c = db.rawQuery(sqlQuery, null);

        if (c.moveToFirst()) {

            do {
                MeasureSystem measureSystem = table.createMeasureSystem(this, c);
                result.add(measureSystem);

            } while (c.moveToNext());
        }
        c.close();

        return result;
    }

    /**
     * Needs mCurrentCulture, and like getMeasureSystems drops the row when no translation exists.
     * In that case it returns null and the caller keeps its previous measure system.
     */
    public MeasureSystem getMeasureSystem(long measureSystemID) {


        MeasureSystemsTable table = (MeasureSystemsTable)mTablesRepository.get("MeasureSystems");

        String sqlQuery = "SELECT m.ID, m.Name, m.Flag, l.StringValue FROM " + table.getName()
                + " m LEFT JOIN Localization l ON m.ID = l.ElementID"
                + " AND l.LocalizablePairID = 5"
                + " WHERE  m.ID = " + measureSystemID
                + " AND l.CultureID = " + mCurrentCulture.getID() + ";";

        Cursor c = db.rawQuery(sqlQuery, null);
        MeasureSystem result = null;

        if (c.moveToFirst()) {

            result = table.createMeasureSystem(this, c);
        }
        c.close();

        return result;
    }

    /**
     * Clears any leftover queue so that only objects saved from now on receive a revision bump.
     */
    public void startSyncMode() {

        mInSyncMode = true;
        mSyncObjects.clear();
    }


    /**
     * Calls outside sync mode are ignored. There is no duplicate check, so an object saved twice
     * gets increaseRevision twice on a successful stop.
     */
    public void saveSyncObject(ISyncObject syncObject) {
        if (mInSyncMode) {

            mSyncObjects.add(syncObject);
        }
    }


    /**
     * Revisions are raised only when isSuccess is true; either way the queue is emptied and sync
     * mode ends.
     */
    public void stopSyncMode(boolean isSuccess) {

        if (isSuccess) {

            for (ISyncObject syncObject : mSyncObjects) {

                syncObject.increaseRevision();
            }
        }
        mSyncObjects.clear();
        mInSyncMode = false;
    }

    /**
     * Reads the revision through Utils using the context given to the constructor.
     */
    public long getCurrentSyncRev() {

        return Utils.getCurrentSyncRevision(context);

    }

    /**
     * Only drops the references; lists already handed to callers keep their old contents.
     */
    private void clearCache() {

        mProducts = null;
        mQuantityUnits = null;
        mDepartments = null;
    }


    /**
     * The culture must be loaded before the measure system, because getMeasureSystem puts
     * mCurrentCulture.getID() into its SQL. An IOException is only printed, so db may remain null
     * afterwards.
     */
    public void open() {

        try {

            dbHelper.createDataBase();
            db = dbHelper.openDataBase();

            updateCurrentCulture(defaultCultureID);
            updateCurrentMeasureSystem(defaultMeasureSystemID);

        } catch (IOException ioe) {

            ioe.printStackTrace();
        }
    }

    public void close() {

        db.close();
    }

    /**
     * The cache is cleared even when the ID is not found and the old culture is kept.
     */
    public void updateCurrentCulture(long cultureID) {

        Culture newCulture = getCulture(cultureID);

        if (newCulture != null) {

            mCurrentCulture = newCulture;
        }
        clearCache();
    }

    /**
     * Like updateCurrentCulture, this clears the cache whether or not the lookup succeeds.
     */
    public void updateCurrentMeasureSystem(long measureSystemID) {

        MeasureSystem newMeasureSystem = getMeasureSystem(measureSystemID);

        if (newMeasureSystem != null) {

            mCurrentMeasureSystem = newMeasureSystem;
        }
        clearCache();
    }

    /**
     * Returns false when no measure system has been loaded.
     */
    public boolean isMetricMeasureSystem(){

        boolean result = (mCurrentMeasureSystem != null && mCurrentMeasureSystem.getID() == MEASURE_SYSTEM_ID_METRIC);

        return result;
    }

    /**
     * Hard delete of every list row, removed and recycled ones included. Elements and the caches
     * are not touched.
     */
    public void clearListsTable() {

        ListsTable table = (ListsTable)mTablesRepository.get("Lists");

        String sqlQuery = "DELETE FROM " + table.getName();
        db.execSQL(sqlQuery);
    }

    /**
     * db is replaced by whatever the helper returns. The stored sync revision and sync time are
     * then reset to zero; the caches are left as they are.
     */
    public void clearUserData() {

        db = dbHelper.clearUserData(db);

        PreferencesHelper.setCurrentSyncRevision(context, 0);
        PreferencesHelper.setCurrentSyncTime(context, 0L);
    }


    ///////////////////////////////////////Currency/////////////////////////////////////////


    public ArrayList<Currency> getCurrencies() {

        // Lists the non-removed currencies in SortOrder order; not cached.
        ArrayList<Currency> result = new ArrayList<Currency>();


        CurrencyTable table = (CurrencyTable)mTablesRepository.get("Currencies");

        String sqlQuery = "SELECT * FROM " + table.getName()  + " WHERE IsRemoved = 0 ORDER BY SortOrder";

        Cursor c = db.rawQuery(sqlQuery, null);

        if (c.moveToFirst()) {

            do {

                Currency currency = table.createCurrency(this, c);
                result.add(currency);

            } while (c.moveToNext());
        }
        c.close();

        return result;
    }


    public Currency getCurrency(long currencyID) {

        CurrencyTable table = (CurrencyTable)mTablesRepository.get("Currencies");


        // No IsRemoved filter, so a removed currency is still found by its ID.
        String sqlQuery = "SELECT * FROM " + table.getName()
                + " WHERE  ID = " + currencyID;

        Cursor c = db.rawQuery(sqlQuery, null);
        Currency result = null;

        if (c.moveToFirst()) {

            result = table.createCurrency(this, c);
        }
        c.close();

        // When no row matches, the result is a Currency with ID -1 and the symbol of the default
        // locale's currency, so this method does not return null.
        if (result == null) {

            NumberFormat nf = NumberFormat.getCurrencyInstance();
            result = new Currency(this, -1L, nf.getCurrency().getSymbol(), null);// default currency ID = -1
        }

        return result;
    }


    //////////ProductOverride table//////////


    public long addProductOverride(ProductOverride productOverride) {

        // CONFLICT_REPLACE means a row that clashes on a unique or primary key is deleted and the
        // new one inserted. The returned row ID is not stored back on the object.
        ProductOverrideTable table = (ProductOverrideTable) mTablesRepository.get("ProductOverrides");

        long id = db.insertWithOnConflict(table.getName(), null, table.createContentValues(productOverride), SQLiteDatabase.CONFLICT_REPLACE);
        return id;
    }


    /**
     * Physical delete of every override row for that product, not a soft IsRemoved flag.
     */
    public void deleteProductOverride(long productID) {

        ProductOverrideTable table = (ProductOverrideTable) mTablesRepository.get("ProductOverrides");

        String sqlQuery = "DELETE FROM " + table.getName() + " WHERE ProductID = " + productID;
        db.execSQL(sqlQuery);
    }

    /**
     * Not cached; lists the overrides that are not marked removed.
     */
    public ArrayList<ProductOverride> getProductsOverride() {

        ArrayList<ProductOverride> productsOL = new ArrayList<ProductOverride>();
        ProductOverrideTable table = (ProductOverrideTable) mTablesRepository.get("ProductOverrides");

        String sqlQuery = "SELECT * FROM " + table.getName() + " WHERE IsRemoved = 0;";

        Cursor c = db.rawQuery(sqlQuery, null);

        if (c.moveToFirst()) {

            do {

                ProductOverride product = table.createProduct(this, c);
                productsOL.add(product);

            } while (c.moveToNext());
        }
        c.close();

        return productsOL;
    }

}
