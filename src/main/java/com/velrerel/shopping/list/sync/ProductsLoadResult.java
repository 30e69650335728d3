/*
 * Merges product records downloaded from the server into the local database during a sync pass.
 * For each server object, add passes its update time to incraseDate, looks up the local product by
 * server object ID, and then inserts a new row or updates the existing one when any synced field
 * differs. Each product it inserts or changes is collected in mUpdatedItems for the caller, while
 * products that already match are left out.
 */
package com.velrerel.shopping.list.sync;

import com.velrerel.shopping.list.DataBase.CustomProduct;
import com.velrerel.shopping.list.DataBase.DBAdapter;
import com.parse.ParseObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

class ProductsLoadResult extends LoadResult{
    public ProductsLoadResult(Date initialDate) {
        super(initialDate);
    }

    /**
     * Holds only the products this pass inserted or changed, in the order the server objects
     * arrived.
     */
    List<CustomProduct> mUpdatedItems = new ArrayList<CustomProduct>();

    public List<CustomProduct> getUpdatedItems(){
        return mUpdatedItems;
    }


    @Override
    public void add(ParseObject obj, DBAdapter dbAdapter){
        // The date is passed on for every object, including ones that turn out to have no changes.
        incraseDate(obj.getUpdatedAt());

        CustomProduct product = getCustomProduct(dbAdapter, obj);

        if (product == null){
            // A product not yet known locally is inserted; it is then read back by server ID so
            // the list holds the stored row rather than the temporary object built with ID -1.
            dbAdapter.addCustomProduct(createProduct(obj, dbAdapter), true);
            mUpdatedItems.add(getCustomProduct(dbAdapter, obj));
        }else{
            if (hasUpdates(product, obj)){
                // The sync revision is read here for updateProduct, which sets each synced field
                // from the server object.
                long syncRev = dbAdapter.getCurrentSyncRev();

                updateProduct(product, obj, syncRev);
                mUpdatedItems.add(product);
            }

        }
    }

    private  CustomProduct getCustomProduct(DBAdapter dbAdapter, ParseObject object){
        return dbAdapter.getCustomProductByServerID(object.getObjectId());
    }

    /**
     * Builds a product with local ID -1 and the database's current sync revision in both revision
     * arguments; texts go through getText so they are never null.
     */
    private CustomProduct createProduct(ParseObject object, DBAdapter dbAdapter){
        final long departmentID = object.getLong("DepartmentID");
        final long metricUnitID = object.getLong("MetricUnitID");
        final long imperialUnitID = object.getLong("ImperialUnitID");
        final String name = getText(object, "Name");
        final String comment = getText(object, "Comment");
        final String serverID = object.getObjectId();
        final boolean isRemoved = object.getBoolean("IsRemoved");

        return new CustomProduct(dbAdapter, -1L,
                departmentID, metricUnitID, imperialUnitID,
                name, comment, serverID, isRemoved, dbAdapter.getCurrentSyncRev(), dbAdapter.getCurrentSyncRev() );
    }

    private void updateProduct(CustomProduct product, ParseObject object, long rev){
        // All setters run between lockRevision and unlockRevision on the product.
        product.lockRevision();
        product.setDepartmentID(object.getLong("DepartmentID"));
        product.setMetricUnitID(object.getLong("MetricUnitID"));
        product.setImperialUnitID(object.getLong("ImperialUnitID"));
        product.setName(getText(object, "Name"));
        product.setComment(getText(object, "Comment"));
        product.setServerID(object.getObjectId());
        product.setIsRemoved(object.getBoolean("IsRemoved"));
        product.unlockRevision();
    }

    /**
     * A text field the server object lacks reads as empty, as the app itself uploads no comment
     * as "": the stored columns take no null.
     */
    private static String getText(ParseObject object, String key){
        String value = object.getString(key);
        return value == null ? "" : value;
    }

    /**
     * Returns true if any synced field differs. Name, Comment and server ID use compareTo; the
     * server's texts come through getText, so neither side is null.
     */
    private boolean hasUpdates(CustomProduct product, ParseObject object){
        return !((product.getDepartmentID() == object.getLong("DepartmentID")) &&
                (product.getMetricUnitID() == object.getLong("MetricUnitID")) &&
                (product.getImperialUnitID() == object.getLong("ImperialUnitID")) &&
                (product.getName().compareTo(getText(object, "Name")) == 0) &&
                (product.getComment().compareTo(getText(object, "Comment")) == 0) &&
                (product.getServerID().compareTo(object.getObjectId()) == 0) &&
                (product.getIsRemoved() == object.getBoolean("IsRemoved")));
    }

}
