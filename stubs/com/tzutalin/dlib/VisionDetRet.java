/* Stand-in for dlib-android's detection result (com.tzutalin.dlib; not served here): one face's box and landmarks. */
package com.tzutalin.dlib;

import android.graphics.Point;

import java.util.ArrayList;

public class VisionDetRet {
    private final int mLeft;
    private final int mTop;
    private final int mRight;
    private final int mBottom;
    private final ArrayList<Point> mLandmarkPoints;

    public VisionDetRet(int left, int top, int right, int bottom, ArrayList<Point> landmarks) {
        mLeft = left;
        mTop = top;
        mRight = right;
        mBottom = bottom;
        mLandmarkPoints = landmarks;
    }

    public int getLeft() {
        return mLeft;
    }

    public int getTop() {
        return mTop;
    }

    public int getRight() {
        return mRight;
    }

    public int getBottom() {
        return mBottom;
    }

    public ArrayList<Point> getFaceLandmarks() {
        return mLandmarkPoints;
    }
}
