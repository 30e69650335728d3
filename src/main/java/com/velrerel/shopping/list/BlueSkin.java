/*
 * Blue palette for Skin: each getter returns an ARGB int from Color.rgb, which is fully opaque,
 * and getPath returns "Blue". Odd rows, the header filter and the header background share one
 * blue, and even rows match the action bar.
 */
package com.velrerel.shopping.list;

import android.graphics.Color;

class BlueSkin extends Skin
{

	@Override
	protected String getPath() 
	{
		return "Blue";
	}
	
	@Override
	public int getAddNewItemTextColor() {		
		return Color.rgb(25,117,221);
	}

	@Override
	public int getBackgroundColor() {		
		return Color.rgb(221, 242, 250);
	}

	@Override
	public int getOddItemBgColor() {		
		return Color.rgb(25,117,221);
	}

	@Override
	public int getEvenItemBgColor() {		
		return Color.rgb(43, 86, 163);
	}

	@Override
	public int getOddQuantityAreaStrokeColor() {		
		return Color.rgb(219, 147, 43);
	}

	@Override
	public int getEvenQuantityAreaStrokeColor() {		
		return Color.rgb(232, 136, 59);
	}

	@Override
	public int getAddProductActionBarBgColor() {		
		// Follows getActionBarBackgroundColor, so changing the action bar color changes this bar
		// too.
		return getActionBarBackgroundColor();
	}

	@Override
	public int getAddProductFieldBgColor() {
		return Color.rgb(78, 190, 255);
	}

	@Override
	public int getHintTextColor() {
		return Color.rgb(166, 222, 255);
	}

	@Override
	public int getHeaderFilterColor() {
		return Color.rgb(25,117,221);
	}

	@Override
	public int getActionBarBackgroundColor() {
		return Color.rgb(43, 86, 163);
	}

	@Override
	public int getRestoreButtonColor() {
		return Color.rgb(242, 138, 54);
	}

	@Override
	public int getRestoreButtonPressedColor() {
		return Color.rgb(245, 172, 112);
	}

	@Override
	public int getActionBarButtonColor() {
		return Color.rgb(232, 212, 45);
	}

	@Override
	public int getGoToListArrowColor() {		
		return Color.WHITE;
	}

	@Override
	public int getItemsCountTextColor() {		
		// Uses getItemTextColor, which this class does not override.
		return getItemTextColor();
	}

	@Override
	public int getHeaderBackgroundColor() {		
		return Color.rgb(25, 117, 221);
	}

}
