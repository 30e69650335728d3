/*
 * Supplies the colors, icons and drawables the UI draws with for one app theme. Subclasses provide
 * the abstract colors, and this base class gives shared defaults and derives some values from
 * them, such as the login button states and the header selector. The four icon and popup bitmaps
 * are loaded lazily from the shared "Skins/All" asset folder and cached in fields until dispose
 * recycles them; the next getter call then reloads the bitmap. CreateInstace turns an AppThemeType
 * into the matching concrete skin.
 */
package com.velrerel.shopping.list;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.StateSet;

public abstract class Skin {
	public abstract int getBackgroundColor();
	public abstract int getOddItemBgColor();
	public abstract int getEvenItemBgColor();
	public abstract int getHeaderFilterColor();
	public abstract int getItemsCountTextColor();
	public abstract int getOddQuantityAreaStrokeColor();
	public abstract int getEvenQuantityAreaStrokeColor();
	public abstract int getActionBarBackgroundColor();
	public abstract int getActionBarButtonColor();
	public abstract int getRestoreButtonColor();
	public abstract int getRestoreButtonPressedColor();
	public abstract int getHintTextColor();
	public abstract int getAddNewItemTextColor();
	public abstract int getAddProductActionBarBgColor();
	public abstract int getAddProductFieldBgColor();
	public abstract int getHeaderBackgroundColor();
	public abstract int getGoToListArrowColor();
	protected abstract String getPath();

	protected Skin() {}
		
	/**
	 * Default fill for both quantity areas is transparent, so only the stroke colors show unless a
	 * subclass overrides these.
	 */
	public int getOddQuantityAreaFillColor() { return Color.TRANSPARENT; };
	public int getEvenQuantityAreaFillColor() { return Color.TRANSPARENT; };
	
	public int getItemTextColor() { return Color.WHITE; };
	public int getProductTextColor() { return Color.WHITE; };
	
	public int getItemCompletedBgColor() { return Color.rgb(238, 225, 209); };
	public int getItemCompletedTextColor() { return Color.rgb(171, 125, 92); };

	public int getMovingToDeleteColor() { return Color.rgb(198, 41, 47); };
	public int getMovingToCheckColor() { return Color.rgb(60, 171, 53); };

	public int getSplashScreenTitleTextColor() { return Color.WHITE; };
	public int getHeaderTextColor()	{ return Color.WHITE; }
	public int getSelectionColor() { return Color.LTGRAY; }
	/**
	 * Derived by adding a constant to the ARGB int of getAddProductFieldBgColor, so it follows
	 * whatever field color the subclass returns; getActionBarPressedColor is built the same way.
	 */
	public int getHeaderSelectorColor()	{	return 0xC8000000 + getAddProductFieldBgColor(); }
	public int getPriceLayoutBackgroundColor()	{ return Color.argb(230, 60, 60, 60); }
	public int getActionBarPressedColor() { return 0x50000000 + getAddProductFieldBgColor(); }
	public int getCheckIconColor() { return Color.BLACK; };
	public int getDeleteItemIconColor() { return Color.RED; };
	public int getRestoreListTextColor()	{ return Color.WHITE; }
		
	protected Bitmap removeIcon;
	/**
	 * The bitmap is loaded once and kept until dispose. The context is used only on that first
	 * load, and later calls return the same Bitmap object.
	 */
	public Bitmap getRemoveIcon(Context context) {
		if (removeIcon == null) {
			removeIcon = Utils.getBitmapFromAssets(context, "Skins/All/listremoveicon.png");
		}
		return removeIcon;
	}
	
	protected Bitmap checkIcon;
	public Bitmap getCheckIcon(Context context) {
		if (checkIcon == null) {
			checkIcon = Utils.getBitmapFromAssets(context, "Skins/All/listbuyicon.png");
		}
		return checkIcon;
	}
	
	protected Bitmap goIntoListIcon;
	public Bitmap getGoIntoListIcon(Context context) {
		if (goIntoListIcon == null) {
			goIntoListIcon = Utils.getBitmapFromAssets(context, "Skins/All/gointolist.png");
		}
		return goIntoListIcon;
	}
	
	protected Bitmap productPopupBg;
	public Bitmap getProductPopupBg(Context context) {
		if (productPopupBg == null) {
			productPopupBg = Utils.getBitmapFromAssets(context, "Skins/All/productpopupbg.png");
		}
		return productPopupBg;
	}
	
	protected BitmapDrawable splashScreenBackground;
	/**
	 * The target density is taken from the display metrics so the asset bitmap scales to the
	 * screen. dispose does not touch this drawable, so it stays cached for the life of the Skin.
	 */
	public BitmapDrawable getSplashScreenBackground(Context context) {
		if (splashScreenBackground == null) {
			splashScreenBackground = new BitmapDrawable(context.getResources(), Utils.getBitmapFromAssets(context, "Skins/All/start.png"));
			splashScreenBackground.setTargetDensity(Utils.getDisplayMetrics(context));
		}
		return splashScreenBackground;
	}
	
	public int getUpdatedBadgeColor() {
		return Color.GREEN;
	}
	
	protected StateListDrawable loginButtonDrawable = null;
	/**
	 * The default state uses the odd-row color and the pressed state uses the even-row color, so
	 * the button follows the subclass palette. A StateListDrawable picks the first state that
	 * matches, so the pressed entry must be added before WILD_CARD; otherwise the wildcard would
	 * match every time.
	 */
	public Drawable getLoginButtonDrawable(Context context) {
		if (loginButtonDrawable == null) {
			float radius = 10f;
			
			GradientDrawable gdDefault = new GradientDrawable();
			gdDefault.setColor(getOddItemBgColor());
			gdDefault.setCornerRadius(radius);
			
			GradientDrawable gdPressed = new GradientDrawable();
			gdPressed.setColor(getEvenItemBgColor());
			gdPressed.setCornerRadius(radius);
			
			loginButtonDrawable = new StateListDrawable();
			loginButtonDrawable.addState(new int[] { android.R.attr.state_pressed }, gdPressed);
			loginButtonDrawable.addState(StateSet.WILD_CARD, gdDefault);
			
		}
		return loginButtonDrawable;
	}
	
	/**
	 * Each bitmap is recycled and its field is set to null, so the next getter reloads it instead
	 * of handing back a recycled bitmap. Any Bitmap a caller got earlier can no longer be drawn
	 * after this call.
	 */
	public void dispose() {
		if (checkIcon != null) {
			checkIcon.recycle();
			checkIcon = null;
		}
		
		if (removeIcon != null) {
			removeIcon.recycle();
			removeIcon = null;
		}
		
		if (goIntoListIcon != null) {
			goIntoListIcon.recycle();
			goIntoListIcon = null;
		}
		
		if (productPopupBg != null) {
			productPopupBg.recycle();
			productPopupBg = null;
		}
	}
	
	/**
	 * Codes are compared rather than instances. Any code not matched here falls through to
	 * OrangeSkin, and a null themeType throws a NullPointerException on getCode.
	 */
	public static Skin CreateInstace(AppThemeType themeType) {
		if (themeType.getCode() == AppThemeType.Orange.getCode()) {
			return new OrangeSkin();
		}
		else if (themeType.getCode() == AppThemeType.Green.getCode()) {
			return new GreenSkin();
		}
		else if (themeType.getCode() == AppThemeType.Blue.getCode()) {
			return new BlueSkin();
		}
		else if (themeType.getCode() == AppThemeType.Pink.getCode()) {
			return new PinkSkin();
		}
		else if (themeType.getCode() == AppThemeType.Dark.getCode()) {
			return new DarkSkin();
		}
		
		return new OrangeSkin();
	}

}
