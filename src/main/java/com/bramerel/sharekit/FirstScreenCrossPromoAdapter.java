package com.bramerel.sharekit;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

/** The launch screen's grid of promoted apps: icon and name; a tap opens the app's store page. */
public class FirstScreenCrossPromoAdapter extends RecyclerView.Adapter<FirstScreenCrossPromoAdapter.ViewHolder> {

    /**
     * Used to inflate rows, as Glide's context, and to start the store Intent.
     */
    private final Context context;
    private final List<AppsList> apps;

    public FirstScreenCrossPromoAdapter(Context context, List<AppsList> apps) {
        this.context = context;
        this.apps = apps;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_cross_promo, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        AppsList app = apps.get(position);
        holder.name.setText(app.getAppName());
        // The progress_animation drawable shows while the icon loads, and the error drawable
        // replaces it when the load fails.
        Glide.with(context).load(app.getAppIcon()).placeholder(R.drawable.progress_animation).error(R.drawable.error).into(holder.icon);
        holder.itemView.setOnClickListener(v -> context.startActivity(
                new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + app.getAppPackage()))));
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;

        ViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.cross_promo_icon);
            name = itemView.findViewById(R.id.cross_promo_name);
        }
    }
}
