/*
 * Base for upload steps: execute takes the subclass's objects from getObjects, saves them in one
 * background batch and reports the outcome. On success it first lets onComplited record server
 * IDs, then reports Success. On failure onComplited is skipped and Failure is reported, so no IDs
 * are written back.
 */
package com.velrerel.shopping.list.sync;

import com.velrerel.shopping.list.DataBase.DBAdapter;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.SaveCallback;

import java.util.List;

abstract class SaveSyncTask extends SyncTask{
	
	private DBAdapter mDBAdapter;
	
	private long mSyncRevision;	
	
	private List<ParseObject> mObjects;
	
	public SaveSyncTask(ISyncTaskListener listener, DBAdapter dbAdapter, long syncRevision) {
		super(listener);	
		
		mDBAdapter = dbAdapter;
		mSyncRevision = syncRevision;
	}	

	protected DBAdapter getDBAdapter(){
		return mDBAdapter;
	}

	protected long getSyncRevision() {
		return mSyncRevision;
	}

	@Override
	public void execute() {
		// Kept so the callback hands onComplited the same instances that received server IDs from
		// the save.
		mObjects = getObjects(); 
		ParseObject.saveAllInBackground(mObjects, new SaveCallback() {
			
			@Override
			public void done(ParseException ex) {
				if (ex == null){
					onComplited(mObjects);
					raiseOnCompleted(SyncTaskResult.Success);
				} else {
					raiseOnCompleted(SyncTaskResult.Failure);
				}
				
			}
		});
	}
	
	protected abstract List<ParseObject> getObjects();
	protected abstract void onComplited(List<ParseObject> objects);

}
