/*
 * Checks that a 4x2 bitmap survives a trip into an OpenCV Mat and back under Robolectric, with an
 * RGBA-to-BGRA swap in between that the pixel asserts can detect.
 */
package com.midatia.android.beautylib;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.opencv.android.Utils;
import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CVHelperTest {

    @Test
    public void bitmapGoesThroughOpenCvAndBack() {
        CVHelper.init(RuntimeEnvironment.getApplication());
        Bitmap bitmap = Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        bitmap.setPixel(3, 1, Color.GREEN);

        Mat mat = new Mat();
        Utils.bitmapToMat(bitmap, mat);
        // Swapping the red and blue channels turns pure red into pure blue, while green sits in
        // the middle channel and stays green; the two asserts below rely on exactly that.
        Imgproc.cvtColor(mat, mat, Imgproc.COLOR_RGBA2BGRA);
        Bitmap result = Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888);
        Utils.matToBitmap(mat, result);

        assertEquals(Color.BLUE, result.getPixel(0, 0));
        assertEquals(Color.GREEN, result.getPixel(3, 1));
    }
}
