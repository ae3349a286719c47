/*
 * Runnable that, when run, gets the analytics instance for the launcher, starts the mobile ads SDK
 * with a fixed app id and mutes ad audio.
 */
package com.quametor;

import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;

class AnalyticsInitTask implements Runnable {
    final AppLauncher launcher;

    AnalyticsInitTask(AppLauncher launcher) {
        this.launcher = launcher;
    }

    @Override
    public void run() {
        FirebaseAnalytics.getInstance(launcher);
        MobileAds.initialize(launcher, "ca-app-pub-0000000000000000~0000000000");
        MobileAds.setAppMuted(true);
    }
}
