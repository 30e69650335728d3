/*
 * Holds a product's department, quantity unit, price and removed flag exactly as given to the
 * constructor. It has no setters and never writes back to the database.
 */
package com.velrerel.shopping.list.DataBase;

public class ProductOverride extends DatabaseObject {

    private long mDepartmentID;
    private long mQuantityUnitID;
    private Boolean mIsRemoved;
    private double mPrice;


    public ProductOverride(DBAdapter dbAdapter, long id, long departmentID, long quantityUnitID, double price, Boolean isRemoved)
    {
        super(dbAdapter, id);
        mDepartmentID = departmentID;
        mQuantityUnitID = quantityUnitID;
        mIsRemoved = isRemoved;
        mPrice = price;
    }

    public long getDepartmentID() {
        return mDepartmentID;
    }

    public long getQuantityUnitID() {
        return mQuantityUnitID;
    }

    public Boolean getIsRemoved() {
        return mIsRemoved;
    }

    public double getPrice() {
        return mPrice;
    }

}
