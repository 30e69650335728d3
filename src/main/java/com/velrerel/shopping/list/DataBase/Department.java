/*
 * Department is an in-memory Departments row whose shown name and color can differ from the stored
 * ones. A localized name wins over the base name, and a department with a parent shows the
 * parent's color, the parent being loaded lazily through the adapter. Only the removed flag can be
 * changed, and that change is written back.
 */
package com.velrerel.shopping.list.DataBase;

public class Department extends DatabaseObject {
	public static final int UncategorizedDepartmentOrder = 999;
	
	private String mName;
	private int mColor;
	private long mParentID;
	private int mOrder;
	private String mLocalizedName;
	
	private boolean mIsRemoved;
	
	private Department mParent;
	
	public Department(DBAdapter dbAdapter, long ID, String name, int color, long parentID, int order, String localizedName) {
		super(dbAdapter, ID);

		mName = name;
		mColor = color;
		mParentID = parentID;
		mOrder = order;
		mLocalizedName = localizedName;
		mIsRemoved = false;
	}
	
	/**
	 * Loaded once and cached; a parent ID of 0 or less, or a null adapter, means no parent.
	 */
	private Department getParent() {
		DBAdapter db = getDBAdapter();
		if (mParent == null && mParentID > 0 && db != null) {
			mParent = db.getDepartment(mParentID);
		}
		return mParent;
	}
	
	private void updateDataBase() {
		DBAdapter dbAdapter = getDBAdapter();
		if (dbAdapter != null) {
			dbAdapter.updateDepartment(this);
		}
	}

	public String getName() { 
		return mLocalizedName != null ? mLocalizedName : mName; 
	}
	
	public int getColor() { 
		Department parent = getParent();
		// The call recurses, so a chain of parents yields the color of the topmost one.
		return  parent != null ? parent.getColor() : mColor; 
	}
	
	/**
	 * The stored name and color, without the localized name or the parent's color.
	 */
	String getBaseName() { return mName; }
	int getBaseColor() { return mColor; }
	
	public long getParentID() { return mParentID; }
	
	public boolean getIsRemoved() {
		return mIsRemoved;
	}
	
	public void setIsRemoved(boolean value) {
		if (value != mIsRemoved) {
			mIsRemoved = value;
			updateDataBase();
		}
	}
	
	/**
	 * Only one level up is followed, so a grandchild returns its direct parent.
	 */
	public Department getRootDepartment() {
		Department parent = getParent();
		return parent != null ? parent : this;
	}

	public int getOrder() { return mOrder; }
}
