/*
 * Reports a sync task's outcome and lists of server ID updates of one type.
 */
package com.velrerel.shopping.list.sync;

import java.util.List;

interface ISyncTaskListener {
	void onCompleted(SyncTaskResult res);
	void onUpdateServerID(SyncUpdateType type, List<UpdateSyncData> idArray);
}
