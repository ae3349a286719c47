package com.quametor;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.oomglive.waterfall.R;

/**
 * The launcher screen: one button each to set the live wallpaper, open the settings, pick an
 * image as wallpaper and open the developer's store page.
 */
public class AppLauncher extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_launcher);

		findViewById(R.id.button_live_wallpaper).setOnClickListener(new WallpaperChooserListener(this));
		findViewById(R.id.button_settings).setOnClickListener(new SettingsListener(this));
		findViewById(R.id.button_set_image).setOnClickListener(new WallpaperSetListener(this));
		findViewById(R.id.button_more_apps).setOnClickListener(new DeveloperPageListener(this));

		new Thread(new AnalyticsInitTask(this)).start();
	}
}
