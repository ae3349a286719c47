/*
 * Loads a list of textures through a libGDX AssetManager whose resolver reads offset Android
 * assets. setup() must run first: it fixes the path pattern, loads index 0 synchronously to set
 * the size fields, and queues the rest. Callers then poll tryLoad(), which steps the loader until
 * the requested texture is ready and then caches it in the array. getTexture() returns the first
 * texture when the index is outside the array.
 */
package app.texture;

import android.content.Context;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.graphics.Texture;

import com.badlogic.gdx.utils.Disposable;

public class TextureManager implements Disposable {
    final String tag = "TexManager";

    public float fitWidth = 1024;
    public float fitHeight = 1024;
    public float offsetX = 0;
    public float offsetY = 0;
    public int textureWidth = 1024;
    public int textureHeight = 1024;
    public float scaledWidth = 1024;
    public float scaledHeight = 1024;
    public String[] names;
    private String pathPrefix;
    private String suffix;
    private AssetManager loader;
    private Texture[] textures;
    private Texture texture;
    Context context;

    public TextureManager(Context context, int offset) {
        this.context = context;
        loader = new AssetManager(new AssetResolver(this, offset));

        // A static libGDX setting that makes this loader the one managed textures are reloaded
        // through.
        Texture.setAssetManager(loader);
    }

    private void loadTexture(int index) {
        // Copies the texture into the array only; an entry stays null until this runs for its
        // index.
        if(loader.isLoaded(pathFor(index))) {
            if (loader.get(pathFor(index), Texture.class) != null) {
                textures[index] = loader.get(pathFor(index), Texture.class);
            }
        }
    }

    /**
     * Cover scaling takes the larger screen/texture ratio: a 1024x1024 texture on a 1080x1920
     * screen gives ratio 1.875 and width 1920.
     */
    public float calcFitWidth(float textureWidth, float textureHeight) {
        float wRatio = Gdx.graphics.getWidth() / textureWidth;
        float hRatio = Gdx.graphics.getHeight() / textureHeight;
        return wRatio > hRatio ? textureWidth * wRatio : textureWidth * hRatio;
    }

    /**
     * Each false return has advanced the loader by one update, so callers must call this
     * repeatedly, such as once per frame.
     */
    public boolean tryLoad(int index) {
        if(loader.isLoaded(pathFor(index))) {
            loadTexture(index);
            return true;
        } else {
            loader.update();
            return false;
        }
    }

    public void setup(String prefix, String[] fileNames, String extension, float reductionRatio) {
        pathPrefix = prefix;
        names = fileNames;
        suffix = extension;

        TextureLoader.TextureParameter params = new TextureLoader.TextureParameter();

        params.minFilter = Texture.TextureFilter.Nearest;
        params.magFilter = Texture.TextureFilter.Linear;

        textures = new Texture[fileNames.length];

        for (int i = 0; i < fileNames.length; i++) {
            if(i != 0) {
                // The other indices are only queued and nudged with one update; they finish over
                // later tryLoad calls.
                loader.load(prefix+fileNames[i]+extension,Texture.class,params);
                loader.update();
            } else {
                // Index 0 is finished with finishLoading() and read with get() before the size
                // fields use it.
                loader.load(prefix+fileNames[0]+extension, Texture.class, params);
                loader.finishLoading();

                texture = loader.get(prefix+fileNames[0]+extension);
                textureWidth = texture.getWidth();
                textureHeight = texture.getHeight();
                fitWidth = calcFitWidth(textureWidth, textureHeight);
                fitHeight = calcFitHeight(textureWidth, textureHeight);
                scaledWidth = fitWidth * reductionRatio;
                scaledHeight = fitHeight * reductionRatio;

                // Centres the reduced size: reductionRatio 0.9 with fitWidth 1920 gives
                // scaledWidth 1728 and offsetX -96.
                offsetX = (scaledWidth - fitWidth) * 0.5F;
                offsetY = (scaledHeight - fitHeight) * 0.5F;

                loadTexture(0);

            }
        }

    }

    public String pathFor(int index) {
        return pathPrefix+names[index]+suffix;
    }

    public float calcFitHeight(float width, float height) {
		float wRatio = Gdx.graphics.getWidth() / width;
		float hRatio = Gdx.graphics.getHeight() / height;
		return wRatio > hRatio ? height * wRatio : height * hRatio;
	}

    public Texture getTexture(int index) {
        try {
            return textures[index];
        }
        catch (ArrayIndexOutOfBoundsException | NullPointerException e) {
            return texture;
        }
    }

    /**
     * Builds each path with the prefix and suffix from setup and unloads only paths that are
     * currently loaded.
     */
    public void unload(String[] unusedNames) {
        if(unusedNames != null && loader != null) {
            for (int i = 0; i < unusedNames.length; i++) {
                String path = pathPrefix+unusedNames[i]+suffix;
                if(loader.isLoaded(path)) {
                    loader.unload(path);
                }
            }
        }
    }
    @Override
    public void dispose() {
        // Disposing the AssetManager also disposes every texture it loaded, including those
        // ShaderTransition holds.
        if (loader != null) {
            loader.dispose();
        }

    }
}
