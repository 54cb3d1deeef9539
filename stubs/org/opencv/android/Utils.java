/*
 * Replacement for OpenCV's Android Utils (not served here): copies pixels between a Bitmap and
 * an RGBA Mat (CV_8UC4, as the Android original gives); the image work itself is
 * org.openpnp:opencv's.
 */
package org.opencv.android;

import android.graphics.Bitmap;

import org.opencv.core.CvType;
import org.opencv.core.Mat;

/**
 * Repacks each ARGB int pixel into R, G, B, A bytes of a CV_8UC4 Mat and back.
 */
public class Utils {
    public static void bitmapToMat(Bitmap bitmap, Mat mat) {
        int width = bitmap.getWidth(), height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        // getPixels gives unpremultiplied colours, whereas OpenCV's own bitmapToMat copies
        // premultiplied bytes by default.
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        byte[] rgba = new byte[pixels.length * 4];
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            rgba[4 * i] = (byte) (p >> 16);
            rgba[4 * i + 1] = (byte) (p >> 8);
            rgba[4 * i + 2] = (byte) p;
            rgba[4 * i + 3] = (byte) (p >>> 24);
        }
        mat.create(height, width, CvType.CV_8UC4);
        mat.put(0, 0, rgba);
    }

    public static void matToBitmap(Mat mat, Bitmap bitmap) {
        int width = mat.cols(), height = mat.rows();
        Mat rgba = mat;
        if (mat.type() != CvType.CV_8UC4) {
            rgba = new Mat();
            org.opencv.imgproc.Imgproc.cvtColor(mat, rgba, mat.channels() == 1
                    ? org.opencv.imgproc.Imgproc.COLOR_GRAY2RGBA : org.opencv.imgproc.Imgproc.COLOR_RGB2RGBA);
        }
        byte[] data = new byte[width * height * 4];
        rgba.get(0, 0, data);
        int[] pixels = new int[width * height];
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = (data[4 * i + 3] & 0xff) << 24 | (data[4 * i] & 0xff) << 16
                    | (data[4 * i + 1] & 0xff) << 8 | (data[4 * i + 2] & 0xff);
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
    }
}
