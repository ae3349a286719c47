/*
 * Implements Renderable and Disposable, but render and dispose each throw NullPointerException
 * when called.
 */
package app.shader;

import com.badlogic.gdx.utils.Disposable;

public class PlaceholderTransition implements Renderable, Disposable {

    @Override
    public void dispose() {
        throw null;
    }

    public void render(float offsetX, float offsetY, float deltaTime) {
        throw null;
    }
}
