/*
 * Holds one localized value for a culture: a string, an integer and an element ID, all fixed by
 * the constructor. LocalizationTable.createLocalizationItem builds these from cursor rows.
 */
package com.velrerel.shopping.list.DataBase;

/**
 * Read-only localization row with no setters. mIsRemoved is always false. getLocalizablePairID
 * returns the LocalizablePairID value.
 */
class LocalizationItem extends DatabaseObject {

    private long mLocalizablePairID;
    private long mCultureID;
    private String mStringValue;
    private int mIntValue;
    private long mElementID;
    /**
     * Has no constructor argument, so a stored removed flag is never carried into this object.
     */
    private boolean mIsRemoved;

    public LocalizationItem(DBAdapter dbAdapter, long id, long localizablePairID, long cultureID, String stringValue, int intValue, long elementID)
    {
        super(dbAdapter, id);
        mLocalizablePairID = localizablePairID;
        mCultureID = cultureID;
        mStringValue = stringValue;
        mIntValue = intValue;
        mElementID = elementID;
        mIsRemoved = false;
    }

    public long getLocalizablePairID(){
        return mLocalizablePairID;
    }

    public long getCutureID() {
        return mCultureID;
    }

    public String getStringValue() {
        return mStringValue;
    }

    public int getIntValue() {
        return mIntValue;
    }

    public long getElementID() {
        return mElementID;
    }

    public boolean getIsRemoved() {
        return mIsRemoved;
    }
}
