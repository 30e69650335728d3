/*
 * DatabaseObject is the base for row objects: it holds the row ID and the DBAdapter used to write
 * changes, which may be null for copies that are only kept in memory.
 */
package com.velrerel.shopping.list.DataBase;

public class DatabaseObject {
	private long mID;
	private DBAdapter mDBAdapter;
	
	public DatabaseObject(DBAdapter dbAdapter, long ID) {
		mID = ID;
		mDBAdapter = dbAdapter;
	}

	protected DBAdapter getDBAdapter() { return mDBAdapter; }
	
	public long getID() { return mID; }
	public void setID(long value) { mID = value; }
}
