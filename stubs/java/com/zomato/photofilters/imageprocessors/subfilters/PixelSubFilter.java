/* Stand-in for the photo filters library (see Filter): runs a colour function over every pixel. */
package com.zomato.photofilters.imageprocessors.subfilters;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.zomato.photofilters.imageprocessors.SubFilter;

abstract class PixelSubFilter implements SubFilter {
    /** Takes and returns r, g, b in 0..255; the result is clamped. */
    abstract void apply(float[] rgb);

    @Override
    public Bitmap process(Bitmap inputImage) {
        int width = inputImage.getWidth();
        int height = inputImage.getHeight();
        int[] pixels = new int[width * height];
        inputImage.getPixels(pixels, 0, width, 0, 0, width, height);
        float[] rgb = new float[3];
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            rgb[0] = Color.red(p);
            rgb[1] = Color.green(p);
            rgb[2] = Color.blue(p);
            apply(rgb);
            pixels[i] = Color.argb(Color.alpha(p), clamp(rgb[0]), clamp(rgb[1]), clamp(rgb[2]));
        }
        inputImage.setPixels(pixels, 0, width, 0, 0, width, height);
        return inputImage;
    }

    private static int clamp(float value) {
        return Math.max(0, Math.min(255, Math.round(value)));
    }
}
