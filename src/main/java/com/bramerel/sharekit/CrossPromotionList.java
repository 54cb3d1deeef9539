package com.bramerel.sharekit;

import java.util.List;

/** The cross-promotion server's app list and the version it carries. */
public class CrossPromotionList {
    private int photoVersion;
    private List<AppsList> itemArray;

    public int getPhotoVersion() {
        return photoVersion;
    }

    public List<AppsList> getItemArray() {
        return itemArray;
    }
}
