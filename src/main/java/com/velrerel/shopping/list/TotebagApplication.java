/*
 * Process-wide application object that owns the database adapter, the current AppSettings, the
 * synchronization manager and the analytics trackers. onCreate opens the database first, because
 * building settings from the default SharedPreferences reads cultures, measure systems and
 * currencies from it, and only then starts synchronization and an automatic login. Later edits to
 * the culture, measure system, theme or currency preferences rebuild AppSettings, reapply the
 * locale and notify SettingsChangedListeners. It is the synchronization manager's listener, and it
 * forwards each callback to the listeners registered with it. Static accessors expose the single
 * instance once onCreate has run.
 */
package com.velrerel.shopping.list;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.velrerel.shopping.list.DataBase.Culture;
import com.velrerel.shopping.list.DataBase.Currency;
import com.velrerel.shopping.list.DataBase.DBAdapter;
import com.velrerel.shopping.list.DataBase.Element;
import com.velrerel.shopping.list.DataBase.MeasureSystem;
import com.velrerel.shopping.list.DataBase.UserList;
import com.velrerel.shopping.list.pro.R;
import com.velrerel.shopping.list.sync.ISynchronizationListener;
import com.velrerel.shopping.list.sync.LogInInfo;
import com.velrerel.shopping.list.sync.RegistrationInfo;
import com.velrerel.shopping.list.sync.SyncUpdateType;
import com.velrerel.shopping.list.sync.SynchronizationManager;
import com.velrerel.shopping.list.sync.UpdateSyncData;
import com.parse.ParseException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class TotebagApplication extends Application implements 
SharedPreferences.OnSharedPreferenceChangeListener,
ISynchronizationListener {
	private DBAdapter mDBAdapter;
	private ArrayList<SettingsChangedListener> listeners;
	
	private AppSettings mSettings;
	private Locale mSystemLocale;
	private ArrayList<Preference.OnPreferenceClickListener> preferenceClickListeners;
	private ArrayList<ISynchronizationListener> synchronizationListeners;
	private SynchronizationManager mSynchronizationManager;
	private IAdsProvider mAdsProvider;
	private Content mContent;
	/**
	 * Holds one Tracker per name, filled in lazily by getAnalyticTracker.
	 */
	private HashMap<AnalyticTrackerName, Tracker> mAnalyticTrackers = new HashMap<AnalyticTrackerName, Tracker>();
	

	@Override
	public void onCreate() {
		super.onCreate();
		
		// Set first so that getInstance and getContext work for any code reached during the rest
		// of startup.
		mInstance = this;

		// Captured before any setCurrentAppLocale call changes the configuration, so
		// default-culture lookups later still see the device language.
		mSystemLocale = getResources().getConfiguration().locale;

		listeners = new ArrayList<SettingsChangedListener>();
		preferenceClickListeners = new ArrayList<Preference.OnPreferenceClickListener>();
		synchronizationListeners = new ArrayList<ISynchronizationListener>();
		
		openDBAdapter(this);
		
		SharedPreferences settings = getPreferences();
		if (settings != null) {
			settings.registerOnSharedPreferenceChangeListener(this);
			updateAppSettings(settings);
		}
		
		// The application passes itself as the listener, so every synchronization callback reaches
		// the fan-out methods below.
		mSynchronizationManager = new SynchronizationManager(this, mDBAdapter, this);
		mSynchronizationManager.initialize();
		
		// Only when not already logged in, and tryLogin does nothing unless credentials were saved
		// earlier.
		if (!PreferencesHelper.isLogined(this)) {
			tryLogin();
		}
		
		GoogleAnalytics.getInstance(this).setDryRun(false);
	}
	
	private void tryLogin() {
		LogInInfo logInInfo = PreferencesHelper.getLogInInfo(this);
		if (!logInInfo.isEmpty()) {
			mSynchronizationManager.sync(logInInfo.getName(), logInInfo.getPassword());
		}
	}
	
	private SharedPreferences getPreferences() {
		return PreferenceManager.getDefaultSharedPreferences(this);
	}
	
	/**
	 * Maps a culture name to a fixed language and country locale; for example "ru" gives ru_RU.
	 * Any other name returns null, and setCurrentAppLocale then leaves the configuration
	 * unchanged.
	 */
	private Locale createLocale(Culture culture) {
		return 
				(culture.getName().compareTo("en") == 0) ? new Locale("en", "US") :
				(culture.getName().compareTo("ru") == 0) ? new Locale("ru", "RU")  : 
				(culture.getName().compareTo("es") == 0) ? new Locale("es", "ES")  : 
				(culture.getName().compareTo("ja") == 0) ? new Locale("ja", "JA")  : 
				(culture.getName().compareTo("it") == 0) ? new Locale("it", "IT")  : 
				(culture.getName().compareTo("de") == 0) ? new Locale("de", "DE")  : 
				(culture.getName().compareTo("fr") == 0) ? new Locale("fr", "FR")  : 
				(culture.getName().compareTo("pt") == 0) ? new Locale("pt", "PT")  : null;
	}
	
	private void setCurrentAppLocale(Culture culture) {
		Locale locale = createLocale(culture);
		
		if (locale != null) {
			// Both the default Locale and the resources configuration are updated, so formatting
			// and resource string lookups use the chosen language.
			Locale.setDefault(locale);
			
			DisplayMetrics dm = getResources().getDisplayMetrics();
			Configuration conf = getResources().getConfiguration();
			conf.locale = locale;
			getResources().updateConfiguration(conf, dm);
		}
	}
	
	private void updateAppSettings(SharedPreferences settings) {
		final String unknownValue = "unknown";
		// The "unknown" sentinel only comes back when CultureID was never stored, i.e. on first
		// run. Defaults are then written: -1 for culture and measure system, which means "choose
		// automatically", and the Orange theme.
		String value = settings.getString("CultureID", unknownValue);
		if (value.compareTo(unknownValue) == 0) {
			SharedPreferences.Editor prefEditor = settings.edit();
			prefEditor.putString("CultureID", "-1");
			prefEditor.putString("MeasureSystemID", "-1");
			prefEditor.putString("ThemeType", AppThemeType.Orange.getCodeAsString());
			prefEditor.commit();
		}
		
		// Stored values are parsed as numbers, so a non-numeric value in any of these keys throws
		// NumberFormatException.
		long cultureID = Long.parseLong(settings.getString("CultureID", "-1"));
		long measureSystemID = Long.parseLong(settings.getString("MeasureSystemID", "-1"));
		int themeTypeCode = Integer.parseInt(settings.getString("ThemeType", AppThemeType.Orange.getCodeAsString()));
		
		// A negative id or an id not found in the database falls back to the culture for the
		// system language. The locale is reapplied only if the resources language differs from the
		// system one. For example, with a German device currently showing French, it returns to
		// de_DE.
		Culture culture = (cultureID < 0) ? null : mDBAdapter.getCulture(cultureID);
		if (culture == null) {
			culture = getDefaultCulture(mSystemLocale.getLanguage());
			
			if (mSystemLocale.getLanguage().compareTo(getResources().getConfiguration().locale.getLanguage()) != 0)
			{
				setCurrentAppLocale(culture);
			}
		}
		else {
			setCurrentAppLocale(culture);
		}
		
		MeasureSystem measureSystem = (measureSystemID < 0) ? null : mDBAdapter.getMeasureSystem(measureSystemID);
		if (measureSystem == null) {
			// Without a stored choice, English gets the imperial system and every other culture
			// gets metric.
			measureSystem = getDefaultMeasureSystem(culture);
		}

		final String defCurrencyId = "-1";
		long currencyId = Long.parseLong(settings.getString(getString(R.string.pref_currency_button_key), defCurrencyId));
		Currency currency = mDBAdapter.getCurrency(currencyId);
		
		// The old settings are kept so listeners get both the new and the previous values. The old
		// skin is disposed only after every listener has run, so its bitmaps are still usable
		// during the callbacks.
		AppSettings oldSettings = mSettings;
		mSettings = new AppSettings(culture, measureSystem, AppThemeType.getFromCode(themeTypeCode), currency);
		
		// Records the chosen culture and measure system in the database as well as in memory.
		mDBAdapter.updateCurrentCulture(mSettings.getCultureID());
		mDBAdapter.updateCurrentMeasureSystem(mSettings.getMeasureSystemID());
		
		for (SettingsChangedListener listener : listeners) {
			listener.onSettingsChanged(mSettings, oldSettings);
		}
		
		if (oldSettings != null) {
			oldSettings.getSkin().dispose();
		}
	}
	
	/**
	 * Looks the culture up by language name and falls back to English when the database has no
	 * match.
	 */
	private Culture getDefaultCulture(String cultureName) {
		Culture culture = mDBAdapter.getCulture(cultureName);
		if (culture == null) {
			culture = mDBAdapter.getCulture(DBAdapter.CULTURE_ID_EN);
		}
		
		return culture;
	}
	
	private MeasureSystem getDefaultMeasureSystem(Culture culture) {
		return culture.getID() == DBAdapter.CULTURE_ID_EN ? mDBAdapter.getMeasureSystem(DBAdapter.MEASURE_SYSTEM_ID_IMPERIAL) : mDBAdapter.getMeasureSystem(DBAdapter.MEASURE_SYSTEM_ID_METRIC);
	}
	
	public AppSettings getSettings() {
		return mSettings;
	}
	
	/**
	 * Reopens the adapter on demand if closeDBAdapter was called earlier.
	 */
	public DBAdapter getDBAdapter() {
		if (mDBAdapter == null) {
			openDBAdapter(this);
		}
		
		return mDBAdapter;
	}
	
	public void closeDBAdapter() {		
		if (mDBAdapter != null) {
			mDBAdapter.close();
			mDBAdapter = null;
		}
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// Only these four keys rebuild the settings; changes to any other preference are ignored.
		if (key.compareTo("CultureID") == 0 ||
		    key.compareTo("MeasureSystemID") == 0 ||
		    key.compareTo("ThemeType") == 0 ||
			key.compareTo(getString(R.string.pref_currency_button_key)) == 0)
		{
			updateAppSettings(sharedPreferences);
		}
	}
	
    void openDBAdapter(Context _context) {
    	// Any open adapter is closed first, so only one connection is held at a time.
    	closeDBAdapter();
        
    	mDBAdapter = new DBAdapter(_context, DBAdapter.DATABASE_NAME);
        mDBAdapter.open();
    }
	
    public void addSettingsChangedListener(SettingsChangedListener listener) {
    	// Duplicate registrations are ignored. Listeners are notified in the order they were
    	// added.
    	if (!listeners.contains(listener)) {
    		listeners.add(listener);
    	}
    }
    
    public void removeSettingsChangedListener(SettingsChangedListener listener) {
    	if (listeners.contains(listener)) {
    		listeners.remove(listener);
    	}
    }
    
    /**
     * Fans the click out to every registered listener and ignores the boolean each one returns.
     */
    public void notifyOnPreferenceClick(Preference preference) {
    	for (Preference.OnPreferenceClickListener listener : preferenceClickListeners) {
    		listener.onPreferenceClick(preference);
    	}
    }
    
    public void registerPreferenceButtonClickListener(Preference.OnPreferenceClickListener listener) {
    	if (!preferenceClickListeners.contains(listener)) {
    		preferenceClickListeners.add(listener);
    	}
    }

    public void unRegisterPreferenceButtonClickListener(Preference.OnPreferenceClickListener listener) {
    	if (preferenceClickListeners.contains(listener)) {
    		preferenceClickListeners.remove(listener);
    	}
    }
    
    public void registerSynchronizationListener(ISynchronizationListener listener) {
    	if (!synchronizationListeners.contains(listener)) {
    		synchronizationListeners.add(listener);
    	}
    }
    
    public void unRegisterSynchronizationListener(ISynchronizationListener listener) {
    	if (synchronizationListeners.contains(listener)) {
    		synchronizationListeners.remove(listener);
    	}
    }
    
    public SynchronizationManager getSynchronizationManager() {
    	return mSynchronizationManager;
    }

	@Override
	public void onRegisterUserAnswer(boolean result, RegistrationInfo regInfo, ParseException ex) {
		for (ISynchronizationListener listener : synchronizationListeners) {
			listener.onRegisterUserAnswer(result, regInfo, ex);
		}
	}

	@Override
	public void onLogInAnswer(boolean result, LogInInfo logInInfo, ParseException ex) {
		// Credentials are saved only on success, and before any listener runs, so a later startup
		// can log in with them automatically.
		if (result) {
			PreferencesHelper.saveLogInInfo(this, logInInfo);
		}
		
		for (ISynchronizationListener listener : synchronizationListeners) {
			listener.onLogInAnswer(result, logInInfo, ex);
		}
	}

	@Override
	public void onSyncCompleted(List<UserList> updatedLists, List<Element> updatedElements) {
		for (ISynchronizationListener listener : synchronizationListeners) {
			listener.onSyncCompleted(updatedLists, updatedElements);
		}
	}	
	
    private static TotebagApplication mInstance;
    
    /**
     * Returns null until onCreate has run; getContext and getAppPackageName would then throw a
     * NullPointerException.
     */
    public static TotebagApplication getInstance() {
    	return mInstance;
    }
    
    public static Context getContext() {
        return mInstance.getApplicationContext();
    }
    
    public static String getAppPackageName() {
    	return getContext().getPackageName();
    }

    /**
     * Only one provider is kept, so each registration replaces the previous one.
     */
    public void registerAdsProvider(IAdsProvider adsProvider) {
    	mAdsProvider = adsProvider;
    }
    
    public IAdsProvider getAdsProvider() {
    	return mAdsProvider;
    }

	@Override
	public void onUpdateServerID(SyncUpdateType type, List<UpdateSyncData> IdArray) {
		for (ISynchronizationListener listener : synchronizationListeners) {
    		listener.onUpdateServerID(type, IdArray);
    	}
	}

	@Override
	public void onLogOut() {
		for (ISynchronizationListener listener : synchronizationListeners) {
    		listener.onLogOut();
    	}
	}
	

	public void registerContent(Content content) {
		mContent = content;
	}
	
	public Content getContent() {
		return mContent;
	}
	
	/**
	 * Gets the {@link Tracker} for the given name, creating it on first use.
	 * @return tracker
	 */
	synchronized public Tracker getAnalyticTracker(AnalyticTrackerName appTracker) {
		// The method is synchronized, so concurrent callers still get a single Tracker per name.
		// APP_TRACKER is created from a property id, GLOBAL_TRACKER from its XML config, and any
		// other name uses the ecommerce XML config.
		if (!mAnalyticTrackers.containsKey(appTracker)) {

			GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
			Tracker tracker = null;
			if (appTracker == AnalyticTrackerName.APP_TRACKER) {
				tracker = analytics.newTracker("UA-XXXXXXXX-X");
			}
			else if (appTracker == AnalyticTrackerName.GLOBAL_TRACKER) {
				tracker = analytics.newTracker(R.xml.global_tracker);
			}
			else {
				tracker = analytics.newTracker(R.xml.ecommerce_tracker);
			}

			mAnalyticTrackers.put(appTracker, tracker);
		}
		return mAnalyticTrackers.get(appTracker);
	}
}
