/*
 * Robolectric tests of the main settings screen: a switch click reaching the store, the reset
 * dialog when confirmed and when cancelled, and the entry that opens the advanced settings. open()
 * builds the activity and runs the main looper until its firebaseAnalytics field is set, before
 * any click. The reset test also builds a WallpaperHost, whose listener reads the same
 * preferences. That test checks the static WallpaperListener.prefsPending flag and the listener's
 * fields to see whether the running wallpaper picked the reset up.
 */
package com.quametor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.preference.SwitchPreference;

import com.ixvaro.alpha.WallpaperListener;

import gdxhost.WallpaperHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class AppSettingTest {

    /**
     * setupActivity is followed by waiting with the main looper running, via Idle.until, until
     * firebaseAnalytics is non-null, so later clicks find it set.
     */
    private static AppSetting open() {
        AppSetting setting = Robolectric.setupActivity(AppSetting.class);
        Idle.until(() -> setting.firebaseAnalytics != null);
        return setting;
    }

    /**
     * Passing the screen makes the preference handle the click as a tap in the list would.
     */
    private static void click(AppSetting setting, String key) {
        setting.findPreference(key).performClick(setting.getPreferenceScreen());
    }

    @Test
    public void aChangedOptionIsStoredForTheWallpaper() {
        AppSetting setting = open();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(setting);
        // The default false would fail this, so true means scroll is actually stored as on when
        // the screen is set up.
        assertTrue(prefs.getBoolean("settings_scroll_key", false));
        // One click both unchecks the switch and writes false to the store.
        click(setting, "settings_scroll_key");
        assertFalse(((SwitchPreference) setting.findPreference("settings_scroll_key")).isChecked());
        assertFalse(prefs.getBoolean("settings_scroll_key", true));
    }

    /** Reads a setting that the running wallpaper keeps to itself. */
    private static Object wallpaperSetting(WallpaperHost host, String name) throws ReflectiveOperationException {
        // getDeclaredField with setAccessible reads the field whatever its access; host.listener
        // is the listener the wallpaper service handed to initialize.
        Field field = WallpaperListener.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(host.listener);
    }

    @Test
    public void confirmedResetClearsAllButExternalsAndTheWallpaperReloads() throws Exception {
        AppSetting setting = open();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(setting);
        // "externals" is stored next to real settings so the test can show that reset keeps it.
        prefs.edit().putString("externals", "kept").putString("settings_color_select_key", "3")
                .putBoolean("settings_scroll_key", false).commit();
        // Building the host runs the listener's create, which reads the store: the string "3"
        // becomes colorSelect 3 and scroll becomes false.
        WallpaperHost wallpaper = new WallpaperHost(480, 800);
        assertEquals(3, wallpaperSetting(wallpaper, "colorSelect"));
        assertEquals(false, wallpaperSetting(wallpaper, "scrollEnabled"));
        // Clearing the flag first means a true value afterwards can only come from the reset.
        WallpaperListener.prefsPending = false;
        click(setting, "settings_reset");
        // The positive button confirms the reset.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // A confirmed reset finishes the activity, so the test waits for that before checking.
        Idle.until(setting::isFinishing);
        assertEquals("kept", prefs.getString("externals", null));
        assertNull(prefs.getString("settings_color_select_key", null));
        assertTrue(WallpaperListener.prefsPending);
        // The same host, not rebuilt, now holds the defaults 0 and true, so its listener reloaded
        // the preferences.
        assertEquals(0, wallpaperSetting(wallpaper, "colorSelect"));
        assertEquals(true, wallpaperSetting(wallpaper, "scrollEnabled"));
    }

    @Test
    public void cancelledResetOnlyLogs() {
        AppSetting setting = open();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(setting);
        prefs.edit().putString("settings_color_select_key", "3").commit();
        click(setting, "settings_reset");
        // The negative button cancels, which only logs reset_cancel.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Idle.until(() -> ShadowLog.getLogsForTag("FirebaseAnalytics").stream()
                .anyMatch(log -> log.msg.equals("select_settings settings=reset_cancel")));
        assertEquals("3", prefs.getString("settings_color_select_key", null));
        // After a cancel the stored value is untouched and the activity stays open.
        assertFalse(setting.isFinishing());
    }

    @Test
    public void advancedEntryOpensAdvancedSettings() {
        AppSetting setting = open();
        click(setting, "settings_advanced");
        // Only the class name of the started intent's component is compared.
        assertEquals(AppSettingAdvanced.class.getName(),
                shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
    }
}
