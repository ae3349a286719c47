package app.shader;

/**
 * A layer of the wallpaper's scene, drawn once a frame with its offsets and the frame time.
 */
public interface Renderable {
    void render(float offsetX, float offsetY, float deltaTime);
}
