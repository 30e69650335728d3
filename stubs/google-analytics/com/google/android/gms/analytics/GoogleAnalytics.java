// Stand-in for Google Analytics v4 (play-services-analytics is not served here): the trackers
// it makes drop the hits they are sent.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {
	private static GoogleAnalytics sInstance;

	public static synchronized GoogleAnalytics getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new GoogleAnalytics();
		}
		return sInstance;
	}

	/** Nothing is ever sent, dry run or not. */
	public void setDryRun(boolean dryRun) {
	}

	/**
	 * Ignores the ID, though the real tracker sends its hits under it.
	 */
	public Tracker newTracker(String trackingId) {
		return new Tracker();
	}

	public Tracker newTracker(int configResId) {
		return new Tracker();
	}
}
