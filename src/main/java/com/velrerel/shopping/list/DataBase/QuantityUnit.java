/*
 * Holds one quantity unit: stored short and full names, optional localized names, a
 * measure-systems value and a removed flag. The public getters prefer the localized names, while
 * the package-private base getters expose the stored ones that QuantityUnitsTable saves.
 * setIsRemoved writes back through the DBAdapter only when the flag actually changes.
 */
package com.velrerel.shopping.list.DataBase;

public class QuantityUnit extends DatabaseObject {

	private String mShortName;
	private String mFullName;
	private int mMeasureSystems;

	private String mLocalizeFulldName;
    private String mLocalizedShortName;
	
	private boolean mIsRemoved;
	
    public QuantityUnit(DBAdapter dbAdapter, long ID, String shortName, String fullName, int measureSystems, String localizedShortName, String localizeFulldName) {
        super(dbAdapter, ID);
        mShortName    = shortName;
        mFullName     = fullName;
        mMeasureSystems = measureSystems;

        mLocalizeFulldName = localizeFulldName;
        mLocalizedShortName = localizedShortName;

        // Every instance starts as not removed because the constructor takes no removed value.
        mIsRemoved = false;
    }
    
    /**
     * Without an adapter, changes stay in memory only.
     */
    void updateDataBase() {
        DBAdapter dbAdapter = getDBAdapter();
        if(dbAdapter != null)
        {
            dbAdapter.updateQuantityUnit(this);
    	}
    }

	public String getShortName() {
		// A null localized name falls back to the stored short name; getFullName below does the
		// same for the full name.
		return mLocalizedShortName != null ? mLocalizedShortName : mShortName;
	}

	public String getFullName() {
		return mLocalizeFulldName != null ? mLocalizeFulldName : mFullName;
	}

	/**
	 * The stored names, without the localized ones.
	 */
	String getBaseShortName() {
		return mShortName;
	}

	String getBaseFullName() {
		return mFullName;
	}

	public int getMeasureSystems() {
		return mMeasureSystems;
	}
	
	public boolean getIsRemoved()
	{
		return mIsRemoved;
	}
	
	public void setIsRemoved(boolean value)
	{
		if(value!=mIsRemoved)
		{
			mIsRemoved = value;
			updateDataBase();
		}
	}
}
