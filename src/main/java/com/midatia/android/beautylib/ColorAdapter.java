/*
 * Turns an int array of colours into RecyclerView items: each item view is inflated from the
 * colour layout, and binding paints its swatch view with a new GradientDrawable whose shape comes
 * from the one isRound flag shared by all items.
 */
package com.midatia.android.beautylib;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.midatia.android.R;

/**
 * One swatch per colour of a palette, in the palette's order, round or square.
 */
public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ViewHolder> {
    private final Context context;
    private final int[] colors;
    private final boolean isRound;

    public ColorAdapter(Context context, int[] colors, boolean isRound) {
        this.context = context;
        this.colors = colors;
        this.isRound = isRound;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view itself; the parent is
        // passed so the layout's params are resolved against it.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.color_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // A new drawable on every bind, so a recycled holder never keeps the previous item's
        // colour and no two swatches share one background.
        GradientDrawable swatch = new GradientDrawable();
        swatch.setShape(isRound ? GradientDrawable.OVAL : GradientDrawable.RECTANGLE);
        swatch.setColor(colors[position]);
        holder.swatch.setBackground(swatch);
    }

    @Override
    public int getItemCount() {
        return colors.length;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final View swatch;

        ViewHolder(View itemView) {
            super(itemView);
            swatch = itemView.findViewById(R.id.colorSwatch);
        }
    }
}
