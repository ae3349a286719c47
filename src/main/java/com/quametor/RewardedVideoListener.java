package com.quametor;

import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

/**
 * Rewarded video callbacks for the crop screen. Only onRewarded changes state; every other
 * callback just shows a toast.
 */
class RewardedVideoListener implements RewardedVideoAdListener {
    final CropImageActivity activity;

    RewardedVideoListener(CropImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
        Utils.showToast(activity.activityContext, "onRewarded");
        // Set before applyReward so that it can rely on the reward flag.
        activity.rewarded = true;
        activity.applyReward();
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
        Utils.showToast(activity.activityContext, "onRewardedVideoAdLeftApplication");
    }

    @Override
    public void onRewardedVideoAdClosed() {
        Utils.showToast(activity.activityContext, "onRewardedVideoAdClosed");
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        Utils.showToast(activity.activityContext, "onRewardedVideoAdFailedToLoad");
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        Utils.showToast(activity.activityContext, "onRewardedVideoAdLoaded");
    }

    @Override
    public void onRewardedVideoAdOpened() {
        Utils.showToast(activity.activityContext, "onRewardedVideoAdOpened");
    }

    @Override
    public void onRewardedVideoStarted() {
        Utils.showToast(activity.activityContext, "onRewardedVideoStarted");
    }

    @Override
    public void onRewardedVideoCompleted() {
        Utils.showToast(activity.activityContext, "onRewardedVideoCompleted");
    }
}
