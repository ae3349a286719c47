/*
 * Lists the bundled wallpaper thumbnails in a three-column grid through ImageAdapter. The confirm
 * button starts CropImageActivity with the selected position as the extra itemID, or shows a toast
 * when nothing is selected. A banner ad is created in code and added to the bottom layout.
 */
package com.quametor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.oomglive.waterfall.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A grid of the bundled wallpapers; the button opens the crop screen for the selected one.
 */
public class AppSetWallpaper extends AppCompatActivity {

	/**
	 * A thumbnail's position in this array is its item index, which becomes the itemID extra; the
	 * grid's eleven cards come from these eleven entries.
	 */
	private static final int[] THUMBNAILS = {
			R.drawable.thumb_a0, R.drawable.thumb_a1, R.drawable.thumb_a2, R.drawable.thumb_a3,
			R.drawable.thumb_a4, R.drawable.thumb_a5, R.drawable.thumb_a6, R.drawable.thumb_a7,
			R.drawable.thumb_a8, R.drawable.thumb_a9, R.drawable.thumb_a10};

	Context context;
	AdView adView = null;
	LinearLayout bannerLayout;
	private ImageAdapter imageAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.app_set_wallpaper);

		List<WallpaperItem> items = new ArrayList<>();
		for (int index = 0; index < THUMBNAILS.length; index++) {
			items.add(new WallpaperItem(THUMBNAILS[index], index));
		}
		imageAdapter = new ImageAdapter(this, items);
		RecyclerView grid = findViewById(R.id.wallpaper_grid);
		grid.setLayoutManager(new GridLayoutManager(this, 3));
		grid.setAdapter(imageAdapter);

		// The selection is read when the button is pressed, not when the screen is built, so the
		// latest tap counts; -1 is handled as no selection, as before any card is tapped.
		findViewById(R.id.button_crop_selected).setOnClickListener(v -> {
			int selected = imageAdapter.getSelectedPosition();
			if (selected == -1) {
				Utils.showToast(context, getString(R.string.select_wallpaper));
			} else {
				startActivity(new Intent(context, CropImageActivity.class).putExtra("itemID", selected));
			}
		});

		bannerLayout = findViewById(R.id.ad_bottom_set_wp);
		adView = new AdView(this);
		adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
		adView.setAdSize(AdSize.SMART_BANNER);
		adView.loadAd(new AdRequest.Builder().build());
		bannerLayout.addView(adView);
		adView.setAdListener(new WallpaperBannerAdListener(this));
	}
}
