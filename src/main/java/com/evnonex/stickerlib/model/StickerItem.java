package com.evnonex.stickerlib.model;

import java.io.Serializable;

/**
 * One sticker: the URL of its image.
 */
public class StickerItem implements Serializable {

    private String actualitem_url;

    public StickerItem(String actualitem_url) {
        this.actualitem_url = actualitem_url;
    }

    public String getActualitem_url() {
        return actualitem_url;
    }
}
