/*
 * Builds a fresh list of six photo filters, each named from a string resource: an unfiltered one
 * first, then brightness, contrast, a warm and a cool color overlay, and a grayscale one.
 */
package common.photo.filters;

import android.content.Context;

import com.oomglive.waterfall.R;
import com.zomato.photofilters.imageprocessors.Filter;
import com.zomato.photofilters.imageprocessors.subfilters.BrightnessSubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.ColorOverlaySubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.ContrastSubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.SaturationSubfilter;

import java.util.ArrayList;
import java.util.List;

/**
 * The filters the crop screen offers, the unfiltered one first.
 */
public final class PhotoFilters {
    public static List<Filter> getFilters(Context context) {
        List<Filter> filters = new ArrayList<>();
        // With no sub-filters this entry leaves the image unchanged, so index 0 of the list means
        // no filter.
        filters.add(new Filter(context.getString(R.string.filter_normal)));

        Filter bright = new Filter(context.getString(R.string.filter_bright));
        bright.addSubFilter(new BrightnessSubFilter(40));
        filters.add(bright);

        Filter contrast = new Filter(context.getString(R.string.filter_contrast));
        contrast.addSubFilter(new ContrastSubFilter(1.5f));
        filters.add(contrast);

        Filter warm = new Filter(context.getString(R.string.filter_warm));
        // The overlay takes a depth, then red, green and blue factors; warm weights red over green
        // with no blue, while cool below uses no red and leans to blue.
        warm.addSubFilter(new ColorOverlaySubFilter(40, 0.8f, 0.4f, 0f));
        filters.add(warm);

        Filter cool = new Filter(context.getString(R.string.filter_cool));
        cool.addSubFilter(new ColorOverlaySubFilter(40, 0f, 0.3f, 0.8f));
        filters.add(cool);

        Filter mono = new Filter(context.getString(R.string.filter_mono));
        mono.addSubFilter(new SaturationSubfilter(0f));
        filters.add(mono);
        return filters;
    }
}
