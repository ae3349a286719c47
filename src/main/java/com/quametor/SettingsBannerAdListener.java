/*
 * Banner ad callback for the settings screen. After a load, it shows a toast and makes the
 * activity's ad view the sole child of its banner layout when that layout exists.
 */
package com.quametor;

import com.google.android.gms.ads.AdListener;

class SettingsBannerAdListener extends AdListener {
    final AppSetting setting;

    SettingsBannerAdListener(AppSetting setting) {
        this.setting = setting;
    }

    @Override
    public void onAdLoaded() {
        Utils.showToast(setting.context, "showBanner onAdLoaded Google");
        if (null != setting.bannerLayout) {
            setting.bannerLayout.removeAllViews();
            setting.bannerLayout.addView(setting.adView);
        }
    }
}
