/*
 * Banner ad callback for the crop screen. Once an ad loads, it shows a toast and places the
 * activity's ad view alone in the bottom container, when that container exists.
 */
package com.quametor;

import com.google.android.gms.ads.AdListener;

class CropBannerAdListener extends AdListener {
    final CropImageActivity activity;

    CropBannerAdListener(CropImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdLoaded() {
        Utils.showToast(activity.context, "showBanner onAdLoaded Google");
        if (null != activity.bottomAdContainer) {
            activity.bottomAdContainer.removeAllViews();
            activity.bottomAdContainer.addView(activity.adView);
        }
    }
}
