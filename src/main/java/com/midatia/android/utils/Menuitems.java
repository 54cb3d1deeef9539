/*
 * Holds a menu entry's label and image resource id; the label is fixed at construction, while the
 * image can be replaced later.
 */
package com.midatia.android.utils;

public class Menuitems {
    private String label;
    private int imageRes;

    public Menuitems(String label, int imageRes) {
        this.label = label;
        this.imageRes = imageRes;
    }

    public String getLabel() {
        return label;
    }

    public int getImageRes() {
        return imageRes;
    }

    public void setImageRes(int imageRes) {
        this.imageRes = imageRes;
    }

}
