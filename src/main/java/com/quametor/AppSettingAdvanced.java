/*
 * Builds the advanced settings screen from the settings_advanced XML, keeps its dependent
 * preferences enabled or disabled by their master toggles, and reports chosen values to Firebase
 * Analytics. onCreate registers the activity as a shared-preference listener, inflates the
 * preferences and runs updateEnabledStates once. Every later change arrives in
 * onSharedPreferenceChanged, which either logs the new value or runs updateEnabledStates again. A
 * banner ad is placed in the top container, and its view is paused, resumed and destroyed with the
 * activity.
 */
package com.quametor;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.preference.SwitchPreference;
import android.util.DisplayMetrics;
import android.widget.LinearLayout;

import com.custompreference.CustomSwitchPreference;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.oomglive.waterfall.R;
import common.preference.BasePreferenceActivity;

public class AppSettingAdvanced extends BasePreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

	String packageName;
	SharedPreferences preferences = null;
	String TAG = "AppSettingAdvanced";
	private FirebaseAnalytics analytics;

	AdView adView = null;
	LinearLayout topAdContainer;

	/**
	 * Needs topAdContainer to be found first, so onCreate calls this last; until then adView stays
	 * null, which is why the lifecycle methods check it.
	 */
	private void loadBannerAd() {
		adView = new AdView(this);
		adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
		adView.setAdSize(AdSize.SMART_BANNER);
		AdRequest adRequest = new AdRequest.Builder()
				.build();
		adView.loadAd(adRequest);
		topAdContainer.addView(adView);
		adView.setAdListener(new AdvancedSettingsBannerAdListener(this));
	}

	/**
	 * A stored value outside the five cases gets the same sun icon and light title as "light", and
	 * so does an absent key through its default. Needs preferences to be set and the preference
	 * inflated, so it can only run after onCreate has done both.
	 */
	public void updateItemsTypeIcon() {
		final ListPreference itemsType = (ListPreference) findPreference("settings_items_type");
		final String currentItems = preferences.getString("settings_items_type", "light");

		switch (currentItems) {
			case "light":
				itemsType.setIcon(R.drawable.ic_sun);
				itemsType.setTitle(R.string.settings_light_title);
				break;
			case "star":
				itemsType.setIcon(R.drawable.ic_light);
				itemsType.setTitle(R.string.settings_star_title);
				break;
			case "rain":
				itemsType.setIcon(R.drawable.ic_drop);
				itemsType.setTitle(R.string.settings_rain_title);
				break;
			case "snow":
				itemsType.setIcon(R.drawable.ic_snow);
				itemsType.setTitle(R.string.settings_snow_title);
				break;
			case "flower":
				itemsType.setIcon(R.drawable.ic_flower);
				itemsType.setTitle(R.string.settings_flower_title);
				break;
			default:
				itemsType.setIcon(R.drawable.ic_sun);
				itemsType.setTitle(R.string.settings_light_title);
				break;
		}
	}

	/**
	 * Starts at 800, then onCreate replaces it with the longer screen side, e.g. 2340 on a 1080 by
	 * 2340 display.
	 */
	int screenMaxSize = 800;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		packageName = getPackageName();

		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

		int height = displayMetrics.heightPixels;
		int width = displayMetrics.widthPixels;
		screenMaxSize = height > width ? height : width;

		preferences = PreferenceManager
				.getDefaultSharedPreferences(this);
		preferences.registerOnSharedPreferenceChangeListener(this);

		addPreferencesFromResource(R.xml.settings_advanced);
		// With readAgain false the XML defaults are written only the first time, so values the
		// user already chose are kept.
		PreferenceManager.setDefaultValues(this, R.xml.settings_advanced, false);

		setContentView(R.layout.settings_adview_banners);

		analytics = FirebaseAnalytics.getInstance(this);
		// Has to come after addPreferencesFromResource, because findPreference finds nothing
		// before the XML is inflated.
		updateEnabledStates(preferences);

		topAdContainer = findViewById(R.id.ad_top_settings);
		loadBannerAd();
	}

	@Override
	protected void onDestroy() {
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		if (adView != null) {
			adView.pause();
		}
		super.onPause();
	}

	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
		// Only the privacy_policy key is handled here; it opens the policy URL with ACTION_VIEW.
		// If startActivity throws, for example because no app can view the link, false is
		// returned; all other keys go to the superclass.
		String key = preference.getKey();
		try {
			if (key != null) {
				if (preference.getKey().equals("privacy_policy")) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(StoreLinks.getPrivacyPolicyUrl())));
					return true;
				}
			}
		}
		catch (Exception e) {
			return false;
		}
		return super.onPreferenceTreeClick(preferenceScreen, preference);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (adView != null) {
			adView.resume();
		}
	}

	@Override
	public void onSharedPreferenceChanged(
			SharedPreferences sharedPreferences, String key) {

		// Any exception is caught and ignored, including the NullPointerException a switch on a
		// null key would throw.
		try {
			// The keys below are logged, or turn options on and off; any other key has no effect.
			switch (key) {
				case "settings_ripple_size_key":
					// A stored "30" gives the event value "ripple_size_30".
					logSelectEvent("settings", "ripple_size_" + sharedPreferences.getString("settings_ripple_size_key", "30"));
					break;
				case "settings_ripple_sound_select":
					logSelectEvent("settings", "ripple_sound_select_" + sharedPreferences.getString("settings_ripple_sound_select", "0"));
					break;
				case "settings_fg_key":
					logSelectEvent("settings", "fg_" + sharedPreferences.getBoolean("settings_fg_key", false));
					break;
				case "settings_ice_frame_key":
					logSelectEvent("settings", "ice_frame_" + sharedPreferences.getBoolean("settings_ice_frame_key", false));
					break;
				case "settings_items_type":
					// The icon and title are updated before logging, so the list row shows the new
					// choice.
					updateItemsTypeIcon();
					logSelectEvent("settings", "items_select_" + sharedPreferences.getString("settings_items_type", "light"));
					break;
				case "settings_items_quantity":
					logSelectEvent("settings", "items_quantity_" + sharedPreferences.getString("settings_items_quantity", "200"));
					break;
				case "settings_items_size":
					logSelectEvent("settings", "items_size_" + sharedPreferences.getString("settings_items_size", "1.0"));
					break;
				case "settings_items_speed":
					logSelectEvent("settings", "items_speed_" + sharedPreferences.getString("settings_items_speed", "1.0"));
					break;
				case "settings_filter_hd_key":
					logSelectEvent("settings", "filters_" + sharedPreferences.getBoolean("settings_filter_hd_key", false));
					break;
				case "settings_ripple_key":
				case "settings_items_key":
				// These three master keys log nothing and only recompute which dependent
				// preferences are enabled.
				case "settings_filters_select":
					updateEnabledStates(sharedPreferences);
					break;
			}
		}
		catch (Exception e){
		}
	}

	/**
	 * The event is named "select_" plus action, and the bundle uses action as its key, so
	 * ("settings", "fg_true") logs "select_settings" with settings set to "fg_true".
	 */
	private void logSelectEvent(String action, String value){
		Bundle bundle = new Bundle();
		bundle.putString(action, value);
		analytics.logEvent("select_" + action, bundle);
	}

	/**
	 * The parameter hides the field of the same name; both are the default shared preferences when
	 * called from this class. Ripple options are enabled by default (true), item options are
	 * disabled by default (false).
	 */
	public void updateEnabledStates(SharedPreferences preferences) {
		ListPreference rippleSizePref = (ListPreference) findPreference("settings_ripple_size_key");
		ListPreference rippleSoundPref = (ListPreference) findPreference("settings_ripple_sound_select");

		ListPreference itemsTypePref = (ListPreference) findPreference("settings_items_type");
		ListPreference itemsQuantityPref = (ListPreference) findPreference("settings_items_quantity");
		ListPreference itemsSizePref = (ListPreference) findPreference("settings_items_size");
		ListPreference itemsSpeedPref = (ListPreference) findPreference("settings_items_speed");

		updateItemsTypeIcon();

		if (preferences.getBoolean("settings_ripple_key", true)) {
			rippleSizePref.setEnabled(true);
			rippleSoundPref.setEnabled(true);
		} else {
			rippleSizePref.setEnabled(false);
			rippleSoundPref.setEnabled(false);
		}
		if (preferences.getBoolean("settings_items_key", false)) {
			itemsTypePref.setEnabled(true);
			itemsQuantityPref.setEnabled(true);
			itemsSizePref.setEnabled(true);
			itemsSpeedPref.setEnabled(true);
		} else {
			itemsTypePref.setEnabled(false);
			itemsQuantityPref.setEnabled(false);
			itemsSizePref.setEnabled(false);
			itemsSpeedPref.setEnabled(false);
		}

		// The preference in the XML must really be a CustomSwitchPreference, or this cast throws.
		SwitchPreference filterPref = (CustomSwitchPreference)findPreference("settings_filter_hd_key");
		String filterName = preferences.getString("settings_filters_select", "none");
		// The switch can only be changed while a filter other than "none" (also the default) is
		// selected.
		if(filterName.equals("none")){
			filterPref.setEnabled(false);
		}
		else{
			filterPref.setEnabled(true);
		}
	}
}
