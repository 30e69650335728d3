/*
 * Holds one shared pair of Paint objects reached through the static Cache instance, and installs
 * touch listeners that tint a view while it is pressed. The filtered selector lays a color filter
 * over the view's background drawable from press to release, while the color selector swaps solid
 * background colors instead.
 */
package com.velrerel.shopping.list;

import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.PorterDuff;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

public class DrawHelper
{
	public static DrawHelper Cache;
	
	static
	{
		Cache = new DrawHelper();
	}
	
	/**
	 * Private, so instances come only from inside this class, as the static initializer does for
	 * Cache.
	 */
	private DrawHelper()
	{
		itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		itemPaint.setStrokeCap(Cap.ROUND);
		rectQuantityPaint = new Paint();
	}

	public void Dispose()
	{
	}

	private final Paint itemPaint;
	private final Paint rectQuantityPaint;

	public Paint getItemPaint()
	{
		return itemPaint;
	}

	public Paint getRectQuantityPaint()
	{
		return rectQuantityPaint;
	}

	public static void setFilteredSelector(View view, final int color, final boolean handled)
	{
		view.setOnTouchListener(new OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				switch (event.getAction())
				{
				case MotionEvent.ACTION_DOWN:
					view.getBackground().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
					break;
				case MotionEvent.ACTION_MOVE:
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_OUTSIDE:
					view.getBackground().clearColorFilter();
					break;
				}

				view.invalidate();

				// Returning true consumes the touch, so the view's own click handling never runs;
				// HelpForm passes false so its header click listener still fires.
				return handled;
			}
		});
	}

	public static void setColorSelector(View view, final int pressedColor, final int unPressedColor)
	{
		view.setOnTouchListener(new OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				switch (event.getAction())
				{
				case MotionEvent.ACTION_DOWN:
					view.setBackgroundColor(pressedColor);
					break;
				case MotionEvent.ACTION_MOVE:
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_OUTSIDE:
					view.setBackgroundColor(unPressedColor);
					break;
				}

				view.invalidate();

				// Always false, so the view still gets the touch and its click listener runs.
				return false;
			}
		});
	}

	public static void removeSelector(View view)
	{
		view.setOnTouchListener(null);
	}

	public void resetItemPaint()
	{
		itemPaint.setColorFilter(null);
	}
}
