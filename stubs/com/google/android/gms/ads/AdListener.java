/* Stand-in for Google Mobile Ads (not served here; an ad service is not rebuilt): no ad ever fills. */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdFailedToLoad(LoadAdError error) {
    }

    public void onAdLoaded() {
    }
}
