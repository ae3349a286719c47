/*
 * Click handler on the launcher screen that opens the settings activity and silently ignores any
 * exception raised while starting it.
 */
package com.quametor;

import android.content.Intent;
import android.view.View;

class SettingsListener implements View.OnClickListener {
    final AppLauncher launcher;

    SettingsListener(AppLauncher launcher) {
        this.launcher = launcher;
    }

    @Override
    public void onClick(View v) {
        try {
            launcher.startActivity(new Intent(launcher, AppSetting.class));
        } catch (Exception ex) {
            // ignore
        }
    }
}
