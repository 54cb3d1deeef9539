/*
 * Loads OpenCV's native libraries from the app package and keeps the given context in a static
 * field. A load failure is only logged, so callers cannot tell it happened.
 */
package com.midatia.android.beautylib;

import android.content.Context;
import android.util.Log;

import org.opencv.android.OpenCVLoader;

public class CVHelper {

    private static final String TAG = "ly";
    private static Context mContext;

    public static void init(Context context) {
        CVHelper.mContext = context;
        Log.i(TAG, "OpenCV library load!");
        if (!OpenCVLoader.initDebug()) {
            Log.e(TAG, "OpenCV load not successfully");
        } else {
            Log.i(TAG, "OpenCV load  successfully");
        }
    }


}
