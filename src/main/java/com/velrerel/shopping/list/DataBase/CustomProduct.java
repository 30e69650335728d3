/*
 * CustomProduct is a user-created product that takes part in sync: besides the ProductBase fields
 * it carries a server ID and create and last revision numbers. Ordinary edits through
 * updateDataBase stamp LastRev with the adapter's next sync revision and record the object with
 * saveSyncObject before saving the row. setLastRev and setServerID lock the revision around their
 * write, so the bookkeeping is saved without being stamped or recorded again.
 */
package com.velrerel.shopping.list.DataBase;

public class CustomProduct extends ProductBase implements ISyncObject {

	public static final long CUSTOM_PRODUCT_ID_OFFSET = 100000;
	
	private String mServerID;
	private long mCreateRev;
	private long mLastRev;
	/**
	 * When true, updateDataBase keeps the current LastRev and skips saveSyncObject.
	 */
	private boolean mRevisionLocked;
	
	public CustomProduct(DBAdapter dbAdapter, long ID, long departmentID, 
													   long metricUnitID, 
													   long imperialUnitID, 
													   String name, 
													   String comment, 
													   String serverID, 
													   Boolean isRemoved,
													   long createRev,
													   long lastRev) {
		super(dbAdapter, ID, departmentID, metricUnitID, imperialUnitID, name, comment, isRemoved);
		mServerID = serverID;
		mCreateRev = createRev;
		mLastRev = lastRev;
		
		mRevisionLocked = false;
	}
	
	public CustomProduct(DBAdapter dbAdapter, long ID, long departmentID, 
			   							   	   long metricUnitID, 
			   							   	   long imperialUnitID, 
			   							   	   String name, 
			   							   	   String comment) 
	{
		this(dbAdapter, ID, departmentID, 
				metricUnitID, 
				imperialUnitID, 
				name, 
				comment,
				"", 
				false,
				0,
				0);
		// A new product gets both revisions set to the next sync revision; a current revision of
		// 41 gives CreateRev and LastRev 42. The adapter must not be null here.
		mCreateRev = mLastRev = dbAdapter.getCurrentSyncRev() + 1;
	}
	
	public void lockRevision() { mRevisionLocked = true; }
	public void unlockRevision() { mRevisionLocked = false; }
	
	protected void updateDataBase() {
		DBAdapter dbAdapter = getDBAdapter();
		if (dbAdapter != null) {
			// While locked, the row is still updated, but the stored LastRev is kept as it was.
			if (!mRevisionLocked) {
				mLastRev = dbAdapter.getCurrentSyncRev() + 1;
				dbAdapter.saveSyncObject(this);
			}
			dbAdapter.updateCustomProduct(this); 
		}
	}
	
	/**
	 * Stamps the next sync revision and saves the row, without calling saveSyncObject and
	 * regardless of the lock.
	 */
	@Override
	public void increaseRevision() {
		DBAdapter dbAdapter = getDBAdapter();
		if (dbAdapter != null) {
			mLastRev = dbAdapter.getCurrentSyncRev() + 1;
			dbAdapter.updateCustomProduct(this); 
		}
	}

	// sync rev
	public long getCreateRev() { return mCreateRev; }
	public long getLastRev() { return mLastRev; }
	/**
	 * Locking keeps updateDataBase from overwriting the value just set with a new revision.
	 */
	public void setLastRev(long value) { 
		if (value != mLastRev) {
			mLastRev = value;
			lockRevision();
			updateDataBase();
			unlockRevision();
		}	
	}
	
	// server id
	@Override 
	public boolean isCustom() { return true; }
	@Override
	public String getServerID() { return mServerID; }
	public void setServerID(String value) {
		if (mServerID != value) {
			mServerID = value;
			lockRevision();
			updateDataBase();
			unlockRevision();
		}
	}
	
	/**
	 * The ID is shifted by CUSTOM_PRODUCT_ID_OFFSET, so ID 7 gives 100007.
	 */
	public long getIdWithOffset() { return getID() + CUSTOM_PRODUCT_ID_OFFSET; }
}
