/*
 * Banner ad callback for the advanced settings screen. After an ad loads, it shows a toast and
 * makes the activity's ad view the only child of its top container, if that container exists.
 */
package com.quametor;

import com.google.android.gms.ads.AdListener;

class AdvancedSettingsBannerAdListener extends AdListener {
    final AppSettingAdvanced advanced;

    AdvancedSettingsBannerAdListener(AppSettingAdvanced advanced) {
        this.advanced = advanced;
    }

    @Override
    public void onAdLoaded() {
        Utils.showToast(advanced, "showBanner onAdLoaded Google");
        if (null != advanced.topAdContainer) {
            advanced.topAdContainer.removeAllViews();
            advanced.topAdContainer.addView(advanced.adView);
        }
    }
}
