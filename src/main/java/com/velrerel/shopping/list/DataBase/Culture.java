/*
 * Culture holds one row of the Cultures table in memory. All fields are fixed after construction
 * except the removed flag, and a change to that flag writes the whole object back through its
 * DBAdapter.
 */
package com.velrerel.shopping.list.DataBase;

public class Culture extends DatabaseObject {
	
	private String mName;
	private String mComment;
	private int mFlag;
	private boolean mIsRemoved;
	
	public Culture(DBAdapter dbAdapter, long ID, String name, String comment, int flag, boolean isRemoved) {
		super(dbAdapter, ID);
		mName = name;
		mComment = comment;
		mFlag = flag;
		mIsRemoved = isRemoved;
	}
	
	void updateDataBase() {
		DBAdapter dbAdapter = getDBAdapter();
		if (dbAdapter != null) {
			dbAdapter.updateCulture(this);
		}
	}
	
	public String getName() {
		return mName;
	}
	
	public String getComment() {
		return mComment;
	}
	
	public int getFlag() {
		return mFlag;
	}
	
	
	public boolean getIsRemoved() {
		return mIsRemoved;
	}
	public void setIsRemoved(boolean value) {
		// Only a real change triggers a write, and with a null adapter the change stays in memory.
		if (value != mIsRemoved) {
			mIsRemoved = value;
			updateDataBase();
		}
	}
	
}
