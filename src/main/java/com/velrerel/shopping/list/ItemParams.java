/*
 * Holds the measured layout and cached bitmaps used to draw one item; replacing a bitmap recycles
 * the old one first.
 */
package com.velrerel.shopping.list;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.text.StaticLayout;

class ItemParams
{
	public int Height;
	public StaticLayout NameLayout;
	public Rect NameBounds;
	public Rect QuantityBounds;
	public Rect CommentBounds;
	private Bitmap commentBitmap;
	private Bitmap quantityBitmap;

	public Bitmap getCommentBitmap()
	{
		return commentBitmap;
	}

	public Bitmap getQuantityBitmap()
	{
		return quantityBitmap;
	}

	public void setCommentBitmap(Bitmap commentBitmap)
	{
		// The earlier bitmap is recycled, so a reference taken from the getter before this call
		// must not be drawn afterward.
		disposeBitmap(this.commentBitmap);
		this.commentBitmap = commentBitmap;
	}

	public void setQuantityBitmap(Bitmap quantityBitmap)
	{
		disposeBitmap(this.quantityBitmap);
		this.quantityBitmap = quantityBitmap;
	}

	private void disposeBitmap(Bitmap bitmap)
	{
		if (bitmap != null)
			bitmap.recycle();
	}
}
