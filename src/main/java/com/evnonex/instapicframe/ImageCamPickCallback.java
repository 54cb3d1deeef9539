package com.evnonex.instapicframe;

import java.util.ArrayList;

/**
 * Receives the pictures that ImageCamPicker has prepared: the Uri strings of their compressed
 * copies.
 */
public interface ImageCamPickCallback {
    void multipleImageChosen(ArrayList<String> imagePaths);
}
