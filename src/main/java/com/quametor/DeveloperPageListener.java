/*
 * Click handler that opens the developer store page from StoreLinks in a viewing app. Any failure
 * to start it, such as no app able to handle it, is ignored.
 */
package com.quametor;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class DeveloperPageListener implements View.OnClickListener {
    final AppLauncher launcher;

    DeveloperPageListener(AppLauncher launcher) {
        this.launcher = launcher;
    }

    @Override
    public void onClick(View v) {
        try {
            launcher.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(StoreLinks.getStoreUrl(""))));
        } catch (Exception e) {
            // ignore
        }
    }
}
