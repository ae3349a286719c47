/*
 * Clicks each launcher button on a Robolectric activity and checks the intent it starts: the
 * live-wallpaper chooser preset to LiveWallpaper, the settings and image picker screens, and a
 * view intent for the store page.
 */
package com.quametor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;

import com.ixvaro.alpha.LiveWallpaper;
import com.oomglive.waterfall.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppLauncherTest {

    /**
     * A new activity is set up for every click, so each test sees only the intent its own button
     * started; the result is null if none was started.
     */
    private Intent clickAndGetStarted(int buttonId) {
        AppLauncher launcher = Robolectric.setupActivity(AppLauncher.class);
        launcher.findViewById(buttonId).performClick();
        return shadowOf(launcher).getNextStartedActivity();
    }

    @Test
    public void liveWallpaperButtonPreselectsTheService() {
        Intent intent = clickAndGetStarted(R.id.button_live_wallpaper);
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, intent.getAction());
        ComponentName component = intent.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT);
        assertEquals(LiveWallpaper.class.getName(), component.getClassName());
    }

    @Test
    public void settingsButtonOpensSettings() {
        assertEquals(AppSetting.class.getName(), clickAndGetStarted(R.id.button_settings).getComponent().getClassName());
    }

    @Test
    public void imageButtonOpensThePicker() {
        assertEquals(AppSetWallpaper.class.getName(), clickAndGetStarted(R.id.button_set_image).getComponent().getClassName());
    }

    @Test
    public void moreAppsOpensTheStorePage() {
        Intent intent = clickAndGetStarted(R.id.button_more_apps);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The expected data is the store URL from getStoreUrl with an empty argument, parsed as a
        // Uri.
        assertEquals(Uri.parse(StoreLinks.getStoreUrl("")), intent.getData());
    }
}
