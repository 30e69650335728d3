/*
 * DepartmentsTable defines the Departments schema and maps rows to Department objects and back.
 * Reading and writing differ: createDepartment reads by position and takes index 5 as the
 * localized name. createContentValues writes the base name and color, ParentID and IsRemoved.
 */
package com.velrerel.shopping.list.DataBase;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class DepartmentsTable extends TableBase {

	static List<TableColumn> GenerateColumns() {
		List<TableColumn> result = new ArrayList<TableColumn>();
		result.add(new TableColumn("ID", ColumnType.PrimaryKey));
		result.add(new TableColumn("Name", ColumnType.Text));
		result.add(new TableColumn("Color", ColumnType.Integer));
		result.add(new TableColumn("ParentID", ColumnType.Integer));
		result.add(new TableColumn("DepOrder", ColumnType.Integer));
		result.add(new TableColumn("IsRemoved", ColumnType.Integer));
		return result;
	}	
	
	public DepartmentsTable() {
		super("Departments", GenerateColumns());
	}
	
	/**
	 * Indexes 0 to 4 follow GenerateColumns; index 5 is read as text for the localized name, and a
	 * null there makes getName fall back to the base name.
	 */
	public Department createDepartment(DBAdapter dbAdapter, Cursor cursor) {
        long ID = cursor.getLong(0);
        String name = cursor.getString(1);
        int color = cursor.getInt(2);
        long parentID = cursor.getLong(3);
        int order = cursor.getInt(4);
        String localizedName = cursor.getString(5);
        return new Department(dbAdapter, ID, name, color, parentID, order, localizedName);
	}
	
	public ContentValues createContentValues(Department department) {
		return createContentValues(department, false);
	}
	
	/**
	 * DepOrder is never written. Name and Color store the department's own values, not the
	 * localized name or the parent's color that getName and getColor show.
	 */
	public ContentValues createContentValues(Department department, boolean updateID) {
		ContentValues contentValues = new ContentValues();
		// The ID is included only when updateID is set and the department already has a positive
		// ID.
		if (updateID && department.getID() > 0) contentValues.put("ID", department.getID());

		contentValues.put("Name", department.getBaseName());
		contentValues.put("Color", department.getBaseColor());
		contentValues.put("ParentID", department.getParentID());
		// Stored as 1 or 0; createDepartment does not read this flag back, so a loaded Department
		// starts not removed.
		contentValues.put("IsRemoved", department.getIsRemoved() ? 1 : 0);
		return contentValues;
	}

}
