/*
 * data and img are parallel: position n shows data[n] and the drawable id at index n of img, while
 * the row count comes from data alone, so img needs at least as many entries. The checked row is
 * read from the default SharedPreferences on each bind.
 */
package com.midatia.android.adapters;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.midatia.android.R;

/**
 * One row per language: its flag, its name and a radio button, checked on the row saved under
 * "radiobtnposition".
 */
public class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.ViewHolder> {

    private final String[] data;
    private final TypedArray img;
    private final Context context;

    public LanguageAdapter(String[] data, TypedArray img, Context context) {
        this.data = data;
        this.img = img;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_language, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // getResourceId returns the 0 default when the entry at position is not a resource.
        holder.flag.setImageResource(img.getResourceId(position, 0));
        holder.name.setText(data[position]);
        // Set on every bind, checked or not, because a recycled holder keeps the state of its
        // previous row; the -1 default leaves every row unchecked until a position is saved.
        holder.radioButton.setChecked(position == PreferenceManager.getDefaultSharedPreferences(context).getInt("radiobtnposition", -1));
    }

    @Override
    public int getItemCount() {
        return data.length;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView flag;
        final TextView name;
        final RadioButton radioButton;

        ViewHolder(View itemView) {
            super(itemView);
            flag = itemView.findViewById(R.id.language_flag);
            name = itemView.findViewById(R.id.language_name);
            radioButton = itemView.findViewById(R.id.radio_button);
        }
    }
}
