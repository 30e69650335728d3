/*
 * Maps per-product overrides (department, quantity unit, price and a removed flag) between
 * ProductOverride objects and the "ProductOverrides" table. GenerateColumns supplies the schema
 * handed to TableBase. createContentValues flattens an override for writing, and createProduct
 * rebuilds one from a cursor row by looking each column up by name.
 */
package com.velrerel.shopping.list.DataBase;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class ProductOverrideTable extends TableBase{

	static List<TableColumn> GenerateColumns()
	{
		ArrayList<TableColumn> result = new ArrayList<TableColumn>();
		
		// The key holds the overridden product's ID, which createContentValues writes explicitly,
		// so a product ID can have at most one override row.
		result.add(new TableColumn("ProductID", ColumnType.PrimaryKey));
		result.add(new TableColumn("DepartmentID", ColumnType.Integer));
		result.add(new TableColumn("QuantityUnitID", ColumnType.Integer));
		result.add(new TableColumn("Price", ColumnType.Real));
		result.add(new TableColumn("IsRemoved", ColumnType.Integer));
		
		return result;
	}
	
	public ProductOverrideTable() {
		super("ProductOverrides", GenerateColumns());
	}

	public ContentValues createContentValues(ProductOverride product)
	{
		ContentValues values = new ContentValues();
		
		values.put("ProductID", product.getID());
		values.put("DepartmentID", product.getDepartmentID());
		values.put("QuantityUnitID", product.getQuantityUnitID());
		values.put("Price", product.getPrice());
		// Booleans are stored as integer 1 or 0; createProduct reads any value above 0 as true.
		values.put("IsRemoved", product.getIsRemoved() ? 1 : 0);
		
		return values;
	}
	
	public ProductOverride createProduct(DBAdapter dbAdapter, Cursor cursor)
	{
		int index = cursor.getColumnIndex("ProductID");
		long productID = cursor.getLong(index);

		index = cursor.getColumnIndex("DepartmentID"); 
		long departmentID = cursor.getLong(index);
		
		index = cursor.getColumnIndex("QuantityUnitID");
		long quantityUnitID = cursor.getLong(index);
		
		index = cursor.getColumnIndex("IsRemoved");
		Boolean isRemoved = cursor.getLong(index) > 0;
		
		// Price is read only when the cursor has that column, because getColumnIndex returns -1
		// for a missing one; without it the price stays 0.0. The other columns are read without
		// this check.
		index = cursor.getColumnIndex("Price");
		double price = 0.0;
		if(index >= 0)
		{
			price = cursor.getDouble(index);
		}
		
		return new ProductOverride(dbAdapter, productID, departmentID, quantityUnitID, price, isRemoved);
	}

}
