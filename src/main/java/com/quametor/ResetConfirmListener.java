/*
 * Confirm handler for resetting settings. It logs the choice, wipes the default shared preferences
 * except for the externals entry, marks wallpaper preferences as pending and closes the settings
 * screen.
 */
package com.quametor;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.ixvaro.alpha.WallpaperListener;

class ResetConfirmListener implements DialogInterface.OnClickListener {
    final AppSetting setting;

    ResetConfirmListener(AppSetting setting) {
        this.setting = setting;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            // Logging errors are swallowed, so the reset still runs.
            AppSetting.logEvent(setting, "settings", "reset_ok");
        } catch (Exception ignored) {
        }
        final SharedPreferences preferences =
                PreferenceManager.getDefaultSharedPreferences(setting);
        final SharedPreferences.Editor editor = preferences.edit();
        // The value is read before clear so that it can be written back afterwards and survive the
        // reset.
        final String externals = preferences.getString("externals", null);
        editor.clear();
        editor.putString("externals", externals);
        editor.apply();
        WallpaperListener.prefsPending = true;
        setting.finish();
    }
}
