/*
 * Builds the preference screen from R.xml.settings, then swaps in a layout with a banner slot and
 * fills that slot with an ad. A tap on the advanced entry opens AppSettingAdvanced. A tap on the
 * reset entry asks for confirmation in a dialog whose buttons go to the reset listeners. Any other
 * tap is passed to the framework. logEvent is a static helper that sends a choice to Firebase
 * Analytics.
 */
package com.quametor;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.oomglive.waterfall.R;
import common.preference.BasePreferenceActivity;

/**
 * The wallpaper's settings, above a banner slot; also the settings screen the system's
 * wallpaper picker opens.
 */
public class AppSetting extends BasePreferenceActivity {

	Context context;
	FirebaseAnalytics firebaseAnalytics;
	AdView adView = null;
	LinearLayout bannerLayout;

	/**
	 * With ("settings", "reset_ok") this logs event select_settings with parameter
	 * settings=reset_ok.
	 */
	static void logEvent(AppSetting setting, String action, String value) {
		Bundle bundle = new Bundle();
		bundle.putString(action, value);
		setting.firebaseAnalytics.logEvent("select_" + action, bundle);
	}

	/**
	 * bannerLayout must be set first, since the new view is added to it.
	 */
	private void loadBannerAd() {
		adView = new AdView(this);
		adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
		adView.setAdSize(AdSize.SMART_BANNER);
		adView.loadAd(new AdRequest.Builder().build());
		bannerLayout.addView(adView);
		adView.setAdListener(new SettingsBannerAdListener(this));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		new Thread(new SettingsAdsInitTask(this)).start();

		addPreferencesFromResource(R.xml.settings);
		// With readAgain false, defaults from the same XML are written only if they were never
		// applied before, so values the user changed are kept.
		PreferenceManager.setDefaultValues(this, R.xml.settings, false);
		setContentView(R.layout.settings_adview_banners);

		// The banner slot exists only after setContentView, so it is looked up here, before
		// loadBannerAd needs it.
		bannerLayout = findViewById(R.id.ad_top_settings);
		loadBannerAd();
	}

	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
		String key = preference.getKey();
		if ("settings_advanced".equals(key)) {
			startActivity(new Intent(this, AppSettingAdvanced.class));
			return true;
		}
		if ("settings_reset".equals(key)) {
			new AlertDialog.Builder(this)
					.setMessage(R.string.settings_reset_msg)
					.setPositiveButton(R.string.ok, new ResetConfirmListener(this))
					.setNegativeButton(R.string.cancel, new ResetCancelListener(this))
					.show();
			return true;
		}
		return super.onPreferenceTreeClick(preferenceScreen, preference);
	}
}
