/*
 * Feeds a list popup from a List of Menuitems: getView inflates item_popup_menu only when no
 * recycled row is offered, then sets that row's icon and label from the item at position.
 */
package com.midatia.android.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.midatia.android.R;
import com.midatia.android.utils.Menuitems;

import java.util.List;

/** The settings popup's rows: each Menuitems as its icon and label. */
public class ListPopupWindowAdapter extends BaseAdapter {

    private final Context context;
    private final List<Menuitems> items;

    public ListPopupWindowAdapter(Context context, List<Menuitems> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Menuitems getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it stays stable only while the list is unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row still shows its old icon and label, which the next two lines overwrite.
        View row = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.item_popup_menu, parent, false);
        ((ImageView) row.findViewById(R.id.menu_icon)).setImageResource(items.get(position).getImageRes());
        ((TextView) row.findViewById(R.id.menu_label)).setText(items.get(position).getLabel());
        return row;
    }
}
