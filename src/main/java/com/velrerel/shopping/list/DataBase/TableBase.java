/*
 * Base class for table definitions: holds a table name and its columns and builds the create
 * statement. createTable joins each column's ToString with commas, giving for example "create
 * table QuantityUnits (ID integer primary key autoincrement, ShortName text not null, ...);".
 */
package com.velrerel.shopping.list.DataBase;

import android.database.sqlite.SQLiteDatabase;

import java.util.List;

public abstract class TableBase {

	private String mName;
	private List<TableColumn> mColumns;
	
	public TableBase(String name, List<TableColumn> columns)
	{
		mName = name;
		mColumns = columns;
	}
	
	public String getName()
	{
		return mName;
	}
	
	public List<TableColumn> GetColumns()
	{
		return mColumns;
	}
	
	public void createTable(SQLiteDatabase db)
	{
		String command = "create table "+mName+" (";
		
		for(int i=0;i<mColumns.size();i++)
		{
			if(i>0)command+=", ";
			
			command+=mColumns.get(i).ToString();
		}
		
		command+=");";
		
		db.execSQL(command);
	}
}
