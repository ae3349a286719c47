/*
 * Runnable that stores the analytics instance on the settings activity and starts the mobile ads
 * SDK with a fixed app id, leaving ad audio unchanged.
 */
package com.quametor;

import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;

class SettingsAdsInitTask implements Runnable {
    final AppSetting setting;

    SettingsAdsInitTask(AppSetting setting) {
        this.setting = setting;
    }

    @Override
    public void run() {
        setting.firebaseAnalytics = FirebaseAnalytics.getInstance(setting);
        MobileAds.initialize(setting, "ca-app-pub-0000000000000000~0000000000");
    }
}
