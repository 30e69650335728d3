/*
 * Describes one column by name, type and an indexed flag, and renders the SQL column definition
 * that TableBase.createTable joins into its create statement.
 */
package com.velrerel.shopping.list.DataBase;

class TableColumn {

	private String mName;
	private ColumnType mType;
	private boolean mIndexed;
	
	public TableColumn(String columnName, ColumnType type, boolean indexed)
	{
		mName = columnName;
		mType = type;
		mIndexed = indexed;
	}
	
	public TableColumn(String columnName, ColumnType type)
	{
		mName = columnName;
		mType = type;
		mIndexed = false;
	}
	
	public String GetName()
	{
		return mName;
	}
	
	public ColumnType GetType()
	{
		return mType;
	}
	
	public String ToString()
	{
		String result = mName;
		
		switch (mType) {
		case PrimaryKey:
			result+=" integer primary key autoincrement";
			break;
		case Integer:
			result+=" integer";
			break;
		case Text:
			// Text columns are declared not null, so writing a null text value fails at the
			// database.
			result+=" text not null";
			break;
		case Real:
			result+=" real";
			break;
		// Any other type produces just the column name with no declared type.
		default:
			break;
		}
		
		if(mIndexed) 
			result+="Indexed";
		
		return result;
	}
}
