/*
 * Stand-in for the photo filters library (no registry serves it): a named filter runs its
 * sub-filters over the bitmap's pixels in Java, where the library runs them natively.
 */
package com.zomato.photofilters.imageprocessors;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class Filter {
    private final List<SubFilter> subFilters = new ArrayList<>();
    private String name;

    public Filter(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void addSubFilter(SubFilter subFilter) {
        subFilters.add(subFilter);
    }

    /** Changes the given mutable bitmap in place and returns it. */
    public Bitmap processFilter(Bitmap inputImage) {
        Bitmap outputImage = inputImage;
        for (SubFilter subFilter : subFilters) {
            outputImage = subFilter.process(outputImage);
        }
        return outputImage;
    }
}
