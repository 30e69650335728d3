/*
 * Callback that receives both the new and the previous settings after a change.
 */
package com.velrerel.shopping.list;

interface SettingsChangedListener {
	void onSettingsChanged(AppSettings newSettings, AppSettings oldSettings);
}
