/*
 * Builds a 1080 by 1920 host and runs 100 frames. It prints the backgrounds with how many report
 * loaded, which layers exist and the scroll stops, then disposes the listener. It asserts nothing,
 * so it passes unless a step throws.
 */
package com.ixvaro.alpha;

import gdxhost.WallpaperHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * Starts the wallpaper service on the headless host, runs some frames and prints what the scene
 * holds. Run: see README.
 */
@RunWith(RobolectricTestRunner.class)
public class StartWallpaper {

    @Test
    public void start() {
        WallpaperHost host = new WallpaperHost(1080, 1920);
        for (int i = 0; i < 100; i++) {
            host.frame();
        }
        WallpaperListener scene = (WallpaperListener) host.listener;
        int loaded = 0;
        // Each background's tryLoad is asked after the frames, and those answering true are
        // counted.
        for (int i = 0; i < scene.backdrop.names.length; i++) {
            if (scene.backdrop.tryLoad(i)) loaded++;
        }
        System.out.println("Backgrounds: " + String.join(",", scene.backdrop.names) + " (" + loaded + " loaded), showing " + scene.currentIcon);
        System.out.println("Layers: slideshow " + (scene.slideshow != null) + ", items " + (scene.itemsLayer != null)
                + ", particles " + (scene.overlay != null));
        System.out.println("Scroll stops: " + Arrays.toString(scene.scrollStops) + ", scrolling " + (scene.scrollEnabled && scene.scrollable));
        host.listener.dispose();
    }
}
