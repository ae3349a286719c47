/*
 * Stand-in for the image cropper library's view (no registry serves it): shows the bitmap turned
 * by the rotation, keeps a centred crop window of the asked aspect and hands the cropped bitmap to
 * its listener on the main thread.
 */
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CropImageView extends View {
    public enum ScaleType { FIT_CENTER }

    public enum CropShape { RECTANGLE }

    public interface OnCropImageCompleteListener {
        void onCropImageComplete(CropImageView view, CropResult result);
    }

    public static class CropResult {
        private final Bitmap bitmap;

        CropResult(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }
    }

    private final Paint windowPaint = new Paint();
    private OnCropImageCompleteListener listener;
    private Bitmap bitmap;
    private int degrees;
    private int aspectX = 1;
    private int aspectY = 1;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        windowPaint.setStyle(Paint.Style.STROKE);
        windowPaint.setStrokeWidth(3);
        windowPaint.setColor(Color.WHITE);
    }

    public void setOnCropImageCompleteListener(OnCropImageCompleteListener listener) {
        this.listener = listener;
    }

    /**
     * Scale type, crop shape and auto zoom do nothing here, whereas the library's view applies
     * them to how the image is shown and cropped.
     */
    public void setScaleType(ScaleType scaleType) {
    }

    public void setCropShape(CropShape cropShape) {
    }

    public void setAutoZoomEnabled(boolean enabled) {
    }

    public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
        aspectX = aspectRatioX;
        aspectY = aspectRatioY;
        invalidate();
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        degrees = 0;
        invalidate();
    }

    public void rotateImage(int delta) {
        setRotatedDegrees(degrees + delta);
    }

    public int getRotatedDegrees() {
        return degrees;
    }

    public void setRotatedDegrees(int degrees) {
        this.degrees = ((degrees % 360) + 360) % 360;
        invalidate();
    }

    /** The largest window of the asked aspect, centred in a width x height image. */
    private Rect getCropWindow(int width, int height) {
        int w = width;
        int h = (int) ((long) width * aspectY / aspectX);
        if (h > height) {
            h = height;
            w = (int) ((long) height * aspectX / aspectY);
        }
        int left = (width - w) / 2;
        int top = (height - h) / 2;
        return new Rect(left, top, left + w, top + h);
    }

    private Bitmap rotatedBitmap() {
        Matrix matrix = new Matrix();
        matrix.setRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * The library crops on a background task to whatever window the user has dragged. This stub
     * instead crops at once to the largest centred window of the aspect, and only the result is
     * posted to the listener.
     */
    public void getCroppedImageAsync() {
        if (bitmap == null) {
            return;
        }
        Bitmap rotated = rotatedBitmap();
        Rect window = getCropWindow(rotated.getWidth(), rotated.getHeight());
        Bitmap cropped = Bitmap.createBitmap(rotated, window.left, window.top, window.width(), window.height());
        post(() -> {
            if (listener != null) {
                listener.onCropImageComplete(this, new CropResult(cropped));
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        Bitmap rotated = rotatedBitmap();
        float scale = Math.min((float) getWidth() / rotated.getWidth(), (float) getHeight() / rotated.getHeight());
        float left = (getWidth() - rotated.getWidth() * scale) / 2;
        float top = (getHeight() - rotated.getHeight() * scale) / 2;
        canvas.drawBitmap(rotated, null, new RectF(left, top, left + rotated.getWidth() * scale,
                top + rotated.getHeight() * scale), null);
        RectF window = new RectF(getCropWindow(rotated.getWidth(), rotated.getHeight()));
        window.set(left + window.left * scale, top + window.top * scale, left + window.right * scale,
                top + window.bottom * scale);
        canvas.drawRect(window, windowPaint);
    }
}
