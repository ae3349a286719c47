package com.ixvaro.alpha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import gdxhost.WallpaperHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LiveWallpaperTest {

    @Test
    public void serviceHandsTheListenerToLibgdx() {
        WallpaperHost host = new WallpaperHost(480, 800);
        assertTrue(host.listener instanceof WallpaperListener);
        assertTrue(host.config.useAccelerometer);
        assertFalse(host.config.useCompass);
        WallpaperListener listener = (WallpaperListener) host.listener;
        for (int i = 0; i < 5; i++) host.frame();
        assertEquals(11, listener.backdrop.names.length);
        assertNotNull(listener.backdrop.getTexture(0));
        assertNotNull(listener.slideshow);
        assertNotNull(listener.overlay);
        host.listener.dispose();
    }
}
