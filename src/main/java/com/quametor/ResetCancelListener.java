/*
 * Dialog button handler for cancelling the settings reset prompt; it only records a reset_cancel
 * event through AppSetting.logEvent.
 */
package com.quametor;

import android.content.DialogInterface;

class ResetCancelListener implements DialogInterface.OnClickListener {
    final AppSetting setting;

    ResetCancelListener(AppSetting setting) {
        this.setting = setting;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AppSetting.logEvent(setting, "settings", "reset_cancel");
    }
}
