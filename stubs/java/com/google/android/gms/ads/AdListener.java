/* Stand-in for Google Mobile Ads' banner callbacks (see MobileAds): only the member this app uses. */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }
}
