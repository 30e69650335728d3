/*
 * Tracks the newest updatedAt date seen while subclasses merge fetched Parse objects, starting
 * from the date passed in.
 */
package com.velrerel.shopping.list.sync;

import com.velrerel.shopping.list.DataBase.DBAdapter;
import com.parse.ParseObject;

import java.util.Date;

abstract class LoadResult
{
	Date mMaxDate;

	public LoadResult(Date initialDate)
	{
		mMaxDate = initialDate;
	}

	public Date getMaxDate()
	{
		return mMaxDate;
	}

	/**
	 * Keeps the later date; equal or older dates leave mMaxDate unchanged.
	 */
	protected void incraseDate(Date date)
	{
		if (date.compareTo(mMaxDate) > 0)
			mMaxDate = date;
	}

	public abstract void add(ParseObject obj, DBAdapter dbAdapter);
}
