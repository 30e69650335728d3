/*
 * Models one entry of a shopping list and keeps it in step with the database and with
 * revision-based sync. Each setter changes state only when the value differs, then calls
 * updateDataBase. That method stamps mLastRev with the adapter's current sync revision plus one,
 * records the element through saveSyncObject and writes the row with updateElement. lockRevision
 * and unlockRevision bracket a change that must be stored without counting as a new revision, as
 * setServerID does. Product, department and list are loaded by ID from the adapter on first use
 * and cached, and changing the product or department ID clears that cache.
 */
package com.velrerel.shopping.list.DataBase;

import android.graphics.Color;
import android.text.TextUtils;

public class Element extends DatabaseObject implements ISyncObject {

    /**
     * Custom products are stored here as their own ID plus CustomProduct.CUSTOM_PRODUCT_ID_OFFSET,
     * and getProduct reverses this.
     */
    private long mProductID;
    private ProductBase mProduct;
    private long mListID;
    private double mQuantity;
    private boolean mIsBought;
    private long mQuantityUnitID;
    private long mDepartmentID;
    private Department mDepartment;
    private String mComment;
    private long mCreateRev;
    private long mLastRev;
    private String mServerID;
    private boolean mIsRemoved;
    /**
     * While true, updateDataBase still writes the row but neither bumps mLastRev nor calls
     * saveSyncObject.
     */
    private boolean mRevisionLocked;
    private double mPrice;

    /**
     * Cache for getListServerID, loaded from mListID on first use.
     */
    private UserList mUserList;

    /**
     * For elements created locally: the server ID is empty and the element is not removed. Both
     * revisions start one past the adapter's current sync revision, so a current revision of 41
     * gives a create and last revision of 42.
     */
    public Element(DBAdapter dbAdapter, long ID, long productID, long departmentID, long listID, String comment, long quantityUnitID, double quantity, boolean isBought, double price)
    {
        this (dbAdapter, ID, "", productID, departmentID, listID, comment, quantityUnitID, quantity, isBought, 0, 0, false, price);
        mCreateRev = mLastRev = dbAdapter.getCurrentSyncRev() + 1;
    }

    public Element(DBAdapter dbAdapter, long ID, String serverID, long productID, long departmentID, long listID, String comment, long quantityUnitID, double quantity, boolean isBought, long createRev, long lastRev, boolean isRemoved, double price)
    {
        super(dbAdapter, ID);
        mServerID = serverID;
        mDepartmentID = departmentID;
        mProductID = productID;
        mListID = listID;
        mComment = comment;
        mQuantityUnitID = quantityUnitID;
        mQuantity = quantity;
        mIsBought = isBought;
        mProduct = null;
        mCreateRev = createRev;
        mLastRev = lastRev;
        mIsRemoved = isRemoved;
        mRevisionLocked = false;
        mPrice = price;
    }

    public void lockRevision()
    {
        mRevisionLocked = true;
    }

    public void unlockRevision()
    {
        mRevisionLocked = false;
    }

    @Override
    public void increaseRevision()
    {
        DBAdapter adapter = getDBAdapter();
        if (adapter!=null)
        {
            mLastRev = adapter.getCurrentSyncRev() + 1;
            adapter.updateElement(this);
        }
    }

    private void updateDataBase() {
        DBAdapter adapter = getDBAdapter();
        if (adapter != null) {
            // A locked revision skips the bump and the sync record, but the row is still written
            // below.
            if (!mRevisionLocked) {
                mLastRev = adapter.getCurrentSyncRev() + 1;
                adapter.saveSyncObject(this);
            }
            adapter.updateElement(this);
        }
    }

    public void setLastRev(long rev)
    {
        mLastRev = rev;
    }


    public String getServerID() {
        return mServerID;
    }

    /**
     * Locking around the save stores the server ID without giving the element a new revision, so
     * assigning it does not itself mark the element as changed.
     */
    public void setServerID(String value) {
        if (mServerID != value) {
            mServerID = value;
            lockRevision();
            updateDataBase();
            unlockRevision();
        }
    }

    public long getProductID() {
        return mProductID;
    }

    public void setProductID(long value) {
        if (value != mProductID) {
            mProductID = value;
            mProduct = null;
            updateDataBase();
        }
    }

    /**
     * IDs strictly above the offset name custom products: with offset N, ID N+5 loads custom
     * product 5, while ID N or less loads a regular product. A null result is looked up again on
     * the next call.
     */
    public ProductBase getProduct() {
        if (mProduct == null) {
            if (mProductID > CustomProduct.CUSTOM_PRODUCT_ID_OFFSET) {
                mProduct = getDBAdapter().getCustomProduct(mProductID-CustomProduct.CUSTOM_PRODUCT_ID_OFFSET);
            }
            else
            {
                mProduct = getDBAdapter().getProduct(mProductID);
            }
        }
        return mProduct;
    }

    /**
     * Takes a custom product's own ID and stores it shifted by the offset, so the change check
     * compares the shifted value.
     */
    public void setCustomProductID(long value) {
        if (value+CustomProduct.CUSTOM_PRODUCT_ID_OFFSET != mProductID) {
            mProductID = value+CustomProduct.CUSTOM_PRODUCT_ID_OFFSET;
            mProduct = null;
            updateDataBase();
        }
    }

    public long getListID() {
        return mListID;
    }

    /**
     * Loads the owning list once and caches it. The list lookup must return a list, because its
     * server ID is read without a null check.
     */
    public String getListServerID() {
        if (mUserList==null)
        {
            mUserList = getDBAdapter().getList(mListID);
        }
        return mUserList.getServerID();
    }

    public String getComment() {
        return mComment;
    }

    public void setComment(String value) {
        if (!TextUtils.equals(value, mComment)) {
            mComment = value;
            updateDataBase();
        }
    }

    public Boolean getIsBought() {
        return mIsBought;
    }

    public void setIsBought(boolean value) {
        if (mIsBought != value) {
            mIsBought = value;
            updateDataBase();
        }
    }

    public long getQuantityUnitID() {
        return mQuantityUnitID;
    }

    public void setQuantityUnitID(long value) {
        if (mQuantityUnitID != value) {
            mQuantityUnitID = value;
            updateDataBase();
        }
    }

    public double getQuantity() {
        return mQuantity;
    }

    public void setQuantity(double value) {
        if (mQuantity != value) {
            mQuantity = value;
            updateDataBase();
        }
    }


    public long getCreateRev() {
        return mCreateRev;
    }

    public long getLastRev() {
        return mLastRev;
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

    /**
     * Falls back to white when the element has no department.
     */
    public int getColor()
    {
        Department dep = this.getDepartment();
        return dep == null ? Color.WHITE : dep.getColor();
    }

    /**
     * Cached until setDepartmentID changes the ID. Unlike ProductBase.getDepartment, this returns
     * the department itself rather than its root.
     */
    public Department getDepartment()
    {
        if (mDepartment == null) {
            mDepartment = getDBAdapter().getDepartment(mDepartmentID);
        }
        return mDepartment;
    }

    public long getDepartmentID(){
        return mDepartmentID;
    }

    public void setDepartmentID(long value)
    {
        if (value != mDepartmentID) {
            mDepartmentID = value;
            mDepartment = null;
            updateDataBase();
        }
    }

    /**
     * Sort key: elements without a department get Department.UncategorizedDepartmentOrder.
     */
    public int getOrder()
    {
        Department dep = this.getDepartment();
        return dep == null ? Department.UncategorizedDepartmentOrder : dep.getOrder();
    }

    @Override
    public String toString() {
        // Falls back to a fixed text when the product ID matches no product.
        ProductBase product = getProduct();
        return product != null? product.getName() : "incorrect product ID";
    }

    public double getPrice() {
        return mPrice;
    }

    public void setPrice(double value) {
        if (mPrice != value) {
            mPrice = value;
            updateDataBase();
        }
    }

}
