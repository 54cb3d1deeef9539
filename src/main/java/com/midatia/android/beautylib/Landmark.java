package com.midatia.android.beautylib;

import android.graphics.PointF;

/**
 * One point of a face's 68 landmarks, with its index in dlib's order.
 */
public class Landmark {
    private final PointF position;
    private final int index;

    public Landmark(PointF position, int index) {
        this.position = position;
        this.index = index;
    }

    public PointF getPosition() {
        return position;
    }
}
