/* Stand-in for the image cropper's options (see CropImageView): only the fields this app sets. */
package com.theartofdev.edmodo.cropper;

public class CropImageOptions {
    public CropImageView.ScaleType scaleType;
    public CropImageView.CropShape cropShape;
    public int aspectRatioX;
    public int aspectRatioY;
    public boolean autoZoomEnabled;
}
