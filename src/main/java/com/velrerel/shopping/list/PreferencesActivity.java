/*
 * Builds the settings screen from an XML preference resource, then fills the language,
 * measurement, theme and currency lists at runtime and colours the header and background from the
 * current skin. onCreate runs updatePreferenses once and registers the activity as a settings
 * listener, and onDestroy removes it. When settings change, a language switch re-labels the screen
 * and rebuilds the lists whose labels are localized. A theme switch discards the whole preference
 * screen and rebuilds it. Entering and leaving the screen play matched slide transitions.
 */
package com.velrerel.shopping.list;

import android.content.Intent;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceGroup;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrerel.shopping.list.DataBase.Culture;
import com.velrerel.shopping.list.DataBase.Currency;
import com.velrerel.shopping.list.DataBase.MeasureSystem;
import com.velrerel.shopping.list.pro.R;

import java.util.ArrayList;

public class PreferencesActivity extends PreferenceActivity implements SettingsChangedListener, Preference.OnPreferenceClickListener {
	
	/**
	 * Key of the preference category that holds the button-style entries; the ads and promo
	 * buttons are removed from it, so the XML must define it or the cast and removal calls hit a
	 * null reference.
	 */
	final static String COMMON_SETTINGS = "CommonSettings";
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The content layout has to be set before updatePreferenses, because setHeader and
		// updateUIStrings look up the header views inside it.
		setContentView(R.layout.preferences_activity);
		
		updatePreferenses();
		
		// Registered only after the screen is built, so callbacks find the preferences they edit;
		// onDestroy removes this registration.
		Utils.addSettingsChangedListener(this, this);
	}
	
	/**
	 * Order matters: the resource must be inflated before any findPreference call, setup must fill
	 * the lists before updateUIStrings relabels their first entry, and the style step needs the
	 * header views from the content layout.
	 */
	private void updatePreferenses(){
		// Inflates into the current preference screen; updateScreen clears that screen first so a
		// second call does not append a duplicate set of preferences.
		addPreferencesFromResource(R.xml.preferences);
		
		setupButtons();
		setup();
		applyStyle();
	}
	
	private void setupButtons() {
		setupAdsButton();
		setupPromoButton();
		setupCustomProductEditor();
	}
	/**
	 * The XML entry under this key must be a ShoppingListPreference or the cast fails; a click on
	 * it opens the custom product editor and reports the click as handled.
	 */
	private void setupCustomProductEditor() {
		String key = getResources().getString(R.string.custom_product_editor_pref_button_key);
		ShoppingListPreference prefCustomProductEditor = (ShoppingListPreference)findPreference(key);
		
		prefCustomProductEditor.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				showCustomProductEditor();
				return true;
			}
		});
	}
	
	/**
	 * The transition is overridden right after startActivity so the slide-up pair applies to this
	 * launch.
	 */
	private void showCustomProductEditor() {
		Intent intent = new Intent(this, CustomProductsEditorActivity.class);
		startActivity(intent);
		
		overridePendingTransition(R.anim.moveup,R.anim.moveupper);
	}
	
	/**
	 * Removes the promo-code entry from the common category on every build, so updateUIStrings
	 * later finds it missing and skips it.
	 */
	private void setupPromoButton() {
		String key = getResources().getString(R.string.pref_promocode_button_key);
		ShoppingListPreference prefPromo = (ShoppingListPreference)findPreference(key);
		PreferenceGroup commonSettingsCategory = (PreferenceGroup) findPreference(COMMON_SETTINGS);
		commonSettingsCategory.removePreference(prefPromo);
	}

	/**
	 * Removes the ads-removal entry from the common category on every build, which is why
	 * updateUIStrings null-checks it.
	 */
	private void setupAdsButton(){
		
		String key = getResources().getString(R.string.ads_disable_pref_button_key);
		ShoppingListPreference prefAdsRemove = (ShoppingListPreference)findPreference(key);
		
		boolean isAdsRemoved = PreferencesHelper.isAdsDisabled(this);
		
		PreferenceGroup commonSettingsCategory = (PreferenceGroup) findPreference(COMMON_SETTINGS);
		commonSettingsCategory.removePreference(prefAdsRemove);
	}
	
	/**
	 * Routes clicks on the given preference to this activity's onPreferenceClick, which passes
	 * them on to the application object.
	 */
	private void setButtonListener(ShoppingListPreference prefAdsRemove) {
		prefAdsRemove.setOnPreferenceClickListener(this);
	}
	
	/**
	 * The list setups run before updateUIStrings, which writes the localized auto label into the
	 * first entry of the measurement and language lists and so needs those entries to exist.
	 */
	private void setup()
	{
		setupCultureSettings();
		setupMeasureSystem();
		setupThemes();
		setupCurrency();
		updateUIStrings();
	}
	
	private void applyStyle(){
		setHeader();
		setBackground();
	}
	
	/**
	 * Paints the preference list with the skin background colour, and returns without change if
	 * there is no list view.
	 */
	private void setBackground(){
		ListView lv = getListView();
		if(lv == null)
			return;
		
		lv.setBackgroundColor(Utils.getSkin(this).getBackgroundColor());
	}
	
	/**
	 * Colours the header bar, its title and its back arrow from the skin, adds a pressed-state
	 * selector, and makes the whole header act as a back button.
	 */
	private void setHeader(){
		RelativeLayout header = (RelativeLayout)findViewById(R.id.PreferensesHeader);
		header.setBackgroundColor(Utils.getSkin(this).getHeaderBackgroundColor());
		header.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				// finish comes first and the transition override right after it, so the slide-down
				// pair applies to leaving this screen, as in onBackPressed.
				finish();
				onChangeActivity();
			}
		});

		TextView headerTextView = (TextView)header.findViewById(R.id.PreferensesHeaderTextView);
		// One skin colour is used for both the title text and the tint of the back image, so the
		// two always match.
		int c = Utils.getSkin(this).getHeaderTextColor();
		headerTextView.setTextColor( c );
		
		ImageView headerImage =(ImageView) header.findViewById(R.id.PreferensesHeaderBackImageView);
		headerImage.setColorFilter(c);
		
		
		DrawHelper.setFilteredSelector(header, 
				Utils.getSkin(this).getHeaderSelectorColor(),false);
		
		
	}
	
	@Override
	protected void onDestroy() {
		Utils.removeSettingsChangedListener(this, this);
		super.onDestroy();
	}
	
	/**
	 * Does nothing when oldSettings is null, since there is nothing to compare against. A culture
	 * change reapplies localized titles and rebuilds the measurement and theme lists, whose labels
	 * come from resources or the database. A theme change rebuilds the entire screen so the new
	 * skin colours take effect. If both change, both branches run.
	 */
	@Override
	public void onSettingsChanged(AppSettings newSettings, AppSettings oldSettings) {
		if( oldSettings!=null && (oldSettings.getCultureID() != newSettings.getCultureID()) ){
			updateUIStrings();
		
			setupMeasureSystem();
			setupThemes();
		}
		if( oldSettings!=null && (oldSettings.getThemeType() != newSettings.getThemeType()) ){
			updateScreen();
		}
	}
	
	/**
	 * Rereads every title and summary from resources, so a language switch shows new text without
	 * recreating the activity. The three list preferences are found by fixed keys and must exist.
	 * The button entries use keys from string resources and are null-checked, because the setup
	 * steps may have removed them.
	 */
	private void updateUIStrings() {
		PreferenceCategory catCommon = (PreferenceCategory) getPreferenceScreen().findPreference(COMMON_SETTINGS);
		catCommon.setTitle(R.string.preferences_common_settings_category);
		

		ListPreference prefMeasureSystemsList = (ListPreference)getPreferenceScreen().findPreference("MeasureSystemID");
		prefMeasureSystemsList.setTitle(R.string.preferences_measurement_title);
		prefMeasureSystemsList.setSummary(R.string.preferences_measurement_summary);
		// Index 0 is the auto option that setupMeasureSystem puts first with value -1; only its
		// label is rewritten here, and the stored values stay the same.
		prefMeasureSystemsList.getEntries()[0] = getResources().getString(R.string.preferences_auto);
		
		
		ListPreference prefLangList = (ListPreference)getPreferenceScreen().findPreference("CultureID");
		prefLangList.setTitle(R.string.preferences_language_title);
		prefLangList.setSummary(R.string.preferences_language_summary);
		prefLangList.getEntries()[0] = getResources().getString(R.string.preferences_auto);
		
		ListPreference prefThemeList = (ListPreference)getPreferenceScreen().findPreference("ThemeType");
		prefThemeList.setTitle(R.string.preferences_theme_title);
		prefThemeList.setSummary(R.string.preferences_theme_summary);
		
		// The header title lives in the activity's content layout, so it is found with
		// findViewById rather than through the preference screen.
		TextView headerTextView = (TextView)findViewById(R.id.PreferensesHeaderTextView);
		headerTextView.setText(getResources().getString( R.string.preferences_settings_title));
		
		String customProductEditorButtonKey = getResources().getString(R.string.custom_product_editor_pref_button_key);
		Preference customPrEdPreference = getPreferenceScreen().findPreference(customProductEditorButtonKey);
		if(customPrEdPreference != null) {
			customPrEdPreference.setTitle(R.string.preferences_custom_product_editor_title);
			customPrEdPreference.setSummary(R.string.preferences_custom_product_editor_summary);
		}
		
		String adsButtonKey = getResources().getString(R.string.ads_disable_pref_button_key);
		Preference prefAdsRemove = getPreferenceScreen().findPreference(adsButtonKey);
		if(prefAdsRemove != null){
			prefAdsRemove.setTitle(R.string.preferences_ads_disable);
			prefAdsRemove.setSummary(R.string.preferences_ads_disable_summary);
		}
		
		String promoButtonKey = getResources().getString(R.string.pref_promocode_button_key);
		Preference promoPreferense = getPreferenceScreen().findPreference(promoButtonKey);
		if(promoPreferense != null){
			promoPreferense.setTitle(R.string.preferences_promocode_title);
			promoPreferense.setSummary(R.string.preferences_promocode_summary);
		}
		
		String currencyButtonKey = getResources().getString(R.string.pref_currency_button_key);
		Preference currencyPreferense = getPreferenceScreen().findPreference(currencyButtonKey);
		if(currencyPreferense != null){
			currencyPreferense.setTitle(R.string.preferences_currency_title);
			currencyPreferense.setSummary(R.string.preferences_currency_summary);
		}
		
		String priceButtonKey = getResources().getString(R.string.pref_show_price_key);
		Preference showPricePreferense = getPreferenceScreen().findPreference(priceButtonKey);
		if(showPricePreferense != null){
			showPricePreferense.setTitle(R.string.preferences_show_price_title);
			showPricePreferense.setSummary(R.string.preferences_show_price_summary);
		}
	}

	/**
	 * Builds parallel label and value arrays in which index i of one matches index i of the other.
	 * Index 0 is the auto option with value -1, which is also the default, and the database
	 * systems follow with their IDs as strings. For example, systems with IDs 1 and 2 give values
	 * [-1, 1, 2] and labels [auto, name1, name2]. An empty database list leaves only the auto
	 * option.
	 */
	private void setupMeasureSystem()
	{
		ListPreference prefMeasureSystemsList = (ListPreference)getPreferenceScreen().findPreference("MeasureSystemID");
		
		ArrayList<MeasureSystem> measureSystems = Utils.getDBAdapter(this).getMeasureSystems();
		
		ArrayList<String> entries = new ArrayList<String>(measureSystems.size()+1);
		ArrayList<String> entriesValues = new ArrayList<String>(measureSystems.size()+1);
		
		entries.add( getResources().getString(R.string.preferences_auto) );
		String defaultvalue="-1";
		entriesValues.add(defaultvalue);
		
		for (MeasureSystem measureSystem : measureSystems) {
			entries.add(measureSystem.getName());
			entriesValues.add(String.valueOf( measureSystem.getID() ));
		}
		
		prefMeasureSystemsList.setDefaultValue(defaultvalue);
		prefMeasureSystemsList.setEntries( entries.toArray( new CharSequence[entries.size()] ) );
		prefMeasureSystemsList.setEntryValues( entriesValues.toArray( new CharSequence[entriesValues.size()] ) );
	}
	
	/**
	 * Lists a fixed set of five themes in this order, each stored by its code string, with Orange
	 * as the default; the labels come from resources, so the list is rebuilt after a language
	 * change.
	 */
	private void setupThemes()
	{
		ListPreference prefThemeList = (ListPreference)getPreferenceScreen().findPreference("ThemeType");
		
		
		ArrayList<String> entries = new ArrayList<String>(AppThemeType.values().length);
		ArrayList<String> entriesValues = new ArrayList<String>(AppThemeType.values().length);
		entries.add( getResources().getString(R.string.theme_name_orange) );
		entriesValues.add(AppThemeType.Orange.getCodeAsString());
		
		entries.add( getResources().getString(R.string.theme_name_blue) );
		entriesValues.add(AppThemeType.Blue.getCodeAsString());
		
		entries.add( getResources().getString(R.string.theme_name_green) );
		entriesValues.add(AppThemeType.Green.getCodeAsString());
		
		entries.add( getResources().getString(R.string.theme_name_pink) );
		entriesValues.add(AppThemeType.Pink.getCodeAsString());
		
		entries.add( getResources().getString(R.string.theme_name_dark) );
		entriesValues.add(AppThemeType.Dark.getCodeAsString());
		
		
		
		prefThemeList.setDefaultValue(AppThemeType.Orange.getCodeAsString());
		prefThemeList.setEntries( entries.toArray( new CharSequence[entries.size()] ) );
		prefThemeList.setEntryValues( entriesValues.toArray( new CharSequence[entriesValues.size()] ) );
	}
	
	
	
	/**
	 * Follows the same layout as the measurement list: auto with value -1 comes first, then one
	 * entry per culture, labelled by its comment text and keyed by its ID.
	 */
	private void setupCultureSettings()
	{
		ListPreference prefLangList = (ListPreference)getPreferenceScreen().findPreference("CultureID");
		
		ArrayList<Culture> cultures = Utils.getDBAdapter(this).getCultures();
		
		ArrayList<String> culturesEntries = new ArrayList<String>(cultures.size() + 1);
		ArrayList<String> culturesEntriesValues = new ArrayList<String>(cultures.size() + 1);
		
		culturesEntries.add(getResources().getString(R.string.preferences_auto));
		
		String defaultvalue="-1";
		culturesEntriesValues.add(defaultvalue);
		
		for (Culture culture : cultures) {
			culturesEntries.add(culture.getComment());
			culturesEntriesValues.add(String.valueOf(culture.getID()));
		}
		
		prefLangList.setDefaultValue(defaultvalue);
		prefLangList.setEntries( culturesEntries.toArray( new CharSequence[culturesEntries.size()] ) );
		prefLangList.setEntryValues( culturesEntriesValues.toArray( new CharSequence[culturesEntriesValues.size()] ) );		
	}
	
	/**
	 * Follows the same pattern for currencies, but each entry is labelled by its currency symbol;
	 * the preference under this string-resource key must be a ListPreference for the cast to
	 * succeed.
	 */
	private void setupCurrency()
	{
		String currencyButtonKey = getResources().getString(R.string.pref_currency_button_key);
		ListPreference currencyPreferense = (ListPreference) getPreferenceScreen().findPreference(currencyButtonKey);
		
		ArrayList<Currency> currencies = Utils.getDBAdapter(this).getCurrencies();
		
		ArrayList<String> currenciesEntries = new ArrayList<String>(currencies.size() + 1);
		ArrayList<String> currenciesEntriesValues = new ArrayList<String>(currencies.size() + 1);
		
		currenciesEntries.add(getResources().getString(R.string.preferences_auto));
		
		String defaultvalue="-1";
		currenciesEntriesValues.add(defaultvalue);
		
		for (Currency currency : currencies) {
			currenciesEntries.add(currency.getSymbol());
			currenciesEntriesValues.add(String.valueOf(currency.getID()));
		}
		
		currencyPreferense.setDefaultValue(defaultvalue);
		currencyPreferense.setEntries( currenciesEntries.toArray( new CharSequence[currenciesEntries.size()] ) );
		currencyPreferense.setEntryValues( currenciesEntriesValues.toArray( new CharSequence[currenciesEntriesValues.size()] ) );		
	}


	/**
	 * Plays the slide-down pair used whenever this screen closes; it only affects the transition
	 * when called right after finish or the default back handling.
	 */
	void onChangeActivity(){
		overridePendingTransition(R.anim.movedown2,R.anim.movedown);
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		onChangeActivity();
	}

	/**
	 * Hands clicks from preferences wired through setButtonListener to the application object,
	 * which must be a TotebagApplication for the cast to succeed, and marks the click as handled.
	 */
	@Override
	public boolean onPreferenceClick(Preference preference) {
		TotebagApplication app = (TotebagApplication) getApplicationContext();
		app.notifyOnPreferenceClick(preference);
		
		return true;
	}
	
	
	/**
	 * Detaches the current preference screen and inflates everything again, so all lists, labels
	 * and skin colours are rebuilt from scratch; a theme change triggers this.
	 */
	public void updateScreen(){
		setPreferenceScreen(null);
		updatePreferenses();
	}
}
