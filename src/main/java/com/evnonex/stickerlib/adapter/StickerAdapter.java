/*
 * Backs a grid with the StickerItem array at the same indexes, one ImageView per sticker, loaded
 * by Picasso from getActualitem_url. Cells are reused through convertView, and getItemId is simply
 * the position.
 */
package com.evnonex.stickerlib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.evnonex.stickerlib.R;
import com.evnonex.stickerlib.model.StickerItem;
import com.squareup.picasso.Picasso;

/**
 * The grid of one category's stickers. getItem returns the StickerItem.
 */
public class StickerAdapter extends BaseAdapter {

    private final StickerItem[] stickers;
    private final Context context;

    public StickerAdapter(StickerItem[] stickers, Context context) {
        this.stickers = stickers;
        this.context = context;
    }

    @Override
    public int getCount() {
        return stickers.length;
    }

    @Override
    public StickerItem getItem(int position) {
        return stickers[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            // The sticker_grid_item layout's root must be an ImageView, and a new one is inflated
            // only when there is no convertView.
            imageView = (ImageView) LayoutInflater.from(context).inflate(R.layout.sticker_grid_item, parent, false);
        }
        // A reused view gets a fresh load for its new position, with place_holder shown meanwhile
        // and error on failure.
        Picasso.get().load(stickers[position].getActualitem_url())
                .placeholder(R.drawable.place_holder).error(R.drawable.error)
                .into(imageView);
        return imageView;
    }
}
