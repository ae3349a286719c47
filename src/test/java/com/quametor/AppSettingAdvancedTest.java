/*
 * Robolectric tests of the advanced settings screen. Each test builds the activity and then either
 * changes the application's default shared preferences directly or clicks an entry. It then checks
 * how the screen reacts: entry titles and icons, which entries are enabled, the intent started for
 * the privacy policy, and the analytics events written to the log. Most tests change the store
 * while the screen is open, so they depend on the activity listening for preference changes rather
 * than reading them only when it is created.
 */
package com.quametor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.Preference;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppSettingAdvancedTest {

    /**
     * This is the same default store the activity reads, so a commit here reaches the screen's
     * change listeners.
     */
    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    @Test
    public void itemsTypeEntryFollowsTheChoice() {
        AppSettingAdvanced advanced = Robolectric.setupActivity(AppSettingAdvanced.class);
        Preference itemsType = advanced.findPreference("settings_items_type");
        // With nothing stored, the entry shows the default title "Light".
        assertEquals("Light", itemsType.getTitle().toString());
        // commit writes synchronously and, on the main thread, notifies listeners before it
        // returns, so the new title can be checked on the next line.
        prefs().edit().putString("settings_items_type", "snow").commit();
        assertEquals("Snow", itemsType.getTitle().toString());
        // Drawable instances differ each time one is loaded, so the icon is compared by the
        // resource id it was created from.
        assertEquals(shadowOf(advanced.getDrawable(com.oomglive.waterfall.R.drawable.ic_snow)).getCreatedFromResId(),
                shadowOf(itemsType.getIcon()).getCreatedFromResId());
    }

    @Test
    public void switchesEnableTheirOptions() {
        // A fresh screen with no stored values: ripple size is enabled, while items quantity and
        // filter HD are disabled.
        AppSettingAdvanced defaults = Robolectric.setupActivity(AppSettingAdvanced.class);
        assertTrue(defaults.findPreference("settings_ripple_size_key").isEnabled());
        assertFalse(defaults.findPreference("settings_items_quantity").isEnabled());
        assertFalse(defaults.findPreference("settings_filter_hd_key").isEnabled());

        // This turns ripple off, items on and picks the "lego" filter. The already open screen
        // must update itself, and a screen built afterwards must read the stored values when it is
        // created; both paths are covered.
        prefs().edit().putBoolean("settings_ripple_key", false).putBoolean("settings_items_key", true)
                .putString("settings_filters_select", "lego").commit();
        assertFalse(defaults.findPreference("settings_ripple_size_key").isEnabled());
        assertTrue(defaults.findPreference("settings_items_quantity").isEnabled());
        assertTrue(defaults.findPreference("settings_filter_hd_key").isEnabled());
        AppSettingAdvanced changed = Robolectric.setupActivity(AppSettingAdvanced.class);
        // The ripple sound option follows the ripple switch, just as items speed follows the items
        // switch.
        assertFalse(changed.findPreference("settings_ripple_sound_select").isEnabled());
        assertTrue(changed.findPreference("settings_items_speed").isEnabled());
        assertTrue(changed.findPreference("settings_filter_hd_key").isEnabled());
    }

    @Test
    public void privacyPolicyOpensItsUrl() {
        AppSettingAdvanced advanced = Robolectric.setupActivity(AppSettingAdvanced.class);
        // performClick with the screen runs the entry's click handling as a tap in the list would.
        advanced.findPreference("privacy_policy").performClick(advanced.getPreferenceScreen());
        // This returns the intent the activity started, or null if it started none.
        Intent intent = shadowOf(advanced).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse(StoreLinks.getPrivacyPolicyUrl()), intent.getData());
    }

    @Test
    public void changesAreLoggedAsSelectSettings() {
        // The screen must exist so that its listener is registered; its reference is not needed.
        Robolectric.setupActivity(AppSettingAdvanced.class);
        // Each change is committed on its own so that each produces its own event; filter HD goes
        // true and then false so that both values are logged.
        prefs().edit().putBoolean("settings_fg_key", true).commit();
        prefs().edit().putString("settings_items_quantity", "400").commit();
        prefs().edit().putBoolean("settings_filter_hd_key", true).commit();
        prefs().edit().putBoolean("settings_filter_hd_key", false).commit();
        // logEvent writes "name key=value" under this tag. The value joins a short name with the
        // new value, so settings_filter_hd_key set to true logs filters_true and items quantity
        // "400" logs items_quantity_400.
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream().anyMatch(log -> log.msg.equals("select_settings settings=filters_true")));
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream().anyMatch(log -> log.msg.equals("select_settings settings=filters_false")));
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream().anyMatch(log -> log.msg.equals("select_settings settings=fg_true")));
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream().anyMatch(log -> log.msg.equals("select_settings settings=items_quantity_400")));
    }
}
