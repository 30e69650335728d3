/*
 * Supplies the green color scheme as fixed RGB values, with a few colors reusing others so they
 * stay in step: the quantity area fills match their strokes, the add-product bar matches the
 * action bar, and the go-to-list arrow matches the item text.
 */
package com.velrerel.shopping.list;

import android.graphics.Color;

class GreenSkin extends Skin
{
	@Override
	protected String getPath() {	return "Green"; }
	
	@Override
	public int getAddNewItemTextColor() { return Color.rgb(14, 127, 38); }

	@Override
	public int getOddItemBgColor() { return Color.rgb(223, 242, 137); }

	@Override
	public int getEvenItemBgColor() { return Color.rgb(190, 211, 92); }

	@Override
	public int getBackgroundColor() { return Color.rgb(246, 251, 222); }

	@Override
	public int getOddQuantityAreaStrokeColor() { return Color.rgb(246, 123, 63); }

	@Override
	public int getEvenQuantityAreaStrokeColor() { return Color.rgb(239, 107, 42); }

	/**
	 * Fill and stroke share one value, so changing the stroke color here changes both.
	 */
	@Override
	public int getOddQuantityAreaFillColor() { return getOddQuantityAreaStrokeColor(); }

	@Override
	public int getEvenQuantityAreaFillColor() { return getEvenQuantityAreaStrokeColor(); }

	@Override
	public int getAddProductActionBarBgColor() { return getActionBarBackgroundColor(); }

	@Override
	public int getAddProductFieldBgColor() { return Color.rgb(191, 210, 46); }

	@Override
	public int getHintTextColor() { return Color.rgb(221, 232, 145); }

	/**
	 * Same value as getHeaderBackgroundColor but written separately, so changing one leaves the
	 * other as it is.
	 */
	@Override
	public int getHeaderFilterColor() { return Color.rgb(33, 167, 88); }
	
	/**
	 * Same value as getOddItemBgColor, again as its own literal.
	 */
	@Override
	public int getHeaderTextColor() { return Color.rgb(223, 242, 137); }
	
	@Override
	public int getItemTextColor() { return Color.rgb(15, 79, 55); }
	
	@Override
	public int getActionBarBackgroundColor() { return Color.rgb(12, 112, 82); }
	
	@Override
	public int getRestoreButtonColor() { return Color.rgb(238, 85, 9); }
	
	@Override
	public int getRestoreButtonPressedColor() { return Color.rgb(249, 129, 70); }
	
	@Override 
	public int getActionBarButtonColor() { return Color.rgb(223, 242, 137); }
	
	@Override 
	public int getGoToListArrowColor() { return getItemTextColor(); }
	
	@Override
	public int getItemsCountTextColor() { return Color.WHITE; }
	
	@Override
	public int getHeaderBackgroundColor() { return Color.rgb(33, 167, 88); }
}
