package app.shader;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.Array;

/**
 * Draws pooled particle effects on top of the scene and frees each one once it is complete.
 */
public class EffectLayer implements Renderable, Disposable {
    SpriteBatch batch;
    ParticleEffectPool effectPool;
    Array<ParticleEffectPool.PooledEffect> effects;
    ParticleEffect template;

    public EffectLayer() {
        // load the item effect from its file and image folder
        template = new ParticleEffect();
        // Loads the effect definition first, then its images from the item folder.
        template.load(Gdx.files.internal("item/item.p"), Gdx.files.internal("item"));

        batch = new SpriteBatch();
        // The pool holds between 5 and 20 effects.
        effectPool = new ParticleEffectPool(template, 5, 20);
        effects = new Array<ParticleEffectPool.PooledEffect> ();
    }

    public void resize(int width, int height, Matrix4 transform) {

        // Sets the batch to match the full screen in pixels, so positions given to addEffect are
        // screen pixels.
        batch.getProjectionMatrix().setToOrtho2D(0,0,Gdx.graphics.getWidth(),Gdx.graphics.getHeight());
    }

    public void render(float offsetX, float offsetY, float deltaTime) {

        if (effects.size != 0) {
            batch.begin();
            for (int index = 0; index < effects.size; index++) {
                ParticleEffectPool.PooledEffect effect = effects.get(index);
                effect.draw(batch, deltaTime);
                if (effect.isComplete()) {
                    // Removes the effect while the loop is still iterating over effects, and then
                    // free is called on it.
                    effects.removeIndex(index--);
                    effect.free();
                }
            }
            batch.end();
        }
    }

    @Override
    public void dispose() {
        if (batch != null) {
            batch.dispose();
        }
        // The template owns the effect images; the pooled copies only share them.
        if (template != null) {
            template.dispose();
        }
    }

    public void addEffect(float x, float y) {
        ParticleEffectPool.PooledEffect effect = effectPool.obtain();
        // y is flipped
        effect.setPosition(x, Gdx.graphics.getHeight() - y);
        effects.add(effect);
    }
}
