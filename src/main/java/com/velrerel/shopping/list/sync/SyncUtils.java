/*
 * Static helpers for the sync and account screens. They turn Parse errors into user-facing
 * messages and validate user names, emails and passwords. They also reach the application's
 * SynchronizationManager to query its busy state or to take and release a sync lock.
 */
package com.velrerel.shopping.list.sync;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Patterns;

import com.velrerel.shopping.list.PreferencesHelper;
import com.velrerel.shopping.list.TotebagApplication;
import com.velrerel.shopping.list.pro.R;
import com.parse.ParseException;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SyncUtils {

	public static String getErrorMessage(Context context,ParseException ex) {		
		Resources resources = context.getResources();
		String message = "";
		// A null exception yields the generic registration error message.
		if (ex == null){
			message = resources.getString(R.string.register_user_activity_registration_error_message);
		} else {			
			switch (ex.getCode()){
			case ParseException.OBJECT_NOT_FOUND:
				message = resources.getString(R.string.register_user_activity_user_not_found);
				break;								
			case ParseException.EMAIL_TAKEN:
				message = resources.getString(R.string.register_user_activity_email_taken);
				break;
			case ParseException.EMAIL_NOT_FOUND:
				message = resources.getString(R.string.register_user_activity_email_not_found);
				break;
			case ParseException.USERNAME_TAKEN:
				message = resources.getString(R.string.register_user_activity_error_username_taken);
				break;
			case ParseException.CONNECTION_FAILED:
				message = resources.getString(R.string.internet_connection_failed);
				break;
			// Codes with no dedicated string fall back to the exception's own localized text.
			default:
				message = ex.getLocalizedMessage();
			}
		}		
		return message;
	}
	
	/**
	 * True only for a non-null, non-empty name made entirely of ASCII letters, digits and
	 * underscores: "ab_1" passes, while "a-b" and "" fail.
	 */
	public static boolean checkAlphaNumeric(String name) {
		boolean res = false;		
		if (!TextUtils.isEmpty(name)){
			Pattern pattern = Pattern.compile("^[a-zA-Z0-9_]*$");

			Matcher matcher = pattern.matcher(name);

			if (matcher.matches()) res = true;
		}		
		return res;
	}

	public static boolean isEmailValid(String email) {
		boolean res = false;		
		// Null or empty input returns false without running Android's email pattern.
		if (!TextUtils.isEmpty(email)) res = Patterns.EMAIL_ADDRESS.matcher(email).matches();		
		return res;
	}

	public static SynchronizationManager getSynchronizationManager(Context context){		
		// Requires the application object to be a TotebagApplication; the cast fails otherwise.
		TotebagApplication app = (TotebagApplication)context.getApplicationContext();
		return app.getSynchronizationManager();
	}
	
	public static boolean isLogined(Context context){	
		return PreferencesHelper.isLogined(context);
	}	
	
	public static boolean isBusy(Context context){		
		TotebagApplication app = (TotebagApplication)context.getApplicationContext();
		return app.getSynchronizationManager().isBusy();		
	}
	
	public static void lockSync(Context context){		
		TotebagApplication app = (TotebagApplication)context.getApplicationContext();
		SynchronizationManager manager = app.getSynchronizationManager();
		// Does nothing when the application has no manager.
		if (manager != null) manager.lockSync();
	}
	
	public static void unLockSync(Context context){		
		TotebagApplication app = (TotebagApplication)context.getApplicationContext();		
		SynchronizationManager manager = app.getSynchronizationManager();
		if (manager != null) manager.unLockSync();		
	}
	
	/**
	 * Accepts 4 to 20 characters, none of them whitespace: "abc" fails as too short, "abcd"
	 * passes, "ab cd" fails on the space.
	 */
	public static boolean checkPassword(String text) {
		boolean res = false;
		if (!TextUtils.isEmpty(text)){			
			Pattern pattern = Pattern.compile("\\A\\S{4,20}\\z", Pattern.UNICODE_CASE);
			Matcher matcher = pattern.matcher(text);
			if (matcher.matches()) res = true;
		}
		return res;		     	
	}
}
