/*
 * Represents a system of measure with a stored name, an optional localized name and an integer
 * flag. Only the removed flag can change after construction. A change is written straight back
 * through the adapter's updateMeasureSystem, with none of the sync revision bookkeeping that
 * Element does.
 */
package com.velrerel.shopping.list.DataBase;

public class MeasureSystem extends DatabaseObject {

    private String mName;
    private String mLocalizedName;
    private int mFlag;
    private boolean mIsRemoved;

    public MeasureSystem(DBAdapter dbAdapter, long ID, String name, int flag, String localizedName)
    {
        super(dbAdapter, ID);
        mName = name;
        mFlag = flag;
        mLocalizedName = localizedName;
        mIsRemoved = false;
    }

    void updateDataBase(){
        DBAdapter adapter = getDBAdapter();
        if (adapter!=null)
        {
            adapter.updateMeasureSystem(this);
        }
    }

    /**
     * Prefers the localized name and falls back to the stored one when the localized name is null.
     */
    public String getName() {
        return (mLocalizedName != null)? mLocalizedName: mName;
    }

    /**
     * The stored name, without the localized one.
     */
    String getBaseName() {
        return mName;
    }

    public int getFlag() {
        return mFlag;
    }

    public boolean getIsRemoved() {
        return mIsRemoved;
    }

    public void setIsRemoved(boolean value) {
        if (value != mIsRemoved) {
            mIsRemoved = value;
            this.updateDataBase();
        }
    }
}
