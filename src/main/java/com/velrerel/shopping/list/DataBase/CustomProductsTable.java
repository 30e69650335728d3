/*
 * CustomProductsTable defines the CustomProducts schema and converts between its rows and
 * CustomProduct objects. createProduct reads a cursor by column position, so the order in
 * GenerateColumns must match the indexes it uses. createContentValues goes the other way, writing
 * every column and the ID only on request. DBHelper uses both directions to carry custom products
 * across a replacement of the database file.
 */
package com.velrerel.shopping.list.DataBase;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class CustomProductsTable extends TableBase {

	static List<TableColumn> GenerateColumns() {
		List<TableColumn> result = new ArrayList<TableColumn>();
		result.add(new TableColumn("ID", ColumnType.PrimaryKey));
		result.add(new TableColumn("DepartmentID", ColumnType.Integer));
		result.add(new TableColumn("MetricUnitID", ColumnType.Integer));
		result.add(new TableColumn("ImperialUnitID", ColumnType.Integer));
		result.add(new TableColumn("Name", ColumnType.Text));
		result.add(new TableColumn("Comment", ColumnType.Text));
		result.add(new TableColumn("ServerID", ColumnType.Text));
		result.add(new TableColumn("CreateRev", ColumnType.Integer));
		result.add(new TableColumn("LastRev", ColumnType.Integer));
		result.add(new TableColumn("IsRemoved", ColumnType.Integer));
		return result;
	}	
	
	public CustomProductsTable() {
		super("CustomProducts", GenerateColumns());
	}
	
	/**
	 * Indexes 0 to 9 follow GenerateColumns; the constructor takes isRemoved before the two
	 * revisions, unlike the column order.
	 */
	public CustomProduct createProduct(DBAdapter dbAdapter, Cursor cursor) {
        long ID = cursor.getLong(0);
        long departmentID = cursor.getLong(1);
        long metricUnitID = cursor.getLong(2);
        long imperialUnitID = cursor.getLong(3);
        String name = cursor.getString(4);
        String content = cursor.getString(5);
        String serverID = cursor.getString(6);
        long createRev = cursor.getLong(7);
        long lastRev = cursor.getLong(8);
        // Any stored IsRemoved above 0 counts as removed.
        Boolean isRemoved = cursor.getLong(9) > 0;
        return new CustomProduct(dbAdapter, ID, departmentID, metricUnitID, imperialUnitID, name, content, serverID, isRemoved, createRev, lastRev);
	}
	
	public ContentValues createContentValues(CustomProduct product) {
		return createContentValues(product, false);
	}
	
	public ContentValues createContentValues(CustomProduct product, boolean updateID) {
		ContentValues contentValues = new ContentValues();
		// DBHelper passes updateID as true to keep original IDs when re-inserting, and the ID is
		// added only when it is positive.
		if (updateID && product.getID() > 0) contentValues.put("ID", product.getID());
		contentValues.put("DepartmentID", product.getDepartmentID());
		contentValues.put("MetricUnitID", product.getMetricUnitID());
		contentValues.put("ImperialUnitID", product.getImperialUnitID());
		contentValues.put("Name", product.getName());
		contentValues.put("Comment", product.getComment());
		contentValues.put("ServerID", product.getServerID());
		contentValues.put("CreateRev", product.getCreateRev());
		contentValues.put("LastRev", product.getLastRev());
		// Stored as 1 or 0, so the greater-than-zero read in createProduct round-trips it.
		contentValues.put("IsRemoved", product.getIsRemoved() ? 1 : 0);
		return contentValues;
	}
	
}
