/*
 * Checks the wallpaper grid. It holds eleven cards, and a tap selects one card and clears the one
 * before. The selected card's border turns light gray while others stay dark gray. The confirm
 * button either asks for a choice by toast or opens the crop screen with the chosen position.
 */
package com.quametor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.oomglive.waterfall.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppSetWallpaperTest {

    private static RecyclerView.ViewHolder item(RecyclerView grid, int position) {
        return grid.findViewHolderForAdapterPosition(position);
    }

    /**
     * After the click, Idle.until waits until the holder at that position is bound and its radio
     * button is checked, so the assertions read the redrawn card rather than a stale or missing
     * holder.
     */
    private static void tap(RecyclerView grid, int position) {
        item(grid, position).itemView.performClick();
        Idle.until(() -> item(grid, position) != null && ((RadioButton) item(grid, position).itemView.findViewById(R.id.card_radio_button)).isChecked());
    }

    private static int border(RecyclerView grid, int position) {
        return ((ColorDrawable) item(grid, position).itemView.findViewById(R.id.card_linear_layout).getBackground()).getColor();
    }

    @Test
    public void gridShowsTheWallpapersAndOneIsSelected() {
        AppSetWallpaper picker = Robolectric.setupActivity(AppSetWallpaper.class);
        RecyclerView grid = picker.findViewById(R.id.wallpaper_grid);
        assertEquals(11, grid.getAdapter().getItemCount());
        // The thumbnail may be set on the image view after setup, so the test waits for the first
        // card's drawable before tapping.
        Idle.until(() -> ((ImageView) item(grid, 0).itemView.findViewById(R.id.card_image_draw)).getDrawable() != null);

        tap(grid, 1);
        assertEquals(Color.LTGRAY, border(grid, 1));
        tap(grid, 2);
        assertFalse(((RadioButton) item(grid, 1).itemView.findViewById(R.id.card_radio_button)).isChecked());
        assertEquals(Color.DKGRAY, border(grid, 1));
        assertEquals(Color.LTGRAY, border(grid, 2));
    }

    @Test
    public void confirmOpensTheCropScreenForTheSelection() {
        AppSetWallpaper picker = Robolectric.setupActivity(AppSetWallpaper.class);
        picker.findViewById(R.id.button_crop_selected).performClick();
        assertEquals(picker.getString(R.string.select_wallpaper), ShadowToast.getTextOfLatestToast());
        // With nothing selected, the click only shows the toast and starts no activity.
        assertNull(shadowOf(picker).getNextStartedActivity());

        RecyclerView grid = picker.findViewById(R.id.wallpaper_grid);
        tap(grid, 2);
        picker.findViewById(R.id.button_crop_selected).performClick();
        Intent intent = shadowOf(picker).getNextStartedActivity();
        assertEquals(CropImageActivity.class.getName(), intent.getComponent().getClassName());
        // The extra is the adapter position that was tapped, 2 here.
        assertEquals(2, intent.getIntExtra("itemID", -1));
    }
}
