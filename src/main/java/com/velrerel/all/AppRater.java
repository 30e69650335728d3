/*
 * Decides whether to ask the user to rate the app. Install time, launch count and an opt-out flag
 * live in a private SharedPreferences file and are mirrored in the fields of the single INSTANCE.
 * onAppLaunch must run first: it updates the stored values and loads them into the fields that
 * shouldShowRateDialog reads. Until then the fields hold defaults that never show the dialog. Each
 * dialog button, and cancelling the dialog, either clears the counters so the wait starts over or
 * sets the opt-out flag.
 */
package com.velrerel.all;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;

import com.velrerel.shopping.list.Utils;
import com.velrerel.shopping.list.pro.R;

import java.util.Date;

// Shows a rate dialog after enough launches or days since install.
// 'Rate later' resets the counters, 'Rate now' and 'Rate never' stop the dialog.
public class AppRater {
	/**
	 * After LAUNCH_TIMES launches the dialog may be shown.
	 */
	public static final int LAUNCH_TIMES = 5;

	/**
	 * After INSTALL_DAYS days since install the dialog may be shown.
	 */
	public static final int INSTALL_DAYS = 7;

	private static final String PREF_NAME = "AppRater";
	private static final String KEY_INSTALL_DATE = "rate_install_date";
	private static final String KEY_LAUNCH_TIMES = "rate_launch_times";
	private static final String KEY_RATE_OUT = "rate_out";

	public static final AppRater INSTANCE = new AppRater();

	/**
	 * Cached copies of the stored values, refreshed by onAppLaunch and reset by
	 * clearRatePreferences and setRateOutInternal; their defaults (now, 0, false) make
	 * shouldShowRateDialog return false.
	 */
	private Date installDate = new Date();
	private int launchTimes = 0;
	private boolean rateOut = false;

	private AppRater() {
		super();
	}

	private boolean shouldShowRateDialog(Context context) {

		boolean result = false;

		// Opting out overrides both thresholds; either threshold alone is enough, but each path
		// also requires an active network.
		if (!rateOut) {
			if (launchTimes >= LAUNCH_TIMES) {
				result = isInternetConnected(context);
			} else {
				int millisecondsInDay = 24 * 60 * 60 * 1000;

				// With INSTALL_DAYS = 7 this is 7 × 86,400,000 = 604,800,000 ms, so an install
				// time stored a week or more ago passes.
				long threshold = INSTALL_DAYS * millisecondsInDay;
				if (new Date().getTime() - installDate.getTime() >= threshold) {
					result = isInternetConnected(context);
				}

			}
		}

		return result;
	}

	private void showRateDialog(final Context context) {

		Utils.ga_SendEvent(context, "Rate dialog", "Show", "");

		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		builder.setTitle(R.string.app_rater_dialog_title);
		builder.setMessage(R.string.app_rater_dialog_message);

		builder.setPositiveButton(R.string.app_rater_dialog_positive_button,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {						
						Utils.ga_SendEvent(context, "Rate dialog", "Rate now", "");

						rateApp(context);

						// Stored and cached, so the dialog stops on later launches and for the
						// rest of this session.
						setRateOutInternal(context, true);
					}
				});

		builder.setNeutralButton(R.string.app_rater_dialog_neutral_button,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Utils.ga_SendEvent(context, "Rate dialog", "Rate later", "");

						clearRatePreferences(context);
					}
				});

		builder.setNegativeButton(R.string.app_rater_dialog_negative_button,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Utils.ga_SendEvent(context, "Rate dialog", "Rate never", "");

						setRateOutInternal(context, true);
					}
				});

		// Cancelling the dialog, for example with the back key, counts as 'later' and restarts the
		// wait.
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				clearRatePreferences(context);
			}
		});

		builder.create().show();

	}

	/**
	 * With both keys removed, the next onAppLaunch stores a fresh install time and counts from 1;
	 * the fields are reset too, so a second check this session stays false.
	 */
	private void clearRatePreferences(Context context) {

		SharedPreferences sharedPref = context.getSharedPreferences(PREF_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.remove(KEY_INSTALL_DATE);
		editor.remove(KEY_LAUNCH_TIMES);
		editor.commit();

		installDate = new Date();
		launchTimes = 0;
	}

	private void setRateOutInternal(Context context, boolean rate_Out) {
		setRateOut(context, rate_Out);
		rateOut = rate_Out;
	}

	private boolean isInternetConnected(Context context) {
		boolean result = false;
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

			// A null active network means no connection; any exception, such as a missing service,
			// is treated as offline.
			result = cm.getActiveNetworkInfo() != null;

		} catch (Exception ignore) {

		}

		return result;
	}

	public void onAppLaunch(Context context) {
		SharedPreferences sharedPref = context.getSharedPreferences(PREF_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPref.edit();

		long luInstallDate = sharedPref.getLong(KEY_INSTALL_DATE, 0);
		// 0 is the default for a missing key, so the install time is written only on the first
		// launch after install or after a reset.
		if (luInstallDate == 0) {
			editor.putLong(KEY_INSTALL_DATE, new Date().getTime());
		}

		int reentries = sharedPref.getInt(KEY_LAUNCH_TIMES, 0);
		// Example: after the fifth launch the stored count is 5, which meets LAUNCH_TIMES.
		reentries++;
		editor.putInt(KEY_LAUNCH_TIMES, reentries);
		editor.commit();

		// Refresh values
		installDate = new Date(sharedPref.getLong(KEY_INSTALL_DATE, 0));
		launchTimes = sharedPref.getInt(KEY_LAUNCH_TIMES, 0);
		rateOut = sharedPref.getBoolean(KEY_RATE_OUT, false);
	}

	public void showRateDialogIfNeeded(Context context) {
		if (shouldShowRateDialog(context)) {
			showRateDialog(context);
		}
	}

	public static void rateApp(Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW, AppUtils.getAppUrl(context));
		context.startActivity(intent);
	}

	/**
	 * Persists only; the cached flag in INSTANCE changes on the next onAppLaunch.
	 */
	public static void setRateOut(Context context, boolean rate_Out) {
			SharedPreferences sharedPref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPref.edit();
			editor.putBoolean(KEY_RATE_OUT, rate_Out);
			editor.commit();
	}
}
