package app.filters;

import android.graphics.Bitmap;

import com.zomato.photofilters.imageprocessors.Filter;

/**
 * One entry of the filter strip: the filter, its name and a thumbnail filtered by it.
 */
public class FilterItem {
    public Filter filter;
    public String name;
    public Bitmap thumbnail;
}
