package com.evnonex.stickerlib.model;

import java.io.Serializable;

/**
 * One sticker category: its id, lock type (0 and 3 open, 1 locked until unlocked), sticker count
 * and the URLs of its icon and banner.
 */
public class MasterCategory implements Serializable {

    private int cat_id;
    private int lock;
    private int count;
    private String icon_image;
    private String banner_image;

    public MasterCategory(int cat_id, int lock, int count, String icon_image, String banner_image) {
        this.cat_id = cat_id;
        this.lock = lock;
        this.count = count;
        this.icon_image = icon_image;
        this.banner_image = banner_image;
    }

    public int getCat_Id() {
        return cat_id;
    }

    public int getLock() {
        return lock;
    }

    public int getCount() {
        return count;
    }

    public String getIcon_Image() {
        return icon_image;
    }

    public String getBanner_Image() {
        return banner_image;
    }
}
