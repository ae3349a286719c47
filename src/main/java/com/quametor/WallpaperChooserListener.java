/*
 * Click handler on the launcher that opens the system live wallpaper picker. When the platform
 * allows it, the picker opens with this app's LiveWallpaper service already selected.
 */
package com.quametor;

import android.annotation.SuppressLint;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.view.View;

import com.ixvaro.alpha.LiveWallpaper;

class WallpaperChooserListener implements View.OnClickListener {
    final AppLauncher launcher;

    WallpaperChooserListener(AppLauncher launcher) {
        this.launcher = launcher;
    }

    @SuppressLint("InlinedApi")
    @Override
    public void onClick(View v) {
        // Any failure to start the picker, such as no activity handling the intent, is swallowed.
        try {
            // From API 16 the change intent can name a component, so the preview of this wallpaper
            // opens directly; older versions only get the generic chooser.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                final Intent intent = new Intent();
                final ComponentName cn = new ComponentName(launcher, LiveWallpaper.class);
                intent.setAction(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, cn);
                launcher.startActivity(intent);
            } else {
                final Intent intent = new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
                launcher.startActivity(intent);
            }
        } catch (Exception ex) {
            // ignore
        }
    }
}
