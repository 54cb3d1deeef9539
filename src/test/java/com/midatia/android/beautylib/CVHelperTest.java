package com.midatia.android.beautylib;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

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
    public void aBitmapGoesThroughOpenCvAndBack() {
        CVHelper.init(RuntimeEnvironment.getApplication());
        Bitmap bitmap = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(200, 0, 0));
        Paint paint = new Paint();
        paint.setColor(Color.rgb(0, 0, 255));
        canvas.drawRect(10, 0, 20, 10, paint);

        Mat rgba = new Mat();
        Utils.bitmapToMat(bitmap, rgba);
        Mat gray = new Mat();
        Imgproc.cvtColor(rgba, gray, Imgproc.COLOR_RGBA2GRAY);
        Bitmap back = Bitmap.createBitmap(gray.cols(), gray.rows(), Bitmap.Config.ARGB_8888);
        Utils.matToBitmap(gray, back);

        // grey = 0.299 R + 0.587 G + 0.114 B
        assertEquals(Color.rgb(60, 60, 60), back.getPixel(2, 5));
        assertEquals(Color.rgb(29, 29, 29), back.getPixel(15, 5));
    }
}
