/*
 * Binds the paged load to the Parse "Product" class and hands the fetched rows to a
 * ProductsLoadResult when they are saved.
 */
package com.velrerel.shopping.list.sync;

import java.util.Date;

class LoadNewAndUpdatedCustomProductsSyncTask extends LoadSyncTask
{
	public LoadNewAndUpdatedCustomProductsSyncTask(ISyncTaskListener listener, Date lastSyncTime)
	{
		super(listener, "Product", lastSyncTime);
	}

	@Override
	protected LoadResult createResult(Date lastSyncTime)
	{
		return new ProductsLoadResult(lastSyncTime);
	}
}
