/*
 * CulturesTable defines the Cultures schema and converts between its rows and Culture objects.
 * createCulture reads a cursor by column position, and createContentValues builds the values for
 * an insert or update, writing the ID only on request.
 */
package com.velrerel.shopping.list.DataBase;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class CulturesTable extends TableBase {

	/**
	 * createCulture reads cursor columns by position, so ID, Name, Comment, Flag and IsRemoved must
	 * stay at indexes 0 to 4.
	 */
	static List<TableColumn> GenerateColumns() {
		List<TableColumn> result = new ArrayList<TableColumn>();
		result.add(new TableColumn("ID", ColumnType.PrimaryKey));
		result.add(new TableColumn("Name", ColumnType.Text));
		result.add(new TableColumn("Comment", ColumnType.Text));
		result.add(new TableColumn("Flag", ColumnType.Integer));
		result.add(new TableColumn("IsRemoved", ColumnType.Integer));
		return result;
	}	
	
	public CulturesTable() {
		super("Cultures", GenerateColumns());
	}

	/**
	 * Any stored IsRemoved above 0 counts as removed.
	 */
	public Culture createCulture(DBAdapter dbAdapter, Cursor cursor) {
        long ID = cursor.getLong(0);
        String name = cursor.getString(1);
        String comment = cursor.getString(2);
        int flag = cursor.getInt(3);
        boolean isRemoved = cursor.getInt(4) > 0;
        
        return new Culture(dbAdapter, ID, name, comment, flag, isRemoved);
	}
	
	public ContentValues createContentValues(Culture culture) {
		return createContentValues(culture, false);
	}
	
	/**
	 * Without updateID, or for an ID of 0 or less, the ID column is left out of the values, so the
	 * caller's insert or update decides the key.
	 */
	public ContentValues createContentValues(Culture culture, boolean updateID) {
		ContentValues contentValues = new ContentValues();
		if (updateID && culture.getID() > 0) contentValues.put("ID", culture.getID());
		contentValues.put("Name", culture.getName());
		contentValues.put("Comment", culture.getComment());
		contentValues.put("Flag", culture.getFlag());
		// The flag is stored as 1 or 0, which the greater-than-zero test in createCulture reads
		// back unchanged.
		contentValues.put("IsRemoved", culture.getIsRemoved() ? 1 : 0);
		return contentValues;
	}
}
