/*
 * Uploads user lists that are new or changed since the sync revision to the Parse "List" class,
 * each tagged with the current user's ID. getObjects stores the lists it read. onComplited then
 * matches each saved object to its list by index, sets the returned server ID on the list and
 * hands the local-ID/server-ID pairs to the listener as list updates.
 */
package com.velrerel.shopping.list.sync;

import com.velrerel.shopping.list.DataBase.DBAdapter;
import com.velrerel.shopping.list.DataBase.UserList;
import com.parse.ParseObject;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.List;

class SaveListsSyncTask extends SaveSyncTask{
	
	private List<UserList> mLists;	
	
	static List<ParseObject> toParseObjects(List<UserList> lists){
		List<ParseObject> parseList = new ArrayList<ParseObject>();
		String userID = ParseUser.getCurrentUser().getObjectId();
		for (UserList list : lists){
			ParseObject obj = new ParseObject("List");
			
			// An existing server ID makes the save update that object; without one Parse creates a
			// new object.
			if (list.getServerID().compareTo("") != 0)obj.setObjectId(list.getServerID());
			
			obj.put("UserID", userID);
			obj.put("Name", list.getName());
			obj.put("IsRecycled", list.getIsRecycled());
			obj.put("IsRemoved", list.getIsRemoved());
			parseList.add(obj);
		}
		return parseList;
	}	

	public SaveListsSyncTask(ISyncTaskListener listener, DBAdapter dbAdapter, long syncRevision) {
		super(listener, dbAdapter, syncRevision);
	}

	@Override
	protected List<ParseObject> getObjects() {
		// Read when the task executes, after the custom-product save task ahead of it in the queue
		// has finished.
		mLists = getDBAdapter().getNewAndUpdatedLists(getSyncRevision());
		return toParseObjects(mLists);
	}

	@Override
	protected void onComplited(List<ParseObject> objects) {
		List<UpdateSyncData> serverListsData = new ArrayList<UpdateSyncData>(); 
		for (int i = 0; i < objects.size(); i++){ 
			String serverID = objects.get(i).getObjectId();
			UserList list = mLists.get(i);			
			long listId = list.getID(); 
			list.setServerID(serverID);			
			serverListsData.add(new UpdateSyncData(listId, serverID));			
		}
		
		if (mListener != null){
			mListener.onUpdateServerID(SyncUpdateType.List, serverListsData);
		}		
	}

}
