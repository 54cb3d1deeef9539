// Stand-in for com.kbeanie.multipicker.api.callbacks.ImagePickerCallback of Android Multipicker
// (kbeanie), which is not served: only the members Preview and CategoryActivity use.
package com.kbeanie.multipicker.api.callbacks;

import com.kbeanie.multipicker.api.entity.ChosenImage;

import java.util.List;

public interface ImagePickerCallback {
    void onImagesChosen(List<ChosenImage> images);

    void onError(String message);
}
