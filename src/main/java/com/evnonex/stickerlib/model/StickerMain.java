/*
 * A serializable category id and sticker array with getters only; the class itself sets neither
 * field.
 */
package com.evnonex.stickerlib.model;

import java.io.Serializable;

/**
 * The sticker list of one category.
 */
public class StickerMain implements Serializable {

    private int cat_id;
    private StickerItem[] items;

    public int getCat_Id() {
        return cat_id;
    }

    public StickerItem[] getItems() {
        return items;
    }
}
