/*
 * CustomDepartmentsTable only declares the CustomDepartments schema: name, start and end colors,
 * parent, server ID, create and last revisions and removed flag. No row mapping is defined in this
 * class.
 */
package com.velrerel.shopping.list.DataBase;

import java.util.ArrayList;
import java.util.List;

public class CustomDepartmentsTable extends TableBase {
	
	static List<TableColumn> GenerateColumns() {
		List<TableColumn> result = new ArrayList<TableColumn>();
		result.add(new TableColumn("ID", ColumnType.PrimaryKey));
		result.add(new TableColumn("Name", ColumnType.Text));
		result.add(new TableColumn("StartColor", ColumnType.Integer));
		result.add(new TableColumn("EndColor", ColumnType.Integer));
		result.add(new TableColumn("ParentID", ColumnType.Integer));
		result.add(new TableColumn("ServerID", ColumnType.Text));
		result.add(new TableColumn("CreateRev", ColumnType.Integer));
		result.add(new TableColumn("LastRev", ColumnType.Integer));
		result.add(new TableColumn("IsRemoved", ColumnType.Integer));
		return result;
	}	
	

	public CustomDepartmentsTable () {
		super("CustomDepartments", GenerateColumns());
	}
}
