/*
 * DBHelper keeps the app's SQLite file as a copy of the bundled asset database.db3 and opens it by
 * path, with its own version check in place of SQLiteOpenHelper's. createDataBase copies the asset
 * when no file can be opened. openDataBase opens the file read-write; when the version stored in
 * preferences is older than the constructor's, it runs onUpgrade. onUpgrade saves user lists,
 * custom products, elements and product overrides, overwrites the file with the asset and
 * re-inserts them. The table objects in mTables map rows to objects and back during that transfer,
 * and mDataBase holds the latest handle, which close releases.
 */
package com.velrerel.shopping.list.DataBase;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.velrerel.shopping.list.PreferencesHelper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Dictionary;
import java.util.List;

public class DBHelper extends SQLiteOpenHelper{
	 
    /**
     * Full file path for the database name; every open and copy goes through it.
     */
    private String mPath; 
 
    private Context mContext;
    private SQLiteDatabase mDataBase;

    /**
     * Looked up by the keys Elements, Lists, CustomProducts and ProductOverrides and cast to the
     * matching table classes.
     */
    private Dictionary<String, TableBase> mTables;
    
	private int mDBVersion;

    /**
     * The asset is copied only when the file cannot be opened read-only; an existing file is kept
     * whatever its version.
     */
    public void createDataBase() throws IOException{
 
        boolean dbExist = checkDataBase();
 
    	if(!dbExist){
 
        	// Opening through the helper first creates the database file and its directory, so the
        	// FileOutputStream in copyDataBase has somewhere to write.
        	this.getReadableDatabase();
 
        	try {
    			copyDataBase();
    		} catch (IOException e) {
        		// A copy failure surfaces as an unchecked Error rather than the declared
        		// IOException, and the cause is not attached.
        		throw new Error("Error copying database");
        	}
    	}
 
    }
     
    private boolean checkDataBase(){
 
    	SQLiteDatabase checkDB = null;
 
    	try{
    		checkDB = SQLiteDatabase.openDatabase(mPath, null, SQLiteDatabase.OPEN_READONLY);
    	}
    	catch(SQLiteException e){
    		//database doesn't exist yet.
    	}
 
    	if(checkDB != null){
    		checkDB.close(); 
    	}
 
    	// A successful read-only open is taken as proof that the file exists.
    	return checkDB != null ? true : false;
    }

    /**
     * Overwrites the file at mPath with the asset database.db3, copying in 1024-byte chunks. Both
     * streams are closed, also when the copy fails.
     */
    private void copyDataBase() throws IOException {
 
    	try (InputStream myInput = mContext.getAssets().open("database.db3");
    		OutputStream myOutput = new FileOutputStream(mPath)) {

    		byte[] buffer = new byte[1024];
    		int length;
    		// read returns -1 at end of stream, which ends the loop.
    		while ((length = myInput.read(buffer))>0){
    			myOutput.write(buffer, 0, length);
    		}
 
    		myOutput.flush();
    	}
 
    }

    public DBHelper(Context context, String name, int version, Dictionary<String, TableBase> tables) {
    	super(context, name, null, version);
    	mDBVersion = version;
    	mTables = tables;
    	mPath = context.getDatabasePath(name).getPath();
    	mContext = context;
    }
    
    /**
     * Every open replaces mDataBase, so close always releases the latest handle.
     */
    private SQLiteDatabase openDB() throws SQLException {
    	mDataBase = SQLiteDatabase.openDatabase(mPath, null, SQLiteDatabase.OPEN_READWRITE);
    	return mDataBase;
   	}
 
    /**
     * The last-run version is kept in preferences, not in the file. A stored 0 means none was
     * recorded, so the upgrade is skipped. The new version is stored afterward, unless the upgrade
     * throws.
     */
    public SQLiteDatabase openDataBase() throws SQLException {
    	SQLiteDatabase db = openDB();
    	
    	int currentVer = PreferencesHelper.getDatabaseVersion(mContext);
    	// A stored 3 with version 5 upgrades; a stored 5, or 0 on first run, does nothing.
    	if (currentVer > 0 && currentVer < mDBVersion) {
    		onUpgrade(db, currentVer, mDBVersion);
    	} 

    	PreferencesHelper.setDatabaseVersion(mContext, mDBVersion);
    	// After an upgrade this is the handle reopened inside onUpgrade, not db, which onUpgrade
    	// closed.
    	return mDataBase;
   	}
 
    @Override
	public synchronized void close() {
    	if(mDataBase != null) {
    		mDataBase.close();
    	}
    	super.close();
	}
 
	/**
	 * The schema and data come from the asset copy, so there is nothing to create.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
 
	}
 
	/**
	 * Reads user lists, custom products, elements and product overrides into memory, replaces the
	 * file with the asset copy, then re-inserts them with their original IDs. A failed copy is
	 * rethrown as an Error before anything is re-inserted, so the old version stays stored and the
	 * next open upgrades again.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (oldVersion < newVersion) {
			// copy user data elements
			List<UserList> lists = getLists(db);
			List<CustomProduct> products = getCustomProducts(db); 
			List<Element> elements = getElements(db); 
			List<ProductOverride> productsOverride = getProductsOverride(db); 
			db.close();
			
			// upgrade data base
			try {
				copyDataBase();
	    	} catch (IOException e) {
	    		throw new Error("Error copying database", e);
	    	}
			// Lists, custom products and elements are re-inserted with their saved IDs; product
			// overrides replace any row they conflict with.
			db = openDB();
			
			for (UserList list : lists) {
				addUserList(db, list);
			}
			for (CustomProduct product : products) {
				addCustomProduct(db, product);
			}
			for (Element element : elements) {
				addElement(db, element);
			}
			for (ProductOverride prOv : productsOverride) {
				addProductOverride(db, prOv);
			}
		}
	}
	
	/**
	 * Discards all user data by replacing the file with the asset copy. Callers must use the
	 * returned handle, because the one passed in is closed. A failed copy is rethrown as an Error.
	 */
	public SQLiteDatabase clearUserData(SQLiteDatabase db) {
		// The passed handle is closed before the file is overwritten.
		db.close();
		
		try {
			copyDataBase();
		} catch (IOException e) {
			throw new Error("Error copying database", e);
		}
		
		// The new handle also becomes mDataBase.
		return openDB();
	}
	
	private List<Element> getElements(SQLiteDatabase db) {
		List<Element> result = new ArrayList<Element>();
		ElementsTable elementsTable = (ElementsTable)mTables.get("Elements");
		String sqlQuery = "SELECT * FROM " + elementsTable.getName();
		Cursor cursor  = db.rawQuery(sqlQuery, null);
		if (cursor.moveToFirst()) {
	        do {
	        	// Objects read here get a null adapter, so changes to them stay in memory and are
	        	// not written back.
	        	Element element = elementsTable.createElement(null, cursor);
	        	result.add(element);
	        } while (cursor.moveToNext());
	    }		
		cursor.close();
		
		return result;
	}
	
	private List<ProductOverride> getProductsOverride(SQLiteDatabase db) {
		List<ProductOverride> result = new ArrayList<ProductOverride>();
		// Any exception while reading overrides is caught, and the method returns the rows read so
		// far, possibly none.
		try {
			ProductOverrideTable productsTable = (ProductOverrideTable)mTables.get("ProductOverrides");
			String sqlQuery = "SELECT * FROM " + productsTable.getName();
			Cursor cursor  = db.rawQuery(sqlQuery, null);
			if (cursor.moveToFirst()) {
		        do {
		        	ProductOverride product = productsTable.createProduct(null, cursor);
		        	result.add(product);
		        } while (cursor.moveToNext());
		    }		
			cursor.close();
		} catch (Exception e) {
		}
		return result; 
	}
	
	private long addElement(SQLiteDatabase db, Element element) {
		ElementsTable elements = (ElementsTable)mTables.get("Elements");
		// insert returns the new row ID, or -1 on failure, and that value is stored back in the
		// element.
		long elementID = db.insert(elements.getName(), null, elements.createContentValues(element, true));
		element.setID(elementID);
		return elementID;
	}
	
	private long addUserList(SQLiteDatabase db, UserList list) {
		ListsTable lists = (ListsTable)mTables.get("Lists");
		long listID = db.insert(lists.getName(), null, lists.createContentValues(list, true));
		list.setID(listID);
		return listID;
	}
	
	private void addProductOverride(SQLiteDatabase db, ProductOverride product) {
		ProductOverrideTable productsTable = (ProductOverrideTable)mTables.get("ProductOverrides");
		db.insertWithOnConflict(productsTable.getName(), null, productsTable.createContentValues(product), SQLiteDatabase.CONFLICT_REPLACE);
	}
	
	private List<UserList> getLists(SQLiteDatabase db) {
		List<UserList> result = new ArrayList<UserList>();
		ListsTable listsTable = (ListsTable)mTables.get("Lists");
		String sqlQuery = "SELECT * FROM " + listsTable.getName();
		Cursor cursor  = db.rawQuery(sqlQuery, null);
		if (cursor.moveToFirst()) {
	        do {
	        	UserList element = listsTable.createList(null, cursor);
	        	result.add(element);
	        } while (cursor.moveToNext());
	    }		
		cursor.close();
		
		return result;
	}	

	private long addCustomProduct(SQLiteDatabase db, CustomProduct product) {
		CustomProductsTable products = (CustomProductsTable)mTables.get("CustomProducts");
		long productID = db.insert(products.getName(), null, products.createContentValues(product, true));
		product.setID(productID);
		return productID;
	}	
	
	private List<CustomProduct> getCustomProducts(SQLiteDatabase db) {
		List<CustomProduct> result = new ArrayList<CustomProduct>();
		CustomProductsTable products = (CustomProductsTable)mTables.get("CustomProducts");
		String sqlQuery = "SELECT * FROM " + products.getName();
		Cursor cursor  = db.rawQuery(sqlQuery, null);
		if (cursor.moveToFirst()) {
	        do {
	        	CustomProduct product = products.createProduct(null, cursor);
	        	result.add(product);
	        } while (cursor.moveToNext());
	    }		
		cursor.close();
		
		return result;
	}	
}
