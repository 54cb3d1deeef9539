/*
 * Shows one icon per MasterCategory of the array, at the same index, and loads each icon's image
 * with Picasso. Taps go through a listener installed once per view holder. That listener reads
 * clickListner when the tap happens, so the listener can be set or replaced after the holders
 * exist.
 */
package com.evnonex.stickerlib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evnonex.stickerlib.R;
import com.evnonex.stickerlib.model.MasterCategory;
import com.squareup.picasso.Picasso;

/**
 * The strip of category icons. A tap reports the icon's adapter position to the listener, -1 when
 * the icon has no position.
 */
public class CatagoryIconsAdapter extends RecyclerView.Adapter<CatagoryIconsAdapter.IconViewHolder> {

    public interface CatagoryIconsClickListner {
        void catagoryIconClicked(int pos);
    }

    private final MasterCategory[] categories;
    private final Context context;
    /**
     * Optional, and taps are ignored while it is null.
     */
    private CatagoryIconsClickListner clickListner;

    public CatagoryIconsAdapter(MasterCategory[] categories, Context context) {
        this.categories = categories;
        this.context = context;
    }

    public void setOnClickListner(CatagoryIconsClickListner clickListner) {
        this.clickListner = clickListner;
    }

    @NonNull
    @Override
    public IconViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The root of sticker_icon_item must be an ImageView, since the holder casts itemView to
        // one.
        return new IconViewHolder(LayoutInflater.from(context).inflate(R.layout.sticker_icon_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull IconViewHolder holder, int position) {
        // Shows place_holder while loading and error when the load fails.
        Picasso.get().load(categories[position].getIcon_Image())
                .placeholder(R.drawable.place_holder).error(R.drawable.error)
                .into(holder.imageView);
    }

    @Override
    public int getItemCount() {
        return categories.length;
    }

    class IconViewHolder extends RecyclerView.ViewHolder {
        final ImageView imageView;

        IconViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView;
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListner != null) {
                        // getAdapterPosition gives the holder's current place, so the reported
                        // index matches categories even after the holder is rebound to another
                        // item.
                        clickListner.catagoryIconClicked(getAdapterPosition());
                    }
                }
            });
        }
    }
}
