/*
 * Rewarded video callbacks for the crop screen. Each lifecycle callback shows a toast with its own
 * name, and only onRewarded acts: it unlocks the activity's ad gate and then saves the cropped
 * image.
 */
package com.quametor;

import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

class RewardedVideoListener implements RewardedVideoAdListener {
    final CropImageActivity activity;

    RewardedVideoListener(CropImageActivity activity) {
        this.activity = activity;
    }

    /**
     * The reward is the only path here that triggers a save.
     */
    @Override
    public void onRewarded(RewardItem rewardItem) {
        Utils.showToast(activity.context, "onRewarded");
        // Set before saving so that later saves skip the watch-ads dialog.
        activity.adUnlocked = true;
        activity.saveCroppedImage();
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
        Utils.showToast(activity.context, "onRewardedVideoAdLeftApplication");
    }

    @Override
    public void onRewardedVideoAdClosed() {
        // Closing the video only shows a toast, so a user who closes before earning the reward
        // gets no saved image.
        Utils.showToast(activity.context, "onRewardedVideoAdClosed");
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        // The error code is not shown; every failure shows the same toast text.
        Utils.showToast(activity.context, "onRewardedVideoAdFailedToLoad");
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        Utils.showToast(activity.context, "onRewardedVideoAdLoaded");
    }

    @Override
    public void onRewardedVideoAdOpened() {
        Utils.showToast(activity.context, "onRewardedVideoAdOpened");
    }

    @Override
    public void onRewardedVideoStarted() {
        Utils.showToast(activity.context, "onRewardedVideoStarted");
    }

    @Override
    public void onRewardedVideoCompleted() {
        Utils.showToast(activity.context, "onRewardedVideoCompleted");
    }
}
