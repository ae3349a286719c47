/*
 * Wallpaper entry built either from a resource id and index or from a file path and live flag;
 * fields that the chosen constructor skips keep their defaults.
 */
package com.quametor;

class WallpaperItem {

    private int resId;
    private boolean live;
    private String path = "";
    private int index;

    WallpaperItem(int id, int index) {
        resId = id;
        this.index = index;
    }

    int getResId() {
        return resId;
    }

    public String getPath() {
        return path;
    }

    public boolean isLive() {
        return live;
    }

    WallpaperItem(String path, boolean isLive) {
        this.path = path;
        live = isLive;
    }

}
