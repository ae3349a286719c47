/* Stand-in for the photo filters library (see Filter): adds depth times a colour to each pixel. */
package com.zomato.photofilters.imageprocessors.subfilters;

public class ColorOverlaySubFilter extends PixelSubFilter {
    private final float[] overlay;

    public ColorOverlaySubFilter(int depth, float red, float green, float blue) {
        overlay = new float[]{depth * red, depth * green, depth * blue};
    }

    @Override
    void apply(float[] rgb) {
        for (int c = 0; c < 3; c++) {
            rgb[c] += overlay[c];
        }
    }
}
