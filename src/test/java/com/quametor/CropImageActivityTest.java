/*
 * Robolectric tests of the crop-and-filter screen. The activity is started either with an "itemID"
 * extra, which shows bundled texture a<id>.jpg, or with an ACTION_SEND intent carrying an image
 * stream. The image is loaded and filtered on AsyncTask threads, so open() waits through
 * Idle.untilTasksDone until filteredBitmap is set and the pool is idle. The tests read the
 * activity's fields (filteredBitmap, sourceBitmap, cropImageView, screenSize) directly. They cover
 * the filter strip, filtering that keeps the rotation, a slow filter finishing after a later
 * choice, cropping to the system wallpaper, the save dialog, the saved JPEG and a refused
 * permission.
 */
package com.quametor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.oomglive.waterfall.R;

import app.filters.FilterItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Semaphore;

@RunWith(RobolectricTestRunner.class)
public class CropImageActivityTest {

    /**
     * setup() creates, starts and resumes the activity. untilTasksDone then needs both a non-null
     * filteredBitmap and no active pool thread, and finally drains the main looper so results the
     * tasks posted are applied.
     */
    private static CropImageActivity open(Intent intent) {
        CropImageActivity activity = Robolectric.buildActivity(CropImageActivity.class, intent).setup().get();
        Idle.untilTasksDone(() -> activity.filteredBitmap != null);
        return activity;
    }

    private static CropImageActivity openBundled(int itemId) {
        return open(new Intent().putExtra("itemID", itemId));
    }

    /**
     * This decodes the same asset the screen shows, for example texture/a3.jpg for item 3, and
     * reads pixel (10,10) as the reference value.
     */
    private static int bundledColor(CropImageActivity activity, int itemId) {
        Bitmap source = BitmapFactory.decodeStream(Utils.openAssetStream(activity, "texture/a" + itemId + ".jpg", 22));
        return source.getPixel(10, 10);
    }

    /**
     * Passing a RoboMenuItem with the id straight to onOptionsItemSelected avoids inflating a
     * menu.
     */
    private static void menu(CropImageActivity activity, int id) {
        activity.onOptionsItemSelected(new RoboMenuItem(id));
    }

    /**
     * This clicks crop and records the system wallpaper currently held by the WallpaperManager
     * shadow. It then waits until a different bitmap object is set; the comparison is by identity,
     * so a replacement counts even if its pixels are equal.
     */
    private static Bitmap cropToWallpaper(CropImageActivity activity) {
        activity.findViewById(R.id.wp_crop_button).performClick();
        WallpaperManager manager = WallpaperManager.getInstance(activity);
        Bitmap before = shadowOf(manager).getBitmap(WallpaperManager.FLAG_SYSTEM);
        Idle.until(() -> shadowOf(manager).getBitmap(WallpaperManager.FLAG_SYSTEM) != before);
        return shadowOf(manager).getBitmap(WallpaperManager.FLAG_SYSTEM);
    }

    /**
     * Sums the three channels, giving 0 to 765; it is used only to compare images before and after
     * a filter.
     */
    private static int brightness(int color) {
        return Color.red(color) + Color.green(color) + Color.blue(color);
    }

    @Test
    public void bundledWallpaperShowsWithItsFilterStrip() {
        CropImageActivity activity = openBundled(3);
        // The first strip position leaves the image unfiltered, so the pixel equals the source
        // pixel.
        assertEquals(bundledColor(activity, 3), activity.filteredBitmap.getPixel(10, 10));
        RecyclerView strip = activity.findViewById(R.id.filter_picker);
        // There are six filters; position 1 is "Bright" and must have a thumbnail drawn.
        assertEquals(6, strip.getAdapter().getItemCount());
        RecyclerView.ViewHolder second = strip.findViewHolderForAdapterPosition(1);
        assertEquals("Bright", ((TextView) second.itemView.findViewById(R.id.filter)).getText().toString());
        assertNotNull(((ImageView) second.itemView.findViewById(R.id.thumbnail)).getDrawable());
    }

    @Test
    public void sharedImageShows() throws Exception {
        // Writes a 40x30 single-colour PNG to the cache. PNG is lossless, so the shown pixel can
        // be compared exactly after the image is shared as an EXTRA_STREAM file URI.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shared.png");
        Bitmap shared = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        shared.eraseColor(Color.rgb(10, 200, 30));
        try (FileOutputStream out = new FileOutputStream(file)) {
            shared.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        CropImageActivity activity = open(send);
        assertEquals(40, activity.filteredBitmap.getWidth());
        assertEquals(Color.rgb(10, 200, 30), activity.filteredBitmap.getPixel(5, 5));
    }

    @Test
    public void tappingAFilterFiltersTheImageAndKeepsTheRotation() {
        CropImageActivity activity = openBundled(2);
        Bitmap original = activity.filteredBitmap;
        // One rotate menu press turns the image by 90 degrees.
        menu(activity, R.id.set_wallpaper_rotate);
        assertEquals(90, activity.cropImageView.getRotatedDegrees());
        RecyclerView strip = activity.findViewById(R.id.filter_picker);
        strip.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.container).performClick();
        // The test waits for a new bitmap object and an idle pool, because the filter runs on a
        // background task.
        Idle.untilTasksDone(() -> activity.filteredBitmap != original);
        assertTrue(brightness(activity.filteredBitmap.getPixel(10, 10)) > brightness(original.getPixel(10, 10)));
        // The shown CropImageView.setImageBitmap resets degrees to 0, so 90 here means the
        // activity put the rotation back after showing the filtered image.
        assertEquals(90, activity.cropImageView.getRotatedDegrees());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aFilterLeftBehindDoesNotReplaceTheOneChosenAfterIt() throws Exception {
        CropImageActivity activity = openBundled(6);
        Bitmap original = activity.filteredBitmap;
        // The filter list is read through reflection so that one of its filters can be slowed
        // down.
        Field items = CropImageActivity.class.getDeclaredField("filterItems");
        items.setAccessible(true);
        // The semaphore starts with no permits, so the sub-filter added to item 1 blocks its task
        // on a pool thread until release().
        Semaphore slowFilter = new Semaphore(0);
        ((List<FilterItem>) items.get(activity)).get(1).filter.addSubFilter(bitmap -> {
            slowFilter.acquireUninterruptibly();
            return bitmap;
        });
        // Item 1 is chosen and then item 0, so item 1's task is still blocked when item 0's result
        // arrives.
        activity.onCurrentItemChanged(null, 1);
        activity.onCurrentItemChanged(null, 0);
        Idle.until(() -> activity.filteredBitmap != original);
        // Releasing the permit lets the earlier choice finish late. The pixel must still equal the
        // source afterwards, so that late result must not replace item 0's.
        slowFilter.release();
        // With a condition that is always true, this only waits for the pool to go idle and drains
        // the looper.
        Idle.untilTasksDone(() -> true);
        assertEquals(activity.sourceBitmap.getPixel(10, 10), activity.filteredBitmap.getPixel(10, 10));
    }

    @Test
    public void cropSetsTheSystemWallpaperInTheChosenAspect() {
        CropImageActivity activity = openBundled(1);
        Bitmap screenAspect = cropToWallpaper(activity);
        // The first crop uses the screen's aspect ratio; width over height must match screenSize
        // within 0.01.
        assertEquals((float) activity.screenSize.x / activity.screenSize.y,
                (float) screenAspect.getWidth() / screenAspect.getHeight(), 0.01f);
        // Waits for the "OK!" toast so the first crop is fully done before the aspect changes.
        Idle.until(() -> "OK!".equals(ShadowToast.getTextOfLatestToast()));

        // menu_crop switches the crop to a square, which the next crop must produce.
        menu(activity, R.id.menu_crop);
        Bitmap square = cropToWallpaper(activity);
        assertEquals(square.getWidth(), square.getHeight());
    }

    @Test
    public void saveAsksForAVideoFirst() {
        CropImageActivity activity = openBundled(4);
        // Save first shows a dialog. Its positive button leads to the no_video_ads toast, and its
        // negative button leads to dialog_cancel.
        menu(activity, R.id.menu_save);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Idle.until(() -> activity.getString(R.string.no_video_ads).equals(ShadowToast.getTextOfLatestToast()));

        menu(activity, R.id.menu_save);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Idle.until(() -> activity.getString(R.string.dialog_cancel).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void rewardSavesTheFilteredImageAsJpeg() {
        CropImageActivity activity = openBundled(5);
        // Write permission is granted so that the rewarded save can go ahead.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Calling onRewarded on a RewardedVideoListener bound to the activity triggers the save
        // directly, with a null reward item.
        new RewardedVideoListener(activity).onRewarded(null);
        Idle.until(() -> activity.getString(R.string.saved).equals(ShadowToast.getTextOfLatestToast()));
        // Exactly one file must appear under SAMPLEDEV in external storage: a .jpg that decodes to
        // a width of 512.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "SAMPLEDEV").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".jpg"));
        assertEquals(512, BitmapFactory.decodeFile(saved[0].getPath()).getWidth());
    }

    @Test
    public void refusedPermissionIsTold() {
        CropImageActivity activity = openBundled(5);
        // Request code 200 with a denied result must show permission_error. The check follows
        // without running the looper, so the toast has to be shown synchronously.
        activity.onRequestPermissionsResult(200, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(activity.getString(R.string.permission_error), ShadowToast.getTextOfLatestToast());
    }
}
