package app.shader;

import com.badlogic.gdx.utils.Disposable;

/**
 * An optional layer drawn over the scene; the wallpaper declares one but creates none.
 */
public abstract class ExtraLayer implements Renderable, Disposable {

    public abstract void setAlpha(float alpha);

    public abstract void touch(float x, float y);
}
