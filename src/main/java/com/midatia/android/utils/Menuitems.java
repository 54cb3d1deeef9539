package com.midatia.android.utils;

/**
 * A menu row: a label string and an image resource id. Only the image can be changed after
 * construction.
 */
public class Menuitems {
    private String privacypolicy;
    private int imageRes;

    public Menuitems(String privacypolicy, int imageRes) {
        this.privacypolicy = privacypolicy;
        this.imageRes = imageRes;
    }

    public String getPrivacypolicy() {
        return privacypolicy;
    }

    public int getImageRes() {
        return imageRes;
    }

    public void setImageRes(int imageRes) {
        this.imageRes = imageRes;
    }

}
