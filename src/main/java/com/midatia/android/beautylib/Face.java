package com.midatia.android.beautylib;

import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

/**
 * The parts of one face, taken from the first 68 landmarks of the list in dlib's order. With
 * fewer landmarks every part is an empty list.
 */
public class Face {
    private final List<Landmark> landmarks;
    private final int[] rect;

    /**
     * @param rect left, top, right and bottom of the face box
     */
    public Face(List<Landmark> landmarks, int[] rect) {
        this.landmarks = landmarks;
        this.rect = rect;
    }

    /** The eye on the picture's left, outer corner first (dlib 36 to 41). */
    public List<Landmark> getLeftEyeLandmarks() {
        return part(36, 37, 38, 39, 40, 41);
    }

    /** The eye on the picture's right, inner corner first (dlib 42 to 47). */
    public List<Landmark> getRightEyeLandmarks() {
        return part(42, 43, 44, 45, 46, 47);
    }

    /** The jaw's left edge going up, from below the ear lobe (dlib 3, 2, 1). */
    public List<Landmark> getLeftSlimLandmarks() {
        return part(3, 2, 1);
    }

    /** The jaw's right edge going up, from below the ear lobe (dlib 13, 14, 15). */
    public List<Landmark> getRightSlimLandmarks() {
        return part(13, 14, 15);
    }

    public Rect getFaceRect() {
        return new Rect(rect[0], rect[1], rect[2], rect[3]);
    }

    private List<Landmark> part(int... indexes) {
        List<Landmark> part = new ArrayList<>();
        if (landmarks != null && landmarks.size() >= 68) {
            for (int index : indexes) {
                part.add(landmarks.get(index));
            }
        }
        return part;
    }
}
