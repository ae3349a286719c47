/* Stand-in for the photo filters library (see Filter): adds brightness to every channel. */
package com.zomato.photofilters.imageprocessors.subfilters;

public class BrightnessSubFilter extends PixelSubFilter {
    private final int brightness;

    public BrightnessSubFilter(int brightness) {
        this.brightness = brightness;
    }

    @Override
    void apply(float[] rgb) {
        for (int c = 0; c < 3; c++) {
            rgb[c] += brightness;
        }
    }
}
