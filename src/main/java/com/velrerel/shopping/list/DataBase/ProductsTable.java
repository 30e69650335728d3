/*
 * Defines the "Products" table of template products and converts between its rows and
 * TemplateProduct objects. createProduct reads fixed positions, including a ninth localized-name
 * column beyond the eight in the schema. The cursor must therefore come from a query that selects
 * the schema columns in order, followed by the localized name. createContentValues writes the
 * stored name, not the localized one, and includes the ID only on request.
 */
package com.velrerel.shopping.list.DataBase;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class ProductsTable extends TableBase {


	static List<TableColumn> GenerateColumns()
	{
		ArrayList<TableColumn> result = new ArrayList<TableColumn>();
		
		result.add(new TableColumn("ID", ColumnType.PrimaryKey));
		result.add(new TableColumn("DepartmentID", ColumnType.Integer));
		result.add(new TableColumn("MetricUnitID", ColumnType.Integer));
		result.add(new TableColumn("ImperialUnitID", ColumnType.Integer));
		result.add(new TableColumn("Name", ColumnType.Text));
		result.add(new TableColumn("Comment", ColumnType.Text));
		result.add(new TableColumn("Cultures", ColumnType.Integer));
		result.add(new TableColumn("IsRemoved", ColumnType.Integer));
		
		return result;
	}
	
	public ProductsTable() {
		super("Products", GenerateColumns());
	}
	
	
	public TemplateProduct  createProduct(DBAdapter dbAdapter, Cursor cursor)
	{
		// Positions 0 to 7 follow the GenerateColumns order; reordering either the schema or the
		// query breaks this mapping.
		long id = cursor.getLong(0);
		long departmentID = cursor.getLong(1);
		long metricUnitID = cursor.getLong(2);
		long imperialUnitID = cursor.getLong(3);
		String name = cursor.getString(4);
		String comment = cursor.getString(5);
		int cultures = cursor.getInt(6);
		Boolean isRemoved = cursor.getLong(7) > 0;
		// Position 8 is not a table column and must come from the query; a null here makes getName
		// fall back to the stored name.
		String localizedName = cursor.getString(8);
		
		return new TemplateProduct(dbAdapter, id, departmentID, metricUnitID, imperialUnitID, name, comment, cultures, localizedName, isRemoved);
	}
	
	public ContentValues createContentValues(TemplateProduct product) {
		
		// ID is left out, so an insert gets a key from the autoincrement column and an update
		// leaves the existing key unchanged.
		return createContentValues(product, false);
		
	}
	
	public ContentValues createContentValues(TemplateProduct product, boolean updateID)
	{
		ContentValues values = new ContentValues();
		
		// The ID is written only when it is requested and positive; for example, an ID of 0 or -1
		// is skipped even with updateID true.
		if(updateID && product.getID() > 0) values.put("ID", product.getID());
		
		values.put("DepartmentID", product.getDepartmentID());
		values.put("MetricUnitID", product.getMetricUnitID());
		values.put("ImperialUnitID", product.getImperialUnitID());
		// The stored name, not the localized one that getName returns.
		values.put("Name", product.getBaseName());
		values.put("Comment", product.getComment());
		values.put("Cultures", product.getCultures());
		values.put("IsRemoved", product.getIsRemoved() ? 1 : 0);
		
		return values;
	}


}
