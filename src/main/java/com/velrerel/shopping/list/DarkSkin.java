/*
 * Dark palette for the Skin getters. Each colour is a fixed Color.rgb value, which is always fully
 * opaque. A few getters return other getters' results, so related surfaces change together when
 * one colour is edited.
 */
package com.velrerel.shopping.list;

import android.graphics.Color;

/**
 * Dark skin colors. Grey rows on a near-black background, with light accents that keep text readable.
 */
class DarkSkin extends Skin
{
	@Override
	protected String getPath() { return "Dark"; }

	@Override
	public int getBackgroundColor() { return Color.rgb(30, 30, 32); }

	/**
	 * Odd rows (70,72,78) are lighter than even rows (52,54,60), so neighbouring rows stand apart.
	 */
	@Override
	public int getOddItemBgColor() { return Color.rgb(70, 72, 78); }

	@Override
	public int getEvenItemBgColor() { return Color.rgb(52, 54, 60); }

	/**
	 * Follows the header background, so changing getHeaderBackgroundColor recolours the filter as
	 * well.
	 */
	@Override
	public int getHeaderFilterColor() { return getHeaderBackgroundColor(); }

	/**
	 * getItemTextColor is not overridden here, so the count uses whatever colour Skin itself gives
	 * item text.
	 */
	@Override
	public int getItemsCountTextColor() { return getItemTextColor(); }

	/**
	 * The lighter stroke goes with the lighter odd row; the Orange and Pink skins do the opposite.
	 */
	@Override
	public int getOddQuantityAreaStrokeColor() { return Color.rgb(110, 110, 120); }

	@Override
	public int getEvenQuantityAreaStrokeColor() { return Color.rgb(90, 90, 100); }

	@Override
	public int getActionBarBackgroundColor() { return Color.rgb(18, 18, 20); }

	@Override
	public int getActionBarButtonColor() { return Color.rgb(240, 200, 70); }

	@Override
	public int getRestoreButtonColor() { return Color.rgb(240, 150, 50); }

	@Override
	public int getRestoreButtonPressedColor() { return Color.rgb(250, 185, 110); }

	@Override
	public int getHintTextColor() { return Color.rgb(140, 140, 150); }

	@Override
	public int getAddNewItemTextColor() { return Color.rgb(235, 160, 50); }

	/**
	 * Reuses the action bar background, so the add-product bar always matches the main bar.
	 */
	@Override
	public int getAddProductActionBarBgColor() { return getActionBarBackgroundColor(); }

	@Override
	public int getAddProductFieldBgColor() { return Color.rgb(90, 92, 100); }

	@Override
	public int getHeaderBackgroundColor() { return Color.rgb(45, 45, 50); }

	@Override
	public int getGoToListArrowColor() { return Color.WHITE; }
}
