/*
 * Builds a full-screen grid mesh and shifts each vertex's texture coordinate by the slope of a
 * height map. A subclass must set the division counts and assign mesh and vertices before the grid
 * methods are used. buildIndices then fixes the triangle list, and updateVertices refills
 * positions and texture coordinates whenever the heights change. resize stores the view size that
 * scaleX and scaleY compare with the current screen size, so the texture is cropped to keep its
 * aspect.
 */
package app.shader;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Mesh;

import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.utils.Disposable;

public abstract class MeshGrid implements Disposable{
        /** number of grid divisions on each axis */
        short divisionsX = 1, divisionsY = 1;
        /** Current resolution */
        float viewWidth = 1024, viewHeight = 1024;
        /** Matrix used for this object translation */
        Matrix4 transform = new Matrix4();
        /** Mesh render object */
        Mesh mesh;
        /** vertex coordinates and texture positions converted to single dimension array */
        float[] vertices;

        /** 2D array hold height values */
        float[][] heights;

        /**
         * A null transform keeps the current one; width and height become the view size that
         * scaleX and scaleY use, not the screen size.
         */
        public void resize (int width, int height, Matrix4 newTransform) {

            if(newTransform != null){
                this.transform = newTransform;
            }

            viewWidth = width ;
            viewHeight = height;
        }

        /**
         * Both axes are scaled by the larger of the two screen-to-view ratios, so the axis that
         * fits fully returns 1 and the other returns less. For a 1920 by 1080 screen and a 1024 by
         * 1024 view, the ratios are 1.875 and about 1.05, value is 1024 × 1.875 = 1920, and the
         * result is 1.
         */
        public float scaleX(){
            float xScale = Gdx.graphics.getWidth() / viewWidth;
            float yScale = Gdx.graphics.getHeight() / viewHeight;
            float ratio;
            float value;
            if(xScale > yScale){
                ratio = xScale;
                value = viewWidth * ratio;
            }else{
                ratio = yScale;
                value = viewWidth * ratio;
            }
            return Gdx.graphics.getWidth() / value;
        }

        /**
         * Uses the same larger ratio on the height: with 1920 by 1080 and 1024 by 1024, value is
         * 1920 and the result is 0.5625, so textureY spans only 0.21875 to 0.78125.
         */
        public float scaleY() {
            float xScale = Gdx.graphics.getWidth() / viewWidth;
            float yScale = Gdx.graphics.getHeight() / viewHeight;
            float ratio;
            float value;
            if(xScale > yScale){
                ratio = xScale;
                value = viewHeight * ratio;
            }else{
                ratio = yScale;
                value = viewHeight * ratio;
            }
            return Gdx.graphics.getHeight() / value;
        }

        /** Convert grid X position to clipspace -1..1 */
        public float gridXToNdc(int x) {
            return (x * 2.0f / divisionsX - 1);
        }

        /** Convert grid Y position to clipspace -1..1 */
        public float gridYToNdc(int y) {
            // Y is flipped, so grid row 0 lands at +1 (top) and row divisionsY at -1.
            return 1 - (y * 2.0f / divisionsY);
        }

        /** Convert grid X position to texture coordinate 0..1 */
        public float textureX(float x) {
            // The grid fraction is centred on 0.5 before scaling, so a scale below 1 narrows the
            // range evenly on both sides.
            return (x / divisionsX - 0.5f) * scaleX() + 0.5f;
        }

        /** Convert grid Y position to texture coordinate 0..1. */
        public float textureY(float y) {
            return (y / divisionsY - 0.5f) * scaleY() + 0.5f;
        }

        /** Update vertex coordinates. */
        public void updateVertices(float[][] heightMap, float xOffset, float yOffset) {

            float dx = 0, dy = 0;
            int index = 0;

            // Vertices go row by row, divisionsX + 1 per row, as four floats each (clip x, clip y,
            // u, v), so vertices needs (divisionsX + 1) × (divisionsY + 1) × 4 entries and
            // heightMap must index [x][y] up to both division counts.
            for (short y = 0; y <= divisionsY; y++) {
                for (short x = 0; x <= divisionsX; x++) {
                    // calculate the x and y offsets, don't use on the edges
                    dx = dy = 0;
                    // A central difference of neighbouring heights, in grid units, moves the
                    // texture lookup; edge vertices keep zero so the border is not distorted and
                    // the x ± 1, y ± 1 reads stay inside the map.
                    if (x > 0 && x < divisionsX && y > 0 && y < divisionsY) {
                        dx = heightMap[x - 1][y] - heightMap[x + 1][y];
                        dy = heightMap[x][y - 1] - heightMap[x][y + 1];
                    }
                    vertices[index++] = gridXToNdc(x);
                    vertices[index++] = gridYToNdc(y);
                    vertices[index++] = textureX(x + dx) - xOffset;
                    vertices[index++] = textureY(y + dy) + yOffset;
                }
            }

            mesh.setVertices(vertices);
        }

        @Override
        public void dispose() {
            if (mesh != null) {
                mesh.dispose();
            }
        }

        /**
         * Two triangles per cell, over the row-major order updateVertices writes: vert + 1 +
         * divisionsX is the vertex below vert, and vert + 2 + divisionsX is the one below and to
         * its right. With divisionsX = 2, the first cell gives 4, 3, 0 and 0, 1, 4. Indices are
         * shorts, so the vertex count must stay within short range.
         */
        public void buildIndices() {
            short indices[] = new short[divisionsX * divisionsY * 6];
            short newVert = 0;
            int i = 0;
            for (short y = 0; y < divisionsY; y++) {
                short vert = (short) (y * (divisionsX + 1));
                newVert = vert;

                for (short x = 0; x < divisionsX; x++) {
                    vert = newVert;
                    // draw two triangles
                    newVert++;
                    indices[i++] = (short) (vert + 2 + divisionsX);
                    indices[i++] = (short) (vert + 1 + divisionsX);
                    indices[i++] = vert;
                    indices[i++] = vert;
                    indices[i++] = newVert;
                    indices[i++] = (short) (vert + 2 + divisionsX);
                }
            }

            mesh.setIndices(indices);
        }
}
