/*
 * Stand-in for the wallpaper's host: Android's wallpaper service drawing through libGDX's
 * Android backend with OpenGL ES, which these machines lack. The LiveWallpaper service is built
 * under Robolectric and its onCreateApplication() runs; the listener it hands to initialize runs
 * on libGDX's headless backend with a GL stand-in that compiles every shader and draws nothing,
 * a screen of the given size and an accelerometer that the caller sets. Frames run on the
 * caller's thread, one per frame() call, as the Android backend's render thread would run them.
 */
package gdxhost;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.backends.headless.mock.input.MockInput;
import com.badlogic.gdx.graphics.GL20;
import com.ixvaro.alpha.LiveWallpaper;

import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Proxy;
import java.nio.IntBuffer;

public class WallpaperHost {
    public ApplicationListener listener;
    public AndroidApplicationConfiguration config;
    public float accelerometerX, accelerometerY;
    private final MockGraphics graphics;

    public WallpaperHost(int width, int height) {
        LiveWallpaper service = new LiveWallpaper() {
            @Override
            public void initialize(ApplicationListener listener, AndroidApplicationConfiguration config) {
                WallpaperHost.this.listener = listener;
                WallpaperHost.this.config = config;
            }
        };
        ServiceController.of(service, null).create();
        service.onCreateApplication();

        new HeadlessApplication(listener) {
            @Override
            protected void mainLoop() {
                // frame() runs the loop on the caller's thread.
            }
        };
        graphics = new MockGraphics() {
            @Override
            public int getWidth() {
                return width;
            }

            @Override
            public int getHeight() {
                return height;
            }
        };
        Gdx.graphics = graphics;
        Gdx.input = new MockInput() {
            @Override
            public float getAccelerometerX() {
                return accelerometerX;
            }

            @Override
            public float getAccelerometerY() {
                return accelerometerY;
            }
        };
        Gdx.gl = Gdx.gl20 = glStandIn();
        listener.create();
        listener.resize(width, height);
    }

    public void frame() {
        graphics.updateTime();
        graphics.incrementFrameId();
        listener.render();
    }

    /** Names handed out for new shaders, programs, buffers and textures; status queries say yes. */
    private static GL20 glStandIn() {
        return (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[]{GL20.class}, (proxy, method, args) -> {
            String name = method.getName();
            if (name.equals("glCreateShader") || name.equals("glCreateProgram") || name.startsWith("glGen")) {
                return 1;
            }
            if (name.startsWith("glGet") && args != null && args[args.length - 1] instanceof IntBuffer) {
                int pname = (Integer) args[args.length - 2];
                IntBuffer params = (IntBuffer) args[args.length - 1];
                params.put(params.position(), pname == GL20.GL_COMPILE_STATUS || pname == GL20.GL_LINK_STATUS ? 1 : 0);
            }
            Class<?> type = method.getReturnType();
            if (type == int.class) return 0;
            if (type == boolean.class) return false;
            if (type == float.class) return 0f;
            if (type == String.class) return "";
            return null;
        });
    }
}
