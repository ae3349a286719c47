/*
 * Dialog button handler for the crop screen that only shows the localized cancel message as a
 * toast and changes no other state itself.
 */
package com.quametor;

import android.content.DialogInterface;

import com.oomglive.waterfall.R;

class CancelDialogListener implements DialogInterface.OnClickListener {
    final CropImageActivity activity;

    CancelDialogListener(CropImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Utils.showToast(activity.context, activity.context.getString(R.string.dialog_cancel));
    }
}
