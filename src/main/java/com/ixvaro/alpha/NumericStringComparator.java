/*
 * Orders strings by the number formed from all their digits joined together, so "2" sorts before
 * "10" and "a1b2" counts as 12, while a string with no digits counts as 0.
 */
package com.ixvaro.alpha;

import java.util.Comparator;

class NumericStringComparator implements Comparator<String> {

    final WallpaperListener listener;

    NumericStringComparator(WallpaperListener wallpaperListener) {
        listener = wallpaperListener;
    }

    @Override
    public int compare(String one, String two) {
        return extractNumber(one) - extractNumber(two);
    }

    int extractNumber(String str) {
        String num = str.replaceAll("\\D", "");
        if (num.isEmpty()) {
            return 0;
        } else {
            return Integer.parseInt(num);
        }
    }
}
