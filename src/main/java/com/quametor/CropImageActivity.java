/*
 * Shows an image in a crop view with a horizontal row of filter previews, then sets the crop as
 * the wallpaper or saves the filtered image. onCreate reads the image source from the intent and
 * starts LoadFilterTask(-1), which decodes sourceBitmap and builds one thumbnail per filter.
 * Choosing a thumbnail in the picker cancels the previous filter task and starts a new one whose
 * result becomes filteredBitmap in the crop view. The crop button goes through
 * getCroppedImageAsync and onCropImageComplete to SetWallpaperTask. The save menu either runs
 * SaveImageTask or shows a dialog offering a rewarded ad. runningTasks, shared by the tasks,
 * decides whether onDestroy may recycle the bitmaps.
 */
package com.quametor;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.WallpaperManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.oomglive.waterfall.R;
import com.theartofdev.edmodo.cropper.CropImageOptions;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.yarolegovich.discretescrollview.DSVOrientation;
import com.yarolegovich.discretescrollview.DiscreteScrollView;
import com.yarolegovich.discretescrollview.transform.ScaleTransformer;
import com.zomato.photofilters.imageprocessors.Filter;

import java.io.Closeable;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import common.photo.filters.PhotoFilters;
import app.filters.FilterItem;

public class CropImageActivity extends AppCompatActivity implements CropImageView.OnCropImageCompleteListener,
		DiscreteScrollView.OnItemChangedListener<FilterAdapter.FilterViewHolder> {

	/**
	 * A weak reference to the newest filter task, kept so that the next picker change can cancel
	 * it.
	 */
	private WeakReference<LoadFilterTask> loadTask;
	/**
	 * Set once, when the class is loaded; SaveImageTask passes it to Utils.saveBitmap.
	 */
	public static String wallpaperFolder = StoreLinks.getDeveloperName();

	Point screenSize;
	String TAG = "CropImageActivity";
	private List<FilterItem> filterItems;
	private DiscreteScrollView filterPicker;
	private FilterAdapter filterAdapter;

	Bitmap sourceBitmap;
	Bitmap filteredBitmap;
	CropImageView cropImageView;
	String textureName = "";
	/**
	 * 1024 for a shared image, otherwise the itemID extra (default 0); values below 11 are decoded
	 * from the bundled texture asset, all others from imageUri.
	 */
	int itemId;
	private Uri imageUri;
	Context context;
	/**
	 * The rotation last set from the menu, applied again to each new filtered image so it keeps
	 * the user's turn.
	 */
	private int rotation;

	int packageNameLength;

	/**
	 * Filter and save tasks that may still read sourceBitmap or filteredBitmap in the background.
	 * Counted on the main thread, from their creation to their onPostExecute or onCancelled.
	 */
	int runningTasks = 0;

	private FirebaseAnalytics analytics;

	/**
	 * Only onDestroy calls this, because the picker must not draw a recycled thumbnail.
	 */
	private void recycleFilterBitmaps(){
		for(FilterItem item: filterItems){
			recycleBitmap(item.thumbnail);
		}
	}

	RewardedVideoAd rewardedAd = null;

	AdView adView = null;
	public LinearLayout bottomAdContainer = null;

	/**
	 * Read by the save menu: until it is true, saving shows the rewarded-ad dialog instead.
	 */
	boolean adUnlocked = false;

	private void loadRewardedAd(){
		rewardedAd = MobileAds.getRewardedVideoAdInstance(this);
		rewardedAd.setRewardedVideoAdListener(new RewardedVideoListener(this));
		rewardedAd.loadAd("YOUR_REWARDED_AD_UNIT_ID", new AdRequest.Builder().build());
	}

	private void loadBannerAd(){
		adView = new AdView(this);
		adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
		adView.setAdSize(AdSize.SMART_BANNER);
		AdRequest adRequest = new AdRequest.Builder()
				.build();
		adView.loadAd(adRequest);
		bottomAdContainer.addView(adView);
		adView.setAdListener(new CropBannerAdListener(this));
	}

	/**
	 * A click handler that takes a View, and acts only on the crop button. The cropped bitmap
	 * comes back later through onCropImageComplete.
	 */
	public void cropWallpaper(View v){
		if(v.getId() == R.id.wp_crop_button){
			cropImageView.getCroppedImageAsync();
			logSelectEvent("image", "a" + itemId);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setContentView(R.layout.crop_image_activity);

		packageNameLength = getPackageName().length();

		screenSize = Utils.getScreenSize(this);

		filterItems = new ArrayList<>();

		Intent intent = getIntent();
		if (intent == null) {
			return;
		}
		// A shared image comes from EXTRA_STREAM and has no texture name; otherwise the itemID and
		// itemUri extras pick the image, e.g. itemID 3 gives "texture/a3.jpg".
		if (Intent.ACTION_SEND.equals(intent.getAction())){
            itemId = 1024;//custom image
            imageUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        }
		else {
            itemId = intent.getIntExtra("itemID", 0);
            textureName = "texture/a" + itemId + ".jpg";
            imageUri = intent.getParcelableExtra("itemUri");
        }
		// Index -1 makes this the initial load, which decodes the source and builds the thumbnails
		// rather than filtering.
		new LoadFilterTask(-1).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

		cropImageView = findViewById(R.id.cropImageView);
		cropImageView.setOnCropImageCompleteListener(this);

		CropImageOptions cropImageOptions = new CropImageOptions();
		cropImageOptions.scaleType = CropImageView.ScaleType.FIT_CENTER;
		cropImageOptions.cropShape = CropImageView.CropShape.RECTANGLE;
		// The crop frame starts at the screen's own ratio, e.g. 1080:1920.
		cropImageOptions.aspectRatioX = screenSize.x;
		cropImageOptions.aspectRatioY = screenSize.y;
		cropImageOptions.autoZoomEnabled = true;

		cropImageView.setScaleType(cropImageOptions.scaleType);
		cropImageView.setCropShape(cropImageOptions.cropShape);
		cropImageView.setAspectRatio(cropImageOptions.aspectRatioX, cropImageOptions.aspectRatioY);
		cropImageView.setAutoZoomEnabled(cropImageOptions.autoZoomEnabled);

		filterPicker = findViewById(R.id.filter_picker);

		filterAdapter = new FilterAdapter(filterItems);

		filterPicker.setOrientation(DSVOrientation.HORIZONTAL);
		filterPicker.setAdapter(filterAdapter);
		filterPicker.addOnItemChangedListener(this);

		filterPicker.setItemTransitionTimeMillis(200);
		ScaleTransformer.Builder transformerBuilder = new ScaleTransformer.Builder();
		transformerBuilder.setMinScale(0.75f);
		filterPicker.setItemTransformer(transformerBuilder.build());

		analytics = FirebaseAnalytics.getInstance(this);

		bottomAdContainer = findViewById(R.id.ad_bottom_crop_wp);
		loadBannerAd();
		loadRewardedAd();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.cropwp_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		if(rewardedAd != null){
			rewardedAd.destroy(this);
		}
		if(adView != null){
			adView.destroy();
		}

		if(loadTask != null){
			// Only the weak reference is cleared; a task already running is not cancelled here.
			loadTask.clear();
		}
		recycleFilterBitmaps();
		// While a task still reads them, the bitmaps are left to the garbage collector.
		if(runningTasks == 0){
			recycleBitmap(sourceBitmap);
			recycleBitmap(filteredBitmap);
		}
		System.gc();
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				return true;
			case R.id.set_wallpaper_rotate:
				// Each press adds 90 degrees; the result is stored so that later filtered images
				// keep it.
				cropImageView.rotateImage(90);
				rotation = cropImageView.getRotatedDegrees();
				return true;
			case R.id.menu_save:
				if(adUnlocked)
					saveCroppedImage();
				else
					showWatchAdsDialog();

				logSelectEvent("save", "a" + itemId);
				return true;
			case R.id.menu_crop:
				// Cycles the crop ratio 0 to 1 to 2 and back to 0: square, the image's own ratio,
				// then the screen ratio. For an 800 by 600 filtered image turned 90 degrees, mode
				// 1 sets 600:800. Without a filtered bitmap, mode 1 changes no ratio but still
				// moves on to 2.
				switch (pendingCropMode){
					case 0:
						cropImageView.setAspectRatio(1, 1);
						pendingCropMode = 1;
						break;
					case 1:
						if(cropImageView.getRotatedDegrees() == 0 || cropImageView.getRotatedDegrees() == 180){
							if(filteredBitmap != null)
								cropImageView.setAspectRatio(filteredBitmap.getWidth(),
										filteredBitmap.getHeight());
						}
						else if(cropImageView.getRotatedDegrees() == 90 || cropImageView.getRotatedDegrees() == 270){
							if(filteredBitmap != null)
								cropImageView.setAspectRatio(filteredBitmap.getHeight(),
										filteredBitmap.getWidth());
						}
						pendingCropMode = 2;
						break;
					case 2:
						cropImageView.setAspectRatio(screenSize.x, screenSize.y);
						pendingCropMode = 0;
						break;
					default:
						pendingCropMode = 0;
						break;
				}
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * The next ratio mode to apply. It starts at 0 because the view already shows the screen
	 * ratio, so the first press gives a square.
	 */
	int pendingCropMode = 0;

	@Override
	protected void onPause() {
		if(rewardedAd != null){
			rewardedAd.pause(this);
		}
		if (adView != null) {
			adView.pause();
		}
		super.onPause();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Code 200 matches the one passed to Utils.requestPermission in saveCroppedImage, so a
		// grant retries the save.
		if (requestCode == 200) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				saveCroppedImage();
			}
			else {
				Utils.showToast(context, context.getString(R.string.permission_error));
			}
		}
	}

	@Override
	protected void onResume() {
		if(rewardedAd != null){
			rewardedAd.resume(this);
		}
		super.onResume();
		if(adView != null){
			adView.resume();
		}
	}

	public void saveCroppedImage() {
		if (Utils.requestPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE, 200)) {
			// Saves filteredBitmap as it stands, not the cropped region.
			new SaveImageTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, filteredBitmap);
		}
	}

	public void showWatchAdsDialog(){
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		dialog.setMessage(R.string.dialog_watch_ads_msg);
		dialog.setPositiveButton(context.getString(R.string.dialog_watch_ads), new RewardVideoDialogListener(this));
		dialog.setNegativeButton(context.getString(R.string.dialog_cancel), new CancelDialogListener(this));
		// No dialog is shown for an activity that Utils.isActivityGone reports as gone.
		if (!Utils.isActivityGone(this))
			dialog.show();
	}

	@Override
	public void onCurrentItemChanged(FilterAdapter.FilterViewHolder holder, int position) {
		LoadFilterTask task = null;

		if(loadTask != null) {
			task = loadTask.get();
		}

		if(task != null){
			// Cancelling with interruption means that task's onPostExecute is skipped; onCancelled
			// still lowers runningTasks.
			task.cancel(true);
		}

		// Held strongly until it runs, since the weak reference alone may be cleared at once.
		LoadFilterTask newTask = new LoadFilterTask(position);
		loadTask = new WeakReference<>(newTask);
		newTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private void logSelectEvent(String action, String value){
		Bundle bundle = new Bundle();
		// Unlike the settings screen, the value always goes under the key "name".
		bundle.putString("name", value);
		analytics.logEvent("select_" + action, bundle);
	}

	@SuppressLint("StaticFieldLeak")
	class LoadFilterTask extends AsyncTask<Void, Void, Boolean> {
		private int filterIndex;
		private LoadFilterTask(int filterIndex) {
			this.filterIndex = filterIndex;
			// The count rises in the constructor, on the main thread, and falls in onPostExecute
			// or onCancelled.
			runningTasks++;
		}
		private List<FilterItem> loadedItems = new ArrayList<>();
		/**
		 * The filtered image, handed to filteredBitmap only if this task is still the chosen one.
		 */
		private Bitmap result;
		@Override
		protected Boolean doInBackground(Void... voids) {
			if (Utils.isActivityGone(CropImageActivity.this))
				return false;
			if (isCancelled())
				return false;
			// The source bitmap and the filter list both have to exist before an index can be
			// filtered.
			if (filterIndex != -1) {
				if (sourceBitmap == null)
					return false;
				if(filterIndex > filterItems.size() - 1)
					return false;
				// Filters a mutable copy so that sourceBitmap stays unfiltered for the next
				// choice.
				Bitmap filterBitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
				result = filterItems.get(filterIndex).filter.processFilter(filterBitmap);
			}
			else {
				if(itemId < 11){
					sourceBitmap = BitmapFactory.decodeStream(Utils.openAssetStream(context, textureName, packageNameLength));
				}
				else{
					sourceBitmap = decodeSampledBitmap(context.getContentResolver(), imageUri, 1024, 1024);
				}
				if (sourceBitmap == null)
					return false;
				// Turns the image upright using the MediaStore orientation in degrees; 0 means no
				// turn is needed.
				int imageOrientation = getImageOrientation(context.getContentResolver(), imageUri);
				if(imageOrientation != 0){
					Matrix matrix = new Matrix();
					matrix.setRotate(imageOrientation);
					sourceBitmap = Bitmap.createBitmap(
							sourceBitmap, 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight(), matrix, true);
				}
				// extractThumbnail scales and centre-crops to 128 by 128; each filter then gets
				// its own copy, because processFilter changes the bitmap it is given.
				Bitmap thumbBitmap = ThumbnailUtils.extractThumbnail(sourceBitmap, 128, 128);
				// Results are collected here and copied into filterItems only in onPostExecute, so
				// the adapter's list changes only on the main thread.
				loadedItems.clear();
				List<Filter> list = PhotoFilters.getFilters(CropImageActivity.this);
				for(Filter filter:list){
					FilterItem filterItem = new FilterItem();
					filterItem.filter = filter;
					filterItem.name = filter.getName();
					filterItem.thumbnail = filter.processFilter(thumbBitmap.copy(Bitmap.Config.ARGB_8888,true));
					loadedItems.add(filterItem);
				}
			}
			return true;
		}

		@Override
		protected void onCancelled(Boolean success) {
			runningTasks--;
		}

		@Override
		protected void onPostExecute(Boolean success) {
			runningTasks--;
			// A cancelled or failed task, or one finishing after the activity is gone, changes
			// nothing on screen.
			if(!isCancelled() && success && !Utils.isActivityGone(CropImageActivity.this)) {
				if (filterIndex != -1) {
					filteredBitmap = result;
					cropImageView.setImageBitmap(filteredBitmap);
					cropImageView.setRotatedDegrees(rotation);
				} else {
					filterItems.clear();
					filterItems.addAll(loadedItems);
					filterAdapter.notifyDataSetChanged();
					// Shows the first thumbnail once the list is filled.
					filterPicker.scrollToPosition(0);
				}
			}
		}
	}

	/**
	 * Static and holding only a weak reference, so the running task does not keep the activity
	 * alive.
	 */
	private static class SaveImageTask extends AsyncTask<Bitmap, Void, Boolean> {
		private WeakReference<CropImageActivity> activityRef;
		SaveImageTask(CropImageActivity activity) {
			activityRef = new WeakReference<>(activity);
			activity.runningTasks++;
		}

		@Override
		protected Boolean doInBackground(Bitmap... bitmaps) {
			if (bitmaps == null)
				return false;
			Bitmap bitmap = bitmaps[0];
			// The reference is handed on as it is, even if the activity has been collected.
			return Utils.saveBitmap(activityRef.get(), wallpaperFolder, bitmap);
		}

		@Override
		protected void onPostExecute(Boolean success) {
			CropImageActivity activity = activityRef.get();
			// The activity may be gone by now, and with it any toast.
			if (activity == null)
				return;
			activity.runningTasks--;
			if (success)
				Utils.showToast(activity, activity.getString(R.string.saved));
			else
				Utils.showToast(activity, activity.getString(R.string.error));
		}
	}

	private static class SetWallpaperTask extends AsyncTask<Bitmap, Void, Boolean> {
		/**
		 * Written in the background when the wallpaper cannot be set, and shown as the toast in
		 * onPostExecute.
		 */
		String msg = "";
		private WeakReference<CropImageActivity> activityRef;
		SetWallpaperTask(CropImageActivity activity) {
			activityRef = new WeakReference<>(activity);
		}

		@Override
		protected Boolean doInBackground(Bitmap... bitmaps) {
			if (bitmaps == null)
				return false;
			Bitmap bitmap = bitmaps[0];
			if(bitmap != null) {
				try {
					WallpaperManager wpManager = WallpaperManager.getInstance(activityRef.get());
					wpManager.setBitmap(bitmap);
				} catch (IOException e) {
					msg = "IO Error!";
					return false;
				} catch (IllegalStateException e) {
					msg = "Set Wallpaper error! Permission denied!";
					return false;
				} catch (SecurityException e) {
					msg = "Set Wallpaper error! Permission denied!";
					return false;
				} catch (Exception e) {
					msg = "Set Wallpaper error!";
					return false;
				}
			}
			else {
				// A crop that gave no bitmap sets nothing, so it is not reported as done.
				msg = "Set Wallpaper error!";
				return false;
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean success) {
			if (success)
				Utils.showToast(activityRef.get(), "OK!");
			else
				Utils.showToast(activityRef.get(), msg);
		}
	}

	@SuppressWarnings("TryFinallyCanBeTryWithResources")
	private Bitmap decodeSampledBitmap(ContentResolver contentResolver, Uri selectedImage, int maxWidth, int maxHeight) {
		InputStream stream = null;
		try {
			// Decode image size
			stream = contentResolver.openInputStream(selectedImage);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(stream, null, options);

			int scale = calculateInSampleSize(options.outWidth, options.outHeight, maxWidth, maxHeight);

			// Decode with inSampleSize
			options.inSampleSize = scale;
			options.inJustDecodeBounds = false;
			closeQuietly(stream);
			stream = contentResolver.openInputStream(selectedImage);
			return BitmapFactory.decodeStream(stream, null, options);

		} catch (FileNotFoundException e) {
			return null;
		} finally {
			closeQuietly(stream);
		}
	}

	/**
	 * Divides by the larger of the two ratios. For 3000 by 2000 against 1024 by 1024, the width
	 * ratio of 2.93 wins and 3000 / 1024 gives 2. An image smaller than the bounds gives 0, which
	 * BitmapFactory treats as no subsampling.
	 */
	private int calculateInSampleSize(int width, int height, int maxWidth, int maxHeight) {
		float widthRatio = (float) width / maxWidth;
		float heightRatio = (float) height / maxHeight;

		if (widthRatio > heightRatio) {
			return width / maxWidth;
		} else {
			return height / maxHeight;
		}
	}

	private void closeQuietly(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Returns 0 when the query gives no cursor, finds no row, or throws a RuntimeException, for
	 * example for a Uri without that column.
	 */
	private int getImageOrientation(ContentResolver contentResolver, Uri selectedImage) {
		Cursor cursor = null;
		try {
			cursor = contentResolver.query(selectedImage, new String[]{MediaStore.Images.ImageColumns.ORIENTATION}, null, null, null);

			if (cursor == null || !cursor.moveToFirst()) {
				return 0;
			} else {
				return cursor.getInt(0);
			}
		} catch (RuntimeException e) {
			return 0;
		} finally {
			if (cursor != null)
				cursor.close();
		}
	}

	static {
		// Loaded when the class is first used, before any filter from PhotoFilters is run.
		System.loadLibrary("NativeImageProcessor");
	}

	@Override
	public void onCropImageComplete(CropImageView view, CropImageView.CropResult result) {
		// The cropped bitmap may be null; SetWallpaperTask then reports an error instead of
		// setting anything.
		new SetWallpaperTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, result.getBitmap());
	}

	private void recycleBitmap(Bitmap bitmap){
		if(bitmap != null)
			bitmap.recycle();
	}
}
