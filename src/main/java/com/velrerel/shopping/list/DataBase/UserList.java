/*
 * Represents a shopping list: its name, recycled and removed flags, display index, server ID, sync
 * revisions and element collection. Each setter acts only on a change and then calls
 * updateDataBase. Unless revisions are locked, that sets mLastRev to the adapter's current sync
 * revision plus one and records the list as a sync object. setServerID and setListIndex lock
 * around their save, so those changes are stored without a revision bump.
 */
package com.velrerel.shopping.list.DataBase;

import android.text.TextUtils;

public class UserList extends DatabaseObject implements Comparable<UserList>, ISyncObject{

	private String mName;
	private long mCreateRev;
    private long mLastRev;
	private boolean mIsRecycled;
	private boolean mIsRemoved;
	
	private int mListIndex;
	private ElementCollection mElements;
	private String mServerID;
	
	private boolean mRevisionLocked;

	public UserList(DBAdapter dbAdapter, long ID, String name, boolean isRecycled, String serverID, long createRev, long lastRev, boolean isRemoved, int listIndex) {
		super(dbAdapter, ID);
		
		mName = name;
		mIsRemoved = isRemoved;
		mIsRecycled = isRecycled;
		
		mCreateRev = createRev;
		mLastRev = lastRev;
		if(dbAdapter != null)
		{
			// Saved lists (ID above 0) load their elements from the database, while unsaved ones
			// get an empty collection; without an adapter mElements stays null.
			mElements = ID > 0 ? dbAdapter.getElements(ID) : new ElementCollection(dbAdapter);
		}
		
		mServerID = serverID;
		mRevisionLocked = false;
		
		mListIndex = listIndex;
	}
	
	public UserList(DBAdapter dbAdapter, long ID, String name, boolean isRecycled, boolean isRemoved, int listIndex)
	{
		// The server ID starts empty, and the zero revisions are replaced on the next line.
		this(dbAdapter, ID, name, isRecycled, "", 0, 0, isRemoved, listIndex);
		
		// A new list gets both revisions set to the next sync revision; for example, a current
		// revision of 41 gives 42. This dereferences dbAdapter, so this constructor needs a
		// non-null adapter.
		mCreateRev = mLastRev = dbAdapter.getCurrentSyncRev()+1;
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
		if(adapter != null)
		{
			// Bumps the revision and saves the row, but unlike updateDataBase it does not call
			// saveSyncObject.
			mLastRev = adapter.getCurrentSyncRev()+1;
			adapter.updateUserList(this);
		}
	}
	
	private void updateDataBase()
	{
		DBAdapter dbAdapter = getDBAdapter();
		if(dbAdapter != null)
		{
			// While locked, the row is still updated, but mLastRev stays the same and no sync
			// object is saved.
			if(!mRevisionLocked)
			{
				mLastRev = dbAdapter.getCurrentSyncRev()+1;
				dbAdapter.saveSyncObject(this);
			}
			
			dbAdapter.updateUserList(this);
		}
	}
	
	public void setLastRev(long _lastRev){
		mLastRev = _lastRev;
	}
	
	public String getName() {
		return mName;
	}
    
    public long getCreateRev(){
    	return mCreateRev;
    }

    public long getLastRev(){
    	return mLastRev;
    }
    
	public void setName(String value)
	{
		// TextUtils.equals treats two nulls as equal, so setting null over null does nothing.
		if(!TextUtils.equals(value, mName))
		{
			mName = value;
			
			updateDataBase();
		}
	}
	
	public boolean getIsRecycled()
	{
		return mIsRecycled;
	}
	
	public void setIsRecycled(boolean value)
	{
		if(value!=mIsRecycled)
		{
			mIsRecycled = value;
			
			updateDataBase();
		}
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
	
	public String getServerID(){
		return mServerID;
	}
	
	public void setServerID(String value){
		
		if(mServerID != value){
			
			mServerID = value;
			
			// The lock keeps this save from bumping the revision. unlockRevision then clears the
			// flag unconditionally, even if a caller had locked it earlier.
			lockRevision();
			
			updateDataBase();
			
			unlockRevision();
		}
	}
	
	public int getListIndex() {
		return mListIndex;
	}
	
	public void setListIndex(int value) {
		if(value != mListIndex){
			mListIndex = value;
			
			lockRevision();
			
			updateDataBase();
			
			unlockRevision();
		}
	}
	
	public ElementCollection getElements()
	{
		return mElements;
	}
	
	public Element getElement(long elementID) {
		
		// Linear scan over the elements; returns null when no element has the given ID.
		for (Element element : mElements) {
			if(element.getID() == elementID){
				return element;
			}
		}
		
		return null;
	}
	
	@Override
	public String toString() {
		return getName();
	}

	@Override
	public int compareTo(UserList another) {
		// Case-sensitive comparison by name, which UserListCollection.sort uses for ordering.
		return getName().compareTo(another.getName());
	}
}
