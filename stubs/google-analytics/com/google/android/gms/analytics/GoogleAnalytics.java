// Stand-in for Google Analytics v4 (play-services-analytics is not served here): it keeps the
// trackers it makes, and they record the hits they are sent instead of sending them anywhere.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {
	private static GoogleAnalytics sInstance;
	private boolean mDryRun;

	public static synchronized GoogleAnalytics getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new GoogleAnalytics();
		}
		return sInstance;
	}

	public void setDryRun(boolean dryRun) {
		mDryRun = dryRun;
	}

	public Tracker newTracker(String trackingId) {
		return new Tracker(trackingId);
	}

	/** The configuration resource's id stands for its tracking id. */
	public Tracker newTracker(int configResId) {
		return new Tracker(String.valueOf(configResId));
	}
}
