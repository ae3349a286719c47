/*
 * Starts the libGDX live wallpaper with the accelerometer on and the compass off, and picks the
 * listener from the package name: only the "waterfall" variant gets a WallpaperListener, and any
 * other variant is initialized with no listener.
 */
package com.ixvaro.alpha;

import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.AndroidLiveWallpaperService;

public class LiveWallpaper extends AndroidLiveWallpaperService {
    @Override
    public void onCreateApplication() {
        super.onCreateApplication();
        AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
        config.useCompass = false;
        config.useAccelerometer = true;
        // The package name suffix after the shared prefix selects the wallpaper variant
        String variant = getPackageName().substring(13);
        if (variant.equals("waterfall")) {
            initialize(new WallpaperListener(this), config);
        } else {
            initialize(null, config);
        }
    }
}
