/*
 * Pink palette for the Skin getters, each a fixed opaque Color.rgb value. The header filter, the
 * item count and the add-product bar are delegated to other getters so they follow those colours.
 */
package com.velrerel.shopping.list;

import android.graphics.Color;

/**
 * Pink skin colors. Rows alternate between two pinks under a deep rose header and action bar.
 */
class PinkSkin extends Skin
{
	@Override
	protected String getPath() { return "Pink"; }

	@Override
	public int getBackgroundColor() { return Color.rgb(252, 236, 243); }

	/**
	 * Odd rows (236,112,160) are lighter than even rows (212,80,134).
	 */
	@Override
	public int getOddItemBgColor() { return Color.rgb(236, 112, 160); }

	@Override
	public int getEvenItemBgColor() { return Color.rgb(212, 80, 134); }

	/**
	 * Follows the header background, so one edit there recolours both.
	 */
	@Override
	public int getHeaderFilterColor() { return getHeaderBackgroundColor(); }

	@Override
	public int getItemsCountTextColor() { return getItemTextColor(); }

	/**
	 * As in the Orange skin, the odd row has the darker stroke: 140,40,90 against 160,60,110.
	 */
	@Override
	public int getOddQuantityAreaStrokeColor() { return Color.rgb(140, 40, 90); }

	@Override
	public int getEvenQuantityAreaStrokeColor() { return Color.rgb(160, 60, 110); }

	@Override
	public int getActionBarBackgroundColor() { return Color.rgb(150, 45, 95); }

	@Override
	public int getActionBarButtonColor() { return Color.rgb(255, 235, 130); }

	/**
	 * The restore button is green against the pink rows; the pressed state is a lighter green.
	 */
	@Override
	public int getRestoreButtonColor() { return Color.rgb(90, 170, 120); }

	@Override
	public int getRestoreButtonPressedColor() { return Color.rgb(140, 200, 160); }

	@Override
	public int getHintTextColor() { return Color.rgb(255, 200, 222); }

	@Override
	public int getAddNewItemTextColor() { return Color.rgb(190, 50, 110); }

	/**
	 * Reuses the action bar background, so the two bars always match.
	 */
	@Override
	public int getAddProductActionBarBgColor() { return getActionBarBackgroundColor(); }

	@Override
	public int getAddProductFieldBgColor() { return Color.rgb(244, 150, 188); }

	@Override
	public int getHeaderBackgroundColor() { return Color.rgb(214, 70, 130); }

	@Override
	public int getGoToListArrowColor() { return Color.WHITE; }
}
