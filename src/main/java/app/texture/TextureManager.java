package app.texture;

import android.content.Context;

import c.a.a.a.a.p;
import c.a.a.a.e;
import c.a.a.e.n;
import c.a.a.f_2;

import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.h;

/**
 * Loads textures named prefix + name + suffix. The first is loaded at once and sets the sizes; the
 * rest are queued.
 */
public class TextureManager implements h {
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
    private e loader;
    private n[] textures;
    private n texture;
    Context context;

    public TextureManager(Context context, int offset) {
        this.context = context;
        loader = new e(new AssetResolver(this, offset));

        n.a(loader);
    }

    /**
     * A slot stays null unless the loader reports the path and returns a texture for it.
     */
    private void loadTexture(int m) {
        if(loader.e(pathFor(m))) {
            if (loader.a(pathFor(m), n.class) != null) {
                textures[m] = loader.a(pathFor(m), n.class);
            }
        }
    }

    /**
     * The larger ratio makes the image cover the screen with its aspect kept: a 1024 square on
     * 1080 by 1920 gives 1920.
     */
    public float calcFitWidth(float textureWidth, float textureHeight) {
        float wRatio = ((float) f_2.b.getWidth()) / textureWidth;
        float hRatio = ((float) f_2.b.getHeight()) / textureHeight;
        return wRatio > hRatio ? textureWidth * wRatio : textureWidth * hRatio;
    }

    public boolean tryLoad(int index) {
        if(loader.e(pathFor(index))) {
            loadTexture(index);
            return true;
        } else {
            loader.n();
            return false;
        }
    }

    /**
     * reductionRatio scales the fitted size and the offsets centre it: a fit of 1920 with 1.1
     * gives 2112 and an offset of 96. An empty list leaves texture null.
     */
    public void setup(String prefix, String[] fileNames, String extension, float reductionRatio) {
        pathPrefix = prefix;
        names = fileNames;
        suffix = extension;

        p.b_2 params;
        params = new p.b_2();

        params.f = n.a_2.Nearest;
        params.g = n.a_2.Linear;

        textures = new n[fileNames.length];

        for (int i = 0; i < fileNames.length; i++) {
            if(i != 0) {
                loader.a(prefix+fileNames[i]+extension,n.class,params);
                loader.n();
            } else {
                // Index 0 is finished with l() and read with b() before the size fields use it.
                loader.a(prefix+fileNames[0]+extension, n.class, params);
                loader.l();

                texture = loader.b(prefix+fileNames[0]+extension);
                textureWidth = texture.t();
                textureHeight = texture.q();
                fitWidth = calcFitWidth((float) textureWidth, (float) textureHeight);
                fitHeight = calcFitHeight((float) textureWidth,(float) textureHeight);
                scaledWidth = fitWidth * reductionRatio;
                scaledHeight = fitHeight * reductionRatio;

                offsetX = (scaledWidth - fitWidth) * 0.5F;
                offsetY = (scaledHeight - fitHeight) * 0.5F;

                loadTexture(0);

            }
        }

    }

    /**
     * Must build the same key that setup and unload use.
     */
    public String pathFor(int m) {
        return pathPrefix+names[m]+suffix;
    }

    public float calcFitHeight(float width, float height) {
		float wRatio = ((float)f_2.b.getWidth() ) / width;
		float hRatio = ((float)f_2.b.getHeight() ) / height;
		return wRatio > hRatio ? height * wRatio : height * hRatio;
	}

    /**
     * An index out of range, or a call before setup, returns the first texture. A slot that is
     * merely null is returned as null.
     */
    public n getTexture(int index) {
        n t = texture;
        try {
            return textures[index];
        }
        catch (ArrayIndexOutOfBoundsException e) {
            return t;
        } catch (NullPointerException e2) {
            return t;
        } catch (GdxRuntimeException e3) {
            return t;
        } catch (Exception e4) {
            return t;
        } catch (Throwable th) {
            return t;
        }
    }

    /**
     * Paths use the current prefix and suffix. Names the loader does not report are skipped.
     */
    public void unload(String[] texs) {
        if(texs != null && loader != null) {
            for (int i = 0; i < texs.length; i++) {
                String path = pathPrefix+texs[i]+suffix;
                if(loader.e(path)) {
                    loader.f(path);
                }
            }
        }
    }
    @Override
    public void a() {
        if (loader != null) {
            loader.a();
        }

    }
}
