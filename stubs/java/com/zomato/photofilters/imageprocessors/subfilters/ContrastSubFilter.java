/* Stand-in for the photo filters library (see Filter): scales each channel about mid grey. */
package com.zomato.photofilters.imageprocessors.subfilters;

public class ContrastSubFilter extends PixelSubFilter {
    private final float contrast;

    public ContrastSubFilter(float contrast) {
        this.contrast = contrast;
    }

    @Override
    void apply(float[] rgb) {
        for (int c = 0; c < 3; c++) {
            rgb[c] = (rgb[c] - 128f) * contrast + 128f;
        }
    }
}
