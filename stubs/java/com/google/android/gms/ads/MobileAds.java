/*
 * Stand-in for Google Mobile Ads (no registry serves it): only the members this app calls. An ad
 * service is not rebuilt here; banners show blank and rewarded videos never load.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {
    public static void initialize(Context context, String applicationId) {
    }

    public static void setAppMuted(boolean muted) {
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new RewardedVideoAd();
    }
}
