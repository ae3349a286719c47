/* Stand-in for the photo filters library (see Filter): one step of a filter. */
package com.zomato.photofilters.imageprocessors;

import android.graphics.Bitmap;

public interface SubFilter {
    Bitmap process(Bitmap inputImage);
}
