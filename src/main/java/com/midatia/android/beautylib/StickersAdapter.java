package com.midatia.android.beautylib;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A strip of sticker thumbnails, one cell per drawable id, in the order given, so a tapped
 * position indexes the parallel array of full-size stickers.
 */
public class StickersAdapter extends RecyclerView.Adapter<StickersAdapter.ViewHolder> {

    private final Context context;
    private final int[] thumbnails;
    /**
     * True gives every cell the same square size with the thumbnail fitted inside; false lets
     * each cell take its thumbnail's own size.
     */
    private final boolean squareCells;

    public StickersAdapter(Context context, int[] thumbnails, boolean squareCells) {
        this.context = context;
        this.thumbnails = thumbnails;
        this.squareCells = squareCells;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(context);
        int size = squareCells ? (int) (56 * context.getResources().getDisplayMetrics().density) : ViewGroup.LayoutParams.WRAP_CONTENT;
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(size, size);
        params.setMargins(4, 4, 4, 4);
        imageView.setLayoutParams(params);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return new ViewHolder(imageView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.thumbnail.setImageResource(thumbnails[position]);
    }

    @Override
    public int getItemCount() {
        return thumbnails.length;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView thumbnail;

        ViewHolder(ImageView thumbnail) {
            super(thumbnail);
            this.thumbnail = thumbnail;
        }
    }
}
