/*
 * Uploads new and changed custom products to the server's Product class for the current user.
 * execute first pages through the Product objects created for this user after mLastSyncTime into
 * mNewObjects. Once the last page arrives, executeInternal reads the local products changed since
 * the sync revision, turns them into ParseObjects (giving any that share a name with one of those
 * server objects the server's ID) and saves them all in one background call. On success each local
 * product takes the object ID of the ParseObject at the same position, and the listener is told
 * Success; a failed query or save reports Failure.
 */
package com.velrerel.shopping.list.sync;

import com.velrerel.shopping.list.DataBase.CustomProduct;
import com.velrerel.shopping.list.DataBase.DBAdapter;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

class SaveCustomProductsSyncTask extends SaveSyncTask {
    private Date mLastSyncTime;

    /**
     * Returns the ID of the first server object whose Name equals the given name, or "" when the
     * list is null or nothing matches.
     */
    private static String getServerID(String name, List<ParseObject> newObjectsFromServer){
        if (newObjectsFromServer != null){
            for (ParseObject parseObject : newObjectsFromServer) {
                if (name.compareTo(parseObject.getString("Name")) == 0) {
                    return parseObject.getObjectId();
                }
            }
        }
        return "";
    }

    private static List<ParseObject> toParseObjects(List<CustomProduct> products, List<ParseObject> newObjectsFromServer){
        List<ParseObject> parseList = new ArrayList<ParseObject>();

        // With no signed-in user the returned list is empty.
        ParseUser user = ParseUser.getCurrentUser();
        if (user != null){
            String userID = user.getObjectId();
            for (CustomProduct product : products ) {
                ParseObject obj = new ParseObject("Product");
                // A product that already has a server ID keeps it, so the save updates that object
                // instead of creating a new one.
                if (product.getServerID().compareTo("") != 0){
                    obj.setObjectId(product.getServerID());
                }

                // A product with the same name already created on the server reuses its ID
                String serverID = getServerID(product.getName(), newObjectsFromServer);
                // Checked after the product's own ID, so a name match wins over it.
                if (serverID.compareTo("") != 0){
                    obj.setObjectId(serverID);
                }


                obj.put("UserID", userID);
                obj.put("DepartmentID", product.getDepartmentID());
                obj.put("MetricUnitID", product.getMetricUnitID());
                obj.put("ImperialUnitID", product.getImperialUnitID());
                obj.put("Name", product.getName());
                obj.put("Comment", product.getComment());
                obj.put("IsRemoved", product.getIsRemoved());

                parseList.add(obj);
            }
        }

        return parseList;
    }

    private List<ParseObject> mObjects;
    private List<CustomProduct> mProducts;

    public SaveCustomProductsSyncTask(ISyncTaskListener listener, DBAdapter dbAdapter, long syncRevision, Date lastSyncTime){
        super(listener, dbAdapter, syncRevision);
        mLastSyncTime = lastSyncTime;
    }

    @Override
    protected List<ParseObject> getObjects(){
        // mProducts is kept so that onComplited can write the server IDs back to the same product
        // instances.
        mProducts = getDBAdapter().getNewAndUpdatedCustomProducts(getSyncRevision());

        return toParseObjects(mProducts, mNewObjects);
    }

    @Override
    protected void onComplited(List<ParseObject> objects){
        // Matches by index: objects.get(i) was built from mProducts.get(i) in toParseObjects, so
        // each product takes the ID of its own saved object.
        for(int i = 0; i < objects.size(); ++i){
            mProducts.get(i).setServerID(objects.get(i).getObjectId());
        }

    }

    @Override
    public void execute() {
        loadNewProducts();
    }

    private void executeInternal(){
        mObjects = getObjects();
        // mObjects is stored in a field so the callback can hand the same list, now carrying
        // server-assigned IDs, to onComplited.
        ParseObject.saveAllInBackground(mObjects, new SaveCallback() {
            @Override
            public void done(ParseException exception) {
                if (exception == null){
                    onComplited(mObjects);
                    raiseOnCompleted(SyncTaskResult.Success);
                }else{
                    raiseOnCompleted(SyncTaskResult.Failure);
                }

            }
        });

    }

    private List<ParseObject> mNewObjects = new ArrayList<ParseObject>();
    private int mSkipCount = 0;

    private void loadNewProducts(){
        // Clearing the list and the skip count lets a repeated execute start from the first page.
        mNewObjects.clear();
        mSkipCount = 0;

        ParseQuery<ParseObject> query = createProductQuery();
        query.findInBackground(getAllObjects());
    }

    private ParseQuery<ParseObject> createProductQuery(){
        String userID = ParseUser.getCurrentUser().getObjectId();
        ParseQuery<ParseObject> query = ParseQuery.getQuery("Product");
        query.whereEqualTo("UserID", userID);
        // Only objects created after the last sync time are fetched; these are the ones whose IDs
        // may be reused by name in toParseObjects.
        query.whereGreaterThan("createdAt", mLastSyncTime);
        // Page size, the one checked and skipped in getAllObjects.
        query.setLimit(SynchronizationManager.QueryLimit);
        return query;
    }

    /**
     * Each page's callback either asks for the next page or starts the save. For example, with a
     * limit of 100 and 250 matching objects, pages of 100, 100 and 50 arrive at skips 0, 100 and
     * 200, and the 50-item page starts executeInternal.
     */
    FindCallback<ParseObject> getAllObjects() {
        return new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> objects, ParseException e) {
                if (e == null) {
                    mNewObjects.addAll(objects);

                    // A full page means more results may follow; fetch the next page
                    if(objects.size() == SynchronizationManager.QueryLimit){
                        mSkipCount = mSkipCount + SynchronizationManager.QueryLimit;
                        ParseQuery<ParseObject> query = createProductQuery();
                        query.setSkip(mSkipCount);
                        query.findInBackground(getAllObjects());
                    }else{
                        executeInternal();
                    }

                } else {
                    // An error on any page ends the task with Failure and uploads nothing.
                    raiseOnCompleted(SyncTaskResult.Failure);
                }
            }
        };
    }
}
