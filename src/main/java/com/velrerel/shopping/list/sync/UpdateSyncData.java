/*
 * Pairs a local record ID with the Parse object ID it received, as sent to onUpdateServerID.
 */
package com.velrerel.shopping.list.sync;

public class UpdateSyncData {	

	long ID;
	String serverId;
	
	public UpdateSyncData(long id, String serverId){
		this.ID = id;
		this.serverId = serverId;
	}
	
	public long getID(){
		return ID;
	}
	
	public String getServerId(){
		return this.serverId;
	}
}
