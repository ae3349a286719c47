package app.shader;

import app.core.Core;

import com.badlogic.gdx.graphics.g2d.e;
import com.badlogic.gdx.graphics.g2d.f;
import com.badlogic.gdx.graphics.g2d.l;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.a_2;

/**
 * Draws pooled particle effects on top of the scene and frees each one once it is complete.
 */
public class EffectLayer implements Renderable, Disposable {
    l batch;
    f effectPool;
    a_2<f.a_2> effects;

    public EffectLayer() {
        // load the item effect from its file and image folder
        e atlas = new e();
        // Loads the effect definition first, then its images from the item folder.
        atlas.a(Core.files.internal("item/item.p"), Core.files.internal("item"));

        batch = new l();
        // The pool holds between 5 and 20 effects.
        effectPool = new f(atlas, 5, 20);
        effects = new a_2<f.a_2> ();
    }

    public void resize(int width, int height, Matrix4 transform) {

        // Sets the batch to match the full screen in pixels, so positions given to addEffect are
        // screen pixels.
        batch.f().a(0,0,Core.graphics.getWidth(),Core.graphics.getHeight());
    }

    public void render(float time, float fader, float deltaTime) {

        if (effects.b != 0) {
            batch.b();
            for (f.a_2 effect : effects) {
                effect.a(batch, deltaTime);
                if (effect.l()) {
                    // Removes the effect while the loop is still iterating over effects, and then
                    // n is called on it.
                    effects.c(effect, true);
                    effect.n();
                }
            }
            batch.d();
        }
    }

    @Override
    public void dispose() {
        if (batch != null) {
            batch.a();
        }
    }

    public void addEffect(float x, float y) {
        f.a_2 effect = effectPool.b();
        // y is flipped
        effect.a(x, Core.graphics.getHeight() - y);
        effects.add(effect);
    }
}
