/*
 * Merges List rows fetched from Parse into the local database during one sync pass and collects
 * the lists that were created or changed. add advances the max updatedAt date and then does one of
 * two things. It inserts a list whose server ID is unknown locally, or it overwrites an existing
 * list when its name, recycled flag or removed flag differs from the remote values.
 */
package com.velrerel.shopping.list.sync;

import com.velrerel.shopping.list.DataBase.DBAdapter;
import com.velrerel.shopping.list.DataBase.UserList;
import com.parse.ParseObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

class ListsLoadResult extends LoadResult
{
	List<UserList> mUpdatedItems = new ArrayList<UserList>();

	public ListsLoadResult(Date initialDate)
	{
		super(initialDate);
	}

	public List<UserList> getUpdatedItems()
	{
		return mUpdatedItems;
	}

	@Override
	public void add(ParseObject obj, DBAdapter dbAdapter)
	{
		incraseDate(obj.getUpdatedAt());

		UserList
			list = dbAdapter.getListByServerID(obj.getObjectId());

		if (list == null)
		{
			dbAdapter.addUserList(createList(obj, dbAdapter), true);

			mUpdatedItems.add(dbAdapter.getListByServerID(obj.getObjectId()));
		}
		else
		{
			if (hasUpdates(list, obj))
			{
				updateList(list, obj, dbAdapter.getCurrentSyncRev());
				mUpdatedItems.add(list);
			}
		}
	}

	private UserList createList(ParseObject object, DBAdapter dbAdapter)
	{
		UserList
			res;
		String
			name = object.getString("Name");
		boolean
			isRecycled = object.getBoolean("IsRecycled"),
			isRemoved = object.getBoolean("IsRemoved");

		// Passes -1 as the local ID and the current sync revision for both revision arguments; the
		// last argument is fixed at 0.
		res = new UserList(dbAdapter, -1, name, isRecycled, object.getObjectId(), dbAdapter.getCurrentSyncRev(),
				dbAdapter.getCurrentSyncRev(), isRemoved,
				0
			);
		return res;
	}

	private void updateList(UserList list, ParseObject object, long revision)
	{
		// The setters stay inside the lockRevision/unlockRevision pair, as in ElementsLoadResult.
		list.lockRevision();
		{
			list.setName(object.getString("Name"));
			list.setIsRecycled(object.getBoolean("IsRecycled"));
			list.setIsRemoved(object.getBoolean("IsRemoved"));
		}
		list.unlockRevision();
	}

	/**
	 * Unlike elements, there is no revision check here: any difference in these three fields
	 * counts as an update, and equal values never do.
	 */
	private boolean hasUpdates(UserList list, ParseObject object)
	{
		return list.getName().compareTo(object.getString("Name")) != 0 ||
				list.getIsRecycled() != object.getBoolean("IsRecycled") ||
				list.getIsRemoved() != object.getBoolean("IsRemoved");
	}
}
