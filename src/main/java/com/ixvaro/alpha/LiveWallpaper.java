package com.ixvaro.alpha;

import c.a.a.c.a.w;

public class LiveWallpaper extends w {
    @Override
    public void c() {
        super.c();
        c.a.a.c.a.b_2 config = new c.a.a.c.a.b_2();
        config.j = false;
        config.h = true;
        // The package name suffix after the shared prefix selects the wallpaper variant
        String variant = getPackageName().substring(13);
        if (variant.equals("waterfall")) {
            // Only the "waterfall" suffix gets a listener. Any other suffix passes null, so this
            // class drives no scene for other variants.
            a(new WallpaperListener(this), config);
        } else {
            a(null, config);
        }
    }
}
