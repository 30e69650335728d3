/*
 * Handles clicks on the ads-removal preference: reports the click through Utils.ga_SendEvent,
 * shows the upgrade prompt, and returns true so the click counts as handled.
 */
package com.velrerel.shopping.list;

import android.preference.Preference;

class AdsRemoveClickListener implements Preference.OnPreferenceClickListener{
	
	final PreferencesActivity activity;
	
	AdsRemoveClickListener(PreferencesActivity _activity) {
		activity = _activity;
	}
	
	@Override
	public boolean onPreferenceClick(Preference preference) {
		Utils.ga_SendEvent(activity, "Ads remove", "Click", "");
		
		Utils.showUpgradeToProVersion(activity, "Ads remove");
		
		return true;
	}
}
