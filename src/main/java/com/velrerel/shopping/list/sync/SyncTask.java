/*
 * Base for one sync step: execute starts it, and raiseOnCompleted reports its result.
 */
package com.velrerel.shopping.list.sync;

abstract class SyncTask {	
	
	protected ISyncTaskListener mListener; 
	
	public SyncTask(ISyncTaskListener listener){		
		mListener = listener;
	}
	
	public abstract void execute();	
	
	protected void raiseOnCompleted(SyncTaskResult res){
		mListener.onCompleted(res);
	}	

}
