/*
 * Static helpers used by the activities: toasts that are skipped for dead activities, permission
 * checks with a runtime request, reading an asset from an offset, the screen size with a default,
 * and saving a bitmap as a JPEG to external storage. showToast and requestPermission cast the
 * context to Activity, so callers must pass an activity.
 */
package com.quametor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.oomglive.waterfall.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Utils {

    public static void logEvent(String category, String event) {
    }

    public static void showToast(Context context, String text) {
        if (context == null || Utils.isActivityGone((Activity) context)) return;
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

    public static boolean isActivityGone(Activity activity) {
        // isDestroyed is checked only from API 17; older versions rely on isFinishing alone.
        return activity.isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed());
    }

    public static boolean requestPermission(Context context, String permission, int code) {
        if (PackageManager.PERMISSION_GRANTED == context.getPackageManager().checkPermission(permission, context.getPackageName())) {
            return true;
        }

        // Runtime requests exist from API 23; below that level a missing permission only produces
        // the toast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] permissions = {permission};
            ActivityCompat.requestPermissions((Activity) context, permissions, code);
        }

        // It returns false even after sending a request, so callers learn about a grant later
        // through their permission result callback carrying the same code.
        Utils.showToast(context, context.getString(R.string.allow_permission));
        return false;
    }

    /**
     * Returns null when the asset cannot be opened; otherwise the caller owns the returned stream
     * and must close it.
     */
    public static BufferedInputStream openAssetStream(Context context, String path, int offset) {
        try {
            final InputStream is = context.getAssets().open(path);
            //noinspection ResultOfMethodCallIgnored
            is.skip(offset);
            return new BufferedInputStream(is);
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
    }

    public static Point getScreenSize(Activity activity) {
        DisplayMetrics dm = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            dm = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        } else {
            dm = activity.getApplicationContext().getResources().getDisplayMetrics();
        }

        // The 1080 by 1920 default is used only when the metrics are missing or report a width or
        // height of zero or less.
        int width = 1080;
        int height = 1920;
        if (null == dm || dm.heightPixels <= 0 || dm.widthPixels <= 0) {

        } else {
            width = dm.widthPixels;
            height = dm.heightPixels;
        }
        return new Point(width, height);
    }

    public static boolean saveBitmap(Context context, String destinationFolder, Bitmap bitmap) {
        if (null == bitmap) {
            return false;
        }

        final String dstPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + destinationFolder;
        final File folder = new File(dstPath);
        if (!folder.exists()) {
            folder.mkdir();
        }

        // The file is named after the current time in milliseconds; for example, 1234567890123
        // gives 1234567890123.jpg.
        String filename = System.currentTimeMillis() + ".jpg";
        File file = new File(folder, filename);
        FileOutputStream fileOutputStream;
        boolean saved = false;
        try {
            fileOutputStream = new FileOutputStream(file);
            // Compresses as JPEG at quality 90; a failed compression yields false, which becomes
            // the return value.
            saved = (null != bitmap) ? bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream) : false;
            fileOutputStream.flush();
            fileOutputStream.close();

            Uri uri = Uri.fromFile(file);
            // Asks the media scanner to index the new file so that gallery apps can list it; this
            // happens even when compression returned false.
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
        } catch (IOException ex) {
            ex.printStackTrace();
            return false;
        }
        return saved;
    }
}
