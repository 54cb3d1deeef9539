/* Stand-in for Google Mobile Ads (not served here; an ad service is not rebuilt): no ad ever fills. */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.function.Consumer;

public class LoadAdError extends AdError {
    /** How long a load takes before it reports that no ad filled. */
    static final long NO_FILL_DELAY_MS = 1000;

    public LoadAdError(int code, String message) {
        super(code, message);
    }

    /** Every load of the stand-in ends here: a no-fill error on the main looper, after a short delay. */
    public static void reportNoFill(Consumer<LoadAdError> callback) {
        new Handler(Looper.getMainLooper()).postDelayed(
                () -> callback.accept(new LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No fill.")), NO_FILL_DELAY_MS);
    }
}
