/*
 * Stand-in for dlib-android's face detector (com.tzutalin.dlib; not served here, and its 68-point
 * model outgrows everything that calls it). It finds no face: it lays one out from the bitmap's
 * size, a box over the middle of the picture and the 68 landmarks in dlib's order (0-16 jaw,
 * 17-26 brows, 27-35 nose, 36-41 and 42-47 the eyes on the picture's left and right, 48-59 the
 * outer lips, 60-67 the inner lips), so the tools have a face to work on.
 */
package com.tzutalin.dlib;

import android.graphics.Bitmap;
import android.graphics.Point;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FaceDet {

    /** Brows, nose and mouth as (x, y) pairs inside the face box, 0..1 (the jaw is an arc). */
    private static final float[] BROWS_NOSE = {
            0.12f, 0.22f, 0.19f, 0.185f, 0.27f, 0.17f, 0.35f, 0.175f, 0.42f, 0.20f,
            0.58f, 0.20f, 0.65f, 0.175f, 0.73f, 0.17f, 0.81f, 0.185f, 0.88f, 0.22f,
            0.50f, 0.30f, 0.50f, 0.38f, 0.50f, 0.46f, 0.50f, 0.54f,
            0.40f, 0.60f, 0.45f, 0.62f, 0.50f, 0.63f, 0.55f, 0.62f, 0.60f, 0.60f};
    private static final float[] EYES = {
            0.22f, 0.35f, 0.27f, 0.315f, 0.33f, 0.315f, 0.38f, 0.35f, 0.33f, 0.385f, 0.27f, 0.385f,
            0.62f, 0.35f, 0.67f, 0.315f, 0.73f, 0.315f, 0.78f, 0.35f, 0.73f, 0.385f, 0.67f, 0.385f};
    private static final float[] MOUTH = {
            0.36f, 0.78f, 0.41f, 0.745f, 0.46f, 0.73f, 0.50f, 0.74f, 0.54f, 0.73f, 0.59f, 0.745f,
            0.64f, 0.78f, 0.59f, 0.84f, 0.54f, 0.86f, 0.50f, 0.865f, 0.46f, 0.86f, 0.41f, 0.84f,
            0.39f, 0.78f, 0.45f, 0.76f, 0.50f, 0.76f, 0.55f, 0.76f,
            0.61f, 0.78f, 0.55f, 0.82f, 0.50f, 0.825f, 0.45f, 0.82f};

    public FaceDet(String landmarkModelPath) {
    }

    public List<VisionDetRet> detect(Bitmap bitmap) {
        int width = bitmap.getWidth(), height = bitmap.getHeight();
        int left = Math.round(width * 0.2f), right = Math.round(width * 0.8f);
        int top = Math.round(height * 0.15f), bottom = Math.round(height * 0.85f);
        ArrayList<Point> points = new ArrayList<>();
        for (int i = 0; i <= 16; i++) {
            double a = Math.PI * i / 16;
            points.add(place(left, top, right, bottom, (float) (0.5 - 0.5 * Math.cos(a)), (float) (0.2 + 0.8 * Math.sin(a))));
        }
        for (float[] part : new float[][]{BROWS_NOSE, EYES, MOUTH}) {
            for (int i = 0; i < part.length; i += 2) {
                points.add(place(left, top, right, bottom, part[i], part[i + 1]));
            }
        }
        return Arrays.asList(new VisionDetRet(left, top, right, bottom, points));
    }

    private static Point place(int left, int top, int right, int bottom, float u, float v) {
        return new Point(Math.round(left + u * (right - left)), Math.round(top + v * (bottom - top)));
    }
}
