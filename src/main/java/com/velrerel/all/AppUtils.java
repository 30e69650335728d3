/*
 * Static helpers that read the app's version name from the package manager and build its store
 * listing URL from the package name.
 */
package com.velrerel.all;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

public class AppUtils {
	
	public static String getCurrentVersionName(Context _context){
		if (_context == null)
			return "";
		
		String strVer = "";
		PackageInfo pInfo;
		try {
			pInfo = _context.getPackageManager().getPackageInfo(
					_context.getPackageName(), 0);
			strVer = pInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {}
		
		return strVer;
	}
	
	public static Uri getAppUrl(Context _context)	{
		return Uri.parse("https://play.google.com/store/apps/details?id=" + _context.getPackageName());
	}
}
