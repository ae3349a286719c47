/*
 * Banner ad callback for the wallpaper screen. After a load, it shows a toast and puts the
 * activity's ad view as the only child of the banner layout, if that layout exists.
 */
package com.quametor;

import com.google.android.gms.ads.AdListener;

class WallpaperBannerAdListener extends AdListener {
    final AppSetWallpaper wallpaper;

    WallpaperBannerAdListener(AppSetWallpaper wallpaper) {
        this.wallpaper = wallpaper;
    }

    @Override
    public void onAdLoaded() {
        Utils.showToast(wallpaper.context, "showBanner onAdLoaded Google");
        if (null != wallpaper.bannerLayout) {
            wallpaper.bannerLayout.removeAllViews();
            wallpaper.bannerLayout.addView(wallpaper.adView);
        }
    }
}
