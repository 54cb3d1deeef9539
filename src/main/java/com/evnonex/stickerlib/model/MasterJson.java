package com.evnonex.stickerlib.model;

import java.io.Serializable;
import java.util.HashMap;

/**
 * The master JSON of the sticker server: its version, the category count, the type, the ads
 * (name to value) and the categories in server order.
 */
public class MasterJson implements Serializable {

    private String version;
    private int category_count;
    private String type;
    private HashMap<String, String> ads;
    private MasterCategory[] categories;

    public String getVersion() {
        return version;
    }

    public int getCategory_count() {
        return category_count;
    }

    public String getType() {
        return type;
    }

    public HashMap<String, String> getAds() {
        return ads;
    }

    public MasterCategory[] getCategories() {
        return categories;
    }
}
