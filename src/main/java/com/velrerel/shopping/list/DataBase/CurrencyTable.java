/*
 * CurrencyTable defines the Currencies schema and builds Currency objects from cursor rows by
 * column position. No write-back mapping exists here, so Currency objects are only read.
 */
package com.velrerel.shopping.list.DataBase;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

class CurrencyTable extends TableBase {
	
	static List<TableColumn> GenerateColumns() {
		List<TableColumn> result = new ArrayList<TableColumn>();
		result.add(new TableColumn("ID", ColumnType.PrimaryKey));
		result.add(new TableColumn("Symbol", ColumnType.Text));
		result.add(new TableColumn("Format", ColumnType.Text));
		result.add(new TableColumn("SortOrder", ColumnType.Integer));
		result.add(new TableColumn("IsRemoved", ColumnType.Integer));
		return result;
	}	
	
	public CurrencyTable() {
		super("Currencies", GenerateColumns());
	}


	/**
	 * Only indexes 0 to 2 are read; SortOrder and IsRemoved at indexes 3 and 4 are ignored, and
	 * the indexes must follow GenerateColumns.
	 */
	public Currency createCurrency(DBAdapter dbAdapter, Cursor cursor) {
        long ID = cursor.getLong(0);
        String symbol = cursor.getString(1);
        String format = cursor.getString(2);        
        return new Currency(dbAdapter, ID, symbol, format);
	}
}
