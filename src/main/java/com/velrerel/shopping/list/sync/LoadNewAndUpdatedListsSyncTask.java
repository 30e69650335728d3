/*
 * Binds the paged load to the Parse "List" class and merges the fetched rows through
 * ListsLoadResult when they are saved.
 */
package com.velrerel.shopping.list.sync;

import java.util.Date;

class LoadNewAndUpdatedListsSyncTask extends LoadSyncTask
{
	public LoadNewAndUpdatedListsSyncTask(ISyncTaskListener listener, Date lastSyncTime)
	{
		super(listener, "List", lastSyncTime);
	}

	@Override
	protected LoadResult createResult(Date lastSyncTime)
	{
		return new ListsLoadResult(lastSyncTime);
	}
}
