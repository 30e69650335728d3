/*
 * Wraps SharedPreferences access for the ads flag, stored login credentials, the local database
 * version and sync progress, all kept in one private file named by SETTINGS. The show-price option
 * is the exception: it is read from the default shared preferences, where the settings screen
 * stores it. Every setter opens an editor and commits synchronously, and every getter supplies its
 * own default when a key is missing.
 */
package com.velrerel.shopping.list;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import com.velrerel.shopping.list.pro.R;
import com.velrerel.shopping.list.sync.LogInInfo;

import java.util.Calendar;

public class PreferencesHelper {

	/**
	 * Despite its value, this file holds every key below, not only the ads flag.
	 */
	private final static String SETTINGS = "ads_settings";
	private final static String TAG_DISABLED_ADS = "disabledADS";
	
	private final static String TAG_REG_Login= "RegLogin";
	private final static String TAG_REG_Password = "RegPassword";
	private final static String TAG_REG_Email = "RegEmail";
	private final static String TAG_LOGIN = "IsLogined";
	private final static String TAG_DATABASE_VERSION = "databaseVersion";
	private final static String TAG_CURRENT_SYNC_TIME = "CurrentSyncTime";
	private final static String TAG_SYNC_REVISION= "SyncRevision";
	
	
	/**
	 * Returns true without reading the stored flag that removeAds writes.
	 */
	public static boolean isAdsDisabled(Context context) {
		return true;
	}

	public static void removeAds(Context context){
		
		SharedPreferences settings = context.getSharedPreferences(SETTINGS, Context.MODE_PRIVATE);
		
		// Write new preferences
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(TAG_DISABLED_ADS, true);
		editor.commit();
	}
	
	/**
	 * Synchronized on the class, so concurrent calls to this method run one at a time; the email
	 * key is not written here, though logOut clears it.
	 */
	public synchronized static void saveLogInInfo(Context context, LogInInfo logInInfo)
	{
		SharedPreferences settings = context.getSharedPreferences(SETTINGS, Context.MODE_PRIVATE);
		
		// Write new preferences
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(TAG_REG_Login, logInInfo.getName());
		editor.putString(TAG_REG_Password, logInInfo.getPassword());
		editor.putBoolean(TAG_LOGIN, true);
		
		editor.commit();
	}
	
	/**
	 * Missing values come back as empty strings, so callers always get a filled LogInInfo even
	 * before any login.
	 */
	public static LogInInfo getLogInInfo(Context context)
	{
		SharedPreferences settings = context.getSharedPreferences(SETTINGS, Context.MODE_PRIVATE);
		
		LogInInfo logInInfo = new LogInInfo();
		logInInfo.setName( settings.getString(TAG_REG_Login, "") );
		logInInfo.setPassword( settings.getString(TAG_REG_Password, "") );
		
		return logInInfo;
	}
	
	/**
	 * Removes all login keys in one commit, so isLogined falls back to false and getLogInInfo
	 * falls back to empty strings.
	 */
	public static void logOut(Context context)
	{
		SharedPreferences settings = context.getSharedPreferences(SETTINGS, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.remove(TAG_REG_Login);
		editor.remove(TAG_REG_Password);
		editor.remove(TAG_REG_Email);
		editor.remove(TAG_LOGIN);
		
		editor.commit();
	}
	
	public static boolean isLogined(Context context)
	{
		SharedPreferences settings = context.getSharedPreferences(SETTINGS, Context.MODE_PRIVATE);
		return settings.getBoolean(TAG_LOGIN, false);
	}
	
	/**
	 * -1 means no version has been stored yet.
	 */
	public static int getDatabaseVersion(Context context)
	{
		SharedPreferences settings = context.getSharedPreferences(SETTINGS, Context.MODE_PRIVATE);
		return settings.getInt(TAG_DATABASE_VERSION, -1);
	}
	
	public static void setDatabaseVersion(Context context, int value)
	{
		SharedPreferences settings = context.getSharedPreferences(SETTINGS, Context.MODE_PRIVATE);
		
		// Write new preferences
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(TAG_DATABASE_VERSION, value);
		
		editor.commit();
		
	}
	
	public static void setCurrentSyncTime(Context context, long date)
	{
		SharedPreferences settings = context.getSharedPreferences(SETTINGS, Context.MODE_PRIVATE);
		
		// Write new preferences
		SharedPreferences.Editor editor = settings.edit();
		editor.putLong(TAG_CURRENT_SYNC_TIME, date);
		
		editor.commit();
	}
	
	/**
	 * A stored 0 or a missing value is replaced by a fixed calendar date, set below in the device
	 * time zone; because the Calendar was cleared, that fallback has zero hours, minutes, seconds
	 * and milliseconds. Any other value passes through the Calendar unchanged.
	 */
	public static long getCurrentSyncTime(Context context)
	{
		SharedPreferences settings = context.getSharedPreferences(SETTINGS, Context.MODE_PRIVATE);
		
		long lTime = settings.getLong(TAG_CURRENT_SYNC_TIME, 0);
		Calendar cal = Calendar.getInstance();
		cal.clear();
		
		if(lTime == 0)
		{
			cal.set(2000, 0, 1);
		} else {
			cal.setTimeInMillis(lTime);
		}
		
		return cal.getTimeInMillis();
	}
	
	/**
	 * Defaults to 0 until a revision has been stored.
	 */
	public static int getCurrentSyncRevision(Context context)
	{
		SharedPreferences settings = context.getSharedPreferences(SETTINGS, Context.MODE_PRIVATE);
		return settings.getInt(TAG_SYNC_REVISION, 0);
	}
	
	public static void setCurrentSyncRevision(Context context, int value)
	{
		SharedPreferences settings = context.getSharedPreferences(SETTINGS, Context.MODE_PRIVATE);
		
		// Write new preferences
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(TAG_SYNC_REVISION, value);
		editor.commit();
	}
	
	/**
	 * Reads the show-price switch, which defaults to on, and maps it straight to a visibility:
	 * true gives VISIBLE, false gives GONE, so a hidden price takes no space.
	 */
	public static int getShowPriceVisibility(Context context)
	{
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		String key = context.getString(R.string.pref_show_price_key);
		
		return settings.getBoolean(key, true) ? View.VISIBLE : View.GONE;
		
	}
}
