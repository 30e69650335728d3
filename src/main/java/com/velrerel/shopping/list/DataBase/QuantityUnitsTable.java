/*
 * Defines the "QuantityUnits" table and converts between its rows and QuantityUnit objects.
 * createQuantityUnit reads by position and expects two localized-name columns after the first four
 * schema columns, so the query must select them in that order. It does not read IsRemoved, so
 * loaded units always start as not removed. createContentValues writes the stored names and, when
 * asked, the ID.
 */
package com.velrerel.shopping.list.DataBase;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class QuantityUnitsTable extends TableBase {

	static List<TableColumn> GenerateColumns()
	{
		ArrayList<TableColumn> result = new ArrayList<TableColumn>();
		
		result.add(new TableColumn("ID", ColumnType.PrimaryKey));
		result.add(new TableColumn("ShortName", ColumnType.Text));
		result.add(new TableColumn("FullName", ColumnType.Text));
		result.add(new TableColumn("MeasureSystems", ColumnType.Integer));
		result.add(new TableColumn("IsRemoved", ColumnType.Integer));
		
		return result;
	}
	
	public QuantityUnitsTable() {
		super("QuantityUnits", GenerateColumns());
	}
	
	public QuantityUnit createQuantityUnit(DBAdapter dbAdapter, Cursor cursor)
	{
		// Positions 0 to 3 follow GenerateColumns up to MeasureSystems. Position 4 is the
		// localized short name and position 5 the localized full name, matching the constructor's
		// short-before-full order.
		long ID = cursor.getLong(0);
		String shortName = cursor.getString(1);
		String fullName = cursor.getString(2);
		int measureSystems = cursor.getInt(3);
		String localizedShortName = cursor.getString(4);
		String localizedFullName = cursor.getString(5);
		
		return new QuantityUnit(dbAdapter, ID, shortName, fullName, measureSystems, localizedShortName, localizedFullName);
	}
	
	public ContentValues createContentValues(QuantityUnit quantityUnit)
	{
		// ID is left out, so an insert gets an autoincrement key and an update keeps the existing
		// one.
		return createContentValues(quantityUnit, false);
	}
	
	public ContentValues createContentValues(QuantityUnit quantityUnit, boolean updateID) {
		
		ContentValues values = new ContentValues();
		// The ID is included only when updateID is true and the ID is above 0.
		if(updateID && quantityUnit.getID() > 0) values.put("ID", quantityUnit.getID());
		
		// The stored names, not the localized ones that getShortName and getFullName return.
		values.put("ShortName", quantityUnit.getBaseShortName());
		values.put("FullName", quantityUnit.getBaseFullName());
		values.put("MeasureSystems", quantityUnit.getMeasureSystems());
		values.put("IsRemoved", quantityUnit.getIsRemoved() ? 1 : 0);
		
		return values;
		
	}

}
