/*
 * Orange palette for the Skin getters, each a fixed opaque Color.rgb value. The header filter, the
 * item count and the add-product bar take other getters' colours, so surfaces that match stay
 * matched.
 */
package com.velrerel.shopping.list;

import android.graphics.Color;

/**
 * Orange skin colors, the default theme. Rows alternate between two oranges under a brown header and action bar.
 */
class OrangeSkin extends Skin
{
	@Override
	protected String getPath() { return "Orange"; }

	@Override
	public int getBackgroundColor() { return Color.rgb(253, 243, 228); }

	/**
	 * Odd rows (242,140,40) are lighter than even rows (222,110,20).
	 */
	@Override
	public int getOddItemBgColor() { return Color.rgb(242, 140, 40); }

	@Override
	public int getEvenItemBgColor() { return Color.rgb(222, 110, 20); }

	/**
	 * Follows the header background, so one edit there recolours both.
	 */
	@Override
	public int getHeaderFilterColor() { return getHeaderBackgroundColor(); }

	/**
	 * getItemTextColor is not overridden here, so the count uses the base Skin item text colour.
	 */
	@Override
	public int getItemsCountTextColor() { return getItemTextColor(); }

	/**
	 * Unlike the Dark skin, the odd row has the darker stroke here: 120,60,20 against 150,80,30.
	 */
	@Override
	public int getOddQuantityAreaStrokeColor() { return Color.rgb(120, 60, 20); }

	@Override
	public int getEvenQuantityAreaStrokeColor() { return Color.rgb(150, 80, 30); }

	@Override
	public int getActionBarBackgroundColor() { return Color.rgb(150, 75, 25); }

	@Override
	public int getActionBarButtonColor() { return Color.rgb(255, 220, 120); }

	/**
	 * A blue restore button set against the orange rows; the pressed state is a lighter blue.
	 */
	@Override
	public int getRestoreButtonColor() { return Color.rgb(60, 150, 200); }

	@Override
	public int getRestoreButtonPressedColor() { return Color.rgb(110, 180, 220); }

	@Override
	public int getHintTextColor() { return Color.rgb(255, 210, 160); }

	@Override
	public int getAddNewItemTextColor() { return Color.rgb(200, 90, 10); }

	/**
	 * Reuses the action bar background, so the two bars always match.
	 */
	@Override
	public int getAddProductActionBarBgColor() { return getActionBarBackgroundColor(); }

	@Override
	public int getAddProductFieldBgColor() { return Color.rgb(245, 160, 80); }

	@Override
	public int getHeaderBackgroundColor() { return Color.rgb(230, 120, 30); }

	@Override
	public int getGoToListArrowColor() { return Color.WHITE; }
}
