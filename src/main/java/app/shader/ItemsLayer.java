package app.shader;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.utils.Disposable;

import java.util.Random;

/**
 * Falling items drawn over the background: their type sets how they fall, sway and spin; the
 * quantity, size and speed come from setParams. They span the background's width, move with the
 * scroll and tilt offsets, and a touch pushes the nearby ones away.
 */
public class ItemsLayer implements Renderable, Disposable {
    private static final float ITEM_SIZE = 32f;
    private static final float TOUCH_RADIUS = 120f;
    private static final float TOUCH_PUSH = 400f;

    private final float zoom;
    /** Vertical speed in pixels a second, negative for falling; the sway amplitude; spin in degrees a second. */
    private final float fallSpeed, sway, spin;
    private final Random random = new Random();
    private SpriteBatch batch;
    private TextureRegion[] regions;
    private float quantity = 200f, size = 1f, speed = 1f;
    private int width, height;
    private float[] x, y, pushX, pushY, phase, angle, scale;
    private int[] region;
    private float lastOffsetX, lastOffsetY;

    public ItemsLayer(String type, float zoom) {
        this.zoom = zoom;
        switch (type) {
            case "rain":
                fallSpeed = -600f;
                sway = 0f;
                spin = 0f;
                break;
            case "snow":
                fallSpeed = -80f;
                sway = 20f;
                spin = 0f;
                break;
            case "flower":
                fallSpeed = -60f;
                sway = 30f;
                spin = 45f;
                break;
            case "star":
                fallSpeed = -40f;
                sway = 5f;
                spin = 90f;
                break;
            default:
                // Lights rise slowly.
                fallSpeed = 30f;
                sway = 10f;
                spin = 0f;
                break;
        }
    }

    public void setRegion(TextureRegion region) {
        setRegions(new TextureRegion[]{region});
    }

    public void setRegions(TextureRegion[] regions) {
        this.regions = regions;
    }

    /** params holds the quantity, the size factor and the speed factor. */
    public void setParams(float[] params) {
        quantity = params[0];
        size = params[1];
        speed = params[2];
    }

    /** Scatters the items anew over a width by height area. */
    public void resize(int width, int height, Matrix4 transform) {
        this.width = width;
        this.height = height;
        int count = Math.max(0, (int) quantity);
        x = new float[count];
        y = new float[count];
        pushX = new float[count];
        pushY = new float[count];
        phase = new float[count];
        angle = new float[count];
        scale = new float[count];
        region = new int[count];
        for (int i = 0; i < count; i++) {
            x[i] = random.nextFloat() * width;
            y[i] = random.nextFloat() * height;
            phase[i] = random.nextFloat() * MathUtils.PI2;
            angle[i] = random.nextFloat() * 360f;
            scale[i] = 0.5f + random.nextFloat() * 0.5f;
            region[i] = random.nextInt(regions.length);
        }
        if (batch == null) {
            batch = new SpriteBatch();
        }
        batch.getProjectionMatrix().setToOrtho2D(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
    }

    public void render(float offsetX, float offsetY, float deltaTime) {
        lastOffsetX = offsetX;
        lastOffsetY = offsetY;
        float left = (Gdx.graphics.getWidth() - width) / 2f + offsetX;
        float bottom = (Gdx.graphics.getHeight() - height) / 2f - offsetY;
        float damping = (float) Math.pow(0.05, deltaTime);
        batch.begin();
        for (int i = 0; i < x.length; i++) {
            phase[i] += deltaTime;
            angle[i] += spin * deltaTime;
            x[i] += (pushX[i] + sway * (float) Math.cos(phase[i])) * deltaTime;
            y[i] += (fallSpeed * speed * scale[i] + pushY[i]) * deltaTime;
            pushX[i] *= damping;
            pushY[i] *= damping;
            // Items leaving one edge come back at the opposite one.
            x[i] = wrap(x[i], width);
            y[i] = wrap(y[i], height);
            float itemSize = ITEM_SIZE * size * scale[i] * zoom;
            batch.draw(regions[region[i]], left + x[i] - itemSize / 2, bottom + y[i] - itemSize / 2,
                    itemSize / 2, itemSize / 2, itemSize, itemSize, 1f, 1f, angle[i]);
        }
        batch.end();
    }

    /** Pushes the items near a touch at screen point x, y (y down) away from it. */
    public void touch(float touchX, float touchY) {
        float localX = touchX - (Gdx.graphics.getWidth() - width) / 2f - lastOffsetX;
        float localY = (Gdx.graphics.getHeight() - touchY) - (Gdx.graphics.getHeight() - height) / 2f + lastOffsetY;
        for (int i = 0; i < x.length; i++) {
            float dx = x[i] - localX;
            float dy = y[i] - localY;
            float distance = (float) Math.sqrt(dx * dx + dy * dy);
            if (distance < TOUCH_RADIUS && distance > 0f) {
                float strength = TOUCH_PUSH * (1f - distance / TOUCH_RADIUS);
                pushX[i] += dx / distance * strength;
                pushY[i] += dy / distance * strength;
            }
        }
    }

    private static float wrap(float value, int range) {
        if (range <= 0) {
            return value;
        }
        return ((value % range) + range) % range;
    }

    @Override
    public void dispose() {
        if (batch != null) {
            batch.dispose();
        }
    }
}
