// Stand-in for the Google Mobile Ads SDK, which no served package provides: the ad events that the app follows.
package com.google.android.gms.ads;

public abstract class AdListener {

    /**
     * The SDK's AdListener also has onAdLoaded, onAdOpened and onAdFailedToLoad.
     */
    public void onAdClosed() {
    }
}
