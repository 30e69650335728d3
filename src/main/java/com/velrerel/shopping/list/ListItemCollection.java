/*
 * Wraps an ArrayList of ListItemBase and tells each item when it enters or leaves, calling
 * onInsertComplete after every insert and onRemoveComplete after every removal. Inherited helpers
 * such as addAll and iterator removal go through these overrides, while set replaces an element
 * without either callback.
 */
package com.velrerel.shopping.list;

import java.util.AbstractList;
import java.util.ArrayList;

public class ListItemCollection extends AbstractList<ListItemBase>
{
	private ArrayList<ListItemBase> mInnerList;

	public ListItemCollection()
	{
		mInnerList = new ArrayList<ListItemBase>();
	}

	private void onInsertComplete(ListItemBase item, boolean notifyChanged)
	{		
		item.onInsertComplete(notifyChanged);
	}

	private void onRemoveComplete(ListItemBase item)
	{
		item.onRemoveComplete();
	}
	
	@Override
	public ListItemBase get(int index)
	{
		return mInnerList.get(index);
	}

	@Override
	public int size()
	{
		return mInnerList.size();
	}

	@Override
	public boolean add(ListItemBase object)
	{
		return addInternal(object, true);
	}
	
	@Override
	public void add(int index, ListItemBase object)
	{
		mInnerList.add(index, object);
		onInsertComplete(object, true);
	}

	@Override
	public ListItemBase remove(int index)
	{
		ListItemBase element = mInnerList.remove(index);

		onRemoveComplete(element);

		return element;
	}

	/**
	 * Calls onRemoveComplete on the item whether or not it was found; the return value says
	 * whether it was removed.
	 */
	public boolean remove(ListItemBase item)
	{
		boolean res = mInnerList.remove(item);

		onRemoveComplete(item);

		return res;
	}

	@Override
	public void clear()
	{
		// Items are notified while they are still in the list, and then all are removed at once.
		for(int i=0; i<mInnerList.size(); i++)
		{
			onRemoveComplete(mInnerList.get(i));
		}

		mInnerList.clear();
	}
	
	@Override
	public ListItemBase set(int location, ListItemBase object)
	{
		return mInnerList.set(location, object);
	}

	/**
	 * Passing false lets a caller insert without triggering the item's onDataChanged.
	 */
	public boolean add(ListItem object, boolean notifyChanged)
	{
		return addInternal(object, notifyChanged);
	}

	private boolean addInternal(ListItemBase object, boolean notifyChanged)
	{
		boolean res;

		res = mInnerList.add(object);
		// ArrayList.add always returns true, so the callback always runs.
		if ( res )
		{
			onInsertComplete(object, notifyChanged);
		}

		return res;
	}	
}
