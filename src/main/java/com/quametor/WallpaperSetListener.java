/*
 * Click handler on the launcher screen that opens the wallpaper-setting activity and ignores any
 * exception thrown while starting it.
 */
package com.quametor;

import android.content.Intent;
import android.view.View;

class WallpaperSetListener implements View.OnClickListener {
    final AppLauncher launcher;

    WallpaperSetListener(AppLauncher launcher) {
        this.launcher = launcher;
    }

    @Override
    public void onClick(View v) {
        try {
            launcher.startActivity(new Intent(launcher, AppSetWallpaper.class));
        } catch (Exception ex) {
            // ignore
        }
    }
}
