/*
 * Passes the detector's double taps, long presses and single tap-ups to an ITouchableItem and
 * returns its results, so a true result tells ItemView.onTouchEvent the event was consumed.
 */
package com.velrerel.shopping.list;

import android.view.GestureDetector;
import android.view.MotionEvent;

class ItemViewGestureListener extends GestureDetector.SimpleOnGestureListener
{
	private final ITouchableItem touchableItem;

	public ItemViewGestureListener(ITouchableItem touchableItem)
	{
		this.touchableItem = touchableItem;
	}

	/**
	 * Returning false leaves ACTION_DOWN unconsumed, so ItemView still records the press itself.
	 */
	@Override
	public boolean onDown(MotionEvent e)
	{
		return false;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e)
	{
		return touchableItem.onDoubleTap();
	}

	@Override
	public void onLongPress(MotionEvent e)
	{
		touchableItem.onTouchLongClick();
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e)
	{
		return touchableItem.onTouchClick();
	}
}
