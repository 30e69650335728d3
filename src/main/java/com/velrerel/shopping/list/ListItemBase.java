/*
 * Holds the data behind one list row: an ItemInfo, the ItemView currently bound to it, an optional
 * parent item, an updated flag, and a database id that is -1 until set. The item registers itself
 * as its ItemInfo's change listener, so data changes reach onDataChanged, which is empty here for
 * subclasses to fill. ListItemCollection calls onInsertComplete and onRemoveComplete as items
 * enter and leave it, and ItemView.setItem sets the view link.
 */
package com.velrerel.shopping.list;

import android.view.View;

public abstract class ListItemBase implements IDataChangedListener
{
	private ItemView	mItemView;
	protected ItemInfo	mData;
	private ListItemBase	mParent = null;
	private boolean		mIsUpdated;
	private long		mID = -1;
	
	protected ListItemBase()
	{
		setDataInternal(new ItemInfo(this));
	}
	
	public void setView(ItemView itemView)
	{
		this.mItemView = itemView;
	}

	public ItemView getView()
	{
		return this.mItemView;
	}
	
	public ItemInfo getData()
	{
		if ( mData==null )
		{
			this.mData = new ItemInfo(this);
		}

		return this.mData;
	}
	
	public void setData(ItemInfo data)
	{
		setDataInternal(data);
		onDataChanged();
	}

	/**
	 * data must not be null, since its listener is set at once.
	 */
	protected void setDataInternal(ItemInfo data)
	{
		this.mData = data;
		this.mData.setDataChangedListener(this);
	}

	@Override
	public void onDataChanged()
	{
	}

	public void onRemoveComplete()
	{
	}

	/**
	 * Calls onDataChanged only when asked; ListItemCollection.add(ListItem, false) uses this to
	 * insert without it.
	 */
	public void onInsertComplete(boolean notifyChanged)
	{
		if ( notifyChanged )
		{
			onDataChanged();
		}
	}

	public boolean isComplete()
	{
		return getData().isCompleted();
	}

	public void setComplete(boolean complete)
	{
		getData().setCompleted(complete);
	}
	
	public ListItemBase getParent()
	{
		return this.mParent;
	}
	
	public void setParent(ListItemBase parent)
	{
		this.mParent = parent;
	}
	
	/**
	 * Redraws the bound view only when the flag actually changes; with no view bound, only the
	 * flag is stored.
	 */
	public void setIsUpdated(boolean isUpdated)
	{
		if ( mIsUpdated!=isUpdated )
		{
			mIsUpdated = isUpdated;
			
	    	View view = getView();
	    	if ( view!=null )
	    	{
	    		view.invalidate();
	    	}
		}
	}
	
	public boolean isUpdated()
	{
		return mIsUpdated;
	}
	
	public void setID(long id)
	{
		this.mID = id;
	}
	
	public long getID()
	{
		return this.mID;
	}

	public int getNestedItemsCount()
	{
		return 0;
	}
	
	public void updateServerID(String id)
	{
	}
	
	@Override
	public String toString()
	{
		// Returns an empty string when there is no data.
		return this.mData!=null?this.mData.getName():"";
	}
}
