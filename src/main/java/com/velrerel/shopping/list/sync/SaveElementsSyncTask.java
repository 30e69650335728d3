/*
 * Uploads local shopping-list elements changed since the sync revision to the Parse "Element"
 * class, then writes the resulting server IDs back. getObjects reads the changed elements from the
 * database and keeps them in mElements. SaveSyncTask then saves the converted objects and, on
 * success, calls onComplited. onComplited matches each saved object with the element at the same
 * index and reports the ID pairs to the listener.
 */
package com.velrerel.shopping.list.sync;

import com.velrerel.shopping.list.DataBase.DBAdapter;
import com.velrerel.shopping.list.DataBase.Element;
import com.parse.ParseObject;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.List;

class SaveElementsSyncTask extends SaveSyncTask{
	
	private List<Element> mElements;	
	
	static List<ParseObject> toParseObjects(List<Element> elements){
		List<ParseObject> parseList = new ArrayList<ParseObject>();
		String userID = ParseUser.getCurrentUser().getObjectId();
		for (Element element : elements){
			ParseObject obj = new ParseObject("Element");
			
			// A record that already has a server ID keeps it, so the save updates that object;
			// otherwise Parse creates one and assigns the ID that onComplited reads.
			if (element.getServerID().compareTo("") != 0)obj.setObjectId(element.getServerID());
			
			obj.put("UserID", userID);
			obj.put("ListID", element.getListServerID());
			obj.put("ProductID", element.getProductID());			
			obj.put("IsCustomProduct", element.getProduct().isCustom());
			obj.put("CustomProductID", element.getProduct().getServerID());			
			obj.put("DepartmentID", element.getDepartmentID());
			obj.put("QuantityUnitID", element.getQuantityUnitID());
			obj.put("Comment", element.getComment());
			obj.put("Quantity", element.getQuantity());
			obj.put("IsBought", element.getIsBought());
			obj.put("IsRemoved", element.getIsRemoved());
			obj.put("Price", element.getPrice());
			parseList.add(obj);
		}
		return parseList;
	}	

	public SaveElementsSyncTask(ISyncTaskListener listener, DBAdapter dbAdapter, long syncRevision) {
		super(listener, dbAdapter, syncRevision);
	}

	@Override
	protected List<ParseObject> getObjects() {
		// Read when the task executes, after the list save task ahead of it in the queue has
		// finished.
		mElements = getDBAdapter().getUpdatedElements(getSyncRevision());		
		return toParseObjects(mElements);
	}

	@Override
	protected void onComplited(List<ParseObject> objects) {
		List<UpdateSyncData> elementsData = new ArrayList<UpdateSyncData>();
		// Relies on toParseObjects keeping order one to one: object 0 came from element 0, so
		// element 0 receives object 0's server ID.
		for (int i = 0; i < objects.size(); i++){ 
			String serverID = objects.get(i).getObjectId();
			mElements.get(i).setServerID(serverID);
			elementsData.add(new UpdateSyncData(mElements.get(i).getID(),serverID));			
		}		
		if (mListener != null){
			mListener.onUpdateServerID(SyncUpdateType.Product, elementsData);
		}		
	}

}
