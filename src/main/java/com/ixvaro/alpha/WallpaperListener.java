/*
 * Runs the wallpaper scene, joining settings, per-frame drawing and touch gestures in one object.
 * Preference changes copy settings into fields and set sizeChanged, and the next resize then calls
 * rebuildScene, which recreates the backdrop textures, the slideshow shader, the items layer, the
 * particle overlay and the sounds from those fields. render throttles the frame, advances the
 * scroll actor and tilt offsets, steps the slideshow through the selected images and draws the
 * layers in order. Gestures drag the scroller, snap it to precomputed stops on fling and add
 * ripple drops. create must run first, since rebuildScene uses the managers it builds.
 */
package com.ixvaro.alpha;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.FPSLogger;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import app.shader.EffectLayer;
import app.shader.ExtraLayer;
import app.shader.ItemsLayer;
import app.shader.ShaderTransition;
import app.shader.PlaceholderTransition;
import app.texture.ColorMatrix;
import app.texture.TextureManager;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;
import java.util.Arrays;

public class WallpaperListener implements ApplicationListener,
        SharedPreferences.OnSharedPreferenceChangeListener, GestureDetector.GestureListener {

    final String tag = "Listener";
    /**
     * Static, so one flag serves every instance in the process; while it is true, the next resize
     * reloads all preferences and then clears it.
     */
    public static boolean prefsPending = true;
    /**
     * Scale matrix passed to the slideshow on rebuild; onSharedPreferenceChanged fills its
     * diagonal with zoom, zoom, 0 and 1.
     */
    Matrix4 transform;

    Context context;
    /**
     * 1.1 with parallax on and 1.0 otherwise; touch points are scaled toward the screen centre by
     * it so drops land on the zoomed image.
     */
    float zoom;
    /**
     * Set by rebuildScene when the scaled backdrop, less its offsetX, is wider than the screen;
     * scrolling needs both this and scrollEnabled.
     */
    boolean scrollable;
    int screenWidth, screenHeight;
    AssetManager assets;
    TextureManager backdrop;
    EffectLayer overlay;
    Sound[] tapSounds;
    Sound dropSound, ambientSound;

    /**
     * Recreated on every rebuild; it draws the backdrop with its transitions, ripples and colour
     * matrix.
     */
    ShaderTransition slideshow;
    ItemsLayer itemsLayer;
    SharedPreferences prefs;
    /**
     * currentIconIndex indexes backdrop.names and marks the image being shown; colorSelect 0 means
     * no colour matrix is applied.
     */
    int colorSelect,
            currentIconIndex;
    float touchStartX;
    String currentIcon;
    /**
     * bgIcons holds the selected image ids as decimal strings "0" to "10"; unusedIcons holds the
     * rest, or null when all eleven are selected.
     */
    String[] bgIcons, unusedIcons;

    ExtraLayer extraLayer;
    PlaceholderTransition placeholderLayer;

    /**
     * Used only for its position: its x is the horizontal scroll, set directly by pan, animated by
     * the moveTo actions from fling and read by render.
     */
    Actor scroller;
    /**
     * Ascending snap positions centred on zero, rebuilt by rebuildScene; the initial three zeros
     * give a spacing of zero, which computeSnapSpeed turns into an instant move.
     */
    int[] scrollStops;
    /**
     * Settings copied from preferences; itemsChanged asks rebuildScene to recreate the items layer
     * and is cleared once it has done so.
     */
    boolean sizeChanged, scrollEnabled, parallaxEnabled, rippleEnabled,
            itemsEnabled, itemsChanged, particleEnabled, fgChanged, fgEnabled, iceFrameChanged, iceFrameEnabled,
            soundEnabled, ambientPlaying,
            hdFilter, customEnabled;
    int rippleSoundIndex;
    /**
     * soundSelect is compared with "mute", "play" and "tap"; a slideshowMode of "multiple" makes
     * advanceMode receive true.
     */
    String soundSelect, filterName, itemsType, slideshowMode;
    /**
     * slideProgress starts at -1, which render clamps to 0, so the first image is held longer
     * before its first transition; soundTimer is shared by the play-mode and ambient-start delays.
     */
    float slideProgress,
            deltaTime,
            itemsQuantity, itemsSize, itemsSpeed,
            rippleSize,
            soundTimer, scrollOrigin,
            smoothedTiltX, smoothedTiltY, offsetX, offsetY;
    private long lastFrameTime;

    FPSLogger fpsLogger = new FPSLogger();

    /**
     * Only registers for preference changes; settings are first read by create, or by the first
     * resize while prefsPending is set.
     */
    WallpaperListener(Context context) {
        deltaTime = 0.02f;
        slideProgress = -1;
        sizeChanged = false;
        scrollable = true;
        soundTimer = 0;
        ambientPlaying = false;
        scrollOrigin = 0;
        smoothedTiltX = 0;
        smoothedTiltY = 0;
        offsetX = 0;
        offsetY = 0;
        hdFilter = false;
        filterName = "none";
        bgIcons = new String[]{ "0" };
        unusedIcons = null;
        currentIconIndex = 0;
        currentIcon = "0";
        zoom = 1f;
        transform = new Matrix4();
        scroller = new Actor();
        scrollStops = new int[3];
        this.context = context;
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.registerOnSharedPreferenceChangeListener(this);
    }

    /**
     * Sleeps for whatever remains of minFrameMillis since the last call, so calls are at least
     * that far apart; with 20 ms and 7 ms elapsed it sleeps 13 ms. The time is stamped after the
     * sleep, so the next frame measures from here.
     */
    private void limitFrameRate(long minFrameMillis) {
        long elapsed = System.currentTimeMillis() - lastFrameTime;
        if (minFrameMillis > elapsed) {
            try {
                Thread.sleep(minFrameMillis - elapsed);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        lastFrameTime = System.currentTimeMillis();
    }

    /**
     * Runs any pending full preference load first; because that sets sizeChanged, it also forces
     * the rebuild below.
     */
    @Override
    public void resize(int width, int height) {
        Gdx.gl.glViewport(0, 0, width, height);
        if (prefsPending) {
            onSharedPreferenceChanged(prefs, "");
            prefsPending = false;
        }
        // A rebuild follows either a real size change or any preference change since the last
        // rebuild.
        if (screenWidth != width || screenHeight != height) {
            sizeChanged = true;
            screenWidth = width;
            screenHeight = height;
        }
        if (sizeChanged) {
            rebuildScene(width, height);
            sizeChanged = false;
        }
    }

    /**
     * Returns without building anything unless the package name is exactly 22 characters;
     * otherwise it prepares the managers, loads the item sheet and reads every setting before
     * attaching gestures.
     */
    @Override
    public void create() {
        String currentPackage = context.getPackageName();
        // Nothing is set up unless the package name has the expected length
        if (currentPackage.length() != 22) {
            return;
        }
        // The second argument is the package name length, which is always 22 at this point.
        backdrop = new TextureManager(context, context.getPackageName().length());
        assets = new AssetManager();
        TextureLoader.TextureParameter initParameters = new TextureLoader.TextureParameter();
        // Nearest filtering when the item sheet is shrunk, linear when it is enlarged.
        initParameters.minFilter = Texture.TextureFilter.Nearest;
        initParameters.magFilter = Texture.TextureFilter.Linear;
        assets.load("item/items.png", Texture.class, initParameters);
        // Blocks until items.png is loaded, so rebuildScene can fetch it with assets.get without
        // waiting.
        assets.finishLoading();
        // Reads every setting through the empty key; this sets sizeChanged, so the following
        // resize rebuilds the scene.
        onSharedPreferenceChanged(prefs, "");
        // State is enabled only after the assets are fully loaded by finishLoading() and the preferences are
        // read.
        Gdx.gl.glEnable(GL20.GL_TEXTURE_2D);
        Gdx.gl.glEnable(GL20.GL_CULL_FACE);
        // With culling on, front faces are the ones discarded.
        Gdx.gl.glCullFace(GL20.GL_FRONT);
        // Gestures are delivered to this object's tap, pan, fling and other GestureListener
        // methods.
        Gdx.input.setInputProcessor(new GestureDetector(this));
    }

    /**
     * Draws one frame: after throttling it moves the scroller and tilt offsets, then draws the
     * slideshow, the items and the overlay in that order and handles timed sounds.
     */
    @Override
    public void render() {
        Gdx.gl.glClearColor(0.0f, 0.0f, 0.0f, 1f);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        // Caps the rate at 50 frames per second, since frames are kept at least 20 ms apart.
        limitFrameRate(20);
        deltaTime = Gdx.graphics.getDeltaTime();
        // Fling animations advance only while scrolling is allowed; otherwise the scroller holds
        // still.
        if (scrollEnabled && scrollable) {
            scroller.act(deltaTime);
        }
        if (parallaxEnabled) {
            updateTilt();
        }
        if (slideshow != null) {
            if (backdrop.names.length > 1) {
                // Progress grows by 0.0067 per frame, so a transition runs from 0 to 1 in about
                // 150 frames and the next one starts after about 448 frames, near 9 seconds at 50
                // frames per second.
                slideProgress += 0.0067f;
                // Moves on only when the next two images both load and progress has passed 3.0;
                // with three names and index 2 it checks indexes 0 and 1, then the index becomes
                // 0. tryLoad is still called every frame because progress is tested last.
                if (backdrop.tryLoad((currentIconIndex + 1) % backdrop.names.length) && backdrop.tryLoad((currentIconIndex + 2) % backdrop.names.length) && slideProgress > 3.0f) {
                    slideProgress = 0.0f;
                    currentIconIndex = (currentIconIndex + 1) % backdrop.names.length;
                    slideshow.advanceMode(slideshowMode.equals("multiple"));
                }
                // If the index no longer fits names or its image won't load, the slideshow falls
                // back to the first image.
                if (currentIconIndex >= backdrop.names.length || !backdrop.tryLoad(currentIconIndex)) {
                    currentIconIndex = 0;
                }
                // If the following image isn't loaded yet, the transition runs from the current
                // image to itself.
                int nextIndex = currentIconIndex;
                if (backdrop.tryLoad((currentIconIndex + 1) % backdrop.names.length)) {
                    nextIndex = (currentIconIndex + 1) % backdrop.names.length;
                }
                currentIcon = backdrop.names[currentIconIndex];
                slideshow.setTextures(backdrop.getTexture(currentIconIndex), backdrop.getTexture(nextIndex));
                // Clamped to 0..1, so -1 shows 0 and from 1.0 until 3.0 the target image is held
                // in full; at the reset that target becomes the new current image.
                slideshow.setProgress(slideProgress > 1.0f ? 1.0f : slideProgress < 0.0f ? 0.0f : slideProgress);
            } else {
                // A single image needs no transition, so progress stays at 0.
                currentIcon = backdrop.names[0];
                slideshow.setFromTexture(backdrop.getTexture(0));
                slideProgress = 0.0f;
                slideshow.setProgress(slideProgress);
            }
            // Channel value 6 sets the third createChannelMatrix argument to true.
            if (colorSelect != 0) {
                slideshow.setColorMatrix(ColorMatrix.createChannelMatrix(colorSelect, false, colorSelect == 6));
            }
            // Scroll plus tilt offset, divided by the backdrop's fit size; the items layer below
            // gets the scroll negated but the tilt offset unchanged.
            slideshow.render((scroller.getX() + offsetX) / backdrop.fitWidth, (scroller.getY() + offsetY) / backdrop.fitHeight, deltaTime);
        }
        if (itemsLayer != null) {
            itemsLayer.render(-scroller.getX() + offsetX, -scroller.getY() + offsetY, deltaTime);
        }
        if (overlay != null) {
            overlay.render(0.0f, 0.0f, deltaTime);
        }
        if (placeholderLayer != null) {
            placeholderLayer.render(0.0f, 0.0f, deltaTime);
            throw null;
        } else if (extraLayer != null) {
            extraLayer.render(0.0f, 0.0f, deltaTime);
            throw null;
        } else {
            // In "play" mode a tap sound fires every 5 seconds; MathUtils.random(3) returns 0 to 3
            // inclusive, one of the four loaded sounds.
            if (tapSounds != null && soundSelect.equals("play")) {
                soundTimer += deltaTime;
                if (soundTimer > 5.0f) {
                    soundTimer = 0.0f;
                    tapSounds[MathUtils.random(3)].play();
                }
            }
            // Starts the ambient loop 1.2 seconds after a rebuild clears ambientPlaying, counting
            // on the timer that play mode also uses.
            if (ambientSound != null && !ambientPlaying) {
                soundTimer += deltaTime;
                if (soundTimer > 1.2f) {
                    soundTimer = 0.0f;
                    ambientSound.loop();
                    ambientPlaying = true;
                }
            }
        }
    }

    /**
     * Copies settings from preferences into fields; a specific key refreshes only its own
     * settings, while the empty key refreshes all of them. Nothing is rebuilt here: sizeChanged
     * makes the next resize call rebuildScene.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        sizeChanged = true;
        // An empty key, or the null key that clearing all preferences sends, means reload everything.
        if (key == null) {
            key = "";
        }
        boolean isAllPrefs = key.equals("");
        if (isAllPrefs || key.equals("settings_scroll_key")) {
            scrollEnabled = sharedPreferences.getBoolean("settings_scroll_key", true);
        }
        if (isAllPrefs || key.equals("settings_parallax_key")) {
            parallaxEnabled = sharedPreferences.getBoolean("settings_parallax_key", true);
            // Parallax scales the scene to 1.1; turning it off also zeroes the tilt offsets so the
            // image returns to the centre.
            if (parallaxEnabled) {
                zoom = 1.1f;
                // libGDX matrices are column-major, so entries 0, 5, 10 and 15 form the diagonal:
                // zoom, zoom, 0 and 1.
                transform.set(new float[] { zoom, 0.0f, 0.0f, 0.0f, 0.0f, zoom, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f });
            } else {
                offsetX = 0.0f;
                offsetY = 0.0f;
                zoom = 1.0f;
                transform.set(new float[] { zoom, 0.0f, 0.0f, 0.0f, 0.0f, zoom, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f });
            }
        }
        if (isAllPrefs || key.equals("settings_ripple_key")) {
            rippleEnabled = sharedPreferences.getBoolean("settings_ripple_key", true);
        }
        // Ripple size and sound are reread on any change while ripples are on, not just on their
        // own keys; a non-numeric size such as "big" falls back to 30.
        if (rippleEnabled) {
            String sizeStr = sharedPreferences.getString("settings_ripple_size_key", "30");
            try {
                rippleSize = Float.parseFloat(sizeStr);
            } catch (NumberFormatException e) {
                rippleSize = 30.0f;
            }
            String rippleSoundIdxStr = sharedPreferences.getString("settings_ripple_sound_select", "0");
            try {
                rippleSoundIndex = Integer.parseInt(rippleSoundIdxStr);
            } catch (NumberFormatException e) {
                rippleSoundIndex = 0;
            }
        }
        // Toggling items or changing their type sets itemsChanged, so rebuildScene recreates the
        // layer instead of only updating it.
        if (isAllPrefs || key.equals("settings_items_key") || key.equals("settings_items_type")) {
            itemsEnabled = sharedPreferences.getBoolean("settings_items_key", false);
            itemsChanged = true;
        }
        // Quantity, size and speed are reread on any change while items are on, falling back to
        // 200, 1 and 1 if they can't be parsed.
        if (itemsEnabled) {
            itemsType = sharedPreferences.getString("settings_items_type", "snow");
            try {
                itemsQuantity = Float.parseFloat(sharedPreferences.getString("settings_items_quantity", "200"));
            } catch (NullPointerException | NumberFormatException e) {
                itemsQuantity = 200.0f;
            }
            try {
                itemsSize = Float.parseFloat(sharedPreferences.getString("settings_items_size", "1"));
            } catch (NullPointerException | NumberFormatException e) {
                itemsSize = 1.0f;
            }
            try {
                itemsSpeed = Float.parseFloat(sharedPreferences.getString("settings_items_speed", "1"));
            } catch (NullPointerException | NumberFormatException e) {
                itemsSpeed = 1.0f;
            }
        }
        if (isAllPrefs || key.equals("settings_particle_key")) {
            particleEnabled = sharedPreferences.getBoolean("settings_particle_key", true);
        }
        if (isAllPrefs || key.equals("settings_sound_key")) {
            soundEnabled = sharedPreferences.getBoolean("settings_sound_key", false);
        }
        if (isAllPrefs || key.equals("settings_fg_key")) {
            fgEnabled = sharedPreferences.getBoolean("settings_fg_key", false);
            fgChanged = true;
        }
        if (isAllPrefs || key.equals("settings_ice_frame_key")) {
            iceFrameEnabled = sharedPreferences.getBoolean("settings_ice_frame_key", false);
            iceFrameChanged = true;
        }
        if (isAllPrefs || key.equals("settings_color_select_key")) {
            try {
                colorSelect = Integer.parseInt(sharedPreferences.getString("settings_color_select_key", "0"));
            } catch (NullPointerException | NumberFormatException e) {
                colorSelect = 0;
            }
        }
        if (isAllPrefs || key.equals("settings_sound_select")) {
            soundSelect = sharedPreferences.getString("settings_sound_select", "mute");
        }
        if (isAllPrefs || key.equals("settings_custom_key")) {
            customEnabled = sharedPreferences.getBoolean("settings_custom_key", false);
        }
        if (isAllPrefs || key.equals("settings_slideshow_select")) {
            slideshowMode = sharedPreferences.getString("settings_slideshow_select", "fade");
        }
        if (isAllPrefs || key.equals("settings_filter_hd_key")) {
            hdFilter = sharedPreferences.getBoolean("settings_filter_hd_key", false);
        }
        if (isAllPrefs || key.equals("settings_filters_select")) {
            filterName = sharedPreferences.getString("settings_filters_select", "none");
        }
        // The selection is a comma-separated list of image ids from 0 to 10.
        if (isAllPrefs || key.equals("settings_bg_iconselect_key")) {
            String bgIconPref = sharedPreferences.getString("settings_bg_iconselect_key", "");
            bgIcons = bgIconPref.split(",");

            // Falls back to all eleven ids when the list is empty (an empty string splits into one
            // empty entry), has more than eleven entries or ends with an id of 11 or more;
            // otherwise the ids are sorted by value, so "10,3,1" becomes 1, 3, 10.
            if (bgIcons[0].equals("") || bgIcons.length > 11 || Integer.parseInt(bgIcons[bgIcons.length - 1]) >= 11) {
                bgIcons = new String[11];
                for (int index = 0; index < 11; index++) {
                    bgIcons[index] = Integer.toString(index);
                }
            } else {
                Arrays.sort(bgIcons, new NumericStringComparator(this));
            }
            // With fewer than eleven selected, the rest are kept for rebuildScene to unload; for
            // 1, 3, 10 those are 0, 2 and 4 to 9.
            if (bgIcons.length < 11) {
                String[] allIcons = new String[11];
                for (int index = 0; index<11; index++) {
                    allIcons[index] = Integer.toString(index);
                }
                unusedIcons = subtractIcons(bgIcons, allIcons);
            } else {
                unusedIcons = null;
            }
            // Keeps showing the same image if it is still selected by finding its new index;
            // otherwise the slideshow restarts at index 0.
            currentIconIndex = 0;
            for (int index = 0; index < bgIcons.length; index++) {
                if (currentIcon.equals(bgIcons[index])) {
                    currentIconIndex = index;
                    break;
                }
            }
        }
    }

    @Override
    public void resume() {
        if (extraLayer != null) {
            extraLayer.setAlpha(0.618f);
            throw null;
        }
    }

    /**
     * Rebuilds the whole scene for the given width and height from the current settings,
     * recreating each layer and loading sounds synchronously; resize calls it whenever sizeChanged
     * is set.
     */
    public void rebuildScene(int width, int height) {
        // Stops any snap animation and recentres, since the old stops may no longer fit.
        scroller.clearActions();
        scroller.setPosition(0.0f, 0.0f);
        // The backdrop must be set up first, because every size used below comes from its scaled,
        // offset and fit fields.
        backdrop.setup("texture/a", bgIcons, ".jpg", zoom);
        backdrop.unload(unusedIcons);
        if (backdrop.scaledWidth - backdrop.offsetX <= width) {
            scrollable = false;
        } else {
            scrollable = true;
        }
        if (scrollEnabled && scrollable) {
            // Stops split the overflow into an even number of steps, two for each whole screen
            // width in it plus two. With overflow 1500 and width 1000 there are (1+1)*2 = 4
            // intervals of 375, giving stops -750, -375, 0, 375 and 750. The even count makes the
            // middle stop 0 and the ends about plus or minus half the overflow, the same limit pan
            // keeps.
            int intervals = ((int)((backdrop.scaledWidth - backdrop.offsetX - width) / width) + 1) * 2;
            float step = (backdrop.scaledWidth - backdrop.offsetX - width) / intervals;
            scrollStops = new int[intervals + 1];
            // Integer division of (length - 1) by 2 finds the centre index.
            for (int index = scrollStops.length - 1; index >= 0; index--) {
                scrollStops[index] = (int)((index - (scrollStops.length - 1) / 2) * step);
            }
        }
        // Without the HD setting the shader works at half the scaled size.
        float renderWidth = hdFilter ? backdrop.scaledWidth : backdrop.scaledWidth / 2.0f;
        float renderHeight = hdFilter ? backdrop.scaledHeight : backdrop.scaledHeight / 2.0f;
        if (slideshow != null) {
            slideshow.dispose();
        }
        // Arguments are the filter name, the render size, whether more than one image is selected,
        // whether ripples are on and whether a colour matrix is in use.
        slideshow = new ShaderTransition(filterName, renderWidth, renderHeight,
                bgIcons.length > 1, rippleEnabled, colorSelect != 0);
        slideshow.setFromTexture(backdrop.getTexture(0));
        if (rippleEnabled) {
            slideshow.setScale(new float[]{rippleSize});
        }
        slideshow.resize(backdrop.textureWidth, backdrop.textureHeight, transform);
        if (itemsEnabled) {
            // The layer is recreated only after an items setting changes; otherwise it keeps its
            // state and just takes new parameters and size.
            if (itemsChanged) {
                if (itemsLayer != null) {
                    itemsLayer.dispose();
                }
                itemsLayer = new ItemsLayer(itemsType, zoom);
                // items.png is cut into a 4 by 4 grid of 32-pixel frames numbered row by row, so
                // frame 11 is row 2, column 3, at pixel (96, 64). Flower uses the first row,
                // frames 0 to 3, and unknown types use frame 10.
                TextureRegion[] frames = new TextureRegion[16];
                for (int row = 0; row < 4; row++) {
                    for (int column = 0; column < 4; column++) {
                        frames[row * 4 + column] = new TextureRegion(assets.get("item/items.png", Texture.class), column * 32, row * 32, 32, 32);
                    }
                }
                switch (itemsType) {
                    case "flower":
                        itemsLayer.setRegions(Arrays.copyOfRange(frames, 0, 4));
                        break;
                    case "snow":
                        itemsLayer.setRegion(frames[11]);
                        break;
                    case "star":
                        itemsLayer.setRegion(frames[9]);
                        break;
                    case "rain":
                        itemsLayer.setRegion(frames[12]);
                        break;
                    default:
                        itemsLayer.setRegion(frames[10]);
                        break;
                }
                itemsChanged = false;
            }
            itemsLayer.setParams(new float[]{itemsQuantity, itemsSize, itemsSpeed});
            // Sized to the backdrop's fit size, not the screen.
            itemsLayer.resize((int)backdrop.fitWidth, (int)backdrop.fitHeight, null);
        } else {
            if (itemsLayer != null) {
                itemsLayer.dispose();
            }
            itemsLayer = null;
        }
        if (soundEnabled) {
            // The ambient sound is stopped and restarted by render() after its delay, so a rebuild does
            // not leave it out of sync.
            ambientPlaying = false;
            if (ambientSound != null) {
                ambientSound.stop();
            }
            else {
                // Loaded on the first rebuild with sound on; finishLoadingAsset blocks until this
                // one file is ready, so get succeeds.
                assets.load("sound/w1.ogg", Sound.class);
                assets.finishLoadingAsset("sound/w1.ogg");
                ambientSound = assets.get("sound/w1.ogg", Sound.class);
            }
        } else if (ambientSound != null) {
            // With sound off the loop is stopped and the reference cleared, so render won't start
            // it again.
            ambientSound.stop();
            ambientSound = null;
        }
        // Any mode but "mute" loads the four sounds t0 to t3, which both play and tap modes use.
        if (!soundSelect.equals("mute")) {
            tapSounds = new Sound[4];
            for (int index = 0; index < tapSounds.length; index++) {
                String tone = "sound/t" + index + ".ogg";
                assets.load(tone, Sound.class);
                assets.finishLoadingAsset(tone);
                tapSounds[index] = assets.get(tone, Sound.class);
            }
        } else {
            tapSounds = null;
        }
        // Indexes 1 to 3 pick a drop sound; 0 or any other value leaves dropSound null, so touches
        // play nothing.
        if (rippleEnabled) {
            String dropFile = "";
            switch (rippleSoundIndex) {
                case 1:
                    dropFile = "sound/drop1.ogg";
                    break;
                case 2:
                    dropFile = "sound/drop2.ogg";
                    break;
                case 3:
                    dropFile = "sound/pan.ogg";
                    break;
                default:
                    dropSound = null;
                    break;
            }
            if (!dropFile.equals("")) {
                assets.load(dropFile, Sound.class);
                assets.finishLoadingAsset(dropFile);
                dropSound = assets.get(dropFile, Sound.class);
            }
        } else {
            dropSound = null;
        }
        // The particle overlay is always discarded here and, if particles are enabled, recreated
        // at screen size.
        if (overlay != null) {
            overlay.dispose();
        }
        if (particleEnabled) {
            overlay = new EffectLayer();
            overlay.resize(width, height, null);
        } else {
            overlay = null;
        }
    }

    /**
     * Returns the ids in all that are not in used, in the order of all and without duplicates; for
     * all 0 to 10 and used 1, 3, 10 it gives 0, 2, 4, 5, 6, 7, 8, 9.
     */
    private String[] subtractIcons(String[] used, String[] all) {
        ArrayList<String> remaining = new ArrayList<>();

        for (String icon : all) {
            if (!remaining.contains(icon)) {
                remaining.add(icon);
            }
        }
        for (String icon : used) {
            if (remaining.contains(icon)) {
                remaining.remove(icon);
            }
        }
        return remaining.toArray(new String[remaining.size()]);
    }

    /**
     * Smooths the accelerometer by keeping 90% of the old value and adding 10% of the new reading;
     * a steady reading of 5 goes 0.5, 0.95, 1.355 and approaches 5.
     */
    private void updateTilt() {
        smoothedTiltX = smoothedTiltX * 0.9f + 0.1f * Gdx.input.getAccelerometerX();
        smoothedTiltY = smoothedTiltY * 0.9f + 0.1f * Gdx.input.getAccelerometerY();
        // In portrait, X tilt moves the image sideways and Y tilt moves it vertically; landscape
        // swaps the axes.
        if (Gdx.graphics.getWidth() < Gdx.graphics.getHeight()) {
            offsetX = smoothedTiltX * backdrop.offsetX * 0.1f;
            // The vertical offset shrinks as tilt grows: tilt 0 gives the full backdrop offsetY
            // and tilt 10 gives 0. Sideways, tilt 10 gives offsetX and -10 gives -offsetX.
            offsetY = (10.0f - Math.abs(smoothedTiltY)) * backdrop.offsetY * 0.1f;
        } else {
            offsetX = smoothedTiltY * backdrop.offsetX * 0.1f;
            offsetY = (10.0f - Math.abs(smoothedTiltX)) * backdrop.offsetY * 0.1f;
        }
    }

    @Override
    public boolean tap(float x, float y, int pointer, int button) {
        // Do nothing
        return false;
    }

    /**
     * Starts a drag and adds a ripple drop at the touch point.
     */
    @Override
    public boolean touchDown(float x, float y, int pointer, int button) {
        float realX, realY;

        // Records where the drag began and the scroll at that moment, which pan measures from;
        // clearing actions stops a running snap.
        touchStartX = x;
        if (scrollEnabled && scrollable) {
            scrollOrigin = scroller.getX();
            scroller.clearActions();
        }
        // Maps the touch into the zoomed image around the screen centre, so width 1000, zoom 1.1
        // and x 0 give about 45.5. The items layer still gets the raw point.
        realX = Gdx.graphics.getWidth() * (0.5f + (x / Gdx.graphics.getWidth() - 0.5f) / zoom);
        realY = Gdx.graphics.getHeight() * (0.5f + (y / Gdx.graphics.getHeight() - 0.5f) / zoom);
        if (slideshow != null) {
            slideshow.addDrop(realX, realY);
        }
        if (itemsLayer != null) {
            itemsLayer.touch(x,  y);
        }
        if (extraLayer != null) {
            extraLayer.touch(x, y);
            throw null;
        }
        // The drop sound plays on every touch whenever ripples have one selected.
        if (dropSound != null) {
            dropSound.play();
        }
        // In "tap" mode each touch also plays a random one of the four tap sounds.
        if (tapSounds != null && soundSelect.equals("tap")) {
            tapSounds[MathUtils.random(3)].play();
        }
        return false;
    }

    @Override
    public boolean longPress(float x, float y) {
        // Do nothing
        return false;
    }

    @Override
    public boolean panStop(float x, float y, int pointer, int button) {
        // Do nothing
        return false;
    }

    /**
     * Drags the scroller and leaves ripple drops and particle effects along the finger's path.
     */
    @Override
    public boolean pan(float x, float y, float deltaX, float deltaY) {
        float realX, realY;

        if (scrollEnabled && scrollable) {
            // The image moves half the finger distance, so origin 0 and a 200-pixel drag give 100.
            float targetX = scrollOrigin + (x - touchStartX) / 2.0f;
            // A move past half the overflow is ignored, leaving the scroller where it last was, so
            // it stays within the range the outer stops mark.
            if (Math.abs(targetX) <= (backdrop.scaledWidth - backdrop.offsetX - Gdx.graphics.getWidth()) / 2.0f) {
                scroller.setPosition(targetX, 0f);
            }
        }
        realX = Gdx.graphics.getWidth() * (0.5f + (x / Gdx.graphics.getWidth() - 0.5f) / zoom);
        realY = Gdx.graphics.getHeight() * (0.5f + (y / Gdx.graphics.getHeight() - 0.5f) / zoom);
        if (slideshow != null) {
            slideshow.addDrop(realX, realY);
        }
        // Effects use the raw point, while drops use the zoom-mapped one.
        if (overlay != null) {
            overlay.addEffect(x, y);
        }
        if (extraLayer != null) {
            extraLayer.touch(x, y);
            throw null;
        }
        return false;
    }

    @Override
    public boolean pinch(Vector2 pointer1, Vector2 pointer2, Vector2 newPointer1, Vector2 newPointer2) {
        // Do nothing
        return false;
    }

    /**
     * Snaps the scroller to a stop: a fast rightward fling (over 1200) goes to the stop above, a
     * fast leftward one to the stop below, and a slower one to the nearer stop, with ties going
     * above.
     */
    @Override
    public boolean fling(float velocityX, float velocityY, int button) {
        int index = 0;
        int lowerIndex = 0;
        if (scrollEnabled && scrollable) {
            // lowerIndex ends as the last stop strictly below the scroll, or 0 if there is none;
            // upperIndex is the next stop, capped at the last. With stops -750, -375, 0, 375, 750
            // and scroll 100 they are 2 and 3, so a slow fling settles on 0.
            while (index < scrollStops.length) {
                if (scroller.getX() > scrollStops[index]) {
                    lowerIndex = index;
                }
                index++;
            }
            int upperIndex = lowerIndex + 1 >= scrollStops.length ? lowerIndex : lowerIndex + 1;
            if (velocityX > 1200.0f) {
                scroller.addAction(Actions.moveTo(scrollStops[upperIndex], 0.0f,
                        computeSnapSpeed(scroller.getX(), scrollStops[upperIndex],scrollStops[1] - scrollStops[0]),
                        Interpolation.sineOut));
            } else if (velocityX < -1200.0f) {
                scroller.addAction(Actions.moveTo(scrollStops[lowerIndex], 0.0f,
                        computeSnapSpeed(scroller.getX(), scrollStops[lowerIndex], scrollStops[1] - scrollStops[0]),
                        Interpolation.sineOut));
            } else {
                int target;
                if (Math.abs(scroller.getX() - scrollStops[lowerIndex]) < Math.abs(scroller.getX() - scrollStops[upperIndex])) {
                    target = scrollStops[lowerIndex];
                } else {
                    target = scrollStops[upperIndex];
                }
                scroller.addAction(Actions.moveTo(target, 0.0f,
                        computeSnapSpeed(scroller.getX(), target, scrollStops[1] - scrollStops[0]),
                        Interpolation.sineOut));
            }
        }
        return false;
    }

    @Override
    public boolean zoom(float initialDistance, float distance) {
        // Do nothing
        return false;
    }

    /**
     * Returns the moveTo duration in seconds, proportional to the distance measured in stop
     * spacings; with deltaTime 0.02 and a distance of one spacing it is 0.6 seconds. A spacing of
     * zero gives 0, an instant move.
     */
    private float computeSnapSpeed(float currentScroll, int snapPoint, int spacing) {
        return spacing == 0 ? 0.0f : deltaTime * 30.0f * Math.abs(currentScroll - snapPoint) / spacing;
    }

    /**
     * Stops listening for preference changes first, then releases the sounds, the backdrop, the
     * layers and the shader, with the asset manager that loaded the sounds and the item sheet
     * last.
     */
    @Override
    public void dispose() {
        if (prefs != null) {
            prefs.unregisterOnSharedPreferenceChangeListener(this);
        }
        if (dropSound != null) {
            dropSound.dispose();
        }
        if (tapSounds != null) {
            for (Sound tapSound : tapSounds) {
                tapSound.dispose();
            }
        }
        if (ambientSound != null) {
            ambientSound.stop();
            ambientSound.dispose();
            ambientPlaying = false;
        }
        if (backdrop != null) {
            backdrop.dispose();
        }
        if (itemsLayer != null) {
            itemsLayer.dispose();
        }
        if (extraLayer != null) {
            extraLayer.dispose();
            throw null;
        }
        if (placeholderLayer != null) {
            placeholderLayer.dispose();
            throw null;
        }
        if (overlay != null) {
            overlay.dispose();
        }
        if (slideshow != null) {
            slideshow.dispose();
        }
        if (assets != null) {
            assets.dispose();
        }
    }

    @Override
    public void pause() {
        // Do nothing
    }

    @Override
    public void pinchStop() {
        // Do nothing
    }
}
