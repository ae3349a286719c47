package com.quametor;

import com.google.android.gms.ads.AdListener;

/**
 * Puts the loaded banner into the crop screen's slot, replacing earlier content.
 */
class CropBannerAdListener extends AdListener {
    final CropImageActivity activity;

    CropBannerAdListener(CropImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdLoaded() {
        Utils.showToast(activity.activityContext, "showBanner onAdLoaded Google");
        if (null != activity.bannerLayout) {
            activity.bannerLayout.removeAllViews();
            activity.bannerLayout.addView(activity.adView);
        }
    }
}
