/*
 * Dialog button handler on the crop screen. It shows the rewarded video if one has loaded and
 * otherwise a no-video toast. It does nothing once the activity is finishing or destroyed.
 */
package com.quametor;

import android.content.DialogInterface;

import com.oomglive.waterfall.R;

class RewardVideoDialogListener implements DialogInterface.OnClickListener {
    final CropImageActivity activity;

    RewardVideoDialogListener(CropImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (Utils.isActivityGone(activity)) return;

        if (activity.rewardedAd.isLoaded()) {
            activity.rewardedAd.show();
        } else {
            Utils.showToast(activity.context, activity.context.getString(R.string.no_video_ads));
        }
    }
}
