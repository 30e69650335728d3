/*
 * Read-only snapshot of display settings built from a culture, measure system, theme type and
 * currency. Only their ids and strings are kept, so later changes to those objects do not reach
 * it.
 */
package com.velrerel.shopping.list;

import com.velrerel.shopping.list.DataBase.Culture;
import com.velrerel.shopping.list.DataBase.Currency;
import com.velrerel.shopping.list.DataBase.MeasureSystem;

class AppSettings {
	
	private long mCultureID;
	private String mCultureName;
	private long mMeasureSystemID;
	private AppThemeType mThemeType;
	private Skin mSkin;
	private String mCurrencySymbol;
	private String mCurrencyFormat;
	
	public AppSettings(Culture _culture, MeasureSystem _measureSystem, AppThemeType _appThemeType, Currency _currency){
		mCultureID = _culture.getID();
		mCultureName = _culture.getName();
		mMeasureSystemID = _measureSystem.getID();
		mThemeType = _appThemeType;
		// The skin is created once here, so getSkin returns the same instance for the lifetime of
		// these settings.
		mSkin = Skin.CreateInstace(_appThemeType);
		mCurrencySymbol = _currency.getSymbol();
		mCurrencyFormat = _currency.getFormat();
	}
	
	public long getCultureID(){
		return mCultureID;
	}

	public String getCultureName() {
		return mCultureName;
	}
	
	public long getMeasureSystemID(){
		return mMeasureSystemID;
	}

	public AppThemeType getThemeType() {
		return mThemeType;
	}

	public Skin getSkin() {
		return mSkin;
	}
	
	public String getCurrencySymbol(){
		return mCurrencySymbol;
	}
	
	public String getCurrencyFormat(){
		return mCurrencyFormat;
	}
}
