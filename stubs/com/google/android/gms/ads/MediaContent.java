/* Stand-in for Google Mobile Ads (not served here; an ad service is not rebuilt): no ad ever fills. */
package com.google.android.gms.ads;

public interface MediaContent {
    VideoController getVideoController();
}
