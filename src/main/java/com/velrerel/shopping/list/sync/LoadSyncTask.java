/*
 * Fetches, page by page, every Parse object of one class that belongs to the current user and was
 * updated after the last sync time. execute starts the first query. Each callback appends its page
 * and then either queries the next page or reports Success or Failure to the listener. saveToBD
 * replays the collected objects through the subclass's LoadResult, so it gives the full set only
 * after Success.
 */
package com.velrerel.shopping.list.sync;

import com.velrerel.shopping.list.DataBase.DBAdapter;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

abstract class LoadSyncTask extends SyncTask
{
	/**
	 * Number of objects already fetched, used as the skip offset for the next page.
	 */
	private int mSkipCount = 0;
	protected boolean
		mUpdateInternal = false;
	private List<ParseObject> mObjects = new ArrayList<ParseObject>();
	private String mClassName;
	private Date mLastSyncTime;

	public boolean getAndResetUpdateInternal()
	{
		boolean res = mUpdateInternal;

		mUpdateInternal = false;
		return res;
	}

	public LoadSyncTask(ISyncTaskListener listener, String className, Date lastSyncTime)
	{
		super(listener);
		mClassName = className;
		mLastSyncTime = lastSyncTime;
	}

	@Override
	public void execute()
	{
		// Clearing here lets the same task run again from the first page.
		mObjects.clear();
		mSkipCount = 0;
		ParseQuery<ParseObject>
			query = createQuery();

		query.findInBackground(getAllObjects());
	}

	private ParseQuery<ParseObject> createQuery()
	{
		// getCurrentUser must return a logged-in user, or getObjectId throws before any query
		// starts.
		String
			userID = ParseUser.getCurrentUser().getObjectId();
		ParseQuery<ParseObject>
			query = ParseQuery.getQuery(mClassName);

		query.whereEqualTo("UserID", userID);
		query.whereGreaterThan("updatedAt", mLastSyncTime);
		// The page size is the one checked in the callback.
		query.setLimit(SynchronizationManager.QueryLimit);
		return query;
	}

	FindCallback<ParseObject> getAllObjects()
	{
		return new FindCallback<ParseObject>()
		{
			@Override
			public void done(List<ParseObject> objects, ParseException e)
			{
				if (e == null)
				{
					mObjects.addAll(objects);
					// A full page means more rows may remain. With a limit of 100 and 237 matches,
					// the pages hold 100, 100 and 37 rows at skips 0, 100 and 200, then Success is
					// reported. With exactly 200 matches, a third query returns 0 rows and
					// completes.
					if (objects.size() == SynchronizationManager.QueryLimit)
					{
						mSkipCount += SynchronizationManager.QueryLimit;
						ParseQuery<ParseObject>
							query = createQuery();

						query.setSkip(mSkipCount);

						query.findInBackground(getAllObjects());
					}
					else
						raiseOnCompleted(SyncTaskResult.Success);
				}
				else
					raiseOnCompleted(SyncTaskResult.Failure);
			}
		};
	}

	public LoadResult saveToBD(DBAdapter dbAdapter)
	{
		// Starting from mLastSyncTime keeps the max date from falling below the previous sync time
		// when nothing was fetched.
		LoadResult
			result = createResult(mLastSyncTime);

		for (ParseObject object: mObjects)
			result.add(object, dbAdapter);
		return result;
	}

	protected abstract LoadResult createResult(Date lastSyncTime);
}
