/*
 * Draws a textured grid mesh through a fragment shader that the constructor assembles from
 * optional pieces: a named effect, a two-texture transition, a ripple lighting term and a color
 * matrix. The constructor decides which uniforms exist, and render() sets only those, so the flags
 * given there must not change later. With ripple on, resize() builds a finer grid, and render()
 * runs a fixed-step wave simulation over two height arrays that swap after each step, blends them
 * for the frame and writes the result into the vertices. resize() must run before render(),
 * because it creates the mesh and the height arrays.
 */
package app.shader;

import app.texture.ColorMatrix;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes;

import com.quametor.Utils;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;

import java.util.Random;

public class ShaderTransition  extends MeshGrid implements Renderable {
    Texture fromTexture;
    private Texture toTexture;

    ShaderProgram shader;
    /**
     * Every height is multiplied by this on each step, so an undisturbed wave shrinks to 0.86^32,
     * about 0.8%, over one second of 32 steps.
     */
    private final float damping = 0.86f;
    private final int dropRadius = 2;
    /**
     * A drop adds this depth at its centre, and applyDrop also uses it as the clamp bound, so
     * heights written there stay within [-60, 60].
     */
    private final float minHeight = -60f;
    /**
     * The simulation runs at a fixed 32 steps per second whatever the frame rate, and render()
     * uses the accumulator to catch up.
     */
    private final float timeStep = 1f / 32f;
    /**
     * Holds the newest simulated step; it swaps with the inherited heights array after each step.
     */
    float[][] currentHeights;
    Vector3 dropPosition = new Vector3();
    float[][] blendedHeights;
    /**
     * Pixels per grid cell, used both to size the ripple grid and to map addDrop screen
     * coordinates to cells; setScale replaces it.
     */
    float scale = 30.0F;

    private float accumulator;
    boolean transitionEnabled = false;
    boolean hasColor = false;
    boolean ripple = false;
    boolean hasShader = false;

    private float progress;
    private int mode = 0;
    private float resolutionWidth = 1024.0F;
    private float resolutionHeight = 1024.0F;
    private Random random = new Random();
    /**
     * Channel order 0, not inverted and not animated; it is sent to the shader only when hasColor
     * is set.
     */
    private Matrix4 colorMatrix = ColorMatrix.createChannelMatrix(0, false, false);

    /**
     * Source is built in a fixed order: effect body, transition mix, ripple light, then the color
     * multiply. If compilation fails, both sources are logged and an IllegalStateException
     * carrying the compiler log is thrown.
     */
    public ShaderTransition(String type, float width, float height, boolean transition, boolean ripple, boolean color) {
        transitionEnabled = transition;
        hasColor = color;
        this.ripple = ripple;

        String vs = "";
        String fs = "";
        String fsMain = "";
        String fsPrecision = "precision mediump float;\n";

        // Any type other than "none" pulls a header and a body from ShaderCode and switches the
        // fragment precision to highp.
        if (!type.equals("none")) {
            hasShader = true;
            resolutionWidth = width;
            resolutionHeight = height;
            fs += ShaderCode.getHeader(type);
            fsMain += ShaderCode.getBody(type);
            fsPrecision = "precision highp float;\n";

        }

        if (transition) {
            // Mode 1 opens from the centre: fragments with 2|x-0.5| <= progress show to, so
            // progress 0.5 reveals the band from 0.25 to 0.75. Mode 2 flips a 10x15 grid of cells
            // in pseudo-random order. Mode 3 is a soft left-to-right wipe, mode 4 a hard one where
            // x < progress shows to, and any other mode is a plain crossfade.
            fs += "uniform bool u_filter;\n" +
                    "uniform float u_progress;\n" +
                    "uniform int u_mode;\n"+
                    "const vec2 min_d = vec2(0.0, 0.0);\n" +
                    "const vec2 max_d = vec2(1.0, 1.0);\n" +
                    "\n" +
                    "bool checkBound (vec2 p) {\n" +
				    "  return all(lessThan(min_d, p)) && all(lessThan(p, max_d));\n" +
				    "}\n" +
                    "const vec2 GRID = vec2(10.,15.);\n" +
                    "const float TIME = 0.1;\n" +

                    "float rand(vec2 co) {\n" +
                    "   return fract(sin(dot(co.xy, vec2(12.9898, 78.233))));\n" +
                    "}\n"+
                    "vec4 getFragColor(int mode, vec4 from, vec4 to){\n"+
                    "if(mode == 1){\n" +
                    "   vec2 f_texCoord = vec2(-1.);\n" +
				    "   float middle = 2.0 * abs(v_texCoord.x-0.5) - u_progress;\n" +
				    "   if (middle > 0.0) {\n" +
				    "       f_texCoord = v_texCoord + (v_texCoord.x > 0.5 ? -1.0 : 1.0) * vec2(0.5*u_progress, 0.0);\n" +
				    "   }\n" +
				    "   return mix (from, to, checkBound(f_texCoord) ? 0. : 1.);\n" +
                    "}\n"+
                    "if(mode == 2){\n"+
                    "   float r = rand(floor(v_texCoord * GRID));\n" +
                    "   return mix(from, to, smoothstep(0.0, -TIME, r - (u_progress*(1.0 + TIME))));\n" +
                    "}\n"+
                    " if(mode == 3){\n"+
                    "   return mix(from , to, smoothstep(0., v_texCoord.x, u_progress));\n"+
                    "}\n"+
                    " if(mode == 4){\n"+
                    "   return mix (to, from, step(0.,v_texCoord.x -u_progress ));\n"+
                    "}\n"+
                    "   return mix(from,to,u_progress); \n" +
                    "\n" +
                    "}\n";

            // u_filter follows hasShader; when it is false, from and to are sampled here from
            // texture units 0 and 1, and when it is true the values already in from and to are
            // used.
            fsMain += "   if(!u_filter){\n" +
                    "       from = texture2D(u_texture0, v_texCoord);\n" +
                    "       to = texture2D(u_texture1, v_texCoord);\n" +
                    "   }\n"+
                    "   fragColor = getFragColor(u_mode, from, to);\n";
        }

        String vsPrecision = "";
        String vsFragments = "";

        if (ripple) {
            // v_light is 4t - 9t² of the second texcoord's y (dy/divisionsY from updateVertices),
            // clamped to [-0.2, 1]; t = 0.2 gives 0.44, which is added to the fragment color.
            vs += "attribute vec2 a_texCoord1;\nvarying float v_light;\n";
            vsFragments += "   v_light = (a_texCoord1.y * 4.0) - pow(a_texCoord1.y * 3.0, 2.0);\n   v_light = v_light < -0.2 ? -0.2 : v_light > 1.0 ? 1.0 : v_light;\n";
            fs += "varying float v_light;\n";
            fsMain += "fragColor += v_light;\n";
        }

        if (color) {
            // The color matrix is applied last, so the ripple light is recolored as well.
            fs += "uniform mat4 u_color;\n";
            fsMain += "fragColor *= u_color; \n";
        }


        // vsPrecision is always empty here.
        vs = ShaderCode.getVertexExtras(vsPrecision) + ShaderCode.getVertexDeclarations(vs) + ShaderCode.getVertexMain(vsFragments);
        fs = ShaderCode.getFragmentExtras(fsPrecision) + ShaderCode.getFragmentDeclarations(fs) + ShaderCode.getFragmentMain(fsMain);

        // A global libGDX flag: with it off, setting a uniform that the compiled program lacks
        // does not throw, and this holds for every ShaderProgram.
        ShaderProgram.pedantic = false;
        shader = new ShaderProgram(vs, fs);

        if (!shader.isCompiled()) {
            Utils.logEvent("Shader: vs ", vs);
            Utils.logEvent("Shader: fs ", fs);

            throw new IllegalStateException(shader.getLog());
        }
    }

    /**
     * Units 0 and 1 match those passed to bind() in setTextures. u_filter follows hasShader, not
     * transitionEnabled.
     */
    private void bindUniforms(boolean transition) {
        // This path binds no textures; setTextures must already have bound units 1 and 0.
        if (transition) {
            shader.setUniformi("u_texture1", 1);
            shader.setUniformi("u_texture0", 0);
            shader.setUniformf("u_progress", progress);
            shader.setUniformi("u_mode", mode);
            shader.setUniformi("u_filter", hasShader ? 1 : 0);
        } else {
            // bind() with no unit uses the active one, which setFromTexture and setTextures leave
            // at 0.
            fromTexture.bind();
            shader.setUniformi("u_texture0", 0);
        }
    }

    // Interpolates between the last two simulation steps.
    private void blendHeights(float alpha) {
        // alpha is accumulator/timeStep, which is in [0, 1]; an alpha of 0.25 takes 25% of the
        // newest step and 75% of the previous one.
        for (int y = 0; y < this.divisionsY; y++) {
            for (int x = 0; x < this.divisionsX; x++) {
                this.blendedHeights[x][y] = (this.currentHeights[x][y] * alpha) + ((1.0f - alpha) * this.heights[x][y]);
            }
        }
    }

    // Propagates the ripple heights by one time step and damps them.
    private void stepWaves() {
        for (int y = 0; y < this.divisionsY + 1; y++) {
            for (int x = 0; x < this.divisionsX + 1; x++) {
                // Only interior points get the wave update (half the sum of the four neighbours
                // minus the older value, capped at 10); border points are only damped.
                if (x > 0 && x < this.divisionsX && y > 0 && y < this.divisionsY) {
                    this.heights[x][y] = ((((this.currentHeights[x - 1][y] + this.currentHeights[x + 1][y]) + this.currentHeights[x][y + 1]) + this.currentHeights[x][y - 1]) / 2.0f) - this.heights[x][y];
                    if (this.heights[x][y] > 10) {
                        this.heights[x][y] = 10;
                    }
                }
                this.heights[x][y] *= this.damping;
            }
        }
    }

    /**
     * Binds to unit 0 for the non-transition path, where bindUniforms binds it again each frame.
     */
    public void setFromTexture(Texture texture) {
        fromTexture = texture;
        fromTexture.bind(0);
    }

    /**
     * render() reads this only when transitionEnabled is set.
     */
    public void setProgress(float progress) {
        this.progress = progress;
    }

    /**
     * Unit 1 is bound first so that unit 0 ends up active, matching the units that bindUniforms
     * assigns.
     */
    public void setTextures(Texture from, Texture to) {
        fromTexture = from;
        toTexture = to;
        toTexture.bind(1);
        fromTexture.bind(0);
    }

    @Override
    public void resize(int width, int height, Matrix4 transform) {
        super.resize(width, height, transform);
        VertexAttribute[] verts;
        if (ripple) {
            // One cell per scale pixels: a 1080x1920 screen with scale 30 gives 36x64 cells.
            this.divisionsX = (short) (Gdx.graphics.getWidth() / this.scale);
            this.divisionsY = (short) (Gdx.graphics.getHeight() / this.scale);
            // The division gives 0 when scale exceeds a screen side, so a fixed 26x16 grid, turned
            // to match the screen, is used instead.
            if (this.divisionsX == 0 || this.divisionsY == 0) {
                if (Gdx.graphics.getWidth() > Gdx.graphics.getHeight()) {
                    this.divisionsX = 26;
                    this.divisionsY = 16;
                } else {
                    this.divisionsX = 16;
                    this.divisionsY = 26;
                }
            }

            // Six floats per vertex: position x and y, texcoord 0 and texcoord 1, in the order
            // updateVertices writes them.
            this.vertices = new float[(((this.divisionsX + 1) * (this.divisionsY + 1)) * 6)];
            verts = new VertexAttribute[]{new VertexAttribute(VertexAttributes.Usage.Position,2, "a_position"), VertexAttribute.TexCoords(0), VertexAttribute.TexCoords(1)};
        } else {
            // Without ripple the mesh is a single quad of 4 vertices with four floats each.
            this.divisionsX = 1;
            this.divisionsY = 1;
            this.vertices = new float[(((this.divisionsX + 1) * (this.divisionsY + 1)) * 4)];

            verts = new VertexAttribute[]{new VertexAttribute(VertexAttributes.Usage.Position,2, "a_position"), VertexAttribute.TexCoords(0)};
        }

        this.currentHeights = new float[this.divisionsX + 1][this.divisionsY + 1];
        this.heights = new float[this.divisionsX + 1][this.divisionsY + 1];
        this.blendedHeights = new float[this.divisionsX + 1][this.divisionsY + 1];
        // Two triangles per cell, so the 1x1 quad needs 6 indices.
        this.mesh = new Mesh(true, (this.divisionsX + 1) * (this.divisionsY + 1), this.divisionsX * this.divisionsY * 6, verts);
        this.updateVertices(this.heights, 0.0f, 0.0f);
        this.buildIndices();
    }

    public void setColorMatrix(Matrix4 matrix) {
        colorMatrix = matrix;
    }

    /**
     * Without ripple, only the vertex upload and the uniforms run each frame.
     */
    public void render(float offsetX, float offsetY, float dt) {
        if (ripple) {
            this.elapsed += dt;
            // A drop lands at a random cell every 2 to 4 seconds; nextDropTime starts at 0, so the
            // first frame with positive dt drops one.
            if (this.elapsed > this.nextDropTime) {
                this.elapsed = 0.0f;
                this.nextDropTime = (this.random.nextFloat() * 2.0f) + 2.0f;
                this.applyDrop(new Vector3(this.random.nextInt(this.divisionsX), this.random.nextInt(this.divisionsY), 0.0f));
            }
            // Runs as many fixed steps as dt covers: a 0.1 s frame runs 3 steps (0.09375 s) and
            // leaves 0.00625 s, so alpha is 0.2.
            for (this.accumulator += dt; this.accumulator > this.timeStep; this.accumulator -= this.timeStep) {
                stepWaves();
                // After the swap, currentHeights holds the step just computed and heights holds
                // the older one, which the next stepWaves overwrites.
                float[][] tmp = this.heights;
                this.heights = this.currentHeights;
                this.currentHeights = tmp;
            }
            this.blendHeights(this.accumulator / timeStep);
        }
        this.updateVertices(this.blendedHeights, offsetX, offsetY);

        shader.bind();
        shader.setUniformMatrix("u_projTrans", this.transform);

        bindUniforms(transitionEnabled);
        // u_color and resolution are set only when the constructor declared them.
        if (hasColor) {
            shader.setUniformMatrix("u_color", colorMatrix);
        }
        if (hasShader) {
            shader.setUniformf("resolution", resolutionWidth, resolutionHeight);
        }

        mesh.render(shader, GL20.GL_TRIANGLES);

        shader.end();
    }

    @Override
    public void updateVertices(float[][] heightData, float xOffset, float yOffset) {
        // Each texture coordinate moves by the height difference between its left/right and
        // lower/upper neighbours, and border vertices get no shift; that shift divided by the grid
        // size also goes into texcoord 1 for v_light.
        if (ripple) {
            int idx = 0;
            for (int y = 0; y <= this.divisionsY; y++) {
                for (int x = 0; x <= this.divisionsX; x++) {
                    float dx = 0;
                    float dy = 0;
                    if (x > 0 && x < this.divisionsX && y > 0 && y < this.divisionsY) {
                        dx = heightData[x - 1][y] - heightData[x + 1][y];
                        dy = heightData[x][y - 1] - heightData[x][y + 1];
                    }

                    this.vertices[idx++] = gridXToNdc(x);
                    this.vertices[idx++] = gridYToNdc(y);
                    this.vertices[idx++] = textureX(x + dx) - xOffset;
                    this.vertices[idx++] = textureY(y + dy) + yOffset;
                    this.vertices[idx++] = dx / this.divisionsX;
                    this.vertices[idx++] = dy / this.divisionsY;
                }
            }
            // Uploads the whole array, whose layout must match the attributes built in resize().
            this.mesh.setVertices(this.vertices);
            return;
        }
        super.updateVertices(heightData, xOffset, yOffset);

    }

    private float nextDropTime = 0.0F;
    private float elapsed = 0.0F;

    /**
     * Screen pixels are divided by scale, so with scale 30 the point (300, 450) becomes grid
     * position (10, 15); nothing happens when ripple is off.
     */
    public void addDrop(float x, float y) {
        if (ripple) {
            this.dropPosition.set(x / scale, y / scale, 0.0f);
            this.applyDrop(dropPosition);
        }
    }

    // Pushes the heights down around the given grid position, clamped to +-60.
    private void applyDrop(Vector3 position) {
        // The x component selects columns and y selects rows. The window runs from position - 2 up
        // to, but not including, position + 2, clipped to the grid.
        int minY = Math.max(0, (int)position.y - dropRadius);
        int maxY = Math.min(this.divisionsY, (int)position.y + dropRadius);
        int minX =  Math.max(0, (int)position.x - dropRadius);
        int maxX = Math.min(this.divisionsX, (int)position.x + dropRadius);
        for (int y = minY; y < maxY; y++) {
            for (int x = minX; x < maxX; x++) {
                // Depth falls off as cos(d·π/4) from 60 at the centre; at distance 1 it is about
                // 42, and the max with 0 keeps corners at distance 2.83 from raising the surface.
                float h = heights[x][y] + (Math.max(0.0f, (float) Math.cos(Math.sqrt(position.dst2(x, y, 0.0f)) * (Math.PI / 2) / 2.0d)) * minHeight);
                if (h < minHeight) {
                    h = minHeight;
                } else if (h > -minHeight) {
                    h = -minHeight;
                }
                heights[x][y] = h;
            }
        }
    }

    int cycleCount = 0;
    final int cycleLength = 5;

    /**
     * On start, successive calls give modes 0, 1, 2, 3, 4, 0, ...; otherwise the mode resets to 0
     * and the cycle position is kept.
     */
    public void advanceMode(boolean start) {
        if (start) {
            if(cycleCount >= cycleLength) {
                cycleCount = 0;
            }
            mode = cycleCount;
            cycleCount ++;
        } else {
            mode = 0;
        }
    }

    public void setScale(float[] s) {
        // Only s[0] is read, scaled by the shorter screen side over 1080: s[0] = 30 on a 720-wide
        // portrait screen gives 20. It takes effect at the next resize().
        this.scale = s[0] * Math.min(Gdx.graphics.getWidth(), Gdx.graphics.getHeight()) / 1080.0f;
    }
    @Override
    public void dispose() {
        super.dispose();
        if (shader != null) shader.dispose();
        // The textures stay: they belong to the TextureManager's loader, which frees them.
    }
}
