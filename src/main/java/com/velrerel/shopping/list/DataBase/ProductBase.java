/*
 * Holds the state shared by products: a department, separate measure units for metric and imperial
 * systems, a name, a comment and a removed flag. Each setter changes a field only when the value
 * differs, then calls the subclass's updateDataBase to persist it. The department is loaded from
 * the adapter on first use and cached.
 */
package com.velrerel.shopping.list.DataBase;

import android.text.TextUtils;

public abstract class ProductBase extends DatabaseObject {

    private long mDepartmentID;
    private long mMetricUnitID;
    private long mImperialUnitID;
    private String mName;
    private String mComment;
    private Boolean mIsRemoved;

    private Department mDepartment;

    public ProductBase(DBAdapter dbAdapter, long ID, long departmentID, long metricUnitID, long imperialUnitID, String name, String comment, Boolean isRemoved)
    {
        super(dbAdapter, ID);
        mDepartmentID = departmentID;
        mMetricUnitID = metricUnitID;
        mImperialUnitID = imperialUnitID;
        mName = name;
        mComment = comment;
        mIsRemoved = isRemoved;
        mDepartment = null;
    }

    /**
     * A department ID of zero or less skips the lookup and gives null. The cached department is
     * resolved to its root on each call, so callers see the top-level department.
     */
    public Department getDepartment() {
        if (mDepartment == null && mDepartmentID > 0) {
            mDepartment = getDBAdapter().getDepartment(mDepartmentID);
        }
        return mDepartment == null? null: mDepartment.getRootDepartment();
    }

    /**
     * Returns zero when there is no department, whereas Element.getColor falls back to white.
     */
    public int getColor() {
        Department dep = getDepartment();
        return dep != null? dep.getColor(): 0;
    }

    public long getDepartmentID() {
        return mDepartmentID;
    }

    public void setDepartmentID(long value) {
        if (value != mDepartmentID) {
            mDepartmentID = value;
            updateDataBase();
        }
    }

    public long getMeasureUnitID(){
        // Picks the unit for the measure system the adapter reports; a metric system gives
        // mMetricUnitID, any other gives mImperialUnitID.
        return getDBAdapter().isMetricMeasureSystem() ? mMetricUnitID: mImperialUnitID;
    }

    public long getMetricUnitID() {
        return mMetricUnitID;
    }

    public void setMetricUnitID(long value) {
        if (value != mMetricUnitID) {
            mMetricUnitID = value;
            updateDataBase();
        }
    }

    public long getImperialUnitID() {
        return mImperialUnitID;
    }

    public void setImperialUnitID(long value) {
        if (value != mImperialUnitID) {
            mImperialUnitID = value;
            updateDataBase();
        }
    }

    public String getName() {
        return mName;
    }

    /**
     * Each subclass decides how a changed product is written.
     */
    protected abstract void updateDataBase();

    public void setName(String value) {
        if (!TextUtils.equals(value, mName)) {
            mName = value;
            updateDataBase();
        }
    }

    /**
     * Base defaults: a product is not custom and has an empty server ID.
     */
    public boolean isCustom() {
        return false;
    }

    public String getServerID() {
        return "";
    }

    public String getComment() {
        return mComment;
    }

    public void setComment(String value) {
        if (value != mComment) {
            mComment = value;
            updateDataBase();
        }
    }

    public boolean getIsRemoved() {
        return mIsRemoved;
    }

    public void setIsRemoved(boolean value) {
        if (value != mIsRemoved) {
            mIsRemoved = value;
            updateDataBase();
        }
    }
}
