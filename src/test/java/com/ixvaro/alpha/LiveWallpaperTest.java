/*
 * Drives the wallpaper on the headless WallpaperHost under Robolectric. Each test commits
 * preferences, starts a 480 by 800 host, runs frames or sends touch, pan and fling calls, then
 * inspects the listener's fields or, by reflection, private fields of its layers. Writes before
 * start() shape the first scene; writes after it check how the running listener follows changes.
 */
package com.ixvaro.alpha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.utils.Array;

import gdxhost.WallpaperHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LiveWallpaperTest {

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    private static WallpaperHost start() {
        return new WallpaperHost(480, 800);
    }

    private static WallpaperListener listener(WallpaperHost host) {
        return (WallpaperListener) host.listener;
    }

    private static void frames(WallpaperHost host, int count) {
        for (int i = 0; i < count; i++) {
            host.frame();
        }
    }

    /** Reads a field that the scene's layers keep to themselves. */
    @SuppressWarnings("unchecked")
    private static <T> T field(Object owner, String name) {
        // getDeclaredField sees only the class it is called on, so the loop climbs the superclass
        // chain; a name found nowhere fails the test with that name.
        for (Class<?> type = owner.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return (T) field.get(owner);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError(name);
    }

    private static boolean rippled(WallpaperListener listener) {
        // True when any cell of either slideshow height grid is nonzero, so false means a flat
        // surface.
        for (String name : new String[]{"heights", "currentHeights"}) {
            for (float[] column : LiveWallpaperTest.<float[][]>field(listener.slideshow, name)) {
                for (float height : column) {
                    if (height != 0f) return true;
                }
            }
        }
        return false;
    }

    @Test
    public void serviceHandsTheListenerToLibgdx() {
        WallpaperHost host = start();
        assertTrue(host.listener instanceof WallpaperListener);
        assertTrue(host.config.useAccelerometer);
        assertFalse(host.config.useCompass);
    }

    @Test
    public void selectedBackgroundsShowAsASlideshowWithCyclingTransitions() {
        prefs().edit().putString("settings_bg_iconselect_key", "7,2,5").putString("settings_slideshow_select", "multiple").commit();
        WallpaperHost host = start();
        WallpaperListener listener = listener(host);
        assertEquals(Arrays.asList("2", "5", "7"), Arrays.asList(listener.backdrop.names));
        // Textures load over frames, so up to 200 frames run until backgrounds 1 and 2 report
        // loaded; the third is then checked at 512 pixels wide.
        for (int i = 0; i < 200 && !(listener.backdrop.tryLoad(1) && listener.backdrop.tryLoad(2)); i++) {
            host.frame();
        }
        assertEquals(512, listener.backdrop.getTexture(2).getWidth());
        for (int slide = 1; slide <= 6; slide++) {
            // With slideProgress at 3.5 the next frame ends a slide. After slide n the index is n
            // mod 3 and the mode is (n - 1) mod 5, so six slides step through all five modes and
            // end on index 0, name 2.
            listener.slideProgress = 3.5f;
            host.frame();
            assertEquals(slide % 3, listener.currentIconIndex);
            assertEquals((slide - 1) % 5, (int) field(listener.slideshow, "mode"));
        }
        assertEquals("2", listener.currentIcon);
    }

    @Test
    public void backgroundChoiceOutOfRangeFallsBackToAll() {
        prefs().edit().putString("settings_bg_iconselect_key", "3,12").commit();
        WallpaperListener listener = listener(start());
        // Index 12 lies past the eleven backgrounds, so the choice is dropped, all eleven show and
        // none is unused.
        assertEquals(11, listener.backdrop.names.length);
        assertNull(listener.unusedIcons);

        prefs().edit().putString("settings_bg_iconselect_key", "10,9").commit();
        // The valid pair 10,9, written after start, is taken up at once: sorted to 9,10, it leaves
        // 11 - 2 = 9 unused.
        assertEquals(Arrays.asList("9", "10"), Arrays.asList(listener.bgIcons));
        assertEquals(9, listener.unusedIcons.length);
    }

    @Test
    public void filterHdAndTintBuildTheShader() {
        prefs().edit().putString("settings_filters_select", "lego").putBoolean("settings_filter_hd_key", true)
                .putString("settings_color_select_key", "6").commit();
        WallpaperHost host = start();
        WallpaperListener listener = listener(host);
        ShaderProgram shader = field(listener.slideshow, "shader");
        // HD on adds the resolution uniform to the fragment source, and the tint choice multiplies
        // the output by u_color.
        assertTrue(shader.getFragmentShaderSource().contains("uniform vec2 resolution;"));
        assertTrue(shader.getFragmentShaderSource().contains("fragColor *= u_color;"));
        assertEquals(listener.backdrop.scaledWidth, field(listener.slideshow, "resolutionWidth"), 0.01f);

        host.frame();
        // The matrix is read once and compared after more frames, so the animated tint must change
        // this same Matrix4 in place.
        Matrix4 tint = field(listener.slideshow, "colorMatrix");
        float[] first = tint.val.clone();
        frames(host, 5);
        assertFalse(Arrays.equals(first, tint.val));

        // HD off takes effect on resize and halves the resolution width given to the shader.
        prefs().edit().putBoolean("settings_filter_hd_key", false).commit();
        host.listener.resize(480, 800);
        assertEquals(listener.backdrop.scaledWidth / 2, field(listener.slideshow, "resolutionWidth"), 0.01f);
    }

    @Test
    public void dropsRippleByThemselvesAndUnderATouch() {
        prefs().edit().putString("settings_ripple_sound_select", "1").commit();
        WallpaperHost host = start();
        WallpaperListener listener = listener(host);
        // Sound choice 1 loads a drop sound. The surface is flat until a touch ripples it, while a
        // second, untouched host ripples after one frame.
        assertNotNull(listener.dropSound);
        assertFalse(rippled(listener));
        listener.touchDown(240, 400, 0, 0);
        assertTrue(rippled(listener));

        WallpaperHost untouched = start();
        untouched.frame();
        assertTrue(rippled(listener(untouched)));
    }

    @Test
    public void itemsOfTheChosenTypeFallAndGiveWayToATouch() {
        prefs().edit().putBoolean("settings_items_key", true).putString("settings_items_type", "rain")
                .putString("settings_items_quantity", "400").commit();
        WallpaperHost host = start();
        WallpaperListener listener = listener(host);
        float[] y = field(listener.itemsLayer, "y");
        assertEquals(400, y.length);
        float[] before = y.clone();
        host.frame();
        int fallen = 0;
        // An item counts when it fell, or when it wrapped from the bottom edge to the top, which
        // the check takes as more than 100 above its start; all 400 must count.
        for (int i = 0; i < y.length; i++) {
            if (y[i] < before[i] || y[i] > before[i] + 100) fallen++;
        }
        assertEquals(400, fallen);

        listener.touchDown(240, 400, 0, 0);
        float[] pushX = field(listener.itemsLayer, "pushX");
        // The touch is at the screen centre; the pattern only asks for a nonzero digit in some
        // push value, which any pushed item supplies.
        assertTrue(Arrays.toString(pushX).matches(".*[1-9].*"));
    }

    @Test
    public void dragLeavesParticles() {
        WallpaperHost host = start();
        WallpaperListener listener = listener(host);
        listener.pan(100, 100, 5, 5);
        assertEquals(1, ((Array<?>) field(listener.overlay, "effects")).size);
        frames(host, 3);
    }

    @Test
    public void dragScrollsAndFlingSnapsToAStop() {
        WallpaperHost host = start();
        WallpaperListener listener = listener(host);
        assertTrue(listener.scrollable);
        listener.touchDown(240, 400, 0, 0);
        listener.pan(340, 400, 100, 0);
        // A 100-pixel drag moves the scroller to 50, half the distance; a fast positive fling then
        // settles on the last stop within 60 frames.
        assertEquals(50f, listener.scroller.getX(), 0.01f);
        listener.fling(2000, 0, 0);
        frames(host, 60);
        assertEquals(listener.scrollStops[listener.scrollStops.length - 1], listener.scroller.getX(), 0.01f);

        // A slow release snaps to the nearer stop, a fast one the other way to the stop below.
        listener.touchDown(240, 400, 0, 0);
        listener.pan(180, 400, -60, 0);
        listener.fling(100, 0, 0);
        frames(host, 60);
        assertEquals(listener.scrollStops[listener.scrollStops.length - 1], listener.scroller.getX(), 0.01f);
        listener.touchDown(240, 400, 0, 0);
        listener.fling(-2000, 0, 0);
        frames(host, 60);
        assertEquals(listener.scrollStops[listener.scrollStops.length - 2], listener.scroller.getX(), 0.01f);
    }

    @Test
    public void tiltMovesTheView() {
        WallpaperHost host = start();
        // Tilt held for 20 frames shifts the horizontal offset past 10, while the vertical offset
        // stays the backdrop's.
        host.accelerometerX = 5f;
        frames(host, 20);
        WallpaperListener listener = listener(host);
        assertTrue(listener.offsetX > 10f);
        assertEquals(listener.backdrop.offsetY, listener.offsetY, 0.01f);
    }

    @Test
    public void ambientLoopStartsAndTapTonesLoad() {
        prefs().edit().putBoolean("settings_sound_key", true).putString("settings_sound_select", "tap").commit();
        WallpaperHost host = start();
        WallpaperListener listener = listener(host);
        assertNotNull(listener.ambientSound);
        // The tap set holds four tones; the ambient loop may need frames to load, so up to 200
        // frames run until it plays.
        assertEquals(4, listener.tapSounds.length);
        for (int i = 0; i < 200 && !listener.ambientPlaying; i++) {
            host.frame();
        }
        assertTrue(listener.ambientPlaying);
    }

    @Test
    public void settingChangeRebuildsAndDisposeFrees() {
        prefs().edit().putBoolean("settings_items_key", true).commit();
        WallpaperHost host = start();
        WallpaperListener listener = listener(host);
        Object slideshow = listener.slideshow;
        Object items = listener.itemsLayer;
        // An equal shader count after the rebuild means the old slideshow's shader was disposed
        // when its replacement was made.
        int shaders = ShaderProgram.getNumManagedShaderPrograms();
        prefs().edit().putString("settings_color_select_key", "2").commit();
        // colorSelect follows the commit at once, but the slideshow is rebuilt only on the next
        // resize.
        assertEquals(2, listener.colorSelect);
        host.listener.resize(480, 800);
        assertNotSame(slideshow, listener.slideshow);
        assertTrue((boolean) field(listener.slideshow, "hasColor"));
        // The replaced layers are freed, the items layer is kept and the backgrounds stay loaded.
        assertEquals(shaders, ShaderProgram.getNumManagedShaderPrograms());
        assertSame(items, listener.itemsLayer);
        assertNotEquals(0, listener.backdrop.getTexture(0).getTextureObjectHandle());

        host.listener.dispose();
        // Dispose frees the background textures, dropping the handle to 0, and stops following
        // preferences, so the later change leaves colorSelect at 2.
        assertEquals(0, listener.backdrop.getTexture(0).getTextureObjectHandle());
        prefs().edit().putString("settings_color_select_key", "3").commit();
        assertEquals(2, listener.colorSelect);
    }
}
