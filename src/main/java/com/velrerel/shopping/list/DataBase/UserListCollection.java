/*
 * Keeps the database in step with changes to a list of UserList objects. Adding a list whose ID is
 * negative inserts it through the adapter. Removing or clearing sets each list's recycled flag to
 * the opposite of mRemovedElements. finalClear instead marks every list removed before emptying.
 * Reads and sort touch only the in-memory list.
 */
package com.velrerel.shopping.list.DataBase;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

public class UserListCollection extends AbstractList<UserList> {

	ArrayList<UserList> mInnerList;
	DBAdapter mDBAdapter;
	boolean mRemovedElements;
	
	public UserListCollection(DBAdapter dbAdapter, boolean removedElements) {
		mDBAdapter = dbAdapter;
		mInnerList = new ArrayList<UserList>();
		mRemovedElements = removedElements;
	}

	private void onRemoveComplete(UserList element) {
		if(element != null)
		{
			// In a normal collection (false), removal sets recycled to true; in a recycled-list
			// collection (true), it sets recycled to false. The setter saves only when the flag
			// changes.
			element.setIsRecycled(!mRemovedElements);
		}
	}

	private void onInsertComplete(UserList element) {
		// Only IDs below 0 count as unsaved, so a list with ID 0 or above is never inserted here.
		if(element != null && element.getID()<0)
		{
			mDBAdapter.addUserList(element);
		}
	}
	
	@Override
	public UserList get(int index) {
		return mInnerList.get(index);
	}

	@Override
	public int size() {
		return mInnerList.size();
	}

	@Override
	public boolean add(UserList e) {
		if(mInnerList.add(e))
		{
			onInsertComplete(e);
			return true;
		}
		
		return false;
	}

	@Override
	public void add(int location, UserList object) {
		
		mInnerList.add(location, object);
		onInsertComplete(object);
	}

	@Override
	public boolean addAll(int location, Collection<? extends UserList> collection) {
		
		if(mInnerList.addAll(location, collection))
		{
			// Inserts run only after the whole batch is in the inner list.
			for (UserList element : collection) {
				onInsertComplete(element);
			}

			return true;
		}
		
		return false;
	}

	@Override
	public boolean addAll(Collection<? extends UserList> collection) {
		
		if(mInnerList.addAll(collection))
		{
			for (UserList element : collection) {
				onInsertComplete(element);
			}

			return true;
		}
		
		return false;
	}

	@Override
	public UserList remove(int location) {

		UserList element = mInnerList.remove(location);
		onRemoveComplete(element);
		
		return element;
	}
	
	public boolean remove(UserList object) {
		boolean res = mInnerList.remove(object);
		// The recycled flag is updated even when the list was not found and res is false.
		onRemoveComplete(object);
		
		return res;
	}
	
	@Override
	public void clear() {
		
		// Flags are updated for every list before the inner list is emptied.
		for(int i=0;i<mInnerList.size();i++)
		{
			onRemoveComplete(mInnerList.get(i));
		}
		mInnerList.clear();
	}
	
	public void finalClear()
	{
		for(int i=0;i<mInnerList.size();i++)
		{
			mInnerList.get(i).setIsRemoved(true);
		}
		mInnerList.clear();
	}

	public void sort(){
		Collections.sort(mInnerList);
	}


}
