/*
 * Adds an owning Content to ListItemBase, and the database adapter is taken from it (null when
 * there is no content).
 */
package com.velrerel.shopping.list;

import com.velrerel.shopping.list.DataBase.DBAdapter;

public abstract class ListItem extends ListItemBase implements IEditableItem
{
	protected Content content;
	
	protected DBAdapter getDBAdapter()
	{
		return (content!=null?content.getDBAdapter():null);
	}

	protected ListItem(Content content)
	{
		this.content = content;
	}

	public Content getContent()
	{
		return this.content;
	}
	
	/**
	 * Total is always the item's total price; InCart gets the same value only when the item is
	 * complete, otherwise it keeps PriceResult's default.
	 */
	public PriceResult calcPriceResult()
	{
		PriceResult res = new PriceResult();

		if ( isComplete() )
		{
			res.InCart = mData.getTotalPrice();
		}
		res.Total = mData.getTotalPrice();
		
		return res;
	}
}
