/*
 * Binds the paged load to the Parse "Element" class and merges the fetched rows through
 * ElementsLoadResult when they are saved.
 */
package com.velrerel.shopping.list.sync;

import java.util.Date;

class LoadNewAndUpdatedElementsSyncTask extends LoadSyncTask
{
	public LoadNewAndUpdatedElementsSyncTask(ISyncTaskListener listener, Date lastSyncTime)
	{
		super(listener, "Element", lastSyncTime);
	}

	@Override
	protected LoadResult createResult(Date lastSyncTime)
	{
		return new ElementsLoadResult(lastSyncTime);
	}
}
